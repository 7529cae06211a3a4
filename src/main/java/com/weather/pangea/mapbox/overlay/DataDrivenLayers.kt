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

internal class DataDrivenLayers(
    private val layerGroup: LayerGroup,
    idRoot: String,
    sourceId: String,
    order: List<ShapeType>,
    layerProperties: OverlayLayerProperties,
    slot: String?
) {

    /**
     * Only layers currently reachable through layerGroup get the new slot. The layers were created
     * with the constructor's slot value.
     */
    internal var slot: String? by PropertyDelegates.onChanged(slot) { slot1 ->
        layerGroup.layers.forEach { it.slot = slot1 }
    }

    /**
     * Polygon and circle-path layers share builders and differ only by propertyName. Every id is
     * derived from idRoot, so idRoot must be unique per instance to keep layer ids distinct.
     */
    private val polygonPatternLayer = createTexturedFillLayer(
        id = "${idRoot}_polygons_pattern",
        sourceId = sourceId,
        propertyName = "polygon",
        slot = slot
    )

    private val polygonLayer = createFillLayer(
        id = "${idRoot}_polygons",
        sourceId = sourceId,
        propertyName = "polygon",
        slot = slot
    )

    private val polygonStrokeLayer = createStrokeLayer(
        id = "${idRoot}_polygons_stroke",
        sourceId = sourceId,
        propertyName = "polygon",
        slot = slot
    )

    private val fillExtrusionLayer =
        createFillExtrusionLayer(
            id = "${idRoot}_extrusion",
            sourceId = sourceId,
            slot = slot
        )

    private val fillExtrusionPatternLayer =
        createFillExtrusionPatternLayer(
            id = "${idRoot}_extrusion_pattern",
            sourceId = sourceId,
            slot = slot
        )

    private val lineLayer = createLineLayer(
        id = "${idRoot}_lines",
        sourceId = sourceId,
        slot = slot
    )

    private val linePatternLayer = createTexturedLineLayer(
        id = "${idRoot}_lines_pattern",
        sourceId = sourceId,
        slot = slot
    )

    private val circlePathPatternLayer = createTexturedFillLayer(
        id = "${idRoot}_circle_paths_pattern",
        sourceId = sourceId,
        propertyName = "circlePath",
        slot = slot
    )

    private val circlePathLayer = createFillLayer(
        id = "${idRoot}_circle_paths",
        sourceId = sourceId,
        propertyName = "circlePath",
        slot = slot
    )

    private val circlePathStrokeLayer = createStrokeLayer(
        id = "${idRoot}_circle_paths_stroke",
        sourceId = sourceId,
        propertyName = "circlePath",
        slot = slot
    )

    private val circleMarkerLayer = createCircleLayer(
        id = "${idRoot}_circles",
        sourceId = sourceId,
        slot = slot
    )

    private val imageLayer = createImageLayer(
        id = "${idRoot}_images",
        sourceId = sourceId,
        slot = slot
    )

    private val textLineLayer = createTextLineLayer(
        id = "${idRoot}_text_lines",
        sourceId = sourceId,
        slot = slot
    )

    private val textLayer = createTextLayer(
        id = "${idRoot}_text",
        sourceId = sourceId,
        slot = slot
    )

    /**
     * The sub-groups are built once here and reused by every later addLayers call.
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
     * Kotlin runs initializers in declaration order, so this block must stay below every layer and
     * sub-group property: updateLayerProperties and addLayers read them and would find them unset
     * if it ran earlier.
     */
    init {
        updateLayerProperties(layerProperties)
        addLayers(order)
    }

    /**
     * Clears layerGroup and re-adds the same prebuilt sub-groups. No layers are recreated, so
     * their properties carry over to the new order.
     */
    internal fun reorderLayers(order: List<ShapeType>) {
        layerGroup.clear()
        addLayers(order)
    }

    internal fun updateLayerProperties(layerProperties: OverlayLayerProperties) {
        polygonPatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        polygonLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        polygonStrokeLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            width(zoomScale(get("strokeWidth"), layerProperties.polygonScale.strokeWidth))
            blur(zoomScale(get("blur"), layerProperties.polygonScale.strokeBlur))
        }

        fillExtrusionLayer.apply {
            // Extrusion opacity is a plain number with no per-feature factor and no fade-in or
            // fade-out. For example, an extrusionOpacity of 0.8 and a layerOpacity of 0.5 give
            // 0.4.
            opacity(layerProperties.extrusionOpacity * layerProperties.layerOpacity)
        }

        fillExtrusionPatternLayer.apply {
            opacity(layerProperties.extrusionOpacity * layerProperties.layerOpacity)
        }

        lineLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            cap(layerProperties.lineCap.toMapbox())
            // A null dash array is sent as an empty list rather than skipped, so dashes from an
            // earlier update are cleared.
            dashArray(layerProperties.lineDashArray ?: emptyList())
            offset(zoomScale(get("lineOffset"), layerProperties.lineScale.offset))
            width(zoomScale(get("strokeWidth"), layerProperties.lineScale.width))
            blur(zoomScale(get("blur"), layerProperties.lineScale.blur))
        }

        linePatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            cap(layerProperties.lineCap.toMapbox())
            dashArray(layerProperties.lineDashArray ?: emptyList())
            offset(zoomScale(get("lineOffset"), layerProperties.lineScale.offset))
            width(zoomScale(get("strokeWidth"), layerProperties.lineScale.width))
            blur(zoomScale(get("blur"), layerProperties.lineScale.blur))
        }

        circlePathPatternLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        circlePathLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
        }

        circlePathStrokeLayer.apply {
            opacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            width(zoomScale(get("strokeWidth"), layerProperties.circleScale.stroke))
            blur(zoomScale(get("blur"), layerProperties.circleScale.strokeBlur))
        }

        circleMarkerLayer.apply {
            opacity(createOpacityExpression(layerProperties, "fillOpacity"))
            strokeOpacity(createOpacityExpression(layerProperties, "strokeOpacity"))
            pitchAlignment(CIRCLE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            // true scales circles with the map under pitch; false keeps them at viewport size.
            pitchScale(when (layerProperties.pitchScale) {
                true -> CIRCLE_PITCH_SCALE.map
                false -> CIRCLE_PITCH_SCALE.viewport
            })
            radius(circleRadiusZoomScale(get("radius"), layerProperties.circleScale.radius))
            blur(zoomScale(get("blur"), layerProperties.circleScale.strokeBlur))
            strokeWidth(zoomScale(get("strokeWidth"), layerProperties.circleScale.stroke))
        }

        imageLayer.apply {
            imageOpacity(createOpacityExpression(layerProperties, "opacity"))
            // One overlap flag drives both allow-overlap and ignore-placement, so images either
            // collide fully or not at all.
            imageAllowOverlap(layerProperties.imageOverlapEnabled)
            imagePadding(layerProperties.imageCollisionPadding)
            imageIgnorePlacement(layerProperties.imageOverlapEnabled)
            textContentAllowOverlap(layerProperties.textOverlapEnabled)
            textContentIgnorePlacement(layerProperties.textOverlapEnabled)
            imagePitchAlignment(IMAGE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            textContentPitchAlignment(TEXT_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
            imageRotationAlignment(IMAGE_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
            textContentRotationAlignment(TEXT_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
            imageSize(zoomScale(get("scale"), layerProperties.imageScale.scale))
        }

        textLineLayer.apply {
            applyTextProperties(layerProperties)
            // Chooses between placing labels along the line and placing them at its center.
            placement(if (layerProperties.textLineCentered) SYMBOL_PLACEMENT_LINE_CENTER else SYMBOL_PLACEMENT_LINE)
        }

        textLayer.apply {
            applyTextProperties(layerProperties)
        }

        // Runs once after every layer has been configured for this update.
        layerGroup.updateStyle()
    }

    /**
     * Combines the layer-wide opacity and fades with the feature property named by opacityKey.
     */
    private fun createOpacityExpression(layerProperties: OverlayLayerProperties, opacityKey: String): Expression {
        return com.weather.pangea.mapbox.createOpacityExpression(
            layerOpacity = layerProperties.layerOpacity,
            layerFadeIn = layerProperties.layerFadeIn,
            layerFadeOut = layerProperties.layerFadeOut,
            elementOpacityExpression = get(opacityKey)
        )
    }

    private fun SymbolLayer.applyTextProperties(layerProperties: OverlayLayerProperties) {
        imagePadding(layerProperties.textCollisionPadding)
        textContentPadding(layerProperties.textCollisionPadding)
        // Text opacity passes null as the element expression, so only layer opacity and fades
        // apply, with no per-feature value.
        textContentOpacity(
            com.weather.pangea.mapbox.createOpacityExpression(
                layerOpacity = layerProperties.layerOpacity,
                layerFadeIn = layerProperties.layerFadeIn,
                layerFadeOut = layerProperties.layerFadeOut,
                elementOpacityExpression = null
            )
        )
        imageOpacity(createOpacityExpression(layerProperties, "opacity"))
        textContentAllowOverlap(layerProperties.textOverlapEnabled)
        textContentIgnorePlacement(layerProperties.textOverlapEnabled)
        textContentKeepUpright(layerProperties.textKeepUpright)
        textContentLineHeight(zoomScale(layerProperties.textLineHeight.toLiteral(), layerProperties.textScale.lineHeight))
        // Background images in text layers follow textOverlapEnabled, not imageOverlapEnabled, so
        // they collide together with their text.
        imageAllowOverlap(layerProperties.textOverlapEnabled)
        imageIgnorePlacement(layerProperties.textOverlapEnabled)
        imagePitchAlignment(IMAGE_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
        textContentPitchAlignment(TEXT_PITCH_ALIGNMENT.valueFor(layerProperties.pitchAlignment))
        imageRotationAlignment(IMAGE_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
        textContentRotationAlignment(TEXT_ROTATION_ALIGNMENT.valueFor(layerProperties.rotationAlignment))
        imageTextFit(layerProperties.textFit.toMapbox())
        // Mapbox expects text-fit padding as [top, right, bottom, left]. Reordering this list
        // shifts the padding to the wrong sides.
        imageTextFitPadding(
            listOf(
                layerProperties.textBackgroundPadding.top,
                layerProperties.textBackgroundPadding.right,
                layerProperties.textBackgroundPadding.bottom,
                layerProperties.textBackgroundPadding.left
            )
        )
        spacing(layerProperties.textLineRepeat)
        imageSize(zoomScale(get("scale"), layerProperties.textScale.backgroundScale))
        textContentSize(zoomScale(get("textSize"), layerProperties.textScale.size))
        textContentLetterSpacing(zoomScale(get("letterSpacing"), layerProperties.textScale.letterSpacing))
        textContentMaxWidth(zoomScale(get("textMaxWidth"), layerProperties.textScale.maximumWidth))
        textContentHaloWidth(zoomScale(get("strokeWidth"), layerProperties.textScale.strokeWidth))
    }

    /**
     * Each ShapeType in order adds its whole sub-group, so order sets the stacking of groups, not
     * of single layers. A type missing from order is never added to layerGroup. A type listed
     * twice hands the same group to addChild twice. An empty list adds nothing.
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
