/*
 * An Application that logs analytics events through a FirebaseAnalytics instance created on first
 * use. Both logging methods hold the same lock around the lazy creation and the log call, so the
 * instance is fetched once even when events arrive from several threads.
 */
package smooth.travel.main.mobile;

import android.os.Bundle;

import app.visited.di.VisitedGraph;

import com.google.firebase.analytics.FirebaseAnalytics;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class MainApp extends Application {
    public FirebaseAnalytics analytics;

    public VisitedGraph component;
    /**
     * Shared by both logging methods.
     */
    public final Object lock = new Object();

    public final void logEventWithParam(String event, String key, String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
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
                // The event carries a single string parameter stored under the given key.
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                firebaseAnalytics.logEvent(event, bundle);
            }
        }
    }

    public final void logEvent(String event) {
        synchronized (this.lock) {
            if (this.analytics == null) {
                this.analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            }
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // No parameters are sent here, because the bundle is null.
                firebaseAnalytics.logEvent(event, null);
            }
        }
    }
}
