// Stands in for the AiYa effects SDK (a GPU renderer): the constants ShotActivity and video_util use.
package com.symevik.aiya.GPUImage;

public class AYGPUImageConstants {

    public enum AYGPUImageContentMode {
        kAYGPUImageScaleAspectFill
    }

    public enum AYGPUImageRotationMode {
        kAYGPUImageNoRotation,
        kAYGPUImageRotateRight,
        kAYGPUImageRotateRightFlipHorizontal
    }
}
