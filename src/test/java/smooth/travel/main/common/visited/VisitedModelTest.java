/*
 * Builds VisitedPlace values, each with a code, an optional set of years and an optional set of
 * nested region places, and adds them with insertPlace. It then reads them back through getPlaces,
 * getPlaceAt and size. The save and load calls go through the Robolectric application's files
 * directory, so the round trip is checked against real file content.
 */
package smooth.travel.main.common.visited;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** files/visited/places as VisitedModel writes and reads it, and where places go in. */
@RunWith(RobolectricTestRunner.class)
public class VisitedModelTest {
    /**
     * The expected file content, byte for byte. Keys follow insertion order, a null year or region
     * set produces no field at all, and the nested region keeps its own years.
     */
    private static final String PLACES =
        "{\"US\":{\"mPlace\":\"US\",\"mYears\":[2015]},\"IT\":{\"mPlace\":\"IT\",\"mLands\":[{\"mPlace\":\"3\",\"mYears\":[0]}]}}";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects codes in the order getPlaces yields them, so the assertions check order as well as
     * content.
     */
    private static List<String> codes(VisitedModel model) {
        List<String> codes = new ArrayList<>();
        for (VisitedPlace place : model.getPlaces()) {
            codes.add(place.getMPlace());
        }
        return codes;
    }

    @Test
    public void savesAndLoadsTheDocumentedFormat() throws Exception {
        VisitedModel model = new VisitedModel();
        // An index of -1 appends; the last test relies on the same rule when it builds US, IT, FR
        // in order.
        model.insertPlace(new VisitedPlace("US", new HashSet<>(Collections.singleton(2015)), null), -1);
        model.insertPlace(new VisitedPlace("IT", null,
            new HashSet<>(Collections.singleton(new VisitedPlace("3", new HashSet<>(Collections.singleton(0)), null)))), -1);
        model.save(context);

        File file = new File(context.getFilesDir(), "visited/places");
        // Comparing the whole string pins the field names, the field order and the leaving out of
        // absent sets.
        assertEquals(PLACES, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        VisitedModel loaded = new VisitedModel();
        loaded.load(context);
        assertEquals(2, loaded.size());
        assertEquals(Arrays.asList("US", "IT"), codes(loaded));
        // Position 1 is IT because load keeps the file's key order.
        VisitedPlace land = loaded.getPlaceAt(1).getMLands().iterator().next();
        assertEquals("3", land.getMPlace());
        // A year of 0 comes back unchanged, as an ordinary value.
        assertEquals(Collections.singleton(0), land.getMYears());
    }

    @Test
    public void addingAKnownPlaceJoinsYearsAndRegions() {
        VisitedModel model = new VisitedModel();
        model.insertPlace(new VisitedPlace("IT", new HashSet<>(Collections.singleton(2010)),
            new HashSet<>(Collections.singleton(new VisitedPlace("3", new HashSet<>(Collections.singleton(0)), null)))), -1);
        model.insertPlace(new VisitedPlace("US", null, null), -1);
        // Inserting IT a second time merges into the existing entry instead of adding a duplicate.
        model.insertPlace(new VisitedPlace("IT", new HashSet<>(Collections.singleton(2020)),
            new HashSet<>(Arrays.asList(new VisitedPlace("3", new HashSet<>(Collections.singleton(2019)), null),
                new VisitedPlace("1", null, null)))), -1);

        // IT stays at position 0 even though it was inserted again after US.
        assertEquals(Arrays.asList("IT", "US"), codes(model));
        VisitedPlace italy = model.getPlaceAt(0);
        assertEquals(new HashSet<>(Arrays.asList(2010, 2020)), italy.getMYears());
        // Region 3 is merged rather than duplicated, so adding region 1 brings the count to 2, not
        // 3.
        assertEquals(2, italy.getMLands().size());
        for (VisitedPlace land : italy.getMLands()) {
            // HashSet iteration order is not fixed, so region 3 is found by its code.
            if (land.getMPlace().equals("3")) {
                assertEquals(new HashSet<>(Arrays.asList(0, 2019)), land.getMYears());
            }
        }
    }

    @Test
    public void anIndexPutsThePlaceBeforeThatPosition() {
        VisitedModel model = new VisitedModel();
        for (String code : new String[] {"US", "IT", "FR"}) {
            model.insertPlace(new VisitedPlace(code, null, null), -1);
        }
        // Index 1 puts ES before IT and shifts IT and FR one step right, giving US, ES, IT, FR.
        model.insertPlace(new VisitedPlace("ES", null, null), 1);
        // An index past the end (9, with four places) appends instead of throwing.
        model.insertPlace(new VisitedPlace("BR", null, null), 9);

        assertEquals(Arrays.asList("US", "ES", "IT", "FR", "BR"), codes(model));
    }
}
