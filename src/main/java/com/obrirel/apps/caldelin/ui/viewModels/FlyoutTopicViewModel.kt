/*
 * Loads a topic list for the flyout. fetchFeed asks the repository for feedUrl's feed, parsed with
 * a topic list parser. contentsLoaded then keeps only the topic items from the parsed contents and
 * tells the UI to redraw.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBTopicListParser
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.Logging
import okhttp3.Headers

class FlyoutTopicViewModel(private val mainRepository: MainRepository) : BaseViewModel() {
    private val TAG = this::class.simpleName
    override var parser: CNBFeedParserInterface = CNBTopicListParser()
    var list : MutableList<CNBTopicItem> ?= null

    override fun fetchFeed(offlineFileName: String?) {
        Logging.i(TAG, "fetchFeed : $feedUrl")

        // With a null feedUrl the parser is not cleared, nothing is requested and no callback
        // follows.
        feedUrl?.let {
            // clear previously parsed contents before fetching again
            (parser as CNBTopicListParser).contents.clear()

            mainRepository.getFeed(it, this, offlineFileName)
        }
    }

    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents: List<CNBBaseItem>,
        metadata: Map<String, Any>?
    ) {
        // A fresh list replaces the old one on each load. Contents that are not CNBTopicItem are
        // skipped by continue, so three contents holding one topic give a one-item list.
        list = arrayListOf()
        for (item in contents) {
            list?.add(item as? CNBTopicItem ?: continue)
        }

        uiCallback.didReceiveData()
    }

    override fun errorFallback(error: ANError) {
        uiCallback.errorGettingData(error)
    }
}
