/*
 * View holder for an ad slot that asks the shared AdsManager to load a targeted ad into its
 * layout, and collapses the slot when AdsManager reports a load failure through failover.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.databinding.ComponentAdsBinding
import com.obrirel.apps.caldelin.utils.Logging

class AdsViewHolder(compBinding : ComponentAdsBinding) : RecyclerView.ViewHolder(compBinding.root), AdsManager.ManageAdsLoadFailure {

    private val TAG: String = "AdsViewHolder"

    private val llAdview = compBinding.llAdView
    private val llAdViewBlock = compBinding.llAdViewBlock

    fun setAds(activity: Activity, adSizeList: ArrayList<AdSize>, adPos: String, isLoaded:Boolean, keptAdView: AdManagerAdView?, adPageType: String, adUnitId:String, adContentUrl: String,) {
        Logging.d(TAG, "adPos=" + adPos + ", setAds sizeList=" + adSizeList + ", isLoaded=" + isLoaded)

        // Registered before the load starts so that a failure from this request can call back into
        // failover.
        AdsManager.getSharedInstance().setManageAdsLoadFailure(this)

        // When isLoaded is true nothing is requested and the slot keeps whatever it already shows.
        if(!isLoaded) {
            AdsManager.getSharedInstance()
                .loadCustomTargetedAds(
                    activity,
                    llAdview,
                    adUnitId,
                    adSizeList,
                    adPos,
                    adPageType,
                    adContentUrl
                )
        }
    }

    override fun failover() {
        Logging.d(TAG, "Can't fetch ads failover")
        // GONE rather than INVISIBLE, so the empty slot takes no space in the list.
        llAdViewBlock.visibility = View.GONE
        llAdview.visibility = View.GONE
    }

}
