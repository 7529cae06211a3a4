/*
 * Marks DSL receiver types so nested lambdas cannot implicitly call an outer receiver's members.
 */
package com.weather.pangea.mapbox.overlay

@DslMarker
internal annotation class JsonMarker
