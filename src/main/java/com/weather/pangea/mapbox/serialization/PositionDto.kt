/*
 * Holds decoded position fields and turns them into either a ViewOptions or a CameraOptions. Each
 * field is wrapped in NullForUndefined and given its own value serializer. toOptions only checks
 * whether each wrapped value is null. The six view fields and the three camera fields cannot be
 * mixed: setting fields from both groups throws, and setting none gives an empty ViewOptions.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.map.CameraOptions
import com.weather.pangea.map.PositionOptions
import com.weather.pangea.map.ViewOptions

import kotlinx.serialization.Serializable

/**
 * Is either a [ViewOptions] or a [CameraOptions].
 * Every property defaults to an undefined value and is only written when it differs from it.
 */

@Serializable
public class PositionDto(
    private val bearing: NullForUndefined<@Serializable(with = BearingSerializer::class) Double> = NullForUndefined(null),
    private val geoCenter: NullForUndefined<@Serializable(with = GeoPointSerializer::class) GeoPoint> = NullForUndefined(null),
    private val offset: NullForUndefined<@Serializable(with = PointSerializer::class) Point> = NullForUndefined(null),
    private val origin: NullForUndefined<@Serializable(with = PointSerializer::class) Point> = NullForUndefined(null),
    private val pitch: NullForUndefined<@Serializable(with = PitchSerializer::class) Double> = NullForUndefined(null),
    private val zoomLevel: NullForUndefined<@Serializable(with = ZoomLevelSerializer::class) Double> = NullForUndefined(null),
    private val altitude: NullForUndefined<@Serializable(with = DistanceSerializer::class) Distance> = NullForUndefined(null),
    private val position: NullForUndefined<@Serializable(with = GeoPointSerializer::class) GeoPoint> = NullForUndefined(null),
    private val target: NullForUndefined<@Serializable(with = GeoPointSerializer::class) GeoPoint> = NullForUndefined(null)
) {

    internal fun toOptions(): PositionOptions {
        // Any one non-null view field is enough to mark the data as a ViewOptions; for example,
        // with only pitch set to 45.0 this flag is true and the camera flag is false.
        val hasViewOptions = bearing.value != null || geoCenter.value != null || offset.value != null || origin.value != null || pitch.value != null || zoomLevel.value != null
        val hasCameraOptions = altitude.value != null || position.value != null || target.value != null
        // Mixing groups, such as zoomLevel with target, throws IllegalArgumentException rather
        // than quietly dropping one group.
        if (hasViewOptions && hasCameraOptions) {
            throw IllegalArgumentException("Position cannot be both a CameraOptions and a ViewOptions")
        }
        // The check above leaves at most one flag true, so the order of these branches does not
        // change the result.
        return when {
            hasViewOptions -> {
                ViewOptions(
                    bearing = bearing.value,
                    geoCenter = geoCenter.value,
                    offset = offset.value,
                    origin = origin.value,
                    pitch = pitch.value,
                    zoomLevel = zoomLevel.value,
                )
            }

            hasCameraOptions -> {
                CameraOptions(
                    altitude = altitude.value,
                    position = position.value,
                    target = target.value,
                )
            }

            else -> ViewOptions()
        }
    }
}
