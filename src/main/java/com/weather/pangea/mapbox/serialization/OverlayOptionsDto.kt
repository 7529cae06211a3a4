/*
 * Holds options read from serialized input and builds OverlayOptions for any style type from the
 * antimeridian flag, id and sort index. The feature, visibility and zoom range are not passed to
 * toOptions; callers read them through their own internal members.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.Style
import kotlinx.serialization.Serializable

@Serializable
public class OverlayOptionsDto internal constructor(
    private val adjustAntimeridianEnabled: Boolean = true,
    internal val feature: FeatureDto? = null,
    private val id: NullForUndefined<String> = NullForUndefined(null),
    internal val isVisible: Boolean = true,
    private val sortIndex: Double = 0.0,
    private val zoomRange: NullForUndefined<@Serializable(with = ZoomRangeSerializer::class) DoubleRange> =
        NullForUndefined(null)
) {
    internal fun <StyleT : Style> toOptions(): OverlayOptions<StyleT> {
        return OverlayOptions<StyleT>()
            .withAdjustAntimeridianEnabled(adjustAntimeridianEnabled)
            .withId(id.value)
            .withSortIndex(sortIndex)
    }

    /**
     * Each double bound is truncated toward zero, so a range of 2.7 to 14.9 becomes 2..14; the
     * result is null when no range was given.
     */
    internal val overlayZoomRange: IntRange?
        get() = zoomRange.value?.let { IntRange(it.first.toInt(), it.last.toInt()) }
}
