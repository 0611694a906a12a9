/*
 * Records an mp4 from two inputs. Each configure method opens the shared MediaMuxer and starts an
 * encoder, the two write methods feed those encoders, and drain moves encoded samples into the
 * muxer. The muxer starts only after trackCount encoders have reported their output format, and
 * samples produced before that are released without being written. finish marks the instance
 * closing so later writes are ignored, ends each stream and drains it to its end, then releases
 * the codecs and the muxer. setEglContext must be called before video is configured.
 */
package com.brabetor.news.util.video_util.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.view.Surface;

import com.symevik.aiya.GPUImage.AYGPUImageConstants;
import com.symevik.aiya.GPUImage.AYGPUImageEGLContext;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes PCM to AAC and textures to AVC, and muxes both into an mp4.
 * Video frames are written on the EGL context's render thread, PCM on the audio thread; finish()
 * may be called from any other thread.
 */
public class AYMediaCodec {
    /**
     * Wait for a codec buffer in microseconds (10 ms). After it, a write gives up on input space
     * and a non-final drain returns.
     */
    private static final long TIMEOUT_US = 10000;

    private final String path;
    /** Number of tracks (2 = audio and video) the muxer waits for before it starts. */
    private final int trackCount;
    private AYGPUImageEGLContext eglContext;
    private AYGPUImageConstants.AYGPUImageContentMode contentMode = AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill;
    /**
     * Preview delay in nanoseconds, subtracted from each video frame time.
     */
    private long videoFrameDelayTimeNs;

    private MediaMuxer muxer;
    private boolean muxerStarted;
    /**
     * Tracks added so far; when this reaches trackCount, the muxer starts.
     */
    private int addedTracks;
    private int audioTrack = -1;
    private int videoTrack = -1;
    private MediaCodec audioCodec;
    private MediaCodec videoCodec;
    private long audioBytesPerSecond;
    /**
     * Time just past the last queued PCM, used as the floor for the next buffer.
     */
    private long nextAudioTimestampUs;
    private Surface inputSurface;
    private EGLSurface eglSurface;
    /**
     * Set once by finish. Writes check it under the lock, so no input is queued after the end of
     * stream.
     */
    private boolean closing;
    /**
     * Shared by both drains; drain is synchronized, so they never overlap.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * flag is the track count. If fewer encoders are configured than it says, addedTracks never
     * reaches it and the muxer never starts.
     */
    public AYMediaCodec(String path, int flag) {
        this.path = path;
        this.trackCount = flag;
    }

