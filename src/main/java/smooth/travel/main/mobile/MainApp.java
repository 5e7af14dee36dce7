package smooth.travel.main.mobile;

import android.os.Bundle;

import app.visited.di.VisitedGraph;

import com.google.firebase.analytics.FirebaseAnalytics;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class MainApp extends Application {
    public FirebaseAnalytics analytics;

    public VisitedGraph component;
    public final Object lock = new Object();

    public final void logEventWithParam(String str, String str2, String str3) {
        if (str3 == null) {
            Intrinsics.checkNotNullParameter(str3, "value");
        }
        synchronized (this.lock) {
            if (this.analytics == null) {
                this.analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            }
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(str2, str3);
                firebaseAnalytics.logEvent(str, bundle);
            }
        }
    }

    public final void logEvent(String str) {
        synchronized (this.lock) {
            if (this.analytics == null) {
                this.analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            }
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                firebaseAnalytics.logEvent(str, null);
            }
        }
    }
}
