/*
 * Enumerates the supported view layouts, each stored as one main-type bit ORed with optional flag
 * bits from CNBViewType_MAIN and CNBViewType_FLAGS. The companion turns either a raw bit value or
 * server-style strings into a type. The string lookups build a bit value, resolve it through
 * getViewType, then drop results that CNBSettings.platformType does not allow. The instance
 * helpers split a value back into its main and flag bits or test single bits.
 */
package com.caldelin.cnbbusinesslogic.items.base

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE

/**
 * Each value holds exactly one main bit plus zero or more flag bits. Declaration order matters
 * because the fallback in getViewType returns the first fitting entry, so variants with more flags
 * are listed before the plain type, e.g. list_grid_with_hero before list_grid.
 */
enum class CNBViewType(val value: Long) {
    list_grid_with_hero_with_list_with_background(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value or CNBViewType_FLAGS.with_list.value or CNBViewType_FLAGS.with_background.value),
    list_grid_with_hero_with_list(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value or CNBViewType_FLAGS.with_list.value),
    list_grid_with_hero(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value),
    list_grid_with_branding(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_branding.value),
    list_grid_is_23grid_with_branding_with_hero(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.is_23grid.value or CNBViewType_FLAGS.with_branding.value or CNBViewType_FLAGS.with_hero.value),
    list_grid_is_123grid(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.is_123grid.value),
    list_grid(CNBViewType_MAIN.list_grid.value),
    list_river_with_hero(CNBViewType_MAIN.list_river.value or CNBViewType_FLAGS.with_hero.value),
    list_river(CNBViewType_MAIN.list_river.value),
    list_stack(CNBViewType_MAIN.list_stack.value),
    icon_grid(CNBViewType_MAIN.icon_grid.value),
    video_shelf_with_hero(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_hero.value),
    video_shelf_with_branding(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_branding.value),
    video_shelf_player(CNBViewType_MAIN.video_shelf_player.value),
    video_shelf(CNBViewType_MAIN.video_shelf.value),
    pullquote(CNBViewType_MAIN.pullquote.value),
    playlist(CNBViewType_MAIN.playlist.value),
    list(CNBViewType_MAIN.list.value),
    ott_shows(CNBViewType_MAIN.ott_shows.value),
    ott_live_page(CNBViewType_MAIN.ott_live_page.value),
    ott_banner(CNBViewType_MAIN.ott_banner.value),
    ott_vod_row(CNBViewType_MAIN.ott_vod_row.value),
    ott_live_row(CNBViewType_MAIN.ott_live_row.value),
    ott_playlist(CNBViewType_MAIN.ott_playlist.value),
    ott_live_row_tall(CNBViewType_MAIN.ott_live_row_tall.value),
    bulk_iframe(CNBViewType_MAIN.bulk_iframe.value),
    list_live_channel_shelf(CNBViewType_MAIN.list_live_channel_shelf.value),
    bulk_component(CNBViewType_MAIN.bulk_component.value),
    header_cover_with_sub_navigation(CNBViewType_MAIN.header_cover.value or CNBViewType_FLAGS.with_sub_navigation.value),
    header_cover(CNBViewType_MAIN.header_cover.value);

    companion object {
        fun getViewType(value: Long): CNBViewType? {
            // An exact match wins; every main type has a flag-free entry, so a value with one
            // known main bit and no flags always resolves here.
            values().find { it.value == value }?.let { return it }

            // The input is split with the two masks; a value with zero, several or unknown main
            // bits matches no entry's single main bit and falls through to null.
            val mainValue = CNBViewType_MAIN.mainBitRange and value
            val flagValue = CNBViewType_FLAGS.flagsBitRange and value

            // no exact match: take the first type with the same main bits whose flags are all set
            values().forEach { it ->
                if (mainValue == it.getMainBitwiseValue()) {
                    val v = it.getFlagBitwiseValue()
                    (flagValue and v).let { flags ->
                        if (flags == v) {
                            return it
                        }
                    }
                }
            }

            // Because the flag-free entry has flag mask 0 and always fits, this is reached only
            // when the main bits are not a single known main type.
            return null
        }

        fun getViewTypeByString(mainViewType: String, flags: List<String?>?): CNBViewType? {
            // These record flags seen in the list and gate video shelves below, even though a
            // limit_ flag never changes the value.
            var hasLimit = false
            var hasBranding = false
            // The name header is accepted as an alias of header_cover; an unknown main name makes
            // the whole call return null, whatever the flags.
            return CNBViewType_MAIN.safeValueOf(if (mainViewType == "header") "header_cover" else mainViewType)?.let { mainType ->
                var value = mainType.value
                // A null list or null entries are skipped, flags that are not CNBViewType_FLAGS
                // names are ignored, and repeated flags do no harm because OR is idempotent.
                flags?.forEach { flagString ->
                    flagString?.also { cleanString ->
                        // "limit_" flags are only recorded, not added to the view type value
                        if (cleanString.contains("limit_")) {
                            hasLimit = true
                            return@forEach
                        }
                        // Because this uses contains, a string that merely includes with_branding
                        // sets hasBranding even when it is not an exact flag name and adds no bit.
                        if (cleanString.contains("with_branding")) {
                            hasBranding = true
                        }
                        CNBViewType_FLAGS.safeValueOf(cleanString)?.also {
                            value = value or it.value
                        }
                    }
                }
                // The returns inside also are non-local returns from getViewTypeByString, so the
                // result is either the resolved type that passed both checks or null.
                getViewType(value)?.also {
                    // A video_shelf type is rejected unless a limit_ or with_branding string was
                    // supplied; video_shelf_player has its own main bit and is not affected. For
                    // example, video_shelf with flags [with_hero] gives null.
                    if (it.isVideoShelf() && hasLimit == false && hasBranding == false) {
                        return null
                    }
                    // playlist and list_live_channel_shelf are false on both platforms, so the
                    // string lookups never return them.
                    if (it.isValidViewTypeByPlatform(CNBSettings.platformType) == false) {
                        return null
                    }
                }
            }
        }

        /**
         * Resolves a bare main name with no flags. Since every main type has a flag-free entry,
         * the result is that entry unless the name is unknown or the platform disallows it. Unlike
         * the overload, there is no header alias and no video shelf rule.
         */
        fun getViewTypeByString(view: String): CNBViewType? {
            return CNBViewType_MAIN.safeValueOf(view)?.let { mainType ->
                var value = mainType.value
                return getViewType(value)?.also {
                    if (it.isValidViewTypeByPlatform(CNBSettings.platformType) == false) {
                        return null
                    }
                }
            }
        }
    }

