/*
 * Scans the regular codec list for the first encoder that lists AVC. It reports the upper bounds
 * of that encoder's width, height, bitrate and frame-rate ranges.
 */
package com.brabetor.news.util.video_util.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Looks up the device's AVC encoder limits.
 */
public class AYMediaCodecHelper {

    /**
     * Each value is the upper end of its own range; together they are not a combination the
     * encoder is known to support at once.
     */
    public static class CodecInfo {
        public int maxWidth;
        public int maxHeight;
        public int bitRate;
        public int fps;
    }

    /**
     * The limits of the first AVC encoder, or null when the device has none.
     */
    public static CodecInfo getAvcSupportedFormatInfo() {
        // List order decides which AVC encoder is reported.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Type names are matched against video/avc ignoring case.
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    CodecInfo codecInfo = new CodecInfo();
                    codecInfo.maxWidth = video.getSupportedWidths().getUpper();
                    codecInfo.maxHeight = video.getSupportedHeights().getUpper();
                    codecInfo.bitRate = video.getBitrateRange().getUpper();
                    codecInfo.fps = video.getSupportedFrameRates().getUpper();
                    return codecInfo;
                }
            }
        }
        return null;
    }
}
