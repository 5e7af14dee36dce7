/*
 * Builds StoriesActivity directly after resetting the host. It checks that the action bar title
 * shows the stories string and that a click on the menu layout starts VisitedActivity.
 */
package smooth.travel.main.mobile.stories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedActivity;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    @Test
    public void showsItsTitleAndMenuTapOpensVisited() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class);
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.main_menu_stories),
            ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        activity.findViewById(R.id.menu_layout).performClick();
        // getNextStartedActivity returns and removes the first recorded start. It is null if the
        // click started nothing, in which case the next line throws NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitedActivity.class.getName(), next.getComponent().getClassName());
    }
}
