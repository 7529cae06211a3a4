/*
 * Holds one player's state in two modes. With a Source, the position, buffer and play values,
 * along with every content and ad value, are fetched on each call from the source and its resource
 * provider. Without one, as in a snapshot or after the no-arg constructor, the same getters return
 * stored fields. The player sets everything else through setters, and those values are stored in
 * both modes. snapshot copies the current values into an instance without a source, and reset
 * clears the per-session values so the player can keep the same instance for the next resource.
 */
package com.zalravio.android.avia.player.dao;

import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;

import java.util.List;
import java.util.Map;

/**
 * The player's state. The instance held by the player is live: positions, ad and content values
 * are read from the base player and the resource provider when asked for. Events carry a
 * {@link #snapshot()} taken when they were posted, whose values no longer change.
 * Positions and durations are in ms, -1 when unknown.
 */
public class AviaPlayerInfo {

    /**
     * Where a live player info reads its changing values.
     */
    public interface Source {
        /**
         * Each live getter calls its Source method anew and nothing is cached, so two reads of the
         * same value may differ.
         */
        long getAbsolutePosition();

        long getAbsoluteDuration();

        long getBufferSize();

        long getBufferDuration();

        boolean isPlaying();

        boolean isBuffering();

        /**
         * When this returns null, the content and ad getters of a live info give -1, null or
         * false.
         */
        AviaResourceProviderInterface getResourceProvider();
    }

    /**
     * Counters kept over a session.
     */
    public static class Statistics {
        /**
         * The counters are only stored here; setters replace the value, so callers read it, add to
         * it and set it back.
         */
        private long id3Count;
        private long thumbnailCount;
        private long manifestLoadCount;
        private long bitrateSwitchCount;
        private long autoReloadCount;

        public long getId3Count() {
            return id3Count;
        }

        public void setId3Count(long id3Count) {
            this.id3Count = id3Count;
        }

        public long getThumbnailCount() {
            return thumbnailCount;
        }

        public void setThumbnailCount(long thumbnailCount) {
            this.thumbnailCount = thumbnailCount;
        }

        public long getManifestLoadCount() {
            return manifestLoadCount;
        }

        public void setManifestLoadCount(long manifestLoadCount) {
            this.manifestLoadCount = manifestLoadCount;
        }

        public long getBitrateSwitchCount() {
            return bitrateSwitchCount;
        }

        public void setBitrateSwitchCount(long bitrateSwitchCount) {
            this.bitrateSwitchCount = bitrateSwitchCount;
        }

        public long getAutoReloadCount() {
            return autoReloadCount;
        }

        public void setAutoReloadCount(long autoReloadCount) {
            this.autoReloadCount = autoReloadCount;
        }

        /**
         * A field-by-field copy, so a snapshot's counters stay still while the player's keep
         * changing.
         */
        Statistics copy() {
            Statistics statistics = new Statistics();
            statistics.id3Count = id3Count;
            statistics.thumbnailCount = thumbnailCount;
            statistics.manifestLoadCount = manifestLoadCount;
            statistics.bitrateSwitchCount = bitrateSwitchCount;
            statistics.autoReloadCount = autoReloadCount;
            return statistics;
        }

        @Override
        public String toString() {
            return "Statistics{id3Count=" + id3Count + ", thumbnailCount=" + thumbnailCount
                    + ", manifestLoadCount=" + manifestLoadCount + ", bitrateSwitchCount=" + bitrateSwitchCount
                    + ", autoReloadCount=" + autoReloadCount + '}';
        }
    }

    /**
     * A non-null source makes this instance live; the getters of the group below then ignore their
     * fields, which stay at their defaults.
     */
    private Source source;

    // Values read from the source while live, frozen in a snapshot
    private long absolutePosition = -1;
    private long absoluteDuration = -1;
    private long bufferSize = -1;
    private long bufferDuration = -1;
    private boolean playing;
    private boolean buffering;
    private long contentPosition = -1;
    private long contentDuration = -1;
    private long adPosition = -1;
    private long adDuration = -1;
    private AviaAd ad;
    private AviaAdPod adPod;
    private List<AviaAdPod> adPods;
    private boolean ssai;

