/*
 * Drives a share-settings screen with six theme tiles acting as a single-choice selector, three
 * checkboxes for country name, flag and size, and a width picker over a range supplied by
 * subclasses. View lookups go through a per-fragment cache that is cleared when the view is
 * destroyed. accentColor is read in onAttach and used for highlighting in onViewCreated and
 * selectTheme. themeIndex lives on the fragment instance, so the chosen tile is highlighted again
 * when the view is recreated.
 */
package app.visited.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

import app.cache.loader.GlobeFlagAnimator;
import androidx.core.content.ContextCompat;
import ui.base.BaseFragment;
import smooth.travel.common.mobile.ui.NumberPickerStyled;
import smooth.travel.main.mobile.R;

/**
 * Base class for share settings fragments; subclasses provide the width range
 */
public abstract class ShareSettingsFragment extends BaseFragment
{
    /**
     * Kept in step with themeIndex by selectTheme and onViewCreated.
     */
    public GlobeFlagAnimator.MapTheme selectedTheme;
    public int accentColor;
    /**
     * The tile currently highlighted; its background is cleared when another tile is picked.
     */
    public View selectedView;
    /**
     * Values 0 to 4 map to named themes; any other value maps to the neon theme.
     */
    public int themeIndex;
    /**
     * Raw map from view id to found view, created on the first lookup.
     */
    public HashMap mViewCache;

    public ShareSettingsFragment(){
        selectedTheme = GlobeFlagAnimator.MapTheme.DEFAULT_THEME;
    }

    /**
     * Returns null while the fragment has no view. A lookup that finds nothing stores null and is
     * retried on the next call.
     */
    public View findCachedViewById(final int id)
    {
        if (mViewCache == null) {
            mViewCache = new HashMap<>();
        }
        View view = (View) mViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            mViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // Resolved here because onAttach precedes onViewCreated, where the highlight is first
        // drawn.
        accentColor = ContextCompat.getColor(context, R.color.commonColorAccent);
    }

    /**
     * Only usable while the view exists; otherwise the lookup returns null and isChecked throws
     * NullPointerException.
     */
    public boolean isNameShown(){
        return ((CheckBox) findCachedViewById(R.id.country_name)).isChecked();
    }

    public boolean isFlagShown(){
        return ((CheckBox) findCachedViewById(R.id.country_flag)).isChecked();
    }

    public boolean isSizeShown(){
        return ((CheckBox) findCachedViewById(R.id.country_size)).isChecked();
    }

    public final GlobeFlagAnimator.MapTheme getSelectedTheme(){
        switch (themeIndex){
            case 0:
                return GlobeFlagAnimator.MapTheme.DEFAULT_THEME;
            case 1:
                return GlobeFlagAnimator.MapTheme.SEPIA_THEME;
            case 2:
                return GlobeFlagAnimator.MapTheme.GRAY_THEME;
            case 3:
                return GlobeFlagAnimator.MapTheme.GOOGLE_THEME;
            case 4:
                return GlobeFlagAnimator.MapTheme.INKY_THEME;
            default:
                return GlobeFlagAnimator.MapTheme.NEON_THEME;
        }
    }

    /**
     * Example: clicking the theme_3 tile sets themeIndex to 3, clears the old tile's background
     * and paints theme_3 in the accent colour. A view matching none of theme_0 to theme_4 gets
     * index 5.
     */
    public static final void selectTheme(final ShareSettingsFragment owner, final View it){
        owner.themeIndex = it.equals(owner.findCachedViewById(R.id.theme_0)) ? 0 :
                               it.equals(owner.findCachedViewById(R.id.theme_1)) ? 1 :
                                 it.equals(owner.findCachedViewById(R.id.theme_2)) ? 2 :
                                    it.equals(owner.findCachedViewById(R.id.theme_3)) ? 3 :
                                      it.equals(owner.findCachedViewById(R.id.theme_4)) ? 4 : 5;
        owner.selectedTheme = owner.getSelectedTheme();
        if(owner.selectedView != null){owner.selectedView.setBackgroundColor(Color.TRANSPARENT);}
        owner.selectedView = it;
        it.setBackgroundColor(owner.accentColor);
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Restores the highlight for the saved themeIndex before the click listeners are attached.
        View sel;
        switch (themeIndex){
            case 0:
                sel = findCachedViewById(R.id.theme_0);
                break;
            case 1:
                sel = findCachedViewById(R.id.theme_1);
                break;
            case 2:
                sel = findCachedViewById(R.id.theme_2);
                break;
            case 3:
                sel = findCachedViewById(R.id.theme_3);
                break;
            case 4:
                sel = findCachedViewById(R.id.theme_4);
                break;
            default:
                sel = findCachedViewById(R.id.theme_5);
                break;
        }
        sel.setBackgroundColor(accentColor);
        selectedView = sel;
        selectedTheme = getSelectedTheme();
        findCachedViewById(R.id.theme_0).setOnClickListener(new ThemeClickListener(0, this));
        findCachedViewById(R.id.theme_1).setOnClickListener(new ThemeClickListener(1, this));
        findCachedViewById(R.id.theme_2).setOnClickListener(new ThemeClickListener(2, this));
        findCachedViewById(R.id.theme_3).setOnClickListener(new ThemeClickListener(3, this));
        findCachedViewById(R.id.theme_4).setOnClickListener(new ThemeClickListener(4, this));
        findCachedViewById(R.id.theme_5).setOnClickListener(new ThemeClickListener(5, this));

        NumberPickerStyled numberPicker = (NumberPickerStyled) findCachedViewById(R.id.width_picker);
        int min = this.getMinWidth();
        int selected = this.getSelectedWidth();
        int max = this.getMaxWidth();
        int step = this.getWidthStep();
        // Example: min 200, max 1000 and step 100 give range 800, size 8 and nine labels from 200
        // to 1000. A range not divisible by the step drops the remainder: min 0, max 250, step 100
        // shows 0, 100, 200. The step must be positive or the division throws.
        int range = max - min;
        int size = range / step;
        String[] displayedValues = new String[size + 1];
        for(int i = 0; i < displayedValues.length; i++){
            int currentValue = min + i * step;
            displayedValues[i] = String.valueOf(currentValue);
        }
        numberPicker.setDisplayedValues(displayedValues);
        // Picker values are indices 0 to size into displayedValues, not widths; wrapping is off so
        // the wheel stops at both ends.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(size);
        // Example: a selected width of 500 with min 200 and step 100 gives index 3; a width
        // between steps rounds down to the step below it.
        int selectedValue = (selected - min) / step;
        numberPicker.setValue(selectedValue);
    }

    public abstract int getSelectedWidth();

    /**
     * Clears the cached view lookups.
     */
    @Override
    public void clearViewCache()
    {
        if (mViewCache != null) {
            mViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so later lookups cannot return views of the destroyed layout.
        clearViewCache();
    }

    public abstract int getMaxWidth();

    /**
     * Default frame rate; subclasses may override it.
     */
    public int getFps(){
        return 15;
    }

    public abstract int getWidthStep();

    public abstract int getMinWidth();
}
