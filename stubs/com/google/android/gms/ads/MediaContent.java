// Plain stand-in of the Google Mobile Ads SDK, for running under Robolectric.
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
