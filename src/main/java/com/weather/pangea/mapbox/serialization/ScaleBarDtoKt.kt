/*
 * Builds a ScaleBarDto from MapboxScaleBarOptions, wrapping each optional field in
 * NullForUndefined so a null value carries through.
 */
@file:JvmName("ScaleBarDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.MapboxScaleBarOptions

public fun MapboxScaleBarOptions.toDto(): ScaleBarDto =
  ScaleBarDto(
    isEnabled,
    NullForUndefined(anchor),
    NullForUndefined(offset),
    NullForUndefined(usingMetricUnits)
  )
