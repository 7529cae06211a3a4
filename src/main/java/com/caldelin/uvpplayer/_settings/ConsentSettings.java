/*
 * Holds in static fields the consent value for five OneTrust categories and for vendor flags
 * derived from them, and builds a cookie string from the category values.
 * setConsentStatusForGroups reads each category from the OneTrust headless SDK and calls the
 * category setters. The marketing, analytics and functional setters copy their value down to
 * vendor fields, and marketing also informs AdTrackingManager and writes GDPR keys into the
 * default SharedPreferences. Values live only in memory and start at CONSENT_NOT_COLLECTED, so
 * getters return -1 until a setter runs. Vendor setters are public, so a direct call can make a
 * vendor value differ from its category until the categories are set again.
 */
package com.caldelin.uvpplayer._settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caldelin.uvpplayer.util.AdTrackingManager;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

public class ConsentSettings {

	private static final String TAG = "ConsentSettings";

	public static final int CONSENT_NOT_GIVEN = 0;
	public static final int CONSENT_GIVEN = 1;
	/**
	 * The optanon bits count only 0 as refusal, so -1 is treated like consent by the optanon
	 * bits.
	 */
	public static final int CONSENT_NOT_COLLECTED = -1;

	/**
	 * These strings are the group IDs passed to the OneTrust SDK in setConsentStatusForGroups.
	 */
	public static final String CATEGORY_ESSENTIAL = "1";
	public static final String CATEGORY_ANALYTICS = "2";
	public static final String CATEGORY_FUNCTIONAL = "3";
	public static final String CATEGORY_MARKETING = "4";
	public static final String CATEGORY_SOCIAL_MEDIA = "5";

	private static int consentEssential = CONSENT_NOT_COLLECTED;
	private static int consentAnalytics = CONSENT_NOT_COLLECTED;
	private static int consentFunctional = CONSENT_NOT_COLLECTED;
	private static int consentMarketing = CONSENT_NOT_COLLECTED;
	private static int consentSocialMedia = CONSENT_NOT_COLLECTED;

	/**
	 * Vendor values are normally copied from a category setter, never read from the SDK directly.
	 */
	private static int consentTaboola = CONSENT_NOT_COLLECTED;
	private static int consentBraze = CONSENT_NOT_COLLECTED;
	private static int consentAam = CONSENT_NOT_COLLECTED;
	private static int consentAmazonAds = CONSENT_NOT_COLLECTED;
	private static int consentGoogleAds = CONSENT_NOT_COLLECTED;
	private static int consentFlurry = CONSENT_NOT_COLLECTED;
	private static int consentComscore = CONSENT_NOT_COLLECTED;
	private static int consentAdobe = CONSENT_NOT_COLLECTED;
	private static int consentMux = CONSENT_NOT_COLLECTED;
	private static int consentCrashlytics = CONSENT_NOT_COLLECTED;
	private static int consentMoat = CONSENT_NOT_COLLECTED;
	private static int consentQualtrics = CONSENT_NOT_COLLECTED;
	private static int consentBelsario = CONSENT_NOT_COLLECTED;

