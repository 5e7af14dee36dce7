/*
 * Frames are converted from ARGB to YUV 4:2:0 semi-planar and queued into an AVC encoder, and its
 * output is written to an MPEG-4 file. The constructor sets the bitrate from the frame size, frame
 * rate and motion level, then configures and starts the codec and opens the muxer. addFrame queues
 * one frame and drains whatever output is ready. The muxer track is only added, and the muxer
 * started, when the codec reports its output format. finish must come last: it queues the final
 * frame with the end-of-stream flag and drains until that flag comes back. It then stops and
 * releases both codec and muxer.
 */
package video.encode;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Encodes Bitmap frames to an H.264 video with MediaCodec and MediaMuxer
 */
public final class VideoEncoder extends FrameBuffer {
    public final MediaCodec codec;
    public final MediaFormat format;
    public final MediaMuxer muxer;
    /**
     * Stays −1 until drainEncoder sees the output format change and adds the track.
     */
    public int trackIndex;
    public final MediaCodec.BufferInfo bufferInfo;
    public final int[] pixels;
    public final int pixelCount;
    /**
     * Holds a full Y plane of pixelCount bytes followed by one U,V pair per 2×2 block. For 640×480
     * that is 307200 + 153600 = 460800 bytes.
     */
    public final byte[] yuvBuffer;

    public VideoEncoder(
        int width,
        int height,
        File file,
        int frameRate /*= 30*/,
        MotionLevel motion /*= HIGH_MOTION*/,
        int keyframeInterval /*= 1*/,
        int defaultsMask
    ) {
        super(width, height);
        // Each set bit of defaultsMask replaces the matching argument with its default
        if ((defaultsMask & 8) != 0) {
            frameRate = 30;
        }
        if ((defaultsMask & 0x10) != 0) {
            motion = MotionLevel.HIGH_MOTION;
        }
        if ((defaultsMask & 0x20) != 0) {
            keyframeInterval = 1;
        }
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
        // Keeps the muxer in a local as well, so the catch block can release it if a later step
        // fails.
        MediaMuxer opened = null;
        try {
            muxer = opened = new MediaMuxer(file.getCanonicalPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            trackIndex = -1;
            bufferInfo = new MediaCodec.BufferInfo();
            pixelCount = width * height;
            pixels = new int[pixelCount];
            yuvBuffer = new byte[pixelCount * 3 / 2];

            String codecName = new MediaCodecList(MediaCodecList.REGULAR_CODECS)
                .findEncoderForFormat(format);
            // Each motion level doubles the bitrate. For example, 1280×720 at 30 fps with
            // HIGH_MOTION (ordinal 2, factor 4) gives about 921600 × 30 × 4 × 0.07 ≈ 7.74 million
            // bits per second.
            int bitrate = (int)(pixelCount * frameRate * (float)Math.pow(2d, motion.ordinal()) * 0.07f);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
            // The semi-planar format matches the Y-then-interleaved-UV layout that encodeFrame
            // builds.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            codec = MediaCodec.createByCodecName(codecName);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Throwable thrown) {
            if (opened != null) {
                opened.release();
            }
            // rethrow never returns; it lets checked exceptions, such as the IOException that
            // getCanonicalPath or createByCodecName can throw, leave a constructor that declares
            // none.
            throw rethrow(thrown);
        }
    }

    public enum MotionLevel {LOW_MOTION, MEDIUM_MOTION, HIGH_MOTION}

    public final void encodeFrame(Bitmap frame, long presentationTimeMs, int flags) {
        // A timeout of −1 waits until the codec frees an input buffer.
        int inputBufferIndex = codec.dequeueInputBuffer(-1);
        if (inputBufferIndex < 0) {
            return;
        }
        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
        if (inputBuffer == null) {
            return;
        }
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        int yIndex = 0;
        int uvIndex = pixelCount;
        // Uses integer RGB-to-YUV formulas with studio range: white (255, 255, 255) gives Y =
        // (56100 + 128 >> 8) + 16 = 235. Results are clamped to 0..255 before being stored as
        // bytes.
        for (int y = 0, contentIndex = 0; y < height; y++) {
            for (int x = 0; x < width; x++, contentIndex++) {
                int r = (pixels[contentIndex] & 0xff0000) >> 16;
                int g = (pixels[contentIndex] & 0x00ff00) >> 8;
                int b = (pixels[contentIndex] & 0x0000ff) >> 0;
                //@formatter:off
                int y_ = ((( 66*r + 129*g +  25*b + 128) >> 8) +  16);
                int u_ = (((-38*r -  74*g + 112*b + 128) >> 8) + 128);
                int v_ = (((112*r -  94*g -  18*b + 128) >> 8) + 128);
                //@formatter:on
                yuvBuffer[yIndex++] = (byte)(y_ < 0 ? 0 : (Math.min(y_, 255)));
                // Chroma is taken once per 2×2 block, on even rows, U before V. contentIndex % 2
                // matches the column's parity only when width is even.
                if (y % 2 == 0 && contentIndex % 2 == 0) {
                    yuvBuffer[uvIndex++] = (byte)(u_ < 0 ? 0 : (Math.min(u_, 255)));
                    yuvBuffer[uvIndex++] = (byte)(v_ < 0 ? 0 : (Math.min(v_, 255)));
                }
            }
        }
        inputBuffer.clear();
        inputBuffer.put(yuvBuffer);
        // the frame writers are given milliseconds, the codec takes microseconds
        codec.queueInputBuffer(inputBufferIndex, 0, yuvBuffer.length, presentationTimeMs * 1000L, flags);
    }

    // FrameBuffer
    @Override
    public void finish(Bitmap frame, long presentationTimeMs) {
        // The last frame carries both the end-of-stream and key-frame flags, so the codec knows no
        // more input follows.
        encodeFrame(frame, presentationTimeMs, MediaCodec.BUFFER_FLAG_END_OF_STREAM | MediaCodec.BUFFER_FLAG_KEY_FRAME);
        drainEncoder();
        // drain until the end of stream comes out, so the last frames are written and the muxer has started
        while ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            drainEncoder();
        }
        codec.stop();
        codec.release();
        muxer.stop();
        muxer.release();
    }

    // FrameBuffer
    @Override
    public void addFrame(Bitmap frame, long presentationTimeMs) {
        // Only a frame at time 0 is flagged as a key frame here; other key frames follow the
        // interval set in the constructor.
        int flags = presentationTimeMs == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        encodeFrame(frame, presentationTimeMs, flags);
        drainEncoder();
    }

    public final void drainEncoder() {
        // A timeout of 0 returns at once. A negative index means nothing is ready, except for the
        // format change, which comes before the first encoded data and is when the muxer can
        // start.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputBufferIndex < 0) {
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            }
            return;
        }
        ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);
        if (outputBuffer != null) {
            // Limits the buffer to the bytes bufferInfo marks as valid, which is the only part
            // writeSampleData should read.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
            codec.releaseOutputBuffer(outputBufferIndex, false);
        }
        // Calls itself until no output buffer is ready, so one call writes everything the codec
        // has produced so far.
        drainEncoder();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
