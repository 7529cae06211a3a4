/*
 * Turns a banner ad feed into at most one component item holding a sponsor banner and adds it to
 * contents. It sets isBlankBanner when the ad type is blank.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBAdType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBBannerAdFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBBannerAdFeedParser"
    var isBlankBanner = false

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        //don't execute banner ad when retail mode
        if (CNBSettings.isRetailStoreMode)
            // Returns before requestUrl is stored or anything is added.
            return false

        this.requestUrl = requestUrl

        var compItem = CNBComponentItem()
        compItem.apiEndpoint = requestUrl

        var baseItem = CNBSponsorBannerItem()
        // When the update fails, compItem.items stays unset, so the size check below sees 0.
        if (baseItem.updateWithDictionary(json)) {
            compItem.items = mutableListOf()
            compItem.items?.add(baseItem)
        }

        //blank banner: set isBlankBanner flag to true and keep the component item;
        if (baseItem.adType == CNBAdType.blank) {
            // A blank banner is kept even when its component holds no item.
            isBlankBanner = true
            contents.add(compItem)
            return true

        } else if((compItem.items?.size ?: 0) == 0) { //non blank banner, remove empty component item;
            // A non-blank banner that failed to parse adds nothing and reports failure.
            return false
        }

        this.contents.add(compItem);
        return true;
    }

}
