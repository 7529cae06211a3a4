package com.weather.pangea.mapbox.internal

import com.mapbox.maps.plugin.compass.CompassPlugin
import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

internal class AndroidCompassPlugin(private val plugin: CompassPlugin) : MapboxCompassPlugin {
    override var enabled: Boolean
        get() = plugin.enabled
        set(value) { plugin.enabled = value }

    override var hideOnNorth: Boolean
        get() = plugin.fadeWhenFacingNorth
        set(value) { plugin.fadeWhenFacingNorth = value }

    /**
     * Derived from the plugin's current gravity on every read.
     */
    override val anchor: Anchor
        get() = plugin.position.gravityToAnchor()

    /**
     * Computed from the anchor and all four margins, so it follows any change to either.
     */
    override val offset: Point
        get() = anchor.calculateOffset(
            marginLeft = plugin.marginLeft,
            marginTop = plugin.marginTop,
            marginRight = plugin.marginRight,
            marginBottom = plugin.marginBottom,
        )

    /**
     * Gravity and all four margins are written in one settings update, so the position and margins
     * change together.
     */
    override fun move(anchor: Anchor, offset: Point) {
        plugin.updateSettings {
            position = anchor.toGravity()

            marginLeft = anchor.calculateMarginLeft(offset.x)
            marginRight = anchor.calculateMarginRight(offset.x)
            marginTop = anchor.calculateMarginTop(offset.y)
            marginBottom = anchor.calculateMarginBottom(offset.y)
        }
    }
}
