/*
 * Parses an audio stream item and requires a "metaData" map after the base parse succeeds. Stream,
 * ad-insertion and mpx fields come from that map, while the title and tracking come from the top
 * level.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBAudioItem : CNBRenderableItem() {
    var streamType: String? = null
    var streamUrl: String? = null
    var title: String? = null
    var daiMediaAssetId: String? = null
    var daiIU: String? = null
    var mpxId: String? = null
    var tracking: Map<String, Any>? = null
    /**
     * Read from ad.fw.dai_with_fw and left unchanged when "ad" is absent.
     */
    var fwStreamUrl: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        val metaData = dic["metaData"] as? Map<String, Any?>

        if (metaData == null) {
            return false
        }

        streamType = metaData["video_type"] as? String

        val urlWithIu = metaData["url_with_iu"] as? String
        // With video_type "live", url_with_iu "a" and url "b", streamUrl becomes "a". A type of
        // "vod" gives "b" even when url_with_iu exists.
        if(streamType == "live" && urlWithIu != null){
            streamUrl = urlWithIu
        }else {
            streamUrl = metaData["url"] as? String
        }

        (dic["ad"] as? Map<String, Any?>)?.let { ad ->
            fwStreamUrl = (ad["fw"] as? Map<String, Any?>)?.get("dai_with_fw") as? String
        }

        // Missing keys set this field and the ones below to null.
        title = dic["title"] as? String

        daiMediaAssetId = metaData["dai_assetId"] as? String

        daiIU = metaData["iu"] as? String

        mpxId = metaData["mpxRefId"] as? String

        tracking = dic["tracking"] as? Map<String, Any>

        return true
    }

}
