/*
 * Wraps the scale bar plugin as a map ornament. Its enabled state, anchor and offset are read from
 * the plugin at construction, and show, hide and move write straight back to it. The metric-units
 * property is backed by an event source, and a subscription pushes each emitted value to the
 * plugin. Export and toOptions copy the current state into options objects.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Point
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.mapbox.internal.MapboxScaleBarPlugin
import com.weather.pangea.visual.Anchor

public class MapboxScaleBar internal constructor(
    private val plugin: MapboxScaleBarPlugin
) : MapboxOrnament(
    isEnabled = plugin.enabled,
    anchor = plugin.anchor,
    offset = plugin.offset
) {

    /**
     * Declared before the delegate and subscription below, since both read it while the object
     * initializes.
     */
    private val usingMetricUnitsSource = createEventSource<Boolean>()
    /**
     * Whether the Scale Bar is using metric instead of imperial units.
     */
    var usingMetricUnits: Boolean by event(usingMetricUnitsSource, plugin.usesMetricUnits)

    /**
     * Emits values when the Scale Bar metric setting is changed.
     */
    public val usingMetricUnitsChanged: EventSource<Boolean> get() = usingMetricUnitsSource

    //region Disposable

    @Suppress("LeakingThis")
    private val disposable = usingMetricUnitsChanged.subscribe { plugin.usesMetricUnits = it }

    internal override fun show() { plugin.enabled = true }

    internal override fun hide() { plugin.enabled = false }

    internal override fun move(anchor: Anchor, offset: Point) { plugin.move(anchor, offset) }

    /**
     * Stops forwarding unit changes to the plugin before completing the source, then lets the base
     * ornament finish its own disposal.
     */
    override fun dispose() {
        disposable.dispose()
        usingMetricUnitsSource.complete()
        super.dispose()
    }

    //endregion

    //region Serialization

    internal fun export(
        excludeDefaults: Boolean,
        defaultAnchor: Anchor,
        defaultOffset: Point,
        defaultUsingMetricUnits: Boolean
    ): MapboxScaleBarOptions? = MapboxScaleBarOptions().apply {
        isEnabled = this@MapboxScaleBar.isEnabled
        // When excludeDefaults is true, an anchor equal to defaultAnchor becomes null, and offset
        // and units follow the same rule. The takeIf then returns null if the bar is disabled and
        // no non-default value remains.
        anchor = if (excludeDefaults && this@MapboxScaleBar.anchor == defaultAnchor) null else this@MapboxScaleBar.anchor
        offset = if (excludeDefaults &&  this@MapboxScaleBar.offset == defaultOffset) null else this@MapboxScaleBar.offset
        usingMetricUnits = if (excludeDefaults && this@MapboxScaleBar.usingMetricUnits == defaultUsingMetricUnits) null else this@MapboxScaleBar.usingMetricUnits
    }.takeIf { !excludeDefaults || it.isEnabled || it.anchor != null || it.offset != null || it.usingMetricUnits != null }

    internal fun toOptions(): MapboxScaleBarOptions = MapboxScaleBarOptions().apply {
        isEnabled = this@MapboxScaleBar.isEnabled
        anchor = this@MapboxScaleBar.anchor
        offset = this@MapboxScaleBar.offset
        usingMetricUnits = this@MapboxScaleBar.usingMetricUnits
    }

    //endregion
}
