package com.weather.pangea.internal.graphics.particle

/**
 * Represents a group of particle textures used for rendering animated particle effects.
 *
 * @property texture0 The OpenGL texture ID for the first texture.
 * @property texture1 The OpenGL texture ID for the second texture.
 * @property dimension The dimension of the texture.
 * @property count The number of particles represented.
 */
public data class ParticleTexture(
    internal val texture0: Int,
    internal val texture1: Int,
    internal val dimension: Int,
    internal val count: Int,
)
