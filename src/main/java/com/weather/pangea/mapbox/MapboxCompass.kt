package com.weather.pangea.mapbox

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Point
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.mapbox.internal.MapboxCompassPlugin
import com.weather.pangea.visual.Anchor

/**
 * MapboxEngine compass.
 */
class MapboxCompass
/**
 * Enabled state, anchor and offset start from the plugin's current values, so the ornament starts
 * out matching the plugin.
 */
internal constructor(private val plugin: MapboxCompassPlugin): MapboxOrnament(plugin.enabled, plugin.anchor, plugin.offset) {
  /**
   * Source for [hideWhenNotRotatedChanged] events.
   */
  private val hideWhenNotRotatedSource = createEventSource<Boolean>()

  /**
   * Emitted when [hideWhenNotRotated] changes.
   */
  val hideWhenNotRotatedChanged: EventSource<Boolean>
    get() = hideWhenNotRotatedSource as EventSource<Boolean>

  /**
   * Whether the compass is hidden when the map alignment is north up.
   * If true, a compass will only be visible on the map when the map is not oriented with north upwards (0 degrees) on the vertical axis.
   * If false, compass will be always visible regardless of map orientation.
   */
  var hideWhenNotRotated by event(hideWhenNotRotatedSource, plugin.hideOnNorth)

  /**
   * Keeps the plugin in sync with [hideWhenNotRotated].
   */
  private val disposable: Disposable = hideWhenNotRotatedChanged.subscribe {
    // Only later changes are pushed. The starting value already came from plugin.hideOnNorth.
    plugin.hideOnNorth = it
  }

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
   * Retire any subscriptions and complete all event sources.
   * Note: There is no way to undo this - re-enabling and showing won't bring the object back to life.
   */
  override fun dispose() {
    // This class's own subscription and source are retired before the base class retires the
    // shared ones.
    disposable.dispose()
    hideWhenNotRotatedSource.complete()
    super.dispose()
  }

  /**
   * Exports compass to options.
   *
   * @param excludeDefaults whether values equal to the defaults are left out of the options
   * @param defaultAnchor the default anchor, left out when [excludeDefaults] is set and the compass anchor equals it
   * @param defaultOffset the default offset, left out when [excludeDefaults] is set and the compass offset equals it
   *
   * @return options representing the state of the compass, or null when [excludeDefaults] is set and all values are defaults
   */
  internal fun export(excludeDefaults: Boolean, defaultAnchor: Anchor, defaultOffset: Point): MapboxCompassOptions? {
    // Null is returned only when defaults are excluded and every value is a default: enabled,
    // default anchor and offset, and hideWhenNotRotated true. These match the MapboxCompassOptions
    // defaults.
    return MapboxCompassOptions().also {
      it.isEnabled = isEnabled
      // Null means "use the default anchor" when the options are applied.
      it.anchor = if (excludeDefaults && anchor == defaultAnchor) null else anchor
      it.offset = if (excludeDefaults && offset == defaultOffset) null else offset
      it.hideWhenNotRotated = hideWhenNotRotated
    }.takeUnless { excludeDefaults && it.isEnabled && it.anchor == null && it.offset == null && it.hideWhenNotRotated }
  }

  /**
   * Exports compass to options.
   *
   * @return options representing the state of the compass
   */
  internal fun toOptions(): MapboxCompassOptions {
    // Full snapshot with no default filtering. Anchor and offset are always non-null here.
    return MapboxCompassOptions().also {
      it.isEnabled = isEnabled
      it.anchor = anchor
      it.offset = offset
      it.hideWhenNotRotated = hideWhenNotRotated
    }
  }
}
