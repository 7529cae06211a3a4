package com.weather.pangea.geography

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.convertToDegrees
import com.weather.pangea.core.convertToRadians
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.tan

/**
 * The Mercator projection is a cylindrical map projection that has been widely adopted by
 * online tile mapping sources. The projection is a conformal projection from
 * latitude/longitude coordinates to pixels.
 */
object MercatorProjection {

    /**
     * Moves the origin from the map center to its top-left corner; longitude 0 maps to half the
     * world width.
     */
    private const val POINT_OFFSET = 0.5
    /**
     * Scale is world pixels per meter along the equator: zoom 0 with 256 pixels gives about
     * 6.39e-6.
     */
    private const val EQUATORIAL_CIRCUMFERENCE_METERS = 4.007501668E7

    /**
     * At this latitude the Mercator y reaches the edge of the world, so the projected map is as
     * tall as it is wide.
     */
    const val MAXIMUM_LATITUDE = 85.05112878
    const val MAXIMUM_LONGITUDE = 180.0

    const val MINIMUM_LATITUDE = -MAXIMUM_LATITUDE
    const val MINIMUM_LONGITUDE = -MAXIMUM_LONGITUDE

    /**
     * Stores the default maximum zoom, {@code 25.0}.  This is a very large zoom that will not be
     * required for most use cases.
     */
    const val MAXIMUM_ZOOM = 25.0

    /**
     * The minimum zoom value of {@code 0}.
     */
    const val MINIMUM_ZOOM = 0.0

    /**
     * Default dimension size, i.e., width equal to height.
     */
    const val DEFAULT_DIMENSION: Int = 256

    /**
     * The number of tiles at the maximum zoom.
     */
    private val TILES_AT_MAX_ZOOM: Double = 2.0.pow(MAXIMUM_ZOOM)

    private const val FULL_CIRCLE_DEGREES = 360.0

    private const val QUARTER_CIRCLE_DEGREES = 90.0

    /**
     * Converts a [GeoPoint] to a pixel point at a specific [zoom] level.
     */
    fun convertToPixel(geoPoint: GeoPoint, zoom: Double): Point =
            convertToPixel(geoPoint, zoom, DEFAULT_DIMENSION)

    /**
     * Converts a [GeoPoint] to a pixel point at a specific [zoom] level with the given [dimension].
     */
    fun convertToPixel(geoPoint: GeoPoint, zoom: Double, dimension: Int): Point =
            convertToPixelWithWidth(geoPoint, calculateWorldWidth(zoom, dimension))

    /**
     * Convert to a pixel space for a world of the given pixel [worldWidth].
     */
    @InternalPangeaApi
    fun convertToPixelWithWidth(geoPoint: GeoPoint, worldWidth: Double): Point {
        // Normalize the latitude value to valid Mercator ranges
        val normalizedLatitude = geoPoint.latitude.coerceIn(MINIMUM_LATITUDE, MAXIMUM_LATITUDE)

        // Convert latitude and longitude to corresponding zero-origin pixels
        val latitudeSine = sin(convertToRadians(normalizedLatitude))
        // Longitude is not normalized, so values past ±180 give x outside 0..worldWidth. Dividing
        // by -2π puts north at small y. With worldWidth 256, longitude 90 and latitude 0 give
        // (192, 128).
        return Point(
                (geoPoint.longitude / FULL_CIRCLE_DEGREES + POINT_OFFSET) * worldWidth,
                (POINT_OFFSET * ln((1 + latitudeSine) / (1 - latitudeSine)) / (-2 * PI) + POINT_OFFSET) * worldWidth)
    }

