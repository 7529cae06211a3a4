/*
 * Holds one shared magenta color literal, the default color for particle lines.
 */
package com.weather.pangea.visual

internal val MAGENTA_LITERAL = ColorLiteral(MAGENTA)
