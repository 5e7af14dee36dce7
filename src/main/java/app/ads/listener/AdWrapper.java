/*
 * Holds one loaded native ad so it can be passed around and later destroyed.
 */
package app.ads.listener;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdWrapper {
  public final UnifiedNativeAd ad;

  public AdWrapper(UnifiedNativeAd ad) {
    this.ad = ad;
  }
}
