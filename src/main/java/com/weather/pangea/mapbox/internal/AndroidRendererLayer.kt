package com.weather.pangea.mapbox.internal

/**
 * A layer of the native renderer added to Mapbox as a custom layer: the renderer layer is itself the
 * custom layer's host.
 */
internal abstract class AndroidRendererLayer : RendererLayer, AndroidCustomLayerContext {
    abstract override val host: com.weather.pangea.renderer.Layer

    override fun show() {
        host.hidden = false
    }

    override fun hide() {
        host.hidden = true
    }

    override var opacity: Float
        get() = host.opacity
        set(value) {
            host.opacity = value
        }

    /**
     * Releases the native peer; the layer must not be used afterwards.
     */
    override fun destroy() {
        host.close()
    }
}
