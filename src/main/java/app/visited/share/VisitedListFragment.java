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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.ads.listener.AdWrapper;
import app.analytics.AsyncCallable;
import app.region.RegionRepository;
import app.viewmodel.AdViewModel;
import app.visited.di.ViewIds;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedActivity;
import ui.base.IndexListener;
import ui.base.SizeListener;

/**
 * Items removed by swipe arrive through onIndexSelected and moved items through onSizeChanged.
 * Only the most recent deletion is kept in the view model for undo.
 */
public final class VisitedListFragment extends VisitedFragmentBase implements VisitedPlacesAdapter.Callbacks, SizeListener, IndexListener {

  public Snackbar undoSnackbar;
  public VisitedPlace selectedPlace;
  public View selectedView;

//******************************************************************************
// Lifecycle
//******************************************************************************

  @Override
  public View T(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_visited_list, container, false);
  }

  @Override
  public void k0(View view, Bundle savedInstanceState) {
    RecyclerView it = (RecyclerView) getCachedView(ViewIds.places);

    VisitedPlacesAdapter adapter = new VisitedPlacesAdapter(this);
    it.setAdapter(adapter);

    LinearLayoutManager llm = new LinearLayoutManager(p());
    it.setLayoutManager(llm);

    VisitedViewModel model = getViewModel();
    // The swipe/drag helper is attached only while the view model has no places yet.
    if (model.places == null) {
      boolean vibration = getViewModel().mSettingsHelper.preferences.getBoolean("VIBRATION", true);

      VisitedPlacesAdapter.SwipeCallback callback =
          new VisitedPlacesAdapter.SwipeCallback(this, this, vibration);
      e.u.e.n touchHelper = new e.u.e.n(callback);

      // Attach the touch helper to the list, detaching it from any previous one.
      RecyclerView oldList = touchHelper.r;
      if (oldList != it) {
        if (oldList != null) {
          oldList.removeItemDecoration(touchHelper);
          touchHelper.r.removeOnItemTouchListener(touchHelper.B);
          touchHelper.r.removeOnChildAttachStateChangeListener(touchHelper);
          for (int i = touchHelper.p.size() - 1; i >= 0; i--) {
            e.u.e.n.f_2 recoverAnimation = touchHelper.p.get(0);
            touchHelper.m_2.a(recoverAnimation.e);
          }
          touchHelper.p.clear();
          touchHelper.x = null;
          touchHelper.y = -1;
          VelocityTracker velocityTracker = touchHelper.t;
          if (velocityTracker != null) {
            velocityTracker.recycle();
            touchHelper.t = null;
          }
          e.u.e.n.e_2 gestureListener = touchHelper.A;
          if (gestureListener != null) {
            gestureListener.e_3 = false;
            touchHelper.A = null;
          }
          if (touchHelper.z != null) {
            touchHelper.z = null;
          }
        }
        // Swipe thresholds and touch slop are read from the new list's resources and context.
        touchHelper.r = it;
        Resources resources = it.getResources();
        touchHelper.f_4 = resources.getDimension(e.u.b_2.item_touch_helper_swipe_escape_velocity);
        touchHelper.g = resources.getDimension(e.u.b_2.item_touch_helper_swipe_escape_max_velocity);
        touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
        touchHelper.r.addItemDecoration(touchHelper);
        touchHelper.r.addOnItemTouchListener(touchHelper.B);
        touchHelper.r.addOnChildAttachStateChangeListener(touchHelper);
        touchHelper.A = touchHelper.new e_2();
        Context context = touchHelper.r.getContext();
        e.u.e.n.e_2 gestureListener = touchHelper.A;
        touchHelper.z = new e.j.m.d_2(context, gestureListener);
      }
    }

    // The emitted count is not used. Each change reloads the whole place list from the view model
    // into the adapter.
    getViewModel().placeCount.e(C(), count -> {
      RecyclerView rv = (RecyclerView) getCachedView(ViewIds.places);
      RecyclerView.Adapter listAdapter = rv.getAdapter();
      VisitedPlacesAdapter vpa = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;

      if (vpa != null) {
        vpa.setPlaces(getViewModel().getPlaces());
      }
    });
  }

  @Override
  public void c0() {
    H = true;

    selectPlace(selectedView, selectedPlace);
  }

