package app.visited.share;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.geo.GeoMath;
import app.ads.listener.AdWrapper;
import app.cache.lines.Area;
import app.cache.loader.GlobeAnimatorListener;
import app.cache.loader.PathRenderer;
import app.region.Region;
import app.visited.di.ViewIds;
import app.viewmodel.AdViewModel;
import smooth.travel.common.maps.lines.LineArea;
import smooth.travel.common.maps.lines.LineAreas;
import smooth.travel.common.mobile.ui.GestureView;
import smooth.travel.main.common.maps.globe.GlobeAnimator;
import smooth.travel.main.common.maps.globe.GlobeView;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.maps.globe.GlobeViewModel;

/**
 * Globe screen for visited places. It needs N to run before any other callback here, because every
 * method that reaches globeViewModel throws while it is still null.
 */
public final class VisitedGlobeFragment extends VisitedFragmentBase {
	public GlobeViewModel globeViewModel;
	public HashMap viewCache;

	/**
	 * Does nothing for a null place or for a country with no line areas. A region picks its own
	 * area only when it has a parent and that area exists; otherwise the country's main area is
	 * the target.
	 */
	public final void animateToPlace(VisitedPlace place, Region region) {
		if (place != null) {
			GlobeViewModel mGlobeViewModel = this.globeViewModel;
			LineAreas areas = null;
			if (mGlobeViewModel == null) {
				j.p.b.d_2.g("mGlobeViewModel");
				throw null;
			}

			String countryCode = place.getMPlace();
			String regionCode;
			if ((region != null ? region.parent : null) != null) {
				regionCode = region.code;
			} else {
				regionCode = null;
			}

			if (countryCode == null) {
				j.p.b.d_2.f("countryCode");
				throw null;
			}

			Map<String, LineAreas> areaMap = mGlobeViewModel.lineAreas.getAreaMap();
			if (areaMap != null) {
				areas = areaMap.get(countryCode);
			}

			if (areas != null) {
				Map<String, LineArea> regions;
				LineArea area;
				// Fall back to the whole country when the region has no own area
				if (regionCode == null || (regions = areas.getRegions()) == null || (area = regions.get(regionCode)) == null) {
					area = areas.getMain();
				}

				mGlobeViewModel.cancelAnimation();
				GlobeAnimator globeAnimator = (GlobeAnimator) mGlobeViewModel.globeAnimator.getValue();
				// 0.017453292F converts degrees to radians
				long duration = globeAnimator.setTarget(GeoMath.toFloat(area.getLng()) * 0.017453292F,
						GeoMath.toFloat(area.getLat()) * 0.017453292F, mGlobeViewModel.renderer.zoomFor(area));
				// ObjectAnimator sets "position" by reflection through a setter of that name on
				// GlobeAnimator, so renaming the property stops the animation silently. It runs
				// from 0 to 1 over the duration that setTarget returned.
				ObjectAnimator animator = ObjectAnimator.ofFloat(globeAnimator, "position", new float[]{0.0F, 1.0F});
				animator.setDuration(duration);
				animator.addListener(new GlobeAnimatorListener(globeAnimator, duration));
				animator.start();
				// Stored on the globe animator after start, so a later call to cancelAnimation has
				// something to cancel.
				globeAnimator.animator = animator;
			}
		}
	}

	/**
	 * Always passes a null region, so the target is the country's main area whatever region or
	 * mask is given.
	 */
	public static void animateToPlaceDefaults(VisitedGlobeFragment fragment, VisitedPlace place, Region region, int mask) {
		int regionMask = mask & 2;
		fragment.animateToPlace(place, null);
	}

	@Override
	public void N(Context context) {
		if (context == null) {
			j.p.b.d_2.f("context");
			throw null;
		}

		super.N(context);
		// The context must also be an e.p.b0, or this cast throws ClassCastException.
		Object viewModel = new e.p.z((e.p.b0) context).a(GlobeViewModel.class);
		if (viewModel == null) {
			throw null;
		}

		GlobeViewModel model = (GlobeViewModel) viewModel;
		j.p.b.d_2.b(model, "ViewModelProvider(contex…t.mTwoPanes = mTwoPanes }");
		this.globeViewModel = model;
	}

