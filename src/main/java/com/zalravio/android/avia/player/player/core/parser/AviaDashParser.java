/*
 * Parses DASH manifests for the player and prunes them before playback uses them. For online
 * sources, parse reads the whole manifest into memory and may look up a DRM license URL in the raw
 * text. A second DOM pass over the same bytes maps each Period id to its duration. Three
 * DashManifest.copy passes then keep only the representations allowed by device capabilities and
 * player config, and the final manifest sets refresh interval, live state, top bitrate and segment
 * duration on this instance and the player. Each parse that yields a manifest ends by calling
 * loadThumbnails, which builds thumbnail entries from image representations on a handler thread
 * (or hands off to a VTT parser), sharing thumbnailEntryList and periodDurations with parse.
 */
package com.zalravio.android.avia.player.player.core.parser;

import android.net.Uri;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.DrmType;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities;
import com.zalravio.android.avia.player.dao.AviaManifestTime;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaThumbnailHandler;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaVttParser;
import com.zalravio.android.avia.player.player.core.thumbnail.ThumbnailEntry;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.resource_provider.AviaDAIResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance keeps state across manifest reloads: topBitrate, segmentDuration, periodDurations,
 * previousManifestType and thumbnailEntryList all carry over from one parse call to the next.
 */
public class AviaDashParser extends DefaultHandler implements ParsingLoadable.Parser<DashManifest> {

    public static final String DASH_IDENTIFIER = "<MPD";

    /**
     * Chunk size in bytes (64 KiB) for each read in getStreamContent.
     */
    private final int BUFFER_READ_BLOCK_SIZE = 65536;
    /**
     * Element and attribute names that both DOM passes read to build the Period id to duration
     * map.
     */
    private final String DASH_PERIOD_TOKEN = "Period";
    private final String DASH_ID_ATTRIBUTE_TOKEN = "id";
    private final String DASH_DURATION_ATTRIBUTE_TOKEN = "duration";
    /**
     * Parses the sprite grid from an essential property value: "5x2" gives columns 5 and rows 2,
     * while "5x" matches with no second group and yields {0, 0}.
     */
    private final String SPRITE_CONFIGURATION_REGEX =  "^([0-9]+)x([0-9]+)?";
    /**
     * Prefixed to a DRM system UUID to form the scheme id searched for in the manifest text.
     */
    private final String DRMTYPE_UUID_PREFIX = "urn:uuid:";

    /**
     * Mirrors the dynamic flag of the last manifest that parse produced; false before any parse.
     */
    private boolean liveManifest;
    /**
     * Largest format.bitrate seen in any parsed manifest; it only grows and is never reset, so it
     * spans every manifest this instance has parsed.
     */
    private long topBitrate;
    /**
     * Whether the previous manifest was LIVE or VOD, used to detect a live stream turning static;
     * null until the first VOD, LIVE or DVR manifest.
     */
    private ContentType previousManifestType;
    private final AviaPlayer player;
    private final DashManifestParser dashManifestParser;
    private DashManifest dashManifest;
    private AviaResourceProviderInterface resourceProviderInterface;
    private String dashManifestUri;
    /**
     * Wall-clock milliseconds of the last parse that produced a manifest, or -1 before that.
     */
    private long manifestLoadTime;
    /**
     * Period id to duration from the DOM pass, used as milliseconds (multiplied by 1000 for
     * microsecond APIs). Only the online path fills it; ids are overwritten, entries from older
     * manifests remain, and a failed DOM pass clears the whole map.
     */
    private final Map<String, Long> periodDurations = new HashMap<>();
    /**
     * Set only when the resource provider is an AviaDAIResourceProvider; while null, no period is
     * treated as an ad.
     */
    private String adPeriodIdToken;
    private Pattern spriteConfigurationRegEx;
    /**
     * -1 until computed; the VOD branch of parse only fills it while it is -1, so the first VOD
     * value stays for the life of the instance.
     */
    private int segmentDuration = -1;
    /**
     * Shared by parse, the thumbnail runnable on the handler thread and getThumbnailList; final,
     * so it is never null.
     */
    private final List<ThumbnailEntry> thumbnailEntryList = new ArrayList<>();
    /**
     * Assigned only when the thumbnails come from a VTT URI; getThumbnailList falls back to its
     * entries.
     */
    private AviaVttParser aviaVttParser;

    // Constructor
    public AviaDashParser(AviaPlayer player) {
        this.player = player;
        this.dashManifestParser = new DashManifestParser();
        this.spriteConfigurationRegEx = Pattern.compile(SPRITE_CONFIGURATION_REGEX);
        // -1 marks that no manifest has been parsed yet; the sprite pattern is compiled once and
        // reused for every thumbnail pass.
        manifestLoadTime = -1;
    }

