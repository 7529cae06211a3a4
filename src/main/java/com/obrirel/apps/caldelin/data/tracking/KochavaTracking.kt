/*
 * Configures the Kochava Tracker at most once while the flag stays false. It links the Adobe
 * visitor and marketing cloud identifiers from TrackingSettings to the Kochava identity, and later
 * calls only log.
 */
package com.obrirel.apps.caldelin.data.tracking

import android.content.Context

import com.obrirel.apps.caldelin.utils.Logging
import com.kochava.base.Tracker
import com.obrirel.apps.caldelin._settings.TrackingSettings

object KochavaTracking {

    private const val TAG = "KochavaTracking"
    /**
     * This is set only after Tracker.configure returns. Because it is a public var, other code can
     * read it or reset it to allow configuring again.
     */
    var isKochavaConfigured = false

    fun configureKochava(context: Context) {

        Logging.d(TAG, "configureKochava")

        if (!isKochavaConfigured) {

            // Missing identifiers become empty strings, so the identity link is still built with
            // both keys present.
            var adobeVisitorId: String = TrackingSettings.adobeTrackingIdentifier ?: ""
            var marketingCloudVisitorId: String = TrackingSettings.marketingCloudId ?: ""

            val identityLink =
                Tracker.IdentityLink().add("adobevisitorid", adobeVisitorId)
                    .add("marketingcloudvisitorid", marketingCloudVisitorId)

            val configuration =
                Tracker.Configuration(context)
                    .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                    .setIdentityLink(identityLink)
                    .setLogLevel(TrackingSettings.KOCHAVA_LOG_LEVEL)

            Tracker.configure(configuration)
            isKochavaConfigured = true

        } else {
            Logging.d(TAG, "Kochava already configured.")
        }
    }
}
