package com.weather.mapsdk.enums

/**
 * These are various states for source of Animator information
 *
 * @property value A string identifier.
 */
public enum class AnimatorInfoStateSourceType(
    public val value: String,
) {
    ATTACH("attach"),
    TIME_CHANGED("timeChanged"),
    FRAME_CHANGED("frameChanged"),
    LENGTH_CHANGED("lengthChanged"),
    STARTED("started"),
    STOPPED("stopped"),
    /**
     * Default source for AnimatorInfo; its value is the empty string.
     */
    EMPTY("")
}
