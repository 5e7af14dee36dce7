package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Path;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Delegate for outlining all given paths.
 */
public final class OutlinePathsAction extends Lambda<Unit> implements Function1<List<? extends Path>, Unit> {
    public final ShapeRenderer shape;

    /**
     * Canvas onto which the paths are drawn.
     */
    public final Canvas canvas;

    /**
     * Outline all given paths.
     *
     * @param paths     Collection of paths to outline
     */
    @Override
    public Unit invoke(List<? extends Path> paths) {
        for (Path path : paths) {
            canvas.drawPath(path, shape.strokePaint);
        }
        return Unit.INSTANCE;
    }

    public OutlinePathsAction(ShapeRenderer shape, Canvas canvas) {
        super(1);
        this.shape = shape;
        this.canvas = canvas;
    }
}