	/**
	 * Retrieves the current status of Consent Preferences, pertaining to OneTrust. It then propagates those consents, so
	 * they can be adhered to based on different various actions in the app.
	 */
	public static void setConsentStatusForGroups(Activity activity) {
		int consent;
		// A new SDK instance is created on each call and queried for the stored status of each
		// group.
		OTPublishersHeadlessSDK sdk = new OTPublishersHeadlessSDK(activity);

		// Essential consent is stored on its own, with no vendor fields derived from it.
		consent = sdk.getConsentStatusForGroupId(CATEGORY_ESSENTIAL);
		ConsentSettings.setConsentEssential(consent);
		CaldeLinLogs.i(TAG, "setConsentStatusForGroups CATEGORY_ESSENTIAL = " + consent);

		consent = sdk.getConsentStatusForGroupId(CATEGORY_MARKETING);
		// The activity is passed as a Context because the Amazon step writes to SharedPreferences.
		ConsentSettings.setConsentMarketing(activity, consent);
		CaldeLinLogs.i(TAG, "setConsentStatusForGroups CATEGORY_MARKETING = " + consent);

		consent = sdk.getConsentStatusForGroupId(CATEGORY_ANALYTICS);
		ConsentSettings.setConsentAnalytics(consent);
		CaldeLinLogs.i(TAG, "setConsentStatusForGroups CATEGORY_ANALYTICS = " + consent);

		consent = sdk.getConsentStatusForGroupId(CATEGORY_FUNCTIONAL);
		ConsentSettings.setConsentFunctional(consent);
		CaldeLinLogs.i(TAG, "setConsentStatusForGroups CATEGORY_FUNCTIONAL = " + consent);

		consent = sdk.getConsentStatusForGroupId(CATEGORY_SOCIAL_MEDIA);
		ConsentSettings.setConsentSocialMedia(consent);
		CaldeLinLogs.i(TAG, "setConsentStatusForGroups CATEGORY_SOCIAL_MEDIA = " + consent);

	}

	public static int getConsentMarketing() {
		return consentMarketing;
	}

	/**
	 * Package-private, unlike the other setters, so only code in _settings can call it; it stores
	 * the raw int and copies it to nine vendor fields.
	 */
	static void setConsentMarketing(Context context, int consentMarketing) {
		ConsentSettings.consentMarketing = consentMarketing;

		// Only 1 reports marketing consent as given; 0 and -1 report it as not given.
		if (consentMarketing != CONSENT_GIVEN) {
			AdTrackingManager.setMarketingConsentGiven(false);
		} else {
			AdTrackingManager.setMarketingConsentGiven(true);
		}

		// Vendors get the raw int, so -1 stays -1 here even though AdTrackingManager was told
		// false.
		ConsentSettings.setConsentTaboola(consentMarketing);
		ConsentSettings.setConsentBraze(consentMarketing);
		ConsentSettings.setConsentAam(consentMarketing);
		ConsentSettings.setConsentAmazonAds(context, consentMarketing);
		ConsentSettings.setConsentGoogleAds(consentMarketing);
		ConsentSettings.setConsentFlurry(consentMarketing);
		ConsentSettings.setConsentComscore(consentMarketing);
		ConsentSettings.setConsentQualtrics(consentMarketing);
		ConsentSettings.setConsentMoat(consentMarketing);
	}

	public static int getConsentEssential() {
		return consentEssential;
	}

	public static void setConsentEssential(int consentEssential) {
		ConsentSettings.consentEssential = consentEssential;
	}

	public static int getConsentAnalytics() {
		return consentAnalytics;
	}

	public static void setConsentAnalytics(int consentAnalytics) {
		ConsentSettings.consentAnalytics = consentAnalytics;
		// Analytics consent is copied to Adobe, Mux and Crashlytics.
		ConsentSettings.setConsentAdobe(consentAnalytics);
		ConsentSettings.setConsentMux(consentAnalytics);
		ConsentSettings.setConsentCrashlytics(consentAnalytics);
	}

	public static int getConsentFunctional() {
		return consentFunctional;
	}

	/**
	 * Also sets Belsario to the same value.
	 */
	public static void setConsentFunctional(int consentFunctional) {
		ConsentSettings.consentFunctional = consentFunctional;
		ConsentSettings.setConsentBelsario(consentFunctional);
	}

	public static int getConsentSocialMedia() {
		return consentSocialMedia;
	}

	public static void setConsentSocialMedia(int consentSocialMedia) {
		ConsentSettings.consentSocialMedia = consentSocialMedia;
	}

	public static int getConsentTaboola() {
		return consentTaboola;
	}

	public static void setConsentTaboola(int consentTaboola) {
		ConsentSettings.consentTaboola = consentTaboola;
	}

	public static int getConsentBraze() {
		return consentBraze;
	}

	public static void setConsentBraze(int consentBraze) {
		ConsentSettings.consentBraze = consentBraze;
	}

