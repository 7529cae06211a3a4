package com.weather.pangea.internal.graphics.particle

/**
 * Configuration data class for particle update parameters in particle animation systems.
 *
 * This class can be used to control particle behavior and appearance,
 * such as movement speed, boundaries, randomness, and visual fading effects.
 *
 * @property particleCount Number of particles to simulate (default: [PARTICLE_COUNT]).
 * @property particleMinX Minimum X bound for particle positions.
 * @property particleMinY Minimum Y bound for particle positions.
 * @property particleMaxX Maximum X bound for particle positions.
 * @property particleMaxY Maximum Y bound for particle positions.
 * @property speedFactor Multiplier affecting how fast particles move.
 * @property deltaTime Frame time delta in seconds.
 * @property randomMin Minimum bound for random values.
 * @property randomMax Maximum bound for random values.
 * @property particlePosOffsetX X-axis offset for particle positions.
 * @property particlePosOffsetY Y-axis offset for particle positions.
 * @property fadingFactor Controls particle fading.
 */
internal data class ParticleUpdateConfig(
    internal val particleCount: Int = PARTICLE_COUNT,
    internal val particleMinX: Float = DEFAULT_PARTICLE_MIN_X,
    internal val particleMinY: Float = DEFAULT_PARTICLE_MIN_Y,
    internal val particleMaxX: Float = DEFAULT_PARTICLE_MAX_X,
    internal val particleMaxY: Float = DEFAULT_PARTICLE_MAX_Y,
    internal val speedFactor: Float = DEFAULT_SPEED_FACTOR,
    internal val deltaTime: Float = DEFAULT_DELTA_TIME,
    internal val randomMin: Float = DEFAULT_RANDOM_MIN,
    internal val randomMax: Float = DEFAULT_RANDOM_MAX,
    internal val particlePosOffsetX: Float = DEFAULT_PARTICLE_POS_OFFSET_X,
    internal val particlePosOffsetY: Float = DEFAULT_PARTICLE_POS_OFFSET_Y,
    internal val fadingFactor: Float = DEFAULT_FADING_FACTOR,
) {
    /**
     * Worked values: the bounds span 60 units on each axis. The random range is 0.8 wide.
     * DEFAULT_DELTA_TIME is about 0.0167 s, one frame at 60 frames per second. As a per-frame
     * multiplier, 0.9 leaves 0.9^10 ≈ 0.35 of a value after ten frames and about 0.12 after
     * twenty.
     */
    companion object {
        const val PARTICLE_COUNT = 15_000
        const val DEFAULT_PARTICLE_MIN_X = -30f
        const val DEFAULT_PARTICLE_MIN_Y = -30f
        const val DEFAULT_PARTICLE_MAX_X = 30f
        const val DEFAULT_PARTICLE_MAX_Y = 30f
        const val DEFAULT_SPEED_FACTOR = 0.2f
        const val DEFAULT_DELTA_TIME = 1f / 60f
        const val DEFAULT_RANDOM_MIN = 0.1f
        const val DEFAULT_RANDOM_MAX = 0.9f
        const val DEFAULT_PARTICLE_POS_OFFSET_X = 0.15f
        const val DEFAULT_PARTICLE_POS_OFFSET_Y = 0.15f
        const val DEFAULT_FADING_FACTOR = 0.9f
    }
}