    public void setEglContext(AYGPUImageEGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setContentMode(AYGPUImageConstants.AYGPUImageContentMode contentMode) {
        this.contentMode = contentMode;
    }

    /**
     * Preview delay in ms, taken off every video timestamp so frames line up with the audio.
     */
    public void setVideoFrameDelayTime(long delayMs) {
        // For example, 100 ms becomes 100,000,000 ns.
        videoFrameDelayTimeNs = delayMs * 1000000L;
    }

    public synchronized boolean configureAudioCodecAndStart(int bitrate, int sampleRate, int channelCount) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            openMuxer();
            audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();
            // Bytes per second of 16-bit PCM, used to advance timestamps; for example, 44100 Hz
            // stereo gives 176400.
            audioBytesPerSecond = 2L * sampleRate * channelCount;
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the codec is stopped, released and cleared, so writePCMByteBuffer ignores
            // audio; the muxer stays open.
            audioCodec = release(audioCodec);
            return false;
        }
    }

    public synchronized boolean configureVideoCodecAndStart(int width, int height, int bitrate, int fps, int iFrameInterval) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            openMuxer();
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            inputSurface = videoCodec.createInputSurface();
            videoCodec.start();
            // Frames reach the encoder by rendering into this EGL surface, which needs eglContext
            // to be set already.
            eglSurface = eglContext.createWindowSurface(inputSurface);
            if (eglSurface == null) {
                throw new IllegalStateException("no EGL surface for the encoder");
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            videoCodec = release(videoCodec);
            return false;
        }
    }

    /**
     * Both configure methods call this: the first call creates the file and the second reuses it.
     */
    private void openMuxer() throws IOException {
        if (muxer == null) {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
    }

    /**
     * Call on the EGL context's render thread.
     */
    public void writeImageTexture(int texture, int width, int height, long timestampNs) {
        // Only the state check is locked; the GL rendering below runs outside the lock, so the
        // audio thread is not held up by it.
        synchronized (this) {
            if (closing || eglSurface == null) {
                return;
            }
        }
        // For example, a frame at 5,000,000,000 ns with a 100 ms delay is stamped 4,900,000,000
        // ns.
        eglContext.renderToSurface(eglSurface, texture, width, height, contentMode, timestampNs - videoFrameDelayTimeNs);
        drain(videoCodec, false);
    }

    public synchronized void writePCMByteBuffer(ByteBuffer buffer, long timestampUs) {
        if (closing || audioCodec == null) {
            return;
        }
        // Read timing jitters; the muxer needs audio timestamps that never go back.
        timestampUs = Math.max(timestampUs, nextAudioTimestampUs);
        // Splits the PCM across as many input buffers as it needs. If none frees up within the
        // timeout, the rest of this buffer is dropped.
        while (buffer.hasRemaining()) {
            int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                break;
            }
            ByteBuffer input = audioCodec.getInputBuffer(index);
            input.clear();
            int size = Math.min(buffer.remaining(), input.remaining());
            // A duplicate with a narrowed limit copies only size bytes and leaves the source
            // buffer's own limit intact.
            ByteBuffer chunk = buffer.duplicate();
            chunk.limit(chunk.position() + size);
            input.put(chunk);
            buffer.position(buffer.position() + size);
            audioCodec.queueInputBuffer(index, 0, size, timestampUs, 0);
            // Each chunk advances the timestamp by its duration; for example, 4096 bytes at 176400
            // bytes/s adds 23219 µs after integer division.
            timestampUs += size * 1000000L / audioBytesPerSecond;
        }
        nextAudioTimestampUs = timestampUs;
        drain(audioCodec, false);
    }

    /**
     * Moves the encoded output into the muxer. With endOfStream it waits for the codec's last
     * buffer.
     */
    private synchronized void drain(MediaCodec codec, boolean endOfStream) {
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // In a final drain, TRY_AGAIN_LATER just loops until the end-of-stream buffer
                // arrives.
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each codec reports its format once; the track index is kept to route that
                // codec's later samples.
                int track = muxer.addTrack(codec.getOutputFormat());
                if (codec == videoCodec) {
                    videoTrack = track;
                } else {
                    audioTrack = track;
                }
                if (++addedTracks == trackCount) {
                    muxer.start();
                    muxerStarted = true;
                    // Video written before the start was dropped, so begin on a key frame.
                    if (videoCodec != null) {
                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        videoCodec.setParameters(params);
                    }
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config data is skipped because the format given to addTrack already
                // carried it. Samples that arrive before the muxer starts are released without
                // being written.
                if (muxerStarted && !config && bufferInfo.size > 0) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(codec == videoCodec ? videoTrack : audioTrack, data, bufferInfo);
                }
                // The buffer is returned to the codec whether or not it was written.
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Ends both streams and closes the mp4.
     */
    public void finish() {
        synchronized (this) {
            if (closing) {
                return;
            }
            // Set under the lock, so only the first call proceeds and later writes return early.
            closing = true;
        }
        if (videoCodec != null) {
            // The input surface is fed on the render thread, so it is ended there too.
            eglContext.syncRunOnRenderThread(() -> {
                videoCodec.signalEndOfInputStream();
                drain(videoCodec, true);
                eglContext.destroySurface(eglSurface);
                inputSurface.release();
            });
        }
        // The end of audio is queued only if an input buffer frees up within the timeout;
        // otherwise audio is not drained to its end.
        synchronized (this) {
            if (audioCodec != null) {
                int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    audioCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drain(audioCodec, true);
                }
            }
            videoCodec = release(videoCodec);
            audioCodec = release(audioCodec);
            if (muxer != null) {
                try {
                    // stop is valid only after start; a muxer that never started is just released.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    // Thrown when a track got no samples; the file is then unusable anyway.
                    e.printStackTrace();
                }
                muxer.release();
                muxer = null;
            }
        }
    }

    /**
     * stop throws if the codec never started, but release still runs. The method returns null so
     * callers clear their field in the same assignment.
     */
    private static MediaCodec release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // Not started.
            }
            codec.release();
        }
        return null;
    }
}
