/*
 * Describes one visited place by name, with optional sets of years and nested places, and lets it
 * travel through an Android Parcel. Identity is the name alone: equals and hashCode ignore years
 * and lands, so a set of places holds one entry per name, and join relies on that to find the
 * matching land. writeToParcel and createFromParcel must keep the same field order, and each
 * recurses into the nested places.
 */
package smooth.travel.main.common.visited

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VisitedPlace (
    val mPlace: String,
    var mYears: MutableSet<Int>? = null,
    var mLands: MutableSet<VisitedPlace>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisitedPlace> = object : Parcelable.Creator<VisitedPlace> {
            override fun createFromParcel(parcel: Parcel): VisitedPlace {
                // A null name in the parcel throws here.
                val place = parcel.readString()!!
                // Each set comes after a presence flag and a count, mirroring writeToParcel; a
                // flag of 0 leaves the set null.
                var years: LinkedHashSet<Int>? = null
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    years = LinkedHashSet(count)
                    while (count != 0) {
                        years.add(parcel.readInt())
                        count--
                    }
                }
                var lands: LinkedHashSet<VisitedPlace>? = null
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    lands = LinkedHashSet(count)
                    while (count != 0) {
                        // Nested places are read recursively in the order written, and
                        // LinkedHashSet keeps that order.
                        lands.add(createFromParcel(parcel))
                        count--
                    }
                }
                return VisitedPlace(place, years, lands)
            }

            override fun newArray(size: Int): Array<VisitedPlace?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Merges another entry with the same name into this one; years become the union, e.g. {2019}
     * joined with {2019, 2021} gives {2019, 2021}. When this side has no lands yet, it gets a new
     * set that holds the other side's land objects themselves.
     */
    fun join(place: VisitedPlace) {
        if (place.mYears != null) {
            if (mYears == null) {
                mYears = HashSet(place.mYears!!)
            } else {
                mYears!!.addAll(place.mYears!!)
            }
        }
        if (place.mLands != null) {
            if (mLands == null) {
                mLands = HashSet(place.mLands!!)
            } else {
                place.mLands!!.forEach { l ->
                    if (mLands!!.contains(l)) {
                        mLands!!.forEach {
                            if (it.mPlace == l.mPlace && !l.mYears.isNullOrEmpty()) {
                                if (it.mYears == null) {
                                    it.mYears = HashSet(l.mYears!!)
                                } else {
                                    it.mYears!!.addAll(l.mYears!!)
                                }
                            }
                        }
                    } else {
                        mLands!!.add(l)
                    }
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mPlace)
        if (mYears == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mYears!!.size)
            mYears!!.forEach {
                parcel.writeInt(it)
            }
        }
        if (mLands == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mLands!!.size)
            mLands!!.forEach {
                // Each nested place is written in the same layout createFromParcel reads back.
                it.writeToParcel(parcel, 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Comparing by name only lets sets treat two entries with different years as the same place.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisitedPlace) return false

        return mPlace == other.mPlace
    }

    override fun hashCode(): Int {
        return mPlace.hashCode()
    }
}
