/*
 * Projects longitude/latitude polylines from a LineCache onto screen Paths, on a sphere or blended
 * toward a flat projection by the tilt. setViewport and update recompute the projection fields
 * under lock and call redraw, which works out the visible longitude/latitude ranges and asks the
 * cache, on an io thread, to reload them. The LineCache.Listener callbacks turn loaded lines into
 * Paths: onLinesLoaded fills the per-zoom lists, and onVisiblePaths joins each region's lines end
 * to end into finishedPaths. Each callback then notifies the Listener, and callers read the path
 * lists only while holding lock.
 */
package app.cache.loader

import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import app.analytics.AsyncCallable
import app.cache.lines.Area
import app.cache.lines.AssetLineProvider
import app.cache.lines.ClearAndReloadAction
import app.cache.lines.LineCache
import app.cache.lines.ReloadVisibleAction
import app.geo.RangeArea
import app.geo.TileKey
import app.util.MathUtils
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import smooth.travel.common.maps.lines.LineArea

/**
 * Passes itself to the LineCache it creates as that cache's listener, so the cache holds a
 * reference to this renderer from construction.
 */
class PathRenderer(@JvmField val provider: AssetLineProvider, @JvmField var listener: Listener?) : LineCache.Listener {
    interface Listener {
        fun onPathsChanged(clear: Boolean)
        fun onDataChanged(clear: Boolean)
        fun onRenderRequested()
    }

    /**
     * All projection fields, pathsByZoom and finishedPaths are written only inside
     * synchronized(lock), so outside readers of finishedPaths need to hold it too.
     */
    @JvmField val lock = Object()
    @JvmField val lineStore: LineCache = LineCache(provider, this)
    /**
     * One list per integer zoom level 1..25, indexed by zoom - 1, matching the clamp applied in
     * update.
     */
    private val pathsByZoom: Array<ArrayList<Path>> = Array(25) { ArrayList() }

    /**
     * Lines of the region key currently being processed that are not yet placed in a chain or
     * path; buildChains drains it completely.
     */
    private val pendingLines = LinkedList<LineCache.LineData>()
    @JvmField val finishedPaths = ArrayList<Path>()

    /**
     * chain is the run of lines being joined end to end in drawing order; chains keeps finished
     * runs when tilt is 0 so they can be linked by nearest endpoint.
     */
    private val chain = LinkedList<LineCache.LineData>()
    private val chains = ArrayList<LinkedList<LineCache.LineData>>()

    @JvmField var zoom = 1f
    private val size = PointF()
    @JvmField val center = PointF()
    @JvmField var tilt = 0f
    private var baseRadius = 0f
    /**
     * Distance from center to the farthest viewport corner; once scaledRadius reaches it the
     * sphere covers the whole viewport.
     */
    @JvmField var maxRadius = 0f

    @JvmField var scaledRadius = 0f
    private var scaledDiameter = 0f
    private var inverseRadius = 0f
    @JvmField var startAngle = 0f
    @JvmField var pitch = 0f
    private var maxPitch = 0f
    private var sinPitch = 0f
    private var cosPitch = 0f
    /**
     * Smallest change in radians, in longitude or latitude, between two emitted points;
     * appendPoints drops nearer points except the first and last.
     */
    private var minStep = 0f
    /**
     * Lower bound in degrees for half the visible longitude span used by redraw.
     */
    @JvmField var minHalfWidth = 0f

    /**
     * Example: size 1000x800 with no padding gives center (500, 400), baseRadius 400 and maxRadius
     * sqrt(500² + 400²) ≈ 640.3.
     */
    fun setViewport(sz: PointF, pad: Rect) {
        synchronized(lock) {
            size.set(sz)
            val w = (size.x - pad.left - pad.right) / 2f
            val h = (size.y - pad.top - pad.bottom) / 2f
            center.x = w + pad.left
            center.y = h + pad.top
            val dx = center.x * center.x
            val dy = center.y * center.y
            val sx = (size.x - center.x) * (size.x - center.x)
            val sy = (size.y - center.y) * (size.y - center.y)
            // r0..r3 are the distances from center to the four viewport corners; padding can move
            // the center off the middle, so all four are needed.
            val r0 = sqrt(dx + dy)
            val r1 = sqrt(dy + sx)
            val r2 = sqrt(sx + sy)
            val r3 = sqrt(dx + sy)
            baseRadius = min(w, h)
            maxRadius = max(max(r0, r3), max(r1, r2))

            update()
        }
    }