    /**
     * Converts a [pixel] at the give zoom [zoom] level with a specific [dimension] to a [GeoPoint].
     */
    fun convertToGeo(pixel: Point, zoom: Double, dimension: Int = DEFAULT_DIMENSION): GeoPoint {
        val worldWidth = calculateWorldWidth(zoom, dimension)
        // x outside 0..worldWidth gives longitudes beyond ±180.
        val longitude = (pixel.x / worldWidth - POINT_OFFSET) * FULL_CIRCLE_DEGREES
        // No clamping here: y = worldWidth / 2 gives 90 - 2 * atan(1) in degrees = 0, and y beyond
        // the world gives latitudes past the Mercator limit, toward ±90.
        val latitude = QUARTER_CIRCLE_DEGREES - convertToDegrees(2 * atan(exp(-(POINT_OFFSET - pixel.y / worldWidth) * 2 * PI)))
        return GeoPoint(longitude, latitude)
    }

    /**
     * Calculates the cartesian world width and height for the given [zoom] level.
     */
    fun calculateSize(zoom: Double): Size = calculateSize(zoom, DEFAULT_DIMENSION)

    /**
     * Calculates the cartesian world width and height for the given [zoom] level. Initially, the
     * cartesian width and height is equal to the [dimension].
     */
    fun calculateSize(zoom: Double, dimension: Int): Size {
        val maxPoint = calculateWorldWidth(zoom, dimension)
        return Size(maxPoint, maxPoint)
    }

    /**
     * Zoom may be fractional: zoom 2 with dimension 256 gives 1024, zoom 2.5 about 1448.
     */
    private fun calculateWorldWidth(zoom: Double, dimension: Int) = 2.0.pow(zoom) * dimension

    /**
     * Calculates a grid of tiles covering at [zoom] level including the provided [bounds]. A
     * [dimension] can be specified as a pixel point for each side. A tile [scheme] provides a
     * naming scheme that can be used to name the tile.
     */
    private fun calculateTileGrid(
            bounds: GeoBounds,
            zoom: Int,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme = TileScheme.WMTS): MercatorTileGrid {
        val tileCount = calculateTileCount(zoom)
        val west = GeoPoint.normalizeLongitude(bounds.west)
        val east = GeoPoint.normalizeLongitude(bounds.east)

        // The span is checked on the raw bounds because normalizing both edges would hide a span
        // of 360 degrees or more.
        val x = when {
            (bounds.east - bounds.west) >= FULL_CIRCLE_DEGREES -> 0..tileCount - 1
            else -> {
                val x1 = calculateTileX(west, tileCount)
                var x2 = calculateTileX(east, tileCount)
                // After normalizing, east lying west of west means the bounds cross the
                // antimeridian. The east column is pushed past the last one so the range stays
                // ascending: with 4 columns, west 170 and east -170 give 3..4.
                if (east < west) {
                    x2 += tileCount
                    // A wrapped range of tileCount or more columns already spans every column.
                    if (x2 - x1 + 1 >= tileCount) {
                        // The wrapped range covers the whole globe, so use every column
                        x2 = tileCount - 1
                        0..x2
                    } else {
                        x1..x2
                    }
                } else {
                    x1..x2
                }
            }
        }
        val rawNorth = calculateTileY(bounds.north, tileCount)
        val rawSouth = calculateTileY(bounds.south, tileCount)
        val tms = scheme == TileScheme.TMS
        // TMS counts rows from the south, so after conversion north is the larger row number; the
        // grid gets the tms flag along with it.
        val north = if (tms) rawNorth.convertTms(tileCount) else rawNorth
        val south = if (tms) rawSouth.convertTms(tileCount) else rawSouth
        val tileSize = dimension.convertToTileSize()
        return MercatorTileGrid(x.start, x.endInclusive, north, south, zoom, tms, tileSize)
    }

    /**
     * Calculates the bounds of the tiles covering the provided [bounds] at [zoom] level. A
     * [scheme] provides a naming scheme that can be used to name the
     * tile.
     */
    fun calculateTileBounds(
            bounds: GeoBounds,
            zoom: Int,
            scheme: TileScheme = TileScheme.WMTS): GeoBounds = calculateTileGrid(bounds, zoom,
            scheme = scheme).bounds

    /**
     * Calculates a list of [Tile]s at the [zoom] level for [bounds].
     */
    fun calculateTiles(bounds: GeoBounds, zoom: Int) = calculateTiles(bounds, zoom,
            DEFAULT_DIMENSION, TileScheme.WMTS, ::Tile)

