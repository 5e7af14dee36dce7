/*
 * Holds state for the visited section that its fragments share: the visited-place model, the set
 * of selected regions and the native-ad binding. The constructor takes the settings store, ad
 * source and event counter from the app component cast to VisitedComponent. It then starts loading
 * places on the io scheduler and publishes the count through placeCountLive. Selections arrive
 * through updateListener, which merges them into selectedPlaces and republishes the set.
 * bindNativeAd is a static helper that fills an ad layout, or hides it on any failure.
 */
package app.visited.share;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.region.Region;
import app.region.RegionRepository;
import app.visited.di.VisitedComponent;
import app.viewmodel.AdViewModel;
import app.di.EventCounter;
import app.di.SettingsStore;
import app.ads.listener.AdWrapper;
import app.analytics.AsyncCallable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.R;

/**
 * Master view model for the visited section
 */
public final class VisitedViewModel extends AdViewModel
{
    /**
     * Filled off the main thread by the constructor's load task; read through getPlaces unless
     * places is set.
     */
    public final VisitedModel model = new VisitedModel();
    public SettingsStore repository;
    /**
     * When null, getPlaces falls back to the model's places.
     */
    public Collection<VisitedPlace> places;
    public EventCounter trips;
    /**
     * Receives the model size once loading finishes; the value is posted from the io thread and
     * delivered to observers on the main thread.
     */
    public final MutableLiveData<Integer> placeCountLive;
    /**
     * The region repository is built on first access of the lazy value, not in the constructor.
     */
    public final Lazy<RegionRepository> lazyHelper;
    /**
     * Replaced, never mutated, by updateListener; it starts as an empty set.
     */
    public Set<Region> selectedPlaces;

    // Selected place(s)
    public int selectedIndex;
    /**
     * Seeded with the initial empty set, so observers receive a value before any selection
     * arrives.
     */
    public final MutableLiveData<Set<Region>> selectedPlacesLive;
    public VisitedPlace selectedPlace;
    /**
     * Consumer that appends incoming regions to selectedPlaces and posts the result.
     */
    public final Consumer<List<Region>> updateListener;


    /**
     * Requires the app component to be a VisitedComponent; otherwise the cast below throws
     * ClassCastException.
     */
    public VisitedViewModel(final Application app) {
        super(app);
        // Factory for the lazy repository; it reads getMainApp only when the value is first
        // requested.
        final class RepositoryFactory extends Lambda<RegionRepository> implements Function0<RegionRepository> {
            @Override
            public RegionRepository invoke() {
                return new RegionRepository(VisitedViewModel.this.getMainApp());
            }

            RepositoryFactory() {
                super(0);
            }
        }
        // Use lazy initializer
        this.lazyHelper = LazyKt.lazy(new RepositoryFactory());
        this.selectedPlaces = Collections.emptySet();
        // Starts at -1, outside any valid index.
        this.selectedIndex = -1;
        this.placeCountLive = new MutableLiveData<>();

        this.selectedPlacesLive = new MutableLiveData<>(selectedPlaces);
        // DI
        VisitedComponent component = (VisitedComponent) getAppComponent();
        // The ad source comes from a DoubleCheck provider, so every view model built from the same
        // component gets the same instance.
        this.adManager = component.adSourceProvider.get();
        this.repository = component.storeProvider.get();
        this.trips = component.eventCounterProvider.get();
        initAdManager();

        // Subscriptions added here go into the view model's shared container, so they can be
        // disposed together.
        CompositeDisposable disposable = this.disposables;

        final class LoadPlacesTask extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                VisitedViewModel vm = VisitedViewModel.this;
                // Runs on an io thread and loads places into the model before posting the count.
                // postValue is used because setValue is only allowed on the main thread.
                vm.model.load(vm.getMainApp());
                VisitedViewModel vm2 = VisitedViewModel.this;
                vm2.placeCountLive.postValue(vm2.model.size());
                return Unit.INSTANCE;
            }

