/*
 * Lists the nine anchor positions: center, the four sides and four corners.
 */
package com.weather.pangea.visual

enum class Anchor {
    CENTER,
    LEFT,
    RIGHT,
    BOTTOM,
    TOP,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
