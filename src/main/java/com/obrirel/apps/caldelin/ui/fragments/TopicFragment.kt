/*
 * Shows a topic's feed as a scrolling list with a toolbar, pull-to-refresh and a sticky banner ad.
 * onCreateView reads the slug and endpoint from the arguments, sets this fragment as the view
 * model's uiCallback and starts the fetch. The view model then calls back into
 * enteredRequestingNetworkCall, didReceiveData, didReceiveDeeplinkData or errorGettingData. Each
 * of these hides the spinner, then either builds an ItemListAdapter or opens an external page
 * instead. topicSlug and trackingParams are shared by argument parsing, the network callbacks and
 * the onResume tracking event, and the banner ad runs only between onResume and onPause.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentToolbarItemListBinding
import com.obrirel.apps.caldelin.ui.adapters.ItemListAdapter
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.viewModels.ItemListViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging

class TopicFragment : BaseFragment() {

    override val TAG = javaClass.simpleName

    /**
     * Comes from the "topicEndpoint" argument and becomes the feed URL unless it is null or the
     * literal text "null".
     */
    private var topicEndpoint: String? = null
    /**
     * Set from the arguments and replaced whenever a CNBTopicItem request starts, so onResume
     * tracks the topic most recently requested.
     */
    private var topicSlug: String? = null
    private var progressSpinner: ProgressBar? = null
    /**
     * One banner helper serves the whole fragment; it is started in onResume and stopped in
     * onPause.
     */
    private val stickyBannerAds = StickyBannerAds()

    /**
     * These are assigned in onCreateView, so any callback that reaches them before then would
     * throw.
     */
    private lateinit var binding: FragmentToolbarItemListBinding
    private lateinit var rvNews: RecyclerView
    private lateinit var swl: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logging.d(TAG, "onCreateView")

        binding = FragmentToolbarItemListBinding.inflate(layoutInflater)
        rvNews = binding.rvItemList
        swl = binding.swl
        progressSpinner = binding.progressSpinner

        topicSlug = arguments?.getString("topicSlug")
        topicEndpoint = arguments?.getString("topicEndpoint")

        // Tracking parameters are looked up only when a slug is present; a missing slug leaves
        // trackingParams as the base class holds it.
        topicSlug?.let {
            trackingParams = PageTemplateManager.getPageTrackingParams(it)
        }

        // The view model is scoped to this fragment, so the provider returns the existing instance
        // across re-creation of the view, and any feedUrl set earlier is kept.
        viewModel = ViewModelProvider(this, ViewModelFactory(ApiHelper(context)))
            .get(ItemListViewModel::class.java)

        viewModel?.uiCallback = this
        // Argument values can arrive as the string "null", which is treated like a missing
        // endpoint so the existing feed URL is not overwritten.
        if (topicEndpoint != null && topicEndpoint != "null") {
            viewModel?.feedUrl = topicEndpoint
        }
        (viewModel as ItemListViewModel).setInjectableComponents(PageTemplateManager.getInjectableComponents("topicdoor"))

        // The fetch starts only when a usable URL exists; the "topicdoor" injectable components
        // set just before apply to the items built from this fetch.
        if (!viewModel?.feedUrl.isNullOrEmpty() && viewModel?.feedUrl != "null") {
            progressSpinner?.visibility = View.VISIBLE
            viewModel?.fetchFeed()
        }

        swl.setOnRefreshListener {
            Logging.d(TAG, "Topic door refreshing")
            progressSpinner?.visibility = View.VISIBLE
            // The refresh indicator is cleared at once, so progress during a refresh is shown only
            // by progressSpinner until a data or error callback hides it.
            viewModel?.fetchFeed("")
            swl.isRefreshing = false
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureShowToolbar()
    }

    override fun onResume() {
        Logging.d(TAG, "onResume: topicSlug=$topicSlug")

        super.onResume()
        // Earlier APS ad failures are cleared before the banner request below, so they do not
        // affect it.
        AdsManager.getSharedInstance().clearApsAdFailures()

        // trigger the Adobe event
        topicSlug?.let { topicSlug ->
            TrackingManager.sharedInstance.fireTrackingState("adobe", topicSlug, null)
            // The tracking event fires and currentPageName is reset only when a slug is known.
            TrackingManager.sharedInstance.currentPageName = null
        }

        activity?.let { activity ->
            val bannerLayout = binding.stickyBannerLayout.stickyBannerAds
            stickyBannerAds.startAdRequest(activity, bannerLayout,
                adUnitId(), pageType(), adContentId())
        }
    }

    override fun onStart() {
        Logging.d(TAG, "onStart")
        val statusBarColor = R.color.white
        topicSlug?.let { topicSlug ->
            if (isNonBrandedTopic(topicSlug)) {
                val darkColor = R.color.black
            }
        }
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with startAdRequest in onResume, so the banner does not keep
        // requesting while the fragment is paused.
        stickyBannerAds.stopAdRequest()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean {
        Logging.d(TAG, "enteredRequestingNetworkCall endPoint=$endPoint")
        // Other item types keep the current slug and tracking parameters.
        if (requestedItem is CNBTopicItem) {
            topicSlug = requestedItem.topicSlug
            topicSlug?.let {
                trackingParams = PageTemplateManager.getPageTrackingParams(it)
            }
        }
        progressSpinner?.visibility = View.VISIBLE
        // The spinner is shown before deferring to the base class, whose return value is passed
        // through unchanged.
        return super.enteredRequestingNetworkCall(requestedItem, endPoint)
    }

    override fun didReceiveData() {
        super.didReceiveData()
        val vm = viewModel as ItemListViewModel
        val list = vm.list
        Logging.d(TAG, "didReceiveData ${list?.size}")
        progressSpinner?.visibility = View.GONE

        // The spinner is hidden first, even though the data can arrive after the fragment is
        // detached; requireActivity and the navigation calls below would fail in that state.
        if (!isAdded) {
            return
        }

        updateShowToolbar()

        rvNews.layoutManager = LinearLayoutManager(activity)
        // A null or empty list means the feed had no renderable items, so the URL taken from the
        // raw JSON is opened externally and this screen is popped.
        if (list == null) {
            val jsonData = vm.jsonData as Map<String, *>
            val url = DataUtils.getUrlFromUnstructedFeed(jsonData)
            CustomTabsHelper.openExternalUrl(context, url)
            Navigation.findNavController(binding.root).popBackStack()
            return
        } else if (list.isEmpty()) {
            val jsonData = vm.jsonData as Map<String, *>
            val url = DataUtils.getUrlFromUnstructedFeed(jsonData)
            CustomTabsHelper.openExternalUrl(context, url)
            Navigation.findNavController(binding.root).popBackStack()
            return
        } else {
            // The list is edited in place, so the view model's list loses these entries too. For
            // example, [header, subNav, a, b] becomes [a, b].
            val firstItem = list.first() as? CNBComponentItem
            // With this header type, the first two entries are dropped. When the header is the
            // only entry, just that one is dropped.
            if (firstItem?.viewType == CNBViewType.header_cover_with_sub_navigation) {
                list.removeAt(0)
                if (list.isNotEmpty()) list.removeAt(0)
            } else {
                firstItem?.let {
                    // When the list does not start with the cover header, the first component's
                    // title is cleared so it is not rendered above the list.
                    it.componentTitle = null
                }
            }
        }

        val adapter = ItemListAdapter(requireActivity(), context, list, this, null)
        adapter.onClickListener = object: ItemOnClickListener {
            override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
                PageNaviManager.sharedInstance.startPageNavigationByItem(selectedItem)
            }
        }
        rvNews.adapter = adapter
    }

    override fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?) {
        progressSpinner?.visibility = View.GONE
        // A String payload means the items must come from parsing json; any other payload is cast
        // directly to the component list.
        val useJson = data is String
        if (useJson) {
            Logging.d(TAG, "didReceiveDeeplinkData contents=$data, json=$json")
        }
        val proxy = CNBMobileFeedParserProxy()
        // Nothing is rendered unless the parser succeeds and picks a sub-parser, and the spinner
        // stays hidden either way.
        if (proxy.executeParser(json, null) && proxy.subParser != null) {
            var contents: List<CNBComponentItem>? =
                if (useJson) proxy.contents as List<CNBComponentItem>
                else data as List<CNBComponentItem>
            // An empty list is turned into null so the let block below skips it, leaving the
            // current adapter in place.
            if (contents?.isEmpty() == true) {
                contents = null
            }

            contents?.let { cotentItems ->
                binding.topToolbar.toolbarMain.title = proxy.topicName
                binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
                val colorWhite = "#000000"
                binding.topToolbar.toolbarMain.setTitleTextColor(Color.parseColor(colorWhite))
                rvNews.layoutManager = LinearLayoutManager(activity)
                // As in didReceiveData, the first item's title is dropped, but no header entries
                // are removed on this path.
                cotentItems.first().componentTitle = null
                val adapter = ItemListAdapter(requireActivity(), context, cotentItems, this, null)
                adapter.onClickListener = object: ItemOnClickListener {
                    override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
                        PageNaviManager.sharedInstance.startPageNavigationByItem(selectedItem)
                    }
                }
                rvNews.adapter = adapter
            }
        }
    }

    override fun errorGettingData(error: ANError) {
        Logging.d(TAG, "errorGettingData $error")
        progressSpinner?.visibility = View.GONE
        // Any network error sends the user to a fixed external page, and this fragment stays on
        // the back stack.
        CustomTabsHelper.openExternalUrl(context, "https://www.newsportal.example")
    }

    private fun configureShowToolbar() {
        // This icon is replaced by updateShowToolbar once the feed's parser reports a topic name.
        binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.ic_action_back_white)
        // back button initializer
        binding.topToolbar.toolbarMain.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                v?.let {
                    // The click handler resolves the nav controller from the clicked view, so it
                    // works from any view inside the navigation host.
                    Navigation.findNavController(it).popBackStack()
                }
            }
        })
    }

    private fun updateShowToolbar() {
        (viewModel as? ItemListViewModel)?.let { viewModel ->
            (viewModel.parser as? CNBMobileFeedParserProxy)?.let { proxy ->
                binding.topToolbar.toolbarMain.title = proxy.topicName
                binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
                val colorWhite = "#000000"
                binding.topToolbar.toolbarMain.setTitleTextColor(Color.parseColor(colorWhite))
            }
        }
    }

    /**
     * Returns true only when the lower-cased slug is one of the map's keys, because each key maps
     * to itself. For example, "World" becomes "world" and matches, while "sports" looks up null
     * and returns false.
     */
    private fun isNonBrandedTopic(topicSlug: String): Boolean {
        val options = mapOf(
            "us" to "us",
            "politics" to "politics",
            "world" to "world",
            "entertainment" to "entertainment",
            "scitech" to "scitech",
            "crime" to "crime")
        val lcTopic = topicSlug.lowercase()
        return lcTopic == options[lcTopic]
    }
}