    /**
     * Arguments left out keep their current values. If startAngle, pitch or zoom is NaN, the call
     * returns before touching any state.
     */
    fun update(
            startAngle: Float = this.startAngle,
            pitch: Float = this.pitch,
            zoom: Float = this.zoom,
            tilt: Float = this.tilt,
            restrictPitch: Boolean = true
    ) {
        if (startAngle.isNaN() || pitch.isNaN() || zoom.isNaN()) {
            return
        }

        synchronized(lock) {
            this.tilt = tilt
            this.zoom = min(max(zoom, 1f), 25f)

            scaledRadius = baseRadius * this.zoom
            scaledDiameter = 2f * scaledRadius
            inverseRadius = 1f / scaledRadius

            // The sphere may only rotate until its edge would leave the base circle: zoom 1 gives
            // 0, zoom 2 gives acos(0.5) = π/3.
            maxPitch =
                    if (scaledRadius == baseRadius) 0f else (acos(baseRadius / scaledRadius)).toFloat()
            this.pitch = if (restrictPitch) {
                if (pitch > 0) min(pitch, maxPitch) else max(pitch, -maxPitch)
            } else pitch

            this.startAngle = startAngle
            // The sine and cosine of the negated pitch are cached because appendPoints uses them
            // for every point.
            this.sinPitch = sin(-this.pitch).toFloat()
            this.cosPitch = cos(-this.pitch).toFloat()

            // This equals asin(4 / (baseRadius · zoom²)). For example, baseRadius 400 at zoom 1
            // gives about 0.01 rad. If the argument exceeds 1, asin returns NaN, the comparisons
            // in appendPoints fail, and every point is emitted.
            minStep = asin(4f * baseRadius * inverseRadius * inverseRadius)
            redraw()
        }
    }

    /**
     * Rebuilds finishedPaths from scratch. For each region key, it collects that key's lines at
     * their own zoom levels, skipping names missing from the store, and joins them. An empty map
     * only clears, and the listener is told to clear only when data is non-empty.
     */
    override fun onVisiblePaths(data: HashMap<String, Set<LineCache.LineRef>>) {
        if (data.isNotEmpty()) {
            synchronized(lock) {
                finishedPaths.clear()
                for ((key, value) in data) {
                    this.pendingLines.clear()
                    for (ref in value) {
                        // Lines are read under the cache's own lock, nested inside this renderer's
                        // lock.
                        val line: LineCache.LineData? = synchronized(lineStore.lock) {
                            lineStore.lineDataByZoom[ref.zoom - 1].get(ref.name)
                        }

                        if (line != null) {
                            this.pendingLines.add(line)
                        }
                    }

                    // Keys need at least two characters. Character 2 is skipped, so "AB_CD" yields
                    // country "AB" and zone "CD", and "AB" yields zone "".
                    val country: String = key.substring(0..1)
                    val zone: String = if (key.length > 2) key.substring(3) else ""
                    buildChains(country, zone)
                }
            }
        } else synchronized(lock) { finishedPaths.clear() }
        listener?.onDataChanged(data.isNotEmpty())
    }

    /**
     * Replaces the paths of one zoom slot with one unjoined Path per line. refresh is false only
     * when the slot was empty before and stays empty.
     */
    override fun onLinesLoaded(data: HashMap<String, LineCache.LineData>, zoom: Int) {
        val refresh = synchronized(lock) {
            var zoomWas = pathsByZoom[zoom - 1].isNotEmpty()
            pathsByZoom[zoom - 1].clear()
            for ((_, d) in data) {
                pathsByZoom[zoom - 1].add(
                        Path()
                            .also { appendPoints(it, d.data, false, false) }
                )
                zoomWas = true
            }
            zoomWas
        }
        listener?.onPathsChanged(refresh)
    }

