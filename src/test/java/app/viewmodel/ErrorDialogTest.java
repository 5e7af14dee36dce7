/*
 * Robolectric tests of the error dialog that view models raise. showError passes a throwable to
 * the view model's errorConsumer, runs the main looper and returns the latest dialog, which must
 * be showing. The tests check the default texts and the analytics log line, and that OK clears
 * errorLiveData. They also check that an UnknownHostException cause switches to the connection
 * texts and that the splash screen's button reads exit.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.UnknownHostException;

import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.settings.SettingsActivity;
import smooth.travel.main.mobile.splash.SplashActivity;
import ui.base.BaseViewModel;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    @Before
    public void setUp() {
        DeviceSetup.start();
    }

    private AlertDialog showError(BaseViewModel viewModel, Throwable error) throws Exception {
        viewModel.errorConsumer.accept(error);
        // Idling lets work posted to the main looper run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void errorShowsDialogLogsItAndOkClearsIt() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        BaseViewModel viewModel = activity.getViewModel();
        AlertDialog dialog = showError(viewModel, new IllegalStateException("boom"));
        assertEquals(activity.getString(R.string.err_dlg_title_default), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.err_dlg_message_default), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.err_dlg_button_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        boolean logged = false;
        // Any message on the FirebaseAnalytics tag that starts with the event name, the activity's
        // simple name and the throwable's toString counts; the rest of the line is not checked.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.startsWith("ERROR_DIALOG ERROR_REASON=SettingsActivity java.lang.IllegalStateException: boom");
        }
        assertTrue(logged);

        // Pressing OK dismisses the dialog and, once the looper has run, leaves errorLiveData at
        // null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(viewModel.errorLiveData.getValue());
    }

    @Test
    public void connectionCauseGivesConnectionTexts() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The UnknownHostException is only the cause inside a RuntimeException, so the dialog has
        // to look past the outer exception.
        AlertDialog dialog = showError(activity.getViewModel(), new RuntimeException(new UnknownHostException("share.example")));
        assertEquals(activity.getString(R.string.err_dlg_title_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.err_dlg_message_connection), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void startErrorIsFatalAndOffersExit() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same kind of error as in the default case gets an exit button here, since the splash
        // screen's errors are fatal.
        AlertDialog dialog = showError(activity.getViewModel(), new IllegalStateException());
        assertEquals(activity.getString(R.string.err_dlg_button_exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
