/*
 * Robolectric tests of the stories screen's menu overlay. Each test starts StoriesActivity, opens
 * the menu from the action bar icon and waits on the main looper for the dimmed layer to fade in.
 * The tests check that a tap on the scroll area, the back key or a tap on the panel closes the
 * overlay, that a second back finishes the screen, and that the panel tap starts VisitedActivity.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.stories.StoriesActivity;
import smooth.travel.main.mobile.visited.VisitedActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private StoriesActivity activity;

    @Before
    public void setUp() {
        DeviceSetup.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class);
        activity = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
    }

    /** Runs the main looper (animations, coroutines posted to Main) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper clock by 50 ms, so animations get about
        // 10 s of simulated time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean overlayHidden() {
        // Hidden means both the scroll area and the dimmed layer are INVISIBLE.
        return activity.findViewById(R.id.main_activity_scroll).getVisibility() == View.INVISIBLE
            && activity.findViewById(R.id.main_activity_dimmed).getVisibility() == View.INVISIBLE;
    }

    private void openMenu() throws InterruptedException {
        activity.findViewById(R.id.action_bar_icon_menu).performClick();
        // menuShown and the scroll area's visibility change at once on the click; only the dimmed
        // layer's alpha is animated up to 1.
        assertTrue(activity.menuShown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_activity_scroll).getVisibility());
        runUntil(() -> activity.findViewById(R.id.main_activity_dimmed).getAlpha() == 1f);
    }

    @Test
    public void contentSitsInTheStubAndOverlayClosesOnTapAndBack() throws Exception {
        // No view with the main layout id is left, and the second child of the action bar's parent
        // is no longer a ViewStub, so the content has replaced the stub.
        assertNull(activity.findViewById(R.id.main_activity_layout));
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.action_bar).getParent();
        assertFalse(column.getChildAt(1) instanceof ViewStub);
        assertTrue(overlayHidden());

        openMenu();
        activity.findViewById(R.id.main_activity_scroll).performClick();
        assertFalse(activity.menuShown);
        runUntil(this::overlayHidden);

        openMenu();
        // With the menu open, back only closes the menu and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        runUntil(this::overlayHidden);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelTapClosesTheMenuAndOpensVisited() throws Exception {
        openMenu();
        activity.findViewById(R.id.menu_layout).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(activity.menuShown);
        assertTrue(overlayHidden());
        // getNextStartedActivity, unlike the peek above, takes the intent off the queue.
        assertEquals(VisitedActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
