/*
 * Shows the local front door as an icon grid loaded from AppUrlSettings.localGridDoorUrl. After
 * data arrives, it stores the grid's items as the local market list, but only if no list has been
 * stored before. LocalFragment searches that list when a market is starred, so starring can
 * succeed only after this grid has loaded once.
 */
package com.obrirel.apps.caldelin.ui.fragments.localTab

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.ui.fragments.base.ImageGridFragment
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

class LocalGridFragment : ImageGridFragment() {
    override val TAG: String = "LocalGridFragment"
    override val pageId: String = "localFrontDoor"
    override val feedUrl: String = AppUrlSettings.localGridDoorUrl
    override val offlineFileName: String = "local_front_door.json"

    override fun onResume() {
        Logging.d(TAG,"onResume")
        super.onResume()
        // Records the screen view under the name "local" after the superclass has resumed.
        UAirship.shared().analytics.trackScreen("local")
    }

    override fun didReceiveData() {
        super.didReceiveData()
        // let's save out the default grid items as a list if we can
        if (context != null) {
            if (context?.let { FeatureUtils.getLocalmarketList(it) } == null) { // we haven't cached a list yet
                // If the view model is not an IconFrontDoorViewModel or its list is null, nothing
                // is saved, and the check runs again the next time data arrives.
                saveLocalMarketList((viewModel as? IconFrontDoorViewModel)?.list as? List<CNBIconGridItem>)
            }
        }
    }

    private fun saveLocalMarketList(itemList: List<CNBIconGridItem>?) {
        itemList?.let {
            context?.let { it1 -> FeatureUtils.setLocalmarketList(it, it1) }
        }
    }
}