    /**
     * Returns true only when both the token and the period id are non-null and the id contains the
     * token, compared in Locale.US lower case: token "ad" matches id "Pre-AD-1". The DRM loop
     * returns false on every path as well, so the result rests on the id alone.
     */
    private boolean isAdPeriod(Period dashPeriod, String adToken) {

        // Check tag
        if (adToken != null && dashPeriod.id != null && dashPeriod.id.toLowerCase(Locale.US).contains(adToken.toLowerCase(Locale.US)) ) {
            return true;
        } else {

            // Check Drm
            for (AdaptationSet adaptationSet : dashPeriod.adaptationSets) {
                for (Representation representation : adaptationSet.representations) {
                    DrmInitData drmInitData = representation.format.drmInitData;
                    if (drmInitData != null) {
                        if (drmInitData.schemeType != null && !drmInitData.schemeType.isEmpty()) {
                            return false;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Milliseconds: minUpdatePeriodMs for live manifests, the first segment's duration for VOD, or
     * -1 if neither was computed.
     */
    public int getSegmentDuration() {
        return segmentDuration;
    }

    public long getTopBitrate() {
        return topBitrate;
    }

    /**
     * Reflects the last parsed manifest's dynamic flag.
     */
    public boolean isLiveManifest() {
        return liveManifest;
    }

    //  //////////////////////////////////////////////////////////////////////////////////////////////
    //  Parser
    //  //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {

        // Get the Configuration
        AviaBaseResourceConfiguration configuration = player._getResourceProvider().getResourceConfiguration();
        // Without a configuration the method returns null at once and touches no state.
        if (configuration == null) {
            return null;
        }

        // Kept in a field because loadThumbnails reads the configuration later, from the handler
        // thread.
        resourceProviderInterface = player._getResourceProvider();

        dashManifestUri = uri.toString();
        // The URI is also stored in dashManifestUri for thumbnail-start events and postLiveToVod.
        player._addManifestUri(AviaPlayer.UriTypeEnum.URI_TYPE_MANIFEST, dashManifestUri);

        AviaPlayerInfo playerInfo = player.getPlayerInfo();

        // Offline
        if (configuration.getDataSource() instanceof CacheDataSource.Factory) {

            // Offline path, taken when the data source is a CacheDataSource.Factory: no ad token,
            // DRM lookup or DOM pass, so periodDurations keeps whatever earlier parses left.
            // Offline stream keys, when present, restrict the manifest to the downloaded tracks.
            dashManifest = dashManifestParser.parse(uri, inputStream);

            if (configuration.getOfflineStreamKeys() != null) {
                dashManifest = dashManifest.copy(configuration.getOfflineStreamKeys());
            }
        }

        // Online
        else {

            // Get Manifest Content
            byte[] manifestBytes = getStreamContent(inputStream);

            // AD Period Tag
            if (resourceProviderInterface instanceof AviaDAIResourceProvider) {
                // The token is read before any ad checks below; other provider types leave the
                // previous value in place.
                adPeriodIdToken = ((AviaDAIResourceProvider) resourceProviderInterface).getAdPeriodIdToken();
            }

            // Load DRM License Uri
            loadDrmLicenseUrl(resourceProviderInterface, new String(manifestBytes, Charset.defaultCharset()));

            // Copy Input Stream
            InputStream copyInputStream = new ByteArrayInputStream(manifestBytes);

            // Get the Manifest
            dashManifest = dashManifestParser.parse(uri, copyInputStream);

            // Get Periods
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Some DOM implementations reject this feature with ParserConfigurationException; the
            // parse then goes ahead with only entity expansion turned off.
            try {
                // Reject DOCTYPE declarations (external entities)
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = null;
            try {
                builder = factory.newDocumentBuilder();
                // DashManifestParser has consumed the byte stream; reset moves a
                // ByteArrayInputStream back to its mark, which defaults to the start, so the DOM
                // parser sees the whole manifest instead of nothing.
                copyInputStream.reset();
                Document doc = builder.parse(copyInputStream);
                // getElementsByTagName matches the tag name exactly and returns nodes in document
                // order.
                NodeList periods = doc.getElementsByTagName(DASH_PERIOD_TOKEN);
                for (int i = 0; i < periods.getLength(); ++i) {
                    Node item = periods.item(i);
                    Node nodeId = item.getAttributes().getNamedItem(DASH_ID_ATTRIBUTE_TOKEN);
                    // A Period with no id or no duration attribute adds nothing, so later code
                    // falls back to the manifest's durationMs for it.
                    if (nodeId != null) {
                        String value = nodeId.getNodeValue();

                        // Duration
                        Node nodeDuration = item.getAttributes().getNamedItem(DASH_DURATION_ATTRIBUTE_TOKEN);
                        if (nodeDuration != null) {

                            String durationValue = nodeDuration.getNodeValue();
                            // Two Periods with the same id keep the duration of the later one.
                            periodDurations.put(value, DurationHelper.isoToMs(durationValue));
                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure, from malformed XML to a duration that cannot be converted, empties
                // the map, including entries from earlier manifests, while the manifest already
                // built by DashManifestParser is still used.
                periodDurations.clear();
                AviaLog.e(ex);
            }
        }

        if (dashManifest != null) {

            // Get the Manifest Load Time
            manifestLoadTime = System.currentTimeMillis();

            // Get Minimum Buffer
            long manifestMinBuffer = dashManifest.minBufferTimeMs > 0 ? dashManifest.minBufferTimeMs : -1;
            playerInfo.setManifestMinBuffer(manifestMinBuffer);

            // Point to all the indexes for each format.
            List<StreamKey> streamKeys;

            AviaDeviceCapabilities deviceCapabilities = player.getDeviceCapabilities();

            // VOD Manifest Type
            if (!dashManifest.dynamic) {
                // A static manifest with a VOD configuration needs no action.
                if (configuration.getContentType() == ContentType.VOD) {
                    // All Good
                }

                // Switch Manifest Type
                else {
                    // When the config allows switching, live-edge state is cleared (a live-edge
                    // change is posted only if it was on the live edge) and both the player and
                    // the configuration become VOD. The switch decides the VOD branch of the
                    // refresh logic below. The error after this block is sent whether or not the
                    // switch happened.
                    if (player.getConfig().isSwitchContentTypeWithoutErrorBasedOnManifest()) {

                        // Check for LiveEdge Change
                        boolean wasLiveEdge = player.getPlayerInfo().isLiveEdge();

                        // Set state to VOD
                        player.getPlayerInfo().setLiveEdge(false);
                        if (wasLiveEdge) {
                            player.postLiveEdgeChange(false);
                        }

                        // Send Change Event
                        player._setContentType(ContentType.VOD);
                        configuration.setContentType(ContentType.VOD);
                    }

                    // Send Error
                    player._sendException(false, new AviaError.ResourceProviderError("Resource Configuration is 'Live', But Manifest is not", null));
                }
            } else {
                // A dynamic manifest with a VOD configuration only raises an error; LIVE needs
                // nothing and DVR refreshes live-edge info.
                if (configuration.getContentType() == ContentType.VOD) {
                    // Send Error
                    player._sendException(false, new AviaError.ResourceProviderError("Resource Configuration is 'VoD', But Manifest is not", null));
                }

                // LIVE or DVR
                else {
                    // DVR
                    if (configuration.getContentType() == ContentType.DVR) {
                        // Live Edge Info
                        player.updateLiveEdgeInfo();
                    }
                }
            }

            // Update Variants
            streamKeys = new ArrayList<>();

            // First filtering pass. A StreamKey holds the period, adaptation set and
            // representation positions; every non-audio and ordinary audio representation gets a
            // key. Premium audio gets one only when the device supports it, e.g. an "audio/eac3"
            // track is dropped when supportsDolbyDigitalPlus() is false.
            int periodCount = dashManifest.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {

                Period period = dashManifest.getPeriod(i);
                int adaptationSetIndex = 0;
                for (AdaptationSet adaptationSet : period.adaptationSets) {
                    int trackIndex = 0;
                    for (Representation representation : adaptationSet.representations) {
                        Format format = representation.format;

                        // The MIME type comes from AviaUtil.getMimeType, and all three passes
                        // classify by that value.
                        String sampleMimeType = AviaUtil.getMimeType(format);

                        if (MimeTypes.isAudio(sampleMimeType)) {

                            // Dolby Digital | EC3 | Atmos => Do not add if not supported
                            if (player.PREMIUM_AUDIO_MIMETYPES.contains(sampleMimeType)) {

                                // Not Supported
                                if (sampleMimeType.equalsIgnoreCase("audio/ac3") && !deviceCapabilities.supportsDolbyDigital()) {
                                    // Filter out
                                } else if (sampleMimeType.equalsIgnoreCase("audio/eac3") && !deviceCapabilities.supportsDolbyDigitalPlus()) {
                                    // Filter out
                                } else if (sampleMimeType.equalsIgnoreCase("audio/eac3-joc") && !deviceCapabilities.supportsDolbyAtmos()) {
                                    // Filter out
                                } else {
                                    streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                                }
                            } else {
                                streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                            }

                        } else {
                            streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                        }

                        // Increment the Track Index
                        trackIndex++;

                    }
                    adaptationSetIndex++;
                }
            }

            // copy keeps only the keyed representations. Positions shift once it is done, so each
            // later pass rebuilds its keys from the new manifest rather than reusing this list.
            dashManifest = dashManifest.copy(streamKeys);
        }


        if (dashManifest != null) {
            // Counted once for each parse that yields a manifest, offline or online.
            playerInfo.getStatistics().setManifestLoadCount(playerInfo.getStatistics().getManifestLoadCount() + 1);


            // Disable premium audio
            if (player.getConfig().isDisablePremiumAudio()) {

                // Point to all the indexes for each format.
                List<StreamKey> streamKeys = new ArrayList<>();

                // Second pass, only when premium audio is disabled globally: every premium audio
                // MIME type is dropped in every period. This option takes priority over the
                // ad-only option below.
                int periodCount = dashManifest.getPeriodCount();
                for (int i = 0; i < periodCount; i++) {

                    Period period = dashManifest.getPeriod(i);
                    int adaptationSetIndex = 0;
                    for (AdaptationSet adaptationSet : period.adaptationSets) {
                        int trackIndex = 0;
                        for (Representation representation : adaptationSet.representations) {
                            Format format = representation.format;

                            String sampleMimeType = AviaUtil.getMimeType(format);

                            if (MimeTypes.isAudio(sampleMimeType)) {

                                // Dolby Digital | EC3 | Atmos => Do not add
                                if (!player.PREMIUM_AUDIO_MIMETYPES.contains(sampleMimeType)) {
                                    streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                                }

                            } else {
                                streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                            }

                            // Increment the Track Index
                            trackIndex++;

                        }
                        adaptationSetIndex++;
                    }
                }

                dashManifest = dashManifest.copy(streamKeys);
            }

            // Ad Base on Tag
            else if (player.getConfig().isDisablePremiumAudioForAds()) {
                // Point to all the indexes for each format.
                List<StreamKey> streamKeys = new ArrayList<>();

                // Ad-only variant: premium audio is dropped in periods that isAdPeriod flags and
                // kept everywhere else; non-audio always survives.
                int periodCount = dashManifest.getPeriodCount();
                for (int i = 0; i < periodCount; i++) {

                    Period period = dashManifest.getPeriod(i);

                    // Is Ad Period?
                    boolean isAdPeriod = isAdPeriod(period, adPeriodIdToken);

                    int adaptationSetIndex = 0;
                    for (AdaptationSet adaptationSet : period.adaptationSets) {
                        int trackIndex = 0;
                        for (Representation representation : adaptationSet.representations) {
                            Format format = representation.format;

                            String sampleMimeType = AviaUtil.getMimeType(format);

                            if (MimeTypes.isAudio(sampleMimeType)) {

                                if (isAdPeriod) {

                                    // Dolby Digital | EC3 | Atmos => Do not add
                                    if (!player.PREMIUM_AUDIO_MIMETYPES.contains(sampleMimeType)) {
                                        streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                                    }

                                } else {
                                    streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                                }

                            } else {
                                streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                            }

                            // Increment the Track Index
                            trackIndex++;

                        }
                        adaptationSetIndex++;
                    }
                }

                dashManifest = dashManifest.copy(streamKeys);
            }


            // Valid Start Time for Live Edge
            long manifestStartTime = dashManifest.availabilityStartTimeMs;
            // Only a positive availability start time is passed to the tracking provider.
            if (manifestStartTime > 0 && player.trackingPlayerInfoProvider != null) {
                player.trackingPlayerInfoProvider.setManifestStartTimeForLive(manifestStartTime);
            }

            AviaDeviceCapabilities deviceCapabilities = player.getDeviceCapabilities();

            // Point to all the indexes for each format.
            List<StreamKey> streamKeys = new ArrayList<>();

            boolean hasVideoRendition = false;
            // Third pass. Video needs a supported codec and must pass the Dolby Vision, HEVC and
            // frame-rate checks. Audio is checked again against Dolby capabilities, or against
            // hasSupportedCodec for other codecs. Every other type, including the image tracks
            // used for thumbnails, is always kept.
            int periodCount = dashManifest.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {

                Period period = dashManifest.getPeriod(i);
                int adaptationSetIndex = 0;
                for (AdaptationSet adaptationSet : period.adaptationSets) {
                    int trackIndex = 0;
                    for (Representation representation : adaptationSet.representations) {
                        Format format = representation.format;

                        String sampleMimeType = AviaUtil.getMimeType(format);

                        if (MimeTypes.isVideo(sampleMimeType)) {

                            // Build initial Supported Flag
                            boolean isSupported = AviaUtil.hasSupportedCodec(format);

                            // Check Renditions - Dolby Vision
                            if (sampleMimeType.equalsIgnoreCase("video/dolby-vision")) {
                                // Dolby Vision survives only when the device reports support for
                                // it.
                                if (!deviceCapabilities.supportsDolbyVision()) {
                                    isSupported = false;
                                }
                            }
                            // HDR
                            else if (sampleMimeType.equalsIgnoreCase("video/hevc")
                                    && deviceCapabilities.supportsHevc()
                                    && !player.getConfig().isDisableHEVC()) {

                                // Supports Hdr
                                if (deviceCapabilities.supportsHdr10() || deviceCapabilities.supportsHdr10Plus()) {
                                    // Do Nothing
                                } else {
                                    // Is the Hevc rendition flagged as Hdr?
                                    if (!player._isHevcHdr(format.codecs)) {
                                        // The HEVC branch is entered only when the device supports
                                        // HEVC and HEVC is not disabled in config; otherwise HEVC
                                        // keeps the codec check's result.
                                        isSupported = false;
                                    }
                                }
                            }

                            // Filter for Max Frame Rate
                            if (isSupported && player.getConfig().getMaxFrameRate() > -1 && format.frameRate > 0 &&
                                    format.frameRate > player.getConfig().getMaxFrameRate()) {
                                // A max frame rate of -1 disables this filter, and a frame rate of
                                // 0 or less (unknown) always passes. With a max of 30, a 60 fps
                                // rendition is dropped and a 29.97 fps one is kept.
                                isSupported = false;
                            }

                            if (isSupported) {
                                // Only a video rendition that survives every filter counts toward
                                // the check after the loop.
                                hasVideoRendition = true;
                            }

                            // Add Stream Key
                            if (isSupported) {
                                streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                            }

                        } else if (MimeTypes.isAudio(sampleMimeType)) {

                            // Dolby Digital | EC3 | Atmos => Do not add if not supported
                            boolean isSupported = true;

                            // Dolby Digital
                            if (sampleMimeType.equalsIgnoreCase("audio/ac3")) {
                                if (!deviceCapabilities.supportsDolbyDigital()) {
                                    // Each Dolby type is tested against its own capability;
                                    // generic codec validation runs only for audio that is none of
                                    // these three.
                                    isSupported = false;
                                }
                            }
                            // Dolby Digital Plus
                            else if (sampleMimeType.equalsIgnoreCase("audio/eac3")) {
                                if (!deviceCapabilities.supportsDolbyDigitalPlus()) {
                                    isSupported = false;
                                }
                            }
                            // Dolby Digital Atmos
                            else if (sampleMimeType.equalsIgnoreCase("audio/eac3-joc")) {
                                if (!deviceCapabilities.supportsDolbyAtmos()) {
                                    isSupported = false;
                                }
                            }
                            // Validate the codecs
                            else if (!AviaUtil.hasSupportedCodec(format)) {
                                // Skip unknown codecs.
                                isSupported = false;
                            }

                            // Add Stream Key
                            if (isSupported) {
                                streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                            }
                        } else {
                            // Text, image and any other non-audio, non-video representation is
                            // kept without checks.
                            streamKeys.add(new StreamKey(i, adaptationSetIndex, trackIndex));
                        }
                        // Increment the Track Index
                        trackIndex++;
                    }
                    adaptationSetIndex++;
                }
            }

            // The error is sent, but the filtered manifest is still returned.
            if (!hasVideoRendition) {
                // Send Error
                player._sendException(true, new AviaError.ManifestError("No Video Renditions", null));
            }

            // This is the manifest the rest of parse and loadThumbnails work with.
            dashManifest = dashManifest.copy(streamKeys);

            // Set the Default Refresh Interval
            playerInfo.setManifestRefreshInterval(-1);

            // Refresh Manifest at DashManifest's updatePeriod rate
            ContentType contentType = configuration.getContentType();
            // The refresh interval stays -1 unless a dynamic manifest sets it, and content types
            // other than VOD, LIVE and DVR leave it there.
            switch (contentType) {

                case VOD:
                case LIVE:
                    if (dashManifest.dynamic) {
                        playerInfo.setManifestRefreshInterval(dashManifest.minUpdatePeriodMs);
                    } else {
                        // Previous Live Stream, needs to reset
                        if (previousManifestType != null && previousManifestType == ContentType.LIVE) {
                            // Fires only when the previous manifest parsed by this instance was
                            // live and this one is static.
                            player.postLiveToVod(dashManifestUri);
                        }
                    }

                    // Set Last Manifest Type
                    previousManifestType = dashManifest.dynamic ? ContentType.LIVE : ContentType.VOD;
                    break;

                case DVR:
                    if (dashManifest.dynamic) {
                        // A DVR offset is derived only when none is set: five update periods, so a
                        // 2000 ms minUpdatePeriodMs gives a 10000 ms offset.
                        long liveEdge = 5;
                        if (player.getConfig().getDvrOffset() <= 0) {
                            player.getConfig().setDvrOffset(dashManifest.minUpdatePeriodMs * liveEdge);
                        }
                        playerInfo.setManifestRefreshInterval(dashManifest.minUpdatePeriodMs);
                    } else {
                        // Previous Live Stream, needs to reset
                        if (previousManifestType != null && previousManifestType == ContentType.LIVE) {
                            player.postLiveToVod(dashManifestUri);
                        }
                    }

                    // Set Last Manifest Type
                    previousManifestType = dashManifest.dynamic ? ContentType.LIVE : ContentType.VOD;

                    // Set Midnight if ManifestStartTime == -1
                    if (previousManifestType == ContentType.LIVE) {

                        // -1 is replaced with the time since midnight in LIVE_MANIFEST_TIMEZONE,
                        // which is then passed on with the zone's short daylight-time name.
                        if (manifestStartTime == -1) {

                            // Get Time since midnight
                            manifestStartTime = AviaUtil.getTimeSinceMidnight(player.LIVE_MANIFEST_TIMEZONE);
                        }

                        player._setManifestStartTime(new AviaManifestTime(manifestStartTime, player.LIVE_MANIFEST_TIMEZONE.getDisplayName(true, TimeZone.SHORT)));
                    }

                    // Send Thumbnails
                    AviaThumbnailHandler thumbnailHandler = player._getThumbnailHandler();
                    // loadThumbnails runs only after this switch, so the list sent here is the one
                    // built for the previous manifest.
                    if (thumbnailHandler != null) {

                        if (thumbnailEntryList != null && !thumbnailEntryList.isEmpty()) {
                            thumbnailHandler.setThumbnails(thumbnailEntryList);
                        }

                    }
                    break;
            }

            // Try to load Thumbnails
            loadThumbnails();

            // Set after thumbnail loading starts; the runnable reads configuration.isLive(), not
            // this flag.
            liveManifest = dashManifest.dynamic;

            if (liveManifest) {
                // Overwritten on every live parse; the long is cast to int.
                segmentDuration = (int) dashManifest.minUpdatePeriodMs;

                // Set Top Bitrate
                periodCount = dashManifest.getPeriodCount();
                // Top bitrate scans every representation that survived filtering.
                for (int i = 0; i < periodCount; i++) {

                    Period period = dashManifest.getPeriod(i);

                    for (AdaptationSet adaptationSet : period.adaptationSets) {

                        for (Representation representation : adaptationSet.representations) {

                            if (representation.format.bitrate > topBitrate) {
                                topBitrate = representation.format.bitrate;
                            }
                        }
                    }
                }
            } else {

                periodCount = dashManifest.getPeriodCount();
                for (int i = 0; i < periodCount; i++) {

                    Period period = dashManifest.getPeriod(i);
                    // Period duration in ms comes from the DOM map, or the manifest's durationMs
                    // when the id is missing.
                    Long lDuration = periodDurations.get(period.id);
                    long duration;
                    if (lDuration == null) {
                        duration = dashManifest.durationMs;
                    } else {
                        duration = lDuration;
                    }
                    for (AdaptationSet adaptationSet : period.adaptationSets) {

                        for (Representation representation : adaptationSet.representations) {

                            if (representation.format.bitrate > topBitrate) {
                                topBitrate = representation.format.bitrate;
                            }

                            // Only the first multi-segment representation found while the field is
                            // still -1 sets it. A first segment of 4,000,000 µs in a period passed
                            // as 600000 ms × 1000 gives 4000 ms.
                            if (segmentDuration == -1 && representation instanceof Representation.MultiSegmentRepresentation) {
                                Representation.MultiSegmentRepresentation multiSegmentRepresentation = (Representation.MultiSegmentRepresentation) representation;
                                long segmentNum = multiSegmentRepresentation.getFirstSegmentNum();
                                long segmentUs = multiSegmentRepresentation.getDurationUs(segmentNum, duration * 1000);

                                segmentDuration = (int) (segmentUs / 1000);
                            }
                        }
                    }

                }
            }
        }
        // Returns null only when the parser gave no manifest.
        return dashManifest;
    }

    /**
     * -1 until a parse has produced a manifest.
     */
    public long getManifestLoadTime() {
        return manifestLoadTime;
    }

    //  //////////////////////////////////////////////////////////////////////////////////////////////
    //  Thumbnails
    //  //////////////////////////////////////////////////////////////////////////////////////////////
    public void loadThumbnails() {
        // dashManifest is assigned only inside parse, after resourceProviderInterface is set, so
        // passing this check means the provider field is not null.
        if (dashManifest == null) { return; }

        // Get Configuration
        AviaBaseResourceConfiguration configuration = resourceProviderInterface.getResourceConfiguration();
        if (configuration == null) { return; }

        // Supports Thumbnails and Enabled
        if (player.getConfig().isEnableThumbnails() && AviaUtil.supportsThumbnails(configuration)) {
            // Get Thumbnail Handler
            AviaThumbnailHandler thumbnailHandler = player._getThumbnailHandler();
            // Without a thumbnail handler nothing is loaded; existing thumbnails are cleared
            // before any new load starts.
            if (thumbnailHandler != null) {
                // Clear existing thumbnails
                thumbnailHandler.setThumbnails(null);

                // Thumbnail VTT
                if (configuration.getThumbnailUri() != null) {
                    // The VTT parser loads by itself; its entries reach callers through
                    // getThumbnailList.
                    aviaVttParser = new AviaVttParser(player);
                    aviaVttParser.loadThumbnails();
                } else {
                    // From Dash Manifest Parser
                    Runnable thumbnailLoader = () -> {

                        // The whole manifest walk runs inside a runnable posted to the player's
                        // handler, away from the parse call.
                        try {
                            Representation.MultiSegmentRepresentation bestThumbnailRepresentation = null;

                            // Paired with the decrement in finally, so the count drops back even
                            // when parsing throws.
                            player._incrementThreadCount();

                            //check if live then post thumbnail start
                            if (configuration.isLive()) {

                                // The live path rebuilds the list from scratch; the non-live path
                                // below appends to it without clearing.
                                thumbnailEntryList.clear();

                                player.postThumbnailStart(dashManifestUri);

                                // Start times accumulate across all non-ad periods, so entry times
                                // run from the first such period.
                                long absoluteStartTime = 0;
                                int periodCount = dashManifest.getPeriodCount();

                                for (int index = 0; index < periodCount; index++) {

                                    Period period = dashManifest.getPeriod(index);
                                    // The id is upper-cased but the token is used as given, so a
                                    // period is skipped only when the token's text appears in the
                                    // upper-cased id.
                                    if (period.id != null &&
                                            (adPeriodIdToken == null || !period.id.toUpperCase(Locale.US).contains(adPeriodIdToken))) {

                                        Long lDuration = periodDurations.get(period.id);
                                        long duration;
                                        if (lDuration == null) duration = dashManifest.durationMs;
                                        else duration = lDuration;

                                        for (AdaptationSet adaptationSet : period.adaptationSets) {

                                            // The area limit resets per adaptation set, but the
                                            // chosen representation is declared outside the period
                                            // loop, so the last set with an image track wins and a
                                            // period without one reuses the previous choice.
                                            long highestArea = -1;
                                            for (Representation representation : adaptationSet.representations) {

                                                // Valid Thumbnail
                                                if (MimeTypes.isImage(representation.format.sampleMimeType) ||
                                                        MimeTypes.isImage(representation.format.containerMimeType)) {

                                                    if (representation instanceof Representation.MultiSegmentRepresentation) {

                                                        Representation.MultiSegmentRepresentation multiSegmentRepresentation = (Representation.MultiSegmentRepresentation) representation;

                                                        // Widened to long before multiplying so a large
                                                        // width times height cannot overflow int.
                                                        long area = (long) multiSegmentRepresentation.format.width * multiSegmentRepresentation.format.height;
                                                        // Config chooses between the largest and the
                                                        // smallest image area; the first candidate in a set
                                                        // is always taken.
                                                        if (player.getConfig().isSelectLargeThumbnail()) {
                                                            if (highestArea == -1 || area > highestArea) {
                                                                highestArea = area;
                                                                bestThumbnailRepresentation = multiSegmentRepresentation;
                                                            }
                                                        } else {
                                                            if (highestArea == -1 || area < highestArea) {
                                                                highestArea = area;
                                                                bestThumbnailRepresentation = multiSegmentRepresentation;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Valid Thumbnail Representation
                                        if (bestThumbnailRepresentation != null) {

                                            // Look for Sprites Configuration
                                            String spritesConfiguration = "";
                                            // The last essential property's value wins; with none,
                                            // the empty string fails the sprite pattern and yields
                                            // {0, 0}.
                                            for (Descriptor descriptor : bestThumbnailRepresentation.essentialProperties) {
                                                spritesConfiguration = descriptor.value;
                                            }

                                            // Make sure configuration isn't null
                                            if (spritesConfiguration != null) {

                                                // Get Tile Configuration
                                                long[] spritesTileConfiguration = getSpriteConfiguration(spriteConfigurationRegEx, spritesConfiguration);

                                                long spritesTileCols = spritesTileConfiguration[0];
                                                long spritesTileRows = spritesTileConfiguration[1];

                                                // A grid of zero, which covers any value the pattern
                                                // did not match, skips to the next period.
                                                if (spritesTileCols <= 0) { continue; }
                                                if (spritesTileRows <= 0) { continue; }

                                                // Get First Segment Number
                                                long firstSegmentNum = bestThumbnailRepresentation.getFirstSegmentNum();

                                                // Get Base URI
                                                String uri = getBaseUri(bestThumbnailRepresentation);

                                                // Segment count for the period duration in
                                                // microseconds, e.g. 600000 ms becomes 600,000,000
                                                // µs.
                                                long segmentCount = bestThumbnailRepresentation.getSegmentCount(duration * 1000);

                                                // each sprite has equal duration
                                                for (long i = 0; i < segmentCount; i++) {

                                                    // Get Segment Location
                                                    long segmentNum = firstSegmentNum + i;
                                                    RangedUri rangedUri = bestThumbnailRepresentation.getSegmentUrl(segmentNum);
                                                    // Segment URLs resolve against the representation's
                                                    // first base URL, cut back to its last slash.
                                                    String resolvedSegmentPath = rangedUri.resolveUriString(uri);

                                                    // Calculate SegmentDuration
                                                    long segmentDuration = bestThumbnailRepresentation.getDurationUs(segmentNum, duration * 1000) / 1000;

                                                    // The -1 values mean no tile crop: each live entry
                                                    // points at a whole segment image.
                                                    ThumbnailEntry thumbnailEntry = new ThumbnailEntry(absoluteStartTime, segmentDuration, -1, -1, -1, -1, resolvedSegmentPath);
                                                    thumbnailEntryList.add(thumbnailEntry);

                                                    absoluteStartTime += segmentDuration;

                                                }

                                            }

                                        }
                                    }
                                }

                                // The handler is looked up again when the walk ends and receives
                                // the whole rebuilt list.
                                AviaThumbnailHandler currentThumbnailHandler = player._getThumbnailHandler();
                                if (currentThumbnailHandler != null) {
                                    currentThumbnailHandler.setThumbnails(thumbnailEntryList);
                                }
                            }

                            else {
                                // Passing null content makes parse use this manifest and the
                                // stored periodDurations and post the thumbnail-start event
                                // itself; the thumbnail handler is not updated on this path.
                                thumbnailEntryList.addAll(parse(dashManifestUri, null, dashManifest));

                            }
                        } catch (Exception e) {
                            // Send Exception
                            player._sendException(false,
                                    new AviaError.ThumbnailLoadError("DASH Thumbnail Parser Error: " + dashManifestUri,
                                            new AviaResourceProviderException(e)));

                        } finally {
                            // Runs after both success and failure, balancing the increment above.
                            player._decrementThreadCount();
                        }
                    };

                    // _getHandler(false) supplies the handler whose thread runs the thumbnail
                    // walk.
                    player._getHandler(false).post(thumbnailLoader);
                }
            }
        }
    }

    /**
     * Builds tile-level thumbnail entries. With content, it parses that text itself and derives
     * fresh period durations; with null content, it uses the given manifest and a copy of
     * periodDurations. It returns null when no manifest is available, and otherwise whatever
     * entries were built before any exception.
     */
    public List<ThumbnailEntry> parse(String manifestUri, String content, DashManifest manifest) {
        List<ThumbnailEntry> thumbnails = new ArrayList<>();
        try {
            // Get Manifest
            Map<String, Long> masterPeriodDurations = new HashMap<>();

            // True only when content was parsed here; it decides whether the thumbnail-start event
            // is posted.
            boolean parsed = false;

            // Validate Live Thumbnails
            if (content != null) {
                // The text is encoded with the platform default charset for both the DOM and DASH
                // parsers.
                byte[] manifestBytes = content.getBytes(Charset.defaultCharset());
                InputStream manifestInputStream = new ByteArrayInputStream(manifestBytes);

                // Dom Parsing
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Reject DOCTYPE declarations (external entities)
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // Feature not supported by this parser
                }
                // Same hardening as the DOM pass in parse: DOCTYPE rejected where supported,
                // entity references not expanded.
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder;
                try {
                    builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(manifestInputStream);
                    NodeList periods = doc.getElementsByTagName(DASH_PERIOD_TOKEN);
                    for (int i = 0; i < periods.getLength(); ++i) {
                        Node item = periods.item(i);
                        Node nodeId = item.getAttributes().getNamedItem(DASH_ID_ATTRIBUTE_TOKEN);
                        if (nodeId != null) {
                            String value = nodeId.getNodeValue();

                            // Duration
                            Node nodeDuration = item.getAttributes().getNamedItem(DASH_DURATION_ATTRIBUTE_TOKEN);
                            if (nodeDuration != null) {

                                String durationValue = nodeDuration.getNodeValue();
                                masterPeriodDurations.put(value, DurationHelper.isoToMs(durationValue));
                            }
                        }
                    }

                } catch (Exception ex) {
                    masterPeriodDurations.clear();
                    AviaLog.e(ex);
                }

                // The multi-period flag counts only Periods that have both an id and a duration
                // attribute, so a manifest whose Periods lack durations reads as single-period.
                player.getPlayerInfo().setMultiPeriod(masterPeriodDurations.size() > 1);
                // Rewind the stream consumed by the DOM parser
                manifestInputStream.reset();
                // Replaces the manifest argument with one parsed from the given content.
                manifest = dashManifestParser.parse(Uri.parse(manifestUri), manifestInputStream);
                parsed = true;
            } else {
                // Durations come from the last online parse when no content is given.
                masterPeriodDurations.putAll(periodDurations);
            }

            // Posted only when no content was passed in.
            if (!parsed) {
                player.postThumbnailStart(manifestUri);
            }

            if (manifest == null) {
                return null;
            }

            // Start times run continuously across all non-ad periods.
            long absoluteStartTime = 0;
            Representation.MultiSegmentRepresentation bestThumbnailRepresentation = null;

            int periodCount = manifest.getPeriodCount();
            for (int index = 0; index < periodCount; index++) {

                Period period = manifest.getPeriod(index);
                // Same ad filtering as the live loader: upper-cased id against the token as given.
                if (period.id != null &&
                        (adPeriodIdToken == null || !period.id.toUpperCase(Locale.US).contains(adPeriodIdToken))) {

                    Long lDuration = masterPeriodDurations.get(period.id);
                    long duration;
                    if (lDuration == null) duration = manifest.durationMs;
                    else duration = lDuration;

                    for (AdaptationSet adaptationSet : period.adaptationSets) {

                        // The best representation persists across adaptation sets and periods, as
                        // in the live loader.
                        long highestArea = -1;
                        for (Representation representation : adaptationSet.representations) {

                            // Valid Thumbnail
                            if (MimeTypes.isImage(representation.format.sampleMimeType) ||
                                    MimeTypes.isImage(representation.format.containerMimeType)) {

                                if (representation instanceof Representation.MultiSegmentRepresentation) {

                                    Representation.MultiSegmentRepresentation multiSegmentRepresentation = (Representation.MultiSegmentRepresentation) representation;

                                    // Long arithmetic keeps width times height from overflowing
                                    // int.
                                    long area = (long) multiSegmentRepresentation.format.width * multiSegmentRepresentation.format.height;
                                    if (player.getConfig().isSelectLargeThumbnail()) {
                                        if (highestArea == -1 || area > highestArea) {
                                            highestArea = area;
                                            bestThumbnailRepresentation = multiSegmentRepresentation;
                                        }
                                    } else {
                                        if (highestArea == -1 || area < highestArea) {
                                            highestArea = area;
                                            bestThumbnailRepresentation = multiSegmentRepresentation;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Valid Thumbnail Representation
                    if (bestThumbnailRepresentation != null) {
                        // Look for Sprites Configuration
                        String spritesConfiguration = "";
                        // The last essential property's value is used as the sprite grid.
                        for (Descriptor descriptor : bestThumbnailRepresentation.essentialProperties) {
                            spritesConfiguration = descriptor.value;
                        }

                        // Make sure configuration isn't null
                        if (spritesConfiguration != null) {

                            // Get Tile Configuration
                            long[] spritesTileConfiguration = getSpriteConfiguration(spriteConfigurationRegEx, spritesConfiguration);

                            long spritesTileCols = spritesTileConfiguration[0];
                            long spritesTileRows = spritesTileConfiguration[1];

                            // A zero column or row count skips the rest of this period.
                            if (spritesTileCols <= 0) { continue; }
                            if (spritesTileRows <= 0) { continue; }

                            // Get First Segment Number
                            long firstSegmentNum = bestThumbnailRepresentation.getFirstSegmentNum();

                            // Get Base URI
                            String uri = getBaseUri(bestThumbnailRepresentation);

                            List<String> segments = new ArrayList<>();
                            long totalDuration = 0;
                            // Segment count is taken for the period duration in microseconds.
                            long segmentCount = bestThumbnailRepresentation.getSegmentCount(duration * 1000);
                            // each sprite has equal duration
                            for (int i = 0; i < segmentCount; i++) {

                                // Get Segment Location
                                long segmentNum = firstSegmentNum + i;
                                // Each tile's duration is the segment's own duration, with no
                                // period duration passed (-1), divided by the tile count and
                                // converted to ms: a 10,000,000 µs segment with a 5x2 grid gives
                                // 1000 ms per tile.
                                RangedUri rangedUri = bestThumbnailRepresentation.getSegmentUrl(segmentNum);

                                // Segment Duration
                                final long segDuration = bestThumbnailRepresentation.getDurationUs(segmentNum, -1) / (spritesTileCols * spritesTileRows) / 1000;
                                String resolvedSegmentPath = rangedUri.resolveUriString(uri);
                                // Each distinct segment path is recorded once, even when segment
                                // URLs repeat.
                                if (!segments.contains(resolvedSegmentPath)) {
                                    segments.add(resolvedSegmentPath);
                                }

                                boolean exit = false;

                                // Tiles are walked row by row, left to right; exit stops the
                                // remaining tiles of this segment only.
                                for (int s = 0; s < spritesTileRows && !exit; s++) {

                                    for (int t = 0; t < spritesTileCols && !exit; t++) {

                                        ThumbnailEntry thumbnailEntry = null;

                                        // Width
                                        long width = bestThumbnailRepresentation.format.width;
                                        long height = bestThumbnailRepresentation.format.height;

                                        // A representation without known width and height yields
                                        // no entries.
                                        if (width > 0 && height > 0) {
                                            long entryDuration = segDuration;

                                            // The tile that would pass the period duration is
                                            // shortened to fit. With 9500 ms and 1000 ms tiles,
                                            // the tenth tile starts at total 9000, gets 500 ms,
                                            // and ends the segment's grid.
                                            if ((totalDuration + segDuration) > duration) {
                                                entryDuration = duration - totalDuration;
                                                exit = true;
                                            }

                                            totalDuration += entryDuration;

                                            // Cell size is integer division: a 1600x360 sprite
                                            // with a 5x2 grid gives 320x180 cells, so the tile at
                                            // row 1, column 2 starts at x 640, y 180.
                                            long spritesCellWidth = width / spritesTileCols;
                                            long spritesCellHeight = height / spritesTileRows;

                                            thumbnailEntry = new ThumbnailEntry(absoluteStartTime, entryDuration, (int) (t * spritesCellWidth), (int) (spritesCellHeight * s), (int) spritesCellWidth, (int) spritesCellHeight, resolvedSegmentPath);
                                            absoluteStartTime += entryDuration;

                                            thumbnails.add(thumbnailEntry);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The error is only logged, and the entries built so far are returned.
            AviaLog.e(e);
        }
        return thumbnails;
    }


    /**
     * matches() requires the whole string to fit the pattern, so "5x2 extra" gives {0, 0}. A
     * number too large for long throws NumberFormatException, which reaches the caller's catch
     * block.
     */
    private long[] getSpriteConfiguration(Pattern pattern, String value) {

        // Get Tile Configuration
        Matcher matcher = pattern.matcher(value);
        long[] config = new long[2];

        if (matcher.matches()) {
            String config1 = matcher.group(1);
            String config2 = matcher.group(2);

            if (config1 != null && config2 != null) {
                config[0] = Long.parseLong(config1);
                config[1] = Long.parseLong(config2);
            }
        }

        return config;
    }

    /**
     * Acts only when DRM is enabled and no license URI is configured. Only PlayReady and Widevine
     * get a lookup in the manifest text, and a found http or https URL is stored in the
     * configuration and applied to playback.
     */
    private void loadDrmLicenseUrl(AviaResourceProviderInterface resourceProviderInterface, String dashManifest) {

        // Get Configuration
        AviaBaseResourceConfiguration resourceConfiguration = resourceProviderInterface.getResourceConfiguration();
        if (resourceConfiguration == null) {
            return;
        }

        // DRM Type
        DrmType drmType = resourceConfiguration.getDrmType();

        // Get DRM License Uri
        String drmLicenseUri = resourceConfiguration.getDrmLicenseUri();

        // DRM: No Drm License Uri Set
        if (drmType != DrmType.NONE && (drmLicenseUri == null || drmLicenseUri.isEmpty())) {

            // Get Drm Uuid
            String drmUuid;
            // The scheme id is the prefix plus the ExoPlayer UUID constant for that DRM system;
            // any other DRM type returns without an error.
            switch (resourceConfiguration.getDrmType()) {

                case PLAYREADY: {
                    // Set Drm Type
                    drmUuid = DRMTYPE_UUID_PREFIX + C.PLAYREADY_UUID;
                    break;
                }

                case WIDEVINE: {
                    // Set Drm Type
                    drmUuid = DRMTYPE_UUID_PREFIX + C.WIDEVINE_UUID;
                    break;
                }

                default: {
                    return;
                }
            }

            // Get Url from Mpd
            String error;
            String urlString = null;
            try {
                // Any exception from the lookup leaves urlString null, which takes the error
                // branch below.
                urlString = MpdParser.INSTANCE.getFirstLicenseUrl(dashManifest, drmUuid);

            } catch (Exception ex) {
                // Ignored: reported below as a missing license uri
            }

            // Url was found...
            if (urlString != null && URLUtil.isNetworkUrl(urlString)) {
                // Set Uri
                resourceConfiguration.setDrmLicenseUri(urlString);

                // Update playback drm
                player.updatePlaybackDrm(urlString, resourceConfiguration.getDrmHeaders());
            } else {
                // Send Error
                error = "No DRM License Uri";
                // Both a missing URL and one that is not http or https end up here.
                player._sendException(true, new AviaError.DrmError(error, null));
            }
        }
    }

    /**
     * Returns the first base URL cut back to its last slash, so "a/b/sprite.jpg" becomes "a/b/".
     * It returns null when the representation has no base URLs.
     */
    private String getBaseUri(Representation representation) {
        String base_uri = null;

        //use repesentation base_uri as default
        if (!representation.baseUrls.isEmpty()) {

            // Default
            base_uri = representation.baseUrls.get(0).url;
        }

        // Make sure it ended with a '/'
        if (base_uri != null) {
            // Ends with '/'
            if (base_uri.endsWith("/")) {
                // Do nothing
            } else {
                // A URL with no slash becomes the empty string, because lastIndexOf returns -1.
                base_uri = base_uri.substring(0, base_uri.lastIndexOf("/") + 1);
            }
        }

        return base_uri;
    }

    /**
     * Reads the stream to its end into memory; the stream is not closed here.
     */
    public byte[] getStreamContent(InputStream input) throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int n;
        byte[] buffer = new byte[BUFFER_READ_BLOCK_SIZE];
        while (-1 != (n = input.read(buffer, 0, BUFFER_READ_BLOCK_SIZE))) {
            output.write(buffer, 0, n);
        }

        output.flush();

        return output.toByteArray();
    }

    /**
     * Runs the full parse on the fetched text, so it updates the same fields as a player-driven
     * load and also starts a thumbnail load. The text is encoded with the platform default
     * charset, and empty content throws.
     */
    private DashManifest getDashManifest(Uri uri, Map<String, String> contentHeaders) throws Exception {

        // Get Content
        String content = AviaUtil.loadContentFromUri(player, uri.toString(), contentHeaders, 15000L);

        // Valid Content
        if (!content.isEmpty()) {

            // Convert to DashManifest
            return parse(uri, new ByteArrayInputStream(content.getBytes()));
        }
        // Invalid Content
        else {
            throw new Exception("Media Playlist Error");
        }
    }

    /**
     * Start is duration minus five update periods, in microseconds: durationMs 600000 and
     * minUpdatePeriodMs 2000 give 600,000,000 − 10,000,000 = 590,000,000 µs. A negative result is
     * clamped to 0.
     */
    public Long getClippingStartPosition(AviaMediaAsset mediaAsset) throws Exception {

        // Get Dash Manifest
        DashManifest dashManifest = getDashManifest(Uri.parse(mediaAsset.getUri()), mediaAsset.getContentHeaders());

        // Get Playlist Duration
        long playlistDurationUs = dashManifest.durationMs * 1000;

        // Get Start Position => Total Duration - (Max Possible Buffer Duration)
        long startPositionUs = playlistDurationUs - (dashManifest.minUpdatePeriodMs * 5000L);
        if (startPositionUs < 0) {
            startPositionUs = 0;
        }

        return startPositionUs;
    }


    /**
     * Copies the VTT parser's entries only while this list is empty, and returns the shared list
     * itself rather than a copy.
     */
    public List<ThumbnailEntry> getThumbnailList() {
        if (thumbnailEntryList.isEmpty() && aviaVttParser != null) {
            thumbnailEntryList.addAll(aviaVttParser.getThumbnailEntryList());
        }
        return thumbnailEntryList;
    }
}