    /**
     * Reads data as interleaved longitude/latitude pairs in radians; a trailing odd value is
     * ignored. reverse walks the pairs from last to first. skipFirst starts with lineTo, so the
     * line continues the path's current contour instead of opening a new one.
     */
    private fun appendPoints(
            path: Path,
            data: FloatArray,
            skipFirst: Boolean,
            reverse: Boolean
    ) {
        val count = data.size shr 1
        var lastLng = 0f
        var lastLat = 0f
        path.incReserve(count)

        repeat(count) { index ->
            val pairIndex = (if (reverse) count - index - 1 else index) shl 1
            val lng = data[pairIndex]
            val lat = data[pairIndex + 1]

            // Distances are measured from the last emitted point, not the previous input point, so
            // a slow drift still produces a point once it reaches minStep.
            if (index == 0 || index == count - 1 ||
                    !(abs(lastLng - lng) < minStep) || !(abs(lastLat - lat) < minStep)) {
                val x: Float
                val y: Float
                // Flat x: a longitude π/2 east of startAngle lands scaledRadius to the right of
                // center.x.
                val projectedX = scaledDiameter * (lng - startAngle) * INV_PI + center.x

                if (tilt != 1f) {
                    // sphere projection, blended towards the flat projection by the tilt
                    val radius = scaledRadius * sin(lat)
                    val vertical = scaledRadius * cos(lat)
                    // Flat y maps latitude ±π/2 to ±scaledRadius above or below center.y.
                    val projectedY = center.y - scaledRadius * lat * INV_HALF_PI
                    val sphereX = vertical * sin(lng - startAngle) + center.x
                    // Rotates the sphere point about the horizontal axis by the pitch before
                    // dropping its depth.
                    val sphereY = center.y -
                            (radius * cosPitch + vertical * cos(lng - startAngle) * sinPitch)
                    if (tilt == 0f) {
                        x = sphereX
                        y = sphereY
                    } else {
                        // Linear blend: tilt 0.5 puts the point halfway between its sphere and
                        // flat positions.
                        x = sphereX + (projectedX - sphereX) * tilt
                        y = sphereY + (projectedY - sphereY) * tilt
                    }
                } else {
                    x = projectedX
                    y = center.y - scaledRadius * lat * INV_HALF_PI
                }

                if (index == 0 && !skipFirst) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
                lastLng = lng
                lastLat = lat
            }
        }
    }

    /**
     * Joins pendingLines for one region into closed or open runs. The inner loop repeats until a
     * full pass removes no line. With tilt 0, runs are collected and later linked into a single
     * Path; otherwise each run becomes its own Path at once.
     */
    private fun buildChains(country: String, zone: String) {
        chain.clear()
        chains.clear()

        while (pendingLines.isNotEmpty()) {
            do {
                val prevLinesLeft = pendingLines.size
                linkNext(country, zone)
                chainAppend(country, zone)
                chainPrepend(country, zone)
                linkNext(country, zone)
            } while (prevLinesLeft != pendingLines.size)

            if (tilt == 0f) {
                if (chain.isNotEmpty()) {
                    chains.add(LinkedList(chain))
                    chain.clear()
                }
            } else {
                flushChain(country, zone)
            }
        }

        if (chains.isNotEmpty()) {
            with(chain) {
                clear()
                addAll(chains.removeAt(chains.size - 1))
            }
            // join the remaining chains, each time taking the one starting nearest to the current end
            while (chains.isNotEmpty()) {
                // A line whose region differs from this country/zone is drawn reversed, so its
                // drawn end is its first stored pair.
                val currentInverted = chain.last().let {
                    it.info.region.differsFrom(country, zone)
                }
                val currentEndLng = with(chain.last().data) {
                    if (currentInverted) this[0] else this[size - 2]
                }
                val currentEndLat = with(chain.last().data) {
                    if (currentInverted) this[1] else this[size - 1]
                }
                var bestDistance = Float.MAX_VALUE
                var bestChain: LinkedList<LineCache.LineData>? = null

                with(chains.iterator()) {
                    while (hasNext()) {
                        val item = next()
                        val nextStartLng: Float
                        val nextStartLat: Float
                        with(item.first()) {
                            val nextInverted = info.region.differsFrom(
                                    country,
                                    zone
                            )
                            nextStartLng = with(data) {
                                if (nextInverted) this[size - 2] else this[0]
                            }
                            nextStartLat = with(data) {
                                if (nextInverted) this[size - 1] else this[1]
                            }
                        }
                        val candidate = sqrt(
                                ((currentEndLng - nextStartLng)
                                        .let { it * it }) + ((currentEndLat - nextStartLat)
                                        .let { it * it })
                        )
                        // The comparison is strict, so on equal distances the earlier chain in the
                        // list wins. Distance is Euclidean in raw longitude/latitude radians.
                        if (bestDistance > candidate) {
                            bestDistance = candidate
                            bestChain = item
                        }
                    }
                }

                chains.remove(bestChain!!)
                chain.addAll(bestChain!!)
            }

            flushChain(country, zone)
        }
    }

