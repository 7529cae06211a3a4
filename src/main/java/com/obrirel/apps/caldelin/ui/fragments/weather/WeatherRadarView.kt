/*
 * Builds a weather radar panel: it inflates its own layout, hosts a TWCMapView with a looping
 * radar raster layer, and keeps a play/pause button, a 0–100 seek bar, hour labels, a timestamp
 * and a legend in step with the animation. The host must forward lifecycle calls and call
 * initTWCMapView with a FragmentActivity. Its onMapReady sets isMapInited and calls resetMapView,
 * which zooms, centres and rebuilds the layers inside that activity's lifecycleScope. Each rebuild
 * anchors the playhead at the current time and collects the layer's frame events to move the
 * scrubber and stop the loop once it has passed "now" twice. The camera centre and zoom are
 * written to the default SharedPreferences in onStop, but only when the view started with a
 * location.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.utils.DateUtil
import com.obrirel.apps.caldelin.utils.Logging
import com.weather.mapsdk.TWCMapView
import com.weather.mapsdk.container.AnimatorData
import com.weather.mapsdk.enums.AnimatorInfoStateSourceType
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.enums.TWCMapSDKStyle
import com.weather.mapsdk.interfaces.OnTWCMapReadyCallback
import com.weather.mapsdk.layers.TWCMapSDKAlertLayer
import com.weather.mapsdk.layers.TWCMapSDKFeatureLayer
import com.weather.mapsdk.layers.TWCMapSDKRasterLayer
import com.weather.mapsdk.utils.WLatLng

import java.util.HashMap

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements AnimatorDataCallback so the radar layer can hand back its past and forecast timestamp
 * lists; the handler re-anchors the playhead at the current time.
 */
public open class WeatherRadarView : LinearLayout,  TWCMapSDKRasterLayer.AnimatorDataCallback {

    private val TAG = "WeatherRadarView"
    private val pageId = "weatherDoor"
    private var isSettingNowFrame: Boolean = false

    // MapView shown with raster and overlay layers
    public open var mMapView: TWCMapView? = null

    //Map Utils
    private var hasLoopPassedNow: Boolean = false
    private var toSetLocation: Boolean = false
    /**
     * When true, the next resetMapView only re-centres the map and keeps its existing layers and
     * collectors; resetMapView sets it back to false after every run.
     */
    private var isRelocation: Boolean = false
    private var mFrameCount: Int = 0
    private var totalFrames: Int? = 100
    private var currentFrame: Int? = 0
    private var observedTimeStamps: List<Long> = listOf<Long>()
    private var futureTimeStamps: List<Long> = listOf<Long>()
    /**
     * If either coordinate is null, resetMapView shows the wider usZoom without centring; when
     * both are set it uses startZoom and centres on them.
     */
    private var latitudeDeg: Double? = null
    private var longitudeDeg: Double? = null
    /**
     * A non-null value means a location is known; onStart derives startingWithLocation from it.
     */
    private var startMapPos: WLatLng? = null
    /**
     * startZoom is used when coordinates are known and usZoom when they are not.
     */
    private var startZoom: Float = 10f
    private val usZoom : Float = 3f
    private var startOpacity: Int = 30
    /**
     * Holds the last zoom this class applied, not one read back from the map; saveMapViewState
     * persists this value.
     */
    private var currentZoom: Float = 10f
    /**
     * True only from onMapReady until onDestroyView; while false, resetMapView does nothing.
     */
    private var isMapInited: Boolean = false
    /**
     * Gates saveMapViewState and decides between usZoom and a saved or start zoom when restoring.
     */
    private var startingWithLocation: Boolean = false
    private var currentMapStyle: String = "Light"
    /**
     * While a finger is on the scrubber, frame events from the loop do not move the seek bar, so
     * the thumb does not jump under the user.
     */
    public var manualTouchHappening: Boolean = false
    /**
     * Records whether the loop was running when a drag began, so that releasing the scrubber
     * resumes playback only in that case.
     */
    public var wasPlayingBeforeManualTouch: Boolean = false

