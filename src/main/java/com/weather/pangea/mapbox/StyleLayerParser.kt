/*
 * Turns a JSON array of style layer descriptions into map layer objects built through
 * mapboxFactory. parseLayersFromJson decodes the text into LayerProperties values and passes each
 * one to its createLayer. The per-type builders below then copy onto a freshly created layer the
 * source layer (where the type has one), the filter, the paint values, the transitions and the
 * layout values. Raw JSON values become Expression objects through toExpression, and enum strings
 * are mapped to constants through lookup tables or the small when-helpers at the end. A property
 * value that cannot be converted leaves that property unset instead of raising an error.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.mapbox.internal.BackgroundLayer
import com.weather.pangea.mapbox.internal.CircleLayer
import com.weather.pangea.mapbox.internal.FillExtrusionLayer
import com.weather.pangea.mapbox.internal.FillLayer
import com.weather.pangea.mapbox.internal.HeatmapLayer
import com.weather.pangea.mapbox.internal.LineLayer
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.SymbolLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.doublesToLiteral
import com.weather.pangea.mapbox.internal.stringsToLiteral
import com.weather.pangea.mapbox.internal.expressionFromJsonOrNull
import com.weather.pangea.mapbox.internal.FILL_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.FILL_EXTRUSION_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.LINE_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.LINE_ROUND_CAP
import com.weather.pangea.mapbox.internal.LINE_BUTT_CAP
import com.weather.pangea.mapbox.internal.LINE_SQUARE_CAP
import com.weather.pangea.mapbox.internal.CIRCLE_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.CIRCLE_PITCH_SCALE
import com.weather.pangea.mapbox.internal.CIRCLE_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.IMAGE_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.IMAGE_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.IMAGE_ROTATION_ALIGNMENT
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_HEIGHT
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_BOTH
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_NONE
import com.weather.pangea.mapbox.internal.IMAGE_TEXT_FIT_WIDTH
import com.weather.pangea.mapbox.internal.TEXT_TRANSLATE_ANCHOR
import com.weather.pangea.mapbox.internal.TEXT_PITCH_ALIGNMENT
import com.weather.pangea.mapbox.internal.TEXT_ROTATION_ALIGNMENT
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_POINT
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_LINE
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_LINE_CENTER
import com.weather.pangea.mapbox.internal.SYMBOL_Z_ORDER_AUTO
import com.weather.pangea.mapbox.internal.SYMBOL_Z_ORDER_SOURCE
import com.weather.pangea.mapbox.internal.SYMBOL_Z_ORDER_VIEWPORT_Y

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull

/**
 * One decoder is shared by every parse call. With ignoreUnknownKeys set, input keys that
 * LayerProperties and its nested classes don't declare are dropped instead of failing the decode,
 * so style JSON carrying extra fields still parses.
 */
private val layerDecoder: Json =
    Json {
        ignoreUnknownKeys = true
    }

/**
 * The whole array is decoded before any layer is built, so malformed JSON or a field of the wrong
 * shape throws SerializationException and nothing is returned. An empty array "[]" yields an empty
 * list. Every layer built from one call is given the same sourceId through each item's
 * createLayer.
 */
@Throws(SerializationException::class)
fun parseLayersFromJson(
    json: String,
    sourceId: String,
): List<MapboxLayer> {
    // The result keeps the input order, because map walks the decoded list in order.
    return layerDecoder
        .decodeFromString(
            ListSerializer(LayerProperties.serializer()),
            json,
        ).map { it.createLayer(sourceId) }
}

/**
 * Builds a fill layer: it creates the layer with the given ids, points it at sourceLayer, then
 * applies the filter, paint and layout in that order. Each JSON-valued property goes through
 * toExpression and is left unset when that returns null, for example when the value is a JSON
 * object. A transition resolves per property: the property's own transition wins, otherwise the
 * layer-wide one is used, and nothing is set if both are absent or their mapbox form is null.
 */
