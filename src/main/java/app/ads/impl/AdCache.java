/*
 * Keeps a small pool of preloaded native ads, up to three, and hands them out on request.
 * fillCache starts a load only when the loader is idle and the pool has room. Each loaded ad is
 * added, its count reported, and another fill run on a background thread, so the pool fills one ad
 * at a time. Each next call restarts a one-minute repeating timer that calls fillCache with
 * refresh set.
 */
package app.ads.impl;

import android.content.Context;
import android.os.RemoteException;
import android.text.format.DateUtils;

import app.ads.listener.AdListener;
import app.ads.listener.AdSource;
import app.ads.listener.AdWrapper;
import app.analytics.WeakCache;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class AdCache extends com.google.android.gms.ads.AdListener implements AdSource, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
  /**
   * Every cache event reaches the registered listeners through forEach with one of the notifier
   * functions.
   */
  public final WeakCache<AdListener> listeners = new WeakCache<>(AdListener.class);
  public final ArrayList<AdWrapper> ads;
  public int capacity;
  public final Timer timer;
  public RefreshTask refreshTask;
  /**
   * Guards ads and refreshTask, which are used from the timer thread, the computation scheduler
   * and the loader callbacks; listener calls run outside it.
   */
  public final Object lock = new Object();
  public final AdLoader adLoader;
  public final AdRequest adRequest;

  public AdCache(Context context) {
    super();
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    } else {
      // Initialize the mobile ads SDK unless it already is
      MobileAds.initialize(context);

      this.capacity = 3;
      this.ads = new ArrayList<>(this.capacity);
      this.timer = new Timer();
      AdRequest request = new AdRequest.Builder().build();
      Intrinsics.checkNotNullExpressionValue(request, "AdRequest.Builder().build()");
      this.adRequest = request;
      AdLoader loader = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").forUnifiedNativeAd(this).withAdListener(this).build();
      Intrinsics.checkNotNullExpressionValue(loader, "AdLoader.Builder(context…his)\n            .build()");
      this.adLoader = loader;
      // The list is still empty here, so no listener is notified and only the first load starts.
      this.fillCache(false);
    }
  }

  @Override
  public void load() {
    Action action = new Action() {
      @Override
      public final void run() {
        AdCache.this.fillCache(false);
      }
    };
    Completable completable = Completable.fromAction(action);
    Intrinsics.checkNotNullExpressionValue(completable, "Completable.fromAction{ doFetch() }");
    // Moves fillCache off the caller's thread; nothing waits for it to finish.
    Completable scheduled = completable.subscribeOn(Schedulers.computation());
    Intrinsics.checkNotNullExpressionValue(scheduled, "source.subscribeOn(Schedulers.computation())");
    scheduled.subscribe();
  }

  public final void fillCache(boolean refresh) {
    int count = 0;
    synchronized(this.lock) {
      count = this.ads.size();
    }

    if (count > 0) {
      this.listeners.forEach(new CacheUpdateNotifier(count, refresh));
    }

    synchronized(this.lock) {
      boolean loading = this.adLoader.isLoading();
      // With capacity 3 and two cached ads, one slot is free and a load begins; with three cached
      // or a load already running, nothing starts.
      if (!loading && this.capacity - this.ads.size() >= 1) {
          this.adLoader.loadAd(this.adRequest);
      }

    }
  }

  @Override
  public AdWrapper next() {
    synchronized(this.lock) {
      // Replacing the old task means refresh fires only after a full minute with no next call,
      // then once a minute after that.
      TimerTask task = this.refreshTask;
      if (task != null) {
        task.cancel();
      }

      this.refreshTask = new RefreshTask();
      this.timer.purge();
      this.timer.schedule(this.refreshTask, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
      // Only remove ads while more than one is cached
      if (this.ads.size() > 1) {
        return this.ads.isEmpty() ? null : this.ads.remove(0);
      }

      // With one ad left it is returned but kept, so the last ad can be handed out again; an empty
      // pool yields null.
      return this.ads.isEmpty() ? null : this.ads.get(0);
    }
  }

  @Override
  public void addListener(AdListener listener) {
    this.listeners.put(listener);
  }

  @Override
  public void removeListener(AdListener listener) {
    this.listeners.remove(listener);
  }

  @Override
  public void destroyAd(AdWrapper adWrapper) {
    if (adWrapper != null) {
      UnifiedNativeAd ad = adWrapper.ad;
      if (ad != null) {
        ad.destroy();
      }
    }

  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    this.listeners.forEach(new AdFailedNotifier(errorCode));
  }

  @Override
  public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
    int count = 0;
    synchronized(this.lock) {
      this.ads.add(new AdWrapper(ad));
      count = this.ads.size();
    }

    this.listeners.forEach(new CacheCountNotifier(count));
    // Chains the next fill, so the pool keeps growing until it is full.
    this.load();
  }

  public final class RefreshTask extends TimerTask {
    @Override
    public void run() {
      AdCache.this.fillCache(true);
    }
  }
}
