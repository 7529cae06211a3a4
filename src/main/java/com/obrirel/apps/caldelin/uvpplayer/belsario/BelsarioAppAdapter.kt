/*
 * Adapts the app's video descriptions to the Belsario SmartPlay SDK. Each description is a
 * JSONObject carrying contentType, slug, isTablet and, for DVR, channelSlug. Metadata and stream
 * requests dispatch on contentType to one of three REST fetches; each fetch parses the response
 * and hands a model or null to a lambda, which fills a VideoMetadata or VideoStreamInfo and
 * answers through the SDK's ICommandCallback. One helper builds every GUID as
 * category:<type>::media:<slug>, so metadata and stream info for the same request agree. Local
 * playback posts a delayed task that launches UVPPlayerActivity, and volume and caption state are
 * read through the shared BelsarioWrapper.context.
 */
package com.obrirel.apps.caldelin.uvpplayer.belsario

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

import com.galsavio.android.uvp.player.uvp_api.UVPAPI
import com.caldelin.uvpplayer.model.LiveAndDVRModel
import com.caldelin.uvpplayer.model.VideoInternal
import com.caldelin.uvpplayer.util.CaldeLinLogs
import com.caldelin.uvpplayer.util.PlayerResumeHelper
import com.caldelin.uvpplayer.util.PlayerUtils
import com.caldelin.uvpplayer.util.UVPAPIHelper
import com.loopj.android.http.JsonHttpResponseHandler
import com.obrirel.apps.caldelin.CaldeLinFeedParser
import com.obrirel.apps.caldelin.CaldeLinRestClient
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

import tv.belsario.api.ISmartPlayAdapter
import tv.belsario.api.ScreenType
import tv.belsario.api.VideoMetadata
import tv.belsario.api.VideoStreamInfo
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.BelsarioError

/**
 * Implementation of Belsario's SmartPlay adapter allows Belsario SDK to query
 * the streaming URL and metadata
 */
class BelsarioAppAdapter : ISmartPlayAdapter {

    /**
     * The class's simple name, "BelsarioAppAdapter", used as the tag on every log line here.
     */
    private val TAG = BelsarioAppAdapter::class.java.simpleName

