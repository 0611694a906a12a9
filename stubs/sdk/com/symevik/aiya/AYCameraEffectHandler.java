// Stands in for the AiYa effects SDK (a GPU renderer): its effect handler, which applies no effect.
package com.symevik.aiya;

import android.content.Context;
import android.graphics.Bitmap;

import com.symevik.aiya.GPUImage.AYGPUImageEGLContext;

public class AYCameraEffectHandler {

    public AYCameraEffectHandler(Context context, AYGPUImageEGLContext eglContext) {
    }

    public void setStyle(Bitmap style) {
    }

    public void setIntensityOfBeauty(float intensity) {
    }

    public void setIntensityOfStyle(float intensity) {
    }

    public void setIntensityOfSaturation(float intensity) {
    }

    public void setIntensityOfBrightness(float intensity) {
    }

    /**
     * The real handler draws the effects into the texture; this one leaves it unchanged.
     */
    public void processWithTexture(int texture, int width, int height) {
    }

    public void destroy() {
    }
}
