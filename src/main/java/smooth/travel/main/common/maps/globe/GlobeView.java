/*
 * A View that draws the globe by handing its canvas to a ShapeRenderer, which reads its shapes
 * from the ChartData set through setDataSource.
 */
package smooth.travel.main.common.maps.globe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.core.main.maps.R;
import app.cache.loader.ChartData;
import app.cache.loader.ShapeRenderer;

import kotlin.jvm.internal.Intrinsics;

public final class GlobeView extends View {
    public final ShapeRenderer renderer;

    public GlobeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
        }
        // The renderer gets three theme colours and three widths of 1, 0.5 and 2 dp, converted to
        // pixels by the screen density; at density 2 these are 2, 1 and 4 pixels.
        renderer = new ShapeRenderer(ContextCompat.getColor(context, R.color.commonColorSurface), ContextCompat.getColor(context, R.color.commonColorTextSecondary), ContextCompat.getColor(context, R.color.commonColorAccentMaps), 1.0f * context.getResources().getDisplayMetrics().density, 0.5f * context.getResources().getDisplayMetrics().density, 2.0f * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
        }
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    public final void setDataSource(ChartData chartData) {
        if (chartData == null) {
            Intrinsics.checkNotNullParameter(chartData, "data");
        }
        // Setting the source does not invalidate the view, so the new data appears on the next
        // draw.
        this.renderer.mData = chartData;
    }
}
