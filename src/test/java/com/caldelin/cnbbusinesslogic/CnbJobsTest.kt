/*
 * Drives the business-logic library as the app does, with map literals as parsed JSON and
 * anonymous callbacks recording what the library reports. The mobile tests parse a front-door
 * feed, an article and a single video, then reuse the door feed's items to walk the mobile page
 * navigator through its states. The OTT tests answer scheduler requests by id and take the OTT
 * navigator through play, back and exit. Settings are assigned on CNBSettings itself, so they
 * carry from test to test.
 */
package com.caldelin.cnbbusinesslogic

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobile
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTAndroid
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviManagerMobile
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviMobileCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyOTT
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBDoorFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBSingleVideoFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBWebContentParser
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The library's jobs, through the calls the app makes. */
class CnbJobsTest {

    /**
     * Front-door feed with three components: a list_grid with the with_hero flag in
     * parsedViewType, holding article a1 and video v1, then two list_stack components, one with a
     * gallery and one with a media post. Its two nav entries are what subNavComponent is expected
     * to hold.
     */
    private val door = mapOf("response" to mapOf(
        "metaData" to mapOf("apiType" to "door", "nav" to listOf(mapOf("Latest" to "https://x/a"), mapOf("US" to "https://x/b"))),
        "data" to listOf(
            mapOf("metaData" to mapOf("viewType" to "list_grid", "componentSlug" to "top",
                "parsedViewType" to mapOf("viewType" to "list_grid", "flags" to listOf("with_hero"))),
                "data" to listOf(mapOf("typeName" to "content_article", "id" to "a1", "title" to "T1", "slug" to "s1"),
                    mapOf("typeName" to "content_video", "id" to "v1", "metaData" to mapOf("url" to "https://v/1.m3u8", "video_type" to "vod")))),
            mapOf("metaData" to mapOf("viewType" to "list_stack"), "data" to listOf(mapOf("typeName" to "content_gallery", "id" to "g1"))),
            mapOf("metaData" to mapOf("viewType" to "list_stack"), "data" to listOf(mapOf("typeName" to "content_media_post", "id" to "m1"))))))

    /**
     * Article feed whose body is expected as htmlBody, and whose custom tracking siteHier list
     * [news, us] is expected to come out as the single value us.
     */
    private val article = mapOf("response" to mapOf("metaData" to mapOf("apiType" to "article", "market" to "ny"),
        "data" to mapOf("body" to "<p>hi</p>", "id" to "a1", "typeName" to "content_article", "title" to "T1",
            "permalink" to "https://www.caldelin.com/news/s1/",
            "tracking" to mapOf("custom" to mapOf("pageName" to "pn", "siteHier" to listOf("news", "us"))))))

    /**
     * Puts the platform back to mobile before each test, because the OTT tests set it to ott and
     * the value would otherwise reach the tests that follow.
     */
    @Before
    fun mobile() {
        CNBSettings.platformType = CNB_PLATFORM_TYPE.mobile
        CNBSettings.platformName = CNB_PLATFORM_NAME.androidMobile
    }

    @Test
    fun doorFeedParsesIntoComponentsItemsAndSubNav() {
        val proxy = CNBMobileFeedParserProxy()
        // apiType door in the response metadata leads to CNBDoorFeedParser. The article and video
        // cases below reach their parsers with a bare "u" URL, so there the metadata alone
        // decides.
        assertTrue(proxy.executeParser(door, "https://mobile-feeds.caldelin.com/app/v4/latest/"))
        val parser = proxy.subParser as CNBDoorFeedParser
        assertEquals(3, parser.contents.size)
        val grid = parser.contents[0] as CNBComponentItem
        // The base viewType list_grid and the flag with_hero combine into list_grid_with_hero. The
        // grid's second entry, content_video, becomes a CNBVideoItem.
        assertEquals(CNBViewType.list_grid_with_hero, grid.viewType)
        assertTrue(grid.items!![1] is CNBVideoItem)
        // Of the two list_stack components, the first is marked isFirstListStackComponent in
        // userInfo and the last isLastListStackComponent.
        assertEquals(true, (parser.contents[1] as CNBComponentItem).userInfo?.get("isFirstListStackComponent"))
        assertEquals(true, (parser.contents[2] as CNBComponentItem).userInfo?.get("isLastListStackComponent"))
        assertTrue((parser.contents[2] as CNBComponentItem).items!![0] is CNBMediaPostItem)
        assertEquals(2, proxy.subNavComponent?.subNavItems?.size)
    }

    @Test
    fun articleAndVideoFeedsGoToTheirParsers() {
        val proxy = CNBMobileFeedParserProxy()
        assertTrue(proxy.executeParser(article, "u"))
        val web = proxy.subParser as CNBWebContentParser
        assertEquals("<p>hi</p>", web.htmlBody)
        assertTrue(web.item is CNBArticleItem)
        assertEquals("us", web.customTracking["siteHier"])

        val video = CNBMobileFeedParserProxy()
        assertTrue(video.executeParser(mapOf("response" to mapOf("metaData" to mapOf("apiType" to "video"),
            "data" to mapOf("id" to "v9", "metaData" to mapOf("url" to "https://v/9.m3u8", "video_type" to "live")))), "u"))
        assertEquals(CNBVideoType.live, ((video.subParser as CNBSingleVideoFeedParser).item as CNBVideoItem).videoType)
    }

