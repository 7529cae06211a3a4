package com.weather.pangea.mapbox.renderer

import com.weather.pangea.source.Tileset

/**
 * Calculates which data tiles should be downloaded for a tileset.
 */
public interface DownloadWorkCalculator {

    /**
     * Returns the tiles that should be downloaded for the given tileset.
     */
    fun calculateWork(tileset: Tileset): DownloadWork
}
