package app.startup.factory;

import android.app.Application;

import app.viewmodel.AppViewModel;

/**
 * View model bound to the application instance.
 */
public final class ApplicationViewModel extends AppViewModel {
    public ApplicationViewModel(Application application) {
        super(application);
    }
}