    @Test
    fun embeddedUrlsBecomeApiUrls() {
        // Worked case: the web path /gallery/x/ maps to /app/v4/pictures/x/ on the mobile feed
        // host, and the second argument, 20, becomes the limit query parameter.
        assertEquals("https://mobile-feeds.caldelin.com/app/v4/pictures/x/?limit=20",
            CNBSettings.getApiUrlFromEmbeddedUrl("https://www.caldelin.com/gallery/x/", 20))
    }

    @Test
    fun mobileNavigationRunsAPageThroughItsStates() {
        // Builds the app object with a null argument; the test expects the mobile app type, which
        // matches the platform set before each test.
        CNBAppManager.initialize(null)
        val app = CNBAppManager.app as CNBAppMobile
        app.initialzePageNaviManager(null)
        app.initializeTrackingManager(null)
        val tracked = mutableListOf<String>()
        // Records the method name of each tracking event a vendor reports. The test only checks
        // that at least one arrives during the article navigation.
        app.trackingManager!!.setVendorCallback(object : CNBTrackingVendorCallback {
            override fun notifyTrackingEvent(vendor: CNBTrackingVendorBase, methodName: String, eventName: String, params: MutableMap<String, Any>?) {
                tracked.add(methodName)
            }
        })
        val nav = app.pageNavManager as CNBPageNaviManagerMobile
        val seq = mutableListOf<String>()
        var requested: String? = null
        nav.delegate = object : CNBPageNaviMobileCallback {
            override fun enteredInstantiatePage(requestedItem: CNBBaseItem?): Boolean { seq.add("instantiate"); return true }
            // Keeps the endpoint the navigator asks for, so the test can answer that same request
            // through didReceiveJsonData.
            override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean { seq.add("request"); requested = endPoint; return true }
            override fun enteredLoadingOnWebView(requestedItem: CNBBaseItem?, endPoint: String): Boolean { seq.add("web"); return true }
            override fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("loaded") }
            override fun enteredRenderOnWebView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("renderWeb:" + responseData?.htmlBody) }
            override fun enteredRenderOnNativeView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("renderNative") }
            override fun enteredRenderVideoView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("renderVideo") }
            override fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("finished") }
            override fun enteredError(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) { seq.add("error") }
            override fun enteredNavigateToFrontDoorTab(tabId: Int, requestedItem: CNBBaseItem?) {}
            override fun enteredNavigateToSettings(category: String, requestedItem: CNBBaseItem?) {}
        }
        val proxy = CNBMobileFeedParserProxy()
        proxy.executeParser(door, "u")
        // items[0] is article a1 and items[1] is video v1, both from the door feed's first
        // component.
        val items = ((proxy.subParser as CNBDoorFeedParser).contents[0] as CNBComponentItem).items!!

        // Starting at FrontDoor_Latest adds nothing to seq; the expected list begins with the
        // item's instantiate.
        nav.startPageNavigation("FrontDoor_Latest")
        nav.startPageNavigationByItem(items[0])
        // Answers the article request with status 200. The navigator then reports loaded, renders
        // the body on the web view, finishes, and leaves ArticleDefault as the current page.
        nav.didReceiveJsonData(requested!!, article, 200)
        assertEquals(listOf("instantiate", "request", "loaded", "renderWeb:<p>hi</p>", "finished"), seq)
        assertEquals("ArticleDefault", nav.getCurrentPageNode()?.pageId)
        assertTrue(tracked.isNotEmpty())

        seq.clear()
        // A video item goes from instantiate straight to renderVideo and finished, with no request
        // step and no JSON answer.
        nav.startPageNavigationByItem(items[1])
        assertEquals(listOf("instantiate", "renderVideo", "finished"), seq)

        seq.clear()
        nav.startPageNavigationByItem(items[0])
        // The same article again, now answered with null data and status 404, so the sequence ends
        // in error instead of loaded. requested holds the endpoint from this second request.
        nav.didReceiveJsonData(requested!!, null, 404)
        assertEquals(listOf("instantiate", "request", "error"), seq)
    }

    @Test
    fun featureFlagsAndExperimentsAreRead() {
        CNBAppManager.initialize(null)
        val app = CNBAppManager.app as CNBAppMobile
        app.initializeFeatureManager()
        val features = app.featureManager!!
        // A true value makes flagA active, and a map value becomes flagB's extra parameters.
        features.didReceiveFeatureFlagJsonFile(mapOf("flagA" to true, "flagB" to mapOf("k" to "v")))
        assertEquals(true, features.isActiveFeatureFlag("flagA"))
        assertEquals("v", features.getExtraParamsForFeatureFlag("flagB")?.get("k"))
        // exp1 is enabled before the experiment feed arrives. The feed then assigns variation B,
        // which the test expects to be active.
        features.setEnabledFeatures(listOf("exp1"))
        features.didReceiveFusionOptimizelyFeed(listOf(mapOf("experimentKey" to "exp1", "variationKey" to "B", "type" to "t", "enabled" to true)))
        assertEquals(true, features.isActiveFeatureVariation("exp1", "B"))
    }

    @Test
    fun ottSchedulerFetchesLazyRowsThenCompletes() {
        CNBSettings.platformType = CNB_PLATFORM_TYPE.ott
        val scheduler = CNBRequestScheduler("main")
        val log = mutableListOf<String>()
        val pending = linkedMapOf<Int, String>()
        scheduler.addCallback(object : CNBRequestSchedulerCallback by CNBAppOTTAndroid() {
            // The test does no networking: each task's URL is stored under its request id, and the
            // test answers it later by that id. Delegating to a CNBAppOTTAndroid instance supplies
            // the callbacks not overridden here.
            override fun requestNetworkCall(requestSchedulerId: String?, requestTask: CNBRequestTask): Boolean { pending[requestTask.requestId] = requestTask.requestUrl!!; return true }
            override fun didReceiveMainFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, feedParser: CNBFeedParserInterface?) { log.add("main:${feedParser?.contents?.size}") }
            override fun didReceiveNextRowFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, componentItem: CNBComponentItem) { log.add("row$rowIndex:${componentItem.items?.size}") }
            override fun didCompleteFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask, mainMethodReturnValue: Int) { log.add("complete") }
            override fun didFailFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, tag: Int, errorCode: CNBFeedSchedulerErrorCode) { log.add("fail:$errorCode") }
        })
        // Main feed with lazyFetchChildren set and one list row with empty data whose apiEndpoint
        // asks for start=0 and limit=5; the scheduler must fetch that row next.
        val main = mapOf("response" to mapOf("metaData" to mapOf("apiType" to "component", "lazyFetchChildren" to "true"),
            "data" to listOf(mapOf("metaData" to mapOf("viewType" to "list", "apiEndpoint" to "https://x/row1?start=0&limit=5"), "data" to listOf<Any>()))))
        val row = mapOf("response" to mapOf("metaData" to mapOf("apiType" to "component"),
            "data" to listOf(mapOf("metaData" to mapOf("viewType" to "list"),
                "data" to listOf(mapOf("typeName" to "content_video", "id" to "v1", "metaData" to mapOf("url" to "u")))))))
        scheduler.addRequest(scheduler.createRequestByUrl("https://x/main", null))
        scheduler.didReceiveJsonData(pending.keys.first(), main)
        assertEquals("https://x/row1", pending.values.last())
        // The last pending id is the row request. Its one-video answer logs row0:1, then the whole
        // request completes, with no fail entry.
        scheduler.didReceiveJsonData(pending.keys.last(), row)
        assertEquals(listOf("main:1", "row0:1", "complete"), log)
    }

    @Test
    fun ottNavigationPlaysGoesBackAndExits() {
        CNBSettings.platformType = CNB_PLATFORM_TYPE.ott
        CNBSettings.frontDoorUrl = "https://x/front"
        // The navigator runs on the default OTT page hierarchy. The delegate logs each call with
        // its page id, and back calls also with the row index they return to.
        val nav = CNBPageNaviManagerOTT(CNBPagesHierarchyOTT.generateDefaultOTTPagesHierarchy())
        val log = mutableListOf<String>()
        nav.delegate = object : CNBPageNaviOTTCallback {
            override fun pageNaviOTT_showPage(destPageNode: CNBPageNode, selectedItem: CNBBaseItem?, rowIndex: Int?, colIndex: Int?) { log.add("show:${destPageNode.pageId}") }
            override fun pageNaviOTT_showPrevPage(prevPageNode: CNBPageNode, rowIndex: Int?, colIndex: Int?) { log.add("back:${prevPageNode.pageId}:$rowIndex") }
            override fun pageNaviOTT_playVideo(pageNode: CNBPageNode, videoItem: CNBVideoItem) { log.add("play") }
            override fun pageNaviOTT_requestFeed(pageNode: CNBPageNode, feedUrl: String) { log.add("feed:$feedUrl") }
            override fun pageNaviOTT_unhandledDeepLink(deeplinkItem: CNBDeeplinkItem) { log.add("unhandled") }
            override fun pageNaviOTT_exit() { log.add("exit") }
        }
        nav.startPageNavigation("FrontDoor")
        val video = CNBVideoItem()
        video.videoType = CNBVideoType.vod
        // Opening a vod video from row 2, column 3 is expected to log play. The first back then
        // reports a previous page at row 2, and the second back ends in exit as the last entry.
        nav.startPageNavigationByItem(video, null, 2, 3)
        nav.executeBackButtonProcess()
        nav.executeBackButtonProcess()
        println(log)
        assertTrue(log.contains("play"))
        assertTrue(log.any { it.startsWith("back:") && it.endsWith(":2") })
        assertEquals("exit", log.last())
    }
}
