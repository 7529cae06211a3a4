/*
 * Builds a settings screen that shows stored launch location, weather zone, consent and tracking
 * values, and lets the user switch server, ad unit, Nimbus and skip-ad environments, toggle an ad
 * campaign, and override the privacy region and weather location. onCreate reads each stored value
 * from default shared preferences, pushes it into the matching settings object, sets the widgets,
 * and only then attaches listeners through the check* helpers, so setting up the screen stores
 * nothing. Every listener and both lifecycle callbacks stage writes in one shared
 * SharedPreferences.Editor. onPause stages the privacy region; onStop stages domain, campaign and
 * weather values and then calls apply(), so nothing staged is saved until the activity stops.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import java.io.IOException

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.ConsentSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.utils.AdsUtils
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Widgets are looked up in onCreate and are null before it runs, which is why later code uses them
 * with ?. or !!.
 */
class HiddenSettingsActivity : Activity() {
    private val TAG = "HiddenSettingsActivity"

    var tvPrivacyValue : TextView? = null
    var etPrivacyRegion : EditText? = null
    var btClearPrivacyRegion: Button? = null

    var tvCurrentLatitude : TextView? = null
    var tvCurrentLongitude : TextView? = null
    var tvCurrentCondition : TextView? = null

    var tvMarketingCloudIdValue : TextView? = null

    var rgEnv: RadioGroup? = null
    var rbProduction: RadioButton? = null
    var rbQA: RadioButton? = null
    var rbDev: RadioButton? = null
    var rbStage: RadioButton? = null
    var rbCustom: RadioButton? = null
    var etCustomDomain: EditText? = null

    var rgAdEnv: RadioGroup? = null
    var rbAdDev: RadioButton? = null
    var rbAdProduction: RadioButton? = null

    var rgNimbusEnv: RadioGroup? = null
    var rbNimbusDev: RadioButton? = null
    var rbNimbusProduction: RadioButton? = null

    var rgSkipAd: RadioGroup? = null
    var rbNoSkipAd: RadioButton? = null
    var rbSkipAd: RadioButton? = null

    var swAdCampaign: Switch? = null
    var etAdCampaignParam: EditText? = null

    var etWeatherPostal: EditText? = null
    var etWeatherGeo: EditText? = null

    var btForceUpdate: Button? = null
    var btResetWeatherAlerts: Button? = null
    var btOK: Button? = null

    var btClearWeatherOverrides: Button? = null

    /**
     * Holds the application context, not the activity; it is used only to resolve colours through
     * ContextCompat and to build the Geocoder.
     */
    var context: Context? = null
    var activity: Activity? = null

    var tvZoneId : TextView? = null
    var tvCountyId: TextView? = null

    /**
     * The editor is created once in onCreate and shared by every listener, onPause and onStop;
     * writes pile up in it and are saved only by the apply() call in onStop.
     */
    var preferenceSettings: SharedPreferences? = null
    var preferenceEditor: SharedPreferences.Editor? = null

