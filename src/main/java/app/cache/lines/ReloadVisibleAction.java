package app.cache.lines;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class ReloadVisibleAction extends Lambda<Unit> implements Function0<Unit> {
    public final LineCache cache;
    public final int zoom;
    public final List lines;

    @Override
    public final Unit invoke() {
        LineCache target = this.cache;
        synchronized(target.lock) {
            target.zoom = zoom;
            target.bounds.clear();
            target.bounds.addAll(lines);
            LineCache.rebuildVisible(target);
        }

        return Unit.INSTANCE;
    }

    public ReloadVisibleAction(LineCache cache, int zoom, List lines) {
        super(0);
        this.cache = cache;
        this.zoom = zoom;
        this.lines = lines;
    }
}
