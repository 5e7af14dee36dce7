/*
 * Zero-argument callback that MenuActivity.toggleMenu hands to the dim-overlay fade, with index
 * choosing the show path (0) or the hide path (1). Both paths then invoke the optional callback
 * passed through from toggleMenu.
 */
package app.main;

import android.view.View;

import smooth.travel.main.mobile.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MenuSlideCallback extends Lambda<Unit> implements Function0<Unit> {
    public final int index;
    public final Object menu;
    public final Object callback;

    /**
     * menu must be a MenuActivity and callback a Function0 or null, because both are cast in
     * invoke.
     */
    public MenuSlideCallback(int index, Object menu, Object callback) {
        super(0);
        this.index = index;
        this.menu = menu;
        this.callback = callback;
    }

    // Runs when the dim animation ends; after hiding, the overlay views are updated first.
    @Override
    public final Unit invoke() {
        switch (this.index) {
            case 0:
                Function0 it = (Function0) this.callback;
                if (it != null) {
                    it.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                // Visibility follows menuShown as it reads now, so if the menu was reopened before
                // this fade ended, the overlays stay visible.
                boolean menuShown = ((MenuActivity) this.menu).menuShown;
                for (View view : new View[]{((MenuActivity) this.menu).findCachedView(R.id.main_activity_dimmed), ((MenuActivity) this.menu).findCachedView(R.id.main_activity_scroll)}) {
                    if (view != null) {
                        view.setVisibility(menuShown ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                Function0 it2 = (Function0) this.callback;
                if (it2 != null) {
                    it2.invoke();
                }
                return Unit.INSTANCE;
            default:
                // Any other index value throws a NullPointerException.
                throw null;
        }
    }
}
