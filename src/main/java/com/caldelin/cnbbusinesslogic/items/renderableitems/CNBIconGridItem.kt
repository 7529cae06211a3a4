/*
 * Parses an icon-grid entry, requiring a title, a label and an API endpoint in metaData, then
 * appends a "limit" query parameter from CNBSettings to the endpoint. A missing required value
 * returns false, possibly after earlier fields were set.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBIconGridItem: CNBRenderableItem() {

    private val TAG = "CNBIconGridItem"

    var apiEndpoint :String? = null
    var label :String? = null
    var isLocal :Boolean = false
    var dma :String? = null

    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        if (itemTitle == null) {
            return false
        }
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        label = metaData["label"] as? String ?: return false
        // The match ignores case, so a label such as "Local News" sets isLocal; nothing resets it
        // to false.
        if (label!!.contains("local", true)) {
            isLocal = true
        }
        apiEndpoint = metaData["apiEndpoint"] as? String ?: return false

        // the DMA is the last ":"-separated part of the origin
        val origin = metaData["origin"] as? String
        // For example, origin "a:b:c" gives dma "c"; an origin without a colon becomes the dma
        // whole.
        if (origin != null) {
            val splits = origin.split(":")
            dma = splits.last()
        }
        val cnbUrl = CNBUrl(apiEndpoint!!)
        val paramDic = mutableMapOf<String, String>()
        paramDic["limit"] = CNBSettings.showFrontDoorRquestLimit.toString()
        apiEndpoint = cnbUrl.appendingQueryParams(paramDic)

        return true

    }

}
