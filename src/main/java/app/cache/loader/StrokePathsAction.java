package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Delegate for stroking all given paths.
 */
public final class StrokePathsAction extends Lambda<Unit> implements Function2<List<? extends Path>, Integer, Unit> {
    public final ShapeRenderer shape;

    /**
     * The stroke width base provided by the chart data.
     */
    public final float strokeWidth;

    /**
     * Canvas onto which the paths are drawn.
     */
    public final Canvas canvas;

    /**
     * Stroke all given paths.
     *
     * @param paths     Collection of paths to stroke
     * @param index     Index passed along with the paths
     */
    @Override
    public Unit invoke(List<? extends Path> paths, Integer index) {
        ShapeRenderer shape = this.shape;
        Paint strokePaint = shape.strokePaint;
        float maxWidth = shape.strokeWidth;
        float strokeWidth = this.strokeWidth;
        strokePaint.setStrokeWidth(Math.min(maxWidth, (int) strokeWidth == 1 ? shape.dotRadius : shape.strokeOffset + strokeWidth - index));
        for (Path path : paths) {
            canvas.drawPath(path, this.shape.strokePaint);
        }
        return Unit.INSTANCE;
    }

    public StrokePathsAction(ShapeRenderer shape, float strokeWidth, Canvas canvas) {
        super(2);
        this.shape = shape;
        this.strokeWidth = strokeWidth;
        this.canvas = canvas;
    }
}
