/*
 * A LiveData observer for VisitedShareActivity that routes each Integer value by type: 0 passes it
 * to updateAdVisibility, 1 to onPlacesLoaded, and any other type throws a NullPointerException.
 */
package smooth.travel.main.mobile.visited;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class VisitedShareObserver<T> implements Observer {
    /**
     * Chooses which activity method gets each value; set once in the constructor.
     */
    public final int type;
    public final Object target;

    public VisitedShareObserver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        int observerType = this.type;
        if (observerType != 0) {
            if (observerType == 1) {
                Integer value = (Integer) obj;
                VisitedShareActivity activity = (VisitedShareActivity) this.target;
                Intrinsics.checkNotNullExpressionValue(value, "it");
                activity.onPlacesLoaded(value.intValue());
                return;
            }
            throw null;
        }
        Integer value = (Integer) obj;
        VisitedShareActivity activity = (VisitedShareActivity) this.target;
        // A null value fails this check and throws instead of being unboxed.
        Intrinsics.checkNotNullExpressionValue(value, "it");
        activity.updateAdVisibility(value.intValue());
    }
}
