package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

/**
 * The kind of a video stream. The names are the feed's "video_type" / "type" values.
 */
enum class CNBVideoType {
    live,
    vod,
    dvr;

    companion object {
        /**
         * Null for a type the app does not know.
         */
        fun createVideoType(typeName: String): CNBVideoType? {
            return values().find { it.name == typeName }
        }
    }
}
