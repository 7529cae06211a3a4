/*
 * Stands in for map touch input where there is no user interaction. It always reports no current
 * touches, and each touch event source is created here and never fed by this class, so subscribers
 * receive nothing. Disposal is delegated to SimpleDisposable.
 */
package com.weather.pangea.mapbox.snapshot

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.core.eventSourceOf
import com.weather.pangea.map.MapTouch
import com.weather.pangea.map.Touch

internal class NoOpMapTouch : MapTouch, Disposable by SimpleDisposable() {
    override val touches: List<Touch> get() = listOf()

    override val down: EventSource<Touch> = eventSourceOf()
    override val move: EventSource<Touch> = eventSourceOf()
    override val up: EventSource<Touch> = eventSourceOf()
    override val cancel: EventSource<Touch> = eventSourceOf()
    override val tap: EventSource<Touch> = eventSourceOf()
    override val press: EventSource<Touch> = eventSourceOf()
    override val longPress: EventSource<Touch> = eventSourceOf()
}
