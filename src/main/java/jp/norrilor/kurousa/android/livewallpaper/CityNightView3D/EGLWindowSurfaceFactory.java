package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface
 * calls.
 */
interface EGLWindowSurfaceFactory {
    /**
     * Returns the surface for nativeWindow. A destroySurface call is expected to pair with it.
     */
    EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config,
            Object nativeWindow);
    void destroySurface(EGLDisplay display, EGLSurface surface);
}
