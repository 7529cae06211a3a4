/*
 * The constructor is private; newPalette returns a PaletteBuilder of the given capacity.
 */
package com.weather.pangea.renderer

class Palette private constructor (private val shaderSource: String) {

    companion object {
        fun newPalette(capacity: Int): PaletteBuilder = PaletteBuilder(capacity)
    }

}
