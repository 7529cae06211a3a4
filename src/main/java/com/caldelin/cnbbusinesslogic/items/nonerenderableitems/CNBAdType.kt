package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

/**
 * The "type" of a sponsor ad feed. A blank ad holds the place of a banner that is not booked.
 */
enum class CNBAdType {
    banner,
    blank;

    companion object {
        /**
         * Null for a type the app does not know.
         */
        fun createAdType(typeName: String): CNBAdType? {
            return values().find { it.name == typeName }
        }
    }
}
