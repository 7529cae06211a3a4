/*
 * Shows one local radar site on the map as observed radar imagery, a station icon and a rotating
 * sweep arm, and drives the viewport's shared animator from local times, national times, or both.
 * setupLayer builds the observed SunRasterSource, its raster layer and two overlay layers. init
 * must then be given the viewport to add the icon and arm and to subscribe to zoom and frame
 * events. Each change of the observed source or a national source calls configureAnimator, which
 * builds an AnimationConfig off the main thread and pushes it into the animator. attach then
 * mirrors animator events into state, whose subscriber updates the parent layer and the national
 * radar's opacity.
 */
package com.weather.mapsdk.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.weather.mapsdk.R
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.container.AnimatorData
import com.weather.mapsdk.container.AnimatorInfo
import com.weather.mapsdk.enums.AnimatorInfoStateSourceType
import com.weather.mapsdk.enums.SweepArmImageType
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.models.radar.LocalRadarData
import com.weather.mapsdk.props.MapOptions
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Round
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.PointFeature
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.toKilometers
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.overlay.OverlayLayer
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.source.overlay.StaticOverlaySource
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.source.raster.SunRasterSourceOptions
import com.weather.pangea.time.Animator
import com.weather.pangea.time.FrameSpan
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.transition.DoubleTransition
import com.weather.pangea.transition.KeyFrame
import com.weather.pangea.transition.Transition
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions
import java.text.DateFormat
import java.util.ArrayList
import java.util.UUID
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant

/**
 * This class constructs a layer which will display trackable local radar data.
 */
