package com.weather.mapsdk.layers

import com.weather.mapsdk.models.radar.LocalRadarData

/**
 * A list of local radar sites that reports each site added (true) or removed (false) to
 * [onChanged].
 */
internal class ObservableRadarList(
    private val onChanged: (radar: LocalRadarData, isAdded: Boolean) -> Unit
) : ArrayList<LocalRadarData>() {

    override fun add(element: LocalRadarData): Boolean =
        super.add(element).also { added -> if (added) onChanged(element, true) }

    override fun remove(element: LocalRadarData): Boolean =
        super.remove(element).also { removed -> if (removed) onChanged(element, false) }
}