    // Values set by the player
    private AviaBaseResourceConfiguration resourceConfiguration;
    private ContentType contentType;
    /**
     * Starts at IDLE and returns to IDLE on reset.
     */
    private AviaPlayer.PlayerStateEnum playerState = AviaPlayer.PlayerStateEnum.IDLE;
    private AviaFormat videoFormat;
    private AviaFormat audioFormat;
    private AviaFormat captionFormat;
    private Map<AviaFormat, Integer> videoTracks;
    private Map<AviaFormat, Integer> audioTracks;
    private Map<AviaFormat, Integer> captionTracks;
    private AviaFrameSize frameSize;
    private AviaFrameSize playerSize;
    /**
     * -1 until a rate is set; reset puts it back to -1.
     */
    private float frameRate = -1;
    private String colorSpace;
    private String cdn;
    private String streamId;
    /**
     * The stored level in percent, kept while muted so that unmuting restores it.
     */
    private int volume = 100;
    private boolean muted;
    private boolean liveEdge;
    private boolean startPlayback;
    private boolean customABR;
    private boolean fallback;
    private boolean multiPeriod;
    private boolean omidCalls;
    /**
     * Not cleared by reset, so the last estimate carries into the next session.
     */
    private long bitrateEstimate = -1;
    /**
     * -1 means not known; getMinBitrate fills it from videoTracks on the first read.
     */
    private double minBitrate = -1;
    private long mediaAssetStartTime = -1;
    private long manifestDuration = -1;
    private long manifestMinBuffer = -1;
    private long manifestRefreshInterval = -1;
    private long timeToFirstFrame = -1;
    private AviaManifestTime manifestStartTime;
    /**
     * Replaced rather than cleared on reset.
     */
    private Statistics statistics = new Statistics();

    /**
     * Gives an instance without a source whose values are the field defaults: -1 for times, IDLE,
     * volume 100.
     */
    public AviaPlayerInfo() {
    }

    /**
     * Makes a live info; the source is never reassigned, so every read of the source group goes to
     * it for the life of the instance.
     */
    public AviaPlayerInfo(Source source) {
        this.source = source;
    }

    /**
     * A copy whose values are those of this moment.
     */
    public AviaPlayerInfo snapshot() {
        // Built without a source, so every getter of the copy returns the fields set here.
        AviaPlayerInfo info = new AviaPlayerInfo();
        // Read through the getters, so a live info freezes what its source reports now, and a
        // snapshot of a snapshot copies the frozen values.
        info.absolutePosition = getAbsolutePosition();
        info.absoluteDuration = getAbsoluteDuration();
        info.bufferSize = getBufferSize();
        info.bufferDuration = getBufferDuration();
        info.playing = isPlaying();
        info.buffering = isBuffering();
        info.contentPosition = getContentPosition();
        info.contentDuration = getContentDuration();
        info.adPosition = getAdPosition();
        info.adDuration = getAdDuration();
        info.ad = getAd();
        info.adPod = getAdPod();
        info.adPods = getAdPods();
        info.ssai = isSsai();
        // Player-set values are copied as they stand; a null contentType stays null, and the copy
        // falls back to the same resourceConfiguration, giving the same getContentType result.
        info.resourceConfiguration = resourceConfiguration;
        info.contentType = contentType;
        info.playerState = playerState;
        info.videoFormat = videoFormat;
        info.audioFormat = audioFormat;
        info.captionFormat = captionFormat;
        // Maps, lists and formats are assigned by reference, so any later change made to the same
        // map object also shows in the snapshot.
        info.videoTracks = videoTracks;
        info.audioTracks = audioTracks;
        info.captionTracks = captionTracks;
        info.frameSize = frameSize;
        info.playerSize = playerSize;
        info.frameRate = frameRate;
        info.colorSpace = colorSpace;
        info.cdn = cdn;
        info.streamId = streamId;
        info.volume = volume;
        info.muted = muted;
        info.liveEdge = liveEdge;
        info.startPlayback = startPlayback;
        info.customABR = customABR;
        info.fallback = fallback;
        info.multiPeriod = multiPeriod;
        info.omidCalls = omidCalls;
        info.bitrateEstimate = bitrateEstimate;
        // Copies the cache as it stands; if it is still -1, the snapshot computes it from the
        // shared videoTracks on its own first read.
        info.minBitrate = minBitrate;
        info.mediaAssetStartTime = mediaAssetStartTime;
        info.manifestDuration = manifestDuration;
        info.manifestMinBuffer = manifestMinBuffer;
        info.manifestRefreshInterval = manifestRefreshInterval;
        info.timeToFirstFrame = timeToFirstFrame;
        info.manifestStartTime = manifestStartTime;
        // The only deep copy: the player keeps counting while the snapshot holds the counts of
        // this moment.
        info.statistics = statistics.copy();
        return info;
    }

