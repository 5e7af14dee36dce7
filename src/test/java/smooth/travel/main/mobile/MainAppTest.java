/*
 * Checks that MainApp's logEvent and logEventWithParam reach the FirebaseAnalytics log tag. The
 * lines are read back through Robolectric's ShadowLog after DeviceSetup resets the host.
 */
package smooth.travel.main.mobile;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    @Test
    public void eventsAndTheirParameterReachAnalytics() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        app.logEvent("PLACE_SWAP");
        app.logEventWithParam("PLACE_DEL", "COUNTRY", "IT");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        // A parameterised event is logged as the event name, a space, then key=value, and calls
        // keep their order.
        assertEquals(List.of("PLACE_SWAP", "PLACE_DEL COUNTRY=IT"), logged);
    }
}
