/*
 * Five named load states for a tile, with no further data.
 */
package com.weather.pangea.data

enum class TileState {
    UNLOADED,
    LOADING,
    LOADED,
    ABORTED,
    FAILED
}