    /**
     * Clears what belongs to one playback session.
     */
    public void reset() {
        // Only session values are cleared; playerSize, volume, muted, customABR, bitrateEstimate
        // and the source-read group are left as they are and carry over to the next resource.
        resourceConfiguration = null;
        contentType = null;
        playerState = AviaPlayer.PlayerStateEnum.IDLE;
        videoFormat = null;
        audioFormat = null;
        captionFormat = null;
        videoTracks = null;
        audioTracks = null;
        captionTracks = null;
        frameSize = null;
        frameRate = -1;
        colorSpace = null;
        cdn = null;
        streamId = null;
        liveEdge = false;
        startPlayback = false;
        fallback = false;
        multiPeriod = false;
        omidCalls = false;
        minBitrate = -1;
        mediaAssetStartTime = -1;
        manifestDuration = -1;
        manifestMinBuffer = -1;
        manifestRefreshInterval = -1;
        timeToFirstFrame = -1;
        manifestStartTime = null;
        // A new object, so a Statistics obtained earlier through getStatistics keeps its old
        // counts instead of being zeroed.
        statistics = new Statistics();
    }

    /**
     * Null when there is no source or the source has no provider.
     */
    private AviaResourceProviderInterface provider() {
        return source != null ? source.getResourceProvider() : null;
    }

    public long getAbsolutePosition() {
        // Live values pass straight through; the field answers only when there is no source.
        return source != null ? source.getAbsolutePosition() : absolutePosition;
    }

    public long getAbsoluteDuration() {
        return source != null ? source.getAbsoluteDuration() : absoluteDuration;
    }

    public long getBufferSize() {
        return source != null ? source.getBufferSize() : bufferSize;
    }

    public long getBufferDuration() {
        return source != null ? source.getBufferDuration() : bufferDuration;
    }

    public boolean isPlaying() {
        return source != null ? source.isPlaying() : playing;
    }

    public boolean isBuffering() {
        return source != null ? source.isBuffering() : buffering;
    }

