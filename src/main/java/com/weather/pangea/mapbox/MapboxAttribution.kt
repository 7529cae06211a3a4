/*
 * Exposes an attribution plugin as a map ornament. The base class is seeded once with the plugin's
 * enabled flag, anchor and offset, and show, hide and move pass straight through to the plugin.
 * export and toOptions build a MapboxAttributionOptions from the inherited isEnabled, anchor and
 * offset properties.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.internal.MapboxAttributionPlugin
import com.weather.pangea.visual.Anchor

public class MapboxAttribution internal constructor(
    private val plugin: MapboxAttributionPlugin
) : MapboxOrnament(plugin.enabled, plugin.anchor, plugin.offset) {

    override fun show() {
        plugin.enabled = true
    }

    override fun hide() {
        plugin.enabled = false
    }

    override fun move(anchor: Anchor, offset: Point) {
        plugin.move(anchor, offset)
    }

    /**
     * A null anchor or offset means it matches the given default, but only when excludeDefaults is
     * true. For example, with excludeDefaults true, enabled, and both values equal to the
     * defaults, the result is null. If attribution is disabled instead, an options object comes
     * back with a null anchor and offset.
     */
    internal fun export(
        excludeDefaults: Boolean,
        defaultAnchor: Anchor,
        defaultOffset: Point
    ): MapboxAttributionOptions? {
        val options = MapboxAttributionOptions()
        options.isEnabled = isEnabled
        options.anchor = if (excludeDefaults && anchor == defaultAnchor) null else anchor
        options.offset = if (excludeDefaults && offset == defaultOffset) null else offset

        return if (excludeDefaults && options.isEnabled && options.anchor == null && options.offset == null) {
            null
        } else {
            options
        }
    }

    /**
     * Copies all three values without comparing them to any default, so unlike export it never
     * returns null.
     */
    internal fun toOptions() = MapboxAttributionOptions().also { options ->
        options.isEnabled = isEnabled
        options.anchor = anchor
        options.offset = offset
    }

}
