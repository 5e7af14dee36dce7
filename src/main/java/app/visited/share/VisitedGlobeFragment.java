/*
 * Shows a globe of visited places and, unless ads are disabled, a native ad slot. onAttach gets a
 * GlobeViewModel from the attaching context's ViewModelProvider. onViewCreated wires that view
 * model to the globe view as its data source, layout listener, lifecycle observer and gesture
 * handler, and restores camera state written by onSaveInstanceState. It also rebuilds the
 * highlighted areas each time the visited view model posts a place count. animateToPlace flies the
 * camera to a country or one of its regions. Views are found through an id cache that is emptied
 * when the view is destroyed.
 */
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

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.jvm.internal.Intrinsics;

import app.geo.TileKey;
import app.ads.listener.AdWrapper;
import app.cache.lines.Area;
import app.cache.loader.GlobeAnimatorListener;
import app.cache.loader.PathRenderer;
import app.region.Region;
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
 * Globe screen for visited places. It needs onAttach to run before any other callback here, because every
 * method that reaches globeViewModel throws while it is still null.
 */
public final class VisitedGlobeFragment extends VisitedFragmentBase {
	/**
	 * Scoped to the attaching context's ViewModelStore rather than to this fragment, so it can
	 * outlive this fragment's view.
	 */
	public GlobeViewModel globeViewModel;
	/**
	 * Maps a view id to its View. findViewCached creates it lazily, and onDestroyView empties it
	 * so views from a destroyed layout are not handed out.
	 */
	public HashMap viewCache;

	/**
	 * Does nothing for a null place. A null country code throws, and a country missing from the
	 * loaded area map leaves the camera unchanged.
	 */
	public final void animateToPlace(VisitedPlace place, Region region) {
		if (place != null) {
			GlobeViewModel mGlobeViewModel = this.globeViewModel;
			LineAreas areas = null;
			if (mGlobeViewModel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mGlobeViewModel");
				throw null;
			}

			String countryCode = place.getMPlace();
			String regionCode;
			// Only a region that has a parent counts as a sub-region; a top-level region leaves
			// regionCode null, so the country's own area is the target.
			if ((region != null ? region.parent : null) != null) {
				regionCode = region.code;
			} else {
				regionCode = null;
			}

			if (countryCode == null) {
				Intrinsics.checkNotNullParameter(countryCode, "countryCode");
				throw null;
			}

			Map<String, LineAreas> areaMap = mGlobeViewModel.lineProvider.loadAreas();
			if (areaMap != null) {
				areas = areaMap.get(countryCode);
			}

			if (areas != null) {
				Map<String, LineArea> regions;
				LineArea area;
				// Fall back to the whole country when the region has no own area
				if (regionCode == null || (regions = areas.getC()) == null || (area = regions.get(regionCode)) == null) {
					area = areas.getA();
				}

				// Called before the new target is set.
				mGlobeViewModel.cancelAnimation();
				GlobeAnimator globeAnimator = (GlobeAnimator) mGlobeViewModel.animator.getValue();
				// 0.017453292F converts degrees to radians
				long duration = globeAnimator.animateTo(TileKey.companion.indexToDegrees(area.getLng()) * 0.017453292F,
						TileKey.companion.indexToDegrees(area.getLat()) * 0.017453292F, mGlobeViewModel.globeModel.zoomForArea(area));
				// ObjectAnimator sets "position" by reflection through a setter of that name on
				// GlobeAnimator, so renaming the property stops the animation silently. It runs
				// from 0 to 1 over the duration that animateTo returned.
				ObjectAnimator animator = ObjectAnimator.ofFloat(globeAnimator, "position", new float[]{0.0F, 1.0F});
				animator.setDuration(duration);
				// The listener gets the same animator and duration that drive the animation.
				animator.addListener(new GlobeAnimatorListener(globeAnimator, duration));
				animator.start();
				// Stored on the animator after start, replacing any earlier reference held there.
				globeAnimator.animator = animator;
			}
		}
	}

	/**
	 * Bit 1 of the mask replaces the region with its default, null, so the target is the
	 * country's main area; otherwise the given region is passed on.
	 */
	public static void animateToPlaceDefaults(VisitedGlobeFragment fragment, VisitedPlace place, Region region, int mask) {
		// For example, a mask of 2 or 3 sends a null region, so the whole country is targeted; a
		// mask of 0 or 1 passes the region through.
		int regionMask = mask & 2;
		fragment.animateToPlace(place, regionMask != 0 ? null : region);
	}

