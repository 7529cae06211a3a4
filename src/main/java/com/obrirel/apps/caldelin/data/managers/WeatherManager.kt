/*
 * Fetches current weather conditions and weather zone and county keys through MainRepository, then
 * publishes each result or failure as a Resource in its own LiveData. Each of the three streams
 * has its own CompositeDisposable. Clearing one stream disposes its pending requests and resets
 * its LiveData to null without touching the others. Callers start a fetch, observe the matching
 * getter's LiveData, and clear the stream when done. Callers reach the state through
 * sharedInstance, so it is shared by all of them.
 */
package com.obrirel.apps.caldelin.data.managers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class WeatherManager {

    private val TAG: String = WeatherManager::class.java.simpleName
    /**
     * One container per stream, so each clear method cancels only its own requests.
     */
    private val compositeDisposableCondition =  CompositeDisposable()
    private val compositeDisposableZone =  CompositeDisposable()
    private val compositeDisposableCounty =  CompositeDisposable()


    /**
     * Holds the latest success or error, and null after clearDisposableCondition, so observers
     * must accept null.
     */
    private val currentCondition =
        MutableLiveData<Resource<JSONObject>>()
    private val currentZoneKey =
        MutableLiveData<Resource<JSONObject>>()
    private val currentCountyKey =
        MutableLiveData<Resource<JSONObject>>()

    fun fetchWeatherApiByGeocode(context: Context, latitude: String, longitude: String) {

        // Builds a new MainRepository and ApiHelper from the given context on every call.
        val disposableWeather =
            MainRepository(ApiHelper(context))
                .getWeatherCurCondByGeocode(WEATHER_API_KEY, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // postValue queues the update onto the main thread instead of setting it
                        // at once.
                        currentCondition.postValue(Resource.success(it))
                    },
                    {
                        // An error replaces any earlier success and carries only a message, with
                        // null data.
                        currentCondition.postValue(
                            Resource.error(
                                "Weather geocode api error",
                                null
                            )
                        )
                    }
                )
        compositeDisposableCondition.add(disposableWeather)
    }

    fun fetchWeatherApiByPostalcode(context: Context, postal: String) {

        // Shares its container and LiveData with the geocode fetch, so whichever request finishes
        // last is the value observers see.
        compositeDisposableCondition.add(
            MainRepository(ApiHelper(context))
                .getWeatherCurCondByPostalcode(WEATHER_API_KEY, postal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        currentCondition.postValue(Resource.success(it))
                    },
                    {
                        currentCondition.postValue(
                            Resource.error(
                                "Weather postal api error",
                                null
                            )
                        )
                    }
                )
        )
    }

    fun getWeatherCondition(): LiveData<Resource<JSONObject>> {
        return currentCondition
    }

    fun clearDisposableCondition() {
        compositeDisposableCondition.clear()
        // clear disposes the pending subscriptions but, unlike dispose, leaves the container
        // usable for later fetches. Assigning value directly must happen on the main thread.
        currentCondition.value = null
    }

    fun fetchWeatherZoneKeyByGeocode(context: Context, latitude: String, longitude: String) {
        val disposableZone =
            MainRepository(ApiHelper(context))
                .getWeatherZoneKeyByGeocode(WEATHER_API_KEY, latitude, longitude, "zone")
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        currentZoneKey.postValue(Resource.success(it))
                    },
                    {
                        currentZoneKey.postValue(
                            Resource.error(
                                "Weather zone key api error",
                                null
                            )
                        )
                    }
                )
        compositeDisposableZone.add(disposableZone)
    }

    fun getWeatherZoneKey(): LiveData<Resource<JSONObject>> {
        return currentZoneKey
    }

    fun clearDisposableZoneKey() {
        compositeDisposableZone.clear()
        currentZoneKey.value = null
    }

    fun fetchWeatherCountyKeyByGeocode(context: Context, latitude: String, longitude: String) {
        compositeDisposableCounty.add(
            MainRepository(ApiHelper(context))
                .getWeatherZoneKeyByGeocode(WEATHER_API_KEY, latitude, longitude, "county")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        currentCountyKey.postValue(Resource.success(it))
                    },
                    {
                        currentCountyKey.postValue(
                            Resource.error(
                                "Weather county key api error",
                                null
                            )
                        )
                    }
                )
        )
    }

    fun getWeatherCountyKey(): LiveData<Resource<JSONObject>> {
        return currentCountyKey
    }

    fun clearDisposableCountyKey() {
        compositeDisposableCounty.clear()
        currentCountyKey.value = null
    }

    companion object {
        val WEATHER_API_KEY = "YOUR_WEATHER_API_KEY"
        val WEATHER_SDK_CLIENT_KEY = "YOUR_WEATHER_SDK_CLIENT_KEY"

        /**
         * Created once with the companion object, so fetched values and pending requests persist
         * across every caller using it.
         */
        val sharedInstance: WeatherManager = WeatherManager()
    }
}