	@Override
	public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater == null) {
			j.p.b.d_2.f("inflater");
			throw null;
		} else {
			return inflater.inflate(R.layout.fragment_visited_globe, container, false);
		}
	}

	@Override
	public void U() {
		this.H = true;
		e.p.m lifecycle = this.T;
		GlobeViewModel mGlobeViewModel = this.globeViewModel;
		if (mGlobeViewModel != null) {
			lifecycle.a_4.m(mGlobeViewModel);
		} else {
			j.p.b.d_2.g("mGlobeViewModel");
			throw null;
		}
	}

	@Override
	public void h0(Bundle outState) {
		if (outState == null) {
			j.p.b.d_2.f("outState");
			throw null;
		} else {
			GlobeViewModel mGlobeViewModel = this.globeViewModel;
			if (mGlobeViewModel != null) {
				outState.putFloat("STATE_LNG", mGlobeViewModel.renderer.longitude);
				outState.putFloat("STATE_LAT", mGlobeViewModel.renderer.latitude);
				outState.putFloat("STATE_ZOOM", mGlobeViewModel.renderer.zoom);
				outState.putBoolean("STATE_ROTATE", mGlobeViewModel.rotate);
			} else {
				j.p.b.d_2.g("mGlobeViewModel");
				throw null;
			}
		}
	}

	@Override
	public void i0() {
		this.H = true;
		// With ads disabled, no observer is registered and the ad view keeps its layout
		// visibility.
		if (!this.adsDisabled) {
			final AdViewModel model = this.getAdViewModel();

			model.currentAd.e(this.C(), new e.p.r() {
				@Override
				public void a(Object o) {
					VisitedViewModel.bindNativeAd((UnifiedNativeAdView) findViewCached(ViewIds.ad), (AdWrapper) o);
				}
			});
			model.pageIndex.e(this.C(), new e.p.r() {
				@Override
				public void a(Object o) {
					int visible;
					if (getAdViewModel().currentAd.d() == null) {
						visible = 1;
					} else {
						visible = 0;
					}

					View[] array = new View[]{(UnifiedNativeAdView) findViewCached(ViewIds.ad)};

					for (int index = 0; index < 1; ++index) {
						View view = array[index];
						if (view != null) {
							// 8 is View.GONE, so the ad slot collapses while there is no current
							// ad; 0 shows it.
							view.setVisibility((visible != 0) ? 8 : 0);
						}
					}
				}
			});
			model.showNextAd();
		}
	}

	@Override
	public void k0(View view, Bundle savedInstanceState) {
		if (view == null) {
			j.p.b.d_2.f("view");
			throw null;
		}

		GlobeViewModel mGlobeViewModel = this.globeViewModel;
		if (mGlobeViewModel == null) {
			j.p.b.d_2.g("mGlobeViewModel");
			throw null;
		}

		this.T.a(mGlobeViewModel);
		GlobeView globe = (GlobeView) this.findViewCached(ViewIds.globe);
		j.p.b.d_2.b(globe, "globe");
		// A weak reference lets the view model hold the globe without keeping a destroyed view
		// alive.
		mGlobeViewModel.globeViewRef = new WeakReference<>(globe);
		globe.addOnLayoutChangeListener(mGlobeViewModel);
		globe.setDataSource(mGlobeViewModel);
		if (savedInstanceState != null) {
			PathRenderer renderer = mGlobeViewModel.renderer;
			// A missing key falls back to the renderer's current value. A missing rotate key reads
			// as false.
			PathRenderer.moveTo$default(renderer, savedInstanceState.getFloat("STATE_LNG", renderer.longitude),
					savedInstanceState.getFloat("STATE_LAT", mGlobeViewModel.renderer.latitude),
					savedInstanceState.getFloat("STATE_ZOOM", mGlobeViewModel.renderer.zoom), 0.0F, false, 24);
			mGlobeViewModel.rotate = savedInstanceState.getBoolean("STATE_ROTATE");
		}

		GestureView gestureView = (GestureView) this.findViewCached(ViewIds.zoom);
		Context context = view.getContext();
		j.p.b.d_2.b(context, "view.context");
		gestureView.gestureDetector = new GestureDetector(context, mGlobeViewModel);
		Context scaleContext = view.getContext();
		j.p.b.d_2.b(scaleContext, "view.context");
		gestureView.scaleDetector = new ScaleGestureDetector(scaleContext, mGlobeViewModel);
		// Rebuilds the visited areas on every place-count change. An empty place list sends null,
		// not an empty set.
		this.getAdViewModel().placeCountLive.e(this.C(), new e.p.r() {
			@Override
			public void a(Object o) {
				GlobeViewModel mGlobeViewModel = VisitedGlobeFragment.this.globeViewModel;
				HashSet<Area> visited = null;
				if (mGlobeViewModel == null) {
					j.p.b.d_2.g("mGlobeViewModel");
					throw null;
				}

				Collection<VisitedPlace> places = getAdViewModel().getVisitedPlaces();
				if (!places.isEmpty()) {
					visited = new HashSet<>(places.size());
					for (VisitedPlace place : places) {
						String code = place.getMPlace();
						HashSet<String> lands;
						// Lands stay null for a place without a lands set, and become an empty set
						// when that set is empty.
						if (place.getMLands() != null) {
							lands = new HashSet<>();
							Set<VisitedPlace> mLands = place.getMLands();
							if (mLands == null) {
								j.p.b.d_2.e();
								throw null;
							}

							for (VisitedPlace land : mLands) {
								lands.add(land.getMPlace());
							}
						} else {
							lands = null;
						}

						visited.add(new Area(code, lands));
					}
				}

				mGlobeViewModel.renderer.setVisitedAreas(visited);
			}
		});
	}

	/**
	 * Returns null before the fragment has a root view, and caches nothing in that case. A lookup
	 * that finds no view is repeated next time, because a cached null reads as a miss.
	 */
	public View findViewCached(int resId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		HashMap cache = this.viewCache;
		View fragmentView = (View) cache.get(resId);
		if (fragmentView == null) {
			View rootView = this.J;
			if (rootView == null) {
				return null;
			}

			fragmentView = rootView.findViewById(resId);
			this.viewCache.put(resId, fragmentView);
		}

		return fragmentView;
	}

	@Override
	public void clearViewCache() {
		HashMap map = this.viewCache;
		if (map != null) map.clear();
	}

	@Override
	public void V() {
		super.V();
		// Clearing after the view is destroyed keeps views from an old layout from being returned
		// later.
		clearViewCache();
	}
}
