/*
 * Holds mutable settings for HttpRasterSource, which copies them in its options constructor. Each
 * with- method sets one field and returns the same instance, so calls can be chained. The nullable
 * fields are replaced with defaults by that constructor.
 */
package com.weather.pangea.source.raster

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.source.Source
import kotlin.coroutines.CoroutineContext
import kotlin.ranges.IntRange
import kotlinx.coroutines.Dispatchers

class HttpRasterSourceOptions {
  /**
   * When left null, the source generates an id.
   */
  var id: String? = null
  /**
   * Passed to tile calculation; null is passed through as is.
   */
  var maximumBounds = null as GeoBounds?
  var requestConfigurer: (HttpRequestOptions.() -> Unit)? = null
  /**
   * When left null, the source uses an identity formatter that keeps the substituted URL.
   */
  var tileFormatter = null as ((Tile, String) -> String)?
  var subdomains: List<String> = emptyList()
  var tileScheme = TileScheme.WMTS
  var tileSize = Tile.SIZE_256
  var tileLimit = 100
  /**
   * The cast widens the declared type so any CoroutineContext can be assigned later.
   */
  var coroutineContext = Dispatchers.Main as CoroutineContext
  var zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE
  var filterSecretsFromUrl: (String) -> String = { it }

  fun withRequestConfigurer(requestConfigurer: (HttpRequestOptions.() -> Unit)?) =
    this.apply { this.requestConfigurer = requestConfigurer }

  fun withSubdomains(subdomains: List<String>) = this.apply { this.subdomains = subdomains }
  fun withTileFormatter(tileFormatter: ((Tile, String) -> String)?) =
    this.apply { this.tileFormatter = tileFormatter }

  fun withTileScheme(tileScheme: TileScheme) = this.apply { this.tileScheme = tileScheme }
  fun withTileSize(tileSize: Size) = this.apply { this.tileSize = tileSize }
  fun withMaximumBounds(maximumBounds: GeoBounds?) =
    this.apply { this.maximumBounds = maximumBounds }

  fun withTileLimit(tileLimit: Int) = this.apply { this.tileLimit = tileLimit }
  fun withId(id: String) = this.apply { this.id = id }
  /**
   * Sets coroutineContext, which the source hands to its parent class.
   */
  fun withScope(coroutineContext: CoroutineContext) =
    this.apply { this.coroutineContext = coroutineContext }

  fun withZoomRange(zoomRange: IntRange) = this.apply { this.zoomRange = zoomRange }
  /**
   * The source applies this only to URLs in log text, not to request URLs.
   */
  fun withFilterSecretsFromUrl(filterSecretsFromUrl: (String) -> String) =
    this.apply { this.filterSecretsFromUrl = filterSecretsFromUrl }
}
