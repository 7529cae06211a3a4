package com.weather.pangea.mapbox.internal

/**
 * Marks the expression-building DSL, whose shape may still change.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
internal annotation class ExperimentalDsl
