package com.weather.mapsdk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.drawToBitmap
import com.weather.mapsdk.enums.CustomAttributionAnchor
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCMapSDKFeatureLayerType
import com.weather.mapsdk.enums.TWCMapSDKStyle
import com.weather.mapsdk.enums.TWCMapSDKUnits
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.interfaces.OnTWCMapMoveEndListener
import com.weather.mapsdk.interfaces.OnTWCMapReadyCallback
import com.weather.mapsdk.interfaces.OnTWCMapSDKAuthCallback
import com.weather.mapsdk.interfaces.OnTWCMapStyleResolveCallback
import com.weather.mapsdk.interfaces.OnTWCMapTouchEventCallback
import com.weather.mapsdk.interfaces.TWCMapSDKEventCallbacks
import com.weather.mapsdk.layers.LocalRadarLayer
import com.weather.mapsdk.layers.TWCMapSDKAlertLayer
import com.weather.mapsdk.layers.TWCMapSDKFeatureLayer
import com.weather.mapsdk.layers.TWCMapSDKLayer
import com.weather.mapsdk.layers.TWCMapSDKLocalRadarLayer
import com.weather.mapsdk.layers.TWCMapSDKRasterLayer
import com.weather.mapsdk.layers.TWCMapSDKTrafficLayer
import com.weather.mapsdk.models.Offset
import com.weather.mapsdk.models.radar.LocalRadar
import com.weather.mapsdk.models.radar.LocalRadarSiteInfo
import com.weather.mapsdk.models.radar.RadarStatusResponse
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.props.MapSdkOptions
import com.weather.mapsdk.utils.getLayerIdsBetween
import com.weather.mapsdk.utils.loadBitmapFrom
import com.weather.mapsdk.utils.replace
import com.weather.mapsdk.utils.LocationHelper
import com.weather.mapsdk.utils.WLatLng
import com.weather.pangea.core.Point
import com.weather.pangea.core.Round
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.overlay.OverlayLayer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.map.AnimationOptions
import com.weather.pangea.map.MapView
import com.weather.pangea.map.MapViewport
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.ViewOptions
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.mapbox.geo.MapboxGeoLayer
import com.weather.pangea.source.Source
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.visual.add
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "SameParameterValue")
class TWCMapView constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : FrameLayout(context, attrs, defStyle) {

    internal lateinit var mapboxViewport: MapboxViewport
    private lateinit var mapView: com.weather.pangea.map.MapView
    private var twcMapSDKEventCallbacks: TWCMapSDKEventCallbacks? = null
    private var mapOptions: MapOptions? = null
    internal var mapTouchEventCallback: OnTWCMapTouchEventCallback? = null
    internal var mapTouchEventCallbackInternal: OnTWCMapTouchEventCallback? = null
    private var mapMoveEndCallback: OnTWCMapMoveEndListener? = null

    @Deprecated("This property is deprecated. Use setGPSLocationImage() instead.", ReplaceWith("setGPSLocationImage(value)"))
    var puckLocationImage: Int = R.drawable.current_selected_location
        set(value) {
            // The getter returns the stored resource ID. The image itself is applied through
            // setGPSLocationImage.
            field = value
            setGPSLocationImage(value)
        }

    @Deprecated("This property is deprecated. Use setUserLocationImage() instead.", ReplaceWith("setUserLocationImage(value)"))
    var puckUserLocationImage: Int = R.drawable.current_selected_location
        set(value) {
            field = value
            setUserLocationImage(value)
        }

    private var gpsLocationBitmap: Bitmap? = context.loadBitmapFrom(R.drawable.current_selected_location)
    private var userLocationBitmap: Bitmap? = context.loadBitmapFrom(R.drawable.current_selected_location)

    /**
     * Sets a custom GPS location image (overload for Bitmap).
     */
    fun setGPSLocationImage(image: Bitmap?) {
        // A null image changes nothing. Every overload here reads the lateinit viewport, so
        // calling one before the map is ready throws UninitializedPropertyAccessException.
        if (image != null) {
            gpsLocationBitmap = image
            TWCMapSDKInitializer.get(context).updateLocationLayerImageStyle(mapboxViewport, image)
        }
    }

    /**
     * Sets a custom GPS location image from a View (overload for View).
     */
    fun setGPSLocationImage(image: View?) {
        if (image != null) {
            // drawToBitmap throws IllegalStateException if the view has not been laid out yet.
            val bitmap = image.drawToBitmap()
            gpsLocationBitmap = bitmap
            TWCMapSDKInitializer.get(context).updateLocationLayerImageStyle(mapboxViewport, bitmap)
        }
    }

    /**
     * Sets a custom GPS location image from a drawable resource (overload for drawable resource).
     */
    fun setGPSLocationImage(image: Int) {
        // If the resource cannot be loaded as a bitmap, the previous image is kept.
        val bitmap = context.loadBitmapFrom(image)
        if (bitmap != null) {
            gpsLocationBitmap = bitmap
            TWCMapSDKInitializer.get(context).updateLocationLayerImageStyle(mapboxViewport, bitmap)
        }
    }

    /**
     * Sets a custom user location marker image (overload for Bitmap).
     */
    fun setUserLocationImage(image: Bitmap?) {
        if (image != null) {
            userLocationBitmap = image
            // The old image is removed before the new one is added, so the "puckUserLocationImage"
            // key always points to the latest bitmap.
            mapboxViewport.images.remove("puckUserLocationImage")
            mapboxViewport.images.add("puckUserLocationImage", image)
        }
    }

    /**
     * Sets a custom user location marker image from a View (overload for View).
     */
    fun setUserLocationImage(image: View?) {
        if (image != null) {
            val bitmap = image.drawToBitmap()
            userLocationBitmap = bitmap
            mapboxViewport.images.remove("puckUserLocationImage")
            mapboxViewport.images.add("puckUserLocationImage", bitmap)
        }
    }

