/*
 * Manages a group of local radar site layers on the map and, in smart mode, a national radar layer
 * beneath them, and chooses which one site is active. Site ids are looked up in the SDK's radar
 * status options. Each found site is converted, given a downloaded icon off the main thread and
 * added to an observable list whose callback builds its LocalRadarLayer and registers it with the
 * map view. Map-loaded, move-ended and source-ready events feed handleActiveLocalRadarLayer, and
 * animation stops take a similar path. In smart mode that path activates the nearest visible
 * online site, and otherwise it activates the site last focused by a tap or by focusLocalRadar.
 * init must run before setupLayer, and activeRadarSiteId records what was last reported to the
 * status listener.
 */
package com.weather.mapsdk.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.TWCMapView
import com.weather.mapsdk.container.AnimatorInfo
import com.weather.mapsdk.enums.SweepArmImageType
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.interfaces.OnLocalRadarSiteAddedListener
import com.weather.mapsdk.interfaces.OnLocalRadarStatusChangeListener
import com.weather.mapsdk.models.radar.LocalRadarData
import com.weather.mapsdk.models.radar.RadarStatusResponse
import com.weather.mapsdk.models.radar.getBounds
import com.weather.mapsdk.models.radar.toLocalRadarData
import com.weather.mapsdk.utils.NavUtils
import com.weather.mapsdk.utils.WLatLng
import com.weather.mapsdk.utils.WLatLngBounds
import com.weather.pangea.core.Disposable
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.overlay.OverlayLayer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.map.AnimationOptions
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.source.Source
import com.weather.pangea.time.TimeSpan
import java.net.URL
import java.lang.Math.rint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * isSmart switches between choosing the site from the camera position and choosing it from an
 * explicit focus; localRadarSites are only the sites added during setupLayer.
 */
