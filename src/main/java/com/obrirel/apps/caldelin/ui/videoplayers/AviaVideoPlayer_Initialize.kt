/*
 * Turns a video item into a player resource configuration for live, DVR or VOD playback, and fills
 * in the ad-call parameters and tracking context that go with it. setupResourceConfiguration is
 * the entry point: it picks one of the three initialize methods, and each of those calls
 * wrapConfiguration to build an AviaConfigs and then setResourceConfiguration to turn it into an
 * IMA, URI or DAI resource configuration. Ad URLs and parameter maps are built from templates
 * whose placeholders are filled from device settings, consent strings and pageViewGuid. Each
 * initialize method also records the play type in AviaStatus and pushes a consent-aware tracking
 * map to the application's tracking object.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.widget.FrameLayout

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.zalravio.android.avia.common.ContentType
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration
import com.zalravio.android.avia.player.dao.AviaThumbnail
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration
import com.zalravio.android.avia.player.dao.UriResourceConfiguration
import com.zalravio.avia.tracking.data.MapDataSource
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.data.tracking.videoTracking.TrackingData
import com.obrirel.apps.caldelin.ui.activities.CaldeLinApplication
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaConfigs
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaSettings
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaUtils
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.ProviderType
import com.obrirel.apps.caldelin.utils.FMSUtils
import com.obrirel.apps.caldelin.utils.Logging

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * Copies its constructor arguments into mutable fields and makes one pageViewGuid per instance.
 * The caller must call setupResourceConfiguration before it reads resourceConfiguration.
 */
