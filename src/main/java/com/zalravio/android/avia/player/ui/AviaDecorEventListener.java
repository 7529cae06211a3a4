/*
 * Drives the player decor's on-screen controls from the player's event stream. One listener
 * receives every event topic and dispatches on the event's runtime class in a single else-if
 * chain, updating views and flags held on the shared AviaDecor. InitEvent stores the resource
 * configuration and resets and styles the controls; ProgressEvent refreshes the seek bar, time
 * labels and transport buttons while the panel is visible; ad, thumbnail, caption, track and error
 * events toggle or fill their own components. Several branches read state set by earlier events,
 * such as currentResourceConfiguration from InitEvent and playbackStarted from ProgressEvent, so
 * the order in which events arrive matters. Many view updates are posted through runInMainThread,
 * and ad image downloads are posted to the player's handler.
 */
package com.zalravio.android.avia.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.R;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaConnectionState;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.AviaThumbnail;
import com.zalravio.android.avia.player.dao.AviaTrackSelection;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.event.AdEndEvent;
import com.zalravio.android.avia.player.event.AdFetchDataEvent;
import com.zalravio.android.avia.player.event.AdFetchErrorEvent;
import com.zalravio.android.avia.player.event.AdOverlayCollapseEvent;
import com.zalravio.android.avia.player.event.AdOverlayDataEvent;
import com.zalravio.android.avia.player.event.AdOverlayEndEvent;
import com.zalravio.android.avia.player.event.AdOverlayExpandEvent;
import com.zalravio.android.avia.player.event.AdOverlayVideoEndEvent;
import com.zalravio.android.avia.player.event.AdPodEndEvent;
import com.zalravio.android.avia.player.event.AdPodStartEvent;
import com.zalravio.android.avia.player.event.AdSkipEvent;
import com.zalravio.android.avia.player.event.AdStartEvent;
import com.zalravio.android.avia.player.event.AdTapEvent;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.BackgroundEvent;
import com.zalravio.android.avia.player.event.CaptionDataEvent;
import com.zalravio.android.avia.player.event.ConnectionDataEvent;
import com.zalravio.android.avia.player.event.ContentStartEvent;
import com.zalravio.android.avia.player.event.DoneEvent;
import com.zalravio.android.avia.player.event.DurationReadyEvent;
import com.zalravio.android.avia.player.event.ErrorCriticalEvent;
import com.zalravio.android.avia.player.event.ErrorNonCriticalEvent;
import com.zalravio.android.avia.player.event.ForegroundEvent;
import com.zalravio.android.avia.player.event.InitEvent;
import com.zalravio.android.avia.player.event.LoadEndEvent;
import com.zalravio.android.avia.player.event.LoadStartEvent;
import com.zalravio.android.avia.player.event.PauseEvent;
import com.zalravio.android.avia.player.event.PlayEvent;
import com.zalravio.android.avia.player.event.ProgressEvent;
import com.zalravio.android.avia.player.event.ThumbnailDataEvent;
import com.zalravio.android.avia.player.event.ThumbnailReadyEvent;
import com.zalravio.android.avia.player.event.TickerEvent;
import com.zalravio.android.avia.player.event.TracksChangedEvent;
import com.zalravio.android.avia.player.event.UriLoadEndEvent;
import com.zalravio.android.avia.player.event.UriLoadStartEvent;
import com.zalravio.android.avia.player.player.exception.AviaInternalException;
import com.zalravio.android.avia.player.player.extension.AviaInnovidAdHandler;
import com.zalravio.android.avia.player.player.extension.dao.AviaBrightlineConfiguration;
import com.zalravio.android.avia.player.player.extension.dao.AviaInnovidConfiguration;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastAd;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastBaseNode;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastCompanion;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastCompanionResource;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastCreative;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastMedia;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastNode;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastTracking;
import com.zalravio.android.avia.player.player.util.AviaUtil;
import com.zalravio.android.avia.player.ui.AviaDecor.Style;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @suppress
 */
class AviaDecorEventListener implements EventListener<AviaEvent<?>> {

     /**
      * Decor whose views, style maps and state flags every branch reads and writes; it has default
      * access, like the decor fields used below.
      */
     final AviaDecor aviaDecor;
     /**
      * Extra HUD lines passed to showHud on every ticker event. They are keyed by fixed slot
      * strings, so a newer value for a slot replaces the old one: slot "0" gets the DCB line at
      * init and slot "1" gets the HDMI state.
      */
     private final Map<String, String> hudTextAddons;

    /**
     * Only stores the decor and an empty addon map; registering with the player happens outside
     * this constructor.
     */
    AviaDecorEventListener(final AviaDecor aviaDecor) {
        this.aviaDecor = aviaDecor;
        this.hudTextAddons = new HashMap<>();
    }

