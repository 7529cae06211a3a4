/*
 * Converts between calculated values (literals, step lists, palettes) and Mapbox style
 * expressions, in both directions. Going out, literals become literal expressions, and linear step
 * lists become interpolate expressions keyed on zoom or heatmap density; extra border stops make
 * values outside the steps fall back to a default. Zoom stops are written one below each step
 * value, and the parsers add one back, so a round trip keeps the step values. The parsers walk the
 * untyped list form of an interpolate expression through a caller-supplied mapper. They return
 * null for shapes they do not recognise, and they log any exception and return null.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.nextFloatDown
import com.weather.pangea.core.nextFloatUp
import com.weather.pangea.mapbox.internal.DoubleInterpolateExpressionBuilder
import com.weather.pangea.mapbox.internal.ExpressionInterpolateExpressionBuilder
import com.weather.pangea.mapbox.internal.StringInterpolateExpressionBuilder
import com.weather.pangea.mapbox.internal.eq
import com.weather.pangea.mapbox.internal.heatmapDensity
import com.weather.pangea.mapbox.internal.linear
import com.weather.pangea.mapbox.internal.lt
import com.weather.pangea.mapbox.internal.product
import com.weather.pangea.mapbox.internal.switchCase
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapbox
import com.weather.pangea.mapbox.internal.zoom
import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.ColorLiteral
import com.weather.pangea.visual.ColorStep
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleStep
import com.weather.pangea.visual.DoubleStepList
import com.weather.pangea.visual.LinearFunction
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.StepListInterpolation
import com.weather.pangea.visual.colorOfRgba

/**
 * Lowest stop of every interpolated heatmap palette, and the density value that the switch-case
 * form tests for equality to return the default.
 */
private const val MIN_SAFE_DOUBLE = -9.007199254740991E15

/**
 * Converts this instance of [CalculatedDouble] into a [Expression] producing a [Double] value based on current zoom level.
 */
public fun CalculatedDouble.toZoomExpression(
    defaultValue: Double
): Expression = when (this) {
    is DoubleLiteral -> value.toLiteral()
    is DoubleStepList -> {
        // Only linear interpolation is turned into a zoom expression; every other mode throws.
        when (interpolation) {
            // A single step extended in both directions never changes value, so a constant literal
            // replaces the interpolation.
            StepListInterpolation.LINEAR -> if (steps.size == 1 && minimumExtended && maximumExtended) {
                steps.first().number.toLiteral()
            } else {
                val builder = DoubleInterpolateExpressionBuilder(linear(), zoom())
                if (!minimumExtended) {
                    // Without minimum extension, a default-valued stop just before the first step
                    // pins zooms below the range to the default instead of clamping to the first
                    // number.
                    builder.addStop(nextFloatDown(steps.first().value - 1), defaultValue)
                }
                // Each step is placed one zoom below its value; a step at value 4 with number 2
                // becomes the stop (3, 2).
                steps.forEach { step ->
                    builder.addStop(step.value - 1, step.number)
                }
                // Mirrors the minimum border, so zooms past the last step return to the default.
                if (!maximumExtended) {
                    builder.addStop(nextFloatUp(steps.last().value - 1), defaultValue)
                }
                builder.build()
            }
            else -> throw IllegalArgumentException("$interpolation is not supported for zoom based expressions")
        }
    }
    is LinearFunction -> throw IllegalArgumentException("LinearFunction is not a supported type for zoom based expressions")
}

/**
 * Adjusts this expression with [scaleFactor] based on the current zoom level.
 */
