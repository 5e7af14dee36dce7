/*
 * Adapts a two-argument callback, which takes a list of paths and a level, into a one-argument
 * function by supplying the level fixed at construction. GlobeViewModel.forEachStroke creates one
 * per level, so each path list reaches the caller tagged with its level.
 */
package smooth.travel.main.mobile.maps.globe;

import android.graphics.Path;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class PathCallback extends Lambda<Unit> implements Function1<List<? extends Path>, Unit> {
    public final Function2<? super List<? extends Path>, ? super Integer, Unit> callback;
    public final int level;

    public PathCallback(Function2<? super List<? extends Path>, ? super Integer, Unit> callback, int level) {
        super(1);
        this.callback = callback;
        this.level = level;
    }

    @Override
    public Unit invoke(List<? extends Path> list) {
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "it");
        }

        this.callback.invoke(list, level);
        return Unit.INSTANCE;
    }
}