internal fun FillLayerProperties.createFillLayer(
    id: String,
    sourceId: String,
): FillLayer =
    mapboxFactory.createFillLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        // The filter is applied only when the JSON converts; a filter that toExpression rejects
        // leaves the layer unfiltered rather than failing the build.
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        // A local val lets the compiler smart-cast paint to non-null inside the branch. Both
        // branches end up giving the layer-wide transition to color, opacity, outline color and
        // translate when no override exists, but only the paint branch lets a per-property
        // transition take precedence.
        val paint = this.paint
        if (paint != null) {
            // A fillColor of "#ff0000" is a JSON string, so it becomes a string literal;
            // ["get","color"] becomes a data-driven expression; a JSON object yields null and the
            // color is not set.
            paint.fillColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            (paint.fillColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.colorTransition(transition)
            }
            // Antialias and emissive strength are passed to the layer as decoded, without going
            // through toExpression, and neither takes a transition.
            paint.fillAntialias?.let { layer.antialias(it) }
            paint.fillEmissionStrength?.let { layer.emissiveStrength(it) }
            paint.fillOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.opacity(expr)
                }
            }
            (paint.fillOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
            paint.fillOutlineColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.outlineColor(expr)
                }
            }
            (paint.fillOutlineColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.outlineColorTransition(transition)
            }
            // Pattern has no transition call in either branch, so a layer-wide transition never
            // reaches it.
            paint.fillPattern?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.pattern(expr)
                }
            }
            // fillTranslate also skips toExpression and is handed over as decoded; its transition
            // still follows the per-property-then-layer-wide rule.
            paint.fillTranslate?.let { layer.translate(it) }
            (paint.fillTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.translateTransition(transition)
            }
            // The anchor string is looked up in FILL_TRANSLATE_ANCHOR; a value the table doesn't
            // map gives null and leaves the anchor unset.
            paint.fillTranslateAnchor?.let { value ->
                FILL_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.translateAnchor(it) }
            }
        } else {
            // Without paint properties the layer-wide transition applies to every transitionable property
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                // transition.mapbox is computed once and shared by all four setters.
                layer.colorTransition(stylTransition)
                layer.opacityTransition(stylTransition)
                layer.outlineColorTransition(stylTransition)
                layer.translateTransition(stylTransition)
            }
        }
        // Layout is independent of paint: it is applied whether or not paint was present, and each
        // layout value is skipped on its own when absent.
        layout?.let { layout ->
            layout.fillSortKey?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.sortKey(expr)
                }
            }
            // isVisible treats only "none" as hidden, so "visible" and any other string both make
            // the layer visible.
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a line layer in the same sequence as the fill builder: source layer, filter, paint with
 * per-property or layer-wide transitions, then layout. Seven paint properties take transitions;
 * dash array, emissive strength, gradient, pattern and translate anchor do not.
 */
internal fun LineLayerProperties.createLineLayer(
    id: String,
    sourceId: String,
): LineLayer =
    mapboxFactory.createLineLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        val paint = this.paint
        if (paint != null) {
            paint.lineBlur?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.blur(expr)
                }
            }
            (paint.lineBlurTransition ?: transition)?.mapbox?.let { transition ->
                layer.blurTransition(transition)
            }
            paint.lineColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            (paint.lineColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.colorTransition(transition)
            }
            paint.lineDasharray?.let { layer.dashArray(it) }
            paint.lineEmissiveStrength?.let { layer.emissiveStrength(it) }
            paint.lineGapWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.gapWidth(expr)
                }
            }
            (paint.lineGapWidthTransition ?: transition)?.mapbox?.let { transition ->
                layer.gapWidthTransition(transition)
            }
            // The gradient goes through the toLiteral extension instead of toExpression, so it
            // takes neither the operator-array path nor the numeric-list path. A null literal
            // leaves the gradient unset, and the gradient has no transition.
            paint.lineGradient?.let { json ->
                json.toLiteral()?.let { literal ->
                    layer.gradient(literal)
                }
            }
            paint.lineOffset?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.offset(expr)
                }
            }
            (paint.lineOffsetTransition ?: transition)?.mapbox?.let { transition ->
                layer.offsetTransition(transition)
            }
            paint.lineOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.opacity(expr)
                }
            }
            (paint.lineOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
            paint.linePattern?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.pattern(expr)
                }
            }
            paint.lineTranslate?.let { layer.translate(it) }
            (paint.lineTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.translateTransition(transition)
            }
            paint.lineTranslateAnchor?.let { value ->
                LINE_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.translateAnchor(it) }
            }
            paint.lineWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.width(expr)
                }
            }
            (paint.lineWidthTransition ?: transition)?.mapbox?.let { transition ->
                layer.widthTransition(transition)
            }
        } else {
            // Seven setters share one converted transition, matching the seven properties that
            // take a fallback transition in the paint branch.
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                layer.blurTransition(stylTransition)
                layer.colorTransition(stylTransition)
                layer.gapWidthTransition(stylTransition)
                layer.offsetTransition(stylTransition)
                layer.opacityTransition(stylTransition)
                layer.translateTransition(stylTransition)
                layer.widthTransition(stylTransition)
            }
        }
        // lineCap is matched by hand and the when has no else, so a cap string other than butt,
        // round or square falls through and sets nothing.
        layout?.let { layout ->
            layout.lineCap?.let { value ->
                when (value) {
                    "butt" -> layer.cap(LINE_BUTT_CAP)
                    "round" -> layer.cap(LINE_ROUND_CAP)
                    "square" -> layer.cap(LINE_SQUARE_CAP)
                }
            }
            // Unlike the cap, the join goes through toExpression, so a plain string such as
            // "round" becomes a string literal and an operator array is accepted too.
            layout.lineJoin?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.join(expr)
                }
            }
            layout.lineMiterLimit?.let { layer.miterLimit(it) }
            layout.lineRoundLimit?.let { layer.roundLimit(it) }
            layout.lineSortKey?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.sortKey(expr)
                }
            }
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a symbol layer, the largest of the builders. Icon paint values map to image* setters and
 * text paint values map to textContent* setters, and each transitionable one takes its own
 * transition or the layer-wide one. Layout covers placement, overlap, anchors, fonts and text
 * sizing. Enum strings go through lookup tables or the toTextFit, toSymbolPlacement and
 * toSymbolZOrder helpers, which return null for unknown values.
 */
