/*
 * An immutable isoband color, given directly, defaulting to CYAN, or taken from an options
 * object's color.
 */
package com.weather.pangea.visual

data class IsobandStyle(val color: Int) {
    constructor() : this(CYAN)
    constructor(options: IsoBandStyleOptions) : this(options.color)
}
