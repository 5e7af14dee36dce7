package app.factory;

import android.app.Application;

import app.viewmodel.AppViewModel;

/**
 * View model bound to the application instance.
 */
public final class ApplicationHolder extends AppViewModel {
    public ApplicationHolder(Application application) {
        super(application);
    }
}
