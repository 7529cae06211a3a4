package com.weather.pangea.mapbox.overlay

import com.weather.pangea.mapbox.internal.CircleLayer
import com.weather.pangea.mapbox.internal.FillExtrusionLayer
import com.weather.pangea.mapbox.internal.FillLayer
import com.weather.pangea.mapbox.internal.LineLayer
import com.weather.pangea.mapbox.internal.SymbolLayer
import com.weather.pangea.mapbox.internal.LINE_BUTT_CAP
import com.weather.pangea.mapbox.internal.LINE_ROUND_CAP
import com.weather.pangea.mapbox.internal.LINE_SQUARE_CAP
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_LINE
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_BOTH
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_WIDTH
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_HEIGHT
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_NONE
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.get
import com.weather.pangea.mapbox.internal.eq
import com.weather.pangea.mapbox.internal.all
import com.weather.pangea.mapbox.internal.not
import com.weather.pangea.mapbox.internal.has
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.visual.Direction
import com.weather.pangea.visual.LineCap

/**
 * Every paint value is read per feature through get(...), so one GeoJSON source can feed several
 * layers and the "type" filter picks which features this layer draws.
 */
internal fun createCircleLayer(layerId: String, sourceId: String, slot: String): CircleLayer =
    mapboxFactory.createCircleLayer(layerId, sourceId).apply {
        setSlot(slot)
        // Full emissive strength keeps the colors from being dimmed by the map's lighting.
        emissiveStrength(1.0)
        strokeColor(get("strokeColor"))
        color(get("fillColor"))
        sortKey(get("sort"))
        // Zero-length transitions make style changes apply at once instead of animating between
        // old and new values.
        val transition = MapboxTransition(0, 0)
        blurTransition(transition)
        strokeColorTransition(transition)
        strokeWidthTransition(transition)
        strokeOpacityTransition(transition)
        colorTransition(transition)
        opacityTransition(transition)
        radiusTransition(transition)
        setFilter(eq("type", "circle"))
    }

internal fun createTextLayer(layerId: String, sourceId: String, slot: String) =
    createBasicTextLayer(layerId, sourceId, slot) {
        setFilter(eq("type", "text"))
    }

internal fun createTextLineLayer(layerId: String, sourceId: String, slot: String) =
    createBasicTextLayer(layerId, sourceId, slot) {
        // Line placement lays the text along the feature's line geometry instead of at a single
        // point.
        placement(SYMBOL_PLACEMENT_LINE)
        setFilter(eq("type", "textLine"))
    }

private fun createBasicTextLayer(layerId: String, sourceId: String, slot: String, initInfo: SymbolLayer.() -> Unit) =
    mapboxFactory.createSymbolLayer(layerId, sourceId).apply {
        setSlot(slot)
        text(get("text"))
        // Text and background image share one symbol, so the background properties are read from
        // their own feature keys.
        textContentAnchor(get("anchor"))
        textContentColor(get("fillColor"))
        textContentEmissiveStrength(toLiteral(1.0))
        textContentHaloColor(get("strokeColor"))
        textContentHaloBlur(get("blur"))
        textContentJustify(get("alignment"))
        textContentOffset(get("offset"))
        textContentRotate(get("rotation"))
        textContentFont(get("font"))
        sortKey(get("sort"))
        image(get("image"))
        imageAnchor(get("backgroundAnchor"))
        imageEmissiveStrength(toLiteral(1.0))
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
        // Runs last so the variant's placement and filter are set after the shared setup.
        initInfo()
    }

internal fun createImageLayer(layerId: String, sourceId: String, slot: String) =
    mapboxFactory.createSymbolLayer(layerId, sourceId).apply {
        setSlot(slot)
        image(get("image"))
        imageAnchor(get("anchor"))
        imageEmissiveStrength(toLiteral(1.0))
        imageRotate(get("rotation"))
        imageOffset(get("offset"))
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        imageTranslateTransition(transition)
        imageOpacityTransition(transition)

        // The symbol carries an empty, optional text that ignores collisions, so the text can
        // never hide or block the image.
        text(toLiteral(""))
        textContentAllowOverlap(true)
        textContentEmissiveStrength(toLiteral(1.0))
        textContentIgnorePlacement(true)
        textContentOptional(true)
        setFilter(eq("type", "image"))
    }