    /**
     * Provide the metadata for the provided video
     *
     * @param appVideoObject Object representing the currently playing video
     * @param callback       Callback you must use let the Belsario SDK know if you were able to get
     * the metadata
     */
    override fun getMetadataFromVideo(
        appVideoObject: Any,
        callback: ICommandCallback<VideoMetadata>
    ) {
        CaldeLinLogs.v(TAG, "getMetadataFromVideo $appVideoObject")
        // A safe cast: anything other than a JSONObject gives null, so the let block is skipped
        // and the callback is not invoked at all.
        val dataObject = appVideoObject as? JSONObject

        // Each branch accepts both the upper-case TYPE_ form and the lower-case form of
        // contentType; a value matching none of the three falls through with no callback.
        // getString and getBoolean throw JSONException when contentType, slug or isTablet is
        // absent.
        dataObject?.let { data ->
            if (data.getString("contentType") == "TYPE_VOD" || data.getString(
                    "contentType"
                ) == "vod"
            ) {
                // The lambda runs once the REST handler answers, so the SDK callback is answered
                // asynchronously, after this method has returned.
                fetchVODVideo(data) {
                    if (it == null){
                        CaldeLinLogs.v(TAG, "Failed to fetch metadata for VodVideo ${data.getString("slug")}" )
                        callback.onFailure(BelsarioError.newError("Failed to fetch VOD data"))
                    }
                    else {
                        val jsonVideoAsset = it.jsonVideoAsset
                        // Prefers an entity link found in the video asset and falls back to the
                        // parsed permalink; see getEntityLink.
                        val ccDeepLink = getEntityLink(it.permalink,jsonVideoAsset)
                        // VOD reads the volume of player id "2", while the DVR and live branches
                        // read player "1"; either way the result is a fraction such as 0.46.
                        val ccVolume = getVolume('2'.toString())
                        val ccEnabled = PlayerResumeHelper.getLastPlayedCaptionOn(BelsarioWrapper.context)

                        val videoMetaData = VideoMetadata()
                        videoMetaData.setGUID(getGuid(data.getString("slug"), "vod"))
                        videoMetaData.setTitle(it.promoTitle)
                        // The image path depends on the request's isTablet flag, which is also
                        // passed to the fetch and to the feed parser.
                        videoMetaData.setImageURL(it.image.getPath(data.getBoolean("isTablet"), true))
                        videoMetaData.setLive(false)

                        //Added custom metadata properties..
                        val customMetaData = JSONObject()
                        // The same five custom keys are written in all three branches, so the SDK
                        // sees one custom-metadata shape whatever the content type.
                        customMetaData.put("videoSource", "android-app")
                        customMetaData.put("videoAsset", jsonVideoAsset)
                        customMetaData.put("ccdeeplink", ccDeepLink)
                        customMetaData.put("closedCaptionEnabled", ccEnabled)
                        customMetaData.put("outputVolume", ccVolume)
                        videoMetaData.setCustomMetadata(customMetaData)
                        CaldeLinLogs.v(TAG, "getMetadataFromVideo: calling success for VOD $videoMetaData")
                        callback.onSuccess(videoMetaData)
                    }
                }
            } else if (data.getString("contentType") == "TYPE_DVR" || data.getString(
                    "contentType"
                ) == "dvr"
            ) {
                fetchDVRVideo(data) {
                    if (it == null) {
                        CaldeLinLogs.v(TAG, "Failed to fetch DVR Video")
                        callback.onFailure(BelsarioError.newError("Failed to fetch DVR Video"))
                    }
                    else {
                        // The GUID starts in the dvr category and is switched to live below only
                        // for the live-cbsn channel slug. getStreamingInfoFromVideo applies the
                        // same rule, so both GUIDs for one request match.
                        var guid = getGuid(data.getString("slug"), "dvr")

                        // handle LIVE CBSN channel
                        it.dvrSlug?.let { slug ->
                            if ("live-cbsn".equals(slug, true)) {
                                CaldeLinLogs.w(TAG, "getMetadataFromVideo: got LIVE response for DVR")
                                guid = getGuid(data.getString("slug"), "live")
                            }
                        }

                        val jsonVideoAsset = it.jsonVideoAsset
                        // DVR uses the parsed webUrl as the fallback link, where VOD uses the
                        // permalink.
                        val ccDeepLink = getEntityLink(it.webUrl,jsonVideoAsset)
                        val ccVolume = getVolume('1'.toString())
                        val ccEnabled = PlayerResumeHelper.getLastPlayedCaptionOn(BelsarioWrapper.context)

                        val videoMetaData = VideoMetadata()
                        videoMetaData.setGUID(guid)
                        videoMetaData.setTitle(it.videoInternal.promoTitle)
                        videoMetaData.setImageURL(it.videoInternal.image.getPath(data.getBoolean("isTablet"), true))

                        //Added custom metadata properties..
                        val customMetaData = JSONObject()
                        customMetaData.put("videoSource", "android-app")
                        customMetaData.put("videoAsset", jsonVideoAsset)
                        customMetaData.put("ccdeeplink", ccDeepLink)
                        customMetaData.put("closedCaptionEnabled", ccEnabled)
                        customMetaData.put("outputVolume", ccVolume)
                        videoMetaData.setCustomMetadata(customMetaData)
                        CaldeLinLogs.v(TAG, "getMetadataFromVideo: calling success for DVRVideo $videoMetaData")
                        callback.onSuccess(videoMetaData)
                    }
                }
            } else if (data.getString("contentType") == "TYPE_LIVE" || data.getString(
                    "contentType"
                ) == "live"
            ) {
                fetchLiveVideo(data) {
                    if (it == null)
                        callback.onFailure(BelsarioError.newError("Failed to fetch LiveVideo"))
                    else {
                        // For live content the video asset comes from PlayerUtils by request slug,
                        // not from the fetched response. When it is null the failure is reported
                        // and return@fetchLiveVideo leaves the lambda, so the later lines never
                        // run.
                        val jsonVideoAsset = PlayerUtils.getLiveApiEndPointJsons(data.getString("slug"))
                            ?: run {
                                callback.onFailure(BelsarioError.newError("Can't get live video for slug "+data.getString("slug")))
                                return@fetchLiveVideo
                            }
                        val ccDeepLink = getEntityLink(it.webUrl,jsonVideoAsset)
                        val ccEnabled = PlayerResumeHelper.getLastPlayedCaptionOn(BelsarioWrapper.context)
                        val ccVolume = getVolume('1'.toString())

                        // A live response without a dvrSlug counts as a failure, even though the
                        // fetch itself succeeded.
                        if (it.dvrSlug != null) {
                            val videoMetaData = VideoMetadata()
                            videoMetaData.setGUID(getGuid(data.getString("slug"), "live"))
                            videoMetaData.setTitle(it.headline)
                            // Live items use the response's HD thumbnail URL directly, rather than
                            // an image path chosen by isTablet.
                            videoMetaData.setImageURL(it.thumbnail_url_hd)
                            videoMetaData.setLive(true)

                            //Added custom metadata properties..
                            val customMetaData = JSONObject()
                            customMetaData.put("videoSource", "android-app")
                            customMetaData.put("videoAsset", jsonVideoAsset)
                            customMetaData.put("ccdeeplink", ccDeepLink)
                            customMetaData.put("closedCaptionEnabled", ccEnabled)
                            customMetaData.put("outputVolume", ccVolume)
                            videoMetaData.setCustomMetadata(customMetaData)
                            CaldeLinLogs.v(TAG, "getMetadataFromVideo: calling success for LiveVideo $videoMetaData")
                            callback.onSuccess(videoMetaData)
                        } else {
                            callback.onFailure(BelsarioError.newError("Failed to fetch LiveVideo"))
                        }

                    }
                }
            }
        }
    }