    /**
     * Both when expressions have no else, so adding a CNBViewType entry needs a case in each
     * platform branch or the code will not compile.
     */
    private fun isValidViewTypeByPlatform(platform: CNB_PLATFORM_TYPE): Boolean {
        return when (platform) {
            CNB_PLATFORM_TYPE.ott -> {
                when (this) {
                    list_grid_with_hero_with_list_with_background -> false
                    list_grid_with_hero_with_list -> false
                    list_grid_with_hero -> false
                    list_grid_with_branding -> false
                    list_grid_is_23grid_with_branding_with_hero -> false
                    list_grid -> true
                    list_grid_is_123grid -> false
                    list_river_with_hero -> false
                    list_river ->  true
                    list_stack -> false
                    icon_grid -> false
                    video_shelf_with_hero -> true
                    video_shelf_with_branding -> true
                    video_shelf_player -> false
                    video_shelf -> true
                    pullquote -> false
                    playlist -> false
                    list -> true
                    ott_shows -> true
                    ott_live_page -> true
                    ott_banner -> true
                    ott_vod_row -> true
                    ott_live_row -> true
                    ott_playlist -> true
                    ott_live_row_tall -> true
                    bulk_iframe -> false
                    list_live_channel_shelf -> false
                    bulk_component -> false
                    header_cover -> false
                    header_cover_with_sub_navigation -> false
                }
            }
            CNB_PLATFORM_TYPE.mobile -> {
                when (this) {
                    list_grid_with_hero_with_list_with_background -> true
                    list_grid_with_hero_with_list -> true
                    list_grid_with_hero -> true
                    list_grid_with_branding -> true
                    list_grid_is_23grid_with_branding_with_hero -> true
                    list_grid -> true
                    list_grid_is_123grid -> true
                    list_river_with_hero ->  true
                    list_river ->  true
                    list_stack -> true
                    icon_grid -> true
                    video_shelf_with_hero -> true
                    video_shelf_with_branding -> true
                    video_shelf_player -> true
                    video_shelf -> true
                    pullquote -> true
                    playlist -> false
                    list -> false
                    ott_shows -> false
                    ott_live_page -> false
                    ott_banner -> false
                    ott_vod_row -> false
                    ott_live_row -> false
                    ott_playlist -> false
                    ott_live_row_tall -> false
                    bulk_iframe -> true
                    list_live_channel_shelf -> false
                    bulk_component -> true
                    header_cover -> true
                    header_cover_with_sub_navigation -> true
                }
            }
        }
    }

    /**
     * checks whether we should create view all api endpoint or not
     */
    fun shouldSuppressViewAllApiEndpoint(): Boolean {
        return this == CNBViewType.list_live_channel_shelf
    }

    fun hasFlag(flag: CNBViewType_FLAGS): Boolean {
        // True only when every bit of the flag is set; for example, 0x201 has with_hero (0x1) but
        // not with_list (0x2).
        return this.value.and(flag.value) == flag.value
    }

    fun hasMain(main: CNBViewType_MAIN): Boolean {
        return this.value.and(main.value) == main.value
    }

    /**
     * For example, 0x205 gives 0x200; getViewType compares this against the main bits of its
     * input.
     */
    fun getMainBitwiseValue(): Long {
        return this.value and CNBViewType_MAIN.mainBitRange
    }

    /**
     * For example, 0x205 gives 0x5, the flag set that getViewType tests for containment.
     */
    fun getFlagBitwiseValue(): Long {
        return this.value and CNBViewType_FLAGS.flagsBitRange
    }

    /**
     * Only the video_shelf main bit counts, so video_shelf_player is not a video shelf here.
     */
    fun isVideoShelf(): Boolean {
        return this.hasMain(CNBViewType_MAIN.video_shelf)
    }

    fun isVideoShelfPlayer(): Boolean {
        return this.hasMain(CNBViewType_MAIN.video_shelf_player)
    }
}
