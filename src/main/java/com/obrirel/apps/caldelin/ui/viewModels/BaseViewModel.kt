/*
 * Common base for feed-driven view models: subclasses set feedUrl, implement fetchFeed, and
 * receive repository results through the ApiServiceCallback methods. contentsLoaded does nothing
 * by default, so a subclass that does not override it shows no update. uiCallback is lateinit and
 * must be assigned before a subclass callback uses it.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import androidx.lifecycle.ViewModel
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import com.obrirel.apps.caldelin.data.callback.UICallback
import okhttp3.Headers

abstract class BaseViewModel : ViewModel(), ApiServiceCallback {

    var feedUrl : String ?= null
    var jsonData: Map<String, Any> ?= null
    /**
     * UI를 컨트롤 하는 객체를 설정한다.
     */
    lateinit var uiCallback: UICallback
    override var parser: CNBFeedParserInterface = CNBMobileFeedParserProxy()

    abstract fun fetchFeed(offlineFileName: String? = null)

    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents: List<CNBBaseItem>,
        metadata: Map<String, Any>?
    ) {

    }
}
