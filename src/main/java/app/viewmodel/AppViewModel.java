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

import f.c.b.c.f0.h_2;

import j.p.b.Intrinsics;

public abstract class AppViewModel extends BaseViewModel {
    public AppViewModel(Application app) {
        super(app);
    }

    public MainApp getMainApp() {
        Application application = this.g;
        Intrinsics.b(application, "super.getApplication()");
        return (MainApp) application;
    }

    public final VisitedGraph getAppComponent() {
        MainApp app = getMainApp();
        // The component is built once and shared through the application.
        synchronized (app.componentLock) {
            if (app.component == null) {
                Context applicationContext = app.getApplicationContext();
                Intrinsics.b(applicationContext, "applicationContext");
                ContextHolder contextHolder = new ContextHolder(applicationContext);
                Context applicationContext1 = app.getApplicationContext();
                Intrinsics.b(applicationContext1, "applicationContext");
                AppModule appModule = new AppModule(applicationContext1);
                h_2.i(appModule, AppModule.class);
                h_2.i(contextHolder, ContextHolder.class);
                app.component = new VisitedComponent(appModule, contextHolder, null);
            }
            VisitedGraph component = app.component;
            if (component == null) {
                Intrinsics.e();
                throw null;
            }
            return component;
        }
    }

    @Override
    public void showError(Activity activity, Throwable throwable) {
        if (activity == null) {
            Intrinsics.f("activity");
            throw null;
        }
        super.showError(activity, throwable);
        getMainApp().logEventWithParam("ERROR_DIALOG", "ERROR_REASON", activity.getClass().getSimpleName() + ' ' + throwable);
    }
}
