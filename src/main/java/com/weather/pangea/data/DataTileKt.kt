/*
 * Type aliases for tiles whose payload is a ByteArray, plus function types that transform such a
 * tile or produce one from three Ints; all are marked experimental.
 */
package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
typealias ChoroplethTile = DataTile<ByteArray>

@ExperimentalPangeaApi
typealias ChoroplethFactory = (ChoroplethTile) -> ChoroplethTile

@ExperimentalPangeaApi
typealias ChoroplethTileProvider = (Int, Int, Int) -> ChoroplethTile

@ExperimentalPangeaApi
typealias SunPackedTile = DataTile<ByteArray>

@ExperimentalPangeaApi
typealias SunPackedTileFactory = (SunPackedTile) -> SunPackedTile

@ExperimentalPangeaApi
typealias SunPackedTileProvider = (Int, Int, Int) -> SunPackedTile