    // Context needed to create other views
    private var mContext: Context? = null

    private var mFullRadarMap: RelativeLayout? = null

    // Legend Image Overlay
    private var mImageLegend: ImageView? = null

    // Loading spinner overlay
    private var loadingSpinner: View? = null

    // Animation Controls Layout
    private var radarPlayBtn: ImageView? = null
    private var mRadarMoveProgress: SeekBar? = null
    private var mRadarTimestamp: TextView? = null
    /**
     * These labels show the loop span as whole hours, e.g. "-2H" and "1H".
     */
    private var startHour: TextView? = null
    private var endHour: TextView? = null

    //Raster Layer
    private var radarLayer: TWCMapSDKRasterLayer? = null
    private var tempLayer: TWCMapSDKRasterLayer? = null
    /**
     * Both jobs are launched in initRadarLayers; removeRadarLayers cancels them before it removes
     * the layer, so collectors of an old layer cannot keep driving the controls after a rebuild.
     */
    private var infoJob: Job? = null
    private var progressJob: Job? = null

    /**
     * Copied from the Radar type's looping config in initRadarLayers; allMinutes is their sum and
     * is the divisor of the now-position on the scrubber.
     */
    private var observedMinutes = 0
    private var predictedMinutes = 0
    private var allMinutes = 0
    private var observedStepSizeSeconds = 0
    private var predictedStepSizeSeconds = 0
    /**
     * furthestPastMillis is the time at scrubber position 0, i.e. now minus the observed window;
     * startingNowMillis is the "now" of the last anchor and is used to spot the loop crossing into
     * the forecast.
     */
    private var furthestPastMillis: Long = 0
    private var startingNowMillis: Long = 0
    /**
     * Makes autoPauseLoop run once per crossing past now; it is cleared whenever a frame at or
     * before now plays.
     */
    private var passedNowChecked: Boolean = false

    /**
     * Passed to setDwellRate each time the radar layer is added.
     */
    private val loopDwellRate: Long = 800

    // Layers
    private var alertLayer: TWCMapSDKAlertLayer? = null
    private var earthquakeLayer: TWCMapSDKFeatureLayer? = null
    private var lightningLayer: TWCMapSDKFeatureLayer? = null

    /**
     * Default map centre, used when neither saved preferences nor startMapPos supply a position.
     */
    private val DEFAULT_LATITUDE: Float = 38.79f
    private val DEFAULT_LONGITUDE: Float = -106.53f

    /**
     * Its lifecycleScope runs the map setup and both collectors; while it is null, resetMapView
     * only sets the style and no collectors start.
     */
    private var mActivity: androidx.fragment.app.FragmentActivity? = null
    private var mSavedInstance: Bundle? = null

