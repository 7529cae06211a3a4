/*
 * Converts between the Anchor enum and Android Gravity flag combinations, and between four margins
 * and an anchor-relative offset. toGravity and gravityToAnchor are inverses for the nine anchors.
 * calculateOffset takes, on each axis, the margin on the anchored side, or 0 on a centred axis.
 * The calculateMargin functions reverse that by putting the offset only into the margin on the
 * anchored side.
 */
package com.weather.pangea.mapbox.internal

import android.view.Gravity
import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

/**
 * Uses START and END rather than LEFT and RIGHT, so the horizontal side follows the view's layout
 * direction.
 */
internal fun Anchor.toGravity(): Int = when (this) {
    Anchor.TOP_LEFT -> Gravity.TOP or Gravity.START
    Anchor.TOP_RIGHT -> Gravity.TOP or Gravity.END
    Anchor.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
    Anchor.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
    Anchor.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
    Anchor.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    Anchor.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
    Anchor.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
    Anchor.CENTER -> Gravity.CENTER
}

/**
 * Matches whole flag combinations exactly. Gravity.START carries an extra relative-direction bit,
 * so it is a different int from LEFT, which is why both forms are listed. For example, TOP or LEFT
 * gives TOP_LEFT. Any other combination, including ones with extra bits such as FILL, ends up as
 * CENTER.
 */
internal fun Int.gravityToAnchor(): Anchor = when (this) {
    Gravity.TOP or Gravity.START,
    Gravity.TOP or Gravity.LEFT
    -> Anchor.TOP_LEFT
    Gravity.TOP or Gravity.END,
    Gravity.TOP or Gravity.RIGHT
    -> Anchor.TOP_RIGHT
    Gravity.TOP or Gravity.CENTER_HORIZONTAL -> Anchor.TOP
    Gravity.BOTTOM or Gravity.START,
    Gravity.BOTTOM or Gravity.LEFT
    -> Anchor.BOTTOM_LEFT
    Gravity.BOTTOM or Gravity.END,
    Gravity.BOTTOM or Gravity.RIGHT
    -> Anchor.BOTTOM_RIGHT
    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> Anchor.BOTTOM
    Gravity.START or Gravity.CENTER_VERTICAL,
    Gravity.LEFT or Gravity.CENTER_VERTICAL
    -> Anchor.LEFT
    Gravity.END or Gravity.CENTER_VERTICAL,
    Gravity.RIGHT or Gravity.CENTER_VERTICAL
    -> Anchor.RIGHT
    Gravity.CENTER -> Anchor.CENTER
    else -> Anchor.CENTER
}

/**
 * Both components are unsigned magnitudes taken from the anchored side. For example, BOTTOM_RIGHT
 * with margins (4, 8, 12, 16) gives Point(12.0, 16.0).
 */
internal fun Anchor.calculateOffset(
    marginLeft: Float,
    marginTop: Float,
    marginRight: Float,
    marginBottom: Float,
): Point = when (this) {
    Anchor.TOP_LEFT -> Point(marginLeft.toDouble(), marginTop.toDouble())
    Anchor.TOP_RIGHT -> Point(marginRight.toDouble(), marginTop.toDouble())
    Anchor.TOP -> Point(0.0, marginTop.toDouble())
    Anchor.BOTTOM_LEFT -> Point(marginLeft.toDouble(), marginBottom.toDouble())
    Anchor.BOTTOM_RIGHT -> Point(marginRight.toDouble(), marginBottom.toDouble())
    Anchor.BOTTOM -> Point(0.0, marginBottom.toDouble())
    Anchor.LEFT -> Point(marginLeft.toDouble(), 0.0)
    Anchor.RIGHT -> Point(marginRight.toDouble(), 0.0)
    Anchor.CENTER -> Point(0.0, 0.0)
}

/**
 * Inverse of calculateOffset's x value for left-anchored cases. For TOP_LEFT, an offset of 4.0
 * gives a left margin of 4f, while calculateMarginRight gives 0f, so the margins on the other side
 * are not recovered.
 */
internal fun Anchor.calculateMarginLeft(
    horizontalOffset: Double,
): Float = when (this) {
    Anchor.TOP_LEFT -> horizontalOffset.toFloat()
    Anchor.TOP_RIGHT -> 0.0f
    Anchor.TOP -> 0.0f
    Anchor.BOTTOM_LEFT -> horizontalOffset.toFloat()
    Anchor.BOTTOM_RIGHT -> 0.0f
    Anchor.BOTTOM -> 0.0f
    Anchor.LEFT -> horizontalOffset.toFloat()
    Anchor.RIGHT -> 0.0f
    Anchor.CENTER -> 0.0f
}

/**
 * Mirror of calculateMarginLeft: it returns the offset only when the anchor is on the right side.
 */
internal fun Anchor.calculateMarginRight(
    horizontalOffset: Double,
): Float = when (this) {
    Anchor.TOP_LEFT -> 0.0f
    Anchor.TOP_RIGHT -> horizontalOffset.toFloat()
    Anchor.TOP -> 0.0f
    Anchor.BOTTOM_LEFT -> 0.0f
    Anchor.BOTTOM_RIGHT -> horizontalOffset.toFloat()
    Anchor.BOTTOM -> 0.0f
    Anchor.LEFT -> 0.0f
    Anchor.RIGHT -> horizontalOffset.toFloat()
    Anchor.CENTER -> 0.0f
}

/**
 * Only anchors on the top edge take the vertical offset; a vertically centred anchor gets 0f.
 */
internal fun Anchor.calculateMarginTop(
    verticalOffset: Double,
): Float = when (this) {
    Anchor.TOP_LEFT -> verticalOffset.toFloat()
    Anchor.TOP_RIGHT -> verticalOffset.toFloat()
    Anchor.TOP -> verticalOffset.toFloat()
    Anchor.BOTTOM_LEFT -> 0.0f
    Anchor.BOTTOM_RIGHT -> 0.0f
    Anchor.BOTTOM -> 0.0f
    Anchor.LEFT -> 0.0f
    Anchor.RIGHT -> 0.0f
    Anchor.CENTER -> 0.0f
}

/**
 * Mirror of calculateMarginTop for the three bottom anchors.
 */
internal fun Anchor.calculateMarginBottom(
    verticalOffset: Double,
): Float = when (this) {
    Anchor.TOP_LEFT -> 0.0f
    Anchor.TOP_RIGHT -> 0.0f
    Anchor.TOP -> 0.0f
    Anchor.BOTTOM_LEFT -> verticalOffset.toFloat()
    Anchor.BOTTOM_RIGHT -> verticalOffset.toFloat()
    Anchor.BOTTOM -> verticalOffset.toFloat()
    Anchor.LEFT -> 0.0f
    Anchor.RIGHT -> 0.0f
    Anchor.CENTER -> 0.0f
}
