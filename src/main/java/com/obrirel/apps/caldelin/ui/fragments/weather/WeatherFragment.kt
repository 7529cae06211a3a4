/*
 * Shows weather as a full-height bottom sheet dialog holding a forecast web view and a radar map,
 * switched by a two-option segmented control, and runs an opt-in flow for weather alert
 * notifications. Each opening registers the map SDK, removes stored weather coordinates from
 * shared preferences and forwards host lifecycle events to the radar view. The alert flow checks
 * or requests the notification permission, reads the device location, then looks up a weather zone
 * key and a county key in sequence and stores both with Airship, ending in an activated or
 * not-activated banner. The shared FeatureUtils.showWeatherAlertActivationMsg flag carries the
 * permission outcome (0 reset, 1 granted, 2 denied) from the permission callback to onResume. Host
 * code hears about creation, page load, dismissal and alert results through
 * WeatherFragmentListener.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.managers.LocationManager
import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.databinding.FragmentWeatherBinding
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragmentDirections
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import com.obrirel.apps.caldelin.utils.Status
import com.urbanairship.UAirship
import com.weather.mapsdk.TWCMapSDKInitializer
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.props.MapSdkOptions
import org.json.JSONObject
import java.util.HashMap

open class WeatherFragment : BottomSheetDialogFragment() {

    /**
     * Callbacks to the host: onCreated fires after the bottom sheet behaviour is set up in
     * onViewCreated, onLoadFinished when the forecast page reports it finished loading,
     * onDismissed when the dialog closes, and onAlertDismissed relays the status reported by the
     * follow-up WeatherAlertFragment.
     */
    interface WeatherFragmentListener {
        fun onCreated()
        fun onDismissed()
        fun onLoadFinished()
        fun onAlertDismissed(weatherAlertStatus: Int)
    }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Last vertical scroll offset of the forecast web view, written by its scroll listener and
     * read by the bottom sheet callback to decide whether a drag may move the sheet.
     */
    private var currentWebViewScrollY: Int = 0
    var weatherFragmentListener: WeatherFragmentListener? = null
    /**
     * Assigned in onCreateView; the lifecycle overrides and callbacks below all read it, so none
     * of them may run before the view is inflated.
     */
    protected lateinit var binding: FragmentWeatherBinding

    internal val TAG: String = "WeatherFragment"
    /**
     * Page identifier sent with every segment tracking event.
     */
    val pageId: String = "weatherDoor"
    /**
     * Registered only on API 33 and above in onAttach; checkNotificationPermission launches it
     * only under the same version check, so the lateinit is never read on older releases.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Assigned when the alert channel is created and again in onDismiss just before that channel
     * is deleted.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * Whether POST_NOTIFICATIONS is granted; refreshed on every resume, by
     * checkNotificationPermission and by the permission result, and consulted when the user taps
     * the get-alerts button.
     */
    var systemAllowNotification = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The map SDK is registered here, before setupRadarView initialises the radar view further
        // down.
        initMapSdk()
        binding = FragmentWeatherBinding.inflate(inflater)

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // Index 0 selects the forecast; every other index selects the radar.
        binding.segmentedControlGroup.setOnSelectedOptionChangeCallback { index: Int ->
            val segment = if (index == 0) WeatherSegment.FORECAST else WeatherSegment.RADAR
            switchToWeatherSegment(segment)
        }
        // Each opening of the sheet starts with the four stored weather coordinate keys removed.
        clearSearchLocation()
        setupForecastView(binding)
        setupRadarView(binding, savedInstanceState)

        // The forecast is the initial segment, and selecting it also fires the forecast tracking
        // event.
        switchToWeatherSegment(WeatherSegment.FORECAST)

        Logging.d(TAG, "  -- systemAllowNotification=$systemAllowNotification")

        // Clear weather alert flag
        FeatureUtils.showWeatherAlertActivationMsg = 0

        return binding.root
    }

    override fun onAttach(context: Context) {
        Logging.d(TAG, "onAttach")
        super.onAttach(context)

        // Activity result launchers must be registered before the fragment is created, which is
        // why registration happens in onAttach rather than on the button tap; the runtime
        // notification permission exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result mirrors the outcome into systemAllowNotification and into the shared flag
            // (1 granted, 2 denied) that onResume reads, and a grant starts the zone and county
            // lookup immediately.
            requestPermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    Logging.d(TAG, "Notification permission granted")
                    systemAllowNotification = true

                    // Show weather alert msg
                    FeatureUtils.showWeatherAlertActivationMsg = 1

                    // Hide inline CTA in Forecast view
                    binding.forecastView.showWeatherAlertInlineCTA(false)

                    // Activate weather alert UI
                    binding.componentWeatherAlertActivated.activatedAlert.visibility = View.VISIBLE
                    binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE

                    // Enable weather alert in Airship
                    getLocationAndLoadAreaId()
                } else {
                    Logging.d(TAG, "Notification permission not granted")
                    systemAllowNotification = false

                    // Show weather alert msg
                    FeatureUtils.showWeatherAlertActivationMsg = 2

                    // Hide inline CTA in Forecast view
                    binding.forecastView.showWeatherAlertInlineCTA(false)

                    // Show weather alert not activated UI
                    binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
                    binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility =
                        View.VISIBLE

                    // Don't enable weather alerts in Airship
                }
            }
            // The channel is created on each attach and deleted in onDismiss under the same id
            // "start_notification_channel", so both strings must stay equal.
            createNotificationChannel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bottom sheet setup
        val bottomSheet = view.parent as View
        // The fragment root's parent is taken as the sheet container; BottomSheetBehavior.from
        // throws if that view's layout params carry no BottomSheetBehavior.
        setupBottomSheetBehaviour(bottomSheet)
        // onCreated fires only after the sheet has been set to expanded.
        weatherFragmentListener?.onCreated()
    }

    override fun onStart() {
        super.onStart()
        // Each host lifecycle step in the overrides below is forwarded to the radar view right
        // after the fragment's own super call.
        binding.radarView.onStart()
    }

    override fun onResume() {
        Logging.d(TAG, "onResume")
        super.onResume()
        binding.radarView.onResume()

        // Hide weather alert activated msg
        binding.componentWeatherAlertActivated.root.visibility = View.GONE

        // Hide weather alert not activated msg
        binding.componentWeatherAlertNotactivated.root.visibility = View.GONE

        // Re-read on every resume because the user may have changed the permission in system
        // settings while the app was in the background.
        systemAllowNotification = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        // Branches on the flag written by the permission callback: 0 hides both banners, 1 shows
        // the activated banner and starts the Airship zone lookup, and 2 shows the not-activated
        // banner, whose text leads to notification management.
        if (FeatureUtils.showWeatherAlertActivationMsg == 0) {
            // Hide weather alert activated msg
            binding.componentWeatherAlertActivated.root.visibility = View.GONE

            // Hide weather alert not activated msg
            binding.componentWeatherAlertNotactivated.root.visibility = View.GONE
        } else if (FeatureUtils.showWeatherAlertActivationMsg == 1) {
            // Activate weather alert UI
            binding.componentWeatherAlertActivated.activatedAlert.visibility = View.VISIBLE
            binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE

            binding.componentWeatherAlertActivated.weatherAlertActivatedClose.setOnClickListener {
                binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
            }
            // The banner hides itself after 5000 ms even if the close button was never tapped.
            binding.componentWeatherAlertActivated.activatedAlert.postDelayed({
                binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
            }, 5000L)

            // Enable weather alert in Airship
            getLocationAndLoadAreaId()
        } else if (FeatureUtils.showWeatherAlertActivationMsg == 2) {
            Logging.d(TAG, "Showing weather inactivated")

            // Show weather alert not activated UI
            binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
            binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.VISIBLE

            binding.componentWeatherAlertNotactivated.weatherAlertInactivatedClose.setOnClickListener {
                binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
            }

            // Tapping the text closes this sheet first and then navigates to the notification
            // management destination through PageNaviManager.
            binding.componentWeatherAlertNotactivated.inactivatedText.setOnClickListener {
                binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
                dismiss()
                PageNaviManager.sharedInstance.navigate(
                    NewsFragmentDirections.actionNewsFragmentToManageNotificationsFragment(), null)
            }

            binding.componentWeatherAlertNotactivated.inactivatedAlert.postDelayed({
                binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
            }, 5000L)
        }
    }


    override fun onPause() {
        super.onPause()
        binding.radarView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.radarView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        binding.radarView.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Show OHP Weather Alert CTA for New User
        val ctaForNewUser = FeatureUtils.needWeatherAlertsCTAForNewUser(context)
        Logging.d(TAG, "onDismiss, ctafornewuser=$ctaForNewUser")
        // The follow-up alert sheet appears only when the new-user call to action is due and
        // FeatureUtils reports no Airship area id; for example, with ctaForNewUser true but an
        // area id already stored, only the cleanup below runs.
        if (ctaForNewUser && !FeatureUtils.isAirshipAreaIdSet(context)) {
            // Set "cta on weather modal" flag
            FeatureUtils.isWeatherAlertCTAOnWeatherModal = true

            val weatherAlertFragment = WeatherAlertFragment()
            // Shown on the parent fragment manager because this dialog is closing; its dismissal
            // status is relayed to weatherFragmentListener.
            weatherAlertFragment.show(parentFragmentManager, TAG)
            weatherAlertFragment.weatherAlertFragmentListener = object : WeatherAlertFragment.WeatherAlertFragmentListener {
                override fun onAlertCreated() {
                    Logging.d(TAG, "Weather alert page created")
                }
                override fun onAlertDismissed(weatherAlertStatus: Int) {
                    Logging.d(TAG, "onAlertDismissed, weatherAlertStatus=$weatherAlertStatus")
                    weatherFragmentListener?.onAlertDismissed(weatherAlertStatus)
                }
            }
        }

        clearSearchLocation()
        weatherFragmentListener?.onDismissed()
        // The manager is fetched again here because createNotificationChannel, the other place
        // that sets the field, runs only on API 33 and above.
        notificationManager = requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the channel created in onAttach, matching it by id.
        notificationManager.deleteNotificationChannel("start_notification_channel")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.radarView.onDestroyView()
        // Coordinates are cleared at create, dismiss and view destruction, so whichever path ends
        // the sheet leaves no stored search location behind.
        clearSearchLocation()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.radarView.onLowMemory()
    }

    /**
     * Passes the same pair, nulls included, to both the forecast and radar views so both segments
     * show one place.
     */
    fun refreshViewWithLatLong(lat: String?, long: String?) {
        Logging.d(TAG, "refreshViewWithLatLong lat=$lat, long=$long")
        binding.forecastView.loadWithLatLong(lat, long)
        binding.radarView.loadWithLatLong(lat, long)
    }

    fun showLoadingSpinner(show: Boolean) {
        // INVISIBLE rather than GONE keeps the spinner's layout space, so surrounding views don't
        // shift.
        binding.weatherLoadingSpinner.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun setupForecastView(binding: FragmentWeatherBinding) {
        Logging.d(TAG, "setupForecastView")
        // Only the vertical offset is kept; the bottom sheet callback uses it to tell a page
        // scroll from a sheet drag.
        binding.forecastView.setOnScrollListener(object : ObservableWebView.OnScrollChangeListener {
            override fun onScrollChanged(
                currentHorizontalScroll: Int,
                currentVerticalScroll: Int,
                oldHorizontalScroll: Int,
                oldcurrentVerticalScroll: Int
            ) {
                currentWebViewScrollY = currentVerticalScroll
            }
        })
        binding.forecastView.weatherForecastListener = object :
            WeatherForecastView.WeatherForecastListener {
            override fun onPageLoadFinished() {
                weatherFragmentListener?.onLoadFinished()
            }

            // A location searched in the forecast page is pushed to the radar, so switching
            // segments keeps the same place.
            override fun onLocationSearchResult(coordinates: Coordinates) {
                binding.radarView.reloadWithLatLong(coordinates.lat, coordinates.long)
            }

            // After the inline call to action is dismissed, the not-activated banner is shown with
            // the same close, navigate and 5000 ms auto-hide handlers used in onResume.
            override fun onWeatherAlertInlineCTADismissed() {
                // Show weather alert not activated UI
                binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
                binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.VISIBLE

                binding.componentWeatherAlertNotactivated.weatherAlertInactivatedClose.setOnClickListener {
                    binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
                }

                binding.componentWeatherAlertNotactivated.inactivatedText.setOnClickListener {
                    binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
                    dismiss()
                    PageNaviManager.sharedInstance.navigate(
                        NewsFragmentDirections.actionNewsFragmentToManageNotificationsFragment(), null)
                }

                binding.componentWeatherAlertNotactivated.inactivatedAlert.postDelayed({
                    binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
                }, 5000L)
            }

            // Without the permission, the request comes first and the lookup starts from the
            // permission result; with it, the lookup starts right away.
            override fun onGetWeatherAlertsButtonClicked() {
                if (!systemAllowNotification) {
                    checkNotificationPermission()
                } else {
                    getLocationAndLoadAreaId()
                }
            }
        }
    }

    private fun setupRadarView(binding: FragmentWeatherBinding, savedInstanceState: Bundle?) {
        Logging.d(TAG, "setupRadarView")
        // savedInstanceState is passed through, so on recreation the radar receives the bundle it
        // wrote in onSaveInstanceState.
        binding.radarView.initTWCMapView(activity, savedInstanceState)
    }

    private fun switchToWeatherSegment(segment: WeatherSegment) {
        // Exactly one of the two views is visible after each call, and each switch fires a
        // tracking event carrying the segment name.
        if (segment == WeatherSegment.FORECAST) {
            binding.forecastView.visibility = View.VISIBLE
            binding.radarView.visibility = View.GONE
            trackSegmentControllerState("forecast")
        } else {
            binding.radarView.visibility = View.VISIBLE
            binding.forecastView.visibility = View.GONE
            trackSegmentControllerState("radar")
        }
    }

    private fun setupBottomSheetBehaviour(parent: View) {
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // Opens fully expanded; the coordinator's minimum height is set to the whole screen height
        // in pixels so the content fills the display.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        binding.weatherFragmentCoordinatorLayout.minimumHeight =
            Resources.getSystem().displayMetrics.heightPixels
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // For example, with the forecast scrolled to 240 px a drag is forced back to expanded;
            // at 0 px the drag proceeds and the sheet can move.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Keep the sheet expanded while the forecast web view is scrolled down
                if (newState == BottomSheetBehavior.STATE_DRAGGING && currentWebViewScrollY > 0) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //no op
            }
        })
    }

    fun initMapSdk() {
        Logging.d(TAG, "initMapSdk")
        // The client key comes from WeatherManager and the log level is fixed at Debug;
        // registration runs again on every onCreateView call.
        val options = MapSdkOptions.Builder(apiKey = WeatherManager.WEATHER_SDK_CLIENT_KEY)
            .apply { logLevel = TWCLogLevel.Debug }
            .build()
        TWCMapSDKInitializer.get(requireContext()).register(mapSdkOptions = options)
    }

    private fun clearSearchLocation() {
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        if (pref != null) {
            // Removes the two search coordinate keys and the two camera coordinate keys in two
            // separate edits, each written asynchronously with apply.
            pref.edit().remove("WEATHER_LATITUDE_KEY").remove("WEATHER_LONGITUDE_KEY").apply()
            pref.edit().remove("WEATHER_CAMERA_LATITUDE_KEY")
                .remove("WEATHER_CAMERA_LONGITUDE_KEY")
                .apply()
        }
    }

    /**
     * Builds the Adobe state event for a segment; for example, "radar" yields siteHier and
     * siteSection "weather/radar", while the screen and page names stay "/weather".
     */
    private fun trackSegmentControllerState(segment: String) {
        val params = HashMap<String, Any?>()
        params["screenName"] = "/weather"
        params["pageName"] = "/weather"
        params["siteHier"] = "weather/$segment"
        params["siteSection"] = "weather/$segment"
        params["pageType"] = "weather_door"
        params["mid"] = TrackingSettings.marketingCloudId
        TrackingManager.sharedInstance
            .fireTrackingState("adobe", pageId, "/weather", params)
    }

    // ------------------------- OHP Alert ----------------------------

    internal fun getLocationAndLoadAreaId() {
        Logging.d(TAG, "getLocationAndLoadAreaId")
        // The spinner stays up only during the location lookup and is hidden when the callback
        // arrives, before the zone lookup starts; the callback may deliver null coordinates, which
        // loadWeatherAreaId handles.
        showLoadingSpinner(true)
        LocationManager.getCurrentLocation(requireContext()) { coordinates ->
            showLoadingSpinner(false)
            loadWeatherAreaId(coordinates)
        }
    }

    fun loadWeatherAreaId(coordinates: Coordinates?) {
        Logging.d(TAG, "loadWeatherAreaId")
        // The location callback can arrive after the view is gone; returning early keeps the
        // Snackbar and LiveData code from touching a missing view.
        if (view == null) {
            Logging.d(TAG, "Can't access fragment view")
            return
        }
        context?.let { ctx ->
            var coords = coordinates
            // Override with saved weather coordinates
            if (DeviceSettings.getWeatherCoordinates() != null) {
                coords = DeviceSettings.getWeatherCoordinates()
            }
            // Coordinates saved in DeviceSettings take precedence over the device location, and
            // the zone lookup starts only when both lat and long are present; otherwise the user
            // sees a Snackbar and nothing is stored.
            if (coords == null || coords!!.lat == null || coords!!.long == null) {
                Snackbar.make(requireActivity().findViewById<View>(android.R.id.content)!!, "Can't determine the location, weather alerts are not set", Snackbar.LENGTH_SHORT).show()
                Logging.d(TAG, "Invalid coordinates")
            } else {
                coords?.let { WeatherManager.sharedInstance.fetchWeatherZoneKeyByGeocode(ctx, it.lat!!, it.long!!) }
                // LiveData.observe must be called on the main thread, so observation is posted to
                // the main looper; the view is checked again because it may be destroyed before
                // the post runs, and viewLifecycleOwner throws without a view.
                Handler(Looper.getMainLooper()).post {
                    if (view != null) {
                        // Observing with viewLifecycleOwner removes the observer when the view is
                        // destroyed; each call adds a new observer to the same LiveData.
                        WeatherManager.sharedInstance.getWeatherZoneKey().observe(viewLifecycleOwner, object : Observer<Resource<JSONObject>> {
                            override fun onChanged(value: Resource<JSONObject>) {
                                when (value?.status) {
                                    // SUCCESS passes the JSON on and then clears the pending call
                                    // through WeatherManager; ERROR shows a Snackbar and the
                                    // not-activated banner; LOADING only logs, and a null status
                                    // does nothing.
                                    Status.SUCCESS -> {
                                        value?.data?.let {
                                            processWeatherZoneKey(it, coords!!)
                                        }
                                        // Clear API call
                                        WeatherManager.sharedInstance.clearDisposableZoneKey()
                                    }
                                    Status.LOADING -> {
                                        Logging.d(TAG, "Weather zone key api loading")
                                    }
                                    Status.ERROR -> {
                                        Logging.d(TAG, "Weather zone key api error: ${value?.message}")
                                        Snackbar.make(requireActivity().findViewById<View>(android.R.id.content)!!, "Can't determine the weather zone, weather alerts are not set", Snackbar.LENGTH_SHORT).show()
                                        showWeatherAlertInactivated()
                                    }
                                    null -> {
                                        // no op
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Reads the key from the first element of the "features" array, under "properties"; for
     * example, {"features":[{"properties":{"key":"Z1"}}]} yields "Z1", while an empty array or a
     * missing "properties" or "key" leaves it null.
     */
    internal fun processWeatherZoneKey(weatherZoneKey: JSONObject, coordinates: Coordinates) {
        Logging.d(TAG, "processWeatherZoneKey")
        var zoneKey: String? = null
        if (weatherZoneKey!!.has("features") && weatherZoneKey.getJSONArray("features").length() > 0) {
            val features = weatherZoneKey.getJSONArray("features")
            val firstFeature = features.get(0) as JSONObject
            if (firstFeature.has("properties")) {
                val featureProperties = firstFeature.getJSONObject("properties")
                if (featureProperties.has("key")) {
                    zoneKey = featureProperties.getString("key")
                }
            }
        }
        Logging.d(TAG, "zoneKey=$zoneKey")
        // The zone key is stored with Airship before the county lookup starts, so a later county
        // failure still leaves the zone id set.
        if (zoneKey != null) {
            // Store zone key in Airship
            TrackingUtils.setAirshipZoneID(context, zoneKey)
            loadWeatherCountyId(coordinates)
        } else {
            showWeatherAlertInactivated()
        }
    }

    fun loadWeatherCountyId(coordinates: Coordinates) {
        Logging.d(TAG, "loadWeatherCountyId")
        var coords: Coordinates? = coordinates
        // Override with saved weather coordinates
        if (DeviceSettings.getWeatherCoordinates() != null) {
            coords = DeviceSettings.getWeatherCoordinates()
        }
        // The same DeviceSettings override applies here, so whenever saved coordinates exist the
        // county lookup uses them instead of the ones passed in; missing context or coordinates
        // end the chain with only a log line and no banner.
        if (context == null || coords == null || coords!!.lat == null || coords!!.long == null) {
            Logging.d(TAG, "  -- null parameters")
            return
        }

        WeatherManager.sharedInstance.fetchWeatherCountyKeyByGeocode(requireActivity(), coords!!.lat!!, coords!!.long!!)
        // Same main-looper post and view re-check as in the zone lookup.
        Handler(Looper.getMainLooper()).post {
            if (view != null) {
                WeatherManager.sharedInstance.getWeatherCountyKey().observe(viewLifecycleOwner, object : Observer<Resource<JSONObject>> {
                    override fun onChanged(value: Resource<JSONObject>) {
                        when (value?.status) {
                            Status.SUCCESS -> {
                                value?.data?.let {
                                    processWeatherCountyKey(it)
                                }
                                // Clear API call
                                WeatherManager.sharedInstance.clearDisposableZoneKey()
                            }
                            Status.LOADING -> {
                                Logging.d(TAG, "Weather zone key api loading")
                            }
                            Status.ERROR -> {
                                Logging.d(TAG, "Weather zone key api error: ${value?.message}")
                                // A county lookup error shows the not-activated banner, but unlike
                                // the zone step it shows no Snackbar.
                                showWeatherAlertInactivated()
                            }
                            null -> {
                                // no op
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Parses the county response along the same features[0].properties.key path as
     * processWeatherZoneKey.
     */
    internal fun processWeatherCountyKey(weatherCountyKey: JSONObject) {
        Logging.d(TAG, "processWeatherCountyKey")
        var countyKey: String? = null
        if (weatherCountyKey!!.has("features") && weatherCountyKey.getJSONArray("features").length() > 0) {
            val features = weatherCountyKey.getJSONArray("features")
            val firstFeature = features.get(0) as JSONObject
            if (firstFeature.has("properties")) {
                val featureProperties = firstFeature.getJSONObject("properties")
                if (featureProperties.has("key")) {
                    countyKey = featureProperties.getString("key")
                }
            }
        }
        Logging.d(TAG, "countyKey=$countyKey")
        // On success the county key is stored three ways, as the Airship channel attribute
        // "countyId", through TrackingUtils and by recording alerts as enabled through
        // FeatureUtils, and only then does the activated banner appear with a 5000 ms auto-hide.
        if (countyKey != null) {
            // Store county key as channel attribute
            UAirship.shared().channel.editAttributes().setAttribute("countyId", countyKey).apply()

            // Store county key in Airship
            TrackingUtils.setAirshipCountyID(requireActivity(), countyKey)

            // Store weather alerts enabled state in Airship
            FeatureUtils.saveWeatherAlertsEnabledinAirship(context)

            // Activate weather alert UI
            binding.componentWeatherAlertActivated.activatedAlert.visibility = View.VISIBLE
            binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE

            binding.componentWeatherAlertActivated.weatherAlertActivatedClose.setOnClickListener {
                binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
            }

            binding.componentWeatherAlertActivated.activatedAlert.postDelayed({
                binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
            }, 5000L)
        } else {
            showWeatherAlertInactivated()
        }
    }

    /**
     * Common failure ending for the lookups: shows the not-activated banner with a close handler
     * and a 5000 ms auto-hide; unlike onResume, it sets no handler on the banner text.
     */
    internal fun showWeatherAlertInactivated() {
        // Show weather alert not activated UI
        binding.componentWeatherAlertActivated.activatedAlert.visibility = View.GONE
        binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.VISIBLE

        binding.componentWeatherAlertNotactivated.weatherAlertInactivatedClose.setOnClickListener {
            binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
        }

        binding.componentWeatherAlertNotactivated.inactivatedAlert.postDelayed({
            binding.componentWeatherAlertNotactivated.inactivatedAlert.visibility = View.GONE
        }, 5000L)
    }

    // -------------------------- Notification --------------------------

    internal fun checkNotificationPermission() {
        Logging.d(TAG, "checkNotificationPermission")
        // Returns when detached, because requireContext below would throw.
        if (context == null) {
            return
        }

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Logging.d(TAG, "Check notification permission - granted")
            systemAllowNotification = true
        } else {
            Logging.d(TAG, "Check notification permission - not granted")
            systemAllowNotification = false

            // Request permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the launcher registered in onAttach; older releases open
                // the app's notification settings screen instead.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                askNotificationPermission()
            }
        }
    }

    /**
     * Creates a high-importance channel with id "start_notification_channel"; creating a channel
     * whose id already exists does not fail, so repeated attaches are no problem.
     */
    private fun createNotificationChannel() {
        Logging.d(TAG, "createNotificationChannel")
        val name = "Alerts"
        val descriptionText = "Alerts for breaking news & live news events from Acme Media"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel =
            NotificationChannel("start_notification_channel", name, importance).apply {
                description = descriptionText
            }
        notificationManager = requireActivity().getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun askNotificationPermission() {
        Logging.d(TAG, "askNotificationPermission")
        // Opens the system screen for this app's notification settings, naming the package by a
        // fixed string; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        ).putExtra("android.provider.extra.APP_PACKAGE", "com.obrirel.apps.caldelin")
        startActivity(intent)
    }
}
