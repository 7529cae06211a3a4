/*
 * Fetches a magic link from the network and turns its URL into a deeplink that DeeplinkManager
 * executes. fetchMagicLink runs the request on an io thread and posts a success or error Resource
 * into a fresh LiveData exposed by getMagicLink, then stores the context. didReceiveMagicLink
 * takes such a JSON response and parses out a URL. If there is one, it builds the deeplink and
 * runs it with the stored context.
 */
package com.obrirel.apps.caldelin.data.managers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMagicLinkParser
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class MagicLinkManager {
    companion object {
        val sharedInstance = MagicLinkManager()
    }

    /**
     * Set only by fetchMagicLink or setContext; if a parsed URL reaches handleMagicLink before
     * either call, UninitializedPropertyAccessException is thrown.
     */
    private lateinit var appContext: Context
    private val TAG = javaClass.simpleName
    private val compositeDisposable = CompositeDisposable()

    private var magicLink = MutableLiveData<Resource<JSONObject>>()

    fun setContext(context: Context)
    {
        appContext = context
    }

    fun fetchMagicLink(context: Context) {
        // Each fetch answers in its own LiveData, so a later MainActivity does not get (and open) the last link again
        val magicLink = MutableLiveData<Resource<JSONObject>>().also { this.magicLink = it }
        // Fetch MagicLink from network request service
        val service = ApiHelper(context)
        val repo = MainRepository(service)

        // An error posts a fixed message and null data, and the error itself is not passed on.
        compositeDisposable.add(
            repo.getMagicLink()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    magicLink.postValue(Resource.success(data))
                },
                { error ->
                    magicLink.postValue(Resource.error("MagicLink feed error", null))
                }
            )
        )

        setContext(context)
    }

    fun didReceiveMagicLink(response: JSONObject)
    {
        // Parse JSON response body
        val data = DataUtils.toMap(response) as Map<String, Any>
        val parser = CNBMagicLinkParser()

        parser.executeParser(data, AppUrlSettings.magicLinkUrl)

        // No deeplink runs when the parser finds no URL.
        parser.url?.let {
            handleMagicLink(it)
        }
    }

    private fun handleMagicLink(url: String)
    {
        val deeplinkItem = deeplinkItemFromMagicLink(url)
        Logging.d(TAG, "handleMagicLink deeplinkItem: $url")
        DeeplinkManager.sharedInstance.executeDeeplink(deeplinkItem, appContext)
    }

    private fun deeplinkItemFromMagicLink(url: String): CNBDeeplinkItem
    {
        // Marked as a magic link and as not coming from the app background.
        val deeplinkData = hashMapOf<String, Any>(
            "deeplinkUrl" to url,
            "isMagicLink" to true,
            "cameFromAppBackground" to false
        )
        return DeeplinkManager.sharedInstance.createDeeplinkItem(deeplinkData)
    }


    fun getMagicLink(): LiveData<Resource<JSONObject>> = magicLink
}
