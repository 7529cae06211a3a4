/*
 * Chooses the zoom levels tiles are kept at and maps a requested zoom down to the nearest such
 * level at or below it. Key levels come from policyOverride, else the list set through
 * changePolicy, else every level in zoomRangeOverride, and are then clipped to zoomRangeOverride;
 * the effective range runs from their first to last entry.
 */
package com.weather.pangea.source

/**
 * Defines a tile pyramid, using a sparse list of zoom levels that tiles are stored/fetched at.
 */
class PyramidPolicy(
    private val policyOverride: List<Int>?,
    private val zoomRangeOverride: IntRange?
) {
    /**
     * Set only by changePolicy and always sorted there; it has no effect while policyOverride is
     * non-null.
     */
    private var policy: List<Int>? = null

    /**
     * Computed at construction while policy is still null, and declared before zoomRange because
     * zoomRange reads it.
     */
    internal var keyZoomLevels: List<Int> = calculateKeyZoomLevels()
        private set

    internal var zoomRange: IntRange = calculateEffectiveZoomRange()
        private set

    /**
     * Returns true only if the key levels or the range changed, so a policy shadowed by
     * policyOverride yields false.
     */
    internal fun changePolicy(newPolicy: List<Int>): Boolean {
        var newPolicy = newPolicy
        newPolicy = newPolicy.sorted()
        policy = newPolicy
        return updateEffective()
    }

    private fun updateEffective(): Boolean {
        val oldKeyZoomLevels = keyZoomLevels
        val oldZoomRange = zoomRange

        // Keys are recomputed first because the range is derived from them.
        keyZoomLevels = calculateKeyZoomLevels()
        zoomRange = calculateEffectiveZoomRange()

        return oldKeyZoomLevels != keyZoomLevels || oldZoomRange != zoomRange
    }

    private fun calculateKeyZoomLevels(): List<Int> {
        val levels = policyOverride ?: policy ?: zoomRangeOverride?.toList() ?: emptyList()

        return if (zoomRangeOverride != null)
            levels.filter { zoomRangeOverride.contains(it) }
        else
            levels
    }

    private fun calculateEffectiveZoomRange(): IntRange {
        // Uses first and last as bounds, which assumes the keys are ascending, as sorted policies
        // and range lists are.
        return if (keyZoomLevels.isEmpty()) {
            EMPTY_ZOOM_RANGE
        } else IntRange(keyZoomLevels.first(), keyZoomLevels.last())
    }

    /**
     * Example: keys [5, 8] map 7 to 5, 12 to 8 and 4 to null; levels above the range are not
     * rejected.
     */
    internal fun calculateEffectiveZoomLevel(zoomLevel: Int): Int? {
        if (zoomLevel < zoomRange.first || zoomRange == EMPTY_ZOOM_RANGE) {
            return null
        }
        return keyZoomLevels.lastOrNull { it <= zoomLevel }
    }

    private companion object {
        private val EMPTY_ZOOM_RANGE = IntRange(-1, -1)
    }
}
