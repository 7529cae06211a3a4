/*
 * Builds a settings screen in code as a tree of preferences: a text-size category of three check
 * boxes that behave as one choice, an optional breaking-news switch, and a category of legal
 * links, app rating, feedback and version entries. onAttach stores the host activity. onCreate
 * builds every preference under one root screen and attaches it, then populatePrefValuesFromDisk
 * restores stored values and creates the consent SDK instance that the privacy settings entry
 * later uses. The field numOfTaps is shared by the version entry's click counter, the list's
 * long-click handler and onResume, so three quick taps on the version followed by a long press
 * open the environment chooser.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.obrirel.apps.caldelin.ChoseEnvActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.SendUserFeedback;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.listener.ConsentManager;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.CustomSwitchPreference;
import com.obrirel.apps.caldelin.util.VersionPreference;

/**
 * Implements the list long-click listener itself so onCreateView can register this fragment
 * directly on the preference list view.
 */
public class SettingPrefsFragment extends PreferenceFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Text size choices; each one's click listener checks its own box and clears the other two, so
     * they act like radio buttons.
     */
    private CheckBoxPreference small, medium, large;
    /**
     * Stays null when onCreate skips addNotificationPreference, which is why
     * populatePrefValuesFromDisk checks it before use.
     */
    private CustomSwitchPreference notificationOnly;
    private Preference rateApp;
    /**
     * Kept in a field so populatePrefValuesFromDisk can remove it from categoryLinks after the
     * banner check.
     */
    private Preference privacySettings;
    /**
     * Host stored in onAttach; it is the context for every preference and intent built here, so it
     * must be set before onCreate runs.
     */
    private Activity activity;
    /**
     * Assigned in populatePrefValuesFromDisk; the rate-app click listener writes to it and relies
     * on that method having run first.
     */
    private SharedPreferences prefs;
    /**
     * Tap counter for the version entry, kept between 0 and 3; reset to 0 by any long click and by
     * onResume.
     */
    private int numOfTaps = 0;
    /**
     * Time of the previous version tap in milliseconds, compared against the next tap to decide
     * whether the sequence continues.
     */
    private long lastClickMs;
    private static final String TAG = "SettingPrefsFragment";
    /**
     * Created in populatePrefValuesFromDisk rather than while the preferences are built, so the
     * privacy settings click listener depends on that method having finished.
     */
    private OTPublishersHeadlessSDK otPublishersHeadlessSDK;
    private PreferenceScreen mRoot;
    private PreferenceCategory categoryLinks;
    private VersionPreference appVersion;

    /**
     * Views have been created, so remove the dividers of the default pref layout ListView.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the list view from the default preference
        // layout already exists here.
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        // A transparent divider together with zero height removes the visible separator lines
        // between rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.setDividerHeight(0);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts also act as a type check: a host that is not of the expected class throws
        // ClassCastException here, before any preference is built.
        if (ConfigUtils.isTablet(activity)) {
            this.activity = (FragmentActivity) activity;
        } else {
            this.activity = (AppCompatActivity) activity;
        }
    }

    /**
     * Create/add preference layout.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the activity stored in onAttach, which the framework calls before onCreate.
        mRoot = getPreferenceManager().createPreferenceScreen(activity);

        // The order of these calls sets the order of the categories on screen: text size, then
        // notifications, then links.
        addTextSizePreferences();
        // When ConfigUtils.isAmazon() returns true the notification category is never built and
        // notificationOnly stays null.
        if (!ConfigUtils.isAmazon()) addNotificationPreference();

        addInfoPreferences();

        // The root is attached before values are restored so the setChecked calls in
        // populatePrefValuesFromDisk act on preferences that already belong to this screen.
        setPreferenceScreen(mRoot);
        // Must follow addInfoPreferences, because it reads categoryLinks and privacySettings,
        // which that method assigns.
        populatePrefValuesFromDisk();
    }

    /**
     * Initialize settings in share preferences.
     */
    void populatePrefValuesFromDisk() {
        // populate these with default data if need be
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(activity);
        int bannerShown = otPublishersHeadlessSDK.isBannerShown(activity);
        // Only a value of exactly 1 counts as shown; any other value, for example 0, leads to the
        // privacy settings entry being removed.
        boolean otBannerShown = (1 == bannerShown) ? true : false;
        CaldeLinLogs.d(TAG, " isBannerShown = " + bannerShown);
        if (!otBannerShown) {
            CaldeLinLogs.d(TAG, " removePreference privacySettings");
            categoryLinks.removePreference(privacySettings);
        }
        // With no stored keys the defaults give small false, medium true and large false, so only
        // medium gets checked; these branches only ever set a box to checked and never clear one.
        if (prefs.getBoolean("small", false)) {
            small.setChecked(true);
        }
        if (prefs.getBoolean("medium", true)) {
            medium.setChecked(true);
        }
        if (prefs.getBoolean("large", false)) {
            large.setChecked(true);
        }
        // Null-checked because the switch is not created when the notification category is
        // skipped.
        if (notificationOnly != null) {
            if (prefs.getBoolean("notificationOnly", true)) {
                notificationOnly.setChecked(true);
            } else {
                notificationOnly.setChecked(false);
            }
        }
    }

    /**
     * Add Text size checkbox preferences.
     */
    void addTextSizePreferences() {

        small = new CheckBoxPreference(activity);
        small.setKey("small");
        // Tablets get a separate row layout; the same id is reused for all three boxes.
        int layout = ConfigUtils.isTablet(activity) ?
                R.layout.setting_custom_checkbox_layout_tab :
                R.layout.setting_custom_checkbox_layout;
        small.setLayoutResource(layout);
        small.setTitle(R.string.settings_size_small);
        small.setDefaultValue(false);
        // The check box toggles itself before this listener runs, so re-clicking an already
        // checked box would uncheck it; the listener then forces it back to checked and clears the
        // other two. For example, clicking large while medium is checked leaves small false,
        // medium false, large true.
        small.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                medium.setChecked(false);
                large.setChecked(false);
                small.setChecked(true);
                // Returning false leaves the click unconsumed, so default handling continues; no
                // intent is set on these boxes.
                return false;
            }
        });

        medium = new CheckBoxPreference(activity);
        medium.setKey("medium");
        medium.setLayoutResource(layout);
        medium.setTitle(R.string.settings_size_medium);
        // Medium is the default choice, matching the true default used when reading the "medium"
        // key back.
        medium.setDefaultValue(true);
        medium.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                small.setChecked(false);
                large.setChecked(false);
                medium.setChecked(true);
                return false;
            }
        });

        large = new CheckBoxPreference(activity);
        large.setKey("large");
        large.setLayoutResource(layout);
        large.setTitle(R.string.settings_size_large);
        large.setDefaultValue(false);
        large.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                small.setChecked(false);
                medium.setChecked(false);
                large.setChecked(true);
                return false;
            }
        });

        PreferenceCategory textSize = new PreferenceCategory(activity);
        layout = ConfigUtils.isTablet(activity) ? R.layout.setting_text_size_tab :
                R.layout.setting_text_size;
        textSize.setLayoutResource(layout);
        // The category is added to the root before its children so that it is already attached to
        // the preference manager when each child is added to it.
        mRoot.addPreference(textSize);
        textSize.addPreference(small);
        textSize.addPreference(medium);
        textSize.addPreference(large);
    }

    /**
     * Add push notification preferences.
     */
    void addNotificationPreference() {
        PreferenceCategory pushNotification = new PreferenceCategory(activity);
        pushNotification.setLayoutResource(R.layout.setting_push_notification);

        notificationOnly = new CustomSwitchPreference(activity);
        notificationOnly.setDefaultValue(true);
        notificationOnly.setKey("notificationOnly");
        int layout = ConfigUtils.isTablet(activity) ?
                R.layout.setting_custom_togglebutton_layout_tab :
                R.layout.setting_custom_togglebutton_layout;
        notificationOnly.setLayoutResource(layout);
        notificationOnly.setTitle(R.string.settings_enable_notification_breaking_news);
        // Flips the switch by hand from its current state instead of using newValue; returning
        // false tells the framework not to apply newValue itself, so the only state change comes
        // from the setChecked call here.
        notificationOnly.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                if (notificationOnly.isChecked()) {
                    CaldeLinLogs.d("notification only checked");
                    notificationOnly.setChecked(false);
                } else {
                    CaldeLinLogs.d("notification only not checked");
                    notificationOnly.setChecked(true);
                }
                return false;
            }
        });

        // As with the text size category, the category joins the root before the switch is added
        // to it.
        mRoot.addPreference(pushNotification);
        pushNotification.addPreference(notificationOnly);
    }

    /**
     * Add all the uri and other information menu preferences.
     */
    void addInfoPreferences() {
        /*
        LEGAL
         */
        categoryLinks = new PreferenceCategory(activity);
        categoryLinks.setKey("category_links");
        // Added to the root first so the entries below attach to an already attached category.
        mRoot.addPreference(categoryLinks);

        // Adding order is the display order; privacy settings is added here but may be removed
        // later by populatePrefValuesFromDisk.
        categoryLinks.addPreference(getPrivacyPolicyPreference());
        categoryLinks.addPreference(getTermsOfUsePreference());
        categoryLinks.addPreference(getCAPrivacyPolicyPreference());
        categoryLinks.addPreference(getDoNotSellPreference());
        // This call also assigns the privacySettings field that populatePrefValuesFromDisk removes
        // when the banner has not been shown.
        categoryLinks.addPreference(getPrivacySetingsPreference());

        // Thank you/please rate preferences.
        categoryLinks.addPreference(getRateAppPreference());
        categoryLinks.addPreference(getUserFeedbackPreference());
        categoryLinks.addPreference(getVersionPreference());
    }

    /**
     * Terms of use menu preference.
     *
     * @return Preference
     */
    Preference getTermsOfUsePreference() {
        Preference legal = new Preference(activity);
        legal.setLayoutResource(getCustomTextPreferenceLayout());
        legal.setTitle(R.string.settings_terms);
        legal.setKey("terms_of_use");

        // Explicit intent: setClass routes it to CustomTabsActivity with the address as its data,
        // and because no click listener is set, the framework starts it when the row is clicked.
        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse("https://legal.example/terms-of-use"));
        internalIntent.setClass(activity, CustomTabsActivity.class);
        internalIntent.setPackage( "com.obrirel.apps.caldelin" );
        legal.setIntent(internalIntent);
        return legal;
    }

    /**
     * Privacy policy menu preference.
     *
     * @return Preference
     */
    Preference getPrivacyPolicyPreference() {
        Preference legal = new Preference(activity);
        legal.setLayoutResource(getCustomTextPreferenceLayout());
        legal.setTitle(R.string.settings_privacy_policy);
        legal.setKey("privacy_policy");

        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse("https://legal.example/privacy"));
        internalIntent.setClass(activity, CustomTabsActivity.class);
        internalIntent.setPackage( "com.obrirel.apps.caldelin" );
        legal.setIntent(internalIntent);
        return legal;
    }

    /**
     * CA Privacy Policy menu preference.
     *
     * @return Preference
     */
    Preference getCAPrivacyPolicyPreference() {
        Preference legal = new Preference(activity);
        legal.setLayoutResource(getCustomTextPreferenceLayout());
        legal.setTitle(R.string.settings_ca_privacy);
        legal.setKey("ca_privacy");

        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse("https://privacy.example"));
        internalIntent.setClass(activity, CustomTabsActivity.class);
        internalIntent.setPackage( "com.obrirel.apps.caldelin" );
        legal.setIntent(internalIntent);
        return legal;
    }

    /**
     * Do not sell us your data uri preference
     *
     * @return Preference
     */
    Preference getDoNotSellPreference() {
        Preference legal = new Preference(activity);
        legal.setLayoutResource(getCustomTextPreferenceLayout());
        legal.setTitle(R.string.settings_ca_donot_sell_info);
        legal.setKey("ca_donot_sell_info");
        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse("https://privacy.example/donotsell"));
        internalIntent.setClass(activity, CustomTabsActivity.class);
        internalIntent.setPackage( "com.obrirel.apps.caldelin" );
        legal.setIntent(internalIntent);
        return legal;
    }

    /**
     * Privacy Settings uri Preference
     *
     * @return Preference
     */
    Preference getPrivacySetingsPreference() {
        // Stored in the field as well as returned, so it can later be removed from categoryLinks.
        privacySettings = new Preference(activity);
        privacySettings.setKey("privacy_settings");
        privacySettings.setLayoutResource(getCustomTextPreferenceLayout());
        privacySettings.setTitle(R.string.settings_privacy_settings);
        privacySettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Chooses the same cast that onAttach used for this device type, so the preference
                // center receives the expected activity class.
                if (ConfigUtils.isTablet(activity)) {
                    otPublishersHeadlessSDK.showPreferenceCenterUI((FragmentActivity) activity);
                } else {
                    otPublishersHeadlessSDK.showPreferenceCenterUI((AppCompatActivity) activity);
                }

                // The listener is registered on each click, after the preference center is opened.
                // Accept-all, reject-all and confirm-choices callbacks all write the group consent
                // statuses and then update pass consents; the remaining callbacks only log.
                otPublishersHeadlessSDK.addEventListener(new OTEventListener() {
                    @Override
                    public void onShowBanner() {
                        CaldeLinLogs.d(TAG, "onShowBanner");
                    }

                    @Override
                    public void onHideBanner() {
                        CaldeLinLogs.d(TAG, "onHideBanner");
                    }

                    @Override
                    public void onBannerClickedAcceptAll() {
                        CaldeLinLogs.d(TAG, "onBannerClickedAcceptAll");

                        // Consent statuses for groups are written before the pass consents are
                        // updated, so the update step sees the new choices.
                        ConsentSettings.setConsentStatusForGroups(activity);
                        ConsentManager.getInstance().updatePassConsents(activity);
                    }

                    @Override
                    public void onBannerClickedRejectAll() {
                        CaldeLinLogs.d(TAG, "onBannerClickedRejectAll");

                        ConsentSettings.setConsentStatusForGroups(activity);
                        ConsentManager.getInstance().updatePassConsents(activity);
                    }

                    @Override
                    public void onShowPreferenceCenter() {
                        CaldeLinLogs.d(TAG, "onShowPreferenceCenter");
                    }

                    @Override
                    public void onHidePreferenceCenter() {
                        CaldeLinLogs.d(TAG, "onHidePreferenceCenter");
                    }

                    @Override
                    public void onPreferenceCenterAcceptAll() {
                        CaldeLinLogs.d(TAG, "onPreferenceCenterAcceptAll");

                        ConsentSettings.setConsentStatusForGroups(activity);
                        ConsentManager.getInstance().updatePassConsents(activity);
                    }

                    @Override
                    public void onPreferenceCenterRejectAll() {
                        CaldeLinLogs.d(TAG, "onPreferenceCenterRejectAll");

                        ConsentSettings.setConsentStatusForGroups(activity);
                        ConsentManager.getInstance().updatePassConsents(activity);
                    }

                    @Override
                    public void onPreferenceCenterConfirmChoices() {
                        CaldeLinLogs.d(TAG, "onPreferenceCenterConfirmChoices");

                        ConsentSettings.setConsentStatusForGroups(activity);
                        ConsentManager.getInstance().updatePassConsents(activity);
                    }

                    @Override
                    public void onShowVendorList() {
                        CaldeLinLogs.d(TAG, "onShowVendorList");
                    }

                    @Override
                    public void onHideVendorList() {
                        CaldeLinLogs.d(TAG, "onHideVendorList");
                    }

                    @Override
                    public void onVendorConfirmChoices() {
                        CaldeLinLogs.d(TAG, "onVendorConfirmChoices");
                    }

                    @Override
                    public void onVendorListVendorConsentChanged(String vendorId, int consentStatus) {
                        CaldeLinLogs.d(TAG, "onVendorListVendorConsentChanged");
                    }

                    @Override
                    public void onVendorListVendorLegitimateInterestChanged(String vendorId, int legitInterest) {
                        CaldeLinLogs.d(TAG, "onVendorListVendorLegitimateInterestChanged");
                    }

                    @Override
                    public void onPreferenceCenterPurposeConsentChanged(String purposeId, int consentStatus) {
                        CaldeLinLogs.d(TAG, "onPreferenceCenterPurposeConsentChanged");
                    }

                    @Override
                    public void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int legitInterest) {
                        CaldeLinLogs.d(TAG, "onPreferenceCenterPurposeLegitimateInterestChanged");
                    }
                });
                // Returning false leaves the click unconsumed; no intent is attached to this
                // entry.
                return false;
            }
        });
        return privacySettings;
    }

    /**
     * Preferences for rating the app.
     *
     * @return Preference
     */
    Preference getRateAppPreference() {

        rateApp = new Preference(activity);
        rateApp.setLayoutResource(getCustomTextPreferenceLayout());
        rateApp.setTitle(R.string.settings_rate_app);
        rateApp.setKey("rate_this_app");

        // Implicit view intent with no target class, so the system picks the app that handles the
        // link.
        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse("market://details?id=com.obrirel.apps.caldelin"));
        rateApp.setIntent(internalIntent);
        // The listener returns false, so after the flag is saved the framework still starts the
        // attached intent.
        rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                SharedPreferences.Editor editor = prefs.edit();
                // Remember that the user went to rate the app
                editor.putBoolean("APP_RATED", true);
                // apply() writes asynchronously, so the click is not delayed by disk access.
                editor.apply();

                return false;
            }
        });

        return rateApp;
    }

    /**
     * Get custom text preference layout.
     *
     * @return int layout xml
     */
    int getCustomTextPreferenceLayout() {
        // Every plain text row in the links category shares this choice between the tablet and
        // phone layouts.
        return ConfigUtils.isTablet(activity) ?
                R.layout.setting_custom_text_preference_layout_tab :
                R.layout.setting_custom_text_preference_layout;
    }

    /**
     * User feedback to be sent out.
     *
     * @return Preference
     */
    Preference getUserFeedbackPreference() {
        Preference legal = new Preference(activity);
        legal.setLayoutResource(getCustomTextPreferenceLayout());
        legal.setTitle(R.string.settings_user_feedback);
        legal.setKey("user_feedback");

        // Explicit intent to SendUserFeedback with no data; the framework starts it on click
        // because no listener is set.
        Intent internalIntent = new Intent();
        internalIntent.setAction(Intent.ACTION_VIEW);
        internalIntent.setClass(activity, SendUserFeedback.class);
        internalIntent.setPackage( "com.obrirel.apps.caldelin" );
        legal.setIntent(internalIntent);
        return legal;
    }

    /**
     * Full version and hidden preference for environment testing.
     *
     * @return Preference
     */
    VersionPreference getVersionPreference() {
        appVersion = new VersionPreference(activity, null);
        // need different layout to show tappable version # - to choose a build env
        int layout = ConfigUtils.isTablet(activity) ?
                R.layout.setting_custom_preference_layout_version_tab :
                R.layout.setting_custom_preference_layout_version;
        appVersion.setLayoutResource(layout);
        appVersion.setKey("app_version");
        // The first tap starts a sequence at 1. Each later tap within the window adds one, up to
        // 3. A late tap before reaching 3 restarts the count at 1, and once 3 is reached further
        // taps keep it at 3.
        appVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // need to tap 3x, each within 1.5 jump tap timeouts of the last, to arm the chooser
                if (numOfTaps == 0) {
                    lastClickMs = System.currentTimeMillis();
                    numOfTaps = 1;
                } else {
                    long now = System.currentTimeMillis();
                    // The window is 1.5 times the jump tap timeout; if that timeout were 500 ms,
                    // taps 750 ms apart or more would restart the count.
                    if (numOfTaps < 3 && now - lastClickMs < ViewConfiguration.getJumpTapTimeout() * 1.5) {
                        numOfTaps++;
                    } else {
                        if (numOfTaps >= 3) {
                            numOfTaps = 3;
                        } else {
                            numOfTaps = 1;
                        }
                    }
                    lastClickMs = now;
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        return appVersion;
    }

    /**
     * Custom padding for left/right of list and set listener for ListItem
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // The framework's own list layout is reused; padding and the long-click listener are only
        // applied when a view was returned.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            // Left padding of 10 and right padding of 15, each converted through
            // ConfigUtils.getDevicePixels; top and bottom stay 0.
            listView.setPadding(ConfigUtils.getDevicePixels(activity, 10), 0, ConfigUtils.getDevicePixels(activity, 15),
                    0);
            // Long clicks go to onItemLongClick below, which is where the tap count is checked.
            listView.setOnItemLongClickListener(this);
        }
        return view;
    }

    /**
     * Long click to reveal environment chooser activity, 3 taps to show screen.
     *
     * @param parent   AdapterView<?>
     * @param view     View
     * @param position int
     * @param id       long
     * @return boolean
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter rows include the category rows, so position counts them too; each item is
        // cast to Preference to read its key.
        Preference selectedPreference = (Preference) ((ListView) parent).getAdapter().getItem(position);
        CaldeLinLogs.d(TAG, "SettingsPrefsFragment onItemLongClick: position=" + position + ", pref key=" + selectedPreference.getKey() +
                ", numOfTaps=" + numOfTaps);
        if ("app_version".equals(selectedPreference.getKey())) {
            // Opens the chooser only after three quick taps on the version row; a long press with
            // fewer taps does nothing.
            if (numOfTaps >= 3) {
                Intent intent = new Intent(activity, ChoseEnvActivity.class);
                startActivity(intent);
            }
        }
        // Resets after every long click, on any row and whether or not the chooser opened, so each
        // attempt needs a fresh three-tap sequence.
        numOfTaps = 0;
        // Returning true consumes the long press so it is not also treated as a normal click.
        return true;
    }

    /**
     * Reset tapping count on resume for setting list item keys.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the counter on resume means a tap sequence cannot carry over from before the
        // screen was left.
        numOfTaps = 0;
    }

}
