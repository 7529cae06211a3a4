/*
 * Serialises a map overlay into one GeoJSON Feature string for Mapbox. toMapbox opens a
 * JsonObjectDsl, and createOverlay writes the feature's type and id, then a geometry object
 * through createGeometry and the fill* helpers, then a flat properties object. The properties hold
 * the overlay's style, flattened by the fillWithStyle overloads into the keys declared here, along
 * with the overlay type tag, id, sort index and per-type extras such as radius or text. Every
 * helper appends to the same result builder in sequence, so each opening bracket must get its
 * closing call before the next field starts.
 */
package com.weather.pangea.mapbox.overlay

import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.Geometry
import com.weather.pangea.geography.MultiGeoCircle
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.overlay.CircleMarker
import com.weather.pangea.overlay.CirclePath
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.LinePath
import com.weather.pangea.overlay.MultiCircleMarker
import com.weather.pangea.overlay.MultiCirclePath
import com.weather.pangea.overlay.MultiImageMarker
import com.weather.pangea.overlay.MultiLinePath
import com.weather.pangea.overlay.MultiPolygonExtrusion
import com.weather.pangea.overlay.MultiPolygonPath
import com.weather.pangea.overlay.MultiTextLine
import com.weather.pangea.overlay.MultiTextMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.PolygonExtrusion
import com.weather.pangea.overlay.PolygonPath
import com.weather.pangea.overlay.TextLine
import com.weather.pangea.overlay.TextMarker
import com.weather.pangea.visual.Alignment
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.ExtrusionStyle
import com.weather.pangea.visual.FillExtrusionStyle
import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.Font
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.Style
import com.weather.pangea.visual.TextStyle
import com.weather.pangea.visual.TRANSPARENT
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.colorOfRgba
import com.weather.pangea.visual.copy
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r

/**
 * Written for shapes whose stroke is null, so the stroke keys are still present but draw nothing:
 * a transparent colour with zero values.
 */
private val EMPTY_STROKE = StrokeStyle(TRANSPARENT, 0.0, 0.0)

/**
 * Used when a shape has no fill, so the fill keys are still written, with a transparent colour at
 * zero opacity.
 */
private val EMPTY_FILL = FillStyle(color = TRANSPARENT, opacity = 0.0)

/**
 * Keys of the feature's properties object; ID_KEY repeats the top-level feature id inside the
 * properties.
 */
internal const val ID_KEY = "overlayId"

internal const val TYPE_KEY = "type"

internal const val TEXT_KEY = "text"

internal const val IMAGE_KEY = "image"

internal const val ROTATION_KEY = "rotation"

internal const val IMAGE_OPACITY_KEY = "opacity"

internal const val OFFSET_KEY = "offset"

internal const val ANCHOR_KEY = "anchor"

internal const val BACKGROUND_ROTATION_KEY = "backgroundRotation"

internal const val BACKGROUND_OFFSET_KEY = "backgroundOffset"

internal const val BACKGROUND_ANCHOR_KEY = "backgroundAnchor"

internal const val ALIGNMENT_KEY = "alignment"

internal const val TEXT_MAXIMUM_WIDTH = "textMaxWidth"

internal const val TEXT_LETTER_SPACING_KEY = "letterSpacing"

internal const val FONT_KEY = "font"

internal const val TEXT_SIZE_KEY = "textSize"

internal const val EXTRUSION_HEIGHT_KEY = "height"

internal const val EXTRUSION_BASE_KEY = "base"

internal const val STROKE_COLOR_KEY = "strokeColor"

internal const val STROKE_OPACITY_KEY = "strokeOpacity"

internal const val STROKE_WIDTH_KEY = "strokeWidth"

internal const val FILL_COLOR_KEY = "fillColor"

internal const val FILL_OPACITY_KEY = "fillOpacity"

internal const val SORT_KEY = "sort"

internal const val LINE_JOIN = "lineJoin"

internal const val LINE_OFFSET = "lineOffset"

