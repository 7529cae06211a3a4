/*
 * Starts Comscore measurement when the tracking layer reports the matching start event, using the
 * Activity supplied at construction. notifyEvent routes on the event id. startComscore builds
 * persistent labels, including a consent flag read from ConsentManager. It registers those labels
 * on a publisher client, applies global Analytics settings and only then calls Analytics.start.
 */
package com.obrirel.apps.caldelin.data.tracking

import android.app.Activity

import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager

class TrackingVendorComscore(private val activity: Activity) : TrackingVendorBase() {
    private val TAG: String = "ComscoreTracking"

    /**
     * Only the two Comscore event ids are acted on; every other id is ignored, and userObj is
     * never read.
     */
    override fun notifyEvent(eventId: String, userObj: Map<String, Any?>?) {
        if (eventId == TrackingConstants.eventId_ComscoreStart) {
            startComscore(activity)
        } else if (eventId == TrackingConstants.eventId_ComscorePause) {
            pauseComScore()
        }
    }

    private fun startComscore(activity: Activity) {
        val labels: MutableMap<String, String> =
            HashMap()
        labels["ns_ap_an"] = TrackingSettings.COMSCORE_APP_NAME
        labels["c1"] = "19"
        labels["c2"] = "YOUR_COMSCORE_PUBLISHER_ID"

        // -1 means no consent value is stored; default to "1"
        val consentComscore = ConsentManager.instance.consent_comscore
        // The stored consent value is written as its decimal text, so a stored 0 becomes "0".
        labels["cs_ucfr"] =
            if (consentComscore != -1) "$consentComscore" else "1"

        Logging.d(
            TAG,
            "ConfigureDefaultComScore label=$labels"
        )

        // The labels map is attached to this publisher client as its persistent labels rather than
        // to a single event.
        val config = PublisherConfiguration.Builder()
            .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
            .secureTransmission(true)
            .persistentLabels(labels)
            .build()

        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20500)
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateInterval(300)

        Analytics.getConfiguration().setKeepAliveMeasurementEnabled(true)
        Analytics.getConfiguration().setApplicationName(TrackingSettings.COMSCORE_APP_NAME)
        // Every configuration call, including registering the client, comes before
        // Analytics.start, so the start runs with these settings in place.
        Analytics.getConfiguration().addClient(config)
        Analytics.start(activity)
    }

    private fun pauseComScore() {}
}
