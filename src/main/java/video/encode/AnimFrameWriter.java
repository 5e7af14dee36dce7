package video.encode;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the frames as a looping GIF89a animation: each frame gets its own 256 colour table from
 * ColorQuantizer and its pixels are packed by LzwEncoder. A frame is written when the next one
 * arrives, so that its delay is known from the timestamps.
 */
public final class AnimFrameWriter extends FrameBuffer {
    public final OutputStream output;
    public final int[] argb;
    public byte[] palette;
    public byte[] indexes;
    public long frameTimestamp;
    public long lastDelay;

    public AnimFrameWriter(int width, int height, File file) {
        super(width, height);
        argb = new int[width * height];
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            output.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            // logical screen: no global colour table, each frame has its own
            writeShort(width);
            writeShort(height);
            output.write(0);
            output.write(0);
            output.write(0);
            // NETSCAPE2.0 application extension: loop for ever
            output.write(new byte[]{0x21, (byte) 0xff, 0x0b, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0',
                0x03, 0x01, 0x00, 0x00, 0x00});
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // FrameBuffer
    @Override
    public void addFrame(Bitmap frame, long timestamp) {
        try {
            if (indexes != null) {
                lastDelay = timestamp - frameTimestamp;
                writeFrame(lastDelay);
            }
            quantize(frame);
            frameTimestamp = timestamp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // FrameBuffer: the last frame is held as long as the one before it
    @Override
    public void finish(Bitmap frame, long timestamp) {
        try {
            if (indexes == null || timestamp > frameTimestamp) {
                addFrame(frame, timestamp);
            }
            writeFrame(lastDelay);
            output.write(0x3b);
            output.close();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds the colour table of the frame and the colour index of each pixel
    public void quantize(Bitmap frame) {
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[argb.length * 3];
        for (int i = 0, k = 0; i < argb.length; i++) {
            bgr[k++] = (byte) argb[i];
            bgr[k++] = (byte) (argb[i] >> 8);
            bgr[k++] = (byte) (argb[i] >> 16);
        }
        ColorQuantizer quantizer = new ColorQuantizer(bgr, width, height);
        palette = quantizer.process();
        indexes = new byte[argb.length];
        for (int i = 0, k = 0; i < indexes.length; i++, k += 3) {
            indexes[i] = (byte) quantizer.map(bgr[k] & 0xff, bgr[k + 1] & 0xff, bgr[k + 2] & 0xff);
        }
    }

    // Writes the pending frame, shown for delay milliseconds
    public void writeFrame(long delay) throws IOException {
        // graphic control extension: no transparency, delay in hundredths of a second
        output.write(0x21);
        output.write(0xf9);
        output.write(4);
        output.write(0);
        writeShort((int) Math.min(0xffff, Math.max(0, (delay + 5) / 10)));
        output.write(0);
        output.write(0);
        // image descriptor with a local colour table of 256 entries
        output.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        output.write(0x80 | 7);
        output.write(palette, 0, 768);
        new LzwEncoder(width, height, indexes, 8).encode(output);
    }

    public void writeShort(int value) throws IOException {
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