    /**
     * Each section reads a stored value, applies it to the app-wide settings where needed, shows
     * it, and wires its listeners; the order inside a section matters because listeners attached
     * before a setText would fire on the initial value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        activity = this
        context = applicationContext

        // Touching outside the window finishes the activity, which still runs onPause and onStop
        // and so saves the edits.
        setFinishOnTouchOutside(true)
        setContentView(R.layout.activity_hidden_settings)

        // Settings.
        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferenceEditor = preferenceSettings!!.edit()

        // CMP Region.
        tvPrivacyValue = findViewById(R.id.tvPrivacyValue)
        // The consent manager reports its current privacy state; it is shown as read and cannot be
        // edited here.
        val cmpPrivacyStateStr = ConsentManager.getInstance().showPrivacyState()
        tvPrivacyValue?.text = cmpPrivacyStateStr

        etPrivacyRegion = findViewById(R.id.etPrivacyRegion)
        // An empty or missing stored region leaves the field blank, which onPause treats as having
        // no override.
        val privacyRegion = preferenceSettings?.getString("PRIVACY_REGION", "")
        if (privacyRegion != null && privacyRegion.isNotEmpty()) {
            etPrivacyRegion?.setText(privacyRegion)
        }
        // Clearing only empties the field; the region is applied or removed later in onPause.
        btClearPrivacyRegion = findViewById(R.id.btClearPrivacyRegion)
        btClearPrivacyRegion!!.setOnClickListener {
            etPrivacyRegion?.setText("")
        }

        // Location saved at launch, used as starting point for weather.
        tvCurrentLatitude = findViewById(R.id.tvLatitude)
        // "N/A" is the default for a missing key, and the query line below uses it as the marker
        // for no stored coordinates.
        val latitude = preferenceSettings?.getString(
            "START_LATITUDE_KEY",
            "N/A"
        )
        tvCurrentLatitude?.text = "Latitude at launch: $latitude"

        tvCurrentLongitude = findViewById(R.id.tvLongitude)
        val longitude = preferenceSettings?.getString(
            "START_LONGITUDE_KEY",
            "N/A"
        )
        tvCurrentLongitude?.text = "Longitude at launch: $longitude"

        tvCurrentCondition = findViewById(R.id.tvCurrentConditionQuery)
        // The query is shown only when both coordinates were stored; if either is still "N/A", the
        // query text is left unset.
        if (latitude != "N/A" && longitude != "N/A") {
            var urlWholeQuery = AppUrlSettings.getCurCondByGeoUrl(latitude!!, longitude!!)
            // The weather API key is appended to the geo URL so the whole request can be read and
            // copied as shown.
            urlWholeQuery += WeatherManager.WEATHER_API_KEY
            tvCurrentCondition?.text = "Weather condition query: $urlWholeQuery"
        }

        tvZoneId = findViewById(R.id.tvZoneId)
        val zoneId = preferenceSettings?.getString(
            "AIRSHIP_AREAID",
            "N/A"
        )
        tvZoneId?.text = "Weather zoneId at launch: $zoneId"

        tvCountyId = findViewById(R.id.tvCountyId)
        val countyId = preferenceSettings?.getString(
            "AIRSHIP_COUNTYID",
            "N/A"
        )
        tvCountyId?.text = "Weather countyId at launch: $countyId"

        tvMarketingCloudIdValue = findViewById(R.id.tvMarketingCloudIdValue)
        // Null and empty IDs both show "N/A".
        if (TrackingSettings.marketingCloudId.isNullOrEmpty()) {
            tvMarketingCloudIdValue?.text = "N/A"
        } else {
            tvMarketingCloudIdValue?.text = TrackingSettings.marketingCloudId
        }

        // Domain
        rgEnv = findViewById(R.id.rgEnvSelect)
        rbProduction = findViewById(R.id.rbProd)
        rbQA = findViewById(R.id.rbQA)
        rbDev = findViewById(R.id.rbDev)
        rbStage = findViewById(R.id.rbStage)
        rbCustom = findViewById(R.id.rbCustom)
        etCustomDomain = findViewById(R.id.edCustomDomain)

        // With no stored value the environment is "production"; the custom domain defaults to an
        // empty string.
        val domainEnv = preferenceSettings?.getString(
            "DOMAIN_ENV_KEY",
            "production"
        )

        val customDomain = preferenceSettings?.getString(
            "CUSTOM_DOMAIN_KEY",
            ""
        )

        // Radio state is set before the domain is applied; checkDomainEnv registers its listener
        // after setting the checks, so this initial selection does not write DOMAIN_ENV_KEY again.
        checkDomainEnv(domainEnv)
        etCustomDomain!!.setText(customDomain)
        // Only the "custom" environment uses the free-text domain; every other value, including
        // null, goes to setBaseDomain as stored.
        if (domainEnv == "custom") {
            AppUrlSettings.setCustomDomain(customDomain)
        } else {
            AppUrlSettings.setBaseDomain(domainEnv)
        }

        // Ad Unit
        rgAdEnv = findViewById(R.id.rgAdSelect)
        rbAdDev = findViewById(R.id.rbAdDev)
        rbAdProduction = findViewById(R.id.rbAdProd)

        val adUnitEnv = preferenceSettings?.getString(
            "AD_ENV_KEY",
            ""
        )
        // The stored value is passed even when empty; checkAdEnv then shows an empty or unknown
        // value as production.
        AdsUtils.setAdUnit(adUnitEnv)
        checkAdEnv(adUnitEnv)

        // Nimbus
        rgNimbusEnv = findViewById(R.id.rgNimbusKey)
        rbNimbusDev = findViewById(R.id.rbNimbusDev)
        rbNimbusProduction = findViewById(R.id.rbNimbusProd)

        val nimbusApiKeyEnv = preferenceSettings?.getString(
            "NIMBUS_ENV_KEY",
            ""
        )
        checkNimbusEnv(nimbusApiKeyEnv)

        // Skip Ad
        rgSkipAd = findViewById(R.id.rgSkipAdSelect)
        rbNoSkipAd = findViewById(R.id.rbNoSkipAd)
        rbSkipAd = findViewById(R.id.rbSkipAd)

        // The default of false means a missing key leaves skip-ad off.
        val skipAd = preferenceSettings?.getBoolean(
            "SKIP_AD_KEY",
            false
        )
        // A null result is passed on as is; checkSkipAd treats anything but true as no skip.
        AdsUtils.setSkipAd(skipAd)
        checkSkipAd(skipAd)

        // Ad Campaign
        swAdCampaign = findViewById(R.id.switchAdCampaign)
        etAdCampaignParam = findViewById(R.id.edAdCampaign)

        val adCampaign = preferenceSettings?.getBoolean(
            "AD_ENABLE_CAMPAIGN_KEY",
            false
        )
        val adCampaignParam = preferenceSettings?.getString(
            "AD_CAMPAIGN_KEY",
            ""
        )

        // The campaign parameter is pushed only when the campaign is enabled, but the field below
        // always shows the stored parameter so it can be edited before enabling.
        if (adCampaign == true) {
            AdsUtils.setAdCampaignEnabled(true)
            AdsUtils.adCampaignParam = adCampaignParam
        } else {
            AdsUtils.setAdCampaignEnabled(false)
        }
        checkAdCampaign(adCampaign)
        etAdCampaignParam!!.setText(adCampaignParam)

        // Weather zip code
        etWeatherPostal = findViewById(R.id.weatherPostal)
        val postalCode = preferenceSettings?.getString("WEATHER_POSTAL_KEY", "")
        // The stored postal code is applied before the field is shown; onStop later replaces it
        // with whatever the field holds.
        DeviceSettings.setWeatherPostalCode(postalCode)
        etWeatherPostal?.setText(postalCode)
        // The watcher is attached after setText, so loading the stored value does not clear the
        // geo field; the clear button's first state is set explicitly further down.
        etWeatherPostal?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Logging.d(TAG, "weather postal: beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logging.d(TAG, "weather postal: onTextChanged")
            }

            // Postal code and geo override each other: text here enables the clear button and
            // empties the geo field. That emptying fires the geo watcher with empty text, which
            // sees this field is non-empty and leaves the button enabled.
            override fun afterTextChanged(s: Editable?) {
                if ((s.toString()).isNotEmpty()) {
                    btClearWeatherOverrides?.isEnabled = true
                    btClearWeatherOverrides?.isClickable = true
                    if (context != null && btClearWeatherOverrides != null) {
                        btClearWeatherOverrides?.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.black
                            )
                        )
                    }

                    // btClearWeatherOverrides and etWeatherGeo are still null if this fires before
                    // they are looked up below, so the ?. calls do nothing then.
                    etWeatherGeo?.setText("")
                } else {
                    // The button is disabled only when both fields are empty; for example,
                    // deleting the postal code while a geo value remains keeps it enabled.
                    if (etWeatherGeo != null) {
                        if (etWeatherGeo!!.text.toString().length == 0) {
                            btClearWeatherOverrides?.isEnabled = false
                            btClearWeatherOverrides?.isClickable = false
                            if (context != null && btClearWeatherOverrides != null) {
                                btClearWeatherOverrides?.setTextColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        R.color.white
                                    )
                                )
                            }
                        }
                    }
                }
            }

        })

        // Weather Geo location
        etWeatherGeo = findViewById(R.id.weatherGeo)
        // Same flow as the postal code: apply the stored geo value, show it, then attach the
        // watcher.
        val geoLocation = preferenceSettings?.getString("WEATHER_GEO_KEY", "")
        DeviceSettings.setWeatherGeo(geoLocation)
        etWeatherGeo?.setText(geoLocation)
        // Mirror of the postal watcher: text here empties the postal field, and the button is
        // disabled only when both fields end up empty.
        etWeatherGeo?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Logging.d(TAG, "weather geo location: beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logging.d(TAG, "weather geo location: onTextChanged")
            }

            override fun afterTextChanged(s: Editable?) {
                if ((s.toString()).isNotEmpty()) {
                    btClearWeatherOverrides?.isEnabled = true
                    btClearWeatherOverrides?.isClickable = true
                    if (context != null && btClearWeatherOverrides != null) {
                        btClearWeatherOverrides?.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.black
                            )
                        )
                    }

                    etWeatherPostal?.setText("")
                } else {
                    if (etWeatherPostal != null) {
                        if (etWeatherPostal!!.text.toString().length == 0) {
                            btClearWeatherOverrides?.isEnabled = false
                            btClearWeatherOverrides?.isClickable = false
                            if (context != null && btClearWeatherOverrides != null) {
                                btClearWeatherOverrides?.setTextColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        R.color.white
                                    )
                                )
                            }
                        }
                    }
                }
            }

        })

        // Clearing both fields makes each watcher see empty text; the second watcher finds the
        // other field empty and disables the button.
        btClearWeatherOverrides = findViewById(R.id.btClearWeatherOverrides)
        btClearWeatherOverrides!!.setOnClickListener {
            etWeatherPostal?.setText("")
            etWeatherGeo?.setText("")
        }

        // Disable 'clear' button if geo and postal code are empty.
        if (geoLocation != null && geoLocation.isEmpty() && postalCode != null && postalCode.isEmpty()) {
            // Both stored values are empty, so the button starts disabled; a null value from
            // preferences falls to the else branch and leaves it enabled.
            btClearWeatherOverrides?.isEnabled = false
            btClearWeatherOverrides?.isClickable = false
            if (context != null) {
                btClearWeatherOverrides?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.white
                    )
                )
            }
        } else {
            btClearWeatherOverrides?.isEnabled = true
            btClearWeatherOverrides?.isClickable = true
            if (context != null) {
                btClearWeatherOverrides?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.black
                    )
                )
            }
        }

        btResetWeatherAlerts = findViewById(R.id.btResetWeatherAlerts)
        // When the alert prompt is still due to show, there is nothing to reset, so the button
        // starts disabled; white text marks the disabled state and black the enabled one.
        if (FeatureUtils.needToShowWeatherAlertCTA(context)) {
            btResetWeatherAlerts?.isEnabled = false
            btResetWeatherAlerts?.isClickable = false
            if (context != null) {
                btResetWeatherAlerts?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
        } else {
            btResetWeatherAlerts?.isEnabled = true
            btResetWeatherAlerts?.isClickable = true
            if (context != null) {
                btResetWeatherAlerts?.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            }
        }
        // Removes the tracking attribute and clears both "shown" flags, then marks the prompt as
        // due for a new user, so the prompts can appear again.
        btResetWeatherAlerts?.setOnClickListener {
            // Reset weather alerts prompts.
            TrackingUtils.removeAirshipAttribute(context)
            FeatureUtils.clearWeatherAlertsCTAShown(context)
            FeatureUtils.clearWeatherAlertsInlineCTAShown(context)
            FeatureUtils.saveWeatherAlertsCTAForNewUser(context, true)

            // The button is disabled after one reset, matching the state onCreate gives it while a
            // prompt is due.
            btResetWeatherAlerts?.isClickable = false
            btResetWeatherAlerts?.isEnabled = false
            if (context != null) {
                btResetWeatherAlerts?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.white
                    )
                )
            }
        }

        // Force crash
        btForceUpdate = findViewById(R.id.btForceCrash)
        // finish() is called before the throw; the exception is not caught, so the click ends the
        // process with a crash.
        btForceUpdate?.setOnClickListener {
            finish()
            throw RuntimeException("Force a crash for debug")
        }

        // OK
        btOK = findViewById(R.id.btChooseEnvOK)
        // OK just finishes; saving happens in onPause and onStop.
        btOK!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Runs before onStop, so the region staged here is saved by the apply() call in onStop.
     */
    override fun onPause() {
        Logging.d(TAG, "onPause")

        // A non-empty field sets both the in-memory override and the stored value, then reloads
        // the consent object with that region.
        if (!etPrivacyRegion?.text.isNullOrEmpty()) {
            // Only trailing whitespace is removed: "eu  " becomes "eu", while leading spaces are
            // kept.
            val cmpRegion = etPrivacyRegion!!.text.trimEnd().toString()
            ConsentSettings.overridePrivacyRegion = cmpRegion
            preferenceEditor!!.putString("PRIVACY_REGION", cmpRegion)

            // The CMP is reloaded after the region is applied.
            ConsentManager.getInstance().setBrileRenRegion(cmpRegion)
            ConsentManager.getInstance().brileren.load()
        } else {
            // No override: clear it and fall back to the "us" region.
            ConsentSettings.overridePrivacyRegion = ""
            // An empty field removes the stored key, blanks the override and reloads with "us";
            // this runs on every pause, so the consent object reloads each time even if nothing
            // changed.
            preferenceEditor!!.remove("PRIVACY_REGION")

            ConsentManager.getInstance().setBrileRenRegion("us")
            ConsentManager.getInstance().brileren.load()
        }

        super.onPause()
    }

