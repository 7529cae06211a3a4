/*
 * Keeps analytics state for the current article and push alert, and routes tracking calls to
 * vendor objects chosen by a string key. initialize must run first: until it registers the
 * vendors, every fire method finds no vendor and does nothing. setCurrentArticleInfo builds the
 * current article fields from an item and a custom tracking map. addArticleContextData later
 * copies the non-null ones into an event's context map, renaming the topic keys. trackPodSelect
 * combines the current tab id, a page name and the tapped item into an action sent through
 * fireTrackingAction.
 */
package com.obrirel.apps.caldelin.data.tracking

import android.app.Activity
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager

class TrackingManager {
    /**
     * Vendors keyed by name. Only initialize fills this map, and a second call replaces each entry
     * with a vendor built on the new activity.
     */
    private val trackingVendors = mutableMapOf<String, TrackingVendorBase>()

    var currentArticleInfo = mutableMapOf<String, Any?>()      // hold current article info for analatics
    var currentAirshipInfo = mutableMapOf<String, Any?>()      // hold current airship info for analatics

    /**
     * Keyed by URL. addArticleTitleMap fills it from the current article title, and
     * getArticleTitleMap returns null for a URL it has not seen.
     */
    var articleTitleMap = mutableMapOf<String, String>()      // hold article titles by url

    /**
     * Fallbacks used by setCurrentArticleInfo when its custom tracking map has no siteHier or
     * siteSection, so they must be set before that call to take effect.
     */
    var currentSiteHier: String? = null
    var currentSiteSection: String? = null
    var currentPageName: String? = null

    fun initialize(activity: Activity)
    {
        trackingVendors["adobe"] = TrackingVendorAdobe(activity)
        trackingVendors["comscore"] = TrackingVendorComscore(activity)
        trackingVendors["airship"] = TrackingVendorAirship()
    }

    fun fireTrackingEvent(vendorName: String, eventId: String, userObj: HashMap<String, Any?>?) {

        // An unknown vendor name, or any name before initialize, finds no entry, and the event is
        // dropped without error.
        trackingVendors[vendorName]?.let {
            it.notifyEvent(eventId, userObj)
        }
    }

    fun fireTrackingState(vendorName: String, pageId: String, userObj: HashMap<String, Any?>?)
    {
        trackingVendors[vendorName]?.let {
            it.notifyStateEvent(pageId, userObj)
        }
    }

    /**
     * The overloads differ only in forwarding pageName; the vendor lookup behaves as in
     * fireTrackingEvent.
     */
    fun fireTrackingState(vendorName: String, pageId: String, pageName: String, userObj: HashMap<String, Any?>?)
    {
        trackingVendors[vendorName]?.let {
            it.notifyStateEvent(pageId, pageName, userObj)
        }
    }

    fun fireTrackingAction(vendorName: String, pageId: String?, action: String, userObj: HashMap<String, Any?>?) {

        trackingVendors[vendorName]?.let {
            it.notifyActionEvent(pageId, action, userObj)
        }
    }

    fun fireTrackingAction(vendorName: String, pageId: String?, pageName: String?, action: String, userObj: HashMap<String, Any?>?) {

        trackingVendors[vendorName]?.let {
            it.notifyActionEvent(pageId, pageName, action, userObj)
        }
    }

    fun trackPodSelect(podType: String, position: Int, item: CNBBaseItem)
    {
        var pageId = PageNaviManager.sharedInstance.getCurTabId()
        // A page name set on this manager wins over the current fragment's. If both are null, the
        // action goes out through the overload without a page name.
        var pageName = currentPageName

        if (pageName == null) {
            pageName = PageNaviManager.sharedInstance.currentFragment?.pageName()
        }

        val customData = hashMapOf<String, Any?>(
                "podType" to podType,
                "podSection" to pageName,
                "podPosition" to position
        )

        // Only renderable items get podTitle. For example, podType "hero" at position 2 sends four
        // entries for a renderable item but three for a plain base item.
        if (item is CNBRenderableItem)
            customData["podTitle"] = item.promoTitle

        if (pageName != null)
            fireTrackingAction("adobe", pageId, pageName!!,"trackPodSelect", customData)
        else
            fireTrackingAction("adobe", pageId, "trackPodSelect", customData)
    }

    /**
     * Copies each current article field with a non-null value into contextData, overwriting a key
     * of the same name there and leaving other keys alone. topicId, topicName and topicSlug are
     * written as topicPrimaryId, topicPrimaryName and topicPrimarySlug. Keys stored with a null
     * value are skipped just like missing ones.
     */
    fun addArticleContextData(contextData: HashMap<String, Any?>)
    {
        if (currentArticleInfo["articleId"] != null)
            contextData["articleId"] = currentArticleInfo["articleId"]

        if (currentArticleInfo["articleTitle"] != null)
            contextData["articleTitle"] = currentArticleInfo["articleTitle"]

        if (currentArticleInfo["articleType"] != null)
            contextData["articleType"] = currentArticleInfo["articleType"]

        if (currentArticleInfo["articleSlug"] != null)
            contextData["articleSlug"] = currentArticleInfo["articleSlug"]

        if (currentArticleInfo["topicId"] != null)
            contextData["topicPrimaryId"] = currentArticleInfo["topicId"]

        if (currentArticleInfo["topicName"] != null)
            contextData["topicPrimaryName"] = currentArticleInfo["topicName"]

        if (currentArticleInfo["topicSlug"] != null)
            contextData["topicPrimarySlug"] = currentArticleInfo["topicSlug"]

        if (currentArticleInfo["topicSlug"] != null)
            contextData["topicPrimarySlug"] = currentArticleInfo["topicSlug"]

        if (currentArticleInfo["articlePageType"] != null)
            contextData["articlePageType"] = currentArticleInfo["articlePageType"]

        if (currentArticleInfo["pageName"] != null)
            contextData["pageName"] = currentArticleInfo["pageName"]

        if (currentArticleInfo["siteSection"] != null)
            contextData["siteSection"] = currentArticleInfo["siteSection"]

        if (currentArticleInfo["siteHier"] != null)
            contextData["siteHier"] = currentArticleInfo["siteHier"]

        if (currentArticleInfo["articlePrimaryAuthorId"] != null)
            contextData["articlePrimaryAuthorId"] = currentArticleInfo["articlePrimaryAuthorId"]

        if (currentArticleInfo["articlePrimaryAuthorName"] != null)
            contextData["articlePrimaryAuthorName"] = currentArticleInfo["articlePrimaryAuthorName"]
    }

