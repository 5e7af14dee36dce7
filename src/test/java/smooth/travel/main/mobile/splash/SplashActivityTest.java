/*
 * Checks where SplashActivity sends each kind of start. Each intent is first resolved through the
 * package manager to prove that the manifest routes it to the splash. The splash is then built and
 * the main looper idled until it starts another activity, which must be VisitedActivity. The tests
 * then inspect EXTRA_DATA in that intent: it is absent for a launcher start or for a link ending
 * in an empty segment, and otherwise it equals the segment after /visited/.
 */
package smooth.travel.main.mobile.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.intent.IntentViewModel;
import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Kept in a field so a test can inspect the splash after open returns.
     */
    private SplashActivity splash;

    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    /** Resolves the intent as the system does, starts the splash screen and waits for the screen it opens. */
    private Intent open(Intent intent) throws InterruptedException {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // Throws NullPointerException if nothing in the manifest matches the intent.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), name);
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        // Makes at most 500 rounds, each idling the main looper and then sleeping 10 ms, which is
        // about five seconds of sleeping in all.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(VisitedActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherBuildsTheComponentAndOpensVisited() throws Exception {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        Intent next = open(launcher);
        assertNull(next.getStringExtra("EXTRA_DATA"));
        // the view model's application (lifecycle's factory keeps the first test's one)
        assertNotNull(((IntentViewModel) splash.getViewModel()).getMainApp().component);
        // Only the drawable's type is checked: an AnimatedVectorDrawable shows that the layout's
        // animated resource was inflated.
        ImageView progress = splash.findViewById(R.id.progress);
        assertTrue(progress.getDrawable() instanceof AnimatedVectorDrawable);
    }

    @Test
    public void deepLinkPassesItsDataToVisited() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/visited/eyJkIjp7fX0"));
        // The segment is compared as opaque text and is passed on unchanged.
        assertEquals("eyJkIjp7fX0", open(link).getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void linkWithoutDataOpensOwnPlaces() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/visited/"));
        // The trailing slash leaves an empty segment, and the expected extra is null rather than
        // an empty string.
        assertNull(open(link).getStringExtra("EXTRA_DATA"));
    }
}
