/*
 * Turns the HTTP download of one tile into that tile's next state, logging and reporting each
 * failure on the way. downloadTile calls the supplied makeRequest, which returns both the URL it
 * used and an HttpResult, then branches on the result's type. A success loads the returned data.
 * I/O and invalid-response failures go to failedSource and mark the tile FAILED. Other HTTP
 * failures load fallback data from failureResult for client errors and otherwise mark the tile
 * FAILED.
 */
package com.weather.pangea.source

import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.TileState
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpResult
import com.weather.pangea.network.HttpSuccess

internal abstract class HttpTiledSourceSupportStrategy<DataT>(
    private val failedSource: TriggerableEventSource<Exception>,
    private val tag: String,
    private val makeRequest: suspend (DataTile<DataT>) -> Pair<String, HttpResult<DataT>>,
    private val failureResult: () -> DataT,
    private val createLoggingData: (String) -> String
) : TiledSourceSupportStrategy<DataT> {
    override suspend fun downloadTile(tile: DataTile<DataT>): DataTile<DataT> {
        // The URL is used only to build the log and exception text through createLoggingData.
        val (url, result) = makeRequest(tile)
        return when (result) {
            is HttpSuccess -> {
                tile.changeState(TileState.LOADED, newData = result.result)
            }
            is HttpIoFailure -> {
                Logger.e(tag, result.failure) {
                    "Unable to download tile, ${createLoggingData(url)}" }
                failedSource.trigger(result.failure)
                tile.changeState(TileState.FAILED)
            }
            is HttpInvalidResponse -> {
                Logger.e(tag, result.failure) {
                    "Unable to download tile, ${createLoggingData(url)}"
                }
                failedSource.trigger(result.failure)
                tile.changeState(TileState.FAILED)
            }
            is HttpFailure -> {
                // This branch carries no exception of its own, so one is built from the result
                // with the logging text, then triggered and logged.
                val exception = result.toException("Unable to download tile, ${createLoggingData(url)}")
                failedSource.trigger(exception)
                Logger.e(tag) { exception.message ?: "" }
                // Client errors will not succeed on retry, so the tile is loaded with the fallback data
                if (result.isClientError) {
                    tile.changeState(TileState.LOADED, failureResult())
                } else {
                    // Errors that are not client errors leave the tile FAILED without fallback
                    // data, like the I/O and invalid-response branches.
                    tile.changeState(TileState.FAILED)
                }
            }
        }
    }
}
