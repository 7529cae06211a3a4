/*
 * Turns each storm-cell point feature into map overlays: a cone of likely motion, a direction
 * arrow, an arrowhead image and an icon for the storm type. When the styler is built, addImages
 * puts an icon and an arrowhead bitmap into each StormType entry and registers them with the
 * Mapbox viewport under string keys. style() later refers to those images only by key, so the
 * registration must happen before any feature is styled. The storm type is chosen by matching the
 * feature's storm_type bit mask against the flags, and that choice sets both the colour and the
 * images.
 */
package com.weather.mapsdk.styler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.weather.mapsdk.R
import com.weather.mapsdk.utils.filterValuesNotNull
import com.weather.mapsdk.utils.toPangea_2
import com.weather.mapsdk.utils.transformVectorToBitmap
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.toNauticalMiles
import com.weather.pangea.map.MapViewport
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.LinePath
import com.weather.pangea.overlay.MultiLinePath
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.add
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.LineStyleOptions
import java.util.UUID

/**
 * Registration runs once, from the init block, against the viewport passed in here. The base
 * styler is only extended; only style() is overridden.
 */
class TWCMapSDKStormCellsStyler(
    private val context: Context,
    private val mapboxViewport: MapboxViewport
) : TWCMapSDKDefaultStyler() {

    /**
     * The image fields are mutable and start empty. addImages fills them after construction, so an
     * instance read before that still has null bitmaps and empty keys.
     */
    data class StormType(
        val bitFlag: Int,
        var iconSource: Bitmap? = null,
        var iconKey: String = "",
        var arrowSource: Bitmap? = null,
        var arrowKey: String = "",
        val color: Int
    )

    /**
     * Each bitmap is drawn from its vector drawable on first access and cached after that. The
     * first access happens while the styler is being constructed.
     */
    private val stormStrong : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type0) }
    private val stormStrongArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type0) }

    private val stormHailSevere : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type1) }
    private val stormSevereHailArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type1) }

    private val stormHail : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type1) }
    private val stormHailArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type1) }

    private val stormWind : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type3) }
    private val stormWindArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type3) }

    private val stormTornadicVortex : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type4) }
    private val stormTornadicVortexArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type4) }

    private val stormTornadicDebris : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_type5) }
    private val stormTornadicDebrisArrowhead : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_stormcell_arrow_type5) }

    /**
     * Writes the image keys into the shared StormType instances that style() reads later. The
     * positions 0 to 4 must line up with the flag order in stormTypes, or a type would get another
     * type's images.
     */
    private fun addImages(viewport: MapViewport) {
        // Ensure default types are sorted from high flags to low flags - 16,8,4,2,1
        stormTypes[0].let {
            it.iconKey = "stormTornadicVortex"
            it.iconSource = stormTornadicVortex
            it.arrowKey = "stormTornadicDebrisArrowhead"
            it.arrowSource = stormTornadicDebrisArrowhead
        }
        stormTypes[1].let {
            it.iconKey = "stormTornadicDebris"
            it.iconSource = stormTornadicDebris
            it.arrowKey = "stormTornadicVortexArrowhead"
            it.arrowSource = stormTornadicVortexArrowhead
        }
        stormTypes[2].let {
            it.iconKey = "stormWind"
            it.iconSource = stormWind
            it.arrowKey = "stormWindArrowhead"
            it.arrowSource = stormWindArrowhead
        }
        stormTypes[3].let {
            it.iconKey = "stormHailSevere"
            it.iconSource = stormHailSevere
            it.arrowKey = "stormSevereHailArrowhead"
            it.arrowSource = stormSevereHailArrowhead
        }
        stormTypes[4].let {
            it.iconKey = "stormHail"
            it.iconSource = stormHail
            it.arrowKey = "stormHailArrowhead"
            it.arrowSource = stormHailArrowhead
        }
        defaultStormType.let {
            it.iconKey = "stormStrong"
            it.iconSource = stormStrong
            it.arrowKey = "stormStrongArrowhead"
            it.arrowSource = stormStrongArrowhead
        }

        // Keys are the strings that style() passes to withSource. If two entries share a key, the
        // later put wins.
        val stormCellsImages = mutableMapOf<String, Bitmap?>()

        //Add AlertIcons + Arrows to stormCells Map
        stormCellsImages.putAll(stormTypes.associate {
            it.iconKey to it.iconSource
        })
        stormCellsImages.putAll(stormTypes.associate {
            it.arrowKey to it.arrowSource
        })

        //DefaultStormType is not part of stormTypes, so it's added separately
        stormCellsImages[defaultStormType.iconKey] = defaultStormType.iconSource
        stormCellsImages[defaultStormType.arrowKey] = defaultStormType.arrowSource

        // Null bitmaps are dropped before registration. Every entry is assigned a bitmap above, so
        // none is null here.
        viewport.images.add(stormCellsImages.filterValuesNotNull())
    }


    /**
     * The list order sets the matching priority for a combined mask. Each flag is a single bit,
     * and the first two types share one red.
     */
    private val stormTypes = listOf(
        StormType(bitFlag = 16, color = Color.argb(255, 203, 0, 6)),
        StormType(bitFlag = 8, color = Color.argb(255, 203, 0, 6)),
        StormType(bitFlag = 4, color = Color.argb(255, 238, 156, 27)),
        StormType(bitFlag = 2, color = Color.argb(255, 0, 19, 152)),
        StormType(bitFlag = 1, color = Color.argb(255, 0, 19, 152))
    )

    /**
     * Stays out of stormTypes so it is only used when no flag matches. Its flag of 0 could never
     * match the mask test anyway.
     */
    private val defaultStormType = StormType(
        bitFlag = 0,
        iconSource = stormStrong,
        iconKey = "stormStrong",
        color = Color.argb(255, 18, 133, 33)
    )

    /**
     * Zoom levels at which each part is shown: the cone from 7 to 25 and the arrow from 4 to 6. So
     * the two parts do not normally appear together.
     */
    private val coneRange = (7..25)
    private val arrowRange = (4..6)

    /**
     * Must come after the stormTypes and defaultStormType initializers. Kotlin runs property
     * initializers and init blocks in declaration order, and addImages reads both.
     */
    init {
        addImages(mapboxViewport)
    }


    /**
     * Builds four overlays for one feature, in this order: cone, arrow, arrowhead and icon.
     */
    override fun style(feature: Feature): List<Overlay> {
        val stormLocation = feature.geometry as? GeoPoint
        val speed = feature.properties[gKeySpeedMetersPerSecond] as? Double
        val directionDeg = feature.properties[gKeyStormDirection] as? Double

        // A feature without a point geometry, or with a speed or direction that is not a Double,
        // produces no overlays. An Int value in either field also fails the cast.
        if (stormLocation == null || speed == null || directionDeg == null) {
            return listOf()
        }

        // Adds 180 degrees, which reverses the reported direction. The result can go past 360. For
        // example, a direction of 270 gives 450, and the cone sides become 470 and 430.
        val inverseDirectionDeg = directionDeg + halfCircle

        // Prediction Cone
        val degSideOfCone = inverseDirectionDeg + halfConeFieldView
        val degRightOfCone = inverseDirectionDeg - halfConeFieldView
        // The speed value, converted by toNauticalMiles, is the length of the arrow and the cone.
        // A faster storm therefore draws a longer cone.
        val maxDistance = speed.toNauticalMiles()

        // The arrow end and the two far cone corners lie at the same distance on three bearings,
        // 20 degrees apart.
        val arrowEnd = stormLocation.calculateDestination(inverseDirectionDeg, maxDistance)
        val coneSidePoint = stormLocation.calculateDestination(degSideOfCone, maxDistance)
        val coneRightPoint = stormLocation.calculateDestination(degRightOfCone, maxDistance)

        // The 0.75, 0.5 and 0.25 fractions place three cross bars across the cone. Each bar joins
        // the two side rays at that fraction of the full length.
        val threeQuarterDistance = (speed * 0.75).toNauticalMiles()
        val threeQuarterSidePoint = stormLocation.calculateDestination(degSideOfCone, threeQuarterDistance)
        val threeQuarterRightPoint = stormLocation.calculateDestination(degRightOfCone, threeQuarterDistance)

        val halfDistance = (speed * 0.5).toNauticalMiles()
        val halfSidePoint = stormLocation.calculateDestination(degSideOfCone, halfDistance)
        val halfRightPoint = stormLocation.calculateDestination(degRightOfCone, halfDistance)

        val quarterDistance = (speed * 0.25).toNauticalMiles()
        val quarterSidePoint = stormLocation.calculateDestination(degSideOfCone, quarterDistance)
        val quarterRightPoint = stormLocation.calculateDestination(degRightOfCone, quarterDistance)

        // storm_type is a bit mask; the first type with a matching flag wins
        val stormCode = feature.properties["storm_type"] as? Int ?: 0
        // For example, a mask of 6 (4 plus 2) fails 16 and 8 and matches 4, so it gets the wind
        // colour and images. A missing or non-Int storm_type becomes 0 and falls back to the
        // default type.
        val stormType = stormTypes.firstOrNull { stormCode and it.bitFlag != 0 } ?: defaultStormType

        // Overlays
        val coneLines = MultiGeoLine(listOf(
            GeoLine(listOf(stormLocation, coneSidePoint, coneRightPoint, stormLocation)),
            GeoLine(listOf(threeQuarterSidePoint, threeQuarterRightPoint)),
            GeoLine(listOf(halfSidePoint, halfRightPoint)),
            GeoLine(listOf(quarterSidePoint, quarterRightPoint))
        ))
        // The cone polyline is a closed triangle running from the storm out to both far corners
        // and back, plus the three cross bars.
        val coneStyle = LineStyle(LineStyleOptions().apply {
            color = stormType.color
            width = 2.0
        })
        // Each call gives the cone a new random identifier, so styling the same feature twice
        // creates distinct overlays.
        val cone = MultiLinePath(coneLines, coneStyle, 0.0, UUID.randomUUID().toString(), true)
        // The arrow, the arrowhead and the cone each have their zoom range set. The storm icon
        // does not.
        cone.zoomRange = coneRange.toPangea_2()

        // Arrow
        val arrowStyleOptions = LineStyleOptions().apply {
            color = stormType.color
            width = 3.0
        }
        val arrow = LinePath(
            GeoLine(listOf(stormLocation, arrowEnd)),
            OverlayOptions<LineStyle>().withStyle(LineStyle(arrowStyleOptions))
        )
        // The arrow runs from the storm location to the far tip along the reversed bearing.
        arrow.zoomRange = arrowRange.toPangea_2()

        // Arrow Head
        val arrowHead = ImageMarker(
            arrowEnd,
            OverlayOptions<ImageStyle>().withStyle(ImageStyle(ImageStyleOptions()
                .withSource(stormType.arrowKey)
                .withRotation(inverseDirectionDeg)))
        )
        // The arrowhead sits at the arrow end and is rotated by the same reversed bearing. Its
        // image is found by the key that addImages registered.
        arrowHead.zoomRange = arrowRange.toPangea_2()

        // The icon marker uses the type's iconKey. It relies on that image having been added to
        // the viewport during construction.
        return listOf(
            cone,
            arrow,
            arrowHead,
            ImageMarker(
                stormLocation,
                OverlayOptions<ImageStyle>().withStyle(ImageStyle(ImageStyleOptions()
                    .withSource(stormType.iconKey)))
            )
        )
    }

    /**
     * The two property keys feed the lookups in style(). halfCircle and halfConeFieldView set the
     * reversal and the cone's spread.
     */
    companion object {
        private const val gKeySpeedMetersPerSecond = "storm_speed"
        private const val gKeyStormDirection = "storm_dir"
        private const val gKeyStormType = "storm_type"

        private const val halfCircle = 180.0
        /**
         * Each cone side is offset this many degrees from the reversed bearing, so the cone opens
         * 40 degrees in total.
         */
        private const val halfConeFieldView = 20.0
    }


}
