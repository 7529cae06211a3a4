package com.weather.pangea.mapbox

import com.mapbox.common.Cancelable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.SimpleDisposable

/** Converts a mapbox [Cancelable] to a Pangea [Disposable] which cancels on disposal. */
internal fun Cancelable.toDisposable(): Disposable = SimpleDisposable(this::cancel)
