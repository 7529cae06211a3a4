package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

/**
 * Options for customizing the compass.
 *
 * @property anchor anchor point for compass to be positioned on the overlay.
 * When null, compass will be anchored by default anchor point position.
 * @property offset additional offset for the compass placement, depending on the viewport anchor.
 * When null, compass will be offset by ornament offset.
 * @property isEnabled whether the compass is enabled. Default: `true`.
 * @property hideWhenNotRotated whether the compass should be hidden when the map alignment is north up.
 * If `true`, a compass will only be visible on the map when the map is not oriented with north upwards (0 degrees) on the vertical axis.
 * If `false`, compass will be always visible regardless of map orientation. Default: `true`
 */
class MapboxCompassOptions {
  /**
   * Set anchor point for compass to be positioned on the overlay. Compass will be anchored by default, if no anchor point is specified.
   *
   * @param anchor The viewport anchor
   * @return returns this
   */
  fun withAnchor(anchor: Anchor?): MapboxCompassOptions {
    // Each setter returns this so calls chain, e.g.
    // MapboxCompassOptions().withAnchor(a).withIsEnabled(false). Passing null clears a value set
    // earlier.
    this.anchor = anchor
    return this
  }
  /**
   * Set additional offset for the compass placement, that depends on the viewport anchor. Compass will be offset by ornament's offset by default.
   *
   * @param offset The offset in pixels
   * @return returns this
   */
  fun withOffset(offset: Point?): MapboxCompassOptions {
    this.offset = offset
    return this
  }

  /**
   * Set whether the compass is enabled. Default: `true`.
   *
   * @param isEnabled whether the compass is enabled
   * @return returns this
   */
  fun withIsEnabled(isEnabled: Boolean): MapboxCompassOptions {
    this.isEnabled = isEnabled
    return this
  }

  /**
   * Set whether the compass should be hidden when the map alignment is north up.
   * If `true`, a compass will only be visible on the map when the map is not oriented with north upwards (0 degrees) on the vertical axis.
   * If `false`, compass will be always visible regardless of map orientation. Default: `true`.
   *
   * @param hideWhenNotRotated whether the compass is hidden when the map alignment is north up
   * @return returns this
   */
  fun withHideWhenNotRotated(hideWhenNotRotated: Boolean): MapboxCompassOptions {
    this.hideWhenNotRotated = hideWhenNotRotated
    return this
  }

  /**
   * Null means not set, so the default anchor applies.
   */
  var anchor: Anchor? = null

  /**
   * Null means not set, so the ornament offset applies.
   */
  var offset: Point? = null

  /**
   * Defaults to true, which is the enabled state that compass export treats as default.
   */
  var isEnabled: Boolean = true

  /**
   * Defaults to true. Export drops the whole options object only while this is still true.
   */
  var hideWhenNotRotated: Boolean = true
}
