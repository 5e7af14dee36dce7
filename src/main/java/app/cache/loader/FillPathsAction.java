package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Path;

import j.l;

import java.util.List;

/**
 * Delegate for filling all given paths.
 */
public final class FillPathsAction extends j.p.b.e_2 implements j.p.a.b_2<List<? extends Path>, l> {
    public final ShapeRenderer shape;

    /**
     * Canvas onto which the paths are drawn.
     */
    public final Canvas canvas;

    /**
     * Fill all given paths.
     *
     * @param o         Collection of paths to fill
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object d(Object o) {
        List<Path> paths = (List<Path>) o;
        for (Path path : paths) {
            canvas.drawPath(path, shape.outlinePaint);
        }
        return l.a;
    }

    public FillPathsAction(ShapeRenderer shape, Canvas canvas) {
        super(1);
        this.shape = shape;
        this.canvas = canvas;
    }
}