    /**
     * Draws the whole chain as one contour: only the first line opens it with moveTo, and each
     * line from another region is walked in reverse.
     */
    private fun flushChain(country: String, zone: String) {
        if (chain.isNotEmpty()) {
            val path = Path()
            chain.forEachIndexed { index, lineData ->
                appendPoints(
                        path,
                        lineData.data,
                        index != 0,
                        lineData.info.region
                                .differsFrom(country, zone)
                )
            }
            finishedPaths.add(path)
            chain.clear()
        }
    }

    /**
     * Searches for a line whose drawn end lies within JOIN_TOLERANCE of the chain's drawn start,
     * in both coordinates. The last match in list order is prepended. A ring-closed line met
     * during the scan becomes its own Path. It recurses until a pass finds neither.
     */
    private fun chainPrepend(country: String, zone: String) {
        if (pendingLines.isNotEmpty()) {
            // chain is non-empty here because linkNext refilled it whenever pendingLines still had
            // lines.
            val firstData = chain.first().data
            val firstLine = chain.first()
            val inverted = firstLine.info.region
                    .differsFrom(country, zone)
            var bestMatch: LineCache.LineData? = null
            var circLine: LineCache.LineData? = null

            for (line in pendingLines) {
                if (line.isRingClosed()) {
                    circLine = line
                } else {
                    val nextInverted = line.info.region.differsFrom(country, zone)
                    val nextData = line.data
                    val firstIdx = if (inverted) firstData.size - 2 else 0
                    val nextIdx = if (nextInverted) 0 else nextData.size - 2
                    if (MathUtils.angleDelta(
                                    firstData[firstIdx],
                                    nextData[nextIdx],
                                    max(firstData[firstIdx], nextData[nextIdx])
                            ) <= JOIN_TOLERANCE &&
                            MathUtils.angleDelta(
                                    firstData[firstIdx + 1],
                                    nextData[nextIdx + 1],
                                    max(firstData[firstIdx + 1], nextData[nextIdx + 1])
                            ) <= JOIN_TOLERANCE
                    ) {
                        bestMatch = line
                    }
                }
            }

            if (bestMatch != null || circLine != null) {
                if (circLine != null) {
                    finishedPaths.add(toPath(circLine))
                    pendingLines.remove(circLine)
                }
                if (bestMatch != null) {
                    chain.addFirst(bestMatch)
                    pendingLines.remove(bestMatch)
                }
                chainPrepend(country, zone)
            }
        }
    }

    /**
     * A chain of three or more lines whose last line connects back to its first is finished and
     * flushed. Then lines are taken from the front of pendingLines until one open line starts a
     * new chain, and ring-closed lines pulled on the way are drawn alone.
     */
    private fun linkNext(country: String, zone: String) {
        if (chain.size > 2 && chain.last().connectsTo(
                        chain.first(),
                        country,
                        zone
                )
        ) {
            flushChain(country, zone)
        }
        while (pendingLines.isNotEmpty() && chain.isEmpty()) {
            val line = pendingLines.removeFirst()
            if (line.isRingClosed()) {
                finishedPaths.add(toPath(line))
            } else {
                chain.add(line)
            }
        }
    }

