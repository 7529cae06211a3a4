/*
 * Lists the three horizontal alignment choices: left, center and right.
 */
package com.weather.pangea.visual

enum class Alignment {
    LEFT,
    CENTER,
    RIGHT
}
