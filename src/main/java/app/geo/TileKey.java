/*
 * Parses a tile file name into its bounding box and its country/region pair, and converts between
 * degrees and the integer index the names use. The name is fixed-width. Four five-digit bounds sit
 * at offsets 0, 6, 12 and 18, two two-character countries at 24 and 27, and optional
 * three-character regions at 30 and 34, padded with underscores. The Companion holds the
 * degree/index conversions and overlap tests that work on raw file names without building a
 * TileKey.
 */
package app.geo;

import android.annotation.SuppressLint;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

@SuppressLint("DefaultLocale")
public final class TileKey {

    public static final Companion companion = new Companion( null );

    // Region reference
    public final CountryRegion region;

    // Tile bounds parsed from the file name

    public final int lngWest;

    public final int lngEast;

    public final int latSouth;

    public final int latNorth;

    // Character ranges of the fields within a tile file name

    public static final IntRange lngWestIndex;

    public static final IntRange lngEastIndex;

    public static final IntRange latSouthIndex;

    public static final IntRange latNorthIndex;

    public static final IntRange thisCountrySlice;

    public static final IntRange thatCountrySlice;

    public static final IntRange thisRegionSlice;

    public static final IntRange thatRegionSlice;


    static {

        float offset = companion.toOffset( 180.0F );

        companion.degreesToIndex( offset );

        new IntRange( 0, 22 );

        // IntRange bounds are inclusive and StringsKt.substring uses last+1 as the end, so 0..4
        // takes five characters. The single characters between fields are separators and are never
        // read.
        lngWestIndex = new IntRange( 0, 4 );

        lngEastIndex = new IntRange( 6, 10 );

        latSouthIndex = new IntRange( 12, 16 );

        latNorthIndex = new IntRange( 18, 22 );

        thisCountrySlice = new IntRange( 24, 25 );

        thatCountrySlice = new IntRange( 27, 28 );

        thisRegionSlice = new IntRange( 30, 32 );

        thatRegionSlice = new IntRange( 34, 36 );
    }



    public TileKey( final String fileName ) {

        String raw;

        if( fileName == null ) {

            Intrinsics.checkNotNullParameter(fileName, "fileName");

            throw null;
        }

        raw = fileName;

        int length = fileName.length();

        // Name length picks the layout: 33 means one region ending at index 32, and 37 means both
        // regions ending at 36. Any other length is read as countries only, with both regions
        // empty; a name shorter than 29 characters makes the slicing throw
        // StringIndexOutOfBoundsException.
        if( length != 33 ) {

            if( length != 37 ) {

                this.region = new CountryRegion( StringsKt.substring( raw, thisCountrySlice ), StringsKt.substring( raw, thatCountrySlice ), "", "" );
            }
            else {

                String this_country = StringsKt.substring( raw, thisCountrySlice );
                String that_country = StringsKt.substring( raw, thatCountrySlice );
                // Removing underscores undoes the padding that CountryRegion.toString adds: a
                // slice XY_ becomes XY, and ___ becomes an empty region.
                String this_region = StringsKt.substring( raw, thisRegionSlice ).replace( "_", "" );
                String that_region = StringsKt.substring( raw, thatRegionSlice ).replace( "_", "" );
                this.region = new CountryRegion( this_country, that_country, this_region, that_region );
            }
        }
        else {

            this.region = new CountryRegion( StringsKt.substring( raw, thisCountrySlice ), StringsKt.substring( raw, thatCountrySlice ), StringsKt.substring( raw, thisRegionSlice ).replace( "_", "" ), "" );
        }

        // A bound field that is not all digits makes Integer.parseInt throw NumberFormatException
        // out of the constructor.
        this.lngWest = Integer.parseInt( StringsKt.substring( raw, lngWestIndex ) );
        this.lngEast = Integer.parseInt( StringsKt.substring( raw, lngEastIndex ) );
        this.latSouth = Integer.parseInt( StringsKt.substring( raw, latSouthIndex ) );
        this.latNorth = Integer.parseInt( StringsKt.substring( raw, latNorthIndex ) );
    }

    @Override
    public String toString() {
        return "" + this.region + " mLngW=" + this.lngWest + ", mLngE=" + this.lngEast + ", mLatS=" + this.latSouth + ", mLatN=" + this.latNorth;
    }

    @Override
    public int hashCode() {
        int regionHash = this.region.hashCode();
        // Hash and equals both cover the region and all four bounds, so keys built from the same
        // file name work as one key in hash maps.
        int result = regionHash * 31 + this.lngWest;
        result = result * 31 + this.lngEast;
        result = result * 31 + this.latSouth;
        result = result * 31 + this.latNorth;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TileKey) {
                if (!Intrinsics.areEqual(this.region, ((TileKey)other).region)) {
                    return false;
                }

                if (this.lngWest != ((TileKey)other).lngWest) {
                    return false;
                }

                if (this.lngEast != ((TileKey)other).lngEast) {
                    return false;
                }

                if (this.latSouth != ((TileKey)other).latSouth) {
                    return false;
                }

                if (this.latNorth != ((TileKey)other).latNorth) {
                    return false;
                }

                return true;
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class Companion {

        public final IntRange makeRange( final float from, final float to ) {

            // Converts a degree span to index bounds by shifting each end by 180 and scaling by
            // 100: makeRange(-73.5, 40.25) gives 10650..22025.
            return new IntRange( this.degreesToIndex( this.toOffset( from ) ), this.degreesToIndex( this.toOffset( to ) ) );
        }

        // True when the latitude span of the file overlaps the range
        public final boolean intersectsLat( final String fileName, final IntRange range ) {

            int south = Integer.parseInt( StringsKt.substring( fileName, latSouthIndex ) );

            if( range.contains( south ) ) {

                return true;
            }

            int north = Integer.parseInt( StringsKt.substring( fileName, latNorthIndex ) );

            if( range.contains( north ) ) {

                return true;
            }

            // The last case covers a file whose span strictly encloses the range: range 100..200
            // with south 50 and north 300 has neither end inside, yet the spans overlap.
            return south < range.getFirst() && north > range.getLast();
        }

        // True when the longitude span of the file overlaps the range
        public final boolean intersectsLng( final String fileName, final IntRange range ) {

            int west = Integer.parseInt( StringsKt.substring( fileName, lngWestIndex ) );

            if( range.contains( west ) ) {

                return true;
            }

            int east = Integer.parseInt( StringsKt.substring( fileName, lngEastIndex ) );

            if( range.contains( east ) ) {

                return true;
            }

            // Same test on the longitude fields. A file lying wholly inside the range is caught by
            // the first contains check.
            return west < range.getFirst() && east > range.getLast();
        }

        public final float toOffset( final float degrees ) {

            return degrees + ( float )180;
        }

        public final float toDegrees( final int index ) {

            return ( float )index / ( float )100;
        }

        public final float indexToDegrees( final int index ) {

            // Inverse of degreesToIndex after toOffset: index 10650 gives 106.5 minus 180, that is
            // -73.5.
            return toDegrees( index ) - ( float )180;
        }

        public final int degreesToIndex( final float degrees ) {

            // The int cast truncates toward zero, so parts finer than a hundredth of a degree are
            // dropped: 106.507 becomes 10650.
            return ( int )( degrees * ( float )100 );
        }

        public Companion( final DefaultConstructorMarker marker ) {

            super();
        }
    }
}
