/*
 * Per-zoom step of a tile load. For the emitted zoom it lists the source's tile names and keeps
 * those the listener accepts for the requested longitude and latitude ranges. It then fetches
 * coordinates for the kept names and reports them through onLoaded.
 */
package app.geo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadConsumer<T> implements Consumer<Integer> {

    public final TileLoader loader;
    public final IntRange lngRange;
    public final IntRange latRange;

    public LoadConsumer(TileLoader loader, IntRange lngRange, IntRange latRange) {

        this.loader = loader;
        this.lngRange = lngRange;
        this.latRange = latRange;
    }

    @Override
    public void accept(Integer value) throws IOException {

        ArrayList<String> list;
        Integer zoom = value;

        TileLoader.TileSource source = this.loader.provider;
        Intrinsics.checkNotNullExpressionValue(zoom, "zoom");
        // getNames may throw IOException; under RxJava's lambda subscriber this ends the stream
        // and reaches the error callback instead of onLoaded.
        String[] names = source.getNames(zoom);

        TileLoader.Lines lines = null;

        if (names != null) {
            list = new ArrayList<>();

            for (String name : names) {
                if (this.loader.listener.acceptName(zoom, this.lngRange, this.latRange, name)) {
                    list.add(name);
                }
            }
        } else {
            list = null;
        }

        TileLoader.TileListener listener = this.loader.listener;
        int zoomValue = zoom;
        IntRange lng = this.lngRange;
        IntRange lat = this.latRange;

        // Names and coordinates are added in step, so mNames at index i belongs to mLines at index
        // i. A null or fully filtered name list leaves lines null, and onLoaded still gets that
        // null.
        if (list != null && !list.isEmpty()) {
            lines = new TileLoader.Lines(new ArrayList<>(list.size()), new ArrayList<>(list.size()));

            for (String name : list) {
                lines.mNames.add(name);
                lines.mLines.add(this.loader.provider.getCoordinates(zoom.intValue(), name));
            }
        }

        listener.onLoaded(zoomValue, lng, lat, lines);
    }
}
