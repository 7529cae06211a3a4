/*
 * Describes animator settings in serialized form and turns them into AnimatorOptions. Rates are
 * stored as millisecond counts through AnimatorRateSerializer, and toAnimationOptions reads the
 * value out of each field wrapped in NullForUndefined as it builds the options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.time.AnimatorOptions
import com.weather.pangea.time.TimeSpan
import kotlinx.datetime.Instant
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Fields missing from the input take the defaults below, so an empty object gives looping and
 * sliding on, tweening off and the playhead PlayheadDto(1).
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class AnimatorDto(
    @Serializable(with = AnimatorRateSerializer::class)
    private val dwellRate: TimeSpan? = null,
    private val loopingEnabled: Boolean = true,
    private val playhead: PlayheadDto = PlayheadDto(1),
    // Undefined values are left out of the output instead of being written as null
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val playRate: NullForUndefined<@Serializable(with = AnimatorRateSerializer::class) TimeSpan> =
        NullForUndefined(null),
    private val slidingEnabled: Boolean = true,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val slidingRate: NullForUndefined<@Serializable(with = AnimatorRateSerializer::class) TimeSpan> =
        NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val startTime: NullForUndefined<@Serializable(with = InstantSerializer::class) Instant> =
        NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val storyboard: NullForUndefined<List<FrameSpanDto>> = NullForUndefined(null),
    private val tweeningEnabled: Boolean = false,
    @Serializable(with = AnimatorRateSerializer::class)
    private val tweeningRate: TimeSpan? = null
) {

    internal fun toAnimationOptions(): AnimatorOptions =
        AnimatorOptions().apply {
            this.dwellRate = this@AnimatorDto.dwellRate
            this.loopingEnabled = this@AnimatorDto.loopingEnabled
            // Only the tween part of the playhead is copied into the options here.
            this.frameTween = playhead.frameTween
            this.playRate = this@AnimatorDto.playRate.value
            this.slidingEnabled = this@AnimatorDto.slidingEnabled
            this.slidingRate = this@AnimatorDto.slidingRate.value
            this.startTime = this@AnimatorDto.startTime.value
            // A missing storyboard stays null, but a present empty list throws
            // IllegalArgumentException, so a storyboard given as [] is rejected while one left out
            // is accepted.
            this.storyBoard = this@AnimatorDto.storyboard.value?.map { it.toFrameSpan() }.apply {
                if (this != null && isEmpty())
                    throw IllegalArgumentException("storyboard must have at least one frame span")
            }
            this.tweeningEnabled = this@AnimatorDto.tweeningEnabled
            // tweeningRate stays null unless the input held a count, which AnimatorRateSerializer
            // only accepts when it is positive.
            this.tweeningRate = this@AnimatorDto.tweeningRate
        }
}
