/*
 * Shows the notification settings screen, where the user picks topic and local news tags and turns
 * weather alerts on or off, all stored on the Airship channel. The topic and local lists are read
 * from the channel's current tags; each switch or row tap then adds or removes one tag. If no
 * local market list is cached, it is fetched through a view model, and didReceiveData finishes the
 * setup. Turning on weather alerts runs in steps: notification permission, then location
 * permission, then the current location, then a zone key lookup and a county key lookup. Leaving
 * the app for a system settings screen pauses this chain, and resumeFlow records which step
 * onResume should pick up again.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.google.android.material.snackbar.Snackbar
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.LocationManager
import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.ui.adapters.ManageNotificationsListAdapter
import com.obrirel.apps.caldelin.ui.adapters.RvOnClickListener
import com.obrirel.apps.caldelin.ui.fragments.base.ItemListFragment
import com.obrirel.apps.caldelin.ui.viewModels.BaseViewModel
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import com.obrirel.apps.caldelin.utils.Status
import com.urbanairship.UAirship
import org.json.JSONObject

/**
 * Each list below is shown in its own section. Its rows are kept in step with the Airship tag set
 * through their enabled flag.
 */
class ManageNotificationsFragment : ItemListFragment() {
    var mViewModel: BaseViewModel? = null
    var mContext: Context? = null
    /**
     * Whether the app may post notifications. It is read again from the system on every resume and
     * after each permission check, and the local row taps go by it alone.
     */
    var systemAllowNotification = false
    var channelList: List<DataUtils.ManageNotificationsObject>? = null
    /**
     * Null until a local market list has been read. It is built by getLocalList.
     */
    var localList: List<DataUtils.ManageNotificationsObject>? = null
    var channelAdapter: ManageNotificationsListAdapter? = null
    var localAdapter: ManageNotificationsListAdapter? = null
    val localMarketFeedUrl = AppUrlSettings.localGridDoorUrl
    /**
     * Offline file name passed to fetchFeed along with the feed URL.
     */
    val localMarketOffline = "local_front_door.json"
    /**
     * Tag of the local row whose dma equals TrackingSettings.dma. If several rows match, the last
     * one wins.
     */
    var defaultLocalNewsTag: String? = null
    private lateinit var notificationManager: NotificationManager
    /**
     * Set true in onResume just before setWeatherAlertsSwitch, so that moving the switch in code
     * does not start the permission chain from the switch listener.
     */
    private var isSettingAlerts = false

    private var NO_PERMISSION_REQUEST = 0
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null
    override var TAG: String = "ManageNotificationsFragment"
    private val NOTIFICATION_PERMISSION_REQUEST_RETURN = 1
    private val LOCATION_PERMISSION_REQUEST_RETURN = 2
    /**
     * Holds 0 when no step is pending, NOTIFICATION_PERMISSION_REQUEST_RETURN (1) while the app
     * notification settings screen is open for weather alerts, and
     * LOCATION_PERMISSION_REQUEST_RETURN (2) while location permission is being asked for.
     * onResume acts on it and then resets it.
     */
    var resumeFlow: Int = NO_PERMISSION_REQUEST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate")
        // mContext stays null if the fragment is not yet added. The later mContext!! reads rely on
        // this check passing.
        if (!this.isAdded) return
        this.mContext = requireContext()
        TrackingManager.sharedInstance.currentPageName = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logging.d(TAG, "onCreateView")
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.topToolbar.toolbarMain.title = "Notifications"

        //setup channel items
        this.channelList = DataUtils.getChannelItemListWithoutBreakingNews()
        Logging.d(TAG, "syncObjectListWithAirship for channel")
        // Runs before setupChannelAndLocalAdapter installs the switch listeners. So on the first
        // pass, setting the breaking news switch here does not write a tag back.
        syncObjectListWithAirship(this.channelList!!)

