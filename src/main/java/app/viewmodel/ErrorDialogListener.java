/*
 * Button handler for an error dialog that holds the view model, error and activity it acts on. On
 * click it either ends the app or clears the model's errorLiveData by posting null.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.DialogInterface;

import ui.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final AppViewModel viewModel;
    public final Throwable throwable;
    public final boolean finishApp;
    public final Activity activity;

    public ErrorDialogListener(AppViewModel viewModel, String title, String message, String buttonText, Throwable throwable, boolean finishApp, Activity activity) {
        this.viewModel = viewModel;
        this.throwable = throwable;
        this.finishApp = finishApp;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseViewModel viewModel = this.viewModel;
        Throwable throwable = this.throwable;
        boolean finishApp = this.finishApp;
        Activity activity = this.activity;
        // All three references are checked before anything happens, so a null throwable throws
        // even when finishApp would close the app.
        if (viewModel == null) {
            throw null;
        }
        if (throwable == null) {
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            throw null;
        }
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }
        // A fatal error closes the whole app; otherwise the error is cleared.
        if (finishApp) {
            // finishAffinity closes this activity and those below it with the same affinity, then
            // System.exit ends the process; the RuntimeException is reached only if exit returns.
            activity.finishAffinity();
            System.exit(0);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
        // Posting null tells the observers of errorLiveData that there is no error now.
        viewModel.errorLiveData.postValue(null);
    }
}
