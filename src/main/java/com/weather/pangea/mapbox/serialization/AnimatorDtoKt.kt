/*
 * Builds an AnimatorDto from AnimatorOptions, the reverse of AnimatorDto.toAnimationOptions, by
 * wrapping each optional value in NullForUndefined and packing frame and frameTween into one
 * PlayheadDto.
 */
@file:JvmName("AnimatorDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.time.AnimatorOptions

@ExperimentalPangeaApi
internal fun AnimatorOptions.toDto(): AnimatorDto =
    AnimatorDto(
        dwellRate = dwellRate,
        loopingEnabled = loopingEnabled,
        playhead = PlayheadDto(frame, frameTween),
        playRate = NullForUndefined(playRate),
        slidingEnabled = slidingEnabled,
        slidingRate = NullForUndefined(slidingRate),
        startTime = NullForUndefined(startTime),
        storyboard = NullForUndefined(storyBoard?.map {
            // Each span is written as its whole-millisecond count.
            FrameSpanDto(it.frames, it.span.inWholeMilliseconds)
        }),
        tweeningEnabled = tweeningEnabled,
        tweeningRate = tweeningRate
    )
