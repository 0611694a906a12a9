package com.brabetor.news.util.video_util.audio;

import java.nio.ByteBuffer;

/**
 * Receives PCM from AYAudioRecordWrap on its reading thread.
 */
public interface AYAudioRecordListener {

    /**
     * The buffer holds one read (position 0 to limit) and is reused for the next one.
     * timestampUS is on the System.nanoTime clock, in microseconds.
     */
    void audioRecordOutput(ByteBuffer buf, long timestampUS);
}
