/*
 * Selects the EGLConfig to use for a given EGL display.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

interface EGLConfigChooser {
	EGLConfig chooseConfig(EGLDisplay display);
}
