/*
 * Push adapter contract for heatmaps: implementations receive the whole list of heat points to
 * render.
 */
package com.weather.pangea.layer.heatmap

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.HeatPoint
import com.weather.pangea.layer.PushAdapter

@InternalPangeaApi
public interface HeatmapAdapter : PushAdapter {
    fun render(heatPoints: List<HeatPoint>)
}
