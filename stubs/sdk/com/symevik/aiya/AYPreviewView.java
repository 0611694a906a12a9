// Stands in for the AiYa effects SDK (a GPU renderer): its preview view, a SurfaceView that draws nothing.
package com.symevik.aiya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.symevik.aiya.GPUImage.AYGPUImageConstants;
import com.symevik.aiya.GPUImage.AYGPUImageEGLContext;

public class AYPreviewView extends SurfaceView {

    public AYPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEglContext(AYGPUImageEGLContext eglContext) {
    }

    public void setContentMode(AYGPUImageConstants.AYGPUImageContentMode contentMode) {
    }

    /**
     * The real view draws the texture into its surface; this one draws nothing.
     */
    public void render(int texture, int width, int height) {
    }
}
