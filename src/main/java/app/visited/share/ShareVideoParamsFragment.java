/*
 * Supplies video share settings to ShareSettingsFragment: a fixed width range of 512 to 1024 in
 * steps of 64 with 640 preselected, and a frame rate read from a picker. onViewCreated fills the
 * picker with twelve labels, and getFps turns the chosen index back into frames per second, so
 * both must keep the same index-to-rate formula.
 */
package app.visited.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import smooth.travel.common.mobile.ui.NumberPickerStyled;
import smooth.travel.main.mobile.R;

public final class ShareVideoParamsFragment extends ShareSettingsFragment {

    // <editor-fold desc="Methods">

    @Override
    public int getFps() {
        // Picker index 0..11 maps to 5..60 fps.
        NumberPicker fpsPicker = (NumberPickerStyled) findCachedViewById(R.id.fps_picker);
        Intrinsics.checkExpressionValueIsNotNull(fpsPicker, "fps_picker");
        // The index maps as index*5+5, the same formula used for the labels; the default index 4
        // gives 25 fps and index 11 gives 60.
        return fpsPicker.getValue() * 5 + 5;
    }

    @Override
    public int getSelectedWidth() {
        return 640;
    }

    @Override
    public int getMinWidth() { return 512; }

    @Override
    public int getMaxWidth() { return 1024; }

    @Override
    public int getWidthStep() { return 64; }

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
        return inflater.inflate(R.layout.fragment_visited_share_params_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        NumberPickerStyled fpsPicker = (NumberPickerStyled) findCachedViewById(R.id.fps_picker);
        // Label i reads i*5+5, so arr runs 5, 10, …, 60, and setDisplayedValues shows these
        // strings in place of the raw indices 0..11.
        String[] arr = new String[12];
        for (int i = 0; i < 12; i++) {
            arr[i] = String.valueOf(i * 5 + 5);
        }
        fpsPicker.setDisplayedValues(arr);
        // Wrapping is off, so scrolling stops at 5 and 60 instead of cycling between the ends; the
        // min and max must match the twelve labels.
        fpsPicker.setWrapSelectorWheel(false);
        fpsPicker.setMinValue(0);
        fpsPicker.setMaxValue(11);
        fpsPicker.setValue(4);
    }

    // </editor-fold desc="Methods">

    // <editor-fold desc="Boilerplate">

    public HashMap viewCache;

    @Override
    public View findCachedViewById(int n) {
        // getFps depends on this lookup, which returns null until the fragment's view exists.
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
