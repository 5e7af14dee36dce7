/*
 * Sorts search results with PlaceNameComparator for the query RU and checks that names are ordered
 * by where the query first appears, ignoring case.
 */
package app.visited.share;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.region.Region;

import static org.junit.Assert.assertEquals;

/** Search results go by where the query stands in them, ignoring case. */
public class PlaceNameComparatorTest {
    private static Region country(String name) {
        return new Region(Region.RegionType.COUNTRY, name, null, null);
    }

    @Test
    public void earlierMatchFirst() {
        Region peru = country("Peru");
        Region russia = country("Russia");
        Region brussels = new Region(Region.RegionType.REGION, "Brussels", "0", country("Belgium"));
        List<Region> regions = Arrays.asList(peru, brussels, russia);

        // RU sits at index 0 in Russia, 1 in Brussels and 2 in Peru, which gives that order.
        regions.sort(new PlaceNameComparator<Region>("RU"));
        assertEquals(Arrays.asList(russia, brussels, peru), regions);
    }
}