public fun Expression.zoomScale(
    scaleFactor: CalculatedDouble
): Expression = when (scaleFactor) {
    is DoubleLiteral -> if (scaleFactor.value != 1.0) {
        product(scaleFactor.value.toLiteral(), this)
    } else this

    is DoubleStepList -> when (scaleFactor.interpolation) {
        // A single, fully extended step scales by one constant at every zoom, so a plain product
        // is enough.
        StepListInterpolation.LINEAR -> if (scaleFactor.steps.size == 1 && scaleFactor.minimumExtended && scaleFactor.maximumExtended) {
            product(scaleFactor.steps.first().number.toLiteral(), this)
        } else {
            val builder = ExpressionInterpolateExpressionBuilder(linear(), zoom())
            if (!scaleFactor.minimumExtended) {
                // Outside a non-extended range the expression is left unscaled, which acts as a
                // factor of 1 at the border stops.
                builder.addStop(nextFloatDown(scaleFactor.steps.first().value - 1), this)
            }
            // Each stop multiplies the expression by that step's number, at the same
            // value-minus-one zoom offset as the double conversion.
            scaleFactor.steps.forEach { step ->
                builder.addStop(step.value - 1, product(step.number.toLiteral(), this))
            }
            if (!scaleFactor.maximumExtended) {
                builder.addStop(nextFloatUp(scaleFactor.steps.last().value - 1), this)
            }
            builder.build()
        }
        else -> throw IllegalArgumentException("${scaleFactor.interpolation} is not supported for zoom based expressions")
    }

    is LinearFunction -> throw IllegalArgumentException("LinearFunction is not a supported type for zoom based expressions")
}

/**
 * Converts this instance of [CalculatedColor] into a [Expression] producing a [Color] based on current zoom level.
 */
public fun CalculatedColor.toZoomExpression(
    defaultValue: Int
): Expression = when (this) {
    is ColorLiteral -> value.toMapboxLiteral()
    is Palette -> when (interpolation) {
        // Same structure as the double conversion, but stops carry color values converted from Int
        // colors.
        StepListInterpolation.LINEAR -> if (colors.size == 1 && minimumExtended && maximumExtended) {
            colors.first().color.toMapboxLiteral()
        } else {
            val builder = StringInterpolateExpressionBuilder(linear(), zoom())
            if (!minimumExtended) {
                // The Int default color is converted with toMapbox so it matches the type of the
                // step colors.
                builder.addStop(nextFloatDown(colors.first().value - 1), defaultValue.toMapbox())
            }
            colors.forEach { step ->
                builder.addStop(step.value - 1, step.color.toMapbox())
            }
            if (!maximumExtended) {
                builder.addStop(nextFloatUp(colors.last().value - 1), defaultValue.toMapbox())
            }
            builder.build()
        }
        else -> throw IllegalArgumentException("${interpolation} is not supported for zoom based expressions")
    }
}

/***
 * Converts the value of a Mapbox zoom expression
 * into [CalculatedColor]. Since this API does not return a strongly typed object, use [valueMapper] to
 * cast the value into appropriate type.
 *
 * @return [CalculatedColor] if zoomExpression can be converted else null is returned
 */
public fun fromZoomValueToCalculatedColor(
    zoomExpression: Any?,
    valueMapper: (Any?) -> Any? = { it }
): CalculatedColor? {
    // Any cast, index or number-parse failure below is caught and reported as null.
    return try {
        when {
            zoomExpression is List<*> -> {
                // The mapped first element names the operator; only rgba and interpolate are
                // accepted.
                when (valueMapper(zoomExpression.firstOrNull())) {
                    "rgba" -> ColorLiteral(zoomExpression.toColor(valueMapper))
                    "interpolate" -> covertToPalette(valueMapper, zoomExpression)
                    else -> null
                }
            }
            // Colors may also arrive as a string such as "rgba(255, 0, 0, 0.5)".
            zoomExpression is String && zoomExpression.startsWith("rgba") -> ColorLiteral(zoomExpression.toColor())
            else -> null
        }
    } catch (e: Exception) {
        // Writes at Error severity to every configured writer, but only when the minimum severity
        // admits errors.
        val severity = Severity.Error
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = "${PangeaLogConfig.tag}: MapboxStyle"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Unable to parse color expression", tag, e)
            }
        }
        null
    }
}

private fun covertToPalette(
    valueMapper: (Any?) -> Any?,
    zoomExpression: List<*>
): Palette? {
    // getOrNull makes a short list give false here rather than throw; the second element must map
    // to a one-element list holding "linear".
    val isLinear = valueMapper(zoomExpression.getOrNull(1)).let {
        it is List<*> && it.size == 1 && valueMapper(it.first()) == "linear"
    }
    // The third element must map to a one-element list holding "zoom", matching what
    // toZoomExpression emits.
    val isZoomBased = valueMapper(zoomExpression.getOrNull(2)).let {
        it is List<*> && it.size == 1 && valueMapper(it.first()) == "zoom"
    }
    return if (isLinear && isZoomBased) calculatePalette(
        zoomExpression,
        valueMapper
    ) else null
}

