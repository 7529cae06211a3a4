/*
 * Sealed root of cache lookup outcomes, here either a hit carrying a sweep or a miss carrying a
 * request.
 */
package com.weather.pangea.source

internal sealed class RadarCacheResult