    /**
     * Uncaught exceptions from coroutines launched with this handler are printed to standard
     * output instead of going to the default handler.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
    }

    init {
        Logging.d(TAG, "init");
    }

    /**
     * Inflates the radar layout into this view and finds each child by id (a missing id leaves
     * that field null), then wires the play button and the scrubber.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LinearLayout.inflate(context, R.layout.component_weather_radar, this)
        this.mContext = context
        mMapView = this.findViewById(R.id.map_view) as TWCMapView?
        mFullRadarMap = this.findViewById(R.id.full_radar_map) as RelativeLayout?
        mImageLegend = this.findViewById(R.id.layer_legend) as ImageView?

        //animate
        loadingSpinner = this.findViewById(R.id.radar_loading_spinner) as View?

        radarPlayBtn = this.findViewById(R.id.weather_radar_play_btn) as ImageView?

        mRadarMoveProgress = this.findViewById(R.id.weather_radar_scrubber) as SeekBar?

        mRadarTimestamp = this.findViewById(R.id.weather_radar_timestamp) as TextView?

        startHour = this.findViewById(R.id.startHour) as TextView?

        endHour = this.findViewById(R.id.endHour) as TextView?

        radarPlayBtn?.setOnClickListener {
            //Based on Map state, determine action
            if (mMapView?.isPlaying() == true) {
                //Be consistent with what the button icon is showing
                mMapView!!.stop()
                radarPlayBtn?.setImageResource(R.drawable.weather_radar_play)
                // Pausing always snaps the playhead and scrubber back to the current time, not to
                // the frame that was showing, and clears the pass count for the next play.
                setFrameToNowTime()
                hasLoopPassedNow = false
                trackEnableLocationClickAction("pause", "click")
            }
            else {
                // Playing restarts from the oldest frame with both pass flags cleared, so
                // auto-pause again lets the loop pass now once before stopping on the second pass.
                mMapView!!.play()
                setFrameToBeginTime()
                hasLoopPassedNow = false
                passedNowChecked = false
                radarPlayBtn?.setImageResource(R.drawable.weather_radar_pause)
                trackEnableLocationClickAction("play", "click")
            }
        }

        // The scrubber runs from 0 to 100 across the whole observed plus forecast window.
        mRadarMoveProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic setProgress calls from the frame collector also land here with
                // fromUser false; skipping them stops the scrubber from seeking the map back to
                // the frame it just reported.
                if (fromUser) {
                    setFrameToProgressTime(progress)
                }
            }

            // The loop is stopped for the drag so that its own frame changes do not fight the
            // user's seeking.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                manualTouchHappening = true
                wasPlayingBeforeManualTouch = mMapView?.isPlaying() == true
                if (wasPlayingBeforeManualTouch) {
                    mMapView?.stop()
                }
            }

            // Playback resumes only if it was running before the drag; the tracking event is
            // reported with the action "scrubber".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                trackEnableLocationClickAction("play", "scrubber")
                manualTouchHappening = false
                if (wasPlayingBeforeManualTouch) {
                    mMapView?.play()
                }
            }
        })

    }

    /**
     * startingWithLocation follows whether a position has been set, so the onStop save is skipped
     * for views that never received coordinates.
     */
    fun onStart() {
        Logging.d(TAG, "onStart")
        if (startMapPos != null) {
            startingWithLocation = true
        } else {
            startingWithLocation = false
        }
    }

    fun onResume() {
        Logging.d(TAG, "onResume");
    }

    fun onPause() {
        Logging.d(TAG, "onPause");
    }

    fun onSaveInstanceState(outState: Bundle) {
        Logging.d(TAG, "onSaveInstanceState");
    }

    /**
     * Persists the camera before the view stops so a later restore can reuse it.
     */
    fun onStop() {
        Logging.d(TAG, "onStop");
        saveMapViewState()
    }


     /**
      * Cancels the collectors, removes the radar layer and clears isMapInited, so any resetMapView
      * before the next onMapReady is ignored.
      */
     fun onDestroyView() {
        Logging.d(TAG, "onDestroyView");
        if (mMapView != null) {
            removeRadarLayers()
            isMapInited = false
        }
    }

    fun onLowMemory() {
        Logging.d(TAG, "onLowMemory");
    }

    /**
     * Stores the activity and bundle only when the map view exists; onMapReady marks the map ready
     * and runs resetMapView, which applies any coordinates that arrived earlier.
     */
    fun initTWCMapView(activity: androidx.fragment.app.FragmentActivity?, savedInstance: Bundle?) {
        Logging.d(TAG, "initTWCMapView")
        if (mMapView != null) {
            mActivity = activity
            mSavedInstance = savedInstance
            mMapView!!.initMap(object : OnTWCMapReadyCallback {
                override fun onMapReady(map: TWCMapView) {
                    Logging.d(TAG, "initTWCMapView - onMapReady, toSetLocation=" + toSetLocation)
                    isMapInited = true
                    resetMapView()
                }
            })
        }
    }

