/*
 * Lets the user pick a default local station from a list cached through FeatureUtils. onResume
 * reads that list and the current default, then builds an adapter whose click handler stores the
 * tapped item as the new default. It hides the notification rows and the local section of the
 * shared ItemListFragment layout, then passes the adapter to setupRecyclerView. When no list is
 * available, onResume returns early and the layout is left as it was.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.view.View
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.LocalMarketSettingsAdapter
import com.obrirel.apps.caldelin.ui.fragments.base.ItemListFragment
import com.obrirel.apps.caldelin.utils.FeatureUtils

class LocalMarketSettingsFragment : ItemListFragment() {

    override fun onResume() {
        super.onResume()

        val iconItems = getLocalMarketList() ?: return

        val mContext = requireContext()
        val defaultLocalMarket = FeatureUtils.getDefaultLocalMarket(mContext)

        val localMarketAdapter = LocalMarketSettingsAdapter(iconItems, defaultLocalMarket).apply {
            onClickListener = object : ItemOnClickListener{
                override fun onClick(
                    view: View?,
                    position: Int,
                    selectedItem: CNBBaseItem,
                    componentItem: CNBComponentItem?,
                ) {
                    // The as? cast yields null for any other item type, and that null is still
                    // passed on to setDefaultLocalMarket.
                    val item = selectedItem as? CNBIconGridItem

                    context?.let { FeatureUtils.setDefaultLocalMarket(item, it) }
                }
            }
        }



        TrackingManager.sharedInstance.currentPageName = null

        binding.breakingNewsNotification.visibility = View.GONE
        binding.weatherAlertsNotification.visibility = View.GONE

        binding.channelSectionHeader.visibility = View.VISIBLE
        binding.channelSectionHeader.text = "Set Default Local Station"

        binding.localSectionHeader.visibility = View.GONE
        binding.rvLocals.visibility = View.GONE

        setupRecyclerView(localMarketAdapter, null)



    }

    /**
     * Returns null when the fragment has no context; otherwise returns whatever FeatureUtils
     * holds.
     */
    fun getLocalMarketList(): List<CNBIconGridItem>? {
        return context?.let { FeatureUtils.getLocalmarketList(it) }
    }
}
