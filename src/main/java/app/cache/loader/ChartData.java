package app.cache.loader;

import android.graphics.Path;
import android.graphics.PointF;

import j.l;

import java.util.List;

/**
 * Data source for the shapes drawn by a [ShapeRenderer].
 */
public interface ChartData {

    /**
     * Provide the optionally available circle radius.
     *
     * @return  The currently available radius or null
     */
    Float radius();

    /**
     * Provide the center of the drawn shape.
     *
     * @return  The currently available center
     */
    PointF center();

    /**
     * Provide the ratio selecting between a circle (0), a rectangle (1)
     * and a rectangle with oval ends in between.
     *
     * @return  The current ratio
     */
    float ratio();

    /**
     * Provide the stroke width base for the stroked paths.
     *
     * @return  The current stroke width base
     */
    float strokeWidth();

    /**
     * Invoke the action with the paths to draw.
     *
     * @param action    The action to invoke with the paths
     */
    void forEachPath(j.p.a.b_2<? super List<? extends Path>, l> action);

    /**
     * Invoke the action with the paths to stroke and their index.
     *
     * @param action    The action to invoke with the paths and their index
     */
    void forEachStroke(j.p.a.c_2<? super List<? extends Path>, ? super Integer, l> action);
}
