/*
 * Shows the user's visited places in a RecyclerView backed by a VisitedPlacesAdapter, with swipe
 * removal and undo, drag reordering, a native ad and row selection that, on tablets, turns the
 * globe to the chosen place. Changes come back from the view model through LiveData observers for
 * the place count and the current ad. Moves and removals update the adapter at once and are saved
 * by actions run on the io scheduler, their disposables collected in the view model. Adapter
 * positions are one more than place indices, and views are looked up through getCachedView, whose
 * cache is emptied in onDestroyView.
 */
package app.visited.share;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import app.ads.listener.AdWrapper;
import app.analytics.AsyncCallable;
import app.region.RegionRepository;
import app.viewmodel.AdViewModel;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedActivity;
import ui.base.IndexListener;
import ui.base.SizeListener;

public final class VisitedListFragment extends VisitedFragmentBase implements VisitedPlacesAdapter.Callbacks, SizeListener, IndexListener {

  /**
   * Reused across consecutive deletions so that one snackbar is shown; set back to null when it is
   * dismissed.
   */
  public Snackbar undoSnackbar;
  /**
   * The selection is kept in fields so that onResume can pass it back to selectPlace.
   */
  public VisitedPlace selectedPlace;
  public View selectedView;

//******************************************************************************
// Lifecycle
//******************************************************************************