internal fun SymbolLayerProperties.createSymbolLayer(
    id: String,
    sourceId: String,
): SymbolLayer =
    mapboxFactory.createSymbolLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        val paint = this.paint
        if (paint != null) {
            paint.iconColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageColor(expr)
                }
            }
            (paint.iconColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageColorTransition(transition)
            }
            // The icon and text emissive strengths are converted like the other values but get no
            // transition in either branch.
            paint.iconEmissiveStrength?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageEmissiveStrength(expr)
                }
            }
            paint.iconHaloBlur?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageHaloBlur(expr)
                }
            }
            (paint.iconHaloBlurTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageHaloBlurTransition(transition)
            }
            paint.iconHaloColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageHaloColor(expr)
                }
            }
            (paint.iconHaloColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageHaloColorTransition(transition)
            }
            paint.iconHaloWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageHaloWidth(expr)
                }
            }
            (paint.iconHaloWidthTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageHaloWidthTransition(transition)
            }
            paint.iconOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageOpacity(expr)
                }
            }
            (paint.iconOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageOpacityTransition(transition)
            }
            paint.iconTranslate?.let { layer.imageTranslate(it) }
            (paint.iconTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.imageTranslateTransition(transition)
            }
            paint.iconTranslateAnchor?.let { value ->
                IMAGE_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.imageTranslateAnchor(it) }
            }
            paint.textColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentColor(expr)
                }
            }
            (paint.textColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentColorTransition(transition)
            }
            paint.textEmissiveStrength?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentEmissiveStrength(expr)
                }
            }
            paint.textHaloBlur?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentHaloBlur(expr)
                }
            }
            (paint.textHaloBlurTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentHaloBlurTransition(transition)
            }
            paint.textHaloColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentHaloColor(expr)
                }
            }
            (paint.textHaloColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentHaloColorTransition(transition)
            }
            paint.textHaloWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentHaloWidth(expr)
                }
            }
            (paint.textHaloWidthTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentHaloWidthTransition(transition)
            }
            paint.textOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentOpacity(expr)
                }
            }
            (paint.textOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentOpacityTransition(transition)
            }
            paint.textTranslate?.let { layer.textContentTranslate(it) }
            (paint.textTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.textContentTranslateTransition(transition)
            }
            paint.textTranslateAnchor?.let { value ->
                TEXT_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.textContentTranslateAnchor(it) }
            }
        } else {
            // Twelve setters share one converted transition, six on the icon side and six on the
            // text side. They are the same twelve that fall back to the layer-wide transition in
            // the paint branch.
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                layer.imageColorTransition(stylTransition)
                layer.imageHaloBlurTransition(stylTransition)
                layer.imageHaloColorTransition(stylTransition)
                layer.imageHaloWidthTransition(stylTransition)
                layer.imageOpacityTransition(stylTransition)
                layer.imageTranslateTransition(stylTransition)
                layer.textContentColorTransition(stylTransition)
                layer.textContentHaloBlurTransition(stylTransition)
                layer.textContentHaloColorTransition(stylTransition)
                layer.textContentHaloWidthTransition(stylTransition)
                layer.textContentOpacityTransition(stylTransition)
                layer.textContentTranslateTransition(stylTransition)
            }
        }
        // Layout values are applied even when paint was absent. Scalar flags such as overlap,
        // keep-upright and optional pass straight through, while anchors, image, offsets,
        // rotations and sizes go through toExpression.
        layout?.let { layout ->
            layout.iconAllowOverlap?.let { layer.imageAllowOverlap(it) }
            layout.iconAnchor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageAnchor(expr)
                }
            }
            layout.iconIgnorePlacement?.let { layer.imageIgnorePlacement(it) }
            layout.iconImage?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.image(expr)
                }
            }
            layout.iconKeepUpright?.let { layer.imageKeepUpright(it) }
            layout.iconOffset?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageOffset(expr)
                }
            }
            layout.iconOptional?.let { layer.imageOptional(it) }
            layout.iconPadding?.let { layer.imagePadding(it) }
            layout.iconPitchAlignment?.let { value ->
                IMAGE_PITCH_ALIGNMENT.valueFor(value)?.let { layer.imagePitchAlignment(it) }
            }
            layout.iconRotate?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageRotate(expr)
                }
            }
            layout.iconRotationAlignment?.let { value ->
                IMAGE_ROTATION_ALIGNMENT.valueFor(value)?.let { layer.imageRotationAlignment(it) }
            }
            layout.iconSize?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.imageSize(expr)
                }
            }
            // toTextFit accepts width, height, none and both; anything else gives null and the
            // text fit stays unset.
            layout.iconTextFit?.let { value ->
                toTextFit(value)?.let { layer.imageTextFit(it) }
            }
            layout.textJustify?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentJustify(expr)
                }
            }
            layout.symbolAvoidEdges?.let { layer.avoidEdges(it) }
            // Only point, line and line-center are mapped; any other placement string is dropped.
            layout.symbolPlacement?.let { value ->
                toSymbolPlacement(value)?.let { layer.placement(it) }
            }
            layout.symbolSortKey?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.sortKey(expr)
                }
            }
            layout.symbolSpacing?.let { layer.spacing(it) }
            // The accepted z-order strings are auto, viewport-y and source; others leave the
            // z-order unset.
            layout.symbolZOrder?.let { value ->
                toSymbolZOrder(value)?.let { layer.zOrder(it) }
            }
            layout.textAllowOverlap?.let { layer.textContentAllowOverlap(it) }
            layout.textAnchor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentAnchor(expr)
                }
            }
            // textField goes through toExpression, so a plain string becomes a constant string
            // literal and ["get","name"] reads the label from each feature.
            layout.textField?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.text(expr)
                }
            }
            // The font list goes through stringsToLiteral rather than toExpression; a null result
            // leaves the font unset.
            layout.textFont?.let { array ->
                array.stringsToLiteral()?.let { layer.textContentFont(it) }
            }
            layout.textIgnorePlacement?.let { layer.textContentIgnorePlacement(it) }
            layout.textKeepUpright?.let { layer.textContentKeepUpright(it) }
            layout.textLetterSpacing?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentLetterSpacing(expr)
                }
            }
            // Line height uses toLiteral directly, so unlike text size it does not take the
            // operator-array path.
            layout.textLineHeight?.let { json ->
                json.toLiteral()?.let { layer.textContentLineHeight(it) }
            }
            layout.textMaxAngle?.let { layer.textContentMaxAngle(it) }
            layout.textMaxWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentMaxWidth(expr)
                }
            }
            layout.textOffset?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentOffset(expr)
                }
            }
            layout.textOptional?.let { layer.textContentOptional(it) }
            layout.textPadding?.let { layer.textContentPadding(it) }
            layout.textPitchAlignment?.let { value ->
                TEXT_PITCH_ALIGNMENT.valueFor(value)?.let { layer.textContentPitchAlignment(it) }
            }
            layout.textRadialOffset?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentRadialOffset(expr)
                }
            }
            layout.textRotate?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentRotate(expr)
                }
            }
            layout.textRotationAlignment?.let { value ->
                TEXT_ROTATION_ALIGNMENT.valueFor(value)?.let { layer.textContentRotationAlignment(it) }
            }
            layout.textSize?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentSize(expr)
                }
            }
            layout.textTransform?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.textContentTransform(expr)
                }
            }
            // The variable anchor array is handed to the layer as decoded, with no toExpression or
            // literal step.
            layout.textVariableAnchor?.let { array ->
                layer.textContentVariableAnchor(array)
            }
            layout.textWritingMode?.let { layer.textContentWritingMode(it) }
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a circle layer. Eight paint properties take transitions, while emissive strength, pitch
 * alignment, pitch scale and translate anchor are set without one.
 */
