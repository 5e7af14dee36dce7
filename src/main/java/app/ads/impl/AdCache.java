package app.ads.impl;

import android.content.Context;
import android.os.RemoteException;

import app.ads.listener.AdListener;
import app.ads.listener.AdSource;
import app.ads.listener.AdWrapper;
import app.analytics.WeakCache;

import f.c.b.b.a.b_2;
import f.c.b.b.a.c_2;
import f.c.b.b.a.d_2;
import f.c.b.b.a.m;
import f.c.b.b.a.r.j_2;
import f.c.b.b.d.n.r;
import f.c.b.b.g.a.ak2;
import f.c.b.b.g.a.bk2;
import f.c.b.b.g.a.eh2;
import f.c.b.b.g.a.lh2;
import f.c.b.b.g.a.m4;
import f.c.b.b.g.a.ma;
import f.c.b.b.g.a.ph2;
import f.c.b.b.g.a.qg2;
import f.c.b.b.g.a.ra;
import f.c.b.b.g.a.sk2;
import f.c.b.b.g.a.ti2;
import f.c.b.b.g.a.v;
import f.c.b.b.g.a.x4;
import f.c.b.b.g.a.xh2;
import f.c.b.b.g.a.yj2;

import h.a.Completable;
import h.a.n.Action;

import j.p.b.Intrinsics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class AdCache extends b_2 implements AdSource, j_2.a {
  public final WeakCache<AdListener> listeners = new WeakCache<>(AdListener.class);
  public final ArrayList<AdWrapper> ads;
  public int capacity;
  public final Timer timer;
  public RefreshTask refreshTask;
  public final Object lock = new Object();
  public final f.c.b.b.a.c_2 adLoader;
  public final d_2 adRequest;

  public AdCache(Context context) {
    super();
    if (context == null) {
      Intrinsics.f("context");
      throw null;
    } else {
      // Initialize the mobile ads SDK unless it already is
      yj2 settingManager = yj2.c();
      synchronized (settingManager.a) {
        if (!settingManager.c) {
          try {
            if (ma.b == null) {
              ma.b = new ma();
            }
            ma.b.b(context, null);
            settingManager.b(context);
            settingManager.c = true;
            settingManager.b.B4(new ra());
            settingManager.b.M0();
            ti2 manager = settingManager.b;
            ak2 initListener = new ak2(settingManager, context);
            manager.k7(null, new f.c.b.b.e.b_2<>(initListener));
            if (settingManager.e.a != -1 || settingManager.e.b != -1) {
              m configuration = settingManager.e;
              try {
                settingManager.b.A3(new sk2(configuration));
              } catch (RemoteException e) {
                r.A3("Unable to set request configuration parcel.", e);
              }
            }
            v.a(context);
            f.c.b.b.g.a.i_2<Boolean> flag = v.r2;
            if (!ph2.j.f_4.a(flag).booleanValue() && !settingManager.a().endsWith("0")) {
              r.a4("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
              settingManager.f_4 = new bk2(settingManager);
            }
          } catch (RemoteException e) {
            r.G3("MobileAdsSettingManager initialization failed", e);
          }
        }
      }

      this.capacity = 3;
      this.ads = new ArrayList<>(this.capacity);
      this.timer = new Timer();
      d_2.a requestBuilder = new d_2.a();
      d_2 request = new d_2(requestBuilder, null);
      Intrinsics.b(request, "AdRequest.Builder().build()");
      this.adRequest = request;
      r.p(context, "context cannot be null");
      eh2 client = ph2.j.b;
      ra adapterCreator = new ra();
      if (client == null) {
        throw null;
      }
      xh2 loaderBuilder = (xh2) new lh2(client, context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adapterCreator).b(context, false);
      try {
        loaderBuilder.U6(new x4(this));
      } catch (RemoteException e) {
        r.G3("Failed to add google native ad listener", e);
      }
      try {
        loaderBuilder.M2(new qg2(this));
      } catch (RemoteException e) {
        r.G3("Failed to set AdListener.", e);
      }
      c_2 loader = null;
      try {
        loader = new f.c.b.b.a.c_2(context, loaderBuilder.e4());
      } catch (RemoteException e) {
        r.A3("Failed to build AdLoader.", e);
      }
      Intrinsics.b(loader, "AdLoader.Builder(context…his)\n            .build()");
      this.adLoader = loader;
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
    h.a.o.b.b_2.a(action, "run is null");
    Completable completable = new h.a.o.d.a.c_2(action);
    Intrinsics.b(completable, "Completable.fromAction{ doFetch() }");
    Completable scheduled = completable.d(h.a.p.a.a_4);
    Intrinsics.b(scheduled, "source.subscribeOn(Schedulers.computation())");
    scheduled.a();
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
      boolean loading;
      try {
        loading = this.adLoader.b.x();
      } catch (RemoteException e) {
        r.G3("Failed to check if ad is loading.", e);
        loading = false;
      }
      if (!loading && this.capacity - this.ads.size() >= 1) {
          this.adLoader.a(this.adRequest);
      }

    }
  }

  @Override
  public AdWrapper next() {
    synchronized(this.lock) {
      TimerTask task = this.refreshTask;
      if (task != null) {
        task.cancel();
      }

      this.refreshTask = new RefreshTask();
      this.timer.purge();
      this.timer.schedule(this.refreshTask, 60000L, 60000L);
      // Only remove ads while more than one is cached
      if (this.ads.size() > 1) {
        return this.ads.isEmpty() ? null : this.ads.remove(0);
      }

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
      j_2 ad = adWrapper.ad;
      if (ad != null) {
        m4 nativeAd = (m4) ad;
        try {
          nativeAd.a.destroy();
        } catch (RemoteException e) {
          r.A3("", e);
        }
      }
    }

  }

  @Override
  public void g(int errorCode) {
    this.listeners.forEach(new AdFailedNotifier(errorCode));
  }

  @Override
  public void d(j_2 ad) {
    int count = 0;
    synchronized(this.lock) {
      this.ads.add(new AdWrapper(ad));
      count = this.ads.size();
    }

    this.listeners.forEach(new CacheCountNotifier(count));
    this.load();
  }

  public final class RefreshTask extends TimerTask {
    @Override
    public void run() {
      AdCache.this.fillCache(true);
    }
  }
}
