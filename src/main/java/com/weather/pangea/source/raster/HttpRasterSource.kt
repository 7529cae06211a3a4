/*
 * Serves raster map tiles from an HTTP URL template. Every constructor funnels into the primary
 * one, which builds one Tileset from the template, zoom range, tile size and scheme, then marks
 * the source ready. Tile calculation, tileset lookup and offline-unit calculation all use that
 * same tileset for any time. For each tile, createRequest fills the template's placeholders, picks
 * a subdomain and applies the tile formatter, then runs requestConfigurer on the request options.
 * Logged URLs pass through filterSecretsFromUrl first.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.Offlineable
import com.weather.pangea.source.Source
import com.weather.pangea.source.TiledOfflineUnit
import com.weather.pangea.source.Tileset
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.ranges.IntRange
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant

class HttpRasterSource(
  private val urlTemplate: String,
  private val httpClient: HttpClient,
  override val zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE,
  private val requestConfigurer: HttpRequestOptions.() -> Unit = {},
  private val subdomains: List<String> = emptyList(),
  private val tileFormatter: (Tile, String) -> String = { _, template -> template },
  override val tileScheme: TileScheme = TileScheme.WMTS,
  override val tileSize: Size = Tile.SIZE_256,
  val maximumBounds: GeoBounds? = null,
  tileLimit: Int = 100,
  id: String = nextId("http-raster-source"),
  coroutineContext: CoroutineContext = Dispatchers.Main,
  private val filterSecretsFromUrl: (String) -> String = { it },
) : AbstractHttpRasterSource(httpClient, coroutineContext, tileLimit, tileScheme, id),
  Offlineable {
  // Every other setting takes the primary constructor's defaults, including the identity secrets
  // filter.
  constructor(
    urlTemplate: String,
    httpClient: HttpClient,
  ) : this(
    urlTemplate,
    httpClient,
    Source.DEFAULT_ZOOM_RANGE,
    {},
    emptyList(),
    { _, template -> template },
    TileScheme.WMTS,
    Tile.SIZE_256,
    null,
    100,
    nextId("http-raster-source"),
    Dispatchers.Main,
  )

  // Null requestConfigurer, tileFormatter and id fall back to a no-op, an identity formatter and a
  // freshly generated id.
  constructor(
    urlTemplate: String,
    httpClient: HttpClient,
    options: HttpRasterSourceOptions,
  ) : this(
    urlTemplate,
    httpClient,
    options.zoomRange,
    options.requestConfigurer ?: {},
    options.subdomains,
    options.tileFormatter ?: { _, template -> template },
    options.tileScheme,
    options.tileSize,
    options.maximumBounds,
    options.tileLimit,
    options.id ?: nextId("http-raster-source"),
    options.coroutineContext,
    options.filterSecretsFromUrl,
  )

  // Takes no secrets filter and passes the identity filter, so logged URLs are not filtered.
  constructor(
    urlTemplate: String,
    httpClient: HttpClient,
    zoomRange: IntRange,
    requestConfigurer: HttpRequestOptions.() -> Unit,
    subdomains: List<String>,
    tileFormatter: (Tile, String) -> String,
    tileScheme: TileScheme,
    tileSize: Size,
    maximumBounds: GeoBounds?,
    tileLimit: Int,
    id: String,
    coroutineContext: CoroutineContext = Dispatchers.Main,
  ) : this(
    urlTemplate,
    httpClient,
    zoomRange,
    requestConfigurer,
    subdomains,
    tileFormatter,
    tileScheme,
    tileSize,
    maximumBounds,
    tileLimit,
    id,
    coroutineContext,
    { it },
  )

  // Its initializer runs before the init block, so it is already set when markReady is called.
  private val tileset = Tileset(zoomRange, listOf(urlTemplate), tileSize, tileScheme)

  init {
    // Marked ready at construction, with no network call beforehand.
    markReady()
  }

  override fun calculateTiles(
    bounds: GeoBounds,
    zoomLevel: Int,
    dataTime: DataTime?,
    tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?,
  ): List<DataTile<Bitmap>> {
    // dataTime is ignored, so any time gives the same tiles; maximumBounds is handed to the
    // tileset with the view bounds.
    return tileset.calculateTiles(
      zoomLevel,
      tileProvider,
      bounds,
      maximumBounds,
    )
  }

  override fun HttpClient.createRequest(
    tile: Tile,
    time: DataTime?,
  ): HttpRequest {
    val url = createTileUrl(tile)
    // requestConfigurer runs on each tile's options after the URL is set.
    return HttpRequest(HttpRequestOptions(url).apply(requestConfigurer), workDispatcher, engine)
  }

  private fun createTileUrl(tile: Tile): String {
    // QUADKEY templates only have {q} replaced; other schemes fill {x}, {y}, {z}, e.g.
    // ".../{z}/{x}/{y}.png" with x=3, y=5, z=4 gives ".../4/3/5.png".
    val tileUrl = if (tileScheme == TileScheme.QUADKEY) {
      urlTemplate.replace(
        "{q}",
        MercatorProjection.convertToQuadKey(tile),
      )
    } else {
      urlTemplate.replace("{x}", tile.x.toString())
        .replace("{y}", tile.y.toString())
        .replace("{z}", tile.z.toString())
    }
    // The subdomain comes from the tile's hash code, so tiles with equal hashes share one: with
    // three subdomains and hash -7, abs gives 7 and 7 rem 3 is 1, the second entry.
    val subdomainUrl = if (subdomains.isNotEmpty()) {
      tileUrl.replace(
        "{s}",
        subdomains[abs(tile.hashCode()).rem(subdomains.size)],
      )
    } else {
      tileUrl
    }
    // The formatter runs last on the fully substituted URL, so its result is the final request
    // URL.
    return tileFormatter(tile, subdomainUrl)
  }

  override fun createLoggingData(url: String) = "source: HttpRasterSource, sourceId: $id, url: ${
    filterSecretsFromUrl(
      url,
    )
  }"

  // Always null for this source.
  override fun findDataTime(requestTime: Instant): DataTime? {
    return null
  }

  override fun findTileset(time: Instant): Tileset? {
    return tileset
  }

  // With zoomRange.last 18 and 512-pixel tiles, zoom 20 becomes 18 then 17, and zoom 0 becomes -1
  // then 0; with 256-pixel tiles zoom 20 becomes 18.
  private fun getAdjustedZoomLevel(zoomLevel: Int): Int {
    // 512-pixel tiles are requested one zoom level lower than 256-pixel tiles
    return if (tileSize == Tile.SIZE_512) {
      zoomLevel.coerceAtMost(zoomRange.last).minus(1).coerceAtLeast(0)
    } else {
      zoomLevel.coerceAtMost(zoomRange.last)
    }
  }

  @ExperimentalPangeaApi
  override fun calculateOfflineUnits(
    bounds: GeoBounds,
    zoomLevels: List<Int>,
    times: ComparableRange<Instant>,
  ): List<OfflineUnit> {
    // The HashSet removes levels that collapse together, e.g. 19 and 20 both become 18 when
    // zoomRange.last is 18; the list's order is not kept.
    val distinctZoomLevelsAdjusted =
      zoomLevels.mapTo(HashSet()) { getAdjustedZoomLevel(it) }.toList()
    // A single unit covers every adjusted level on the one tileset; times is ignored.
    return listOf(TiledOfflineUnit(tileset, distinctZoomLevelsAdjusted, bounds))
  }
}
