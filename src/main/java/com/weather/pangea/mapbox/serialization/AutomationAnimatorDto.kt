package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.AutomationAnimatorOptions
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Animator configuration for Automation.
 *
 * @property autoPlay `true`
 * to start automatically when an Automation is created.
 * @property frame A single frame to show.
 * @property startTime A time to set and show.
 */
@Serializable
public class AutomationAnimatorDto(
    private val autoPlay: NullForUndefined<Boolean> = NullForUndefined(null),
    private val frame: NullForUndefined<@Serializable(with = PositiveIntSerializer::class) Int> =
        NullForUndefined(null),
    private val startTime: NullForUndefined<@Serializable(with = InstantSerializer::class) Instant> =
        NullForUndefined(null),
) {

    /**
     * Convert to [AutomationAnimatorOptions].
     */
    internal fun toAutomation(): AutomationAnimatorOptions =
        AutomationAnimatorOptions().apply {
            // All three fields are always assigned, so any unset one becomes null on the options,
            // overwriting whatever value the options started with.
            autoPlay = this@AutomationAnimatorDto.autoPlay.value
            // When decoded, frame is read through PositiveIntSerializer.
            frame = this@AutomationAnimatorDto.frame.value
            startTime = this@AutomationAnimatorDto.startTime.value
        }
}