    /**
     * Commits the editable values that have no listener of their own, then saves everything staged
     * during the session with one apply() call.
     */
    override fun onStop() {
        Logging.d(TAG, "onStop")

        // The custom domain is stored and applied only while the custom radio is checked; text
        // typed under another environment is not kept.
        if (etCustomDomain!!.text != null) {
            if (rbCustom!!.isChecked) {
                val customDomain = etCustomDomain!!.text.toString()
                AppUrlSettings.setCustomDomain(customDomain)
                preferenceEditor!!.putString("CUSTOM_DOMAIN_KEY", customDomain)
            }
        }

        // The campaign parameter is stored whether or not the campaign switch is on, so it
        // survives toggling.
        if (etAdCampaignParam!!.text != null) {
            val adCampaignParam = etAdCampaignParam!!.text.toString()
            AdsUtils.adCampaignParam = adCampaignParam
            preferenceEditor!!.putString("AD_CAMPAIGN_KEY", adCampaignParam)
        }

        // Records whether an override was in effect before this save, so the stored coordinates
        // are cleared only when the user removes an existing override.
        var prevWeatherSetting = false
        if (DeviceSettings.getWeatherGeo() != null || DeviceSettings.getWeatherPostalCode() != null) {
            // User had previously set the weather geo or postal code.
            prevWeatherSetting = true
        }

        // A non-empty postal code is stored and geocoded into coordinates; an empty one removes
        // the stored postal code.
        if (!etWeatherPostal?.text.isNullOrEmpty()) {
            val postalCode = etWeatherPostal!!.text.toString()
            DeviceSettings.setWeatherPostalCode(postalCode)
            preferenceEditor!!.putString("WEATHER_POSTAL_KEY", postalCode)

            // Convert postal code to geo coordinates.
            val gcd = Geocoder(context!!)
            // From API 33 the geocoder lookup takes a listener, so the coordinates may be set
            // after onStop returns; older versions use the blocking call below.
            if (Build.VERSION.SDK_INT >= 33) {
                // Only the first match is requested; with no match nothing is set and the
                // coordinates stay as they were.
                gcd.getFromLocationName(postalCode,1) { locationGeo ->
                    if (locationGeo.isNotEmpty()) {
                        // Latitude and longitude are turned into strings, passed through
                        // roundToHundredth, and stored as "<lat>,<long>", the same comma form the
                        // geo field uses.
                        val coordinates =
                            Coordinates(
                                "" + locationGeo[0].latitude,
                                "" + locationGeo[0].longitude
                            ).roundToHundredth()
                        DeviceSettings.setWeatherGeo(coordinates.lat + "," + coordinates.long)
                        DeviceSettings.setWeatherCoordinates()
                    }

                }
            } else {
                // The blocking lookup can throw IOException, for example with no network; that is
                // logged and treated like a null result, so nothing is set.
                val locationGeo = try {
                    gcd.getFromLocationName(postalCode, 1)
                } catch (e: IOException) {
                    Logging.d(TAG, "geocoder lookup failed: ${e.message}")
                    null
                }
                // Both a null list and an empty list skip the update.
                if (locationGeo != null && locationGeo.isNotEmpty()) {
                    val coordinates =
                        Coordinates(
                            "" + locationGeo[0].latitude,
                            "" + locationGeo[0].longitude
                        ).roundToHundredth()
                    DeviceSettings.setWeatherGeo(coordinates.lat + "," + coordinates.long)
                    DeviceSettings.setWeatherCoordinates()
                }
            }
        } else {
            // Setting null clears the in-memory postal code as well as the stored key.
            DeviceSettings.setWeatherPostalCode(null)
            preferenceEditor!!.remove("WEATHER_POSTAL_KEY")
        }

        // A geo value typed by hand is stored and turned into coordinates through
        // setWeatherCoordinates.
        if (!etWeatherGeo?.text.isNullOrEmpty()) {
            // All spaces are removed, so "40.7, -74.0" is stored as "40.7,-74.0".
            val geoLocation = etWeatherGeo!!.text.toString().replace(" ", "")
            DeviceSettings.setWeatherGeo(geoLocation)
            DeviceSettings.setWeatherCoordinates()
            Logging.d(TAG, "  -- coordinates=${DeviceSettings.getWeatherCoordinates()}")
            preferenceEditor!!.putString("WEATHER_GEO_KEY", geoLocation)
        } else {
            DeviceSettings.setWeatherGeo(null)
            preferenceEditor!!.remove("WEATHER_GEO_KEY")
        }

        // Coordinates are reset only when an override existed before and both values are now null;
        // without overrides they are left alone.
        if (DeviceSettings.getWeatherGeo() == null && DeviceSettings.getWeatherPostalCode() == null && prevWeatherSetting) {
            DeviceSettings.setWeatherCoordinates(null)
        }

        // A single apply() saves every write staged by the listeners, onPause and this method, and
        // does so in the background.
        preferenceEditor!!.apply()

        super.onStop()
    }

