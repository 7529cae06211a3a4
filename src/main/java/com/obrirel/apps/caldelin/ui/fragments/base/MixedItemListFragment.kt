/*
 * Shows a scrolling list of feed items for one page, either fetched through an ItemListViewModel
 * or supplied up front as a ready list, and hands item taps to PageNaviManager. onCreateView
 * registers the page with the navigator, looks up tracking params and sets up the view model. The
 * view model later calls didReceiveData or errorGettingData back on this fragment, which builds an
 * ItemListAdapter for the RecyclerView. On the latest tab of the news door, a scroll listener and
 * the lifecycle hooks read and write AviaStatus.newsDoorVideoPlayerStatus and isPinnedVideoShown
 * to move the video between its list shelf and a pinned player through NewsFragmentCallback. Once
 * data arrives, the page name is derived from feed metadata and decides whether a one-time local
 * market confirmation banner is shown.
 */
package com.obrirel.apps.caldelin.ui.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.PageTrackingParams
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentToolbarItemListBinding
import com.obrirel.apps.caldelin.ui.adapters.ItemListAdapter
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.fragments.localTab.LocalFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragmentDirections
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewModels.ItemListViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import java.util.Locale

/**
 * Subclasses may override rvAdapter, offlineFileName and injectableComponentPageName. pageId is
 * required and is also the value returned by pageName().
 */