    fun reloadWithLatLong(latitude: String?, longitude: String?){
        Logging.d(TAG, "reloadWithLatLong lat=" + latitude + ", long=" + longitude)
        if (latitude != null && longitude != null) {
            toSetLocation = true
            latitudeDeg = latitude?.toDouble()
            longitudeDeg = longitude?.toDouble()
            if (latitudeDeg != null && longitudeDeg != null) {
                startMapPos = WLatLng(latitudeDeg!!, longitudeDeg!!)
                startingWithLocation = true
                isRelocation = isMapInited && mActivity != null
                resetMapView()
            }
        }
    }

    /**
     * A null argument overwrites the stored coordinate with null and nothing else happens, so a
     * later reset falls back to usZoom. Unlike reloadWithLatLong, it never sets isRelocation, so a
     * ready map always gets its layers rebuilt.
     */
    fun loadWithLatLong(latitude: String?, longitude: String?) {
        Logging.d(TAG, "loadWithLatLong lat=" + latitude + ", long=" + longitude)
        latitudeDeg = latitude?.toDouble()
        longitudeDeg = longitude?.toDouble()
        if (latitudeDeg != null && longitudeDeg != null) {
            toSetLocation = true
            startMapPos = WLatLng(latitudeDeg!!, longitudeDeg!!)
            startingWithLocation = true
            resetMapView()
        }
    }

    /**
     * Does nothing before the map is ready. The Light style is applied at once, and the zoom,
     * centring and layer rebuild run in a coroutine on the activity's lifecycleScope.
     */
    fun resetMapView() {
        Logging.d(TAG, "resetMapView, isMapInited=" + isMapInited + ", lat=" + latitudeDeg + ", long=" + longitudeDeg)
        if (isMapInited) {
            mMapView?.setStyle(TWCMapSDKStyle.Light)
            currentMapStyle = "Light"
            if (mActivity != null) {
                mActivity!!.lifecycleScope?.launch(handler) {
                    //  By default, start in the US
                    if (latitudeDeg == null || longitudeDeg == null) {
                        mMapView?.setZoomLevel(usZoom.toDouble())
                        Logging.d(TAG,"  -- zoom=" + usZoom)
                        currentZoom = usZoom
                    } else {
                        mMapView?.setZoomLevel(startZoom.toDouble())
                        currentZoom = startZoom
                        Logging.d(TAG,"  -- zoom=" + startZoom)
                        Logging.d(TAG, "latitudeDeg=" + latitudeDeg + ", longitude=" + longitudeDeg)
                        mMapView!!.setMapCenter(latitudeDeg!!, longitudeDeg!!, true);
                        mMapView!!.setGPSLocation(true, true);
                        mMapView!!.setGPSLocationImage(R.drawable.green_circle)
                        toSetLocation = false
                    }
                    // Removing before re-adding keeps a single radar layer and a single pair of
                    // collectors on the map.
                    if (!isRelocation) {
                        //Remove all layers
                        removeRadarLayers()
                        //Set up default layers
                        initRadarLayers()
                    }
                    isRelocation = false
                }
            }
        }
    }

    /**
     * Map of TWCMapSDKRasterLayerType to LegendCategory values
     */
    val layerTypeToLegendCategoryMapping: Map<TWCMapSDKRasterLayerType, LegendCategory> = mapOf(
            TWCMapSDKRasterLayerType.Temperature to LegendCategory.TEMP,
            TWCMapSDKRasterLayerType.Radar to LegendCategory.RADAR,
            TWCMapSDKRasterLayerType.RadarOverSatellite to LegendCategory.RADAR,
            TWCMapSDKRasterLayerType.RoadWeather to LegendCategory.ROAD,
            TWCMapSDKRasterLayerType.Satellite to LegendCategory.NONE,
            TWCMapSDKRasterLayerType.Snowfall to LegendCategory.SNOW,
            TWCMapSDKRasterLayerType.WindSpeed to LegendCategory.WIND,
            TWCMapSDKRasterLayerType.RadarFcst24hr to LegendCategory.RADAR
    )

