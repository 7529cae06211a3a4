/*
 * Defines one main layout bit per type and parses string names for CNBViewType.
 */
package com.caldelin.cnbbusinesslogic.items.base

enum class CNBViewType_MAIN(val value: Long) {
    list_grid(0x200),
    list_river(0x400),
    list_stack(0x800),
    icon_grid(0x1000),
    video_shelf(0x2000),
    pullquote(0x4000),
    playlist(0x8000),
    list(0x10000),
    ott_shows(0x20000),
    ott_live_page(0x40000),
    ott_banner(0x80000),
    ott_vod_row(0x100000),
    ott_live_row(0x200000),
    ott_playlist(0x400000),
    bulk_iframe(0x800000),
    list_live_channel_shelf(0x1000000),
    bulk_component(0x2000000),
    ott_live_row_tall(0x4000000),
    video_shelf_player(0x8000000),
    header_cover(0x10000000);

companion object {
    /**
     * As a Long, this mask keeps every bit above the flag byte, so masking a CNBViewType value
     * leaves only its main bit.
     */
    val mainBitRange = 0xFFFFFF00

    fun safeValueOf(str: String): CNBViewType_MAIN? {
        // A _sponsored suffix is stripped, so list_grid_sponsored parses as list_grid; when no
        // name matches, rem maps to playlist.
        var s = if (str.endsWith("_sponsored")) str.removeSuffix("_sponsored") else str
        return values().find { v: CNBViewType_MAIN ->
            v.name == s
        } ?: if (str == "rem") playlist else null
    }
}
}
