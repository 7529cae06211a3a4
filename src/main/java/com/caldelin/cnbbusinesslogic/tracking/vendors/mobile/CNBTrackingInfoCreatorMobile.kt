/*
 * Builds and updates the analytics tracking values for each page of the mobile app.
 * createTrackingInfo walks the page tree once from the root. It attaches to every recognised page
 * a CNBTrackingInfoNode that holds a static dictionary from setupStaticTracking and a common
 * dictionary of fixed page-level values chosen by page id. Later, getPageTracking runs the
 * base-class step and then setupDynamicTracking. That second step overlays values taken from the
 * mobile vendor callback (local market, selected sub-nav, autoplay, topic slug, parent page)
 * before the node's combined tracking is returned. setupPodSelectTracking records values for a
 * single tap, such as pod title, position, type and module fields, in the node's temporary
 * storage. createTrackingInfo has to run before the other entry points, because getPageTracking
 * reads pageNode.tracking as a CNBTrackingInfoNode and returns null when none was attached.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBSubNavItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBBaseTrackingItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBOnboardItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

/**
 * Class that creates tracking information needed to push data
 * to trackers for mobile exclusively.
 */

class CNBTrackingInfoCreatorMobile : CNBTrackingInfoCreator() {

    /**
     * Entry point for building the tree's tracking: the recursion starts at the root with no
     * parent, so the root's page-type choices see a null parentPageId.
     */
    override fun createTrackingInfo(rootNode: CNBPageNode) {
        this._setPageTracking(rootNode, null)
    }

    /**
     * The base step runs first and the mobile overlay second, so mobile-specific values are
     * written after anything the base call put on the node.
     */
    override fun getPageTracking(pageNode: CNBPageNode, params: Map<String, Any>?, vendorCallback: CNBTrackingVendorCallback?): Map<String, Any>? {
        super.getPageTracking(pageNode, params, vendorCallback)
        this.setupDynamicTracking(pageNode, vendorCallback)

        // The node is null when _setPageTracking stored null for it, which happens when
        // _createTrackingInfoNode did not recognise the page id; in that case this method returns
        // null.
        val pageTrackingNode = pageNode.tracking as? CNBTrackingInfoNode

        // The result is whatever the node's getAllTracking yields once both the base and the
        // mobile steps have run.
        return pageTrackingNode?.getAllTracking()
    }

    //setup static (unchanging) values for tracking (ex: values in config props)
    override fun setupStaticTracking(): MutableMap<String, Any > {
        // Starts from the base class's static dictionary and adds two mobile values read from
        // CNBTrackingInfo. _createTrackingInfoNode calls this for every node it builds.
        val trackingDict = super.setupStaticTracking()

        trackingDict["mediaDistNetwork"] = CNBTrackingInfo.mediaDistNetwork
        trackingDict["mediaEditionId"] = CNBTrackingInfo.mediaEditionId

        return trackingDict
    }

    //setup dynamic (changing) values for tracking (ex: page id, vendor callback)
    override fun setupDynamicTracking(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        super.setupDynamicTracking(pageNode, vendorCallback)

        // localMarket is null when the callback is missing, is not the mobile subtype, or has no
        // market. Each page helper below treats null as "apply no market override".
        val localMarket: String?
        val vendorMobileCallback = vendorCallback as? CNBTrackingVendorMobileCallback

        localMarket = vendorMobileCallback?.localMarket

        // _setSiteHier runs before the page helpers. For the local-market, latest and article
        // pages, the market or sub-nav siteHier those helpers write is therefore written after the
        // topic-slug or "live" value.
        this._setSiteHier(pageNode, vendorMobileCallback)         //needs to set post static tracking

        // Each of the four helpers checks a different pageId, so at most one of them acts for a
        // given node.
        this._setParamsForVideoPlayerPage(pageNode, vendorMobileCallback, localMarket)
        this._setParamsForLocalMarketPage(pageNode, vendorMobileCallback, localMarket)
        this._setParamsForLatestPage(pageNode, vendorMobileCallback, localMarket)
        this._setParamsForArticlePage(pageNode, vendorMobileCallback, localMarket)
    }