    /**
     * Calculates a list of [Tile]s at the [zoom] level for [bounds] and a [dimension] for
     * each side.
     */
    fun calculateTiles(bounds: GeoBounds, zoom: Int, dimension: Int) =
            calculateTiles(bounds, zoom, dimension, TileScheme.WMTS, ::Tile)

    /**
     * Calculates a list of [Tile]s at the [zoom] level for [bounds] and a [dimension] for
     * each side. A [scheme] provides a naming scheme that can be used to name the
     * tile.
     */
    fun calculateTiles(
            bounds: GeoBounds,
            zoom: Int,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme): List<Tile> =
            calculateTiles(bounds, zoom, dimension, scheme, ::Tile)

    /**
     * Calculates a list of [Tile]s at the [zoom] level for [bounds] and a [dimension] for
     * each side. A [scheme] provides a naming scheme that can be used to name the
     * tile.
     *
     * @param factory is an arbitrary function that converts x, y, z and tile size to an arbitrary
     * tile.
     */
    fun <TileT : Tile> calculateTiles(
            bounds: GeoBounds,
            zoom: Int,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme = TileScheme.WMTS,
            factory: (x: Int, y: Int, zoom: Int, tileSize: Size) -> TileT): List<TileT> =
            calculateTileGrid(bounds, zoom, dimension, scheme).createTiles(factory).toList()

    /**
     * Standard sizes reuse the shared Tile constants; any other dimension gets a new square Size.
     */
    private fun Int.convertToTileSize() = when (this) {
        // Use size constants for standard tile sizes
        DEFAULT_DIMENSION -> Tile.SIZE_256
        512 -> Tile.SIZE_512
        else -> Size(toDouble(), toDouble())
    }

    /**
     * Converts a geographical point to a tile.
     */
    fun convertToTile(geoPoint: GeoPoint, zoom: Int): Tile =
            convertToTile(geoPoint, zoom, DEFAULT_DIMENSION, TileScheme.WMTS)

    /**
     * Converts a geographical point to a tile of the given [dimension].
     */
    fun convertToTile(geoPoint: GeoPoint, zoom: Int, dimension: Int): Tile =
            convertToTile(geoPoint, zoom, dimension, TileScheme.WMTS)

    /**
     * Converts a geographical point to a tile.
     *
     * @param geoPoint maps to a visual pixel at a given zoom level.
     * @param zoom the zoom level
     * @param dimension the size of the tile
     * @param scheme the tile naming scheme.
     * @return a tile containing the geographical point.
     */
    fun convertToTile(
            geoPoint: GeoPoint,
            zoom: Int,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme): Tile {
        val tileCount = calculateTileCount(zoom)
        val x = calculateTileX(geoPoint.normalizeLongitude(), tileCount)
        val rawY = calculateTileY(geoPoint.latitude, tileCount)
        val y = if (scheme == TileScheme.TMS) rawY.convertTms(tileCount) else rawY
        return Tile(x, y, zoom, Size(dimension.toDouble(), dimension.toDouble()))
    }

    /**
     * Converts a visual pixel at a given zoom level to a tile.
     */
    fun convertToTile(pixel: Point, zoom: Double): Tile =
            convertToTile(pixel, zoom, DEFAULT_DIMENSION, TileScheme.WMTS)

    /**
     * Converts a visual pixel at a given zoom level to a tile of the given [dimension].
     */
    fun convertToTile(pixel: Point, zoom: Double, dimension: Int): Tile =
            convertToTile(pixel, zoom, dimension, TileScheme.WMTS)

    /**
     * Converts a visual pixel at a given zoom level to a tile.
     *
     * @param pixel a visual pixel at the given zoom level.
     * @param zoom the zoom level
     * @param dimension the size of the tile
     * @param scheme the tile naming scheme.
     * @return a tile containing the pixel point.
     */
    fun convertToTile(
            pixel: Point,
            zoom: Double,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme): Tile {
        // Tiles exist only at whole zooms, so the pixel is read at the fractional zoom and the
        // tile is taken at its floor: 2.7 gives tiles of zoom 2. A negative zoom floors below zero
        // and fails in calculateTileCount.
        val roundedZoom = floor(zoom).toInt()
        return convertToTile(convertToGeo(pixel, zoom, dimension), roundedZoom, dimension, scheme)
    }

