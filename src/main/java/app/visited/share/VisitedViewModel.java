package app.visited.share;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import f.c.b.b.g.a.fk2;
import f.c.b.b.g.a.m4;

import java.util.Collection;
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
import e.p.MutableLiveData;
import h.a.l.CompositeDisposable;
import h.a.l.Disposable;
import h.a.n.Consumer;
import h.a.o.b.ObjectHelper;
import h.a.o.d.a.CompletableFromCallable;
import h.a.p.Schedulers;
import j.Lazy;
import j.Unit;
import j.m.EmptySet;
import j.p.a.Function0;
import j.p.b.Lambda;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.R;

/**
 * Master view model for the visited section
 */
public final class VisitedViewModel extends AdViewModel
{
    public final VisitedModel model = new VisitedModel();
    public SettingsStore repository;
    public Collection<VisitedPlace> places;
    public EventCounter trips;
    public final MutableLiveData<Integer> placeCountLive;
    public final Lazy lazyHelper;
    public Set<Region> selectedPlaces;

    // Selected place(s)
    public int selectedIndex;
    public final MutableLiveData<Set<Region>> selectedPlacesLive;
    public VisitedPlace selectedPlace;
    public final Consumer<List<Region>> updateListener;


    public VisitedViewModel(final Application app) {
        super(app);
        final class RepositoryFactory extends Lambda implements Function0<RegionRepository> {
            @Override
            public RegionRepository invoke() {
                return new RegionRepository(VisitedViewModel.this.getMainApp());
            }

            RepositoryFactory() {
                super(0);
            }
        }
        // Use lazy initializer
        this.lazyHelper = f.c.b.c.f0.h_2.J(new RepositoryFactory());
        this.selectedPlaces = EmptySet.INSTANCE;
        int i = -1;
        this.selectedIndex = i;
        this.placeCountLive = new MutableLiveData<>();

        this.selectedPlacesLive = new MutableLiveData<>(selectedPlaces);
        // DI
        VisitedComponent component = (VisitedComponent) getAppComponent();
        this.adManager = component.modelProvider.get();
        this.repository = component.storeProvider.get();
        this.trips = component.tripProvider.get();
        initAdManager();

        CompositeDisposable disposable = this.disposables;

        final class LoadPlacesTask extends Lambda implements Function0<Unit> {
            @Override
            public Unit invoke() {
                VisitedViewModel vm = VisitedViewModel.this;
                vm.model.load(vm.getMainApp());
                VisitedViewModel vm2 = VisitedViewModel.this;
                vm2.placeCountLive.k(vm2.model.size());
                return Unit.INSTANCE;
            }

            LoadPlacesTask() {
                super(0);
            }
        }

        // Load visited places, asynchronously
        LoadPlacesTask loadTask = new LoadPlacesTask();
        AsyncCallable callable = new AsyncCallable<>(loadTask);
        ObjectHelper.a(callable, "callable is null");
        Disposable subscriber = new CompletableFromCallable(callable).d(Schedulers.b)
                                                     .a();
        disposable.c(subscriber);

        updateListener = new Consumer() {
            @Override
            public void accept(final Object it)
            {
                Collection collection = (List) it;
                Set<Region> current = selectedPlaces;
                Number addedCount = collection.size();
                int capacity;
                if (addedCount != null) {
                    capacity = current.size() + addedCount.intValue();
                } else {
                    capacity = current.size() * 2;
                }
                LinkedHashSet plusResult = new LinkedHashSet<>(f.c.b.c.f0.h_2.M(capacity));
                plusResult.addAll(current);
                f.c.b.c.f0.h_2.a(plusResult, collection);
                selectedPlaces = plusResult;
                selectedPlacesLive.k(selectedPlaces);
            }
        };

    }

    public final Collection<VisitedPlace> getPlaces() {
        Collection<VisitedPlace> result = places == null ? model.getPlaces() : places;
        return result;
    }

    public static final void bindNativeAd(final UnifiedNativeAdView adView, final AdWrapper ad) {

        if (adView != null && ad != null) {
            try {
                MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);

                TextView headlineView = (TextView)adView.findViewById(R.id.ad_header);
                m4 nativeAd = (m4)ad.ad;
                fk2 mediaContent = null;
                String adItem;
                try {
                    adItem = nativeAd.a.e();
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                    adItem = null;
                }
                headlineView.setText(adItem);
                adView.setHeadlineView(headlineView);

                TextView bodyView = (TextView)adView.findViewById(R.id.ad_body);
                m4 nativeAd2 = (m4)ad.ad;
                String adItem2;
                try {
                    adItem2 = nativeAd2.a.g();
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                    adItem2 = null;
                }
                bodyView.setText(adItem2);
                adView.setBodyView(bodyView);

                TextView priceView = (TextView)adView.findViewById(R.id.ad_price);
                m4 nativeAd3 = (m4)ad.ad;
                String adItem3;
                try {
                    adItem3 = nativeAd3.a.q();
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                    adItem3 = null;
                }
                priceView.setText(adItem3);
                adView.setPriceView(priceView);

                TextView actionView = (TextView)adView.findViewById(R.id.ad_action);
                m4 nativeAd4 = (m4)ad.ad;
                String adItem4;
                try {
                    adItem4 = nativeAd4.a.i();
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                    adItem4 = null;
                }
                actionView.setText(adItem4);
                adView.setCallToActionView(actionView);

                m4 nativeAd5 = (m4)ad.ad;
                try {
                    if(nativeAd5.a.B0() != null){
                        mediaContent = new fk2(nativeAd5.a.B0());
                    }
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                }
                float aspectRatio;
                try {
                    aspectRatio = mediaContent.a.b0();
                } catch (RemoteException e) {
                    f.c.b.b.d.n.r.A3("", e);
                    aspectRatio = 0.0F;
                }

                // Media wider than square gets a larger share of the layout
                float ratio = aspectRatio > (float)1 ? (float)0.3 : (float)0.2;
                Guideline guideline = (Guideline)adView.findViewById(R.id.media_guideline);

                guideline.setGuidelinePercent(ratio);
                ((MediaView)adView.findViewById(R.id.ad_media)).setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                UnifiedNativeAdView unified = adView;
                unified.setNativeAd(ad.ad);

                View[] visible = new View[1];
                visible[0] = adView;

                for(View view : visible){
                    if(view != null){view.setVisibility(View.VISIBLE);}
                }

                Context context = adView.getContext();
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
                View[] hidden = new View[1];
                hidden[0] = adView;

                for(View hide : hidden){
                    if(hide != null){hide.setVisibility(View.GONE);}
                }
            }
        }
    }

}
