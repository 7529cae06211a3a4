/*
 * Draws a RadarLayer's sweeps on a Mapbox map through a RadarRasterRenderingHost wrapped in a
 * CustomLayer inside a LayerGroup. The host starts from the layer's current style, effective
 * opacity and fade settings. Later changes to style, opacity, fade-in and fade-out are forwarded
 * to the host, and each change is followed by a repaint request. bind passes sweeps to the host
 * and repaints. dispose runs its teardown once: it cancels the coroutine scope, drops the
 * subscriptions and clears the layer node.
 */
package com.weather.pangea.mapbox.radar

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.layer.radar.RadarAdapter
import com.weather.pangea.layer.radar.RadarLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.CustomLayer
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.visual.RadarRasterStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class MapboxRadarAdapter(
        override val map: AbstractMapboxViewport,
        override val layer: RadarLayer,
        mainCoroutineContext: CoroutineContext,
        backgroundContext: CoroutineContext
) : RadarAdapter, MapboxAdapter {

    override var isDisposed = false
        private set

    override var mapboxStyle: Style? = null

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its siblings;
     * dispose cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext)
    private val disposables = CompositeDisposable()
    /**
     * For example, a layer id of "precip" gives "precip_radar".
     */
    private val mapboxLayerId = "${layer.id}_radar"

    private val host: RadarRasterRenderingHost

    /**
     * The safe call skips the update until init has created customLayer.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) {
        customLayer?.slot = it
    }

    private var customLayer: CustomLayer? = null
    override val layerNode: LayerGroup

    init {
        // The cast throws ClassCastException if the layer's style is not a RadarRasterStyle; the
        // same holds in the style-change handler.
        host = RadarRasterRenderingHost(
                layer.style as RadarRasterStyle,
                OpacitySettings(
                        layer.effectiveOpacity,
                        layer.fadeIn,
                        layer.fadeOut
                ),
                scope,
                backgroundContext
        ) {
            // The host's repaint requests are launched on the scope, so they run on
            // mainCoroutineContext and stop once dispose cancels the scope.
            scope.launch { map.triggerRepaint() }
        }

        layerNode = LayerGroup().apply {
            addChild(
                    CustomLayer(mapboxLayerId, host, layerSlot).also {
                        // The layer is kept so the layerSlot setter can update its slot later.
                        customLayer = it
                    }
            )
        }

        // Subscribe to style changes
        disposables += layer.styleChanged.subscribe {
            host.changeStyle(it as RadarRasterStyle)
            map.triggerRepaint()
        }

        disposables += layer.effectiveOpacityChanged.subscribe {
            host.changeOpacity(it)
            map.triggerRepaint()
        }

        disposables += layer.fadeInChanged.nullableSubscribe() {
            host.changeFadeIn(it)
            map.triggerRepaint()
        }

        disposables += layer.fadeOutChanged.nullableSubscribe() {
            host.changeFadeOut(it)
            map.triggerRepaint()
        }
    }

    override fun bind(sweeps: List<RadarSweep>) {
        host.render(sweeps)
        map.triggerRepaint()
    }

    override fun dispose() {
        // This guard makes repeated dispose calls do nothing.
        if (isDisposed) {
            return
        }

        isDisposed = true

        // Cancelling the scope first drops pending repaint launches before the subscriptions that
        // feed the host are disposed.
        scope.cancel()
        disposables.dispose()
        layerNode.clear()
    }
}
