/*
 * Builds and maintains a set of Mapbox style layers that draw one shared GeoJSON-style source,
 * where each feature's "type" property routes it to a layer: fills, strokes, extrusions, lines,
 * circles, images and text. The layers are created once, with per-feature values read through get
 * expressions. They are bundled into per-shape LayerGroups, and those bundles are attached to the
 * caller's layerGroup in the requested shape order. updateLayerProperties pushes overlay-wide
 * settings (opacity, fades, zoom scaling, alignment, overlap) onto every layer and then refreshes
 * the style. The free functions at the bottom are the layer factories, plus the enum conversions
 * the update step uses.
 */
package com.weather.pangea.mapbox.overlay

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.zoomScale
import com.weather.pangea.mapbox.internal.CIRCLE_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.CIRCLE_PITCH_SCALE
import com.weather.pangea.mapbox.internal.IMAGE_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.IMAGE_ROTATION_ALIGNMENT
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_LINE
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_LINE_CENTER
import com.weather.pangea.mapbox.internal.TEXT_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.TEXT_ROTATION_ALIGNMENT
import com.weather.pangea.mapbox.internal.SymbolLayer
import com.weather.pangea.mapbox.internal.get
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.overlay.ShapeType
import com.weather.pangea.mapbox.internal.CircleLayer
import com.weather.pangea.mapbox.internal.FillExtrusionLayer
import com.weather.pangea.mapbox.internal.FillLayer
import com.weather.pangea.mapbox.internal.LineLayer
import com.weather.pangea.mapbox.internal.LINE_BUTT_CAP
import com.weather.pangea.mapbox.internal.LINE_ROUND_CAP
import com.weather.pangea.mapbox.internal.LINE_SQUARE_CAP
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_BOTH
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_WIDTH
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_HEIGHT
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_NONE
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.eq
import com.weather.pangea.mapbox.internal.all
import com.weather.pangea.mapbox.internal.not
import com.weather.pangea.mapbox.internal.has
import com.weather.pangea.visual.Direction
import com.weather.pangea.visual.LineCap

/**
 * Owns fourteen layers built from one source, all named from idRoot with a fixed suffix, so two
 * instances need distinct idRoot values for their layer ids not to collide. Property settings must
 * be in place before the groups are attached, and reorderLayers reuses the same layer objects
 * rather than rebuilding them.
 */
