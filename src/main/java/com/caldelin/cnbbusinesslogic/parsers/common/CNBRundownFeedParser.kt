/*
 * Turns a rundown navigation feed into one CNBComponentItem that lists live door-card video items
 * followed by coming-up EPG items. executeParser reads json["navigation"] and takes one timezone
 * that both loops use. It builds and filters the items, then appends the component to contents and
 * keeps it in componentItem. liveItem is updated along the way so callers can reach the last live
 * video directly.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBLiveDoorCardItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRundownFeedParser(var rundownUrlKey: String? = null) : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBRundownFeedParser"

    private val TAG: String = "CNBRundownFeedParser"

    /**
     * Holds the component appended by the most recent successful parse.
     */
    var componentItem: CNBComponentItem? = null
    /**
     * This is not reset on each call, so a parse with no live item keeps the previous one.
     */
    var liveItem: CNBLiveDoorCardItem ? = null //last live video item

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?) : Boolean {
        this.requestUrl = requestUrl
        val navigationDic = json["navigation"] as? Map<String, Any>
        if (navigationDic == null) {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        } else {
            val dataArr = navigationDic["data"] as? List<Map<String, Any>>
            // An empty data list fails even when epgData has entries.
            if ((dataArr == null) || (dataArr.size == 0)){
                CNBLog.printLog("$TAG:   Error! data is null")
                return false
            } else {
                val dateUpdatedDic = navigationDic["dateUpdated"] as? Map<String, Any>
                var timezone = "UTC"
                if (dateUpdatedDic != null) {
                    timezone = dateUpdatedDic["timezone"] as? String ?: "UTC"
                }
                val videoComponentItemObj = CNBComponentItem()
                val componentItemArr = ArrayList<CNBBaseItem>()

                for (item in dataArr) {
                    val videoItem = CNBLiveDoorCardItem()
                    // Items the update rejects are dropped and get no feed id.
                    val isUpdated = videoItem.updateWithDictionaryForRundown(item, timezone, rundownUrlKey)
                    if (isUpdated) {
                        componentItemArr.add(videoItem)
                        // Later live items overwrite earlier ones, so with live items at indexes 0
                        // and 3, liveItem ends as the item from index 3.
                        if (videoItem.videoType == CNBVideoType.live) {
                            this.liveItem = videoItem
                        }
                        videoItem.setLiveChannelFeedId(requestUrl)
                    }
                }
                // epgData is optional, and a missing or empty list adds no coming-up items.
                val epgDataArr = navigationDic["epgData"] as? List<Map<String, Any>>
                if (epgDataArr != null && epgDataArr.size > 0) {
                    for (epgItem in epgDataArr) {
                        val comingUpItem = CNBComingupItem()
                        val isUpdated = comingUpItem.updateWithTimeZone(epgItem, timezone)
                        if (isUpdated) {
                            componentItemArr.add(comingUpItem)
                        }
                    }

                }
                videoComponentItemObj.items = componentItemArr
                // The component is appended rather than replacing contents, so repeated calls add
                // one component per call. The parse returns true even if the component's list is
                // empty.
                contents.add(videoComponentItemObj)

                this.componentItem = videoComponentItemObj

            }
        }
        return true
    }



}
