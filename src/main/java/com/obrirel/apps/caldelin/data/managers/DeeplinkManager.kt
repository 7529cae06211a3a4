/*
 * Turns deeplink URLs into in-app navigation. A few fixed fragments of the URL string are matched
 * directly and routed to a tab or a settings screen, and a forecast path opens the weather detail
 * after a delayed tab switch. Any other link is turned into a feed API URL, fetched off the main
 * thread and parsed, and the parsed feed picks an article screen, the video player, or a topic,
 * show or local list. Shared tracking and playback state are updated before each of these moves.
 * When the URL cannot be parsed, fetched or matched to a sub-parser, the link is opened externally
 * through the custom tabs helper. Whether a route succeeds depends on the shared page navigation
 * manager's bottom navigation view and current fragment.
 */
package com.obrirel.apps.caldelin.data.managers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.navigation.NavDirections

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBDoorFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBSingleVideoFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBWebContentParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNB_ApiType
import com.obrirel.apps.caldelin.NavGraphIdDirections
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.StartActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.ArticleFragment
import com.obrirel.apps.caldelin.ui.fragments.ArticleFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.liveTab.LiveFragment
import com.obrirel.apps.caldelin.ui.fragments.liveTab.LiveFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalFragment
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalGridFragment
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalGridFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragmentDirections
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.TextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI

import org.json.JSONObject

/**
 * Holds no deeplink state of its own. Each call works only from its arguments and from shared
 * singletons such as the page navigation manager, the tracking manager and the playback status.
 */
class DeeplinkManager {

    companion object {
        /**
         * A single shared instance that callers use. The constructor stays public, so other
         * instances can still be created and would behave the same way.
         */
        val sharedInstance: DeeplinkManager = DeeplinkManager()
    }


    /**
     * Log tag taken from the runtime class's simple name.
     */
    private val TAG = this::class.simpleName

    /**
     * Builds a deeplink item by filling a fresh instance from the given key/value map. Key
     * handling and deeplink type detection happen inside updateWithDictionary.
     */
    fun createDeeplinkItem(params: Map<String, Any?>): CNBDeeplinkItem {
        val deeplinkItem = CNBDeeplinkItem()
        deeplinkItem.updateWithDictionary(params)
        return deeplinkItem
    }

    /**
     * Selects a bottom tab by simulating a click on its menu view and then tells the page
     * navigation manager which page id to show. It returns false and does nothing when the
     * navigation view or the item with navId is not present.
     */
    fun navigateToTab(navId: Int, pageId: String): Boolean {

        val pageNaviManager = PageNaviManager.sharedInstance
        if (pageNaviManager.bottomNavigationView != null) {
            val bottomNaviView = pageNaviManager.bottomNavigationView!!.findViewById<View>(navId)
            if (bottomNaviView != null) {
                bottomNaviView.performClick()
                //start navigation tab selection
                pageNaviManager.switchTab(pageId)
                return true
            }
        }
        return false
    }

