/*
 * Supplies the animation options of the share settings: it inflates its own layout, checks the
 * normal-speed radio button when the view is created, turns the checked speed into a frame-rate
 * value and reports fixed width limits. Views are looked up by id through findCachedViewById,
 * which keeps the results in viewCache until clearViewCache runs from onDestroyView.
 */
package app.visited.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.HashMap;

import smooth.travel.main.mobile.R;

public final class AnimParamsFragment extends ShareSettingsFragment {

    /**
     * Maps a resource id (boxed as an Integer key) to its View; created on the first lookup and
     * emptied, not dropped, when the view is destroyed.
     */
    public HashMap viewCache;

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A hit returns at once; a stored null counts as a miss, so an id that was not found is
        // searched for again on the next call.
        View it = (View) this.viewCache.get(id);
        if (it != null) {
            return it;
        } else {
            it = getView();
            // Before onCreateView or after the view is destroyed there is nothing to search, so
            // null is returned and nothing is cached.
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
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visited_share_params_anim, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioButton speed = (RadioButton) findCachedViewById(R.id.speed_normal);
        // Normal is the default choice, which getFps maps to 60.
        speed.setChecked(true);
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public int getFps() {
        int duration;

        // Fast gives 120, otherwise slow gives 1, otherwise 60; the view must exist, because a
        // null radio button here throws NullPointerException.
        RadioButton speedFast = (RadioButton) findCachedViewById(R.id.speed_fast);
        boolean choiceFast = speedFast.isChecked();
        if (choiceFast) {
            duration = 120;
        } else {
            RadioButton speedSlow = (RadioButton) findCachedViewById(R.id.speed_slow);
            boolean choiceSlow = speedSlow.isChecked();

            if (choiceSlow) {
                duration = 1;
            } else {
                duration = 60;
            }
        }

        return duration;
    }

    @Override
    public int getSelectedWidth() {
        // Width runs from 128 to 512 in steps of 32, and the default 320 equals 128 + 6 × 32, so
        // it lies on that grid.
        return 320;
    }

    @Override
    public int getMaxWidth() {
        return 512;
    }

    @Override
    public int getMinWidth() {
        return 128;
    }

    @Override
    public int getWidthStep() {
        return 32;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only viewCache is cleared here, and it is emptied after super.onDestroyView() has run.
        clearViewCache();
    }
}
