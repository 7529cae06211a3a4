/*
 * Parses a live door feed like the contents parser, then splits its single grid component into one
 * component per live video. The parse runs with lazyFetchChildren forced off and restores it
 * afterwards. findComponentByUrl later finds a split component by its endpoint, which is the
 * video's fusionRundown. The companion helper copies a parent live component's settings onto a sub
 * component.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBLiveDoorFeedParser : CNBContentsFeedParser() {

    override var parserIdentifier: String = "CNBLiveDoorFeedParser"
    override var needToCopyCompItemToSubRequest: Boolean = true

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val bakLazyFetchChildren = this.lazyFetchChildren
        this.lazyFetchChildren = false //parse the live video items without lazy fetching, then restore the flag.
        val result = super.executeParser(json, requestUrl)
        this.lazyFetchChildren = bakLazyFetchChildren

        // Exactly one component must result; with zero or several, false is returned and contents
        // is left unsplit.
        if (contents.size != 1)
            return false
        else {
            val liveVideoGridComponent: CNBComponentItem? = contents[0] as? CNBComponentItem
            val listOfVideoItems = liveVideoGridComponent?.items

            if (liveVideoGridComponent == null || listOfVideoItems == null) { //should have all the liveVideoGridComponent and listOfVideoItems
                return false
            }

            // For example, a grid of three video items becomes three components with one item
            // each; items that are not CNBVideoItem are dropped.
            contents.removeAt(0) //remove the original item.

            //copy one liveVideoGridComponent's properties to sub live component;
            for (item in listOfVideoItems) {
                val videoItem = item as? CNBVideoItem
                if (videoItem != null) {
                    val subLiveComponent = CNBComponentItem()
                    subLiveComponent.viewType = liveVideoGridComponent.viewType
                    val subLiveItemsList: MutableList<CNBBaseItem> = mutableListOf()
                    subLiveItemsList.add(videoItem) //each sub live component holds a single live video item.
                    subLiveComponent.items = subLiveItemsList
                    subLiveComponent.thumbnailImageUrl = videoItem.thumbnailImageUrl
                    // This endpoint is the value findComponentByUrl matches against.
                    subLiveComponent.apiEndpoint = videoItem.fusionRundown
                    // The headline is used when not blank; otherwise promoTitle is used, even if
                    // it is null.
                    if (videoItem.headline != null && !videoItem.headline.isNullOrBlank()) {
                        subLiveComponent.componentTitle = videoItem.headline
                    } else {
                        subLiveComponent.componentTitle = videoItem.promoTitle
                    }
                    subLiveComponent.componentSlug = videoItem.slug

                    contents.add(subLiveComponent)
                }
            }
        }

        // The base result is returned, while contents now holds the split components.
        return result
    }

    fun findComponentByUrl(requestUrl: String): CNBComponentItem? {

        // A linear scan in which the first component whose apiEndpoint equals requestUrl wins;
        // items that are not components are skipped.
        for (componentItem in this.contents) {
            val item = componentItem as? CNBComponentItem
            if (item != null && item.apiEndpoint == requestUrl) {
                return item
            }
        }

        return null
    }

    companion object {
        /**
         * Copies view type, thumbnail, endpoint and slug from the parent, overwriting the sub
         * component's own values; the sub component keeps its own items.
         */
        fun copyCompItemPropertiesToSubLiveComponent(parentComponent: CNBComponentItem, subComponent: CNBComponentItem) {
            subComponent.viewType = parentComponent.viewType
            subComponent.thumbnailImageUrl = parentComponent.thumbnailImageUrl
            subComponent.apiEndpoint = parentComponent.apiEndpoint
            subComponent.componentSlug = parentComponent.componentSlug

            //update npa value if original live component has it
            val llist = parentComponent.items
            if (llist?.get(0) is CNBVideoItem) {
                val parentCompVideoItem = llist[0] as? CNBVideoItem
                val subItems = subComponent.items
                // npa is copied only when the parent's first item is a video with npa 1; any other
                // value leaves the sub items untouched.
                if (parentCompVideoItem?.npa == 1 && subItems != null && subItems.size > 0) {
                    for (item in subItems) {
                        val subCompVideoItem = item as? CNBVideoItem
                        subCompVideoItem?.npa = parentCompVideoItem.npa
                    }
                }
            }
        }

    }

}
