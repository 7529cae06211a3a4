/*
 * Shows one local market's mixed item feed, with a toolbar star that marks that market as the
 * saved default. The feed URL and page name come from the navigation arguments read in onCreate. A
 * tapped icon grid item can replace both, and enteredFinished then fetches the feed again. The
 * progress spinner appears when a network request starts and is hidden when loading ends. The
 * sticky banner ad is started on every resume and stopped on every pause, and the toolbar is
 * rebuilt each time data arrives.
 */
package com.obrirel.apps.caldelin.ui.fragments.localTab

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.navigation.Navigation

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging

class LocalFragment : MixedItemListFragment(null, true, "localFrontDoor", "local", null, "local_frontdoor") {

    override val TAG: String = "LocalFragment"
    override val offlineFileName: String = ""
    override val injectableComponentPageName: String = "local_frontdoor"

    /**
     * Owned by this fragment: onResume starts its request and onPause stops it, so a request runs
     * only while the fragment is resumed.
     */
    protected val stickyBannerAds: StickyBannerAds = StickyBannerAds()
    /**
     * Cached state of the star. It is null until populateToolbar first runs, and while it is null
     * a tap on the star does nothing.
     */
    private var isDefaultLocalMarket: Boolean? = null

    /**
     * Bound in onViewCreated. The safe calls in the network callbacks make them do nothing if they
     * fire before then.
     */
    var progressSpinner: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match those written by LocalFragmentArgs. A missing argument leaves feedUrl
        // or pageName null.
        feedUrl = arguments?.getString("apiEndpoint")
        pageName = arguments?.getString("localLabel")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val color = Color.parseColor("#000000")
        binding.topToolbar.toolbarMain.setTitleTextColor(color)
        // The back arrow pops this fragment off the navigation stack.
        binding.topToolbar.toolbarMain.setNavigationOnClickListener {
            Navigation.findNavController(view).popBackStack()
        }

        // setLocalMarket runs only while the fragment is attached and has a context.
        if (isAdded && context != null) {
            setLocalMarket()
        }
        progressSpinner = binding.progressSpinner
    }


    override fun onResume() {
        Logging.d(TAG, "onResume")
        super.onResume()
        // Start Ad request
        // first get the ad view
        activity?.let {
            val stickyBannerAdView = binding.stickyBannerLayout.stickyBannerAds
            stickyBannerAds.startAdRequest(it, stickyBannerAdView, adUnitId(), pageType(), adContentId())
        }
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
        stickyBannerAds.stopAdRequest()
    }

    override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean {
        Logging.d(TAG, "enteredRequestingNetworkCall in LocalFragment")
        progressSpinner?.visibility = View.VISIBLE
        return super.enteredRequestingNetworkCall(requestedItem, endPoint)
    }

    override fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.d(TAG, "enteredLoaded in MixedItemListFragment")
        progressSpinner?.visibility = View.GONE
        super.enteredLoaded(requestedItem, responseData)
    }

    override fun enteredInstantiatePage(requestedItem: CNBBaseItem?): Boolean {
        val gridItem = requestedItem as? CNBIconGridItem
        // If requestedItem is not a CNBIconGridItem or has no label, pageName keeps its current
        // value.
        pageName = gridItem?.label?.toString() ?: pageName
        return super.enteredInstantiatePage(requestedItem)
    }

    override fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        // If requestedItem is a CNBIconGridItem with an apiEndpoint, that endpoint replaces
        // feedUrl. Otherwise the feed is fetched again from the current feedUrl.
        val gridItem = requestedItem as? CNBIconGridItem
        gridItem.let {
            if (gridItem?.apiEndpoint != null) {
                feedUrl = gridItem.apiEndpoint
            }
        }

        // The view model gets the URL before fetchFeed, so the fetch uses the updated endpoint.
        viewModel?.feedUrl = feedUrl
        viewModel?.fetchFeed(offlineFileName)
    }

    override fun didReceiveData() {
        super.didReceiveData()
        Logging.d(TAG, "didReceiveData pageId=" + pageId)

        populateToolbar()
    }

    fun populateToolbar() {
        val toolbar = binding.topToolbar.toolbarMain
        toolbar.title = arguments?.getString("itemTitle")

        val currentLocalLabel = arguments?.getString("localLabel")
        binding.topToolbar.rightButton.visibility = View.VISIBLE

        val defaultLocalMarket = context?.let { FeatureUtils.getDefaultLocalMarket(it) }
        // Example: a localLabel of "Metro" with a saved default labelled "Metro" gives a filled
        // star. With no saved default, or a null localLabel, the star is empty.
        val isSelected = (currentLocalLabel != null && defaultLocalMarket?.label == currentLocalLabel)
        isDefaultLocalMarket = isSelected
        populateNavButtons(isSelected)
        // Each tap flips the cached flag only when the save succeeds; otherwise the star icon is
        // restored. The star icon is redrawn inside saveIsDefaultLocalMarketToDisk.
        binding.topToolbar.rightButton.setOnClickListener {
            isDefaultLocalMarket?.let {
                if (saveIsDefaultLocalMarketToDisk(!it)) {
                    isDefaultLocalMarket = !it
                } else {
                    populateNavButtons(it)
                }
            }
        }
    }

    /**
     * Draws the star for the given state and resets the back arrow icon. It changes icons only,
     * not the stored default.
     */
    private fun populateNavButtons(isSelected: Boolean) {
        binding.topToolbar.rightButton.setImageResource(if (isSelected) R.drawable.star_selected else R.drawable.star_unselected)
        binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
    }

    /**
     * Returns true when the stored default now matches isSelected. Unselecting clears the stored
     * default and returns true. Selecting searches the cached market list for the item whose label
     * equals this fragment's localLabel argument and stores that item. With no cached list or no
     * match it returns false, and the click listener then redraws the old star. With no context it
     * returns false before touching the icon.
     */
    private fun saveIsDefaultLocalMarketToDisk(isSelected: Boolean): Boolean {
        context ?: return false
        populateNavButtons(isSelected) // optimistically do this

        val ctx = requireContext()
        if (!isSelected) {
            FeatureUtils.setDefaultLocalMarket(null, ctx)
            // you clicked on a local market, but not selected, so you need to clean that shit
        } else {
            val gridItems = FeatureUtils.getLocalmarketList(ctx)
            if (gridItems != null) {
                for (item in gridItems) {
                    if (item.label == arguments?.getString("localLabel")) {
                        FeatureUtils.setDefaultLocalMarket(item, ctx)
                        return true
                    }
                }
            }
            return false
        }

        return true
    }

    /**
     * The superclass entries are added last, so for any key both maps share, the superclass value
     * wins. For example, a moduleName from the superclass replaces pageName.
     */
    override fun clickTrackingContextData(position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?): HashMap<String, Any?> {
        // clickText is null when the selected item is not a CNBRenderableItem.
        val renderableItem = selectedItem as? CNBRenderableItem

        val data = hashMapOf<String, Any?>(
            "moduleName" to pageName,
            "moduleLocation" to "localNews",
            "moduleAction" to "click",
            "clickText" to (renderableItem?.itemTitle)
        )
        val superData = super.clickTrackingContextData(position, selectedItem, componentItem)
        superData?.let {
            data.putAll(it)
        }
        return data
    }
}
