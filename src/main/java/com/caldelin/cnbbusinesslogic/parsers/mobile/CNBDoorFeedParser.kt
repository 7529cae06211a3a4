/*
 * Turns each entry of the feed's data array into a component item and appends the accepted ones to
 * contents. The item class is chosen from the entry's view type and the feed's apiType. The topic
 * fields and apiType must be set before executeParser, as the proxy does, because they steer that
 * choice and are copied onto every component. The same pass marks runs of consecutive list stacks
 * in each component's userInfo with a first flag, a running index and a last flag.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBBulkComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBHeaderCoverComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBShowComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

//
// Parses front, section, topic show APIs
//

class CNBDoorFeedParser : CNBBaseFeedParser() {

    //
    // MARK: - Public variables
    //

    override var parserIdentifier: String = "CNBDoorFeedParser"

    var topicShowColor: String? = null

    var topicSlug: String? = null

    var topicShowName: String? = null

    var apiType: String? = null

    //
    // MARK: - Public functions
    //

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        val isShowFeed = CNBMobileFeedParserProxy.isShowFeed(apiType)
        // Throws if the base parse left dataArray null.
        val dataArray = this.dataArray!!
        var listStackStartingIndex = -1
        var previousListStackComponent: CNBComponentItem? = null

        for (data in dataArray) {
            // Entries that are not maps, have no known view type or are unsupported are skipped
            // without ending a list stack run.
            val dictionary = data as? Map<String, Any?> ?: continue
            val componentViewType = CNBComponentItem.getViewTypeByDic(dictionary)

            if (componentViewType != null && CNBComponentItem.isComponentSupported(componentViewType, dictionary)) {
                // Ignore header covers that have no show name
                if (componentViewType == CNBViewType.header_cover_with_sub_navigation && topicShowName == null) {
                    continue
                }

                // Order matters: a video shelf in a show feed still becomes a
                // CNBVideoShelfComponentItem, and every other entry of a show feed becomes a
                // CNBShowComponentItem, even bulk or header cover types.
                val component = when {
                    componentViewType.isVideoShelf() || componentViewType.isVideoShelfPlayer() -> CNBVideoShelfComponentItem()
                    isShowFeed -> CNBShowComponentItem()
                    componentViewType == CNBViewType.bulk_iframe || componentViewType == CNBViewType.bulk_component -> CNBBulkComponentItem()
                    componentViewType == CNBViewType.header_cover_with_sub_navigation -> CNBHeaderCoverComponentItem()
                    else -> CNBComponentItem()
                }

                if (component.updateWithDictionary(dictionary)) {
                    component.topLevelTopicShowColor = topicShowColor
                    component.topLevelTopicSlug = topicSlug

                    // List Stack highlighting and dividers
                    if (component.viewType == CNBViewType.list_stack) {
                        if (component.userInfo == null) {
                            component.userInfo = mutableMapOf()
                        }

                        // First list stack?
                        if (listStackStartingIndex == -1) {
                            // For components A, B, X, C where only X is not a list stack: A gets
                            // the first flag and index 0, and B gets index 1. X marks B as last
                            // and resets the run. C starts a new run with the first flag and index
                            // 0, and is marked last after the loop.
                            component.userInfo?.set("isFirstListStackComponent", true)
                            listStackStartingIndex = 0
                        } else {
                            listStackStartingIndex++
                        }

                        component.userInfo?.set("list_stack_index", listStackStartingIndex)

                        previousListStackComponent = component
                    } else if (listStackStartingIndex != -1) { // Last list stack
                        previousListStackComponent?.userInfo?.set("isLastListStackComponent", true)

                        listStackStartingIndex = -1
                        previousListStackComponent = null
                    }

                    // If this response only has one object, then we need to hold
                    // onto the metadata to track the number of results
                    if (this.dataArray!!.size == 1) {
                        // numFound may arrive as Int or Long and is stored as Int; the size check
                        // counts every entry, including skipped ones.
                        val numFound = (metaData?.get("numFound") as? Int) ?: (metaData?.get("numFound") as? Long)?.toInt()
                        component.numFound = numFound
                    }

                    contents.add(component)
                }
            }
        }

        // Last list stack
        if (previousListStackComponent != null) {
            // Closes a run that reaches the end of the array, since no later non-list-stack
            // component exists to mark it.
            previousListStackComponent.userInfo?.set("isLastListStackComponent", true)
        }

        return true
    }
}
