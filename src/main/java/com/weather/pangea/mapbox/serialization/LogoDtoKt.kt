/*
 * Turns logo options back into their serialized form, wrapping anchor and offset so null values
 * are left out.
 */
@file:JvmName("LogoDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.MapboxLogoOptions

internal fun MapboxLogoOptions.toDto(): LogoDto =
    LogoDto(
        isEnabled = isEnabled,
        anchor = NullForUndefined(anchor),
        offset = NullForUndefined(offset)
    )
