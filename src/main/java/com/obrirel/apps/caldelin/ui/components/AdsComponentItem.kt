/*
 * Holds the settings for one injected ad slot: its position label, page type and allowed ad sizes.
 */
package com.obrirel.apps.caldelin.ui.components

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.google.android.gms.ads.AdSize

class AdsComponentItem(adPosition: String, adPageType: String, adSizeList: java.util.ArrayList<AdSize>) :
    CNBComponentItem() {
    /**
     * Starts false, and nothing in this class sets it.
     */
    var isLoaded = false
    var adPosition: String = adPosition
    var adSizeList: ArrayList<AdSize> = adSizeList
    var adPageType: String = adPageType
}
