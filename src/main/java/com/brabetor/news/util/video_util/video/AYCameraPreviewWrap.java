/*
 * Bridges a Camera to GL. startPreview sets the closest supported preview size, creates an OES
 * texture and SurfaceTexture on the EGL render thread if none exists, and starts the camera into
 * it. Each frame-available callback is rerouted to the render thread, where the texture is updated
 * and handed to the listener with the upright size and timing. stopPreview stops the camera and
 * frees the texture on that thread, and a later startPreview creates them again.
 */
package com.brabetor.news.util.video_util.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.symevik.aiya.GPUImage.AYGPUImageConstants;
import com.symevik.aiya.GPUImage.AYGPUImageEGLContext;

import java.io.IOException;
import java.util.List;

/**
 * Previews a camera into a SurfaceTexture whose texture lives in the given EGL context, and hands
 * every frame's texture to the listener on that context's render thread.
 */
@SuppressWarnings("deprecation")
public class AYCameraPreviewWrap implements SurfaceTexture.OnFrameAvailableListener {
    private final AYGPUImageEGLContext eglContext;
    private Camera camera;
    private AYCameraPreviewListener listener;
    private AYGPUImageConstants.AYGPUImageRotationMode rotateMode = AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageNoRotation;
    private int width;
    private int height;
    /**
     * Size handed to the listener; its sides are swapped from the camera size when a rotation is
     * set.
     */
    private int texWidth;
    private int texHeight;
    private int textureId;
    /**
     * Created and released only on the render thread; null while stopped.
     */
    private SurfaceTexture surfaceTexture;

    public AYCameraPreviewWrap(Camera camera, AYGPUImageEGLContext eglContext) {
        this.camera = camera;
        this.eglContext = eglContext;
    }

    public void setPreviewListener(AYCameraPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the camera (the caller has released the old one); startPreview starts it.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Wished preview size; startPreview picks the closest size the camera supports.
     */
    public void setCameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode rotateMode) {
        this.rotateMode = rotateMode;
    }

    public void startPreview() {
        Camera.Parameters params = camera.getParameters();
        // Picks from the camera's own list, so the chosen size is always one the camera supports.
        Camera.Size size = closestSize(params.getSupportedPreviewSizes());
        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);
        // Camera frames are landscape; a right rotation turns them upright.
        boolean rotated = rotateMode != AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageNoRotation;
        // Any mode other than no rotation swaps the sides; for example, 1280x720 becomes 720x1280.
        texWidth = rotated ? size.height : size.width;
        texHeight = rotated ? size.width : size.height;
        // Waits for the render thread, so surfaceTexture exists before the camera is given it
        // below.
        eglContext.syncRunOnRenderThread(() -> {
            if (surfaceTexture == null) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                textureId = textures[0];
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
                surfaceTexture = new SurfaceTexture(textureId);
                // Registered on the render thread, so frames arrive there.
                surfaceTexture.setOnFrameAvailableListener(this);
            }
        });
        try {
            // If this throws, the exception is only logged and the preview is not started.
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        // The camera stops first, so it no longer writes into the SurfaceTexture that is released
        // next.
        camera.stopPreview();
        eglContext.syncRunOnRenderThread(() -> {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
        });
    }

    /**
     * Toggles the torch.
     */
    public void switchCameraFlashMode() {
        Camera.Parameters params = camera.getParameters();
        // Any mode other than torch, such as auto or on, switches to torch; torch switches to off.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        eglContext.syncRunOnRenderThread(() -> {
            // A frame queued before stopPreview released its SurfaceTexture is dropped.
            if (texture != surfaceTexture) {
                return;
            }
            // Time in ms around updateTexImage; this is the preDelayTimeMs handed on.
            long begin = SystemClock.elapsedRealtime();
            texture.updateTexImage();
            if (listener != null) {
                listener.cameraVideoOutput(textureId, texWidth, texHeight, texture.getTimestamp(),
                        SystemClock.elapsedRealtime() - begin);
            }
        });
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        // The larger side is matched against width and the smaller against height, so asking for
        // 720x1280 looks for 1280x720.
        int wantedWidth = Math.max(width, height);
        int wantedHeight = Math.min(width, height);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // The score is the sum of both side differences, and the first size with the lowest
            // score wins. For 1280x720, 1280x960 scores 240 and 1920x1080 scores 1000.
            if (best == null || Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight)
                    < Math.abs(best.width - wantedWidth) + Math.abs(best.height - wantedHeight)) {
                best = size;
            }
        }
        // Null only when the list is empty.
        return best;
    }
}
