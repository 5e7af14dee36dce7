/*
 * Immutable pair of a country and a set of region codes, either of which may be null. equals and
 * hashCode treat two Areas as the same when both fields match, with null matching only null, so
 * Areas act as values in sets and maps.
 */
package app.cache.lines;

import java.util.Set;

/**
 * A visited country and the codes of its visited regions (null: none given).
 */
public final class Area {
    public final String mCountry;
    public final Set<String> mRegions;

    public Area(String country, Set<String> regions) {
        this.mCountry = country;
        this.mRegions = regions;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Area)) {
            return false;
        } else {
            Area area = (Area) other;
            return (mCountry == null ? area.mCountry == null : mCountry.equals(area.mCountry))
                    && (mRegions == null ? area.mRegions == null : mRegions.equals(area.mRegions));
        }
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so Area(null, null) hashes to 0.
        return (mCountry != null ? mCountry.hashCode() : 0) * 31 + (mRegions != null ? mRegions.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Area(mCountry=" + mCountry + ", mRegions=" + mRegions + ")";
    }
}
