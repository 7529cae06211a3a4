/*
 * Sealed root for offline units; Kotlin keeps its subclasses within this package and module.
 */
package com.weather.pangea.source

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
sealed class OfflineUnit
