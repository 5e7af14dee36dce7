package video.encode;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import smooth.travel.main.mobile.DeviceSetup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpCodecTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void run(boolean thread) throws Exception {
        DeviceSetup.start();
        File f = folder.newFile("x.mp4");
        AtomicReference<Throwable> err = new AtomicReference<>();
        Runnable r = () -> {
            try {
                VideoEncoder e = new VideoEncoder(512, 256, f, 5, null, 0, 48);
                int i = e.codec.dequeueInputBuffer(-1);
                java.nio.ByteBuffer b = e.codec.getInputBuffer(i);
                System.out.println("TMPDBG name=" + e.codec.getName() + " cap=" + b.capacity() + " lim=" + b.limit() + " pos=" + b.position() + " idx=" + i);
                e.codec.queueInputBuffer(i, 0, 0, 0, 0);
                e.addFrame(e.bitmap, 0);
                e.finish(e.bitmap, 200);
            } catch (Throwable t) {
                err.set(t);
            }
        };
        if (thread) { Thread t = new Thread(r); t.start(); t.join(); } else r.run();
        if (err.get() != null) throw new AssertionError(err.get());
        assertEquals(2 * 512 * 256 * 3 / 2, f.length());
    }

    @Test public void a() throws Exception { run(false); }
    }