internal fun CircleLayerProperties.createCircleLayer(
    id: String,
    sourceId: String,
): CircleLayer =
    mapboxFactory.createCircleLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        val paint = this.paint
        if (paint != null) {
            paint.circleBlur?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.blur(expr)
                }
            }
            (paint.circleBlurTransition ?: transition)?.mapbox?.let { transition ->
                layer.blurTransition(transition)
            }
            paint.circleColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            (paint.circleColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.colorTransition(transition)
            }
            paint.circleEmissiveStrength?.let { layer.emissiveStrength(it) }
            paint.circleOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.opacity(expr)
                }
            }
            (paint.circleOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
            // Pitch alignment and pitch scale are read from paint here and resolved through their
            // own tables; an unmapped string leaves that setting untouched.
            paint.circlePitchAlignment?.let { value ->
                CIRCLE_PITCH_ALIGNMENT.valueFor(value)?.let { layer.pitchAlignment(it) }
            }
            paint.circlePitchScale?.let { value ->
                CIRCLE_PITCH_SCALE.valueFor(value)?.let { layer.pitchScale(it) }
            }
            paint.circleRadius?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.radius(expr)
                }
            }
            (paint.circleRadiusTransition ?: transition)?.mapbox?.let { transition ->
                layer.radiusTransition(transition)
            }
            paint.circleStrokeColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.strokeColor(expr)
                }
            }
            (paint.circleStrokeColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.strokeColorTransition(transition)
            }
            paint.circleStrokeOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.strokeOpacity(expr)
                }
            }
            (paint.circleStrokeOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.strokeOpacityTransition(transition)
            }
            paint.circleStrokeWidth?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.strokeWidth(expr)
                }
            }
            (paint.circleStrokeWidthTransition ?: transition)?.mapbox?.let { transition ->
                layer.strokeWidthTransition(transition)
            }
            paint.circleTranslate?.let { layer.translate(it) }
            (paint.circleTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.translateTransition(transition)
            }
            paint.circleTranslateAnchor?.let { value ->
                CIRCLE_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.translateAnchor(it) }
            }
        } else {
            // The shared transition covers the same eight properties that take a fallback
            // transition in the paint branch.
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                layer.blurTransition(stylTransition)
                layer.colorTransition(stylTransition)
                layer.opacityTransition(stylTransition)
                layer.radiusTransition(stylTransition)
                layer.strokeColorTransition(stylTransition)
                layer.strokeOpacityTransition(stylTransition)
                layer.strokeWidthTransition(stylTransition)
                layer.translateTransition(stylTransition)
            }
        }
        layout?.let { layout ->
            layout.circleSortKey?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.sortKey(expr)
                }
            }
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a fill-extrusion layer with five transitionable properties: base, color, height, opacity
 * and translate. Opacity, emissive strength, translate and vertical gradient are passed as
 * decoded, and the rest go through toExpression. Layout holds only visibility here.
 */
