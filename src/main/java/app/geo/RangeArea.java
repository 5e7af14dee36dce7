/*
 * Value holder for a longitude and a latitude index range, with equality and hashing over both.
 * Either range may be null; a null range hashes as 0 and equals only another null.
 */
package app.geo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class RangeArea {

    public final IntRange lngRange, latRange;


    public RangeArea( final IntRange lng, final IntRange lat ) {

        super();
        this.lngRange = lng;
        this.latRange = lat;
    }


    @Override
    public String toString() {
        return "RangeArea(mLng=" + this.lngRange + ", mLat=" + this.latRange + ")";
    }

    @Override
    public int hashCode() {
        int result = ( this.lngRange != null ? this.lngRange.hashCode() : 0 ) * 31;
        result += this.latRange != null ? this.latRange.hashCode() : 0;

        return result;
    }

    @Override
    public boolean equals( final Object other ) {
        // Identity short-circuits to true. Otherwise only another RangeArea whose two ranges are
        // both equal matches.
        if( this != other ) {

            if( other instanceof RangeArea ) {

                final RangeArea it = ( RangeArea ) other;

                if( Intrinsics.areEqual( this.lngRange, it.lngRange ) && Intrinsics.areEqual( this.latRange, it.latRange ) ) {

                    return true;
                }
            }

            return false;
        }

        return true;
    }

}
