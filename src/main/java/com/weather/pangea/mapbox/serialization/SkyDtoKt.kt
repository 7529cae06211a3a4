/*
 * Builds a SkyDto from a MapboxSky by copying its six properties by name, the reverse of
 * SkyDto.toSky.
 */
@file:JvmName("SkyDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.sky.MapboxSky

fun MapboxSky.toDto(): SkyDto = SkyDto(
    horizonBlend = horizonBlend,
    horizonColor = horizonColor,
    horizonRange = horizonRange,
    skyColor = skyColor,
    spaceColor = spaceColor,
    starIntensity = starIntensity
)
