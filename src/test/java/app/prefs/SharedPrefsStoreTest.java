/*
 * Checks that the settings store and the event counter handed out by the app component write to
 * the SmoothTravel preferences file and read back what they wrote.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.EventCounter;
import app.di.SettingsStore;
import app.startup.factory.ApplicationViewModel;
import app.visited.di.VisitedComponent;
import smooth.travel.main.mobile.DeviceSetup;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsStoreTest {
    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    @Test
    public void storeAndCountersWriteTheAppPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        VisitedComponent component = (VisitedComponent) new ApplicationViewModel(app).getAppComponent();
        SettingsStore store = component.storeProvider.get();
        store.putInt("GLOBE_ZOOM", 7);
        // Mode 0 is MODE_PRIVATE; the store's int is read straight from this file.
        SharedPreferences prefs = app.getSharedPreferences("SmoothTravel", 0);
        assertEquals(7, prefs.getInt("GLOBE_ZOOM", 0));
        assertEquals(7, store.getInt("GLOBE_ZOOM", 0));

        EventCounter counter = component.eventCounterProvider.get();
        assertEquals(1, counter.increment("share_visited"));
        // Counter names ignore case: both spellings bump one counter, which is kept under
        // EVENT_COUNT_ plus the upper-case name.
        assertEquals(2, counter.increment("SHARE_VISITED"));
        assertEquals(2, prefs.getInt("EVENT_COUNT_SHARE_VISITED", 0));
        // A counter that was never incremented reads 0.
        assertEquals(0, counter.getCount("RATE_DONE"));
    }
}
