/*
 * Defines the single-bit modifier flags that are ORed onto a CNBViewType_MAIN bit to form a
 * CNBViewType value.
 */
package com.caldelin.cnbbusinesslogic.items.base

enum class CNBViewType_FLAGS (val value: Long) {
    with_hero(0x1),
    with_list(0x2),
    with_branding(0x4),
    with_background(0x8),
    is_123grid(0x10),
    is_23grid(0x20),
    with_sub_navigation(0x40);

companion object {
    /**
     * The mask covers the low eight bits, which hold every flag.
     */
    val flagsBitRange = 255L

    fun safeValueOf(str: String): CNBViewType_FLAGS? {
        return values().find { v: CNBViewType_FLAGS ->
            v.name == str
        }
    }
}
}
