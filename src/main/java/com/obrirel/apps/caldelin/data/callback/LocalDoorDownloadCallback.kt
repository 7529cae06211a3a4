/*
 * Handles the response to the local market list request. On success it takes the children of the
 * first parsed item and stores them as the local market list through FeatureUtils, using the given
 * context. On error it only logs the message.
 */
package com.obrirel.apps.caldelin.data.callback

import android.content.Context
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import okhttp3.Headers

class LocalDoorDownloadCallback(override var parser: CNBFeedParserInterface, val ctx: Context): ApiServiceCallback {

    private val TAG = javaClass.simpleName

    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents:List<CNBBaseItem>,
        metadata: Map<String, Any>?)
    {
        Logging.d(TAG, "contentsLoaded: local market list")

        // An empty contents list gives null here; the market list is the first item's children
        // when it is a CNBComponentItem.
        val items = (contents.firstOrNull() as? CNBComponentItem)?.items
        // Nothing is stored when the first item is not a CNBComponentItem or has no item list.
        if (items is List<CNBBaseItem>) FeatureUtils.setLocalmarketList(items as MutableList<CNBIconGridItem>, ctx)
    }

    /**
     * Errors leave any previously stored market list as it was.
     */
    override fun errorFallback(error: ANError) {
        Logging.d(TAG, "Local market list loading error: ${error.message}")
    }
}