    /**
     * Exactly one branch runs per event because the checks form a single else-if chain. Event
     * classes with no branch are ignored apart from the debug log.
     */
    @Override
    public void onEvent(final AviaEvent<?> event) {
        // Computed once because it both filters the logging and selects the ticker branch below.
        final boolean isTicker = event instanceof TickerEvent;
        // Ticker, progress, URI load, caption data and overlay data events are left out of the
        // per-event debug log; every other event logs its topic.
        if (!isTicker &&
                !(event instanceof ProgressEvent) &&
                !(event instanceof UriLoadStartEvent) &&
                !(event instanceof UriLoadEndEvent) &&
                !(event instanceof CaptionDataEvent) &&
                !(event instanceof AdOverlayDataEvent)) {
            AviaLog.d("Event: " + event.getTopic());
        }

        // Most branches test this for null before using it.
        final AviaPlayerInfo playerInfo = event.getPlayerInfo();

        // Duration is only logged, and only when player info is present.
        if (event instanceof DurationReadyEvent) {
            if (playerInfo != null) {
                AviaLog.d("Duration Ready: " + event.getData());
            }
        } else if (event instanceof AdOverlayEndEvent) {
            // Brings the control panel back once the overlay ad has finished.
            aviaDecor.showPanel(true);
        } else if (event instanceof AdOverlayExpandEvent) {
            AviaLog.d("AdOverlay: Expand");
        } else if (event instanceof AdOverlayCollapseEvent) {
            AviaLog.d("AdOverlay: Collapse");
        } else if (event instanceof AdOverlayVideoEndEvent) {
            AviaLog.d("AdOverlay: Video End");
        } else if (event instanceof ConnectionDataEvent) {
            // Only HDMI connection states are recorded. They go into HUD slot "1" as Y or N: a
            // state whose isState() is true yields "HDMI: Y". The line appears on the next ticker
            // event.
            if (event.getData() != null) {
                final AviaConnectionState connectionState = ((ConnectionDataEvent) event).getData();
                switch (connectionState.getType()) {
                    case HDMI:
                        hudTextAddons.put("1", "HDMI: " + (connectionState.isState() ? "Y" : "N"));
                        break;
                    default:
                        break;
                }
            }
        } else if (isTicker) {

            // Each ticker refreshes the HUD with the event plus the addon lines collected so far.
            aviaDecor.showHud(event, hudTextAddons);

            // If the media asset is not set to autoplay and no ProgressEvent has yet set
            // playbackStarted, the play/pause control is forced visible on every tick. This keeps
            // it from staying hidden, for example after InitEvent hid it.
            if (!aviaDecor.aviaPlayer._getMediaAsset().isAutoPlay() && !aviaDecor.playbackStarted) {
                @SuppressWarnings("unchecked") final View btnControl =
                        aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.PLAY_PAUSE);
                if (btnControl != null && btnControl.getVisibility() != View.VISIBLE) {
                    btnControl.setVisibility(View.VISIBLE);
                }
            }
        } else if (event instanceof BackgroundEvent) {

            // Going to background or to foreground both hide any fetched-ad image.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);

        } else if (event instanceof ForegroundEvent) {

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);

        } else if (event instanceof PauseEvent) {

            // Pauses before the first ProgressEvent do nothing.
            if (aviaDecor.playbackStarted) {
                // If paused during an ad, only the content seek bar is hidden.
                if (playerInfo != null && playerInfo.getAd() != null) {
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SEEK_BAR, false);
                } else {

                    // If paused in content, the ad progress bar is hidden and a delayed ad fetch
                    // may be scheduled.
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_PROGRESS, false);

                    // The fetch is scheduled only outside the selection panel and outside preview,
                    // with a configured fetch URI and a delay of 0 or more. A null delay or a
                    // delay of -1 disables it.
                    if (!aviaDecor.inSelection() &&
                            aviaDecor.currentResourceConfiguration.getFetchAdUri() != null &&
                            aviaDecor.currentResourceConfiguration.getFetchAdDelay() != null &&
                            aviaDecor.currentResourceConfiguration.getFetchAdDelay() > -1 &&
                            !aviaDecor.isPreview()) {

                        // The thread count is incremented before fetchAd and decremented in
                        // finally, so the count stays balanced even when fetchAd throws.
                        // Exceptions are only logged.
                        aviaDecor.aviaPlayer._getHandler(false).postDelayed(() -> {
                                    try {
                                        aviaDecor.aviaPlayer._incrementThreadCount();
                                        aviaDecor.aviaPlayer.fetchAd(aviaDecor.currentResourceConfiguration.getFetchAdUri());
                                    } catch (Exception e) {
                                        AviaLog.e(e);
                                    } finally {
                                        aviaDecor.aviaPlayer._decrementThreadCount();
                                    }
                                },
                                aviaDecor.currentResourceConfiguration.getFetchAdDelay());
                    }
                }
            }
        } else if (event instanceof PlayEvent) {

            // Resuming playback hides the fetched-ad image.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);

        } else if (event instanceof AdFetchErrorEvent) {

            // A failed fetch leaves nothing to show, so the fetched-ad view is hidden.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);

        } else if (event instanceof AdFetchDataEvent) {

            // A fetched ad is shown only while paused in content: outside the selection panel,
            // with player info present, not playing and with no current ad. Results that arrive
            // after playback has resumed are dropped.
            if (!aviaDecor.inSelection() && playerInfo != null && !playerInfo.isPlaying() && playerInfo.getAd() == null) {
                if (event.getData() != null) {
                    final AviaVastBaseNode vastNode = ((AdFetchDataEvent) event).getData();
                    if (vastNode != null) {

                        // Collects tracking URLs to hand to showFetchAd with the image. The posted
                        // task fills this list, not this method.
                        final List<String> impressions = new ArrayList<>();
                        // Only AviaVastNode results are walked; other node kinds are ignored.
                        if (vastNode instanceof AviaVastNode) {

                            final AviaVastNode nodeWrapper = (AviaVastNode) vastNode;
                            // Set when the first usable image is found. It breaks out of the media
                            // or resource loop, the switch, the creative loop and the ad loop, so
                            // at most one download is posted per event.
                            boolean processed = false;

                            // The panel is hidden as soon as a node of this kind arrives, even if
                            // no image creative turns up.
                            aviaDecor.showPanel(false);

                            for (final AviaVastAd vastAd : nodeWrapper.getAds()) {

                                for (final AviaVastCreative creative : vastAd.getCreatives()) {

                                    // Linear and non-linear creatives share one path through their
                                    // media files; companion creatives use their static resources
                                    // instead.
                                    switch (creative.getType()) {
                                        case LINEAR:
                                        case NON_LINEAR:


                                            // Creatives without a media list are skipped.
                                            if (creative.getMedia() != null) {
                                                for (final AviaVastMedia media : creative.getMedia()) {

                                                    // The first media file whose MIME type ExoPlayer's
                                                    // MimeTypes classifies as an image is used; other
                                                    // media are passed over.
                                                    if (MimeTypes.isImage(media.getMimeType())) {

                                                        processed = true;

                                                        // Downloading and decoding run in a task posted to
                                                        // the player's handler rather than in this callback.
                                                        aviaDecor.aviaPlayer._getHandler(false).post(() -> {

                                                            Bitmap bitmap = null;
                                                            // try-with-resources closes the stream whether
                                                            // decoding succeeds or fails. Any exception,
                                                            // including a malformed URL, is reported through
                                                            // _sendException as a DecorError and leaves bitmap
                                                            // null.
                                                            try (InputStream stream = new URL(media.getUri()).openConnection().getInputStream()) {
                                                                bitmap = BitmapFactory.decodeStream(stream);
                                                            } catch (final Exception e) {
                                                                aviaDecor.aviaPlayer._sendException(false, new AviaError.DecorError("Fetch Ad Error: " + media.getUri(), new AviaInternalException(e)));
                                                            }

                                                            // The ad's own impression URLs are added first. Then
                                                            // come the creative's tracking entries whose type is
                                                            // impression or start, compared ignoring case.
                                                            for (final AviaVastTracking vastTracking : vastAd.getImpressions()) {
                                                                impressions.add(vastTracking.getValue());
                                                            }

                                                            for (final AviaVastTracking vastTracking : creative.getTrackings()) {
                                                                if (vastTracking.getType().equalsIgnoreCase("impression") ||
                                                                        vastTracking.getType().equalsIgnoreCase("start")) {
                                                                    impressions.add(vastTracking.getValue());
                                                                }
                                                            }

                                                            // Nothing is displayed when the download failed;
                                                            // BitmapFactory.decodeStream also returns null for
                                                            // data it cannot decode.
                                                            if (bitmap != null) {
                                                                aviaDecor.showFetchAd(bitmap, impressions);
                                                            }
                                                        });
                                                        // Stops at the first image media of this creative.
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        case COMPANION:

                                            // Only STATIC resources with a non-empty data string
                                            // count, and that string is used directly as the image
                                            // URL.
                                            if (creative.getCompanions() != null) {
                                                for (final AviaVastCompanion companion : creative.getCompanions()) {
                                                    for (final AviaVastCompanionResource resource : companion.getResources()) {

                                                        if (resource.getType() == AviaVastCompanionResource.CompanionResourceTypeEnum.STATIC &&
                                                                resource.getData() != null && !resource.getData().isEmpty()) {

                                                            processed = true;

                                                            // Follows the same download, tracking collection and
                                                            // display steps as the media path, with the resource
                                                            // data as the URL.
                                                            aviaDecor.aviaPlayer._getHandler(false).post(() -> {

                                                                Bitmap bitmap = null;

                                                                try (InputStream stream = new URL(resource.getData()).openConnection().getInputStream()) {
                                                                    bitmap = BitmapFactory.decodeStream(stream);
                                                                } catch (final Exception e) {
                                                                    aviaDecor.aviaPlayer._sendException(false, new AviaError.DecorError("Fetch Ad Error: " + resource.getData(), new AviaInternalException(e)));
                                                                }

                                                                for (final AviaVastTracking vastTracking : vastAd.getImpressions()) {
                                                                    impressions.add(vastTracking.getValue());
                                                                }

                                                                for (final AviaVastTracking vastTracking : creative.getTrackings()) {
                                                                    if (vastTracking.getType().equalsIgnoreCase("impression") ||
                                                                            vastTracking.getType().equalsIgnoreCase("start")) {
                                                                        impressions.add(vastTracking.getValue());
                                                                    }
                                                                }

                                                                if (bitmap != null) {
                                                                    aviaDecor.showFetchAd(bitmap, impressions);
                                                                }
                                                            });
                                                            // This break leaves the resource loop. The processed
                                                            // check below leaves the companion loop, and the
                                                            // checks after the switch leave the creative and ad
                                                            // loops.
                                                            break;
                                                        }
                                                    }
                                                    if (processed) {
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    // Carries the stop outward so no later creative or ad is
                                    // examined.
                                    if (processed) {
                                        break;
                                    }
                                }

                                if (processed) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (event instanceof InitEvent) {

            // Stores the configuration that the pause, progress and seek handlers later read
            // without a null check, so those branches depend on InitEvent arriving first.
            aviaDecor.currentResourceConfiguration = aviaDecor.aviaPlayer.getPlayerInfo().getResourceConfiguration();

            // The DCB line occupies HUD slot "0".
            hudTextAddons.put("0", "DCB: " + aviaDecor.aviaPlayer.getDeviceCapabilitiesBitmap());

            // Starts from a blank state. Transport controls, thumbnail, fetched ad, captions,
            // progress bars, time labels and ad counter stay hidden until later events show them.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.PLAY_PAUSE, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FAST_FORWARD, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.REWIND, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.THUMBNAIL, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CAPTION, false);

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_PROGRESS, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SEEK_BAR, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CURRENT_TIME, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.TOTAL_TIME, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_COUNTER, false);

            // Without autoplay, the play/pause component is prepared now. With autoplay, the first
            // ProgressEvent while the panel is visible does it.
            if (!aviaDecor.currentResourceConfiguration.isAutoPlay()) {
                aviaDecor.setupPlayPauseComponent();
            }

            // Styling applies only when the seek bar component is an AviaSeekBar, and the player
            // is attached to it first.
            final Object seekBarObject =
                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SEEK_BAR);
            if (seekBarObject instanceof AviaSeekBar) {
                final AviaSeekBar seekBar = (AviaSeekBar) seekBarObject;
                seekBar.setPlayer(aviaDecor.aviaPlayer);

                @SuppressWarnings("unchecked") final Style styleAdMarker =
                        aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.AD_MARKER);
                // A style id of -1 or below means unset. Ad markers are styled only when AD_MARKER
                // has an id. The watched and unwatched colors then come from their styles' ids,
                // defaulting to dark gray and white.
                if (styleAdMarker != null && styleAdMarker.getId() > -1) {
                    seekBar.setStyleId(styleAdMarker.getId());

                    @SuppressWarnings("unchecked") final Style styleAdMarkerWatched =
                            aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.AD_MARKER_WATCHED_COLOR);
                    final int watchedColor = styleAdMarkerWatched != null ? styleAdMarkerWatched.getId() : Color.DKGRAY;
                    @SuppressWarnings("unchecked") final Style styleAdMarkerUnwatched =
                            aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.AD_MARKER_UNWATCHED_COLOR);
                    final int unWatchedColor = styleAdMarkerUnwatched != null ? styleAdMarkerUnwatched.getId() : Color.WHITE;
                    seekBar.setAdMarkerColor(watchedColor, unWatchedColor);
                }

                // The progress and thumb drawables follow the same rule that an id of -1 means
                // unset.
                @SuppressWarnings("unchecked") final Style styleSeekBar =
                        aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.SEEK_BAR);
                if (styleSeekBar != null && styleSeekBar.getId() > -1) {
                    seekBar.setProgressStyleId(styleSeekBar.getId());
                }

                @SuppressWarnings("unchecked") final Style styleSeekBarThumb =
                        aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.SEEK_BAR_THUMB);
                if (styleSeekBarThumb != null && styleSeekBarThumb.getId() > -1) {
                    seekBar.setThumbStyleId(styleSeekBarThumb.getId());
                }
            }

            // Overlay ads are initialized only when companion ads are enabled on the decor.
            if (aviaDecor.isCompanionAdEnabled()) {

                // Maps the overlay handler's logical keys to Android key codes: the D-pad
                // directions, back, media play/pause, and D-pad center for enter.
                final Map<AviaInnovidAdHandler.KeyMap, Integer> keyMap = new HashMap<>();
                keyMap.put(AviaInnovidAdHandler.KeyMap.UP, KeyEvent.KEYCODE_DPAD_UP);
                keyMap.put(AviaInnovidAdHandler.KeyMap.DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                keyMap.put(AviaInnovidAdHandler.KeyMap.LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
                keyMap.put(AviaInnovidAdHandler.KeyMap.RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
                keyMap.put(AviaInnovidAdHandler.KeyMap.BACK, KeyEvent.KEYCODE_BACK);
                keyMap.put(AviaInnovidAdHandler.KeyMap.PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                keyMap.put(AviaInnovidAdHandler.KeyMap.ENTER, KeyEvent.KEYCODE_DPAD_CENTER);

                // The device name is the format string of one of two styles, chosen by
                // AviaUtil.isAmazon(). If that style is absent, the name stays empty.
                String deviceName = "";
                @SuppressWarnings("unchecked") final Style deviceNameStyle;
                if (AviaUtil.isAmazon()) {
                    deviceNameStyle =
                            aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.INNOVID_AMAZON_DEVICE_NAME);
                } else {
                    deviceNameStyle =
                            aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.INNOVID_GOOGLE_DEVICE_NAME);
                }
                if (deviceNameStyle != null) {
                    deviceName = deviceNameStyle.getFormat();
                }

                // A fixed default id is used unless the resource configuration provides an
                // advertising id.
                String advertisingId = "00000000-0000-0000-0000-000000000000";
                if (aviaDecor.aviaPlayer.getPlayerInfo().getResourceConfiguration() != null &&
                        aviaDecor.aviaPlayer.getPlayerInfo().getResourceConfiguration().getAdvertisingId() != null) {

                    advertisingId =
                            aviaDecor.aviaPlayer.getPlayerInfo().getResourceConfiguration().getAdvertisingId();
                }
                // The OVERLAY component is cast to FrameLayout, and both overlay configurations
                // below use it as their container.
                final Object adOverlayObject = aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.OVERLAY);
                if (adOverlayObject != null) {
                    // The first configuration carries the advertising id, device name and key map.
                    final FrameLayout webView = (FrameLayout) adOverlayObject;
                    final AviaInnovidConfiguration innovidConfig = new AviaInnovidConfiguration(
                            webView,
                            advertisingId,
                            deviceName,
                            keyMap
                    );
                    aviaDecor.aviaPlayer.initOverlayAd(innovidConfig);

                    // A second overlay configuration on the same container gets the application
                    // context and literal id and tracking values. Each configuration is passed to
                    // initOverlayAd in turn.
                    final AviaBrightlineConfiguration blConfig = new AviaBrightlineConfiguration(
                            (FrameLayout) adOverlayObject,
                            "YOUR_BRIGHTLINE_CONFIG_ID",
                            "https://events.brightline.tv/track",
                            aviaDecor.activity.getApplicationContext(),
                            true
                    );
                    aviaDecor.aviaPlayer.initOverlayAd(blConfig);
                } else {
                    // Without an overlay container, neither overlay is set up and only a warning
                    // is logged.
                    AviaLog.w("Webview is null for Ad Overlay, when non-null is expected");
                }
            }
        } else if (event instanceof DoneEvent) {

            // The bitrate estimate is stored under Avia_Bitrate together with the current time,
            // joined by a bar. For example, an estimate of 4500000 becomes "4500000|" followed by
            // AviaTime.now().
            if (playerInfo != null) {
                aviaDecor.storeSetting("Avia_Bitrate", String.format("%s|%s", playerInfo.getBitrateEstimate(), AviaTime.now()));
            }

            // Hides every control, including the buffering indicator, so nothing from the finished
            // item stays on screen.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.PLAY_PAUSE, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FAST_FORWARD, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.REWIND, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.THUMBNAIL, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CAPTION, false);

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_PROGRESS, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SEEK_BAR, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CURRENT_TIME, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.TOTAL_TIME, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.BUFFERING, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_COUNTER, false);

            // Empties the text of the time labels and the ad counter.
            aviaDecor.clearField(AviaDecor.UIComponentEnum.CURRENT_TIME);
            aviaDecor.clearField(AviaDecor.UIComponentEnum.TOTAL_TIME);
            aviaDecor.clearField(AviaDecor.UIComponentEnum.AD_COUNTER);
            aviaDecor.clearField(AviaDecor.UIComponentEnum.AD_COUNTER);

            // Custom listeners registered through the decor are detached from the player at the
            // end of every item.
            for (final EventListener<AviaEvent<?>> eventListener : aviaDecor.customEventListeners) {
                aviaDecor.aviaPlayer.removeEventListener(eventListener);
            }

            // With an empty playlist, the resolution and HUD views are hidden and this decor's own
            // listener is unregistered, so no further events arrive here.
            if (aviaDecor.aviaPlayer.getAviaPlaylistSize() == 0) {

                aviaDecor.setVisibility(AviaDecor.UIComponentEnum.RESOLUTION, false);
                aviaDecor.setVisibility(AviaDecor.UIComponentEnum.HUD, false);

                if (aviaDecor.decorEventListener != null) {
                    aviaDecor.aviaPlayer.removeEventListener(aviaDecor.decorEventListener);
                }

                // The decor is stopped only when no critical error occurred. After a critical
                // error, the decor is left as the error branch set it through showError.
                if (!aviaDecor.criticalError) {
                    aviaDecor.stop(aviaDecor.activity);
                }
            }
        } else if (event instanceof LoadStartEvent) {

            // Loading shows the buffering indicator and the background.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.BUFFERING, true);

            aviaDecor.showBackground(true);

        } else if (event instanceof LoadEndEvent) {

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.BUFFERING, false);

            // On load end, the background is removed only if the panel is not showing.
            if (!aviaDecor.isPanelVisible()) {
                aviaDecor.showBackground(false);
            }
        } else if (event instanceof ProgressEvent) {

            // Any progress hides the thumbnail preview and the fetched-ad image and marks playback
            // as started, which gates the pause and ticker branches.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.THUMBNAIL, false);

            aviaDecor.playbackStarted = true;

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FETCH_AD, false);
            // Controls are refreshed only while the panel is visible; otherwise only the on-screen
            // logo is redrawn, in the else branch at the end.
            if (aviaDecor.isPanelVisible()) {
                // During an ad pod or ad, the ad progress bar is the component to update and
                // content-only views are hidden. Otherwise the seek bar is used and the ad bar is
                // hidden.
                AviaDecor.UIComponentEnum uiComponent = AviaDecor.UIComponentEnum.SEEK_BAR;

                if (playerInfo != null && (playerInfo.getAdPod() != null || playerInfo.getAd() != null)) {
                    uiComponent = AviaDecor.UIComponentEnum.AD_PROGRESS;
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SEEK_BAR, false);
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CURRENT_TIME, false);
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.TOTAL_TIME, false);
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SELECTION_PANEL, false);
                } else {
                    aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_PROGRESS, false);
                }
                // Effectively final copy for use inside the posted lambdas.
                final AviaDecor.UIComponentEnum selectedComponent = uiComponent;

                // The title is shown only when the configuration has a non-empty title and a TITLE
                // view exists.
                if (aviaDecor.currentResourceConfiguration.getTitle() != null &&
                        !aviaDecor.currentResourceConfiguration.getTitle().isEmpty() &&
                        aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.TITLE) != null) {
                    @SuppressWarnings("unchecked") final TextView titleView =
                            (TextView) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.TITLE);
                    if (titleView != null) {
                        titleView.setText(aviaDecor.currentResourceConfiguration.getTitle());
                        aviaDecor.setVisibility(AviaDecor.UIComponentEnum.TITLE, true);
                    }
                }

                // The type of the chosen component decides the branch. An AviaSeekBar gets content
                // controls, and a ProgressBar gets ad progress.
                if (aviaDecor.uiComponentMap.get(uiComponent) instanceof AviaSeekBar) {

                    // The selection button gets its click handler only after playback has started,
                    // outside preview, and while the chosen bar is visible. The handler opens the
                    // selection panel and restarts the auto-hide timer.
                    if (aviaDecor.playbackStarted && !aviaDecor.isPreview() &&
                            aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SELECTION) != null) {
                        final View seekbar =
                                aviaDecor.uiComponentMap.get(uiComponent);

                        if (aviaDecor.isPreview() || (seekbar != null && seekbar.getVisibility() == View.VISIBLE)) {
                            final View selection =
                                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SELECTION);
                            if (selection != null) {
                                selection.setOnClickListener(view -> {
                                    aviaDecor.showSelectionPanel(true, false);
                                    aviaDecor.resetPanelAutoHide("Selection");
                                });
                            }
                        }
                    }

                    // Non-live content gets play/pause plus rewind and fast-forward, the latter
                    // two only on touch devices outside preview. Live content gets play/pause
                    // alone.
                    if (playerInfo != null) {
                        final AviaBaseResourceConfiguration resourceConfiguration = playerInfo.getResourceConfiguration();
                        if (resourceConfiguration != null && resourceConfiguration.getContentType() != ContentType.LIVE) {
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.PLAY_PAUSE, true);
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.REWIND, AviaUtil.isTouchEnabled(aviaDecor.activity) && !aviaDecor.isPreview());
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FAST_FORWARD, AviaUtil.isTouchEnabled(aviaDecor.activity) && !aviaDecor.isPreview());
                            aviaDecor.setupPlayPauseComponent();

                            if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.REWIND) != null) {
                                final View rewindBtn =
                                        aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.REWIND);
                                if (rewindBtn != null) {
                                    // Listeners are reinstalled on every progress event while the
                                    // panel is visible, so a click reads the player info captured
                                    // from the most recent such event. Clicks on a hidden button
                                    // are ignored.
                                    rewindBtn.setOnClickListener(view -> {
                                        if (view.getVisibility() == View.VISIBLE) {
                                            @SuppressWarnings("unchecked") final Style styleRewindSeconds =
                                                    aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.QUICK_SEEK_INTERVAL);
                                            // The default step is 10 * 1000 = 10000, replaced by
                                            // QUICK_SEEK_INTERVAL's long value when it is 0 or
                                            // more. From position 5000, the default step gives
                                            // -5000, which is clamped to 0.
                                            long seekPosition = 10 * 1000;
                                            if (styleRewindSeconds != null && styleRewindSeconds.getLongValue() > -1) {
                                                seekPosition = styleRewindSeconds.getLongValue();
                                            }

                                            final long contentPosition = playerInfo.getContentPosition();
                                            long newPosition = contentPosition - seekPosition;
                                            if (newPosition < 0) {
                                                newPosition = 0;
                                            }
                                            // The selection panel is closed before seeking, and
                                            // the auto-hide timer restarts after the seek.
                                            aviaDecor.showSelectionPanel(false, false);
                                            aviaDecor.aviaPlayer.seek(newPosition, true);
                                            aviaDecor.resetPanelAutoHide("Rewind");
                                        }
                                    });
                                }
                            }
                            if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.FAST_FORWARD) != null) {
                                final View fastForwardBtn =
                                        aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.FAST_FORWARD);
                                if (fastForwardBtn != null) {
                                    fastForwardBtn.setOnClickListener(view -> {
                                        if (view.getVisibility() == View.VISIBLE) {
                                            @SuppressWarnings("unchecked") final Style styleForwardSeconds =
                                                    aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.QUICK_SEEK_INTERVAL);
                                            // Uses the same step rule as rewind but clamps at the
                                            // content duration. At 115000 of 120000, a 10000 step
                                            // gives 125000, which is cut to 120000.
                                            long seekPosition = 10 * 1000;
                                            if (styleForwardSeconds != null && styleForwardSeconds.getLongValue() > -1) {
                                                seekPosition = styleForwardSeconds.getLongValue();
                                            }

                                            final long contentPosition = playerInfo.getContentPosition();
                                            final long contentDuration = playerInfo.getContentDuration();
                                            long newPosition = contentPosition + seekPosition;
                                            if (newPosition > contentDuration) {
                                                newPosition = contentDuration;
                                            }
                                            aviaDecor.showSelectionPanel(false, false);
                                            aviaDecor.aviaPlayer.seek(newPosition, true);
                                            aviaDecor.resetPanelAutoHide("FastForward");
                                        }
                                    });
                                }
                            }
                        } else {
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.PLAY_PAUSE, true);
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.REWIND, false);
                            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.FAST_FORWARD, false);
                            aviaDecor.setupPlayPauseComponent();
                        }

                        // The bar works on a 0 to 1000000 scale and is updated only for a position
                        // of 0 or more with a known configuration. For VOD at 30000 of 120000,
                        // 30000 * 1000000 / 120000 = 250000, with the product formed as a long
                        // before the int cast.
                        aviaDecor.aviaPlayer.runInMainThread(() -> {
                            // Positions are read when the task runs, from the player info object
                            // captured at event time.
                            final long contentPosition = playerInfo.getContentPosition();
                            if (contentPosition > -1 && resourceConfiguration != null) {
                                final AviaSeekBar seekBar = (AviaSeekBar) aviaDecor.uiComponentMap.get(selectedComponent);
                                if (seekBar != null) {
                                    final long contentDuration = playerInfo.getContentDuration();
                                    switch (resourceConfiguration.getContentType()) {
                                        // DVR updates only while playing, and fills the bar when
                                        // the position is 0 at the live edge. Live content instead
                                        // pins the bar full and disables it.
                                        case DVR:
                                            if (playerInfo.isPlaying()) {
                                                seekBar.setMax(1000000);
                                                if (contentPosition == 0 && event.getPlayerInfo() != null && event.getPlayerInfo().isLiveEdge()) {
                                                    seekBar.setProgress(1000000);
                                                } else {
                                                    seekBar.setProgress((int) (seekBar.getMax() * contentPosition / contentDuration));
                                                }
                                                if (!playerInfo.isLiveEdge()) {
                                                    seekBar.setProgress((int) (contentPosition * seekBar.getMax() / contentDuration));
                                                }
                                            }
                                            break;
                                        case VOD:
                                            seekBar.setMax(1000000);
                                            seekBar.setProgress((int) (contentPosition * seekBar.getMax() / contentDuration));
                                            break;
                                        case LIVE:
                                            seekBar.setMax(1000000);
                                            seekBar.setProgress(1000000);
                                            seekBar.setEnabled(false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }, 0);
                    }
                } else if (aviaDecor.uiComponentMap.get(uiComponent) instanceof ProgressBar) {
                    aviaDecor.setupPlayPauseComponent();
                    if (playerInfo != null) {
                        // Ad progress uses the same 0 to 1000000 scale against the ad's duration:
                        // 5000 into a 20000 ad gives 250000.
                        aviaDecor.aviaPlayer.runInMainThread(() -> {
                            final long adPosition = playerInfo.getAdPosition();
                            if (adPosition > -1) {
                                final ProgressBar progressBar = (ProgressBar) aviaDecor.uiComponentMap.get(selectedComponent);
                                if (progressBar != null && playerInfo.getAd() != null) {
                                    final long adDuration = playerInfo.getAd().getDuration();
                                    progressBar.setMax(1000000);
                                    progressBar.setProgress((int) (adPosition * progressBar.getMax() / adDuration));
                                }
                            }
                        }, 0);
                    }
                }

                // Time labels are updated only when the content seek bar is the active component.
                if (uiComponent == AviaDecor.UIComponentEnum.SEEK_BAR) {
                    final Object timeObject = aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CURRENT_TIME);
                    if (timeObject instanceof TextView) {
                        final TextView currentTimeView = (TextView) timeObject;
                        // The current-time label is hidden during ads and in preview. Otherwise a
                        // content position of 0 or more is formatted and inserted into the
                        // time_slash string resource.
                        aviaDecor.aviaPlayer.runInMainThread(() -> {
                            if (playerInfo != null && playerInfo.getResourceConfiguration() != null) {
                                if (playerInfo.getAd() != null || aviaDecor.isPreview()) {
                                    currentTimeView.setVisibility(View.GONE);
                                } else {
                                    long position = 0;
                                    if (playerInfo.getAd() != null) {
                                        position = playerInfo.getAdPosition();
                                    } else {
                                        position = playerInfo.getContentPosition();
                                    }
                                    if (position > -1) {
                                        currentTimeView.setText(aviaDecor.activity.getString(R.string.time_slash, AviaUtil.formatTime(position)));
                                    }
                                }
                            }
                        }, 0);
                    }

                    final Object durationObject =
                            aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.TOTAL_TIME);
                    if (durationObject instanceof TextView) {
                        final TextView durationView = (TextView) durationObject;
                        // The right-hand label depends on content type. VOD shows the formatted
                        // duration, LIVE shows the LIVE_LABEL format or "Live", and DVR shows the
                        // live label at the live edge and the duration behind it. All three hide
                        // the label during ads and in preview.
                        aviaDecor.aviaPlayer.runInMainThread(() -> {
                            if (playerInfo != null) {
                                final AviaBaseResourceConfiguration resourceConfiguration = playerInfo.getResourceConfiguration();
                                if (resourceConfiguration != null) {
                                    long duration;
                                    switch (resourceConfiguration.getContentType()) {
                                        case VOD:
                                            if (playerInfo.getAd() != null || aviaDecor.isPreview()) {
                                                durationView.setVisibility(View.GONE);
                                            } else {
                                                if (playerInfo.getAd() != null) {
                                                    duration = playerInfo.getAd().getDuration();
                                                } else {
                                                    duration = playerInfo.getContentDuration();
                                                }
                                                if (duration > -1) {
                                                    durationView.setText(AviaUtil.formatTime(duration));
                                                }
                                            }
                                            break;
                                        case LIVE:
                                            if (playerInfo.getAd() != null || aviaDecor.isPreview()) {
                                                durationView.setVisibility(View.GONE);
                                            } else {
                                                final Style styleLiveLabel = aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.LIVE_LABEL);
                                                String liveString = "Live";
                                                if (styleLiveLabel != null && styleLiveLabel.getFormat() != null) {
                                                    liveString = styleLiveLabel.getFormat();
                                                }
                                                durationView.setText(liveString);
                                            }
                                            break;
                                        case DVR:
                                            // Tapping the DVR label seeks to live; the listener is
                                            // set even when the label is hidden.
                                            durationView.setOnClickListener(view -> aviaDecor.aviaPlayer.seekToLive());
                                            if (playerInfo.getAd() != null || aviaDecor.isPreview()) {
                                                durationView.setVisibility(View.GONE);
                                            } else {
                                                // setActivated records whether playback is behind
                                                // the live edge: false at the edge, true behind it.
                                                if (playerInfo.isLiveEdge()) {
                                                    durationView.setActivated(false);
                                                    final Style styleLiveLabel = aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.LIVE_LABEL);
                                                    String liveString = "Live";
                                                    if (styleLiveLabel != null && styleLiveLabel.getFormat() != null) {
                                                        liveString = styleLiveLabel.getFormat();
                                                    }
                                                    durationView.setText(liveString);
                                                } else {
                                                    durationView.setActivated(true);
                                                    duration = playerInfo.getContentDuration();
                                                    if (duration > -1) {
                                                        durationView.setText(AviaUtil.formatTime(duration));
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }, 0);
                    }
                }
            } else {

                // With the panel hidden, progress events only refresh the on-screen logo.
                aviaDecor.displayOnScreenLogo();
            }
        } else if (event instanceof AdPodStartEvent) {

            // An ad pod hides captions and the panel, and pod end keeps the panel hidden.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.CAPTION, false);
            aviaDecor.showPanel(false);

        } else if (event instanceof AdPodEndEvent) {

            aviaDecor.showPanel(false);

        } else if (event instanceof AdStartEvent) {

            // Ad start hides the panel, seek bar and counter, then shows the ad container and
            // refills the counter.
            aviaDecor.showPanel(false);

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.SEEK_BAR, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_COUNTER, false);

            final Object adContainer = aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.AD_CONTAINER);
            if (adContainer instanceof ViewGroup) {
                ((ViewGroup) adContainer).setVisibility(View.VISIBLE);
            }

            final Object adCounter =
                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.AD_COUNTER);
            if (adCounter instanceof TextView) {
                final TextView counterView = (TextView) adCounter;

                // The counter text is the AD_COUNTER format applied to the ad's index and count.
                // For example, a format of "%d/%d" with index 2 and count 3 gives "2/3". Without a
                // format or an ad, the counter is set to empty.
                String counterString = "";
                if (playerInfo != null) {
                    final AviaAd ad = playerInfo.getAd();
                    if (ad != null) {

                        @SuppressWarnings("unchecked") final Style styleAdCounter =
                                aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.AD_COUNTER);
                        if (styleAdCounter != null && styleAdCounter.getFormat() != null) {
                            counterString =
                                    String.format(styleAdCounter.getFormat(), ad.getIndex(), ad.getCount());
                        }
                    }
                }
                final String finalCounterStr = counterString;
                aviaDecor.aviaPlayer.runInMainThread(() -> {
                    counterView.setText(finalCounterStr);
                }, 0);
            }

            // An overlay ad plays only when the OVERLAY style's boolean is set, the event carries
            // an ad, and an overlay view exists.
            @SuppressWarnings("unchecked") final Style styleOverlay =
                    aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.OVERLAY);
            final boolean styleOverlayEnabled = styleOverlay != null ? styleOverlay.getBooleanValue() : false;

            if (styleOverlayEnabled &&
                    event.getData() != null &&
                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.OVERLAY) != null) {

                final AviaAd aviaAd = ((AdStartEvent) event).getData();
                // Test overlay ads, when present, are appended to the ad's own companion list
                // before it is played, so they stay attached to that ad object afterwards.
                if (aviaDecor.testOverlayAds != null && !aviaDecor.testOverlayAds.isEmpty()) {
                    aviaAd.getCompanionAds().addAll(aviaDecor.testOverlayAds);
                    aviaDecor.aviaPlayer.playOverlayAd(aviaAd);
                } else {
                    aviaDecor.aviaPlayer.playOverlayAd(aviaAd);
                }
            }
        } else if (event instanceof AdEndEvent) {
            // Stops any overlay ad and empties the counter text on the main thread.
            aviaDecor.aviaPlayer.stopOverlayAd();

            final Object adCounter =
                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.AD_COUNTER);
            if (adCounter instanceof TextView) {
                final TextView counterView = (TextView) adCounter;
                aviaDecor.aviaPlayer.runInMainThread(() -> {
                    counterView.setText("");
                }, 0);
            }

            aviaDecor.showPanel(false);

        } else if (event instanceof AdSkipEvent) {

            // Skip and tap both toggle the panel and restart its auto-hide timer under the Root
            // key.
            aviaDecor.showPanel(!aviaDecor.isPanelVisible());
            aviaDecor.resetPanelAutoHide("Root");

        } else if (event instanceof AdTapEvent) {

            aviaDecor.showPanel(!aviaDecor.isPanelVisible());
            aviaDecor.resetPanelAutoHide("Root");

        } else if (event instanceof ThumbnailReadyEvent) {

            // A ready thumbnail hides the preview image.
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.THUMBNAIL, false);

        } else if (event instanceof ThumbnailDataEvent) {

            // Thumbnails are shown only while not playing, with an ImageView in THUMBNAIL and a
            // thumbnail in the event.
            if (!aviaDecor.aviaPlayer.isPlaying() &&
                    aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.THUMBNAIL) instanceof ImageView &&
                    event.getData() != null) {

                final AviaThumbnail aviaThumbnail = ((ThumbnailDataEvent) event).getData();
                aviaDecor.aviaPlayer.runInMainThread(() -> {

                    // Captions are hidden while a preview thumbnail is displayed.
                    if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CAPTION) instanceof SubtitleView) {
                        final SubtitleView textView = (SubtitleView) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CAPTION);
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    @SuppressWarnings("unchecked") final ImageView thumbnail =
                            (ImageView) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.THUMBNAIL);
                    if (thumbnail != null) {
                        // The view is resized to the thumbnail's own width and height, truncated
                        // to int.
                        ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
                        layoutParams.width = (int) aviaThumbnail.getWidth();
                        layoutParams.height = (int) aviaThumbnail.getHeight();

                        thumbnail.setLayoutParams(layoutParams);

                        final Bitmap bitmap = aviaThumbnail.getImage();
                        thumbnail.setImageBitmap(bitmap);

                        // When configured, the thumbnail's position is drawn onto the bitmap
                        // itself, which the view already holds.
                        if (aviaDecor.aviaPlayer.getConfig().isShowThumbnailTime()) {
                            final Canvas canvas = new Canvas(bitmap);
                            // The paint and text scale are cached on the decor. The paint is
                            // created once with color[0]. A textScale of 0 means the scale has not
                            // been read yet; once read, the text size is 12 times the display
                            // density, for example 24 at density 2.
                            if (aviaDecor.thumbnailPaint == null) {
                                aviaDecor.thumbnailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                aviaDecor.thumbnailPaint.setColor(aviaDecor.color[0]);
                            }
                            if (aviaDecor.textScale == 0) {
                                final Resources resources = aviaDecor.activity.getResources();
                                aviaDecor.textScale = resources.getDisplayMetrics().density;
                                aviaDecor.thumbnailPaint.setTextSize((int) (12 * aviaDecor.textScale));
                            }

                            final Rect textBounds = new Rect();
                            final String timeString = AviaUtil.formatTime(aviaThumbnail.getPosition());
                            aviaDecor.thumbnailPaint.getTextBounds(timeString, 0, timeString.length(), textBounds);

                            // The text is centered horizontally and placed one text height above
                            // the bottom. A 160x90 bitmap with 40x12 text bounds draws at (60,
                            // 78).
                            final int x = (canvas.getWidth() / 2) - (textBounds.width() / 2);
                            final int y = canvas.getHeight() - textBounds.height();

                            canvas.drawText(timeString, x, y, aviaDecor.thumbnailPaint);
                        }

                        final Object seekBarObject =
                                aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SEEK_BAR);
                        // The preview is positioned and made visible only when the seek bar is an
                        // AviaSeekBar; otherwise it keeps its new size and image but is not shown
                        // here.
                        if (seekBarObject instanceof AviaSeekBar) {
                            final AviaSeekBar seekBar = (AviaSeekBar) seekBarObject;

                            thumbnail.setVisibility(View.VISIBLE);

                            final int[] seekBarLoc = new int[2];
                            seekBar.getLocationOnScreen(seekBarLoc);

                            // Horizontally, the preview is centered on the seek bar's thumb and
                            // kept on screen. With x 40, thumb left 200, padding 16 and width 160,
                            // x is 40 + 200 + 16 - 80 = 176. Negative values become 0, and values
                            // past the display width are pulled back by the preview width.
                            float x = seekBar.getX() + seekBar.getThumb().getBounds().left + seekBar.getPaddingLeft() - (thumbnail.getWidth() / 2.0f);
                            if (x < 0) {
                                x = 0;
                            } else {
                                final WindowManager wm = (WindowManager) aviaDecor.aviaPlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
                                final DisplayMetrics metrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(metrics);

                                if (x + thumbnail.getWidth() > metrics.widthPixels) {
                                    x = metrics.widthPixels - thumbnail.getWidth();
                                }
                            }

                            // Vertically, the preview sits three seek-bar heights plus its own
                            // height above the bar. With screen top 900, padding 8, height 40 and
                            // preview height 90, y is 900 + 8 - 120 - 90 = 698, and negative
                            // values are clamped to 0.
                            float y = seekBarLoc[1] + seekBar.getPaddingTop() - (seekBar.getHeight() * 3.0f) - thumbnail.getHeight();
                            if (y < 0) {
                                y = 0;
                            }

                            // THUMBNAIL_Y_OFFSET is added after the clamp, so a negative offset
                            // can still take the final y below 0.
                            @SuppressWarnings("unchecked") final Style style =
                                    aviaDecor.uiStyleMap.get(AviaDecor.UIStyleEnum.THUMBNAIL_Y_OFFSET);
                            if (style != null) {
                                y += style.getLongValue();
                            }

                            thumbnail.setX(x);
                            thumbnail.setY(y);
                        }

                        AviaLog.d("Thumbnail: Pos=" + aviaThumbnail.getPosition() + ", Time=" + aviaThumbnail.getProcessingTime() + ", Cache=" + aviaThumbnail.isCache());
                    }
                }, 0);
            }
        } else if (event instanceof ErrorNonCriticalEvent) {
            // Non-critical errors are only logged, together with the event data or NA.
            final AviaError error = event.getError();
            if (error != null) {
                AviaLog.w("Event: ERROR_NON_CRITICAL -> " + error + ", " + (event.getData() != null ? ((ErrorNonCriticalEvent) event).getData() : "NA"));

            }
        } else if (event instanceof ErrorCriticalEvent) {

            final ErrorCriticalEvent errorCriticalEvent = (ErrorCriticalEvent) event;
            // Simulated test errors are swallowed entirely: the player keeps running and no error
            // is shown.
            if (errorCriticalEvent.getError() instanceof AviaError.SimulatedErrorForTesting) {
                return;
            }

            // The player is stopped for any other critical error, even when the event carries no
            // AviaError.
            aviaDecor.aviaPlayer.stop();

            final AviaError error = event.getError();
            if (error != null) {

                AviaLog.e("Event: ERROR_CRITICAL -> " + error + ", " + (event.getData() != null ? errorCriticalEvent.getData() : "NA"));

                // This flag makes the DoneEvent branch skip stopping the decor.
                aviaDecor.criticalError = true;

                aviaDecor.showError(aviaDecor.activity, errorCriticalEvent);
            }
        } else if (event instanceof ContentStartEvent) {

            // Content start routes video view clicks to the decor, hides ad-only views and
            // installs the seek bar listener.
            View videoView = aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.VIDEO_VIEW);
            if (videoView != null) {
                videoView.setOnClickListener(view -> aviaDecor.videoViewClicked());
            }

            if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.AD_CONTAINER) != null) {
                final View adContainer =
                        aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.AD_CONTAINER);
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }

            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_PROGRESS, false);
            aviaDecor.setVisibility(AviaDecor.UIComponentEnum.AD_COUNTER, false);

            if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SEEK_BAR) instanceof AviaSeekBar) {

                aviaDecor.aviaPlayer.runInMainThread(() -> {
                    final AviaSeekBar seekBar = (AviaSeekBar) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.SEEK_BAR);
                    if (seekBar != null) {
                        // Installed on the main thread at each content start, replacing any
                        // earlier listener on the bar.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags update the time label, and only for VOD outside
                                // ads. Progress 500000 of max 1000000 on 120000 of content shows
                                // 60000.
                                if (fromUser) {
                                    final AviaPlayerInfo playerInfo = aviaDecor.aviaPlayer.getPlayerInfo();
                                    if (playerInfo != null) {
                                        TextView currentTime =
                                                (TextView) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CURRENT_TIME);
                                        if (currentTime != null) {
                                            if (playerInfo.getResourceConfiguration() != null &&
                                                    playerInfo.getResourceConfiguration().getContentType() == ContentType.VOD &&
                                                    playerInfo.getAd() == null) {
                                                double percentage = ((double) progress / (double) seekBar.getMax()) * (double) playerInfo.getContentDuration();
                                                currentTime.setText(aviaDecor.activity.getString(R.string.time_slash, AviaUtil.formatTime((long) percentage)));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Player info is read from the player when the drag ends, not
                                // taken from the event.
                                final AviaPlayerInfo playerInfo = aviaDecor.aviaPlayer.getPlayerInfo();
                                if (playerInfo == null) {
                                    return;
                                }

                                // For VOD outside ads, the seek target scales by the bar's max;
                                // otherwise it scales by the fixed 1000000. Progress 250000 on
                                // 120000 of content seeks to 30000.
                                long position = 0;
                                if (aviaDecor.currentResourceConfiguration != null &&
                                        aviaDecor.currentResourceConfiguration.getContentType() == ContentType.VOD &&
                                        playerInfo != null &&
                                        playerInfo.getAd() == null) {
                                    position = (long) (((double) seekBar.getProgress() / (double) seekBar.getMax()) * (double) playerInfo.getContentDuration());
                                } else {
                                    position = (long) (((double) seekBar.getProgress() / 1000000.0d) * (double) playerInfo.getContentDuration());
                                }

                                aviaDecor.aviaPlayer.seek(position, true);

                                aviaDecor.resetPanelAutoHide("Seek");
                            }
                        });
                    }
                }, 0);
            }
        } else if (event instanceof TracksChangedEvent) {

            // Each track change refreshes the on-screen logo before logging the new selection.
            aviaDecor.displayOnScreenLogo();

            final AviaFormat aviaFormat = ((TracksChangedEvent) event).getData();

            switch (((TracksChangedEvent) event).getTrackType()) {
                case VIDEO:
                    // A missing format, or one whose MIME type does not match the track type, is
                    // logged as AUTO for video and audio and as OFF for captions. Otherwise every
                    // selected format in the player's track map is logged with its built label.
                    if (aviaFormat == null || !MimeTypes.isVideo(aviaFormat.getMimeType())) {
                        AviaLog.d("TracksChanged: Video -> AUTO");
                    } else {
                        if (event.getPlayerInfo() != null && event.getPlayerInfo().getVideoTracks() != null) {
                            for (AviaFormat f : event.getPlayerInfo().getVideoTracks().keySet()) {
                                if (f.getSelected()) {
                                    AviaLog.d("TracksChanged: Video -> " + AviaDecorUtil.buildTrackLabel(aviaDecor.getAviaPlayer(), AviaTrackSelection.TrackSelectionTypeEnum.VIDEO, f));
                                }
                            }
                        }
                    }
                    break;
                case CAPTION:
                    if (aviaFormat == null || !MimeTypes.isText(aviaFormat.getMimeType())) {

                        AviaLog.d("TracksChanged: Caption -> OFF");
                    } else {
                        if (event.getPlayerInfo() != null && event.getPlayerInfo().getCaptionTracks() != null) {
                            for (AviaFormat f : event.getPlayerInfo().getCaptionTracks().keySet()) {
                                if (f.getSelected()) {
                                    AviaLog.d("TracksChanged: Caption -> " + AviaDecorUtil.buildTrackLabel(aviaDecor.aviaPlayer, AviaTrackSelection.TrackSelectionTypeEnum.CAPTION, f));
                                }
                            }
                        }
                    }
                    break;
                case AUDIO:
                    if (aviaFormat == null || !MimeTypes.isAudio(aviaFormat.getMimeType())) {
                        AviaLog.d("TracksChanged: Audio -> AUTO");
                    } else {
                        if (event.getPlayerInfo() != null && event.getPlayerInfo().getAudioTracks() != null) {
                            for (AviaFormat f : event.getPlayerInfo().getAudioTracks().keySet()) {
                                if (f.getSelected()) {
                                    AviaLog.d("TracksChanged: Audio -> " + AviaDecorUtil.buildTrackLabel(aviaDecor.getAviaPlayer(), AviaTrackSelection.TrackSelectionTypeEnum.AUDIO, f));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (event instanceof CaptionDataEvent) {
            if (aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CAPTION) instanceof SubtitleView) {

                // Cues are applied on the main thread. Non-null data shows the view with the
                // group's cues, and null data clears the cues and hides the view.
                aviaDecor.aviaPlayer.runInMainThread(() -> {
                    final SubtitleView textView = (SubtitleView) aviaDecor.uiComponentMap.get(AviaDecor.UIComponentEnum.CAPTION);
                    if (textView != null) {

                        if (event.getData() != null) {
                            final CueGroup cueGroup = ((CaptionDataEvent) event).getData();
                            if (cueGroup == null) {
                                textView.setCues(null);
                            } else {
                                textView.setCues(cueGroup.cues);
                            }
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setCues(null);
                            textView.setVisibility(View.GONE);
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Subscribes to every topic so all events reach onEvent, which does its own filtering by
     * class.
     */
    @Override
    public List<String> topics() {
        return AviaEvent.allTopics;
    }
}
