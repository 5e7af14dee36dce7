/*
 * Checks the frame writers at the byte level: GIFs from AnimFrameWriter are read back through
 * javax ImageIO and their frame count, per-frame delays and pixels compared with what was drawn.
 * ColorQuantizer is fed raw B, G, R bytes and must give each distinct colour a close palette
 * entry. VideoEncoder output size is measured in whole YUV 4:2:0 frames after addFrame and finish
 * calls. `assertNear` allows for palette rounding by comparing each colour channel within 8.
 */
package video.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import smooth.travel.main.mobile.DeviceSetup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameWritersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The stream stays open because the returned reader reads from it.
     */
    private static ImageReader gifReader(File file) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(file);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        return reader;
    }

    private static int delayOf(ImageReader reader, int frame) throws Exception {
        // Walks the frame's native GIF metadata to its GraphicControlExtension, whose delayTime is
        // in hundredths of a second; the loop throws if that node is absent.
        Node node = reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0").getFirstChild();
        while (!node.getNodeName().equals("GraphicControlExtension")) {
            node = node.getNextSibling();
        }
        return Integer.parseInt(node.getAttributes().getNamedItem("delayTime").getNodeValue());
    }

    /**
     * Compares the blue, green and red bytes separately within 8 each and ignores alpha, e.g.
     * 0xff0000 against 0xf80307 passes with differences 7, 3 and 7.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 8);
        }
    }

    @Test
    public void gifHasOneFramePerAddWithDelaysFromTheTimestamps() throws Exception {
        File file = folder.newFile("a.gif");
        AnimFrameWriter writer = new AnimFrameWriter(64, 32, file);
        int[] colours = {Color.RED, Color.BLUE, Color.rgb(20, 160, 40)};
        // Delays derive from the gaps between timestamps: 100 - 0 ms = 10 and 300 - 100 ms = 20.
        // The last frame is also expected to get 20, though finish comes at its own timestamp.
        long[] times = {0, 100, 300};
        for (int i = 0; i < 3; i++) {
            writer.canvas.drawColor(colours[i]);
            writer.addFrame(writer.bitmap, times[i]);
        }
        // finish at the last frame's time with the same bitmap must not add a fourth frame, as the
        // count below checks.
        writer.finish(writer.bitmap, 300);

        ImageReader reader = gifReader(file);
        assertEquals(3, reader.getNumImages(true));
        assertEquals(10, delayOf(reader, 0));
        assertEquals(20, delayOf(reader, 1));
        assertEquals(20, delayOf(reader, 2));
        for (int i = 0; i < 3; i++) {
            assertNear(colours[i], reader.read(i).getRGB(10, 10));
        }
    }

    @Test
    public void lzwCodesEveryPixelAfterTheTableFills() throws Exception {
        File file = folder.newFile("noise.gif");
        AnimFrameWriter writer = new AnimFrameWriter(128, 128, file);
        // Seeded random noise gives the 128 x 128 frame far more distinct colours than a palette
        // holds, so the LZW code table fills and restarts during the frame.
        Random random = new Random(7);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                writer.bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }
        writer.finish(writer.bitmap, 0);

        BufferedImage image = gifReader(file).read(0);
        for (int i = 0; i < 128 * 128; i++) {
            // The writer's per-pixel palette indexes and RGB palette give the exact colour each
            // decoded pixel must have, so any LZW slip shows as a mismatch.
            int index = (writer.indexes[i] & 0xff) * 3;
            int rgb = (writer.palette[index] & 0xff) << 16 | (writer.palette[index + 1] & 0xff) << 8
                | (writer.palette[index + 2] & 0xff);
            assertEquals("pixel " + i, rgb, image.getRGB(i % 128, i / 128) & 0xffffff);
        }
    }

    @Test
    public void quantizerMapsEachColourOfTheImageToItsOwnEntry() {
        int[] colours = {0x000000, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x808080, 0x40c0e0};
        byte[] bgr = new byte[128 * 128 * 3];
        for (int i = 0; i < 128 * 128; i++) {
            // Each of the eight colours fills 2048 consecutive pixels, i.e. 16 full rows of 128.
            int colour = colours[i / 2048];
            bgr[i * 3] = (byte) colour;
            bgr[i * 3 + 1] = (byte) (colour >> 8);
            bgr[i * 3 + 2] = (byte) (colour >> 16);
        }
        ColorQuantizer quantizer = new ColorQuantizer(bgr, 128, 128);
        byte[] palette = quantizer.process();
        for (int colour : colours) {
            // map takes blue, green and red in that order, matching the byte layout fed to the
            // quantizer.
            int index = quantizer.map(colour & 0xff, (colour >> 8) & 0xff, colour >> 16) * 3;
            assertNear(colour, (palette[index] & 0xff) << 16 | (palette[index + 1] & 0xff) << 8 | (palette[index + 2] & 0xff));
        }
    }

    @Test
    public void videoFinishDrainsEveryFrame() throws Exception {
        DeviceSetup.start();
        // A 64 x 32 frame in YUV 4:2:0 takes 64 * 32 * 3 / 2 = 3072 bytes.
        int frameBytes = 64 * 32 * 3 / 2;
        File single = folder.newFile("one.mp4");
        VideoEncoder encoder = new VideoEncoder(64, 32, single, 30, null, 0, 48);
        encoder.finish(encoder.bitmap, 0);
        // finish alone still writes the one frame it is given, so the file holds exactly 3072
        // bytes.
        assertEquals(frameBytes, single.length());

        File three = folder.newFile("three.mp4");
        encoder = new VideoEncoder(64, 32, three, 30, null, 0, 48);
        encoder.addFrame(encoder.bitmap, 0);
        encoder.addFrame(encoder.bitmap, 33);
        encoder.finish(encoder.bitmap, 66);
        assertEquals(3 * frameBytes, three.length());
        // the writers' milliseconds reach the codec as microseconds
        assertEquals(66_000L, encoder.bufferInfo.presentationTimeUs);
    }
}
