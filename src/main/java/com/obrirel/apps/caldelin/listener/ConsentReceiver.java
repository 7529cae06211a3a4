/*
 * Handles consent-change broadcasts whose action is one of the ConsentManager SDK ids and whose
 * OTT_EVENT_STATUS extra carries the new value. It stores that value in ConsentSettings. For
 * Flurry, comScore, Adobe, Braze, Crashlytics and Qualtrics it also applies the value at once
 * through ConsentManager.
 */
package com.obrirel.apps.caldelin.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braze.Braze;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

public class ConsentReceiver extends BroadcastReceiver {
    private final static String TAG = ConsentReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The null action must be caught before the switch, because switching on a null String
        // throws NullPointerException.
        if(action == null) return ;
        // Defaults to -1 when the extra is missing. The -1 is stored unchanged, and ConsentManager
        // treats it as consent for every SDK except comScore.
        int status = intent.getIntExtra("OTT_EVENT_STATUS", -1);

        CaldeLinLogs.i(TAG, " action = " + intent.getAction() + " status =  " + status);

        ConsentManager manager = ConsentManager.getInstance();
        // The action is the SDK id whose consent status changed
        switch (action) {
            // An action matching none of the ids is ignored. AAM, Amazon Ads, Taboola, Mux, AdMob
            // and Moat values are only stored; nothing here applies them.
            case ConsentManager.SDK_ID_AAM:
                ConsentSettings.setConsentAam(status);
                break;

            case ConsentManager.SDK_ID_AMAZON_ADS:
                ConsentSettings.setConsentAmazonAds(context, status);
                break;

            case ConsentManager.SDK_ID_TABOOLA:
                ConsentSettings.setConsentTaboola(status);
                break;

            case ConsentManager.SDK_ID_MUX:
                ConsentSettings.setConsentMux(status);
                break;

            case ConsentManager.SDK_ID_FLURRY:
                ConsentSettings.setConsentFlurry(status);
                manager.passFlurryConsent(context);
                break;

            case ConsentManager.SDK_ID_COMSCORE_VIDEO:
                ConsentSettings.setConsentComscore(status);
                manager.passComscoreConsent();
                break;

            // Both Adobe ids write the status to the analytics and Adobe values alike, so
            // passAdobeConsent sees the two agree.
            case ConsentManager.SDK_ID_ADOBE_HEARTBEAT:
            case ConsentManager.SDK_ID_ADOBE_ANALYTICS:
                CaldeLinLogs.i(TAG, "Adobe action = " + intent.getAction() + " status =  " + status);
                ConsentSettings.setConsentAnalytics(status);
                ConsentSettings.setConsentAdobe(status);
                manager.passAdobeConsent();
                break;

            case ConsentManager.SDK_ID_ADMOB:
                ConsentSettings.setConsentGoogleAds(status);
                break;

            case ConsentManager.SDK_ID_MOAT:
                ConsentSettings.setConsentMoat(status);
                break;

            case ConsentManager.SDK_ID_BRAZE:  //braze
                ConsentSettings.setConsentBraze(status);
                // Only a 0 disables Braze here; re-enabling happens in
                // ConsentManager.updatePassConsents.
                if (ConsentSettings.getConsentBraze() == 0) {
                    CaldeLinLogs.i(TAG, " braze : disableSdk getConsentBraze = CONSENT_NOT_GIVEN");
                    Braze.disableSdk(context);
                }
                break;

            case ConsentManager.SDK_ID_CRASHLYTICS:  //crashlytics
                // This also overwrites the shared analytics value, which drives Firebase
                // collection and the next passAdobeConsent result.
                ConsentSettings.setConsentAnalytics(status);
                ConsentSettings.setConsentCrashlytics(status);
                manager.initCrashlytics(context);
                break;

            case ConsentManager.SDK_ID_QUALTRICS:
                ConsentSettings.setConsentQualtrics(status);
                ConsentManager.getInstance().initQualtrics(context);
                break;

        }
    }

}
