/*
 * Maps a single feature to the overlays that draw it.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.data.Feature
import com.weather.pangea.overlay.Overlay

interface FeatureStyler {
    fun style(feature: Feature): List<Overlay>
}
