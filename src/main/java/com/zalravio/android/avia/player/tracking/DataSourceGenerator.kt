/*
 * Builds the flat key/value snapshot of the current playback state that tracking receives as a
 * DataSource. It reads ad, pod, content, format, caption and error details from AviaPlayerInfo,
 * the network type from the Context, and device codec and DRM support from AviaDeviceCapabilities.
 * Caller-supplied values are merged in last. Small helpers render the device capability list and
 * the resolution name, and strip query parameters from URLs.
 */
package com.zalravio.android.avia.player.tracking

import android.content.Context

import com.zalravio.android.avia.common.VideoResolution
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaTime
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration
import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities
import com.zalravio.android.avia.player.dao.AviaPlayerInfo
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration
import com.zalravio.android.avia.player.dao.error.AviaError
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.zalravio.android.avia.tracking.data.NetworkType
import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.MapDataSource

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class DataSourceGenerator {
    companion object {
        /**
         * Returns a new map for each call. Any field whose source is absent (no current ad, no
         * resource configuration, no error) stays in the map with a null value rather than being
         * dropped, so every call produces the same base set of keys.
         */
        fun generate(
            context: Context,
            aviaPlayerInfo: AviaPlayerInfo,
            error: AviaError?,
            additionalValues: Map<String, Any?>
        ) : DataSource {

            // The seconds keys divide the millisecond values by 1000, and for integer values the
            // division truncates, so an adPosition of 12500 reports adPlayhead 12 and adPlayheadMs
            // 12500. If a key is repeated in this list, the later pair overwrites the earlier one
            // in the HashMap. trimmedMediaUrl passes no keys to stripQueryParams, so the whole
            // query string is removed.
            val mapData = hashMapOf<String, Any?>(*listOf(
                "adPodCount" to aviaPlayerInfo.adPods?.size,
                "adPodDuration" to aviaPlayerInfo.adPod?.duration?.div(1000),
                "adPodDurationMs" to aviaPlayerInfo.adPod?.duration,
                "adPodIndex" to aviaPlayerInfo.adPod?.index,
                "adPodType" to aviaPlayerInfo.adPod?.type?.toString(),
                "adsInPod" to aviaPlayerInfo.adPod?.adCount,
                "adClickThroughUrl" to aviaPlayerInfo.ad?.clickThroughUri,
                "adCreativeId" to aviaPlayerInfo.ad?.creativeId,
                "adDescription" to aviaPlayerInfo.ad?.description,
                "adDuration" to aviaPlayerInfo.ad?.duration?.div(1000),
                "adDurationMs" to aviaPlayerInfo.ad?.duration,
                "adId" to aviaPlayerInfo.ad?.adId,
                "adIndex" to aviaPlayerInfo.ad?.index,
                "adPlayhead" to aviaPlayerInfo.adPosition / 1000,
                "adPlayheadMs" to aviaPlayerInfo.adPosition,
                "adResourceUrl" to aviaPlayerInfo.ad?.uri,
                "adStitcher" to aviaPlayerInfo.isSsai,
                "adSystem" to aviaPlayerInfo.ad?.adSystem,
                "adTitle" to aviaPlayerInfo.ad?.title,
                "advertiserName" to aviaPlayerInfo.ad?.advertiserName,
                "customAbr" to aviaPlayerInfo.isCustomABR,
                "firstAdCreativeId" to aviaPlayerInfo.ad?.adWrapperCreativeIds?.firstOrNull(),
                "firstAdId" to aviaPlayerInfo.ad?.adWrapperIds?.firstOrNull(),
                "firstAdSystem" to aviaPlayerInfo.ad?.adWrapperSystems?.firstOrNull(),
                "hasAds" to !aviaPlayerInfo.adPods.isNullOrEmpty(),
                "isAd" to (aviaPlayerInfo.ad != null),
                "isSsai" to aviaPlayerInfo.isSsai,
                "isDaiPodServing" to (aviaPlayerInfo.resourceConfiguration?.isDaiPodServing()?:false),
                "daiStreamId" to aviaPlayerInfo.streamId,
                "duration" to aviaPlayerInfo.contentDuration / 1000,
                "durationMs" to aviaPlayerInfo.contentDuration,
                "playhead" to aviaPlayerInfo.contentPosition / 1000,
                "playheadMs" to aviaPlayerInfo.contentPosition,
                "apiFramework" to aviaPlayerInfo.resourceConfiguration?.customResourceProvider?.name,
                "drmEnabled" to (aviaPlayerInfo.resourceConfiguration?.drmType?.enabled ?: false),
                "drmType" to aviaPlayerInfo.resourceConfiguration?.drmType?.str,
                "isLive" to aviaPlayerInfo.isLive,
                "mediaTitle" to aviaPlayerInfo.resourceConfiguration?.title,
                "mediaType" to aviaPlayerInfo.resourceConfiguration?.contentType?.toString(),
                "mediaUrl" to aviaPlayerInfo.resourceConfiguration?.uri,
                "playerSessionId" to aviaPlayerInfo.resourceConfiguration?.playerSessionId,
                "trimmedMediaUrl" to aviaPlayerInfo.resourceConfiguration?.uri?.stripQueryParams(),
                "bitrate" to aviaPlayerInfo.videoFormat?.bitrate,
                "cdn" to aviaPlayerInfo.cdn,
                "frameHeight" to aviaPlayerInfo.frameSize?.height,
                "frameSize" to aviaPlayerInfo.frameSize?.toString(),
                "frameWidth" to aviaPlayerInfo.frameSize?.width,
                "isUhd" to aviaPlayerInfo.frameSize?.uhd,
                "networkType" to NetworkType.getNetworkType(context).toString(),
                "playbackFrameRate" to aviaPlayerInfo.frameRate,
                "playerHeight" to aviaPlayerInfo.playerSize?.height,
                "playerSize" to aviaPlayerInfo.playerSize?.toString(),
                "playerWidth" to aviaPlayerInfo.playerSize?.width,
                "rendition" to aviaPlayerInfo.rendition,
                "videoVariantId" to aviaPlayerInfo.videoFormat?.id,
                "videoVariantName" to aviaPlayerInfo.videoFormat?.label,
                "streamDeviceSupportedFormat" to getDeviceCapabilities(context),
                "isHdr" to aviaPlayerInfo.isHdr,
                "audioChannels" to aviaPlayerInfo.audioFormat?.channelCount,
                "audioCodec" to aviaPlayerInfo.audioFormat?.codec,
                "audioLanguage" to aviaPlayerInfo.audioFormat?.language,
                "audioMimeType" to aviaPlayerInfo.audioFormat?.mimeType,
                "captionId" to aviaPlayerInfo.captionTracks?.keys?.firstOrNull { a -> a.selected }?.id,
                "captionsEnabled" to aviaPlayerInfo.captionTracks?.any { a -> a.key.selected },
                "colorSpace" to aviaPlayerInfo.colorSpace,
                "videoCodec" to aviaPlayerInfo.videoFormat?.codec,
                "videoResolutionName" to aviaPlayerInfo.getVideoResolutionName(),
                "errorCode" to error?.code,
                "errorDescription" to error?.description,
                "errorMessage" to error?.exceptionMessage(),
                "errorName" to error?.name,
                "playerName" to AviaPlayer.getPlayerName(),
                "playerVersion" to AviaPlayer.getPlayerVersion(),
                "frameworkName" to "avia-exoplayer-google",
                "frameworkVersion" to "2.18.7",
                "clientTimestamp" to AviaTime.nowIsoUtc(),
                "debug" to false,
                "isFallback" to aviaPlayerInfo.isFallback
            ).map { Pair(it.first, it.second) }.toTypedArray())

            // Runs after the base map is built, so caller values replace any base key with the
            // same name. For example, passing "debug" to true overrides the false above. Keys not
            // in the base set are added, including null values.
            mapData.putAll(additionalValues)
            return MapDataSource(mapData)
        }

        /**
         * Is true only for a DAIResourceConfiguration that is pod-serving and not live. Every
         * other configuration subtype gives false, and generate also falls back to false when
         * there is no resource configuration.
         */
        fun AviaBaseResourceConfiguration.isDaiPodServing(): Boolean {
            return this is DAIResourceConfiguration && this.isPodServing && !this.isLive
        }

        /**
         * "SDR" is always first, and each other label is appended in the fixed order checked
         * below. The result is the List's toString form, so a device with only HDR and AVC support
         * yields "[SDR, HDR, AVC]".
         */
        private fun getDeviceCapabilities(context: Context) : String {
            val deviceCapabilities = AviaDeviceCapabilities.getInstance(context)
            val list = mutableListOf("SDR")
            if (deviceCapabilities.supportsHdr()) list.add("HDR")
            if (deviceCapabilities.supportsUhd()) list.add("4kUHD")
            if (deviceCapabilities.supportsAvc()) list.add("AVC")
            if (deviceCapabilities.supportsVp8()) list.add("VP8")
            if (deviceCapabilities.supportsVp9()) list.add("VP9")
            if (deviceCapabilities.supportsHevc()) list.add("HEVC")
            if (deviceCapabilities.supportsHlg()) list.add("HLG")
            if (deviceCapabilities.supportsHdr10()) list.add("HDR10")
            if (deviceCapabilities.supportsHdr10Plus()) list.add("HDR10Plus")
            if (deviceCapabilities.supportsDolbyAtmos()) list.add("Dolby Atmos")
            if (deviceCapabilities.supportsDolbyVision()) list.add("Dolby Vision")
            if (deviceCapabilities.supportsDolbyDigital()) list.add("Dolby Digital")
            if (deviceCapabilities.supportsDolbyDigitalPlus()) list.add("Dolby Digital Plus")
            if (deviceCapabilities.supportsWidevine()) list.add("Widevine")
            if (deviceCapabilities.supportsPlayReady()) list.add("PlayReady")
            return list.toString()
        }

        /**
         * Resolves the name from the frame width and height and falls back to "Unknown" when no
         * frame size is known yet.
         */
        private fun AviaPlayerInfo.getVideoResolutionName() : String {
            return frameSize?.let {
                VideoResolution.getVideoResolutionName(it.width, it.height)
            }?:"Unknown"
        }

        fun String.stripQueryParams(vararg keys: String): String {
            val url = this.toHttpUrlOrNull()
                ?: return this.also {
                    // also returns the receiver, so an unparseable string (for example one without
                    // an http or https scheme) comes back unchanged after the warning is logged.
                    AviaLog.w("string is not a valid URL: $it")
                }
            val urlBuilder = url.newBuilder()
            return if (keys.isEmpty()) {
                // All query parameters
                urlBuilder.query(null).build()
            } else {
                // Individual query parameter
                for (key in keys) {
                    // Removes every occurrence of this name, not just the first; a key that is not
                    // present leaves the URL as it is.
                    urlBuilder.removeAllQueryParameters(key)
                }
                urlBuilder.build()
            }.toString()
        }
    }
}