    /**
     * Maps the layer type to a LegendCategory (unmapped types count as NONE), asks it for a
     * resource name for the unit system, and looks that name up as a drawable in this package. It
     * returns null when there is no name, when the lookup gives id 0, or when the resource is not
     * found.
     */
    fun getLegendDrawableForLayer(context: Context, layer: TWCMapSDKRasterLayer, isImperialUnits: Boolean): Drawable? {
        var resourceName: String? = (layerTypeToLegendCategoryMapping.get(layer.type) ?: LegendCategory.NONE).resourceNameForUnit(isImperialUnits)
        if (resourceName == null) {
            return null
        } else
            Logging.d(TAG, "getLegendDrawableForLayer resourceName=" + resourceName)
        try {
            val resourceId = context.resources.getIdentifier(
                    resourceName, "drawable", context.packageName
            )
            return if (resourceId != 0) ContextCompat.getDrawable(context, resourceId) else null
        } catch (e: Resources.NotFoundException) {
            // resource does not exist
        }
        return null
    }

    /**
     * A null layer or a layer without a legend drawable hides the legend; the lookup always asks
     * for imperial units.
     */
    public fun updateLegendDisplay(activeLayer: TWCMapSDKRasterLayer?) {
        Logging.d(TAG, "updateLegendDisplay")
        if (activeLayer == null) {
            if (mImageLegend != null) {
                mImageLegend!!.setVisibility(View.GONE)
            }
            return
        }
        val legend: Drawable? = getLegendDrawableForLayer(mContext!!, activeLayer, true)
        if (legend != null) {
            if (mImageLegend != null) {
                mImageLegend!!.setImageDrawable(legend)
            }
            if (mImageLegend != null) {
                mImageLegend!!.setVisibility(View.VISIBLE)
            }
        } else {
            Logging.d(TAG, "  -- no legend")
            if (mImageLegend != null) {
                mImageLegend!!.setVisibility(View.GONE)
            }
            if (mImageLegend != null) {
                mImageLegend!!.setImageDrawable(null)
            }
        }
    }