    /**
     * Unchecks all five radios, then checks one from the stored value: null, empty and unknown
     * values such as "prod" select production. The listener is attached only afterwards.
     */
    private fun checkDomainEnv(env: String?) {
        rbProduction!!.isChecked = false
        rbDev!!.isChecked = false
        rbQA!!.isChecked = false
        rbStage!!.isChecked = false
        rbCustom!!.isChecked = false

        if (env.isNullOrEmpty() ) {
            rbProduction!!.isChecked = true
        } else {
            when (env) {
                "qa" -> rbQA!!.isChecked = true
                "dev" -> rbDev!!.isChecked = true
                "stage" -> rbStage!!.isChecked = true
                "custom" -> rbCustom!!.isChecked = true
                else -> {
                    Logging.d(TAG, "check production")
                    rbProduction!!.isChecked = true
                }
            }
        }
        // The when tests radios in a fixed order and the first checked one wins; each branch
        // updates AppUrlSettings at once and stages DOMAIN_ENV_KEY for the next onStop.
        rgEnv!!.setOnCheckedChangeListener { group, checkedId ->
            when {
                rbProduction!!.isChecked -> {
                    AppUrlSettings.setBaseDomain("production")
                    preferenceEditor?.putString("DOMAIN_ENV_KEY", "production")
                }
                rbDev!!.isChecked -> {
                    AppUrlSettings.setBaseDomain("dev")
                    preferenceEditor?.putString("DOMAIN_ENV_KEY", "dev")
                }
                rbQA!!.isChecked -> {
                    AppUrlSettings.setBaseDomain("qa")
                    preferenceEditor?.putString("DOMAIN_ENV_KEY", "qa")
                }
                rbStage!!.isChecked -> {
                    AppUrlSettings.setBaseDomain("stage")
                    preferenceEditor?.putString("DOMAIN_ENV_KEY", "stage")
                }
                rbCustom!!.isChecked -> {
                    val customDomain = etCustomDomain!!.text.toString()
                    AppUrlSettings.setCustomDomain(customDomain)
                    etCustomDomain!!.requestFocus()
                    preferenceEditor?.putString("DOMAIN_ENV_KEY", "custom")
                }
            }
        }

        // This watcher only logs; the custom domain is read from the field when the custom radio
        // is chosen and again in onStop.
        etCustomDomain!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                Logging.d(TAG, "custom domain: afterTextChanged")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Logging.d(TAG, "custom domain: beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logging.d(TAG, "custom domain: afterTextChanged")
            }

        })
    }

    /**
     * Only "dev" selects the dev ad unit; null, empty and any other value show production.
     */
    private fun checkAdEnv(env: String?) {
        rbAdDev!!.isChecked = false
        rbAdProduction!!.isChecked = false

        // The checks are set before the listener below is attached, so showing the stored value
        // does not call setAdUnit again.
        if (env.isNullOrEmpty() ) {
            rbAdProduction!!.isChecked = true
        } else {
            if (env == "dev") {
                rbAdDev!!.isChecked = true
            } else {
                rbAdProduction!!.isChecked = true
            }
        }
        // Selecting a radio switches the ad unit at once and stages AD_ENV_KEY.
        rgAdEnv!!.setOnCheckedChangeListener { group, checkedId ->
            when {
                rbAdDev!!.isChecked -> {
                    AdsUtils.setAdUnit("dev")
                    preferenceEditor?.putString("AD_ENV_KEY", "dev")
                }
                rbAdProduction!!.isChecked -> {
                    AdsUtils.setAdUnit("production")
                    preferenceEditor?.putString("AD_ENV_KEY", "production")
                }
            }
        }
    }

    /**
     * Unlike the other environments, a missing Nimbus value is inferred from the API key currently
     * in AdsManager: if it equals the dev key the listener assigns, dev is shown, otherwise
     * production.
     */
    private fun checkNimbusEnv(env: String?) {
        rbNimbusDev!!.isChecked = false
        rbNimbusProduction!!.isChecked = false

        // A stored value is used as is; anything other than "dev" then shows production.
        val realEnv = if (env.isNullOrEmpty() ) {
            if (AdsManager.NIMBUS_API_KEY == "YOUR_NIMBUS_DEV_API_KEY") {
                "dev"
            } else {
                "production"
            }
        } else {
            env
        }

        Logging.d(TAG, "checkNimbusEnv env=$env, realenv=$realEnv")

        if (realEnv == "dev") {
            rbNimbusDev!!.isChecked = true
        } else {
            rbNimbusProduction!!.isChecked = true
        }
        // Each choice replaces both the API key and the publisher key in AdsManager so the pair
        // always matches, and stages NIMBUS_ENV_KEY.
        rgNimbusEnv!!.setOnCheckedChangeListener { group, checkedId ->
            when {
                rbNimbusDev!!.isChecked -> {
                    AdsManager.NIMBUS_API_KEY = "YOUR_NIMBUS_DEV_API_KEY"
                    AdsManager.NIMBUS_PUBLISHER_KEY = "dev-publisher"
                    preferenceEditor?.putString("NIMBUS_ENV_KEY", "dev")
                }
                rbNimbusProduction!!.isChecked -> {
                    AdsManager.NIMBUS_API_KEY = "YOUR_NIMBUS_PROD_API_KEY"
                    AdsManager.NIMBUS_PUBLISHER_KEY = "YOUR_NIMBUS_PUBLISHER_KEY"
                    preferenceEditor?.putString("NIMBUS_ENV_KEY", "production")
                }
            }
        }
    }

    /**
     * Only true checks skip-ad; false and null both check the no-skip radio. Both radios are set
     * by hand before the listener is attached.
     */
    private fun checkSkipAd(skipAd: Boolean?) {
        if (skipAd == true) {
            rbSkipAd!!.isChecked = true
            rbNoSkipAd!!.isChecked = false
        } else {
            rbSkipAd!!.isChecked = false
            rbNoSkipAd!!.isChecked = true
        }
        // Reads rbSkipAd rather than checkedId, so any change in the group updates AdsUtils and
        // stages SKIP_AD_KEY to match the skip radio.
        rgSkipAd!!.setOnCheckedChangeListener { group, checkedId ->
            if (rbSkipAd!!.isChecked) {
                AdsUtils.setSkipAd(true)
                preferenceEditor?.putBoolean("SKIP_AD_KEY", true)
            } else {
                AdsUtils.setSkipAd(false)
                preferenceEditor?.putBoolean("SKIP_AD_KEY", false)
            }
        }
    }

    /**
     * Sets the switch before its listener is attached, so showing the stored state stages nothing.
     */
    private fun checkAdCampaign(adCampaign: Boolean?) {
        if (adCampaign == true) {
            swAdCampaign?.isChecked = true
        } else {
            swAdCampaign?.isChecked = false
        }
        // Each toggle enables or disables the campaign at once and stages the flag; the parameter
        // text is saved separately in onStop.
        swAdCampaign!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AdsUtils.setAdCampaignEnabled(true)
                preferenceEditor?.putBoolean("AD_ENABLE_CAMPAIGN_KEY", true)
            } else {
                AdsUtils.setAdCampaignEnabled(false)
                preferenceEditor?.putBoolean("AD_ENABLE_CAMPAIGN_KEY", false)
            }
        }
    }
}
