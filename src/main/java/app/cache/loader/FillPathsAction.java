package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Path;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Delegate for filling all given paths.
 */
public final class FillPathsAction extends Lambda<Unit> implements Function1<List<? extends Path>, Unit> {
    public final ShapeRenderer shape;

    /**
     * Canvas onto which the paths are drawn.
     */
    public final Canvas canvas;

    /**
     * Fill all given paths.
     *
     * @param paths     Collection of paths to fill
     */
    @Override
    public Unit invoke(List<? extends Path> paths) {
        for (Path path : paths) {
            canvas.drawPath(path, shape.pathFillPaint);
        }
        return Unit.INSTANCE;
    }

    public FillPathsAction(ShapeRenderer shape, Canvas canvas) {
        super(1);
        this.shape = shape;
        this.canvas = canvas;
    }
}
