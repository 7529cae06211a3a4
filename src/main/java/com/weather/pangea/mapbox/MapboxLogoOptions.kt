package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

/**
 * Options for customizing the logo.
 *
 * @property anchor anchor point for logo to be positioned on the overlay.
 * When null, logo will be anchored by default anchor point position.
 * @property offset additional offset for the logo placement, depending on the viewport anchor.
 * When null, logo will be offset by attributions offset.
 * @property isEnabled whether the logo is enabled. Default: `true`.
 */
class MapboxLogoOptions {
  /**
   * Set anchor point for logo to be positioned on the overlay. Logo will be anchored by default, if no anchor point is specified.
   *
   * @param anchor The viewport anchor
   * @return returns this
   */
  fun withAnchor(anchor: Anchor?): MapboxLogoOptions {
    // Returns this so calls chain. Null clears an anchor set earlier.
    this.anchor = anchor
    return this
  }

  /**
   * Set additional offset for the logo placement, that depends on the viewport anchor. Logo will be offset by attributions offset by default.
   *
   * @param offset The offset in pixels
   * @return returns this
   */
  fun withOffset(offset: Point?): MapboxLogoOptions {
    this.offset = offset
    return this
  }

  /**
   * Set whether the logo is enabled. Default: `true`.
   *
   * @param isEnabled whether the logo is enabled
   * @return returns this
   */
  fun withIsEnabled(isEnabled: Boolean): MapboxLogoOptions {
    this.isEnabled = isEnabled
    return this
  }

  /**
   * Null means not set, so the default anchor applies.
   */
  var anchor: Anchor? = null

  /**
   * Null means not set, so the attributions offset applies.
   */
  var offset: Point? = null

  /**
   * Defaults to true. Logo export drops the options only while this stays true.
   */
  var isEnabled: Boolean = true
}
