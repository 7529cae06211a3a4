package com.weather.pangea.source.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.source.Source

/**
 * Base class for sources that contain a set of dynamic [Overlay] instances.
 */
abstract class OverlaySource(id: String) : Source(id) {
    /** The underlying set of [Overlay] instances. */
    abstract val overlays: Set<Overlay>

    /** Source that is triggered each time new [Overlay] instances are added to the set. */
    abstract val added: EventSource<Set<Overlay>>

    /** Source that is triggered each time [Overlay] instances are removed from the set. */
    abstract val removed: EventSource<Set<Overlay>>
}