    private fun startMap() {
        Logging.d(TAG, "startMap")
        this.mMapView?.setUserLocationImage(R.drawable.green_circle)

        Logging.d(TAG, "  -- position=" + this.startMapPos?.latitude + ", " + this.startMapPos?.longitude)

        //Restore and set up map
        restoreMapViewState()

        //Update the size/margin of the mapView depending on the orientation
        val bottomChartHeightPx = java.lang.Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80F, resources.displayMetrics))
        val mapWidgetParams: FrameLayout.LayoutParams
        when (resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> {
            mapWidgetParams = this.mMapView!!.getLayoutParams() as FrameLayout.LayoutParams
            mapWidgetParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            mapWidgetParams.topMargin = 0
            mapWidgetParams.bottomMargin = bottomChartHeightPx
            mapWidgetParams.leftMargin = 0
            mapWidgetParams.rightMargin = 0
            this.mMapView!!.setLayoutParams(mapWidgetParams)
        }
        Configuration.ORIENTATION_LANDSCAPE -> {
            mapWidgetParams = this.mMapView!!.getLayoutParams() as FrameLayout.LayoutParams
            mapWidgetParams.gravity = Gravity.RIGHT or Gravity.TOP
            mapWidgetParams.topMargin = 0
            mapWidgetParams.bottomMargin = 0
            mapWidgetParams.leftMargin = 0
            mapWidgetParams.rightMargin = 0
            this.mMapView!!.setLayoutParams(mapWidgetParams)
        }
        }
    }

    /**
     * The looping config is read only after addLayer reports success. If adding fails, the fields
     * keep their earlier values and no collectors or callback are set up.
     */
    private fun initRadarLayers() {
        Logging.d(TAG, "initRadarLayers")
        //Add the default radar layer

        radarLayer = TWCMapSDKRasterLayer(TWCMapSDKRasterLayerType.Radar)
        val radarAdded: Boolean = mMapView!!.addLayer(radarLayer!!)
        if (radarAdded) {
            updateLegendDisplay(radarLayer)
            Logging.d(TAG, "Looping=" + TWCMapSDKRasterLayerType.Radar.looping())
            observedMinutes = TWCMapSDKRasterLayerType.Radar.looping().observedMinutes
            predictedMinutes = TWCMapSDKRasterLayerType.Radar.looping().predictedMinutes
            observedStepSizeSeconds = TWCMapSDKRasterLayerType.Radar.looping().observedStepSizeSeconds
            predictedStepSizeSeconds = TWCMapSDKRasterLayerType.Radar.looping().predictedStepSizeSeconds
            allMinutes = observedMinutes + predictedMinutes
            // Whole hours by integer division, so 120 observed minutes gives "-2H" and 90 gives
            // "-1H".
            val start = "-" + (observedMinutes / 60).toString() + "H"
            val end = (predictedMinutes / 60).toString() + "H"
            startHour?.text = start
            endHour?.text = end
            mMapView!!.setDwellRate(loopDwellRate)
            // Anchors furthestPastMillis and startingNowMillis before the collector starts,
            // because the progress formula and the now-crossing check below both depend on them.
            setFrameToNowTime()

            if (mActivity != null) {
                infoJob = mActivity!!.lifecycleScope?.launch(handler) {
                    radarLayer?.animatorInfoState?.collect {
                        // Only frame changes during playback move the scrubber. With 120 observed
                        // and 60 forecast minutes the window is 10,800,000 ms, so a frame 90
                        // minutes after furthestPastMillis gives progress (5,400,000 / 10,800,000)
                        // × 100 = 50.
                        if (it?.source == AnimatorInfoStateSourceType.FRAME_CHANGED) {
                            // Update timestamp
                            if (it.isPlaying) {
                                // Update progress bar
                                val progress: Int = (((it.timeMillis - furthestPastMillis).toFloat() / ((observedMinutes + predictedMinutes) * 60 * 1000)) * 100).toInt()
                                if (!manualTouchHappening) {
                                    mRadarMoveProgress?.setProgress(progress)
                                }
                                val timestamp: CharSequence? = it.time
                                // The shown text is formatted from timeMillis; the SDK's own time
                                // string only decides whether to update it.
                                if (timestamp != null && timestamp?.length != 0) {
                                    mRadarTimestamp?.text = DateUtil.convertMillisecondsToWeatherTimestamp(it.timeMillis)
                                }
                                // The first crossing past now only sets hasLoopPassedNow in
                                // autoPauseLoop. The loop then wraps back into the past, which
                                // clears passedNowChecked, and at the second crossing it stops and
                                // snaps to now.
                                if (it.timeMillis > startingNowMillis) {
                                    if (!passedNowChecked) {
                                        autoPauseLoop()
                                        passedNowChecked = true
                                    }
                                } else {
                                    passedNowChecked = false
                                }
                            }
                        }
                    }
                }
            }

            // Progress updates are collected but not used
            if (mActivity != null) {
                progressJob = mActivity!!.lifecycleScope.launch {
                    radarLayer?.animatorProgressState?.collect {
                    }
                }
            }

            // The callback is registered last; when it fires it re-anchors to now against the
            // already configured layer.
            radarLayer!!.setAnimatorDataCallback(this)
        } else {
            Logging.d(TAG, "  -- Can't add radar layer")
        }

    }

    /**
     * Moves the playhead to the current time and puts the scrubber at the observed share of the
     * window: 120 of 180 minutes gives (0.667 × 100).toInt() = 66. If allMinutes is 0 the division
     * is NaN, which toInt turns into 0.
     */
    private fun setFrameToNowTime() {
        val nowMillis = System.currentTimeMillis()
        Logging.d(TAG, "setFrameToNowTime=" + nowMillis)
        mMapView?.setAnimatorPlayHead(nowMillis)
        val progress: Int  = ((observedMinutes.toFloat() / allMinutes) * 100).toInt()
        mRadarMoveProgress?.setProgress(progress)
        furthestPastMillis = nowMillis - observedMinutes.toLong() * 60 * 1000
        mRadarTimestamp?.text = DateUtil.convertMillisecondsToWeatherTimestamp(nowMillis)
        startingNowMillis = nowMillis
        Logging.d(TAG, "  -- progress=" + progress )
    }

    /**
     * Jumps to the oldest frame; the furthestPastMillis and startingNowMillis anchors are left
     * unchanged.
     */
    private fun setFrameToBeginTime() {
        mMapView?.setAnimationProgress(0f)
        mRadarMoveProgress?.setProgress(0)
    }

    /**
     * Returns true only when it actually stopped the loop; the first call after a reset just
     * records that now has been passed once.
     */
    internal fun autoPauseLoop(): Boolean {
        return if (hasLoopPassedNow) {
            mMapView!!.stop()
            radarPlayBtn?.setImageResource(R.drawable.weather_radar_play)
            setFrameToNowTime()
            true
        } else {
            hasLoopPassedNow = true
            false
        }
    }

    /**
     * Maps scrubber steps to the map's 0–1 animation progress, e.g. 25 becomes 0.25. The timestamp
     * text comes from the layer's current animator state and stays unchanged if there is none.
     */
    private fun setFrameToProgressTime(progress: Int) {
        Logging.d(TAG, "setFrameToProgressTime progress=" + progress)
        val animProgress: Float = (progress.toFloat() / 100.0).toFloat()
        mMapView!!.setAnimationProgress(animProgress)
        var frameAtProgress = radarLayer?.animatorInfoState?.value?.frameNumber
        Logging.d(TAG, "setFrameToProgressTime by dragging progress=" + progress + ", animProgress=" + animProgress + ", frameNumber=" + frameAtProgress);
        var timestamp: Long? = radarLayer?.animatorInfoState?.value?.timeMillis
        if (timestamp != null) {
            mRadarTimestamp?.text = DateUtil.convertMillisecondsToWeatherTimestamp(timestamp)
        }
    }

    // Map View State Shared Preferences

    private fun restoreMapViewState() {
        //Fetch map state preferences and set map to last preference state
        Logging.d(TAG, "restoreMapViewState startingWithLocation=" + startingWithLocation)
        // A stored 0f counts as "nothing saved", so a coordinate or zoom of exactly 0 falls back
        // to startMapPos or the defaults.
        if (mContext == null) { return }
        if (mMapView == null || !mMapView!!.isEnabled()) {
            Logging.d(TAG, "  -- map view is not ready")
            return
        }
        val sharedPreferences: SharedPreferences? = if (context != null) PreferenceManager.getDefaultSharedPreferences(context) else null
        var savedLatitude: Float = 0f
        var savedLongitude: Float = 0f
        var savedZoom: Float = 0f
        if (sharedPreferences != null) {
            savedLatitude = sharedPreferences.getFloat("WEATHER_CAMERA_LATITUDE_KEY", 0f)
            savedLongitude = sharedPreferences.getFloat("WEATHER_CAMERA_LONGITUDE_KEY", 0f)
            savedZoom = sharedPreferences.getFloat("WEATHER_CAMERA_ZOOM_KEY", 0f)
        }
        Logging.d(TAG, "Preference savedLatitude=" + savedLatitude + ", savedLongitude=" + savedLongitude + ", savedZoom=" + savedZoom)

        // Fall back to the start position or the default location
        var latDegree = if (savedLatitude == 0f) (if (startMapPos != null) startMapPos!!.latitude else DEFAULT_LATITUDE.toDouble()) else savedLatitude.toDouble()
        var longDegree = if (savedLongitude == 0f) (if (startMapPos != null) startMapPos!!.longitude else DEFAULT_LONGITUDE.toDouble()) else savedLongitude.toDouble()
        var cameraPos: WLatLng = WLatLng(latDegree, longDegree)
        // Without a start position, the defaults become both the start position and the current
        // coordinates, so the centring below always has a point.
        if (startMapPos == null) {
            startMapPos = WLatLng(DEFAULT_LATITUDE.toDouble(), DEFAULT_LONGITUDE.toDouble())
            latitudeDeg = startMapPos!!.latitude
            longitudeDeg = startMapPos!!.longitude
        }

        // Set Camera Position
        if (savedZoom == 0f || !startingWithLocation) {
            savedZoom = if (!startingWithLocation) usZoom else startZoom
        }
        var camaraZoom = savedZoom.toDouble()
        mMapView!!.setZoomLevel(camaraZoom)
        Logging.d(TAG," -- cameraZoom=" + camaraZoom)

        //Set GPS Location if present
        if (latitudeDeg != null && longitudeDeg != null) {
            mMapView!!.setMapCenter(latitudeDeg!!, longitudeDeg!!, true)
            mMapView!!.setGPSLocation(true, true)
            mMapView!!.setGPSLocationImage(R.drawable.green_circle)
        }

        mMapView!!.setStyle(TWCMapSDKStyle.Light)
        Logging.d(TAG, "cameraPos=" + cameraPos + ", camaraZoom=" + camaraZoom)

    }

    /**
     * The collectors are cancelled before the layer is removed, so no frame event from the removed
     * layer can reach the controls.
     */
    private fun removeRadarLayers() {
        infoJob?.cancel()
        progressJob?.cancel()
        if (radarLayer != null) {
            mMapView!!.removeLayer(radarLayer!!)
        }
    }

    /**
     * The timestamp lists are only logged; the playhead is re-anchored at the current time so the
     * scrubber and furthestPastMillis match the layer's new timeline.
     */
    override fun onAnimatorDataCallback(animatorData: AnimatorData) {
        val observedList = animatorData.observedList
        val futureList = animatorData.futureList
        Logging.d("AnimationTimeline", radarLayer!!.type.name + " - Past Timestamps: " + observedList)
        Logging.d("AnimationTimeline", radarLayer!!.type.name + " - Forecast Timestamps: " + futureList)
        setFrameToNowTime()
    }

    /**
     * Skipped unless the view started with a location and the map view is initialised. The centre
     * is read from the map and the zoom from currentZoom; apply writes asynchronously, and any
     * exception from the edit is ignored.
     */
    private fun saveMapViewState() {
        //Only save the map view state when starting with a location
        if (context == null || !startingWithLocation) { return }

        Logging.d(TAG, "saveMapViewState");
        if (mMapView == null || !mMapView!!.isMapViewInitialized()) {
            return
        }

        var cameraPos = mMapView!!.getMapCenter()
        val prefs = PreferenceManager.getDefaultSharedPreferences(
            mContext!!
        )
        if (prefs != null) {
            try {
                prefs.edit()
                        .putFloat("WEATHER_CAMERA_LATITUDE_KEY", cameraPos.latitude.toFloat())
                        .putFloat("WEATHER_CAMERA_LONGITUDE_KEY", cameraPos.longitude.toFloat())
                        .putFloat("WEATHER_CAMERA_ZOOM_KEY", currentZoom)
                        .apply()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends a fixed set of page fields, with moduleLocation built as "radar-" plus the button
     * action (e.g. "radar-pause") and moduleAction set to "click" or "scrubber", under this view's
     * pageId.
     */
    private fun trackEnableLocationClickAction(buttonAction: String, scrubberAction: String) {
        val clickData: HashMap<String, Any?> = HashMap<String, Any?>()
        clickData["moduleName"] = "weather widget"
        clickData["moduleLocation"] = "radar-" + buttonAction
        clickData["moduleAction"] = scrubberAction
        clickData["screenName"] = "/weather"
        clickData["pageName"] = "/weather"
        clickData["siteHier"] = "weather/radar"
        clickData["siteSection"] = "weather/radar"
        clickData["pageType"] = "weather_door"
        clickData["mid"] = TrackingSettings.marketingCloudId

        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "weather interaction", clickData)
    }

}