class TWCMapSDKLocalRadarLayer(
    val context: Context,
    val localRadarSites: List<String>,
    val isSmart:Boolean = false,
): TWCMapSDKLayer(){
    /**
     * Both lateinit fields are set by init and read by setupLayer and every event handler, so init
     * has to come first.
     */
    internal lateinit var mapboxViewport: MapboxViewport
    private lateinit var twcMapView: TWCMapView
    /**
     * Created only in smart mode, just before the first site layer is built, and handed to that
     * layer and every later one; stays null when isSmart is false.
     */
    internal var nationalRadarLayer:TWCMapSDKRasterLayer? = null
    /**
     * Site layers keyed by site id; insertion order decides which site wins a distance tie in
     * onCameraIdle.
     */
    internal val localRadarLayers = mutableMapOf<String,LocalRadarLayer>()
    internal val nationalRadarSiteId = "radar"
    internal val nationalRadarName = "National Radar"
    private var onLocalRadarStatusChangeListener:OnLocalRadarStatusChangeListener? = null
    private var onLocalRadarSiteAddedListener:OnLocalRadarSiteAddedListener? = null
    /**
     * Empty until a status is reported, then holds a site id or nationalRadarSiteId; only
     * callRadarStatusUpdate assigns it.
     */
    internal var activeRadarSiteId= ""
    var animatorInfoState = MutableStateFlow<AnimatorInfo?>(null)
    private var mapFinishedLoading: Disposable?= null
    private var mapMovedDisposable: Disposable?= null
    private var animationStoppedDisposable: Disposable?= null
    /**
     * Readiness subscriptions, rebuilt by handleSourceReadiness and disposed by clear.
     */
    private val sourceReadyDisposables = mutableListOf<Disposable>()
    /**
     * SupervisorJob keeps one failing site coroutine from cancelling the others; once clear
     * cancels this scope, later launches never run, so sites added afterwards get no layer.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    var animatorProgressState = MutableStateFlow(0.0f)
    internal var callback:TWCMapSDKRasterLayer.AnimatorDataCallback?=null
    /**
     * Pending site set by focusLocalRadar in non-smart mode; handleNonSmartRadar consumes it and
     * resets it to null.
     */
    private var focusedSiteId:String?=null
    /**
     * Both stay 0.0 in this class, so the visibility test in getRadarVisibleCenterDistanceKm takes
     * its first branch.
     */
    private var radarVisiblePercent = 0.0
    private var radarPaddingKm = 0.0
    /**
     * Per-site sweep arm image types, set only by the secondary constructor; otherwise null, and
     * each LocalRadarLayer then receives null.
     */
    private var sweepArmImageTypes:HashMap<String,SweepArmImageType>? = null

    /**
     * Acts only on additions; when isAdded is false, the callback does nothing.
     */
    internal val listOfLocalRadarData = ObservableRadarList{ radar, isAdded ->
        if (isAdded){
            if (nationalRadarLayer == null && isSmart){
                addNationalRadar()
            }
            LocalRadarLayer(
                context,
                radar,
                nationalRadarLayer,
                sweepArmImageTypes?.get(radar.siteId)
            ).let {
                it.parentLayer = this@TWCMapSDKLocalRadarLayer
                localRadarLayers[radar.siteId] = it
                twcMapView.addLayer(it)
                // The parent keeps every site's sources so handleSourceReadiness can wait on all
                // of them together.
                pangeaSources.addAll(it.pangeaSources)
                onLocalRadarSiteAddedListener?.localRadarSiteAdded(radar.siteId)
            }
        }
    }

    /**
     * The map is assigned after the primary constructor has run, which is enough because the list
     * callback reads it only when a site is later added.
     */
    constructor(
        context: Context,
        localRadarSites: List<String>,
        isSmart:Boolean = false,
        sweepArmImageTypes: HashMap<String,SweepArmImageType>
    ) : this(context,localRadarSites,isSmart){
        this.sweepArmImageTypes = sweepArmImageTypes
    }

    companion object {
        /**
         * Compared with a touched feature's feature_type to recognise radar site markers.
         */
        const val LOCAL_RADAR_LAYER = "LocalRadarLayer"
        const val SWEEPING_ARM_KEY ="SweepingArmImage"
    }

    @ExperimentalGpuRasterApi
    internal fun init(mapView: TWCMapView,mapboxViewport:MapboxViewport) {
        this.mapboxViewport = mapboxViewport
        twcMapView = mapView
    }

    /**
     * addLocalRadarSites only launches coroutines, so site layers appear later, once each
     * coroutine finishes and handleSourceReadiness triggers a selection.
     */
    @ExperimentalGpuRasterApi
    override fun setupLayer(): List<Layer> {
        addLocalRadarSites(localRadarSites)
        handleMapLoadedEvent()
        handleMapMoveEndedEvent()
        handleMarkerTapEvent()
        handleAnimationStopEvent()
        return pangeaLayers
    }

    /**
     * In smart mode, the nearest visible site has its arm rotated if already active and is
     * activated otherwise; a null result changes nothing. In non-smart mode, only the active site
     * rotates, and nothing happens while the active id is empty or the national id.
     */
    @ExperimentalGpuRasterApi
    private fun handleAnimationStopEvent() {
        animationStoppedDisposable = mapboxViewport.animator.stopped.subscribe {
            if (isSmart){
                val currentRadarLayer = onCameraIdle()
                currentRadarLayer?.let {
                    if (it.isActive){
                        it.rotateSweepingArm()
                    }else{
                        activateLocalRadar(it)
                    }
                }
            }else{
                localRadarLayers[activeRadarSiteId]?.let {
                    it.rotateSweepingArm()
                }
            }
        }
    }

    override fun clear() {
        // Cancellation is wrapped so a failure is logged instead of skipping the disposals that
        // follow.
        kotlin.runCatching {
            scope.cancel()
        }.onFailure { throwable ->
            logError("scope cancel error: ${throwable.message}")
        }
        mapMovedDisposable?.dispose()
        mapFinishedLoading?.dispose()
        animationStoppedDisposable?.dispose()
        sourceReadyDisposables.forEach { it.dispose() }
        sourceReadyDisposables.clear()
    }

    private fun logError(message: String) {
        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
            Log.e("MapSDKv2", "TWCMapSDKLocalRadarLayer: $message")
        }
    }

    @ExperimentalGpuRasterApi
    private fun addNationalRadar() {
        nationalRadarLayer = TWCMapSDKRasterLayer(TWCMapSDKRasterLayerType.Radar)
        nationalRadarLayer!!.parentLayer = this@TWCMapSDKLocalRadarLayer
        twcMapView.addLayer(nationalRadarLayer!!)
        pangeaSources.addAll(nationalRadarLayer!!.pangeaSources)
    }

    /**
     * Checks every online site and keeps the one nearest the view centre. Rejected sites score
     * Double.MAX_VALUE and never win, and ties keep the earlier site because the comparison is
     * strict. Returns null when no online site passes.
     */
    @ExperimentalGpuRasterApi
    internal fun onCameraIdle():LocalRadarLayer?{
        val visibleBounds = WLatLngBounds(
            mapboxViewport.bounds.northEast,
            mapboxViewport.bounds.southWest,
        )
        var foundRadarStatus:LocalRadarLayer? = null
        var radarDistance = Double.MAX_VALUE
        localRadarLayers.forEach { (_, localRadarLayer) ->
            val status = localRadarLayer.localRadar
            if (status.isOnline){
                val distance = getRadarVisibleCenterDistanceKm(status, visibleBounds)
                if (distance < radarDistance) {
                    radarDistance = distance
                    foundRadarStatus = localRadarLayer
                }
            }
        }
        return if(radarDistance != Double.MAX_VALUE) foundRadarStatus else null
    }

    /**
     * Returns the kilometres between the radar site and the view centre when the site counts as
     * visible, otherwise Double.MAX_VALUE. rangeOverGround must be non-null here, since the !!
     * throws on null.
     */
    private fun getRadarVisibleCenterDistanceKm(
        radarStatus: LocalRadarData,
        visBounds: WLatLngBounds,
    ): Double {
        val radarBounds = radarStatus.getBounds(
            false,
            rint(radarStatus.rangeOverGround?.times(radarVisiblePercent)!!)
        )

        val radarBoundsWithPadding = radarStatus.getBounds(true, radarPaddingKm)
        // With the percent at 0.0, a site is visible only when no corner of its padded box is in
        // view and every view corner lies inside that box, so the view sits wholly within its
        // coverage. Otherwise, no padded corner may be in view while every corner of the
        // range-scaled box must be.
        val isRadarVisible = if (radarVisiblePercent == 0.0) {
            !containsPart(visBounds, radarBoundsWithPadding) && containsAll(
                radarBoundsWithPadding,
                visBounds
            )
        } else {
            !containsPart(visBounds, radarBoundsWithPadding) && containsAll(visBounds, radarBounds)
        }

        if (isRadarVisible) {
            return NavUtils.kilometersBetweenLatLng(
                radarStatus.latitude,
                radarStatus.longitude,
                visBounds.center.latitude,
                visBounds.center.longitude
            )
        }
        return Double.MAX_VALUE
    }

    /**
     * True when at least one of inside's four corners lies in outer; the northwest and southeast
     * corners are built from the stored northeast and southwest points.
     */
    private fun containsPart(outer: WLatLngBounds, inside: WLatLngBounds): Boolean {
        val otherNorthwest = WLatLng(inside.northeast.latitude, inside.southwest.longitude)
        val otherSoutheast = WLatLng(inside.southwest.latitude, inside.northeast.longitude)
        return outer.contains(inside.northeast) || outer.contains(inside.southwest) ||
                outer.contains(otherNorthwest) || outer.contains(otherSoutheast)
    }

    /**
     * Same corner test as containsPart, but all four corners must lie in outer.
     */
    private fun containsAll(outer: WLatLngBounds, inside: WLatLngBounds): Boolean {
        val otherNorthwest = WLatLng(inside.northeast.latitude, inside.southwest.longitude)
        val otherSoutheast = WLatLng(inside.southwest.latitude, inside.northeast.longitude)
        return outer.contains(inside.northeast) && outer.contains(inside.southwest) &&
                outer.contains(otherNorthwest) && outer.contains(otherSoutheast)
    }

    private fun handleMapLoadedEvent(){
        // One-shot: the subscription disposes itself after the first loaded event.
        mapFinishedLoading = mapboxViewport.loaded.subscribe {
            handleActiveLocalRadarLayer()
            mapFinishedLoading?.dispose()
        }
    }

    /**
     * Does nothing for offline or already active sites. Otherwise, it scales the sweep arm to the
     * current zoom, marks the layer active, hides the national radar in smart mode and reports the
     * site; a missing market turns into the name "null".
     */
    @ExperimentalGpuRasterApi
    internal fun activateLocalRadar(localRadarLayer: LocalRadarLayer){
        val localRadar = localRadarLayer.localRadar
        if (localRadar.isOnline && !localRadarLayer.isActive){
            localRadarLayer.apply {
                scaleSweepArmLength(this.localRadar, mapboxViewport.zoomLevel)
                isActive = true
            }
            if (isSmart){
                nationalRadarLayer?.opacity = 0.0
            }
            callRadarStatusUpdate(localRadar.siteId,localRadar.market?.name.toString())
        }
    }

    // handle hide and show radar site / national radar depend on screen state.
    @OptIn(ExperimentalGpuRasterApi::class)
    private fun handleActiveLocalRadarLayer() {
        if (isSmart){
            handleSmartRadar()
        }else{
            handleNonSmartRadar()
        }
    }

    /**
     * Acts only when a focused id is pending. It deactivates a different previously active site,
     * activates the focused one and then clears the pending id so later camera events leave the
     * choice alone. The id is cleared even when it names no layer.
     */
    @OptIn(ExperimentalGpuRasterApi::class)
    private fun handleNonSmartRadar() {
        scope.launch(Dispatchers.Main) {
            focusedSiteId?.let {radarSiteId->
                localRadarLayers[radarSiteId]?.let { layer ->
                    if (activeRadarSiteId.isNotEmpty() && activeRadarSiteId != focusedSiteId){
                        localRadarLayers[activeRadarSiteId]?.isActive = false
                    }
                    activateLocalRadar(layer)
                }
                focusedSiteId = null
            }
        }
    }

    @OptIn(ExperimentalGpuRasterApi::class)
    private fun handleSmartRadar() {
        scope.launch {
            // The visibility search runs on Main, where layer state also changes.
            val localRadarLayer = withContext(Dispatchers.Main) {
                onCameraIdle()
            }
            // This is also true while the national id is active; the lookup by that id then finds
            // no layer, and the run branch activates the found site.
            val containsLayer = activeRadarSiteId.isNotEmpty()
            withContext(Dispatchers.Main){
                if (localRadarLayer != null && containsLayer){ //if new local radar and already have local radar active
                    val activeLocalRadarLayer = localRadarLayers[activeRadarSiteId]
                    activeLocalRadarLayer?.let {activeRadar ->
                        if (activeRadar != localRadarLayer){
                            activeRadar.isActive = false
                            activateLocalRadar(localRadarLayer)
                        }else{
                            activateLocalRadar(localRadarLayer)
                        }
                    }?: run {
                        activateLocalRadar(localRadarLayer)
                    }
                } else if(localRadarLayer != null && !containsLayer){ //show local radar over national radar
                    activateLocalRadar(localRadarLayer)
                } else if(localRadarLayer == null && containsLayer){//only show national radar
                    localRadarLayers[activeRadarSiteId]?.isActive=false
                    callRadarStatusUpdate(nationalRadarSiteId,nationalRadarName)
                    nationalRadarLayer?.opacity = opacity
                }else{
                    callRadarStatusUpdate(nationalRadarSiteId,nationalRadarName)
                    nationalRadarLayer?.opacity = opacity
                }
            }
        }
    }

    /**
     * Repeats of the current id are ignored, so the listener fires once per change, and a playing
     * animation is stopped before the listener is told.
     */
    internal fun callRadarStatusUpdate(siteId:String, siteName:String){
        if (activeRadarSiteId != siteId){
            activeRadarSiteId = siteId
            val isAnimating = mapboxViewport.animator.isPlaying
            if (isAnimating){
                twcMapView.stop() // stop if need
            }
            onLocalRadarStatusChangeListener?.localRadarStatusChanged(siteId,siteName)
        }
    }

    @ExperimentalGpuRasterApi
    private fun handleMapMoveEndedEvent(){
        // Every completed camera move re-runs site selection.
        mapMovedDisposable = mapboxViewport.moveEnded.subscribe {
            handleActiveLocalRadarLayer()
        }
    }

    private fun handleMarkerTapEvent(){
        // Only features whose feature_type equals LOCAL_RADAR_LAYER focus their site_id; a missing
        // feature_type becomes the string "null" and is skipped.
        twcMapView.setInternalTouchListener { touchedFeatures ->
            touchedFeatures.forEach { localFeature->
                val feature = localFeature.properties
                if (feature["feature_type"].toString() == LOCAL_RADAR_LAYER){
                    focusLocalRadar(feature["site_id"].toString(),true)
                }
            }
        }
    }

    /**
     * In non-smart mode, this records the site so the next map event activates it. Unknown sites
     * and sites without a range are ignored. An online site with a nonzero range gets the camera
     * fitted to a box around it over 750 ms; otherwise the map only centres on the site.
     */
    fun focusLocalRadar(siteId: String, isAnimate:Boolean){
        if (!isSmart)focusedSiteId = siteId
        val localRadarLayer = localRadarLayers[siteId]
        val localRadar = localRadarLayer?.localRadar
        val rangeOverGround = localRadar?.rangeOverGround
        if (localRadar == null || rangeOverGround == null)return
        val isValidRange = rangeOverGround * 1000 != 0.0
        if (isValidRange && localRadar.isOnline) {
            // The padding passed is radarPaddingKm minus 10, which is -10 while the padding is
            // 0.0.
            val bounds = localRadar.getBounds(true, radarPaddingKm - 10)
            val viewWidth = twcMapView.width.toDouble()
            // Despite its name, viewHeight holds width divided by height, for example 1080 / 1920
            // = 0.5625 on a portrait view.
            val viewHeight = viewWidth / twcMapView.height
            val bbox = getOutsideBox(bounds, viewHeight)
            val aniOpt = AnimationOptions(
                TimeSpan(milliseconds = 750),
                true,
                true
            )
            mapboxViewport.fit(bbox, animation = aniOpt)
        } else {
            twcMapView.setMapCenter(localRadar.latitude, localRadar.longitude, isAnimate)
        }
    }

    /**
     * Shrinks box around its centre by the ratio folded to at most 1, so mirrored portrait and
     * landscape views give the same box. Example: ratios 0.5625 and 1.778 both give 0.5625, and a
     * 2° half-span of latitude becomes 1.125°.
     */
    private fun getOutsideBox(box: WLatLngBounds, viewWidth: Double): GeoBounds {
        val aspectRatio = if (viewWidth > 1) 1 / viewWidth else viewWidth
        val halfLatSpan = (box.northeast.latitude - box.center.latitude) * aspectRatio
        val halfLonSpan = (box.northeast.longitude - box.center.longitude) * aspectRatio

        val north = box.center.latitude + halfLatSpan
        val east = box.center.longitude + halfLonSpan
        val south = box.center.latitude - halfLatSpan
        val west = box.center.longitude - halfLonSpan

        return GeoBounds(west, south, east, north)
    }

    /**
     * Authentication is checked per site, so an unauthenticated call throws before any site is
     * handled, while an empty list throws nothing. A site must match exactly one status entry;
     * zero or several matches are logged and skipped. Each match is converted, given its icon on
     * IO and added to the list, which builds its layer, and readiness is then re-subscribed over
     * all sources; any failure inside the coroutine is logged.
     */
    fun addLocalRadarSites(localRadarSites:List<String>){
        localRadarSites.forEach { siteId ->
            if (!TWCMapSDK.isAuthenticated())throw TWCMapException("MapSDK is not authenticated.")
            val localRadarStatusResponse = TWCMapSDK.optionsHolder[TWCOptions.LocalRadarOptions] as RadarStatusResponse
            localRadarStatusResponse.localRadars.singleOrNull { it.siteId == siteId }?.let { localRadar ->
                scope.launch{
                    try {
                        localRadar.toLocalRadarData().let {radar ->
                            withContext(Dispatchers.IO) {
                                updateAdditionProperties(radar)
                            }.let {
                                listOfLocalRadarData.add(it)
                            }
                            handleSourceReadiness()
                        }
                    }catch (ex:Throwable){
                        if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                            Log.e(
                                "MapSDKv2",
                                "${CoroutineScope::class.java.simpleName}: Failed to add local radar site, Invalid site: $siteId: ${ex.message}"
                            )
                        }
                    }
                }
            } ?: logError("Failed to add local radar site, Invalid site: $siteId")
        }
    }

    fun removeLocalRadarSites(localRadarSites:List<String>){
        // Unknown ids are logged and skipped.
        localRadarSites.forEach { site ->
            if (localRadarLayers.containsKey(site)) {
                localRadarLayers[site]?.let {
                    removeRadarLayer(it)
                }
            }else
                logError("Failed to remove local radar site: $site do not exist")

        }
    }

    /**
     * Inside apply, unqualified pangeaLayers and pangeaSources are the site layer's, and the
     * parent's list is reached through the labelled this. Each pangea layer's source is
     * deactivated and removed from the viewport before the layer itself. Layer types outside the
     * four listed have no source removed.
     */
    private fun removeRadarLayer(localRadarLayer:LocalRadarLayer){
        localRadarLayer.apply {
            clear()
            pangeaLayers.forEach { pangeaLayer ->
                val source: Source? = when (pangeaLayer) {
                    is RasterLayer -> pangeaLayer.source as Source
                    is FeatureLayer -> pangeaLayer.source as Source
                    is VectorLayer -> pangeaLayer.source as Source
                    is OverlayLayer -> pangeaLayer.source as Source
                    else -> null
                }

                source?.deactivate()
                source?.let { mapboxViewport.sources.remove(it.id) }
                pangeaLayer.deactivate()
                mapboxViewport.layers.remove(pangeaLayer.id)
            }
            // Has to run before the site's own lists are cleared below, or nothing would be left
            // to remove from the parent.
            this@TWCMapSDKLocalRadarLayer.pangeaSources.removeAll(localRadarLayer.pangeaSources)
            localRadarLayers.remove(localRadarLayer.localRadar.siteId)
            pangeaSources.clear()
            pangeaLayers.clear()
            twcMapView.removeLayer(this)
        }
    }

    /**
     * The values are copied first because removeRadarLayer deletes entries from localRadarLayers
     * while they are walked; the national layer is removed last.
     */
    internal fun removeTWCMapSDKLocalRadarLayer() {
        // All site layers, including sites added later, are removed here.
        localRadarLayers.values.toList().forEach {
            removeRadarLayer(it)
        }
        nationalRadarLayer?.let {
            twcMapView.removeLayer(it)
        }
    }

    /**
     * Drops earlier subscriptions and subscribes to the ready event of every source collected so
     * far. Each callback re-checks all sources and runs site selection only once every one reports
     * ready. Because it is called after each site addition, the subscriptions follow the current
     * set of sources.
     */
    internal fun handleSourceReadiness() {
        sourceReadyDisposables.forEach { it.dispose() }
        sourceReadyDisposables.clear()
        val disposables = sourceReadyDisposables
        pangeaSources.forEach { pangeaSource ->
            disposables.add(
                pangeaSource.ready.subscribe { result ->
                    pangeaSources.forEach { source ->
                        if (!source.isReady) return@subscribe
                    }
                    handleActiveLocalRadarLayer()
                }
            )
        }

    }

    /**
     * Fetches the icon matching the site's online state and stores it in the matching field; a
     * null URL or failed fetch leaves that icon null. Mutates and returns the same object.
     */
    private suspend fun updateAdditionProperties(localRadar: LocalRadarData):LocalRadarData{
        val iconBitmap = withContext(Dispatchers.IO){
            val iconUrl = if (localRadar.isOnline) localRadar.onlineIconUrl else localRadar.offlineIconUrl
            iconUrl?.let { url->
                fetchImage(url)
            }
        }
        if (localRadar.isOnline) localRadar.onlineIcon = iconBitmap else localRadar.offlineIcon = iconBitmap
        return localRadar
    }
    /**
     * Scales down to fit within maxWidth by maxHeight, keeping proportions and never scaling up.
     * Example: 200x100 gives factors 0.4 and 0.8, so 0.4 and an 80x40 result, while 40x40 keeps
     * factor 1 and is returned unscaled. A stream that does not decode returns null, and any
     * exception is logged and returns null.
     */
    @Suppress("SameParameterValue")
    private fun fetchImage(
        imageURLString: String,
        maxWidth: Int = 80,
        maxHeight: Int = 80
    ): Bitmap? {
        return try {
            val url = URL(imageURLString)
            val connection = url.openConnection()
            connection.getInputStream().use { inputStream ->
                var bitmap = BitmapFactory.decodeStream(inputStream) ?: return null
                val originalWidth = bitmap.width
                val originalHeight = bitmap.height
                val scaleWidth = maxWidth / originalWidth.toFloat()
                val scaleHeight = maxHeight / originalHeight.toFloat()
                val scaleFactor = minOf(scaleWidth, scaleHeight, 1f)
                val newWidth = (originalWidth * scaleFactor).toInt()
                val newHeight = (originalHeight * scaleFactor).toInt()
                if (newWidth != originalWidth || newHeight != originalHeight) {
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                    bitmap = scaledBitmap
                }
                bitmap
            }
        } catch (e: Exception) {
            logError("fetch image error: ${e.message}")
            null
        }
    }

    fun setAnimatorDataCallback(callback:TWCMapSDKRasterLayer.AnimatorDataCallback) {
        this.callback = callback
    }

    /**
     * Each setter replaces any earlier listener or callback; only one of each is held.
     */
    fun setLocalRadarStatusChangeListener(listener: OnLocalRadarStatusChangeListener){
        this.onLocalRadarStatusChangeListener = listener
    }

    fun setLocalRadarSiteAddedListener(listener: OnLocalRadarSiteAddedListener){
        this.onLocalRadarSiteAddedListener = listener
    }
}
