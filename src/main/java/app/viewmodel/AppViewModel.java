/*
 * Base view model that exposes the application as MainApp and lazily builds the app-wide
 * dependency graph on it. It also logs an analytics event each time an error is shown.
 * getAppComponent synchronizes on MainApp's lock, so concurrent callers build the component at
 * most once and all of them get the same instance.
 */
package app.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.ads.provider.ContextHolder;
import app.di.AppModule;
import app.visited.di.VisitedComponent;
import app.visited.di.VisitedGraph;
import smooth.travel.main.mobile.MainApp;
import ui.base.BaseViewModel;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppViewModel extends BaseViewModel {
    public AppViewModel(Application app) {
        super(app);
    }

    public MainApp getMainApp() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "super.getApplication()");
        // The cast fails if the application class is not MainApp.
        return (MainApp) application;
    }

    public final VisitedGraph getAppComponent() {
        MainApp app = getMainApp();
        // The component is built once and shared through the application.
        synchronized (app.lock) {
            // AppModule and ContextHolder both wrap the application context, which lives as long
            // as the process, not an activity.
            if (app.component == null) {
                Context applicationContext = app.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                ContextHolder contextHolder = new ContextHolder(applicationContext);
                Context moduleContext = app.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(moduleContext, "applicationContext");
                AppModule appModule = new AppModule(moduleContext);
                Preconditions.checkBuilderRequirement(appModule, AppModule.class);
                Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
                app.component = new VisitedComponent(appModule, contextHolder, null);
            }
            VisitedGraph component = app.component;
            if (component == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            return component;
        }
    }

    @Override
    public void showError(Activity activity, Throwable throwable) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }
        super.showError(activity, throwable);
        // The reason joins the activity's simple class name and the throwable with a space, for
        // example "MainActivity java.io.IOException: timeout"; a null throwable prints as "null".
        getMainApp().logEventWithParam("ERROR_DIALOG", "ERROR_REASON", activity.getClass().getSimpleName() + ' ' + throwable);
    }
}