internal fun createLineLayer(layerId: String, sourceId: String, slot: String) =
    createBasicLineLayer(layerId, sourceId, slot) {
        // Features with a "linePattern" go only to the textured layer, so each line feature is
        // drawn by exactly one of the two layers.
        setFilter(all(eq("type", "line"), not(has("linePattern"))))
    }

internal fun createTexturedLineLayer(layerId: String, sourceId: String, slot: String) =
    createBasicLineLayer(layerId, sourceId, slot) {
        pattern(get("linePattern"))
        setFilter(all(eq("type", "line"), has("linePattern")))
    }

private fun createBasicLineLayer(layerId: String, sourceId: String, slot: String, initInfo: LineLayer.() -> Unit) =
    mapboxFactory.createLineLayer(layerId, sourceId).apply {
        setSlot(slot)
        color(get("strokeColor"))
        emissiveStrength(1.0)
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
 * The "type" parameter lets the caller outline any feature type. Unlike the basic line layer, this
 * one does not read "lineJoin" from the feature.
 */
internal fun createStrokeLayer(layerId: String, sourceId: String, type: String, slot: String) =
    mapboxFactory.createLineLayer(layerId, sourceId).apply {
        setSlot(slot)
        color(get("strokeColor"))
        emissiveStrength(1.0)
        sortKey(get("sort"))
        join(toLiteral("none"))
        val transition = MapboxTransition(0, 0)
        blurTransition(transition)
        colorTransition(transition)
        offsetTransition(transition)
        opacityTransition(transition)
        widthTransition(transition)
        setFilter(eq("type", type))
    }

internal fun createFillLayer(layerId: String, sourceId: String, type: String, slot: String) =
    createBasicFillLayer(layerId, sourceId, slot) {
        // Split on "fillPattern" in the same way as lines: plain and textured fill layers never
        // both draw one feature.
        setFilter(all(eq("type", type), not(has("fillPattern"))))
    }

internal fun createTexturedFillLayer(layerId: String, sourceId: String, type: String, slot: String) =
    createBasicFillLayer(layerId, sourceId, slot) {
        pattern(get("fillPattern"))
        setFilter(all(eq("type", type), has("fillPattern")))
    }

private fun createBasicFillLayer(layerId: String, sourceId: String, slot: String, initInfo: FillLayer.() -> Unit) =
    mapboxFactory.createFillLayer(layerId, sourceId).apply {
        setSlot(slot)
        color(get("fillColor"))
        emissiveStrength(1.0)
        sortKey(get("sort"))
        val transition = MapboxTransition(0, 0)
        colorTransition(transition)
        opacityTransition(transition)
        initInfo()
    }

internal fun createFillExtrusionLayer(layerId: String, sourceId: String, slot: String) =
    createBasicFillExtrusionLayer(layerId, sourceId, slot) {
        setFilter(all(eq("type", "extrusion"), not(has("fillPattern"))))
    }

internal fun createFillExtrusionPatternLayer(layerId: String, sourceId: String, slot: String) =
    createBasicFillExtrusionLayer(layerId, sourceId, slot) {
        pattern(get("fillPattern"))
        setFilter(all(eq("type", "extrusion"), has("fillPattern")))
    }

/**
 * Unlike the other layers, extrusions set no sort key, and base and height come from each feature.
 */
private fun createBasicFillExtrusionLayer(layerId: String, sourceId: String, slot: String, initInfo: FillExtrusionLayer.() -> Unit) =
    mapboxFactory.createFillExtrusionLayer(layerId, sourceId).apply {
        setSlot(slot)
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
 * The when is exhaustive, so a new LineCap value will not compile until it is mapped here.
 */
fun LineCap.toMapbox(): Any = when (this) {
    LineCap.BUTT -> LINE_BUTT_CAP
    LineCap.ROUND -> LINE_ROUND_CAP
    LineCap.SQUARE -> LINE_SQUARE_CAP
}

fun Direction.toMapbox(): Any = when (this) {
    Direction.BOTH -> IMAGE_TEXT_FIT_BOTH
    // HORIZONTAL and VERTICAL map to fitting the image to the text's width and height.
    Direction.HORIZONTAL -> IMAGE_TEXT_FIT_WIDTH
    Direction.VERTICAL -> IMAGE_TEXT_FIT_HEIGHT
    Direction.NONE -> IMAGE_TEXT_FIT_NONE
}
