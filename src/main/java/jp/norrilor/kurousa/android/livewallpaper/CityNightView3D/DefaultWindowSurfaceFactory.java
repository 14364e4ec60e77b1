/*
 * Creates the EGL window surface by retrying eglCreateWindowSurface once per second until it
 * returns non-null. Exceptions and interrupts are swallowed, so the calling thread blocks until
 * creation succeeds.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config,
			Object nativeWindow) {
		
		EGLSurface result=null;
		while (result==null) {
			try {
				result=EGL14.eglCreateWindowSurface(display, config, nativeWindow,null,0);
			} catch (Throwable e) {
			} finally {
				if (result==null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		return result;
	}

	@Override
	public void destroySurface(EGLDisplay display, EGLSurface surface) {
		
		EGL14.eglDestroySurface(display,surface);
	}

}
