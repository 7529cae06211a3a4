/*
 * Receives broadcasts whose action string picks one consent category, and copies the integer
 * status from the intent's OTT_EVENT_STATUS extra into the matching field of the shared
 * ConsentManager. For some categories it then calls a ConsentManager method, so the new value is
 * stored before that method runs. An action that matches no branch changes nothing.
 */
package com.obrirel.apps.caldelin.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obrirel.apps.caldelin.data.managers.ConsentManager

class ConsentReceiver : BroadcastReceiver() {
    private val TAG = "ConsentReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A broadcast without an action cannot match any branch, so it is dropped before the
        // manager is fetched.
        if (action == null) return

        // When the extra is absent the status is -1, and whichever branch matches still stores
        // that -1.
        val consentState = intent.getIntExtra("OTT_EVENT_STATUS", -1)
        val instance: ConsentManager = ConsentManager.getInstance()
        // Each branch assigns its field first and only then calls the reset or initialize method,
        // so that call already sees the new status; branches without such a call only record the
        // value.
        when (action) {
            "93f9f0ad-a437-4f1c-bcfd-fd611d2a193c", "1753cbf5-0edc-4d4a-94c7-8c695b64b887" -> {
                // Either of the two actions above lands here, and both fields get the same status.
                instance.consent_analytics = consentState
                instance.consent_adobe = consentState
                instance.resetAdobeWithConsent()
            }
            "031bbb62-2f66-43cc-84ad-34226e89c5c8" -> {
                instance.consent_amazonAds = consentState
                instance.resetAmazonAdsWithConsent(context)
            }
            "c743904a-dca8-4ada-a350-3e3eaa29a8eb" -> {
                instance.consent_taboola = consentState
            }
            "0900ee02-7f8e-4c06-8c55-eec442d7f3df" -> {
                instance.consent_mux = consentState
            }
            "9d423b19-6588-4e59-94b5-ddd6e3e33683" -> {
                instance.consent_flurry = consentState
                instance.resetFlurryWithConsent(context)
            }
            "9584a3cc-cf89-4337-b836-173bc8c36fad" -> {
                instance.consent_comscore = consentState
                instance.resetComscoreWithConsent()
            }
            "ed2c4c3b-e847-4a49-b8bf-76026232886a" -> {
                instance.consent_googleAds = consentState
            }
            "7dd4f50e-4e3f-4c52-9252-c5dc5158cefd" -> {
                instance.consent_moat = consentState
            }
            "80f49598-ee09-4b4b-9a49-7dbce424a6fa" -> {
                instance.consent_crashlytics = consentState
                instance.resetCrashlyticsWithConsent(context)
            }
            "8972e562-c6b3-4f6f-bc63-b3c95e34656f" -> {
                instance.consent_aam = consentState
            }
            "c73e5057-5705-4558-b7d7-c7df20d91394" -> {
                instance.consent_qualtrics = consentState
                instance.initializeQualtrics(context)
            }
        }
    }
}
