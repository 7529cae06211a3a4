package com.zalravio.android.avia.common

/**
 * DRM scheme of a stream. [str] is the name reported to tracking, and [enabled] is false only for
 * NONE.
 */
enum class DrmType(val str: String, val enabled: Boolean) {
    NONE("none", false),
    WIDEVINE("widevine", true),
    PLAYREADY("playready", true),
    CLEARKEY("clearkey", true);
}
