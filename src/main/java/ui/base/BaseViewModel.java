/*
 * Base view model that collects Rx subscriptions, disposing them when the model is cleared, and
 * reports errors through a LiveData that activities observe. showError turns an error into a
 * blocking dialog. It picks connection-specific text when a network exception appears anywhere in
 * the cause chain and otherwise uses the overridable default title and message. The fatal flag
 * from isFatal picks the button text and goes, with the rest, to ErrorDialogListener.
 */
package ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.viewmodel.AppViewModel;
import app.viewmodel.ErrorDialogListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import smooth.travel.main.mobile.R;

public abstract class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application app) {
        super(app);
    }

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Uses postValue rather than setValue, so Rx error callbacks on any thread can report errors;
     * observers receive them on the main thread.
     */
    public final io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        public void accept(Throwable error) {
            errorLiveData.postValue(error);
        }
    };

    public final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    public void onResultReceived() {

    }

    @Override
    public void onCleared() {
        // Disposing stops every subscription added so far; after dispose, later additions to the
        // same container are disposed at once.
        disposables.dispose();
        disposables.clear();
    }

    public String getErrorTitle(Throwable error) {
        // Casts this to AppViewModel, so every subclass must also be an AppViewModel; otherwise
        // this and showError throw ClassCastException.
        return ((AppViewModel) this).getMainApp().getString(smooth.travel.main.mobile.R.string.err_dlg_title_default);
    }

    public String getErrorMessage(Throwable error) {
        return ((AppViewModel) this).getMainApp().getString(smooth.travel.main.mobile.R.string.err_dlg_message_default);
    }

    /**
     * Returning false gives the OK button; subclasses that return true get the exit button text
     * instead.
     */
    public boolean isFatal(Throwable error) {
        return false;
    }

    public void showError(Activity activity, Throwable error) {
        // LiveData may deliver null, and there is nothing to show for it.
        if (error == null) {
            return;
        }

        Throwable cursor;

        boolean fatal = isFatal(error);

        boolean connectionTitle = false;
        boolean connectionMessage = false;

        // Walks getCause links until a connection exception or the end of the chain. For example,
        // a RuntimeException wrapping a SocketTimeoutException stops on the second step with
        // connectionTitle true.
        cursor = error;
        while (true) {
            if (cursor instanceof UnknownHostException || cursor instanceof SocketException || cursor instanceof SocketTimeoutException) {
                connectionTitle = true;
                break;
            } else {
                cursor = cursor.getCause();
                if (cursor == null) {
                    break;
                }
            }
        }

        String title;

        if (connectionTitle) {
            title = ((AppViewModel) this).getMainApp().getString(smooth.travel.main.mobile.R.string.err_dlg_title_connection);
        } else {
            // In either outcome of this walk, the title comes from getErrorTitle with the original
            // error, not with the cause that was reached.
            cursor = error;
            while (true) {
                if (cursor instanceof k.a) {
                    title = getErrorTitle(error);
                    break;
                } else {
                    cursor = cursor.getCause();
                    if (cursor == null) {
                        title = getErrorTitle(error);
                        break;
                    }
                }
            }
        }

        // Same chain walk as for the title, so the message is connection-specific exactly when the
        // title is.
        cursor = error;
        while (true) {
            if (cursor instanceof UnknownHostException || cursor instanceof SocketException || cursor instanceof SocketTimeoutException) {
                connectionMessage = true;
                break;
            } else {
                cursor = cursor.getCause();
                if (cursor == null) {
                    break;
                }
            }
        }

        String message;

        if (connectionMessage) {
            message = ((AppViewModel) this).getMainApp().getString(smooth.travel.main.mobile.R.string.err_dlg_message_connection);
        } else {
            cursor = error;
            while (true) {
                if (cursor instanceof k.a) {
                    message = getErrorMessage(error);
                    break;
                } else {
                    cursor = cursor.getCause();
                    if (cursor == null) {
                        message = getErrorMessage(error);
                        break;
                    }
                }
            }
        }

        AppViewModel appViewModel = (AppViewModel) this;
        String buttonText = appViewModel.getMainApp().getString(fatal ? smooth.travel.main.mobile.R.string.err_dlg_button_exit : smooth.travel.main.mobile.R.string.err_dlg_button_ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppThemeDialog));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new ErrorDialogListener(appViewModel, title, message, buttonText, error, fatal, activity));
        // The dialog cannot be dismissed with back or an outside tap, so it only closes through
        // the button and its listener.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
}
