/*
 * Holds the device advertising identifier and limit-ad-tracking flag in static state, next to
 * per-instance video metadata. determineAdvertisingInfo fills that state. On Amazon devices it
 * reads both values synchronously from secure settings, and elsewhere it runs an AsyncTask that
 * queries AdvertisingIdClient and stores the result when the task completes.
 * getGoogleAdvertisingId and getLat read from whichever source matches the platform, so before the
 * task finishes they give null and 0. readPostValue separately deserializes a PostValue from the
 * app's files directory.
 */
package com.caldelin.uvpplayer.util;

import com.galsavio.cbsplayer.util.PostValue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class AdTrackingManager {

    private static String TAG = "AdTrackingManager";
    private static boolean isDebug = false;
    /**
     * Written only in onPostExecute, so it is null until the background fetch completes, and again
     * after a failed fetch.
     */
    private static AdvertisingIdClient.Info adInfo;
    private String  m_pId = null;
    private String  videoType;
    private String  videoTitle;
    private String m_mpxRefId = null;


    /**
     * Used only on Amazon devices. Both values keep their previous contents if reading the
     * settings throws.
     */
    private static String adId = null;
    private static  int lat = 0;
    /**
     * Set to true on the background thread when the fetch starts, and back to false on the main
     * thread in onPostExecute, which runs for failed fetches too.
     */
    public static boolean isFetchingAdInfo = false;
    public String getVideoType() { return videoType;}
    public void setVideoType(final String videoType) {
        this.videoType = videoType;
    }
    public String getVideoTitle() {return videoTitle; }
    public void setVideoTitle(final String videoTitle) {
        this.videoTitle = videoTitle;
    }
    public String getMpxRefId() { return m_mpxRefId; }

    public void setMpxRefId(final String mpxRefId) {
        this.m_mpxRefId = mpxRefId;
    }

    /**
     * Defaults to true. When false, getLat reports 1 whatever the platform says.
     */
    private static boolean marketingConsentGiven = true;
    public static boolean isMarketingConsentGiven() {
        return marketingConsentGiven;
    }

    public static void setMarketingConsentGiven(final boolean consentGiven) {
        marketingConsentGiven = consentGiven;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Read PostValue object from a persistent memory
     * @param context
     * @return PostValue instance
     */
    public static PostValue readPostValue(Context context) {
        PostValue postValue = null;
        FileInputStream fileIn = null;
        try {
            // The stream is read from "postValue.srl" directly inside context.getFilesDir().
            fileIn = new FileInputStream(new File(new File(context.getFilesDir(), "") + File.separator + "postValue.srl"));
            ObjectInputStream in = new ObjectInputStream(fileIn);
            // A missing file, a corrupt stream, a wrong class or a null object (through the log
            // call below) all land in the catch block, so the method returns null.
            postValue = (PostValue) in.readObject();
            CaldeLinLogs.d(TAG + " readPostValue, server = " + postValue.getComScoreTracking_host());
            in.close();
        } catch(Exception e) {
            CaldeLinLogs.e("ERROR", TAG + " readPostValue Exception cannot read tracking parameter file: " + e.getMessage(), e);
        } finally {
            // Closing in.close() also closes fileIn, but this still runs when the
            // ObjectInputStream constructor or readObject threw before in.close() was reached.
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        return postValue;
    }

    public static void determineAdvertisingInfo(final Context context) {


        // The Amazon path runs synchronously on the caller's thread, so the values are ready as
        // soon as this returns.
        if (CommonUtils.isAmazon()) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                adId = Settings.Secure.getString(contentResolver, "advertising_id");
                // getInt throws if the setting is absent. In that case adId may already be updated
                // while lat keeps its old value.
                lat = Settings.Secure.getInt(contentResolver, "limit_ad_tracking");
                CaldeLinLogs.d(TAG, "getAdIdTask adID = " + adId + ", adLimitTracking=" + lat);

            } catch (Exception e) {
                CaldeLinLogs.e(TAG, "getAdIdTask", e);
            }

        } else {

            // getAdvertisingIdInfo blocks on a call to Play services, so it runs in
            // doInBackground. onPostExecute then publishes the result on the main thread.
            AsyncTask<Void, Void, AdvertisingIdClient.Info> adInfoTask = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
                @Override
                protected AdvertisingIdClient.Info doInBackground(Void... params) {
                    CaldeLinLogs.d(TAG, "determineAdvertisingInfo");
                    isFetchingAdInfo = true;
                    try {
                        return AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        CaldeLinLogs.e(TAG, "GooglePlayServicesNotAvailableException in determineAdvertisingInfo: " + e.getMessage(), e);
                    } catch (GooglePlayServicesRepairableException e) {
                        CaldeLinLogs.e(TAG, "GooglePlayServicesRepairableException in determineAdvertisingInfo: " + e.getMessage(), e);
                    } catch (IOException e) {
                        CaldeLinLogs.e(TAG, "IOException in determineAdvertisingInfo: " + e.getMessage(), e);
                    }
                    // Each of the three handled failures returns null, and onPostExecute stores
                    // it, replacing any earlier adInfo.
                    return null;
                }

                @Override
                protected void onPostExecute(final AdvertisingIdClient.Info info) {
                    adInfo = info;
                    isFetchingAdInfo = false;
                    CaldeLinLogs.d(TAG, "determineAdvertisingInfo postExecute: adId=" + (adInfo == null ? "null" : adInfo.getId()));
                }
            };
            adInfoTask.execute();
        }
    }

    /**
     * Returns null on non-Amazon devices until the async fetch succeeds.
     */
    public static String getGoogleAdvertisingId() {

        if (CommonUtils.isAmazon()) {
            return adId;
        } else {
            return adInfo != null ? adInfo.getId() : null;
        }
    }

    /**
     * Returns 1 to mean tracking is limited. For example, with consent given, a non-Amazon device
     * and adInfo still null, the result is 0.
     */
    public static int getLat() {
        if(!isMarketingConsentGiven())
            return 1;

        if (CommonUtils.isAmazon()) {
            return lat;
        } else {
            return (adInfo != null && adInfo.isLimitAdTrackingEnabled()) ? 1 : 0;
        }
    }
}
