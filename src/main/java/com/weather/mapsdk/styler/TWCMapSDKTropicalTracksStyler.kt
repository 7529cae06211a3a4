/*
 * Turns tropical storm features into map overlays, picking marker images, colours and draw order
 * from each feature's properties. style() is the entry point: point features become image markers,
 * while lines, polygons, multi-polygons and multi-lines become paths whose colours come from
 * mutable fields. Those fields are set for the current basemap when the styler is built, and set
 * again whenever the viewport reports a basemap change. After each such change the tropical tracks
 * feature layer is restyled, so its overlays are rebuilt with the new colours. Marker bitmaps are
 * converted from vector drawables on first use, then registered by name in the viewport's image
 * set before a marker refers to them.
 */
package com.weather.mapsdk.styler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.weather.mapsdk.R
import com.weather.mapsdk.enums.TWCMapSDKFeatureLayerType
import com.weather.mapsdk.enums.TWCMapSDKStyle
import com.weather.mapsdk.layers.TWCMapSDKFeatureLayer
import com.weather.mapsdk.utils.transformVectorToBitmap
import com.weather.pangea.data.Feature
import com.weather.pangea.data.LineFeature
import com.weather.pangea.data.MultiLineFeature
import com.weather.pangea.data.MultiPolygonFeature
import com.weather.pangea.data.PointFeature
import com.weather.pangea.data.PolygonFeature
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.LinePath
import com.weather.pangea.overlay.MultiLinePath
import com.weather.pangea.overlay.MultiPolygonPath
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.overlay.PolygonPath
import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.FillStyleOptions
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.LineStyleOptions
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.StrokeStyleOptions
import com.weather.pangea.visual.add

/**
 * @hide
 */
