/*
 * A WallpaperService whose engines draw with OpenGL ES 3. Each GLEngine owns one GL thread that
 * sets up EGL14 on the engine's SurfaceHolder through the EGL helpers of this package and calls
 * the engine's Renderer: onSurfaceCreated once for each new context, onSurfaceChanged whenever
 * the size is new, then onDrawFrame in a loop while the engine is visible.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Subclasses supply the engines; each GLEngine pairs the host's surface callbacks with its own
 * GLThread, which does all EGL and drawing work off the host's thread.
 */
public abstract class GLWallpaperService extends WallpaperService
{
    public interface Renderer
    {
        void onSurfaceCreated(EGLConfig config);
        void onSurfaceChanged(int width, int height);
        /**
         * Returns 0 when nothing was drawn, so the buffers are not swapped.
         */
        int onDrawFrame();
    }

    /**
     * setRenderer must run before any surface, visibility or destroy callback, since each of those
     * locks mGLThread and a null lock throws NullPointerException.
     */
    public class GLEngine extends Engine
    {
        private GLThread mGLThread;

        public void setRenderer(Renderer renderer)
        {
            // The thread starts at once but stays in its wait loop until a surface, a positive
            // size and visibility have all arrived.
            mGLThread = new GLThread(renderer);
            mGLThread.start();
        }

