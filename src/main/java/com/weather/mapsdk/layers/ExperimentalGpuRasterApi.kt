package com.weather.mapsdk.layers

/**
 * Marks the local radar calls that rely on the experimental GPU raster rendering.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalGpuRasterApi
