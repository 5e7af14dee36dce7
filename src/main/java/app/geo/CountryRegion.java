/*
 * Immutable pair of country codes, each with an optional region code, used as the region part of a
 * tile key. The constructor's null checks keep all four fields non-null, so the code, hashing and
 * text helpers call length and hashCode directly. Instances move between Android components as a
 * Parcelable, written and read as four strings in field order. They compare by value over all four
 * fields.
 */
package app.geo;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CountryRegion implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Creator();
    public final String thisCountry;
    public final String thatCountry;
    public final String thisRegion;
    public final String thatRegion;


    public CountryRegion( final String thisCountry, final String thatCountry, final String thisRegion, final String thatRegion ) {

        // Each null check calls the Kotlin intrinsic, which throws a NullPointerException naming
        // the parameter, so the throw after it is never reached.
        if( thisCountry == null ) {

            Intrinsics.checkNotNullParameter(thisCountry, "mThisCountry");

            throw null;
        }
        if( thatCountry == null ) {

            Intrinsics.checkNotNullParameter(thatCountry, "mThatCountry");

            throw null;
        }
        if( thisRegion == null ) {

            Intrinsics.checkNotNullParameter(thisRegion, "mThisRegion");

            throw null;
        }
        if( thatRegion == null ) {

            Intrinsics.checkNotNullParameter(thatRegion, "mThatRegion");

            throw null;
        }
        this.thisCountry = thisCountry;
        this.thatCountry = thatCountry;
        this.thisRegion = thisRegion;
        this.thatRegion = thatRegion;
    }

    public final String getThisCode() {

        // Joins country and region with an underscore, or gives the bare country when the region
        // is empty: US with region CA gives US_CA, and US with an empty region gives US.
        return this.thisRegion.length() == 0 ? this.thisCountry : this.thisCountry + "_" + this.thisRegion;
    }

    public final String getThatCode() {

        return this.thatRegion.length() == 0 ? this.thatCountry : this.thatCountry + "_" + this.thatRegion;
    }

    @Override
    public boolean equals( final Object other ) {
        if( this == other ) {

            return true;
        }
        if( !( other instanceof CountryRegion ) ) {

            return false;
        }

        final CountryRegion it = ( CountryRegion ) other;

        if( !Intrinsics.areEqual( this.thisCountry, it.thisCountry ) ) {

            return false;
        }
        else if( !Intrinsics.areEqual( this.thatCountry, it.thatCountry ) ) {

            return false;
        }
        else if( !Intrinsics.areEqual( this.thisRegion, it.thisRegion ) ) {

            return false;
        }
        else {
            return Intrinsics.areEqual( this.thatRegion, it.thatRegion );
        }
    }

    @Override
    public int hashCode() {

        int countryHash = this.thisCountry.hashCode();
        // Uses the usual 31-multiplier combination over the same four strings that equals
        // compares, so equal objects always hash alike.
        int result = countryHash * 31;
        result = ( result + this.thatCountry.hashCode() ) * 31;
        result = ( result + this.thisRegion.hashCode() ) * 31;
        result += this.thatRegion.hashCode();

        return result;
    }

    @Override
    public String toString() {
        String text;
        // Each region is right-padded with underscores to three characters, matching the fixed
        // slices TileKey reads from index 24: countries A1 and B2 with regions X and YZ give
        // A1_B2_X___YZ_. An empty this-region beside a non-empty that-region becomes ___, which
        // parses back as empty.
        if( this.thatRegion.length() > 0 ) {

            text = "" + this.thisCountry + '_' + this.thatCountry + '_' + StringsKt.padEnd( this.thisRegion, 3, '_' ) + '_' + StringsKt.padEnd( this.thatRegion, 3, '_' );

            return text;
        }
        if (this.thisRegion.length() > 0) {
            text = "" + this.thisCountry + '_' + this.thatCountry + '_' + StringsKt.padEnd(this.thisRegion, 3, '_');

            return text;
        }
        else {

            text = "" + this.thisCountry + '_' + this.thatCountry;

            return text;
        }
    }

    // True when the given country, or region of a single-country pair, differs from this one
    public final boolean differsFrom( final String country, final String region ) {

        if( country == null ) {

            Intrinsics.checkNotNullParameter(country, "country");

            throw null;
        }
        else if( region == null ) {

            Intrinsics.checkNotNullParameter(region, "region");

            throw null;
        }
        else {
            // For a single-country pair, where both countries are equal, only the region matters:
            // an empty region never differs, and any other region differs when it is not
            // thisRegion. For a two-country pair only the country is compared with thisCountry,
            // and the region is ignored. Example: pair US/US with region CA gives true for (US,
            // TX) and false for (US, "").
            return Intrinsics.areEqual( this.thisCountry, this.thatCountry ) ? region.length() != 0 && !Intrinsics.areEqual( this.thisRegion, region ) : !Intrinsics.areEqual( this.thisCountry, country );
        }
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags ) {

        if( parcel == null ) {

            Intrinsics.checkNotNullParameter(parcel, "parcel");

            throw null;
        }
        else {
            // The write order must match createFromParcel, which hands the four strings to the
            // constructor by position.
            parcel.writeString( this.thisCountry );
            parcel.writeString( this.thatCountry );
            parcel.writeString( this.thisRegion );
            parcel.writeString( this.thatRegion );
        }
    }

    public static final class Creator implements android.os.Parcelable.Creator {


        @Override
        public final Object createFromParcel(Parcel p) {

            if( p == null ) {

                Intrinsics.checkNotNullParameter(p, "in");

                throw null;
            }
            // Java evaluates arguments left to right, so the four reads arrive in the order
            // writeToParcel wrote them.
            return new CountryRegion(p.readString(), p.readString(), p.readString(), p.readString());

        }

        @Override
        public final Object[] newArray(int size) {
            // The array is typed as CountryRegion so the Parcelable machinery can hold the
            // unpacked instances.
            return new CountryRegion[size];
        }
    }

}
