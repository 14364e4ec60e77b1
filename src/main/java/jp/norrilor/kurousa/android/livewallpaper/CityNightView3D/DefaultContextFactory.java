/*
 * Creates EGL contexts that request client version 3 (OpenGL ES 3) and share with no other
 * context. It destroys them with eglDestroyContext.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

class DefaultContextFactory implements EGLContextFactory {

	@Override
	public EGLContext createContext(EGLDisplay display, EGLConfig config) {
		int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,                EGL14.EGL_NONE };

		return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
				attrib_list,0);
	}

	@Override
	public void destroyContext(EGLDisplay display, EGLContext context) {
		EGL14.eglDestroyContext(display, context);

	}


}
