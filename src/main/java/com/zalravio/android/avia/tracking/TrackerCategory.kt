package com.zalravio.android.avia.tracking

/**
 * The kind of playback a configured tracker follows. A tracking event handler drives only the
 * trackers of its own category.
 */
enum class TrackerCategory(val value: String) {
    VIDEO("video"),
    AUDIO("audio");

    override fun toString() = value

    companion object {
        /**
         * A missing or unknown category is [VIDEO].
         */
        fun from(value: String?): TrackerCategory =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: VIDEO
    }
}
