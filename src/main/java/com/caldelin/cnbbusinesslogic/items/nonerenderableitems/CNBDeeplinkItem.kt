/*
 * Turns a push payload, a deeplink URL or a parsed app URL into deeplink state.
 * updateWithDictionary only classifies the link and stores urlString. updateWithUrl copies query
 * parameters into fields and builds a feed URL. The boolean predicates then test the stored type,
 * action and serviceId. Each update returns false on input it rejects.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBDeeplinkItem : CNBBaseItem {
    companion object {
        val DEEPLINK_AppURLScheme = "cbsnewsapp"
        val DEEPLINK_AppleTVAppURLScheme = "cbsnewstvapp"

        /**
         * Returns an app-scheme link that updateWithUrl would read as type live with slug
         * live-cbsn.
         */
        fun getLiveDeeplinkUrl(): String {
            return "${DEEPLINK_AppURLScheme}://media/play/?type=live&slug=live-cbsn"
        }
    }
    override var userInfo: MutableMap<String, Any>? = null

    var deeplinkType: CNBDeeplinkType = CNBDeeplinkType.app

    var urlString: String? = null

    var action: String? = null
    var slug: String? = null
    var type: String? = null
    var playUrl: String? = null
    var startPosition: Int? = null

    var tvAppContentId: String? = null
    var tvAppServiceId: String? = null
    var tvAppResumeTime: Int? = null
    var tvAppUrlString: String? = null

    override fun getItemIdentifier() = slug

    /**
     * A map under pushInfo wins: its ab_uri string becomes urlString as pushNoti, with no scheme
     * check. Otherwise deeplinkUrl must be a string with the app scheme or http(s). urlString is
     * already stored when an unknown scheme returns false.
     */
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (dic["pushInfo"] is Map<*, *>) {
            // push notifications

            val urlString = (dic["pushInfo"] as Map<*, *>)["ab_uri"] as? String
                    ?: return false

            deeplinkType = CNBDeeplinkType.pushNoti
            this.urlString = urlString

        } else {
            // i.e. this is a deeplink

            urlString = dic["deeplinkUrl"] as? String
                    ?: return false

            val cbnUrl = CNBUrl(urlString!!)
            if (cbnUrl.scheme == DEEPLINK_AppURLScheme) {
                deeplinkType = CNBDeeplinkType.app

                if (cbnUrl.host != "caldelin.com") {
                    // (treat all internal urls as caldelin.com, doesn't matter what comes in the deep link, respect the urlScheme)
                    urlString = urlString?.replace("$DEEPLINK_AppURLScheme://", "$DEEPLINK_AppURLScheme://caldelin.com/")
                }
            } else if (cbnUrl.scheme == "http" || cbnUrl.scheme == "https") {
                deeplinkType = CNBDeeplinkType.embeddedUrl
            } else {
                // other url schemes
                return false
            }
        }

        return true
    }

    /**
     * Needs a scheme and a type parameter, and the scheme must be one of the two app schemes, else
     * false. Fields set before a later false return are not reset.
     */
    fun updateWithUrl(url: String): Boolean {
        val cbcUrl = CNBUrl(url)

        val typeString = cbcUrl.getParam("type")
        val schemeType = cbcUrl.scheme

        if (schemeType != null && typeString != null) {

            this.type = if (typeString== "episode") CNBDeeplinkPage.vod.toString() else typeString

            when (schemeType) {
                DEEPLINK_AppURLScheme -> {
                    val isBelsario = cbcUrl.getParam("isBelsarioVideoStart")
                    // Only the exact text true selects belsario; any other value, or none, gives
                    // app.
                    this.deeplinkType = if (isBelsario != null && isBelsario == "true"){
                        CNBDeeplinkType.belsario
                    } else
                    {
                        CNBDeeplinkType.app
                    }
                }
                DEEPLINK_AppleTVAppURLScheme -> {
                    this.deeplinkType = CNBDeeplinkType.AppleTVApp

                }
                else -> return false
            }
        } else {
            return false
        }

        // Live links need no slug, and serviceId and slug are copied even when null. Every other
        // type needs a slug, and the feed URL built from it replaces urlString. Only dvr also
        // reads playUrl.
        if (this.type == CNBDeeplinkPage.live.toString()){
            this.tvAppServiceId = cbcUrl.getParam("serviceId")
            this.slug = cbcUrl.getParam("slug")
        }else{

            this.slug = cbcUrl.getParam("slug")
            if (this.slug != null) {
                // type came from a non-null typeString above, so the !! cannot throw.
                this.urlString = CNBSettings.getDeeplinkFeedAPIUrlBySlug(this.type!!,this.slug!!)
                if (this.type == CNBDeeplinkPage.dvr.toString() ){
                    this.playUrl = cbcUrl.getParam("playUrl")
                }
            } else {
                return false
            }
        }
        // resumeTime and startPos must be decimal integers, or the call fails on any other
        // text.
        cbcUrl.getParam("resumeTime")?.let {
            tvAppResumeTime = it.toIntOrNull() ?: return false
        }

        cbcUrl.getParam("startPos")?.let {
            startPosition = it.toIntOrNull() ?: return false
        }
        // Overwrites any earlier contentId, with null when the parameter is absent.
        tvAppContentId = cbcUrl.getParam("contentId")

        return true
    }

    fun isSingleVideoFeedForTVApp(): Boolean {
        return (this.type == "vod")
    }

    fun isDVRDeeplink(): Boolean {
        return (this.type == "dvr")
    }

    fun isWebViewDeeplink(): Boolean {
        return (this.action == "webview")
    }

    fun isCBSNVideoDeeplink(): Boolean {
        // serviceId is set only by the live branch of updateWithUrl.
        return (this.type == "live" && this.tvAppServiceId == "com.caldelin.service.linear")
    }
    fun isLiveDeeplink(): Boolean {
        return (this.type == "live")
    }
}