    /**
     * Converts a tile to it's bounds in longitude and latitude.
     */
    fun convertToBounds(tile: Tile): GeoBounds = convertToBounds(tile, TileScheme.WMTS)

    /**
     * Converts a tile to it's bounds in longitude and latitude.
     *
     * @param tile to be converted.
     * @param scheme the tile naming scheme.
     * @return bounds visual coordinates.
     */
    fun convertToBounds(tile: Tile, scheme: TileScheme): GeoBounds {
        // Rows are turned back to north-origin before computing latitude, since tileToLatitude
        // treats row 0 as the northern edge. The southern edge is the next row, y + 1.
        val y = if (scheme == TileScheme.TMS) tile.y.convertTms(calculateTileCount(tile.z)) else tile.y
        return GeoBounds(
                west = tileToLongitude(tile.x.toDouble(), tile.z),
                south = tileToLatitude(y + 1.0, tile.z),
                east = tileToLongitude(tile.x + 1.0, tile.z),
                north = tileToLatitude(y.toDouble(), tile.z))
    }

    /**
     * Converts a [quadKey] to a Tile.
     */
    fun convertToTile(quadKey: String): Tile = convertToTile(quadKey, DEFAULT_DIMENSION, TileScheme.WMTS)

    /**
     * Converts a [quadKey] to a Tile with a specific dimension.
     */
    fun convertToTile(quadKey: String, dimension: Int): Tile =
            convertToTile(quadKey, dimension, TileScheme.WMTS)

    /**
     * Converts a [quadKey] to a Tile, optionally, with a specific dimension.
     */
    fun convertToTile(
            quadKey: String,
            dimension: Int = DEFAULT_DIMENSION,
            scheme: TileScheme): Tile {
        // Each character is one zoom level, so an empty key gives tile 0, 0 at zoom 0.
        val zoom = quadKey.length
        var x = 0
        var y = 0

        quadKey.forEachIndexed { index, c ->
            val bit = 1 shl (zoom - index - 1)
            when (c) {
                '0' -> {
                } //  0b00
                '1' -> x = x or bit //  0b01
                '2' -> y = y or bit //  0b10
                '3' -> {
                    x = x or bit
                    y = y or bit
                } // 0b11
                else -> throw IllegalArgumentException("quad key, $quadKey, contains invalid character, $c")
            }
        }
        // Quad keys number rows from the north, so TMS rows are flipped only after decoding.
        val tileY = if (scheme == TileScheme.TMS) y.convertTms(calculateTileCount(zoom)) else y
        return Tile(x, tileY, zoom, Size(dimension.toDouble(), dimension.toDouble()))
    }

    /**
     * Convert the tile to a quadkey at a fixed zoom level for a tile.
     */
    fun convertToQuadKey(tile: Tile): String = convertToQuadKey(tile, TileScheme.WMTS)

    /**
     * Convert the tile to a quadkey at a fixed zoom level for a tile.
     *
     * @return the quadKey.
     */
    fun convertToQuadKey(tile: Tile, scheme: TileScheme): String {
        // Capacity of one character per zoom level.
        val quadKey = StringBuilder(tile.z)
        // The key is built from north-origin rows, so TMS rows are flipped first.
        val y = if (scheme == TileScheme.TMS) tile.y.convertTms(calculateTileCount(tile.z)) else tile.y

        for (zoom in tile.z.downTo(1)) {
            // Infix shl binds looser than minus, so this is 1 shl (zoom - 1): the highest bit is
            // read first, matching the first key character.
            val bit = 1 shl zoom - 1
            // Starts at '0' or '1' from the x bit; a set y bit adds 2, giving '2' or '3'. For x =
            // 1, y = 2, z = 2 this yields "21".
            var digit: Int = if (tile.x and bit != 0) '1'.toInt() else '0'.toInt()
            // Infix and binds tighter than !=, so this tests (y and bit) against zero.
            if (y and bit != 0) {
                digit += 2
            }
            quadKey.append(digit.toChar())
        }
        return quadKey.toString()
    }