    /**
     * Sets a custom user location marker image from a drawable resource (overload for drawable resource).
     */
    fun setUserLocationImage(image: Int) {
        val bitmap = context.loadBitmapFrom(image)
        if (bitmap != null) {
            userLocationBitmap = bitmap
            mapboxViewport.images.remove("puckUserLocationImage")
            mapboxViewport.images.add("puckUserLocationImage", bitmap)
        }
    }

    /**
     * Shows or hides the GPS location layer with optional precision handling.
     *
     * @param enabled Whether to show the GPS location
     * @param isPrecise Whether to use precise location
     */
    fun setGPSLocation(enabled: Boolean, isPrecise: Boolean) {
        if (enabled) {
            // The layer uses the last bitmap set through setGPSLocationImage, or the default
            // drawable.
            TWCMapSDKInitializer.get(context).addLocationLayer(mapboxViewport, isPrecise, gpsLocationBitmap)
        } else {
            TWCMapSDKInitializer.get(context).removeLocationLayer(mapboxViewport)
        }
    }

    /**
     * Shows or hides a user-specified location on the map.
     * An invalid coordinate (such as the default NaN) leaves the map unchanged while enabled.
     *
     * @param latitude The latitude to mark
     * @param longitude The longitude to mark
     * @param enabled Whether to show the location
     */
    fun setUserLocation(
        latitude: Double = Double.NaN,
        longitude: Double = Double.NaN,
        enabled: Boolean = true
    ) {
        if (enabled) {
            // The old custom marker is removed before the new one is added, so at most one is
            // shown. An invalid or NaN coordinate leaves the current marker as it is.
            if (LocationHelper.isValidLatLong(latitude, longitude)) {
                TWCMapSDKInitializer.get(context).removeCustomLocationLayer(mapboxViewport)
                TWCMapSDKInitializer.get(context).addCustomLocationLayer(
                    mapboxViewport,
                    GeoPoint(longitude, latitude),
                    userLocationBitmap
                )
            }
        } else {
            TWCMapSDKInitializer.get(context).removeCustomLocationLayer(mapboxViewport)
        }
    }

    companion object {
        private const val LABELS_GROUP_ID = "Basemap Labels Layers"
        private const val ROADS_GROUP_ID = "Basemap Road Layers"
        private const val ANIMATION_DURATION = 750L
        const val TEMP_UNIT = "TEMP_UNIT"
        const val MAP_SETTINGS = "MAP_SETTINGS"
        const val DEFAULT_DWELL_TIME = 150L
        const val DEFAULT_PLAY_RATE = 150L
        /**
         * Arguments are longitude first, as in setUserLocation. This is latitude 42.5, longitude
         * -71.2.
         */
        internal val defaultMapCenter = GeoPoint(-71.2, 42.5)
        const val DEFAULT_ZOOM_LEVEL = 7.0

        //default attribution padding
        const val DEFAULT_ATTRIBUTION_LOGO_OFFSET = 10
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Checks if the MapView is initialized
     */
    fun isMapViewInitialized(): Boolean {
        // Both properties are needed. mapView is set before the viewport is created, while
        // mapboxViewport is set only in the create callback.
        return ::mapView.isInitialized && ::mapboxViewport.isInitialized
    }

    /**
     * Initializes the map using the provided TWCMapSDK options and a default zoom level.
     *
     * @param onTWCMapReadyCallback Callback triggered when map and all assets are ready.
     */
    fun initMap(onTWCMapReadyCallback: OnTWCMapReadyCallback) {
        // Two cases throw the same exception: no MapSdkOptions entry at all, and an entry that is
        // not MapSdkOptions or has a null apiKey.
        TWCMapSDK.optionsHolder[TWCOptions.MapSdkOptions]?.also { mapSdkOptions ->
            val mapSDKOptions = mapSdkOptions as? MapSdkOptions
            mapSDKOptions?.apiKey?.let { apiKey ->
                val localRadarKey = mapSDKOptions.localRadarKey

                // Authenticate SDK to check the available layers and their access
                TWCMapSDK.getInstance(context).authenticateSDK(
                    apiKey = apiKey,
                    localRadarKey = localRadarKey,
                    onTWCMapSDKAuthCallback = object : OnTWCMapSDKAuthCallback {
                        override fun onAuthSuccess(mapOptions: MapOptions) {
                            // Options are stored before prepareMap so they are available once the
                            // map is built.
                            this@TWCMapView.mapOptions = mapOptions
                            prepareMap(mapOptions, onTWCMapReadyCallback)
                        }

                        // A failed authentication only logs. The map is never prepared and
                        // onMapReady is never called.
                        override fun onAuthFailure(message: String) {
                            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                                Log.e(
                                    "MapSDKv2", ": $message"
                                )
                            }
                        }
                    }

                )
            } ?: throw TWCMapException("Missing required API KEY for MapSDK.")
        } ?: throw TWCMapException("Missing required API KEY for MapSDK.")
    }