    //add pod select specific tracking data for tracking
    override fun setupPodSelectTracking(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, params: Map<String, Any>?) {
        super.setupPodSelectTracking(pageNode, selectedItem, params)

        // podType keeps this empty default for onboarding items, generic tracking items and
        // unrecognised items, because those branches never assign it. The value is written last,
        // after every branch.
        var podType = ""
        val playerItem = selectedItem as? CNBVideoItem

        // The video-only fallback uses headlineshort, then promoTitle. For a video item with
        // headlineshort null and promoTitle "Clip", podTitle becomes "Clip".
        var podTitle: String? = playerItem?.headlineshort ?: playerItem?.promoTitle
        val promoItem = selectedItem as? CNBRenderableItem

        // the headline falls back to the promo title; the pod title further falls back to the item title
        podTitle = podTitle ?: promoItem?.promoTitle
        // When selectedItem is not a CNBRenderableItem, the stored title is an empty string
        // whatever podTitle holds. Otherwise the fallback is podTitle, then itemTitle, then "".
        // For example, a renderable item with no promo title and itemTitle "Story" gives "Story".
        val podTitleText = if (promoItem != null) podTitle ?: promoItem.itemTitle ?: "" else ""

        this.putTrackingInfoInTemporary(pageNode,"podTitle", podTitleText)

        (params?.get("position") as? String)?.let {
            // Position is recorded only when params holds a String under "position". A missing key
            // or a value of another type is skipped silently.
            this.putTrackingInfoInTemporary(pageNode,"podPosition", it)
        }

        // The video check comes first, so a video item never reaches the article, gallery or other
        // type branches below.
        if (playerItem != null) {
            podType = "video"

            //switch to tracking when video player action occurred with specific views
            val pageNodeTracking = pageNode.tracking as? CNBTrackingInfoNode
            // The flag in the node's common map is a one-shot marker that any non-null value
            // triggers. It is removed after the module values are written, so a later selection
            // without the flag does not repeat them. clickText here uses the video title chain,
            // not podTitleText, and is skipped when that chain is null.
            if (pageNodeTracking?.common?.get("isVideoShelfPlayerItemSelected") != null) {
                podTitle?.let{
                    this.putTrackingInfoInTemporary(pageNode, "clickText", it)
                }
                this.putTrackingInfoInTemporary(pageNode, "moduleName", "live channel changer")
                this.putTrackingInfoInTemporary(pageNode, "moduleAction", "click")
                this.putTrackingInfoInTemporary(pageNode, "moduleLocation", "video shelf")
                this.putTrackingInfoInTemporary(pageNode, "moduleCampaign", "channel changer")

                //remove specifc entry after updating temp dictionary
                pageNodeTracking?.common?.remove("isVideoShelfPlayerItemSelected")
            }
        }
        else if (selectedItem is CNBArticleItem) {
            podType = "article"
        }
        else if (selectedItem is CNBGalleryItem) {
            podType = "gallery"
        }
        else if (selectedItem is CNBMediaPostItem) {
            podType = "media post"
        }
        else if (selectedItem is CNBIconGridItem) {
            // Local icon-grid items get module and click fields. Non-local ones are only typed as
            // "show" and get no module fields.
            if (selectedItem.isLocal) {
                podType = "local"

                // The label and the title are each optional: a null value simply leaves that key
                // unwritten.
                selectedItem.label?.let { label ->
                    this.putTrackingInfoInTemporary(pageNode,"moduleName", label)
                }
                selectedItem.itemTitle?.let {
                    this.putTrackingInfoInTemporary(pageNode,"clickText", it)
                }

                this.putTrackingInfoInTemporary(pageNode,"moduleAction", "click")
                this.putTrackingInfoInTemporary(pageNode,"moduleLocation", "local news")
            }
            else {
                podType = "show"
            }
        }
        else if (selectedItem is CNBSubNavItem) {
            // The sub-nav name serves as both the click text and the module location. For a
            // sub-nav named "politics", clickText and moduleLocation are both "politics".
            podType = "latest"

            this.putTrackingInfoInTemporary(pageNode,"moduleName", "newsfeed interactions")
            this.putTrackingInfoInTemporary(pageNode,"clickText", selectedItem.name)
            this.putTrackingInfoInTemporary(pageNode,"moduleAction", "click")
            this.putTrackingInfoInTemporary(pageNode,"moduleLocation", selectedItem.name)
        }
        else if (selectedItem is CNBOnboardItem) {
            // Onboarding selections leave podType empty. Generic onboarding module values are
            // written first. The name checks below then write moduleName, moduleCampaign,
            // moduleLocation or moduleAction again with more specific values.
            val userInfo = selectedItem.userInfo

            this.putTrackingInfoInTemporary(pageNode,"moduleName", "onboarding navigation")
            this.putTrackingInfoInTemporary(pageNode,"moduleLocation", "continue options")
            this.putTrackingInfoInTemporary(pageNode,"moduleAction", "click")
            this.putTrackingInfoInTemporary(pageNode,"moduleCampaign", "onboarding")

            // clickText comes from the item's userInfo and is written only when that entry exists.
            userInfo?.get("clickText")?.let {
                this.putTrackingInfoInTemporary(pageNode,"clickText", it)
            }

            // Names are compared as exact, case-sensitive strings. An onboarding item with any
            // other name keeps only the generic values written above.
            if (selectedItem.name == "Notification Settings") {
                this.putTrackingInfoInTemporary(pageNode,"moduleCampaign", "onboarding notification settings")

                // Only the "toggle" action records the notification detail. Any other action under
                // this name keeps the generic module name and click action.
                if (selectedItem.action == "toggle") {
                    this.putTrackingInfoInTemporary(pageNode,"moduleName", "notification settings")
                    this.putTrackingInfoInTemporary(pageNode,"moduleAction", "toggle")
                    // The userInfo entry "moduleLocation" is stored under the key "topic". The
                    // tracked moduleLocation therefore stays "continue options".
                    userInfo?.get("moduleLocation")?.let {
                        this.putTrackingInfoInTemporary(pageNode,"topic", it)
                    }
                    userInfo?.get("tagCount")?.let {
                        this.putTrackingInfoInTemporary(pageNode,"tagCount", it)
                    }
                    userInfo?.get("notificationEnabled")?.let {
                        this.putTrackingInfoInTemporary(pageNode,"notificationEnabled", it)
                    }
                }
            }
            else if (selectedItem.name == "Notification Alerts Prompt") {
                // The alerts prompt replaces the module name and location but keeps the generic
                // "click" action and the onboarding campaign.
                this.putTrackingInfoInTemporary(pageNode,"moduleName", "system alerts prompt")
                this.putTrackingInfoInTemporary(pageNode,"moduleLocation", "overlay")
            }
            else if (selectedItem.name == "ATT Prompt") {
                this.putTrackingInfoInTemporary(pageNode,"moduleName", "att personalized experience prompt")
                this.putTrackingInfoInTemporary(pageNode,"moduleLocation", "overlay")

                // Only the exact action "impression" is recorded as an impression. Every other
                // action, including null, is recorded as a click.
                if (selectedItem.action == "impression") {
                    this.putTrackingInfoInTemporary(pageNode,"moduleAction", "impression")
                }
                else {
                    this.putTrackingInfoInTemporary(pageNode,"moduleAction", "click")
                }
            }
        }
        else if (selectedItem is CNBBaseTrackingItem) {
            // Generic tracking items copy every userInfo entry into temporary storage under its
            // own key. podType stays empty for them.
            selectedItem.userInfo?.let {
                for ((key, value)  in it) {
                    this.putTrackingInfoInTemporary(pageNode,key, value )
                }
            }
        }

        //assume holistic state variable is accurate for these specific cases
        this.putTrackingInfoInTemporary(pageNode,"podType", podType)
    }

