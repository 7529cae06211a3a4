package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

/**
 * A null anchor, offset or unit setting means not specified. isEnabled is never null and starts as
 * false.
 */
public class MapboxScaleBarOptions {
    /**
     * @suppress
     */
    public var isEnabled: Boolean = false
    /**
     * @suppress
     */
    public var anchor: Anchor? = null
    /**
     * @suppress
     */
    public var offset: Point? = null
    /**
     * @suppress
     */
    public var usingMetricUnits: Boolean? = null

    /**
     * Sets whether the Scale Bar is enabled and returns this [MapboxScaleBarOptions] instance.
     */
    public fun withIsEnabled(isEnabled: Boolean): MapboxScaleBarOptions = apply {
        this.isEnabled = isEnabled
    }

    /**
     * Sets the Scale Bar [anchor] and returns this [MapboxScaleBarOptions] instance.
     */
    public fun withAnchor(anchor: Anchor?): MapboxScaleBarOptions = apply {
        this.anchor = anchor
    }

    /**
     * Sets the Scale Bar [offset] and returns this [MapboxScaleBarOptions] instance.
     */
    public fun withOffset(offset: Point?): MapboxScaleBarOptions = apply {
        this.offset = offset
    }

    /**
     * Sets whether the Scale Bar measures with metric units if [usingMetricUnits] is true, or
     * with imperial units if it is false, and returns this [MapboxScaleBarOptions] instance.
     */
    public fun withUsingMetricUnits(usingMetricUnits: Boolean?): MapboxScaleBarOptions = apply {
        // Null clears the unit choice; it does not select imperial.
        this.usingMetricUnits = usingMetricUnits
    }

}