//******************************************************************************
// Event dispatching
//******************************************************************************

  @Override
  public void i0() {
    H = true;

    AdViewModel adViewModel = getViewModel();

    // The ad is stored on the adapter and bound right away, so a view that is already showing
    // picks it up without a rebind.
    adViewModel.currentAd.e(C(), value -> {
      AdWrapper ad = (AdWrapper) value;
      RecyclerView rv = (RecyclerView) getCachedView(ViewIds.places);
      RecyclerView.Adapter listAdapter = rv.getAdapter();
      VisitedPlacesAdapter vpa = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;

      if (vpa != null) {
        vpa.nativeAd = ad;
        VisitedViewModel.bindNativeAd(vpa.adView, ad);
      }
    });

    adViewModel.pageIndex.e(C(), value -> {
      Integer index = (Integer) value;
      index.intValue();
    });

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
    // The swap is persisted in the background, and its disposable is held in the view model.
    VisitedViewModel vm = getViewModel();
    vm.getApp().logEvent("PLACE_SWAP");
    SwapPlacesAction action = new SwapPlacesAction(vm, from, to);
    AsyncCallable callable = new AsyncCallable<>(action);
    h.a.o.b.b_2.a(callable, "callable is null");
    vm.disposables.c(new h.a.o.d.a.d_2(callable).d(h.a.p.a.b).a());

    RecyclerView rv = (RecyclerView) getCachedView(ViewIds.places);
    RecyclerView.Adapter adapter = rv.getAdapter();
    // For example, a move from 0 to 2 is sent to the adapter as 1 to 3.
    if (adapter != null) {
      // Adapter positions are offset by one item.
      adapter.a_4.c(from + 1, to + 1);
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
    // The removed place and its index overwrite any earlier deletion. Only the latest one can be
    // undone.
    VisitedPlace removed = vm.deletedPlace = vm.placeList.removeAt(index);
    vm.deletedIndex = index;
    // The delete action and its event run only when something was removed. The adapter update and
    // the snackbar below happen either way.
    if (removed != null) {
      DeletePlaceAction action = new DeletePlaceAction(vm);
      AsyncCallable callable = new AsyncCallable<>(action);
      h.a.o.b.b_2.a(callable, "callable is null");
      vm.disposables.c(new h.a.o.d.a.d_2(callable).d(h.a.p.a.b).a());
      vm.getApp().logEventWithParam("PLACE_DEL", "COUNTRY", vm.deletedPlace.getMPlace());
    }
    // This can still be null, and then the message is built from a null code.
    VisitedPlace p = vm.deletedPlace;

    RecyclerView rv = (RecyclerView) getCachedView(ViewIds.places);
    RecyclerView.Adapter adapter = rv.getAdapter();
    if (adapter != null) {
      // Adapter positions are offset by one item.
      adapter.a_4.d(index + 1, 1);
    }

    Snackbar undo = undoSnackbar;
    // One snackbar is shared by repeated deletions. While it is alive, only its message is
    // replaced.
    if (undo == null) {
      RecyclerView list = (RecyclerView) getCachedView(ViewIds.places);
      Snackbar snackbar = Snackbar.make(list, getDeleteMessage(p != null ? p.getMPlace() : null), Snackbar.LENGTH_LONG);

      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          VisitedViewModel vm = getViewModel();

          RecyclerView rv = (RecyclerView) getCachedView(ViewIds.places);
          RecyclerView.Adapter listAdapter = rv != null ? rv.getAdapter() : null;
          VisitedPlacesAdapter adapter = listAdapter instanceof VisitedPlacesAdapter ? (VisitedPlacesAdapter) listAdapter : null;
          // Undo runs only while a deleted place is still recorded.
          if (vm.deletedPlace != null) {
            UndoDeleteAction action = new UndoDeleteAction(vm, adapter);
            AsyncCallable callable = new AsyncCallable<>(action);
            h.a.o.b.b_2.a(callable, "callable is null");
            vm.disposables.c(new h.a.o.d.a.d_2(callable).d(h.a.p.a.b).a());
            vm.getApp().logEventWithParam("PLACE_DEL", "UNDO", vm.deletedPlace.getMPlace());
          }
        }
      };

      int undoId = R.string.visited_delete_undo;
      CharSequence text = snackbar.b.getText(undoId);
      TextView view = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();

      // The undo action is shown only when its label text is non-empty. Otherwise it is hidden and
      // has no listener.
      if (!TextUtils.isEmpty(text)) {
        snackbar.s = true;
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        f.c.b.c.g0.o actionListener = new f.c.b.c.g0.o(snackbar, listener);
        view.setOnClickListener(actionListener);
      } else {
        view.setVisibility(View.GONE);
        view.setOnClickListener(null);
        snackbar.s = false;
      }

      // The field is cleared on any callback event, so the next deletion builds a new snackbar.
      Snackbar.a callback = new Snackbar.a() {

        @Override
        public void a(Object bar, int event) {
          undoSnackbar = null;
        }
      };

      // The callback list is created lazily.
      if (snackbar.m_2 == null) {
        snackbar.m_2 = new ArrayList();
      }
      snackbar.m_2.add(callback);

      undoSnackbar = snackbar;
    } else {
      TextView tv = ((SnackbarContentLayout) undo.c.getChildAt(0)).getMessageView();
      String msg = getDeleteMessage(p != null ? p.getMPlace() : null);
      tv.setText(msg);
    }

    undo = undoSnackbar;
    if (undo != null) {
      f.c.b.c.g0.p manager = f.c.b.c.g0.p.b();

      // A duration of -2 is passed through unchanged. Only other durations are adjusted.
      int fullDuration = undo.e_3;
      int actualDuration = -2;
      if (fullDuration != -2) {
        if (Build.VERSION.SDK_INT >= 29) {
          // Let the accessibility service recommend a timeout for the snackbar's content.
          int accessFlag = undo.s ? 4 : 0;
          actualDuration = undo.r.getRecommendedTimeoutMillis(
              fullDuration,
              accessFlag | 1 | 2
          );
        } else {
          // Below API 29 the full duration is kept unless both checks hold, in which case it stays
          // -2.
          if (!undo.s || !undo.r.isTouchExplorationEnabled()) {
            actualDuration = fullDuration;
          }
        }
      }

      f.c.b.c.g0.p.b_2 managerCallback = undo.o;
      // Every read and change of the manager's records happens under this lock.
      synchronized (manager.a) {
        // When this snackbar's record is the current one, its duration is replaced and messages
        // queued with it are dropped before g is called.
        if (manager.c(managerCallback)) {
          f.c.b.c.g0.p.c_2 current = manager.c;
          current.b = actualDuration;
          manager.b.removeCallbacksAndMessages(current);
          manager.g(manager.c);
        } else {
          // Otherwise the duration is stored in manager.d, either by updating that record or by
          // replacing it with a new one.
          if (manager.d(managerCallback)) {
            manager.d.b = actualDuration;
          } else {
            manager.d = new f.c.b.c.g0.p.c_2(actualDuration, managerCallback);
          }

          if (manager.c == null || !manager.a(manager.c, 4)) {
            manager.c = null;
            manager.h();
          }
        }
      }
    }
  }