class AviaVideoPlayer_Initialize(playerId: String?, activity: Activity?, playingVideoItem: CNBVideoItem,
                                 surfaceView: SurfaceView?, adContainer: FrameLayout?) {
    private val TAG = "AviaVideoPlayer_Initialize"
    /**
     * Set as the DAI advertisingId whenever limit ad tracking is on (DeviceSettings.LAT == 1).
     */
    private val EMPTY_ADVERTISER_ID = "00000000-0000-0000-0000-000000000000"

    var mPlayerId: String? = null
    var mActivity: Activity? = null
    /**
     * The same object as mActivity. The tracking update casts its applicationContext to
     * CaldeLinApplication, and the privacy helpers receive it as their context.
     */
    var mContext: Context? = null
    var mCallback: Callback? = null
    var playingVideoItem: CNBVideoItem? = null
    var surfaceView: SurfaceView? = null
    var adContainer: FrameLayout? = null

    /**
     * Holds the result of the latest initialize call. It stays null on a fresh instance when the
     * video type is unknown or the provider type matches no branch.
     */
    var resourceConfiguration: AviaBaseResourceConfiguration? = null
    /**
     * Only read by initializeDVR. Once it reaches 3, DVR playback switches to the ad-supported
     * type unless ads are suppressed.
     */
    var contentPlayedCount = 0
    var pageViewGuid: String? = null

    init {
        mPlayerId = playerId
        mActivity = activity
        mContext = activity

        this.playingVideoItem = playingVideoItem
        this.surfaceView = surfaceView
        this.adContainer = adContainer
        // One GUID per instance, so the tracking map, the live customParams and the ad-call
        // {vguid} placeholders of this playback all carry the same value.
        pageViewGuid = TrackingSettings.generateGuid()
    }

    fun setupResourceConfiguration(): AviaBaseResourceConfiguration? {
        // If there is no item or no video type, nothing is rebuilt and the current value (null on
        // a fresh instance) is returned.
        val videoType = playingVideoItem?.videoType ?: return resourceConfiguration

        // 1: live, 2: DVR, 3: VOD
        when(AviaUtils.getVideoType(videoType.toString())) {
            1 -> {
                initializeLiveStream()
            }
            2 -> {
                initializeDVR()
            }
            3 -> {
                initializeVOD()
            }
            else -> {
                // An unknown type leaves resourceConfiguration unchanged and skips the play-type
                // and tracking setup.
                Logging.e(TAG, "Unknown video type, not able to play")
            }
        }

        return resourceConfiguration
    }

    fun initializeLiveStream() {
        Logging.d(TAG, "initializeLiveStream")
        // The DAI asset id is passed as extraId. When it is null or empty, wrapConfiguration falls
        // back to the item's plain URL with the URL provider; otherwise it selects the DAI
        // provider.
        val liveConfigs = wrapConfiguration(1, playingVideoItem!!.daiAssetId)
        resourceConfiguration = setResourceConfiguration(liveConfigs)

        Logging.d(TAG, "  -- isLimitedAdTracking=${resourceConfiguration?.isLimitAdTracking}, adId=${resourceConfiguration?.advertisingId}")

        // The play type is recorded only after the configuration is built, and the tracking
        // context is sent last.
        AviaStatus.setPlayTypeLive()
        setupTrackingContextData()
    }

    fun initializeDVR() {
        val suppressAds = playingVideoItem?.suppressAds ?: false
        // 5: DVR with ads, 2: DVR without ads
        val dvrVideoType = if(playingVideoItem!!.sponsorMpxId != null || (!suppressAds && contentPlayedCount >= 3)) 5 else 2
        Logging.d(TAG, "  -- videoType=$dvrVideoType")
        val dvrConfigs = wrapConfiguration(dvrVideoType, playingVideoItem!!.videoUrl)
        resourceConfiguration = setResourceConfiguration(dvrConfigs)

        AviaStatus.setPlayTypeDVR()
        setupTrackingContextData()
    }

    fun initializeVOD() {
        val suppressAds = playingVideoItem?.suppressAds ?: false
        // 3: VOD without ads, 6: VOD with ads
        val videoType = if (suppressAds) 3 else 6
        // Starts the asynchronous caption check. isCCAvailable is reset to false at once and only
        // becomes true later on the main thread.
        checkClosedCaptionFile()

        val vodConfigs = wrapConfiguration(videoType, null)
        resourceConfiguration = setResourceConfiguration(vodConfigs)

        AviaStatus.setPlayTypeVOD()
        setupTrackingContextData()
    }

    private fun setupTrackingContextData() {
        // The four TrackingData setters add their values into this shared map. The consent flags
        // are written after them, so they override any enable keys the setters may have put in.
        val trackingParamMap: MutableMap<String, Any?> = HashMap()
        trackingParamMap["isDev"] = "false"

        TrackingData.setAdobeMediaParam(
            playingVideoItem, pageViewGuid,
            trackingParamMap
        )

        TrackingData.setComscoreMetaData(playingVideoItem, trackingParamMap)
        TrackingData.setNielsenParam(playingVideoItem, false, trackingParamMap)
        TrackingData.setMuxMetaData(playingVideoItem, pageViewGuid, trackingParamMap)

        Logging.d(TAG, "  -- Tracking params=${trackingParamMap}")

        // A consent value of 0 disables that tracker; any other value enables it.
        if (ConsentManager.getInstance().consent_adobe == 0) {
            Logging.d(TAG, "Adobe consent not given")
            trackingParamMap["enableAdobe"] = "false"
        } else {
            trackingParamMap["enableAdobe"] = "true"
        }
        if (ConsentManager.getInstance().consent_nielsen == 0) {
            Logging.d(TAG, "Nielsen consent not given" )
            trackingParamMap["enableNielsen"] = "false"
        } else {
            trackingParamMap["enableNielsen"] = "true"
        }
        if (ConsentManager.getInstance().consent_comscore == 0) {
            Logging.d(TAG, "Comscore consent not given" )
            trackingParamMap["enableComscore"] = "false"
        } else {
            trackingParamMap["enableComscore"] = "true"
        }
        if (ConsentManager.getInstance().consent_mux == 0) {
            Logging.d(TAG, "mux consent not given" )
            trackingParamMap["enableMux"] = "false"
        } else {
            trackingParamMap["enableMux"] = "true"
        }

        // The map always holds "isDev", so the data source is always updated. The cast needs a
        // non-null mContext whose application is CaldeLinApplication; otherwise it throws.
        if (trackingParamMap.isNotEmpty()) {
            val application = mContext?.applicationContext as CaldeLinApplication
            application.aviaTracking.updateDataSource("context", MapDataSource(trackingParamMap))
        }
    }

    // videoType: 1 live, 2 DVR, 3 VOD without ads, 5 DVR with ads, 6 VOD with ads
    private fun wrapConfiguration(videoType: Int, extraId: String?): AviaConfigs {
        // Starts from shared defaults and then sets id, URI, provider type, ad URI and resume
        // position by video type. The provider type chosen here decides which resource
        // configuration class setResourceConfiguration builds.
        Logging.d(TAG, "wrapConfiguration, videoType=$videoType, extraId=$extraId")
        Logging.d(TAG, "  -- privacy=${ConsentManager.getInstance().getUSPrivacy()}, " +
                "gdpr=${ConsentManager.getInstance().tcf}. " +
                "gpp=${ConsentManager.getInstance().gppString}, gpp_sid=${ConsentManager.getInstance().gppSid}")

        // These are defaults only; the branches below override inline, preroll and resume position
        // as needed.
        val uvpConfig = AviaConfigs()
            .setVr360(false)
            .setVrStereocopic(false)
            .setThumbnailUrl(playingVideoItem!!.thumbnailImageUrl)
            .setResumePosition(0)
            .setDrmUri(null)
            .setInline(true)
            .setDisabled(false)
            .setAutoPlay(true)

        when (videoType) {
            1 -> {
                val videoUri = playingVideoItem!!.videoUrl
                uvpConfig
                    .setId("HLSLIVE.1")
                    .setName("CBSN Live Video")
                    .setLive(true)
                    .setPreroll(false)
                    .setInline(true)
                    .setSubtitleUri(null)
                    .setOverrideAdUri(null)
                    .setNoAds(false)
                    .setContentType(ContentType.LIVE)

                // For example, a daiAssetId of "" plays videoUrl through URL_PROVIDER, while a
                // non-empty id plays through DAI_PROVIDER with no URI, and setDAIId later splits
                // that id.
                if (extraId == null || extraId.isEmpty()) {
                    uvpConfig
                        .setUri(videoUri)
                        .setExternalId(null)
                        .setProviderType(ProviderType.URL_PROVIDER)
                } else {
                    uvpConfig
                        .setExternalId(extraId)
                        .setUri(null)
                        .setProviderType(ProviderType.DAI_PROVIDER)
                }

                uvpConfig.setResumePosition(0)
                // The "dai_with_fw" entry is cast to String?, so a missing entry yields null and
                // buildFWAdCallMap then returns null, which leaves the ad parameters map unset.
                val fwLinkObj = playingVideoItem?.freewheel?.get("dai_with_fw")
                val adParams = buildFWAdCallMap(fwLinkObj as String?)
                Logging.d(TAG, "  -- FreewheelAdCall Map=$adParams")
                adParams?.let { uvpConfig.setAdParametersMap(adParams) }
            }
            6, 3 -> {
                uvpConfig
                    .setId(playingVideoItem!!.id)
                    .setName(playingVideoItem!!.itemTitle)
                    .setLive(false)
                    .setExternalId(null)
                    .setInline(true)
                    .setSubtitleUri(playingVideoItem!!.transcriptUri)
                    .setContentType(ContentType.VOD)
                    .setProviderType(ProviderType.IMA_PROVIDER)

                val vodAdUri = playingVideoItem!!.adUrl
                Logging.d(TAG, "  -- vodAdUri from playingvideoitem=$vodAdUri")
                // 3 (ads suppressed) plays without an ad tag.
                val adUriStr = if (videoType == 6 && playingVideoItem?.freewheel?.get("fw_link") is String) getFreeWheelAdCallUri() else null

                // A non-negative resumeFrom resumes at that position; any negative value is stored
                // as -1. Later it is copied to startPosition as a Long.
                if(AviaStatus.resumeFrom >= 0) {
                    uvpConfig.setResumePosition(AviaStatus.resumeFrom)
                } else {
                    uvpConfig.setResumePosition(-1)
                }

                // Preroll is set for both 3 and 6; with type 3, adUriStr is null, so no override
                // ad URI reaches the resource configuration.
                uvpConfig
                    .setPreroll(true)
                    .setOverrideAdUri(adUriStr)
                    .setUri(playingVideoItem!!.videoUrl)
            }
            // DVR shares id, name and URI with VOD, but it never gets a subtitle URI and uses the
            // DVR content type.
            5, 2 -> {
                uvpConfig
                    .setId(playingVideoItem!!.id)
                    .setName(playingVideoItem!!.itemTitle)
                    .setLive(false)
                    .setExternalId(null)
                    .setPreroll(false)
                    .setUri(playingVideoItem!!.videoUrl)
                    .setSubtitleUri(null)
                    .setContentType(ContentType.DVR)

                // Sponsored DVR uses the non-freewheel ad URL; other type-5 streams use the
                // freewheel URL built from the item's fw_link, or no ad URL when there is none.
                if (videoType == 5) {
                    // The priority is sponsor first, then the fw_link template, then no ad URI.
                    // Whichever applies, type 5 still uses IMA_PROVIDER with preroll on.
                    val adUri = if(playingVideoItem?.sponsorMpxId != null) {
                        getNonFreewheelAdsUri(false)
                    } else if (playingVideoItem?.freewheel?.get("fw_link") is String) {
                        getFreeWheelAdCallUri()
                    } else {
                        null
                    }
                    uvpConfig
                        .setPreroll(true)
                        .setOverrideAdUri(adUri)
                        .setProviderType(ProviderType.IMA_PROVIDER)

                    // Type 5 starts at -1 and type 2 at 0. Both are passed through unchanged as
                    // startPosition.
                    uvpConfig.setResumePosition(-1)
                } else {
                    uvpConfig
                        .setPreroll(false)
                        .setOverrideAdUri(null)
                        .setProviderType(ProviderType.URL_PROVIDER)

                    uvpConfig.setResumePosition(0)
                }
            }
            else -> { }
        }

        return uvpConfig
    }

    private fun setResourceConfiguration(uvpConfig: AviaConfigs): AviaBaseResourceConfiguration? {
        // Picks the concrete configuration class from providerType. Every matched branch ends with
        // setCommonResourceConfiguration, so the shared fields are written last. An unmatched
        // provider type returns null, which becomes resourceConfiguration.
        Logging.d(TAG, "setResourceConfiguration, config=$uvpConfig, provider=${uvpConfig.provider}")
        return when (uvpConfig.providerType) {
            ProviderType.PLATFORM_PROVIDER, ProviderType.IMA_PROVIDER -> {
                val resourceConfiguration = IMAResourceConfiguration()
                resourceConfiguration.vr360 = uvpConfig.vr360

                // For IMA, the override ad URI goes into adUri here, and
                // setCommonResourceConfiguration also copies it into fetchAdUri.
                uvpConfig.overrideAdUri?.let { adUri ->
                    resourceConfiguration.adUri = adUri
                }

                // DeviceSettings.LAT is an integer flag where 1 means limit ad tracking; any other
                // value leaves it off.
                resourceConfiguration.isLimitAdTracking = DeviceSettings.LAT == 1
                setCommonResourceConfiguration(resourceConfiguration, uvpConfig)
                resourceConfiguration
            }
            ProviderType.URL_PROVIDER -> {
                val resourceConfiguration = UriResourceConfiguration()
                resourceConfiguration.vr360 = uvpConfig.vr360
                setCommonResourceConfiguration(resourceConfiguration, uvpConfig)
                resourceConfiguration
            }
            ProviderType.DAI_PROVIDER -> {
                Logging.d(TAG, "   -- set PID for DAI_PROVIDER:${uvpConfig.externalId}")
                val resourceConfiguration = DAIResourceConfiguration()

                resourceConfiguration.vr360 = uvpConfig.vr360
                resourceConfiguration.isEnableNonce = true

                // A structured adParametersMap wins over the adParameters string, and the string
                // is parsed only when the map is null. The as? cast checks only that the value is
                // a Map, because generic types are erased at runtime.
                val adParamsMap: MutableMap<String, String> = LinkedHashMap()
                val adParamsMapUV = uvpConfig.adParametersMap
                val adParams = uvpConfig.adParameters
                if (adParamsMapUV != null) {
                    @Suppress("UNCHECKED_CAST")
                    (adParamsMapUV as? Map<String, String>)?.let { adParamsMap.putAll(it) }
                } else if(adParams != null) {
                    val params = getAdParametersMap(adParams)
                    adParamsMap.putAll(params)
                }

                // setLiveVguidIfa always returns a string such as "vguid=<guid>&ifa=<id>". So
                // customParams is always set here and replaces any customParams that came from the
                // map.
                setLiveVguidIfa()?.let {
                    adParamsMap["customParams"] = it
                }

                resourceConfiguration.adParameters = adParamsMap
                resourceConfiguration.isLimitAdTracking = DeviceSettings.LAT == 1
                if (resourceConfiguration.isLimitAdTracking) {
                    resourceConfiguration.advertisingId = EMPTY_ADVERTISER_ID
                }

                // The DAI ids are set before the common fields. The common step then writes uri,
                // which is null for DAI because wrapConfiguration cleared it.
                setDAIId(uvpConfig, resourceConfiguration)
                setCommonResourceConfiguration(resourceConfiguration, uvpConfig)
                resourceConfiguration
            }
            else -> {
                Logging.d(TAG, "-- No Provider Type")
                null
            }
        }
    }

    private fun setCommonResourceConfiguration(
        resourceConfiguration: AviaBaseResourceConfiguration,
        uvpConfig: AviaConfigs
    ) {
        // Each optional value is copied only when present. The uri, DRM fields, start position and
        // autoplay are always overwritten, even with null.
        uvpConfig.contentType?.let {
            resourceConfiguration.contentType = it
        }

        uvpConfig.subtitleUri?.let {
            // Captions are always registered as English. The ttml marker is appended to the URI,
            // so "transcript?id=7" becomes "transcript?id=7&.ttml".
            resourceConfiguration.setCaptionUri("en", "$it&.ttml")
        }

        resourceConfiguration.uri = uvpConfig.uri

        uvpConfig.overrideAdUri?.let {
            resourceConfiguration.fetchAdUri = it
        }

        resourceConfiguration.drmLicenseUri = uvpConfig.drmUri
        resourceConfiguration.drmType = uvpConfig.drmType
        resourceConfiguration.startPosition = uvpConfig.resumePosition.toLong()

        uvpConfig.thumbnailUrl?.let {
            // The same thumbnail URL is passed as both arguments of AviaThumbnail.Uri.
            val thumbnailUri = AviaThumbnail.Uri(it, it)
            resourceConfiguration.thumbnailUri = thumbnailUri
        }

        resourceConfiguration.isAutoPlay = uvpConfig.autoPlay
    }

    //check whether CC (TTML) file is valid
    private fun checkClosedCaptionFile() {
        val url = playingVideoItem?.transcriptUri
        Logging.d(TAG,"checkClosedCaptionFile $url")
        AviaStatus.isCCAvailable = false
        // The literal text "null" counts as no transcript, just like null or an empty string.
        if (!url.isNullOrEmpty() && (url != "null")) {
            // Each call creates a one-thread executor. shutdown() lets the submitted task finish
            // and then lets the thread end.
            val executor = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper())
            executor.execute {
                Logging.d(TAG, "ClosedCaptionFileCheck, url=$url")
                var isValid = true
                var inputStream: InputStream? = null
                try {
                    // The parse result is thrown away, so only whether the download and XML parse
                    // succeed matters. Any exception, network or parse, marks the file invalid.
                    inputStream = URL(url).openConnection().getInputStream()
                    val dbFactory = DocumentBuilderFactory.newInstance()
                    //don't resolve external entities of the remote file
                    try {
                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                    } catch (er: ParserConfigurationException) {
                        //feature not supported by this parser
                    }
                    val dBuilder = dbFactory.newDocumentBuilder()
                    dBuilder.parse(inputStream)
                } catch (er: Exception) {
                    Logging.e(TAG,"CheckXml parse xml Error: " + er.message)
                    isValid = false
                } finally {
                    try {
                        inputStream?.close()
                    } catch (er: IOException) {
                        Logging.e("ERROR", "CheckXml closing xml Error: $er", er)
                    }
                }

                Logging.d(TAG,"CheckXml get isValid=$isValid")
                // The result is posted to the main looper so that isCCAvailable is written on the
                // main thread, the same thread that reset it to false.
                handler.post {
                    AviaStatus.isCCAvailable = isValid
                }
            }
            executor.shutdown()
        }
    }

    //change freewheel link into param map, add fms and privacy params; null if there is no link
    private fun buildFWAdCallMap(fwAdLink: String?): MutableMap<String, Any?>? {
        Logging.d(TAG, "buildFWAdCallMap, fw link=$fwAdLink")
        if (fwAdLink == null) {
            return null
        }
        // Semicolons become ampersands, so both kinds of separator split the parameters. For
        // example, "x?a=1;b={vguid}" gives a=1 and b=<pageViewGuid>.
        var freewheelLink = fwAdLink.replace(";", "&")
        Logging.d(TAG, "  --  freewheelLink=$freewheelLink")
        var lat: String? = null

        lat = DeviceSettings.LAT.toString()
        Logging.d(TAG, "  -- LAT=$lat")

        // Without a "?", indexOf returns -1 and substring(0) takes the whole link as the parameter
        // string.
        val startIndex = freewheelLink.indexOf("?")
        val params = freewheelLink.substring(startIndex + 1)
        val paramsMap: MutableMap<String, Any?> = HashMap()
        for (param in params.split("&")) {
            // Parts without "=" are dropped. Only the first "=" splits, so "k=a=b" maps k to
            // "a=b".
            if (param.contains("=")) {
                val key = param.substring(0, param.indexOf("="))
                var value: String? = param.substring(param.indexOf("=") + 1)

                if (value == "{player_size}") {
                    value = "640x480"
                } else if (value == "{app_id}") {
                    value = mActivity!!.applicationContext.packageName
                } else if (value == "{vcid}") {
                    value = TrackingSettings.vcid
                } else if (value == "{sdk_version}") {
                    //freewheel_params should be with IMA_SDK_VERSION
                    value = AviaSettings.IMA_SDK_VERSION
                } else if(value == "{playername_version}") {
                    value = AviaSettings.AVIA_VERSION
                } else if(value == "{vguid}") {
                    value = pageViewGuid
                }

                // For a slug found in LIVE_CHANNEL_MAP, the profile name is switched to the US one
                // and the mapped id is appended. So "vcbs_caldelin_mobile" with id N becomes
                // "vcbs_caldelin_us_mobile_N".
                if (key == "imafw_csid") {
                    val slug = playingVideoItem?.slug
                    if (slug != null && !slug.isBlank() && AviaSettings.LIVE_CHANNEL_MAP.containsKey(slug)) {
                        val csId = AviaSettings.LIVE_CHANNEL_MAP.getValue(slug)
                        value = value?.replace("vcbs_caldelin_mobile", "vcbs_caldelin_us_mobile") + "_" + csId
                    }
                }

                // The value is null only when a {vcid} or {vguid} placeholder resolves to null,
                // and such keys are left out.
                if (value != null) {
                    paramsMap[key] = value
                }
            }
        }

        // FMS parameters are added after the link's own, so on a duplicate key the FMS value wins.
        FMSUtils.FMS_STRING_PARAMS?.let {
            val fmsParamMap = getAdParametersMap(it)
            paramsMap.putAll(fmsParamMap)
        }

        // The privacy step runs before the US check, so "givn" is removed for US users even if the
        // privacy step left it in.
        handleFwParamsWithPrivacyString(paramsMap, mContext)
        if (ConsentManager.getInstance().inUS) {
            if (paramsMap.containsKey("givn")) paramsMap.remove("givn")
        }
        return paramsMap
    }

    //for VOD and DVR, build freewheel url on our own
    private fun getFreeWheelAdCallUri(): String {
        // Callers check that fw_link is a String before calling, because the cast below throws
        // otherwise. The timestamp fills both {random_correlator} and {random_scor}, and becomes
        // "" if formatting fails.
        Logging.d(TAG, "getFreeWheelAdCallUri")
        val sdf = try {
            val df = SimpleDateFormat("ddMMyyyyhhmmss")
            df.format(Date())
        } catch (e: Exception) {
            Logging.e(TAG,"get current timestamp exception:" + e.message, e)
            ""
        }

        val unFormatedUri = playingVideoItem?.freewheel?.get("fw_link") as String
        val restoredAdUri =
            if (unFormatedUri.endsWith(";")) unFormatedUri.dropLast(1) else unFormatedUri
        var adCallUri = restoredAdUri.replace(";", "&")

        // Without an FMS vcid, the {vcid} placeholder stays in the URL.
        val fmsVCID = FMSUtils.FMS_VCID
        if (fmsVCID != null) {
            adCallUri = adCallUri.replace("{vcid}", fmsVCID)
        }

        adCallUri = adCallUri.toString().replace("{player_size}", "640x480")
            .replace("{playername_version}", AviaSettings.AVIA_VERSION)
            .replace("{sdk_version}", AviaSettings.IMA_SDK_VERSION)

        pageViewGuid?.let {
            adCallUri = adCallUri.replace("{vguid}", it)
        }

        adCallUri = if (FMSUtils.FMS_STRING_PARAMS != null) {
            FMSUtils.FMS_STRING_PARAMS?.let { fmsString ->
                val fmsParams = fmsString.replace("imafw_", "")
                adCallUri.replace("{fms_params}", fmsParams)
            } ?: adCallUri.replace("&{fms_params}", "")
        } else {
            adCallUri.replace("{fms_params}", "")
        }

        adCallUri = adCallUri.replace("{random_correlator}", sdf)
            .replace("{random_scor}", sdf)
            .replace("{app_id}", mActivity!!.applicationContext.packageName)

        //only if LAT is off and there is an ad id, the advertising id is passed to server
        adCallUri = if (DeviceSettings.LAT == 1 || TrackingSettings.adId == null) {
            adCallUri.replace(
                "&_fw_did=google_advertising_id%3A{device_id}", ""
            )
        } else {
            adCallUri.replace("{device_id}", TrackingSettings.adId!!)
        }

        //pass mpxRefId into the ad call
        if(playingVideoItem?.mpxRefId != null) {
            adCallUri = adCallUri.replace("{mpx_ref_id}", playingVideoItem?.mpxRefId!!)
        }

        adCallUri = if (adCallUri.contains("&{dynamic_params}&")) {
            adCallUri.replace("&{dynamic_params}&", "")
        } else {
            adCallUri.replace("&{dynamic_params}", "")
        }

        // The privacy step appends its own parameters. The US profile swap runs after it on every
        // call, whatever the consent state.
        adCallUri = handleAdUrlWithPrivacyString(adCallUri, mContext)

        //use us freewheel profile
        adCallUri = adCallUri.replace("vcbs_caldelin_mobile", "vcbs_caldelin_us_mobile")

        Logging.d(TAG, "  -- final freewheel link=$adCallUri")
        return adCallUri
    }

    /**
     * Public, so callers can request the midroll variant; the sponsored DVR path here passes
     * false. %s takes the tablet or phone unit name from DeviceSettings._isTablet.
     */
    fun getNonFreewheelAdsUri(isMidroll: Boolean): String {
        Logging.d(TAG, "getNonFreewheelAdsUri")
        val url = if (isMidroll) {
            "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/NETWORK_CODE/vaw-can/mobile_app/%s&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=com.obrirel.apps.caldelin&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=CMS_ID&vid={mediaReferenceId}&osd=2&frm=0&sdr=1&postroll=0"
        } else {
            "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/NETWORK_CODE/vaw-can/mobile_app/%s&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=CMS_ID&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll"
        }
        var adsUri = if (DeviceSettings._isTablet) {
            String.format(url, "caldelin_android_tablet_app")
        } else {
            String.format(url, "caldelin_android_phone_app")
        }

        val timestamp = AviaUtils.getCurrentTimeStamp()
        // [timestamp] covers both correlator and scor in the midroll template; the preroll
        // template has only correlator.
        adsUri = timestamp?.let { adsUri.replace("[timestamp]", it) }.toString()
            .replace(
                "[description_url]",
                "www.news.example"
            )
            .replace(
                "[referrer_url]",
                "com.obrirel.apps.caldelin"
            )

        val mediaId: String?
        if(this.playingVideoItem?.videoType == CNBVideoType.dvr) {
            mediaId = if(this.playingVideoItem?.sponsorMpxId != null) this.playingVideoItem?.sponsorMpxId else null
        } else if (playingVideoItem?.videoType == CNBVideoType.vod) {
            mediaId = this.playingVideoItem?.mpxRefId
        } else {
            mediaId = null
        }
        adsUri = adsUri.replace("{mediaReferenceId}", mediaId ?: "78eBaFekjDhTV_FhUjN_WA0joE9eelco")

        // Without a context, the item's own npa value is appended; with one, DeviceSettings builds
        // the parameter.
        adsUri += if (mContext == null) {
            "&npa=" + playingVideoItem!!.npa
        } else {
            DeviceSettings.getNpaParam(mContext!!)
        }

        adsUri += getRdIdParam()

        Logging.d(TAG, "  -- final adUrl=$adsUri")
        return adsUri
    }

    //add rdid and idtype param to ad url
    private fun getRdIdParam(): String {
        // For example, adId "abc" and LAT 0 give "&rdid=abc&is_lat=0&idtype=adid". A null adId
        // drops only the rdid part.
        var rdid = ""
        if(TrackingSettings.adId != null) {
            rdid = "&rdid=${TrackingSettings.adId}"
        }
        rdid += "&is_lat=${DeviceSettings.LAT}"
        val idtype = "&idtype=adid"
        rdid += idtype

        Logging.d(TAG,"getRdid: rdidParam =  " + rdid)
        return rdid
    }

    //change like "key=value&key=value" into map<key, value> format
    private fun getAdParametersMap(adParams: String?): Map<String, String> {
        // For example, "a=1&b&c=x=y" gives {a=1, c=x=y}. Parts without "=" are skipped, a repeated
        // key keeps its last value, and null input gives an empty map.
        Logging.d(TAG, "getAdParametersMap, adParams=$adParams")
        val map: MutableMap<String, String> = HashMap()

        if(adParams != null) {
            for (param in adParams.split("&")) {
                if (param.contains("=")) {
                    val key = param.substring(0, param.indexOf("="))
                    val value = param.substring(param.indexOf("=") + 1)
                    map[key] = value
                }
            }
        }

        Logging.d(TAG,"  -- map=$map")
        return map
    }

    //separate contentId and adTagParams for DAI
    private fun setDAIId(
        uvpConfig: AviaConfigs,
        daiResourceConfiguration: DAIResourceConfiguration
    ) {
        uvpConfig.externalId?.let {
            var contentId = it.trim()
            var adTagParameters: String? = null

            if (contentId.contains("//")) {
                contentId = contentId.substring(contentId.indexOf("//") + 2)
            } else if (contentId.contains("/")) {
                contentId = contentId.substring(contentId.indexOf("/") + 1)
            }

            if (contentId.contains("/")) {
                val index = contentId.indexOf("/")
                adTagParameters = contentId.substring(index + 1)
                contentId = contentId.substring(0, index)
            }
            adTagParameters?.let { adTag ->
                daiResourceConfiguration.daiApiKey = adTag
            }

            // The ad container and daiId are set only when externalId is non-null.
            daiResourceConfiguration.adContainer = adContainer
            daiResourceConfiguration.daiId = contentId
        }
    }

    //pass vguid and ifa for Live stream
    private fun setLiveVguidIfa(): String? {
        // Reads the limit and id flags from TrackingUtils rather than DeviceSettings.LAT and
        // TrackingSettings.adId, which the other ad paths use.
        Logging.d(TAG, "setLiveVguidIfa Lat=${TrackingUtils.AD_LIMIT_TRACKING}")
        var paramStr = "vguid=${pageViewGuid}"

        if (!TrackingUtils.AD_LIMIT_TRACKING && TrackingUtils.AD_ID != null) {
            paramStr += "&ifa=" + TrackingUtils.AD_ID
        }

        Logging.d(TAG, "  -- Live vguid and ifa param=$paramStr")
        return paramStr
    }

    //not used
    private fun removeAmazonKeysFromAdParams(resourceAdParams: Map<String, Any?>?): Map<String, Any?> {
        val adParams: MutableMap<String, Any?> = HashMap()
        if (resourceAdParams != null) {
            Logging.d(TAG,"removeAmazonKeysFromAdParams: adParams=$resourceAdParams")
            for (key in resourceAdParams.keys) {
                if (!key.contains("amzn")) {
                    adParams[key] = resourceAdParams[key]
                }
            }
        }
        return adParams
    }

    //handle privacy param for fw map param
    private fun handleFwParamsWithPrivacyString(fwParams: MutableMap<String, Any?>, context: Context?) {
        // With a GPP section id present, this writes the GPP values, rdp and any US privacy
        // string, and removes the GDPR keys. Without one, it removes the GPP keys and sets npa,
        // then applies US privacy or, failing that, GDPR.
        val lat = DeviceSettings.LAT.toString()
        Logging.d(TAG, "  -- LAT=$lat")

        val gppSid = ConsentManager.getInstance().gppSid
        //first, try to handle GPP new US Privacy solution
        if (!gppSid.isNullOrEmpty()) {
            val gppString = ConsentManager.getInstance().gppString
            fwParams["imafw_gpp_sid"] = gppSid
            fwParams["imafw_gpp"] = gppString
            fwParams["rdp"] = ConsentManager.getInstance().rdp

            val privacyString = ConsentManager.getInstance().getUSPrivacy()
            // "1---" is treated the same as no US privacy string. us_privacy is overwritten only
            // when the link already had that key.
            if (!privacyString.isNullOrBlank() && (privacyString != "1---")) {
                fwParams["imafw__fw_us_privacy"] = privacyString
                if(fwParams.containsKey("us_privacy")) fwParams["us_privacy"] = privacyString
            }

            if(fwParams.containsKey("imafw__fw_gdpr")) fwParams.remove("imafw__fw_gdpr")
            if(fwParams.containsKey("imafw__fw_gdpr_consent")) fwParams.remove("imafw__fw_gdpr_consent")

        } else {
            //fallback without GPP: remove GPP params
            if(fwParams.containsKey("imafw_gpp")) fwParams.remove("imafw_gpp")
            if(fwParams.containsKey("imafw_gpp_sid")) fwParams.remove("imafw_gpp_sid")

            fwParams["npa"] = ConsentManager.getInstance().npa

            val privacyString = ConsentManager.getInstance().getUSPrivacy()
            if (!privacyString.isNullOrBlank() && (privacyString != "1---")) {
                fwParams["imafw__fw_us_privacy"] = privacyString
                if(fwParams.containsKey("us_privacy")) fwParams["us_privacy"] = privacyString

                if(fwParams.containsKey("imafw__fw_gdpr")) fwParams.remove("imafw__fw_gdpr")
                if(fwParams.containsKey("imafw__fw_gdpr_consent")) fwParams.remove("imafw__fw_gdpr_consent")
            } else {
                val gdprString = ConsentManager.getInstance().tcf
                if (!gdprString.isNullOrBlank()) {
                    fwParams["imafw__fw_gdpr_consent"] = gdprString
                    fwParams["imafw__fw_gdpr"] = "1"

                    // When a GDPR consent string applies, the LAT and npa keys are removed from
                    // the map.
                    if(fwParams.containsKey("imafw__fw_is_lat")) fwParams.remove("imafw__fw_is_lat")
                    if(fwParams.containsKey("npa")) fwParams.remove("npa")
                    if(fwParams.containsKey("is_lat")) fwParams.remove("is_lat")
                }

                if(fwParams.containsKey("us_privacy")) fwParams.remove("us_privacy")
                if(fwParams.containsKey("imafw__fw_us_privacy")) fwParams.remove("imafw__fw_us_privacy")
            }
        }

        // This runs after either branch: an empty or missing TCF string marks the device as not
        // subject to GDPR.
        if (ConsentManager.getInstance().tcf.isNullOrEmpty()) {
            DeviceSettings.setNoSubjectToGdpr(context)
        }
    }

    //handle privacy string for freewheel ad url, add &_fw_is_lat, &gpp_sid, etc
    private fun handleAdUrlWithPrivacyString(origAdUrl: String, context: Context?): String {
        //remove the is_lat placeholder, the LAT value is appended below
        var adUrl = if (origAdUrl.contains("_fw_is_lat")) {
            // The is_lat placeholder is removed first. Every branch below appends
            // "&_fw_is_lat=<LAT>", so the URL ends with exactly one LAT value.
            origAdUrl.replace("&_fw_is_lat={is_lat}", "")
        } else {
            origAdUrl
        }

        //handle GPP first
        val gppSid = ConsentManager.getInstance().gppSid
        val lat = DeviceSettings.LAT.toString()
        Logging.d(TAG, "  -- LAT=$lat")

        if (!gppSid.isNullOrEmpty()) {
            val gppString = ConsentManager.getInstance().gppString ?: ""
            // Placeholders are filled when the template has them; otherwise the parameters are
            // appended. A null GPP string becomes an empty gpp value.
            adUrl = if(adUrl.contains("gpp_sid=")) {
                adUrl.replace("{gpp_sid}", gppSid)
            } else {
                adUrl + "&gpp_sid=$gppSid"
            }

            adUrl = if(adUrl.contains("gpp=")) {
                adUrl.replace("{gpp_string}", gppString)
            } else {
                adUrl + "&gpp=$gppString"
            }

            val usPrivacyString = ConsentManager.getInstance().getUSPrivacy()
            if (!usPrivacyString.isNullOrBlank() && (usPrivacyString != "1---")) {
                adUrl = if (adUrl.contains("_fw_us_privacy")) {
                    // The regex replaces every {privacy}, so the _fw_us_privacy and us_privacy
                    // placeholders both get the same string.
                    adUrl.replace("\\{privacy\\}".toRegex(), usPrivacyString)
                } else {
                    adUrl + "&_fw_us_privacy=" + usPrivacyString
                }
            }

            //remove GDPR params
            if(adUrl.contains("_fw_gdpr_consent")) adUrl = adUrl.replace("&_fw_gdpr_consent={gdpr_consent}", "")
            if(adUrl.contains("_fw_gdpr")) adUrl = adUrl.replace("&_fw_gdpr=1", "")

            adUrl += "&_fw_is_lat=$lat"
        } else {
            //handle GPP fallback
            adUrl = if(adUrl.contains("gpp_sid")) {
                adUrl.replace("&gpp_sid={gpp_sid}", "")
            } else {
                adUrl
            }

            adUrl = if(adUrl.contains("gpp=")) {
                adUrl.replace("&gpp={gpp_string}", "")
            } else {
                adUrl
            }

            //try US Privacy
            val usPrivacyString = ConsentManager.getInstance().getUSPrivacy()
            if (usPrivacyString.isNullOrBlank() || (usPrivacyString == "1---")) {
                //remove this if no US Privacy
                adUrl = if(adUrl.contains("_fw_us_privacy")) {
                    adUrl.replace("&_fw_us_privacy={privacy}", "")
                } else {
                    adUrl
                }

                if(adUrl.contains("us_privacy")) {
                    adUrl = adUrl.replace("&us_privacy={privacy}", "")
                }

                //try GDPR
                val gdprString = ConsentManager.getInstance().tcf
                if (!gdprString.isNullOrBlank()) {
                    // If the template has a _fw_gdpr slot, {gdpr_consent} is filled; otherwise
                    // DeviceSettings supplies the whole GDPR parameter, which is appended after
                    // "&".
                    adUrl = if(adUrl.contains("_fw_gdpr")) adUrl.replace("\\{gdpr_consent\\}".toRegex(), gdprString)
                    else adUrl + "&" + DeviceSettings.getGDPRParam(context)
                }

                adUrl += "&_fw_is_lat=$lat"
            } else {
                adUrl = if(adUrl.contains("_fw_us_privacy")) {
                    adUrl.replace("\\{privacy\\}".toRegex(), usPrivacyString)
                } else {
                    adUrl + "&_fw_us_privacy=" + usPrivacyString
                }

                //remove {gdpr_consent} for US
                adUrl = if(adUrl.contains("_fw_gdpr_consent")) adUrl.replace("&_fw_gdpr_consent={gdpr_consent}", "") else adUrl
                adUrl = if(adUrl.contains("_fw_gdpr")) adUrl.replace("&_fw_gdpr=1", "") else adUrl

                adUrl += "&_fw_is_lat=$lat"
            }
        }

        if (ConsentManager.getInstance().tcf.isNullOrEmpty()) {
            DeviceSettings.setNoSubjectToGdpr(context)
        }

        return adUrl
    }

    /**
     * This class only stores the callback; setCallback replaces it, and passing null clears it.
     */
    interface Callback {
        fun startPlay()
    }

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }
}