	@Override
	public void onAttach(Context context) {
		if (context == null) {
			Intrinsics.checkNotNullParameter(context, "context");
			throw null;
		}

		// The base class attaches first; the view model must be set here because later callbacks
		// read it.
		super.onAttach(context);
		// The context must also be a ViewModelStoreOwner, or this cast throws ClassCastException.
		Object viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(GlobeViewModel.class);
		if (viewModel == null) {
			throw null;
		}

		GlobeViewModel model = (GlobeViewModel) viewModel;
		Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(contex…t.mTwoPanes = mTwoPanes }");
		this.globeViewModel = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater == null) {
			Intrinsics.checkNotNullParameter(inflater, "inflater");
			throw null;
		} else {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(R.layout.fragment_visited_globe, container, false);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the addObserver from onViewCreated; the view model lives beyond this fragment, so
		// it would otherwise stay registered on a dead lifecycle.
		super.onDestroy();
		Lifecycle lifecycle = getLifecycle();
		GlobeViewModel mGlobeViewModel = this.globeViewModel;
		if (mGlobeViewModel != null) {
			lifecycle.removeObserver(mGlobeViewModel);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mGlobeViewModel");
			throw null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			Intrinsics.checkNotNullParameter(outState, "outState");
			throw null;
		} else {
			GlobeViewModel mGlobeViewModel = this.globeViewModel;
			if (mGlobeViewModel != null) {
				// Saves the longitude angle, pitch, zoom and auto-rotate flag. onViewCreated reads
				// them back under the same key strings, so the keys must match on both sides.
				outState.putFloat("STATE_LNG", mGlobeViewModel.globeModel.startAngle);
				outState.putFloat("STATE_LAT", mGlobeViewModel.globeModel.pitch);
				outState.putFloat("STATE_ZOOM", mGlobeViewModel.globeModel.zoom);
				outState.putBoolean("STATE_ROTATE", mGlobeViewModel.autoRotate);
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mGlobeViewModel");
				throw null;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// With ads disabled, no ad observers are registered and no ad is requested.
		if (!this.adsDisabled) {
			final AdViewModel model = this.getViewModel();

			// Both observers use the view lifecycle owner, which exists because onStart follows
			// view creation. They stop receiving updates when the view is destroyed.
			model.currentAd.observe(this.getViewLifecycleOwner(), new Observer() {
				@Override
				public void onChanged(Object o) {
					VisitedViewModel.bindNativeAd((UnifiedNativeAdView) findViewCached(R.id.ad), (AdWrapper) o);
				}
			});
			// The page index value itself is ignored; each change only re-checks whether a current
			// ad exists.
			model.pageIndex.observe(this.getViewLifecycleOwner(), new Observer() {
				@Override
				public void onChanged(Object o) {
					int hidden;
					if (getViewModel().currentAd.getValue() == null) {
						hidden = 1;
					} else {
						hidden = 0;
					}

					View[] array = new View[]{findViewCached(R.id.ad)};

					for (int index = 0; index < 1; ++index) {
						View view = array[index];
						if (view != null) {
							// the ad slot collapses while there is no current ad
							view.setVisibility((hidden != 0) ? View.GONE : View.VISIBLE);
						}
					}
				}
			});
			model.showNextAd();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (view == null) {
			Intrinsics.checkNotNullParameter(view, "view");
			throw null;
		}

		GlobeViewModel mGlobeViewModel = this.globeViewModel;
		if (mGlobeViewModel == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mGlobeViewModel");
			throw null;
		}

		// This observes the fragment lifecycle rather than the view lifecycle, matching the
		// removal in onDestroy.
		getLifecycle().addObserver(mGlobeViewModel);
		GlobeView globe = (GlobeView) this.findViewCached(R.id.globe);
		Intrinsics.checkNotNullExpressionValue(globe, "globe");
		// A weak reference keeps the longer-lived view model from holding the GlobeView after the
		// view is gone.
		mGlobeViewModel.viewRef = new WeakReference<>(globe);
		globe.addOnLayoutChangeListener(mGlobeViewModel);
		globe.setDataSource(mGlobeViewModel);
		// Restores only on re-creation. Each default is the model's current value, so a missing
		// key leaves that value as it is; tilt is passed through unchanged.
		if (savedInstanceState != null) {
			PathRenderer renderer = mGlobeViewModel.globeModel;
			renderer.update(savedInstanceState.getFloat("STATE_LNG", renderer.startAngle),
					savedInstanceState.getFloat("STATE_LAT", mGlobeViewModel.globeModel.pitch),
					savedInstanceState.getFloat("STATE_ZOOM", mGlobeViewModel.globeModel.zoom), renderer.tilt, true);
			// A missing key reads as false, which turns auto-rotation off.
			mGlobeViewModel.autoRotate = savedInstanceState.getBoolean("STATE_ROTATE");
		}

		GestureView gestureView = (GestureView) this.findViewCached(R.id.zoom);
		Context context = view.getContext();
		Intrinsics.checkNotNullExpressionValue(context, "view.context");
		// The view model handles taps and flings, and on the next lines pinch scaling, from the
		// zoom overlay view.
		gestureView.gestureDetector = new GestureDetector(context, mGlobeViewModel);
		Context scaleContext = view.getContext();
		Intrinsics.checkNotNullExpressionValue(scaleContext, "view.context");
		gestureView.scaleDetector = new ScaleGestureDetector(scaleContext, mGlobeViewModel);
		// The posted count is not used; each change re-reads the whole place list.
		this.getViewModel().placeCountLive.observe(this.getViewLifecycleOwner(), new Observer() {
			@Override
			public void onChanged(Object o) {
				GlobeViewModel mGlobeViewModel = VisitedGlobeFragment.this.globeViewModel;
				HashSet<Area> visited = null;
				if (mGlobeViewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mGlobeViewModel");
					throw null;
				}

				Collection<VisitedPlace> places = getViewModel().getPlaces();
				// With no places, visited stays null and reload receives null. Otherwise each
				// place becomes one Area: a place with two lands gives a set of those two land
				// codes, and a place without lands gives a null set.
				if (!places.isEmpty()) {
					visited = new HashSet<>(places.size());
					for (VisitedPlace place : places) {
						String code = place.getMPlace();
						HashSet<String> lands;
						if (place.getMLands() != null) {
							lands = new HashSet<>();
							Set<VisitedPlace> mLands = place.getMLands();
							if (mLands == null) {
								Intrinsics.throwNpe();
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

				mGlobeViewModel.globeModel.reload(visited);
			}
		});
	}

	/**
	 * Returns null while there is no fragment view, and nothing is cached in that case. A null
	 * lookup result is stored but reads back as a miss, so that id is searched again on the next
	 * call.
	 */
	public View findViewCached(int resId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		HashMap cache = this.viewCache;
		View fragmentView = (View) cache.get(resId);
		if (fragmentView == null) {
			View rootView = this.getView();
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
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base teardown, so the next view's lookups start from an empty cache.
		clearViewCache();
	}
}