        //setup local news items
        val localListRaw: List<CNBIconGridItem>? = FeatureUtils.getLocalmarketList(mContext!!)
        // With a cached list the screen is built at once. Otherwise the adapters are built in
        // didReceiveData once the feed arrives, and until then the switches have no listeners.
        if (localListRaw != null) {
            Logging.d(TAG, "  -- Local market list existing")
            getLocalList(localListRaw)
            Logging.d(TAG, "syncObjectListWithAirship FOR local market")
            syncObjectListWithAirship(this.localList!!)
            setupChannelAndLocalAdapter()
        } else {
            Logging.d(TAG, "  -- Local market list not existing, fetching from feed")
            // The view model is created only on this path, so mViewModel stays null when the
            // cached list is used.
            mViewModel = ViewModelProvider(this, ViewModelFactory(ApiHelper(mContext)))
                .get(IconFrontDoorViewModel::class.java)
            val iconFrontDoorViewModel = mViewModel as IconFrontDoorViewModel
            iconFrontDoorViewModel.uiCallback = this
            iconFrontDoorViewModel.feedUrl = localMarketFeedUrl
            iconFrontDoorViewModel.fetchFeed(localMarketOffline)
        }

        binding.channelSectionHeader.visibility = View.VISIBLE
        binding.channelSectionHeader.text= "Topics"
        binding.localSectionHeader.visibility = View.VISIBLE
        binding.localSectionHeader.text = "Local News"
        return view
    }

    override fun onAttach(context: Context) {
        Logging.d(TAG, "onAttach")
        super.onAttach(context)
        Logging.d(TAG, "  -- systemAllowNotification=${systemAllowNotification}")
        // The result callback is registered from API 33, the level that has the runtime
        // notification permission. A grant continues to the location step, just like the other
        // grant paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Register for Activity Result to handle the permission request
            requestPermissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                    if (isGranted) {
                        // Permission granted
                        Logging.d(TAG, "Notification permission granted")
                        systemAllowNotification = true
                        /**
                         * location permission request as the last step or return immediately
                         */
                        requestLocationPermissionIfRequired(context)
                    } else {
                        // Permission denied
                        Logging.d(TAG, "Notification permission not granted")
                        systemAllowNotification = false
                    }
                }
            createNotificationChannel()
        }

    }

    override fun onResume() {
        super.onResume()
        // Puts back the channel that onStop deletes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        systemAllowNotification =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED
        Logging.d(TAG, "onResume systemAllowNotification=${systemAllowNotification}, resumeFlow=${resumeFlow}")

        // The user is coming back from the settings screen opened by
        // checkNotificationAndLocationPermission. If notifications are now allowed, the location
        // step runs. If not, weather alerts are turned off, both on the switch and in the saved
        // flag.
        if (resumeFlow == NOTIFICATION_PERMISSION_REQUEST_RETURN) {
            if (systemAllowNotification) {
                requestLocationPermissionIfRequired(requireContext())
                // requestLocationPermissionIfRequired sets resumeFlow to
                // LOCATION_PERMISSION_REQUEST_RETURN when it asks for location. This check resets
                // the flow only when no such request was started, so the location step is still
                // handled on the next resume.
                if (resumeFlow == NOTIFICATION_PERMISSION_REQUEST_RETURN) resumeFlow = NO_PERMISSION_REQUEST
            } else {
                binding.weatherAlertsSwitch.isChecked = false
                FeatureUtils.clearWeatherAlertsEnabledinAirship(context)
                resumeFlow = NO_PERMISSION_REQUEST
            }
        } else if (resumeFlow == LOCATION_PERMISSION_REQUEST_RETURN) {
            if (LocationManager.hasLocationPermission(requireContext())) {
                getLocationAndLoadAreaId()
            } else {
                binding.weatherAlertsSwitch.isChecked = false
                FeatureUtils.clearWeatherAlertsEnabledinAirship(context)
            }
            resumeFlow = NO_PERMISSION_REQUEST
        }
        // The flag is raised before the switch is set in code. If that change fires the listener,
        // the listener clears the flag instead of asking for permissions again.
        isSettingAlerts = true
        setWeatherAlertsSwitch()
    }

    /**
     * The channel is deleted on every stop. onResume creates it again with the same id.
     */
    override fun onStop() {
        super.onStop()
        (requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .deleteNotificationChannel("start_notification_channel")
    }

    private fun syncObjectListWithAirship(objectList: List<DataUtils.ManageNotificationsObject>) {

        // The tag set is copied, so the bay area tag added below only changes the local check and
        // is never written back to the channel.
        var airshipTags = UAirship.shared().channel.tags.toSet()

        /**
         * tweak tags for bay area
         */
        if (airshipTags.contains("news-sanfrancisco")) {
            // A user tagged news-sanfrancisco is shown as subscribed to the news-bayarea row too.
            airshipTags = airshipTags + "news-bayarea"
        }
        /**
         * reflect the breaking news tag on its switch
         */
        if (airshipTags.contains("news-breaking")) {
            binding.breakingNewsSwitch.isChecked = true
        } else {
            binding.breakingNewsSwitch.isChecked = false
        }

        // Each row's enabled flag becomes true exactly when its airshipTag is in the set. Rows
        // whose tag is absent are turned off even if they were on before.
        for (item in objectList) {
            item.enabled = airshipTags.contains(item.airshipTag)
        }

    }

    /**
     * Mirrors the saved weather-alert flag onto the switch. isSettingAlerts is cleared here once
     * the switch is set, whether or not the listener fired, so the next real tap is handled.
     */
    private fun setWeatherAlertsSwitch() {
        Logging.d(TAG, "setWeatherAlertsSwitch")
        // The switch follows the flag saved by processWeatherZoneKey and removed by
        // clearWeatherAlertsEnabledinAirship.
        if (FeatureUtils.isWeatherAlertsEnabledinAirship(context)) {
            binding.weatherAlertsSwitch.isChecked = true
            isSettingAlerts = false
        } else {
            binding.weatherAlertsSwitch.isChecked = false
            isSettingAlerts = false
        }
    }

    /**
     * launch the app specific notification settings screen
     */
    private fun askNotificationPermission() {
        Logging.d(TAG, "askNotificationPermission")
        Toast.makeText(requireActivity(), "Please allow notifications from this app", Toast.LENGTH_LONG)
            .show()
        // Opens the system notification settings for this app instead of the runtime dialog. A
        // change made there is picked up by the permission read in onResume.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, "com.obrirel.apps.caldelin")
        startActivity(intent)

    }

    private fun askLocationPermission() {
        Logging.d(TAG, "askLocationPermission")
        Toast.makeText(
            requireActivity(), "Please give permission to access this device's approximate location",
            Toast.LENGTH_LONG
        ).show()
        // Opens the app details settings screen. Location access is granted there by hand, and the
        // result is checked in onResume.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", "com.obrirel.apps.caldelin", null)
        intent.data = uri
        startActivity(intent)
    }

    override fun didReceiveData() {
        Logging.d(TAG, "didReceiveData, dma=${TrackingSettings.dma}")
        // The list is cached only when the view model returns a list. The cached copy is then read
        // back, so a failed fetch can still use a list cached earlier.
        val list = (mViewModel as? IconFrontDoorViewModel)?.list as? List<CNBIconGridItem>
        if (list != null) {
            mContext?.let {
                FeatureUtils.setLocalmarketList(list, it)
            }
        }
        val localListRaw: List<CNBIconGridItem>? = FeatureUtils.getLocalmarketList(mContext!!)
        if (localListRaw != null) {
            getLocalList(localListRaw)
            syncObjectListWithAirship(this.localList!!)
        }
        // Runs even when no local list exists. In that case localAdapter stays null and only the
        // channel adapter is set up.
        setupChannelAndLocalAdapter()
    }

    private fun getLocalList(localListRaw: List<CNBIconGridItem>){
        val localList = mutableListOf<DataUtils.ManageNotificationsObject>()
        for (item in localListRaw) {
            var displayText = item.promoTitle
            val dmaName = item.dma
            // A label of "local-chicago" becomes the tag "news-chicago". Labels without the prefix
            // are kept as they are.
            val tag: String? = item.label?.replace("local-", "news-")
            // The title's prefix and the space after it are removed, so only the market name is
            // shown.
            if (displayText?.contains("CBS News") == true) {
                displayText = displayText.replace("CBS News ", "")
            }
            // Rows with no title or no label are dropped, and they cannot become
            // defaultLocalNewsTag either. Every row starts disabled until
            // syncObjectListWithAirship sets it.
            if (displayText != null && tag != null) {
                localList.add(
                    DataUtils.ManageNotificationsObject(
                        displayText,
                        tag,
                        false
                    )
                )
                // equals on a nullable String needs the null check first; otherwise a null dma
                // would match a row whose dma is also null.
                if (TrackingSettings.dma != null && TrackingSettings.dma.equals(dmaName)) {
                    this.defaultLocalNewsTag = tag
                }
            }
        }
        this.localList = localList.toList()
    }

    private fun setupChannelAndLocalAdapter(){
        // Each change writes one tag right away with apply. Turning breaking news on also checks
        // the notification permission, which may open the settings screen.
        binding.breakingNewsSwitch.setOnCheckedChangeListener { _, isChecked ->
            // Handle switch state change
            val airshipTagEdit = UAirship.shared().channel.editTags()
            if (isChecked) {
                airshipTagEdit.addTag("news-breaking").apply()
                checkNotificationPermission()
            } else {
                airshipTagEdit.removeTag("news-breaking").apply()
                Logging.d(TAG, "Tags Disabled: news-breaking")
            }
        }

        // Turning the switch on by hand starts the full chain. Turning it off, whether by a tap or
        // in code, always removes the zone and county attributes and the saved flag.
        binding.weatherAlertsSwitch.setOnCheckedChangeListener { _, isChecked ->
            // Handle switch state change
            if (isChecked) {
                /**
                 * if not auto select from toggle switch, then process alerts
                 */
                if (!isSettingAlerts) {
                    checkNotificationAndLocationPermission()
                } else {
                    /**
                     * if auto select from setWeatherAlertsSwitch() function, then reset flag
                     */
                    isSettingAlerts = false
                }
            } else {
                /**
                 * remove attributes of weather alerts: zoneKey & countyKey
                 */
                TrackingUtils.removeAirshipAttribute(requireContext())
                FeatureUtils.clearWeatherAlertsEnabledinAirship(requireContext())
                Logging.d(TAG, "Attribute removed: zoneKey & countyKey")
            }
        }

        channelAdapter = this.channelList?.let { ManageNotificationsListAdapter(it) }
        channelAdapter?.let { adapter ->
            adapter.onClickListener = object: RvOnClickListener {
                // item.enabled is read as the row's new state: the tag is added when it is true
                // and removed when it is false. The position indexes channelList, the same list
                // the adapter was built from.
                override fun onClick(view: View?, position: Int) {
                    val item = this@ManageNotificationsFragment.channelList?.get(position)
                    val airshipTagEdit = UAirship.shared().channel.editTags()
                    item?.apply {
                        if (item.enabled) {
                            airshipTagEdit.addTag(item.airshipTag).apply()
                            // Unlike a local row tap, this reads the permission from the system
                            // again. A denial opens the settings screen, and resumeFlow is reset
                            // so onResume goes on with nothing else.
                            checkNotificationPermission()
                            Logging.d(TAG, "Tags Enabled: ${UAirship.shared().channel.tags}")
                        } else {
                            airshipTagEdit.removeTag(item.airshipTag).apply()
                            Logging.d(TAG, "Tags Disabled: ${UAirship.shared().channel.tags}")
                        }
                    }
                }
            }
        }

        localAdapter = this.localList?.let { ManageNotificationsListAdapter(it) }
        localAdapter?.let { adapter ->
            adapter.onClickListener = object: RvOnClickListener {
                override fun onClick(view: View?, position: Int) {
                    val item = this@ManageNotificationsFragment.localList?.get(position)
                    val airshipTagEdit = UAirship.shared().channel.editTags()
                    item?.apply {
                        if (item.enabled) {
                            airshipTagEdit.addTag(item.airshipTag).apply()
                            // Goes by the cached systemAllowNotification flag and does not change
                            // resumeFlow, so nothing follows up after the user returns from
                            // settings.
                            if (!systemAllowNotification) askNotificationPermission()
                        } else {
                            airshipTagEdit.removeTag(item.airshipTag).apply()
                        }
                    }
                    Logging.d(TAG, "Tags Enabled: ${UAirship.shared().channel.tags}")
                }
            }
        }

        setupRecyclerView(channelAdapter, localAdapter)



    }

    /**
     * When location is not allowed there are two ways to ask. Inside the weather alert chain the
     * runtime request is started through LocationManager; otherwise the app details settings
     * screen is opened. Either way resumeFlow becomes LOCATION_PERMISSION_REQUEST_RETURN, so
     * onResume finishes the step.
     */
    private fun requestLocationPermissionIfRequired(context: Context) {
        Logging.d(TAG, "requestLocationPermissionIfRequired")
        if (!LocationManager.hasLocationPermission(context)) {
            Logging.d(TAG, "  -- No location permission")
            /**
             * request location permission
             */
            if (resumeFlow == NOTIFICATION_PERMISSION_REQUEST_RETURN) {
                LocationManager.toRequestLocationPermission = true

                LocationManager.requestLocationPermission(requireActivity())
            } else {
                askLocationPermission()
            }
            resumeFlow = LOCATION_PERMISSION_REQUEST_RETURN
        } else {
            Logging.d(TAG, "  -- Has location permission")
            getLocationAndLoadAreaId()
        }
    }

    private fun getLocationAndLoadAreaId() {
        // The location callback feeds loadWeatherAreaId, which then chains to the county lookup.
        LocationManager.getCurrentLocation(requireContext()) { coordinates ->
            loadWeatherAreaId(coordinates)
        }
    }

    fun loadWeatherAreaId(coordinates: Coordinates) {
        Logging.d(TAG, "loadWeatherAreaId")
        if (view == null) {
            Logging.d(TAG, "Can't access fragment view")
        } else {
            // Saved weather coordinates take priority over the current location.
            val finalCoordinates = DeviceSettings.weatherCoordinates ?: coordinates
            context?.let { context ->
                val lat = finalCoordinates?.lat
                val long = finalCoordinates?.long
                if (lat != null && long!= null) {
                    WeatherManager.sharedInstance.fetchWeatherZoneKeyByGeocode(context, lat, long)
                    // Observing is posted to the main thread and checks the view again first,
                    // because viewLifecycleOwner can only be read while the fragment has a view.
                    Handler(Looper.getMainLooper()).post {
                        if (view == null) return@post
                        WeatherManager.sharedInstance.getWeatherZoneKey().observe(
                            viewLifecycleOwner, object : Observer<Resource<JSONObject>> {
                                override fun onChanged(event: Resource<JSONObject>) {
                                    when (event?.status) {
                                        // On success the zone key is handled and the manager's
                                        // request is cleared. A missing data payload is skipped
                                        // without a message, while an error shows a snackbar.
                                        Status.SUCCESS -> {
                                            event.data?.let { data ->
                                                processWeatherZoneKey(data, finalCoordinates)
                                            }
                                            WeatherManager.sharedInstance.clearDisposableZoneKey()
                                        }

                                        Status.LOADING -> {
                                            Logging.d(TAG, "Weather zone key api loading")
                                        }

                                        Status.ERROR -> {
                                            Logging.d(TAG, "Weather zone key api error: ${event?.message}")
                                            Snackbar.make(
                                                requireActivity().findViewById<View>(android.R.id.content)!!,
                                                "Can't determine the weather zone, weather alerts are not set",
                                                Snackbar.LENGTH_SHORT
                                            ).show()
                                        }

                                        else -> {}
                                    }
                                }
                            })
                    }
                } else {
                    Logging.d(TAG, "Invalid coordinates")
                    Snackbar.make(
                        requireActivity().findViewById<View>(android.R.id.content)!!,
                        "Can't determine the location, weather alerts are not set",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reads features[0].properties.key. For example, {"features":[{"properties":{"key":"K1"}}]}
     * gives "K1". An empty features array, or a missing properties or key, leaves zoneKey null and
     * shows the snackbar.
     */
    fun processWeatherZoneKey(weatherZoneKey: JSONObject, coordinates: Coordinates?) {
        Logging.d(TAG, "processWeatherZoneKey")
        var zoneKey: String? = null
        if (weatherZoneKey.has("features") && weatherZoneKey.getJSONArray("features").length() > 0) {
            val features = weatherZoneKey.getJSONArray("features")
            // Only the first feature is used. An empty features array leaves zoneKey null.
            val feature = features.get(0) as JSONObject
            if (feature.has("properties")) {
                val properties = feature.getJSONObject("properties")
                if (properties.has("key")) {
                    zoneKey = properties.getString("key")
                }
            }
        }

        Logging.d(TAG, "zoneKey=$zoneKey")

        // Only a found zone key saves the weather alert flag and checks the switch. The county
        // lookup follows only in this case, so it never runs without a zone.
        zoneKey?.let {
            TrackingUtils.setAirshipZoneID(context, zoneKey)
            FeatureUtils.saveWeatherAlertsEnabledinAirship(context)
            binding.weatherAlertsSwitch.isChecked = true

            loadWeatherCountyId(coordinates)

        } ?: run {
            Snackbar.make(
                requireActivity().findViewById<View>(android.R.id.content)!!,
                "Can't determine the weather zone, weather alerts are not set",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun loadWeatherCountyId(coordinates: Coordinates?) {
        // Coordinates are chosen the same way as in loadWeatherAreaId, with saved weather
        // coordinates first.
        val finalCoordinates = DeviceSettings.weatherCoordinates ?: coordinates
        val lat = finalCoordinates?.lat
        val long = finalCoordinates?.long
        if (context != null && lat != null && long!= null) {
            WeatherManager.sharedInstance.fetchWeatherCountyKeyByGeocode(requireActivity(), lat, long)
            Handler(Looper.getMainLooper()).post {
                if (view == null) return@post
                WeatherManager.sharedInstance.getWeatherCountyKey().observe(
                    viewLifecycleOwner, object : Observer<Resource<JSONObject>> {
                        override fun onChanged(event: Resource<JSONObject>) {
                            when (event?.status) {
                                // A county failure is only logged. Weather alerts stay on with
                                // just the zone key set.
                                Status.SUCCESS -> {
                                    event.data?.let {
                                            data -> processWeatherCountyKey(data)
                                    }
                                    WeatherManager.sharedInstance.clearDisposableCountyKey()
                                }
                                Status.LOADING -> {
                                    Logging.d(TAG, "Weather county key api loading")
                                }
                                Status.ERROR -> {
                                    Logging.d(TAG, "Weather county key api error: ${event?.message}")
                                }
                                else -> {}
                            }
                        }
                    })
            }
        } else {
            Logging.d(TAG, "loadWeatherCountyId null parameters")
        }
    }

    fun processWeatherCountyKey(weatherCountyKey: JSONObject) {
        Logging.d(TAG, "processWeatherCountyKey")
        var countyKey: String? = null
        // Parsed in the same way as the zone key. A missing county key sets nothing.
        if (weatherCountyKey.has("features") && weatherCountyKey.getJSONArray("features").length() > 0) {
            val features = weatherCountyKey.getJSONArray("features")
            val feature = features.get(0) as JSONObject
            if (feature.has("properties")) {
                val properties = feature.getJSONObject("properties")
                if (properties.has("key")) {
                    countyKey = properties.getString("key")
                }
            }
        }

        Logging.d(TAG, "countyKey=$countyKey")

        countyKey?.let {
            // The county key is written to the channel here as the attribute countyId and also
            // handed to TrackingUtils.
            UAirship.shared().channel.editAttributes().setAttribute("countyId", countyKey).apply()
            TrackingUtils.setAirshipCountyID(requireActivity(), countyKey)
        }

    }

    /**
     * Used for tag subscriptions. It opens the settings screen when notifications are blocked but
     * sets no follow up step for the return.
     */
    private fun checkNotificationPermission() {
        Logging.d(TAG, "checkNotificationPermission")
        if (context == null) return

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            Logging.d(TAG, "Check notification permission - granted")
            systemAllowNotification = true
        } else {
            Logging.d(TAG, "Check notification permission - not granted")
            systemAllowNotification = false
            askNotificationPermission()
            resumeFlow = NO_PERMISSION_REQUEST
        }
    }


    /**
     * The first step of the weather alert chain. With notifications allowed it moves straight to
     * the location step; otherwise it opens settings and marks resumeFlow so onResume goes on from
     * there.
     */
    private fun checkNotificationAndLocationPermission() {
        Logging.d(TAG, "checkNotificationAndLocationPermission")
        if (context == null) return

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            Logging.d(TAG, "Check notification permission - granted")
            systemAllowNotification = true
            requestLocationPermissionIfRequired(requireContext())
        } else {
            Logging.d(TAG, "Check notification permission - not granted")
            systemAllowNotification = false
            askNotificationPermission()
            resumeFlow = NOTIFICATION_PERMISSION_REQUEST_RETURN
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 236 are handled. A grant continues with the location step,
        // just as the other grant paths do.
        if (requestCode == 236) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Notification permission granted
                Logging.d(TAG, "Notification permission granted")
                systemAllowNotification = true
                requestLocationPermissionIfRequired(requireContext())
            } else {
                // Notification permission denied
                Logging.d(TAG, "Notification permission not granted")
                systemAllowNotification = false
            }
        }

    }

    /**
     * Channel settings such as importance can only be set when the channel is created. Since
     * onStop deletes the channel, each resume creates it again with these values.
     */
    private fun createNotificationChannel() {
        Logging.d(TAG, "createNotificationChannel")
        val name: CharSequence = "Alerts"
        val description = "Alerts for breaking news & live news events from CBS News"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("start_notification_channel", name, importance)
        channel.description = description
        notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
