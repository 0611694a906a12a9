// Stands in for the AiYa effects SDK (a GPU renderer): its shared EGL context. The EGL part is real
// (an OpenGL ES 2 context on a render thread); drawing a texture into a surface only clears it.
package com.symevik.aiya.GPUImage;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;

public class AYGPUImageEGLContext {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /** One render thread for all contexts; each context is made current before its work runs. */
    private static Handler renderHandler;

    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface windowSurface;
    private boolean ready;

    /**
     * Creates the context and a window surface on the given SurfaceTexture, on the render thread.
     * Returns false when EGL is not available.
     */
    public boolean initWithEGLWindow(SurfaceTexture window) {
        syncRunOnRenderThread(() -> ready = setUp(window));
        return ready;
    }

    private boolean setUp(SurfaceTexture window) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        windowSurface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        return context != null && context != EGL14.EGL_NO_CONTEXT
                && windowSurface != null && windowSurface != EGL14.EGL_NO_SURFACE
                && EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context);
    }

    private static synchronized Handler renderHandler() {
        if (renderHandler == null) {
            HandlerThread thread = new HandlerThread("AYGPUImageRender");
            thread.start();
            renderHandler = new Handler(thread.getLooper());
        }
        return renderHandler;
    }

    /**
     * Runs the work on the render thread with this context current, and waits for it.
     */
    public void syncRunOnRenderThread(Runnable runnable) {
        Handler handler = renderHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            makeCurrent(windowSurface);
            runnable.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                makeCurrent(windowSurface);
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void makeCurrent(EGLSurface surface) {
        if (ready) {
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }
    }

    /**
     * A surface for another window (an encoder's input surface) on this context; null without EGL.
     */
    public EGLSurface createWindowSurface(Surface surface) {
        if (!ready) {
            return null;
        }
        return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    /**
     * Renders a frame into the surface, stamped with timestampNs. Call on the render thread. The
     * real SDK draws the texture here (scaled by the content mode); the stand-in clears to black.
     */
    public void renderToSurface(EGLSurface surface, int texture, int width, int height,
                                AYGPUImageConstants.AYGPUImageContentMode contentMode, long timestampNs) {
        if (!ready || surface == null) {
            return;
        }
        makeCurrent(surface);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGLExt.eglPresentationTimeANDROID(display, surface, timestampNs);
        EGL14.eglSwapBuffers(display, surface);
        makeCurrent(windowSurface);
    }

    public void destroySurface(EGLSurface surface) {
        if (ready && surface != null) {
            EGL14.eglDestroySurface(display, surface);
        }
    }
}
