/*
 * Shows the local subnav as a three-column grid of station icons loaded from the local front-door
 * feed. When the base ImageGridFragment delivers data, didReceiveData forwards the raw JSON to
 * PageNaviManager, updates an Airship attribute, hides the spinner and binds an IconListAdapter. A
 * tap fires a tracking event with the station title, then asks the owner through
 * ChangeLocalMarketCallback to refresh the tab for that station. If no list is cached in
 * FeatureUtils yet, the received items are saved, which is where LocalMarketSettingsFragment reads
 * its choices.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.ui.adapters.IconListAdapter
import com.obrirel.apps.caldelin.ui.fragments.base.ImageGridFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging

class LocalSubnavFragment: ImageGridFragment() {

    /**
     * Set by the owner. While it is null, taps are still tracked but nothing is refreshed.
     */
    var changeLocalMarketCallback: ChangeLocalMarketCallback? = null
    override val TAG = "LocalSubnavFragment"

    override val pageId = "local"


    /* Request & Parsing - START */
    override val feedUrl = AppUrlSettings.localGridDoorUrl

    override val offlineFileName = "local_front_door.json"


    override fun didReceiveData() {

        (viewModel)?.let { viewModel ->
          viewModel.feedUrl?.let { PageNaviManager.sharedInstance.didReceiveJsonData(it, viewModel.jsonData, 200) }
        }

        TrackingUtils.setAirshipDMAAttribute(activity)

        Logging.d(TAG,"didReceiveData pageId=$pageId")
        progressSpinner?.visibility = View.GONE
        val mTriVM = viewModel as? IconFrontDoorViewModel
        // Returns early, with the spinner already hidden and the grid unchanged, when the view
        // model is not an IconFrontDoorViewModel or its list is not a List.
        val items = mTriVM?.list as? List<CNBIconGridItem> ?: return
        val adapter = context?.let { IconListAdapter(it, items) }

        adapter?.onItemClick = { item ->
            Logging.d(TAG, "Switch to Local Market ${item.itemTitle}")

            TrackingManager.sharedInstance.fireTrackingEvent(
                "airship",
                TrackingConstants.eventId_Local,
                hashMapOf("localName" to item.itemTitle))

            changeLocalMarketCallback?.refreshSubnavTab(item)
        }

        val gridLayoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        // Clearing the adapter and layout manager first makes the recycler view drop its old
        // layout before the new grid is attached.
        rv.adapter = null
        rv.layoutManager = null
        rv.layoutManager = gridLayoutManager
        rv.adapter = adapter
        rv.adapter?.notifyDataSetChanged()

        // Only a missing cache is filled, so later feeds with different stations do not replace a
        // stored list.
        if (context != null) {
            if (context?.let { FeatureUtils.getLocalmarketList(it) } == null){
                val mTriVM = viewModel as? IconFrontDoorViewModel
                val local_list = mTriVM?.list
                saveLocalMarketList(local_list as? List<CNBIconGridItem>)
            }

        }

    }


    /* save local market list - START */
    private fun saveLocalMarketList(itemList: List<CNBIconGridItem>?) {
        if (itemList != null) {
            context?.let { FeatureUtils.setLocalmarketList(itemList, it) }
        }
    }
    /* save local market list - END */

    interface ChangeLocalMarketCallback {
        fun refreshSubnavTab(item: CNBIconGridItem)
    }
}
