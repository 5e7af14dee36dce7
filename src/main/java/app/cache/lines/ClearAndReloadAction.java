/*
 * No-argument callback that clears the given LineCache under its lock: it empties every zoom's
 * line map and all visible path refs, replaces the pending area requests with the given set, and
 * calls rebuildVisible to work out visibility again and start loading again.
 */
package app.cache.lines;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ClearAndReloadAction extends Lambda<Unit> implements Function0<Unit> {
    public final LineCache cache;
    public final Set areas;

    @Override
    public final Unit invoke() {
        LineCache target = this.cache;
        synchronized(target.lock) {
            HashMap<String, LineCache.LineData>[] lineDataByZoom = target.lineDataByZoom;

            for (HashMap<String, LineCache.LineData> lineData : lineDataByZoom) {
                lineData.clear();
            }

            target.visiblePaths.clear();
            HashSet requests = target.lineRequests;
            requests.clear();
            // A null set leaves no requests, so rebuildVisible finds no visible names and keeps
            // only lines inside the current bounds at levels up to the cache's zoom.
            if(this.areas != null) {
                requests.addAll(this.areas);
            }

            // Called while still holding the lock, which rebuildVisible needs because it takes no
            // lock of its own.
            LineCache.rebuildVisible(target);
        }

        return Unit.INSTANCE;
    }

    public ClearAndReloadAction(LineCache cache, Set areas) {
        super(0);
        this.cache = cache;
        this.areas = areas;
    }
}
