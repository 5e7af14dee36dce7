/*
 * Builds SettingsActivity from an explicit intent after resetting the host. It then checks that
 * the action bar's title shows the settings menu string and that tapping the menu icon finishes
 * the activity.
 */
package smooth.travel.main.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    @Test
    public void showsItsTitleAndBackIconReturns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.main_menu_settings),
            ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        // performClick runs the listener synchronously, so isFinishing is already true without
        // idling the looper.
        activity.findViewById(R.id.action_bar_icon_menu).performClick();
        assertTrue(activity.isFinishing());
    }
}
