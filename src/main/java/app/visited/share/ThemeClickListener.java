/*
 * Click listener for one theme tile that hands the clicked view to
 * ShareSettingsFragment.selectTheme. The owner must be a ShareSettingsFragment, or the cast throws
 * ClassCastException.
 */
package app.visited.share;

import android.view.View;

/**
 * Handler for when a theme is selected
 */
public final class ThemeClickListener implements View.OnClickListener
{

    public final Object owner;
    public final int index;

    public ThemeClickListener(final int i, final Object owner) {
        this.index = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View it) {
        // Every index from 0 to 5 takes the same path, since selectTheme finds the tile by
        // comparing views. The index only decides that values outside 0 to 5 throw.
        switch (index){
            case 0:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            case 1:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            case 2:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            case 3:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            case 4:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            case 5:
                ShareSettingsFragment.selectTheme((ShareSettingsFragment)owner, it);
                break;
            default:
                throw null;
        }
    }
}
