package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

/**
 * How much room an injected item (more button, ad slot) takes in its list. The names are the
 * "itemSize" values of the injectable item dictionary.
 */
enum class CNBInjectableItemSize {
    small,
    medium,
    large,
    full;

    companion object {
        /**
         * Null for a size the app does not know, which makes the injectable item invalid.
         */
        fun getItemSizeByString(sizeName: String): CNBInjectableItemSize? {
            return values().find { it.name == sizeName }
        }
    }
}
