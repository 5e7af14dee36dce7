/*
 * Click listener that closes the menu of a MenuActivity target when it is open and does nothing
 * otherwise.
 */
package app.main;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int index;

    public MenuClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    // Both the scroll area and the layout close an open menu on tap.
    @Override
    public final void onClick(View it) {
        // index picks the case, and 0 and 1 act the same; any other value throws a
        // NullPointerException on click.
        switch (this.index) {
            case 0:
                if (((MenuActivity) this.target).menuShown) {
                    ((MenuActivity) this.target).toggleMenu(null);
                    return;
                }
                return;
            case 1:
                if (((MenuActivity) this.target).menuShown) {
                    ((MenuActivity) this.target).toggleMenu(null);
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