    /**
     * Applies only to the "VideoPlayer" page, whose common dictionary from _createTrackingInfoNode
     * holds nothing but a pageViewGuid. Autoplay is stored as text, so true becomes "true". The
     * page then inherits its parent page's tracking, and the parent is looked up by id from the
     * app's root node.
     */
    private fun _setParamsForVideoPlayerPage(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorMobileCallback?, localMarket: String?) {
        if (pageNode.pageId == "VideoPlayer"){
            vendorCallback?.mediaAutoPlay?.let {
                this.putTrackingInfoInCommon(pageNode, "mediaAutoPlay", it.toString())
            }

            // Both return statements sit inside an inline let, so they leave this whole method. If
            // the parent page is not found, or has no tracking node, the copy and every market
            // override below are skipped.
            vendorCallback?.parentPageId?.let { parentPageId ->
                val parentPageNode: CNBPageNode = CNBAppManager.app?.pageNavManager?.getRootNode()?.findChildNode(parentPageId) ?: return

                val parentPageNodeTracking = parentPageNode.tracking as? CNBTrackingInfoNode ?: return
                val pageNodeTracking = pageNode.tracking as? CNBTrackingInfoNode

                // The parent's tracking info is copied onto this page's node, giving the player
                // page its parent's page-level values.
                pageNodeTracking?.copyTrackingInfo(parentPageNodeTracking)

                // screenName first takes the parent's pageName. When a market is present, the
                // block below writes screenName again.
                parentPageNodeTracking.getValue("pageName")?.let {
                    this.putTrackingInfoInTemporary(pageNode, "screenName", it)
                }

                // With market "ny", temporary screenName and pageName become "/ny/" and siteHier
                // becomes "ny". These values go to temporary storage, unlike the common writes of
                // the other page helpers.
                localMarket?.let {market ->
                    this.putTrackingInfoInTemporary(pageNode, "screenName", "/$market/")
                    this.putTrackingInfoInTemporary(pageNode, "pageName", "/$market/")
                    this.putTrackingInfoInTemporary(pageNode, "siteHier", "$market")
                }
            }
        }
    }

    /**
     * Applies only to "local-market". It replaces the placeholder values that
     * _createTrackingInfoNode set for that id with the user's market. With market "ny", screenName
     * and pageName become "/ny/", while siteSection and siteHier become "ny". Without a market,
     * the placeholder values stay.
     */
    private fun _setParamsForLocalMarketPage(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorMobileCallback?, localMarket: String?) {
        if (pageNode.pageId == "local-market") {
            localMarket?.let {market ->
                this.putTrackingInfoInCommon(pageNode, "screenName", "/$market/")
                this.putTrackingInfoInCommon(pageNode, "siteSection", market)
                this.putTrackingInfoInCommon(pageNode, "pageName", "/$market/")
                this.putTrackingInfoInCommon(pageNode, "siteHier", "$market")
            }
        }
    }

    /**
     * Applies only to "FrontDoor_Latest", and only when a sub-nav is selected. Otherwise the page
     * keeps its "home" values. With sub-nav "politics", screenName and pageName become "/politics"
     * with no trailing slash, and siteSection becomes "politics".
     */
    private fun _setParamsForLatestPage(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorMobileCallback?, localMarket: String?) {
        if (pageNode.pageId == "FrontDoor_Latest") {
            vendorCallback?.latestTabSelectedSubNav?.let { subNavName ->
                this.putTrackingInfoInCommon(pageNode, "screenName", "/$subNavName")
                this.putTrackingInfoInCommon(pageNode, "siteSection", subNavName)
                this.putTrackingInfoInCommon(pageNode, "pageName", "/$subNavName")

                // siteHier prefers the market over the sub-nav name. The elvis fallback runs
                // whenever the let result is null, which includes a null localMarket.
                localMarket?.let {
                    this.putTrackingInfoInCommon(pageNode, "siteHier", "$it")
                } ?: this.putTrackingInfoInCommon(pageNode, "siteHier", subNavName)

                // The callback is known to be non-null here because the enclosing let ran.
                // Autoplay is therefore recorded on this page only while a sub-nav is selected.
                vendorCallback.mediaAutoPlay?.let{
                    this.putTrackingInfoInCommon(pageNode, "mediaAutoPlay", it.toString())
                }
            }
        }
    }

    /**
     * Applies only to "ArticleDefault". screenName is rebuilt from the node's current pageName
     * with a "/news/" prefix, so pageName "story-slug" gives "/news/story-slug".
     */
    private fun _setParamsForArticlePage(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorMobileCallback?, localMarket: String?) {
        if (pageNode.pageId == "ArticleDefault") {
            val pageNodeTracking = pageNode.tracking as? CNBTrackingInfoNode
            this.putTrackingInfoInCommon(pageNode, "screenName", "/news/${pageNodeTracking?.getValue("pageName")}")

            // A market, when present, replaces siteHier on article pages. Otherwise siteHier keeps
            // whatever earlier steps wrote.
            localMarket?.let {
                this.putTrackingInfoInCommon(pageNode, "siteHier", "$it")
            }
        }
    }