    /**
     * Provide the streaming information for the provided video
     *
     * @param appVideoObject Object representing the currently playing video
     * @param callback       Callback you must use let the Belsario SDK know if you were able to get
     * the streaming information
     */
    override fun getStreamingInfoFromVideo(
        appVideoObject: Any, screenType: ScreenType,
        callback: ICommandCallback<VideoStreamInfo>
    ) {
        CaldeLinLogs.v(TAG, "getStreamingInfoFromVideo $appVideoObject")
        val dataObject = appVideoObject as? JSONObject

        // Dispatches on the same contentType values as getMetadataFromVideo; an unmatched value or
        // a non-JSONObject again leaves the callback unanswered.
        dataObject?.let { it ->
            if (it.getString("contentType") == "TYPE_VOD" || it.getString(
                    "contentType"
                ) == "vod"
            ) {
                fetchVODVideo(dataObject) {
                    if (it == null) {
                        CaldeLinLogs.v(TAG, "Failed to fetch VODVideo")
                        callback.onFailure(BelsarioError.newError("Failed to fetch VODVideo"))
                    }
                    else {
                        val videoStreamInfo = VideoStreamInfo()
                        // The VOD GUID here is built from the slug of the parsed model, while
                        // getMetadataFromVideo builds it from the request slug.
                        videoStreamInfo.setGUID(getGuid(it.slug, "vod"))
                        // The VOD stream URL is read from the parsed model's metaData; the DVR and
                        // live branches read url fields on LiveData.
                        videoStreamInfo.setVideoURL(it.metaData.url)
                        CaldeLinLogs.v(TAG, "getStreamingInfoFromVideo: calling success for VOD $videoStreamInfo")
                        callback.onSuccess(videoStreamInfo)
                    }
                }
            } else if (it.getString("contentType") == "TYPE_DVR" || it.getString(
                    "contentType"
                ) == "dvr"
            ) {
                fetchDVRVideo(dataObject) {
                    if (it == null) {
                        CaldeLinLogs.v(TAG, "Failed to fetch DVRRVideo")
                        callback.onFailure(BelsarioError.newError("Failed to fetch DVRVideo"))
                    }

                    else {
                        // Same live-cbsn check as in getMetadataFromVideo: a DVR request whose
                        // response names that channel is reported under a live GUID.
                        var guid = getGuid(dataObject.getString("slug"), "dvr")

                        // handle LIVE CBSN channel
                        it.dvrSlug?.let { slug ->
                            if ("live-cbsn".equals(slug, true)) {
                                CaldeLinLogs.w(TAG, "getStreamingInfoFromVideo: got LIVE response for DVR")
                                guid = getGuid(dataObject.getString("slug"), "live")
                            }
                        }

                        val videoStreamInfo = VideoStreamInfo()
                        videoStreamInfo.setGUID(guid)
                        videoStreamInfo.setVideoURL(it.url)
                        CaldeLinLogs.v(TAG, "getStreamingInfoFromVideo: calling success for DVR $videoStreamInfo")
                        callback.onSuccess(videoStreamInfo)
                    }
                }
            } else if (it.getString("contentType") == "TYPE_LIVE" || it.getString(
                    "contentType"
                ) == "live"
            ) {
                fetchLiveVideo(dataObject) {
                    if (it == null)
                        callback.onFailure(BelsarioError.newError("Failed to fetch VOD data"))
                    else {
                        // As in the metadata path, a null dvrSlug sends the request to the failure
                        // branch below.
                        it.dvrSlug?.let { slug ->
                            // use urlWithiu unless it is missing or empty
                            val url = if(it.urlWithiu.isNullOrEmpty()) it.url else it.urlWithiu
                            val videoStreamInfo = VideoStreamInfo()
                            // Here the live GUID is built from the request slug, as in
                            // getMetadataFromVideo, so the two GUIDs agree for one request.
                            videoStreamInfo.setGUID(getGuid(dataObject.getString("slug"),"live"))
                            videoStreamInfo.setVideoURL(url)
                            CaldeLinLogs.v(TAG, "getStreamingInfoFromVideo: calling success for LIVE $videoStreamInfo")
                            callback.onSuccess(videoStreamInfo)
                        } ?: run {
                            callback.onFailure(BelsarioError.newError("Failed to fetch VOD data"))
                        }

                    }
                }
            }
        }
    }

