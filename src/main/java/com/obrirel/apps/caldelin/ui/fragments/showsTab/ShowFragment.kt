/*
 * Shows one show's page: it fetches a feed through ItemListViewModel, lists the returned items in
 * a RecyclerView and chooses between two layouts once data arrives. onCreateView wires the touch
 * and scroll listeners and starts the fetch, and the view model reports back through
 * didReceiveData or errorGettingData. If the first item is a header cover with an image, the
 * window is drawn edge-to-edge behind the status bar, the toolbar hides while the header is in
 * view, and dragging down at the top stretches the header. Otherwise a plain toolbar layout is
 * used. The flag windowFlagAdded tracks which window mode is active and is shared by the scroll
 * listener, the lifecycle callbacks and didReceiveData, while
 * LayoutUtils.lastShowFirstVisibleItemPos carries the last idle scroll position across restarts.
 */
package com.obrirel.apps.caldelin.ui.fragments.showsTab

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBHeaderCoverComponentItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentShowPageBinding
import com.obrirel.apps.caldelin.ui.adapters.ItemListAdapter
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.viewModels.ItemListViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.ui.viewholders.ShowHeaderCoverViewHolder
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging

import kotlin.math.absoluteValue

/**
 * Has two display modes, header-cover edge-to-edge and plain toolbar, plus a pull-to-stretch
 * effect on the header image.
 */
class ShowFragment : BaseFragment() {
    private lateinit var binding: FragmentShowPageBinding
    /**
     * Requests start in onResume and stop in onPause, so a banner request runs only while the
     * fragment is resumed.
     */
    private val stickyBannerAds = StickyBannerAds()
    private var progressSpinner: ProgressBar? = null
    /**
     * The activity window, captured in onCreateView; showToolbar and hideToolbar dereference it
     * with !!, so they must not run before it is set.
     */
    var showWin: Window? = null
    private val showFragmentArgs: ShowFragmentArgs by navArgs()
    /**
     * Bundle key under which onSaveInstanceState stores the feed URL.
     */
    private val SHOW_FEED_URL_KEY = "SHOW_FEED_URL"

    lateinit var rlShowPage: RelativeLayout
    lateinit var toolBarLayout: AppBarLayout
    lateinit var toolBar: MaterialToolbar
    lateinit var rvShows: RecyclerView
    /**
     * Assigned in onCreateView only if the layout already supplies a manager, and replaced in
     * didReceiveData; both listeners query it, so it must be set before the first touch or scroll
     * reaches them.
     */
    lateinit var rvLayoutManager: LinearLayoutManager
    private var headerCoverImage: ImageView? = null
    /**
     * Raw screen Y recorded at ACTION_DOWN; each later move measures its drag distance from here.
     */
    private var startY = 0F
    /**
     * Becomes true on a downward drag that starts while the first row is visible, and stays true
     * until the finger lifts.
     */
    private var isStrechingHeader = false
    private var isTouchingRecyclerView = false
    /**
     * Used as a divisor and as the cap base in stretchHeader; it starts at the default height and
     * is replaced by the measured cover height once the view holder is captured.
     */
    private var headerCoverOriginalHeight = 0
    private var headerCoverOriginalWidth = 0
    private var defaultHeaderCoverHeight = 0

    private var showFeedurl: String? = null
    private var showLabel: String? = null
    /**
     * Decided in didReceiveData; false selects the plain toolbar layout.
     */
    private var isCoverImageAvailable = true
    /**
     * True while the window is in edge-to-edge mode with the toolbar hidden; the scroll listener
     * checks it so each mode switch runs once per crossing, not on every scroll event.
     */
    private var windowFlagAdded: Boolean = false
    private var showHeaderCoverBackBtn: ImageView? = null
    private var headerCoverWordmarkImage: ImageView? = null
    /**
     * Holds the bottom navigation's original bottom margin, not its height;
     * liftBottomNavigation(false) restores this value.
     */
    var originalBtmNavHeight = 0
    lateinit var wic: WindowInsetsControllerCompat
    /**
     * Hex colour without a leading '#', passed to the adapter; "FFFFFF" is used when the show has
     * no entry.
     */
    private var showBrandColor: String? = null

    override val TAG = this::class.simpleName