    //custom handling of setting site hier tracking variable
    private fun _setSiteHier(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorMobileCallback?) {
        // For a live video selection, siteHier is "live". For a non-live video, the same decision
        // is made again on the parent node, so the write lands on an ancestor. A video selection
        // at the root, with no parent, gives "(null)". Any other selection uses the callback's
        // topicSlug and writes nothing when the slug is null.
        val pageSelectedItem = pageNode.pageSelectedItem

        if (pageSelectedItem is CNBVideoItem) {
            if (pageSelectedItem.videoType == CNBVideoType.live) {
                this.putTrackingInfoInCommon(pageNode, "siteHier", "live")
            }
            else if (pageNode.parent != null) {
                // Each recursive call moves one level up the parent chain, so the walk ends at the
                // first ancestor without a video selection, or at the root.
                this._setSiteHier(pageNode.parent!!, vendorCallback)
            }
            else {
                this.putTrackingInfoInCommon(pageNode, "siteHier", "(null)")
            }
        }
        else {
            vendorCallback?.topicSlug?.let{
                this.putTrackingInfoInCommon(pageNode, "siteHier", it)
            }
        }
    }

    /**
     * Depth-first, parent before children. Every node's tracking is replaced, and nodes with
     * unrecognised page ids are set to null. Null entries in children are skipped. The parent's id
     * is passed down so that topic pages can choose their pageType.
     */
    private fun _setPageTracking(node: CNBPageNode, parentNode: CNBPageNode?) {
        node.tracking = this._createTrackingInfoNode(node.pageId, parentNode?.pageId)

        node.children?.let { children ->
            for (child in children) {
                child?.let {
                    this._setPageTracking(it, node)
                }
            }
        }
    }

