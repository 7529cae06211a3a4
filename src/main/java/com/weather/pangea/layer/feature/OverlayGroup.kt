package com.weather.pangea.layer.feature

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.overlay.Overlay

/**
 * Holds a group of [Overlay]s and subscribes [onOverlayUpdate] to changes of each of them.
 */
internal class OverlayGroup(

        internal val overlays: List<Overlay>,

        onOverlayUpdate: (Overlay) -> Unit

) {

    /**
     * Disposing this one handle ends every overlay subscription; an empty overlay list gives an
     * empty composite.
     */
    internal val updateDisposable: Disposable =
            CompositeDisposable().apply {
                overlays.forEach { overlay ->
                    this += overlay.changed.subscribe(onOverlayUpdate)
                }
            }


}