    /**
     * Not implemented; always reports a failure
     */
    override fun getVideoInfoByGUID(_guid: String, callback: ICommandCallback<Any>) {
        CaldeLinLogs.v(TAG, "getVideoInfoByGUID $_guid")
        callback.onFailure(BelsarioError.newError("Not implemented"))
    }

    /**
     * Play on provided video on the current device
     *
     * @param activityContext Activity context you can use to launch the activity playing the video
     * @param appVideoObject  Object representing the currently playing video
     * @param position        Start position for the video
     * @param autoPlay        If video should autoplay
     */
    override fun playOnLocalDevice(
        activityContext: Context?,
        appVideoObject: Any,
        position: Long,
        autoPlay: Boolean
    ) {
        CaldeLinLogs.v(TAG, "playOnLocalDevice $appVideoObject position $position")
        // Runs 500 ms later on the main thread, where startActivity is called. The call returns at
        // once, so any exception raised in the task surfaces on the main thread rather than to the
        // SDK caller.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // Setup the video to play on the local device
            val data = (appVideoObject as JSONObject)
            var videoType = data.getString("contentType")

            // convert type from TYPE_VOD / TYPE_DVR / TYPE_LIVE to vod / dvr / live
            var appType = videoType
            // For example, TYPE_DVR becomes "dvr". A value that is already lower case, or any
            // other value, is passed on unchanged.
            if (videoType.equals("TYPE_LIVE")) {
                appType = "live"
            } else if (videoType.equals("TYPE_DVR")) {
                appType = "dvr"
            } else if (videoType.equals("TYPE_VOD")) {
                appType = "vod"
            }

            // With a null activity context nothing is launched, and no error is reported.
            activityContext?.let { playerContext ->
                playerContext.startActivity(Intent(playerContext, UVPPlayerActivity::class.java).apply {
                    // The extras carry the normalized type, the request slug and the start
                    // position as a Long.
                    putExtra("videoType", appType)
                    putExtra("INTENT_VIDEO_SLUG", data.getString("slug"))
                    putExtra("INTENT_VIDEO_POSITION", position)
                })
            }
        }, 500)
    }

    /**
     * Requests the VOD feed for the request slug and isTablet flag, parses a success into
     * VideoInternal, and passes null to the callback on either failure overload. A null returned
     * by the parser reaches callers the same way as a failed request, and every caller checks for
     * that null.
     */
    private fun fetchVODVideo(dataObject: JSONObject, callback: (videoModel: VideoInternal?) -> Unit) {
        CaldeLinLogs.v(TAG, "Request to get VODVideo for ${dataObject.getString("slug")}")

        CaldeLinRestClient.getVODVideo(object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                jsonVideo: JSONObject
            ) {
                CaldeLinLogs.v(TAG, "Got response for getVODVideo request status $statusCode response $jsonVideo")
                // isTablet is read again inside the handler, so the same JSONObject must still
                // hold it when the response arrives.
                val videoInternal = CaldeLinFeedParser.parseVODVideoFeed(jsonVideo, dataObject.getBoolean("isTablet"))
                callback.invoke(videoInternal)
            }

            override fun onFailure(
                statusCode: Int, headers: Array<Header?>?, response: String?, throwable: Throwable?
            ) {
                // The String overload handles error bodies that were not parsed as JSON; the
                // overload below handles error bodies parsed as a JSONObject.
                CaldeLinLogs.v(TAG, "Failed to fetch VODVideo $statusCode")
                callback.invoke(null)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                CaldeLinLogs.v(TAG, "Failed to fetch VODVideo $statusCode")
                callback.invoke(null)
            }
        }, dataObject.getString("slug"), dataObject.getBoolean("isTablet"))
    }

    /**
     * This needs both "slug" and "channelSlug" in dataObject, and passes null as the third request
     * argument. Both failure overloads are overridden here.
     */
    private fun fetchDVRVideo(dataObject: JSONObject, callback: (videoModel: LiveAndDVRModel.LiveData?) -> Unit) {
        // getString("channelSlug") throws here, before any request is sent, when the key is
        // missing.
        CaldeLinLogs.v(TAG, "Request to getDVRVideo for slug${dataObject.getString("slug")} channelSlug: ${dataObject.getString("channelSlug")}")

        CaldeLinRestClient.getDVRVideo(object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                jsonVideo: JSONObject
            ) {
                CaldeLinLogs.v(TAG, "Got response for DVRVideo request, status $statusCode response $jsonVideo")
                // DVR responses are parsed into LiveAndDVRModel.LiveData, the model type the
                // callback expects.
                val liveData = CaldeLinFeedParser.parseDVRVideoFeed(
                    jsonVideo,
                    dataObject.getBoolean("isTablet")
                )
                callback.invoke(liveData)
            }

            override fun onFailure(
                statusCode: Int, headers: Array<Header?>?, response: String?, throwable: Throwable?
            ) {
                CaldeLinLogs.v(TAG, "Failed to fetch DVRVideo $statusCode")
                callback.invoke(null)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                CaldeLinLogs.v(TAG, "Failed to fetch DVRVideo $statusCode")
                callback.invoke(null)
            }
        }, dataObject.getString("slug"),
            dataObject.getString("channelSlug"),
            null,
            dataObject.getBoolean("isTablet")
        )
    }

    /**
     * Fetches the live feed for the request slug and isTablet flag, and passes the parsed
     * LiveData, or null on failure, to the callback.
     */
    private fun fetchLiveVideo(dataObject: JSONObject, callback: (videoModel: LiveAndDVRModel.LiveData?) -> Unit) {
        CaldeLinLogs.v(TAG, "Request to getLiveVideo for ${dataObject.getString("slug")}")
        CaldeLinRestClient.getLiveVideo(object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                jsonVideo: JSONObject
            ) {
                CaldeLinLogs.v(TAG, "Got response for LiveVideo request, status $statusCode response $jsonVideo")
                // Live responses go through the same DVR feed parser, so live and DVR callers read
                // the same LiveData fields, such as dvrSlug, url and webUrl.
                val liveData = CaldeLinFeedParser.parseDVRVideoFeed(
                    jsonVideo,
                    dataObject.getBoolean("isTablet")
                )
                callback.invoke(liveData)
            }

            override fun onFailure(
                statusCode: Int, headers: Array<Header?>?, response: String?, throwable: Throwable?
            ) {
                CaldeLinLogs.v(TAG, "Failed to fetch LiveVideo $statusCode")
                callback.invoke(null)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                CaldeLinLogs.v(TAG, "Failed to fetch LiveVideo $statusCode")
                callback.invoke(null)
            }
        }, dataObject.getString("slug"), dataObject.getBoolean("isTablet"))
    }


    /**
     * Returns the volume of the given player, or of the music stream when that player
     * isn't active, divided by 100
     *
     * @param playerId
     * @return
     */
    private fun getVolume(playerId: String): Float {

        // The raw level is divided by 100, so a level of 50 gives 0.5. When the player isn't
        // active, the non-null cast to AudioManager throws if BelsarioWrapper.context is null.
        val volume: Int = if (UVPAPI.getInstance().isPlayerActive(playerId)) {
            // For an active player the level comes from UVPAPIHelper, and it is divided by 100
            // below in the same way as the music-stream percentage.
            UVPAPIHelper.getVolume(playerId)
        } else {
            //lets fetch the Audiomanager for player
            val audioManager = BelsarioWrapper.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The multiplication comes before the integer division so the percentage isn't
            // truncated to zero. For example, level 7 of max 15 gives 700 / 15 = 46, which returns
            // as 0.46; dividing first would give 7 / 15 = 0.
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }
        //convert volume level between 1 and 0
        return (volume.toFloat()) / 100

    }

    /**
     * Picks the link for the ccdeeplink key. An entity link extracted from the video asset wins;
     * when it is null or blank, the given link is used, or "" when that is null. For example,
     * entity "" with link "x" gives "x".
     */
    private fun getEntityLink(link: String?, videoAsset: JSONObject): String {
        val entityLink = PlayerUtils.extractEntityFromVideoAsset(videoAsset)
        var resultLink = ""
        resultLink = if (entityLink.isNullOrBlank()) {
            link ?: ""
        } else {
            entityLink
        }
        // Normalizes any blank result, such as a link of spaces, to the empty string.
        if (resultLink.isNullOrBlank() || resultLink.isNullOrEmpty()) {
            return ""
        }
        return resultLink
    }

    /**
     * generates guid from content type and video slug
     */
    private fun getGuid(slug:String, contentType:String): String {
        // For example, slug "abc" with type "vod" gives "category:vod::media:abc"; getContentType
        // and getVideoSlug split this format back apart.
        return "category:$contentType::media:$slug"
    }

    /**
     * extracts content type from guid
     */
    private fun getContentType(guid: String): String? {
        // "category:vod::media:abc" splits on "::" into "category:vod" and "media:abc", and the
        // first part's item after ":" gives "vod". A string without a colon gives null.
        val firstPart = guid.split("::").getOrNull(0)
        return firstPart?.split(":")?.getOrNull(1)
    }

    /**
     * extracts video slug from guid
     */
    private fun getVideoSlug(guid: String): String? {
        // For the same GUID the second part "media:abc" yields "abc". The result is null when
        // there is no "::" or no colon in that part.
        val secondPart = guid.split("::").getOrNull(1)
        return secondPart?.split(":")?.getOrNull(1)
    }
}
