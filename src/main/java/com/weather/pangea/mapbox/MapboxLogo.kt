package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.internal.MapboxLogoPlugin
import com.weather.pangea.visual.Anchor

/**
 * MapboxEngine logo.
 */
class MapboxLogo
/**
 * Enabled state, anchor and offset start from the plugin's current values.
 */
internal constructor(private val plugin: MapboxLogoPlugin): MapboxOrnament(plugin.enabled, plugin.anchor, plugin.offset) {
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
   * Exports logo to options.
   *
   * @param excludeDefaults whether values equal to the defaults are left out of the options
   * @param defaultAnchor the default anchor, left out when [excludeDefaults] is set and the logo anchor equals it
   * @param defaultOffset the default offset, left out when [excludeDefaults] is set and the logo offset equals it
   *
   * @return options representing the state of the logo, or null when [excludeDefaults] is set and all values are defaults
   */
  internal fun export(excludeDefaults: Boolean, defaultAnchor: Anchor, defaultOffset: Point): MapboxLogoOptions? {
    // Null is returned when defaults are excluded, the logo is enabled, and anchor and offset
    // equal the given defaults. In that case nothing differs from default.
    return MapboxLogoOptions().also {
      it.isEnabled = isEnabled
      it.anchor = if (excludeDefaults && anchor == defaultAnchor) null else anchor
      it.offset = if (excludeDefaults && offset == defaultOffset) null else offset
    }.takeUnless { excludeDefaults && it.isEnabled && it.anchor == null && it.offset == null }
  }

  /**
   * Exports logo to options.
   *
   * @return options representing the state of the logo
   */
  internal fun toOptions(): MapboxLogoOptions {
    // Full snapshot with no default filtering. Anchor and offset are always non-null here.
    return MapboxLogoOptions().also {
        it.isEnabled = isEnabled
        it.anchor = anchor
        it.offset = offset
    }
  }
}
