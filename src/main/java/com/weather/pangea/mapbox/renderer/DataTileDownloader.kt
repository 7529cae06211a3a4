package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile

/**
 * Method for downloading data tiles from an external source.
 */
public interface DataTileDownloader {
    /**
     * Whether the requested [tile] requires a download from an external
     * source. If this returns `false`, no attempt is made to download.
     */
    fun requiresDownload(tile: DataTile<*>): Boolean

    /**
     * Attempt to download the requested [tile] from an external source, returning
     * whether the download was successful.
     */
    suspend fun download(tile: DataTile<*>): Boolean
}
