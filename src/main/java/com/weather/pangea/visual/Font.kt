package com.weather.pangea.visual

/**
 * Represents a font
 */
data class Font @JvmOverloads constructor(val family: String? = null,
                                          val weight: FontWeight = FontWeight.NORMAL,
                                          val style: FontStyle = FontStyle.NORMAL)
