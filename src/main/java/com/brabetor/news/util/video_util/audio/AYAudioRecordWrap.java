package com.brabetor.news.util.video_util.audio;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

/**
 * Reads an AudioRecord (16-bit PCM) on its own thread and hands each read to the listener.
 */
public class AYAudioRecordWrap {
    private final AudioRecord audioRecord;
    private final int bufferSize;
    private AYAudioRecordListener listener;
    private volatile boolean running;
    private Thread thread;

    public AYAudioRecordWrap(AudioRecord audioRecord, int minBufferSize) {
        this.audioRecord = audioRecord;
        this.bufferSize = minBufferSize;
    }

    public void setAudioRecordListener(AYAudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        if (running) {
            return;
        }
        running = true;
        audioRecord.startRecording();
        long bytesPerSecond = 2L * audioRecord.getSampleRate() * audioRecord.getChannelCount();
        thread = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
            while (running) {
                buffer.clear();
                int read = audioRecord.read(buffer, bufferSize);
                if (read > 0 && listener != null) {
                    // The samples were captured during the read, so the buffer starts its
                    // duration before now.
                    long timestampUs = System.nanoTime() / 1000 - read * 1000000L / bytesPerSecond;
                    buffer.limit(read);
                    listener.audioRecordOutput(buffer, timestampUs);
                }
            }
        }, "AYAudioRecord");
        thread.start();
    }

    /**
     * Waits for the reading thread to end, then stops the AudioRecord (the caller releases it).
     */
    public void stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        audioRecord.stop();
    }
}