    /**
     * Builds a fresh node holding the static dictionary and a page-specific common dictionary.
     * Returns null for any page id not listed in the when. "VideoPlayer" and "LinkPageDefault" get
     * a node whose common map holds only pageViewGuid.
     */
    private fun _createTrackingInfoNode(pageId: String?, parentPageId: String?): CNBTrackingInfoNode? {
        val infoNode = CNBTrackingInfoNode()
        infoNode.staticInfo = this.setupStaticTracking()

        val commonDict = mutableMapOf<String,Any>()
        // Matching is by exact string. Ids containing "|" are separate entries from their prefix,
        // and a null pageId falls to the else branch. Some ids share values: "Weather",
        // "Weather_Forecast" and "Weather_Radar" all use screenName "/weather" but differ in
        // siteSection and siteHier.
        when (pageId) {
            "evening-news|interviews"-> {
                commonDict["siteSection"] = "evening-news"
                commonDict["siteHier"] = "evening-news|interviews"
                commonDict["screenName"] = "/evening-news/interviews"
                commonDict["pageName"] = "/evening-news/interviews"
                commonDict["pageType"] = "category_door"
            }
            "cbs-weekender"-> {
                commonDict["siteSection"] = "cbs-weekender"
                commonDict["siteHier"] = "cbs-weekender"
                commonDict["screenName"] = "/cbs-weekender/"
                commonDict["pageName"] = "/cbs-weekender/"
                commonDict["pageType"] = "category_door"
            }
            "WebViewDefault" -> {
                // The web-view page sets no siteHier, pageName or pageType here.
                commonDict["siteSection"] = "frontdoor"
                commonDict["screenName"] = "webview"
            }
            "Weather_Forecast" -> {
                // Weather pages use their own page type instead of the category type most show
                // pages use.
                commonDict["pageType"] = "weather_door"
                commonDict["siteSection"] = "weather/forecast"
                commonDict["siteHier"] = "weather/forecast"
                commonDict["screenName"] = "/weather"
                commonDict["pageName"] = "/weather"
            }
            "cbs-this-morning|the-green-room" -> {
                commonDict["siteSection"] = "cbs-this-morning"
                commonDict["siteHier"] = "cbs-this-morning|the-green-room"
                commonDict["screenName"] = "/cbs-this-morning/the-green-room"
                commonDict["pageName"] = "/cbs-this-morning/the-green-room"
                commonDict["pageType"] = "category_door"
            }
            "evening-news|latest-clips" -> {
                commonDict["siteSection"] = "evening-news"
                commonDict["siteHier"] = "evening-news|latest-clips"
                commonDict["screenName"] = "/evening-news/latest-clips"
                commonDict["pageName"] = "/evening-news/latest-clips"
                commonDict["pageType"] = "category_door"
            }
            "technology" -> {
                commonDict["siteSection"] = "technology"
                commonDict["siteHier"] = "technology"
                commonDict["screenName"] = "/technology"
                commonDict["pageName"] = "/technology"
                // Topic pages depend on where they sit in the tree. Under "sections-door",
                // "technology" is a "section_door". Under any other parent, or at the root with no
                // parent, it is a "topic_door".
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "VideoPlayer"->{
                // set up dynamically from the vendor callback
            }
            "Weather_Radar"->{
                commonDict["pageType"] = "weather_door"
                commonDict["siteSection"] = "weather/radar"
                commonDict["siteHier"] = "weather/radar"
                commonDict["screenName"] = "/weather"
                commonDict["pageName"] = "/weather"
            }
            "cbsn-the-takeout-latest" -> {
                commonDict["siteSection"] = "cbsn-the-takeout-latest"
                commonDict["siteHier"] = "cbsn-the-takeout-latest"
                commonDict["screenName"] = "/cbsn-the-takeout-latest"
                commonDict["pageName"] = "/cbsn-the-takeout-latest"
                commonDict["pageType"] = "category_door"
            }
            "moneywatch" -> {
                commonDict["siteSection"] = "moneywatch"
                commonDict["siteHier"] = "moneywatch"
                commonDict["screenName"] = "/moneywatch"
                commonDict["pageName"] = "/moneywatch"
                // Same parent-dependent rule as the other topic pages: "section_door" only when
                // the direct parent is "sections-door".
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "Weather" ->{
                commonDict["pageType"] = "weather_door"
                commonDict["siteSection"] = "weather"
                commonDict["siteHier"] = "weather"
                commonDict["screenName"] = "/weather"
                commonDict["pageName"] = "/weather"
            }
            "60-minutes|latest" -> {
                commonDict["siteSection"]  = "60-minutes"
                commonDict["siteHier"] ="60-minutes|latest"
                commonDict["screenName"] = "/60-minutes/latest"
                commonDict["pageName"]  = "/60-minutes/latest"
                commonDict["pageType"] = "category_door"
            }
            "cbsn-on-assignment" -> {
                commonDict["siteSection"] = "cbsn-on-assignment"
                commonDict["siteHier"] = "cbsn-on-assignment"
                commonDict["screenName"] = "/cbsn-on-assignment/"
                commonDict["pageName"] = "/cbsn-on-assignment/"
                commonDict["pageType"] = "category_door"
            }
            "health" -> {
                commonDict["siteSection"] = "health"
                commonDict["siteHier"] = "health"
                commonDict["screenName"] = "/health"
                commonDict["pageName"] = "/health"
                // Same parent-dependent page-type rule as "technology".
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning|nature" -> {
                commonDict["siteSection"] = "sunday-morning"
                commonDict["siteHier"] = "sunday-morning|nature-clips"
                commonDict["screenName"] = "/sunday-morning/nature-clips"
                commonDict["pageName"] = "/sunday-morning/nature-clips"
                commonDict["pageType"] = "category_door"
            }
            "cbs-mornings" -> {
                commonDict["siteSection"] = "cbs-mornings"
                commonDict["siteHier"] = "cbs-mornings"
                commonDict["screenName"] = "/cbs-mornings/"
                commonDict["pageName"] = "/cbs-mornings/"
                commonDict["pageType"] = "category_door"
            }
            "eye-on-america" -> {
                commonDict["siteSection"] = "eye-on-america"
                commonDict["siteHier"] = "eye-on-america"
                commonDict["screenName"] = "/eye-on-america/"
                commonDict["pageName"] = "/eye-on-america/"
                commonDict["pageType"] = "category_door"
            }
            "ncis-the-cases-they-cant-forget" -> {
                commonDict["siteSection"] = "ncis-the-cases-they-cant-forget"
                commonDict["siteHier"] = "ncis-the-cases-they-cant-forget"
                commonDict["screenName"] = "/ncis-the-cases-they-cant-forget/"
                commonDict["pageName"] = "/ncis-the-cases-they-cant-forget/"
                commonDict["pageType"] = "category_door"
            }
            "the-fbi-declassified" -> {
                commonDict["siteSection"] = "the-fbi-declassified"
                commonDict["siteHier"] = "the-fbi-declassified"
                commonDict["screenName"] = "/the-fbi-declassified/"
                commonDict["pageName"] = "/the-fbi-declassified/"
                commonDict["pageType"] = "category_door"
            }
            "am-full-episodes" -> {
                commonDict["siteSection"] = "cbsn-am"
                commonDict["siteHier"] = "cbsn-am"
                commonDict["screenName"] = "/cbsn-am"
                commonDict["pageName"] = "/cbsn-am"
                commonDict["pageType"] = "category_door"
            }
            "FrontDoor_Latest" -> {
                // These "home" values hold until _setParamsForLatestPage replaces them with a
                // selected sub-nav's values.
                commonDict["pageType"] = "front_door"
                commonDict["siteSection"] = "frontdoor"
                commonDict["siteHier"] = "home"
                commonDict["screenName"] = "home"
                commonDict["pageName"] = "home"            }
            "evening-news" -> {
                commonDict["siteSection"] = "evening-news"
                commonDict["siteHier"] = "evening-news"
                commonDict["screenName"] = "/evening-news/"
                commonDict["pageName"] = "/evening-news/"
                commonDict["pageType"] = "category_door"
            }
            "race-to-2020" -> {
                commonDict["siteSection"] = "race-to-2020"
                commonDict["siteHier"] = "race-to-2020"
                commonDict["screenName"] = "/race-to-2020"
                commonDict["pageName"] = "/race-to-2020"
                commonDict["pageType"] = "category_door"
            }
            "face-the-nation" -> {
                commonDict["siteSection"] = "face-the-nation"
                commonDict["siteHier"] = "face-the-nation"
                commonDict["screenName"] = "/face-the-nation/"
                commonDict["pageName"] = "/face-the-nation/"
                commonDict["pageType"] = "category_door"
            }
            "uplift" -> {
                commonDict["siteSection"] = "uplift"
                commonDict["siteHier"] = "uplift"
                commonDict["screenName"] = "/uplift/"
                commonDict["pageName"] = "/uplift/"
                commonDict["pageType"] = "category_door"
            }
            "sections-door" -> {
                // This is the parent id that the topic entries check to choose "section_door".
                commonDict["pageType"] = "section_door"
                commonDict["siteSection"] = "sections"
                commonDict["siteHier"] = "sections"
                commonDict["screenName"] = "/sections"
                commonDict["pageName"] = "/sections"
            }
            "evening-news|on-the-road" -> {
                commonDict["siteSection"] = "evening-news"
                commonDict["siteHier"] = "evening-news|on-the-road"
                commonDict["screenName"] = "/evening-news/on-the-road"
                commonDict["pageName"] = "/evening-news/on-the-road"
                commonDict["pageType"] = "category_door"
            }
            "pictures" -> {
                commonDict["siteSection"] = "pictures"
                commonDict["siteHier"] = "pictures"
                commonDict["screenName"] = "/pictures"
                commonDict["pageName"] = "/pictures"
                commonDict["pageType"] = "category_door"
            }
            "60-minutes" -> {
                commonDict["siteSection"] = "60-minutes"
                commonDict["siteHier"] = "60-minutes"
                commonDict["screenName"] = "/60-minutes/"
                commonDict["pageName"] = "/60-minutes/"
                commonDict["pageType"] = "category_door"
            }
            "60-minutes|this-week" -> {
                commonDict["siteSection"]  = "60-minutes"
                commonDict["siteHier"] ="60-minutes|extra"
                commonDict["screenName"] = "/60-minutes/extra"
                commonDict["pageName"]  = "/60-minutes/extra"
                commonDict["pageType"] = "category_door"
            }
            "ArticleDefault" -> {
                // The empty strings are placeholders. _setParamsForArticlePage rebuilds screenName
                // from the page's pageName on each dynamic pass.
                commonDict["siteSection"] = ""
                commonDict["screenName"] = ""
            }
            "cbs-this-morning|latest-clips" -> {
                commonDict["siteSection"] = "cbs-this-morning"
                commonDict["siteHier"] = "cbs-this-morning|latest-clips"
                commonDict["screenName"] = "/cbs-this-morning/latest-clips"
                commonDict["pageName"] = "/cbs-this-morning/latest-clips"
                commonDict["pageType"] = "category_door"
            }
            "48-hours|extras" -> {
                commonDict["siteSection"] = "48-hours"
                commonDict["siteHier"] = "48-hours|extras"
                commonDict["screenName"] = "/48-hours/extras"
                commonDict["pageName"] = "/48-hours/extras"
                commonDict["pageType"] = "category_door"
            }
            "cbsn-the-takeout|latest" -> {
                commonDict["siteSection"] = "cbsn-the-takeout"
                commonDict["siteHier"] = "the-takeout|latest-clips"
                commonDict["screenName"] = "/the-takeout/latest-clips"
                commonDict["pageName"] = "/the-takeout/latest-clips"
                commonDict["pageType"] = "category_door"
            }
            "48-hours|latest" -> {
                commonDict["siteSection"]  = "48-hours"
                commonDict["siteHier"] ="48-hours|latest"
                commonDict["screenName"] = "/48-hours/latest"
                commonDict["pageName"]  = "/48-hours/latest"
                commonDict["pageType"] = "category_door"
            }
            "cbsn-originals" -> {
                commonDict["siteSection"] = "cbsn-originals"
                commonDict["siteHier"] = "cbsn-originals"
                commonDict["screenName"] = "/cbsn-originals/"
                commonDict["pageName"] = "/cbsn-originals/"
                commonDict["pageType"] = "category_door"
            }
            "48-hours" -> {
                commonDict["siteSection"] = "48-hours"
                commonDict["siteHier"] = "48-hours"
                commonDict["screenName"] = "/48-hours/"
                commonDict["pageName"] = "/48-hours/"
                commonDict["pageType"] = "category_door"
            }
            "us" -> {
                commonDict["siteSection"] = "us"
                commonDict["siteHier"] = "us"
                commonDict["screenName"] = "/us"
                commonDict["pageName"] = "/us"
                // The "us" topic follows the same section-or-topic rule, which depends only on the
                // direct parent's id.
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "the-takeout-full-episodes" -> {
                commonDict["siteSection"] = "the-takeout-full-episodes"
                commonDict["siteHier"] = "the-takeout-full-episodes"
                commonDict["screenName"] = "/the-takeout-full-episodes"
                commonDict["pageName"] = "/the-takeout-full-episodes"
                commonDict["pageType"] = "category_door"
            }
            "crime" -> {
                commonDict["siteSection"] = "crime"
                commonDict["siteHier"] = "crime"
                commonDict["screenName"] = "/crime"
                commonDict["pageName"] = "/crime"
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning|galleries" -> {
                commonDict["siteSection"] = "sunday-morning"
                commonDict["siteHier"] = "sunday-morning|galleries"
                commonDict["screenName"] = "/sunday-morning/galleries"
                commonDict["pageName"] = "/sunday-morning/galleries"
                commonDict["pageType"] = "category_door"
            }

            "space"->{
                commonDict["siteSection"] = "space"
                commonDict["siteHier"] = "space"
                commonDict["screenName"] = "/space"
                commonDict["pageName"] = "/space"
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "video" -> {
                commonDict["siteSection"] = "video"
                commonDict["siteHier"] = "video"
                commonDict["screenName"] = "/video"
                commonDict["pageName"] = "/video"
                commonDict["pageType"] = "category_door"
            }
            "world" -> {
                commonDict["siteSection"] = "world"
                commonDict["siteHier"] = "world"
                commonDict["screenName"] = "/world"
                commonDict["pageName"] = "/world"
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "cbs-this-morning|saturday"-> {
                commonDict["siteSection"] = "cbs-this-morning"
                commonDict["siteHier"] = "cbs-this-morning|saturday"
                commonDict["screenName"] = "/cbs-this-morning/saturday"
                commonDict["pageName"] = "/cbs-this-morning/saturday"
                commonDict["pageType"] = "category_door"
            }
            "cbsn-the-takeout" -> {
                commonDict["siteSection"] = "cbsn-the-takeout"
                commonDict["siteHier"] = "cbsn-the-takeout"
                commonDict["screenName"] = "/cbsn-the-takeout"
                commonDict["pageName"] = "/cbsn-the-takeout"
                commonDict["pageType"] = "category_door"
            }
            "Onboarding_Landing" -> {
                // Onboarding pages share the same section, hierarchy and names and differ only in
                // pageType.
                commonDict["pageType"] = "configuration"
                commonDict["siteSection"] = "onboarding"
                commonDict["siteHier"] = "onboarding"
                commonDict["screenName"] = "/onboarding"
                commonDict["pageName"] = "/onboarding"
            }
            "face-the-nation|latest-clips" -> {
                commonDict["siteSection"] = "face-the-nation"
                commonDict["siteHier"] = "face-the-nation|latest-clips"
                commonDict["screenName"] = "/face-the-nation/latest-clips"
                commonDict["pageName"] = "/face-the-nation/latest-clips"
                commonDict["pageType"] = "category_door"
            }
            "sunday-morning|latest-clips" -> {
                commonDict["siteSection"] = "sunday-morning"
                commonDict["siteHier"] = "sunday-morning|latest-clips"
                commonDict["screenName"] = "/sunday-morning/latest-clips"
                commonDict["pageName"] = "/sunday-morning/latest-clips"
                commonDict["pageType"] = "category_door"
            }
            "america-decides" -> {
                commonDict["siteSection"] = "america-decides"
                commonDict["siteHier"] = "america-decides"
                commonDict["screenName"] = "/america-decides/"
                commonDict["pageName"] = "/america-decides/"
                commonDict["pageType"] = "category_door"
            }
            "Onboarding_NotificationSettings" -> {
                // Shares every value with "Onboarding_Landing" except pageType.
                commonDict["pageType"] = "notification settings"
                commonDict["siteSection"] = "onboarding"
                commonDict["siteHier"] = "onboarding"
                commonDict["screenName"] = "/onboarding"
                commonDict["pageName"] = "/onboarding"
            }
            "topics-door" -> {
                // Topic pages under this door receive "topic_door", because the rule compares the
                // parent against "sections-door" only.
                commonDict["pageType"] = "topic_door"
                commonDict["siteSection"] = "topics"
                commonDict["siteHier"] = "topics"
                commonDict["screenName"] = "/topics"
                commonDict["pageName"] = "/topics"
            }
            "cbs-news-mornings" -> {
                commonDict["siteSection"] = "cbs-news-mornings"
                commonDict["siteHier"] = "cbs-news-mornings"
                commonDict["screenName"] = "/cbs-news-mornings/"
                commonDict["pageName"] = "/cbs-news-mornings/"
                commonDict["pageType"] = "category_door"
            }
            "60-minutes|segment-extras"->{
                commonDict["siteSection"] = "60-minutes"
                commonDict["siteHier"] ="60-minutes|extra"
                commonDict["screenName"] = "/60-minutes/extra"
                commonDict["pageName"]  = "/60-minutes/extra"
                commonDict["pageType"]  = "category_door"
            }
            "entertainment" -> {
                commonDict["siteSection"] = "entertainment"
                commonDict["siteHier"] = "entertainment"
                commonDict["screenName"] = "/entertainment"
                commonDict["pageName"] = "/entertainment"
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "politics" -> {
                commonDict["siteSection"] = "politics"
                commonDict["siteHier"] = "politics"
                commonDict["screenName"] = "/politics"
                commonDict["pageName"] = "/politics"
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "sunday-morning" -> {
                commonDict["siteSection"] = "sunday-morning"
                commonDict["siteHier"] = "sunday-morning"
                commonDict["screenName"] = "/sunday-morning/"
                commonDict["pageName"] = "/sunday-morning/"
                commonDict["pageType"] = "category_door"
            }
            "evening-news|full-episodes" -> {
                commonDict["siteSection"] = "evening-news"
                commonDict["siteHier"] = "evening-news|full-episodes"
                commonDict["screenName"] = "/evening-news/full-episodes"
                commonDict["pageName"] = "/evening-news/full-episodes"
                commonDict["pageType"] = "category_door"
            }
            "SettingsDoor" -> {
                // The settings page is tracked under "more" names, not under its id.
                commonDict["pageType"] = "more_door"
                commonDict["siteSection"] = "more"
                commonDict["siteHier"] = "more"
                commonDict["screenName"] = "/more"
                commonDict["pageName"] = "/more"
            }
            "here-comes-the-sun" -> {
                commonDict["siteSection"] = "here-comes-the-sun"
                commonDict["siteHier"] = "here-comes-the-sun"
                commonDict["screenName"] = "/here-comes-the-sun/"
                commonDict["pageName"] = "/here-comes-the-sun/"
                commonDict["pageType"] = "category_door"
            }
            "cbs-reports" -> {
                commonDict["siteSection"] = "cbs-reports"
                commonDict["siteHier"] = "cbs-reports"
                commonDict["screenName"] = "/cbs-reports/"
                commonDict["pageName"] = "/cbs-reports/"
                commonDict["pageType"] = "category_door"
            }
            "face-the-nation|full-episodes" -> {
                commonDict["siteSection"] = "face-the-nation"
                commonDict["siteHier"] = "face-the-nation|full-episodes"
                commonDict["screenName"] = "/face-the-nation/full-episodes"
                commonDict["pageName"] = "/face-the-nation/full-episodes"
                commonDict["pageType"] = "category_door"
            }
            "the-dish" -> {
                commonDict["siteSection"] = "the-dish"
                commonDict["siteHier"] = "the-dish"
                commonDict["screenName"] = "/the-dish/"
                commonDict["pageName"] = "/the-dish/"
                commonDict["pageType"] = "category_door"
            }
            "cbsn-originals|latest" -> {
                commonDict["siteSection"] = "cbsn-originals"
                commonDict["siteHier"] = "cbsn-originals|latest"
                commonDict["screenName"] = "/cbsn-originals/latest"
                commonDict["pageName"] = "/cbsn-originals/latest"
                commonDict["pageType"] = "category_door"
            }
            "60-minutes|overtime" -> {
                commonDict["siteSection"] = "60-minutes"
                commonDict["siteHier"] = "60-minutes|overtime"
                commonDict["screenName"] = "/60-minutes/overtime"
                commonDict["pageName"] = "/60-minutes/overtime"
                commonDict["pageType"] = "category_door"
            }
            "local-door" -> {
                // The local door is typed as a category door. Individual markets are handled by
                // the "local-market" entry and the market overlay.
                commonDict["pageType"] = "category_door"
                commonDict["siteSection"] = "local"
                commonDict["siteHier"] = "local"
                commonDict["screenName"] = "/local"
                commonDict["pageName"] = "/local"
            }
            "flyout-live" -> {
                // The live player gets its own page type, and a spaced channel name is used as
                // siteHier and in its screen and page names.
                commonDict["pageType"] = "live_streaming_player"
                commonDict["siteSection"] = "live"
                commonDict["siteHier"] = "cbs news digital channel"
                commonDict["screenName"] = "/cbs news digital channel"
                commonDict["pageName"] = "/cbs news digital channel"
            }
            "cbs-saturday-morning" -> {
                commonDict["siteSection"] = "cbs-saturday-morning"
                commonDict["siteHier"] = "cbs-saturday-morning"
                commonDict["screenName"] = "/cbs-saturday-morning/"
                commonDict["pageName"] = "/cbs-saturday-morning/"
                commonDict["pageType"] = "category_door"
            }
            "local-market" -> {
                // These literal "local-market" values are defaults. _setParamsForLocalMarketPage
                // replaces them with the user's market whenever the callback supplies one.
                commonDict["pageType"] = "category_door"
                commonDict["siteSection"] = "local-market"
                commonDict["siteHier"] = "local-market"
                commonDict["screenName"] = "/local-market"
                commonDict["pageName"] = "/local-market"
            }
            "prime-time-with-john-dickerson" -> {
                commonDict["siteSection"] = "prime-time-with-john-dickerson"
                commonDict["siteHier"] = "prime-time-with-john-dickerson"
                commonDict["screenName"] = "/prime-time-with-john-dickerson/"
                commonDict["pageName"] = "/prime-time-with-john-dickerson/"
                commonDict["pageType"] = "category_door"
            }
            "PageUIDefault" -> {
                // The generic page layout is tracked as the front door's home screen, but without
                // the front door's pageType and siteHier.
                commonDict["siteSection"] = "frontdoor"
                commonDict["screenName"] = "home"
                commonDict["pageName"] = "home"
            }
            "red-and-blue-full-episodes" -> {
                commonDict["siteSection"] = "red-and-blue-full-episodes"
                commonDict["siteHier"] = "red-and-blue-full-episodes"
                commonDict["screenName"] = "/red-and-blue-full-episodes"
                commonDict["pageName"] = "/red-and-blue-full-episodes"
                commonDict["pageType"] = "category_door"
            }
            "cbs-this-morning" -> {
                commonDict["siteSection"] = "cbs-this-morning"
                commonDict["siteHier"] = "cbs-this-morning"
                commonDict["screenName"] = "/cbs-this-morning/"
                commonDict["pageName"] = "/cbs-this-morning/"
                commonDict["pageType"] = "category_door"
            }
            "shows-door" -> {
                commonDict["pageType"] = "category_door"
                commonDict["siteSection"] = "shows"
                commonDict["siteHier"] = "shows"
                commonDict["screenName"] = "/shows"
                commonDict["pageName"] = "/shows"
            }
            "person-to-person" -> {
                commonDict["siteSection"] = "person-to-person"
                commonDict["siteHier"] = "person-to-person"
                commonDict["screenName"] = "/person-to-person/"
                commonDict["pageName"] = "/person-to-person/"
                commonDict["pageType"] = "category_door"
            }
            "red-and-blue" -> {
                commonDict["siteSection"] = "red-and-blue"
                commonDict["siteHier"] = "red-and-blue"
                commonDict["screenName"] = "/red-and-blue/"
                commonDict["pageName"] = "/red-and-blue/"
                commonDict["pageType"] = "category_door"
            }
            "science" -> {
                commonDict["siteSection"] = "science"
                commonDict["siteHier"] = "science"
                commonDict["screenName"] = "/science"
                commonDict["pageName"] = "/science"
                // Same parent-dependent page-type rule as the other topic pages.
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "scitech" -> {
                commonDict["siteSection"] = "scitech"
                commonDict["siteHier"] = "scitech"
                commonDict["screenName"] = "/scitech"
                commonDict["pageName"] = "/scitech"
                // Same parent-dependent page-type rule as the other topic pages.
                commonDict["pageType"] = if (parentPageId == "sections-door") "section_door" else "topic_door"
            }
            "LinkPageDefault" -> {
                //do nothing
            }
            else -> {
                //unknown pages get no tracking node
                return null
            }
        }

        // A new random identifier is generated each time a node is built, so every page gets its
        // own id whenever createTrackingInfo rebuilds the tree.
        commonDict["pageViewGuid"] = CNBSystem.randomUUID()

        // The common dictionary is assigned as a whole, including for "VideoPlayer" and
        // "LinkPageDefault", where it holds only the identifier.
        infoNode.common = commonDict

        return infoNode
    }

}
