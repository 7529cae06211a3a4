/*
 * Inserts ad slot items into a list of content items, driven by string-keyed config maps that the
 * implementing class supplies. updateContentsWithInjectedComponents walks the list once and copies
 * each item. After each component item, it tests every config map through isEffected against
 * device type, original position and view type. Each match goes to createInjectableComponentItem,
 * which builds an AdsComponentItem whose position label and sizes depend on the index, the tablet
 * flag and the map. Implementers supply only the getter and setter, and every other method is a
 * default.
 */
package com.obrirel.apps.caldelin.ui.components

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.google.android.gms.ads.AdSize
import com.obrirel.apps.caldelin._settings.DeviceSettings

interface InjectComponentItem {

    /**
     * Each map may carry the keys name, pageType, size, supportedDevices, componentIndexes and
     * viewType. A null list injects nothing.
     */
    fun getInjectableComponents(): List<Map<String, String>>?
    fun setInjectableComponents(components: List<Map<String, String>>?)

    /**
     * Get injectable components and insert them into the component list
     * @param contents the original component list
     * @return the new component list
     */
    fun updateContentsWithInjectedComponents(contents: List<CNBBaseItem>): List<CNBBaseItem> {
        // The device type is read once per call and passed down to every check.
        val isTablet = DeviceSettings.isTablet()
        val originalCount = contents.size
        var index = 0

        val newContents = ArrayList<CNBBaseItem>()
        for (item in contents) {

            // Null entries are not copied, but they still advance the index.
            item?.let { newContents.add(it) }

            (item as? CNBComponentItem)?.let {
                val viewType = it.viewType
                for (component in getInjectableComponents() ?: listOf()) {
                    // A component item with no view type gets no injection.
                    viewType?.let {
                        // The index is the position in the original list, not in the growing new
                        // list, so earlier insertions do not shift later matches.
                        if (isEffected(index, originalCount, it, component, isTablet)) {
                            createInjectableComponentItem(index, component, isTablet)?.let {
                                newContents.add(it)
                            }
                        }
                    }
                }
            }
            index++
        }
        return newContents
    }

    /**
     * Is the ad component effected by the displayed content
     */
    private fun isEffected(atIndex: Int, totalCount: Int, viewType: CNBViewType, props: Map<String, String>, isTablet: Boolean): Boolean {
        // Every key present in the map must match, and an absent key places no limit. For example,
        // supportedDevices "phone" on a tablet rejects the item.
        props["supportedDevices"]?.let {
            if (it == "phone" && isTablet || it == "tablet" && !isTablet)
                return false
        }
        props["componentIndexes"]?.let {
            if (!isIndexEffected(atIndex, totalCount, it))
                return false
        }
        props["viewType"]?.let {
            if (!isViewTypeEffected(viewType, it))
                return false
        }
        return true
    }

    /**
     * Is the index effected by the index string
     */
    private fun isIndexEffected(atIndex: Int, totalCount: Int, effect: String): Boolean {
        // Accepts "all", "last", or a comma list. For example, "1,4" matches only 1 and 4, ",3"
        // matches 0 to 3, and "2,4," matches 2 and anything from 4 on. Non-numeric parts of the
        // exact list are skipped.
        val value = effect.trim()
        if (value == "all")
            return true
        else if (value == "last")
            return atIndex == totalCount - 1

        val parts: List<String> = value.split(",")
        var min: Int? = null
        var max: Int? = null
        if (parts.size >= 2) {
            // a leading empty part means "up to", a trailing one "from"
            min = if (parts[0] == "") parts[1].toInt() else null
            max = if (parts[parts.size - 1] == "") parts[parts.size - 2].toInt() else null
        }
        when {
            min != null && atIndex <= min -> return true
            max != null && atIndex >= max -> return true
            else ->
                parts.forEach {
                    try {
                        val current = it.toInt()
                        if (atIndex == current)
                            return true
                    } catch (ignore: NumberFormatException) {
                        //do nothing
                    }
                }
        }
        return false
    }

    /**
     * Is the item effected by the viewType string
     */
    private fun isViewTypeEffected(viewType: CNBViewType, effect: String): Boolean {
        val value = effect.trim()
        if (value == "all")
            return true
        // Each part must equal the view type's string form exactly, because parts are not trimmed
        // after splitting.
        val parts: List<String> = value.split(",")
        parts.forEach {
            if (it == viewType.toString()) return true
        }
        return false
    }

    /**
     * Create the ad component for injection
     */
    private fun createInjectableComponentItem(index: Int, props: Map<String, String>, isTablet: Boolean): CNBComponentItem? {
        var item: CNBComponentItem? = null
        val name = getAdName(props)
        // Only the name "AdSlot" builds an item. Any other name returns null, so nothing is
        // inserted.
        if (name == "AdSlot") {
            item = AdsComponentItem(getAdPostion(index, isTablet), getAdPageType(props), getAdSizeList(props, isTablet))
            item.viewType = CNBViewType.ott_banner
        }
        return item
    }

    /**
     * An ad is flex only when size is exactly "flex".
     */
    private fun isFlexAd(props: Map<String, String>): Boolean {
        props["size"]?.let {
            return it == "flex"
        }
        return false
    }

    private fun getAdName(props: Map<String, String>): String {
        return props["name"] ?: ""
    }

    private fun getAdPageType(props: Map<String, String>): String {
        return props["pageType"] ?: ""
    }

    /**
     * The second original item (index 1) gets "middle" on tablets and "top" on phones, and every
     * other position gets "inc".
     */
    private fun getAdPostion(index: Int, isTablet: Boolean): String {
        return if (index == 1) {
            if (isTablet) {
                "middle"
            } else {
                "top"
            }
        } else {
            "inc"
        }
    }

    private fun getAdSizeList(props: Map<String, String>, isTablet: Boolean): java.util.ArrayList<AdSize> {
        // Flex wins over the device check, offering medium rectangle, banner and 320x480.
        // Otherwise tablets get a leaderboard and phones a banner.
        return when {
            isFlexAd(props) -> {
                arrayListOf(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize(320, 480))
            }
            isTablet -> {
                arrayListOf(AdSize.LEADERBOARD)
            }
            else -> arrayListOf(AdSize.BANNER)
        }
    }
}
