/*
 * Mutable description of one media item for playback: where to load it, its format and content
 * type, DRM scheme and license URI, caption URIs keyed by string, start position and playback
 * flags. Request headers live in two private maps, one for content requests and one for DRM
 * requests, which callers fill through the add methods and read back through the getters.
 */
package com.zalravio.android.avia.player.player.core.dao

import com.google.android.exoplayer2.upstream.DataSource
import com.zalravio.android.avia.common.ContentType
import com.zalravio.android.avia.common.DrmType
import com.zalravio.android.avia.common.VideoFormat

class AviaMediaAsset {
    // Public properties
    //type classes
    var videoFormat: VideoFormat? = null

    var startPosition = -1L
    var isAutoPlay = true

    //type classes
    var contentType: ContentType? = null
    var uri: String? = null
    var drmUri: String? = null
    /**
     * Defaults to DrmType.NONE rather than null, though the type still allows null.
     */
    var drmType: DrmType? = DrmType.NONE
    var captionUris: MutableMap<String, String>? = null

    //headers
    private val contentHeaders: MutableMap<String, String> = HashMap()
    private val drmHeaders: MutableMap<String, String> = HashMap()

    //customization params
    var isRepeat = false
    var isPreview = false
    var isChild = false
    var dataSourceFactory: DataSource.Factory? = null

    var offlineKeySetId: ByteArray? = null
    var ltsRestricted: Boolean = false

    /**
     * Adding an existing key replaces its value, since the map holds one value per key.
     */
    fun addContentHeader(key: String, value: String) {
        contentHeaders[key] = value
    }

    fun addDrmHeader(key: String, value: String) {
        drmHeaders[key] = value
    }

    fun getContentHeaders(): Map<String, String> {
        return contentHeaders
    }

    /**
     * Returns the backing map itself, so changes made through it alter this asset's DRM headers.
     */
    fun getDrmHeaders(): MutableMap<String, String> {
        return drmHeaders
    }

    override fun toString(): String {
        return ("AviaMediaAsset{"
                + "fileType=" + videoFormat
                + ", startPosition=" + startPosition
                + ", autoPlay=" + isAutoPlay
                + ", contentType=" + contentType
                + ", uri='" + uri + '\''
                + ", drmUri='" + drmUri + '\''
                + ", drmType=" + drmType
                + ", captionUri='" + captionUris + '\''
                + ", contentHeaders=" + contentHeaders
                + ", drmHeaders=" + drmHeaders
                + ", repeat=" + isRepeat
                + ", preview=" + isPreview
                + ", child=" + isChild
                + ", dataSource=" + dataSourceFactory
                + '}'
                )
    }
}
