/*
 * Renders the share image for a single visited country, Brazil, through CacheSubscriber in IMAGE
 * mode. It then checks both the written file and the pixels left in the animator's frame bitmap.
 */
package app.cache.loader;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import smooth.travel.main.common.visited.VisitedPlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The share render's image: the flat (equirectangular) map with the visited country filled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobeFlagAnimatorTest {

    @Test(timeout = 60_000)
    public void imageShowsTheVisitedCountryOnTheFlatMap() {
        Context context = RuntimeEnvironment.getApplication();
        GlobeFlagAnimator.MapTheme theme = GlobeFlagAnimator.MapTheme.DEFAULT_THEME;
        GlobeFlagAnimator animator = new GlobeFlagAnimator(context,
                Collections.singletonList(new VisitedPlace("BR", null, null)),
                new GlobeFlagAnimator.AnimationParams(640, theme, 15f, false, false, 15));
        File file = new File(context.getCacheDir(), "visited.jpg");

        // blockingSubscribe runs the render on a computation thread and returns only once the
        // observable has ended, so the file and the bitmap are final below.
        Observable.create(new CacheSubscriber<>(animator, context, GlobeFlagAnimator.RenderMode.IMAGE, file))
                .subscribeOn(Schedulers.computation())
                .blockingSubscribe();

        assertTrue(file.length() > 0);
        Bitmap frame = animator.frameWriter.bitmap;
        // 640 x 320: x = 320 + 320 * lng / 180, y = 160 - 160 * lat / 90
        int inside = frame.getPixel(320 - 320 * 50 / 180, 160 + 160 * 10 / 90);
        int ocean = frame.getPixel(320 - 320 * 30 / 180, 160 + 160 * 10 / 90);
        // The ocean pixel at 30° W (x = 267) keeps the theme's foreground colour, while the Brazil
        // pixel must differ from it.
        assertEquals(theme.foreground, ocean);
        assertNotEquals(theme.foreground, inside);
    }
}
