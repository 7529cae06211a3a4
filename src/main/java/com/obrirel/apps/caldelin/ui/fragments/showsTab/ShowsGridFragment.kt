/*
 * Shows a grid of shows by handing ImageGridFragment a page ID, a feed URL from AppUrlSettings and
 * an offline file name. On every resume it resets a shared scroll-position value and reports a
 * "shows" screen view to Airship analytics.
 */
package com.obrirel.apps.caldelin.ui.fragments.showsTab

import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.ui.fragments.base.ImageGridFragment
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

class ShowsGridFragment : ImageGridFragment() {
    override val TAG: String = "ShowsGridFragment"
    override val pageId: String = "showsDoor"
    override val feedUrl: String = AppUrlSettings.showsDoorUrl
    override val offlineFileName: String = "show_front_door.json"

    override fun onResume() {
        Logging.d(TAG, "onResume")
        super.onResume()
        // The reset runs after super.onResume() returns, on every resume.
        LayoutUtils.lastShowFirstVisibleItemPos = -1
        UAirship.shared().analytics.trackScreen("shows")
    }

}
