package video.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base of the frame writers: an ARGB bitmap that the renderer draws into, its canvas, a lock and
 * the timestamp of the frame in the bitmap
 */
public abstract class FrameBuffer {
    public final int width;
    public final int height;
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final Object lock = new Object();
    public long timestamp;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    // Takes one frame drawn at the given time (in milliseconds)
    public abstract void addFrame(Bitmap frame, long timestamp);

    // Takes the last frame and closes the output
    public abstract void finish(Bitmap frame, long timestamp);
}
