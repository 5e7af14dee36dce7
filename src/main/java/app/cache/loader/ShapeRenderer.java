package app.cache.loader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Delegate for handling all rendering steps of a chart data interface.
 *
 * backgroundColor: fill color of the background shape
 * strokeColor: color of the stroked and outlined paths
 * dotColor: fill color of the paths
 * dotRadius: stroke width used when the stroke width base is 1
 * strokeOffset: offset added to the stroke width base otherwise
 * strokeWidth: upper bound for the stroke width
 */
public final class ShapeRenderer {
    /**
     * Single renderer data delegate object.
     */
    public ChartData mData;
    public final int backgroundColor;
    public final int strokeColor;
    public final int dotColor;
    public final float dotRadius;
    public final float strokeOffset;
    public final float strokeWidth;

    /**
     * Paint object for the background shape.
     */
    public final Paint fillPaint;

    /**
     * Paint object for stroking and outlining the paths.
     */
    public final Paint strokePaint;

    /**
     * Paint object for filling the paths.
     */
    public final Paint pathFillPaint;

    /**
     * Draw the background shape and the paths of the chart data.
     *
     * Without a radius the whole canvas is painted with the background color.
     *
     * @param canvas Rendering plane for drawing the chart data
     */
    public final void draw(Canvas canvas) {
        Float radius = mData.getRadius();
        if (radius == null) {
            canvas.drawColor(backgroundColor);
        } else {
            PointF center = mData.getCenter();
            float ratio = mData.getRatio();
            if (ratio == 0.0F) {
                canvas.drawCircle(center.x, center.y, radius, fillPaint);
            } else if (ratio == 1.0F) {
                float halfWidth = radius * 2.0F;
                canvas.drawRect(center.x - halfWidth, center.y - radius, center.x + halfWidth, radius + center.y, fillPaint);
            } else {
                float halfWidth = radius * 2.0F * ratio;
                float ovalHalfWidth = (1.0F - ratio) * radius;
                canvas.drawRect(
                        center.x - halfWidth,
                        center.y - radius,
                        center.x + halfWidth,
                        radius + center.y, fillPaint
                );
                canvas.drawOval(
                        center.x - halfWidth - ovalHalfWidth,
                        center.y - radius,
                        center.x - halfWidth + ovalHalfWidth,
                        radius + center.y, fillPaint);
                canvas.drawOval(
                        center.x + halfWidth - ovalHalfWidth,
                        center.y - radius,
                        center.x + halfWidth + ovalHalfWidth,
                        radius + center.y, fillPaint
                );
            }
        }

        // fill the paths
        mData.forEachPath(new FillPathsAction(this, canvas));

        // stroke the paths with a width depending on their index
        float strokeWidths = mData.getStrokeWidth();
        mData.forEachStroke(
                new StrokePathsAction(
                        this, strokeWidths, canvas
                )
        );

        // outline the paths with a thin line
        strokePaint.setStrokeWidth(1.0F);
        mData.forEachPath(new OutlinePathsAction(this, canvas));
    }

    /**
     * Set up the paint objects with the given colors.
     */
    public ShapeRenderer(int backgroundColor, int strokeColor, int dotColor, float dotRadius, float strokeOffset, float strokeWidth) {
        this.backgroundColor = backgroundColor;
        this.strokeColor = strokeColor;
        this.dotColor = dotColor;
        this.dotRadius = dotRadius;
        this.strokeOffset = strokeOffset;
        this.strokeWidth = strokeWidth;
        fillPaint = new Paint();
        strokePaint = new Paint();
        pathFillPaint = new Paint();
        fillPaint.setColor(this.backgroundColor);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(this.strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        pathFillPaint.setColor(this.dotColor);
        pathFillPaint.setStyle(Paint.Style.FILL);
    }
}