    /**
     * Returns false only when a settings link arrives while the current fragment is none of the
     * eight handled types. Every other path returns true, including those that open the link
     * externally or finish later on another thread.
     */
    fun executeDeeplink(deeplinkItem: CNBDeeplinkItem, context: Context): Boolean {

        Logging.d(TAG, "executeDeeplink url=" + deeplinkItem.urlString)

        //dismiss a weather modal view, in case it is open
        if (PageNaviManager.sharedInstance.newsFragment != null) {
            // The weather modal is closed before any routing, so a deeplink that arrives while it
            // is open still shows its destination.
            val newsFragment = PageNaviManager.sharedInstance.newsFragment
            newsFragment!!.closeWeatherModalIfOpen()
        }

        // These are plain substring tests on the raw URL string, checked in order before any URI
        // parsing. A null urlString fails each test because the safe call yields null, which is
        // not equal to true.
        if (deeplinkItem.urlString?.contains("local-door-caldelin-app") == true) {
            //deeplink to selected local tab
            Logging.d(TAG, "  -- deeplink to local door, currentFragment=" + PageNaviManager.sharedInstance.currentFragment?.TAG)
            navigateToTab(R.id.nav_local, "localFrontDoor")
            return true
        }

        if (deeplinkItem.urlString?.contains("settings/defaultlocal") == true) {
            //navigate to local settings fragment
            Logging.d(TAG, "  -- navigate to default local settings, current fragment is "+ PageNaviManager.sharedInstance.currentFragment?.tag)
            // Each navigation graph action is tied to the fragment it starts from, so the action
            // must match the current fragment type. If no type matches, nothing is navigated and
            // false is returned.
            if (PageNaviManager.sharedInstance.currentFragment is MoreFragment) {
                PageNaviManager.sharedInstance.navigate(
                        MoreFragmentDirections.actionMoreFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is NewsFragment) {
                PageNaviManager.sharedInstance.navigate(
                        NewsFragmentDirections.actionNewsFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ShowFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ShowFragmentDirections.actionShowFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ShowsGridFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ShowsGridFragmentDirections.actionShowsFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LocalFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LocalFragmentDirections.actionLocalFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LocalGridFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LocalGridFragmentDirections.actionLocalGridFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LiveFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LiveFragmentDirections.actionLiveFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ArticleFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ArticleFragmentDirections.actionArticleFragmentToLocalSettingsFragment(), null, null, null
                        )
            } else {
                return false
            }
            return true
        }

        if (deeplinkItem.urlString?.contains("settings/managealerts") == true) {
            //navigate to manage notification fragment
            Logging.d(TAG, "  -- navigate to default notification settings, current fragment is "+ PageNaviManager.sharedInstance.currentFragment?.tag)
            // Same dispatch as the local settings branch above, but aimed at the notification
            // management screen.
            if (PageNaviManager.sharedInstance.currentFragment is MoreFragment) {
                PageNaviManager.sharedInstance.navigate(
                        MoreFragmentDirections.actionMoreFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is NewsFragment) {
                PageNaviManager.sharedInstance.navigate(
                        NewsFragmentDirections.actionNewsFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ShowFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ShowFragmentDirections.actionShowFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ShowsGridFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ShowsGridFragmentDirections.actionShowsFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LocalFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LocalFragmentDirections.actionLocalFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LocalGridFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LocalGridFragmentDirections.actionLocalGridFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is LiveFragment) {
                PageNaviManager.sharedInstance.navigate(
                        LiveFragmentDirections.actionLiveFragmentToManageNotificationsFragment(), null, null, null
                        )
            } else if (PageNaviManager.sharedInstance.currentFragment is ArticleFragment) {
                PageNaviManager.sharedInstance.navigate(
                        ArticleFragmentDirections.actionArticleFragmentToManageNotificationsFragment(), null, null, null
                )
            } else {
                return false
            }
            return true
        }

        //check path for certain deep link
        val url = try {
            // A URL that java.net.URI rejects is not routed inside the app. It is handed to the
            // external browser helper as is, and the call still counts as handled.
            URI(deeplinkItem.urlString)
        } catch (e: Exception) {
            Logging.e(TAG, "Deeplink url parse exception: " + e.stackTraceToString())
            CustomTabsHelper.openExternalUrl(context, deeplinkItem.urlString)
            return true
        }
        // A trailing slash is dropped so both forms match, e.g. "/forecast/" becomes "/forecast".
        // The path can be null for opaque URIs, and in that case the feed request branch is taken.
        var urlStringNormalzied = url.path
        if (urlStringNormalzied?.endsWith("/") == true) {
            urlStringNormalzied = urlStringNormalzied.dropLast(1)
        }


        if (urlStringNormalzied == "/forecast") {
            //navigate landing page first
            val handler = Handler(Looper.getMainLooper())
            // The tab switch and weather screen run 400 ms later on the main thread, after
            // executeDeeplink has already returned true. If the news tab cannot be selected at
            // that point, nothing more happens.
            handler.postDelayed({
                if (navigateToTab(R.id.nav_news, "newsDoor")) {
                    //look for optional location data
                    val urlParams = DataUtils.getQueryStringParamsFromUrl(deeplinkItem.urlString)
                    var coord: Coordinates? = null
                    // Coordinates are used only when both lat and long are present, and they are
                    // rounded to hundredths. Otherwise the weather detail screen gets null.
                    if (urlParams["lat"] != null && urlParams["long"] != null) {
                        coord = Coordinates(urlParams["lat"], urlParams["long"]).roundToHundredth()
                    }

                    //show weather detail screen after a short delay
                    val newsFragment = PageNaviManager.sharedInstance.newsFragment
                    if (newsFragment != null) {
                        newsFragment.showWeatherDetailScreen(coord)
                    }

                }
            }, 400)

        } else {
            //request API for feed
            val apiUrl = getApiUrlForDeeplinkItem(deeplinkItem)
            val originalUrl = deeplinkItem.urlString
            if (apiUrl != null) {
                requestDeeplinkFeed(context, apiUrl, originalUrl)
            }
        }

        return true
    }

    private fun requestDeeplinkFeed(context: Context, apiUrl: String, originalUrl: String?) {
        Logging.d(TAG, "requestDeeplinkFeed apiUrl=" + apiUrl)
        // A new repository and API helper are built on every request.
        val repo = MainRepository(ApiHelper(context))
        // The fetch runs on a new thread, and both callbacks run on the main thread, so parsing,
        // navigation and activity starts in processDeeplinkFeed happen there.
        repo.getDeeplinkContents(apiUrl)
                .subscribeOn(Schedulers.newThread()) // fetch contents on a different thread
                .observeOn(AndroidSchedulers.mainThread()) // update UI on the main thread
        .subscribe( { data ->
            //feed parser can generate different dest type based on feed data
            //each parser can handle here or in the parser itself
            this.processDeeplinkFeed(context, apiUrl, originalUrl, data)

        }, { error ->
            Logging.e(TAG, "Getting deeplink contents exception: " + error.stackTraceToString())
            var fallbackUrlString = originalUrl
            // On failure, a link with the app's custom scheme is rewritten to https before being
            // opened externally. replace swaps every occurrence of the scheme text, not only the
            // prefix.
            if (fallbackUrlString != null && fallbackUrlString.startsWith("cbsnewsapp://")) {
                fallbackUrlString = fallbackUrlString!!.replace("cbsnewsapp", "https")
            }
            CustomTabsHelper.openExternalUrl(context, fallbackUrlString)
        })
    }

    /**
     * Runs the proxy parser on the fetched JSON, then branches on the API type it reports. Web
     * content goes to the article screen, a single video goes to the player, and anything else
     * goes to a list fragment. A failed parse or a missing sub-parser opens originalUrl externally
     * instead.
     */
    private fun processDeeplinkFeed(context: Context, url: String, originalUrl: String?, jsonData: JSONObject) {

        Logging.d(TAG, "processDeeplinkFeed url=" + url)

        val parser = CNBMobileFeedParserProxy()
        val contentDict = DataUtils.toMap(jsonData)
        // The topic name is read from the raw feed map before parsing, for use when the parsed
        // article carries no topic of its own.
        val topicName = DataUtils.getTopicNameFromJsonMap(contentDict)
        if (parser.executeParser(contentDict as Map<String, Any>, url)) {

            val subParser = parser.subParser
            if (subParser != null) {

                val parseType = getParserType(parser)
                Logging.d(TAG, "  -- parseType=" + parseType)
                when (parseType) {
                    CNB_ApiType.web -> {
                        if (subParser is CNBWebContentParser) {

                            val parserWeb = subParser
                            val article = parserWeb.item as CNBArticleItem

                            // extract and add the fragment from original url to article url
                            val fragment = TextUtils.getAnchorFromUrl(url)
                            var articleUrl = article.permalink
                            val articleSlug = article.slug
                            var market = parserWeb.market
                            // A market other than empty or "us" gets a "local-" prefix, e.g. "ny"
                            // becomes "local-ny". That prefixed value becomes the tracked page
                            // name and is also passed to the article screen.
                            if (market != null && market.isNotEmpty() && market != "us") {
                                market = "local-$market"
                                TrackingManager.sharedInstance.currentPageName = market
                            }
                            // The anchor is appended only when both values exist, e.g. permalink
                            // ".../story" with anchor "top" gives ".../story#top".
                            if (articleUrl != null && fragment != null) {
                                articleUrl += "#$fragment"
                            }

                            var actualTopicName: String? = null
                            if (article.topicName == null) {
                                //in case article topic is unknown yet, use the topic name from the feed
                                article.topicName = topicName
                            }

                            //fill a missing topic slug from the topic name
                            if (article.topicSlug?.isEmpty() != false) {
                                actualTopicName = article.topicName
                                article.topicSlug = actualTopicName?.lowercase()
                            }

                            // The article's video is published to the shared playback status
                            // before navigation starts.
                            AviaStatus.playingArticleVideo = article.videoItem

                            val action = NavGraphIdDirections.actionGlobalToArticleFragment(
                                    articleUrl, parserWeb.htmlBody, article.topicSlug, market
                                    )

                            Logging.d(TAG, "articleUrl=" + articleUrl + ", articleSlug=" + articleSlug + ", market=" + market + ", topicSlug=" + article.topicSlug + ", htmlBody length=" + parserWeb.htmlBody?.length)

                            //update tracking data to global tracking manager
                            val customTracking = parserWeb.customTracking
                            // The tracking calls must run in this order: set the current article
                            // first, then fill the context map from it, then fire the tracked
                            // article state with that map.
                            TrackingManager.sharedInstance.setCurrentArticleInfo((article as CNBRenderableItem), "deeplink", customTracking)
                            val data = HashMap<String, Any?>()
                            TrackingManager.sharedInstance.addArticleContextData(data)
                            TrackingManager.sharedInstance.fireTrackingState("adobe", "article", data)

                            // The parsed feed map and HTML body go along with the action, so the
                            // page navigation manager can show the article without fetching it
                            // again.
                            PageNaviManager.sharedInstance.startDeeplinkNavigationByAction(action, contentDict, parserWeb.htmlBody)


                        }
                    }
                    CNB_ApiType.video -> {
                        //video should open video player immediately
                        if (subParser is CNBSingleVideoFeedParser) {

                            val parserVideo = subParser
                            var videoItem: CNBVideoItem? = null
                            // A sub-parser item that is not a video item leaves videoItem null,
                            // and then no player is started and nothing is tracked.
                            if (parserVideo.item is CNBVideoItem) {
                                videoItem = parserVideo.item as CNBVideoItem
                            }

                            if (videoItem != null) {
                                AviaStatus.playingVideo = videoItem
                                // When the main activity is not running, the app is started
                                // through StartActivity with the URL saved in ActivityUtils and
                                // flagged as a push notification, instead of opening the player
                                // directly.
                                if (!MainActivity.isActivityRunning) {
                                    Logging.d(TAG, "  -- MainActivity is NOT running")
                                    ActivityUtils.startIntentData = url
                                    ActivityUtils.isPushNotification = true
                                    val miStart = Intent(context, StartActivity::class.java)
                                    miStart.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                    miStart.data = Uri.parse(url)
                                    context.startActivity(miStart)
                                } else {
                                    // Otherwise the player opens in a new task without history.
                                    // When the caller is the main activity, its radio is switched
                                    // off first.
                                    val intent = Intent(context, VideoPlayActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    AppSettings.foregroundActivity = true
                                    context.startActivity(intent)
                                    if (context is MainActivity) {
                                        context.radioOnOff(false)
                                    }
                                }

                                val customTracking = parserVideo.customTracking
                                // Tracking runs after the activity start on both paths and follows
                                // the same set, fill and fire order as the article branch.
                                TrackingManager.sharedInstance.setCurrentArticleInfo((videoItem as CNBRenderableItem), "deeplink", customTracking)

                                val data = HashMap<String, Any?>()
                                TrackingManager.sharedInstance.addArticleContextData(data)
                                TrackingManager.sharedInstance.fireTrackingState("adobe", "video", data)
                            }
                        }
                    }
                    else -> {
                        //default parser who returns list of items
                        var action: NavDirections
                        // A door feed whose API type is "feature" opens the local fragment, titled
                        // from its content.
                        if (subParser is CNBDoorFeedParser
                                && subParser.apiType == "feature") {
                            //generate local by location fragment
                            action = NavGraphIdDirections.actionGlobalToLocalFragment(
                                    subParser.requestUrl,
                                    getLocalTitleFromContent(subParser),
                                    null
                                    )
                        } else {
                            //default is using show fragment if topic is show
                            action = if (DataUtils.inShowList(parser.topicName) != true && parser.topicShowName == null) {
                                NavGraphIdDirections.actionGlobalToTopicFragment(parser.topicSlug, subParser.requestUrl)
                            } else {
                                NavGraphIdDirections.actionGlobalToShowFragment(parser.topicSlug, subParser.requestUrl)
                            }
                        }
                        // The sub-parser's parsed contents go along with the action so the list
                        // fragment can show them directly.
                        PageNaviManager.sharedInstance.startDeeplinkNavigationByAction(action, contentDict, subParser.contents
                                )
                    }
                }


            } else {
                //no parser can be applied
                Logging.d(TAG, "  -- no subparser can be applied")
                CustomTabsHelper.openExternalUrl(context, originalUrl)
            }
        } else {
            //parser failed
            Logging.d(TAG, "  -- CNBMobileFeedParserProxy failed")
            CustomTabsHelper.openExternalUrl(context, originalUrl)

        }

    }

    /**
     * Maps the proxy's API type string to a parser type. A "topic" feed with a show name is
     * treated as native_, and every other value is mapped by the proxy's own lookup.
     */
    private fun getParserType(parser: CNBMobileFeedParserProxy): CNB_ApiType {

        //a topic with a show name is handled as native
        val apiType = parser.apiType

        if (apiType == "topic" && parser.topicShowName != null) {
            return CNB_ApiType.native_
        }

        return CNBMobileFeedParserProxy.getParserType(apiType!!)
    }

    /**
     * Builds a title for the local fragment. The lead item's promo title is tried first, then its
     * item title, and last the market from the feed metadata with a fixed brand label in front.
     */
    private fun getLocalTitleFromContent(parser: CNBDoorFeedParser): String? {
        var result: String? = null
        // Only the first content item is checked, and only a video shelf item can supply a title.
        val content = parser.contents[0] as CNBBaseItem?
        //first item should be video shelf with location name
        if (content is CNBVideoShelfComponentItem) {
            if (content.leadItem != null) {
                if (content.leadItem?.promoTitle != null) {
                    result = content.leadItem?.promoTitle
                } else if (content.leadItem?.itemTitle != null) {
                    result = content.leadItem?.itemTitle
                }
            }
        }

        //fall back to the market in the meta data
        if (result == null) {
            val contentMetaData = parser.metaData
            if (contentMetaData != null && contentMetaData.containsKey("market")) {
                result = contentMetaData["market"] as String?
                if (result != null) {
                    if (result.isNotEmpty()) {
                        // The first letter is capitalized, e.g. "boston" becomes "Boston". An
                        // empty market skips this step but still gets the label prefix.
                        result = result[0].uppercaseChar() + result.substring(1)
                    }

                    result = "CBS News $result"
                }
            }
        }

        return result
    }

    /**
     * Turns a deeplink into an API URL according to its type. Unknown types leave the intermediate
     * value null, which is still passed to constructArticleApi.
     */
    private fun getApiUrlForDeeplinkItem(deeplinkItem: CNBDeeplinkItem): String? {
        var retStr: String? = null

        when (deeplinkItem.deeplinkType) {
            CNBDeeplinkType.embeddedUrl -> {
                //this is public url matched api url
                var url = deeplinkItem.urlString
                if (url != null) {
                    if (url.contains("?")) {
                        val index = url.indexOf("?")
                        url = url.substring(0, index)
                    }
                    if (url.endsWith("caldelin.com")) {
                        url = "$url/"
                    }
                    Logging.d(TAG, "org url=$url")

                    //sometime deeplink url needs to transform to canonical url, such as /amp/, /app/
                    if (url.contains("/app/v4/")) {
                        url = url.replace("/app/v4/", "/")
                    }
                    if (url.contains("/amp/")) {
                        url = url.replace("/amp/", "/")
                    }
                    retStr = CNBSettings.getApiUrlFromEmbeddedUrl(url)
                    Logging.d(TAG, "getApiUrlForDeeplinkItem final url=$retStr")
                }
            }
            CNBDeeplinkType.app, CNBDeeplinkType.belsario, CNBDeeplinkType.pushNoti -> {
                //this is app scheme deeplink, which is natively used for belsario and push noti
                var embedUrl = deeplinkItem.urlString
                if (embedUrl != null) {
                    // Every occurrence of the app's custom scheme text is replaced with https, so
                    // the link can be handled like an embedded web URL.
                    embedUrl = embedUrl.replace("cbsnewsapp", "https")
                    //some deeplinks have a content limit
                    var index: Int? = null
                    // Push notification links pass a null limit. Only app and belsario links get the
                    // configured content limit.
                    if (deeplinkItem.deeplinkType == CNBDeeplinkType.app || deeplinkItem.deeplinkType == CNBDeeplinkType.belsario) {
                        index = CNBSettings.deeplinkingContentLimit
                    }
                    if (embedUrl.contains("?")) {
                        val index2 = embedUrl.indexOf("?")
                        embedUrl = embedUrl.substring(0, index2)
                    }
                    if (embedUrl.endsWith("caldelin.com")) {
                        embedUrl = "$embedUrl/"
                    }
                    // The content limit is passed only for app and belsario links. Query stripping
                    // and the host slash rule are the same as for embedded URLs, but the /app/v4/
                    // and /amp/ rewrites are not applied here.
                    retStr = CNBSettings.getApiUrlFromEmbeddedUrl(embedUrl, index)
                }
            }
            else -> Logging.d(TAG, "getApiUrlForDeeplinkItem: Unknown deeplink type")
        }
        // The URL from either branch, or null for unknown types, goes through constructArticleApi
        // before it is returned to executeDeeplink.
        return DataUtils.constructArticleApi(retStr)
    }
}
