/*
 * Shows a sticky banner view and refreshes its ad on a fixed timer by handing the view to
 * AdsManager. It also registers itself with AdsManager as the load-failure listener. On failover
 * the view is hidden and the timer is cancelled, so refreshing stops until startAdRequest is
 * called again.
 */
package com.obrirel.apps.caldelin.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.utils.AdsUtils
import com.obrirel.apps.caldelin.utils.Logging
import java.util.Timer
import java.util.TimerTask

class StickyBannerAds : AdsManager.ManageAdsLoadFailure {

    private val TAG = "StickyBannerAds"

    var stickBannerAdView: View? = null
    var timer: Timer? = null


    /**
     * A second call without stopAdRequest replaces the timer field, but the earlier Timer keeps
     * running.
     */
    fun startAdRequest(activity: Activity, adView: View?, adUnitId: String, pType: String, adContentId: String,) {
        if (adView == null) return

        stickBannerAdView = adView
        stickBannerAdView?.visibility = View.VISIBLE
        AdsManager.sharedInstance.setManageAdsLoadFailure(this)

        // When the current page name contains "local-", the ad unit prefix comes from AdsUtils for
        // that page instead of the default prefix; adUnitId is appended in both cases.
        var adUnit = AdsUtils.ADUNIT + adUnitId
        if (TrackingManager.sharedInstance.currentPageName?.contains("local-") == true){
            adUnit = AdsUtils.getLocalAdUnit(TrackingManager.sharedInstance.currentPageName!!) + adUnitId
        }

        // Reload the sticky banner every 30 seconds
        timer = Timer()
        // A delay of 0 loads an ad at once, then again every 30000 ms; the task runs on the
        // Timer's background thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                AdsManager.sharedInstance.loadCustomTargetedAds(
                    activity, adView as ViewGroup,
                    adUnit, arrayListOf(AdSize.BANNER),
                    "sticky", pType, "https://www.news.example/" + adContentId
                )
            }
        }, 0, 30000L)
    }

    fun stopAdRequest() {
        timer?.cancel()
        timer = null
    }

    override fun failover() {
        Logging.d(TAG, "Can't fetch Sticky banner ads failover")
        stickBannerAdView?.visibility = View.GONE
        stopAdRequest()
    }
}