class LocalRadarLayer(
    val context: Context,
    val localRadar: LocalRadarData,
    val nRadar: TWCMapSDKRasterLayer?,
    private val sweepArmImageType: SweepArmImageType? = null
) : TWCMapSDKLayer() {
    /**
     * The three storyboard indexes match the span order built by the handle methods: observed,
     * pause, future. SWEEPING_ARM_IMAGE plus the site id gives the image id shared by every sweep
     * arm style and by the image registered in initSweepArm.
     */
    companion object {
        private const val DEFAULT_PRODUCT_SET = "priradSiteRadarRefl"
        private const val OBSERVED_STORYBOARD_INDEX = 0
        private const val PAUSED_STORYBOARD_INDEX = 1
        private const val FUTURE_STORYBOARD_INDEX = 2
        private const val SWEEPING_ARM_IMAGE = "SweepingArmImage"
    }

    /**
     * The animator most recently passed to attach.
     */
    private var animator: Animator? = null
    /**
     * Subscription from handleFrameChange, disposed in clear.
     */
    private var frameChangedListener: Disposable? = null
    /**
     * Switches between local and national display. When true, the arm rotates, the first observed
     * source gets timeRangeFilter, and national radar is hidden through zero opacity. When false,
     * the arm is hidden, every local time is filtered out, and national radar takes this layer's
     * opacity.
     */
    internal var isActive = false
        set(value) {
            field = value
            // The new value is already in the field, so this reads the value just assigned.
            if (isActive) {
                rotateSweepingArm()
                // setupLayer adds exactly one observed source, so firstOrNull reaches it once the
                // layer is set up and is a no-op before that.
                observedSources.firstOrNull()?.filter = timeRangeFilter
                nRadar?.opacity = 0.0
            } else {
                hideSweepingArm()
                observedSources.firstOrNull()?.filter = emptyTimesFilter
                nRadar?.opacity = opacity
            }
        }
    /**
     * Assigned only in init. isFuture, handleFrameChange and updateUIAndCallback read it, so they
     * throw if they run before init.
     */
    internal lateinit var mapboxViewport: MapboxViewport
    /**
     * Set only when the site has an icon for its online or offline state.
     */
    private var radarImageMarker: ImageMarker? = null
    private var sweepArmMarker: ImageMarker? = null
    /**
     * Subscription on the observed source's changed events; it reruns configureAnimator.
     */
    private var timesChangedObserver: Disposable? = null
    /**
     * Created on the first rotateSweepingArm call and then reused; later calls only resume it.
     */
    private var transition: Transition<Double>? = null
    private var zoomObserver: Disposable? = null
    /**
     * Holds the subscriptions made by attach and stateChange. attach clears it first, so repeated
     * attaches do not stack listeners.
     */
    private val attachObservers = ArrayList<Disposable>()
    /**
     * One subscription per national source, each rerunning configureAnimator; disposed in clear.
     */
    private val nationalSourceObservers = ArrayList<Disposable>()
    /**
     * Random ids keep the overlay sources of different instances apart.
     */
    private val radarMarkerOverlaySource = StaticOverlaySource(UUID.randomUUID().toString())
    /**
     * Only observedMinutes is read from it, as the backward validity of the observed source.
     */
    private val radarObservedLooping = TWCLooping(120, 0, 300, 0)
    private val observedSources = ArrayList<SunRasterSource>()
    private val observedLayers = ArrayList<com.weather.pangea.layer.raster.RasterLayer>()
    /**
     * Starts as a filter that drops every time. setupLayer gives this drop-all lambda to the
     * source and then replaces the field with a pass-through. The source therefore shows no frames
     * until isActive is set to true and assigns the pass-through.
     */
    private var timeRangeFilter: (List<DataTime>) -> List<DataTime> = { times ->
        times.filter { _ -> false }
    }
    /**
     * Always returns an empty list; applied while inactive so no local observed frame renders.
     */
    private var emptyTimesFilter: (List<DataTime>) -> List<DataTime> = { times ->
        times.filter { _ -> false }
    }
    private val sweepArmOverlaySource = StaticOverlaySource(UUID.randomUUID().toString())
    /**
     * Ratio from scaleSweepArmLength. Every sweep arm style built after a zoom uses it.
     */
    private var currentScale = 1.0
    /**
     * Length of one full rotation of the arm, used in the transition's keyframe.
     */
    private var sweepArmSeconds: Long = 10

    /**
     * attach assigns copies of state, and stateChange subscribes here to react to them.
     */
    private val stateSource = createEventSource<AnimatorInfo>()
    internal val stateChanged : EventSource<AnimatorInfo>
        get() = stateSource
    /**
     * Delegated to event() with stateSource, so assignments go through that event source. The
     * value persists across attach calls, which is how isPlaying survives a storyboard reset.
     */
    private var state: AnimatorInfo by event(stateSource, AnimatorInfo())
    /**
     * Runs on the main thread. The SupervisorJob keeps one failed child from cancelling the
     * others. clear cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Uses the resource of the given sweepArmImageType, or the default white arm when none is
     * given. Its pixel width is the baseline for currentScale.
     */
    internal var sweepingArmImage: Bitmap = if (sweepArmImageType != null) BitmapFactory.decodeResource(context.resources, sweepArmImageType.resourceId) else BitmapFactory.decodeResource(context.resources, R.drawable.local_radar_sweep_arm_white)
        /**
         * Binds this layer to the animator after each storyboard change from updateUIAndCallback.
         * Old listeners are dropped, play rate and sliding are forced, and state is seeded from
         * the animator's current time, frame, length and progress. Each animator event then copies
         * only the fields it affects into state, tagged with a source type. If state still says
         * playing, playback restarts.
         */
        internal fun attach(
            animator: Animator,
            dateFormat: DateFormat,
        ) {
            this.animator = animator

            // Must precede stateChange, which adds its subscription to this same list.
            attachObservers.forEach { it.dispose() }
            attachObservers.clear()
            stateChange()
            // The last TimeSpan argument holds milliseconds, as the dwell rate below feeds
            // totalMilliseconds into that slot. Here that is 150 ms per frame.
            animator.playRate = TimeSpan(0L, 0L, 0L, 0L, 150L)
            // Keeps the animator's current dwell rate and falls back to 150 ms when none is set.
            animator.dwellRate = TimeSpan(0L, 0L, 0L, 0L, animator.dwellRate?.totalMilliseconds?.toLong() ?: 150L)
            animator.slidingEnabled = false

            state = state.copy(
                time = dateFormat.format(animator.time.toEpochMilliseconds()),
                timeMillis = animator.time.toEpochMilliseconds(),
                frameNumber = calculateDisplayFrame(animator.playhead.frame, animator.storyBoard),
                frameCount = animator.length - (animator.storyBoard.getOrNull(1)?.frames ?: 0),
                progress = frameToProgress(animator.playhead.frame, animator.storyBoard),
                source = AnimatorInfoStateSourceType.ATTACH
            )
            // A time change alone leaves frame and progress as they are.
            attachObservers += animator.timeChanged.subscribe {
                state = state.copy(
                    time = dateFormat.format(it.time.toEpochMilliseconds()),
                    timeMillis = it.time.toEpochMilliseconds(),
                    source = AnimatorInfoStateSourceType.TIME_CHANGED
                )
            }
            // The frame is converted for display and to progress with the animator's current
            // storyboard.
            attachObservers += animator.frameChanged.subscribe {
                state = state.copy(
                    time = dateFormat.format(animator.time.toEpochMilliseconds()),
                    timeMillis = animator.time.toEpochMilliseconds(),
                    frameNumber = calculateDisplayFrame(it, animator.storyBoard),
                    progress = frameToProgress(it, animator.storyBoard),
                    source = AnimatorInfoStateSourceType.FRAME_CHANGED
                )
            }
            // The new length arrives as a number and is reduced by the pause span just as in the
            // seed above.
            attachObservers += animator.playhead.lengthChanged.subscribe {

                state = state.copy(
                    frameCount = it.toInt() - (animator.storyBoard.getOrNull(1)?.frames ?: 0),
                    source = AnimatorInfoStateSourceType.LENGTH_CHANGED
                )
            }
            attachObservers += animator.dwellRateChanged.subscribe {
                // Ignores events without a value. Tagged EMPTY rather than with a dwell-specific
                // type.
                it.value?.inWholeMilliseconds?.let { dwellRateMillis ->
                    state = state.copy(
                        dwellRate = dwellRateMillis,
                        source = AnimatorInfoStateSourceType.EMPTY,
                    )
                }
            }
            attachObservers += animator.started.subscribe {
                state = state.copy(
                    isPlaying = true,
                    source = AnimatorInfoStateSourceType.STARTED
                )
            }
            attachObservers += animator.stopped.subscribe {
                state = state.copy(
                    isPlaying = false,
                    source = AnimatorInfoStateSourceType.STOPPED
                )
            }
            // Resumes playback when the previous storyboard was playing before this re-attach.
            if (state.isPlaying) {
                animator.play()
            }
        }

        /**
         * Maps a frame to 0–1, with observed frames on 0–0.5 and future frames on 0.5–1. This only
         * applies to four-span storyboards, which only handleNationalRadar builds; other boards
         * give 0. Example with spans [10,0,8,0]: frame 5 gives (5−1)/9/2 ≈ 0.222. Frame 14 skips
         * the first two spans and in the future span gives 0.5 + 4/8/2 = 0.75. A frame past 18
         * falls through every span and reaches the final 0.
         */
        private fun frameToProgress(frameNumber: Int, storyboard: List<FrameSpan>): Float {
            if (storyboard.size != 4) return 0f
            var previousTotal = 0
            storyboard.forEachIndexed { index, frameSpan ->
                val frameProgress = frameNumber - previousTotal
                previousTotal += frameSpan.frames
                // Skips spans that end before the frame; the first span whose running total
                // reaches the frame decides the result.
                if (frameNumber > previousTotal) return@forEachIndexed
                // forEachIndexed is inline, so this return leaves frameToProgress itself, not only
                // the lambda.
                return when (index) {
                    OBSERVED_STORYBOARD_INDEX -> {
                        // With a single observed frame the division would be by zero, so 0 is used
                        // instead.
                        if (frameSpan.frames > 1) (frameProgress - 1).toFloat() / (frameSpan.frames - 1) / 2 else 0f
                    }

                    PAUSED_STORYBOARD_INDEX -> {
                        0.5f
                    }

                    FUTURE_STORYBOARD_INDEX -> {
                        0.5f + (frameProgress.toFloat() / frameSpan.frames / 2)
                    }

                    else -> {
                        0.5f
                    }
                }
            }
            return 0f
        }

        /**
         * Because there can be 4 story boards (observed, paused, predicted & paused), we need to calculate the frame based on the current frame
         */
        private fun calculateDisplayFrame(
            frame: Int,
            storyboard: List<FrameSpan>,
        ): Int {
            // Observed frames stay as they are. Paused frames collapse to the frame count before
            // the pause. Future frames shift down by the pause frames. Example with [10,2,8,0]:
            // frame 11 falls in the pause (progress 1) and gives 10. Frame 15 falls in the future
            // and gives 15 − 2 = 13. Boards of another size return the frame unchanged.
            if (storyboard.size != 4) return frame
            var previousTotal = 0
            storyboard.forEachIndexed { index, frameSpan ->
                val frameProgress = frame - previousTotal
                previousTotal += frameSpan.frames
                if (frame > previousTotal) return@forEachIndexed
                return when (index) {
                    OBSERVED_STORYBOARD_INDEX -> {
                        frame
                    }

                    PAUSED_STORYBOARD_INDEX -> {
                        frame - frameProgress
                    }

                    FUTURE_STORYBOARD_INDEX -> {
                        frame - storyboard[PAUSED_STORYBOARD_INDEX].frames
                    }

                    else -> {
                        frame - storyboard[PAUSED_STORYBOARD_INDEX].frames
                    }
                }
            }
            return frame
        }

    /**
     * The arm is added and hidden at once, and stays hidden until isActive is set. Scaling runs
     * after initSweepArm, so the first arm style uses a scale of 1.0. The zoom-derived scale
     * applies from the next style built by rotation or a frame change.
     */
    internal fun init(mapboxViewport: MapboxViewport) {
        this.mapboxViewport = mapboxViewport
        initLocalRadarIconImage()
        initSweepArm()
        hideSweepingArm()
        scaleSweepArmLength(localRadar, mapboxViewport.zoomLevel)
        setZoomObserver()
        handleFrameChange()
    }

    /**
     * Throws TWCMapException when the SDK is not authenticated or no SUN API key is set. Builds
     * one observed source keyed by the site's layerId, reaching back observedMinutes and not
     * forward. Returns pangeaLayers holding the raster layer, the sweep arm overlay and the marker
     * overlay, in that order.
     */
    override fun setupLayer(): List<Layer> {
        if (!TWCMapSDK.isAuthenticated()) {
            throw TWCMapException("MapSDK is not authenticated.")
        }
        // Expects optionsHolder to hold a MapOptions under this key; the cast fails otherwise.
        val apiKey = (TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions).sunApiKey ?: throw TWCMapException(
            "Missing required SUN API KEY to add or remove layers."
        )

        val sourceId = localRadar.layerId
        val observedRadar =
            SunRasterSource(
                productKey = sourceId,
                productSet = DEFAULT_PRODUCT_SET,
                apiKey = apiKey,
                httpClient = TWCMapSDK.httpClient,
                options = SunRasterSourceOptions().apply {
                    id = sourceId
                    validity = Validity(
                        backward = TimeSpan(0L, 0L, radarObservedLooping.observedMinutes.toLong(), 0L, 0L),
                        forward = TimeSpan(0L, 0L, 0L, 0L, 0L)
                    )
                }
            )


        observedSources.add(observedRadar)
        val mapLayer =
            com.weather.pangea.layer.raster.RasterLayer(observedRadar)
        // Sliding is turned off for this layer; attach and configureAnimator do the same on the
        // animator.
        mapLayer.slidingEnabled = false



        // Order matters: the source keeps the drop-all lambda assigned here, and only later does
        // the field become the pass-through that isActive = true installs.
        observedRadar.filter = timeRangeFilter
        timeRangeFilter = { it }

        // Any change of the observed source's sequence rebuilds the animator configuration.
        timesChangedObserver = observedRadar.changed.subscribe {
            configureAnimator()
        }

        // mapTo stores each national source subscription so clear can dispose it.
        nRadar?.pangeaSources?.mapTo(nationalSourceObservers) {
            it.changed.subscribe {
                configureAnimator()
            }
        }

        pangeaSources.add(observedRadar)
        pangeaLayers.add(mapLayer)
        observedLayers.add(mapLayer)

        // The arm's overlay source is filled by initSweepArm, which runs after this in init.
        OverlayLayer(sweepArmOverlaySource).apply {
            pangeaLayers.add(this)
        }


        OverlayLayer(radarMarkerOverlaySource).apply {
            pangeaLayers.add(this)
        }

        return pangeaLayers
    }

    /**
     * Uses the online or offline icon according to the site state. With no icon, neither a marker
     * nor an image is added. The image is registered under layerId, the same id the marker style
     * names as its source. The site data goes onto the marker's feature under the key
     * LocalRadarLayer.
     */
    private fun initLocalRadarIconImage() {
        // GeoPoint takes longitude first.
        val localRadarLocation = GeoPoint(localRadar.longitude, localRadar.latitude)

        val icon =
            if (localRadar.isOnline) localRadar.onlineIcon else localRadar.offlineIcon

        if (icon != null) {

            val style = ImageStyle(
                ImageStyleOptions()
                    .withSource(localRadar.layerId)
            )
            radarImageMarker = ImageMarker(
                geometry = localRadarLocation,
                options = OverlayOptions<ImageStyle>().withStyle(style),
            )
            val feature = PointFeature(
                geometry = localRadarLocation, properties = mapOf("LocalRadarLayer" to localRadar)
            )

            radarImageMarker?.feature = feature
            mapboxViewport.images.add(
                id = localRadar.layerId,
                item = Image(icon)
            )

            radarImageMarker?.let {
                radarMarkerOverlaySource.add(
                    overlay = it
                )
            }
        }
    }

    private fun setZoomObserver() {
        // Each zoom recomputes currentScale. The arm picks up the new scale at its next style
        // update.
        zoomObserver = mapboxViewport.zoomed.subscribe {
            scaleSweepArmLength(localRadar, mapboxViewport.zoomLevel)
        }
    }

    /**
     * On every frame change, the arm is hidden while the animator plays. When paused and this
     * layer has no parentLayer, the arm is shown again at its last rotation and the current scale,
     * and the rotation resumes. With a parentLayer, a paused frame change leaves the arm as it is.
     */
    private fun handleFrameChange() {
        frameChangedListener = mapboxViewport.animator.frameChanged.subscribe { forecastFrame ->
            if (mapboxViewport.animator.isPlaying) {
                hideSweepingArm()
            } else {
                Log.e("LocalRadar-FrameChange", "true")
                parentLayer?.let {

                } ?: run {
                    val style = ImageStyle(
                        ImageStyleOptions()
                            .withSource("${SWEEPING_ARM_IMAGE}${localRadar.siteId}")
                            .withAnchor(Anchor.BOTTOM_LEFT)
                            .withScale(currentScale)
                            .withRotation(sweepArmMarker?.style?.rotation ?: 0.0)
                            .withOpacity(1.0)
                    )

                    sweepArmMarker?.style = style
                    transition?.resume()
                }
            }
        }
    }

    /**
     * Registers the arm bitmap under the site-specific image id, places a marker anchored
     * bottom-left at the site, and adds its overlay source to pangeaSources. sweepArmMarker was
     * assigned just before, so the assertion holds.
     */
    private fun initSweepArm() {
        val style = ImageStyle(
            ImageStyleOptions()
                .withSource("$SWEEPING_ARM_IMAGE${localRadar.siteId}")
                .withAnchor(Anchor.BOTTOM_LEFT)
                .withScale(currentScale)
        )

        mapboxViewport.images.add(
            id = "$SWEEPING_ARM_IMAGE${localRadar.siteId}",
            item = Image(sweepingArmImage)
        )

        val position = GeoPoint(localRadar.longitude, localRadar.latitude)
        sweepArmMarker = ImageMarker(
            geometry = position,
            options = OverlayOptions<ImageStyle>().withStyle(style),
        )
        sweepArmOverlaySource.add(sweepArmMarker!!)
        pangeaSources.add(sweepArmOverlaySource)
    }

    /**
     * Check if the observed layers and sources have been created.
     * @return true if both the observed layers and the observed sources are not empty, false otherwise.
     */
    private val isAnimatorSet: Boolean
        get() = observedLayers.isNotEmpty() && observedSources.isNotEmpty()



    /**
     * Determines if all animation times were loaded for the layer sources.
     * @return Whether all times were loaded.
     */
    internal fun finishedLoadingTimes(): Boolean {
        // False before setupLayer has created the source and layer. After that it is true once
        // every observed source reports a times list, which may be empty.
        if (!isAnimatorSet) return false
        return observedSources.all { it.currentSequence?.times != null }
    }



    /**
     * Both callback lists are empty, so updateUIAndCallback returns at once and leaves the
     * animator untouched.
     */
    internal fun getEmptyAnimationConfig(): AnimationConfig {
        return AnimationConfig(
            null,
            null,
            listOf(FrameSpan(0, TimeSpan())),
            emptyList(),
            emptyList()
        )
    }

    /**
     * Combines local observations with national forecasts. Observed times come from the local
     * source, cut to the newest 24 with at least 5 minutes between them. Future times come from
     * the national future layer: they must lie from currentTime to predictedMinutes after it and
     * after the last raw observed time, then are thinned by the predicted step. The first future
     * time splits the two layers' time ranges. The storyboard has three spans: observed, a
     * zero-frame pause, and future.
     */
    internal fun handleLocalRadarAndNationalRadar(currentTime: Instant): AnimationConfig {
        if (!finishedLoadingTimes()) return getEmptyAnimationConfig()

        // Local Radar Additions
        val observedTimes =
            observedSources


                .flatMap { source ->
                    return@flatMap source.currentSequence?.times
                        ?.mapNotNull { (it as? DataTimeInstant)?.instant } ?: return@flatMap emptyList()
                }

        val latestTimesFilteredForObserved = getLatest24EntryForObserved(observedTimes)
        if (latestTimesFilteredForObserved.isEmpty()) return getEmptyAnimationConfig()

        val obsForCallRef = latestTimesFilteredForObserved.map { it.toEpochMilliseconds() }

        // Covers the first to the last kept observation. The list was sorted ascending by
        // getLatest24EntryForObserved.
        val span =  if (latestTimesFilteredForObserved.isNotEmpty()) TimeSpan(latestTimesFilteredForObserved.last() - latestTimesFilteredForObserved.first()) else TimeSpan()

        val availableObservationFrames = FrameSpan(
            latestTimesFilteredForObserved.size,
            span
        )
        // End

        // F Radar Additions

        val nationalRadarSource = (nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isFutureLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer)?.source as? SunRasterSource
        val nationalRadarLayer = nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isFutureLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer

        // For example, 60 predicted minutes give a window of 3_600_000 ms.
        val predictedMillisInFuture = TWCMapSDKRasterLayerType.Radar.looping().predictedMinutes * 60_000
        val futureTimes = (nationalRadarSource as? Temporal)
            ?.currentSequence
            ?.times
            ?.mapNotNull { (it as? DataTimeInstant)?.instant }
            ?.filter { time ->
                time.toEpochMilliseconds() - currentTime.toEpochMilliseconds() <= predictedMillisInFuture && time.toEpochMilliseconds() - currentTime.toEpochMilliseconds() >= 0L
            }?.sorted()
            ?.let { times ->
                if (observedTimes.isEmpty()) {
                    times.filter { it > Instant.DISTANT_PAST }
                } else {
                    // observedTimes here is the unsorted flatMap of the sources, so last() is the
                    // last entry in source order.
                    times.filter { it > observedTimes.last() && it > currentTime }
                }

            }

        // Thins the future times so consecutive kept times are at least the predicted step apart.
        val filteredFutureTimes = futureTimes?.let { filteredTimes(it, TWCMapSDKRasterLayerType.Radar.looping().predictedStepSizeSeconds * 1_000) } ?: emptyList()

        // The national future layer shows times from the first forecast on. The local observed
        // layer stops 1 ms before it, so the two never cover the same instant.
        filteredFutureTimes.firstOrNull()?.let { utcTimestamp ->
            // Set the date as the start of the future layers for TWCMapSDKRaster
            nationalRadarLayer?.timeRange = ComparableRange(utcTimestamp, Instant.DISTANT_FUTURE)
            // Set the date as then end of the observed
            observedLayers.firstOrNull()?.timeRange = ComparableRange(Instant.DISTANT_PAST, utcTimestamp - 1.toDuration(DurationUnit.MILLISECONDS))
        }

        val forForCallRef = filteredFutureTimes?.map{it.toEpochMilliseconds()} ?: emptyList()

        val availablePredictedFrames = FrameSpan(
            filteredFutureTimes.size,
            if (filteredFutureTimes?.isNotEmpty() == true) TimeSpan(filteredFutureTimes.last() - filteredFutureTimes.first()) else TimeSpan()
        )
        // End
        val pauseFrames = FrameSpan(
            0,
            if (latestTimesFilteredForObserved.isNotEmpty() && filteredFutureTimes.isNotEmpty()) TimeSpan(filteredFutureTimes.first() - latestTimesFilteredForObserved.last()) else TimeSpan()
        )
        // Cannot fail: an empty observed list returned early above.
        val startTime = latestTimesFilteredForObserved.first()
        val currTime = latestTimesFilteredForObserved.last()
        // Three spans, so frameToProgress returns 0 and calculateDisplayFrame returns the raw
        // frame. isFuture counts frames past the observed and pause spans as future.
        val storyBoard = listOf(availableObservationFrames, pauseFrames, availablePredictedFrames)
        return AnimationConfig(
            startTime,
            currTime,
            storyBoard,
            obsForCallRef,
            forForCallRef
        )
    }

    /**
     * Uses only the national layers. Observed times reach back observedMinutes plus one step
     * before currentTime and are thinned by the observed step. Future times are chosen, thinned
     * and split from the observed times as in the combined case. A fourth zero-frame span marks
     * the board as national.
     */
    internal fun handleNationalRadar(currentTime: Instant): AnimationConfig {
        val observedSource = (nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isObservedLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer)?.source as? SunRasterSource
        val observedLayer = nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isObservedLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer

        // For example, 60 minutes and a 600-second step give 3_600_000 + 600_000 = 4_200_000 ms.
        val observedMillis = (TWCMapSDKRasterLayerType.Radar.looping().observedMinutes * 60_000) + (TWCMapSDKRasterLayerType.Radar.looping().observedStepSizeSeconds * 1_000)
        val observedTimes = (observedSource as? Temporal)
            ?.currentSequence
            ?.times
            ?.mapNotNull { (it as? DataTimeInstant)?.instant }
            ?.filter { time ->
                (currentTime.toEpochMilliseconds() - time.toEpochMilliseconds() <= observedMillis)
            }?.sorted()
            ?: emptyList()

        if (observedTimes.isEmpty()) return getEmptyAnimationConfig()

        val filteredObservedTimes = filteredTimes(observedTimes, TWCMapSDKRasterLayerType.Radar.looping().observedStepSizeSeconds * 1_000)

        val obsForCallRef = filteredObservedTimes.map {it.toEpochMilliseconds() }

        val availableObservationFrames = FrameSpan(
            filteredObservedTimes.size,
            if (filteredObservedTimes.isNotEmpty()) TimeSpan(filteredObservedTimes.last() - filteredObservedTimes.first()) else TimeSpan()
        )

        // Future National
        val nationalRadarSource = (nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isFutureLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer)?.source as? SunRasterSource
        val nationalRadarLayer = nRadar?.pangeaLayers?.filter { TWCMapSDKRasterLayer.isFutureLayer(it.id) }?.firstOrNull() as? com.weather.pangea.layer.raster.RasterLayer

        val predictedMillisInFuture = TWCMapSDKRasterLayerType.Radar.looping().predictedMinutes * 60_000
        val futureTimes = (nationalRadarSource as? Temporal)
            ?.currentSequence
            ?.times
            ?.mapNotNull { (it as? DataTimeInstant)?.instant }
            ?.filter { time ->
                time.toEpochMilliseconds() - currentTime.toEpochMilliseconds() <= predictedMillisInFuture && time.toEpochMilliseconds() - currentTime.toEpochMilliseconds() >= 0L
            }?.sorted()
            ?.let { times ->
                if (observedTimes.isEmpty()) {
                    times.filter { it > Instant.DISTANT_PAST }
                } else {
                    // Here observedTimes is sorted, so last() is the newest national observation.
                    times.filter { it > observedTimes.last() && it > currentTime }
                }
            }


        val filteredFutureTimes = futureTimes?.let { filteredTimes(it, TWCMapSDKRasterLayerType.Radar.looping().predictedStepSizeSeconds * 1_000) } ?: emptyList()

        filteredFutureTimes.firstOrNull()?.let { utcTimestamp ->
            // Set the date as the start of the future layers for TWCMapSDKRaster
            nationalRadarLayer?.timeRange = ComparableRange(utcTimestamp, Instant.DISTANT_FUTURE)
            // Set the date as then end of the observed
            observedLayer?.timeRange = ComparableRange(Instant.DISTANT_PAST, utcTimestamp - 1.toDuration(DurationUnit.MILLISECONDS))
        }

        val forCallRef = filteredFutureTimes?.map { it.toEpochMilliseconds() } ?: emptyList()
        val availablePredictedFrames = FrameSpan(
            filteredFutureTimes.size,
            if (filteredFutureTimes?.isNotEmpty() == true) TimeSpan(filteredFutureTimes.last() - filteredFutureTimes.first()) else TimeSpan()
        )
        // End

        val pauseFrames = FrameSpan(
            0,
            if (filteredObservedTimes.isNotEmpty() && filteredFutureTimes.isNotEmpty()) TimeSpan(filteredFutureTimes.first() - filteredObservedTimes.last()) else TimeSpan()
        )
        // Cannot fail: filteredTimes keeps the first time of a non-empty list.
        val startTime = filteredObservedTimes.first()
        val currTime = filteredObservedTimes.last()

        // The fourth span makes the board size 4. That turns on the mappings in frameToProgress
        // and calculateDisplayFrame and makes isFuture always true, so national radar keeps its
        // opacity.
        val storyBoard = listOf(
            availableObservationFrames,
            pauseFrames,
            availablePredictedFrames,
            FrameSpan(0, TimeSpan())
        )

        return AnimationConfig(
            startTime,
            currTime,
            storyBoard,
            obsForCallRef,
            forCallRef
        )
    }

    /**
     * Used when there is no national layer. Returns empty unless the layer is active and loaded.
     * Otherwise it gives a single span of up to 24 observations spaced at least 5 minutes apart,
     * with no future times.
     */
    internal fun handleLocalRadar(): AnimationConfig {
        if (!isActive) return getEmptyAnimationConfig()
        if (!finishedLoadingTimes()) return getEmptyAnimationConfig()

        val observedTimes =
            observedSources.flatMap { source ->
                return@flatMap source.currentSequence?.times
                    ?.mapNotNull { (it as? DataTimeInstant)?.instant } ?: return@flatMap emptyList()
            }

        val latestTimesFilteredForObserved = getLatest24EntryForObserved(observedTimes)
        if (latestTimesFilteredForObserved.isEmpty()) return getEmptyAnimationConfig()

        val obsForCallRef = latestTimesFilteredForObserved.map { it.toEpochMilliseconds() }
        val availableObservationFrames = FrameSpan(
            latestTimesFilteredForObserved.size,
            if (latestTimesFilteredForObserved.isNotEmpty()) TimeSpan(latestTimesFilteredForObserved.last() - latestTimesFilteredForObserved.first()) else TimeSpan()
        )

        val startTime = latestTimesFilteredForObserved.first()
        val currTime = latestTimesFilteredForObserved.last()
        val storyBoard =  listOf(availableObservationFrames)
        val forForCallRef = emptyList<Long>()

        return AnimationConfig(
            startTime,
            currTime,
            storyBoard,
            obsForCallRef,
            forForCallRef
        )
    }

    /**
     * Skips configs with no callback times, which covers every empty config. Otherwise it sets the
     * start time and storyboard and parks the playhead on the frame nearest currTime, the newest
     * observation. It then passes future and observed epoch milliseconds to the parent's callback
     * and re-attaches with the device's time format. It runs on the main thread inside the
     * coroutine from configureAnimator.
     */
    private fun updateUIAndCallback(config: AnimationConfig) {
        val animator = mapboxViewport.animator
        if (config.observedForCallback.isEmpty() && config.futureForCallback.isEmpty()) return
        if (config.startTime != null) animator.startTime = config.startTime
        animator.storyBoard = config.storyBoard
        config.currTime?.let {
            val frame = animator.findFrame(it, Round.NEAREST)
            animator.playhead.move(frame)
        }
        (parentLayer as? TWCMapSDKLocalRadarLayer)?.callback?.onAnimatorDataCallback(
            AnimatorData(
                config.futureForCallback,
                config.observedForCallback
            )
        )
        attach(animator, android.text.format.DateFormat.getTimeFormat(context))
    }

    /**
     * currentTime is read on the main thread before the work moves to Dispatchers.Default. The
     * branch depends on the national layer and isActive: no national layer gives local only,
     * active gives combined, otherwise national only. Calls are not serialized, so each launched
     * coroutine applies its own result when it finishes.
     */
    internal fun configureAnimator() {
        scope.launch {
            mapboxViewport.animator.slidingEnabled = false
            val currentTime = com.weather.pangea.time.currentTime
            val animationConfig = withContext(Dispatchers.Default) {
                when {
                    nRadar == null -> {
                        handleLocalRadar()
                    }
                    isActive -> {
                        if (!finishedLoadingTimes()) getEmptyAnimationConfig() else handleLocalRadarAndNationalRadar(currentTime)
                    }
                    else -> {
                        handleNationalRadar(currentTime)
                    }
                }
            }
            updateUIAndCallback(animationConfig)
        }
    }

    /**
     * Walks from newest to oldest and keeps a time only if it is at least 5 minutes older than the
     * last kept one. It stops at 24 and returns the times ascending. Example with minutes 0, 3, 5,
     * 9, 10: it keeps 10, skips 9, keeps 5, skips 3, keeps 0, giving [0, 5, 10]. Equal instants
     * differ by 0, so duplicates are dropped. An empty input gives an empty list.
     */
    private fun getLatest24EntryForObserved(observedTimes: List<Instant>): List<Instant> {
        val filteredForLatestTimes = buildList {
            var lastAdded: Instant? = null
            for (item in observedTimes.sortedDescending()) {
                if (lastAdded == null || lastAdded.toEpochMilliseconds() - item.toEpochMilliseconds() >= 5_000 * 60) {
                    add(item)
                    lastAdded = item
                }
                // Checked after each item, so the list never grows beyond 24.
                if (size >= 24) break
            }
        }.sorted()
        return filteredForLatestTimes
    }

    /**
     * The subscription lives in attachObservers, so the next attach replaces it. For each state,
     * it pushes the info and progress to a TWCMapSDKLocalRadarLayer parent and shows or hides
     * national radar with isFuture. It logs a summary when Info logging is on.
     */
    private fun stateChange() {
        attachObservers += stateChanged.subscribe { animatorInfo ->
            // Update the view state with the current animator information.
            (parentLayer as? TWCMapSDKLocalRadarLayer)?.animatorInfoState?.value = animatorInfo

            // Update the progress state of the animator.
            (parentLayer as? TWCMapSDKLocalRadarLayer)?.animatorProgressState?.value = animatorInfo.progress

            // Update the opacity based on whether it's a future frame.
            if (isFuture(animatorInfo)) {
                // opacity is this layer's own value, passed through to national radar.
                nRadar?.opacity = opacity
            } else {
                nRadar?.opacity = 0.0
            }

            // Generate a formatted log entry with the current animation state.
            val log = buildString {
                append("MapAnimation -> ")
                append("TotalFrames[")
                append(animatorInfo.frameCount)
                append("], ")
                append("CurrentFrame[")
                append(animatorInfo.frameNumber)
                append("], ")
                append("At[")
                append(animatorInfo.time)
                append("], ")
                append("HavingProgress[")
                append(animatorInfo.progress)
                append("], ")
                append("Playing[")
                append(animatorInfo.isPlaying)
                append("]")
            }
            // Log the state if info logs are enabled.
            if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info)) {
                Log.i("MapSDKv2", "LocalRadarLayer: $log")
            }

        }
    }

    /**
     * Boards with four or more spans always count as future. A three-span board counts a frame as
     * future once it passes the observed and pause frames. Example with [10,0,8]: frame 11 is
     * future, frame 10 is not.
     */
    private fun isFuture(info: AnimatorInfo): Boolean {
        if (mapboxViewport.animator.storyBoard.size > 3) return true
        return mapboxViewport.animator.storyBoard.size > 2 && info.frameNumber > mapboxViewport.animator.storyBoard[0].frames + mapboxViewport.animator.storyBoard[1].frames
    }

    /**
     * Keeps the first time, then each time at least stepSizeInMillis from the last kept one.
     * Example with a 600_000 ms step and times at 0, 5, 10, 12 and 20 minutes: the result is [0,
     * 10, 20]. An instant equal to the first one is always kept, even when repeated. abs makes the
     * gap independent of list order.
     */
    private fun filteredTimes(timesToFilter: List<Instant>, stepSizeInMillis: Int): List<Instant> {
        var lastTimestamp: Instant? = null

        val filteredTimes = timesToFilter.mapNotNull { time ->
            val timeToAdd =
                if (time == timesToFilter.first()) {
                    lastTimestamp = timesToFilter.first()
                    time
                } else {
                    if (abs((lastTimestamp?.toEpochMilliseconds() ?: 0) - time.toEpochMilliseconds()) >= stepSizeInMillis) {
                        lastTimestamp = time
                        time
                    } else {
                        null
                    }
                }
            return@mapNotNull timeToAdd
        }

        // The first time is always kept, so the result is empty only for an empty input.
        return filteredTimes.ifEmpty { timesToFilter }
    }

    /**
     * Resumes an existing transition that has stopped and otherwise leaves it running. On the
     * first call it creates a looping transition from 0.0 to 360.0 degrees over sweepArmSeconds,
     * the fourth TimeSpan argument. Each tick reads currentScale again, so zoom changes apply
     * while the arm spins.
     */
    internal fun rotateSweepingArm() {
        val duration = sweepArmSeconds
        val style = ImageStyleOptions()
            .withSource("${SWEEPING_ARM_IMAGE}${localRadar.siteId}")
            .withAnchor(Anchor.BOTTOM_LEFT)
            .withScale(currentScale)

        if (this.transition != null) {
            if (!transition!!.isPlaying) this.transition?.resume()
            return
        }

        // The captured options hold the scale at creation. The tick applies withScale again to
        // replace it.
        transition = DoubleTransition(0.0, listOf(KeyFrame(TimeSpan(0L, 0L, 0L, duration, 0L), 360.0)), false, null) {
            val updatedStyle = ImageStyle(
                style
                    .withRotation(it)
                    .withScale(currentScale)
                    .withOpacity(1.0)
            )
            sweepArmMarker?.style = updatedStyle
        }
        transition?.loopingEnabled = true
        transition?.start()

    }

    /**
     * Stops the rotation and sets the arm's opacity to 0. The last rotation is kept so the arm
     * reappears at the same angle.
     */
    private fun hideSweepingArm() {
        transition?.stop()
        val style = ImageStyle(
            ImageStyleOptions()
                .withSource("${SWEEPING_ARM_IMAGE}${localRadar.siteId}")
                .withAnchor(Anchor.BOTTOM_LEFT)
                .withScale(currentScale)
                .withRotation(sweepArmMarker?.style?.rotation ?: 0.0)
                .withOpacity(0.0)
        )
        sweepArmMarker?.style = style
    }

    /**
     * Projects the site and the point rangeOverGround kilometers away, from calculateDestination
     * with a first argument of 0.0, to pixels at the given zoom. Their distance times display
     * density, divided by the bitmap width, gives currentScale. Example: a distance of 150 px at
     * density 2 with a 300 px wide bitmap gives 1.0.
     */
    internal fun scaleSweepArmLength(localRadar: LocalRadarData, zoomLevel: Double) {
        val position = GeoPoint(localRadar.longitude, localRadar.latitude)
        val imageWidth = sweepingArmImage.width.toDouble()

        val mapCenterScreenCoordinates = MercatorProjection.convertToPixel(position, zoomLevel)
        val rangePointScreenCoordinates =
            MercatorProjection.convertToPixel(
                position.calculateDestination(
                    0.0,
                    localRadar.rangeOverGround.toKilometers()
                ), zoomLevel
            )

        val originalImageWidth = imageWidth
        val finalImageWidth =
            (sqrt(
                (rangePointScreenCoordinates.x - mapCenterScreenCoordinates.x).pow(
                    2.0
                ) + (rangePointScreenCoordinates.y - mapCenterScreenCoordinates.y).pow(
                    2.0
                )
            ) * context.resources.displayMetrics.density)

        currentScale = finalImageWidth / originalImageWidth
    }

    /**
     * Cancellation errors are logged and do not stop the rest of the teardown. Afterwards the
     * zoom, frame, times and national subscriptions are disposed and the rotation stops.
     */
    internal override fun clear(){
        try {
            scope.cancel()
        } catch (e: Throwable) {
            Log.e("MapSDKv2", "error cancelling scope: ${e.message}")
        }
        zoomObserver?.dispose()
        frameChangedListener?.dispose()
        timesChangedObserver?.dispose()
        nationalSourceObservers.forEach { it.dispose() }
        nationalSourceObservers.clear()
        transition?.stop()
    }

    /**
     * Times are Instants, and the callback lists hold epoch milliseconds. When both lists are
     * empty, the config means "leave the animator unchanged".
     */
    data class AnimationConfig(val startTime: Instant?, val currTime: Instant?, val storyBoard: List<FrameSpan>, val observedForCallback: List<Long>, val futureForCallback: List<Long>)
}