    /**
     * Converts a [zoomLevel] to a scale factor.
     */
    fun convertToScale(zoomLevel: Double): Double = convertToScale(zoomLevel, DEFAULT_DIMENSION)

    /**
     * Converts a [zoomLevel] to a scale factor based on [dimension].
     */
    fun convertToScale(zoomLevel: Double, dimension: Int): Double =
            calculateWorldWidth(zoomLevel, dimension) / EQUATORIAL_CIRCUMFERENCE_METERS

    /**
     * Converts a [scale] factor to a zoom level.
     */
    fun convertToZoom(scale: Double): Double = convertToZoom(scale, DEFAULT_DIMENSION)

    /**
     * Converts a [scale] factor to a zoom level based on a [dimension].
     */
    fun convertToZoom(scale: Double, dimension: Int): Double =
      log2(scale * EQUATORIAL_CIRCUMFERENCE_METERS) - log2(dimension.toDouble())

    fun convertToZoom(bounds: GeoBounds, size: Size): Double = convertToZoom(bounds, size, DEFAULT_DIMENSION)

    /**
     * Both boxes are measured at MAXIMUM_ZOOM, then zoom = log2(view size * 2^25 / bounds pixels).
     * Bounds one world wide in a 512-pixel-wide view give log2(512 / 256) = 1 with the default
     * dimension. Results below zero become zero, and the smaller zoom is returned so both axes
     * fit.
     */
    fun convertToZoom(bounds: GeoBounds, size: Size, dimension: Int): Double {
        val width = size.width
        // Scaled here, while width is scaled inside widthZoom; both end up multiplied by
        // TILES_AT_MAX_ZOOM.
        val height = size.height * TILES_AT_MAX_ZOOM
        val northEastPoint = convertToPixel(bounds.northEast, MAXIMUM_ZOOM, dimension)
        val southWestPoint = convertToPixel(bounds.southWest, MAXIMUM_ZOOM, dimension)
        val boundingWidth: Double = northEastPoint.x - southWestPoint.x
        // Pixel y grows southward, so the south-west corner has the larger y.
        val boundingHeight = southWestPoint.y - northEastPoint.y
        val widthZoom = (ln(width * TILES_AT_MAX_ZOOM / boundingWidth) / ln(2.0))
                .coerceAtLeast(0.0)
        val heightZoom = (ln(height / boundingHeight) / ln(2.0))
                .coerceAtLeast(0.0)
        return Math.min(widthZoom, heightZoom)
    }

    fun calculateBounds(geoPoint: GeoPoint, zoomLevel: Double, size: Size): GeoBounds =
            calculateBounds(geoPoint, zoomLevel, size, DEFAULT_DIMENSION)

    fun calculateBounds(
            geoPoint: GeoPoint,
            zoomLevel: Double,
            size: Size,
            dimension: Int): GeoBounds {
        val basePoint = convertToPixel(geoPoint, zoomLevel, dimension)
        val halfWidth = size.width / 2.0
        val halfHeight = size.height / 2.0
        val southWestPoint = Point(basePoint.x - halfWidth, basePoint.y - halfHeight)
        val northEastPoint = Point(basePoint.x + halfWidth, basePoint.y + halfHeight)
        val southWest = convertToGeo(southWestPoint, zoomLevel, dimension)
        val northEast = convertToGeo(northEastPoint, zoomLevel, dimension)
        // Pixel y grows southward, so southWestPoint, built with the smaller y, holds the northern
        // edge and northEast.latitude is the southern one; the latitudes are swapped here to
        // match.
        return GeoBounds(southWest.longitude, northEast.latitude, northEast.longitude, southWest.latitude)
    }

    /**
     * Increase the size of the [bounds] by [pixels] on each side at a [zoomLevel].
     */
    fun padBounds(bounds: GeoBounds, zoomLevel: Double, pixels: Double): GeoBounds =
            padBounds(bounds, zoomLevel, pixels, DEFAULT_DIMENSION)

