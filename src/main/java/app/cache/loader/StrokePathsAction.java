package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import j.l;

import java.util.List;

/**
 * Delegate for stroking all given paths.
 */
public final class StrokePathsAction extends j.p.b.e_2 implements j.p.a.c_2<List<? extends Path>, Integer, l> {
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
     * @param o         Collection of paths to stroke
     * @param o1        Index passed along with the paths
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object c(Object o, Object o1) {
        List<Path> paths = (List<Path>) o;
        int index = ((Number) o1).intValue();
        ShapeRenderer shape = this.shape;
        Paint strokePaint = shape.strokePaint;
        float maxWidth = shape.strokeWidth;
        float strokeWidth = this.strokeWidth;
        strokePaint.setStrokeWidth(Math.min(maxWidth, (int) strokeWidth == 1 ? shape.dotRadius : shape.strokeOffset + strokeWidth - index));
        for (Path path : paths) {
            canvas.drawPath(path, this.shape.strokePaint);
        }
        return l.a;
    }

    public StrokePathsAction(ShapeRenderer shape, float strokeWidth, Canvas canvas) {
        super(2);
        this.shape = shape;
        this.strokeWidth = strokeWidth;
        this.canvas = canvas;
    }
}
