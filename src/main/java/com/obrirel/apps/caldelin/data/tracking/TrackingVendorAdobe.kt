/*
 * Sends app analytics to the Adobe Mobile SDK through MobileCore: page views go to trackState,
 * user interactions and deep-link opens go to trackAction, and app start and pause go to the
 * lifecycle calls. Each call builds a fresh string map in layers. It starts from fixed site and
 * user fields, adds page-template values looked up by pageId, then merges the caller's userObj
 * and, for page views, the pending Airship info held by TrackingManager. Action events store
 * siteSection and siteHier on TrackingManager.sharedInstance. Later state events fall back to
 * those stored values when their own are missing, so the order of action and state calls changes
 * what a page view reports.
 */
package com.obrirel.apps.caldelin.data.tracking

import android.app.Activity
import com.adobe.marketing.mobile.MobileCore
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.utils.Logging
import java.util.UUID

/**
 * An instance keeps no per-event state of its own; every value carried between calls lives on
 * TrackingManager.sharedInstance.
 */
class TrackingVendorAdobe(
    private val activity: Activity
) : TrackingVendorBase() {

    private val TAG = "AdobeTracking"

    /**
     * Only the two Adobe lifecycle event ids are handled; any other eventId is ignored, and
     * userObj is never read.
     */
    override fun notifyEvent(eventId: String, userObj: Map<String, Any?>?) {
        if (eventId == TrackingConstants.eventId_AdobeStart) {
            trackStartActivity()
        } else if (eventId == TrackingConstants.eventId_AdobeStop) {
            trackStopActivity()
        }
    }

    /**
     * This page-view variant is driven by the page template: userObj entries override template
     * values key by key, and a missing screenName, siteSection or siteHier is filled in
     * afterwards.
     */
    override fun notifyStateEvent(pageId: String, userObj: Map<String, Any?>?) {
        val contextData: MutableMap<String, String?> = initStateContextData(pageId);
        if (userObj != null) {
           // putAll replaces any template or general key the caller also supplies, even when the
           // caller's value is null.
           contextData.putAll(userObj as MutableMap<String, String?>)
        }

        // screenName is null here when the template has no pageName and userObj gives none; only
        // article pages get a fallback, so other pages keep a null screenName.
        if (contextData.get("screenName") == null) { //add screenName if missing
            if (pageId == "article"){
                // "notSet" is the placeholder initStateContextData stores when the template has no
                // pageName, so it is treated here like a missing name.
                if (contextData.get("pageName") != null && ( contextData.get("pageName") != "notSet")) {
                    contextData.put("screenName", contextData.get("pageName"))
                } else {
                    // Example: articleSlug "storm-warning" gives "/news/storm-warning"; if userObj
                    // or the slug is null, string concatenation yields "/news/null".
                    contextData.put("screenName", "/news/" + userObj?.get("articleSlug"))
                }
            }
        }
        // These fallbacks use the values last stored by notifyActionEvent, so a page view reports
        // the section of the most recent action whenever neither its template nor userObj supplies
        // one.
        if (contextData.get("siteSection") == null) {
            contextData.put("siteSection", TrackingManager.sharedInstance.currentSiteSection)
        }
        if (contextData.get("siteHier") == null) {
            contextData.put("siteHier", TrackingManager.sharedInstance.currentSiteHier)
        }
        // merge the pending Airship info once, then clear it
        if (!TrackingManager.sharedInstance.currentAirshipInfo.isEmpty()){
            val info = TrackingManager.sharedInstance.currentAirshipInfo
            // Airship keys are merged last, so they override template and caller values with the
            // same name; clearing them after the merge keeps them off the next page view.
            contextData.putAll(info as MutableMap<String, String?>)
            TrackingManager.sharedInstance.clearCurrentAirshipInfo()
        }



        // The state is named by screenName; if screenName is still null, the string template turns
        // it into the text "null".
        MobileCore.trackState("${contextData.get("screenName")}", contextData)
        Logging.d(
            TAG,
            "notifyStateEvent: $contextData"
        )
    }

    /**
     * This explicit-name variant writes the pageName-derived keys before userObj is merged, so
     * caller values still win, and Airship info wins over both. Example: pageName "politics" gives
     * pageName and screenName "/politics", and siteHier and siteSection "politics".
     */
    override fun notifyStateEvent(pageId: String, pageName: String, userObj: Map<String, Any?>?) {
        val contextData: MutableMap<String, String?> = initStateContextData(pageId);
        contextData.put("pageName", "/" + pageName)
        contextData.put("screenName", "/" + pageName)
        contextData.put("siteHier", pageName)
        contextData.put("siteSection", pageName)


        if (userObj != null) {
            // ONLY supply appropriate values if default values aren't needed
            contextData.putAll(userObj as MutableMap<String, String?>)
        }
        // merge the pending Airship info once, then clear it
        if (!TrackingManager.sharedInstance.currentAirshipInfo.isEmpty()){
            val info = TrackingManager.sharedInstance.currentAirshipInfo
            contextData.putAll(info as MutableMap<String, String?>)
            TrackingManager.sharedInstance.clearCurrentAirshipInfo()
        }



        // Unlike the other overload, the state is named by the raw pageName, without the leading
        // slash.
        MobileCore.trackState(pageName, contextData)
        Logging.d(
            TAG,
            "notifyStateEvent: $contextData"
        )
    }


        /**
         * Uses template-based context when pageId is given and only the general fields when it is
         * null, then merges userObj over it.
         */
        override fun notifyActionEvent(pageId: String?, action: String, userObj: Map<String, Any?>?) {
        var contextData: MutableMap<String, String?>? = null;
        if (pageId != null)
        {
            contextData = initActionContextData(pageId)
        }
        else
        {
            contextData = initGeneralContextData()
        }

            if (userObj != null) {
                // ONLY supply appropriate values if default values aren't needed
                contextData.putAll(userObj as MutableMap<String, String?>)
            }

            //remember the current site section and site hierarchy
            if (contextData.get("siteSection") != null) {
                // Each value is stored only when it is non-null, so an action without a section
                // leaves the value stored earlier in place.
                TrackingManager.sharedInstance.currentSiteSection = contextData.get("siteSection") as String
            }
            if (contextData.get("siteHier") != null) {
                TrackingManager.sharedInstance.currentSiteHier = contextData.get("siteHier") as String
            }


            // screenName is null here when the template had no pageName (initActionContextData
            // copies it into both keys) and userObj gave none; only article pages then get the
            // /news/ slug form.
            if (contextData.get("screenName") == null) { //add screenName if missing
                if (pageId != null) {
                    if (pageId == "article") {
                        contextData.put(
                            "screenName",
                            "/news/" + userObj?.get("articleSlug")
                        )
                    }
                }
            }

            // Airship info is not merged into actions; it stays pending for the next state event.
            MobileCore.trackAction(action, contextData);
            Logging.d(
                TAG,
                "notifyActionEvent action=$action: $contextData"
            )
        }




    /**
     * In this module-click variant, userObj is merged first and the pageName-derived keys are
     * written after it. pageName therefore overrides caller values for pageName, screenName,
     * siteHier and siteSection, and this overload does not update the stored site section.
     */
    override fun notifyActionEvent(pageId: String?, pageName: String?, action: String, userObj: Map<String, Any?>?) {
            var contextData: MutableMap<String, String?>? = null;
            if (pageId != null)
            {
                contextData = initActionContextData(pageId)
            }
            else
            {
                contextData = initGeneralContextData()
            }

        if (userObj != null) {
            // ONLY supply appropriate values if default values aren't needed
            contextData.putAll(userObj as MutableMap<String, String?>)
        }

        // A null pageName yields "/null" for pageName and screenName, and null for siteHier and
        // siteSection.
        contextData.put("pageName", "/" + pageName)
        contextData.put("screenName", "/" + pageName)
        contextData.put("siteHier", pageName)
        contextData.put("siteSection", pageName)
        //module name for adobe tables
        if ((pageName?.contains("local-")) == true)
        {
            contextData.put("moduleName", pageName)
            contextData.put("moduleLocation", "local news")
        } else {
            contextData.put("moduleName", "newsfeed interactions")
            contextData.put("moduleLocation", pageName)
        }
            contextData.put("moduleAction", "click")

        //clickText
        var txt: String? = null
        // Local pages get a fixed prefix followed by the name with "local-" removed, so
        // "local-denver" contributes "denver". Other names, including null, are used as they are.
        if ((pageName?.contains("local-")) == true){
            txt = "cbs news " + pageName?.replace("local-", "")
        } else {
            txt = pageName
        }
        contextData.put("clickText", txt)

        MobileCore.trackAction(action, contextData);
        Logging.d(
            TAG,
            "notifyActionEvent action=$action: $contextData"
        )
    }

    /**
     * Returns a new HashMap on every call, so callers can add to it freely. Identity fields are
     * constants, while mediaPartnerId and the marketing cloud id are read from TrackingSettings at
     * call time.
     */
    private fun initGeneralContextData(): MutableMap<String, String?> {
        val siteCode: String = "caldelin"
        val siteType: String = "native app"
        val edition: String = "us"

        val sitePrimaryRsid: String = "cbsicbsnewsapp"
        val brandPlattformId: String = "caldelin_app_and"
        val mediaPartnerId: String = TrackingSettings.MEDIA_PARTNER_ID
        val networkId: String = "can"

        val userState: String = "not authenticated"
        val userType: String = "anon"

        val contextData: MutableMap<String, String?> = HashMap<String, String?>()

        contextData.put("siteCode", siteCode)
        contextData.put("siteType", siteType)
        contextData.put("siteEdition", edition)
        contextData.put("sitePrimaryRsid", sitePrimaryRsid)
        contextData.put("brandPlatformId", brandPlattformId)
        contextData.put("mediaPartnerId", mediaPartnerId)
        contextData.put("mediaDistNetwork", networkId)
        // device identifiers are only reported with consent
        if (ConsentManager.instance.consent_aam != 0) {
            // Any non-zero consent_aam counts as consent; at zero both device keys are left out
            // entirely rather than set to null.
            contextData.put("deviceId", DeviceSettings.getDeviceId())
            contextData.put("androidId", DeviceSettings.getAndroidId())
        }


        contextData.put("userState", userState)
        contextData.put("userType", userType)
        //MID
        contextData.put("marketingCloudUserId", TrackingSettings.marketingCloudId)
        contextData.put("mid", TrackingSettings.marketingCloudId)

        return contextData
    }

    /**
     * Layers page-template values for pageId over the general fields. Without a template, pageName
     * is "notSet", screenName, siteSection and siteHier are null, and pageType equals pageId.
     */
    private fun initStateContextData(pageId: String): MutableMap<String, String?> {
        val t  =  PageTemplateManager.getPageTrackingParams(pageId)
        val contextData: MutableMap<String, String?> = initGeneralContextData()

        contextData.put("pageName", t?.get("pageName")?.toString())
        if (contextData.get("pageName") == null) {
            contextData.put("pageName", "notSet")
        }
        contextData.put("screenName", t?.get("pageName")?.toString())

        contextData.put("siteSection", t?.get("siteSection")?.toString())

        contextData.put("siteHier", t?.get("siteHier")?.toString())

        if (t?.get("pageType") != null) {
            contextData.put("pageType", t.get("pageType")?.toString())
        } else {
            contextData.put("pageType", pageId)
        }

        contextData.put("pageName", t?.get("pageName")?.toString() ?: "notSet")
        // A new random GUID is created on each call, so every page view carries a distinct
        // pageViewGuid.
        val uuid = UUID.randomUUID()
        if (uuid.toString().isNotEmpty()){
            contextData?.put("pageViewGuid", uuid.toString())
        }

        return contextData
    }

    /**
     * Does the same template lookup as initStateContextData but sets no defaults: without a
     * template, pageName and pageType stay null instead of "notSet" and pageId, and each action
     * still gets a fresh pageViewGuid.
     */
    private fun initActionContextData(pageId: String): MutableMap<String, String?> {
        Logging.d(TAG, "initActionContextData pageId = $pageId")
        val t  =  PageTemplateManager.getPageTrackingParams(pageId);

        val contextData: MutableMap<String, String?> = initGeneralContextData()
        contextData.put("pageName", t?.get("pageName")?.toString())
        contextData.put("screenName", t?.get("pageName")?.toString())
        contextData.put("siteSection", t?.get("siteSection")?.toString())
        contextData.put("siteHier", t?.get("siteHier")?.toString())

        contextData.put("pageType", t?.get("pageType")?.toString())

        val uuid = UUID.randomUUID()
        if (uuid.toString().isNotEmpty()){
            contextData?.put("pageViewGuid", uuid.toString())
        }

        return contextData
    }

    /**
     * Copies article fields into context keys; the author id and name are added only when userInfo
     * is present, and the id is read from the userInfo key articlePrimaryAuthor.
     */
    private fun addArticleContextData(articleItem: CNBArticleItem): HashMap<String, Any?>? {
        val contextData: HashMap<String, Any?> = java.util.HashMap()
        contextData.put("articleId", articleItem.id)
        contextData.put("articleSlug", articleItem.slug)
        contextData.put("articleTitle", articleItem.promoTitle)
        contextData.put("articleType", articleItem.typeName)
        contextData.put("topicPrimaryId", articleItem.topicId)
        contextData.put("topicPrimarySlug", articleItem.topicName)
        if (articleItem.userInfo != null) {
            contextData.put(
                "articlePrimaryAuthorId",
                articleItem.userInfo!!.get("articlePrimaryAuthor")
            )
            contextData.put(
                "articlePrimaryAuthorName",
                articleItem.userInfo!!.get("articlePrimaryAuthorName")
            )
        }
        return contextData
    }

    /**
     * Writes each topic or collection value only when it is non-null, so a null argument leaves
     * any existing entry untouched.
     */
    private fun addTopicContextData(
        contextData: HashMap<String, Any>,
        topicPrimaryId: String?,
        topicPrimaryName: String?,
        collectionId: String?,
        collectionName: String?
    ) {

        //        // TOPIC
        if (topicPrimaryId != null) contextData.put("topicPrimaryId", topicPrimaryId)
        if (topicPrimaryName != null) contextData.put(
            "topicPrimaryName",
            topicPrimaryName
        )
        if (collectionId != null) contextData.put("collectionId", collectionId)
        if (collectionName != null) contextData.put("collectionName", collectionName)
    }

    /**
     * Unlike addTopicContextData, this writes all four keys even when they are null, and it stores
     * podPosition as an Int, which is why the map holds Any? values.
     */
    private fun addPodContextData(
        contextData: HashMap<String, Any?>,
        podType: String?,
        podSection: String?,
        podPosition: Int,
        podTitle: String?
    ) {

        //        // POD CONTEXT DATA
        contextData.put("podType", podType)
        contextData.put("podSection", podSection)
        contextData.put("podPosition", podPosition)
        contextData.put("podTitle", podTitle)
    }

    /**
     * Starts an Adobe lifecycle session with brandPlatformId, sitePrimaryRsid and siteType set to
     * the same constants that initGeneralContextData sends with every hit.
     */
    fun trackStartActivity() {
        Logging.d(
            TAG,
            "trackStartActivity"
        )

        val contextData: HashMap<String, String> = HashMap<String, String>()
        contextData.put("brandPlatformId", "caldelin_app_and")
        contextData.put("sitePrimaryRsid","cbsicbsnewsapp")
        contextData.put("siteType", "native app")
        MobileCore.lifecycleStart(contextData)
    }

    fun trackStopActivity() {
        Logging.d(
            TAG,
            "trackStopActivity"
        )
        // notifyEvent calls this for eventId_AdobeStop; no context data is passed with the pause.
        MobileCore.lifecyclePause()
    }



    /**
     * Sends the action trackDeeplink with only the general fields plus the path; no page template
     * is looked up and no site section is stored.
     */
    fun deeplinkOpenAction(deeplinkPath: String){
        //the deeplink source is 'deeplink' in all cases
        val contextData: MutableMap<String, String?> = initGeneralContextData()
        contextData.put("deeplinkSource", "deeplink")
        contextData.put("deeplinkPath", deeplinkPath)

        MobileCore.trackAction("trackDeeplink", contextData)
        Logging.d(
            TAG,
            "deeplinkOpen: $contextData"
        )

    }

}