internal class DataDrivenLayers(
    private val layerGroup: LayerGroup,
    idRoot: String,
    sourceId: String,
    order: List<ShapeType>,
    layerProperties: OverlayLayerProperties,
    slot: String?
) {

    /**
     * Setting this pushes the new slot onto every layer currently in layerGroup; a layer not
     * attached at that moment, because its shape type is absent from the current order, keeps its
     * old slot.
     */
    internal var slot: String? by PropertyDelegates.onChanged(slot) { slot1 ->
        layerGroup.layers.forEach { it.slot = slot1 }
    }

    /**
     * Polygon fills are split into a pattern layer and a plain layer by whether a feature has
     * "fillPattern", so each polygon feature is filled by exactly one of the two.
     */
    private val polygonPatternLayer = createTexturedFillLayer(
        layerId = "${idRoot}_polygons_pattern",
        sourceId = sourceId,
        type = "polygon",
        slot = slot
    )

    private val polygonLayer = createFillLayer(
        layerId = "${idRoot}_polygons",
        sourceId = sourceId,
        type = "polygon",
        slot = slot
    )

    private val polygonStrokeLayer = createStrokeLayer(
        layerId = "${idRoot}_polygons_stroke",
        sourceId = sourceId,
        type = "polygon",
        slot = slot
    )

    /**
     * Extrusions match features whose type is "extrusion" rather than "polygon", but they are
     * grouped with the polygon layers below, so they move with ShapeType.POLYGON when reordering.
     */
    private val fillExtrusionLayer =
        createFillExtrusionLayer(
            layerId = "${idRoot}_extrusion",
            sourceId = sourceId,
            slot = slot
        )

    private val fillExtrusionPatternLayer =
        createFillExtrusionPatternLayer(
            layerId = "${idRoot}_extrusion_pattern",
            sourceId = sourceId,
            slot = slot
        )

    private val lineLayer = createLineLayer(
        layerId = "${idRoot}_lines",
        sourceId = sourceId,
        slot = slot
    )

    private val linePatternLayer = createTexturedLineLayer(
        layerId = "${idRoot}_lines_pattern",
        sourceId = sourceId,
        slot = slot
    )

    /**
     * Circle paths reuse the polygon fill and stroke factories with type "circlePath", so they get
     * the same pattern and plain split and the same stroke setup as polygons.
     */
    private val circlePathPatternLayer = createTexturedFillLayer(
        layerId = "${idRoot}_circle_paths_pattern",
        sourceId = sourceId,
        type = "circlePath",
        slot = slot
    )

    private val circlePathLayer = createFillLayer(
        layerId = "${idRoot}_circle_paths",
        sourceId = sourceId,
        type = "circlePath",
        slot = slot
    )

    private val circlePathStrokeLayer = createStrokeLayer(
        layerId = "${idRoot}_circle_paths_stroke",
        sourceId = sourceId,
        type = "circlePath",
        slot = slot
    )

    /**
     * Circle markers are a separate circle layer for features of type "circle", distinct from the
     * filled circle paths above.
     */
    private val circleMarkerLayer = createCircleLayer(
        layerId = "${idRoot}_circles",
        sourceId = sourceId,
        slot = slot
    )

    private val imageLayer = createImageLayer(
        layerId = "${idRoot}_images",
        sourceId = sourceId,
        slot = slot
    )

    private val textLineLayer = createTextLineLayer(
        layerId = "${idRoot}_text_lines",
        sourceId = sourceId,
        slot = slot
    )

    private val textLayer = createTextLayer(
        layerId = "${idRoot}_text",
        sourceId = sourceId,
        slot = slot
    )

    /**
     * Within each group, layers are added in the sequence written here, and the whole group is
     * attached or detached as one unit by addLayers and reorderLayers.
     */
    private val polygonLayers = LayerGroup().apply {
        addLayer(polygonLayer)
        addLayer(polygonPatternLayer)
        addLayer(polygonStrokeLayer)
        addLayer(fillExtrusionLayer)
        addLayer(fillExtrusionPatternLayer)
    }

    private val lineLayers = LayerGroup().apply {
        addLayer(lineLayer)
        addLayer(linePatternLayer)
    }

    private val circleLayers = LayerGroup().apply {
        addLayer(circlePathLayer)
        addLayer(circlePathPatternLayer)
        addLayer(circlePathStrokeLayer)
        addLayer(circleMarkerLayer)
    }

    private val imageLayers = LayerGroup().apply {
        addLayer(imageLayer)
    }

    private val textLayers = LayerGroup().apply {
        addLayer(textLineLayer)
        addLayer(textLayer)
    }

    /**
     * Properties are applied before the groups are attached, so no layer enters layerGroup without
     * its opacity, width and alignment settings.
     */
    init {
        updateLayerProperties(layerProperties)
        addLayers(order)
    }

    /**
     * Clears every child from layerGroup and re-adds the groups in the new order. A shape type
     * left out of order leaves its layers detached, and an empty list leaves layerGroup empty.
     */
    internal fun reorderLayers(order: List<ShapeType>) {
        layerGroup.clear()
        addLayers(order)
    }

    /**
     * Recomputes every overlay-wide setting from layerProperties and reapplies it to all fourteen
     * layers. This works whether or not a layer is currently attached, so detached groups are up
     * to date when reattached.
     */
    internal fun updateLayerProperties(layerProperties: OverlayLayerProperties) {
        polygonPatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        polygonLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        polygonStrokeLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            // Stroke width starts from each feature's own "strokeWidth" and is passed through
            // zoomScale with the polygon scale settings. Blur is handled the same way with the
            // "blur" property.
            width(get("strokeWidth").zoomScale(layerProperties.polygonScale.strokeWidth))
            blur(get("blur").zoomScale(layerProperties.polygonScale.strokeBlur))
        }

        fillExtrusionLayer.apply {
            // Extrusions take a plain number rather than an expression, with no per-feature
            // multiplier and no fade; for example, extrusionOpacity 0.8 with layerOpacity 0.5
            // gives 0.4.
            opacity(layerProperties.extrusionOpacity * layerProperties.layerOpacity)
        }

        fillExtrusionPatternLayer.apply {
            opacity(layerProperties.extrusionOpacity * layerProperties.layerOpacity)
        }

        lineLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            cap(layerProperties.lineCap.toMapbox())
            // A null dash array becomes an empty list, so a dash setting left over from an earlier
            // update is replaced rather than kept.
            dashArray(layerProperties.lineDashArray ?: emptyList())
            offset(get("lineOffset").zoomScale(layerProperties.lineScale.offset))
            width(get("strokeWidth").zoomScale(layerProperties.lineScale.width))
            blur(get("blur").zoomScale(layerProperties.lineScale.blur))
        }

        // The pattern line layer gets the same settings as the plain line layer, so lines with and
        // without "linePattern" look alike apart from the texture.
        linePatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            cap(layerProperties.lineCap.toMapbox())
            dashArray(layerProperties.lineDashArray ?: emptyList())
            offset(get("lineOffset").zoomScale(layerProperties.lineScale.offset))
            width(get("strokeWidth").zoomScale(layerProperties.lineScale.width))
            blur(get("blur").zoomScale(layerProperties.lineScale.blur))
        }

        circlePathPatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        circlePathLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        circlePathStrokeLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            width(get("strokeWidth").zoomScale(layerProperties.circleScale.stroke))
            blur(get("blur").zoomScale(layerProperties.circleScale.strokeBlur))
        }

        circleMarkerLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
            strokeOpacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            pitchAlignment(CIRCLE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            // true maps to CIRCLE_PITCH_SCALE.map and false to viewport.
            pitchScale(when (layerProperties.pitchScale) {
                true -> CIRCLE_PITCH_SCALE.map
                false -> CIRCLE_PITCH_SCALE.viewport
            })
            radius(get("radius").circleRadiusZoomScale(layerProperties.circleScale.radius))
            // Marker blur reuses circleScale.strokeBlur, the same scale used for circle path
            // strokes.
            blur(get("blur").zoomScale(layerProperties.circleScale.strokeBlur))
            strokeWidth(get("strokeWidth").zoomScale(layerProperties.circleScale.stroke))
        }

        imageLayer.apply {
            // Images multiply the layer opacity by the feature's "opacity" property, while fills
            // and strokes use "fillOpacity" and "strokeOpacity".
            imageOpacity(createOpacityExpression(layerProperties, "opacity"))
            imageAllowOverlap(layerProperties.imageOverlapEnabled)
            imagePadding(layerProperties.imageCollisionPadding)
            // Allow-overlap and ignore-placement follow the same flag, so with overlap enabled an
            // image neither hides for others nor makes others hide.
            imageIgnorePlacement(layerProperties.imageOverlapEnabled)
            textContentAllowOverlap(layerProperties.textOverlapEnabled)
            textContentIgnorePlacement(layerProperties.textOverlapEnabled)
            imagePitchAlignment(IMAGE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            textContentPitchAlignment(TEXT_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            imageRotationAlignment(IMAGE_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
            textContentRotationAlignment(TEXT_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
            imageSize(get("scale").zoomScale(layerProperties.imageScale.scale))
        }

        textLineLayer.apply {
            applyTextProperties(layerProperties)
            // This placement is set on every update and replaces the SYMBOL_PLACEMENT_LINE given
            // at creation, so textLineCentered takes effect each time properties change.
            placement(if (layerProperties.textLineCentered) SYMBOL_PLACEMENT_LINE_CENTER else SYMBOL_PLACEMENT_LINE)
        }

        textLayer.apply {
            applyTextProperties(layerProperties)
        }

        // Runs only after every layer has been updated, so the style is refreshed once for the
        // whole batch.
        layerGroup.updateStyle()
    }

    /**
     * Shared by most layers: it combines layer opacity and fade in/out with a per-feature
     * multiplier read from the property named by opacityKey.
     */
    private fun createOpacityExpression(layerProperties: OverlayLayerProperties, opacityKey: String): Expression {
        return com.weather.pangea.mapbox.createOpacityExpression(
            layerOpacity = layerProperties.layerOpacity,
            fadeIn = layerProperties.layerFadeIn,
            fadeOut = layerProperties.layerFadeOut,
            multiplier = get(opacityKey)
        )
    }

    /**
     * Applied to both text layers, so they differ only in placement and filter. The "image"
     * settings here style the background image drawn behind each label, sized from
     * textScale.backgroundScale rather than imageScale.
     */
    private fun SymbolLayer.applyTextProperties(layerProperties: OverlayLayerProperties) {
        imagePadding(layerProperties.textCollisionPadding)
        textContentPadding(layerProperties.textCollisionPadding)
        // Text opacity gets no per-feature multiplier, unlike the background image two lines down,
        // which is scaled by the feature's "opacity".
        textContentOpacity(
            com.weather.pangea.mapbox.createOpacityExpression(
                layerOpacity = layerProperties.layerOpacity,
                fadeIn = layerProperties.layerFadeIn,
                fadeOut = layerProperties.layerFadeOut,
                multiplier = null
            )
        )
        imageOpacity(createOpacityExpression(layerProperties, "opacity"))
        textContentAllowOverlap(layerProperties.textOverlapEnabled)
        textContentIgnorePlacement(layerProperties.textOverlapEnabled)
        textContentKeepUpright(layerProperties.textKeepUpright)
        // Line height is one overlay-wide value turned into a literal before zoom scaling, not
        // read per feature.
        textContentLineHeight(layerProperties.textLineHeight.toLiteral().zoomScale(layerProperties.textScale.lineHeight))
        // On text layers, background image overlap follows textOverlapEnabled, not
        // imageOverlapEnabled, so a label and its background collide together.
        imageAllowOverlap(layerProperties.textOverlapEnabled)
        imageIgnorePlacement(layerProperties.textOverlapEnabled)
        imagePitchAlignment(IMAGE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
        textContentPitchAlignment(TEXT_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
        imageRotationAlignment(IMAGE_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
        textContentRotationAlignment(TEXT_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
        imageTextFit(layerProperties.textFit.toMapbox())
        // Padding goes in the order top, right, bottom, left.
        imageTextFitPadding(
            listOf(
                layerProperties.textBackgroundPadding.top,
                layerProperties.textBackgroundPadding.right,
                layerProperties.textBackgroundPadding.bottom,
                layerProperties.textBackgroundPadding.left
            )
        )
        spacing(layerProperties.textLineRepeat)
        imageSize(get("scale").zoomScale(layerProperties.textScale.backgroundScale))
        textContentSize(get("textSize").zoomScale(layerProperties.textScale.size))
        textContentLetterSpacing(get("letterSpacing").zoomScale(layerProperties.textScale.letterSpacing))
        textContentMaxWidth(get("textMaxWidth").zoomScale(layerProperties.textScale.maximumWidth))
        textContentHaloWidth(get("strokeWidth").zoomScale(layerProperties.textScale.strokeWidth))
    }

    /**
     * Each ShapeType attaches its whole group, so list position decides the relative order of the
     * shape groups in layerGroup.
     */
    private fun addLayers(order: List<ShapeType>) {
        order.forEach {
            when (it) {
                ShapeType.POLYGON -> layerGroup.addChild(polygonLayers)
                ShapeType.LINE -> layerGroup.addChild(lineLayers)
                ShapeType.CIRCLE -> layerGroup.addChild(circleLayers)
                ShapeType.IMAGE -> layerGroup.addChild(imageLayers)
                ShapeType.TEXT -> layerGroup.addChild(textLayers)
            }
        }
    }
}

/**
 * Colours, sort key and radius inputs come from feature properties; every transition is zero, so
 * property changes apply at once without animating.
 */
internal fun createCircleLayer(layerId: String, sourceId: String, slot: String?): CircleLayer =
    mapboxFactory.createCircleLayer(layerId, sourceId).apply {
        this.slot = slot
        emissiveStrength(1.0)
        strokeColor(get("strokeColor"))
        color(get("fillColor"))
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        blurTransition(transition)
        strokeColorTransition(transition)
        strokeWidthTransition(transition)
        strokeOpacityTransition(transition)
        colorTransition(transition)
        opacityTransition(transition)
        radiusTransition(transition)
        // Only features whose "type" equals "circle" are drawn here.
        setFilter(eq("type", "circle"))
    }

internal fun createTextLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicTextLayer(layerId, sourceId, slot) {
        setFilter(eq("type", "text"))
    }

/**
 * Creation sets line placement, but updateLayerProperties later replaces it based on
 * textLineCentered.
 */
internal fun createTextLineLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicTextLayer(layerId, sourceId, slot) {
        placement(SYMBOL_PLACEMENT_LINE)
        setFilter(eq("type", "textLine"))
    }

/**
 * The shared setup runs first and initInfo runs last, so a caller's block can override any default
 * set here, such as placement.
 */
private fun createBasicTextLayer(layerId: String, sourceId: String, slot: String?, initInfo: SymbolLayer.() -> Unit) =
    mapboxFactory.createSymbolLayer(layerId, sourceId).apply {
        this.slot = slot
        text(get("text"))
        textContentAnchor(get("anchor"))
        textContentColor(get("fillColor"))
        textContentEmissiveStrength(1.0.toLiteral())
        textContentHaloColor(get("strokeColor"))
        textContentHaloBlur(get("blur"))
        textContentJustify(get("alignment"))
        textContentOffset(get("offset"))
        textContentRotate(get("rotation"))
        textContentFont(get("font"))
        sortKey(get("sort"))
        image(get("image"))
        // Background image anchor, rotation and offset come from their own "background…"
        // properties, separate from the text's "anchor", "rotation" and "offset".
        imageAnchor(get("backgroundAnchor"))
        imageEmissiveStrength(1.0.toLiteral())
        imageRotate(get("backgroundRotation"))
        imageOffset(get("backgroundOffset"))
        val transition = MapboxTransition(0, 0)
        textContentTranslateTransition(transition)
        textContentOpacityTransition(transition)
        textContentColorTransition(transition)
        textContentHaloWidthTransition(transition)
        textContentHaloColorTransition(transition)
        textContentHaloBlurTransition(transition)
        imageTranslateTransition(transition)
        imageOpacityTransition(transition)
        initInfo()
    }

/**
 * Image features draw from "image" with their own anchor, rotation and offset. Only image
 * translate and opacity transitions are zeroed, and only features of type "image" pass the filter.
 */
internal fun createImageLayer(layerId: String, sourceId: String, slot: String?) =
    mapboxFactory.createSymbolLayer(layerId, sourceId).apply {
        this.slot = slot
        image(get("image"))
        imageAnchor(get("anchor"))
        imageEmissiveStrength(1.0.toLiteral())
        imageRotate(get("rotation"))
        imageOffset(get("offset"))
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        imageTranslateTransition(transition)
        imageOpacityTransition(transition)

        text("".toLiteral())
        textContentAllowOverlap(true)
        textContentEmissiveStrength(1.0.toLiteral())
        textContentIgnorePlacement(true)
        textContentOptional(true)
        setFilter(eq("type", "image"))
    }

/**
 * The filter excludes features with "linePattern", so each line feature goes to exactly one of
 * this layer and the textured one.
 */
internal fun createLineLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicLineLayer(layerId, sourceId, slot) {
        setFilter(all(eq("type", "line"), has("linePattern").not()))
    }

internal fun createTexturedLineLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicLineLayer(layerId, sourceId, slot) {
        pattern(get("linePattern"))
        setFilter(all(eq("type", "line"), has("linePattern")))
    }

private fun createBasicLineLayer(layerId: String, sourceId: String, slot: String?, initInfo: LineLayer.() -> Unit) =
    mapboxFactory.createLineLayer(layerId, sourceId).apply {
        this.slot = slot
        color(get("strokeColor"))
        emissiveStrength(1.0)
        // The line join is read per feature from "lineJoin"; stroke layers instead use a fixed
        // literal.
        join(get("lineJoin"))
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        blurTransition(transition)
        colorTransition(transition)
        offsetTransition(transition)
        opacityTransition(transition)
        widthTransition(transition)
        initInfo()
    }

/**
 * Stroke layers are not split by pattern: every feature of the given type gets an outline, whether
 * its fill is plain or textured.
 */
internal fun createStrokeLayer(layerId: String, sourceId: String, type: String, slot: String?) =
    mapboxFactory.createLineLayer(layerId, sourceId).apply {
        this.slot = slot
        color(get("strokeColor"))
        emissiveStrength(1.0)
        sortKey(get("sort"))
        join("none".toLiteral())
        val transition = MapboxTransition(0, 0)
        blurTransition(transition)
        colorTransition(transition)
        offsetTransition(transition)
        opacityTransition(transition)
        widthTransition(transition)
        setFilter(eq("type", type))
    }

/**
 * Matches features of the given type without "fillPattern"; the textured variant below matches
 * those with it, so the two layers never both draw the same feature.
 */
internal fun createFillLayer(layerId: String, sourceId: String, type: String, slot: String?) =
    createBasicFillLayer(layerId, sourceId, slot) {
        setFilter(all(eq("type", type), has("fillPattern").not()))
    }

internal fun createTexturedFillLayer(layerId: String, sourceId: String, type: String, slot: String?) =
    createBasicFillLayer(layerId, sourceId, slot) {
        pattern(get("fillPattern"))
        setFilter(all(eq("type", type), has("fillPattern")))
    }

private fun createBasicFillLayer(layerId: String, sourceId: String, slot: String?, initInfo: FillLayer.() -> Unit) =
    mapboxFactory.createFillLayer(layerId, sourceId).apply {
        this.slot = slot
        color(get("fillColor"))
        emissiveStrength(1.0)
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        colorTransition(transition)
        opacityTransition(transition)
        initInfo()
    }

internal fun createFillExtrusionLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicFillExtrusionLayer(layerId, sourceId, slot) {
        setFilter(all(eq("type", "extrusion"), has("fillPattern").not()))
    }

internal fun createFillExtrusionPatternLayer(layerId: String, sourceId: String, slot: String?) =
    createBasicFillExtrusionLayer(layerId, sourceId, slot) {
        pattern(get("fillPattern"))
        setFilter(all(eq("type", "extrusion"), has("fillPattern")))
    }

/**
 * Base and height come from each feature's "base" and "height" properties. No sort key is set
 * here, unlike the other factories.
 */
private fun createBasicFillExtrusionLayer(layerId: String, sourceId: String, slot: String?, initInfo: FillExtrusionLayer.() -> Unit) =
    mapboxFactory.createFillExtrusionLayer(layerId, sourceId).apply {
        this.slot = slot
        base(get("base"))
        height(get("height"))
        color(get("fillColor"))
        emissiveStrength(1.0)
        val transition = MapboxTransition(0, 0)
        baseTransition(transition)
        heightTransition(transition)
        colorTransition(transition)
        opacityTransition(transition)
        initInfo()
    }

/**
 * Maps the overlay line cap enum one-to-one onto the Mapbox line-cap constants.
 */
fun LineCap.toMapbox(): Any = when (this) {
    LineCap.BUTT -> LINE_BUTT_CAP
    LineCap.ROUND -> LINE_ROUND_CAP
    LineCap.SQUARE -> LINE_SQUARE_CAP
}

/**
 * HORIZONTAL maps to width fitting and VERTICAL to height fitting. updateLayerProperties uses this
 * to size text backgrounds.
 */
fun Direction.toMapbox(): Any = when (this) {
    Direction.BOTH -> IMAGE_TEXT_FIT_BOTH
    Direction.HORIZONTAL -> IMAGE_TEXT_FIT_WIDTH
    Direction.VERTICAL -> IMAGE_TEXT_FIT_HEIGHT
    Direction.NONE -> IMAGE_TEXT_FIT_NONE
}
