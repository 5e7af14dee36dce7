package app.visited.share;

import app.region.Region;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class PlaceNameComparator<T> implements Comparator {
    public final String query;

    /**
     * Orders regions by the position at which the query first occurs in their text,
     * ignoring case.
     */
    @Override
    public int compare(Object firstRegion, Object secondRegion) {
        String firstName = ((Region) firstRegion).toString();
        String secondName = ((Region) secondRegion).toString();

        // indexOf gives -1 when the query is absent, so non-matching regions sort before all
        // matches. For example, query "ru" gives 2 for "Peru" and 0 for "Russia".
        int firstMatch = StringsKt.indexOf(firstName, query, 0, true);
        int secondMatch = StringsKt.indexOf(secondName, query, 0, true);
        // Both values range from -1 to a string length, so the subtraction cannot overflow.
        return firstMatch - secondMatch;
    }

    public PlaceNameComparator(String query) {
        this.query = query;
    }
}