private fun calculatePalette(zoomExpression: List<*>, valueMapper: (Any?) -> Any?): Palette? {
    val colorSteps = mutableListOf<ColorStep>()
    // Input/output pairs start at index 3; stopping before lastIndex keeps i + 1 in range, so a
    // size-7 list visits i = 3 and 5, and an odd trailing element is ignored.
    for (i in 3 until zoomExpression.lastIndex step 2) {
        // A non-numeric stop input throws a ClassCastException, which the caller turns into null.
        val doubleValue = (valueMapper(zoomExpression[i]) as Number).toDouble()
        val next = valueMapper(zoomExpression[i + 1])
        if (next is List<*> && valueMapper(next.firstOrNull()) == "rgba") {
            // Adding one undoes the minus-one zoom offset applied when the palette was written.
            colorSteps += ColorStep(doubleValue + 1, next.toColor(valueMapper))
        } else if (next is String && next.startsWith("rgba")) {
            // Outputs that are neither an rgba list nor an rgba string are skipped without error.
            colorSteps += ColorStep(doubleValue + 1, next.toColor())
        }
    }
    // Parsed palettes are never marked as extended, and a palette with no color steps gives null.
    return if (colorSteps.isNotEmpty()) Palette(colorSteps, false, false) else null
}

/**
 * Reads ["rgba", r, g, b, a]: each channel is truncated to Int, while alpha stays a Double.
 */
private fun List<*>.toColor(valueMapper: (Any?) -> Any?) = colorOfRgba(
    (valueMapper(this[1]) as Number).toInt(),
    (valueMapper(this[2]) as Number).toInt(),
    (valueMapper(this[3]) as Number).toInt(),
    (valueMapper(this[4]) as Number).toDouble()
)

/**
 * Strips the wrapper and splits on commas; "rgba(255, 0, 0, 0.5)" yields colorOfRgba(255, 0, 0,
 * 0.5), and fewer than four parts throws an index error.
 */
private fun String.toColor() = removePrefix("rgba(")
    .removeSuffix(")")
    .split(",")
    .map { it.trim().toDouble() }
    .let {
        colorOfRgba(
            it[0].toInt(),
            it[1].toInt(),
            it[2].toInt(),
            it[3]
        )
    }

/***
 * Converts the value of a Mapbox zoom expression
 * into [CalculatedDouble]. Since this API does not return a strongly typed object, use [valueMapper] to
 * cast the value into appropriate type.
 *
 * @return [CalculatedDouble] if zoomExpression can be converted else null is returned
 */
public fun fromZoomValueToCalculatedDouble(
    zoomExpression: Any?,
    valueMapper: (Any?) -> Any? = { it }
): CalculatedDouble? = try {
    when {
        // At least five elements guarantees that indices 1 and 2 exist before convertToSTepList
        // reads them directly.
        zoomExpression is List<*> && zoomExpression.size >= 5 -> {
            // {["interpolate", ["linear"], ["zoom"], 1, 1, 6, 5]} is of size 7
            when (valueMapper(zoomExpression.first())) {
                "interpolate" -> convertToSTepList(valueMapper, zoomExpression)
                else -> null
            }
        }
        // Only a boolean-free Double counts as a literal; other numeric types such as Int fall
        // through to null.
        zoomExpression is Double -> DoubleLiteral(zoomExpression)
        else -> null
    }
} catch (e: Exception) {
    // Same logging as the color parser, with a message naming double expressions.
    val severity = Severity.Error
    if (PangeaLogConfig.minSeverity <= severity) {
        val tag = "${PangeaLogConfig.tag}: MapboxStyle"
        for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, "Unable to parse double expression", tag, e)
        }
    }
    null
}

private fun convertToSTepList(
    valueMapper: (Any?) -> Any?,
    zoomExpression: List<*>
): DoubleStepList? {
    // Requires ["linear"] as the interpolation type and, below, ["zoom"] as the input.
    val isLinear = valueMapper(zoomExpression[1]).let {
        it is List<*> && it.size == 1 && valueMapper(it.first()) == "linear"
    }
    val isZoomBased = valueMapper(zoomExpression[2]).let {
        it is List<*> && it.size == 1 && valueMapper(it.first()) == "zoom"
    }
    return if (isLinear && isZoomBased) calculateDoubleStepList(
        zoomExpression,
        valueMapper
    ) else null
}