    /**
     * Same scheme as chainPrepend at the tail end, using connectsTo. The last matching line wins,
     * and each recursion adds at most one line and one ring.
     */
    private fun chainAppend(country: String, zone: String) {
        if (pendingLines.isNotEmpty()) {
            val lastLine = chain.last()
            var bestMatch: LineCache.LineData? = null
            var circLine: LineCache.LineData? = null

            for (line in pendingLines) {
                when {
                    line.isRingClosed() -> circLine = line
                    lastLine.connectsTo(line, country, zone) -> bestMatch = line
                }
            }

            if (bestMatch != null || circLine != null) {
                if (circLine != null) {
                    finishedPaths.add(toPath(circLine))
                    pendingLines.remove(circLine)
                }
                if (bestMatch != null) {
                    chain.addLast(bestMatch)
                    pendingLines.remove(bestMatch)
                }
                chainAppend(country, zone)
            }
        }
    }

    private fun toPath(line: LineCache.LineData): Path = Path().also {
        appendPoints(it, line.data, false, false)
    }

    /**
     * Converts a screen distance from center into the sphere angle it spans; the result is NaN
     * once radius exceeds scaledRadius.
     */
    fun angleFor(radius: Float): Float = asin(radius * inverseRadius)

    /**
     * True when the sphere covers the whole viewport, or when the point lies strictly inside the
     * sphere's disc.
     */
    fun containsPoint(x: Int, y: Int): Boolean {
        return scaledRadius >= maxRadius || scaledRadius > sqrt(
                (y - center.y) * (y - center.y) + (x - center.x) * (x - center.x)
        )
    }

    /**
     * The block runs under lock and gets the live list, so it must not keep or use the list after
     * returning; zoom must be 1..25.
     */
    fun withPaths(zoom: Int, block: List<Path>.() -> Unit) {
        synchronized(lock) {
            block(pathsByZoom[zoom - 1])
        }
    }

    /**
     * Measures the area by the dimension that limits it for the viewport's aspect ratio. Example
     * at zoom 1: angleFor(baseRadius) is π/2, so a 90-degree area gives π / (π/2) = 2. Results are
     * floored at 1 only; update applies the 25 cap.
     */
    fun zoomForArea(area: LineArea?): Float {
        if (area == null) {
            return zoom
        }

        val areaRatio = area.width().toFloat() / area.height()
        val areaDegrees = TileKey.companion.toDegrees(
                if (areaRatio >= size.x / size.y) area.width() else area.height()
        )
        return max(1f, angleFor(baseRadius) * zoom * 2f / (areaDegrees * DEG_TO_RAD))
    }

