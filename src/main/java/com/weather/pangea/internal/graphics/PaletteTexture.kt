/*
 * Builds a one-row RGBA texture from a palette's color steps and keeps the step range beside it.
 * toTexture takes the range from the first and last color values and picks a texel width. It
 * passes the bytes from createColorData, that width and a height of 1 to the caller's
 * createTexture.
 */
package com.weather.pangea.internal.graphics

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.dataBuffer
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.StepListInterpolation
import com.weather.pangea.visual.alphaInt
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow

private const val BASE_PALETTE_WIDTH = 1024.0
private const val MAXIMUM_PALETTE_WIDTH = 8192

internal fun Palette.toTexture(
    createTexture: (buffer: DataBuffer, width: Int, height: Int) -> Texture
): PaletteTexture {

    // Colors are read as sorted by value, so the first and last entries bound the range that every
    // texel position is measured against.
    val minimumStep = colors.first().value
    val maximumStep = colors.last().value

    // Steps from 0 to 100 with precision 1 give ceil(100) * 2 = 200, which floors to 0 over 1024,
    // so the width is 1024; an estimate of 3000 gives 4 * 1024 = 4096. The result keeps this
    // unadjusted estimate.
    val estimatedWidth = ceil(maximumStep - minimumStep) * (precision + 1)
    // Power-of-two multiple of the base width, capped at the maximum
    val adjustedWidth = minOf(
        (2.0.pow(floor(estimatedWidth / BASE_PALETTE_WIDTH)) * BASE_PALETTE_WIDTH).toInt(),
        MAXIMUM_PALETTE_WIDTH
    )

    return PaletteTexture(
        createTexture(
            createColorData(this, adjustedWidth, minimumStep, maximumStep),
            adjustedWidth,
            1
        ),
        minimumStep,
        maximumStep,
        estimatedWidth
    )
}

private fun createColorData(
    palette: Palette,
    width: Int,
    minimumStep: Double,
    maximumStep: Double
): DataBuffer {
    // Four bytes per texel, in red, green, blue, alpha order.
    return dataBuffer(width * 4, platformEndianness) {
        // Each adjacent pair fills texels from the first step's position up to, but not including,
        // the next step's. With width 1024, range 0 to 100 and steps 0 and 50, this fills texels 0
        // to 511.
        palette.colors.windowed(2).forEach { (currentStep, nextStep) ->

            val startPosition = (
                    normalize(currentStep.value, minimumStep, maximumStep) * width).toInt()
            val endPosition = (
                    normalize(nextStep.value, minimumStep, maximumStep) * width).toInt()

            when (palette.interpolation) {
                StepListInterpolation.LINEAR -> {
                    val startRed = currentStep.color.r
                    val startGreen = currentStep.color.g
                    val startBlue = currentStep.color.b
                    val startAlpha = currentStep.color.alphaInt

                    val endRed = nextStep.color.r
                    val endGreen = nextStep.color.g
                    val endBlue = nextStep.color.b
                    val endAlpha = nextStep.color.alphaInt

                    // step goes from 0 at startPosition toward 1 without reaching it, so a
                    // segment's end color shows only as the next segment's start.
                    for (index in startPosition until endPosition) {
                        val step = normalize(
                            index.toDouble(),
                            startPosition.toDouble(),
                            endPosition.toDouble()
                        )
                        putUByte((startRed + (endRed - startRed) * step).toInt().toUByte())
                        putUByte((startGreen + (endGreen - startGreen) * step).toInt().toUByte())
                        putUByte((startBlue + (endBlue - startBlue) * step).toInt().toUByte())
                        putUByte((startAlpha + step * (endAlpha - startAlpha)).toInt().toUByte())
                    }
                }
                else -> {
                    // Any other interpolation holds the lower step's color across the whole
                    // segment.
                    val red = currentStep.color.r.toUByte()
                    val green = currentStep.color.g.toUByte()
                    val blue = currentStep.color.b.toUByte()
                    val alpha = currentStep.color.alphaInt.toUByte()

                    for (index in startPosition until endPosition) {
                        putUByte(red)
                        putUByte(green)
                        putUByte(blue)
                        putUByte(alpha)
                    }
                }
            }
        }
    }
}

/**
 * Maps value to its fraction of the minimum-to-maximum span, so 25 in 0 to 100 gives 0.25.
 */
private fun normalize(value: Double, minimum: Double, maximum: Double): Double {
    return (value - minimum) / (maximum - minimum)
}
