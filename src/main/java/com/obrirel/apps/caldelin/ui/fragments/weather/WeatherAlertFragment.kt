/*
 * Shows a fully expanded, non-draggable bottom sheet that asks for notification permission and
 * then location permission, and then looks up the device's weather zone and county keys for push
 * targeting. A button tap starts the chain. Results from the runtime permission launcher, the
 * location request and the settings screen come back through onResume, which reads
 * permissionRequestFlow to choose the next step. With a location in hand, getLocationAndLoadAreaId
 * feeds loadWeatherAreaId, whose LiveData success goes to processWeatherZoneKey, then
 * loadWeatherCountyId, then processWeatherCountyKey. Outcomes go to the listener as 0 (closed), 1
 * (county key stored) or 2 (stopped early) before the sheet dismisses itself.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.managers.LocationManager
import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.databinding.FragmentWeatherAlertCtaBinding
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import com.obrirel.apps.caldelin.utils.Status
import com.urbanairship.UAirship
import org.json.JSONObject

/**
 * Declared open, with a protected binding, so a subclass can reach the inflated views and reuse
 * the permission and lookup chain.
 */
open class WeatherAlertFragment : BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView on API 33 and later. checkNotificationPermission launches it
     * only under the same version check, so older versions never touch the uninitialized property.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    val TAG = "WeatherAlertFragment"

    /**
     * Refreshed from the POST_NOTIFICATIONS check in every onStart and updated by the launcher
     * callback and checkNotificationPermission. The button reads it to choose between asking for
     * notifications and going straight to location.
     */
    var systemAllowNotification = false
    val pageId = "weatherDoor"

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: FragmentWeatherAlertCtaBinding
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    // binding elements
    var rlAlert1: RelativeLayout? = null
    var rlAlert2: RelativeLayout? = null
    /**
     * rlAlert2 and rlAlert3 must be set before the delayed animation posted in onResume runs,
     * because that code dereferences them with !!.
     */
    var rlAlert3: RelativeLayout? = null

    /**
     * Made visible while the current location is being fetched and hidden again in the location
     * callback.
     */
    var loadingSpinner: ProgressBar? = null
    var btnGetWeatherAlertsButton: AppCompatButton? = null
    var btnClose: ImageButton? = null

    /**
     * Set by the host. Every call goes through ?., so with no listener the outcome is only
     * recorded in FeatureUtils.showWeatherAlertActivationMsg.
     */
    var weatherAlertFragmentListener: WeatherAlertFragmentListener? = null

    /**
     * Permission step reached: 0 means nothing requested yet, or the lookup has started. 1 means notification permission was
     * granted. 2 means location permission was requested, or notification permission was denied.
     * onResume reads this value to continue after a system dialog or the settings screen hands
     * control back.
     */
    private var STARTING_PERMISSION_REQUEST = 0
    private val NOTIFICATION_PERMISSION_REQUEST_DONE = 1
    private val LOCATION_PERMISSION_REQUEST_DONE = 2
    /**
     * Kept only in memory and never written to savedInstanceState, so a recreated fragment starts
     * again at step 0.
     */
    private var permissionRequestFlow = STARTING_PERMISSION_REQUEST

    /**
     * onAlertCreated fires from onViewCreated. onAlertDismissed gets 0 from the close button, 1
     * once the county key is stored, and 2 when permission, location or a lookup stops the flow.
     */
    interface WeatherAlertFragmentListener {
        fun onAlertCreated()
        fun onAlertDismissed(weatherAlertStatus: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without a parent; the dialog adds binding.root itself when it is
        // returned below.
        binding = FragmentWeatherAlertCtaBinding.inflate(layoutInflater)

        rlAlert3 = binding.weatehrAlertCard3
        rlAlert2 = binding.weatehrAlertCard2
        rlAlert1 = binding.weatehrAlertCard1

        loadingSpinner = binding.weatherAlertLoadingSpinner
        btnGetWeatherAlertsButton = binding.getWeatherAlertsButton

        btnClose = binding.btnClose
        // Closing records 0 both in FeatureUtils and to the listener before dismissing, so the
        // host can tell a user close from a failed activation.
        btnClose!!.setOnClickListener {
            // set shared preference
            FeatureUtils.showWeatherAlertActivationMsg = 0
            weatherAlertFragmentListener?.onAlertDismissed(0)
            dismiss()
        }

        // On the first tap, notification permission is handled first. Once systemAllowNotification
        // is true, a tap goes straight to the location step. For example, on API 33 with
        // notifications already granted in onStart, the first tap skips to
        // requestLocationPermissionIfRequired.
        btnGetWeatherAlertsButton!!.setOnClickListener {
            // handling notification permission
            // request notification permission
            if (!systemAllowNotification) {
                checkNotificationPermission()
            } else {
                // request location permission
                requestLocationPermissionIfRequired(requireContext())
            }
        }

        Logging.d(TAG, "  -- systemAllowNotification=$systemAllowNotification")

        // The launcher and the channel exist only on API 33 and later, the versions where
        // POST_NOTIFICATIONS is a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Register the permissions launcher for use later
            requestPermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    // Step 1 lets the next onResume, which follows the system dialog, continue on
                    // to the location permission.
                    Logging.d(TAG, "Notification permission granted")
                    systemAllowNotification = true
                    permissionRequestFlow = NOTIFICATION_PERMISSION_REQUEST_DONE
                } else {
                    // Recording step 2 on a denial makes the next onResume dismiss with status 2
                    // instead of asking for location.
                    Logging.d(TAG, "Notification permission not granted")
                    systemAllowNotification = false
                    permissionRequestFlow = LOCATION_PERMISSION_REQUEST_DONE
                }
            }

            // create notification channel
            createNotificationChannel()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logging.d(TAG, "onViewCreated")

        // view.parent is the dialog's sheet container that carries the BottomSheetBehavior.
        // BottomSheetBehavior.from throws IllegalArgumentException if the view has no such
        // behavior.
        setupBottomSheetBehaviour(view.parent as View)
        weatherAlertFragmentListener?.onAlertCreated()

        // Assumes the fragment is shown as a dialog, since dialog!! throws otherwise. The style
        // sets the window's enter and exit animations.
        dialog!!.window?.attributes?.windowAnimations = R.style.WeatherCTABottomSheetDialogAnimation
    }

    /**
     * Re-reading the permission on every start picks up a change the user made in the settings
     * screen before onResume acts on it.
     */
    override fun onStart() {
        super.onStart()
        Logging.d(TAG, "onStart")
        // check POST_NOTIFICATIONS permission
        systemAllowNotification =
            (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED)
    }

    override fun onResume() {
        super.onResume()
        Logging.d(
            TAG,
            "onResume permissionRequestFlow=$permissionRequestFlow, systemAllowNotification=$systemAllowNotification"
        )

        // After 900 ms, card 3 slides up 80 px and card 2 slides up 40 px over 1000 ms. fillAfter
        // keeps them at their end positions, which gives a stacked look, while card 1 stays put.
        // This runs again on every resume.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val translate = TranslateAnimation(
                    0f, 0f, 0f, -80f
                )

                translate.duration = 1000
                translate.fillAfter = true
                translate.isFillEnabled = true

                rlAlert3!!.startAnimation(translate)

                val translate2 = TranslateAnimation(
                    0f, 0f, 0f, -40f
                )

                translate2.duration = 1000
                translate2.fillAfter = true
                translate2.isFillEnabled = true

                rlAlert2!!.startAnimation(translate2)

            }, 900
        )


        // Runs on every resume, so the CTA is marked as no longer new and as shown even if the
        // user closes it at once.
        FeatureUtils.saveWeatherAlertsCTAForNewUser(requireContext(), false)
        FeatureUtils.saveWeatherAlertsCTAShown(requireContext())

        // permissionRequestFlow is reset only when the lookup starts, so until then a later resume
        // repeats the branch for the step that was last reached.
        if (permissionRequestFlow == NOTIFICATION_PERMISSION_REQUEST_DONE && systemAllowNotification) {
            // request location permission
            requestLocationPermissionIfRequired(requireContext())
        } else if (permissionRequestFlow == LOCATION_PERMISSION_REQUEST_DONE) {
            // check system permission
            if (!systemAllowNotification) {
                // Notifications were denied, so the flow ends with status 2 without asking for
                // location.
                FeatureUtils.showWeatherAlertActivationMsg = 2
                // reload weather alerts
                weatherAlertFragmentListener?.onAlertDismissed(2)
                dismiss()
            } else if (!LocationManager.hasLocationPermission(requireContext())) {
                // Notifications are on, but the location request came back without a grant; this
                // also ends with status 2.
                FeatureUtils.showWeatherAlertActivationMsg = 2
                // reload weather alerts
                weatherAlertFragmentListener?.onAlertDismissed(2)
                dismiss()
            } else {
                // fetch weather alerts
                FeatureUtils.showWeatherAlertActivationMsg = 1
                // Clearing the step before starting the lookup keeps a further onResume from
                // starting a second lookup for the same request.
                permissionRequestFlow = STARTING_PERMISSION_REQUEST
                getLocationAndLoadAreaId()
            }
        }

    }

    override fun onStop() {
        Logging.d(TAG, "onStop")
        super.onStop()
    }

    /**
     * onDismiss runs after each dismiss() call below as well as after a system dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logging.d(TAG, "onDismiss")
        val notificationManager: NotificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the channel that onCreateView creates on API 33 and later, using the same id.
        notificationManager.deleteNotificationChannel("start_notification_channel")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Expanded and not draggable, so the sheet can't be collapsed by a swipe; it closes through
     * the close button or one of the flow's dismiss() calls.
     */
    private fun setupBottomSheetBehaviour(view: View) {
        bottomSheetBehavior = BottomSheetBehavior.from(view)

        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isDraggable = false
    }

    /**
     * A grant found here only sets the flag and does not continue. The location step then starts
     * on the next button tap, since permissionRequestFlow is left unchanged.
     */
    private fun checkNotificationPermission() {
        // checking  push notification access
        Logging.d(TAG, "checkNotificationPermission")
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Logging.d(TAG, "Check notification permission - granted")
            systemAllowNotification = true
        } else {
            // You can directly ask for the permission.
            // The registered ActivityResultCallback gets the result of this request.
            Logging.d(TAG, "Check notification permission - not granted")
            systemAllowNotification = false
            // Older versions have no runtime prompt for notifications, so the app's notification
            // settings screen is opened instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                askNotificationPermission()
            }
        }
    }

    /**
     * Calling createNotificationChannel again with an existing id updates its name and description
     * rather than adding a second channel.
     */
    private fun createNotificationChannel() {
        val name = "Alerts"
        val descriptionText = "Alerts for breaking news & live news events from CBS News"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("start_notification_channel", name, importance).apply {
            description = descriptionText
        }
        // Register the channel with the system.
        val notificationManager: NotificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK to start the settings screen as its own task.
     */
    private fun askNotificationPermission() {
        Logging.d(TAG, "askNotificationPermission")
        // open the app's notification settings
        val settingsIntent: Intent =
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    "com.obrirel.apps.caldelin"
                )
        // The package extra is a fixed literal, so it must match the installed application id for
        // the screen to open on this app.
        startActivity(settingsIntent)
    }

    /**
     * The context parameter is used only for the permission check. The request itself uses
     * requireActivity().
     */
    private fun requestLocationPermissionIfRequired(context: Context) {
        // The guard stops requireActivity() and the lookup from throwing when the fragment is no
        // longer attached.
        if (!isAdded) return
        // request location permission
        if (!LocationManager.hasLocationPermission(context)) {
            // Marks step 2 before the system dialog takes over, so onResume checks the result when
            // control comes back.
            LocationManager.toRequestLocationPermission = true
            LocationManager.requestLocationPermission(requireActivity())
            permissionRequestFlow = LOCATION_PERMISSION_REQUEST_DONE
        } else {
            // With permission already granted, the lookup starts at once without changing
            // permissionRequestFlow.
            getLocationAndLoadAreaId()
        }
    }

    private fun getLocationAndLoadAreaId() {
        loadingSpinner?.visibility = View.VISIBLE

        // The callback hides the spinner and passes the Coordinates it receives on to the zone
        // lookup.
        LocationManager.getCurrentLocation(requireContext()) {
            loadingSpinner?.visibility = View.GONE
            val coordinates = it
            // load weather area id
            loadWeatherAreaId(coordinates)
        }
    }

    /**
     * A non-null DeviceSettings.weatherCoordinates overrides the device location. It starts the
     * zone fetch and observes the result with the fragment as lifecycle owner, so callbacks stop
     * once the fragment is destroyed. SUCCESS with data goes to processWeatherZoneKey. SUCCESS
     * without data and ERROR both show a snackbar and end with status 2. LOADING only logs.
     */
    fun loadWeatherAreaId(coordinates: Coordinates) {
        Logging.d(TAG, "loadWeatherAreaId")
        var coords: Coordinates? = coordinates
        if (DeviceSettings.weatherCoordinates != null) {
            coords = DeviceSettings.weatherCoordinates
        }

        // Both lat and long must be non-null; the null checks also smart-cast coords so it can be
        // used without ?. below.
        if ((coords?.lat != null && coords.long != null)) {
            // If the fragment is detached here, the method returns without calling the listener or
            // changing the activation status.
            if (!isAdded) return
            WeatherManager.sharedInstance.fetchWeatherZoneKeyByGeocode(
                requireContext(),
                coords.lat!!, coords.long!!
            )

            // Observer registration is posted to the main looper, because LiveData.observe must be
            // called on the main thread.
            Handler(Looper.getMainLooper()).post {
                // It will get the latest LiveData value
                WeatherManager.sharedInstance.getWeatherZoneKey()
                    .observe(
                        this@WeatherAlertFragment,
                        object : Observer<Resource<JSONObject>?> {
                            override fun onChanged(value: Resource<JSONObject>?) {
                                when (value?.status) {
                                    Status.SUCCESS -> {
                                        value.data?.let {
                                            processWeatherZoneKey(
                                                it,
                                                coords
                                            )
                                        }
                                        // The zone result is cleared whether or not data arrived,
                                        // after processing has already run on any data.
                                        WeatherManager.sharedInstance.clearDisposableZoneKey()
                                        if (value.data == null) {
                                            val snackbar = Snackbar.make(
                                                requireActivity().findViewById<View>(android.R.id.content)!!,
                                                "Can't determine the weather zone, weather alerts are not set",
                                                Snackbar.LENGTH_SHORT
                                            )
                                            snackbar.show()

                                            FeatureUtils.showWeatherAlertActivationMsg = 2
                                            // reload weather alerts
                                            weatherAlertFragmentListener?.onAlertDismissed(2)
                                            dismiss()
                                        }
                                    }

                                    Status.LOADING -> {
                                        Logging.d(TAG, "Weather zone key api loading")
                                    }

                                    Status.ERROR -> {
                                        Logging.d(TAG, "Weather zone key api error: ${value.message}")
                                        val snackbar = Snackbar.make(
                                            requireActivity().findViewById<View>(android.R.id.content)!!,
                                            "Can't determine the weather zone, weather alerts are not set",
                                            Snackbar.LENGTH_SHORT
                                        )
                                        snackbar.show()

                                        FeatureUtils.showWeatherAlertActivationMsg = 2
                                        // reload weather alerts
                                        weatherAlertFragmentListener?.onAlertDismissed(2)
                                        dismiss()
                                    }

                                    null -> {
                                    }
                                }
                            }

                        })
            }

        } else {
            // Without a full latitude and longitude the flow ends with status 2. The snackbar and
            // the dismiss need an attached fragment, but the listener is called either way.
            Logging.d(TAG, "  -- Invalid coordinates")
            if (isAdded) {
                val snackbar = Snackbar.make(
                    requireActivity().findViewById<View>(android.R.id.content)!!,
                    "Can't determine the location, weather alerts are not set",
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
            }
            FeatureUtils.showWeatherAlertActivationMsg = 2
            // call weather alerts
            weatherAlertFragmentListener?.onAlertDismissed(2)
            if (isAdded) dismiss()
        }
    }

    /**
     * Reads features[0].properties.key. A missing level or an empty array leaves the key null,
     * which ends the flow with status 2. For example, {"features":[{"properties":{"key":"A1"}}]}
     * gives "A1". getString turns a numeric key such as 7 into "7". A first element that is not an
     * object makes the cast throw.
     */
    internal fun processWeatherZoneKey(weatherZoneKey: JSONObject, coordinates: Coordinates) {
        Logging.d(TAG, "processWeatherZoneKey")
        var zoneKey: String? = null
        if (weatherZoneKey.has("features")) {
            val featuresArray = weatherZoneKey.getJSONArray("features")
            if (featuresArray.length() > 0) {
                val feature = featuresArray.get(0) as JSONObject
                if (feature.has("properties")) {
                    val properties = feature.getJSONObject("properties")
                    if (properties.has("key")) {
                        zoneKey = properties.getString("key")
                    }
                }
            }
        }

        Logging.d(TAG, "zoneKey=$zoneKey")

        if (zoneKey != null) {
            // save direct area in airship
            TrackingUtils.setAirshipZoneID(requireContext(), zoneKey)
            loadWeatherCountyId(coordinates)
        } else {
            FeatureUtils.showWeatherAlertActivationMsg = 2
            // call weather alerts
            weatherAlertFragmentListener?.onAlertDismissed(2)
            dismiss()
        }
    }

    /**
     * Same fetch-then-observe pattern as loadWeatherAreaId, guarded by context != null instead of
     * isAdded. Its failure branches only dismiss, without calling the listener or changing
     * showWeatherAlertActivationMsg.
     */
    fun loadWeatherCountyId(coordinates :Coordinates) {
        Logging.d(TAG, "loadWeatherCountyId")
        var coords: Coordinates? = coordinates
        if (DeviceSettings.weatherCoordinates != null) {
            coords = DeviceSettings.weatherCoordinates
        }

        if (context != null && (coords?.lat != null && coords.long != null)) {

            WeatherManager.sharedInstance.fetchWeatherCountyKeyByGeocode(
                requireContext(),
                coords.lat!!,
                coords.long!!
            )

            Handler(Looper.getMainLooper()).post {
                // It will get the latest LiveData value
                WeatherManager.sharedInstance.getWeatherCountyKey()
                    .observe(
                        this@WeatherAlertFragment,
                        object : Observer<Resource<JSONObject>?> {
                            override fun onChanged(value: Resource<JSONObject>?) {
                                when (value?.status) {
                                    Status.SUCCESS -> {
                                        Logging.d(TAG, "get weather county key")
                                        value.data?.let {
                                            processWeatherCountyKey(it)
                                        }
                                        // The county result is cleared after processing. A success
                                        // without data then closes the sheet.
                                        WeatherManager.sharedInstance.clearDisposableCountyKey()
                                        if (value.data == null) {
                                            dismiss()
                                        }
                                    }

                                    Status.LOADING -> {
                                        Logging.d(TAG, "Weather zone key api loading")
                                    }

                                    Status.ERROR -> {
                                        Logging.d(TAG, "Weather zone key api error: ${value.message}")
                                        dismiss()
                                    }

                                    null -> {
                                    }
                                }
                            }

                        })
            }


        } else {
            Logging.d(TAG, "  -- null parameters")
            dismiss()
        }
    }

    /**
     * Walks the same features[0].properties.key path as processWeatherZoneKey, with the same rules
     * for missing levels, numeric keys and a non-object first element.
     */
    internal fun processWeatherCountyKey(weatherCountyKey: JSONObject) {
        Logging.d(TAG, "processWeatherCountyKey")
        var countyKey: String? = null
        if (weatherCountyKey.has("features")) {
            val featuresArray = weatherCountyKey.getJSONArray("features")
            if (featuresArray.length() > 0) {
                val feature = featuresArray.get(0) as JSONObject
                if (feature.has("properties")) {
                    val properties = feature.getJSONObject("properties")
                    if (properties.has("key")) {
                        countyKey = properties.getString("key")
                    }
                }
            }
        }

        Logging.d(TAG, "countyKey=$countyKey")

        if (countyKey != null) {
            // set countyKey in airship
            val localCountyKey = countyKey

            // After 500 ms on the main thread, the key is written as the countyId attribute on the
            // Airship channel; apply() commits the edit.
            Handler(Looper.getMainLooper()).postDelayed({
                UAirship.shared().channel.editAttributes().setAttribute("countyId", localCountyKey)
                    .apply()
            }, 500)
            // Unlike the delayed attribute write, TrackingUtils records the county id at once. The
            // enabled flag is then saved before the listener gets status 1.
            TrackingUtils.setAirshipCountyID(requireActivity(), countyKey)

            FeatureUtils.saveWeatherAlertsEnabledinAirship(requireActivity())
            // call weather alerts
            weatherAlertFragmentListener?.onAlertDismissed(1)
            dismiss()
        } else {
            FeatureUtils.showWeatherAlertActivationMsg = 2
            // call weather alerts
            weatherAlertFragmentListener?.onAlertDismissed(2)
            dismiss()
        }
    }

}