internal const val LINE_PATTERN = "linePattern"

internal const val BLUR_KEY = "blur"

internal const val FILL_PATTERN_KEY = "fillPattern"

internal const val RADIUS_KEY = "radius"

internal const val SCALE_KEY = "scale"

/**
 * Values written under TYPE_KEY. TEXT_TYPE and IMAGE_TYPE share their strings with TEXT_KEY and
 * IMAGE_KEY, but those two are property names while these are values.
 */
internal const val TEXT_TYPE = "text"

internal const val IMAGE_TYPE = "image"

internal const val EXTRUSION_TYPE = "extrusion"

internal const val LINE_TYPE = "line"

internal const val POLYGON_TYPE = "polygon"

internal const val CIRCLE_TYPE = "circle"

internal const val TEXT_LINE_TYPE = "textLine"

internal const val CIRCLE_PATH_TYPE = "circlePath"

/**
 * Returns the whole feature as one JSON string. fonts maps each Font to the name written out, and
 * defaultFontFamily is the family tried when a text style's exact font has no entry.
 */
fun Overlay.toMapbox(fonts: Map<Font, String>, defaultFontFamily: String): String {
    val dsl = JsonObjectDsl()
    dsl.createOverlay(this, fonts, defaultFontFamily)
    return dsl.create()
}

private fun JsonObjectDsl.createOverlay(
    overlay: Overlay,
    fonts: Map<Font, String>,
    defaultFontFamily: String
) {
    "type" with "Feature"
    "id" with overlay.id
    // Geometry is written before properties; the comma after its closing brace lets the properties
    // field follow directly.
    appendFieldName("geometry").appendStartObject()
    createGeometry(overlay.geometry)
    resultBuilder.appendEndObject().append(',')
    appendFieldName("properties").appendStartObject()
    val isCircleMarker = overlay is CircleMarker || overlay is MultiCircleMarker
    // Circle markers take their stroke blur as given rather than scaled by the stroke width
    fillWithStyle(overlay.style, fonts, defaultFontFamily, blurIsPixels = !isCircleMarker)
    // The type tag, id and sort index come after the style keys, in the same flat properties
    // object.
    TYPE_KEY with overlay.getType()
    ID_KEY with overlay.id
    SORT_KEY with overlay.sortIndex
    // Only circle markers add a radius, and only text overlays add text, written with withEscaped
    // because it is free text; every other overlay type adds nothing here.
    when (overlay) {
        is CircleMarker -> {
            RADIUS_KEY with overlay.radius
        }
        is MultiCircleMarker -> {
            RADIUS_KEY with overlay.radius
        }
        is TextMarker -> {
            TEXT_KEY withEscaped overlay.text
        }
        is MultiTextMarker -> {
            TEXT_KEY withEscaped overlay.text
        }
        is TextLine -> {
            TEXT_KEY withEscaped overlay.text
        }
        is MultiTextLine -> {
            TEXT_KEY withEscaped overlay.text
        }
        is CirclePath,
        is ImageMarker,
        is LinePath,
        is MultiCirclePath,
        is MultiImageMarker,
        is MultiLinePath,
        is MultiPolygonExtrusion,
        is MultiPolygonPath,
        is PolygonExtrusion,
        is PolygonPath -> {
        }
    }
    resultBuilder.appendEndObject().append(',')
}

/**
 * Each geometry kind adds one array level per step: a point is [lon, lat], a line is a list of
 * points, a polygon is a list of rings and a multi-polygon is a list of polygons.
 */
