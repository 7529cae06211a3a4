package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem

/**
 * The sponsor banner of an OTT door ("ott_banner"). A banner feed is a sponsor ad, whose type is
 * "banner", or "blank" when no banner is booked.
 */
class CNBSponsorBannerItem : CNBSponsorAdItem()