internal fun FillExtrusionLayerProperties.createFillExtrusionLayer(
    id: String,
    sourceId: String,
): FillExtrusionLayer =
    mapboxFactory.createFillExtrusionLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        val paint = this.paint
        if (paint != null) {
            paint.fillExtrusionBase?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.base(expr)
                }
            }
            (paint.fillExtrusionBaseTransition ?: transition)?.mapbox?.let { transition ->
                layer.baseTransition(transition)
            }
            paint.fillExtrusionColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            (paint.fillExtrusionColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.colorTransition(transition)
            }
            paint.fillExtrusionEmissiveStrength?.let { layer.emissiveStrength(it) }
            paint.fillExtrusionHeight?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.height(expr)
                }
            }
            (paint.fillExtrusionHeightTransition ?: transition)?.mapbox?.let { transition ->
                layer.heightTransition(transition)
            }
            // Opacity takes the decoded value directly, unlike the fill and circle opacities,
            // which go through toExpression; its transition still follows the fallback rule.
            paint.fillExtrusionOpacity?.let { layer.opacity(it) }
            (paint.fillExtrusionOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
            paint.fillExtrusionPattern?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.pattern(expr)
                }
            }
            paint.fillExtrusionTranslate?.let { layer.translate(it) }
            (paint.fillExtrusionTranslateTransition ?: transition)?.mapbox?.let { transition ->
                layer.translateTransition(transition)
            }
            paint.fillExtrusionTranslateAnchor?.let { value ->
                FILL_EXTRUSION_TRANSLATE_ANCHOR.valueFor(value)?.let { layer.translateAnchor(it) }
            }
            // The vertical gradient flag is passed as decoded and has no transition.
            paint.fillExtrusionVerticalGradient?.let { layer.verticalGradient(it) }
        } else {
            transition?.let { transition ->
                val mapboxTransition = transition.mapbox
                layer.baseTransition(mapboxTransition)
                layer.colorTransition(mapboxTransition)
                layer.heightTransition(mapboxTransition)
                layer.opacityTransition(mapboxTransition)
                layer.translateTransition(mapboxTransition)
            }
        }
        layout?.let { layout ->
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a background layer, which takes only an id, so there is no source, source layer or filter
 * step. Color, pattern and opacity go through toExpression, emissive strength is passed as
 * decoded, and only color and opacity take transitions.
 */
internal fun BackgroundLayerProperties.createBackgroundLayer(
    id: String,
): BackgroundLayer =
    mapboxFactory.createBackgroundLayer(id).also { layer ->
        val paint = this.paint
        // Even when paint exists, the layer-wide transition still fills in for color and opacity
        // if paint gives no per-property transition.
        if (paint != null) {
            paint.backgroundColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            (paint.backgroundColorTransition ?: transition)?.mapbox?.let { transition ->
                layer.colorTransition(transition)
            }
            paint.backgroundEmissiveStrength?.let { layer.emissiveStrength(it) }
            paint.backgroundPattern?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.pattern(expr)
                }
            }
            paint.backgroundOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.opacity(expr)
                }
            }
            (paint.backgroundOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
        } else {
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                layer.colorTransition(stylTransition)
                layer.opacityTransition(stylTransition)
            }
        }
        layout?.let { layout ->
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

/**
 * Builds a heatmap layer. Intensity, opacity and radius take transitions, while color and weight
 * are converted through toExpression but never get one, not even from the layer-wide transition.
 */
internal fun HeatmapLayerProperties.createHeatmapLayer(
    id: String,
    sourceId: String,
): HeatmapLayer =
    mapboxFactory.createHeatmapLayer(id, sourceId).also { layer ->
        layer.tileSourceLayer = sourceLayer
        filter?.let { json ->
            toExpression(json)?.let { expr ->
                layer.setFilter(expr)
            }
        }
        val paint = this.paint
        if (paint != null) {
            paint.heatmapColor?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.color(expr)
                }
            }
            paint.heatmapIntensity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.intensity(expr)
                }
            }
            (paint.heatmapIntensityTransition ?: transition)?.mapbox?.let { transition ->
                layer.intensityTransition(transition)
            }
            paint.heatmapOpacity?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.opacity(expr)
                }
            }
            (paint.heatmapOpacityTransition ?: transition)?.mapbox?.let { transition ->
                layer.opacityTransition(transition)
            }
            paint.heatmapRadius?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.radius(expr)
                }
            }
            (paint.heatmapRadiusTransition ?: transition)?.mapbox?.let { transition ->
                layer.radiusTransition(transition)
            }
            paint.heatmapWeight?.let { json ->
                toExpression(json)?.let { expr ->
                    layer.weight(expr)
                }
            }
        } else {
            // Only the three properties with transition setters get the shared transition; color
            // and weight are left without one.
            transition?.let { transition ->
                val stylTransition = transition.mapbox
                layer.intensityTransition(stylTransition)
                layer.opacityTransition(stylTransition)
                layer.radiusTransition(stylTransition)
            }
        }
        layout?.let { layout ->
            layout.visibility?.let { visibility ->
                layer.visible(isVisible(visibility))
            }
        }
    }

