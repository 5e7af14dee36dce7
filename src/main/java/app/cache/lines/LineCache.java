/*
 * Holds line geometry for up to 25 zoom levels and drives a TileLoader that fetches more, keyed by
 * asset file name. ReloadVisibleAction changes zoom and bounds, and ClearAndReloadAction changes
 * the requested areas; both then call rebuildVisible. rebuildVisible copies the bounds into one
 * work list per zoom, works out visibleNames from the requested areas that fall inside the bounds,
 * drops loaded lines and path refs that are no longer wanted, and calls dispatchNext. dispatchNext
 * requests one bound at a time through the loader. The TileListener callbacks filter names in
 * acceptName, store results in onLoaded, and move to the next bound in onComplete or onError. When
 * no bounds remain, the listener gets onCleared. The actions, the callbacks and dispatchNext
 * synchronize on lock.
 */
package app.cache.lines;

import app.geo.CountryRegion;
import app.geo.RangeArea;
import app.geo.TileKey;
import app.geo.TileLoader;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.MathUtils;
import kotlin.ranges.IntRange;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import smooth.travel.common.maps.lines.LineArea;
import smooth.travel.common.maps.lines.LineAreas;

public final class LineCache implements TileLoader.TileListener {
    public final AssetLineProvider provider;

    public interface Listener {

        void onLinesLoaded(HashMap<String, LineData> lines, int zoom);

        void onVisiblePaths(HashMap<String, Set<LineRef>> paths);

        void onCleared();

    }

    public final Listener listener;
    /**
     * Monitor for all the mutable fields below. rebuildVisible takes no lock, so its callers must
     * already hold this one.
     */
    public final Object lock = new Object();
    /**
     * Levels 1 to zoom are loaded and kept by bounds alone. Higher levels are kept only for lines
     * whose region passes isLineVisible.
     */
    public int zoom = 1;
    public final TileLoader loader;
    /**
     * Current view ranges. ReloadVisibleAction replaces them, and rebuildVisible copies them into
     * boundLists.
     */
    public ArrayList<RangeArea> bounds;
    /**
     * Bounds still to request, one list per level at index level - 1. dispatchNext takes from the
     * end of the first non-empty list.
     */
    public ArrayList<RangeArea>[] boundLists;
    /**
     * Loaded lines per level at index zoom - 1, keyed by asset file name. rebuildVisible replaces
     * each map with a new filtered one.
     */
    public final HashMap<String, LineData>[] lineDataByZoom;
    /**
     * Maps a country name, or a "country_region" name, to the loaded lines whose tiles touch it.
     * Only names in visibleNames get entries.
     */
    public HashMap<String, Set<LineRef>> visiblePaths;
    public final HashSet<Area> lineRequests;
    /**
     * Country names and "country_region" names, for requested areas found inside the current
     * bounds.
     */
    public final HashSet<String> visibleNames;
    public static final Companion Companion = new Companion(null);

    /**
     * Identifies one loaded line by level and file name. Because equals and hashCode use only
     * those two fields, a set holds a given line once. For example, zoom 2 and a name with hash h
     * give hash 62 + h.
     */
    public static final class LineRef {
        public final int zoom;
        public final String name;

        public LineRef(int zoom, String lineName) {
            super();
            if(lineName == null) {
                Intrinsics.checkNotNullParameter(lineName, "mName");
                throw null;
            } else {
                this.zoom = zoom;
                this.name = lineName;
            }
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            } else if(!(other instanceof LineCache.LineRef)) {
                return false;
            } else {
                LineCache.LineRef ref = (LineCache.LineRef)other;
                return this.zoom == ref.zoom && Intrinsics.areEqual(this.name, ref.name);
            }
        }

        @Override
        public int hashCode() {
            return this.zoom * 31 + this.name.hashCode();
        }

