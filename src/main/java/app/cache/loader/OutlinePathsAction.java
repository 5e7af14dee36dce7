package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Path;

import j.l;

import java.util.List;

/**
 * Delegate for outlining all given paths.
 */
public final class OutlinePathsAction extends j.p.b.e_2 implements j.p.a.b_2<List<? extends Path>, l> {
    public final ShapeRenderer shape;

    /**
     * Canvas onto which the paths are drawn.
     */
    public final Canvas canvas;

    /**
     * Outline all given paths.
     *
     * @param o         Collection of paths to outline
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object d(Object o) {
        List<Path> paths = (List<Path>) o;
        for (Path path : paths) {
            canvas.drawPath(path, shape.strokePaint);
        }
        return l.a;
    }

    public OutlinePathsAction(ShapeRenderer shape, Canvas canvas) {
        super(1);
        this.shape = shape;
        this.canvas = canvas;
    }
}
