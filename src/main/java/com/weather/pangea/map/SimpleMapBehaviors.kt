/*
 * Mirrors the dragging, zooming, tilting and rotating settings onto the engine. While enabled,
 * per-setting change subscriptions forward each change. Disabling drops them and turns all four
 * engine flags off, and re-enabling pushes the current settings and then subscribes again.
 */
package com.weather.pangea.map

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.InternalPangeaApi

/**
 * Implementation of [MapBehaviors] that keeps the [EngineBehaviors] in sync with its settings.
 */
@InternalPangeaApi
class SimpleMapBehaviors(
    private val engine: EngineBehaviors
) : MapBehaviors() {

    /**
     * Holds only the per-setting change subscriptions, so clearing it on disable leaves the
     * enabled and disabled subscriptions intact.
     */
    private val disposables = CompositeDisposable()

    init {
        listenForBehaviorChanges()

        disabled.subscribe {
            disposables.clear()

            engine.setEngineDraggingEnabled(false)
            engine.setEngineZoomingEnabled(false)
            engine.setEngineTiltingEnabled(false)
            engine.setEngineRotatingEnabled(false)
        }

        enabled.subscribe {
            disposables.clear()
            // Syncs before resubscribing, so settings changed while disabled still reach the
            // engine.
            syncEngine()
            listenForBehaviorChanges()
        }

        syncEngine()
    }

    private fun syncEngine() {
        engine.setEngineDraggingEnabled(dragging)
        engine.setEngineZoomingEnabled(zooming)
        engine.setEngineTiltingEnabled(tilting)
        engine.setEngineRotatingEnabled(rotating)
    }

    private fun listenForBehaviorChanges() {
        disposables += draggingChanged.subscribe { enabled -> engine.setEngineDraggingEnabled(enabled) }
        disposables += zoomingChanged.subscribe { enabled -> engine.setEngineZoomingEnabled(enabled) }
        disposables += rotatingChanged.subscribe { enabled -> engine.setEngineRotatingEnabled(enabled) }
        disposables += tiltingChanged.subscribe { enabled -> engine.setEngineTiltingEnabled(enabled) }
    }

    override fun dispose() {
        disposables.dispose()
        super.dispose()
    }
}
