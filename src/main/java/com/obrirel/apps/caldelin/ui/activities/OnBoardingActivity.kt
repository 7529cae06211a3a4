/*
 * Lets a new user pick notifications during onboarding, and each choice is applied to the Airship
 * channel tags immediately through setAirshipTag, not on Continue. onCreate wires the two switches
 * before checking them, then builds the channel list and the local market list from saved data.
 * The local news switch is shown only when a saved market matches the tracked DMA. Continue fires
 * an Adobe action before it writes the completion preference and leaves.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ActivityFirstToKnowBinding
import com.obrirel.apps.caldelin.ui.adapters.ManageNotificationsListAdapter
import com.obrirel.apps.caldelin.ui.adapters.RvOnClickListener
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

/**
 * Second onboarding step ("be the first to know"): breaking news, local news and weather alert
 * notifications, plus the topic and local market tags. Continue saves that the onboarding is done
 * and opens MainActivity with the launch data.
 */
class OnBoardingActivity : AppCompatActivity() {

    private val TAG = "OnBoardingActivity"
    private lateinit var binding: ActivityFirstToKnowBinding

    private var channelList: List<DataUtils.ManageNotificationsObject>? = null
    private var localList: List<DataUtils.ManageNotificationsObject>? = null
    // Tag of the market whose DMA is the tracked one, turned on by the local news switch
    private var defaultLocalNewsTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate")

        binding = ActivityFirstToKnowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The listener is attached before the switch is checked, so checking it adds the
        // news-breaking tag when the switch starts unchecked; a switch calls its listener only
        // when its state changes.
        binding.breakingNewsSwitch.setOnCheckedChangeListener { _, isChecked ->
            setAirshipTag("news-breaking", isChecked)
        }
        binding.breakingNewsSwitch.isChecked = true

        // Saved for the weather screen, which then offers to turn the alerts on
        binding.weatherAlertSwitch.setOnCheckedChangeListener { _, isChecked ->
            FeatureUtils.saveWeatherAlertsCTAForNewUser(applicationContext, isChecked)
        }
        // Same order as above, so the weather choice is saved as true when the switch was
        // unchecked.
        binding.weatherAlertSwitch.isChecked = true

        setupChannelList()
        setupLocalList()

        binding.firstToKnowContinue.setOnClickListener {
            val trackingLabels = HashMap<String, Any?>()
            trackingLabels["clickText"] = "continue"
            trackingLabels["moduleName"] = "onboarding navigation"
            trackingLabels["moduleLocation"] = "continue options"
            trackingLabels["moduleAction"] = "click"
            trackingLabels["moduleCampaign"] = "onboarding"
            TrackingManager.sharedInstance.fireTrackingAction("adobe", "onboarding", "onboarding interaction", trackingLabels)

            // apply() updates the preferences in memory at once and writes them to disk in the
            // background.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(StartActivity.ONBOARDING_COMPLETED_KEY, true).apply()

            val intent = Intent(this, MainActivity::class.java)
            // A launch link (deep link or push) goes on to MainActivity
            if (this.intent.dataString != null)
                intent.data = this.intent.data
            startActivity(intent)
            // Finishing removes onboarding from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every return to the foreground, not only on first display.
        TrackingManager.sharedInstance.fireTrackingState("adobe", "onboarding", null)
    }

    private fun setAirshipTag(tag: String, enabled: Boolean) {
        // Each call commits its own tag edit, then logs the channel's whole tag set.
        val airshipTagEdit = UAirship.shared().channel.editTags()
        if (enabled) {
            airshipTagEdit.addTag(tag).apply()
        } else {
            airshipTagEdit.removeTag(tag).apply()
        }
        Logging.d(TAG, "Tags: ${UAirship.shared().channel.tags}")
    }

    private fun setupChannelList() {
        val list = DataUtils.getChannelItemListWithoutBreakingNews()
        channelList = list
        val adapter = ManageNotificationsListAdapter(list)
        adapter.onClickListener = object : RvOnClickListener {
            override fun onClick(view: View?, position: Int) {
                // The adapter holds this same list, so the item read here is the clicked row; its
                // enabled value decides whether the tag is added or removed.
                val item = list[position]
                setAirshipTag(item.airshipTag, item.enabled)
            }
        }
        binding.rvChannels.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvChannels.adapter = adapter
    }

    /**
     * The market list was saved by OnBoardingSplashActivity; without it the local rows and the
     * local news switch are hidden.
     */
    private fun setupLocalList() {
        val localListRaw = FeatureUtils.getLocalmarketList(applicationContext)
        val list = mutableListOf<DataUtils.ManageNotificationsObject>()
        // A null saved list skips the loop, giving an empty list and hiding the local section
        // below.
        localListRaw?.forEach { item ->
            var displayText = item.promoTitle
            // Market labels become notification tags, e.g. "local-chicago" becomes "news-chicago".
            val tag: String? = item.label?.replace("local-", "news-")
            // The prefix is removed together with its trailing space, so a title that only ends
            // with that name keeps it.
            if (displayText?.contains("CBS News") == true) {
                displayText = displayText.replace("CBS News ", "")
            }
            // Markets missing a title or a label get no row.
            if (displayText != null && tag != null) {
                list.add(DataUtils.ManageNotificationsObject(displayText, tag, false))
                // If several markets match the tracked DMA, the last one wins.
                if (TrackingSettings.dma != null && TrackingSettings.dma.equals(item.dma)) {
                    defaultLocalNewsTag = tag
                }
            }
        }
        localList = list

        // The adapter is still attached below, just to an empty, hidden list.
        if (list.isEmpty()) {
            binding.moreLocalNews.visibility = View.GONE
            binding.moreLocalNewsDivider.visibility = View.GONE
            binding.rvLocals.visibility = View.GONE
        }

        // Copied to a local val so the listener captures a fixed non-null tag.
        val localTag = defaultLocalNewsTag
        // The local news switch is never checked here, so its tag is added only when the user
        // turns it on.
        if (localTag == null) {
            binding.localNews.visibility = View.GONE
        } else {
            binding.localNewsSwitch.setOnCheckedChangeListener { _, isChecked ->
                setAirshipTag(localTag, isChecked)
            }
        }

        val adapter = ManageNotificationsListAdapter(list)
        adapter.onClickListener = object : RvOnClickListener {
            override fun onClick(view: View?, position: Int) {
                val item = list[position]
                setAirshipTag(item.airshipTag, item.enabled)
            }
        }
        binding.rvLocals.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvLocals.adapter = adapter
    }
}
