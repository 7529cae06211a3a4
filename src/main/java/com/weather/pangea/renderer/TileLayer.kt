package com.weather.pangea.renderer

/**
 * A native layer drawn from tiles of one time: [time] (epoch milliseconds) picks the tiles shown.
 */
interface TileLayer {
    var time: Long

    var zoomOffset: Int

    var zoomRange: ZoomRange?

    var enablePlaceholders: Boolean

    var boundingBox: GeodeticBoundingBox?

    fun purgeTextureCache()

    fun clearAllTiles()

    fun cancelPendingTileRequests()

    fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)
}