    /**
     * In live mode, a missing provider gives -1 rather than the stored field.
     */
    public long getContentPosition() {
        if (source == null) {
            return contentPosition;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getContentPosition() : -1;
    }

    public long getContentDuration() {
        if (source == null) {
            return contentDuration;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getContentDuration() : -1;
    }

    public long getAdPosition() {
        if (source == null) {
            return adPosition;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getAdPosition() : -1;
    }

    public long getAdDuration() {
        if (source == null) {
            return adDuration;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getAdDuration() : -1;
    }

    public AviaAd getAd() {
        if (source == null) {
            return ad;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getAd() : null;
    }

    public AviaAdPod getAdPod() {
        if (source == null) {
            return adPod;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getAdPod() : null;
    }

    public List<AviaAdPod> getAdPods() {
        if (source == null) {
            return adPods;
        }
        AviaResourceProviderInterface provider = provider();
        return provider != null ? provider.getAdPods() : null;
    }

    public boolean isSsai() {
        if (source == null) {
            return ssai;
        }
        AviaResourceProviderInterface provider = provider();
        // False when the live source has no provider.
        return provider != null && provider.isSSAI();
    }

    public AviaBaseResourceConfiguration getResourceConfiguration() {
        return resourceConfiguration;
    }

    public void setResourceConfiguration(AviaBaseResourceConfiguration resourceConfiguration) {
        this.resourceConfiguration = resourceConfiguration;
    }

    public ContentType getContentType() {
        // An explicitly set type wins over the one in the resource configuration.
        if (contentType != null) {
            return contentType;
        }
        // Null when neither is set, which isLive passes on as null.
        return resourceConfiguration != null ? resourceConfiguration.getContentType() : null;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Null until a resource is started; LIVE and DVR are live.
     */
    public Boolean isLive() {
        // A boxed Boolean lets callers tell "not known" (null) from false; any type other than
        // LIVE or DVR gives false.
        ContentType type = getContentType();
        return type == null ? null : (type == ContentType.LIVE || type == ContentType.DVR);
    }

    public AviaPlayer.PlayerStateEnum getPlayerState() {
        return playerState;
    }

    public void setPlayerState(AviaPlayer.PlayerStateEnum playerState) {
        this.playerState = playerState;
    }

    public AviaFormat getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(AviaFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public AviaFormat getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AviaFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public AviaFormat getCaptionFormat() {
        return captionFormat;
    }

    public void setCaptionFormat(AviaFormat captionFormat) {
        this.captionFormat = captionFormat;
    }

    /**
     * Available video tracks, mapped to their index in the track group.
     */
    public Map<AviaFormat, Integer> getVideoTracks() {
        return videoTracks;
    }

    public void setVideoTracks(Map<AviaFormat, Integer> videoTracks) {
        this.videoTracks = videoTracks;
    }

    public Map<AviaFormat, Integer> getAudioTracks() {
        return audioTracks;
    }

    public void setAudioTracks(Map<AviaFormat, Integer> audioTracks) {
        this.audioTracks = audioTracks;
    }

    public Map<AviaFormat, Integer> getCaptionTracks() {
        return captionTracks;
    }

    public void setCaptionTracks(Map<AviaFormat, Integer> captionTracks) {
        this.captionTracks = captionTracks;
    }

    public AviaFrameSize getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(AviaFrameSize frameSize) {
        this.frameSize = frameSize;
    }

    public AviaFrameSize getPlayerSize() {
        return playerSize;
    }

    public void setPlayerSize(AviaFrameSize playerSize) {
        this.playerSize = playerSize;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(String colorSpace) {
        this.colorSpace = colorSpace;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    /**
     * Height of the current video rendition followed by "p", e.g. "720p"; null before one is
     * known.
     */
    public String getRendition() {
        // Prefers the selected format's height and falls back to the decoded frame size; for
        // example, a format of height 0 with a 1280x720 frame gives 720p.
        if (videoFormat != null && videoFormat.getHeight() > 0) {
            // Height alone decides, so 1920x1080 and 1440x1080 both give 1080p.
            return videoFormat.getHeight() + "p";
        }
        if (frameSize != null && frameSize.getHeight() > 0) {
            // frameSize holds longs, so a 3840x2160 frame gives 2160p.
            return frameSize.getHeight() + "p";
        }
        return null;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Volume in percent, 0 while muted.
     */
    public int getVolume() {
        // Reports 0 while muted without touching the stored level; for example, a volume of 60
        // gives 0 while muted and 60 again after setMuted(false).
        return muted ? 0 : volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isLiveEdge() {
        return liveEdge;
    }

    public void setLiveEdge(boolean liveEdge) {
        this.liveEdge = liveEdge;
    }

    /**
     * True once the first frame of the current session has been shown.
     */
    public boolean isStartPlayback() {
        return startPlayback;
    }

    public void setStartPlayback(boolean startPlayback) {
        this.startPlayback = startPlayback;
    }

    public boolean isCustomABR() {
        return customABR;
    }

    public void setCustomABR(boolean customABR) {
        this.customABR = customABR;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public boolean isMultiPeriod() {
        return multiPeriod;
    }

    public void setMultiPeriod(boolean multiPeriod) {
        this.multiPeriod = multiPeriod;
    }

    public boolean isOmidCalls() {
        return omidCalls;
    }

    public void setOmidCalls(boolean omidCalls) {
        this.omidCalls = omidCalls;
    }

    public boolean isHdr() {
        // HDR here means HDR10 or Dolby Vision from the current video format; HLG and HDR10+ are
        // not counted.
        return isHdr10() || isDolbyVision();
    }

    public boolean isHdr10() {
        // Needs both the format's HDR10 flag and a color space string containing 2020; a null
        // color space gives false.
        return videoFormat != null && videoFormat.isHdr10() && colorSpace != null && colorSpace.contains("2020");
    }

    public boolean isDolbyVision() {
        return videoFormat != null && videoFormat.isDolbyVision();
    }

    public boolean isPremiumAudio() {
        // Delegates to the audio format; false until one is set.
        return audioFormat != null && audioFormat.isPremiumAudio();
    }

    public long getBitrateEstimate() {
        return bitrateEstimate;
    }

    public void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

    /**
     * Lowest bitrate among the video tracks, in bps.
     */
    public double getMinBitrate() {
        // Computed only while the cache is negative; after that the value stays until
        // setMinBitrate or reset, even if setVideoTracks brings new tracks.
        if (minBitrate < 0 && videoTracks != null) {
            for (AviaFormat format : videoTracks.keySet()) {
                // Non-positive bitrates are skipped; for example, tracks of 800000, 0 and 3000000
                // give 800000, and if all are 0 the result stays -1.
                if (format.getBitrate() > 0 && (minBitrate < 0 || format.getBitrate() < minBitrate)) {
                    minBitrate = format.getBitrate();
                }
            }
        }
        return minBitrate;
    }

    public void setMinBitrate(double minBitrate) {
        this.minBitrate = minBitrate;
    }

    public long getMediaAssetStartTime() {
        return mediaAssetStartTime;
    }

    public void setMediaAssetStartTime(long mediaAssetStartTime) {
        this.mediaAssetStartTime = mediaAssetStartTime;
    }

    public long getManifestDuration() {
        return manifestDuration;
    }

    public void setManifestDuration(long manifestDuration) {
        this.manifestDuration = manifestDuration;
    }

    public long getManifestMinBuffer() {
        return manifestMinBuffer;
    }

    public void setManifestMinBuffer(long manifestMinBuffer) {
        this.manifestMinBuffer = manifestMinBuffer;
    }

    public long getManifestRefreshInterval() {
        return manifestRefreshInterval;
    }

    public void setManifestRefreshInterval(long manifestRefreshInterval) {
        this.manifestRefreshInterval = manifestRefreshInterval;
    }

    public long getTimeToFirstFrame() {
        return timeToFirstFrame;
    }

    public void setTimeToFirstFrame(long timeToFirstFrame) {
        this.timeToFirstFrame = timeToFirstFrame;
    }

    public AviaManifestTime getManifestStartTime() {
        return manifestStartTime;
    }

    public void setManifestStartTime(AviaManifestTime manifestStartTime) {
        this.manifestStartTime = manifestStartTime;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public String toString() {
        // Uses the getters for source-backed values, so a live info prints what the source reports
        // at that moment, and the volume shows 0 while muted.
        return "AviaPlayerInfo{" +
                "playerState=" + playerState +
                ", contentType=" + getContentType() +
                ", absolutePosition=" + getAbsolutePosition() +
                ", absoluteDuration=" + getAbsoluteDuration() +
                ", contentPosition=" + getContentPosition() +
                ", contentDuration=" + getContentDuration() +
                ", ad=" + getAd() +
                ", adPod=" + getAdPod() +
                ", videoFormat=" + videoFormat +
                ", audioFormat=" + audioFormat +
                ", frameSize=" + frameSize +
                ", volume=" + getVolume() +
                ", liveEdge=" + liveEdge +
                ", statistics=" + statistics +
                '}';
    }
}
