// Plain stand-in of the Google Mobile Ads SDK, for running under Robolectric.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
