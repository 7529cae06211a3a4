/*
 * Declares what a ShapeLayer's renderer must do: take whole overlay sets or single updates and
 * removals, run update and zoom passes, and answer area queries through a callback plus a
 * Disposable.
 */
package com.weather.pangea.layer.overlay

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter
import com.weather.pangea.overlay.Overlay

@InternalPangeaApi
public interface ShapeAdapter : LayerAdapter {
    public fun processUpdates()
    public fun processZoomChange()

    public fun findOverlays(bounds: Bounds, callback: (List<Overlay>) -> Unit): Disposable

    public fun renderOverlays(overlays: Set<Overlay>)
    public fun updateOverlay(overlay: Overlay)
    public fun removeOverlay(overlay: Overlay)
}