// Arrays are read as expressions first and fall back to numeric literal lists
private fun toExpression(element: JsonElement): Expression? =
    when (element) {
        is JsonObject -> {
            // A JSON object never becomes an expression, so any property given as an object is
            // skipped by the caller.
            null
        }

        is JsonArray -> {
            toExpression(element) ?: toDoubleList(element)?.let { it.doublesToLiteral() }
        }

        is JsonPrimitive -> {
            // Strings always become string literals, including color strings and quoted numbers
            // such as "5", which stay strings.
            if (element.isString) {
                element.content.toLiteral()
            } else {
                // For non-string primitives, booleans are tried first: true and false become
                // boolean literals, and any other content, such as 5 or 0.25, falls through to a
                // double literal, so 5 becomes 5.0.
                val booleanValue =
                    element.booleanOrNull?.let {
                        it.toLiteral()
                    }
                booleanValue ?: element.double.toLiteral()
            }
        }
    }

/**
 * Runs block only when the receiver is non-null and toExpression turns it into an expression,
 * folding the null check and the conversion into one call.
 */
private inline fun JsonElement?.withExpression(block: (Expression) -> Unit) =
    this?.let { json ->
        toExpression(json)?.let { result ->
            block(result)
        }
    }

// An array is an expression only when its first item is the operator name
private fun toExpression(array: JsonArray): Expression? =
    array.firstOrNull()?.let { first ->
        (first as? JsonPrimitive)?.let {
            // A first item that is a number or boolean, as in [1, 2], or a nested array, which
            // fails the JsonPrimitive cast, returns null without calling the parser.
            if (first.isString) {
                // The operator name and the full array text are both handed to
                // expressionFromJsonOrNull; ["zoom"] passes "zoom" and the text ["zoom"]. A null
                // result lets the JsonElement overload try the numeric-list fallback.
                expressionFromJsonOrNull(first.content, array.toString())
            } else {
                null
            }
        }
    }

