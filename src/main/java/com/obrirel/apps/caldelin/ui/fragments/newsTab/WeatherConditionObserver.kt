/*
 * Reacts to results from the weather current-condition request for the news screen: success hands
 * the JSON to the fragment for display, error logs the message and shows the default weather, and
 * loading is only logged.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import androidx.lifecycle.Observer

import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import com.obrirel.apps.caldelin.utils.Status

import org.json.JSONObject

class WeatherConditionObserver(private val fragment: NewsFragment) : Observer<Resource<JSONObject>> {
    override fun onChanged(res: Resource<JSONObject>) {
        when (res?.status) {
            Status.SUCCESS -> {
                res.data?.let { fragment.showWeatherCondition(it) }
                // Runs even when data is null, so WeatherManager's condition state is cleared
                // after every success.
                WeatherManager.sharedInstance.clearDisposableCondition()
            }
            Status.LOADING -> Logging.d(fragment.TAG, "Weather current condition api loading")
            Status.ERROR -> {
                Logging.d(fragment.TAG,"Weather current condition api error: ${res.message}")
                fragment.showWeatherDefault()
            }
            // A null status is ignored.
            null -> {}
        }
    }
}
