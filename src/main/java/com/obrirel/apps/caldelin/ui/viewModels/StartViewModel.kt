/*
 * Runs start-up checks as soon as it is created. The init block starts the minimum version request
 * and the config request without either waiting on the other. Each request posts loading, then
 * success or error, to its own LiveData. Both subscriptions share one CompositeDisposable,
 * disposed in onCleared. Callers observe results through the two getters and can save or reload
 * the minimum version JSON in local storage under the "start" group and "minVersion" key.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import org.json.JSONObject

class StartViewModel(private val mainRepository: MainRepository) : ViewModel() {

    private val minimumVersion = MutableLiveData<Resource<JSONObject>>()
    private val poseidonConfig = MutableLiveData<Resource<JSONObject>>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Because both requests start in init, an observer that attaches later receives the latest
     * posted value, not every step.
     */
    init {
        checkMinimumVersion()
        fetchPoseidonConfig()
    }

    /**
     * TAG sits in a nested object so every logging call here shares one constant.
     */
    object Constants {
        const val TAG = "StartViewModel"
    }

    private fun checkMinimumVersion() {
        Logging.d(Constants.TAG, "checkMinimumVersion")
        minimumVersion.postValue(Resource.loading(null))

        // Keeping the subscription in the shared container lets onCleared cancel it if the view
        // model goes away before the response arrives.
        compositeDisposable.add(
            mainRepository.getMinimumVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonObject ->
                    minimumVersion.postValue(Resource.success(jsonObject))
                }, { error ->
                    minimumVersion.postValue(Resource.error("Minimum version check error", null))
                })
        )
    }

    private fun fetchPoseidonConfig() {
        Logging.d(Constants.TAG, "fetchPoseidonConfig")
        poseidonConfig.postValue(Resource.loading(null))

        compositeDisposable.add(
            mainRepository.getPoseidonConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonObject ->
                    poseidonConfig.postValue(Resource.success(jsonObject))
                }, { error ->
                    poseidonConfig.postValue(Resource.error("Poseidon config fetch error", null))
                })
        )
    }


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


    // Getter ----------------------------------------------------------------
    fun getMinimumVersion(): LiveData<Resource<JSONObject>> {
        return minimumVersion
    }

    fun getPoseidonConfig(): LiveData<Resource<JSONObject>> {
        return poseidonConfig
    }


    /**
     * Save minimum version to local Storage
     */
    @Throws(IOException::class)
    fun saveMinimumVersion(context: Context, jsonObject: JSONObject) {
        Logging.d(Constants.TAG, "saveMinimumVersion")
        // The IOException declared above reaches the caller. fetchCachedMinimumVersion reads the
        // same group and key.
        DataUtils.cacheJSONObject(context, "start", "minVersion", jsonObject)
    }

    /**
     * Load minimum version from local Storage
     */
    @Throws(IOException::class)
    fun fetchCachedMinimumVersion(context: Context): JSONObject? {
        Logging.d(Constants.TAG, "fetchCachedMinimumVersion")
        return DataUtils.fetchCachedJSONObject(context, "start", "minVersion")
    }

}