//******************************************************************************
// UI functions
//******************************************************************************

  public final String getDeleteMessage(String countryCode) {
    // The code may be null when no place was recorded as deleted.
    RegionRepository formatter = (RegionRepository) getViewModel().lazyHelper.getValue();
    String s = B(R.string.visited_delete_message, formatter.getCountryName(countryCode));
    return s;
  }

  /**
   * Called when the user asks to see a place on the globe.
   */
  @Override
  public void onPlaceDetails(View view, VisitedPlace place) {
    if (Z) {
      getViewModel().getApp().logEvent("VISITED_LIST_SEE_AT_GLOBE");
      this.selectPlace(view, place);
    }
  }

  /**
   * Tapping the already selected view clears the selection. This does nothing unless the host is a
   * VisitedActivity.
   */
  public final void selectPlace(View view, VisitedPlace place) {
    Context cxt = p();
    VisitedActivity activity = (VisitedActivity) (cxt instanceof VisitedActivity ? cxt : null);

    if (activity == null) return;

    // The previous row's background is reset first, so at most one row stays highlighted.
    if (selectedView != null) {
      selectedView.setBackground(activity.getDrawable(R.drawable.ripple_surface));
    }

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

    // On tablets the globe is updated with the new selection, or with null after deselection.
    if (activity.isTablet) {
      VisitedGlobeFragment globeFragment = activity.getGlobeFragment();
      if (globeFragment != null) {
        VisitedGlobeFragment.showPlace(globeFragment, selected, null, 2);
      }
    }
  }

//******************************************************************************
// Cached views
//******************************************************************************

  public HashMap viewCache;

  /**
   * Returns null while super.J is null. A null lookup is stored but not counted as a hit, so it is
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
      it = super.J;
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
  public void V() {
    // The cache is emptied after super.V(), so later lookups go through findViewById again.
    super.V();
    this.clearViewCache();
  }

  @Override
  public RegionRepository getFormatter() {
    return (RegionRepository) getViewModel().lazyHelper.getValue();
  }
}
