/*
 * Robolectric tests of the ad cache owned by the visited view model. setUp builds the view model,
 * takes its ad manager as an AdCache and runs the main looper until the cache holds capacity ads,
 * no load is running and an ad is shown. The tests then check the fill, check that a load failure
 * code reaches pageIndex, and check how next() hands out ads.
 */
package app.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.ads.listener.AdWrapper;
import app.visited.share.VisitedViewModel;
import smooth.travel.main.mobile.DeviceSetup;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private VisitedViewModel viewModel;
    private AdCache cache;

    @Before
    public void setUp() throws InterruptedException {
        DeviceSetup.start();
        viewModel = new VisitedViewModel(RuntimeEnvironment.getApplication());
        cache = (AdCache) viewModel.adManager;
        runUntil(() -> cache.ads.size() == cache.capacity && !cache.adLoader.isLoading()
            && viewModel.currentAd.getValue() != null);
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the final assert decides.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cacheFillsAndViewModelShowsAnAd() {
        assertEquals(3, cache.ads.size());
        assertEquals("Ad", viewModel.currentAd.getValue().ad.getHeadline());
    }

    @Test
    public void failureReachesTheViewModel() {
        cache.onAdFailedToLoad(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), viewModel.pageIndex.getValue());
    }

    @Test
    public void nextTakesAdsInTurnButKeepsTheLastOne() {
        // While more than one ad is left, each next() returns the head and removes it from the
        // front.
        while (cache.ads.size() > 1) {
            AdWrapper head = cache.ads.get(0);
            assertSame(head, cache.next());
            assertNotSame(head, cache.ads.get(0));
        }
        AdWrapper last = cache.ads.get(0);
        // The last ad is returned again and again, so next() never empties the cache.
        assertSame(last, cache.next());
        assertSame(last, cache.next());
    }
}