private fun JsonObjectDsl.createGeometry(geometry: Geometry) {
    when (geometry) {
        is GeoPoint -> {
            "type" with "Point"
            appendFieldName("coordinates").appendStartArray()
            arrayDsl.fillPoint(geometry)
            resultBuilder.appendEndArray().append(',')
        }
        is MultiGeoPoint -> {
            "type" with "MultiPoint"
            appendFieldName("coordinates").appendStartArray()
            val dsl = arrayDsl
            // Each point gets its own bracketed pair, so two points give [[x1,y1],[x2,y2]].
            geometry.points.forEach {
                dsl.resultBuilder.appendStartArray()
                dsl.fillPoint(it)
                dsl.resultBuilder.appendEndArray().append(',')
            }
            resultBuilder.appendEndArray().append(',')
        }
        is GeoLine -> {
            "type" with "LineString"
            appendFieldName("coordinates").appendStartArray()
            arrayDsl.fillLine(geometry)
            resultBuilder.appendEndArray().append(',')
        }
        is MultiGeoLine -> {
            "type" with "MultiLineString"
            appendFieldName("coordinates").appendStartArray()
            val dsl = arrayDsl
            geometry.lines.forEach {
                dsl.resultBuilder.appendStartArray()
                dsl.fillLine(it)
                dsl.resultBuilder.appendEndArray().append(',')
            }
            resultBuilder.appendEndArray().append(',')
        }
        is GeoPolygon -> {
            "type" with "Polygon"
            appendFieldName("coordinates").appendStartArray()
            arrayDsl.fillPolygon(geometry)
            resultBuilder.appendEndArray().append(',')
        }
        is MultiGeoPolygon -> {
            "type" with "MultiPolygon"
            appendFieldName("coordinates").appendStartArray()
            val dsl = arrayDsl
            geometry.polygons.forEach {
                dsl.resultBuilder.appendStartArray()
                dsl.fillPolygon(it)
                dsl.resultBuilder.appendEndArray().append(',')
            }
            resultBuilder.appendEndArray().append(',')
        }
        is GeoCircle -> {
            // Circles have no GeoJSON type of their own, so they are converted and written through
            // the Polygon and MultiPolygon branches.
            createGeometry(geometry.toGeoPolygon())
        }
        is MultiGeoCircle -> {
            createGeometry(geometry.toMultiGeoPolygon())
        }
    }
}

/**
 * Each entry of polygon.lines becomes one ring array of positions.
 */
private fun JsonArrayDsl.fillPolygon(polygon: GeoPolygon) {
    polygon.lines.forEach {
        resultBuilder.appendStartArray()
        fillLine(it)
        resultBuilder.appendEndArray().append(',')
    }
}

private fun JsonArrayDsl.fillLine(line: GeoLine) {
    line.points.forEach {
        resultBuilder.appendStartArray()
        fillPoint(it)
        resultBuilder.appendEndArray().append(',')
    }
}

/**
 * Longitude is written before latitude, the order GeoJSON positions use.
 */
private fun JsonArrayDsl.fillPoint(
    point: GeoPoint
) {
    append(point.longitude)
    append(point.latitude)
}

/**
 * Single and multi variants share one tag, and CirclePath and MultiCirclePath map to circlePath
 * rather than circle, so consumers can tell circle paths from circle markers.
 */
private fun Overlay.getType(): String =
    when (this) {
        is CircleMarker -> CIRCLE_TYPE
        is CirclePath,
        is MultiCirclePath -> CIRCLE_PATH_TYPE
        is TextMarker -> TEXT_TYPE
        is ImageMarker -> IMAGE_TYPE
        is LinePath -> LINE_TYPE
        is MultiLinePath -> LINE_TYPE
        is MultiImageMarker -> IMAGE_TYPE
        is MultiTextMarker -> TEXT_TYPE
        is PolygonPath -> POLYGON_TYPE
        is MultiPolygonPath -> POLYGON_TYPE
        is PolygonExtrusion -> EXTRUSION_TYPE
        is MultiPolygonExtrusion -> EXTRUSION_TYPE
        is TextLine -> TEXT_LINE_TYPE
        is MultiTextLine -> TEXT_LINE_TYPE
        is MultiCircleMarker -> CIRCLE_TYPE
    }

/**
 * Dispatches on the style class. Shapes always get both stroke and fill keys, falling back to the
 * empty defaults when either is null.
 */