    override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        Logging.d(TAG, "onCreateView")
        binding = FragmentShowPageBinding.inflate(layoutInflater)
        rlShowPage = binding.showPageLayout
        rvShows = binding.rvItemList
        // The cast runs only when the inflated layout already set a manager; otherwise the field
        // stays unset until data arrives.
        if (rvShows.layoutManager != null) {
            rvLayoutManager = rvShows.layoutManager as LinearLayoutManager
        }

        // Turning off clipping lets the scaled header and the translated rows draw past their own
        // bounds and the padding during a stretch.
        rvShows.clipToPadding = false
        rvShows.clipChildren = false
        rvShows.overScrollMode = View.OVER_SCROLL_ALWAYS

        progressSpinner = binding.progressSpinner
        toolBarLayout = binding.showPageToolbar.appBarLayout
        toolBar = binding.showPageToolbar.toolbarMain
        // Kept hidden until didReceiveData picks a layout mode.
        toolBarLayout.visibility = View.GONE

        // The margin is recorded before any lift so the bottom navigation can be put back exactly.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.apply {
            originalBtmNavHeight = (this.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        }

        showLabel = this.arguments?.getString("showLabel")
        showFeedurl = this.arguments?.getString("showFeedUrl")
        Logging.d(TAG, "  -- showFeedUrl=${showFeedurl}, showLabel=${showLabel}")
        // The brand colour is looked up by the show label in the shared image list.
        showBrandColor = DataUtils.showsUIImageIList?.get(showLabel)?.showColor
        if (showBrandColor == null) {
            showBrandColor = "FFFFFF"
        }
        showWin = activity?.window

        headerCoverOriginalWidth = DeviceSettings.getDeviceWidth(requireContext())
        defaultHeaderCoverHeight = DeviceSettings.getDevicePixels(requireContext(), 280)
        headerCoverOriginalHeight = defaultHeaderCoverHeight
        // With isAppearanceLightStatusBars false the status bar icons are drawn light, for use
        // over the dark cover image; the !! means the fragment needs an attached activity with a
        // window here.
        wic = WindowInsetsControllerCompat(showWin!!, showWin!!.decorView)
        wic.isAppearanceLightStatusBars = false

        // This listener only observes gestures to drive the header stretch; it never takes over
        // the RecyclerView's touch handling.
        rvShows.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = e.rawY
                        isTouchingRecyclerView = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Despite the name, this is the adapter position of the first visible row;
                        // 0 means the header row is on screen.
                        val canScrollUpPercent = rvLayoutManager.findFirstVisibleItemPosition()

