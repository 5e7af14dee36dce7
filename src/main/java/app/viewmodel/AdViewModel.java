package app.viewmodel;

import android.app.Application;

import app.ads.listener.AdListener;
import app.ads.listener.AdSource;
import app.ads.listener.AdWrapper;
import app.analytics.FunctionAction;

import e.p.q;

import h.a.g_2;

import j.Unit;
import j.p.a.Function0;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

import java.util.concurrent.TimeUnit;

public abstract class AdViewModel extends AppViewModel implements AdListener {

    public final q<AdWrapper> currentAd = new q<>();
    public final q<Integer> pageIndex = new q<>();
    public AdSource adManager;

    public AdViewModel(Application app) {
        super(app);
    }

    public void initAdManager() {
        AdSource adManager = this.adManager;
        if (adManager != null) {
            adManager.addListener(this);
        } else {
            Intrinsics.g("mAdManager");
            throw null;
        }
    }

    public final void showNextAd() {
        disposables.d();
        if (currentAd.d() == null) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                showAd(adSource.next());
            } else {
                Intrinsics.g("mAdManager");
                throw null;
            }
        } else {
            h.a.l.a disposables = this.disposables;

            // Shows the next ad and asks the source for more.
            final class NextAdAction extends Lambda implements Function0<Unit> {
                @Override
                public Object invoke() {
                    AdViewModel viewModel = AdViewModel.this;
                    AdSource adSource = viewModel.adManager;
                    if (adSource == null) {
                        Intrinsics.g("mAdManager");
                        throw null;
                    }
                    viewModel.showAd(adSource.next());
                    AdSource adSource1 = AdViewModel.this.adManager;
                    if (adSource1 == null) {
                        Intrinsics.g("mAdManager");
                        throw null;
                    }
                    adSource1.preload();
                    return Unit.a;
                }

                public NextAdAction() {
                    super(0);
                }
            }

            NextAdAction nextAdAction = new NextAdAction();
            // Runs the action once after a two second delay.
            h.a.a source = h.a.o.d.a.b_2.a;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            g_2 scheduler = h.a.p.a.a_4;
            h.a.o.b.b_2.a(timeUnit, "unit is null");
            h.a.o.b.b_2.a(scheduler, "scheduler is null");
            h.a.o.d.a.a delayed = new h.a.o.d.a.a(source, 2000L, timeUnit, scheduler, false);
            FunctionAction onComplete = new FunctionAction(nextAdAction);
            h.a.n.b_2<Object> emptyConsumer = h.a.o.b.a.c;
            h.a.n.a emptyAction = h.a.o.b.a.b;
            h.a.o.b.b_2.a(emptyConsumer, "onSubscribe is null");
            h.a.o.b.b_2.a(emptyConsumer, "onError is null");
            h.a.o.b.b_2.a(onComplete, "onComplete is null");
            h.a.o.b.b_2.a(emptyAction, "onTerminate is null");
            h.a.o.b.b_2.a(emptyAction, "onAfterTerminate is null");
            h.a.o.b.b_2.a(emptyAction, "onDispose is null");
            h.a.l.b_2 disposable = new h.a.o.d.a.e_2(delayed, emptyConsumer, emptyConsumer, onComplete, emptyAction, emptyAction, emptyAction).d(h.a.p.a.b).a();
            Intrinsics.b(disposable, "Completable\n            \u2026\n            .subscribe()");
            disposables.c(disposable);
        }
    }

    public final void showAd(AdWrapper adWrapper) {
        if (adWrapper != null) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                adSource.destroyAd(this.currentAd.d());
                this.currentAd.k(adWrapper);
                return;
            }
            Intrinsics.g("mAdManager");
            throw null;
        }
    }

    @Override
    public void onCacheUpdated(int cacheSize, boolean notify) {
        if (this.currentAd.d() == null || notify) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                showAd(adSource.next());
                return;
            }
            Intrinsics.g("mAdManager");
            throw null;
        }
    }

    @Override
    public void onAdFailed(int position) {
        this.pageIndex.k(Integer.valueOf(position));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        AdSource adSource = this.adManager;
        if (adSource != null) {
            adSource.removeListener(this);
            adSource.destroyAd(this.currentAd.d());
            return;
        }
        Intrinsics.g("mAdManager");
        throw null;
    }
}
