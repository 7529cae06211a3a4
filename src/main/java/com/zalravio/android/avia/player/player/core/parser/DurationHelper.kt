package com.zalravio.android.avia.player.player.core.parser

/**
 * Reads ISO 8601 durations as written in DASH manifests, e.g. "PT1H2M3.5S" or "P1DT2H".
 */
object DurationHelper {
    private val PATTERN = Regex(
        "^(-)?P(?:(\\d+(?:\\.\\d+)?)Y)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)W)?(?:(\\d+(?:\\.\\d+)?)D)?" +
                "(?:T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?$"
    )

    /**
     * The duration in ms: "PT1M30.5S" gives 90500. Years count 365 days and months 30 days.
     * Throws IllegalArgumentException for text that is not an ISO 8601 duration.
     */
    @JvmStatic
    fun isoToMs(value: String): Long {
        val match = PATTERN.matchEntire(value.trim())
            ?: throw IllegalArgumentException("Not an ISO 8601 duration: $value")
        fun part(index: Int): Double = match.groupValues[index].ifEmpty { "0" }.toDouble()
        val seconds = part(2) * 365 * 86400 +
                part(3) * 30 * 86400 +
                part(4) * 7 * 86400 +
                part(5) * 86400 +
                part(6) * 3600 +
                part(7) * 60 +
                part(8)
        val ms = Math.round(seconds * 1000)
        return if (match.groupValues[1] == "-") -ms else ms
    }
}