	public static int getConsentAam() {
		return consentAam;
	}

	public static void setConsentAam(int consentAam) {
		ConsentSettings.consentAam = consentAam;
	}

	public static int getConsentAmazonAds() {
		return consentAmazonAds;
	}

	public static void setConsentAmazonAds(Context context, int consentAmazonAds) {
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The consent SDK reports a status, so GDPR applies whatever the user chose: the IAB TCF
		// key holds the int 1 and the older IAB key the text "1".
		editor.putInt("IABTCF_gdprApplies", 1);
		editor.putString("IABConsent_SubjectToGDPR", "1");
		editor.apply();
		// The field is stored after the preference keys, which are written with the same values
		// for any consent value.
		ConsentSettings.consentAmazonAds = consentAmazonAds;
	}

	public static int getConsentGoogleAds() {
		return consentGoogleAds;
	}

	public static void setConsentGoogleAds(int consentGoogleAds) {
		ConsentSettings.consentGoogleAds = consentGoogleAds;
	}

	public static int getConsentFlurry() {
		return consentFlurry;
	}

	public static void setConsentFlurry(int consentFlurry) {
		ConsentSettings.consentFlurry = consentFlurry;
	}

	public static int getConsentComscore() {
		return consentComscore;
	}

	public static void setConsentComscore(int consentComscore) {
		ConsentSettings.consentComscore = consentComscore;
	}

	public static int getConsentAdobe() {
		return consentAdobe;
	}

	public static void setConsentAdobe(int consentAdobe) {
		ConsentSettings.consentAdobe = consentAdobe;
	}

	public static int getConsentMux() {
		return consentMux;
	}

	public static void setConsentMux(int consentMux) {
		ConsentSettings.consentMux = consentMux;
	}

	public static int getConsentCrashlytics() {
		return consentCrashlytics;
	}

	public static void setConsentCrashlytics(int consentCrashlytics) {
		ConsentSettings.consentCrashlytics = consentCrashlytics;
	}

	public static int getConsentMoat() {
		return consentMoat;
	}

	public static void setConsentMoat(int consentMoat) {
		ConsentSettings.consentMoat = consentMoat;
	}

	public static int getConsentQualtrics() {
		return consentQualtrics;
	}

	public static void setConsentQualtrics(int consentQualtrics) {
		ConsentSettings.consentQualtrics = consentQualtrics;
	}

	public static int getConsentBelsario() {
		return consentBelsario;
	}

	public static void setConsentBelsario(int consentBelsario) {
		ConsentSettings.consentBelsario = consentBelsario;
	}

	/**
	 * Returns the optanonConsent cookie value built from the consent categories,
	 * or an empty string if the OneTrust banner hasn't been shown.
	 */
	public static String getOptanonConsentFlag(Context context) {
		// Stays empty unless the banner check below passes.
		String str = "";
		// The value has 4 bits set (0 or 1) based on the status of consent
		// for each category, in MSB order
		// Example: /Position 0	 1	  2	  3
		//			\        SM   M   F   A

		int optanonCookieVar = 0;

		// Example: analytics 1, functional 0, marketing -1, social 0 gives 1 + 4 = 5, so the
		// result is "optanonConsent=5" once the banner has been shown.
		if (consentAnalytics != 0) {
			optanonCookieVar += 1;
		}
		if (consentFunctional != 0) {
			optanonCookieVar += 2;
		}
		if (consentMarketing != 0) {
			optanonCookieVar += 4;
		}
		if (consentSocialMedia != 0) {
			optanonCookieVar += 8;
		}

		OTPublishersHeadlessSDK sdk = new OTPublishersHeadlessSDK(context);
		// Only a return value of 1 produces the cookie; any other value leaves the empty string.
		if (sdk.isBannerShown(context) == 1) {
			str = "optanonConsent=" + optanonCookieVar;
		}

		// The log line is written even when the result is empty.
		CaldeLinLogs.d(TAG, "getOptanonConsentFlag: " + str);
		return str;
	}
}
