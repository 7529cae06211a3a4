/*
 * Serves vector tiles from one fixed tileset, whatever time is asked for. Zoom range, tile size,
 * scheme and bounds are all read live from the current tileset, so assigning a new one changes
 * them at once and fires changedSource. The source is marked ready during construction because it
 * has nothing to fetch first. A tile request is a plain GET whose URL comes from filling one of
 * the tileset's URL templates, and logged URLs pass through the filterSecretsFromUrl function
 * first.
 */
package com.weather.pangea.source.vector

import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.source.Tileset

import kotlin.math.abs
import kotlin.ranges.IntRange

import kotlinx.datetime.Instant

/**
 * Vector source implementation that takes a single tileset as input.
 */
class StaticVectorSource @JvmOverloads constructor(
  httpClient: HttpClient,
  tileset: Tileset,
  id: String = nextId("static-vector-source"),
  private val filterSecretsFromUrl: (String) -> String = { it },
) : AbstractTiledVectorSource(httpClient, id) {

  // Takes id and URL filter from the options, falling back to a generated id when none is set.
  constructor(
    httpClient: HttpClient,
    tileset: Tileset,
    options: StaticVectorSourceOptions,
  ) : this(
    httpClient,
    tileset,
    options.id ?: nextId("static-vector-source"),
    options.filterSecretsFromUrl,
  )

  var tileset: Tileset by PropertyDelegates.onChanged(tileset) { changedSource.trigger(Unit) }

  init {
    // Ready at once: every value this source reports comes straight from the tileset it was given.
    markReady()
  }

  override val zoomRange: IntRange
    get() = tileset.zoomRange

  override val tileSize: Size
    get() = tileset.tileSize

  override val tileScheme: TileScheme
    get() = tileset.tileScheme

  override val maximumBounds: GeoBounds
    get() = tileset.maximumBounds

  // The time is ignored; every lookup gets the single current tileset.
  override fun findTileset(time: Instant) = tileset

  override fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest {
    val tileUrl = createTileUrl(tile)
    return HttpRequest(HttpRequestOptions(tileUrl), workDispatcher, engine)
  }

  private fun createTileUrl(tile: Tile): String {
    // Picks a template by the tile's hash, so a given tile always goes to the same template; with
    // 3 templates and a hash of 7, index 7 % 3 = 1 is used.
    val urlTemplate = tileset.urlTemplates[abs(tile.hashCode()) % tileset.urlTemplates.size]

    return when (tileScheme) {
      // Quadkey tiles fill only {q}; any other scheme fills {x}, {y} and {z}.
      TileScheme.QUADKEY -> tile.let(MercatorProjection::convertToQuadKey)
        .let { urlTemplate.replace("{q}", it, ignoreCase = false) }
      else -> urlTemplate
        .replace("{x}", tile.x.toString(), ignoreCase = false)
        .replace("{y}", tile.y.toString(), ignoreCase = false)
        .replace("{z}", tile.z.toString(), ignoreCase = false)
    }
  }

  // The URL goes through filterSecretsFromUrl before it reaches a log line.
  override fun createLoggingData(url: String): String {
    return "source: StaticVectorSource, sourceId: $id, url: ${filterSecretsFromUrl(url)}"
  }
}
