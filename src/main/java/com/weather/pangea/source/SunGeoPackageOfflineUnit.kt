package com.weather.pangea.source

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds

/**
 * An offline unit for Sun GeoPackage data.
 *
 * @param zoomLevels The list of zoom levels to include in the offline data.
 * @param boundingBox The bounding box to include in the offline data.
 * @param times The list of [DataTime] to include in the offline data.
 * @param productKey The key of the product to download the offline data for.
 * @param apiKey The ID of the sun account to use.
 * @param dataType The data type that the offline data is for.
 * @param stencil A [SunStencil] to apply this offline data to.
 */
@ExperimentalPangeaApi
data class SunGeoPackageOfflineUnit(
    val zoomLevels: List<Int>,
    val boundingBox: GeoBounds,
    val times: List<DataTime>,
    val productKey: String,
    val apiKey: String,
    val dataType: String,
    val stencil: SunStencil?
): OfflineUnit()
