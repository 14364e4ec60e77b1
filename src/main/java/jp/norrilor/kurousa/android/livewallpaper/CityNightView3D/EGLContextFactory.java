/*
 * Pairs creation and destruction of EGL contexts for a display and config; DefaultContextFactory
 * implements it.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

interface EGLContextFactory {
    EGLContext createContext(EGLDisplay display, EGLConfig config);
    void destroyContext(EGLDisplay display, EGLContext context);
}
