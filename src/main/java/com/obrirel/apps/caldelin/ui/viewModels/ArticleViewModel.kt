/*
 * Fetches a single article and hands its raw JSON to the shared page navigation manager rather
 * than building a list. fetchFeed asks the repository for the article with this object as
 * callback, and the repository replies through contentsLoaded or errorFallback.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging
import okhttp3.Headers

class ArticleViewModel(private val mainRepository: MainRepository) : BaseViewModel() {
    private val TAG = this::class.java.simpleName

    override fun fetchFeed(offlineFileName: String?) {
        // feedUrl is reassigned here, so contentsLoaded later keys the saved JSON by the
        // constructed URL, not the one the caller set.
        feedUrl = DataUtils.constructArticleApi(feedUrl)


        Logging.d(TAG, "fetchFeed feedUrl=$feedUrl")
        feedUrl?.let {
            mainRepository.getArticleItem(it, this)
        }
    }

    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents: List<CNBBaseItem>,
        metadata: Map<String, Any>?
    ) {
        // With no URL there is nothing to key the JSON by, so the manager is not called.
        feedUrl ?: run {
            return
        }

        // if we are dealing with an article we need to save the article JSON here
        PageNaviManager.sharedInstance
            .didReceiveJsonData(feedUrl!!, json, 200)
    }

    override fun errorFallback(error: ANError) {
        uiCallback.errorGettingData(error)
    }
}