/**
 * Unlike the JsonElement version, this one calls only the array overload, so a plain numeric array
 * such as [1, 2] never reaches block.
 */
private inline fun JsonArray?.withExpression(block: (Expression) -> Unit) =
    this?.let {
        toExpression(it)?.let { result ->
            block(result)
        }
    }

/**
 * Converts every item to a double or gives up: the first item that is not a numeric primitive
 * makes the whole result null, so [1, "x"] yields null and [1, 2.5] yields [1.0, 2.5]. An empty
 * array yields an empty list, not null.
 */
private fun toDoubleList(array: JsonArray): List<Double>? {
    // The capacity is the array size, because a successful conversion adds exactly one value per
    // item.
    val result = ArrayList<Double>(array.size)
    for (element in array) {
        val d = toDoubleOrNull(element) ?: return null
        result.add(d)
    }
    return result
}

/**
 * Nested arrays and objects give null. For primitives, doubleOrNull parses the text content, so a
 * quoted "3" inside a numeric list still reads as 3.0 here.
 */
private fun toDoubleOrNull(element: JsonElement) = (element as? JsonPrimitive)?.doubleOrNull

/**
 * Only the exact string "none" hides the layer, and the comparison is case-sensitive, so "None"
 * counts as visible.
 */
private fun isVisible(value: String) = value != "none"

/**
 * Returns null for unmatched strings so the caller's ?.let skips the setter; matching is exact and
 * case-sensitive.
 */
private fun toTextFit(value: String) =
    when (value) {
        "width" -> IMAGE_TEXT_FIT_WIDTH
        "height" -> IMAGE_TEXT_FIT_HEIGHT
        "none" -> IMAGE_TEXT_FIT_NONE
        "both" -> IMAGE_TEXT_FIT_BOTH
        else -> null
    }

private fun toSymbolPlacement(value: String) =
    when (value) {
        "point" -> SYMBOL_PLACEMENT_POINT
        "line" -> SYMBOL_PLACEMENT_LINE
        "line-center" -> SYMBOL_PLACEMENT_LINE_CENTER
        else -> null
    }

private fun toSymbolZOrder(value: String) =
    when (value) {
        "auto" -> SYMBOL_Z_ORDER_AUTO
        "viewport-y" -> SYMBOL_Z_ORDER_VIEWPORT_Y
        "source" -> SYMBOL_Z_ORDER_SOURCE
        else -> null
    }
