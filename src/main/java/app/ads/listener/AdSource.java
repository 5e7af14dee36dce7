/*
 * Contract for a native ad pool that callers pull from, refill, observe and release.
 */
package app.ads.listener;

public interface AdSource {
    AdWrapper next();

    void load();

    void addListener(AdListener adListener);

    void removeListener(AdListener adListener);

    void destroyAd(AdWrapper adWrapper);
}
