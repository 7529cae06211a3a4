// Stand-in for the Mapbox Maps SDK style extension (not served): the enumerated values of style layer properties.
package com.mapbox.maps.extension.style.layers.properties.generated

/** A style property enum: [value] is the string the style JSON uses. */
interface LayerProperty {
    val value: String
}

enum class FillTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class IconPitchAlignment(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport"),
    AUTO("auto");
}

enum class IconRotationAlignment(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport"),
    AUTO("auto");
}

enum class IconTextFit(override val value: String) : LayerProperty {
    NONE("none"),
    WIDTH("width"),
    HEIGHT("height"),
    BOTH("both");
}

enum class IconTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class LineCap(override val value: String) : LayerProperty {
    BUTT("butt"),
    ROUND("round"),
    SQUARE("square");
}

enum class LineJoin(override val value: String) : LayerProperty {
    BEVEL("bevel"),
    ROUND("round"),
    MITER("miter"),
    NONE("none");
}

enum class LineTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class ProjectionName(override val value: String) : LayerProperty {
    MERCATOR("mercator"),
    GLOBE("globe");
}

enum class SymbolPlacement(override val value: String) : LayerProperty {
    POINT("point"),
    LINE("line"),
    LINE_CENTER("line-center");
}

enum class SymbolZOrder(override val value: String) : LayerProperty {
    AUTO("auto"),
    VIEWPORT_Y("viewport-y"),
    SOURCE("source");
}

enum class TextPitchAlignment(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport"),
    AUTO("auto");
}

enum class TextRotationAlignment(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport"),
    AUTO("auto");
}

enum class TextTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class Visibility(override val value: String) : LayerProperty {
    VISIBLE("visible"),
    NONE("none");
}

enum class CirclePitchScale(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class CirclePitchAlignment(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class CircleTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class FillExtrusionTranslateAnchor(override val value: String) : LayerProperty {
    MAP("map"),
    VIEWPORT("viewport");
}

enum class RasterResampling(override val value: String) : LayerProperty {
    LINEAR("linear"),
    NEAREST("nearest");
}
