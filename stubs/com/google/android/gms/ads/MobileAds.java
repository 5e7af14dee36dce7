// Plain stand-in of the Google Mobile Ads SDK, for running under Robolectric.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i("MobileAds", "initialized");
        }
    }
}
