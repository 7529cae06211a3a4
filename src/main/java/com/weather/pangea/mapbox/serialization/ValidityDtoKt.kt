/*
 * Converts a Validity to its DTO, giving null for INFINITE_FORWARD when defaults are excluded so
 * the value can be omitted.
 */
@file:JvmName("ValidityDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.Validity

internal fun Validity.toDto(excludeDefaults: Boolean): ValidityDto? {
  return if (excludeDefaults && this == Validity.INFINITE_FORWARD) null else ValidityDto(
    this.backward,
    this.forward
  )
}
