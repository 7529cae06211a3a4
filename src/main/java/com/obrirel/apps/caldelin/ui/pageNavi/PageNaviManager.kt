/*
 * Routes navigation requests from the app's fragments either to Jetpack Navigation actions or to
 * the shared business-logic page navigation manager, and passes that manager's callbacks back to
 * whichever fragment is current. On construction the instance registers itself as the delegate of
 * CNBPageNaviManagerMobile, so every entered* callback lands on currentFragment. An item tap first
 * refreshes currentFragment from the nav host's child fragment manager, maps the fragment and item
 * pair to a NavDirections, and navigates. A per-tab back-stack listener then updates
 * currentFragment and may ask the business logic to load the remembered item. supportFragManager
 * must be assigned before navigate, updateCurrentFragment or getChildFragmentMgr runs.
 */
package com.obrirel.apps.caldelin.ui.pageNavi

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobile
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviManagerMobile
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviMobileCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.ui.fragments.ArticleFragment
import com.obrirel.apps.caldelin.ui.fragments.TopicFragment
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalFragment
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalGridFragment
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalGridFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.newsTab.LocalSubnavFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragmentDirections
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragmentDirections
import com.obrirel.apps.caldelin.utils.Logging

class PageNaviManager: CNBPageNaviMobileCallback {

    /**
     * Assigned only by startPageNavigation, when the fragment passed in is a NewsFragment.
     */
    var newsFragment: NewsFragment? = null
    /**
     * Receives every delegate callback; while it is null, callbacks are dropped and the Boolean
     * ones return false. Replaced by startPageNavigation, updateCurrentFragment and the back-stack
     * listener built in navigate.
     */
    var currentFragment: BaseFragment? = null
    var curNewsTab: String? = "latest"
    var bottomNavigationView: BottomNavigationView? = null
    /**
     * One back-stack listener per tab id, all registered on listenerFragMgr.
     */
    private val tabListeners: HashMap<String, FragmentManager.OnBackStackChangedListener> = HashMap()
    private var listenerFragMgr: FragmentManager? = null
    /**
     * Set by switchTab and captured by each listener, so a listener acts only while its own tab is
     * still current.
     */
    private var curTabId = ""
    /**
     * Stays uninitialized if the app is not a CNBAppMobile, and any later use then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var naviMgr: CNBPageNaviManagerMobile
    /**
     * Item most recently navigated to; cleared by switchTab and backButtonPressed so the
     * back-stack listener will not load it again.
     */
    private var curItem: CNBBaseItem? = null
    private val TAG = this::class.simpleName
    lateinit var supportFragManager: FragmentManager

    init {
        initializePageNaviManager()
    }

    private fun initializePageNaviManager(){
        // Returns early without setting a delegate when the app is not the mobile variant.
        val app = CNBAppManager.app as? CNBAppMobile?: return
        app.initialzePageNaviManager(null)
        naviMgr = app.pageNavManager as CNBPageNaviManagerMobile
        // Routes all business-logic callbacks to the overrides below.
        naviMgr.delegate = this
    }

    /**
     * Records the fragment, starts business-logic navigation for pageId, and only then resets the
     * tab state through switchTab.
     */
    fun startPageNavigation(pageId: String, curFragment: BaseFragment) {
        Logging.d(TAG, "startPageNavigation pageId=$pageId, curFragment=${curFragment.TAG}")
        currentFragment = curFragment
        if (curFragment is NewsFragment)
            newsFragment = curFragment
        naviMgr.startPageNavigation(pageId)
        switchTab(pageId)
    }

    /**
     * Decision order: a live topic endpoint goes to the deeplink flow and stops there. A mapped
     * action with a visible view navigates. Otherwise a "loadMore" topic goes to loadMore, and any
     * other item reaches the business logic only when no action exists. An action with no view
     * does nothing.
     */
    fun startPageNavigationByItem(item: CNBBaseItem) {
        // Refreshing first makes the mapping use the fragment actually on screen rather than a
        // stale reference.
        updateCurrentFragment()
        val requestedItem = item::class.java.simpleName
        Logging.d(TAG, "startPageNavigationByItem requestedItem is $requestedItem, currentFragment=${currentFragment?.TAG}")
        val action = currentFragment?.let { getActionByItem(it, item) }
        Logging.d(TAG, "  -- action=$action")
        if (item is CNBTopicItem) {
            // Live topic endpoints are opened through the deeplink flow
            if (item.apiEndpoint?.contains("app/v4/live/") == true) {
                // Example: endpoint "app/v4/live/abc" becomes deeplinkUrl "live/abc".
                val json = hashMapOf(
                    "deeplinkUrl" to item.apiEndpoint?.replace("app/v4/live/","live/"),
                    "isMagicLink" to false
                )
                val magicDeeplink = DeeplinkManager.sharedInstance.createDeeplinkItem(json)
                // With no fragment or context the deeplink is skipped, but the method still
                // returns.
                currentFragment?.context?.let {
                    DeeplinkManager.sharedInstance.executeDeeplink(magicDeeplink, it)
                }
                return
            }
        }
        if (currentFragment?.view != null && action != null) {
            navigate(action, item)
        } else {
            // Reached when the view is null or no action matched.
            if (item is CNBTopicItem && item.typeLabel == "loadMore")
                loadMore(item)
            else {
                if (action == null)
                    naviMgr.startPageNavigationByItem(item)
            }
        }
    }

