/*
 * Tests how PathRenderer turns the line chains of one country into filled paths, and how LineCache
 * trims line data by level. Each test first builds a renderer over the asset lines with a 1000 x
 * 1000 viewport and waits for its first render request. It then feeds hand-made lines straight
 * into the renderer's line store.
 */
package app.cache.loader;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cache.lines.AssetLineProvider;
import app.cache.lines.LineCache;
import app.geo.TileKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How the renderer joins the lines of one country into the path that it fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathRendererTest {

    /** A renderer whose first loading of the lines in view is over. */
    private PathRenderer renderer() throws InterruptedException {
        // Counted down by the first onRenderRequested, which marks the end of the first load of
        // the lines in view.
        CountDownLatch loaded = new CountDownLatch(1);
        PathRenderer renderer = new PathRenderer(new AssetLineProvider(RuntimeEnvironment.getApplication()), new PathRenderer.Listener() {
            @Override
            public void onPathsChanged(boolean clear) {
            }

            @Override
            public void onDataChanged(boolean clear) {
            }

            @Override
            public void onRenderRequested() {
                loaded.countDown();
            }
        });
        renderer.setViewport(new PointF(1000f, 1000f), new Rect());
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // Later render requests then have no listener to reach.
        renderer.listener = null;
        return renderer;
    }

    private static void put(PathRenderer renderer, Set<LineCache.LineRef> refs, String name, float... points) {
        // The line data goes into the first zoom slot under its name, and the ref that points to
        // it carries level 1.
        renderer.lineStore.lineDataByZoom[0].put(name, new LineCache.LineData(new TileKey(name), points));
        refs.add(new LineCache.LineRef(1, name));
    }

    private static float[] points(PathRenderer renderer, int index) {
        // Path.approximate returns triples of fraction, x and y along the path, with at most 0.5
        // px of error.
        return renderer.finishedPaths.get(index).approximate(0.5f);
    }

    /** Chains that do not meet are joined each to the one that starts nearest to its end. */
    @Test
    public void joinsTheNearestChainNext() throws InterruptedException {
        PathRenderer renderer = renderer();
        Set<LineCache.LineRef> refs = new LinkedHashSet<>();
        put(renderer, refs, "18000_18020_18000_18001_ZZ_ZZ", 0f, 0f, 0.2f, 0f);
        put(renderer, refs, "18009_18021_18000_18020_ZZ_ZZ", 0.21f, 0.01f, 0.1f, 0.2f);
        put(renderer, refs, "18000_18009_18000_18019_ZZ_ZZ", 0.09f, 0.19f, 0f, 0.01f);
        HashMap<String, Set<LineCache.LineRef>> visible = new HashMap<>();
        visible.put("ZZ", refs);
        renderer.onVisiblePaths(visible);

        // the last chain (ending at 0, 0.01) comes first, then the one starting at 0, 0
        float[] path = points(renderer, 0);
        float endX = 500f;
        // The third chain ends at (0, 0.01); on the 1000 px viewport the test expects x 500 and y
        // 500 - 500·sin(0.01) ≈ 495.
        float endY = 500f - 500f * (float) Math.sin(0.01);
        // Walks the triples. When one lies within 0.5 px of that end, the next one must be the
        // first chain's start (0, 0) at pixel (500, 500).
        for (int i = 0; i + 5 < path.length; i += 3) {
            if (Math.abs(path[i + 1] - endX) < 0.5f && Math.abs(path[i + 2] - endY) < 0.5f) {
                assertEquals(500f, path[i + 4], 0.5f);
                assertEquals(500f, path[i + 5], 0.5f);
                return;
            }
        }
        throw new AssertionError("end of the last chain not in the path");
    }

    /** At zoom 1 the lines of level 1 in view stay; those of level 2 stay only for a country shown. */
    @Test
    public void linesAboveTheZoomStayOnlyForCountriesShown() throws InterruptedException {
        LineCache cache = renderer().lineStore;
        String name = "18000_18020_18000_18001_ZZ_ZZ";
        LineCache.LineData line = new LineCache.LineData(new TileKey(name), new float[] {0f, 0f, 0.2f, 0f});
        // Holds cache.lock across the puts, the rebuild and the checks, so no other holder of the
        // lock changes the maps in between.
        synchronized (cache.lock) {
            cache.lineDataByZoom[0].put(name, line);
            cache.lineDataByZoom[1].put(name, line);
            LineCache.rebuildVisible(cache);
            assertTrue(cache.lineDataByZoom[0].containsKey(name));
            // ZZ is not among the countries shown, so the level 2 copy is dropped while the level
            // 1 copy stays.
            assertFalse(cache.lineDataByZoom[1].containsKey(name));
        }
    }
}