private fun JsonObjectDsl.fillWithStyle(
    style: Style,
    fonts: Map<Font, String>,
    defaultFontFamily: String,
    blurIsPixels: Boolean
) {
    when (style) {
        is ShapeStyle -> {
            fillWithStyle(style.stroke ?: EMPTY_STROKE, blurIsPixels)
            fillWithStyle(style.fill ?: EMPTY_FILL)
        }
        is TextStyle -> {
            fillWithStyle(style, fonts, defaultFontFamily)
        }
        is ImageStyle -> {
            fillWithStyle(style)
        }
        is LineStyle -> {
            fillWithStyle(style)
        }
        is ExtrusionStyle -> {
            fillWithStyle(style)
        }
        is FillExtrusionStyle -> {
            fillWithStyle(style)
        }
    }
}

/**
 * When blurIsPixels is true, blur is scaled by width: blur 0.5 at width 4 gives 2.0, while circle
 * markers pass false and keep 0.5. When applyOpacityToColor is true, the colour's alpha is
 * multiplied by opacity, so alpha 0.8 with opacity 0.5 becomes 0.4. The opacity is also still
 * written under its own key.
 */
private fun JsonObjectDsl.fillWithStyle(
    style: StrokeStyle,
    blurIsPixels: Boolean = true,
    applyOpacityToColor: Boolean = false
) {
    val blur = if (blurIsPixels) style.blur * style.width else style.blur
    val color = if (applyOpacityToColor) {
        style.color.copy(alpha = style.color.a * style.opacity)
    } else {
        style.color
    }
    BLUR_KEY with blur
    STROKE_COLOR_KEY with { appendColor(color) }
    STROKE_WIDTH_KEY with style.width
    STROKE_OPACITY_KEY with style.opacity
}

private fun JsonObjectDsl.fillWithStyle(style: FillStyle) {
    FILL_COLOR_KEY with { appendColor(style.color) }
    FILL_OPACITY_KEY with style.opacity
    // The pattern key is left out entirely when there is no pattern.
    if (style.pattern != null) {
        FILL_PATTERN_KEY with style.pattern
    }
}

/**
 * Lines always scale blur by width, as a stroke does by default, and the join is written as the
 * lower-case name of its enum constant.
 */
private fun JsonObjectDsl.fillWithStyle(style: LineStyle) {
    STROKE_COLOR_KEY with { appendColor(style.color) }
    STROKE_OPACITY_KEY with style.opacity
    STROKE_WIDTH_KEY with style.width
    BLUR_KEY with (style.width * style.blur)
    LINE_JOIN with style.join.name.lowercase()
    LINE_OFFSET with style.offset
    LINE_PATTERN with style.pattern
}

private fun JsonObjectDsl.fillWithStyle(
    style: TextStyle,
    fonts: Map<Font, String>,
    defaultFontFamily: String
) {
    // Text stroke is written with its opacity folded into the colour's alpha, and its blur is
    // scaled by width.
    fillWithStyle(style.stroke ?: EMPTY_STROKE, applyOpacityToColor = true)
    // Background keys appear only when a background is set, and they reuse the image keys that
    // image markers write.
    style.background?.let {
        IMAGE_KEY with it.source
        IMAGE_OPACITY_KEY with it.opacity
        // Background rotation includes the text's own rotation, so 10 plus 30 gives 40; the
        // background offset below is written unscaled, unlike the text offset.
        BACKGROUND_ROTATION_KEY with it.rotation + style.rotation
        appendFieldName(BACKGROUND_OFFSET_KEY).appendStartArray()
        val backgroundOffsetDsl = arrayDsl
        backgroundOffsetDsl.append(it.offset.x)
        backgroundOffsetDsl.append(it.offset.y)
        resultBuilder.appendEndArray().append(',')
        BACKGROUND_ANCHOR_KEY with it.anchor.toMapbox()
        SCALE_KEY with it.scale
    }
    TEXT_SIZE_KEY with style.size
    ROTATION_KEY with style.rotation
    // As with the stroke, the text opacity is folded into the fill colour's alpha.
    FILL_COLOR_KEY with { appendColor(style.color.copy(alpha = style.color.a * style.opacity)) }
    // Text offsets are expressed relative to the text size
    appendFieldName(OFFSET_KEY).appendStartArray()
    val offsetDsl = arrayDsl
    // With offset x 24 at text size 12, this writes 2.
    offsetDsl.append(style.offset.x / style.size)
    offsetDsl.append(style.offset.y / style.size)
    resultBuilder.appendEndArray().append(',')
    ANCHOR_KEY with style.anchor.toMapbox()
    ALIGNMENT_KEY with style.alignment.toMapbox()
    TEXT_MAXIMUM_WIDTH with style.maximumWidth
    TEXT_LETTER_SPACING_KEY with style.letterSpacing
    appendFieldName(FONT_KEY).appendStartArray()
    val fontDsl = arrayDsl
    // Lookup tries the exact font first, then the same font with its family swapped for
    // defaultFontFamily, then a fixed name. The font array always holds exactly one name.
    val fontName = fonts[style.font]
        ?: fonts[style.font.copy(family = defaultFontFamily)]
        ?: "Open Sans Regular"
    fontDsl.append(fontName)
    resultBuilder.appendEndArray().append(',')
}