private fun calculateDoubleStepList(
    zoomExpression: List<*>,
    valueMapper: (Any?) -> Any?
): DoubleStepList? {
    val doubleSteps = mutableListOf<DoubleStep>()
    // Walks input/output pairs from index 3 as in the palette parser.
    for (i in 3 until zoomExpression.lastIndex step 2) {
        val from = valueMapper(zoomExpression[i])
        val to = valueMapper(zoomExpression[i + 1])
        // Pairs whose mapped values are not both Double are dropped, so integer stops vanish. With
        // doubles, [.., 1.0, 1.0, 6.0, 5.0] gives steps (2.0, 1.0) and (7.0, 5.0).
        if (from is Double && to is Double) {
            doubleSteps += DoubleStep(from + 1, to)
        }
    }
    // An expression in which no pair survives becomes null rather than an empty step list.
    return if (doubleSteps.isNotEmpty()) DoubleStepList(doubleSteps, false, false) else null
}

/**
 * Converts this instance of [CalculatedColor] into a [Expression] producing a [Color] based on current heatmap-density value of the
 * source heatmap expression.
 * For the palette the value returned by [heatmapDensity] is divided in the range of minimum possible double
 * value up to first color step, rest each color value range is calculated by the number of steps
 */
public fun CalculatedColor.toHeatmapDensityExpression(
    defaultValue: Int
): Expression = when (this) {
    is ColorLiteral -> value.toMapboxLiteral()
    is Palette -> when (interpolation) {
        // Linear palettes interpolate on density, using the step values directly with no minus-one
        // offset.
        StepListInterpolation.LINEAR -> {
            if (colors.size == 1 && minimumExtended && maximumExtended) {
                colors.first().color.toMapboxLiteral()
            } else {
                val builder = StringInterpolateExpressionBuilder(linear(), heatmapDensity())
                // Anchors the lowest end of the density range at the default color.
                builder.addStop(MIN_SAFE_DOUBLE, defaultValue.toMapbox())
                if (!minimumExtended) {
                    // Without minimum extension, a default stop just before the first step keeps
                    // lower densities at the default.
                    builder.addStop(nextFloatDown(colors.first().value), defaultValue.toMapbox())
                }
                colors.forEach { step ->
                    builder.addStop(step.value, step.color.toMapbox())
                }
                if (!maximumExtended) {
                    builder.addStop(nextFloatUp(colors.last().value), defaultValue.toMapbox())
                }
                builder.build()
            }
        }
        else -> {
            // Any other interpolation becomes a switch-case whose conditions are tested in order,
            // and the first true one wins.
            val ifs = buildList {
                add(
                    eq(heatmapDensity(), MIN_SAFE_DOUBLE.toLiteral()) to defaultValue.toMapboxLiteral()
                )
                if (!minimumExtended) {
                    add(
                        lt(heatmapDensity(), colors.first().value.toLiteral()) to defaultValue.toMapboxLiteral()
                    )
                }
                // Each color covers densities from its value up to the next value. With steps 0.2
                // red and 0.5 blue, a density of 0.3 passes the test < 0.5 and gets red.
                for (i in 0 until colors.lastIndex) {
                    val current = colors[i]
                    val next = colors[i + 1]
                    add(
                        lt(heatmapDensity(), next.value.toLiteral()) to current.color.toMapboxLiteral()
                    )
                }
                // Without maximum extension, only a density exactly equal to the last value gets
                // the last color; anything above reaches the default fallback.
                if (!maximumExtended) {
                    add(
                        eq(heatmapDensity(), colors.last().value.toLiteral()) to colors.last().color.toMapboxLiteral()
                    )
                }
            }
            // The fallback catches densities at or past the last step: the last color when
            // extended, otherwise the default.
            switchCase(
                ifs,
                if (maximumExtended) colors.last().color.toMapboxLiteral() else defaultValue.toMapboxLiteral()
            )
        }
    }
}

/**
 * Turns an Int color into a literal expression through its Mapbox color form.
 */
private fun Int.toMapboxLiteral() = this.toMapbox().toLiteral()
