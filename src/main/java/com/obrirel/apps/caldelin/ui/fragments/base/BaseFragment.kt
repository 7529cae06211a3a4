/*
 * Answers the page-navigation callbacks on behalf of subclasses, turning a requested item into a
 * feed fetch, a video player launch or a move to the article screen with tracking fired first. A
 * network request gets a view model through ViewModelFactory, gives it the endpoint as feedUrl and
 * registers the fragment as its UI callback. When the fetch ends, didReceiveData or
 * errorGettingData passes the JSON and a status back to PageNaviManager. That makes viewModel the
 * state shared between the request and its two result callbacks. Several callbacks only log the
 * method name, and subclasses may override them.
 */
package com.obrirel.apps.caldelin.ui.fragments.base

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBUpdatingStoryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviMobileCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obrirel.apps.caldelin.NavGraphIdDirections
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.callback.DeeplinkCallback
import com.obrirel.apps.caldelin.data.callback.UICallback
import com.obrirel.apps.caldelin.data.tracking.PageTrackingParams
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewModels.BaseViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.Logging
import java.lang.reflect.Type

abstract class BaseFragment : Fragment(), PageTrackingParams, UICallback,
    CNBPageNaviMobileCallback, DeeplinkCallback {

    /**
     * Read by enteredRenderOnWebView for "pageType" and as the fallback "pageName". When null,
     * both lookups give null.
     */
    override var trackingParams: Map<String, Any>? = null
    /**
     * Null until enteredRequestingNetworkCall runs. Its feedUrl is what both result callbacks
     * report to PageNaviManager.
     */
    var viewModel: BaseViewModel? = null
    open val TAG = this::class.simpleName


    /**
     * Always returns true after logging.
     */
    override fun enteredInstantiatePage(requestedItem: CNBBaseItem?): Boolean {
        Logging.logMethodName(TAG.toString())
        return true
    }

    /**
     * Returns false for a null item, or when no view model class maps to the item's type.
     * Otherwise it starts the fetch and returns true.
     */
    override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean {

        Logging.d(TAG, "enteredRequestingNetworkCall requestedItem = $requestedItem, endPoint=$endPoint")

        if (requestedItem == null) {
            return false
        }

        val viewModelClass = ViewModelFactory.getViewModelClassFromItem(requestedItem)
            ?: return false

        // A provider scoped to this fragment hands back the same instance for a given class on
        // repeated calls, so a second request of the same type overwrites feedUrl on that one view
        // model. The cast throws if the mapped class is not a BaseViewModel.
        viewModel = ViewModelProvider(
            this@BaseFragment,
            ViewModelFactory(ApiHelper(this.context))
        ).get(viewModelClass) as BaseViewModel

        // feedUrl and uiCallback are set before fetchFeed because didReceiveData and
        // errorGettingData read feedUrl when the result comes back.
        viewModel?.let {
            it.feedUrl = endPoint
            it.uiCallback = this
            it.fetchFeed()
        }

        return true
    }

    override fun enteredNavigateToFrontDoorTab(tabId: Int, requestedItem: CNBBaseItem?) {
        Logging.logMethodName(TAG.toString())
    }

    override fun enteredNavigateToSettings(category: String, requestedItem: CNBBaseItem?) {
        Logging.logMethodName(TAG.toString())
    }

    override fun enteredRenderOnNativeView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.logMethodName(TAG.toString())
    }

    override fun enteredRenderVideoView(
        requestedItem: CNBBaseItem?,
        responseData: CNBPageMobileNaviResponseData?
    ) {
        Logging.d(TAG, "enteredRenderVideoView")

        // Only a CNBVideoItem response leads to playback. Any other response, or a null one, does
        // nothing.
        val videoItem: CNBVideoItem? =
            if (responseData?.responseItem is CNBVideoItem)
                responseData.responseItem as CNBVideoItem else null

        // launch the video play activity
        videoItem?.let {
            // The Intent carries no extras, so the player finds the item through
            // AviaStatus.playingVideo, which must be set before the activity starts.
            AviaStatus.playingVideo = it

            val intent = Intent(context, VideoPlayActivity::class.java)
            // With no context, for example when the fragment is detached, nothing launches, but
            // the radio is still switched off below.
            context?.startActivity(intent)

            // stop the audio if it is playing
            if (activity is MainActivity) {
                (activity as MainActivity).radioOnOff(false)
            }
        }
    }

    override fun enteredRenderOnWebView(
        requestedItem: CNBBaseItem?,
        responseData: CNBPageMobileNaviResponseData?
    ) {

        // The cast throws ClassCastException if "pageType" holds a value that is not a String.
        val tracPageType = trackingParams?.get("pageType") as String?

        var tracPageName = TrackingManager.sharedInstance.currentPageName

        // The TrackingManager's current page name wins, and trackingParams is consulted only when
        // that is null.
        if( tracPageName == null ) {
            tracPageName = trackingParams?.get("pageName") as String?
        }

        Logging.d(TAG, "enteredRenderOnWebView in BaseFragment, pageType=$tracPageType, pageName=$tracPageName")

        // requestedItem must be a non-null CNBRenderableItem, or this cast throws.
        var articleItem:CNBRenderableItem = requestedItem as CNBRenderableItem

        // Any other renderable type, or an item without a permalink, opens with an empty article
        // URL, so the article screen is filled from the response's HTML.
        val articleUrl:String =
            if(requestedItem is CNBArticleItem || requestedItem is CNBGalleryItem || requestedItem is CNBMediaPostItem|| requestedItem is CNBUpdatingStoryItem)
                articleItem?.permalink.orEmpty() else ""

        val topicSlug:String? = articleItem?.topicSlug

        // Only article and updating-story items carry a video. Every other type gives null, which
        // clears AviaStatus.playingArticleVideo below.
        val videoItem:CNBVideoItem? =
            if(requestedItem is CNBArticleItem)requestedItem?.videoItem else if(requestedItem is CNBUpdatingStoryItem) requestedItem?.videoItem else null

        // set the article info into tracking manager, and prepare for tracking
        val trackingVarDic = HashMap<String, Any?>()

        // siteSection and siteHier both get the page name. With no name the map passed on stays
        // empty.
        if( tracPageName != null ) {
            trackingVarDic["siteSection"] = tracPageName
            trackingVarDic["siteHier"] = tracPageName
        }

        TrackingManager.sharedInstance.setCurrentArticleInfo(
            articleItem, tracPageType, trackingVarDic
        )

        Logging.d(TAG, "Navigating to article fragment, articleTitle=" + articleItem?.promoTitle + ", articleType=" + articleItem?.typeName)

        // fire the state change at the first thing
        if( topicSlug != null ) {

            // Reached only when the item has a topic slug. Without one, setCurrentArticleInfo
            // still runs but no tracking state is fired.
            val articleTrackingDic = HashMap<String, Any?>()
            TrackingManager.sharedInstance.addArticleContextData(articleTrackingDic)

            if( tracPageName == null ) {     // if pageName isn't provided, then we use "article"(default value)
                TrackingManager.sharedInstance.fireTrackingState(
                    "adobe", "article", articleTrackingDic
                )
            } else {
                // The four-argument form also sends the resolved page name along with the
                // "article" state.
                TrackingManager.sharedInstance.fireTrackingState(
                    "adobe", "article", tracPageName, articleTrackingDic
                )
            }

        }

        // store the current video
        AviaStatus.playingArticleVideo = videoItem

        // now navigate to article fragment

        val bundle = NavGraphIdDirections.actionGlobalToArticleFragment(
            articleUrl, responseData?.htmlBody, topicSlug, arguments?.getString("localLabel")

        )

        Logging.d(TAG, "articleUrl=" + articleUrl + ", topicSlug=" + topicSlug + ", video=" + videoItem?.headline + ", htmlBody length=" + responseData?.htmlBody?.length)

        // call PageNaviManager.sharedInstance.startDeeplinkNavigationByAction
        val params:Map<String, String> = mapOf("articleUrl" to articleUrl)

        // Navigation goes through PageNaviManager with the directions, the article URL and the
        // HTML body, instead of calling the navigation controller directly.
        PageNaviManager.sharedInstance.startDeeplinkNavigationByAction(bundle, params, responseData?.htmlBody)
    }

    override fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.logMethodName(TAG.toString())
    }

    override fun enteredError(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.logMethodName(TAG.toString())
    }

    /**
     * Endpoints on the mobile-feeds host are not navigated here. Any other URL, say a plain web
     * page, opens the article screen with that URL and no HTML. Both cases return true.
     */
    override fun enteredLoadingOnWebView(
        requestedItem: CNBBaseItem?,
        endPoint: String
    ): Boolean {

        // for top level of article share feeds, for example, https://mobile-feeds.caldelin.com/v3/article/newsId/2849760
        // open in web view
        if (!endPoint.contains("mobile-feeds.caldelin.com")) {

            // requestedItem must be a non-null CNBRenderableItem, or the cast throws. No
            // localLabel argument is passed here, unlike the web-view path.
            val bundle = NavGraphIdDirections.actionGlobalToArticleFragment(
                endPoint, null, (requestedItem as CNBRenderableItem).topicSlug
            )

            val params:Map<String, String> = mapOf("articleUrl" to endPoint)

            PageNaviManager.sharedInstance.startDeeplinkNavigationByAction(bundle, params, null)

        }

        return true
    }

    override fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.logMethodName(TAG.toString())
    }

    override fun didReceiveData() {
        // With no view model or no feedUrl nothing is forwarded, though the DMA attribute below is
        // still set.
        if (viewModel?.feedUrl != null) {
            val jsonData = viewModel?.jsonData
            // A successful fetch is always reported with status 200.
            PageNaviManager.sharedInstance.didReceiveJsonData(viewModel?.feedUrl!!, jsonData, 200)
        }

        // set the dma attribute
        TrackingUtils.setAirshipDMAAttribute(activity)

    }

    override fun errorGettingData(error: ANError) {

        // A TypeToken keeps the generic Map type at runtime, which a plain class literal would
        // lose. A null error body, or one that is not JSON such as an HTML error page, gives a
        // null map.
        val objectMapType: Type = object : TypeToken<Map<String?, Any?>?>() {}.type
        val jsonData: Map<String, Any>? = try {
            Gson().fromJson(error.errorBody, objectMapType)
        } catch (e: JsonSyntaxException) {
            null
        }

        // The HTTP error code from the ANError is the status. A missing view model or feedUrl is
        // reported as an empty URL.
        PageNaviManager.sharedInstance.didReceiveJsonData(viewModel?.feedUrl ?: "", jsonData, error.errorCode)
    }

    /**
     * Deeplink data is ignored at this level.
     */
    override fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?) {
     }
}
