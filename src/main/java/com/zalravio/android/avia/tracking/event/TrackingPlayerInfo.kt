/*
 * Holds a serializable snapshot of player state for tracking events and derives ad and
 * content-type flags from its nullable fields.
 */
package com.zalravio.android.avia.tracking.event

import com.zalravio.android.avia.common.ContentType
import com.zalravio.android.avia.common.DrmType
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so an empty call gives null fields, false flags and
 * zero elapsed time.
 */
@Serializable
data class TrackingPlayerInfo public constructor(
  public val contentInfo: TrackingContentInfo? = null,
  public val adPodInfo: TrackingAdPodInfo? = null,
  public val adInfo: TrackingAdInfo? = null,
  public val videoViewInfo: VideoViewInfo? = null,
  public val isHdr: Boolean = false,
  public val adPodCount: Int? = null,
  public val audioBitrate: Long? = null,
  public val videoBitrate: Long? = null,
  public val frameRate: Float? = null,
  public val cdn: String? = null,
  public val drmType: DrmType? = null,
  public val contentType: ContentType? = null,
  public val name: String? = null,
  public val version: String? = null,
  public val error: TrackingErrorInfo? = null,
  public val casting: Boolean = false,
  public val debug: Boolean = false,
  public val isSsai: Boolean = false,
  public val isChildProtection: Boolean = false,
  public val playerSessionId: String? = null,
  public val contentPlaybackElapsed: Long = 0L,
) {
  /**
   * True whenever adPodInfo is non-null, whatever it contains; inAd follows the same rule for
   * adInfo.
   */
  public val inAdPod: Boolean
    get() = adPodInfo?.let { true } ?: false

  public val inAd: Boolean
    get() = adInfo?.let { true } ?: false

  /**
   * With a null contentType, vod, live and dvr are all false; otherwise at most one of them is
   * true.
   */
  public val vod: Boolean
    get() = contentType == ContentType.VOD

  public val live: Boolean
    get() = contentType == ContentType.LIVE

  public val dvr: Boolean
    get() = contentType == ContentType.DVR
}
