/*
 * Checks that the app component's foreground toggle follows the process lifecycle. setUp resets
 * the host through DeviceSetup, takes the toggle from the component's foregroundProvider, and
 * moves the shared process LifecycleRegistry to ON_START so that each test begins in the
 * foreground. The tests then push ON_STOP and ON_START into that registry and watch both isEnabled
 * and the Boolean values passed to listeners.
 */
package smooth.travel.common.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.di.OnToggleListener;
import app.di.Toggleable;
import app.startup.factory.ApplicationViewModel;
import app.visited.di.VisitedComponent;
import smooth.travel.main.mobile.DeviceSetup;

@RunWith(RobolectricTestRunner.class)
public class ForegroundManagerImplTest {
    private Toggleable foreground;
    private LifecycleRegistry process;

    @Before
    public void setUp() {
        DeviceSetup.start();
        VisitedComponent component = (VisitedComponent)
            new ApplicationViewModel(RuntimeEnvironment.getApplication()).getAppComponent();
        foreground = component.foregroundProvider.get();
        // the process is visible, as with a started screen
        process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Test
    public void listenersHearBackgroundAndForeground() {
        List<Boolean> heard = new ArrayList<>();
        // The method reference to List.add records each value the toggle reports, in the order it
        // reports them.
        OnToggleListener listener = heard::add;
        foreground.addListener(listener);
        assertTrue(foreground.isEnabled());
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(foreground.isEnabled());
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The ON_START in setUp ran before the listener was added, so only the two events here are
        // recorded: false for ON_STOP, then true for ON_START.
        assertEquals(List.of(false, true), heard);
    }

    @Test
    public void removedListenerIsNotTold() {
        List<Boolean> heard = new ArrayList<>();
        OnToggleListener listener = heard::add;
        foreground.addListener(listener);
        foreground.removeListener(listener);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // The list is empty because removeListener took effect before ON_STOP reached the toggle.
        assertEquals(List.of(), heard);
    }
}