internal class TWCMapSDKTropicalTracksStyler (private val context: Context,
                                              private val mapboxViewport: MapboxViewport,
                                              private val loadTestTropicalTrack: Boolean = false) : TWCMapSDKDefaultStyler() {

    /**
     * getStormCategory maps a sub-type of 1 to 5 onto Cat1 to Cat5 and anything else onto None.
     * The category then picks the hurricane image variant and the sort index.
     */
    enum class PWStormCategory {
        None,
        Cat1,
        Cat2,
        Cat3,
        Cat4,
        Cat5
    }

    /**
     * Each storm type code collapses into one of these values. None means the code was missing or
     * unrecognised, and for that case imageForFeature returns no bitmap, so no marker is drawn.
     */
    enum class PWStormType {
        None,
        Depression,
        Hurricane,
        TropicalStorm
    }
    /**
     * These widths and the line opacity are the same for both basemaps; only colours and cone
     * opacities switch.
     */
    private val coneStrokeWidth = 1.0
    private val lineStrokeOpacity = 1.0
    private val lineStrokeWidth = 1.0

    /**
     * This light-basemap set is copied into the underscore fields by setStylingForLightBaseMap;
     * the dark set below is copied by setStylingForDarkBaseMap.
     */
    private val coneFillColorLightBaseMap = Color.parseColor("#1b1f1a")
    private val coneFillOpacityLightBaseMap = 0.3

    private val coneStrokeColorLightBaseMap = Color.parseColor("#1b1f1a")
    private val coneStrokeOpacityLightBaseMap = 0.7

    private val coneFillColorDarkBaseMap = Color.parseColor("#e4ffe0")
    private val coneFillOpacityDarkBaseMap = 0.5

    private val coneStrokeColorDarkBaseMap = Color.parseColor("#e4ffe0")
    private val coneStrokeOpacityDarkBaseMap = 1.0

    /**
     * The observed-track colour is the same value in both sets, so a basemap switch only changes
     * the forecast line colour.
     */
    private val lineForecastColorLightBaseMap = Color.parseColor("#546052")
    private val lineForecastColorDarkBaseMap = Color.parseColor("#e4ffe0")
    private val lineObservedColorLightBaseMap = Color.parseColor("#80947d")
    private val lineObservedColorDarkBaseMap = Color.parseColor("#80947d")

    /**
     * Both lists are compared against basemap.toString(). They must stay declared above the init
     * block, because property initialisers and init blocks run in textual order and init already
     * reads them.
     */
    private val darkStyles = listOf(TWCMapSDKStyle.Satellite.styleUri,
            TWCMapSDKStyle.Dark.styleUri)
    private val lightStyles = listOf(TWCMapSDKStyle.Light.styleUri)

    /**
     * Each bitmap is built on first access and then cached for the styler's lifetime, so images
     * never requested are never converted.
     */
    private val tropicalDepression : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_depression) }
    private val tropicalHurricaneCat0 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane) }
    private val tropicalHurricaneCat1 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane1) }
    private val tropicalHurricaneCat2 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane2) }
    private val tropicalHurricaneCat3 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane3) }
    private val tropicalHurricaneCat4 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane4) }
    private val tropicalHurricaneCat5 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane5) }
    private val tropical : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_tropical) }


    /**
     * The past variants are used for every featureType other than current and forecast position,
     * including a missing one.
     */
    private val tropicalDepressionPast : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_depression_past) }
    private val tropicalHurricanePastCat0 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past) }
    private val tropicalHurricanePastCat1 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past1) }
    private val tropicalHurricanePastCat2 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past2) }
    private val tropicalHurricanePastCat3 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past3) }
    private val tropicalHurricanePastCat4 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past4) }
    private val tropicalHurricanePastCat5 : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_hurricane_past5) }
    private val tropicalPast : Bitmap by lazy { context.transformVectorToBitmap(R.drawable.map_trop_tropical_past) }

    /**
     * These fields start with the dark set, matching the fallback for unknown basemaps. The
     * createOverlay methods read them at style time, so overlays built earlier keep their old
     * colours until the layer is restyled.
     */
    private var _lineForecastColor = lineForecastColorDarkBaseMap
    private var _lineObservedColor = lineObservedColorDarkBaseMap


    private var _coneFillColor = coneFillColorDarkBaseMap
    private var _coneFillOpacity = coneFillOpacityDarkBaseMap

    private var _coneStrokeColor = coneStrokeColorDarkBaseMap
    private var _coneStrokeOpacity = coneStrokeOpacityDarkBaseMap

    // region TWCMapSDKDefaultStylerImplementation

    override fun style(feature: Feature): List<Overlay> {
        // Points get their sort index from calculateSortIndex, while every other geometry gets a
        // fixed 1.0. Any other Feature subtype produces no overlay.
        return when (feature) {
            is PointFeature -> {
                // first is the image name and second is the bitmap; second is null when the storm
                // type code is unknown.
                val pair = imageForFeature(feature)
                if (pair.second != null) {
                    // The bitmap is registered under its name before the style refers to it by
                    // that name through withSource. This happens on every styled point, even when
                    // the same name was added before.
                    addImageWithName(pair)

                    val style = ImageStyle(ImageStyleOptions().withSource(pair.first))
                    val options = OverlayOptions<ImageStyle>().withStyle(style)

                    // The marker is anchored at the centre of the feature's bounds, not at a
                    // specific vertex.
                    val marker = ImageMarker(geometry = feature.bounds.center, options = options)
                    marker.sortIndex = calculateSortIndex(feature)
                    listOf(marker)
                } else {
                    emptyList()
                }
            }
            is LineFeature -> listOf(createOverlayForLine(feature).apply { sortIndex = 1.0 })
            is PolygonFeature -> listOf(createOverlayForPolygon(feature).apply { sortIndex = 1.0 })
            is MultiPolygonFeature -> listOf(createOverlayForMultiPolygon(feature).apply { sortIndex = 1.0 })
            is MultiLineFeature -> listOf(createOverlayForMultiLine(feature).apply { sortIndex = 1.0 })
            else -> emptyList()
        }
    }

    /**
     * Applies the style set once for the basemap present at construction, then again on every
     * basemapChanged emission.
     */
    init {
        doStyleBasedConfigurations() // in order to run the configurations the first time
        mapboxViewport.basemapChanged.subscribe {
            // updates the configuration if the basemap changes
            doStyleBasedConfigurations()
        }
    }
    // endregion
    
    private fun doStyleBasedConfigurations() {
        // pick the style set that fits the current basemap
        val basemap = mapboxViewport.basemap
        // Matching is an exact comparison with the style URI strings. Any basemap in neither list,
        // such as a custom style, falls back to the dark set.
        if (basemap.toString() in lightStyles) {
            setStylingForLightBaseMap()
        } else if (basemap.toString() in darkStyles) {
            setStylingForDarkBaseMap()
        } else {
            // default for anything else
            setStylingForDarkBaseMap()
        }
        // The test flag switches which layer id is looked up. If no layer with that id exists, or
        // it is not a FeatureLayer, nothing is restyled and only the colour fields change, for
        // example when this runs before the layer has been added.
        val tropicalLayerId = if (loadTestTropicalTrack) TWCMapSDKFeatureLayerType.TestTropicalTracks else TWCMapSDKFeatureLayerType.TropicalTracks
        // reload the tropical layer in order to force rendering again to pick up the
        // new styles
        val tropicalLayer = mapboxViewport.layers.find(TWCMapSDKFeatureLayer.getFeatureLayerId(tropicalLayerId)) as? FeatureLayer
        // do whatever it takes to reload that layer
        tropicalLayer?.let { it.restyle() }
    }
    
    /**
     * Sets all six mutable style fields, so a later switch fully replaces the previous basemap's
     * values.
     */
    private fun setStylingForDarkBaseMap() {
        _lineForecastColor = lineForecastColorDarkBaseMap
        _lineObservedColor = lineObservedColorDarkBaseMap

        _coneFillColor = coneFillColorDarkBaseMap
        _coneFillOpacity = coneFillOpacityDarkBaseMap

        _coneStrokeColor = coneStrokeColorDarkBaseMap
        _coneStrokeOpacity = coneStrokeOpacityDarkBaseMap
    }

    /**
     * Mirrors setStylingForDarkBaseMap field for field; a field added to one setter must also be
     * added to the other.
     */
    private fun setStylingForLightBaseMap() {
        _lineForecastColor = lineForecastColorLightBaseMap
        _lineObservedColor = lineObservedColorLightBaseMap
        _coneFillColor = coneFillColorLightBaseMap
        _coneFillOpacity = coneFillOpacityLightBaseMap

        _coneStrokeColor = coneStrokeColorLightBaseMap
        _coneStrokeOpacity = coneStrokeOpacityLightBaseMap
    }

    /**
     * Finds the marker image in two steps: storm_type_cd picks a PWStormType, and stormFeatureType
     * picks the current/forecast family or the past family. For example, "HU" with
     * "ForecastPosition" and sub-type 3 gives Hurricane, then Cat3, which returns
     * ("tropicalHurricaneCat3", its bitmap).
     */
    private fun imageForFeature(feature: PointFeature) : Pair<String, Bitmap?> {
        // Missing or non-String values become "unknown", which matches no code, so the type stays
        // None.
        val stormTypeCode = feature.properties[gKeyTropicalTypeCD] as? String ?: "unknown"
        val featureType = feature.properties[gKeyStormFeatureType] as? String ?: "unknown"

        var stormType = PWStormType.None

        // map the storm type code to the kind of marker to draw
        when (stormTypeCode) {
            gHurricaneCategory                -> stormType = PWStormType.Hurricane
            gTyphoonCategory                  -> stormType = PWStormType.Hurricane
            gSuperTyphoonCategory             -> stormType = PWStormType.Hurricane
            gTropicalStormCategory            -> stormType = PWStormType.TropicalStorm
            gSubtropicalStormCategory         -> stormType = PWStormType.Depression
            gTropicalDepressionCategory       -> stormType = PWStormType.Depression
            gExtraTropicalCategory            -> stormType = PWStormType.Depression
            gPostTropicalCycloneCategory      -> stormType = PWStormType.Depression
            gSubtropicalDepressionCategory    -> stormType = PWStormType.Depression
            gPotentialTropicalCycloneCategory -> stormType = PWStormType.Hurricane
            gRemnantsOfCategory               -> stormType = PWStormType.Depression
            gTropicalCycloneCategory          -> stormType = PWStormType.Hurricane
        }

        // current and forecast positions use the regular images, everything else the past ones
        var image: Pair<String, Bitmap?> = Pair("", null)
        // The initial Pair("", null) survives only when stormType is None. style() treats its null
        // bitmap as "draw nothing", so the empty name is never registered.
        when (featureType) {
            gStormCurrentPosition,
            gStormForecastPosition -> when (stormType) {
                PWStormType.None          -> {}
                PWStormType.Depression    -> {
                    image = Pair("tropicalDepression", tropicalDepression)
                }
                PWStormType.TropicalStorm -> {
                    image = Pair("tropical", tropical)
                }
                PWStormType.Hurricane -> {
                    // A hurricane-class code whose sub-type is outside 1 to 5 gets the Cat0 image
                    // rather than no image.
                    when (getStormCategory(feature)) {
                        PWStormCategory.None -> {
                            image = Pair("tropicalHurricaneCat0", tropicalHurricaneCat0)
                        }
                        PWStormCategory.Cat1 -> {
                            image = Pair("tropicalHurricaneCat1", tropicalHurricaneCat1)
                        }
                        PWStormCategory.Cat2 -> {
                            image = Pair("tropicalHurricaneCat2", tropicalHurricaneCat2)
                        }
                        PWStormCategory.Cat3 -> {
                            image = Pair("tropicalHurricaneCat3", tropicalHurricaneCat3)
                        }
                        PWStormCategory.Cat4 -> {
                            image = Pair("tropicalHurricaneCat4", tropicalHurricaneCat4)
                        }
                        PWStormCategory.Cat5 -> {
                            image = Pair("tropicalHurricaneCat5", tropicalHurricaneCat5)
                        }
                    }
                }
            }
            else -> when (stormType) {
                PWStormType.None          -> {}
                PWStormType.Depression    -> {
                    image = Pair("tropicalDepressionPast", tropicalDepressionPast)
                }
                PWStormType.TropicalStorm -> {
                    image =Pair("tropicalPast", tropicalPast)
                }
                PWStormType.Hurricane -> {
                    when (getStormCategory(feature)) {
                        PWStormCategory.None -> {
                            image =  Pair("tropicalHurricanePastCat0", tropicalHurricanePastCat0)
                        }
                        PWStormCategory.Cat1 -> {
                            image = Pair("tropicalHurricanePastCat1", tropicalHurricanePastCat1)
                        }
                        PWStormCategory.Cat2 -> {
                            image = Pair("tropicalHurricanePastCat2", tropicalHurricanePastCat2)
                        }
                        PWStormCategory.Cat3 -> {
                            image = Pair("tropicalHurricanePastCat3", tropicalHurricanePastCat3)
                        }
                        PWStormCategory.Cat4 -> {
                            image = Pair("tropicalHurricanePastCat4", tropicalHurricanePastCat4)
                        }
                        PWStormCategory.Cat5 -> {
                            image = Pair("tropicalHurricanePastCat5", tropicalHurricanePastCat5)
                        }
                    }
                }
            }
        }
        return image
    }


    /**
     * Draws a track line. The colour depends only on the track type property; opacity and width
     * are fixed.
     */
    private fun createOverlayForLine(feature: LineFeature): Overlay {
        val styleOptions = LineStyleOptions().apply {
            color = _lineForecastColor

            // try to match the styles used for the projected and historical tracks
            val trackType = feature.properties[gStormProjectedTrackFeatureType] as? String
            // Only the exact value "HistoricTrack" under the "ProjectedTrack" key selects the
            // observed colour. A missing key, a non-String value or any other string keeps the
            // forecast colour.
            if (trackType == "HistoricTrack") {
                color = _lineObservedColor
            }

            opacity = lineStrokeOpacity
            width = lineStrokeWidth
        }

        val style = LineStyle(styleOptions)
        val options = OverlayOptions<LineStyle>().apply { this.style = style }

        return LinePath(geometry = feature.geometry, options = options)
    }

    /**
     * Draws a cone polygon with fill and stroke taken from the current basemap set; the stroke
     * width is the fixed coneStrokeWidth.
     */
    private fun createOverlayForPolygon(feature: PolygonFeature): Overlay {
        val fillStyleOptions = FillStyleOptions().apply {
            color = _coneFillColor
            opacity = _coneFillOpacity
        }

        val fillStyle = FillStyle(fillStyleOptions)

        val strokeStyleOptions = StrokeStyleOptions().apply {
            color = _coneStrokeColor

            opacity = _coneStrokeOpacity
            width = coneStrokeWidth
        }

        val strokeStyle = StrokeStyle(strokeStyleOptions)

        val shapeStyle = ShapeStyle(fillStyle, strokeStyle)
        val options = OverlayOptions<ShapeStyle>().apply { this.style = shapeStyle }

        return PolygonPath(geometry = feature.geometry, options = options)
    }

    /**
     * Uses the same fill and stroke rules as createOverlayForPolygon, so a change to the cone
     * style must be made in both.
     */
    private fun createOverlayForMultiPolygon(feature: MultiPolygonFeature): Overlay {
        val fillStyleOptions = FillStyleOptions().apply {
            color = _coneFillColor
            opacity = _coneFillOpacity
        }

        val fillStyle = FillStyle(fillStyleOptions)

        val strokeStyleOptions = StrokeStyleOptions().apply {
            color = _coneStrokeColor

            opacity = _coneStrokeOpacity
            width = coneStrokeWidth
        }

        val strokeStyle = StrokeStyle(strokeStyleOptions)

        val shapeStyle = ShapeStyle(fillStyle, strokeStyle)
        val options = OverlayOptions<ShapeStyle>().apply { this.style = shapeStyle }

        return MultiPolygonPath(geometry = feature.geometry, options = options)
    }

    /**
     * Uses the same colour rule as createOverlayForLine, including the HistoricTrack switch, so
     * both need to change together.
     */
    private fun createOverlayForMultiLine(feature: MultiLineFeature): Overlay {
        val styleOptions = LineStyleOptions().apply {
            color = _lineForecastColor

            // try to match the styles used for the projected and historical tracks
            val trackType = feature.properties[gStormProjectedTrackFeatureType] as? String
            if (trackType == "HistoricTrack") {
                color = _lineObservedColor
            }

            opacity = lineStrokeOpacity
            width = lineStrokeWidth
        }

        val style = LineStyle(styleOptions)
        val options = OverlayOptions<LineStyle>().apply { this.style = style }

        return MultiLinePath(geometry = feature.geometry, options = options)
    }

    // calculate sort index
    private fun calculateSortIndex(feature: Feature): Double {
        if (feature is PointFeature) {
            val featureType = (feature.properties[gKeyStormFeatureType] ?: "unknown") as String
            // Current positions always get 1000.0, and forecast positions are ranked by
            // severityForFeature. Every other point, including past positions, gets 1.0, the same
            // value as lines and shapes.
            if (featureType == gStormCurrentPosition) {
                return 1000.0
            } else if (featureType == gStormForecastPosition) {
                return severityForFeature(feature)
            }
        }
        return 1.0
    }

    /**
     * Wraps one name and bitmap into a single-entry map for images.add. If the bitmap is null, an
     * empty map is passed instead.
     */
    private fun addImageWithName(pair: Pair<String, Bitmap?>) {
        val set = mutableMapOf<String, Bitmap>()
        if (pair.second != null) {
            set[pair.first] = pair.second!!
        }
        mapboxViewport.images.add(set)
    }

    /**
     * Accepts the sub-type as a number or a numeric string. For example, 3 gives Cat3, "4" gives
     * Cat4, and 2.9 truncates through toInt to 2, giving Cat2. Both "abc" and 6 give None.
     */
    private fun getStormCategory(feature: PointFeature): PWStormCategory {
        var category = PWStormCategory.None
        val sub = when (val subType = feature.properties[gKeyTropicalSubTypeCD]) {
            is Number -> subType.toInt()
            is String -> subType.toIntOrNull() ?: 0
            else -> 0
        }
        when (sub) {
            1 -> category = PWStormCategory.Cat1
            2 -> category = PWStormCategory.Cat2
            3 -> category = PWStormCategory.Cat3
            4 -> category = PWStormCategory.Cat4
            5 -> category = PWStormCategory.Cat5
        }
        return category
    }

    private fun severityForFeature(feature: PointFeature): Double {
        // This repeats the code-to-type mapping from imageForFeature. A new storm type code must
        // be added to both when blocks, or markers and sort order will disagree.
        val stormTypeCode = feature.properties[gKeyTropicalTypeCD] as? String ?: "unknown"
        val featureType = feature.properties[gKeyStormFeatureType] as? String ?: "unknown"

        var stormType = PWStormType.None

        // map the storm type code to the kind of storm
        when (stormTypeCode) {
            gHurricaneCategory                -> stormType = PWStormType.Hurricane
            gTyphoonCategory                  -> stormType = PWStormType.Hurricane
            gSuperTyphoonCategory             -> stormType = PWStormType.Hurricane
            gTropicalStormCategory            -> stormType = PWStormType.TropicalStorm
            gSubtropicalStormCategory         -> stormType = PWStormType.Depression
            gTropicalDepressionCategory       -> stormType = PWStormType.Depression
            gExtraTropicalCategory            -> stormType = PWStormType.Depression
            gPostTropicalCycloneCategory      -> stormType = PWStormType.Depression
            gSubtropicalDepressionCategory    -> stormType = PWStormType.Depression
            gPotentialTropicalCycloneCategory -> stormType = PWStormType.Hurricane
            gRemnantsOfCategory               -> stormType = PWStormType.Depression
            gTropicalCycloneCategory          -> stormType = PWStormType.Hurricane
        }

        // stronger storms and current/forecast positions sort higher
        when (featureType) {
            // Current and forecast positions use a high scale. A Cat5 hurricane gets 1000.0, equal
            // to the value calculateSortIndex gives current positions, and a category-less
            // hurricane-class storm ties a tropical storm at 400.0.
            gStormCurrentPosition, gStormForecastPosition -> {
                when (stormType) {
                    PWStormType.None          -> {}
                    PWStormType.Depression    -> return 40.0
                    PWStormType.TropicalStorm -> return 400.0
                    PWStormType.Hurricane     -> {
                        return when (getStormCategory(feature)) {
                            PWStormCategory.None -> 400.0
                            PWStormCategory.Cat1 -> 500.0
                            PWStormCategory.Cat2 -> 600.0
                            PWStormCategory.Cat3 -> 700.0
                            PWStormCategory.Cat4 -> 800.0
                            PWStormCategory.Cat5 -> 1000.0
                        }
                    }
                }
            }
            else                                          -> {
                // Other feature types use a lower scale from 10.0 to 70.0. This scale overlaps the
                // one above at 40.0, where a depression ties with a Cat2 hurricane.
                when (stormType) {
                    PWStormType.None          -> {}
                    PWStormType.Depression    -> return 10.0
                    PWStormType.TropicalStorm -> return 15.0
                    PWStormType.Hurricane     -> {
                        return when (getStormCategory(feature)) {
                            PWStormCategory.None -> 20.0
                            PWStormCategory.Cat1 -> 30.0
                            PWStormCategory.Cat2 -> 40.0
                            PWStormCategory.Cat3 -> 50.0
                            PWStormCategory.Cat4 -> 60.0
                            PWStormCategory.Cat5 -> 70.0
                        }
                    }
                }
            }
        }
        // Reached only when the storm type is None, so an unrecognised code sorts with lines and
        // shapes at 1.0.
        return 1.0
    }

    /**
     * The category codes are compared with the storm_type_cd property value. The remaining
     * constants are property keys and the featureType values that select the current/forecast or
     * past marker families.
     */
    companion object {
        // Storm type category codes
        private const val gExtraTropicalCategory = "EX"
        private const val gHurricaneCategory = "HU"
        private const val gPostTropicalCycloneCategory = "PT"
        private const val gPotentialTropicalCycloneCategory = "PTC"
        private const val gRemnantsOfCategory = "RO"
        private const val gSubtropicalDepressionCategory = "SD"
        private const val gSubtropicalStormCategory = "SS"
        private const val gSuperTyphoonCategory = "ST"
        private const val gTropicalCycloneCategory = "TC"
        private const val gTropicalDepressionCategory = "TD"
        private const val gTropicalStormCategory = "TS"
        private const val gTyphoonCategory = "TY"
        /**
         * These three keys are read from feature.properties, and every lookup falls back to a
         * default when a key is missing.
         */
        private const val gKeyStormFeatureType = "stormFeatureType"
        private const val gKeyTropicalSubTypeCD = "storm_sub_type_cd"
        private const val gKeyTropicalTypeCD = "storm_type_cd"
        private const val gStormCurrentPosition = "CurrentPosition"
        private const val gStormForecastPosition = "ForecastPosition"
        private const val gStormProjectedTrackFeatureType = "ProjectedTrack"
    }


}