open class MixedItemListFragment(
    // feed url might be empty in case data is already passed
    var feedUrl: String? = null,
    var showTopToolbar: Boolean = true,
    var pageId: String,
    var pageName: String?,
    var pageLabel: String?,
    val componentDoor: String,
    val data: List<CNBBaseItem>? = null,
) : BaseFragment() {
    /**
     * Resolved from the runtime class, so subclasses log under their own simple name.
     */
    override val TAG = this::class.java.simpleName

    protected lateinit var binding: FragmentToolbarItemListBinding
    private var progressSpinner: ProgressBar? = null
    /**
     * Kept alongside the RecyclerView's adapter so the lifecycle hooks and the scroll listener can
     * reach savedSAVVHolder. It is replaced on every data load.
     */
    open var rvAdapter: ItemListAdapter? = null
    lateinit var rv: RecyclerView
    private lateinit var swl: SwipeRefreshLayout
    var newsFirstFragmentCallback: NewsFragmentCallback? = null
    protected var isRVListenerAdded = false
    /**
     * Scroll offset in pixels summed by the scroll listener. It outlives any one listener, so a
     * re-added listener resumes from the same value.
     */
    protected var lastScrollDistance = 0
    /**
     * Set when the video moves to the pinned player and cleared when that player is hidden or
     * stopped. The scroll listener reads it so the video is not pinned twice.
     */
    protected var isPinnedVideoShown = false
    protected open val offlineFileName: String = ""
    /**
     * Key passed to PageTemplateManager.getInjectableComponents. It is componentDoor unless a
     * subclass overrides it.
     */
    protected open val injectableComponentPageName: String = componentDoor
    var visible: Boolean = true

    /**
     * Implemented by the host news screen. This fragment calls it to create, transfer, hide and
     * stop the pinned video, and to register itself once its adapter is set.
     */
    interface NewsFragmentCallback {
        fun transferToPinnedVideo(isOnTop: Boolean = true)
        fun createPinnedVideo()
        fun hidePinnedVideo()
        fun stopPinnedVideo()
        fun moveUpPinnedVideo()
        fun moveDownPinnedVideo()
        fun setNewsFirstFragment(newsFirstFragment: MixedItemListFragment)
    }

    /* LIFECYCLE EVENTS */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logging.d(TAG, "onCreateView, pageId=$pageId, pageName=$pageName, showTopToolbar=$showTopToolbar")
        // set page navigation manager
        PageNaviManager.sharedInstance.startPageNavigation(pageId, this)

        trackingParams = PageTemplateManager.getPageTrackingParams(pageId)

        binding = FragmentToolbarItemListBinding.inflate(layoutInflater)
        val view = binding.root
        rv = binding.rvItemList
        swl = binding.swl
        progressSpinner = binding.progressSpinner
        // Hidden at first; setupViewModel shows it only when a feed fetch is about to start.
        progressSpinner?.visibility = View.GONE

        // setup view model (feed fetch, list & error handling)
        setupViewModel(data == null)

        // listener for swipe refresh
        swl.setOnRefreshListener {
            // A shelf video in status 1 or 3 is stopped before the list reloads. Status 4 is what
            // onResume later checks before rebinding the shelf.
            if (AviaStatus.newsDoorVideoPlayerStatus == 1 || AviaStatus.newsDoorVideoPlayerStatus == 3) {
                rvAdapter?.savedSAVVHolder?.stopVideo()
                AviaStatus.newsDoorVideoPlayerStatus = 4
            }
            progressSpinner?.visibility = View.VISIBLE
            // The swipe indicator is dismissed at once, and the progress spinner stands in until
            // didReceiveData or errorGettingData hides it.
            swl.isRefreshing = false
            viewModel?.fetchFeed(offlineFileName)
        }
        if (!showTopToolbar) {
            binding.topToolbar.appBarLayout.visibility = View.GONE
        }

        // external data set by parameter?
        if (data != null) {
            (viewModel as? ItemListViewModel)?.list = data as MutableList<CNBBaseItem>
        } else {
            Logging.d(TAG, "  -- NO data available")
        }
        return view
    }

    // setup view model (instantiate view model, attach callback)
    //   then either fetch the feed or populate the list with the passed data
    private fun setupViewModel(shouldFetchFeedOffline: Boolean) {
        Logging.d(TAG, "setupViewModel shouldFetchFeedOffline=$shouldFetchFeedOffline, feedUrl=$feedUrl")
        // instantiating view model with appropriate view model
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(
                ApiHelper(
                    context
                )
            )
        ).get(ItemListViewModel::class.java)

        // pass injectable components to the view model
        (viewModel as ItemListViewModel).setInjectableComponents(
            PageTemplateManager.getInjectableComponents(injectableComponentPageName)
        )

        // attaching callback -> data received
        viewModel?.uiCallback = this

        // Without a feedUrl nothing is fetched or shown here. With one, a null data triggers
        // fetchFeed. Otherwise data is non-null, since the argument is data == null, so the !!
        // below holds and the list is filled directly.
        if (feedUrl != null) {
            viewModel?.feedUrl = feedUrl
            Logging.d(TAG, "  -- feed Url: " + viewModel?.feedUrl)
            progressSpinner?.visibility = View.VISIBLE
            if (shouldFetchFeedOffline) {
                viewModel?.fetchFeed(offlineFileName)
            } else {
                progressSpinner?.visibility = View.GONE
                populateRvWithData(data!!)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        Logging.d(TAG, "onResume, pageId=$pageId, pageName=$pageName, playerStatus=${AviaStatus.newsDoorVideoPlayerStatus}")
        AdsManager.getSharedInstance().clearApsAdFailures()

        // pageName can be null here if it was never passed, or if didReceiveData found neither a
        // market nor a topic. It falls back to latest so tracking always has a name.
        if (pageName == null) {
            pageName = "latest"
        }
        TrackingManager.sharedInstance.currentPageName = pageName

        // Only on the latest news door. Status 4, set by onPause or a refresh, rebinds the video
        // shelf. Status 5 or 6 first recreates the pinned player and then marks it as shown.
        if (AviaStatus.newsDoorVideoPlayerStatus == 4 && isLatestNewsDoor()) {
            if (rv.adapter is ItemListAdapter && rv.adapter != null) {
                (rv.adapter as ItemListAdapter).rebindSingleAssetVideoShelf()
            } else {
                Logging.d(TAG, "adapter is null")
            }
        } else if ((AviaStatus.newsDoorVideoPlayerStatus == 5 || AviaStatus.newsDoorVideoPlayerStatus == 6) && isLatestNewsDoor()) {
            newsFirstFragmentCallback?.createPinnedVideo()
            if (rv.adapter is ItemListAdapter && rv.adapter != null) {
                (rv.adapter as ItemListAdapter).rebindSingleAssetVideoShelf()
            } else {
                Logging.d(TAG, "adapter is null")
            }
            isPinnedVideoShown = true
        }

        // The tracked name is pageName when the toolbar is shown and pageLabel otherwise.
        // pageLabel must be non-null in the second case or the !! throws.
        if (showTopToolbar) {
            TrackingManager.sharedInstance.fireTrackingState("adobe", pageId, pageName!!, hashMapOf("pageType" to "category_door"))
        } else {
            TrackingManager.sharedInstance.fireTrackingState("adobe", pageId, pageLabel!!, hashMapOf("pageType" to "category_door"))
        }
    }

    override fun onStart() {
        Logging.d(TAG, "onStart, pageId=$pageId, pageName=$pageName")
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        Logging.d(TAG, "onPause, pageId=$pageId, pageName=$pageName")
        progressSpinner?.visibility = View.GONE

        // This check uses pageId and pageName directly rather than isLatestNewsDoor. Status 1 or 3
        // stops the shelf video and records 4 for onResume. Status 2 or 9 stops the pinned video
        // and clears isPinnedVideoShown so the scroll listener may pin again.
        if (((AviaStatus.newsDoorVideoPlayerStatus == 1 || AviaStatus.newsDoorVideoPlayerStatus == 3) && pageId == "newsDoor" && pageName == "latest")) {
            rvAdapter?.savedSAVVHolder?.stopVideo()
            AviaStatus.newsDoorVideoPlayerStatus = 4
        } else if ((AviaStatus.newsDoorVideoPlayerStatus == 2 || AviaStatus.newsDoorVideoPlayerStatus == 9)
            && pageId=="newsDoor" && pageName=="latest") {
            newsFirstFragmentCallback?.stopPinnedVideo()
            isPinnedVideoShown = false
        }
    }

    override fun onStop() {
        Logging.d(TAG, "onStop, pageId=$pageId, pageName=$pageName, player status=${AviaStatus.newsDoorVideoPlayerStatus}")
        super.onStop()
    }

    /* INTERFACE UICALLBACK (Overriding) */
    override fun didReceiveData() {
        super.didReceiveData()
        progressSpinner?.visibility = View.GONE

        // The spinner is hidden before this check, so it never stays up while the fragment is
        // detached.
        if (!isAdded) return

        val itemListViewModel = viewModel as? ItemListViewModel
        Logging.d(
            TAG,
            "didReceiveData, pageId=$pageId, isVisible=$isVisible, pageName=$pageName, query=${itemListViewModel?.feedUrl}"
        )
        // Derives the page name from feed metadata. A market of boston gives local-boston;
        // otherwise the topic slug is used, or null when neither is present, which setLocalMarket
        // treats as not local.
        val market = itemListViewModel?.metadata?.get("market") as String?
        val topicSlug = (itemListViewModel?.metadata?.get("topic") as? HashMap<String, Any?>)?.get("slug") as String?
        pageName = if (market != null) {
            "local-$market"
        } else {
            topicSlug
        }
        Logging.d(TAG, "  -- localmarket pageName=$pageName")

        rv.layoutManager = LinearLayoutManager(activity)

        val list = (viewModel as ItemListViewModel).list

        if (list != null) {
            val component = list.firstOrNull() as? CNBComponentItem
            // When the feed starts with a header cover with sub navigation, the first two entries
            // are dropped, so the list must hold at least two items in that case.
            if (component != null && component.viewType == CNBViewType.header_cover_with_sub_navigation) {
                // remove header cover if necessary
                list.removeAt(0)
                list.removeAt(0)
            }

            // navigation handled by list adapter onClick
            val adapter = ItemListAdapter(requireActivity(), context, list, this as PageTrackingParams, null)
            adapter.onClickListener = object : ItemOnClickListener {
                override fun onClick(
                    view: View?,
                    position: Int,
                    selectedItem: CNBBaseItem,
                    componentItem: CNBComponentItem?,
                ) {
                    Logging.d(TAG, "dieReceiveData onClick selectedItem ${selectedItem::class.simpleName}")
                    // set page navigation manager
                    PageNaviManager.sharedInstance.startPageNavigationByItem(selectedItem)
                }
            }
            rv.adapter = adapter
            rvAdapter = adapter

            // Set the newsFirstFragment reference in the NewsFragment
            newsFirstFragmentCallback?.setNewsFirstFragment(this)
            // Status 7 skips the scroll listener entirely; addScrollListener repeats the same
            // check.
            if (AviaStatus.newsDoorVideoPlayerStatus != 7) {
                addScrollListener()
            }
            setLocalMarket()
        }
    }

    /**
     * Same adapter setup as didReceiveData, but for data passed in. It does no header removal, no
     * status 7 check and no local market banner.
     */
    private fun populateRvWithData(data: List<CNBBaseItem>) {
        Logging.d(TAG, "populateRvWithData")
        rv.layoutManager = LinearLayoutManager(activity)

        // navigation handled by list adapter onClick
        val adapter = ItemListAdapter(requireActivity(), context, data, this as PageTrackingParams, null)
        adapter.onClickListener = object : ItemOnClickListener {
            override fun onClick(
                view: View?,
                position: Int,
                selectedItem: CNBBaseItem,
                componentItem: CNBComponentItem?,
            ) {
                Logging.d(TAG, "populateRvWithData onClick selectedItem ${selectedItem::class.simpleName}")
                // set page navigation manager
                PageNaviManager.sharedInstance.startPageNavigationByItem(selectedItem)
            }
        }

        rv.adapter = adapter
        rvAdapter = adapter

        // Set the newsFirstFragment reference in the NewsFragment
        newsFirstFragmentCallback?.setNewsFirstFragment(this)

        addScrollListener()
    }

    /**
     * True only when all of these hold: the navigator's current fragment is a news or list
     * fragment but not a LocalFragment, this page is the news door, and the navigator's current
     * news tab is latest.
     */
    private fun isLatestNewsDoor(): Boolean {
        val currentFragment = PageNaviManager.sharedInstance.currentFragment
        return (currentFragment is NewsFragment || currentFragment is MixedItemListFragment) &&
                currentFragment !is LocalFragment &&
                pageId == "newsDoor" &&
                PageNaviManager.sharedInstance.curNewsTab == "latest"
    }

    private fun addScrollListener(){
        if (isLatestNewsDoor()) {
            if(AviaStatus.newsDoorVideoPlayerStatus == 7) return
            if (isRVListenerAdded) {
                // Removes every scroll listener on the RecyclerView, not only the one added here,
                // before a fresh one is attached.
                rv.clearOnScrollListeners()
                isRVListenerAdded = false
            }

            // The pinning threshold is the height of a 16:9 player at full device width. A width
            // of 1080 px gives 9720 / 16 = 607 px after integer division. Without a context the
            // width and threshold are 0, so any downward scroll at the top pins the video.
            val width = context?.let { DeviceSettings.getDeviceWidth(it) } ?: 0
            val videoPlayerThreshold = (width * 9) / 16

            // Captured by the listener and seeded from lastScrollDistance, so the offset survives
            // re-adding.
            var distance = lastScrollDistance
            var scrollDirection = 0
            if (!isRVListenerAdded) {
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Ignore scrolls while the news door video player is inactive
                        if (AviaStatus.newsDoorVideoPlayerStatus == 7 || AviaStatus.newsDoorVideoPlayerStatus == 0)
                            return
                        scrollDirection = dy
                        distance += dy
                        lastScrollDistance = distance

                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

                        // Check if the video player is playing
                        val videoPlayer = rvAdapter?.savedSAVVHolder?.videoPlayer
                        // Past this point the player is absent, playing, or in status 8 or 9. A
                        // paused player in any other status leaves pinning alone, though distance
                        // has already been updated.
                        if (videoPlayer != null && !videoPlayer.isPlaying &&
                            AviaStatus.newsDoorVideoPlayerStatus != 8 && AviaStatus.newsDoorVideoPlayerStatus != 9) {
                            return
                        }

                        // corrections for negative scrolls
                        if (distance < 0 && firstVisiblePosition == 0) {
                            // Overscroll at the top can push the sum below zero. It is reset so
                            // the next downward scroll measures from the top.
                            distance = 0
                            lastScrollDistance = distance
                        }
                        // Check if the first visible item is the first index
                        if (firstVisiblePosition == 0 && scrollDirection > 0 && distance > videoPlayerThreshold && !isPinnedVideoShown) {
                            // Scrolling down
                            newsFirstFragmentCallback?.transferToPinnedVideo(false)
                            // With a threshold of 607 and a distance of 650, the video is pinned
                            // and distance drops to 43, keeping the remainder for the scroll back
                            // up.
                            isPinnedVideoShown = true
                            distance -= videoPlayerThreshold
                            lastScrollDistance = distance
                        } else if (scrollDirection < 0 && firstVisiblePosition == 0 && distance <= 0) {
                            // Scrolling back to the top
                            if (isPinnedVideoShown) {
                                // Reached only at the top, while moving up, with distance at 0 or
                                // less. The list scrolls fully to the first item so the shelf is
                                // visible again.
                                newsFirstFragmentCallback?.hidePinnedVideo()
                                isPinnedVideoShown = false
                                rv.smoothScrollToPosition(0)
                                distance = 0
                                lastScrollDistance = distance
                            }
                        }
                    }
                })
            }
        }
    }

    override fun errorGettingData(error: ANError) {
        Logging.d(TAG, "errorGettingData: $error")
        super.errorGettingData(error)
        progressSpinner?.visibility = View.GONE
    }

    /**
     * Builds analytics context for a tapped pod. The section is pageId, the position is passed
     * through, and the title falls back to an empty string when there is no component item.
     * Subclasses may override it.
     */
    protected open fun clickTrackingContextData(
        position: Int,
        selectedItem: CNBBaseItem,
        componentItem: CNBComponentItem?,
    ): java.util.HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        data["podType"] = "grid"
        data["podSection"] = pageId
        data["podPosition"] = position
        data["podTitle"] = componentItem?.componentTitle ?: ""
        return data
    }

    /**
     * Returns pageId, not the pageName property that didReceiveData rewrites.
     */
    override fun pageName(): String {
        return pageId
    }

    /**
     * Shows the local market confirmation banner only when the stored flag asks for it and this
     * page is the default local market.
     */
    fun setLocalMarket() {
        val currentContext = requireContext()
        val sharedPref = FeatureUtils.sharedPreferences(currentContext)
        val editor = sharedPref.edit()
        val isLocalMarketsNeedConfirmation =
            sharedPref.getBoolean("LOCAL_MARKETS_NEED_CONFIRMATION", false)
        val currentLocalMarket = FeatureUtils.getDefaultLocalMarket(currentContext)
        var defaultMarketLabel = currentLocalMarket?.label

        Logging.d(TAG, "  -- pageName=$pageName")
        val isCurrentLocalMarket = if (pageName != null && pageName!!.contains("local-")) {
            // Both sides lose the local- prefix and are lowercased, and a default label of bayarea
            // is treated as sanfrancisco. So a pageName of local-SanFrancisco matches a default
            // label of local-bayarea.
            val localMarket = pageName!!.replace("local-", "").lowercase(Locale.ROOT)
            if (defaultMarketLabel != null && defaultMarketLabel.contains("local-")) {
                defaultMarketLabel = defaultMarketLabel.replace("local-", "").lowercase(Locale.ROOT)
            }
            if (defaultMarketLabel == "bayarea") {
                defaultMarketLabel = "sanfrancisco"
            }
            Logging.d(TAG, "  -- localMarket=$localMarket, defaultLabel=$defaultMarketLabel")
            (localMarket == defaultMarketLabel)
        } else {
            false
        }

        // Closing the banner clears the stored flag so it is not shown again. The 5000 ms
        // auto-hide only hides the banner and leaves the flag set for the next match.
        if (isLocalMarketsNeedConfirmation && isCurrentLocalMarket) {
            binding.localMarketConfirmation.visibility = View.VISIBLE
            val fragment = this
            binding.closeConfirmation.setOnClickListener {
                fragment.binding.localMarketConfirmation.visibility = View.GONE
                // save state that confirmation is not needed anymore
                editor?.putBoolean("LOCAL_MARKETS_NEED_CONFIRMATION", false)
                editor?.apply()
            }
            binding.localMarketConfirmation.postDelayed({
                fragment.binding.localMarketConfirmation.visibility = View.GONE
            }, 5000)
            // With the toolbar hidden, tapping the banner text opens local settings through
            // PageNaviManager.
            if (!showTopToolbar) {
                binding.localMarketConfirmationText.setOnClickListener {
                    PageNaviManager
                        .sharedInstance
                        .navigate(
                            NewsFragmentDirections.actionNewsFragmentToLocalSettingsFragment(),
                            null,
                            null,
                            null
                        )
                }
            }
        } else {
            binding.localMarketConfirmation.visibility = View.GONE
        }
    }
}