/**
 * Image offsets are written as given, not divided by a size as text offsets are.
 */
private fun JsonObjectDsl.fillWithStyle(style: ImageStyle) {
    IMAGE_KEY with style.source
    ROTATION_KEY with style.rotation
    IMAGE_OPACITY_KEY with style.opacity
    appendFieldName(OFFSET_KEY).appendStartArray()
    val offsetDsl = arrayDsl
    offsetDsl.append(style.offset.x)
    offsetDsl.append(style.offset.y)
    resultBuilder.appendEndArray().append(',')
    ANCHOR_KEY with style.anchor.toMapbox()
    SCALE_KEY with style.scale
}

/**
 * Base and height are written in meters.
 */
private fun JsonObjectDsl.fillWithStyle(style: ExtrusionStyle) {
    EXTRUSION_BASE_KEY with style.base.meters
    EXTRUSION_HEIGHT_KEY with style.height.meters
}

private fun JsonObjectDsl.fillWithStyle(style: FillExtrusionStyle) {
    // The extrusion fill colour is written fully opaque
    val color = style.fill.color
    // Only the colour's alpha is forced to 1.0; the fill's own opacity is still written by the
    // FillStyle overload.
    fillWithStyle(style.fill.copy(color = colorOfRgba(color.r, color.g, color.b, 1.0)))
    fillWithStyle(style.extrusion)
}

/**
 * Writes the colour as a quoted "rgba(r,g,b,a)" string, with each component as returned by the r,
 * g, b and a extensions. The quotes are added here so the value lands as a JSON string.
 */
private fun StringBuilder.appendColor(color: Int) {
    append('"'); append("rgba(")
    append(color.r); append(',')
    append(color.g); append(',')
    append(color.b); append(",")
    append(color.a); append(')'); append('"')
}

/**
 * Anchors map to lower-case, hyphenated names, so TOP_LEFT becomes "top-left".
 */
fun Anchor.toMapbox(): String = when (this) {
    Anchor.CENTER -> "center"
    Anchor.LEFT -> "left"
    Anchor.RIGHT -> "right"
    Anchor.TOP -> "top"
    Anchor.TOP_LEFT -> "top-left"
    Anchor.TOP_RIGHT -> "top-right"
    Anchor.BOTTOM -> "bottom"
    Anchor.BOTTOM_LEFT -> "bottom-left"
    Anchor.BOTTOM_RIGHT -> "bottom-right"
}

/**
 * Each alignment maps to its lower-case name.
 */
fun Alignment.toMapbox(): String = when (this) {
    Alignment.LEFT -> "left"
    Alignment.RIGHT -> "right"
    Alignment.CENTER -> "center"
}
