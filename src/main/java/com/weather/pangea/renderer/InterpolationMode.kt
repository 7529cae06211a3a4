/*
 * Lists the two interpolation choices passed to the palette, data and product setters.
 */
package com.weather.pangea.renderer

enum class InterpolationMode {
    LINEAR,
    NEAREST
}