    /**
     * Increase the size of the [bounds] by [pixels] on each side at a [zoomLevel],
     * for a world pixel size defined by [dimension].
     */
    fun padBounds(
            bounds: GeoBounds,
            zoomLevel: Double,
            pixels: Double,
            dimension: Int): GeoBounds {
        // Only y is clamped to the world, so padding near the poles stops at the Mercator limit; x
        // is not, so longitudes can pass ±180.
        val pixelBounds = 0.0..calculateWorldWidth(zoomLevel, dimension)
        val northEast = convertToPixel(bounds.northEast, zoomLevel, dimension)
        // North is toward smaller y, so the north-east corner moves up and right by pixels.
        val padNorthEast = Point(northEast.x + pixels, (northEast.y - pixels).coerceIn(pixelBounds))
        val padNorthEashGeo = convertToGeo(padNorthEast, zoomLevel, dimension)
        val southWest = convertToPixel(bounds.southWest, zoomLevel, dimension)
        val padSouthWest = Point(southWest.x - pixels, (southWest.y + pixels).coerceIn(pixelBounds))
        val padSouthWestGeo = convertToGeo(padSouthWest, zoomLevel, dimension)
        return GeoBounds(
                west = padSouthWestGeo.longitude,
                south = padSouthWestGeo.latitude,
                east = padNorthEashGeo.longitude,
                north = padNorthEashGeo.latitude)
    }

    /**
     * Longitude 180 lands on tileCount and is clamped into the last column; longitudes outside
     * ±180 are clamped to the edge columns rather than wrapped.
     */
    private fun calculateTileX(longitude: Double, tileCount: Int) =
            floor((longitude + 180) / 360.0 * tileCount).toInt()
                    .coerceIn(0, tileCount - 1)

    private fun calculateTileY(latitude: Double, tileCount: Int): Int {
        // Clamping keeps tan and 1 / cos finite; at ±90 degrees the logarithm would be infinite.
        val latitudeRadians = convertToRadians(latitude.coerceIn(MINIMUM_LATITUDE, MAXIMUM_LATITUDE))

        // Row 0 is the northern edge. At latitude 0 with 4 rows, ln(1) = 0 gives 1 / 2 * 4 = row
        // 2. The minimum latitude lands exactly on tileCount and is clamped into the last row.
        return floor((1 - ln(tan(latitudeRadians) + 1 / cos(latitudeRadians)) / PI) / 2 * tileCount)
                .toInt()
                .coerceIn(0, tileCount - 1)
    }

    /**
     * Calculations the tile count by the zoom, by calculating the power of 2^zoom via shifting.
     * This is valid since the tile count is (2^zoom,2^zoom).
     */
    internal fun calculateTileCount(zoom: Int): Int {
        require(zoom >= 0) { "Zoom, $zoom, cannot be negative" }
        // Zoom 31 or more does not fit: Kotlin Int shifts use only the low five bits, and 1 shl 31
        // is negative.
        return 1 shl zoom
    }

    /**
     * Converts a [Tile] x coordinate to a Mercator longitude coordinate for a given
     * [zoom] level.
     */
    @InternalPangeaApi
    fun tileToLongitude(x: Double, zoom: Int) = x / 2.0.pow(zoom) * 360.0 - 180

    /**
     * Converts a [Tile] y coordinate to a Mercator latitude coordinate for a given
     * [zoom] level.
     */
    @InternalPangeaApi
    fun tileToLatitude(y: Double, zoom: Int): Double {
        val pow = 2.0.pow(zoom)
        val pi: Double = Math.PI
        return convertToDegrees(atan(sinh(pi - 2.0 * pi * y / pow)))
    }

    /**
     * Flips a row between north-origin and south-origin numbering; with 4 rows, 0 and 3 swap and 1
     * and 2 swap. Applying it twice returns the input, so the same call converts both ways.
     */
    private fun Int.convertTms(tileCount: Int) = tileCount - this - 1
}
