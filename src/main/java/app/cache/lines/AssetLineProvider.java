/*
 * Reads line geometry and area metadata from the app's assets under "maps/lines". getNames lists
 * the files in one zoom folder and keeps each listing in listCache, so later calls for that zoom
 * do not touch the asset manager again. getCoordinates opens one of those files and decodes it as
 * a point count followed by x/y float pairs. loadAreas parses the single-line JSON asset "areas"
 * into a LineAreaMap on its first call and then returns that same map. Checked I/O exceptions from
 * the streams reach callers unchanged through rethrow.
 */
package app.cache.lines;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import app.geo.TileLoader;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import smooth.travel.common.maps.lines.LineAreas;

public final class AssetLineProvider implements TileLoader.TileSource {

    /**
     * Null until the first loadAreas call; after that, loadAreas returns this map without reading
     * the asset again.
     */
    public Map<String, LineAreas> lineAreas;
    public final AssetManager assets;
    /**
     * One slot per zoom level 1 to 25, at index zoom - 1; a null slot means that folder has not
     * been listed yet. A zoom outside 1..25 throws ArrayIndexOutOfBoundsException in getNames.
     */
    public final String[][] listCache = new String[25][];

    /**
     * Target type for Gson in loadAreas. The overrides check the argument type first, so a lookup
     * with a non-String key or a non-LineAreas value returns false, null or the default instead of
     * failing on a cast.
     */
    public static final class LineAreaMap extends HashMap<String, LineAreas> {
        @Override
        public final boolean containsKey(Object key) {
            return key instanceof String ? super.containsKey((String) key) : false;
        }

        @Override
        public final boolean containsValue(Object value) {
            return value instanceof LineAreas ? super.containsValue((LineAreas) value) : false;
        }

        @Override
        public final LineAreas get(Object key) {

            if(key instanceof String){
                return super.get((String) key);
            }
            return null;
        }

        @Override
        public final LineAreas getOrDefault(Object key, LineAreas defaultValue) {

            // A null key still reaches HashMap, which allows null keys, so getOrDefault(null, d)
            // returns the value stored under null, or d if there is none.
            return key ==  null || key instanceof String ? super.getOrDefault((String) key, defaultValue) : defaultValue;
        }

        @Override
        public final LineAreas remove(Object key) {
            return key instanceof String ? super.remove((String) key) : null;
        }

        @Override
        public final boolean remove(Object key, Object value) {
            // Null key or value passes the type check and goes to HashMap's conditional remove;
            // any other key or value of the wrong type returns false.
            return (key == null || key instanceof String) && (value == null || value instanceof LineAreas)
                    ? super.remove((String) key, (LineAreas) value)
                    : false;
        }
    }

    @Override
    public float[] getCoordinates(int zoom, String fileName) {
        try {
            if (fileName == null) {
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                throw null;
            }
            // For example, zoom 3 and file "a" open the asset "maps/lines/3/a".
            String path = "maps/lines/" + zoom + "/" + fileName;
            DataInputStream stream = new DataInputStream(this.assets.open(path));

            float[] points;
            try {
                // The layout is a big-endian int N, then N pairs of floats: x goes to even indexes
                // and y to odd ones, so the array length is 2N. N = 0 gives an empty array. A
                // negative N throws NegativeArraySizeException. A file shorter than announced
                // throws EOFException, which reaches the caller through rethrow.
                int total = stream.readInt();
                points = new float[total * 2];

                for(int i = 0; i < total; ++i) {
                    points[i * 2] = stream.readFloat();
                    points[i * 2 + 1] = stream.readFloat();
                }
            } finally {
                // A failure while closing is only printed, so it cannot replace the decoded points
                // or the exception already in flight.
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return points;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    @Override
    public String[] getNames(int zoom) throws IOException {
        String[][] cache = this.listCache;
        int index = zoom - 1;
        // A listing is stored once per zoom, so assets added after the first call for that zoom
        // are not seen.
        String[] names = cache[index];
        if(names == null) {
            names = this.assets.list("maps/lines/" + zoom);
            this.listCache[index] = names;
        }

        return names;
    }

    public Map<String, LineAreas> loadAreas() {
        try {
            Map<String, LineAreas> areas = this.lineAreas;
            if(areas == null) {
                Gson parser = new Gson();

                InputStream stream = null;

                String json;
                try {
                    InputStream opened = this.assets.open("maps/lines/areas");
                    Intrinsics.checkNotNullExpressionValue(opened, "mAssets.open(it)");
                    stream = opened;

                    // Only the first line is read, so the whole JSON document must be on one line.
                    // The reader uses the platform default charset.
                    json = (new BufferedReader(new InputStreamReader(opened))).readLine();
                    // An empty asset makes readLine return null, and this check then throws
                    // NullPointerException before Gson runs.
                    Intrinsics.checkNotNullExpressionValue(json, "BufferedReader(InputStre\u2026eader(stream)).readLine()");
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The keys are looked up with request.mCountry in LineCache.rebuildVisible.
                LineAreaMap parsed = parser.fromJson(json, LineAreaMap.class);
                this.lineAreas = parsed;
                return parsed;

            } else {
                return areas;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Takes the AssetManager from the context's resources; it stays fixed for the provider's
     * lifetime.
     */
    public AssetLineProvider(Context context) {
        super();
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        this.assets = resources.getAssets();
    }

    // Rethrows checked exceptions from the asset streams without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast does no check, so the original throwable is thrown as is.
        // The RuntimeException return type lets callers write "throw rethrow(e)", which tells the
        // compiler that the catch branch ends there.
        throw (T) thrown;
    }
}
