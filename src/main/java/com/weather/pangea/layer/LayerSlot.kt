package com.weather.pangea.layer

/**
 * The band of the map a layer is drawn in; layers keep their order within a slot.
 */
enum class LayerSlot {
    BOTTOM,
    MIDDLE,
    TOP
}
