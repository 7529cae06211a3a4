/*
 * Splash screen shown at the start of onboarding that, while the user reads it, loads the local
 * market list and saves it. On create it gets an IconFrontDoorViewModel through ViewModelFactory
 * and registers itself as that model's UICallback. It then sets the feed URL and calls fetchFeed.
 * When the model later calls didReceiveData, the model's list is stored through FeatureUtils. The
 * continue button fires a tracking action, opens OnBoardingActivity with any incoming intent data
 * and finishes this screen.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.callback.UICallback
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.viewModels.BaseViewModel
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging

class OnBoardingSplashActivity : AppCompatActivity(), UICallback
{
    private val TAG = "OnBoardingSplashActivity"
    // Typed as BaseViewModel but set only to an IconFrontDoorViewModel in onCreate, so later reads
    // cast it back.
    var mViewModel: BaseViewModel? = null
    // Holds the application context rather than the activity, so the ApiHelper and FeatureUtils
    // calls do not keep this activity alive.
    var mContext: Context? = null
    val localMarketFeedUrl = AppUrlSettings.localGridDoorUrl
    val localMarketOffline = "local_front_door.json"
    var btContinue: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_onboarding_splash)
        mContext = applicationContext
        val activity = this

        // The provider is scoped to this activity, so a configuration change returns the same
        // model instead of creating a new one.
        mViewModel = ViewModelProvider(this, ViewModelFactory(ApiHelper(mContext))).get(IconFrontDoorViewModel::class.java)
        val model = mViewModel as IconFrontDoorViewModel
        // The callback is set before fetchFeed so that a result arriving quickly still reaches
        // this activity.
        model.uiCallback = this
        model.feedUrl = localMarketFeedUrl
        model.fetchFeed(localMarketOffline)

        btContinue = findViewById<Button>(R.id.onboarding_continue)

        btContinue!!.setOnClickListener {
            val trackingLabels = HashMap<String, Any?>()
            trackingLabels["clickText"] = "continue"
            trackingLabels["moduleName"] = "onboarding navigation"
            trackingLabels["moduleLocation"] = "continue options"
            trackingLabels["moduleAction"] = "click"
            trackingLabels["moduleCampaign"] = "onboarding"

            TrackingManager.sharedInstance.fireTrackingAction("adobe", "onboardingsplash", "onboarding interaction", trackingLabels)

            val intent = Intent(activity, OnBoardingActivity::class.java)
            // Copies the data URI only when the launching intent had one, which carries a deep
            // link on to OnBoardingActivity.
            if (activity.intent.dataString != null)
                intent.data = activity.intent.data
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from onboarding does not
            // return here.
            finish()
        }
    }

    override fun onStop() {
        Logging.d(TAG,"onStop")
        super.onStop()
    }

    override fun onResume() {
        Logging.d(TAG,"onResume")
        TrackingManager.sharedInstance.fireTrackingState("adobe", "onboardingsplash", null)
        super.onResume()
    }

    override fun didReceiveData() {
        Logging.d(TAG,"didReceiveData, dma=${TrackingSettings.dma}")

        // Both casts are safe casts: a different model type or a non-list value gives null, and
        // nothing is stored.
        var list = (mViewModel as? IconFrontDoorViewModel)?.list as? List<CNBIconGridItem>
        if (list != null && mContext != null) {
            FeatureUtils.setLocalmarketList(list, mContext!!)
        }
    }

    // Failures are only logged, and the continue button still works without the list.
    override fun errorGettingData(error: ANError) {
        Logging.d(TAG, "Error getting local market data: ${error.message}")
    }

}
