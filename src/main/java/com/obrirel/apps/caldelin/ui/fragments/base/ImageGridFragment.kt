/*
 * Shows a three-column grid of icon items loaded by an IconFrontDoorViewModel, with subclasses
 * supplying the page id, feed URL and offline file name through the open properties. onCreateView
 * binds the views, sets the fragment as the view model's uiCallback and starts the first fetch.
 * Results come back through the didReceiveData and errorGettingData overrides, which hide the
 * spinner and either build the grid or show the error text. onResume starts the sticky banner ad
 * request and onPause stops it, so the two stay paired across the lifecycle.
 */
package com.obrirel.apps.caldelin.ui.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentGridBinding
import com.obrirel.apps.caldelin.ui.adapters.IconListAdapter
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging

open class ImageGridFragment : BaseFragment() {
    override val TAG: String = "ImageGridFragment"

    /**
     * These have empty defaults. pageId also selects the navigation start, the tracking params,
     * the show-name step and the click-tracking branch in didReceiveData.
     */
    protected open val pageId:String = ""
    protected open val feedUrl:String = ""
    protected open val offlineFileName:String = ""

    private var loadErrMessage: TextView? = null
    var progressSpinner: ProgressBar? = null

    private val stickyBannerAds = StickyBannerAds()

    /**
     * These are set only in onCreateView. onResume and didReceiveData read them unguarded, so
     * calling either before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentGridBinding
    lateinit var rv: RecyclerView
    lateinit var swl: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logging.d(TAG, "onCreateView pageId=$pageId")

        // Navigation start and tracking params are keyed by pageId and set before the layout is
        // inflated.
        PageNaviManager.sharedInstance?.startPageNavigation(pageId, this)
        this@ImageGridFragment.trackingParams = PageTemplateManager.getPageTrackingParams(pageId)

        binding = FragmentGridBinding.inflate(layoutInflater)
        rv = binding.list
        swl = binding.swipeRefreshLayout
        progressSpinner = binding.progressSpinner
        loadErrMessage = binding.loadingErrorMessage
        loadErrMessage?.visibility = View.GONE

        //create view model and fetch data
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(ApiHelper(context))
        ).get(IconFrontDoorViewModel::class.java)

        (viewModel as IconFrontDoorViewModel).uiCallback = this
        (viewModel as IconFrontDoorViewModel).feedUrl = feedUrl

        // The spinner is shown before the fetch so that either result callback can hide it. A
        // pull-to-refresh does not show it again.
        progressSpinner?.visibility = View.VISIBLE
        (viewModel as IconFrontDoorViewModel).fetchFeed(offlineFileName)

        // The refresh indicator is cleared as soon as the fetch is requested, not when data
        // arrives.
        swl.setOnRefreshListener {
            Logging.d(TAG, "Grid door refreshing")
            (viewModel as IconFrontDoorViewModel).fetchFeed(offlineFileName)
            swl.isRefreshing = false
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        Logging.d(TAG, "onResume")

        // APS ad failures are cleared on every resume, before the new banner request.
        AdsManager.getSharedInstance()?.clearApsAdFailures()

        // The page state is fired under "adobe" on each resume, and the current page name is then
        // reset to null.
        TrackingManager.sharedInstance?.fireTrackingState("adobe", pageId, null)
        TrackingManager.sharedInstance?.currentPageName = null

        // If the fragment has no activity, the banner request is skipped for this resume.
        activity?.let {
            val stickyBannerContainer = binding.stickyBannerLayout.stickyBannerAds
            stickyBannerAds.startAdRequest(
                it, stickyBannerContainer, adUnitId(),
                pageType(), adContentId()
            )
        }
    }

    override fun onStart() {
        Logging.d(TAG, "onStart")
        // The cast button is hidden before super.onStart runs.
        MediaCaster.getSharedInstance()?.showCastButton(false)
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        stickyBannerAds.stopAdRequest()
    }

    override fun didReceiveData() {
        super.didReceiveData()
        Logging.d(TAG, "didReceiveData pageId=$pageId")

        // The error text is hidden as well, so a successful refresh clears an earlier failure.
        progressSpinner?.visibility = View.GONE
        loadErrMessage?.visibility = View.GONE

        // If the view model is not an IconFrontDoorViewModel or its list is not a List, this
        // returns early. The spinner and error are already hidden, so the page stays blank.
        val list = (viewModel as? IconFrontDoorViewModel)?.list as? List<CNBIconGridItem> ?: return

        // Only the "showsDoor" page builds the show name list from the received items.
        if (pageId == "showsDoor") {
            DataUtils.createShowNameList(list)
        }

        // Without a context the adapter is null, and the grid below is then given no adapter.
        val adapter = context?.let {
            IconListAdapter(it, list)
        }
        adapter?.onItemClick = { item ->
            Logging.d(TAG, "Click on grid icon ${item.itemTitle}, label=${item.label}")

            when (pageId) {
                "showsDoor" -> TrackingManager.sharedInstance?.fireTrackingEvent(
                    "airship",
                    TrackingConstants.eventId_Show,
                    hashMapOf("showName" to item.itemTitle))
                "localFrontDoor" -> TrackingManager.sharedInstance?.fireTrackingEvent(
                    "airship",
                    TrackingConstants.eventId_Local,
                    hashMapOf("localName" to item.itemTitle))
            }

            if (view != null) {
                // Navigation runs only while the fragment still has a view, so a tap after the
                // view is destroyed only tracks.
                PageNaviManager.sharedInstance
                        ?.startPageNavigationByItem(item)
            }
        }

        // The grid has three columns and scrolls vertically. For example, 7 items fill three rows,
        // with one item in the last row.
        val linearLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rv.apply {
            // Each delivery detaches the old adapter and layout manager before attaching new ones,
            // so every fetch rebuilds the whole grid.
            this.adapter = null
            layoutManager = null
            layoutManager = linearLayoutManager
            this.adapter = adapter
            getAdapter()?.notifyDataSetChanged()
        }
    }

    /**
     * The current grid adapter is left in place, so an earlier list stays visible under the error
     * message.
     */
    override fun errorGettingData(error: ANError) {
        Logging.e(TAG, "errorGettingData: $error")
        super.errorGettingData(error)
        progressSpinner?.visibility = View.GONE
        loadErrMessage?.visibility = View.VISIBLE
    }
}
