package com.weather.pangea.mapbox.internal

/**
 * A [CustomLayerContext] backed by a renderer layer.
 */
public interface RendererLayer : CustomLayerContext {
    /**
     * Controls visibility of the layer.
     */
    fun show()

    /**
     * Controls visibility of the layer.
     */
    fun hide()

    /**
     * The opacity of the layer.
     */
    var opacity: Float

    /**
     * Communicates to the renderer that this object is no longer in use.
     */
    fun destroy()
}
