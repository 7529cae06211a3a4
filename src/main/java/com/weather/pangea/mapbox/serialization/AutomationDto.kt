/*
 * Holds deserialized automation settings and converts them into a fresh AutomationOptions instance
 * by filling in its animator and location.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.AutomationOptions
import kotlinx.serialization.Serializable

@Serializable
public class AutomationDto(
    private val animator: NullForUndefined<AutomationAnimatorDto> = NullForUndefined(null),
    private val location: NullForUndefined<AutomationLocationDto> = NullForUndefined(null)
) {
    internal fun toAutomation(): AutomationOptions = AutomationOptions().apply {
        // An animator that was left out converts to null instead of failing, and the same holds
        // for location on the next line.
        animator = this@AutomationDto.animator.value?.toAutomation()
        location = this@AutomationDto.location.value?.toAutomation()
    }
}
