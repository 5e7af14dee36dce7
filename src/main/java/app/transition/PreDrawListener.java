/*
 * One-shot pre-draw hook that TransitionActivity registers: on the first pre-draw of the
 * activity's decor view it applies the activity's target exclusions to the window's enter, exit,
 * return and reenter transitions.
 */
package app.transition;

import android.view.ViewTreeObserver;
import android.view.Window;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final TransitionActivity activity;

    public PreDrawListener(TransitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters itself first, so the exclusions are applied once rather than before every
        // frame.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        Window window = activity.getWindow();
        // Each transition is passed with its own type, so getExcludedIds can return different ids
        // for each direction.
        activity.excludeTransitionTargets(activity, window.getEnterTransition(), TransitionActivity.TransitionType.ENTER);
        activity.excludeTransitionTargets(activity, window.getExitTransition(), TransitionActivity.TransitionType.EXIT);
        activity.excludeTransitionTargets(activity, window.getReturnTransition(), TransitionActivity.TransitionType.RETURN);
        activity.excludeTransitionTargets(activity, window.getReenterTransition(), TransitionActivity.TransitionType.REENTER);

        // Returning true lets the pending draw go ahead.
        return true;
    }
}
