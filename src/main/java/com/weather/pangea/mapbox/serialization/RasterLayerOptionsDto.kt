/*
 * Decodes raster layer settings from serialized form and turns them into a RasterLayerOptions.
 * Decoding fills the constructor, with any absent key taking the default shown, and several fields
 * are read through dedicated serializers for ranges, distance, interpolation, slot and opacity.
 * Once decoding is done, toOptions copies every field onto a new options object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.toMeters
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.raster.RasterLayerOptions
import com.weather.pangea.visual.Interpolation
import kotlinx.datetime.Instant
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The opt-in is required because EncodeDefault is experimental in kotlinx.serialization. Without
 * it, the id annotation below would not compile.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class RasterLayerOptionsDto(
  private val blendingEnabled: Boolean = true,
  private val isAnimate: Boolean = true,
  @Serializable(with = NonEmptyRangeSerializer::class) private val brightness: DoubleRange = DoubleRange(0.0, 1.0),
  private val contrast: Double = 0.0,
  private val hue: Double = 0.0,
  @Serializable(with = InterpolationSerializer::class) private val interpolation: Interpolation = Interpolation.LINEAR,
  private val saturation: Double = 0.0,
  @Serializable(with = DistanceSerializer::class) private val elevation: Distance = 0.toMeters(),
  @Serializable(with = ZoomRangeSerializer::class) private val fadeIn: DoubleRange? = null,
  @Serializable(with = ZoomRangeSerializer::class) private val fadeOut: DoubleRange? = null,
  // An undefined id is left out of the output entirely
  @EncodeDefault(EncodeDefault.Mode.NEVER) private val id: NullForUndefined<String> = NullForUndefined(null),
  @Serializable(with = OpacitySerializer::class) private val opacity: Double = 1.0,
  private val slidingEnabled: Boolean = true,
  @Serializable(with = LayerSlotSerializer::class) private val slot: LayerSlot = LayerSlot.TOP,
  @Serializable(with = LayerTimeRangeSerializer::class) private val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
  @Serializable(with = ZoomRangeSerializer::class) private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
) {

  /**
   * Creates a new RasterLayerOptions on each call and assigns every constructor property to it, so
   * each call returns an independent object.
   */
  internal fun toOptions() = RasterLayerOptions().also {
    it.blendingEnabled = blendingEnabled
    it.isAnimate = isAnimate
    // Fade ranges have no default range and stay null when absent from the input.
    it.fadeIn = fadeIn
    it.fadeOut = fadeOut
    // Unwraps the id, giving null when the input had no id and the default wrapper was used.
    it.id = id.value
    it.opacity = opacity
    it.slidingEnabled = slidingEnabled
    it.slot = slot
    it.timeRange = timeRange
    it.zoomRange = zoomRange
    it.brightness = brightness
    it.contrast = contrast
    it.hue = hue
    it.interpolation = interpolation
    it.saturation = saturation
    it.elevation = elevation
  }
}
