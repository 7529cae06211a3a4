/*
 * Builds ad-server request URLs for preroll and midroll ads and keeps process-wide player, ad and
 * cast state in static fields. A URL is made by picking a phone or tablet template (isTablet, and
 * for preroll also PlayerUtils.isPlayingVOD). Its bracket and brace placeholders are then filled
 * with a fresh timestamp, fixed referrer values and a media id. Last, the consent parameter from
 * getNpaParam and the advertising-id parameters from getRdid are appended. The remaining methods
 * are device helpers for screen size, pixels, dialogs and the status bar, plus plain static
 * getters and setters that any caller can overwrite at any time.
 */
package com.caldelin.uvpplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.cast.CaldeLinCastSessionManagerListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Holds the last base template chosen by getBaseVastUrl; each call overwrites it, so it only
     * reflects the most recent device and playback check.
     */
    private static String VAST_URL;
    private static String CALDELIN_ANDROID_PHONE_APP = "caldelin_android_phone_app";
    private static String CALDELIN_ANDROID_TABLET_APP = "caldelin_android_tablet_app";
    /**
     * In the preroll templates, [timestamp], [description_url], [referrer_url] and
     * {mediaReferenceId} are filled in by the getVASTURL overloads. Their tail already carries the
     * ad_rule, nofb and vpos parameters, which the override path has to append itself.
     */
    private static String VOD_PHONE = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/" + CALDELIN_ANDROID_PHONE_APP + "&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
    private static String VOD_TABLET = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/" + CALDELIN_ANDROID_TABLET_APP + "&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
    /**
     * These are chosen instead of the VOD templates whenever PlayerUtils.isPlayingVOD reports
     * false, and they take the same placeholders.
     */
    private static String DVR_PHONE = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
    private static String DVR_TABLET = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_tablet_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
    /**
     * The midroll templates already fix the referrer, so getMIDROLLURL fills only [timestamp],
     * [description_url] and {mediaReferenceId}. Because String.replace swaps every occurrence,
     * correlator and scor get the same timestamp.
     */
    private static String MIDROLL_PHONE = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=com.obrirel.apps.caldelin&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid={mediaReferenceId}&osd=2&frm=0&sdr=1&postroll=0";
    private static String MIDROLL_TABLET = "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_tablet_app&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=com.obrirel.apps.caldelin&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid={mediaReferenceId}&osd=2&frm=0&sdr=1&postroll=0";
    /**
     * These ad-unit paths are built from the same phone and tablet names that getPartner returns.
     */
    public static String IU_PHONE = "/8264/vaw-can/mobile_app/" + CALDELIN_ANDROID_PHONE_APP;
    public static String IU_TABLET = "/8264/vaw-can/mobile_app/" + CALDELIN_ANDROID_TABLET_APP;

    // -- FreeWheel changes:
    public static String IU_PHONE_FW_LIVE = "vcbs_caldelin_mobile_androidphone_live";
    public static String IU_TABLET_FW_LIVE = "vcbs_caldelin_mobile_androidtablet_live";
    public static String IU_PHONE_FW_VOD = "vcbs_caldelin_mobile_androidphone_vod";
    public static String IU_TABLET_FW_VOD = "vcbs_caldelin_mobile_androidtablet_vod";

    /**
     * The fields below are shared by every caller through the static getters and setters, and a
     * setter just overwrites the value with no other effect.
     */
    private static boolean skipPrerollAd = false;
    private static boolean adCampaignEnabled = false;
    private static String adCampaignParam = null;
    private static boolean ampPoc = false;
    private static String castAppId = "A3CE0F89";
    private static String castNameSpace = "urn:x-cast:com.caldelin:cast";
    private static boolean readyToCast = false;
    /**
     * The cast objects stay null until a caller stores them with the matching setter, so readers
     * must handle null.
     */
    private static SessionManager mSessionManager = null;
    private static CaldeLinCastSessionManagerListener mSessionManagerListener = null;
    private static CastContext mCastContext;
    /**
     * This counter moves one step at a time through addRouteCount and removeRouteCount, or is
     * replaced outright by setRouteCount.
     */
    private static int mRouteCount = 0;
    private static boolean castDialogOpened = false;
    private static boolean mainActivityCreated = false;
    private static boolean freeWheelEnabled = false;
    private static String fmsParams = null;
    private static JSONObject fmsJSONParams = null;
    private static String vcid = null;

    /**
     * Filled lazily by getTimezoneID from the default zone on first use and then kept.
     */
    private static String timezoneID ;

    public static String getUserPath(Context context) {
        PackageManager pm = context.getPackageManager();
        String PACKAGE_NAME = context.getPackageName();
        // This fallback survives only when the package lookup throws NameNotFoundException, which
        // the empty catch swallows; otherwise it is replaced by the dataDir from ApplicationInfo.
        String userPath = "/data/data/" + PACKAGE_NAME;
        try {

            PackageInfo packInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
            userPath = packInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return userPath;
    }

    private static String getBaseVastUrl(Context context) {
        // Tablet here means a large or extra-large screen layout. VOD versus DVR comes from
        // PlayerUtils, so the result follows the current playback.
        if (isTablet(context)) {
            if (PlayerUtils.isPlayingVOD())
                VAST_URL = VOD_TABLET;
            else
                VAST_URL = DVR_TABLET;

        } else {
            if (PlayerUtils.isPlayingVOD())
                VAST_URL = VOD_PHONE;
            else
                VAST_URL = DVR_PHONE;

        }
        return VAST_URL;
    }

    private static String getBaseMidrollUrl(Context context) {
        if (isTablet(context)) {
            return MIDROLL_TABLET;
        }

        return MIDROLL_PHONE;
    }

    public static String getVASTURL(Context context, String typeVideo, String mpxId, String pageViewGuid) {

        // [timestamp] gets a new 14-digit value from getCurrentTimeStamp on every call, while
        // [description_url] and [referrer_url] get fixed values.
        String url = getBaseVastUrl(context).replace("[timestamp]", getCurrentTimeStamp()).
                replace("[description_url]", "www.caldelin.com").replace("[referrer_url]", "com.obrirel.apps.caldelin");

        if (mpxId != null)
            url = url.replace("{mediaReferenceId}", mpxId);
        else {
            // typeVideo is only consulted when mpxId is null. A DVR type, in any letter case,
            // falls back to the default media id; any other type leaves the vid parameter empty,
            // giving ...&vid=&ad_rule=0...
            if (typeVideo.equalsIgnoreCase(Constants.TYPE_DVR))
                url = url.replace("{mediaReferenceId}", Constants.MPXREFID_DEFAULT);
            else
                url = url.replace("{mediaReferenceId}", "");
        }

        // The consent part comes first and the advertising-id block second, e.g.
        // ...&vpos=preroll&npa=1&rdid=<id>&is_lat=<flag>&idtype=adid.
        String result = url + getNpaParam(context);
        String result2 = result + getRdid(context);

        CaldeLinLogs.d("getVASTURL after replacement: " + result2);
        return result2;
    }

    static String getMIDROLLURL(Context context, String mpxId, String pageViewGuid) {

        String url = getBaseMidrollUrl(context).replace("[timestamp]", getCurrentTimeStamp()).
                replace("[description_url]", "www.caldelin.com");

        if (mpxId != null) {
            url = url.replace("{mediaReferenceId}", mpxId);
        } else {
            // Unlike the preroll builder, a null mpxId always falls back to the default media id
            // here, whatever the video type.
            url = url.replace("{mediaReferenceId}", Constants.MPXREFID_DEFAULT);
        }

        String result = url + getNpaParam(context);
        String result2 = result + getRdid(context);
        CaldeLinLogs.d("getMIDROLLURL after replacement: " + result2);
        return result2;

    }

    /**
     * Builds the preroll VAST URL from the given override URL, or from the base URL when there is none.
     * The advertising id parameters (&rdid, &is_lat, &idtype) are always appended.
     */

    static String getVASTURL(Context context, String typeVideo, String mpxId, String override, String pageViewGuid) {
        String url = null;
        // A non-null override replaces the device- and playback-based template entirely.
        if (override == null) {
            url = CommonUtils.getBaseVastUrl(context);
        } else {
            url = override;
        }
        // This turns doubled-percent escapes back into braces, quotes and square brackets before
        // any placeholder is replaced. An override that arrives escaped, e.g.
        // %%7BmediaReferenceId%%7D, would otherwise never match {mediaReferenceId}. The patterns
        // contain no regex metacharacters, so replaceAll acts literally.
        url = url.replaceAll("%%7B", "{").replaceAll("%%7D", "}");
        url = url.replaceAll("%%22", "\"").replaceAll("%%5B", "[").replaceAll("%%5D", "]");
        // Unlike the four-argument overload, this one also fills {pageViewGuid}. pageViewGuid must
        // therefore be non-null, since String.replace rejects a null replacement.
        url = url.replace("[timestamp]", getCurrentTimeStamp()).
                replace("[description_url]", "www.caldelin.com").
                replace("[referrer_url]", "com.obrirel.apps.caldelin").
                replace("{pageViewGuid}", pageViewGuid);

        if (mpxId != null)
            url = url.replace("{mediaReferenceId}", mpxId);
        else
            url = url.replace("{mediaReferenceId}", Constants.MPXREFID_DEFAULT);

        // The base templates already end with these preroll parameters, so only an override gets
        // them appended.
        if (override != null)
            url = url + "&ad_rule=0&nofb=1&vpos=preroll";

        String result = url + getNpaParam(context);
        String result2 = result + getRdid(context);
        return result2;

    }

    static String getNpaParam(Context context) {

        // A new SDK instance is created on every call and asked whether its consent banner has
        // been shown.
        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(context);
        int status = otPublishersHeadlessSDK.isBannerShown(context);
        CaldeLinLogs.d("CommonUtils", " isBannerShown = " + status);
        String npaParam = "";

        // &npa=1 is added only when the banner status is 1 and marketing consent is 0. Any other
        // status, e.g. 0, yields an empty string even when consent is 0.
        if (status == 1 && ConsentSettings.getConsentMarketing() == 0) {
            npaParam = "&npa=1";
        }
        CaldeLinLogs.d("CommonUtils", "getConsentMarketing() = " + ConsentSettings.getConsentMarketing() + "  getNpaParam: npaParam =  " + npaParam);
        return npaParam;
    }

    static String getRdid(Context context) {
        String rdidParam = "";
        // The rdid pair is added only when an advertising id is available, while is_lat and idtype
        // are always present. With no id the result is just &is_lat=<flag>&idtype=adid.
        String rdid = AdTrackingManager.getGoogleAdvertisingId() != null ? "&rdid=" + AdTrackingManager.getGoogleAdvertisingId() : "";
        String lat = "&is_lat=" + AdTrackingManager.getLat();
        rdidParam = rdid + lat + "&idtype=adid";
        CaldeLinLogs.d(TAG, "getRdid: rdidParam =  " + rdidParam);
        return rdidParam;
    }

    static String getComscoreTrackingURL(Context context) {
        if (isTablet(context)) {
            return Constants.COMSCORE_TRACKING_URL_TABLET;
        }

        return Constants.COMSCORE_TRACKING_URL_PHONE;
    }

    public static String getComscoreTrackingFile(Context context) {
        if (isTablet(context)) {
            return Constants.COMSCORE_TRACKING_URL_TABLET;
        } else {
            return Constants.COMSCORE_TRACKING_URL_PHONE;
        }

    }

    public static String getCurrentTimeStamp() {
        try {
            // The pattern gives 14 digits: day, month, four-digit year, then hh (the 1–12 clock
            // hour), minute and second, in the default time zone. Any exception is printed and
            // null is returned.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyhhmmss");

            String currentTimeStamp = dateFormat.format(new Date()); // Find today's date
            return currentTimeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            CaldeLinLogs.e(TAG, " ERROR context is still null!");
        }
        // This masks the size bits of screenLayout and compares them as ordered constants, so both
        // large and extra-large layouts count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSevenInch(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int iWidthPixels = dm.widthPixels;
        int iHeightPixels = dm.heightPixels;

        float fWidthDpi = dm.xdpi;
        float fHeightDpi = dm.ydpi;

        // Physical size on each axis is pixels divided by dots per inch. For example, 1200 px /
        // 323 dpi ≈ 3.72 in and 1920 px / 323 dpi ≈ 5.94 in, giving a diagonal of about 7.0 in.
        float fWidthInches = iWidthPixels / fWidthDpi;
        float fHeightInches = iHeightPixels / fHeightDpi;

        // then calculate the diagonal
        // distance
        double d = Math.sqrt((fWidthInches * fWidthInches)
                + (fHeightInches * fHeightInches));

        // The check has only an upper limit, so any screen with a diagonal under 9.1 inches
        // returns true, phones included.
        if (d < 9.1)
            return true;
        else
            return false;
    }

    /**
     * Returns the same device names that end IU_PHONE and IU_TABLET, chosen by isTablet.
     */
    public static String getPartner(Context context) {
        if (isTablet(context))
            return CALDELIN_ANDROID_TABLET_APP;
        else
            return CALDELIN_ANDROID_PHONE_APP;
    }

    public static boolean isSkipPrerollAd() {
        return skipPrerollAd;
    }

    public static void setSkipPrerollAd(boolean skipPrerollAd) {
        CommonUtils.skipPrerollAd = skipPrerollAd;
    }

    public static boolean isAmpPoc() {
        return ampPoc;
    }

    public static void setAmpPoc(boolean ampPoc) {
        CommonUtils.ampPoc = ampPoc;
    }

    public static boolean isAdCampaignEnabled() {
        return adCampaignEnabled;
    }

    public static void setAdCampaignEnabled(boolean adCampaignEnabled) {
        CommonUtils.adCampaignEnabled = adCampaignEnabled;
    }

    public static String getAdCampaignParam() {
        return adCampaignParam;
    }

    public static void setAdCampaignParam(String adCampaignParam) {
        CommonUtils.adCampaignParam = adCampaignParam;
    }

    public static String getCastAppId() {
        return castAppId;
    }

    public static void setCastAppId(String castAppId) {
        CommonUtils.castAppId = castAppId;
    }

    public static String getCastNameSpace() {
        return castNameSpace;
    }

    public static void setCastNameSpace(String castNameSpace) {
        CommonUtils.castNameSpace = castNameSpace;
    }

    public static SessionManager getSessionManager() {
        return mSessionManager;
    }

    public static void setSessionManager(SessionManager sessionManager) {
        CommonUtils.mSessionManager = sessionManager;
    }

    public static CaldeLinCastSessionManagerListener getSessionManagerListener() {
        return mSessionManagerListener;
    }

    public static void setSessionManagerListener(CaldeLinCastSessionManagerListener sessionManagerListener) {
        CommonUtils.mSessionManagerListener = sessionManagerListener;
    }


    public static CastContext getCastContext() {
        return mCastContext;
    }

    public static void setCastContext(CastContext castContext) {
        CommonUtils.mCastContext = castContext;
    }

    public static void showAlertBox(Context context, String title, String message) {
        // The single neutral OK button only dismisses the dialog. The context has to be one that
        // can show a window, such as an Activity.
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        ad.show();
    }

    /**
     * Whether the device is an Amazon device (Kindle / Fire).
     */
    public static boolean isAmazon() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The device matches on the manufacturer string, on one exact model name, or on any model
        // beginning with "KF"; any one of these is enough.
        if (manufacturer.equals("Amazon") ||
                model.equals("Kindle Fire") ||
                model.startsWith("KF")
        ) {
            return true;
        }
        return false;
    }

    public static void hideStatusBar(Activity activity) {
        CaldeLinLogs.d(TAG, "hideStatusBar");
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
        // earlier on the decor view are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static long convertStringToMilliSeconds(String szDate) {
        long retval = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // szDate is expected as mm:ss and is appended to the first hour of the epoch day, which is
        // parsed in UTC, so the epoch milliseconds equal the duration. For example, "02:30"
        // becomes 1970-01-01 00:02:30 and returns 150000. A string that fails to parse, including
        // null (which concatenates as "null"), returns 0.
        String dateString = "1970-01-01 00:";
        dateString += szDate;

        Date mDate = null;
        try {
            mDate = formatter.parse(dateString);
            retval = mDate.getTime();
        } catch (ParseException e) {
        }
        return retval;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDevicePixels(Context context, int dps) {
        // Converts dp using the display density and truncates through the int cast, e.g. 3 dp at
        // density 1.5 is 4.5 px and is returned as 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
                context.getResources().getDisplayMetrics());
        return px;
    }

    public static boolean isReadyToCast() {
        return readyToCast;
    }

    public static void setReadyToCast(boolean readyToCast) {
        CommonUtils.readyToCast = readyToCast;
    }

    public static int getRouteCount() {
        return mRouteCount;
    }

    public static void setRouteCount(int routeCount) {
        CommonUtils.mRouteCount = routeCount;
    }

    /**
     * Adds one to the shared counter that getRouteCount reads; removeRouteCount below is its
     * one-step inverse.
     */
    public static void addRouteCount() {
        mRouteCount++;
    }

    public static void removeRouteCount() {
        mRouteCount--;
    }

    public static boolean isCastDialogOpened() {
        return castDialogOpened;
    }

    public static void setCastDialogOpened(boolean castDialogOpened) {
        CommonUtils.castDialogOpened = castDialogOpened;
    }

    public static boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    public static void setMainActivityCreated(boolean mainActivityCreated) {
        CommonUtils.mainActivityCreated = mainActivityCreated;
    }

    public static boolean isFreeWheelEnabled() {
        return freeWheelEnabled;
    }

    public static void setFreeWheelEnabled(boolean freeWheelEnabled) {
        CommonUtils.freeWheelEnabled = freeWheelEnabled;
    }

    public static String getFMSParams() {
        return fmsParams;
    }

    public static void setFMSParams(String fmsParams1) {
        fmsParams = fmsParams1;
    }

    public static JSONObject getFmsJSONParams() {
        return fmsJSONParams;
    }

    public static void setFmsJSONParams(JSONObject fmsJSONParams1) {
        fmsJSONParams = fmsJSONParams1;
    }

    public static String getVcid() {
        return vcid;
    }

    public static void setVcid(String vcid) {
        CommonUtils.vcid = vcid;
    }

    public static String getTimezoneID() {
        CaldeLinLogs.d ("ConfigUtils getTimezoneId");
        // The zone is read once from the default and cached, so a later change of the device zone
        // is not seen while this class's static state lives.
        if (timezoneID == null) {
                TimeZone tz = TimeZone.getDefault();
                timezoneID = tz.getID ();
                CaldeLinLogs.d("  -- fetching device timezoneID=" + timezoneID + ", short=" + tz.getDisplayName(false, TimeZone.SHORT));
        }
        return timezoneID;
    }

    public static String generateGuid () {
        // Returns a random type-4 UUID in its 36-character hyphenated form, so each call gives a
        // new value.
        return UUID.randomUUID().toString();
    }


    public static String getConsentAppFlag(Context context) {
      // This fixed query fragment uses %5B and %5D, the percent-encoded square brackets, and the
      // context argument does not affect the result.
      String appFlagForWrapper = "&feature%5Bconsent-app%5D=1";
      return appFlagForWrapper;
    }

}
