package com.brabetor.news.util.video_util.video;

/**
 * Receives each camera frame from AYCameraPreviewWrap, on the render thread of its EGL context.
 */
public interface AYCameraPreviewListener {

    /**
     * textureID is an external (OES) texture of that context. texWidth and texHeight are the
     * frame's size after the rotate mode. timestampNs is on the System.nanoTime clock;
     * preDelayTimeMs is the time spent fetching the frame.
     */
    void cameraVideoOutput(int textureID, int texWidth, int texHeight, long timestampNs, long preDelayTimeMs);
}
