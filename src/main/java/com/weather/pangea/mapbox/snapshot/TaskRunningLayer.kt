/*
 * Queues closures from any thread in a concurrent queue and runs them on the render thread as a
 * custom layer that draws nothing and is its own host. The queue is drained whenever the layer
 * renders or is deinitialized.
 */
package com.weather.pangea.mapbox.snapshot

import com.mapbox.maps.CustomLayerHost
import com.mapbox.maps.CustomLayerRenderParameters
import com.weather.pangea.mapbox.internal.AndroidCustomLayerContext
import java.util.concurrent.ConcurrentLinkedQueue

internal class TaskRunningLayer : AndroidCustomLayerContext, CustomLayerHost {
    private val tasks = ConcurrentLinkedQueue<() -> Unit>()

    override val host: CustomLayerHost
        get() = this

    internal operator fun plusAssign(task: () -> Unit) {
        tasks.add(task)
    }

    override fun render(parameters: CustomLayerRenderParameters) {
        processTasks()
    }

    override fun contextLost() = Unit
    /**
     * Draining here runs leftover tasks instead of dropping them when the layer goes away.
     */
    override fun deinitialize() { processTasks() }
    override fun initialize() = Unit

    private fun processTasks() {
        var task = tasks.poll()
        while (task != null) {
            task()
            task = tasks.poll()
        }
    }
}