            LoadPlacesTask() {
                super(0);
            }
        }

        // Load visited places, asynchronously
        LoadPlacesTask loadTask = new LoadPlacesTask();
        AsyncCallable callable = new AsyncCallable<>(loadTask);
        // subscribeOn(Schedulers.io()) moves the load off the constructor's thread, so the
        // constructor returns before places are loaded.
        Disposable subscriber = Completable.fromCallable(callable).subscribeOn(Schedulers.io())
                                                     .subscribe();
        // Tracked so the load can be disposed along with the view model's other subscriptions.
        disposable.add(subscriber);

        updateListener = new Consumer() {
            @Override
            public void accept(final Object it)
            {
                // Example: selectedPlaces {A, B} and incoming [B, C] give capacity 4 and the new
                // set {A, B, C}. The existing order is kept and the duplicate B is dropped.
                Collection collection = (List) it;
                Set<Region> current = selectedPlaces;
                Number addedCount = collection.size();
                int capacity;
                if (addedCount != null) {
                    capacity = current.size() + addedCount.intValue();
                } else {
                    capacity = current.size() * 2;
                }
                // mapCapacity sizes the hash table for the expected element count, so adding both
                // collections avoids rehashing; duplicates only leave spare room.
                LinkedHashSet plusResult = new LinkedHashSet<>(MapsKt.mapCapacity(capacity));
                plusResult.addAll(current);
                CollectionsKt.addAll(plusResult, collection);
                // A new set is assigned rather than the old one changed, so a set already handed
                // to observers is never modified.
                selectedPlaces = plusResult;
                // postValue works from any thread. If several posts happen before the main thread
                // runs, only the last set is delivered.
                selectedPlacesLive.postValue(selectedPlaces);
            }
        };

    }

    /**
     * Prefers the explicitly assigned places collection and otherwise returns the model's own.
     */
    public final Collection<VisitedPlace> getPlaces() {
        return places == null ? model.getPlaces() : places;
    }

    /**
     * Fills a native ad layout from the wrapped ad and does nothing when either argument is null.
     * Each text field is read in its own try, so one failing getter leaves just that field empty.
     * Any other failure hides the whole ad view.
     */
    public static final void bindNativeAd(final UnifiedNativeAdView adView, final AdWrapper ad) {

        if (adView != null && ad != null) {
            try {
                MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);

                TextView headlineView = (TextView)adView.findViewById(R.id.ad_header);
                UnifiedNativeAd nativeAd = ad.ad;
                MediaContent mediaContent = null;
                String adItem;
                // A failing headline getter logs and leaves the headline text null; body, price
                // and call-to-action follow the same pattern.
                try {
                    adItem = nativeAd.getHeadline();
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                    adItem = null;
                }
                headlineView.setText(adItem);
                adView.setHeadlineView(headlineView);

                TextView bodyView = (TextView)adView.findViewById(R.id.ad_body);
                UnifiedNativeAd nativeAd2 = ad.ad;
                String adItem2;
                try {
                    adItem2 = nativeAd2.getBody();
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                    adItem2 = null;
                }
                bodyView.setText(adItem2);
                adView.setBodyView(bodyView);

                TextView priceView = (TextView)adView.findViewById(R.id.ad_price);
                UnifiedNativeAd nativeAd3 = ad.ad;
                String adItem3;
                try {
                    adItem3 = nativeAd3.getPrice();
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                    adItem3 = null;
                }
                priceView.setText(adItem3);
                adView.setPriceView(priceView);

                TextView actionView = (TextView)adView.findViewById(R.id.ad_action);
                UnifiedNativeAd nativeAd4 = ad.ad;
                String adItem4;
                try {
                    adItem4 = nativeAd4.getCallToAction();
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                    adItem4 = null;
                }
                actionView.setText(adItem4);
                adView.setCallToActionView(actionView);

                // Media content stays null when the ad has none; the aspect-ratio call below then
                // throws, and the ratio falls back to 0.0.
                UnifiedNativeAd nativeAd5 = ad.ad;
                try {
                    if(nativeAd5.getMediaContent() != null){
                        mediaContent = nativeAd5.getMediaContent();
                    }
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                }
                float aspectRatio;
                try {
                    aspectRatio = mediaContent.getAspectRatio();
                } catch (RuntimeException e) {
                    Log.e("", "", e);
                    aspectRatio = 0.0F;
                }

                // Media wider than square gets a larger share of the layout
                float ratio = aspectRatio > (float)1 ? (float)0.3 : (float)0.2;
                // Example: a 16:9 video has a ratio of about 1.78, above 1, so the guideline sits
                // at 0.3. A square 1.0 or the 0.0 fallback gives 0.2.
                Guideline guideline = (Guideline)adView.findViewById(R.id.media_guideline);

                guideline.setGuidelinePercent(ratio);
                ((MediaView)adView.findViewById(R.id.ad_media)).setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                adView.setNativeAd(ad.ad);

                // Shows the ad view again, since a failed bind of the same view sets it to GONE.
                View[] visible = new View[1];
                visible[0] = adView;

                for(View view : visible){
                    if(view != null){view.setVisibility(View.VISIBLE);}
                }

                Context context = adView.getContext();
                // When this resource flag is true, price and call-to-action are hidden; otherwise
                // both are made visible.
                boolean condensed = context.getResources().getBoolean(R.bool.ad_condensed);

                TextView priceView2 = (TextView)adView.findViewById(R.id.ad_price);
                TextView actionView2 = (TextView)adView.findViewById(R.id.ad_action);

                View[] hidden = new View[2];
                hidden[0] = priceView2;
                hidden[1] = actionView2;

                for(View hide : hidden){
                    if(hide != null){hide.setVisibility(condensed ? View.GONE : View.VISIBLE);}
                }
            } catch (Throwable e){
                // Any failure during binding, such as a ClassCastException or a null view from a
                // lookup, hides the ad view instead of leaving it partly filled.
                View[] hidden = new View[1];
                hidden[0] = adView;

                for(View hide : hidden){
                    if(hide != null){hide.setVisibility(View.GONE);}
                }
            }
        }
    }

}
