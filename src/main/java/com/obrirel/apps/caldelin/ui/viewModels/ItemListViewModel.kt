/*
 * Generic feed list view model. fetchFeed requests feedUrl from the repository with itself as
 * callback. contentsLoaded stores the raw JSON and metadata, merges in any injectable components,
 * exposes the result as list and notifies the UI. IconFrontDoorViewModel reuses this fetch and
 * overrides only the result handling.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.ui.components.InjectComponentItem
import com.obrirel.apps.caldelin.utils.Logging
import okhttp3.Headers

open class ItemListViewModel(open val mainRepository: MainRepository) : BaseViewModel(), InjectComponentItem {
    private val TAG = this::class.simpleName
    override var parser: CNBFeedParserInterface = CNBMobileFeedParserProxy()
    /**
     * Backs the InjectComponentItem getter and setter below, and stays null until a caller sets
     * it.
     */
    private var injectableComponents: List<Map<String, String>> ?= null
    override fun getInjectableComponents() = injectableComponents
    override fun setInjectableComponents(components: List<Map<String, String>>?) { injectableComponents = components }
    var metadata: Map<String, Any>? = null
    var list : MutableList<CNBBaseItem> ?= null


    override fun fetchFeed(offlineFileName: String?) {
        Logging.i(TAG, "fetchFeed : $feedUrl")
        feedUrl?.let { url ->
            mainRepository.getFeed(
                url,
                this,
                offlineFileName,
            )
        }
    }

    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents: List<CNBBaseItem>,
        metadata: Map<String, Any>?
    ) {
        Logging.d(TAG, "contentsLoaded")
        jsonData = json
        this.metadata = metadata
        // Each load replaces list with a new mutable copy, so items from earlier loads are not
        // kept.
        list = updateContentsWithInjectedComponents(contents).toMutableList()
        uiCallback.didReceiveData()
    }

    /**
     * Errors go straight to the UI, and list and metadata keep whatever the last successful load
     * set.
     */
    override fun errorFallback(error: ANError) {
        Logging.d(TAG, "ItemListViewModel fetchFeed error. error body=${error.errorBody}")
        uiCallback.errorGettingData(error)
    }
}
