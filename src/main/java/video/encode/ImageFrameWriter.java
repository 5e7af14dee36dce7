package video.encode;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the last frame as a JPEG image
 */
public final class ImageFrameWriter extends FrameBuffer {
    public final File file;

    public ImageFrameWriter(int width, int height, File file) {
        super(width, height);
        this.file = file;
    }

    // FrameBuffer: only the last frame is kept, and it stays in the bitmap
    @Override
    public void addFrame(Bitmap frame, long timestamp) {
    }

    // FrameBuffer
    @Override
    public void finish(Bitmap frame, long timestamp) {
        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, output);
            } finally {
                output.close();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
