package com.weather.mapsdk.enums

import com.weather.pangea.visual.Anchor

/**
 * Enums used for changing anchor of the custom attribution.
 * toPangea: converts the value to the matching Anchor within Pangea.
 */
public enum class CustomAttributionAnchor(public val value: String) {
    TOP_LEFT("Top Left"),
    TOP_RIGHT("Top Right"),
    BOTTOM_LEFT("Bottom Left"),
    BOTTOM_RIGHT("Bottom Right");

    /**
     * The when lists every constant with no else branch, so a new constant fails to compile until
     * it is mapped here.
     */
    internal fun toPangea(): Anchor {
        return when (this) {
            TOP_LEFT -> Anchor.TOP_LEFT
            TOP_RIGHT -> Anchor.TOP_RIGHT
            BOTTOM_RIGHT -> Anchor.BOTTOM_RIGHT
            BOTTOM_LEFT -> Anchor.BOTTOM_LEFT
        }
    }
}
