package com.weather.pangea.mapbox.debug

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.internal.SymbolLayer
import com.weather.pangea.mapbox.internal.stringsToLiteral
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapbox
import com.weather.pangea.mapbox.overlay.toMapbox
import com.weather.pangea.visual.Font
import com.weather.pangea.visual.TextStyle
import com.weather.pangea.visual.a
import com.weather.pangea.visual.copy

/**
 * Styles a label layer from a [TextStyle], the way overlays write text styles into feature
 * properties: colour alpha carries the text opacity, offsets are relative to the text size, and
 * the font name is looked up exactly, then with [defaultFontFamily], then falls back to
 * "Open Sans Regular". Text and background opacities are scaled by [opacityModifier] and faded
 * over [fadeIn] / [fadeOut].
 */
internal fun SymbolLayer.style(
    style: TextStyle,
    opacityModifier: Double,
    fonts: Map<Font, String>,
    defaultFontFamily: String,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
) {
    textContentColor(style.color.toMapbox().toLiteral())
    textContentOpacity(createOpacityExpression(style.opacity * opacityModifier, fadeIn, fadeOut, null))
    textContentSize(style.size.toLiteral())
    textContentRotate(style.rotation.toLiteral())
    textContentOffset(Point(style.offset.x / style.size, style.offset.y / style.size).toLiteral())
    textContentAnchor(style.anchor.toMapbox().toLiteral())
    textContentJustify(style.alignment.toMapbox().toLiteral())
    textContentMaxWidth(style.maximumWidth.toLiteral())
    textContentLineHeight(style.lineHeight.toLiteral())
    textContentLetterSpacing(style.letterSpacing.toLiteral())
    val fontName = fonts[style.font]
        ?: fonts[style.font.copy(family = defaultFontFamily)]
        ?: "Open Sans Regular"
    textContentFont(listOf(fontName).stringsToLiteral())

    val stroke = style.stroke
    if (stroke != null) {
        // The stroke opacity is carried in the halo colour alpha.
        textContentHaloColor(stroke.color.copy(alpha = stroke.color.a * stroke.opacity).toMapbox().toLiteral())
        textContentHaloWidth(stroke.width.toLiteral())
        textContentHaloBlur(stroke.blur.toLiteral())
    } else {
        textContentHaloWidth(0.0.toLiteral())
    }

    val background = style.background
    if (background != null) {
        image(background.source.toLiteral())
        imageOpacity(createOpacityExpression(background.opacity * opacityModifier, fadeIn, fadeOut, null))
        imageRotate((background.rotation + style.rotation).toLiteral())
        imageOffset(background.offset.toLiteral())
        imageAnchor(background.anchor.toMapbox().toLiteral())
        imageSize(background.scale.toLiteral())
        imageTextFit(style.fit.toMapbox())
        imageTextFitPadding(listOf(style.padding.top, style.padding.right, style.padding.bottom, style.padding.left))
    } else {
        imageOpacity(createOpacityExpression(opacityModifier, fadeIn, fadeOut, null))
    }
}
