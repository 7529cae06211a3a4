/*
 * Factory function that returns the OpenGL ES implementation through the
 * SpeedDirectionParticleRenderer interface type.
 */
package com.weather.pangea.internal.graphics.particle

import com.weather.pangea.core.InternalPangeaApi

@Suppress("FunctionName")
@InternalPangeaApi
fun SpeedDirectionParticleRenderer(): SpeedDirectionParticleRenderer =
    GlSpeedDirectionParticleRenderer()
