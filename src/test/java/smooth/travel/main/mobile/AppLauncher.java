/*
 * Runs as a single test that resolves, builds and drives two activities one after the other,
 * sharing only the application and the main looper. Each wait mixes looper idling with real
 * Thread.sleep, so that work posted from other threads has time to reach the main looper before it
 * is checked.
 */
package smooth.travel.main.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: the launcher intent opens the launcher activity, which goes on
 * to the screen that it opens; that screen is drawn with native graphics and saved as a PNG.
 * Run: mvn -q test -Dtest=AppLauncher (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        DeviceSetup.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        // If the manifest has no MAIN/LAUNCHER entry for the package, info is null and the next
        // line throws NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        // setup() runs create, start, postCreate, resume and visible, so the splash is on screen
        // before polling starts.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        Intent next = null;
        // Polls for up to 60 seconds of real time. Each pass runs the pending main-looper tasks,
        // then asks whether the splash started an activity, and sleeps 50 ms between tries.
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (next == null) {
            throw new AssertionError(splash.getClass().getName() + " opened no screen");
        }
        // Robolectric only records a started intent and does not act on it, so the target activity
        // is built by hand from the intent's component class name.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // 40 rounds of 50 ms looper time give delayed posts and animations 2 seconds of looper
        // time, plus 1 second of real sleep, before drawing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }

        View root = shown.getWindow().getDecorView();
        // The width and height are set only because setup() laid the window out; a zero size would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start/screen.png");
        // The result of mkdirs is ignored, so a failure to create the directory shows up as an
        // exception from FileOutputStream.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
