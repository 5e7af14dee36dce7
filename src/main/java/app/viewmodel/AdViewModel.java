/*
 * Keeps one current ad in LiveData for the UI and draws ads from an AdSource that it listens to.
 * adManager must be assigned before initAdManager, and each method that reads it throws while it
 * is unset. showNextAd swaps the ad at once when none is shown, or else after a two second delay
 * followed by a load request; onCacheUpdated fills an empty slot as the source's cache changes.
 * Each swap destroys the old ad through the source, and onCleared unregisters this model and
 * destroys the last ad.
 */
package app.viewmodel;

import android.app.Application;

import app.ads.listener.AdListener;
import app.ads.listener.AdSource;
import app.ads.listener.AdWrapper;
import app.analytics.FunctionAction;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

public abstract class AdViewModel extends AppViewModel implements AdListener {

    /**
     * The ad the UI should display; it holds null until the first ad arrives.
     */
    public final MutableLiveData<AdWrapper> currentAd = new MutableLiveData<>();
    /**
     * Position of the last failed ad, posted for observers.
     */
    public final MutableLiveData<Integer> pageIndex = new MutableLiveData<>();
    public AdSource adManager;

    public AdViewModel(Application app) {
        super(app);
    }

    /**
     * Registers this model for the source's cache and failure callbacks.
     */
    public void initAdManager() {
        AdSource adManager = this.adManager;
        if (adManager != null) {
            adManager.addListener(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
            throw null;
        }
    }

    public final void showNextAd() {
        // Clearing first cancels any delayed swap still pending, so repeated calls within two
        // seconds leave only the latest one scheduled.
        disposables.clear();
        // With nothing on screen, the next ad is shown at once and no load is requested.
        if (currentAd.getValue() == null) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                showAd(adSource.next());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
                throw null;
            }
        } else {
            CompositeDisposable disposables = this.disposables;

            // Shows the next ad and asks the source for more.
            final class NextAdAction extends Lambda<Unit> implements Function0<Unit> {
                @Override
                public Unit invoke() {
                    AdViewModel viewModel = AdViewModel.this;
                    AdSource adSource = viewModel.adManager;
                    if (adSource == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
                        throw null;
                    }
                    viewModel.showAd(adSource.next());
                    AdSource loader = AdViewModel.this.adManager;
                    if (loader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
                        throw null;
                    }
                    loader.load();
                    return Unit.INSTANCE;
                }

                public NextAdAction() {
                    super(0);
                }
            }

            NextAdAction nextAdAction = new NextAdAction();
            // Runs the action once after a two second delay.
            Completable delayed = Completable.complete().delay(2000L, TimeUnit.MILLISECONDS, Schedulers.computation());
            FunctionAction onComplete = new FunctionAction(nextAdAction);
            // The delay completes on the computation scheduler, so the action runs off the main
            // thread; showAd publishes with postValue, which accepts background threads.
            Disposable disposable = delayed.doOnComplete(onComplete).subscribeOn(Schedulers.io()).subscribe();
            Intrinsics.checkNotNullExpressionValue(disposable, "Completable\n            \u2026\n            .subscribe()");
            // It is kept in disposables so the next showNextAd call can cancel it.
            disposables.add(disposable);
        }
    }

    /**
     * A null ad is ignored, and the current one stays.
     */
    public final void showAd(AdWrapper adWrapper) {
        if (adWrapper != null) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                // destroyAd receives whatever getValue holds now, which is null before the first
                // ad.
                adSource.destroyAd(this.currentAd.getValue());
                this.currentAd.postValue(adWrapper);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
            throw null;
        }
    }

    @Override
    public void onCacheUpdated(int cacheSize, boolean notify) {
        // notify forces a swap even when an ad is shown; for example, notify false with an ad
        // present does nothing.
        if (this.currentAd.getValue() == null || notify) {
            AdSource adSource = this.adManager;
            if (adSource != null) {
                showAd(adSource.next());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
            throw null;
        }
    }

    @Override
    public void onAdFailed(int position) {
        this.pageIndex.postValue(Integer.valueOf(position));
    }

    @Override
    public void onCleared() {
        // Unregistering keeps callbacks from reaching a cleared model, and then the ad on screen
        // is destroyed.
        super.onCleared();
        AdSource adSource = this.adManager;
        if (adSource != null) {
            adSource.removeListener(this);
            adSource.destroyAd(this.currentAd.getValue());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdManager");
        throw null;
    }
}
