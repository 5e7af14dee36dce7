package app.visited.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import smooth.travel.main.mobile.R;

public final class ShareImageParamsFragment extends ShareSettingsFragment {

    // <editor-fold desc="Methods">

    @Override
    public boolean isNameShown() {
        return false;
    }

    @Override
    public boolean isSizeShown() {
        return false;
    }

    @Override
    public boolean isFlagShown() {
        return false;
    }

    @Override
    public int getSelectedWidth() { return 1200; }

    @Override
    public int getMinWidth() { return 400; }

    @Override
    public int getMaxWidth() { return 2000; }

    @Override
    public int getWidthStep() { return 100; }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The inflater.
     * @param container          The ViewGroup.
     * @param savedInstanceState The Bundle, if any.
     * @return A View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_visited_share_params_image, container, false);
    }

    // </editor-fold desc="Methods">

    // <editor-fold desc="Boilerplate">

    public HashMap viewCache;

    @Override
    public View findCachedViewById(int n) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(n);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(n);
            viewCache.put(n, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Drops the cached views together with the view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // </editor-fold desc="Boilerplate">

}
