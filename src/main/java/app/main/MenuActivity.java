/*
 * Hosts a slide-in menu over a content layout that each subclass supplies inside the shared
 * activity_main frame. toggleMenu flips menuShown, fades the dim overlay and slides menu_layout,
 * and a MenuSlideCallback does the follow-up work when the fade ends. MenuClickListener instances
 * close an open menu on taps outside it. toggleMenuThen lets an action run after the menu closes,
 * while nextStart keeps the menu icon activated until onResume clears it. Both flags survive
 * recreation through the saved instance Bundle, and views are found through findCachedView, which
 * memoizes lookups by id.
 */
package app.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;


import app.analytics.AnimationEndListener;
import app.analytics.TransitionUtils;
import app.transition.TransitionActivity.TransitionType;
import app.viewmodel.AppViewModel;
import smooth.travel.main.mobile.R;
import ui.base.BaseActivity;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public abstract class MenuActivity<VM extends AppViewModel> extends BaseActivity<VM> {

    /**
     * True while the menu is open; in this class it is written only by toggleMenu and by the state
     * restore in onCreate.
     */
    public boolean menuShown;
    /**
     * Set by toggleMenuThen and cleared in onResume; while it is true, hiding the menu leaves the
     * icon activated.
     */
    public boolean nextStart;

    /**
     * Layout id inflated into the main_activity_layout stub in onCreate.
     */
    public abstract int getContentLayoutRes();

    /**
     * The action bar is left out of transitions whatever their type.
     */
    @Override
    public List<Integer> getExcludedIds(TransitionType type) {
        return CollectionsKt.listOf(R.id.action_bar);
    }

    /**
     * If the menu is open, it is closed first and end runs from the fade callback on the 60 ms
     * path, because end is non-null; if it is closed, the icon is activated and end runs at once.
     */
    public final void toggleMenuThen(final Function0<Unit> end) {
        if (end == null) {
            Intrinsics.checkNotNullParameter(end, "end");
            throw null;
        }
        nextStart = true;
        final ImageView menu = (ImageView) findCachedView(R.id.action_bar_icon_menu);
        if (menuShown) {
            toggleMenu(end);
        } else {
            menu.setActivated(true);
            end.invoke();
        }
    }

    /**
     * Flips menuShown and animates both the dim overlay and the menu panel; end, which may be
     * null, is handed to the fade callback.
     */
    public final void toggleMenu(final Function0<Unit> end) {
        menuShown = !menuShown;

        final ImageView menu = (ImageView) findCachedView(R.id.action_bar_icon_menu);
        menu.setActivated(menuShown || nextStart);
        if (menuShown) {
            // The overlays must be visible before they fade in; when hiding, they become invisible
            // only in the callback, after the fade out.
            for (View view : new View[]{
                    findCachedView(R.id.main_activity_dimmed),
                    findCachedView(R.id.main_activity_scroll)}) {
                if (view != null) {
                    view.setVisibility(menuShown ? View.VISIBLE : View.INVISIBLE);
                }
            }
            // Callback index 0 only runs end once the fade to full opacity is done.
            TransitionUtils.Companion.animateAlpha(findCachedView(R.id.main_activity_dimmed), 1, 300, new MenuSlideCallback(0, this, end));
        } else {
            // Hiding is faster when another action waits for it to finish.
            TransitionUtils.Companion.animateAlpha(findCachedView(R.id.main_activity_dimmed), 0, end == null ? 300 : 60, new MenuSlideCallback(1, this, end));
        }

        LinearLayout menuLayout = (LinearLayout) findCachedView(R.id.menu_layout);
        Intrinsics.checkNotNullExpressionValue(menuLayout, "menu_layout");
        // The slide direction follows the already flipped state.
        final int anim = menuShown ? R.anim.main_menu_slide_in : R.anim.main_menu_slide_out;
        final Animation slide = AnimationUtils.loadAnimation(menuLayout.getContext(), anim);
        slide.setAnimationListener(new AnimationEndListener(null, menuLayout));
        menuLayout.startAnimation(slide);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first; only with the menu closed does it finish this activity
        // and those below it with the same affinity.
        if (menuShown) {
            toggleMenu(null);
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stub is inflated right after setContentView so the subclass layout exists before the
        // findCachedView lookups below.
        setContentView(R.layout.activity_main);

        final ViewStub stub = findViewById(R.id.main_activity_layout);
        stub.setLayoutResource(getContentLayoutRes());
        stub.inflate();

        // These keys match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            menuShown = savedInstanceState.getBoolean("STATE_MENU_SHOWN");
            nextStart = savedInstanceState.getBoolean("STATE_NEXT_START");
        }

        ImageView menu = (ImageView) findCachedView(R.id.action_bar_icon_menu);
        // The icon and overlays take the restored state directly, without animation.
        menu.setActivated(menuShown);
        menu.setOnClickListener(v -> toggleMenu(null));
        for (View view : new View[]{
                findCachedView(R.id.main_activity_dimmed),
                findCachedView(R.id.main_activity_scroll)}) {
            if (view != null) {
                view.setVisibility(menuShown ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Taps on the scroll area (index 0) and the content container (index 1) both close an open
        // menu.
        findCachedView(R.id.main_activity_scroll).setOnClickListener(new MenuClickListener(0, this));
        findCachedView(R.id.main_activity_constr).setOnClickListener(new MenuClickListener(1, this));
        // No fade runs on recreation, so the dim layer of an open menu is made opaque directly.
        if (menuShown) {
            findCachedView(R.id.main_activity_dimmed).setAlpha(1F);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after toggleMenuThen clears nextStart and deactivates the icon.
        if (nextStart) {
            nextStart = false;
            ImageView menu = (ImageView) findCachedView(R.id.action_bar_icon_menu);
            Intrinsics.checkNotNullExpressionValue(menu, "action_bar_icon_menu");
            menu.setActivated(false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (outState == null) {
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_MENU_SHOWN", menuShown);
        outState.putBoolean("STATE_NEXT_START", nextStart);
    }

    /**
     * Map from boxed view id to view, created on first use.
     */
    public HashMap viewCache;

    // Looks a view up once and caches it by id.
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        // A missing view is stored as null, but because get then returns null, that id is looked
        // up again on the next call.
        if (view == null) {
            View findViewById = findViewById(viewId);
            this.viewCache.put(viewId, findViewById);
            return findViewById;
        }
        return view;
    }
}
