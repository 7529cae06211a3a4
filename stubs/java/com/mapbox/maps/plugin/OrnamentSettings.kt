// Stand-in for the Mapbox Maps SDK (not served): the settings every map ornament (attribution, logo, compass,
// scale bar) has: whether it shows, its gravity and its margins.
package com.mapbox.maps.plugin

import android.view.Gravity

open class OrnamentSettings(
    var enabled: Boolean = true,
    var position: Int = Gravity.BOTTOM or Gravity.START,
    var marginLeft: Float = 4f,
    var marginTop: Float = 4f,
    var marginRight: Float = 4f,
    var marginBottom: Float = 4f
)

/** An ornament plugin: its settings are read and written as properties or in one update. */
abstract class OrnamentPlugin<SettingsT : OrnamentSettings>(val settings: SettingsT) {
    var enabled: Boolean
        get() = settings.enabled
        set(value) { settings.enabled = value }
    var position: Int
        get() = settings.position
        set(value) { settings.position = value }
    var marginLeft: Float
        get() = settings.marginLeft
        set(value) { settings.marginLeft = value }
    var marginTop: Float
        get() = settings.marginTop
        set(value) { settings.marginTop = value }
    var marginRight: Float
        get() = settings.marginRight
        set(value) { settings.marginRight = value }
    var marginBottom: Float
        get() = settings.marginBottom
        set(value) { settings.marginBottom = value }


    fun updateSettings(block: SettingsT.() -> Unit) {
        settings.block()
    }
}