    fun switchTab(newPageId: String) {
        curTabId = newPageId
        curItem = null
    }

    /**
     * Reads componentViewType from userInfo; if it is missing or not a CNBViewType, nothing
     * happens. Loadable list types make the current fragment request the endpoint directly,
     * provided the endpoint is not null. Any other type is handed to the business logic.
     */
    fun loadMore(item: CNBTopicItem) {
        Logging.d(TAG, "Load more url: ${item.apiEndpoint}")
        val viewType = item.userInfo?.get("componentViewType")
        (viewType as? CNBViewType)?.let {
            if (isLoadableEndpoint(it)) {
                item.apiEndpoint?.let {
                    currentFragment?.enteredRequestingNetworkCall(
                        item,
                        it
                    )
                }
            } else
                naviMgr.startPageNavigationByItem(item)
        }
    }

    /**
     * Navigates only when the current destination defines this action id; otherwise the request is
     * ignored instead of letting NavController throw for an unknown action.
     */
    fun NavController.safeNavigate(direction: NavDirections) {
        Logging.d(TAG, "safeNavigate: direction=${direction.arguments.getString("articleUrl")}, localMarket=${direction.arguments.getString("localMarket")}")
        if (currentDestination?.getAction(direction.actionId) != null)
            this.navigate(direction)
    }

    /**
     * currentFragment must be non-null here because of the non-null assertion. Navigation happens
     * before the listener setup, and json with data are meant for deeplink delivery after the back
     * stack changes.
     */
    fun navigate(action: NavDirections, item: CNBBaseItem?, json: Map<String, Any>? = null, data: Any? = null) {
        Logging.d(TAG, "navigate action=${action.arguments.getString("articleUrl")}, topicSlug=${action.arguments.getString("topicSlug")}, localMarket=${action.arguments.getString("localMarket")}")
        getNavController(currentFragment!!).safeNavigate(action)
        val childFragmentMgr = getChildFragmentMgr()?: return
        curItem = item
        val tabId = curTabId

        // After each back-stack change, the first child fragment becomes current. Example: going
        // from MoreFragment to TopicFragment in the same tab with curItem set calls
        // startPageNavigationByItem(curItem). The same move coming from NewsFragment does not.
        val listener = FragmentManager.OnBackStackChangedListener {
            val prevFragment = currentFragment
            val frags = childFragmentMgr.fragments
            currentFragment = frags.firstOrNull() as? BaseFragment
            if (tabId == curTabId) {
                if (data != null && json != null)
                    currentFragment?.didReceiveDeeplinkData(json, data)
                else if ((currentFragment is TopicFragment || currentFragment is ShowFragment) && prevFragment !is ArticleFragment && prevFragment !is NewsFragment && curItem != null)
                    naviMgr.startPageNavigationByItem(curItem!!)
            }
        }

        // A new child fragment manager invalidates all stored listeners, so they are removed from
        // the old manager before tracking restarts.
        if (listenerFragMgr !== childFragmentMgr) {
            tabListeners.values.forEach { listenerFragMgr?.removeOnBackStackChangedListener(it) }
            tabListeners.clear()
            listenerFragMgr = childFragmentMgr
        }
        // Only the first listener per tab id is registered. It keeps the tabId, json and data
        // captured in that call, while curItem is read fresh each time.
        if (tabListeners[curTabId] == null) {
            tabListeners[curTabId] = listener
            childFragmentMgr.addOnBackStackChangedListener(listener)
        }
    }

    /**
     * Deeplink navigation needs a fragment with a created view; otherwise the request is only
     * logged and dropped.
     */
    fun startDeeplinkNavigationByAction(action: NavDirections, json: Map<String, Any>, data: Any?) {
        Logging.d(TAG, "startDeeplinkNavigationByAction,currentFragment=${currentFragment?.TAG}")
        if (currentFragment?.view != null) {
            navigate(action, null, json, data)
        } else
            Logging.d(TAG, "view=${currentFragment?.view}")
    }