    /**
     * Initializes the map using the provided TWCMapSDK options and a default zoom level.
     *
     * @param onTWCMapReadyCallback Callback triggered when map and all assets are ready.
     * @param style Default style is chosen on map initialization
     */
    fun initMap(
        style: TWCMapSDKStyle, onTWCMapReadyCallback: OnTWCMapReadyCallback
    ) {
        TWCMapSDK.optionsHolder[TWCOptions.MapSdkOptions]?.also { mapSdkOptions ->
            val mapSDKOptions = mapSdkOptions as? MapSdkOptions
            mapSDKOptions?.apiKey?.let { apiKey ->
                val localRadarKey = mapSDKOptions.localRadarKey

                // Authenticate SDK to check the available layers and their access
                TWCMapSDK.getInstance(context).authenticateSDK(
                    apiKey = apiKey,
                    localRadarKey = localRadarKey,
                    onTWCMapSDKAuthCallback = object : OnTWCMapSDKAuthCallback {
                        override fun onAuthSuccess(mapOptions: MapOptions) {
                            this@TWCMapView.mapOptions = mapOptions
                            prepareMap(mapOptions, onTWCMapReadyCallback, style)
                        }

                        override fun onAuthFailure(message: String) {
                            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                                Log.e(
                                    "MapSDKv2", ": $message"
                                )
                            }
                        }
                    })
            } ?: throw TWCMapException("Missing required API KEY for MapSDK.")
        } ?: throw TWCMapException("Missing required API KEY for MapSDK.")
    }

    fun getLocalRadarSiteInfo(): List<LocalRadarSiteInfo> {
        // Returns an empty list when not authenticated or when no radar status has been stored.
        if (TWCMapSDK.isAuthenticated()) {
            val localRadarsResponse =
                TWCMapSDK.optionsHolder[TWCOptions.LocalRadarOptions] as RadarStatusResponse?
            localRadarsResponse?.let {
                return flatLocalRadarSiteInfo(it.localRadars)
            }
        }
        return emptyList()
    }

    private fun flatLocalRadarSiteInfo(radarsList: ArrayList<LocalRadar>): List<LocalRadarSiteInfo> {
        // When a radar has no market, all of its market fields are null.
        val siteInfo = radarsList.map {
            LocalRadarSiteInfo(
                siteId = it.siteId,
                status = it.status,
                name = it.market?.name,
                menuIconUrl = it.market?.menuIcon,
                mapIconOnlineUrl = it.market?.mapIconOnline,
                mapIconOfflineUrl = it.market?.mapIconOffline,
                latitude = it.latitude,
                longitude = it.longitude
            )
        }
        return siteInfo
    }

    /**
     * Prepares the map by initializing the viewport and applying default settings.
     *
     * @param mapOptions Configuration options used to initialize the map.
     * @param onTWCMapReadyCallback Callback triggered when the map is fully loaded and ready for use.
     * @param style The base style/theme to apply to the map (default is [TWCMapSDKStyle.Satellite]).
     */
    private fun prepareMap(
        mapOptions: MapOptions,
        onTWCMapReadyCallback: OnTWCMapReadyCallback,
        style: TWCMapSDKStyle = TWCMapSDKStyle.Satellite
    ) {
        val animator = com.weather.pangea.time.Animator()
        val options = MapViewportOptions().apply {
            this.animator = animator
        }

        // The MapView is created here, but it is added to this layout only inside the create
        // callback.
        mapView = MapView(context, options)

        MapboxViewport.create(
            mapView = mapView, accessToken = mapOptions.apiKey
        ) { mapboxViewport ->

            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
                Log.i(
                    "MapSDKv2",
                    "TWCMapView: Map loaded successfully."
                )
            }

            // The viewport must be assigned before any of the calls below. They all read the
            // lateinit property, and isMapViewInitialized stays false until this point.
            this.mapboxViewport = mapboxViewport
            addView(mapView)

            changeBasemap(
                map = this.mapboxViewport as MapViewport,
                basemap = style.styleUri
            )

            setZoomLevel(DEFAULT_ZOOM_LEVEL)
            setMapCenter(defaultMapCenter.latitude, defaultMapCenter.longitude)

            // Prevent the map from rotating with two fingers
            this.mapboxViewport.behaviors.rotating = false

            // Prevent the map from tilting with two fingers
            this.mapboxViewport.behaviors.tilting = false

            //set the attribution logo position
            setAttributionLogoPosition(
                activity = null,
                anchor = CustomAttributionAnchor.TOP_RIGHT,
                offset = Offset(DEFAULT_ATTRIBUTION_LOGO_OFFSET, DEFAULT_ATTRIBUTION_LOGO_OFFSET),
                isReversed = false
            )

            // The tap and move-end subscriptions are made only after onMapReady returns. Listeners
            // set inside onMapReady are stored and used once those subscriptions exist.
            onTWCMapReadyCallback.onMapReady(this)

            handleTapEvent()

            handleMapMoveEndEvent()
        }
    }

    /**
     * Sets up a listener to handle map movement end events and triggers
     * the registered callback when the map viewport stops moving.
     */
    private fun handleMapMoveEndEvent() {
        mapboxViewport.moveEnded.subscribe {
            mapMoveEndCallback?.onMapMoved()  // Trigger when movement ends
        }
    }

    /**
     * Sets a callback to be triggered when the map stops moving.
     *
     * @param onTWCMapMoveEndEventCallback Callback for map move end event.
     */
    fun setMapMoveEndListener(onTWCMapMoveEndEventCallback: OnTWCMapMoveEndListener) {
        mapMoveEndCallback = onTWCMapMoveEndEventCallback
    }

    /**
     * Get the current camera position of the map
     *
     * @return Camera position [WLatLng]
     */
    @Deprecated("Use getMapCenter instead", ReplaceWith("getMapCenter()"))
    fun getCameraPosition(): WLatLng {
        return getMapCenter()
    }

    /**
     * Get the current camera position of the map
     *
     * @return Camera position [WLatLng]
     */
    fun getMapCenter(): WLatLng {
        val latitude = mapboxViewport.geoCenter.latitude
        val longitude = mapboxViewport.geoCenter.longitude
        return WLatLng(latitude, longitude)
    }

    /**
     *
     * Adds a geo layer to the map.
     *
     * This function creates two separate [MapboxGeoLayer] instances, each representing a different group of layers:
     * 1. Basemap Road Layers
     * 2. Basemap Labels Layers
     *
     * These layers are then added to the provided [MapViewport].
     *
     * @param map The map viewport to which the geo layer will be added.
     */
    private fun addGeoLayer(map: MapboxViewport) {
        map.engine.getStyle { style ->
            val roadLayers = MapboxGeoLayer(
                style.getLayerIdsBetween("Bottom Data Group", "Middle Data Group"), ROADS_GROUP_ID
            )
            val labelLayers = MapboxGeoLayer(
                style.getLayerIdsBetween("Middle Data Group", "Top Data Group"),
                LABELS_GROUP_ID
            )
            map.layers.replace(roadLayers)
            map.layers.replace(labelLayers)
        }

    }

    /**
     * Changes the basemap style of the map viewport.
     *
     * This function sets a new basemap style for the given map viewport and
     * replaces the existing road and label layers with empty versions. It also
     * registers a callback that is invoked after the style is changed, allowing
     * additional customizations.
     *
     * @param map The map viewport whose basemap style is to be changed.
     * @param basemap The new basemap style identifier (Any type).
     */
    private fun changeBasemap(map: MapViewport, basemap: Any) {
        // The same basemap value makes this a no-op. The road and label groups then keep their
        // current contents.
        if (map.basemap == basemap) return

        // Empty placeholder groups keep both group IDs in the layer list while the new style
        // loads. addLayer positions layers by these IDs, and addGeoLayer later replaces the
        // placeholders with the real style layers.
        map.layers.replace(MapboxGeoLayer(emptyList(), ROADS_GROUP_ID))
        map.layers.replace(MapboxGeoLayer(emptyList(), LABELS_GROUP_ID))
        // Group contents come from the new style. They can only be read once the basemap change
        // has finished, so they are filled in its completion callback.
        map.changeBasemap(basemap) {
            if (map is MapboxViewport) addGeoLayer(map)
        }
    }

    /**
     * Sets a listener for TWCMapSD events which is triggered right after the style changes
     *
     * @param twcMapSDKEventCallbacks Callback for map events
     */
    fun setTWCMapSDKEventCallbacks(twcMapSDKEventCallbacks: TWCMapSDKEventCallbacks) {
        this.twcMapSDKEventCallbacks = twcMapSDKEventCallbacks
    }

    /**
     * Sets a new map style.
     *
     * For predefined styles like [TWCMapSDKStyle.Satellite], simply pass the corresponding
     * [TWCMapSDKStyle] and leave [onTWCMapStyleResolveCallback] as `null`.
     *
     * For the custom styles [TWCMapSDKStyle.Custom1], [TWCMapSDKStyle.Custom2] and
     * [TWCMapSDKStyle.Custom3], the style value is resolved through the
     * [OnTWCMapStyleResolveCallback] passed in [onTWCMapStyleResolveCallback].
     *
     * @param style The desired [TWCMapSDKStyle]. If it is one of
     *            [TWCMapSDKStyle.Custom1], [TWCMapSDKStyle.Custom2],
     *            or [TWCMapSDKStyle.Custom3], you must also provide
     *            [onTWCMapStyleResolveCallback].
     * @param onTWCMapStyleResolveCallback Optional callback for resolving a custom style.
     *                             Required if [style] is one of the Custom[1..3] cases.
     */
    fun setStyle(
        style: TWCMapSDKStyle, onTWCMapStyleResolveCallback: OnTWCMapStyleResolveCallback? = null
    ) {
        // Before the map is ready the call does nothing, and the requested style is not
        // remembered.
        if (isMapViewInitialized()) {
            // Handle custom styles
            if (listOf(
                    TWCMapSDKStyle.Custom1,
                    TWCMapSDKStyle.Custom2,
                    TWCMapSDKStyle.Custom3,
                ).contains(style)
            ) {
                // Ensure a custom callback is provided
                val resolvedStyle = onTWCMapStyleResolveCallback?.styleValue()
                    ?: throw TWCMapException("Custom Style requires [OnTWCMapStyleResolveCallback] to be passed as an argument")

                // Change basemap with the custom style
                changeBasemap(
                    map = mapboxViewport as MapViewport,
                    basemap = resolvedStyle
                )

                // Trigger event callbacks
                twcMapSDKEventCallbacks?.onStyleChanged(onTWCMapStyleResolveCallback.styleValue())

                if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
                    Log.i(
                        "MapSDKv2",
                        "TWCMapView: Style updated to: ${onTWCMapStyleResolveCallback.styleValue()}"
                    )
                }
            } else {
                // Handle predefined styles
                changeBasemap(
                    map = mapboxViewport as MapViewport,
                    basemap = style.styleUri
                )

                // Trigger event callbacks
                twcMapSDKEventCallbacks?.onStyleChanged(style.styleUri)

                if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
                    Log.i(
                        "MapSDKv2",
                        "TWCMapView: Style updated to: ${style.styleUri}"
                    )
                }
            }
        }
    }

    internal fun setGeoCenter(geoPoint: GeoPoint, animated: Boolean? = false) {
        setMapCenter(geoPoint.latitude, geoPoint.longitude, animated)
    }

    /**
     * Set the center to the passed coordinates
     *
     * @param latitude Latitude of the coordinates
     * @param longitude Longitude of the coordinates
     * @param animated Should this movement be animated
     */
    @Deprecated("Use setMapCenter instead", ReplaceWith("setMapCenter(latitude, longitude, animated)"))
    fun setCenter(latitude: Double, longitude: Double, animated: Boolean? = false) {
        setMapCenter(latitude, longitude, animated)
    }

    /**
     * Set the center to the passed coordinates
     *
     * @param latitude Latitude of the coordinates
     * @param longitude Longitude of the coordinates
     * @param animated Should this movement be animated
     */
    fun setMapCenter(latitude: Double, longitude: Double, animated: Boolean? = false) {
        // The move is animated only when animated is exactly true. Null and false both move
        // instantly.
        if (animated == true) {
            val animationOptions = AnimationOptions(
                TimeSpan(milliseconds = ANIMATION_DURATION), true, true
            )
            mapboxViewport.center(
                geoPoint = GeoPoint(longitude = longitude, latitude = latitude),
                animation = animationOptions
            )
        } else {
            mapboxViewport.center(GeoPoint(longitude = longitude, latitude = latitude))
        }
        // This is logged when the move is requested, not when it finishes.
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
            Log.i(
                "MapSDKv2",
                "TWCMapView: Center updated to: [${latitude},${longitude}]"
            )
        }
    }

    internal fun setGeoCenter(
        geoPoint: GeoPoint, zoomLevel: Double, animated: Boolean? = false
    ) {
        setMapCenter(geoPoint.latitude, geoPoint.longitude, zoomLevel, animated)
    }

    /**
     * Set the center to the passed coordinates with the given zoom level
     *
     * @param latitude Latitude of the coordinates
     * @param longitude Longitude of the coordinates
     * @param zoomLevel The desired Zoom level
     * @param animated Should this movement be animated
     */
    @Deprecated("Use setMapCenter instead", ReplaceWith("setMapCenter(latitude, longitude, zoomLevel, animated)"))
    fun setCenter(
        latitude: Double, longitude: Double, zoomLevel: Double, animated: Boolean? = false
    ) {
        setMapCenter(latitude, longitude, zoomLevel, animated)
    }

    /**
     * Set the center to the passed coordinates with the given zoom level
     *
     * @param latitude Latitude of the coordinates
     * @param longitude Longitude of the coordinates
     * @param zoomLevel The desired Zoom level
     * @param animated Should this movement be animated
     */
    fun setMapCenter(
        latitude: Double, longitude: Double, zoomLevel: Double, animated: Boolean? = false
    ) {
        val viewOptions =
            ViewOptions().withGeoCenter(GeoPoint(longitude = longitude, latitude = latitude))
                .withZoomLevel(zoomLevel)

        // The center and zoom are applied in a single move, not as two separate steps.
        if (animated == true) {
            val animationOptions = AnimationOptions(
                TimeSpan(milliseconds = ANIMATION_DURATION), true, true
            )
            mapboxViewport.move(view = viewOptions, animation = animationOptions)
        } else {
            mapboxViewport.move(view = viewOptions)
        }
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
            Log.i(
                "MapSDKv2",
                "TWCMapView: Center updated to: [${latitude},${longitude}] with ZoomLevel: $zoomLevel"
            )
        }
    }

    /**
     * Control the zoom of according to the passed value
     *
     * @param zoomLevel The zoom level to be set
     * @param animated Should this movement be animated
     */
    fun setZoomLevel(zoomLevel: Double, animated: Boolean = false) {
        if (animated) {
            val animationOptions = AnimationOptions(
                TimeSpan(milliseconds = ANIMATION_DURATION), true, true
            )
            mapboxViewport.zoom(level = zoomLevel, animation = animationOptions)
        } else {
            mapboxViewport.zoom(zoomLevel)
        }
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
            Log.i(
                "MapSDKv2",
                "TWCMapView: Zoom-level updated to: $zoomLevel"
            )
        }
    }

    /**
     * Without authentication no layer is accepted. Local radar layers need only authentication,
     * and unknown layer types are always rejected.
     */
    private fun isSupportedLayerType(layer: TWCMapSDKLayer): Boolean {
        // Early return if the SDK is not authenticated
        if (!TWCMapSDK.isAuthenticated()) {
            return false
        }

        // Check data access for weather and traffic data
        val isInternetConnected = TWCMapSDK.isWeatherDataAllowed()
        var isIncidentsConnected = TWCMapSDK.isTrafficDataAllowed()

        // Determine if the layer is supported
        val isLayerSupported = when (layer) {
            is TWCMapSDKFeatureLayer -> {
                // Traffic-incident feature layers depend on traffic access. Every other feature
                // type depends on weather data access.
                when (layer.type) {
                    TWCMapSDKFeatureLayerType.TrafficIncidents -> isIncidentsConnected
                    else -> isInternetConnected
                }
            }
            is TWCMapSDKRasterLayer, is TWCMapSDKAlertLayer -> isInternetConnected
            is TWCMapSDKTrafficLayer -> isIncidentsConnected
            is TWCMapSDKLocalRadarLayer -> true
            is LocalRadarLayer -> true
            else -> false
        }

        return isLayerSupported
    }

    /**
     * Adds a TWCMapSDK layer to the map and handles its setup, styling, and event subscriptions.
     *
     * This function performs the following:
     * 1. Checks if the layer is supported by the SDK's authentication and data access.
     * 2. Validates the layer's availability and initializes any necessary components.
     * 3. Sets up the layer using its specific setup logic and adds sources and layers to the map viewport.
     * 4. Handles animator-related events for raster layers.
     *
     * @param twcMapSDKLayer The TWCMapSDKLayer to be added to the map.
     * @return `true` if the layer was successfully added, otherwise `false`.
     */
    fun addLayer(twcMapSDKLayer: TWCMapSDKLayer): Boolean {
        // Check if the layer type is supported
        if (!isSupportedLayerType(twcMapSDKLayer)) {
            val errorMessage = context.getString(R.string.no_layer_access)
            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                Log.e(
                    "MapSDKv2",
                    "TWCMapView: $errorMessage"
                )
            }
            return false
        }

        // Validate local radar sites if it's a supported LocalRadarLayer
        if (twcMapSDKLayer is TWCMapSDKLocalRadarLayer &&
            twcMapSDKLayer.localRadarSites.isEmpty()) {
            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                Log.e(
                    "MapSDKv2",
                    "TWCMapView: Add layer failed, No valid local radar sites found"
                )
            }
            return false
        }

        // Check if the LightningFeatureLayer have a valid LatLong
        if (twcMapSDKLayer is TWCMapSDKFeatureLayer) {
            val twcMapSDKFeatureLayer = twcMapSDKLayer

            // A lightning layer with an invalid coordinate is rejected without any log entry.
            if (twcMapSDKFeatureLayer.type == TWCMapSDKFeatureLayerType.Lightning) {
                val geoPoint = twcMapSDKFeatureLayer.type.geoPoint
                if (!LocationHelper.isValidLatLong(geoPoint.latitude, geoPoint.longitude)) {
                    return false
                }
            }
            // The styler must be initialized before setupLayer builds the Pangea layers.
            twcMapSDKFeatureLayer.initStyler(context, mapboxViewport)
        }

        // Initialize layer-specific components If it's a LocalRadarLayer
        if (twcMapSDKLayer is LocalRadarLayer) {
            twcMapSDKLayer.init(mapboxViewport)
        }

        // Handle TWCMapSDKLocalRadarLayer if it's an LocalRadarLayer
        if (twcMapSDKLayer is TWCMapSDKLocalRadarLayer) {
            twcMapSDKLayer.init(this, mapboxViewport)
        }

        // Setup the layer and retrieve the Pangea layers (sources and layers)
        val pangeaLayers = twcMapSDKLayer.setupLayer()

        // Add the sources and layers to the map
        var layerResult = false
        pangeaLayers.forEach { layer ->
            val source: Source? = when (layer) {
                is RasterLayer -> layer.source
                is FeatureLayer -> layer.source
                is VectorLayer -> layer.source
                is OverlayLayer -> layer.source
                else -> null
            }
            // A source is registered before its layer is added, so the layer can refer to it by
            // ID.
            source?.let {
                mapboxViewport.sources.add(it.id, it)
            }

            // Only the outcome for the last Pangea layer in the list survives the loop and is
            // returned. If setupLayer returns no layers, the result is false.
            layerResult = when {
                // Feature layers and overlays are appended to the top of the layer list. Every
                // other layer is inserted at the position of a basemap group, so it sits relative
                // to the road or label layers.
                twcMapSDKLayer is TWCMapSDKFeatureLayer || layer is OverlayLayer -> {
                    mapboxViewport.layers.add(layer.id, layer)
                }

                else -> {
                    when (twcMapSDKLayer) {
                        is TWCMapSDKTrafficLayer -> {
                            // Traffic goes in at the label group's position, which keeps it with
                            // the road layers under the labels.
                            mapboxViewport.layers.insert(
                                layer.id, layer, mapboxViewport.layers.indexOf(LABELS_GROUP_ID)
                            )
                        }

                        else -> {
                            // Weather rasters and alerts go in at the road group's position, which
                            // keeps them beneath roads and labels.
                            mapboxViewport.layers.insert(
                                layer.id, layer, mapboxViewport.layers.indexOf(ROADS_GROUP_ID)
                            )
                        }
                    }

                }
            }

            // If the layer is added, activate it
            if (layerResult) {
                source?.activate()
                layer.activate()
            }
        }

        // Log the result of adding the layer
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
            Log.i(
                "MapSDKv2",
                "TWCMapView: Layer added -> [$layerResult]"
            )
        }

        // Handle TWCMapSDKRasterLayer if it's a supported raster layer
        if (twcMapSDKLayer is TWCMapSDKRasterLayer) {
            // Observed and future layers are identified by their IDs. Only the first of each is
            // used to drive the animator.
            val observedLayers = pangeaLayers.filter { newLayer ->
                TWCMapSDKRasterLayer.isObservedLayer(newLayer.id)
            }

            val futureLayers = pangeaLayers.filter { newLayer ->
                TWCMapSDKRasterLayer.isFutureLayer(newLayer.id)
            }

            val observedRASTERSource =
                observedLayers.firstOrNull()?.let { (it as? RasterLayer)?.source } as? SunRasterSource
            val observedLayer = observedLayers.firstOrNull() as? RasterLayer

            val futureRASTERSource =
                futureLayers.firstOrNull()?.let { (it as? RasterLayer)?.source } as? SunRasterSource
            val futureLayer = futureLayers.firstOrNull() as? RasterLayer

            // Add the animator-related configuration for the observed and future sources
            addAnimator(
                twcMapSDKLayer,
                observedRASTERSource,
                observedLayer,
                futureRASTERSource,
                futureLayer
            )

            // Handle animator state change events
            twcMapSDKLayer.stateChanged.subscribe { state ->
                twcMapSDKLayer.animatorInfoState.value = state
                twcMapSDKLayer.animatorProgressState.value = state.progress

                // Log details of the animator state change
                val logMessage =
                    "MapAnimation -> TotalFrames[${state.frameCount}], CurrentFrame[${state.frameNumber}], At[${state.time}], HavingProgress[${state.progress}], Playing[${state.isPlaying}]"
                if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
                    Log.i(
                        "MapSDKv2",
                        "TWCMapView: $logMessage"
                    )
                }
            }

            // Attach the layer to the animator with the device time format
            val animator = mapboxViewport.animator
            val timeFormat = DateFormat.getTimeFormat(context)

            twcMapSDKLayer.attach(
                animator, timeFormat
            )
        }

        return layerResult
    }

    /**
     * Removes a TWCMapSDK layer from the map and deactivates its associated sources and layers.
     *
     * @param twcMapSDKLayer The TWCMapSDKLayer to be removed from the map.
     */
    fun removeLayer(twcMapSDKLayer: TWCMapSDKLayer) {
        // Local radar cleanup runs first, before clear() and before the Pangea layers are removed.
        if (twcMapSDKLayer is TWCMapSDKLocalRadarLayer) {
            twcMapSDKLayer.removeTWCMapSDKLocalRadarLayer()
        }

        // Clear any associated data or resources from the layer
        twcMapSDKLayer.clear()

        // Initialize layerResult to track whether the removal was successful
        var layerResult = false

        // Iterate over the Pangea layers associated with the TWCMapSDKLayer
        twcMapSDKLayer.pangeaLayers.forEach { layer ->
            // Determine the source of the layer (Raster, Feature, Vector, or Overlay)
            val source: Source? = when (layer) {
                is RasterLayer -> layer.source
                is FeatureLayer -> layer.source
                is VectorLayer -> layer.source
                is OverlayLayer -> layer.source
                else -> null // If no recognizable source type, set as null
            }

            // Deactivate the source if it exists
            source?.deactivate()

            // Remove the source from the map's sources
            source?.let {
                mapboxViewport.sources.remove(it.id)
            }

            // Deactivate the layer
            layer.deactivate()

            // Remove the layer from the map's layers
            layerResult = mapboxViewport.layers.remove(layer.id)
        }

        // Clear the sources and layers from the TWCMapSDKLayer object
        twcMapSDKLayer.pangeaSources.clear()
        twcMapSDKLayer.pangeaLayers.clear()

        // Log the result of the layer removal
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
            Log.i(
                "MapSDKv2",
                "TWCMapView: Layer removed -> [$layerResult]"
            )
        }
    }

    /**
     * Adds an animator to manage time-based animations for the raster layer based on layer type.
     * @param twcRasterLayer The raster layer to which the animator will be attached.
     * @param observedSource The source providing observed data for the raster layer.
     * @param observedLayer The layer providing observed data for display.
     * @param futureSource The source providing future data for the raster layer, if available.
     * @param futureLayer The layer providing future data for display, if available.
     */
    private fun addAnimator(
        twcRasterLayer: TWCMapSDKRasterLayer, // The raster layer to configure with the animator
        observedSource: SunRasterSource?, // Source of observed data (nullable)
        observedLayer: RasterLayer?, // Layer for displaying observed data (nullable)
        futureSource: SunRasterSource?, // Source of future data (nullable)
        futureLayer: RasterLayer? // Layer for displaying future data (nullable)
    ) {
        // Configure the animator whenever the observed source changes
        observedSource?.changed?.plusAssign {
            twcRasterLayer.configureAnimator(
                layerInfo = twcRasterLayer.type,
                observedSource = observedSource,
                observedLayer = observedLayer,
                futureSource = futureSource,
                futureLayer = futureLayer
            )
        }

        // Configure the animator whenever the future source changes
        futureSource?.changed?.plusAssign {
            twcRasterLayer.configureAnimator(
                layerInfo = twcRasterLayer.type,
                observedSource = observedSource,
                observedLayer = observedLayer,
                futureSource = futureSource,
                futureLayer = futureLayer
            )
        }

        // Initially configure the animator based on the current sources
        twcRasterLayer.configureAnimator(
            layerInfo = twcRasterLayer.type,
            observedSource = observedSource,
            observedLayer = observedLayer,
            futureSource = futureSource,
            futureLayer = futureLayer
        )
    }

    /**
     * Check if animation is playing or not
     *
     * @return True when animation is in progress
     */
    fun isPlaying(): Boolean {
        return mapboxViewport.animator.isPlaying
    }

    /**
     * Start playing the animation
     */
    fun play() {
        // The isPlaying check makes repeated play calls a no-op.
        if (!mapboxViewport.animator.isPlaying) {
            mapboxViewport.animator.play()
        }
    }

    /**
     * Stop the animation
     */
    fun stop() {
        // The isPlaying check makes stop a no-op when nothing is playing.
        if (mapboxViewport.animator.isPlaying) {
            mapboxViewport.animator.stop()
        }
    }

    /**
     * Set progress of the Animation
     *
     * @param progress Should be 0-1F
     */
    fun setAnimationProgress(progress: Float) {
        // Progress is expected in 0..1 and is rounded to the nearest frame. The playhead moves
        // only when that frame differs from the current one.
        val frame = mapboxViewport.animator.findFrame(
            progress.toDouble(), Round.NEAREST
        )
        if (frame != mapboxViewport.animator.playhead.frame) {
            mapboxViewport.animator.playhead.move(frame)
        }
    }

    /**
     * Set the dwell time of each frame for the Animation
     *
     * @param dwellRate Dwell time in milliseconds
     */
    fun setDwellRate(dwellRate: Long) {
        // The dwell rate is in milliseconds and applies to each frame.
        mapboxViewport.animator.dwellRate = TimeSpan(milliseconds = dwellRate)
    }

    /**
     * Subscribe to the map touch events.
     *
     * @param onTWCMapTouchEventCallback Callback for touch events on the map
     */
    fun setTouchListener(onTWCMapTouchEventCallback: OnTWCMapTouchEventCallback) {
        mapTouchEventCallback = onTWCMapTouchEventCallback
    }

    internal fun setInternalTouchListener(listener: OnTWCMapTouchEventCallback) {
        mapTouchEventCallbackInternal = listener
    }

    private fun handleTapEvent() {
        // Each tap gets a fresh entity set and a new Main-dispatcher coroutine. Tap handling runs
        // on the UI thread and is not blocked by this listener.
        mapboxViewport.touch.tap.subscribe { point ->

            val localEntityList = mutableSetOf<TWCMapSDKModalsInternal.LocalEntity<Any>>()
            val screenPoint = point.screenPoint

            CoroutineScope(context = Dispatchers.Main).launch {
                handleTapEventInner(localEntityList, this@TWCMapView, screenPoint)
            }
        }
    }

    /**
     * Checks whether the feature properties mark a local radar feature.
     */
    internal fun isLocalRadar(currentEntityPropertiesToMap: Map<String, Any>): Boolean {
        // Only the presence of the "LocalRadarLayer" key matters, not its value.
        if (currentEntityPropertiesToMap.containsKey("LocalRadarLayer")) {
            return true
        }
        return false
    }

    /**
     * Sorts traffic incident features by start time, latest first.
     * Returns null if any feature has a feature type other than traffic incidents.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun sortFeaturesByFutureStartTime(featuresList: ArrayList<TWCMapSDKFeature>): ArrayList<TWCMapSDKFeature>? {
        // A feature with no "feature_type" property counts as a traffic incident here, so only an
        // explicitly different type makes the result null. An empty list passes the check and
        // comes back as an empty list.
        if (featuresList.all { feature -> feature.properties["feature_type"]?.let { it.toString().equals("TrafficIncidents", true) } ?: true }) {
            @Suppress("USELESS_ELVIS")
            return ArrayList(featuresList.sortedWith(object : Comparator<TWCMapSDKFeature> {
                override fun compare(o1: TWCMapSDKFeature?, o2: TWCMapSDKFeature?): Int {

                    // A missing or unparseable "start_time" sorts as the epoch. Such features
                    // always fall to the end of the latest-first order.
                    val startTime1 = parseStartTime(o1!!.properties) ?: Date(0)
                    val startTime2 = parseStartTime(o2!!.properties) ?: Date(0)
                    // The arguments are swapped so the order is descending. A later start time
                    // compares as smaller and comes first.
                    return compareValues(startTime2, startTime1)
                }
            }))

        }
        return null
    }

    private fun parseStartTime(props: Map<String, Serializable>): Date? {
        val startTimeStr = props["start_time"] as? String ?: return null
        return try {
            // The X pattern letter requires an ISO 8601 zone such as "Z", "+05", "+0530" or
            // "+05:30". A timestamp without a zone fails to parse and yields null.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(startTimeStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The type is the text after the last underscore, or the whole ID if there is none. Example:
     * "abc_StormCells" gives "StormCells". Matching is case-sensitive, and "Alerts Layer" includes
     * the space.
     */
    internal fun isValidType(id: String): Boolean {

        // Extract the last '_' part of the id
        val lastPart = id.substringAfterLast("_")

        // Check if lastPart is one of the desired types
        return when (lastPart) {
            "TropicalTracks",
            "StormCells",
            "Earthquakes",
            "Alerts Layer",
            "TrafficIncidents",
            "TestTropicalTracks" -> true

            else -> false
        }
    }

    /**
     * @return Device Width and Height as a pair dynamically with support for multi-screen and full-screen gestures
     */
    private fun getDeviceWidthAndHeight(activity: Activity): Pair<Int, Int> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets
            val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // On API 30+ the system bar insets are subtracted even while the bars are hidden.
            // Example: bounds of 1080x2400 with a 80 px top inset and a 48 px bottom inset give
            // 1080x2272.
            val width = windowMetrics.bounds.width() - insets.left - insets.right
            val height = windowMetrics.bounds.height() - insets.top - insets.bottom
            Pair(width, height)
        } else {
            // Below API 30 the full display metrics are returned and no insets are removed.
            val displayMetrics = DisplayMetrics().also {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(it)
            }
            Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    }

    /**
     * This method updates the position and offset for the Attribution and Logo widgets on the map,
     * allowing configuration of their anchor position on the device screen and providing optional adjustments
     * for x and y offsets based on the screen dimensions.
     *
     * @param activity The activity used to retrieve the device's width and height, or null to skip the bounds check.
     * @param anchor Specifies the anchor point of the Attribution and Logo widgets on the map.
     * @param offset The current horizontal (x) and vertical (y) offset for the Attribution and Logo widgets.
     * @param isReversed Whether the logo is placed before the attribution instead of after it.
     */
    fun setAttributionLogoPosition(
        activity: Activity?,
        anchor: CustomAttributionAnchor,
        offset: Offset,
        isReversed:Boolean = false
    ) {

        if (isMapViewInitialized()) {
            // Update the anchor properties of the attribution and logo widgets to match the given anchor value
            mapboxViewport.attribution.anchor = anchor.toPangea()
            mapboxViewport.logo.anchor = anchor.toPangea()

            //manual fixed width and height of logo and attribution widget
            val logoWidth = dpToPx(context, 26F)
            val attributionWidth = dpToPx(context, 88F)

            // Default X and Y offset values
            var xOffset: Int = offset.xPosition
            var yOffset: Int = offset.yPosition

            // Offsets are clamped only when an activity is given. An offset larger than the screen
            // dimension becomes half of it: xOffset 1200 on a 1080 px width becomes 540. Negative
            // offsets are not clamped.
            activity?.let {
                // Get device screen's width and height for multi-screen compatibility
                val (width, height) = getDeviceWidthAndHeight(activity)

                // Ensure the offsets are valid and do not exceed the device's width and height
                if (xOffset > width) xOffset = width / 2
                if (yOffset > height) yOffset = height / 2
            }
            // When reversed, the logo sits at the offset and the attribution is shifted by its own
            // width. Example: offset 10 at density 2.0 puts the logo at x 10 and the attribution
            // at x 186.
            if (isReversed) {
                // Apply offsets to the attribution and logo widgets using the anchor anchor
                mapboxViewport.attribution.offset = Point(
                    xOffset.toDouble() + attributionWidth,
                    yOffset.toDouble()
                )
                mapboxViewport.logo.offset = Point(xOffset.toDouble(), yOffset.toDouble())
            } else {
                // Apply offsets to the attribution and logo widgets using the anchor anchor
                mapboxViewport.attribution.offset = Point(xOffset.toDouble(), yOffset.toDouble())
                mapboxViewport.logo.offset =
                    Point((xOffset.toDouble() + logoWidth), yOffset.toDouble())
            }
        } else {

            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                Log.e(
                    "MapSDKv2",
                    "TWCMapView: MapView not initialized"
                )
            }
        }
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        // Converts dp using the current density. Example: 26 dp at density 3.0 is 78 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, context.resources.displayMetrics
        )
    }

    /**
     * Sets the position of the animator's playhead to a specified timestamp.
     *
     * This function finds the nearest frame to the provided timestamp using a rounding method.
     * The nearest frame is then used to move the animator's playhead, indicating the position
     * in the animation timeline where playback will start.
     *
     * @param timeStamp The timestamp to which the animator's playhead should be set.
     */
    fun setAnimatorPlayHead(timeStamp: Long) {
        // The timestamp is in epoch milliseconds. Unlike setAnimationProgress, the playhead is
        // moved even if the frame is unchanged.
        val frame = mapboxViewport.animator.findFrame(
            Instant.fromEpochMilliseconds(timeStamp), Round.NEAREST
        )
        mapboxViewport.animator.playhead.move(frame)
    }

    /**
     * Sets and retrieves the unit type used for measurement within the application.
     *
     * This setter stores the provided unit type in SharedPreferences using its integer value.
     * The getter retrieves the stored value and converts it back to a TWCMapSDKUnits enum.
     * If no value is found, the unit with value 1 is used.
     *
     * @param value The unit type to be set. Must be one of the defined TWCMapSDKUnits enum values.
     * @return The currently selected unit type of type TWCMapSDKUnits.
     */
    var units: TWCMapSDKUnits
        get() {
            // When no value has been stored, unit value 1 is used.
            val units = context.getSharedPreferences(MAP_SETTINGS, Context.MODE_PRIVATE)?.getInt(
                TEMP_UNIT, 1
            )
            return TWCMapSDKUnits.fromInt(units ?: 1)
        }
        set(value) {
            // apply() writes asynchronously. The getter on the same preferences returns the new
            // value immediately.
            context.getSharedPreferences(MAP_SETTINGS, Context.MODE_PRIVATE)?.edit()
                ?.putInt(TEMP_UNIT, value.value)?.apply()
        }
}
