/*
 * Drives the visited-places search screen under Robolectric by typing into its action-bar field
 * and reading the results adapter. The `type` helper sets the query, then alternates main-looper
 * time and real sleeps until the adapter holds enough places or 20 seconds pass, and returns the
 * titles as plain strings. The test checks that one letter yields nothing, that two-letter results
 * are ordered by where the match stands and bold it, and that a region row shows an icon while a
 * country row does not.
 */
package smooth.travel.main.mobile.visited;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.region.Region;
import app.visited.share.VisitedListAdapter;
import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching countries and regions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VisitedSearchActivityTest {
    private VisitedSearchActivity activity;
    private VisitedListAdapter results;

    @Before
    public void setUp() {
        DeviceSetup.start();
        // setup() takes the activity through create, start and resume so its views and adapter
        // exist before the adapter lookup below.
        activity = Robolectric.buildActivity(VisitedSearchActivity.class).setup().get();
        // The adapter is looked up once; `type` reads its places and titles after every query.
        results = (VisitedListAdapter) ((RecyclerView) activity.findViewById(R.id.found)).getAdapter();
    }

    /**
     * expected is only a lower bound for waiting: after the timeout the titles are returned as
     * they stand, so a shortfall surfaces in the caller's asserts.
     */
    private List<String> type(String query, int expected) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.action_bar_edit)).setText(query);
        // With expected 0 the condition fails at once and no waiting happens, which the one-letter
        // check relies on.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && results.places.size() < expected; ) {
            // idleFor advances the paused main looper's clock so posted work runs, while the real
            // sleep gives background work time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> titles = new ArrayList<>();
        // toString drops the spans, so callers compare text only; the spans stay reachable through
        // placeTitles.
        for (SpannableString title : results.placeTitles) {
            titles.add(title.toString());
        }
        return titles;
    }

    @Test
    public void twoLettersListMatchesByWhereTheQueryStands() throws Exception {
        assertEquals(0, type("i", 0).size());

        // countries with "ia" and regions with "ia" (Sicilia, Lombardia, California), nearest match first
        List<String> titles = type("ia", 8);
        assertEquals(8, titles.size());
        int last = -1;
        for (int i = 0; i < titles.size(); i++) {
            // Match positions must never decrease, e.g. "India" (0) must come before "Sicilia
            // (Italy)" (5).
            int at = titles.get(i).toLowerCase().indexOf("ia");
            assertTrue(titles.toString(), at >= last);
            last = at;
            // Spans over the two matched characters; bold[0] throws if the match was not styled.
            StyleSpan[] bold = results.placeTitles.get(i).getSpans(at, at + 2, StyleSpan.class);
            assertEquals(Typeface.BOLD, bold[0].getStyle());
        }
        assertEquals("India", titles.get(0));
        assertTrue(titles.contains("Sicilia (Italy)"));

        RecyclerView found = activity.findViewById(R.id.found);
        int sicily = titles.indexOf("Sicilia (Italy)");
        // Scrolling binds the row, since findViewHolderForAdapterPosition returns null for
        // positions without a bound view.
        found.scrollToPosition(sicily);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Region region = results.places.get(sicily);
        assertEquals("4", region.code);
        assertEquals("IT", region.parent.code);
        assertNotNull(((ImageView) found.findViewHolderForAdapterPosition(sicily).itemView.findViewById(R.id.icon)).getDrawable());
        int india = titles.indexOf("India");
        assertNull(((ImageView) found.findViewHolderForAdapterPosition(india).itemView.findViewById(R.id.icon)).getDrawable());
    }
}
