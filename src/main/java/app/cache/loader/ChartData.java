package app.cache.loader;

import android.graphics.Path;
import android.graphics.PointF;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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
    Float getRadius();

    /**
     * Provide the center of the drawn shape.
     *
     * @return  The currently available center
     */
    PointF getCenter();

    /**
     * Provide the ratio selecting between a circle (0), a rectangle (1)
     * and a rectangle with oval ends in between.
     *
     * @return  The current ratio
     */
    float getRatio();

    /**
     * Provide the stroke width base for the stroked paths.
     *
     * @return  The current stroke width base
     */
    float getStrokeWidth();

    /**
     * Invoke the action with the paths to draw.
     *
     * @param action    The action to invoke with the paths
     */
    void forEachPath(Function1<? super List<? extends Path>, Unit> action);

    /**
     * Invoke the action with the paths to stroke and their index.
     *
     * @param action    The action to invoke with the paths and their index
     */
    void forEachStroke(Function2<? super List<? extends Path>, ? super Integer, Unit> action);
}