                        val deltaY = e.rawY - startY
                        // A stretch starts only when the finger moves down (positive deltaY) with
                        // the top row visible. Once started it continues even if the finger moves
                        // back up, and a negative deltaY then scales the header below 1.
                        if (deltaY > 0 && isTouchingRecyclerView && canScrollUpPercent == 0) {
                            isStrechingHeader = true
                        }
                        if (isStrechingHeader) {
                            // Scale the header as the user drags down
                            stretchHeader(deltaY.toInt())
                        }
                    }
                    // On release or cancel the header springs back, and the drag state is cleared
                    // so the next gesture starts fresh.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTouchingRecyclerView = false
                        // Animate the header back to its original state when user releases the touch
                        if (isStrechingHeader) {
                            animateHeaderBack()
                            startY = 0F
                            isStrechingHeader = false
                        }
                    }
                }
                // Returning false means the RecyclerView keeps scrolling normally alongside the
                // stretch.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                Logging.d(TAG, "Touching intercepted")
            }
        })

        // Switches to toolbar mode when the header scrolls out of view and back to edge-to-edge
        // mode when it returns.
        rvShows.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Check if the first visible item is the header cover item.
                val firstVisibleItemPosition = rvLayoutManager.findFirstVisibleItemPosition()
                // dy != 0 ignores layout passes that report no movement; only a real scroll past
                // the header restores the toolbar.
                if (firstVisibleItemPosition > 0 && dy != 0) {
                    if (windowFlagAdded) {
                        // Cancelling the running fade-out drops its end action, which would
                        // otherwise set the toolbar GONE after the fade-in starts.
                        toolBarLayout.animate().cancel()
                        val fadeAnimator = ObjectAnimator.ofFloat(toolBarLayout, "alpha", 0F, 1F)
                        fadeAnimator.apply {
                            duration = 500 // 500ms
                            start()
                        }
                        showToolbar()
                        liftBottomNavigation(false)
                        windowFlagAdded = false
                    }
                } else if (firstVisibleItemPosition == 0) {
                    // Header item is visible.
                    if (!windowFlagAdded) {
                        // The fade-out ends by setting the toolbar GONE; hideToolbar also sets
                        // GONE and switches the window to edge-to-edge mode.
                        toolBarLayout.animate()
                            .alpha(0F)
                            .setDuration(400)
                            .withEndAction { toolBarLayout.visibility = View.GONE }
                            .start()
                        hideToolbar()
                        liftBottomNavigation(true)
                        wic.isAppearanceLightStatusBars = false
                        windowFlagAdded = true
                    }
                }
            }

            // Only idle positions are stored, so onStart and didReceiveData can restore the
            // matching mode when the page is shown again.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // If scrolling stopped, store the first visible item position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItemPos = rvLayoutManager.findFirstVisibleItemPosition()
                    // Stored in shared LayoutUtils rather than in the fragment, so the value
                    // outlives this fragment instance.
                    LayoutUtils.lastShowFirstVisibleItemPos = firstVisibleItemPos
                }
            }
        })

        // Tracking params come from the page template for the show label; if none are set,
        // updateShowToolbar builds defaults later.
        showFragmentArgs.showLabel?.let {
            trackingParams = PageTemplateManager.getPageTrackingParams(it)
        }
        Logging.d(TAG, "   -- trackingParams=${trackingParams}")
        // The view model is scoped to this fragment and built through a factory that supplies an
        // ApiHelper.
        viewModel =             ViewModelProvider(
                this,
                ViewModelFactory(ApiHelper(this.context))
            ).get(ItemListViewModel::class.java)
        

        (viewModel as ItemListViewModel).setInjectableComponents(PageTemplateManager.getInjectableComponents("showdoor"))
        // Registering this fragment lets the view model call back into didReceiveData,
        // errorGettingData and didReceiveDeeplinkData.
        viewModel?.uiCallback = this
        // The fetch is skipped when the URL is null, empty or the literal string "null"; in that
        // case the spinner never shows and no data callback follows.
        if (!showFeedurl.isNullOrEmpty() && showFeedurl != "null") {
            progressSpinner?.visibility = View.VISIBLE
            viewModel?.feedUrl = showFeedurl
            viewModel?.fetchFeed("show_door.json")
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logging.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Sets the initial back arrow; updateShowToolbar replaces the icon once data has loaded.
        configureShowToolbar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logging.d(TAG, "onSaveInstanceState feedUrl=${showFeedurl}")
        super.onSaveInstanceState(outState)
        // Only the feed URL is written to the saved state.
        outState.putString(SHOW_FEED_URL_KEY, showFeedurl)
    }

    override fun onResume() {
        super.onResume()

        Logging.d(TAG, "onResume showFeedurl=${showFeedurl}")
        // Clears recorded ad failures each time the page resumes.
        AdsManager.getSharedInstance().clearApsAdFailures()

        // The page name is cleared first so a page without a label does not keep the previous
        // page's name.
        TrackingManager.sharedInstance.currentPageName = null
        showFragmentArgs.showLabel?.let {
            TrackingManager.sharedInstance.currentPageName = it
            TrackingManager.sharedInstance.fireTrackingState("adobe", it, null)
        }
        
        val activity = this.activity
        if (activity != null) {
            val stickyAdView = binding.stickyBannerLayout.stickyBannerAds
            // A new sticky banner request is started on every resume; onPause stops it.
            stickyBannerAds.startAdRequest(activity, stickyAdView, adUnitId(), pageType(), adContentId())
        }
    }

    override fun onStart() {
        Logging.d(TAG, "onStart")
        super.onStart()

        // A stored position of 0 or less means the header was at the top, so edge-to-edge mode is
        // entered before any data arrives. FLAG_LAYOUT_NO_LIMITS lets content extend under the
        // system bars.
        if (LayoutUtils.lastShowFirstVisibleItemPos <= 0) {
            showWin?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            showWin?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            windowFlagAdded = true
            liftBottomNavigation(true)
        }
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
        stickyBannerAds.stopAdRequest()
    }

    override fun onStop() {
        Logging.d(TAG, "onStop")
        // The activity window is shared with other screens, so the edge-to-edge flags, the lifted
        // navigation margin and the light-icon setting are all undone here; windowFlagAdded is
        // reset so the next onStart or data load applies them again.
        showWin?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        showWin?.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        liftBottomNavigation(false)
        wic.isAppearanceLightStatusBars = false
        windowFlagAdded = false
        super.onStop()
    }

    /**
     * Called once the feed has loaded; it builds the list and chooses the layout mode.
     */
    override fun didReceiveData() {
        super.didReceiveData()
        val viewModel = (viewModel as ItemListViewModel)
        Logging.d(TAG, "didReceiveData size=${viewModel.list?.size}")
        progressSpinner?.visibility = View.GONE
        updateShowToolbar()

        // A fresh layout manager is installed and the field is updated, so the touch and scroll
        // listeners query the manager that is now in use.
        rvShows.layoutManager = LinearLayoutManager(activity)
        rvLayoutManager = rvShows.layoutManager as LinearLayoutManager
        viewModel.list?.let {
            // The list stays invisible until the header cover is captured in cover mode; plain
            // mode makes it visible right away.
            rvShows.visibility = View.INVISIBLE

            // Make sure API returned correct data
            if (it.isEmpty()) {
                val url = DataUtils.getUrlFromUnstructedFeed(viewModel.jsonData!!)
                CustomTabsHelper.openExternalUrl(context, url)
                return
            }

            // Users may navigate away while rendering; skip the UI setup once the fragment is no longer added.
            if (isAdded()) {
                // Cover mode needs proof: a first item that is not a
                // header_cover_with_sub_navigation component leaves this false and selects plain
                // mode.
                isCoverImageAvailable = false
                val firstItem = it[0] as? CNBComponentItem
                firstItem?.let { headerCoverItem ->
                    if (headerCoverItem.viewType == CNBViewType.header_cover_with_sub_navigation) {
                        val headerCoverItem = (headerCoverItem as CNBHeaderCoverComponentItem)
                        if (headerCoverItem.brandingTopic == null) {
                            headerCoverItem.brandingTopic = headerCoverItem.topLevelTopicSlug
                        }
                        isCoverImageAvailable = DataUtils.showsUIImageIList?.get(headerCoverItem.brandingTopic) != null
                        Logging.d(TAG, "isCoverImageAvailable=${isCoverImageAvailable}")
                        if (!isCoverImageAvailable) {
                            // We don't display it if no image
                            it.removeAt(0)
                        }
                    }
                }

                // Clicks on any row are passed to PageNaviManager with the selected item.
                val adapter = ItemListAdapter(requireActivity(), this.context, it, this, showBrandColor)
                adapter.onClickListener = object : ItemOnClickListener {
                    override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
                        PageNaviManager.sharedInstance.startPageNavigationByItem(selectedItem)
                    }
                }
                rvShows.adapter = adapter
                if (isCoverImageAvailable) {
                    Logging.d(TAG, "  -- lastFirstVisibleItemPos=${LayoutUtils.lastShowFirstVisibleItemPos}")
                    // The stored position chooses the mode to match where the user left off: 0 or
                    // less starts edge-to-edge with the toolbar hidden, and anything greater shows
                    // the toolbar.
                    if (LayoutUtils.lastShowFirstVisibleItemPos <= 0) {
                        toolBarLayout.visibility = View.GONE
                        liftBottomNavigation(true)
                        if (!windowFlagAdded) {
                            hideToolbar()
                            windowFlagAdded = true
                        }
                    } else {
                        toolBarLayout.visibility = View.VISIBLE
                        liftBottomNavigation(false)
                        if (windowFlagAdded) {
                            showToolbar()
                            windowFlagAdded = false
                        }
                    }
                    // The one-second delay gives the RecyclerView time to lay out row 0 so its
                    // view holder exists and has a measured height. The isAdded check stops work
                    // if the fragment was removed meanwhile. If row 0 is not a
                    // ShowHeaderCoverViewHolder, the header stays null and stretching does
                    // nothing.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) return@postDelayed
                        rvShows.visibility = View.VISIBLE

                        // Capture HeaderCoverViewHolder and store the references.
                        val headerCoverViewHolder = rvShows.findViewHolderForAdapterPosition(0) as? ShowHeaderCoverViewHolder

                        headerCoverViewHolder?.let { vh ->
                            headerCoverImage = vh.headerCoverImage
                            headerCoverOriginalWidth = DeviceSettings.getDeviceWidth(requireContext())
                            // A measured height of 0 would make stretchHeader divide by zero, so
                            // it falls back to the default.
                            headerCoverOriginalHeight = headerCoverImage?.height ?: defaultHeaderCoverHeight
                            if (headerCoverOriginalHeight == 0) {
                                // Fall back to the default height
                                headerCoverOriginalHeight = defaultHeaderCoverHeight
                                Logging.d(TAG, "  -- post set header cover height is 0, reset to default ${headerCoverOriginalHeight}")
                            }
                            headerCoverWordmarkImage = vh.headerCoverWordmarkImage
                            showHeaderCoverBackBtn = vh.showHeaderCoverBackBtn
                        }
                    }, 1000)
                } else {
                    // Plain mode drops all scroll listeners so the toolbar no longer toggles, and
                    // pushes the page below the action bar.
                    Logging.d(TAG, "clear scroll listeners windowFlagAdded=${windowFlagAdded}")
                    toolBarLayout.visibility = View.VISIBLE
                    liftBottomNavigation(false)
                    rvShows.clearOnScrollListeners()
                    rvShows.visibility = View.VISIBLE
                    val params = (rlShowPage.layoutParams as CoordinatorLayout.LayoutParams).also {
                        val actionbarHeight = DeviceSettings.getActionBarHeight(requireContext())
                        // 5dp glitch
                        it.topMargin = actionbarHeight - DeviceSettings.getDevicePixels(requireContext(), 5)
                        Logging.d(TAG, "  -- top margin=${it.topMargin}")
                    }
                    rlShowPage.layoutParams = params
                    rlShowPage.requestLayout()
                    showToolbar()
                }
            }
        } ?: run {
            val url = DataUtils.getUrlFromUnstructedFeed(viewModel.jsonData!!)
            CustomTabsHelper.openExternalUrl(context, url)
        }
    }

    /**
     * Any fetch error opens a fixed external page in a custom tab instead of showing an in-app
     * error.
     */
    override fun errorGettingData(error: ANError) {
        CustomTabsHelper.openExternalUrl(context, "https://www.homepage.example")
    }

    override fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        super.enteredFinished(requestedItem, responseData)
    }

    /**
     * Deep-link data is rendered only when it is a List. Type erasure means the cast checks the
     * List itself, not its element types, and any other payload is ignored after the spinner
     * hides.
     */
    override fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?) {
        progressSpinner?.visibility = View.GONE

        // Render the data
        (data as? List<CNBBaseItem>)?.let {
            (viewModel as ItemListViewModel).contentsLoaded(json, null, it)
        }
    }

    /**
     * The back arrow pops this fragment off the navigation back stack, using the clicked view to
     * find the NavController.
     */
    private fun configureShowToolbar() {
        // Set toolbar back arrow icon and its click handler
        toolBar.setNavigationIcon(R.drawable.ic_action_back_white)
        toolBar.setNavigationOnClickListener { v ->
            v?.let {
                Navigation.findNavController(it).popBackStack()
            }
        }
    }

    /**
     * Sets the title from the feed parser, preferring topicShowName over topicName, and restyles
     * the toolbar. Nothing happens if the view model's parser is not a CNBMobileFeedParserProxy.
     */
    private fun updateShowToolbar() {
        val parser = (viewModel as? ItemListViewModel)?.parser as? CNBMobileFeedParserProxy

        parser?.let {
            toolBar.setTitle(it.topicName)
            val showname = it.topicShowName ?: it.topicName

            toolBar.title = showname
            // Default tracking params are built only when the template gave none; for a show named
            // Foo, pageName becomes "/Foo".
            if (trackingParams == null) {
                Logging.d(TAG, "trackingParams is null")
                trackingParams = HashMap<String, Any>()
                (trackingParams as HashMap<String, Any>)["siteSection"] = "shows"
                (trackingParams as HashMap<String, Any>)["siteHier"] = "shows"
                (trackingParams as HashMap<String, Any>)["pageName"] = "/${showname}"
                (trackingParams as HashMap<String, Any>)["pageType"] = "category_door"
            }

            // requireContext below would throw once the fragment is detached, so styling stops
            // here.
            if (!isAdded) return
            toolBarLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            // The data-driven style uses a white bar, a blue-tinted back arrow and a black title,
            // replacing the white arrow set by configureShowToolbar.
            val upArrow: Drawable = resources.getDrawable(com.obrirel.apps.caldelin.R.drawable.external_back_arrow, null)
            upArrow.setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_ATOP)
            toolBar.setNavigationIcon(upArrow);
            val color = Color.parseColor("#000000")
            toolBar.setTitleTextColor(color);
        }
    }

    /**
     * Leaves edge-to-edge mode. Clearing NO_LIMITS and letting the decor fit system windows insets
     * the content below the status bar, so the toolbar is not drawn under it. Callers update
     * windowFlagAdded themselves.
     */
    private fun showToolbar() {
        toolBarLayout.visibility = View.VISIBLE
        showWin!!.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        showWin!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        showWin!!.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        WindowCompat.setDecorFitsSystemWindows(showWin!!, true)
    }

    /**
     * The inverse of showToolbar: content extends under the system bars and the decor no longer
     * fits system windows, so the header cover can fill the status bar area.
     */
    private fun hideToolbar() {
        toolBarLayout.visibility = View.GONE
        showWin!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        showWin!!.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        showWin!!.decorView?.systemUiVisibility = 0
        WindowCompat.setDecorFitsSystemWindows(showWin!!, false)
    }

    /**
     * When content extends under the system navigation bar, lifting sets the bottom margin to the
     * platform's navigation_bar_height so the bottom navigation stays above it. Passing false
     * restores the recorded original margin, and nothing happens if the activity has no bottom
     * navigation.
     */
    private fun liftBottomNavigation(lift: Boolean) {
        val bottomNavigation = activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation) ?: return
        val layoutParams = bottomNavigation.layoutParams as ViewGroup.MarginLayoutParams
        var newMarginBottom = originalBtmNavHeight

        if (lift) {
            val resources: Resources = requireContext().getResources()
            @SuppressLint("DiscouragedApi", "InternalInsetResource")
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // If the platform dimension is not found, the original margin is kept even when
            // lifting.
            if (resourceId > 0) {
                newMarginBottom = resources.getDimensionPixelSize(resourceId)
            }
        }

        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, newMarginBottom)
        bottomNavigation.layoutParams = layoutParams
    }

    /**
     * Scales the header with the drag and shifts the rows below it. For a 840 px header and a 300
     * px drag, the translation stays 300 and the scale is 1 + 300/840 ≈ 1.36. A 900 px drag caps
     * the translation at 420 and the scale at 1.75, which moves the wordmark down by 420/1.5 = 280
     * px.
     */
    private fun stretchHeader(rawY: Int) {
        Logging.d(TAG, "stretchHeader ${rawY}, headerCoverOriginalHeight=${headerCoverOriginalHeight}")
        val cappedTranslationY = if (rawY > headerCoverOriginalHeight / 2)
            headerCoverOriginalHeight / 2
        else
            rawY

        // Calculate the scaling factor based on rawY.
        val scaleFactor = (1 + (rawY.toFloat() / headerCoverOriginalHeight)).coerceAtMost(1.75F)
        headerCoverImage?.apply {
            // This guard skips scaling when the factor is infinite or NaN, which happens if the
            // height is 0.
            if (scaleFactor.absoluteValue <= Float.MAX_VALUE &&
                !scaleFactor.isNaN()) {
                // The pivot is half the width horizontally and a third of the width vertically, so
                // the image grows mostly downward.
                pivotX = headerCoverOriginalWidth.toFloat() / 2
                pivotY = headerCoverOriginalWidth.toFloat() / 3  // downwards
                scaleY = scaleFactor  // up and downwards
                scaleX = scaleFactor

                // Also move the wordmark down along with headerCoverImage
                headerCoverWordmarkImage?.translationY = cappedTranslationY / 1.5f
            }
        }

        // Apply the same translationY to all other items in the RecyclerView
        headerCoverImage?.also {
            val rv = rvShows
            // Child 0 is the header, because a stretch only starts while row 0 is the first
            // visible row; each other attached row moves down by the capped amount.
            for (i in 1 until rv.childCount) {  // Start from index 1 since 0 is header cover
                rv.getChildAt(i).translationY = cappedTranslationY.toFloat()
            }
        }
    }

    /**
     * Returns the header scale to 1 and the wordmark to its place over 500 ms with deceleration,
     * and snaps the other rows back over 200 ms. Nothing happens until the header cover has been
     * captured.
     */
    private fun animateHeaderBack() {
        headerCoverImage?.apply {
            // Animate to original size
            animate()
                .scaleY(1f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .start()

            animate()
                .scaleX(1f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        headerCoverWordmarkImage?.apply {
            animate()
                .translationY(0f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        headerCoverImage?.also {
            // Reset the translationY of all other items in the RecyclerView
            val rv = rvShows
            for (i in 1 until rv.childCount) {
                rv.getChildAt(i).animate()
                    .translationY(0f)
                    .setDuration(200)
                    .start()
            }
        }
    }
}
