/*
 * Engine behaviors whose dragging, rotating, tilting and zooming toggles all do nothing, for a
 * viewport without user interaction.
 */
package com.weather.pangea.mapbox.snapshot

import com.weather.pangea.map.EngineBehaviors

internal object NoOpEngineBehaviors : EngineBehaviors {
    override fun setEngineDraggingEnabled(enabled: Boolean) = Unit
    override fun setEngineRotatingEnabled(enabled: Boolean) = Unit
    override fun setEngineTiltingEnabled(enabled: Boolean) = Unit
    override fun setEngineZoomingEnabled(enabled: Boolean) = Unit
}
