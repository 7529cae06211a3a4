/*
 * Builds a CNBPodcastItem from each map in the feed's data array after the base parse succeeds,
 * and fails when no item is accepted.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPodcastItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPodcastParser : CNBBaseFeedParser() {

    //
    // MARK: - Public Properties
    //

    override var parserIdentifier: String = "CNBPodcastParser"

    //
    // MARK: - Public Functions
    //

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        // parse children objects
        dataArray!!.let { dataArray ->
            dataArray.forEach { data ->
                val dictionary = data as? Map<String, Any?> ?: return@forEach

                val podcastItem = CNBPodcastItem()

                // Items whose updateWithDictionary returns false are dropped silently; only the
                // empty-result check below reports failure.
                if (podcastItem.updateWithDictionary(dictionary)) {
                    contents.add(podcastItem)
                }
            }
        }

        // check for error
        if (contents.size == 0) {
            // An empty array, or one holding only non-map or rejected entries, ends here with
            // false.
            CNBLog.printLog("$parserIdentifier : executeParser(), Error! contents count is zero.")
            return false
        }

        return true
    }
}
