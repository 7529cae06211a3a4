/*
 * Describes a tile source that downloads tile data by tile or URL and finds the tileset for a
 * time. The default options-taking download delegates to the deprecated single-argument download.
 * On success it puts the buffer into the tile. On failure it logs a warning to every configured
 * writer and marks the tile FAILED.
 */
package com.weather.pangea.source

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.TileState

import kotlinx.datetime.Instant

interface Tiled {

    suspend fun download(tile: DataTile<*>, options: DownloadOptions): DataTile<DataBuffer> {
        @Suppress("UNCHECKED_CAST")
        val dataTile = tile as DataTile<DataBuffer>
        // fold turns both outcomes into a tile, so a failed Result comes back as a FAILED tile and
        // is not rethrown.
        return download(dataTile).fold(
            onSuccess = { buffer -> dataTile.changeData(buffer) },
            onFailure = { error ->
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: Tiled"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, "Failed to download a tile", tag, error)
                    }
                }
                dataTile.changeState(TileState.FAILED)
            }
        )
    }

    @Deprecated("Use download with options")
    suspend fun download(tile: DataTile<*>): Result<DataBuffer>
    suspend fun download(url: String): Result<DataBuffer>
    fun findTileset(time: Instant): Tileset?
}
