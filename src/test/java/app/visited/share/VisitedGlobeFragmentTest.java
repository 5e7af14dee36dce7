/*
 * Robolectric tests of the globe on the visited screen, drawn natively on a 360 x 640 dp xhdpi
 * phone. setUp writes a places file with Brazil visited, starts VisitedActivity and takes the
 * activity's GlobeViewModel, whose PathRenderer holds the globe's centre, radius, angles and zoom.
 * Tests turn the globe with update, touch events or a flight. They then read the drawn view's
 * pixels or the renderer's fields, pumping the main looper with waitFor or settle in between.
 */
package app.visited.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cache.loader.PathRenderer;
import app.region.Region;
import smooth.travel.common.mobile.ui.GestureView;
import smooth.travel.main.common.maps.globe.GlobeView;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.maps.globe.GlobeViewModel;
import smooth.travel.main.mobile.visited.VisitedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The globe screen as the visited screen shows it on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VisitedGlobeFragmentTest {
    private static final float RAD = (float) (Math.PI / 180.0);

    private ActivityController<VisitedActivity> controller;
    private GlobeViewModel globe;
    private int fill;

    @Before
    public void setUp() throws Exception {
        DeviceSetup.start();
        Context app = RuntimeEnvironment.getApplication();
        // The colour a visited country is filled with, compared against drawn pixels.
        fill = ContextCompat.getColor(app, R.color.commonColorAccentMaps);
        File dir = new File(app.getFilesDir(), "visited");
        dir.mkdirs();
        // The places file is written before the activity starts, so the screen loads Brazil as
        // visited.
        try (FileWriter writer = new FileWriter(new File(dir, "places"))) {
            writer.write("{\"BR\":{\"mPlace\":\"BR\",\"mYears\":[2015]}}");
        }
        controller = Robolectric.buildActivity(VisitedActivity.class).setup();
        // ViewModelProvider on the activity returns the one GlobeViewModel kept in the activity's
        // store, creating it if needed.
        globe = new ViewModelProvider(controller.get()).get(GlobeViewModel.class);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s of wall time, idling the main looper before each check, and fails
        // with the given label if the condition never holds.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static void settle(long millis) throws InterruptedException {
        // Unlike waitFor, this always runs for the full time, so animations and timers can move
        // on.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Colour of the globe view at a pixel. */
    private int colorAt(int[] pixel) {
        View view = controller.get().findViewById(R.id.globe);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view into a fresh bitmap on each call, so every read sees the current
        // frame.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(pixel[0], pixel[1]);
    }

    /** Colour of the globe view at a longitude/latitude (degrees) with the globe facing the equator. */
    private int colorAt(float lng, float lat) {
        PathRenderer model = globe.globeModel;
        // Orthographic projection with no pitch: lng equal to startAngle and lat 0 land on the
        // centre, and lat -10° lands R·sin 10° below it.
        double x = model.center.x + model.scaledRadius * Math.cos(lat * RAD) * Math.sin(lng * RAD - model.startAngle);
        double y = model.center.y - model.scaledRadius * Math.sin(lat * RAD);
        return colorAt(new int[] {(int) x, (int) y});
    }

    /** A finger moves 200 px to the left over the globe in five steps of stepMillis each. */
    private void swipeLeft(long stepMillis) {
        GestureView zoom = controller.get().findViewById(R.id.zoom);
        float x = globe.globeModel.center.x;
        float y = globe.globeModel.center.y;
        long down = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move is 40 px further left and stepMillis later, so steps of 200 ms make a slow
            // drag and steps of 10 ms a quick fling.
            zoom.dispatchTouchEvent(MotionEvent.obtain(down, down + i * stepMillis, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        zoom.dispatchTouchEvent(MotionEvent.obtain(down, down + 6 * stepMillis, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    private void face(float lng) throws InterruptedException {
        // Stops any turning and lets it settle before update sets startAngle to lng, with pitch 0
        // and zoom 1.
        globe.stopMove();
        settle(150);
        globe.globeModel.update(lng * RAD, 0f, 1f, 0f, true);
    }

    /** Brazil (west of 0, south of the equator) is filled inside, not in Bolivia or the Atlantic. */
    @Test
    public void fillsTheVisitedCountryOnly() throws Exception {
        face(-55f);
        // waitFor gives the lines time to load before the first pixel check; the other two points
        // are read only once the fill is there.
        waitFor("BR filled", () -> colorAt(-57f, -10f) == fill);
        assertNotEquals(fill, colorAt(-62f, -18f));
        assertNotEquals(fill, colorAt(-30f, -10f));
    }

    /** Turned away until Brazil is out of view, its fill is not drawn through the globe. */
    @Test
    public void turningAwayDropsTheFill() throws Exception {
        face(-57f);
        // 57 W, 10 S
        int[] pixel = {(int) globe.globeModel.center.x, (int) (globe.globeModel.center.y + globe.globeModel.scaledRadius * Math.sin(10 * RAD))};
        waitFor("BR filled", () -> colorAt(pixel) == fill);
        // Only startAngle changes, while pitch and zoom stay at 0 and 1, so the same pixel is read
        // again.
        globe.globeModel.update(100f * RAD, 0f, 1f, 0f, true);
        // the same pixel, now over the Indian Ocean
        waitFor("fill gone", () -> colorAt(pixel) != fill);
    }

    @Test
    public void turnsByItselfWhileResumed() throws Exception {
        float before = globe.globeModel.startAngle;
        settle(400);
        // Auto-rotation lowers startAngle while the activity is resumed.
        assertTrue(globe.globeModel.startAngle < before);
        controller.pause();
        // The angle is sampled 150 ms after pause and must not move over the next 300 ms.
        settle(150);
        float paused = globe.globeModel.startAngle;
        settle(300);
        assertEquals(paused, globe.globeModel.startAngle, 0f);
    }

    @Test
    public void dragTurnsTheGlobeAndTheStateIsSaved() throws Exception {
        int timers = timerThreads();
        // the globe has been turning by itself since the screen started
        float start = globe.globeModel.startAngle;
        swipeLeft(200);
        settle(200);
        assertFalse(globe.autoRotate);
        float turned = globe.globeModel.startAngle;
        float expected = globe.globeModel.angleFor(200f);
        // The turn from a 200 px drag must be within 0.15 rad of angleFor(200).
        assertEquals(expected, turned - start, 0.15f);

        Bundle state = new Bundle();
        controller.get().getGlobeFragment().onSaveInstanceState(state);
        // The saved state holds the current angle under STATE_LNG and the rotate flag, now false,
        // under STATE_ROTATE.
        assertEquals(turned, state.getFloat("STATE_LNG"), 0f);
        assertFalse(state.getBoolean("STATE_ROTATE"));
        settle(300);
        // With auto-rotation off, the angle stays put after the drag.
        assertEquals(turned, globe.globeModel.startAngle, 0f);

        // each drag's batch has a timer of its own, which ends with the batch
        swipeLeft(200);
        settle(100);
        swipeLeft(200);
        settle(100);
        // Two more drags must not leave more Timer threads alive than there were before the first
        // drag.
        assertTrue("timer threads: " + timers + " before, " + timerThreads() + " after", timerThreads() <= timers);
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer- followed by a number, and those are the
            // threads counted here.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void flingSpinsTheGlobe() throws Exception {
        swipeLeft(10);
        // Six events 10 ms apart make a fast swipe, so rotationSpeed must be below -0.05 and not
        // under -π/4.
        assertTrue(globe.rotationSpeed < -0.05f && globe.rotationSpeed >= (float) -Math.PI / 4);
        settle(100);
        float spun = globe.globeModel.startAngle;
        settle(300);
        // The spin keeps turning after the touch ends, raising startAngle by more than 0.1 rad in
        // 300 ms.
        assertTrue(globe.globeModel.startAngle > spun + 0.1f);
    }

    @Test
    public void zoomStaysWithinOneToTwentyFive() throws Exception {
        globe.stopMove();
        settle(150);
        PathRenderer model = globe.globeModel;
        model.update(model.startAngle, 0f, 40f, 0f, true);
        assertEquals(25f, model.zoom, 0f);
        model.update(model.startAngle, 1.5f, 0.2f, 0f, true);
        assertEquals(1f, model.zoom, 0f);
        // At zoom 1, a requested pitch of 1.5 is cut to 0.
        assertEquals("no pitch at zoom 1", 0f, model.pitch, 0f);
        model.update(model.startAngle, 1.5f, 2f, 0f, true);
        // At zoom 2, the same 1.5 rad pitch is cut to acos(0.5) ≈ 1.047 rad.
        assertEquals((float) Math.acos(0.5), model.pitch, 1e-4f);
    }

    @Test
    public void flightReachesThePlacedCountry() throws Exception {
        globe.stopMove();
        settle(150);
        VisitedGlobeFragment fragment = controller.get().getGlobeFragment();
        fragment.animateToPlace(new VisitedPlace("AU", null, null), null);
        // Ten seconds of simulated looper time let the flight finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // AU box in maps/lines/areas: l 29333, r 33357, b 13636, t 16934
        assertEquals((31345 / 100f - 180f) * RAD, globe.globeModel.startAngle, 1e-3f);
        // Pitch comes from the bottom and top: (13636 + 16934) / 2 = 15285, so 152.85 - 180 =
        // -27.15° ≈ -0.474 rad.
        assertEquals((15285 / 100f - 180f) * RAD, globe.globeModel.pitch, 1e-3f);

        // a region passed on (its default bit clear) is the target: Texas, l 7336, r 8649, b 20584, t 21651
        Region us = new Region(Region.RegionType.COUNTRY, "United States", "US", null);
        VisitedGlobeFragment.animateToPlaceDefaults(fragment, new VisitedPlace("US", null, null),
            new Region(Region.RegionType.REGION, "Texas", "1", us), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Texas's box centre is (7336 + 8649) / 2 = 7992.5, taken as 7992, so 79.92 - 180 =
        // -100.08°; the half unit dropped is far inside the 1e-3 rad tolerance.
        assertEquals((7992 / 100f - 180f) * RAD, globe.globeModel.startAngle, 1e-3f);
        // (20584 + 21651) / 2 ≈ 21117 gives 211.17 - 180 = 31.17° of pitch.
        assertEquals((21117 / 100f - 180f) * RAD, globe.globeModel.pitch, 1e-3f);
    }
}
