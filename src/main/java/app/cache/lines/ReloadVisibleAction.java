/*
 * No-argument callback that, under the cache lock, sets the cache's zoom, replaces its bounds with
 * the given list and calls rebuildVisible, which prunes lines and starts loading for the new view.
 */
package app.cache.lines;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class ReloadVisibleAction extends Lambda<Unit> implements Function0<Unit> {
    public final LineCache cache;
    public final int zoom;
    public final List bounds;

    @Override
    public final Unit invoke() {
        LineCache target = this.cache;
        synchronized(target.lock) {
            target.zoom = zoom;
            // Clear and addAll refill the list that the cache already holds instead of sharing the
            // caller's list.
            target.bounds.clear();
            target.bounds.addAll(bounds);
            LineCache.rebuildVisible(target);
        }

        return Unit.INSTANCE;
    }

    public ReloadVisibleAction(LineCache cache, int zoom, List bounds) {
        super(0);
        this.cache = cache;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
