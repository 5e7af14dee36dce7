/*
 * Keeps an ordered, name-keyed map of visited places in memory and saves it as JSON in a file
 * under the app's files directory. Every read and write of the map takes one shared lock. load
 * swaps in the saved map, save writes the whole map back, and the map's insertion order is the
 * order getPlaceAt and getPlaces return.
 */
package smooth.travel.main.common.visited

import android.content.Context
import androidx.annotation.Keep
import app.analytics.JsonFileReader
import com.google.gson.Gson
import java.io.File
import java.io.FileWriter

class VisitedModel {
    private val mSync = Object()
    var mData = PlaceMap()

    // to == -1 merges into an existing entry with the same name; otherwise the place is put before index `to`
    fun insertPlace(place: VisitedPlace, to: Int) {
        synchronized(mSync) {
            if (to == -1) {
                val p = mData[place.mPlace]
                if (p == null) {
                    mData[place.mPlace] = place
                } else {
                    // Same name: years and lands are folded into the stored object instead of
                    // replacing it.
                    p.join(place)
                    mData[place.mPlace] = p
                }
            } else if (to < mData.size) {
                // Rebuilds the map so the new entry sits before index to, e.g. A,B,C with to = 1
                // gives A,X,B,C; a name already present stays one entry at the earlier position,
                // holding the value written last.
                val n = PlaceMap()
                mData.values.forEachIndexed { i, d ->
                    if (i == to) {
                        n[place.mPlace] = place
                    }
                    n[d.mPlace] = d
                }
                mData = n
            } else {
                // An index at or past the end appends; an existing name keeps its position and
                // only its value changes.
                mData[place.mPlace] = place
            }
        }
    }

    fun removePlace(place: VisitedPlace) {
        synchronized(mSync) {
            mData.remove(place.mPlace)
        }
    }

    fun load(context: Context) {
        synchronized(mSync) {
            val d = File(context.filesDir.path + "/visited")
            // Without a saved file the current map is left as it is.
            if (File(d, "places").exists()) {
                mData = JsonFileReader.readJsonFile(context, PlaceMap::class.java, "visited", "places")
            }
        }
    }

    fun save(context: Context) {
        synchronized(mSync) {
            val d = File(context.filesDir.path + "/visited")
            d.mkdirs()
            val fd = File(d, "places")
            fd.createNewFile()
            // FileWriter truncates, so the file holds only the latest full map.
            FileWriter(fd).use { writer ->
                writer.write(Gson().toJson(mData))
                writer.flush()
            }
        }
    }

    fun size() =
        synchronized(mSync) { mData.size }.toInt()

    /**
     * Walks keys in insertion order, counting up to i; an out-of-range index returns null.
     */
    fun getPlaceAt(i: Int): VisitedPlace? {
        synchronized(mSync) {
            var m = 0
            mData.keys.forEach {
                if (i == m++) {
                    return mData[it]
                }
            }
            return null
        }
    }

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    fun getPlaces(): Collection<VisitedPlace> = synchronized(mSync) { ArrayList(mData.values) }

    /**
     * A concrete subclass lets Gson read the key and value types from the superclass when loading.
     */
    class PlaceMap : LinkedHashMap<String, VisitedPlace>()

    @Keep
    data class ShareData (
         val d: PlaceMap,
         val n: String?)
}
