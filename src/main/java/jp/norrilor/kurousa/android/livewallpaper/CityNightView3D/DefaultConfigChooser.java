/*
 * Implements the package's EGLConfigChooser with one eglChooseConfig call that asks for at most a
 * single match.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

/**
 * Chooses the first RGBA 8888 config that renders OpenGL ES 3.
 */
class DefaultConfigChooser implements EGLConfigChooser {

	@Override
	public EGLConfig chooseConfig(EGLDisplay display) {
		int[] attrib_list = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		// configs[0] starts as null and stays null when no config matches, and that null is
		// returned unchanged.
		EGL14.eglChooseConfig(display, attrib_list, 0, configs, 0, 1, num_config, 0);
		return configs[0];
	}

}
