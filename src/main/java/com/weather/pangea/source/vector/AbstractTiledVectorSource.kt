package com.weather.pangea.source.vector

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions

/**
 * Base for vector sources that download their tiles over HTTP
 */
abstract class AbstractTiledVectorSource(
  protected val httpClient: HttpClient,
  id: String
) : VectorSource(id) {

  /**
   * Allows consumers to add data to log messages for more context
   *
   * @param url the final url that was requested
   * @return a String that will be appended to the log message
   */
  protected open fun createLoggingData(url: String) = "url: $url"

  /**
   * Creates a request that gets called by download
   *
   * Subclasses should implement this to provide any headers or other modifications to the request
   *
   * @param tile the requested tile
   * @param time the associated DataTime
   *
   * @return a request to download the tile
   */
  protected abstract fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest

  /**
   * Creates a request that gets called by download
   *
   * Subclasses should implement this to provide any headers or other modifications to the request
   *
   * @param url the requested tile url
   * @return a request to download the tile
   */
  protected open fun HttpClient.createRequest(url: String): HttpRequest =
    HttpRequest(HttpRequestOptions(url), workDispatcher, engine)

  /**
   * Kept only for callers that still pass a DataTile; the url overload below is the replacement.
   */
  @Suppress("DEPRECATION")
  @Deprecated(
    message = "Use download with options"
  )
  override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
    // The tile may arrive in another scheme, so it is converted first to keep the request's
    // coordinates or quadkey matching the server layout.
    val requestedTile = tile.changeScheme(this.tileScheme)
    // The time is read from the incoming tile, not from the converted one.
    val request = httpClient.createRequest(requestedTile, tile.time)

    // The identity mapper returns the raw buffer. Failures carry the subclass's logging data, so
    // an override can hide secrets in the url.
    return request
      .executeForDataBuffer { it }
      .toResult("download tile, ${createLoggingData(request.settings.url)}")
  }

  /**
   * The url is used exactly as given, with no scheme conversion and no time.
   */
  override suspend fun download(url: String): Result<DataBuffer> {
    val request = httpClient.createRequest(url)

    // Logs the caller's url rather than reading it back from the request settings.
    return request
      .executeForDataBuffer { it }
      .toResult("download tile, ${createLoggingData(url)}")
  }
}
