package smooth.travel.main.mobile;

import android.os.Bundle;

import app.visited.di.VisitedGraph;

import com.google.firebase.analytics.FirebaseAnalytics;

import e.t.b_2;

import kotlin.jvm.internal.Intrinsics;

public final class MainApp extends b_2 {
    public FirebaseAnalytics analytics;

    public VisitedGraph settings;
    public final Object lock = new Object();

    public final void logEventWithParam(String str, String str2, String str3) {
        if (str3 == null) {
            Intrinsics.throwParameterIsNullException("value");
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
