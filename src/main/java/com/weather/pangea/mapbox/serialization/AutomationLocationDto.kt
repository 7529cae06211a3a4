/*
 * Converts a deserialized automation location into AutomationLocationOptions. The position is
 * required, while an animation that was left out is passed to withAnimation as null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.AutomationLocationOptions
import kotlinx.serialization.Serializable

@Serializable
public class AutomationLocationDto(
    private val position: PositionDto,
    private val animation: NullForUndefined<AnimationDto> = NullForUndefined(null)
) {
    internal fun toAutomation(): AutomationLocationOptions = AutomationLocationOptions(position.toOptions()).withAnimation(animation.value?.toOptions())
}