        @Override
        public String toString() {
            return "LineRef(mZoom=" + this.zoom + ", mName=" + this.name + ")";
        }
    }

    /**
     * equals and hashCode use only the TileKey, so two LineData objects with the same key count as
     * equal even if their points differ.
     */
    public static final class LineData {
        public final TileKey info;
        public final float[] data;

        public LineData(TileKey info, float[] data) {
            super();
            this.info = info;
            this.data = data;
        }

        /**
         * Needs at least 8 floats (four points): for example, 6 floats return false without
         * comparing. The first and last x values are compared with MathUtils.angleDelta, taking
         * the larger of the two as the third argument, against the fixed tolerance 0.0017453292.
         * The y values are compared only when the x values pass, and both must pass.
         */
        public final boolean isRingClosed() {
            float[] points = this.data;
            if(points.length < 8) {
                return false;
            }

            boolean closed = false;
            float startX = points[0];
            float endX = points[points.length - 2];
            if(MathUtils.angleDelta(startX, endX, Math.max(startX, endX)) <= 0.0017453292F) {
                float startY = this.data[1];
                float endY = this.data[this.data.length - 1];
                if(MathUtils.angleDelta(startY, endY, Math.max(startY, endY)) <= 0.0017453292F) {
                    closed = true;
                }
            }

            return closed;
        }

        /**
         * Which ends are compared depends on whether each tile's region differsFrom(country,
         * region). If both differ, this line's start is compared with the other line's end. If
         * only this one differs, both starts are compared. If only the other differs, both ends
         * are compared. If neither differs, this line's end is compared with the other line's
         * start. The result is true only when x and y both stay within the same tolerance as
         * isRingClosed. Empty point arrays throw ArrayIndexOutOfBoundsException.
         */
        public final boolean connectsTo(LineCache.LineData other, String country, String region) {
            if(country == null) {
                Intrinsics.checkNotNullParameter(country, "country");
                throw null;

            } else if(region == null) {
                Intrinsics.checkNotNullParameter(region, "region");
                throw null;

            } else {
                float mine;
                float theirs;
                // Both coordinate checks in each branch return early, so the true result at the
                // end is reached only when both checks pass.
                if(this.info.region.differsFrom(country, region)) {
                    if(other.info.region.differsFrom(country, region)) {
                        mine = this.data[0];
                        theirs = other.data[other.data.length - 2];
                        if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                            return false;
                        }

                        mine = this.data[1];
                        theirs = other.data[other.data.length - 1];
                        if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                            return false;
                        }
                    } else {
                        mine = this.data[0];
                        theirs = other.data[0];
                        if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                            return false;
                        }

                        mine = this.data[1];
                        theirs = other.data[1];
                        if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                            return false;
                        }
                    }
                } else if(other.info.region.differsFrom(country, region)) {
                    mine = this.data[this.data.length - 2];
                    theirs = other.data[other.data.length - 2];
                    if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                        return false;
                    }

                    mine = this.data[this.data.length - 1];
                    theirs = other.data[other.data.length - 1];
                    if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                        return false;
                    }
                } else {
                    mine = this.data[this.data.length - 2];
                    theirs = other.data[0];
                    if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                        return false;
                    }

                    mine = this.data[this.data.length - 1];
                    theirs = other.data[1];
                    if(MathUtils.angleDelta(mine, theirs, Math.max(mine, theirs)) > 0.0017453292F) {
                        return false;
                    }
                }

                return true;
            }
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            } else if(!(other instanceof LineCache.LineData)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.info, ((LineCache.LineData)other).info);
            }
        }

        @Override
        public int hashCode() {
            return this.info.hashCode();
        }

        @Override
        public String toString() {
            return "LineData(mInfo=" + this.info + ", mData=" + Arrays.toString(this.data) + ")";
        }
    }

    /**
     * Records the line only when pathName is already in visibleNames, so refs are kept just for
     * requested areas. The set is created on first use and stored back under pathName.
     */
    public final void addVisiblePath(int zoom, String lineName, String pathName) {
        if(this.visibleNames.contains(pathName)) {
            HashMap<String, Set<LineRef>> paths = this.visiblePaths;
            Set<LineRef> refs = paths.get(pathName);
            if(refs == null) {
                refs = new HashSet<>();
            }

            refs.add(new LineCache.LineRef(zoom, lineName));
            Intrinsics.checkNotNullExpressionValue(refs, "(mVisiblePaths[pathName]\u2026ineRef(zoom, lineName)) }");
            paths.put(pathName, refs);
        }
    }

    /**
     * Holds no state and has no members beyond its constructor.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    @Override
    public boolean acceptName(int zoom, IntRange lng, IntRange lat, String name) {
        if (lng == null) {
            Intrinsics.checkNotNullParameter(lng, "lng");
            throw null;
        }
        if (lat == null) {
            Intrinsics.checkNotNullParameter(lat, "lat");
            throw null;
        }
        if (name == null) {
            Intrinsics.checkNotNullParameter(name, "name");
            throw null;
        }
        synchronized (this.lock) {
            boolean loaded = this.lineDataByZoom[zoom - 1].containsKey(name);
            boolean accepted = false;
            if (!loaded) {
                if (TileKey.companion.intersectsLng(name, lng) && TileKey.companion.intersectsLat(name, lat)) {
                    if (zoom <= this.zoom || this.isLineVisible(new TileKey(name).region)) {
                        accepted = true;
                    }
                    return accepted;
                }

                return false;
            }
        }
        return false;
    }

    @Override
    public void onLoaded(int zoom, IntRange lng, IntRange lat, TileLoader.Lines lines) {
        if (lng == null) {
            Intrinsics.checkNotNullParameter(lng, "lng");
            throw null;
        }
        if (lat == null) {
            Intrinsics.checkNotNullParameter(lat, "lat");
            throw null;
        }
        synchronized(this.lock) {
            if(lines != null) {
                Iterable names = lines.mNames;
                if (names != null) {
                    int index = 0;
                    for (Object item : names) {
                        int next = index + 1;
                        // index goes negative only after int overflow, which throwIndexOverflow
                        // reports.
                        if(index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        String name = (String)item;
                        TileKey key = new TileKey(name);
                        HashMap<String, LineData> lineData = this.lineDataByZoom[zoom - 1];
                        Object points = lines.mLines.get(index);
                        Intrinsics.checkNotNullExpressionValue(points, "lines.mLines[index]");

                        lineData.put(name, new LineData(key, (float[])points));

                        CountryRegion region = key.region;
                        // A tile shared by two countries is added under both country names. Every
                        // tile is also added under both codes from getThisCode and getThatCode.
                        // addVisiblePath ignores names that are not in visibleNames.
                        if(!Intrinsics.areEqual(region.thisCountry, region.thatCountry)) {
                            this.addVisiblePath(zoom, name, region.thisCountry);
                            this.addVisiblePath(zoom, name, region.thatCountry);
                        }

                        this.addVisiblePath(zoom, name, region.getThisCode());
                        this.addVisiblePath(zoom, name, region.getThatCode());
                        index = next;
                    }
                }
            }

            // The listener gets the whole map for this level, including earlier lines, even when
            // lines is null.
            this.listener.onLinesLoaded(this.lineDataByZoom[zoom - 1], zoom);
        }

    }

    @Override
    public void onError(Throwable error) {
        this.onComplete();
    }

    /**
     * Reports the path refs collected so far and then requests the next pending bound, so each
     * bound is loaded after the previous one finishes.
     */
    @Override
    public void onComplete() {
        synchronized(this.lock) {
            this.listener.onVisiblePaths(this.visiblePaths);
            this.dispatchNext();
        }
    }

    /**
     * With no visible names, nothing is visible. When both countries are the same, only that
     * country name is checked. Otherwise any of the two country names or the two region codes
     * makes the line visible.
     */
    public final boolean isLineVisible(CountryRegion region) {
        if(!this.visibleNames.isEmpty()) {
            if(Intrinsics.areEqual(region.thisCountry, region.thatCountry)) {
                return this.visibleNames.contains(region.thisCountry);
            } else {
                return this.visibleNames.contains(region.thisCountry)
                        || this.visibleNames.contains(region.thatCountry)
                        || this.visibleNames.contains(region.getThisCode())
                        || this.visibleNames.contains(region.getThatCode());
            }
        } else {
            return false;
        }
    }

    // Requests the last pending bound of the first zoom level that still has work, or reports completion.
    public final void dispatchNext() {
        synchronized(this.lock) {
            ArrayList<RangeArea>[] lists = this.boundLists;
            int level = 0;
            // level is 1-based to match the loader's zoom. Lower levels are emptied first. For
            // example, with list 1 empty and list 2 = [A, B], B is requested at level 2 and list 2
            // becomes [A].
            for (ArrayList<RangeArea> list : lists) {
                level++;
                if(list.isEmpty()) {
                    continue;
                }

                RangeArea bound = list.get(list.size() - 1);
                this.loader.loadRange(bound.lngRange, bound.latRange, level);
                list.remove(list.size() - 1);
                return;
            }
        }

        // Reached only when every list is empty, and called outside the lock.
        this.listener.onCleared();
    }

    /**
     * Must run while lock is held. It refills every level's work list with the current bounds, so
     * each bound is requested again at all 25 levels. Lines already loaded are then skipped by
     * acceptName.
     */
    public static final void rebuildVisible(LineCache cache) {
        for (ArrayList<RangeArea> list : cache.boundLists) {
            list.clear();
            list.addAll(cache.bounds);
        }

        cache.visibleNames.clear();
        // A request counts only if its country has an entry in the areas asset and the area from
        // getA passes isAreaVisible. Each of its regions whose area from the getC map is visible
        // adds a name such as "X_Y" for country X and region Y.
        if(!cache.lineRequests.isEmpty()) {
            Map<String, LineAreas> lineAreas = cache.provider.loadAreas();

            for (Area request : cache.lineRequests) {
                LineAreas areas;
                if(lineAreas != null) {
                    areas = lineAreas.get(request.mCountry);
                } else {
                    areas = null;
                }

                if(areas != null && cache.isAreaVisible(areas.getA())) {
                    cache.visibleNames.add(request.mCountry);
                    Iterable<String> regions = request.mRegions;
                    if(regions != null) {
                        for (String child : regions) {
                            Map<String, LineArea> subAreas = areas.getC();
                            if (subAreas != null) {
                                LineArea subArea = subAreas.get(child);
                                if(subArea != null && cache.isAreaVisible(subArea)) {
                                    cache.visibleNames.add(request.mCountry + "_" + child);
                                }
                            }
                        }
                    }
                }
            }
        }

        HashMap<String, LineData>[] byZoom = cache.lineDataByZoom;
        // Each level is filtered into a new LinkedHashMap. Maps handed out earlier through
        // onLinesLoaded are not changed by this.
        for (int zoomIndex = 0; zoomIndex < byZoom.length; zoomIndex++) {
            Map<String, LineData> lines = byZoom[zoomIndex];
            HashMap<String, LineData> filtered = new LinkedHashMap<>();
            for (Map.Entry<String, LineData> entry : lines.entrySet()) {
                boolean keep;
                decided: {
                    // Levels up to zoom keep a line only if its tile meets at least one bound, so
                    // with no bounds every line at these levels is dropped. Higher levels keep a
                    // line only if its region is visible.
                    if (zoomIndex < cache.zoom) {
                        TileKey info = entry.getValue().info;
                        for (RangeArea bound : cache.bounds) {
                            if (info == null) {
                                Intrinsics.checkNotNullParameter(info, "info");
                                throw null;
                            }

                            // Corner test: one of the tile's longitude edges must lie in the
                            // bound's longitude range and one of its latitude edges in the
                            // latitude range. For example, with bound lng 10..20 and lat 0..5, a
                            // tile with lng 15..25 and lat 3..8 passes, because 15 and 3 are
                            // inside.
                            boolean tileCornerInside = (bound.lngRange.contains(info.lngWest) || bound.lngRange.contains(info.lngEast))
                                    && (bound.latRange.contains(info.latSouth) || bound.latRange.contains(info.latNorth));
                            if (!tileCornerInside) {
                                // Otherwise the tile must cover one of the bound's edges on both axes.
                                boolean boundEdgeInside;
                                edge: {
                                    // The tile must span the bound's first or last longitude, and
                                    // then its first or last latitude. For example, a tile with
                                    // lng 0..30 and lat -10..10 fails the corner test against lng
                                    // 10..20 and lat 0..5, but it spans 10 and 0, so it is kept.
                                    if (info.lngWest > bound.lngRange.getFirst() || info.lngEast < bound.lngRange.getFirst()) {
                                        if (info.lngWest > bound.lngRange.getLast() || info.lngEast < bound.lngRange.getLast()) {
                                            boundEdgeInside = false;
                                            break edge;
                                        }
                                    }
                                    if (info.latSouth > bound.latRange.getFirst() || info.latNorth < bound.latRange.getFirst()) {
                                        boundEdgeInside = info.latSouth <= bound.latRange.getLast() && info.latNorth >= bound.latRange.getLast();
                                    } else {
                                        boundEdgeInside = true;
                                    }
                                }
                                if (!boundEdgeInside) {
                                    continue;
                                }
                            }
                            keep = true;
                            break decided;
                        }
                        // Reached only when no bound matched by either test.
                        keep = false;
                    } else {
                        keep = cache.isLineVisible(entry.getValue().info.region);
                    }
                }
                if (keep) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }
            cache.lineDataByZoom[zoomIndex] = filtered;
        }

        HashMap<String, Set<LineRef>> paths = new LinkedHashMap<>();
        // Only paths named in visibleNames survive. Their refs are cut down to lines that are
        // still in the filtered level maps, and the smaller set is stored back under the same key
        // before the entry is added to paths.
        for (Map.Entry<String, Set<LineRef>> entry : cache.visiblePaths.entrySet()) {
            boolean keep;
            if (cache.visibleNames.contains(entry.getKey())) {
                Set<LineRef> refs = cache.visiblePaths.get(entry.getKey());
                if (refs == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(refs, "mVisiblePaths[path.key]!!");
                ArrayList<LineRef> loaded = new ArrayList<>();
                for (LineRef ref : refs) {
                    if (cache.lineDataByZoom[ref.zoom - 1].containsKey(ref.name)) {
                        loaded.add(ref);
                    }
                }
                cache.visiblePaths.put(entry.getKey(), new LinkedHashSet<>(loaded));
                keep = true;
            } else {
                keep = false;
            }
            if (keep) {
                paths.put(entry.getKey(), entry.getValue());
            }
        }

        cache.visiblePaths = paths;
        // Starts a new load pass over the refilled work lists.
        cache.dispatchNext();
    }

    /**
     * True for the first bound where one of the four values from getL, getT, getR and getB lies in
     * the longitude range and one lies in the latitude range, or where area.intersects(bound).
     * With no bounds the result is false.
     */
    public final boolean isAreaVisible(LineArea area) {
        Iterator<RangeArea> iterator = this.bounds.iterator();

        while(iterator.hasNext()) {
            RangeArea bound = iterator.next();
            if(area == null) {
                Intrinsics.checkNotNullParameter(area, "area");
                throw null;
            }

            boolean inside;
            if((bound.lngRange.contains(area.getL())
                    || bound.lngRange.contains(area.getT())
                    || bound.lngRange.contains(area.getR())
                    || bound.lngRange.contains(area.getB()))
                    && (bound.latRange.contains(area.getL())
                    || bound.latRange.contains(area.getT())
                    || bound.latRange.contains(area.getR())
                    || bound.latRange.contains(area.getB()))) {
                inside = true;
            } else {
                inside = false;
            }

            if(inside || area.intersects(bound)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates the loader with the provider as its tile source and this cache as its listener. Each
     * level array has 25 slots, one per zoom level 1 to 25, the same count as
     * AssetLineProvider.listCache.
     */
    public LineCache(AssetLineProvider mProvider, LineCache.Listener listener) {
        if(mProvider == null) {
            Intrinsics.checkNotNullParameter(mProvider, "mProvider");
            throw null;
        } else {
            this.provider = mProvider;
            this.listener = listener;
            this.loader = new TileLoader(this.provider, this);
            this.bounds = new ArrayList<>();
            ArrayList<RangeArea>[] lists = new ArrayList[25];

            for (int i = 0; i < 25; i++) {
                lists[i] = new ArrayList<>();
            }

            this.boundLists = lists;
            HashMap<String, LineData>[] maps = new HashMap[25];

            for (int i = 0; i < 25; i++) {
                maps[i] = new HashMap<>();
            }

            this.lineDataByZoom = maps;
            this.visiblePaths = new HashMap<>();
            this.lineRequests = new HashSet<>();
            this.visibleNames = new HashSet<>();
        }
    }
}
