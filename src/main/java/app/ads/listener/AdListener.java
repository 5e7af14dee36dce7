/*
 * Callbacks an ad source uses to report pool size changes and load failures.
 */
package app.ads.listener;

public interface AdListener {
    void onCacheUpdated(int count, boolean refresh);

    void onAdFailed(int errorCode);
}
