/*
 * Base activity that keeps the status and navigation bar backgrounds, plus any view ids a subclass
 * returns from getExcludedIds, out of its window transitions. onCreate installs a PreDrawListener,
 * which calls excludeTransitionTargets once for each transition type just before the first draw.
 */
package app.transition;

import android.os.Bundle;
import android.transition.Transition;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

abstract public class TransitionActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs; getWindow() already returns the activity's window
        // at this point.
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses override this to return ids for each transition type; the null default leaves
     * only the system bar backgrounds excluded.
     */
    public List<Integer> getExcludedIds(TransitionType transitionType) {
        return null;
    }

    /**
     * Static and given the activity explicitly; a null transition, for a window with none of that
     * type, is ignored.
     */
    static final public void excludeTransitionTargets(TransitionActivity
                                                          activity, Transition transition, TransitionType transitionType) {
        if (transition != null) {
            // keep the system bar backgrounds and the subclass's ids out of the transition
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            Iterable<Integer> excludeIds = activity.getExcludedIds(transitionType);
            if (excludeIds != null) {
                for (Integer id : excludeIds) {
                    transition.excludeTarget(id, true);
                }
            }
        }
    }

    /**
     * Names which of the four window transitions an exclusion list is for.
     */
    public enum TransitionType {
        ENTER,
        EXIT,
        RETURN,
        REENTER
    }
}