    /**
     * Maps a fragment and item pair to its navigation action. Example: a NewsFragment with a
     * CNBTopicItem passes topicSlug and apiEndpoint. Unmapped pairs, including a
     * LocalSubnavFragment with a CNBIconGridItem, return null, which sends the item to the
     * business logic.
     */
    private fun getActionByItem(fragment: BaseFragment, item: CNBBaseItem): NavDirections? {
        return when {
            fragment is ShowsGridFragment && item is CNBIconGridItem -> {
                ShowsGridFragmentDirections.actionShowsToShowFragment(item.label, item.apiEndpoint)
            }
            fragment is MoreFragment && item is CNBTopicItem -> {
                // Passes the item's label and a null second argument, unlike the NewsFragment and
                // LocalFragment topic actions.
                MoreFragmentDirections.actionMoreFragmentToTopicFragment(item.label, null)
            }
            fragment is NewsFragment && item is CNBTopicItem-> {
                NewsFragmentDirections.actionNewsFragmentToTopicFragment(
                    item.topicSlug, item.apiEndpoint
                )
            }
            fragment is NewsFragment && item is CNBIconGridItem -> {
                NewsFragmentDirections.actionNewsFragmentToShowFragment(
                    item.label,
                    item.apiEndpoint
                )
            }
            fragment is LocalGridFragment && item is CNBIconGridItem -> {
                LocalGridFragmentDirections.actionLocalGridToFrontdoor(
                    item.apiEndpoint,
                    item.promoTitle,
                    item.label
                )
            }
            fragment is LocalFragment && item is CNBTopicItem-> {
                LocalFragmentDirections.actionLocalFragmentToTopicFragment(
                    item.topicSlug, item.apiEndpoint
                )
            }
            fragment is LocalSubnavFragment && item is CNBIconGridItem -> {
                null
            }
            else -> null
        }
    }

    private fun getNavController(fragment: Fragment): NavController {
        return fragment.findNavController()
    }

    /**
     * Each callback below forwards to currentFragment unchanged.
     */
    override fun enteredError(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredError(requestedItem, responseData)
    }

    override fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredFinished(requestedItem, responseData)
    }

    override fun enteredInstantiatePage(requestedItem: CNBBaseItem?): Boolean {
        // Reports false when no fragment is current.
        return currentFragment?.enteredInstantiatePage(requestedItem)?:false
    }

    override fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredLoaded(requestedItem, responseData)
    }

    override fun enteredLoadingOnWebView(requestedItem: CNBBaseItem?, endPoint: String): Boolean {
        return currentFragment?.enteredLoadingOnWebView(requestedItem, endPoint)?:false
    }

    override fun enteredRenderOnNativeView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredRenderOnNativeView(requestedItem, responseData)
    }

    override fun enteredRenderOnWebView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredRenderOnWebView(requestedItem, responseData)
    }

    override fun enteredRenderVideoView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        currentFragment?.enteredRenderVideoView(requestedItem, responseData)
    }

    override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean{
        return currentFragment?.enteredRequestingNetworkCall(requestedItem, endPoint)?:false
    }

    override fun enteredNavigateToFrontDoorTab(tabId: Int, requestedItem: CNBBaseItem?) {
        currentFragment?.enteredNavigateToFrontDoorTab(tabId, requestedItem)
    }

    override fun enteredNavigateToSettings(category: String, requestedItem: CNBBaseItem?) {
        currentFragment?.enteredNavigateToSettings(category, requestedItem)
    }

    /**
     * Hands a finished network response back to the business-logic manager.
     */
    fun didReceiveJsonData(requestUrl: String, json: Map<String, Any>?, statusCode: Int) {
        naviMgr.didReceiveJsonData(requestUrl, json, statusCode)
    }

    fun getChildFragmentMgr(): FragmentManager? {
        // The cast throws if nav_host_container is missing or holds something other than a
        // NavHostFragment.
        val host = supportFragManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        return host.childFragmentManager
    }

    /**
     * True only for these eight list view types. For example, list_grid makes loadMore fetch in
     * place.
     */
    fun isLoadableEndpoint(viewType: CNBViewType): Boolean {
        Logging.d(TAG, "isLoadableEndpoint: viewtype=$viewType")
        val viewTypeList = listOf(
            CNBViewType.list_river,
            CNBViewType.list_river_with_hero,
            CNBViewType.list_grid,
            CNBViewType.list_grid_with_hero,
            CNBViewType.list_grid_with_branding,
            CNBViewType.list_grid_is_123grid,
            CNBViewType.list_grid_is_23grid_with_branding_with_hero,
            CNBViewType.list_grid_with_hero_with_list
        )
        return viewType in viewTypeList
    }

    fun updateCurrentFragment() {
        val childFragmentMgr = getChildFragmentMgr()?:return
        val frags = childFragmentMgr.fragments
        // The first child fragment is taken as the visible one; a non-BaseFragment yields null.
        currentFragment = frags.firstOrNull() as? BaseFragment
    }

    fun getCurTabId(): String {
        return curTabId
    }

    /**
     * Clearing curItem keeps the listener fired by the pop from loading the item again.
     */
    fun backButtonPressed() {
        curItem = null
    }

    companion object {
        /**
         * Constructed when the companion is first accessed, which also runs the delegate
         * registration in init.
         */
        val sharedInstance = PageNaviManager()
    }
}
