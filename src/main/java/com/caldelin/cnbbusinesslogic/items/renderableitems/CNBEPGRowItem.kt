/*
 * Builds one EPG row from a dictionary holding "metaData" and an "epgData" list. The metadata and
 * the first EPG entry fill a live item, and each entry that parses becomes a coming-up item.
 * updateWithDictionary forwards with no timezone, so updateWithTimezone does all the work and
 * returns false when a key is missing or the live item fails to parse.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBEPGRowItem:CNBBaseItem{
     var liveItem :CNBEPGLiveItem? = null
     var comingUpItems :MutableList<CNBComingupItem>? = null

    override fun getItemIdentifier(): String {
        return "CNBEPGRowItem"
    }

    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        return updateWithTimezone(dic, null)
    }

    fun updateWithTimezone(dic :Map<String, Any?>, timezone :String?) :Boolean {
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        val epgData = dic["epgData"] as? List<Map<String, Any>> ?: return false
        comingUpItems = ArrayList()
        liveItem = CNBEPGLiveItem()
        // An empty epgData list fails here, so epgData[0] below always exists; both fields are
        // already reset, so a failed parse leaves comingUpItems empty.
        if (!liveItem!!.updateWithDictionaryForEPG(metaData) || epgData.size == 0) {
            CNBLog.printLog("CNBEPGRowItem : ERROR PARSING ")
            return false
        }
        if (liveItem!=null && !liveItem!!.updateWithDictionary(epgData[0])) {
            CNBLog.printLog("CNBEPGRowItem : ERROR PARSING ")
            return false
        }

        if (epgData.size > 0) {
            if(liveItem?.permalink == null){
                liveItem?.permalink  = retrievePermalinkFromEPGData(epgData[0])

            }

            // count goes up only after an add and the check is pre-increment, so at most eleven
            // coming-up items are kept; the first entry can appear both as live and coming up.
            var count = 0
            for (epgItem in epgData) {
                val coming = CNBComingupItem()
                if (coming.updateWithTimeZone(epgItem, timezone)) {
                    coming.typeName = epgItem["type"] as? String
                    comingUpItems?.add(coming)
                    if (++count > 10) {
                        break
                    }
                }
            }
        }
        return true
    }
    /**
     * Prefers "url" and falls back to "shareUrl"; returns null when neither is a string.
     */
    fun retrievePermalinkFromEPGData(epgData :Map<String, Any>) :String? {
        var permalink = epgData["url"] as? String
        if (permalink == null) {
            permalink = epgData["shareUrl"]  as? String
        }
        return permalink
    }
}