  @Override
  public View onCreateView(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_visited_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // getView() is already set when onViewCreated runs, so the lookup finds the list.
    RecyclerView it = (RecyclerView) getCachedView(R.id.places);

    VisitedPlacesAdapter adapter = new VisitedPlacesAdapter(this);
    it.setAdapter(adapter);

    LinearLayoutManager llm = new LinearLayoutManager(getContext());
    it.setLayoutManager(llm);

    VisitedViewModel model = getViewModel();
    // The swipe and drag helper is attached only while the view model has no places list yet.
    if (model.places == null) {
      // Vibration on swipe defaults to true when the setting was never stored.
      boolean vibration = getViewModel().repository.getBoolean("VIBRATION", true);

      VisitedPlacesAdapter.SwipeCallback callback =
          new VisitedPlacesAdapter.SwipeCallback(this, this, vibration);
      ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

      // Attach the touch helper to the list, detaching it from any previous one.
      touchHelper.attachToRecyclerView(it);
    }

    // Each count change replaces the adapter's list with the view model's places; tied to the view
    // lifecycle, so it stops once the view is destroyed.
    getViewModel().placeCountLive.observe(getViewLifecycleOwner(), count -> {
      RecyclerView rv = (RecyclerView) getCachedView(R.id.places);
      RecyclerView.Adapter listAdapter = rv.getAdapter();
      VisitedPlacesAdapter vpa = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;

      if (vpa != null) {
        vpa.setPlaces(getViewModel().getPlaces());
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Since the arguments equal the stored selection, selectPlace takes its toggle-off branch: the
    // old row background is reset, both fields become null and, on tablets, the globe is animated
    // with a null place.
    selectPlace(selectedView, selectedPlace);
  }

//******************************************************************************
// Event dispatching
//******************************************************************************

  @Override
  public void onStart() {
    super.onStart();

    AdViewModel adViewModel = getViewModel();

    // Stores each new ad on the adapter and binds it into the adapter's ad view as well.
    adViewModel.currentAd.observe(getViewLifecycleOwner(), value -> {
      AdWrapper ad = (AdWrapper) value;
      RecyclerView rv = (RecyclerView) getCachedView(R.id.places);
      RecyclerView.Adapter listAdapter = rv.getAdapter();
      VisitedPlacesAdapter vpa = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;

      if (vpa != null) {
        vpa.nativeAd = ad;
        VisitedViewModel.bindNativeAd(vpa.adView, ad);
      }
    });

    adViewModel.pageIndex.observe(getViewLifecycleOwner(), value -> {
      Integer index = (Integer) value;
      index.intValue();
    });

    // Called after both observers are registered.
    adViewModel.showNextAd();
  }

//******************************************************************************
// SizeListener implementation
//******************************************************************************

  /**
   * Called when an item is moved.
   * @param from Old index of the moved item.
   * @param to New index of the moved item.
   */
  @Override
  public void onSizeChanged(int from, int to) {
    // Used as the move callback: the move is logged, saved off the main thread and shown at once
    // without waiting for the save.
    VisitedViewModel vm = getViewModel();
    vm.getMainApp().logEvent("PLACE_SWAP");
    MovePlaceAction action = new MovePlaceAction(vm, from, to);
    AsyncCallable callable = new AsyncCallable<>(action);
    vm.disposables.add(Completable.fromCallable(callable).subscribeOn(Schedulers.io()).subscribe());

    // Place indices 0 to 2 become adapter positions 1 to 3.
    RecyclerView rv = (RecyclerView) getCachedView(R.id.places);
    RecyclerView.Adapter adapter = rv.getAdapter();
    if (adapter != null) {
      // Adapter positions are offset by one item.
      adapter.notifyItemMoved(from + 1, to + 1);
    }
  }

//******************************************************************************
// IndexListener implementation
//******************************************************************************

  /**
   * Called when an item is removed.
   * @param index Old index of the removed item.
   */
  @Override
  public void onIndexSelected(int index) {
    VisitedViewModel vm = getViewModel();
    // remove(index) returns the removed place, which becomes the view model's selectedPlace; the
    // index is stored too, for restoring it later.
    VisitedPlace removed = vm.selectedPlace = ((VisitedPlacesAdapter) ((RecyclerView) getCachedView(R.id.places)).getAdapter()).places.remove(index);
    vm.selectedIndex = index;
    // A null element skips saving and logging, but the list update and the snackbar still happen.
    if (removed != null) {
      RemovePlaceAction action = new RemovePlaceAction(vm);
      AsyncCallable callable = new AsyncCallable<>(action);
      vm.disposables.add(Completable.fromCallable(callable).subscribeOn(Schedulers.io()).subscribe());
      vm.getMainApp().logEventWithParam("PLACE_DEL", "COUNTRY", vm.selectedPlace.getMPlace());
    }
    VisitedPlace p = vm.selectedPlace;

    RecyclerView rv = (RecyclerView) getCachedView(R.id.places);
    RecyclerView.Adapter adapter = rv.getAdapter();
    // Removing place index 0 notifies adapter position 1.
    if (adapter != null) {
      // Adapter positions are offset by one item.
      adapter.notifyItemRangeRemoved(index + 1, 1);
    }

    // The first deletion builds the snackbar; while it is showing, later deletions only replace
    // its text, and because undo reads vm.selectedPlace when clicked, it restores only the most
    // recent removal.
    Snackbar undo = undoSnackbar;
    if (undo == null) {
      RecyclerView list = (RecyclerView) getCachedView(R.id.places);
      Snackbar snackbar = Snackbar.make(list, getDeleteMessage(p != null ? p.getMPlace() : null), Snackbar.LENGTH_LONG);

      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // The adapter may be null when the view is gone; the restore action is still posted with
          // it.
          VisitedViewModel vm = getViewModel();

          RecyclerView rv = (RecyclerView) getCachedView(R.id.places);
          RecyclerView.Adapter listAdapter = rv != null ? rv.getAdapter() : null;
          VisitedPlacesAdapter adapter = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;
          if (vm.selectedPlace != null) {
            RestorePlaceAction action = new RestorePlaceAction(vm, adapter);
            AsyncCallable callable = new AsyncCallable<>(action);
            vm.disposables.add(Completable.fromCallable(callable).subscribeOn(Schedulers.io()).subscribe());
            vm.getMainApp().logEventWithParam("PLACE_DEL", "UNDO", vm.selectedPlace.getMPlace());
          }
        }
      };

      int undoId = R.string.visited_delete_undo;

      snackbar.setAction(undoId, listener);

      Snackbar.Callback callback = new Snackbar.Callback() {

        @Override
        public void onDismissed(Snackbar bar, int event) {
          // Clearing the field makes the next deletion build a new snackbar.
          undoSnackbar = null;
        }
      };

      snackbar.addCallback(callback);

      undoSnackbar = snackbar;
    } else {
      String msg = getDeleteMessage(p != null ? p.getMPlace() : null);
      undo.setText(msg);
    }

    undo = undoSnackbar;
    if (undo != null) {
      undo.show();
    }
  }

//******************************************************************************
// UI functions
//******************************************************************************

  public final String getDeleteMessage(String countryCode) {
    // Turns a country code into the displayed name via the view model's lazily created
    // RegionRepository; a null code is passed on unchanged.
    RegionRepository formatter = getViewModel().lazyHelper.getValue();
    return getString(R.string.visited_delete_message, formatter.getCountryName(countryCode));
  }

  /**
   * Called when the user asks to see a place on the globe.
   */
  @Override
  public void onPlaceDetails(View view, VisitedPlace place) {
    // Phones ignore the request; only tablets select the row and move the globe.
    if (isTablet) {
      getViewModel().getMainApp().logEvent("VISITED_LIST_SEE_AT_GLOBE");
      this.selectPlace(view, place);
    }
  }

  /**
   * Toggles the row selection: tapping the selected row again clears it, tapping another row moves
   * the highlight there, and on tablets the globe is animated to the result, null after
   * deselecting.
   */
  public final void selectPlace(View view, VisitedPlace place) {
    Context cxt = getContext();
    VisitedActivity activity = (VisitedActivity) (cxt instanceof VisitedActivity ? cxt : null);

    // Without a VisitedActivity, for example after detaching, the selection is left unchanged.
    if (activity == null) return;

    if (selectedView != null) {
      // The previous row is always reset first, so at most one row stays highlighted.
      selectedView.setBackground(activity.getDrawable(R.drawable.ripple_surface));
    }

    // Objects.equals treats two nulls as equal, so a null view with no current selection takes the
    // clearing branch.
    if (Objects.equals(selectedView, view)) {
      this.selectedPlace = null;
      this.selectedView = null;
    } else {
      this.selectedPlace = place;
      if (view != null) {
        view.setBackground(activity.getDrawable(R.color.commonColorSurfaceRipple));
      }
      this.selectedView = view;
    }

    VisitedPlace selected = this.selectedPlace;

    if (activity.isTablet) {
      VisitedGlobeFragment globeFragment = activity.getGlobeFragment();
      if (globeFragment != null) {
        VisitedGlobeFragment.animateToPlaceDefaults(globeFragment, selected, null, 2);
      }
    }
  }

//******************************************************************************
// Cached views
//******************************************************************************

  public HashMap viewCache;

  /**
   * Returns null while getView() is null. A null lookup is stored but not counted as a hit, so it is
   * looked up again next time.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View it = (View) this.viewCache.get(id);
    if (it != null) {
      return it;
    } else {
      it = getView();
      if (it == null) {
        return null;
      } else {
        View view = it.findViewById(id);
        this.viewCache.put(id, view);
        return view;
      }
    }
  }

  @Override
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    // The cache is emptied after super.onDestroyView(), so later lookups go through findViewById again.
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public RegionRepository getFormatter() {
    // The same repository that getDeleteMessage uses for country names.
    return getViewModel().lazyHelper.getValue();
  }
}