    fun addArticleTitleMap(url: String) {

        val title = currentArticleInfo["articleTitle"]
        if (!articleTitleMap.containsKey(url) && title != null) {
            // A URL that is already present keeps its first title. With no current title,
            // nothing is stored.
            articleTitleMap[url] = title.toString()
        }
    }

    fun getArticleTitleMap(url: String): String? {
        return articleTitleMap[url]
    }

    fun setCurrentArticleInfo(articleItem: CNBRenderableItem, articlePageType: String?, customTracking: Map<String, Any?>)
    {
        // Cleared first so that fields of the previous article do not survive when the new item
        // lacks them.
        currentArticleInfo.clear()

        if (articleItem.id != null)
            currentArticleInfo["articleId"] = articleItem.id

        // The item's value wins. A null one falls back to customTracking, whose value may also be
        // null and is then stored as a null entry.
        if (articleItem.promoTitle != null)
            currentArticleInfo["articleTitle"] = articleItem.promoTitle
        else
            currentArticleInfo["articleTitle"] = customTracking["articleTitle"]

        if (articleItem.typeName != null)
            currentArticleInfo["articleType"] = articleItem.typeName
        else
            currentArticleInfo["articleType"] = customTracking["articleType"]

        currentArticleInfo["articleSlug"] = articleItem.slug
        currentArticleInfo["topicId"] = articleItem.topicId
        currentArticleInfo["topicName"] = articleItem.topicName

        // With no slug, the topic name itself is stored as the slug.
        if (articleItem.topicSlug != null)
            currentArticleInfo["topicSlug"] = articleItem.topicSlug
        else
            currentArticleInfo["topicSlug"] = articleItem.topicName

        if (articlePageType != null)
            currentArticleInfo["articlePageType"] = articlePageType
        else
            currentArticleInfo["articlePageType"] = customTracking["pageType"]

        // The "caldelin:/" prefix becomes "/", so "caldelin:/news/story" is stored as "/news/story".
        // The value must be a String or the cast throws. It is kept under "articlePageName", not
        // "pageName".
        if (customTracking["pageName"] != null) {
            var pageName = customTracking["pageName"] as String
            pageName = pageName.replace("caldelin:/", "/")
            currentArticleInfo["articlePageName"] = pageName
        }

        // customTracking takes precedence over the manager's current section and hierarchy. When
        // both are null, the key stays absent.
        if (customTracking["siteSection"] != null)
            currentArticleInfo["siteSection"] = customTracking["siteSection"]
        else if (currentSiteSection != null)
            currentArticleInfo["siteSection"] = currentSiteSection!!

        if (customTracking["siteHier"] != null)
            currentArticleInfo["siteHier"] = customTracking["siteHier"]
        else if (currentSiteHier != null)
            currentArticleInfo["siteHier"] = currentSiteHier!!

        // The author id is read from the articlePrimaryAuthor key of userInfo, and either stored
        // value may be null.
        if (articleItem.userInfo != null) {
            currentArticleInfo["articlePrimaryAuthorId"] =
                articleItem.userInfo!!["articlePrimaryAuthor"]
            currentArticleInfo["articlePrimaryAuthorName"] =
                articleItem.userInfo!!["articlePrimaryAuthorName"]
        }
    }

    fun clearCurrentArticleInfo()
    {
        currentArticleInfo.clear()
    }

    fun addCurrentAirshipInfo(deeplinkUrl: String, text: String, alertId: String, assetGuid: String? = null)
    {
        // A fresh map replaces the old one instead of clearing it, so a reference taken earlier
        // keeps the previous alert's entries. The deeplink URL is stored as alertType.
        currentAirshipInfo = HashMap<String, Any?>()
        currentAirshipInfo["alertAction"] = "deeplink"
        currentAirshipInfo["alertType"] = deeplinkUrl
        currentAirshipInfo["alertSender"] = "Airship"
        currentAirshipInfo["alertText"] = text
        currentAirshipInfo["alertId"] = alertId

        if (assetGuid != null) {
            currentAirshipInfo["assetGuid"] = assetGuid
        }
    }

    fun clearCurrentAirshipInfo()
    {
        // Clears in place, so any reference to the current map held elsewhere is emptied as well.
        currentAirshipInfo.clear()
    }

    companion object {
        /**
         * Single shared instance. Vendors and article state belong to each instance, so callers
         * must use the instance that was initialized.
         */
        val sharedInstance = TrackingManager()
    }

}
