/*
 * Creates the SDK's components from app-supplied maps, wires them together and exposes them as
 * public fields. Each constructor routes into initialize, which builds a logger and a preference
 * store over the default SharedPreferences, passes that one store to the event manager, request
 * manager and each public component, and builds a Cmp from the organization, property, language
 * and jurisdiction values. Listeners on Configuration write consent and jurisdiction update events
 * back into the same store. A load overload is expected after construction: each one schedules a
 * data fetch for the property and then loads the Cmp.
 */
package com.brileren.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.brileren.android.advertisements.Advertisements;
import com.brileren.android.audience.Audience;
import com.brileren.android.cmp.Cmp;
import com.brileren.android.cmp.KetchEventManager;
import com.brileren.android.configuration.Configuration;
import com.brileren.android.configuration.Event;
import com.brileren.android.configuration.EventListener;
import com.brileren.android.configuration.LogLevel;
import com.brileren.android.consent.Consent;
import com.brileren.android.core.Constants;
import com.brileren.android.core.PreferenceManager;
import com.brileren.android.core.RequestManager;
import com.brileren.android.userinterface.UserInterface;
import com.brileren.android.util.DeviceUtil;
import com.brileren.android.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BrileRen {

    private Constants constants;
    private DeviceUtil deviceUtil;
    private Logger logger;
    private PreferenceManager preferenceManager;
    private RequestManager requestManager;
    private Cmp cmp;
    private KetchEventManager eventManager;

    /**
     * Public entry points for callers, all assigned in initialize; the last four share the single
     * PreferenceManager created there.
     */
    public Configuration configuration;
    public UserInterface userInterface;
    public Advertisements advertisements;
    public Audience audience;
    public Consent consent;

    /**
     * Passes an empty language map, so region and jurisdiction reach Cmp, UserInterface and
     * Consent as null, and property logging is fixed at ERROR.
     */
    public BrileRen(Context context, FragmentManager fragmentManager, Map<String, String> sourceInfo, Map<String, String> siteOverrideMap, String logLevel) {
        this.initialize(context, fragmentManager, sourceInfo, siteOverrideMap, logLevel, new HashMap<>(), com.brileren.android.configuration.LogLevel.ERROR);
    }

    /**
     * Same as the full constructor with property logging fixed at ERROR.
     */
    public BrileRen(Context context, FragmentManager fragmentManager, Map<String, String> sourceInfo, Map<String, String> siteOverrideMap, String logLevel, Map<String, String> languageMap) {
        this.initialize(context, fragmentManager, sourceInfo, siteOverrideMap, logLevel, languageMap, LogLevel.ERROR);
    }

    public BrileRen(Context context, FragmentManager fragmentManager, Map<String, String> sourceInfo, Map<String, String> siteOverrideMap, String logLevel, Map<String, String> languageMap, LogLevel propertiesLogLevel) {
        this.initialize(context, fragmentManager, sourceInfo, siteOverrideMap, logLevel, languageMap, propertiesLogLevel);
    }

    /**
     * Preconditions: sourceInfo must hold non-null organization and property entries, and
     * languageMap must be non-null, or a NullPointerException is thrown part-way through. Calling
     * it again replaces every component and registers the listeners on a new Configuration.
     */
    public void initialize(Context context, FragmentManager fragmentManager, Map<String, String> sourceInfo, Map<String, String> siteOverrideMap, String logLevel, Map<String, String> languageMap, LogLevel propertiesLogLevel) {
        this.constants = new Constants();
        this.deviceUtil = new DeviceUtil();
        this.logger = new Logger(propertiesLogLevel);
        // One SharedPreferences instance backs the PreferenceManager that every component below
        // receives.
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        this.preferenceManager = new PreferenceManager(sharedPreferences, logger);
        this.eventManager = new KetchEventManager(preferenceManager, logger);
        this.requestManager = new RequestManager(preferenceManager, logger);

        // Both keys are checked before Cmp is built, so a missing value fails fast with a message
        // naming the key.
        String organization = getOrganizationHelper(sourceInfo);
        String property = getPropertyHelper(sourceInfo);
        // Cmp gets the raw language entry, which may be null; UserInterface instead gets the value
        // resolved by getLanguageHelper.
        this.cmp = new Cmp(
                context,
                fragmentManager,
                eventManager,
                organization,
                property,
                siteOverrideMap,
                sourceInfo.get("language"),
                languageMap.get("region"),
                languageMap.get("jurisdiction"),
                logLevel,
                propertiesLogLevel);

        String languageString = this.getLanguageHelper(sourceInfo, context);
        this.configuration = new Configuration(cmp, eventManager);
        this.userInterface = new UserInterface(cmp, preferenceManager, languageString, languageMap.get("jurisdiction"), logger);
        this.advertisements = new Advertisements(preferenceManager, logger);
        this.audience = new Audience(preferenceManager, logger);
        this.consent = new Consent(preferenceManager, languageMap.get("jurisdiction"), logger);
        // Registered only after the components exist; each listener hands the event string to the
        // shared preference store.
        this.configuration.addEventListener(Event.CONSENT_UPDATED, new ConsentUpdatedEventListener(preferenceManager));
        this.configuration.addEventListener(Event.JURISDICTION_UPDATED, new JurisdictionUpdatedEventListener(preferenceManager));
    }

    /**
     * The fetch for the property is scheduled before the Cmp loads, in every overload.
     */
    public void load() {
        requestManager.scheduleFetchAllData(cmp.getProperty());
        cmp.load();
    }

    public void load(int openNoticeAnytime, int saveSettingsAnytime) {
        requestManager.scheduleFetchAllData(cmp.getProperty());
        cmp.load(openNoticeAnytime, saveSettingsAnytime);
    }

    /**
     * These overloads pass a new Context and FragmentManager, the two anytime values, or both,
     * through to Cmp unchanged.
     */
    public void load(Context context, FragmentManager fragmentManager) {
        requestManager.scheduleFetchAllData(cmp.getProperty());
        cmp.load(context, fragmentManager);
    }

    public void load(Context context, FragmentManager fragmentManager, int openNoticeAnytime, int saveSettingsAnytime) {
        requestManager.scheduleFetchAllData(cmp.getProperty());
        cmp.load(context, fragmentManager, openNoticeAnytime, saveSettingsAnytime);
    }

    /**
     * Resolution order is a non-null language entry, then the device locale string, then the
     * default. Example: with language mapped to null, a locale of English/US gives "en_US" via
     * Locale.toString; if getLocale throws, the warning is logged and the default is returned.
     */
    private String getLanguageHelper(Map<String, String> sourceMap, Context context) {
        String language = constants.DEFAULT_LANGUAGE;
        try {
            if (sourceMap.containsKey("language") && sourceMap.get("language") != null) {
                language = sourceMap.get("language");
            } else {
                language = deviceUtil.getLocale(context).toString();
            }
            logger.d("language configured as " + language);
        } catch (Exception exception) {
            logger.w("fallback to use default language");
        }
        return language;
    }

    /**
     * Throws NullPointerException with this message when the key is absent or mapped to null.
     */
    private String getOrganizationHelper(Map<String, String> sourceMap) {
        return Objects.requireNonNull(sourceMap.get("organization"), "organization cannot be null");
    }

    private String getPropertyHelper(Map<String, String> sourceMap) {
        return Objects.requireNonNull(sourceMap.get("property"), "property cannot be null");
    }

    /**
     * Holds only the shared preference manager and passes the whole event string to saveConsent
     * without parsing it.
     */
    public static class ConsentUpdatedEventListener implements EventListener {
        private final PreferenceManager preferenceManager;

        public ConsentUpdatedEventListener(PreferenceManager preferenceManager) {
            this.preferenceManager = preferenceManager;
        }

        @Override
        public void handleEvent(String event) {
            preferenceManager.saveConsent(event);
        }
    }

    /**
     * Same pattern as the consent listener, but the event string goes to saveJurisdiction.
     */
    public static class JurisdictionUpdatedEventListener implements EventListener {
        private final PreferenceManager preferenceManager;

        public JurisdictionUpdatedEventListener(PreferenceManager preferenceManager) {
            this.preferenceManager = preferenceManager;
        }

        @Override
        public void handleEvent(String event) {
            preferenceManager.saveJurisdiction(event);
        }
    }

}