    // requests the lines of the visible longitude/latitude ranges for the current zoom
    private fun redraw() {
        val list = ArrayList<RangeArea>()
        val lngDegrees = startAngle * RAD_TO_DEG
        val pitchDegrees = pitch * RAD_TO_DEG
        // Tilt widens the longitude range by up to almost 90 degrees on each side.
        val tiltDegrees = if (tilt == 0f) 0f else tilt * 89.999f
        // Up to the corner radius, half of the hemisphere's 180 degrees is visible. Beyond it the
        // span shrinks in proportion to maxRadius / scaledRadius.
        val visibleDegrees = if (scaledRadius <= maxRadius) {
            90f
        } else {
            size.y * 70f / size.x * maxRadius * inverseRadius
        }
        val halfWidth = max(minHalfWidth, visibleDegrees)
        var lngFrom = lngDegrees - halfWidth - tiltDegrees
        val lngTo = lngDegrees + halfWidth + tiltDegrees
        val secondLngTo: Float
        val latFrom: Float
        val latTo: Float
        if (pitch == 0f) {
            secondLngTo = lngTo
            latFrom = -90f
            latTo = 90f
        } else {
            // Example for pitch 30°: latitudes -60..90 over the visible longitudes, and 60..90
            // over all remaining longitudes. For pitch -30°, these become -90..60 and -90..-60.
            if (pitch > 0f) {
                latTo = 90f
                addBoundsSegments(list, lngFrom, lngTo, pitchDegrees - 90f, 90f)
                latFrom = 90f - pitchDegrees
            } else {
                addBoundsSegments(list, lngFrom, lngTo, -90f, pitchDegrees + 90f)
                latTo = -90f - pitchDegrees
                latFrom = -90f
            }
            // the pole side: everything outside the visible longitude range
            secondLngTo = lngFrom
            lngFrom = lngTo
        }
        addBoundsSegments(list, lngFrom, secondLngTo, latFrom, latTo)

        // Every zoom slot except zoom 1 is emptied, so only the zoom-1 paths stay drawable until
        // new lines load.
        pathsByZoom.forEachIndexed { index, paths ->
            if (index > 0) {
                paths.clear()
            }
        }

        // zoom.toInt() truncates, so zoom 2.9 requests level 2. The request runs on the io
        // scheduler without blocking the caller.
        Completable.fromCallable(AsyncCallable<Unit>(ReloadVisibleAction(lineStore, zoom.toInt(), list)))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Empties all paths under lock, then hands areas, possibly null, to ClearAndReloadAction on
     * the io scheduler.
     */
    fun reload(areas: Set<Area>?) {
        synchronized(lock) {
            finishedPaths.clear()
            for (paths in pathsByZoom) {
                paths.clear()
            }
        }

        Completable.fromCallable(AsyncCallable<Unit>(ClearAndReloadAction(lineStore, areas)))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Longitudes outside [-180, 180) are wrapped and latitudes are clamped to ±90. A range whose
     * wrapped start lies past its end is split at ±180.
     */
    private fun addBoundsSegments(
            list: ArrayList<RangeArea>,
            lngFrom: Float,
            lngTo: Float,
            latFrom: Float,
            latTo: Float
    ) {
        val from = if (-180f <= lngFrom && lngFrom < 180f) lngFrom else lngFrom.wrapAngle
        val to = if (-180f <= lngTo && lngTo < 180f) lngTo else lngTo.wrapAngle
        val areaX = TileKey.companion.makeRange(from, to)
        val areaY = TileKey.companion.makeRange(latFrom.clampLatitude, latTo.clampLatitude)
        if (areaX.start <= areaX.endInclusive) {
            list.add(RangeArea(areaX, areaY))
        } else {
            // the range crosses the antimeridian, split it in two
            list.add(
                    RangeArea(
                            TileKey.companion.makeRange(-180f, if (-180f <= lngTo && lngTo < 180f
                            ) lngTo else lngTo.wrapAngle),
                            areaY
                    )
            )
            list.add(
                    RangeArea(
                            TileKey.companion.makeRange(if (-180f <= lngFrom && lngFrom < 180f
                            ) lngFrom else lngFrom.wrapAngle, 180f),
                            areaY
                    )
            )
        }
    }

    /**
     * Kotlin's % keeps the dividend's sign, hence the added 360: 200 becomes -160 and -190 becomes
     * 170.
     */
    private val Float.wrapAngle: Float
        get() = ((this - 180f) % 360f + 360f) % 360f - 180f

    private val Float.clampLatitude: Float
        get() = max(-90f, min(90f, this))

    /**
     * Forwards the cache's cleared notification as a render request.
     */
    override fun onCleared() {
        listener?.onRenderRequested()
    }

    companion object {
        private const val DEG_TO_RAD = (PI / 180.0).toFloat()
        /**
         * 180 / π, the inverse of DEG_TO_RAD.
         */
        private const val RAD_TO_DEG = 57.29578f
        private const val INV_HALF_PI = (2.0 / PI).toFloat()
        private const val INV_PI = (1.0 / PI).toFloat()

        // largest endpoint gap (0.1 degree in radians) at which two lines are joined
        private const val JOIN_TOLERANCE = 0.0017453292f
    }
}