        /**
         * 1 draws frame after frame; any other mode draws only after a surface or size change.
         */
        public void setRenderMode(int renderMode)
        {
            synchronized (mGLThread) {
                mGLThread.mContinuously = renderMode == 1;
                // Wakes the thread so that a switch to continuous drawing takes effect without
                // waiting for another event.
                mGLThread.notifyAll();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            super.onSurfaceCreated(holder);
            synchronized (mGLThread) {
                mGLThread.mHolder = holder;
                // Requests one frame, so a new surface gets painted even when frames are not drawn
                // continuously.
                mGLThread.mRequestRender = true;
                mGLThread.notifyAll();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
            synchronized (mGLThread) {
                mGLThread.mWidth = width;
                mGLThread.mHeight = height;
                // Makes the thread call the renderer's onSurfaceChanged before its next frame;
                // width and height are set under the same lock, so they always arrive together.
                mGLThread.mSizeChanged = true;
                mGLThread.mRequestRender = true;
                mGLThread.notifyAll();
            }
        }

        /**
         * Returns only once the GL thread has let go of the surface.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            synchronized (mGLThread) {
                mGLThread.mHolder = null;
                mGLThread.notifyAll();
                // The GL thread sets mEglSurface to null and notifies once it has released the
                // surface; mExited ends the wait if the thread has already finished, since then
                // nothing would notify again.
                while (mGLThread.mEglSurface != null && !mGLThread.mExited) {
                    waitOn(mGLThread);
                }
            }
            // The holder's surface goes back through the superclass only once the EGL surface is
            // gone.
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            super.onVisibilityChanged(visible);
            synchronized (mGLThread) {
                mGLThread.mVisible = visible;
                mGLThread.notifyAll();
            }
        }

        /**
         * Ends the GL thread, which releases surface and context on its way out.
         */
        @Override
        public void onDestroy()
        {
            synchronized (mGLThread) {
                // mExit is tested first in the wait loop, so the thread returns even while hidden
                // or without a surface.
                mGLThread.mExit = true;
                mGLThread.notifyAll();
            }
            try {
                // Blocks until run's finally block has released surface, context and display.
                mGLThread.join();
            } catch (InterruptedException e) {
                // The interrupt status is set again so callers can still see it, and the
                // superclass teardown runs anyway.
                Thread.currentThread().interrupt();
            }
            super.onDestroy();
        }
    }

    /**
     * Callers hold lock's monitor and check their condition again in a loop, since wait can return
     * without a notify; an interrupt is recorded again instead of being thrown.
     */
    private static void waitOn(Object lock)
    {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The fields below the renderer are shared with the engine and guarded by this thread's
     * monitor; the EGL objects are made and released on this thread alone.
     */
    static class GLThread extends Thread
    {
        private final Renderer mRenderer;
        /**
         * Fixed EGL helpers; the window surface they make is always on the engine's holder.
         */
        private final EGLConfigChooser mConfigChooser = new DefaultConfigChooser();
        private final EGLContextFactory mContextFactory = new DefaultContextFactory();
        private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();
        /**
         * Set by the engine and null once the surface is destroyed; the thread releases its EGL
         * surface when it sees null.
         */
        SurfaceHolder mHolder;
        /**
         * mExit asks the thread to end and mExited reports that it has; mSizeChanged and
         * mRequestRender are one-shot requests, cleared when a frame is taken.
         */
        boolean mVisible, mExit, mExited, mSizeChanged, mRequestRender;
        /**
         * Stays true until setRenderMode picks a mode other than 1, so by default frames are drawn
         * back to back while visible.
         */
        boolean mContinuously = true;
        int mWidth, mHeight;
        /**
         * Written only under the monitor, because onSurfaceDestroyed reads it from the host's
         * thread to know when to stop waiting.
         */
        EGLSurface mEglSurface;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;

        GLThread(Renderer renderer)
        {
            super("GLThread");
            mRenderer = renderer;
        }

        @Override
        public void run()
        {
            // The finally block runs even when the renderer throws, so EGL is torn down and a
            // waiting onSurfaceDestroyed or join is released.
            try {
                guardedRun();
            } finally {
                synchronized (this) {
                    releaseSurface();
                    if (mEglContext != null) {
                        // The surface is released first, then the context is destroyed, then the
                        // display is terminated.
                        mContextFactory.destroyContext(mEglDisplay, mEglContext);
                        EGL14.eglTerminate(mEglDisplay);
                        mEglContext = null;
                    }
                    // Set under the lock and followed by notifyAll, so woken waiters see the
                    // surface released and the thread ended together.
                    mExited = true;
                    notifyAll();
                }
            }
        }

        private void guardedRun()
        {
            while (true) {
                SurfaceHolder holder;
                int width, height;
                boolean sizeChanged;
                synchronized (this) {
                    while (true) {
                        if (mExit) {
                            return;
                        }
                        // Frees the EGL surface as soon as the holder is gone, even while hidden,
                        // and wakes onSurfaceDestroyed, which waits for mEglSurface to become
                        // null.
                        if (mHolder == null && mEglSurface != null) {
                            releaseSurface();
                            notifyAll();
                        }
                        // A frame is taken only with a surface, visibility, a nonzero size and
                        // either continuous mode or a pending request; otherwise the thread waits
                        // for the next notify.
                        if (mHolder != null && mVisible && mWidth > 0 && mHeight > 0
                                && (mContinuously || mRequestRender)) {
                            break;
                        }
                        waitOn(this);
                    }
                    // The request is copied and cleared under the lock, so the GL work below runs
                    // unlocked and a request that arrives meanwhile is kept for the next pass.
                    holder = mHolder;
                    width = mWidth;
                    height = mHeight;
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    mRequestRender = false;
                }
                boolean newContext = false;
                // The context outlives surfaces because releaseSurface only unbinds it, so
                // onSurfaceCreated runs once per context, not once per surface.
                if (mEglContext == null) {
                    mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                    int[] version = new int[2];
                    EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);
                    mEglConfig = mConfigChooser.chooseConfig(mEglDisplay);
                    mEglContext = mContextFactory.createContext(mEglDisplay, mEglConfig);
                    newContext = true;
                }
                if (mEglSurface == null) {
                    // A surface made again after a destroy is made current and forces
                    // onSurfaceChanged, so the renderer learns the size again.
                    EGLSurface surface = mSurfaceFactory.createWindowSurface(mEglDisplay, mEglConfig, holder);
                    synchronized (this) {
                        // Published under the lock because the engine reads mEglSurface while it
                        // waits in onSurfaceDestroyed.
                        mEglSurface = surface;
                    }
                    EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
                    sizeChanged = true;
                }
                if (newContext) {
                    mRenderer.onSurfaceCreated(mEglConfig);
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(width, height);
                }
                // A return of 0 skips the swap, so the previous frame stays on screen.
                if (mRenderer.onDrawFrame() != 0) {
                    EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
                }
            }
        }

        private void releaseSurface()
        {
            if (mEglSurface != null) {
                // Unbinds surface and context before the surface is destroyed, so the surface
                // being destroyed is no longer current.
                EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                mSurfaceFactory.destroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }
    }
}
