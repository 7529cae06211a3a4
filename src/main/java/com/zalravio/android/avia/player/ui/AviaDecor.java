/*
 * Binds an AviaPlayer to a host activity's views and remote-key input. The host registers views
 * under UIComponentEnum keys and options under UIStyleEnum keys, then calls play(), which builds
 * the player, attaches listeners and starts playback into the VIDEO_VIEW. After that, clicks and
 * key events drive showPanel, the rebuildable selection panel and seek-bar scrubbing. Periodic
 * showHud calls refresh the play state and the debug text, and auto-hide the panel. Track choices,
 * HUD, video-list and thumbnail toggles persist in the "AVIA_Player" shared preferences and are
 * read back by play() and the load methods. Several UI paths post through
 * aviaPlayer.runInMainThread, so play() must have created the player before the panel methods run.
 */
package com.zalravio.android.avia.player.ui;

import static com.zalravio.android.avia.player.ui.AviaDecor.UIComponentEnum.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.common.collect.ImmutableList;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.R;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.AviaTrackSelection;
import com.zalravio.android.avia.player.dao.AviaTrackSelection.TrackSelectionTypeEnum;
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration;
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration;
import com.zalravio.android.avia.player.dao.UriResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaCompanionAd;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.ErrorCriticalEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.exception.AviaInternalException;
import com.zalravio.android.avia.player.player.resource_provider.AviaDAIResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.AviaIMAResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;
import com.zalravio.android.avia.tracking.AviaTracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements KeyEvent.Callback so the host activity can forward key events to it. Every key
 * callback returns true, and keys reach the optional KeyHandler only while the control panel is
 * hidden.
 */
public class AviaDecor implements KeyEvent.Callback {
    /**
     * Seek-bar progress units moved on each rewind or fast-forward key-down while scrubbing. For
     * example, one rewind step takes progress 20000 to 15000.
     */
    private static final int SEEK_BAR_MOVE_INCREMENT =  5000;
    /**
     * Offset passed to vr360Move on each D-pad press when the video view is a
     * SphericalGLSurfaceView and the panel is hidden.
     */
    private static final long VR360_MOVE_INCREMENT =  50;
    private static final int MAX_PROGRESS = 1000000;
    /**
     * A persisted track setting is three fields, each followed by a pipe. A null field formats as
     * the text "null", which the load methods turn back into an empty string.
     */
    private static final String TRACK_SETTING_FORMAT = "%s|%s|%s|";
    /**
     * Lazy groups capture the three pipe-terminated fields written with TRACK_SETTING_FORMAT, so
     * "en|text/vtt||" yields "en", "text/vtt" and an empty third group.
     */
    private static final String TRACK_LOADING_FORMAT = "(.*?)\\|(.*?)\\|(.*?)\\|";
    private static final String BITRATE_FORMAT = "%s|%s";
    private final int QUICK_SEEK_INTERVAL = 10000; // 10 seconds
    /**
     * Default panel auto-hide delay that showHud uses when no usable AUTO_HIDE_INTERVAL style is
     * set. It is compared against differences of AviaTime.now() values.
     */
    private final int AUTO_HIDE_INTERVAL = 10000; // 10 seconds
    private final int TRACK_SELECTION_HEADER_TEXT_SIZE = 16;
    private final int TRACK_SELECTION_TEXT_SIZE = 12;
    private final boolean RELEASE_PLAYER_ON_BACKGROUND = false;
    private static final boolean ALWAYS_SHOW_THUMBNAIL_FOR_DEBUGGING = false;
    /**
     * Requested mute state. It is applied when play() creates the player, and the audio "Off"
     * entry in the selection panel flips it.
     */
    private boolean muted;
    private KeyHandler keyHandler;
    /**
     * Start of the current auto-hide countdown. The value -1 means no countdown, and showPanel
     * sets it whenever it hides the panel.
     */
    private long panelAutoHideStart;
    /**
     * Set by the decor's own event listener when an ErrorCriticalEvent arrives.
     */
    boolean criticalError;
    /**
     * Gates the seek bar, rewind, fast-forward, selection and thumbnail-setting controls. The
     * play/pause click handler sets it to true.
     */
    boolean playbackStarted;
    /**
     * Raised by a D-pad center press while no panel is showing and cleared on its release. While
     * it is raised, D-pad arrow presses do not move the VR360 view.
     */
    private boolean dPadCenterPressed;
    Activity activity;
    AviaPlayer aviaPlayer;
    Paint thumbnailPaint;
    /**
     * Views registered by the host. A missing key turns off the related feature in each method
     * that looks it up.
     */
    final Map<UIComponentEnum, View> uiComponentMap = new HashMap<>();
    final Map<UIStyleEnum, Style> uiStyleMap = new HashMap<>();
    /**
     * Components that showPanel shows or hides together, in this order.
     */
    private final List<UIComponentEnum> panelUIComponents = ImmutableList.of(AD_PROGRESS, SEEK_BAR, PLAY_PAUSE, REWIND, FAST_FORWARD, CURRENT_TIME, TOTAL_TIME, AD_COUNTER, SELECTION, TITLE, THUMBNAIL);
    /**
     * First resource passed to the latest play() call. Its content type decides the live-content
     * rules in showPanel and onMediaKey.
     */
    AviaBaseResourceConfiguration currentResourceConfiguration;
    /**
     * Replaced on every rebuild of the selection panel. It holds the panel's clickable text views
     * for the key style handler.
     */
    private Selection selection;
    /**
     * Text colours. Index 0 colours every panel heading and entry. play() resets both entries from
     * COLOR_1 and COLOR_2, or to white and dark grey when those styles are absent.
     */
    final int[] color = new int[2];
    float textScale;
    EventListener<AviaEvent<?>> decorEventListener;
    /**
     * Listeners added through setEventListener. They are attached to a player only inside play(),
     * so listeners added after play() wait for the next play() call.
     */
    final List<EventListener<AviaEvent<?>>> customEventListeners = new ArrayList<>();
    List<AviaCompanionAd> testOverlayAds = new ArrayList<>();

    public AviaDecor(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keys under which the host registers views. Each method looks up its view by key and skips
     * its work, or fails in play(), when the view is absent or of the wrong type.
     */
    public enum UIComponentEnum {
        TITLE
        ,SELECTION
        ,SELECTION_PANEL
        ,BUFFERING
        ,VIDEO_VIEW
        ,AD_CONTAINER
        ,HUD
        ,RESOLUTION
        ,AD_PROGRESS
        ,SEEK_BAR
        ,PLAY_PAUSE
        ,REWIND
        ,FAST_FORWARD
        ,CURRENT_TIME
        ,TOTAL_TIME
        ,AD_COUNTER
        ,OVERLAY
        ,FETCH_AD
        ,THUMBNAIL
        ,CAPTION
        ,VIDEO_LOGO
        ,AUDIO_LOGO
        ,OFFLINE_LOGO
    }

    /**
     * Keys for host-supplied Style values. Depending on the key, the value is a drawable or colour
     * id, a handler, a long or a boolean, and only the matching feature reads it.
     */
    public enum UIStyleEnum {
        AD_MARKER_WATCHED_COLOR
        ,AD_MARKER_UNWATCHED_COLOR
        ,DEFAULT_THUMBNAIL
        ,BACKGROUND
        ,COLOR_1
        ,COLOR_2
        ,KEY_STYLE_HANDLER
        ,LIVE_LABEL
        ,AD_MARKER
        ,AD_COUNTER
        ,SEEK_BAR
        ,SEEK_BAR_THUMB
        ,QUICK_SEEK_INTERVAL
        ,AUTO_HIDE_INTERVAL
        ,SELECTED_TRACK_MARKER
        ,HDR
        ,DOLBY_VISION
        ,DOLBY_AUDIO
        ,DOLBY_ATMOS_AUDIO
        ,BITRATE_TIMEOUT
        ,HIDE_EMPTY_CAPTIONS
        ,OVERLAY
        ,DEBUG
        ,PREVIEW_CONTROLS
        ,INNOVID_AMAZON_DEVICE_NAME
        ,INNOVID_GOOGLE_DEVICE_NAME
        ,ERROR_HANDLER
        ,VIDEO_SELECTION
        ,THUMBNAIL_Y_OFFSET
        ,OFFLINE_MODE
    }

    /**
     * Marker type that lets a Style carry any of the handler interfaces below.
     */
    public interface HandlerInterface {
    }

    /**
     * Installed as the ERROR_HANDLER style to take over critical error display. showError calls it
     * on the main thread and finishes the activity only if the handler throws.
     */
    public interface ErrorHandler extends HandlerInterface {
        void showError(final ErrorCriticalEvent errorCriticalEvent);
    }

    /**
     * Holds exactly one typed value, chosen by the constructor used. Each getter returns its value
     * only for the matching type and otherwise a sentinel: -1, null or false.
     */
    public static class Style {
        private enum StyleEnum {ID, FORMAT, HANDLER, LONG, BOOLEAN}
        private final StyleEnum type;
        private int id;
        private String format;
        private HandlerInterface handler;
        long longValue;
        private boolean booleanValue;
        public Style(int id) {
            type = StyleEnum.ID;
            this.id = id;
        }
        public Style(String format) {
            type = StyleEnum.FORMAT;
            this.format = format;
        }
        public Style (HandlerInterface handler) {
            type = StyleEnum.HANDLER;
            this.handler = handler;
        }
        public Style(long longValue) {
            type = StyleEnum.LONG;
            this.longValue = longValue;
        }
        public Style(boolean booleanValue) {
            type = StyleEnum.BOOLEAN;
            this.booleanValue = booleanValue;
        }

        /**
         * Returns -1 for a style that is not an ID, which callers treat as unset. Where the result
         * is used directly as a colour, -1 is opaque white as an ARGB int.
         */
        public int getId() {
            return type == StyleEnum.ID ? id : -1;
        }
        public String getFormat() {
            return type == StyleEnum.FORMAT ? format : null;
        }
        public HandlerInterface getHandler() {
            return type == StyleEnum.HANDLER ? handler : null;
        }

        /**
         * Returns -1 for a style that is not a LONG. AUTO_HIDE_INTERVAL and BITRATE_TIMEOUT treat
         * any value below 0 as unset, so a style of the wrong type falls back to the default or
         * skips the feature.
         */
        public long getLongValue() {
            return type == StyleEnum.LONG ? longValue : -1;
        }
        public boolean getBooleanValue() {
            return type == StyleEnum.BOOLEAN ? booleanValue : false;
        }

    }

    /**
     * Host callback that receives key events only while the control panel is hidden, after the
     * decor has run its own handling for the key.
     */
    public interface KeyHandler {
        boolean onKeyDown(int keyCode, KeyEvent event);
        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * State for moving through the selection panel by keys. It holds the entries in build order,
     * the entry that a D-pad center release will click, and the scroll view that contains them.
     */
    public static class Selection {
        private TextView currentSelection;
        private List<TextView> selectionList = new ArrayList<>();
        private ScrollView scrollView;
        private final Context context;
        public Selection(final Context context) {
            this.context = context;
        }
        public Context getContext() {
            return context;
        }
        public TextView getCurrentSelection() {
            return currentSelection;
        }
        public void setCurrentSelection(TextView currentSelection) {
            this.currentSelection = currentSelection;
        }
        public List<TextView> getSelectionList() {
            return selectionList;
        }
        public void setSelectionList(List<TextView> selectionList) {
            this.selectionList = selectionList;
        }
        public void setScrollView(ScrollView scrollView) {
            this.scrollView = scrollView;
        }
        public ScrollView getScrollView() {
            return scrollView;
        }
        @Override
        public String toString() {
            return "Selection{" +
                    "currentSelection=" + currentSelection +
                    ", selectionList=" + selectionList +
                    ", scrollView=" + scrollView +
                    '}';
        }
    }

    /**
     * Receives the current Selection for arrow and other keys while the selection panel is open.
     * Within this class nothing sets currentSelection, so the handler is what moves it.
     */
    public interface KeyStyleHandlerInterface extends HandlerInterface {
        void processKeyStyle(final Selection selection, final int keyCode, final KeyEvent event);
    }

    /**
     * Replaces all registered views. addUiComponentMap merges instead, and its entries overwrite
     * keys that are already present.
     */
    public void setUiComponentMap(final Map<UIComponentEnum, View> uiComponentMap) {
        this.uiComponentMap.clear();
        addUiComponentMap(uiComponentMap);
    }

    public void addUiComponentMap(final Map<UIComponentEnum, View> uiComponentMap) {
        this.uiComponentMap.putAll(uiComponentMap);
    }

    public void addUiComponent(final UIComponentEnum uiComponentEnum, final View uiComponent) {
        this.uiComponentMap.put(uiComponentEnum,uiComponent);
    }

    public void removeUiComponent(final UIComponentEnum uiComponentEnum) {
        this.uiComponentMap.remove(uiComponentEnum);
    }

    /**
     * Replaces all styles. play() later writes VIDEO_SELECTION from the saved "VIDEO" setting,
     * which overrides a host value whenever that setting exists.
     */
    public void setUiStyleMap(final Map<UIStyleEnum,  Style> uiStyleMap) {
        this.uiStyleMap.clear();
        addUiStyleMap(uiStyleMap);
    }

    public void addUiStyleMap(final Map<UIStyleEnum,  Style> uiStyleMap) {
        this.uiStyleMap.putAll(uiStyleMap);
    }

    public void addUiStyle(final UIStyleEnum uiStyleEnum, final  Style uiStyle) {
        this.uiStyleMap.put(uiStyleEnum,uiStyle);
    }

    public void removeUiStyle(final UIStyleEnum uiStyleEnum) {
        this.uiStyleMap.remove(uiStyleEnum);
    }

    /**
     * Makes the view with the given id visible, but only when the id is positive and the view is
     * found. It never hides the view.
     */
    public void showLoading(final Activity activity, int id) {
        if (id > 0) {
            View v = activity.findViewById(id);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null-safe forwarders to the player. pause() and pause(true) both pass true to the player's
     * pause.
     */
    public void pause() {
        if (aviaPlayer != null) {
            aviaPlayer.pause(true);
        }
    }

    /**
     * With false, the player's pause is called with false rather than calling play(). The exact
     * effect belongs to AviaPlayer.
     */
    public void pause(boolean pause) {
        if (pause) {
            pause();
        } else {
            if (aviaPlayer != null) {
                aviaPlayer.pause(false);
            }
        }
    }

    public void play() {
        if (aviaPlayer != null) {
            aviaPlayer.play(true);
        }
    }

    /**
     * Seeks to an absolute position and passes true as the player's second argument.
     */
    public void seek(long position) {
        if (aviaPlayer != null) {
            aviaPlayer.seek(position, true);
        }
    }

    public boolean isPlaying() {
        return aviaPlayer != null ? aviaPlayer.isPlaying() : false;
    }

    public AviaPlayerInfo getPlayerInfo() {
        return aviaPlayer != null ? aviaPlayer.getPlayerInfo() : null;
    }

    /**
     * Acts only while the panel is visible, playing or buffering. If the selection panel is open,
     * the call only closes it, so a second call is needed to stop the player.
     */
    public void stop() {
        if (aviaPlayer == null) { return; }

        if (isPanelVisible() || isPlaying() ||  getPlayerInfo().isBuffering()) {
            /* Cancel the selection panel if it's currently being displayed */
            if (inSelection()) {
                showSelectionPanel(false,false);
            } else {
                aviaPlayer.stop();
            }
        }
    }

    /**
     * Passes the background state to the active player.
     */
    public void setBackground(boolean setBackground) {
        // Background changes are ignored until a player exists and reports itself active.
        if (aviaPlayer == null || !aviaPlayer.isActive()) {
            return;
        }

        aviaPlayer.setBackground(setBackground);
    }

    /**
     * Mute/unmute video audio.
     */
    public void setMuted(final boolean muted) {
        // Only records the flag. The player is muted from it on the next play().
        this.muted = muted;
    }

    public void setForeground(boolean setForeground) {
        if (aviaPlayer == null) { return; }

        aviaPlayer.setForeground(setForeground);
    }

    /**
     * Applies the map to the player, then saves each track type in TRACK_SETTING_FORMAT so the
     * load methods can rebuild it. For example, caption language "en" with mime "text/vtt" saves
     * "en|text/vtt||". A missing type removes its saved setting. A video or audio selection
     * without a format writes nothing and keeps the older value.
     */
    public void setTrackSelections(Map<TrackSelectionTypeEnum, AviaTrackSelection> trackSelections) {
        if (aviaPlayer == null) { return; }

        aviaPlayer.setTrackSelections(trackSelections);

        AviaTrackSelection captionTrackSelection = trackSelections.get(TrackSelectionTypeEnum.CAPTION);
        if (captionTrackSelection != null) {
            storeCaptionSetting(String.format(TRACK_SETTING_FORMAT, captionTrackSelection.getCaptionLanguage(), captionTrackSelection.getCaptionMimeType(), ""));
        } else {
            storeCaptionSetting(null);
        }
        AviaTrackSelection videoTrackSelection = trackSelections.get(TrackSelectionTypeEnum.VIDEO);
        if (videoTrackSelection != null) {
            AviaFormat format = videoTrackSelection.getVideoFormat();
            if (format != null) {
                storeVideoSetting(String.format(TRACK_SETTING_FORMAT, format.getMimeType(), format.getBitrate(), ""));
            }
        } else {
            storeVideoSetting(null);
        }
        AviaTrackSelection audioTrackSelection = trackSelections.get(TrackSelectionTypeEnum.AUDIO);
        if (audioTrackSelection != null) {
            AviaFormat format = audioTrackSelection.getAudioFormat();
            if (format != null) {
                storeAudioSetting(String.format(TRACK_SETTING_FORMAT, format.getLanguage(), format.getMimeType(), format.getRoleFlags()));
            }
        } else {
            storeAudioSetting(null);
        }
    }

    /**
     * Called by the video view's click listener and by D-pad center releases outside the selection
     * panel.
     */
    final void videoViewClicked() {
        /* Toggle the control panel */
        showPanel(!isPanelVisible());

        resetPanelAutoHide("Root");
    }

    /**
     * True only for a UriResourceConfiguration flagged as preview, and only when PREVIEW_CONTROLS
     * is not set to true. Preview mode hides the seek and selection controls.
     */
    final boolean isPreview() {
        if (aviaPlayer == null) { return false; }

         AviaBaseResourceConfiguration resourceConfiguration =  aviaPlayer.getPlayerInfo().getResourceConfiguration();
         if (resourceConfiguration instanceof UriResourceConfiguration && ((UriResourceConfiguration) resourceConfiguration).isPreview()) {
             Style previewControlsStyle =
                     uiStyleMap.get(UIStyleEnum.PREVIEW_CONTROLS);
             return !(previewControlsStyle != null && previewControlsStyle.getBooleanValue());
         }
         return false;
    }

    /**
     * Periodic refresh. It keeps the panel alive while the selection panel is open and auto-hides
     * it once the interval has passed. It mirrors the play state onto PLAY_PAUSE through its
     * activated flag. When HUD is a visible TextView, it rewrites the HUD and resolution texts on
     * the main thread.
     */
    final void showHud(final AviaEvent<?> aviaEvent, final Map<String,String> buffers) {
        if (inSelection()) {
            // Restarting the countdown on every call keeps the panel from auto-hiding while the
            // user is in the selection panel.
            panelAutoHideStart = AviaTime.now();
        }
        final AviaPlayerInfo playerInfo = aviaEvent.getPlayerInfo();
        final Style autoHideIntervalStyle = uiStyleMap.get(UIStyleEnum.AUTO_HIDE_INTERVAL);
        // With no style the interval is 10000, and a LONG style of 5000 gives 5000. A style of
        // another type returns -1 and falls back to 10000.
        long autoHideInterval = autoHideIntervalStyle != null && autoHideIntervalStyle.getLongValue() > -1 ? autoHideIntervalStyle.getLongValue() : AUTO_HIDE_INTERVAL;
        // A start of -1 means the panel is already hidden, so no comparison is made.
        if (panelAutoHideStart > -1 && (AviaTime.now() - panelAutoHideStart) > autoHideInterval) {
            // Hide the panel after the auto hide interval
            showPanel(false);
        }
        if (uiComponentMap.get(PLAY_PAUSE)!= null) {
            final View playTest = uiComponentMap.get(PLAY_PAUSE);
            if (playTest != null && playerInfo != null) {
                playTest.setActivated(playerInfo.isPlaying());
            }
        }
        if (uiComponentMap.get(HUD) instanceof TextView) {
            final View hud = uiComponentMap.get(HUD);
            if (hud != null && hud.getVisibility() == View.VISIBLE) {
                // The HUD string is computed before posting, so the main-thread task only touches
                // views.
                final String hudString = AviaUtil.getHudString(aviaPlayer.getHudInfo());
                final TextView hudTextView = (TextView) hud;
                aviaPlayer.runInMainThread(() -> {
                    final View resolutionView = uiComponentMap.get(RESOLUTION);
                    if (hudString == null || hudString.isEmpty()) {
                        hudTextView.setText("...");
                        if (resolutionView != null && resolutionView.getVisibility() == View.VISIBLE) {
                            ((TextView) resolutionView).setText("");
                        }
                    } else {
                        StringBuilder sbBuffer = new StringBuilder();
                        // Buffer values are joined with ", " and appended straight after the HUD
                        // text. For example, HUD "A" with buffers "1s" and "2s" gives "A1s, 2s",
                        // in HashMap iteration order.
                        for (String bufferTag : buffers.keySet()) {
                            String buffer = buffers.get(bufferTag);
                            if (bufferTag != null) {
                                if (sbBuffer.length() == 0) {
                                    sbBuffer.append(buffer);
                                } else {
                                    sbBuffer.append(", ").append(buffer);
                                }
                            }
                        }
                        hudTextView.setText(activity.getString(R.string.string, hudString + sbBuffer.toString()));
                        if (resolutionView != null && resolutionView.getVisibility() == View.VISIBLE && playerInfo != null) {
                            AviaFormat videoFormat = playerInfo.getVideoFormat();
                            if (videoFormat != null) {
                                // Any of the three HDR flags marks the height with an asterisk, so
                                // 2160 becomes "2160*".
                                boolean hdr = playerInfo.isHdr() || playerInfo.isHdr10() || playerInfo.isDolbyVision();
                                ((TextView) resolutionView).setText(videoFormat.getHeight() + (hdr ? "*" : ""));
                            }
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Overload without a tracking object. The main play() then builds the player with the
     * two-argument constructor.
     */
    public boolean play(final AviaPlayer.Config config, final List<AviaBaseResourceConfiguration> resources, final Map<TrackSelectionTypeEnum, AviaTrackSelection> trackSelections
            , final List<EventListener<AviaEvent<?>>> extraListeners) {
        return play(config, resources,trackSelections, extraListeners, null);
    }
    /**
     * Checks the views and the first resource before building anything. It returns false without
     * creating a player when resources are empty, when VIDEO_VIEW is missing, or when an IMA or
     * DAI configuration has no ad container and AD_CONTAINER is not a ViewGroup. Otherwise it sets
     * colours, applies a saved bitrate, builds and configures the player, attaches listeners,
     * starts playback and restores the saved settings.
     */
    public boolean play(final AviaPlayer.Config config, final List<AviaBaseResourceConfiguration> resources, final Map<TrackSelectionTypeEnum, AviaTrackSelection> trackSelections
            , final List<EventListener<AviaEvent<?>>> extraListeners, final AviaTracking tracking) {
        if (resources.isEmpty()) { return false; }

        // Only the first resource configuration is used.
        currentResourceConfiguration = resources.get(0);
        // VideoView for playback
        final View videoView = uiComponentMap.get(VIDEO_VIEW);
        if (videoView == null) { return false; }

        videoView.setOnClickListener(v -> {
            // Turn on/off play controls panel
            videoViewClicked();
        });
        // IMA and DAI configurations need a ViewGroup for ads. A container already set on the
        // configuration takes precedence over AD_CONTAINER.
        if (currentResourceConfiguration instanceof IMAResourceConfiguration) {
            final IMAResourceConfiguration imaConfig = (IMAResourceConfiguration)currentResourceConfiguration;
            if (imaConfig.getAdContainer() == null) {
                if (uiComponentMap.get(AD_CONTAINER) != null) {
                    final Object adContainer = uiComponentMap.get(AD_CONTAINER);
                    if (adContainer instanceof ViewGroup) {
                        imaConfig.setAdContainer((ViewGroup)adContainer);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else if (currentResourceConfiguration instanceof DAIResourceConfiguration) {
            final DAIResourceConfiguration daiConfig = (DAIResourceConfiguration)currentResourceConfiguration;
            if (daiConfig.getAdContainer() == null) {
                if (uiComponentMap.get(AD_CONTAINER) != null) {
                    final Object adContainer = uiComponentMap.get(AD_CONTAINER);
                    if (adContainer instanceof ViewGroup) {
                        daiConfig.setAdContainer((ViewGroup)adContainer);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        color[0] = Color.WHITE;
        color[1] = Color.DKGRAY;
        final Style color1 = uiStyleMap.get(UIStyleEnum.COLOR_1);
        if (color1 != null) {
            color[0] = color1.getId();
        }
        final Style color2 = uiStyleMap.get(UIStyleEnum.COLOR_2);
        if (color2 != null) {
            color[1] = color2.getId();
        }
        final Style bitrateTimeout = uiStyleMap.get(UIStyleEnum.BITRATE_TIMEOUT);
        // The saved "Avia_Bitrate" value has the form "bitrate|timestamp". With timeout 60000,
        // stored time T and now T+30000, the difference 30000 is below 60000, so the stored
        // bitrate becomes the config's default. At T+90000 it is ignored. Nothing is applied when
        // config is null.
        if (bitrateTimeout != null && bitrateTimeout.getLongValue() > -1) {
            long bitrateTimeoutLong = bitrateTimeout.getLongValue();
            // Attempt to load the previous default bitrate in cache
            final String bitrateString = loadSetting("Avia_Bitrate");
            if (bitrateString != null && bitrateString.contains("|")) {
                String[] bitrateTimeStamps = bitrateString.split("\\|");
                long timeStamp = Long.parseLong(bitrateTimeStamps[1]);
                // If the update interval has not passed set the bitrate that has been previously loaded
                if (AviaTime.now() - timeStamp < bitrateTimeoutLong) {
                    if (config != null) {
                        config.setDefaultBitrate(Long.parseLong(bitrateTimeStamps[0]));
                    }
                }
            }
        }
        // A handler of the wrong type is only logged here. showError then falls back to finishing
        // the activity.
        if (uiStyleMap.get(UIStyleEnum.ERROR_HANDLER) != null) {
            final Style errorHandlerStyle = uiStyleMap.get(UIStyleEnum.ERROR_HANDLER);
            if (errorHandlerStyle != null) {
                if (!(errorHandlerStyle.getHandler() instanceof ErrorHandler)) {
                    AviaLog.e("Avia Decor 'ERROR_HANDLER' Style is NOT Defined");
                }
            }
        }
        AviaPlayer.Config configuration;
        if (config == null) {
            configuration = new AviaPlayer.Config();
        } else {
            configuration = config;
        }
        if (tracking == null) {
            aviaPlayer = new AviaPlayer(activity.getApplicationContext(), configuration);
        } else {
            aviaPlayer = new AviaPlayer(activity.getApplicationContext(), configuration, tracking);
        }
        final Style debugStyle = uiStyleMap.get(UIStyleEnum.DEBUG);
        if (debugStyle != null) {
            aviaPlayer.setDebug(debugStyle.getBooleanValue());
        }
        // Listener order is the setEventListener listeners first, then the decor's error listener,
        // then this call's extra listeners.
        for (EventListener<AviaEvent<?>> customEventListener : customEventListeners) {
            aviaPlayer.addEventListener(customEventListener);
        }
        // On a critical error, sets criticalError and either hands the event to the ERROR_HANDLER
        // or finishes the activity.
        decorEventListener = new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> aviaEvent) {
                if (aviaEvent instanceof ErrorCriticalEvent) {
                    criticalError = true;
                    showError(activity, (ErrorCriticalEvent) aviaEvent);
                }
            }
        };

        aviaPlayer.addEventListener(decorEventListener);

        if (extraListeners != null)  {
            for (EventListener<AviaEvent<?>> eventListener : extraListeners) {
                aviaPlayer.addEventListener(eventListener);
            }
        }
        if (trackSelections != null)  {
            aviaPlayer.setTrackSelections(trackSelections);
        }
        // Mutes when setMuted(true) was called, or when a single resource's title contains
        // "Muted".
        if (muted || (resources.size() == 1 && resources.get(0).getTitle().contains("Muted"))) {
            aviaPlayer.mute(true);
        }
        // The saved settings below are applied after start. The two thumbnail settings change the
        // running player's config.
        aviaPlayer.start(videoView, resources);

        // Attempt to load the previous hud setting
        final String hudSetting = loadSetting("HUD");
        // HUD and RESOLUTION share one saved flag, written by the "Show Debug HUD" entry. The text
        // "true" shows both views, and any other text hides them.
        if (hudSetting != null) {
            if (uiComponentMap.get(HUD) != null) {
                final View hudView = uiComponentMap.get(HUD);
                if (hudView != null) {
                    hudView.setVisibility(Boolean.parseBoolean(hudSetting) ? View.VISIBLE : View.GONE);
                }
            }
            if (uiComponentMap.get(RESOLUTION) != null) {
                final View resolutionView = uiComponentMap.get(RESOLUTION);
                if (resolutionView != null) {
                    resolutionView.setVisibility(Boolean.parseBoolean(hudSetting) ? View.VISIBLE : View.GONE);
                }
            }
        }
        final String videoState = loadSetting("VIDEO");
        if (videoState != null) {
            // Overrides any host VIDEO_SELECTION style so the "Show Video Tracks" entry reflects
            // the saved choice.
            uiStyleMap.put(UIStyleEnum.VIDEO_SELECTION, new Style(Boolean.parseBoolean(videoState)));
        }
        // Attempt to load the previous thumbnail times setting
        final String thumbnailTimeSetting = loadSetting("THUMBNAILTIME");
        if (thumbnailTimeSetting != null) {
            aviaPlayer.getConfig().setShowThumbnailTime(Boolean.parseBoolean(thumbnailTimeSetting));
        }
        // Attempt to load the previous large thumbnails setting
        final String largeThumbnailSetting = loadSetting("THUMBNAILSIZE");
        if (largeThumbnailSetting != null) {
            aviaPlayer.getConfig().setSelectLargeThumbnail(Boolean.parseBoolean(largeThumbnailSetting));
        }

        return true;
    }

    /**
     * Does nothing unless FETCH_AD is an ImageView. Otherwise it hides the timing controls, pings
     * every URL, then shows the bitmap on the main thread. Tapping the bitmap hides it and resumes
     * with play().
     */
    final void showFetchAd(final Bitmap fetchAd, final List<String> urls) {
        if (uiComponentMap.get(FETCH_AD) instanceof ImageView) {
            setVisibility(SEEK_BAR, false);
            setVisibility(AD_PROGRESS, false);
            setVisibility(AD_COUNTER, false);
            setVisibility(CURRENT_TIME, false);
            setVisibility(TOTAL_TIME, false);
            for (String ping : urls) {
                AviaUtil.sendPing(ping);
            }
            aviaPlayer.runInMainThread(() -> {
                final ImageView fetchAdView = (ImageView) uiComponentMap.get(FETCH_AD);
                if (fetchAdView != null) {
                    fetchAdView.setImageBitmap(fetchAd);
                    fetchAdView.setVisibility(View.VISIBLE);
                    fetchAdView.setOnClickListener(v -> {
                        fetchAdView.setVisibility(View.GONE);
                        play();
                    });
                }
            }, 0);
        }
    }

    public void updatePlaybackUri(final String uri, final Map<String, String> headers) {
        if (aviaPlayer == null) { return; }

        aviaPlayer.updatePlaybackUri(uri, headers);
    }

    public void updatePlaybackDrm(final String licenseUrl, final Map<String, String> headers) {
        if (aviaPlayer == null) { return; }

        aviaPlayer.updatePlaybackDrm(licenseUrl, headers);
    }

    /**
     * Takes effect at the next play(), which is where the list is attached to the new player.
     */
    public void setEventListener(final EventListener<AviaEvent<?>> customEventListener) {
        customEventListeners.add(customEventListener);
    }

    // Update the SeekBar player time
    final long updateSeekBarProgress(final SeekBar seekBar) {
        // Maps seek-bar progress to a content position and requests the thumbnail for that
        // position. For VOD, progress 250 of max 1000 with duration 120000 gives 30000. DVR works
        // the same except at the maximum progress. Other content types and a null configuration
        // return -1.
        final AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();
        final AviaBaseResourceConfiguration resourceConfiguration = playerInfo.getResourceConfiguration();

        long newContentPosition = -1;
        if (resourceConfiguration != null) {
            final long progress = seekBar.getProgress();
            switch (resourceConfiguration.getContentType()) {
                case VOD: {
                    // Multiplying before dividing in long keeps precision. Dividing first would
                    // truncate progress/max to 0 for any progress below the maximum.
                    newContentPosition = (progress * playerInfo.getContentDuration()) / seekBar.getMax();
                    aviaPlayer.getThumbnail(newContentPosition);
                } break;
                case DVR: {
                    // No position is computed at the last progress on the seek bar
                    if (progress != seekBar.getMax()) {
                        newContentPosition = (progress * playerInfo.getContentDuration()) / seekBar.getMax();
                        aviaPlayer.getThumbnail(newContentPosition);
                    }
                } break;
                default:
                break;
            }
        }
        return newContentPosition;
    }

    /**
     * Empties the text of a TextView component and leaves other view types unchanged.
     */
    final void clearField(UIComponentEnum componentEnum) {
        final View view = uiComponentMap.get(componentEnum);
        if (view instanceof TextView) {
            ((TextView)view).setText("");
        }
    }
    /**
     * Posted to the main thread, so it can be called from player callbacks. It does nothing if the
     * component was never registered, and it requires a player.
     */
    final void setVisibility(final UIComponentEnum componentEnum, final boolean visible) {
        if (uiComponentMap.get(componentEnum) == null) { return; }

        aviaPlayer.runInMainThread(() -> {
            final View temp = uiComponentMap.get(componentEnum);
            if (temp != null) {
                switch (componentEnum) {
                    // THUMBNAIL is reset to the DEFAULT_THUMBNAIL drawable on every visibility
                    // change, which clears the last preview frame. The cast requires the
                    // registered view to be an ImageView.
                    case THUMBNAIL:
                        final Style imageStyle = uiStyleMap.get(UIStyleEnum.DEFAULT_THUMBNAIL);
                        if (imageStyle != null) {
                            ((ImageView) temp).setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), imageStyle.getId(), null));
                        }
                    break;
                }
                temp.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, 0);
    }

    /**
     * With perform set, the panel toggles and visible is ignored. Otherwise visible decides.
     * Whenever the panel ends up visible, its contents are rebuilt from the current tracks.
     */
    final void showSelectionPanel(final boolean perform, final boolean visible) {
        if (uiComponentMap.get(SELECTION_PANEL) instanceof ViewGroup) {
            aviaPlayer.runInMainThread(() -> {
                final ViewGroup selectionPanel = (ViewGroup) uiComponentMap.get(SELECTION_PANEL);
                if (selectionPanel != null) {
                    if (perform) {
                        selectionPanel.setVisibility(selectionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    } else {
                        selectionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                    if (selectionPanel.getVisibility() == View.VISIBLE) {
                        showSelectionPanel(selectionPanel);
                    }
                }
            }, 0);
        }
    }

    /**
     * Puts the BACKGROUND drawable behind the video view when showing, and removes any background
     * otherwise. It needs both VIDEO_VIEW and an ID-type BACKGROUND style.
     */
    final void showBackground(boolean show) {
        if (uiComponentMap.get(VIDEO_VIEW)== null || uiStyleMap.get(UIStyleEnum.BACKGROUND) == null) { return; }
        final Style style = uiStyleMap.get(UIStyleEnum.BACKGROUND);
        if (style != null && style.getId() > -1) {
            final View videoView = uiComponentMap.get(VIDEO_VIEW);
            if (videoView != null) {
                videoView.setBackground(show ? ResourcesCompat.getDrawable(activity.getResources(), style.getId(), null) : null);
            }
        }
    }

    /**
     * Shows or hides the panel components. A show request becomes a hide while BUFFERING is
     * visible. When hiding, every registered panel component is hidden. When showing, a component
     * whose rule says no keeps its current state rather than being hidden. The selection panel is
     * closed, the logos swap with the panel, and a hidden panel ends the auto-hide countdown.
     */
    final void showPanel(final boolean showPlayPausePanel) {
        boolean loadPanelUI = showPlayPausePanel;
        if (loadPanelUI) {
            if (uiComponentMap.get(BUFFERING) != null) {
                final View buffering = uiComponentMap.get(BUFFERING);
                if (buffering != null && buffering.getVisibility() == View.VISIBLE) {
                    loadPanelUI = false;
                }
            }

            showBackground(loadPanelUI);
        }

        // Iterate through the enums for the UIComponents
        for (final UIComponentEnum uiComponentEnum : panelUIComponents) {
            if (uiComponentMap.get(uiComponentEnum) != null) {
                // The ad and normal rules below apply only when showing. On hide, show stays true,
                // so every registered component is hidden.
                boolean show = true;
                /* While an ad or ad pod is playing, hide the playback and selection controls */
                if (aviaPlayer != null && loadPanelUI) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() != null || aviaPlayer.getPlayerInfo().getAd() != null) {
                        switch (uiComponentEnum) {
                            case SELECTION:
                            case SELECTION_PANEL:
                            case SEEK_BAR:
                            case REWIND:
                            case FAST_FORWARD:
                            case CURRENT_TIME:
                            case TOTAL_TIME:
                            case THUMBNAIL:
                                show = false;
                            break;
                        }
                    } else {
                        // Seek and selection controls need started, non-preview playback; rewind and forward also need touch
                        switch (uiComponentEnum) {
                            case SELECTION:
                            case SEEK_BAR:
                                show = !isPreview() && playbackStarted;
                                break;
                            case REWIND:
                            case FAST_FORWARD:
                                show = AviaUtil.isTouchEnabled(activity) && !isPreview() && playbackStarted;
                                break;
                            case TITLE:
                            case AD_PROGRESS:
                            case THUMBNAIL:
                                show = false;
                                break;
                        }
                        // Live content never shows rewind or fast-forward, even on touch devices.
                        if (currentResourceConfiguration.getContentType() == ContentType.LIVE) {
                            switch (uiComponentEnum) {
                                case SEEK_BAR:
                                    if (isPreview() || !playbackStarted) {
                                        show = false;
                                    }
                                    break;
                                case FAST_FORWARD:
                                case REWIND:
                                    show = false;
                                    break;
                            }
                        }
                    }
                }
                // A false show skips the call, so the component keeps its current visibility.
                if (show) {
                    setVisibility(uiComponentEnum, loadPanelUI);
                }
            }
        }
        if (uiComponentMap.get(SELECTION_PANEL) != null) {
            final View selectionPanel = uiComponentMap.get(SELECTION_PANEL);
            if (selectionPanel != null) {
                selectionPanel.setVisibility(View.GONE);
            }
        }
        // Hide the logo during the panel display
        if (uiComponentMap.get(VIDEO_LOGO) != null) {
            final View videoLogo = uiComponentMap.get(VIDEO_LOGO);
            if (videoLogo != null) {
                videoLogo.setVisibility(loadPanelUI ? View.GONE : View.VISIBLE);
            }
        }
        if (uiComponentMap.get(AUDIO_LOGO) != null) {
            final View audioLogo = uiComponentMap.get(AUDIO_LOGO);
            if (audioLogo != null) {
                audioLogo.setVisibility(loadPanelUI ? View.GONE : View.VISIBLE);
            }
        }
        // The background is shown while buffering
        boolean bufferingVisible = false;
        if (uiComponentMap.get(BUFFERING) != null) {
            final View buffering = uiComponentMap.get(BUFFERING);
            if (buffering != null && buffering.getVisibility() == View.VISIBLE) {
                bufferingVisible = true;
            }
        }
        // The background stays up while buffering even when the panel is hidden.
        showBackground(bufferingVisible || loadPanelUI);
        if (!loadPanelUI) {
            panelAutoHideStart = -1;
        }
    }

    /**
     * Chooses badge drawables for the offline, video and audio logos. It is skipped while the
     * panel is visible, because showPanel hides the video and audio logos then. Each logo has its
     * own try, so a failure hides only that logo.
     */
    final void displayOnScreenLogo() {
        if (isPanelVisible()) { return; }

        try {
            boolean visible;
            if (uiComponentMap.get(OFFLINE_LOGO) != null && uiComponentMap.get(OFFLINE_LOGO) instanceof ImageView) {
                final ImageView imageView = (ImageView) uiComponentMap.get(OFFLINE_LOGO);
                if (imageView != null) {
                    try {
                        AviaResourceProviderInterface avResourceProvider = aviaPlayer._getResourceProvider();
                        AviaBaseResourceConfiguration resourceConfiguration = avResourceProvider.getResourceConfiguration();
                        visible = false;
                        // Playback through a CacheDataSource.Factory counts as offline. The badge
                        // shows only if an OFFLINE_MODE style exists.
                        if (resourceConfiguration != null && resourceConfiguration.getDataSource() instanceof CacheDataSource.Factory) {
                            Style style = uiStyleMap.get(UIStyleEnum.OFFLINE_MODE);
                            if (style != null) {
                                visible = true;
                                imageView.setImageDrawable(ResourcesCompat.getDrawable(aviaPlayer.getContext().getResources(), style.getId(), null));
                            }
                        }
                        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            if (uiComponentMap.get(VIDEO_LOGO) != null && uiComponentMap.get(VIDEO_LOGO) instanceof ImageView) {
                final ImageView imageView = (ImageView) uiComponentMap.get(VIDEO_LOGO);
                if (imageView != null) {
                    try {
                        visible = false;
                        AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();
                        // The HDR badge wins: the DOLBY_VISION badge is tried only when no HDR
                        // badge was set. Both badges also require isHdr().
                        if (playerInfo.isHdr() && playerInfo.isHdr10()) {
                            Style style = uiStyleMap.get(UIStyleEnum.HDR);
                            if (style != null) {
                                visible = true;
                                imageView.setImageDrawable(ResourcesCompat.getDrawable(aviaPlayer.getContext().getResources(), style.getId(), null));
                            }
                        }
                        if (!visible && playerInfo.isHdr() && playerInfo.isDolbyVision() && uiStyleMap.get(UIStyleEnum.DOLBY_VISION) != null) {
                            Style style = uiStyleMap.get(UIStyleEnum.DOLBY_VISION);
                            if (style != null) {
                                visible = true;
                                imageView.setImageDrawable(ResourcesCompat.getDrawable(aviaPlayer.getContext().getResources(), style.getId(), null));
                            }
                        }
                        if (!visible) {
                            imageView.setImageDrawable(null);
                        }
                        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            // Audio
            if (uiComponentMap.get(AUDIO_LOGO) != null && uiComponentMap.get(AUDIO_LOGO) instanceof ImageView) {
                final ImageView imageView = (ImageView) uiComponentMap.get(AUDIO_LOGO);
                if (imageView != null) {
                    try {
                        visible = false;
                        if (aviaPlayer.getPlayerInfo().isPremiumAudio()) {
                            AviaFormat format = aviaPlayer.getPlayerInfo().getAudioFormat();
                            // An "audio/eac3-joc" track with a DOLBY_ATMOS_AUDIO style gets that
                            // badge. Any other premium audio falls to the DOLBY_AUDIO style,
                            // including eac3-joc when the first style is missing.
                            if (format != null && "audio/eac3-joc".equals(format.getMimeType()) && uiStyleMap.get(UIStyleEnum.DOLBY_ATMOS_AUDIO) != null) {
                                Style style = uiStyleMap.get(UIStyleEnum.DOLBY_ATMOS_AUDIO);
                                if (style != null) {
                                    visible = true;
                                    imageView.setImageDrawable(ResourcesCompat.getDrawable(aviaPlayer.getContext().getResources(), style.getId(), null));
                                }
                            } else if (uiStyleMap.get(UIStyleEnum.DOLBY_AUDIO) != null) {
                                Style style = uiStyleMap.get(UIStyleEnum.DOLBY_AUDIO);
                                if (style != null) {
                                    visible = true;
                                    imageView.setImageDrawable(ResourcesCompat.getDrawable(aviaPlayer.getContext().getResources(), style.getId(), null));
                                }
                            }
                        }
                        if (!visible) {
                            imageView.setImageDrawable(null);
                        }
                        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception exception) {
            AviaLog.e(exception);
        }
    }

    /**
     * The PLAY_PAUSE view's visibility is the single test for whether the panel is showing.
     * Without that view, the panel never counts as visible.
     */
    public boolean isPanelVisible() {
        return uiComponentMap.get(PLAY_PAUSE) !=null && uiComponentMap.get(PLAY_PAUSE).getVisibility() == View.VISIBLE;
    }
    /**
     * Restarts the auto-hide countdown that showHud checks. It does nothing before play() or after
     * stop(Activity) clears the player.
     */
    public void resetPanelAutoHide(final String from) {
        if (aviaPlayer != null ) {
            panelAutoHideStart = AviaTime.now();
        }
    }

    /**
     * Installs the play/pause click handler, which D-pad down and the media play/pause key reach
     * through callOnClick. Each click marks playback as started, which unlocks the seek and
     * selection controls.
     */
    final void setupPlayPauseComponent() {
        if (uiComponentMap.get(PLAY_PAUSE) != null) {
            final View playTest = uiComponentMap.get(PLAY_PAUSE);
            if (playTest != null) {
                playTest.setOnClickListener(v -> {
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    // Turn off the selection panel when pressing the play/pause button
                    showSelectionPanel(false, false);
                    // Mark playback as started and show the panel
                    playbackStarted = true;
                    showPanel(true);
                    resetPanelAutoHide("PlayPause");
                });
            }
        }
    }

    /**
     * True when SELECTION_PANEL is a visible ViewGroup. Key handling uses this to choose between
     * panel navigation and seeking.
     */
    final boolean inSelection() {
        final Object selectionPanel = uiComponentMap.get(SELECTION_PANEL);
        return selectionPanel instanceof ViewGroup && ((ViewGroup) selectionPanel).getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the selection panel from scratch: a new Selection, then a ScrollView with a
     * vertical content list holding the Captions, Audio, optional Video and Settings sections.
     * Only a LinearLayout panel is filled. It runs on open and after every track entry click, so
     * the check marks follow the player's current tracks.
     */
    private void showSelectionPanelInternal(final ViewGroup selectionPanel) {
        final LinearLayout linearLayout;
        if (selectionPanel instanceof LinearLayout) {
            linearLayout = (LinearLayout) selectionPanel;
        } else {
            return;
        }
        final int selectionWidth;
        if (uiComponentMap.get(VIDEO_VIEW) != null) {
            final View videoView = uiComponentMap.get(VIDEO_VIEW);
            // The panel takes a third of the video view's width, so 1920 pixels gives 640.
            selectionWidth = videoView != null ? (videoView.getWidth() / 3) : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            selectionWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A fresh Selection has no current entry, so the key style handler starts from nothing
        // after every rebuild.
        selection = new Selection(activity);
        // Destroy the previous content in the selection panel.
        linearLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = selectionWidth;
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Setup a ScrollView within the LinearLayout to make the selection panel contents scrollable
        final ScrollView scrollView = new ScrollView(activity);
        // Filling the panel in both directions lets the scroll view use the whole panel height.
        ViewGroup.LayoutParams scrollViewLayoutParams = new ViewGroup.LayoutParams(0,0);
        scrollViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView.setLayoutParams(scrollViewLayoutParams);

        // Setup a LinearLayout that controls the content of the selection entries within the ScrollView
        final LinearLayout contentLinearLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams contentLinearLayoutParams = new ViewGroup.LayoutParams(0,0);
        contentLinearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLinearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLinearLayout.setLayoutParams(contentLinearLayoutParams);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Add the content layout to the ScrollView
        scrollView.setScrollbarFadingEnabled(false);
        // The scrollbar stays visible without fading, so a long list shows that it scrolls.
        scrollView.setScrollBarFadeDuration(0);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setScrollContainer(true);

        selection.setScrollView(scrollView);
        scrollView.addView(contentLinearLayout);

        // Add the ScrollView to the main LinearLayout
        linearLayout.addView(scrollView);
        // Left inset in pixels for the entry markers. Track rows add 5 to it.
        final int leftPadding = 40;
        final Map<TrackSelectionTypeEnum, Map<String, AviaFormat>> formatsByTrackTypeMap = new HashMap<>();
        final List<String> languageList = new ArrayList<>();

        //Setup Captions
        final String captionSelection = AviaDecorUtil.createCaptionSelection(aviaPlayer, formatsByTrackTypeMap, languageList);

        // With no caption languages, the section appears only if a HIDE_EMPTY_CAPTIONS style
        // exists whose boolean value reads false. A style of another type also reads false, and an
        // absent style hides the section.
        boolean showCaptionSelections = !languageList.isEmpty();
        if (!showCaptionSelections) {
            Style captionsStyle = uiStyleMap.get(UIStyleEnum.HIDE_EMPTY_CAPTIONS);
            showCaptionSelections = captionsStyle != null && !captionsStyle.getBooleanValue();
        }
        if (showCaptionSelections) {
            Collections.sort(languageList);
            TextView captionText = createSelectionPanelHeading("Captions");
            contentLinearLayout.addView(captionText);
            // Setup a linear layout that contains each of the caption entries
            LinearLayout captionLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.CAPTION, "Off", formatsByTrackTypeMap, leftPadding, captionSelection == null);
            // The "Off" row is checked when the helper returned no current caption label.
            contentLinearLayout.addView(captionLinearLayout);

            for (String language : languageList) {
                boolean result = false;
                if (captionSelection != null) {
                    // Labels are compared to the helper's current selection ignoring case to set
                    // the check mark.
                    result = captionSelection.equalsIgnoreCase(language);
                }
                contentLinearLayout.addView(createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.CAPTION, language, formatsByTrackTypeMap, leftPadding, result));
            }
        }

        //Setup Audio
        TextView audioText = createSelectionPanelHeading("Audio");
        contentLinearLayout.addView(audioText);

        // The same list is reused for each section, so it must be cleared before each helper call.
        languageList.clear();
        final String audioSelection = AviaDecorUtil.createAudioSelection(aviaPlayer, formatsByTrackTypeMap, languageList);
        Collections.sort(languageList);

        // Setup a linear layout that contains each of the language entries
        LinearLayout offLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.AUDIO, "Off", formatsByTrackTypeMap, leftPadding, aviaPlayer.isMuted());
        contentLinearLayout.addView(offLinearLayout);
        // Audio "Off" is checked while the player is muted. "Auto" is offered only with more than
        // one language, and it is checked when no audio label was returned.
        if (languageList.size() > 1) {
            LinearLayout autoLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.AUDIO, "Auto", formatsByTrackTypeMap, leftPadding, audioSelection == null);
            contentLinearLayout.addView(autoLinearLayout);
        }
        for (String language : languageList) {
            boolean result = false;
            if (audioSelection != null) {
                result = audioSelection.equalsIgnoreCase(language);
            }
            LinearLayout languageLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.AUDIO, language, formatsByTrackTypeMap, leftPadding, result);
            // Add the entry layout to the overall layout
            contentLinearLayout.addView(languageLinearLayout);
        }
        // The Video section follows the saved "VIDEO" preference, which the "Show Video Tracks"
        // entry writes.
        String resolutionSetting = loadSetting("VIDEO");
        if (resolutionSetting != null && Boolean.parseBoolean(resolutionSetting)) {
            // Resolution
            TextView textText = createSelectionPanelHeading("Video");
            contentLinearLayout.addView(textText);

            // Setup a linear layout that contains each of the video entries
            languageList.clear();
            final String videoSelection = AviaDecorUtil.createVideoSelection(aviaPlayer, formatsByTrackTypeMap, languageList);
            // Sort the video entries by bitrate
            Collections.sort(languageList, (o1, o2) -> {
                // Entries sort by the text before the first space with "k" removed, so "2500k
                // 1080p" sorts as 2500 and "800k" as 800. A label that does not parse this way
                // throws NumberFormatException.
                int pos1 = o1.indexOf(" ");
                String o1New = pos1 > 0 ? o1.substring(0, o1.indexOf(" ")) : o1;
                int pos2 = o2.indexOf(" ");
                String o2New = pos2 > 0 ? o2.substring(0, o2.indexOf(" ")) : o2;
                return Long.compare(Long.parseLong(o1New.replace("k", "")), Long.parseLong(o2New.replace("k", "")));
            });
            // Auto selection
            if (languageList.size() > 1) {
                LinearLayout autoLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.VIDEO, "Auto", formatsByTrackTypeMap, leftPadding, videoSelection == null);
                // Add the entry layout to the overall layout
                contentLinearLayout.addView(autoLinearLayout);
            }
            for (String language : languageList) {
                boolean result = false;
                if (videoSelection != null) {
                    result = videoSelection.equalsIgnoreCase(language);
                }
                LinearLayout languageLinearLayout = createSelectionPanelEntry(selectionPanel, TrackSelectionTypeEnum.VIDEO, language, formatsByTrackTypeMap, leftPadding, result);
                // Add the entry layout to the overall layout
                contentLinearLayout.addView(languageLinearLayout);
            }
        }
        // Settings entries come last and join the same Selection list as the track rows.
        addSettingsEntries(contentLinearLayout, leftPadding);
    }

    /**
     * Adds toggles that save their state and update their own check mark in place. The video
     * tracks toggle is the exception and rebuilds the whole panel.
     */
    private void addSettingsEntries(final LinearLayout contentLinearLayout, final int leftPadding) {
        TextView settingsHeader = createSelectionPanelHeading("Settings");
        contentLinearLayout.addView(settingsHeader);

        if (uiComponentMap.get(HUD) != null) {
            View hud = uiComponentMap.get(HUD);
            if (hud != null) {
                View[] views = createSelectionPanelEntry("Show Debug HUD", hud.getVisibility() == View.VISIBLE, leftPadding, contentLinearLayout);
                views[1].setOnClickListener(v -> {
                    // Toggling the HUD also gives RESOLUTION the same visibility and saves "HUD"
                    // for the next play().
                    hud.setVisibility(hud.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    storeSetting("HUD", String.valueOf(hud.getVisibility() == View.VISIBLE));
                    views[0].setActivated(hud.getVisibility() == View.VISIBLE);
                    View resolutionView = uiComponentMap.get(RESOLUTION);
                    if (resolutionView != null) {
                        resolutionView.setVisibility(hud.getVisibility());
                    }
                });
            }
        }

        Style videoStyle = uiStyleMap.get(UIStyleEnum.VIDEO_SELECTION);
        if (videoStyle != null) {
            View[] views = createSelectionPanelEntry("Show Video Tracks", videoStyle.getBooleanValue(), leftPadding, contentLinearLayout);
            // The marker's activated state is read as the current value before flipping. The panel
            // is then rebuilt so the Video section appears or disappears at once.
            views[1].setOnClickListener(v -> {
                boolean showVideo = views[0].isActivated();
                views[0].setActivated(!showVideo);
                storeSetting("VIDEO", String.valueOf(!showVideo));
                uiStyleMap.put(UIStyleEnum.VIDEO_SELECTION,new Style(!showVideo));
                showSelectionPanel(false, true);
            });
        }

        // Thumbnail options are offered only once playback has started outside preview mode.
        if (!isPreview() && playbackStarted) {
            View[] views = createSelectionPanelEntry("Show Time on Thumbnail", aviaPlayer.getConfig().isShowThumbnailTime(), leftPadding, contentLinearLayout);
            views[1].setOnClickListener(v -> {
                aviaPlayer.getConfig().setShowThumbnailTime(!aviaPlayer.getConfig().isShowThumbnailTime());
                views[0].setActivated(aviaPlayer.getConfig().isShowThumbnailTime());
                storeSetting("THUMBNAILTIME", String.valueOf(aviaPlayer.getConfig().isShowThumbnailTime()));
            });

            View[] largeThumbViews = createSelectionPanelEntry("Show Large Thumbnail", aviaPlayer.getConfig().isSelectLargeThumbnail(), leftPadding, contentLinearLayout);
            largeThumbViews[1].setOnClickListener(v -> {
                aviaPlayer.getConfig().setSelectLargeThumbnail(!aviaPlayer.getConfig().isSelectLargeThumbnail());
                largeThumbViews[0].setActivated(aviaPlayer.getConfig().isSelectLargeThumbnail());
                storeSetting("THUMBNAILSIZE", String.valueOf(aviaPlayer.getConfig().isSelectLargeThumbnail()));
                // A size change needs the thumbnails fetched again.
                aviaPlayer.reloadThumbnails();
            });
        }
    }

    /**
     * Builds a check-mark row for a settings toggle, adds it to the content list and registers its
     * text with the Selection. It returns the marker and the text so the caller can attach the
     * click listener and update the mark.
     */
    private View[] createSelectionPanelEntry(final String headerText, final boolean isChecked, int leftPadding, final LinearLayout contentLinearLayout) {
        LinearLayout linearLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Selection status image view
        ImageView imageView = new ImageView(activity);
        Style markerStyle = uiStyleMap.get(UIStyleEnum.SELECTED_TRACK_MARKER);

        if (markerStyle != null && markerStyle.getId() > -1) {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, markerStyle.getId()));
        }
        imageView.setPadding(leftPadding, 10, 0, 0);

        // Set if this option is selected or not
        imageView.setActivated(isChecked);
        // Add the selection status to the selection options layout
        linearLayout.addView(imageView);

        // Selection text view
        TextView selectionTextView = new TextView(activity);
        selectionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        selectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TRACK_SELECTION_TEXT_SIZE);
        selectionTextView.setTextColor(color[0]);
        selectionTextView.setTypeface(Typeface.DEFAULT);
        selectionTextView.setText(headerText);

        selectionTextView.setPadding(10, 10, 10, 10);
        // Add the selection text to the selection options layout
        linearLayout.addView(selectionTextView);
        // Add the entry layout to the overall layout
        contentLinearLayout.addView(linearLayout);
        // Registration puts settings rows in the same navigation list as the track rows.
        selection.getSelectionList().add(selectionTextView);

        return new View[] { imageView, selectionTextView};
    }

    /**
     * Builds the panel only while it is visible. Errors are passed to the player's _sendException
     * as a DecorError with false, and logged, rather than escaping the main-thread task.
     */
    private void showSelectionPanel(final ViewGroup selectionPanel) {
        if (aviaPlayer == null) { return; }

        try {
            if (selectionPanel.getVisibility() == View.VISIBLE) {
                showSelectionPanelInternal(selectionPanel);
            }
        } catch (Exception ex) {
            aviaPlayer._sendException(false, new AviaError.DecorError("Selection Panel Error", new AviaInternalException(ex)));
            AviaLog.e("SelectionPanel Exception: " + ex.getMessage());
        }
    }

    private TextView createSelectionPanelHeading(final String headerText) {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TRACK_SELECTION_HEADER_TEXT_SIZE);
        textView.setTextColor(color[0]);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(headerText);
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }

    /**
     * Builds one track row. Its click handler edits a copy of the player's track selections and
     * applies it through setTrackSelections, which also saves it. "off" and "auto" labels act as
     * commands, and any other label picks the format stored under that label in the helper's map.
     * The panel is rebuilt afterwards so the check marks refresh.
     */
    private LinearLayout createSelectionPanelEntry(final ViewGroup selectionPanel, final TrackSelectionTypeEnum trackSelectionType, final String selectionText
            , final Map<TrackSelectionTypeEnum, Map<String, AviaFormat>> formatsByTrackTypeMap, final int leftPadding, final boolean showSelection) {
        LinearLayout linearLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Selection status image view
        ImageView imageView = new ImageView(activity);
        Style markerStyle = uiStyleMap.get(UIStyleEnum.SELECTED_TRACK_MARKER);
        if (markerStyle != null && markerStyle.getId() > -1) {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, markerStyle.getId()));
        }
        imageView.setPadding(leftPadding + 5, 10, 5, 10);

        // Set if this option is selected or not
        imageView.setActivated(showSelection);
        // Add the selection status to the selection options layout
        linearLayout.addView(imageView);

        // Selection text view
        TextView selectionTextView = new TextView(activity);
        selectionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        selectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TRACK_SELECTION_TEXT_SIZE);
        selectionTextView.setTextColor(color[0]);
        selectionTextView.setTypeface(Typeface.DEFAULT);
        selectionTextView.setText(selectionText);

        selectionTextView.setPadding(5, 10, 5, 10);

        // The text shares the marker's activated state, so a style can highlight the chosen entry.
        selectionTextView.setActivated(showSelection);
        // This listener will change the track selection for the video, audio, and caption selections in the selection panel.
        selectionTextView.setOnClickListener(v -> {
            // This map is a copy of the currently active track selection map used in the AviaPlayer.
            final Map<TrackSelectionTypeEnum, AviaTrackSelection> trackSelectionMap = new HashMap<>(aviaPlayer.getTrackSelections());
            // Check for configuring off option for audio & captions
            TextView currentTextView = (TextView) v;
            // Caption "Off" drops the caption entry. Audio "Off" toggles mute instead of choosing
            // a track, so a second click unmutes, and it saves "MUTE".
            if (currentTextView.getText().toString().equalsIgnoreCase("off")) {
                AviaTrackSelection trackSelection = new AviaTrackSelection();
                switch (trackSelectionType) {
                    case CAPTION:
                        // Remove the caption selection from the track selection map.
                        trackSelectionMap.remove(TrackSelectionTypeEnum.CAPTION);
                        // Apply the updated track selection map.
                        setTrackSelections(trackSelectionMap);
                    break;
                    case AUDIO:
                        muted = !muted;
                        aviaPlayer.mute(muted);
                        storeSetting("MUTE", String.valueOf(muted));
                    break;
                }
            } else if (currentTextView.getText().toString().equalsIgnoreCase("auto")) {
                // Putting null makes setTrackSelections see no selection for that type, so it also
                // removes the saved "Avia_Audio" or "Avia_Video" setting.
                if (trackSelectionType == TrackSelectionTypeEnum.AUDIO) {
                    // Clear the audio selection in the track selection map.
                    trackSelectionMap.put(TrackSelectionTypeEnum.AUDIO, null);
                    // Apply the updated track selection map.
                    setTrackSelections(trackSelectionMap);
                } else if (trackSelectionType == TrackSelectionTypeEnum.VIDEO) {
                    // Clear the video selection in the track selection map.
                    trackSelectionMap.put(TrackSelectionTypeEnum.VIDEO, null);
                    // Apply the updated track selection map.
                    setTrackSelections(trackSelectionMap);
                }
            } else {
                // A label missing from the map leaves the selections unchanged, but the panel is
                // still rebuilt.
                Map<String, AviaFormat> languageMap = formatsByTrackTypeMap.get(trackSelectionType);
                AviaFormat format;
                if (languageMap != null) {
                    format = languageMap.get(currentTextView.getText().toString());
                    if (format != null) {
                        // Create a new track selection from the chosen format.
                        AviaTrackSelection trackSelection = new AviaTrackSelection();
                        switch (trackSelectionType) {
                            case CAPTION:
                                // Setting the caption filter.
                                trackSelection.setCaptionLanguage(format.getLanguage(), format.getMimeType());
                                trackSelectionMap.put(TrackSelectionTypeEnum.CAPTION, trackSelection);
                                // Apply the updated track selection map.
                                setTrackSelections(trackSelectionMap);
                            break;
                            case VIDEO:
                                // Setting the format with the selected bitrate
                                trackSelection.setVideoFormat(format);
                                trackSelectionMap.put(TrackSelectionTypeEnum.VIDEO, trackSelection);
                                // Apply the updated track selection map.
                                setTrackSelections(trackSelectionMap);
                                break;
                            case AUDIO:
                                // Setting the audio filter.
                                trackSelection.setAudioFormat(format);
                                trackSelectionMap.put(TrackSelectionTypeEnum.AUDIO, trackSelection);
                                // Apply the updated track selection map.
                                setTrackSelections(trackSelectionMap);
                            break;
                        }
                    }
                }
            }
            // Rebuilds straight away on the click's thread, which replaces the Selection and its
            // current entry too.
            showSelectionPanelInternal(selectionPanel);
        });
        // Entries register with the Selection in creation order, which matches their order on
        // screen.
        selection.getSelectionList().add(selectionTextView);
        // Add the selection text to the selection options layout
        linearLayout.addView(selectionTextView);
        return linearLayout;
    }

    /**
     * Ends the session. Finishing the activity is posted through the player before the reference
     * is dropped, and afterwards the null-checked public methods do nothing. A registered SEEK_BAR
     * must be an AviaSeekBar.
     */
    final void stop(Activity activity) {
        aviaPlayer.runInMainThread(activity::finish, 0);
        aviaPlayer = null; // Release the player reference.
        AviaSeekBar seekBar = (AviaSeekBar)uiComponentMap.get(SEEK_BAR);
        if (seekBar != null) {
            seekBar.setPlayer(null);
        }
    }

    /**
     * Gives a valid ERROR_HANDLER the event on the main thread and returns. Without one, or if the
     * handler throws, the activity is finished through stop(Activity).
     */
    final void showError(Activity activity, final ErrorCriticalEvent exceptionEvent) {
        if (uiStyleMap.get(UIStyleEnum.ERROR_HANDLER) != null) {
            final Style errorHandlerStyle = uiStyleMap.get(UIStyleEnum.ERROR_HANDLER);
            if (errorHandlerStyle != null && errorHandlerStyle.getHandler() instanceof ErrorHandler) {
                aviaPlayer.runInMainThread(() -> {
                    try {
                        ((ErrorHandler) errorHandlerStyle.getHandler()).showError(exceptionEvent);
                    } catch (Exception e) {
                        AviaLog.e(e);
                        stop(activity);
                    }
                }, 0);
                return;
            }
        }
        stop(activity);
    }

    /**
     * Applies only to IMA or DAI playback showing a skippable ad. It requests focus on each
     * WebView inside AD_CONTAINER so focus lands on the ad's web content.
     */
    private void changeAdUIComponentFocus() {
        if (aviaPlayer == null) { return; }
        AviaResourceProviderInterface avResourceProvider = aviaPlayer._getResourceProvider();
        if (avResourceProvider instanceof AviaDAIResourceProvider || avResourceProvider instanceof AviaIMAResourceProvider) {
            AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();
            if (playerInfo.getAd() != null && playerInfo.getAd().getSkippable()) {
                if (uiComponentMap.get(AD_CONTAINER) != null) {
                    try {
                        final ViewGroup adContainer = (ViewGroup) uiComponentMap.get(AD_CONTAINER);
                        if (adContainer != null) {
                            for (int i = 0; i < adContainer.getChildCount(); i++) {
                                View view = adContainer.getChildAt(i);
                                if (view instanceof WebView) {
                                    view.requestFocus();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        AviaLog.e(ex);
                    }
                }
            }
        }
    }

    /**
     * Release half of key handling. Rewind and fast-forward releases finish a scrub begun in
     * onKeyDown by seeking to the seek-bar position and resuming play. Other keys toggle panels,
     * press views or go to the key style handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            /* Video viewing controls */
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null && !isPreview() && playbackStarted) {
                    onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, false);
                }
            } break;
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null && !isPreview() && playbackStarted) {
                    onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, false);
                }
            } break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                if (isPanelVisible()) {
                    onMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, false);
                }
            } break;
            /* Volume controls */
            case KeyEvent.KEYCODE_VOLUME_UP:
            // This raw key code, which has no named constant here, is handled like volume up. 167
            // below likewise joins volume down.
            case 166: {
                AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Volume changes go to the music stream with the system volume UI shown, whether
                // or not the panel is visible.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case 167: {
                AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } break;
            /* Special case for the DPAD center to show the playback controls when the user is watching content */
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Clear the DPAD center pressed flag
                dPadCenterPressed = false;
                // Inside the selection panel, the release clicks the entry the key style handler
                // marked as current. Otherwise it clicks the video view, which toggles the panel.
                if (isPanelVisible() && inSelection()) {
                    if (selection.getCurrentSelection() != null) {
                        selection.getCurrentSelection().callOnClick();
                    }
                } else {
                    if (uiComponentMap.get(VIDEO_VIEW) != null) {
                        final View videoView = uiComponentMap.get(VIDEO_VIEW);
                        if (videoView != null) {
                            videoView.callOnClick();
                        }
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // A left release inside the selection panel goes to the key style handler;
                // otherwise it ends a rewind scrub. With the panel hidden nothing is seeked, but
                // ad focus is still updated.
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null) {
                    if (selection != null) {
                        if (inSelection()) {
                            Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                            if (keyStyle != null) {
                                if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                    KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                    handler.processKeyStyle(selection, keyCode, event);
                                }
                            }
                        } else {
                            if (!isPreview() && playbackStarted) {
                                onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, false);
                            }
                        }
                    } else {
                        if (!isPreview() && playbackStarted) {
                            onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, false);
                        }
                    }
                }
                changeAdUIComponentFocus();
            } break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null) {
                    if (selection != null) {
                        if (inSelection()) {
                            Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                            if (keyStyle != null) {
                                if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                    KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                    handler.processKeyStyle(selection, keyCode, event);
                                }
                            }
                        } else {
                            if (!isPreview() && playbackStarted) {
                                onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, false);
                            }
                        }
                    } else {
                        if (!isPreview() && playbackStarted) {
                            onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, false);
                        }
                    }
                }
                changeAdUIComponentFocus();
            } break;
            case KeyEvent.KEYCODE_MENU: {
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null) {
                    onMediaKey(KeyEvent.KEYCODE_MENU, false);
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null) {
                    if (selection != null) {
                        Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                        if (keyStyle != null) {
                            if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                handler.processKeyStyle(selection, keyCode, event);
                            }
                        }
                    }
                    // An up release opens selection through onMediaKey(KEYCODE_MENU) after the key
                    // style handler has seen the key.
                    onMediaKey(KeyEvent.KEYCODE_MENU, false);
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null && selection != null) {
                        Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                        if (keyStyle != null) {
                            if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                handler.processKeyStyle(selection, keyCode, event);
                            }
                        }
                    }
                    // While the panel is visible, a down release presses play/pause, whether or
                    // not the handler was called first.
                    onMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, false);
                }
            } break;
            default:
                // If there is a selection panel then delegate the keys to the call back method
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null && selection != null ) {
                    if (inSelection()) {
                        Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                        if (keyStyle != null) {
                            if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                handler.processKeyStyle(selection, keyCode, event);
                            }
                        }
                    }
                }
            break;
        }
        // Every key release restarts the auto-hide countdown. Keys reach the host KeyHandler only
        // while the panel is hidden.
        resetPanelAutoHide("onKeyUp");
        if (!isPanelVisible() && keyHandler != null) {
            keyHandler.onKeyUp(keyCode, event);
        }
        // Returning true reports the key as handled, so it is not passed on by the caller.
        return true;
    }

    /**
     * Long presses are reported as handled without any further action.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Multiple-key events are likewise consumed without action.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return true;
    }
    /**
     * Press half of key handling. With the panel hidden, arrows move a VR360 view unless D-pad
     * center is held. With the panel visible, left and right scrub the seek bar on each key-down,
     * so a held key keeps scrubbing through auto-repeat, and the matching release performs the
     * seek.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            /* Dpad key codes */
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only a center press with no panel showing raises the flag, so later arrow
                // presses leave the VR view still until the release.
                if (!isPanelVisible() && !inSelection()) {
                    // Raise flag to suspend the VR360 moves
                    dPadCenterPressed = true;
                }
            break;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        if (selection != null) {
                            Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                            if (keyStyle != null) {
                                if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                    KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                    handler.processKeyStyle(selection, keyCode, event);
                                }
                            }
                        }
                    }
                } else {
                    // VR360 specific key code to move down the video display
                    if (!dPadCenterPressed && uiComponentMap.get(VIDEO_VIEW) instanceof SphericalGLSurfaceView) {
                        // Positive y moves the view down and negative y moves it up. The left and
                        // right cases use the x argument instead.
                        aviaPlayer.vr360Move(0, VR360_MOVE_INCREMENT);
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        if (selection != null) {
                            Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                            if (keyStyle != null) {
                                if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                    KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                    handler.processKeyStyle(selection, keyCode, event);
                                }
                            }
                        }
                    }
                } else {
                    // VR360 specific key code to move up the video display
                    if (!dPadCenterPressed && uiComponentMap.get(VIDEO_VIEW) instanceof SphericalGLSurfaceView) {
                        aviaPlayer.vr360Move(0, -VR360_MOVE_INCREMENT);
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        if (selection != null) {
                            if (inSelection()) {
                                Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                                if (keyStyle != null) {
                                    if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                        KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                        handler.processKeyStyle(selection, keyCode, event);
                                    }
                                }
                            } else {
                                if (!isPreview() && playbackStarted) {
                                    onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, true);
                                }
                            }
                        } else {
                            if (!isPreview() && playbackStarted) {
                                onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, true);
                            }
                        }
                    }
                } else {
                    // VR360 specific key code to move left the video display
                    if (!dPadCenterPressed && uiComponentMap.get(VIDEO_VIEW) instanceof SphericalGLSurfaceView) {
                        aviaPlayer.vr360Move(-VR360_MOVE_INCREMENT, 0);
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        if (selection != null) {
                            if (inSelection()) {
                                Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                                if (keyStyle != null) {
                                    if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                        KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface)keyStyle.getHandler();
                                        handler.processKeyStyle(selection, keyCode, event);
                                    }
                                }
                            } else {
                                if (!isPreview() && playbackStarted) {
                                    onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, true);
                                }
                            }
                        } else {
                            if (!isPreview() && playbackStarted) {
                                onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, true);
                            }
                        }
                    }
                }else {
                    // VR360 specific key code to move right the video display
                    if (!dPadCenterPressed && uiComponentMap.get(VIDEO_VIEW) instanceof SphericalGLSurfaceView) {
                        aviaPlayer.vr360Move(VR360_MOVE_INCREMENT, 0);
                    }
                }
            } break;
            /* Video viewing controls */
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null && !isPreview() && playbackStarted) {
                        onMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, true);
                    }
                }
            } break;
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (isPanelVisible()) {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null && !isPreview() && playbackStarted) {
                        onMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, true);
                    }
                }
            } break;
            default:
                // If there is a selection panel then delegate the keys to the call back method
                if (isPanelVisible() && aviaPlayer.getPlayerInfo().getAdPod() == null) {
                    Style keyStyle = uiStyleMap.get(UIStyleEnum.KEY_STYLE_HANDLER);
                    if (selection != null) {
                        if (inSelection()) {
                            if (keyStyle != null) {
                                if (keyStyle.getHandler() instanceof KeyStyleHandlerInterface) {
                                    KeyStyleHandlerInterface handler = (KeyStyleHandlerInterface) keyStyle.getHandler();
                                    handler.processKeyStyle(selection, keyCode, event);
                                }
                            }
                        }
                    }
                }
            break;
        }
        if (!isPanelVisible() && keyHandler != null) {
            keyHandler.onKeyDown(keyCode, event);
        }
        return true;
    }
    /**
     * With startRepeat true, it handles one key-down scrub step. With false, it handles the
     * release or a one-shot action.
     */
    private void onMediaKey(final int keyCode, boolean startRepeat) {
        if (startRepeat) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        // Scrubbing is skipped during ads, in preview, for live content and before
                        // playback has started. Auto-hide is restarted either way.
                        if (aviaPlayer.getPlayerInfo().getAd() == null && !isPreview() && playbackStarted) {
                            if (currentResourceConfiguration != null && currentResourceConfiguration.getContentType() != ContentType.LIVE) {
                                // pause(false) passes false to the player's pause before the bar
                                // moves.
                                pause(false);
                                View seekBarView = uiComponentMap.get(SEEK_BAR);
                                if (seekBarView instanceof AviaSeekBar) {
                                    AviaSeekBar seekBar = (AviaSeekBar) seekBarView;
                                    // Progress 12000 minus 5000 gives 7000, while progress 3000
                                    // would give -2000 and is clamped to 0. The computed position
                                    // is used only to request a thumbnail, and seeking waits for
                                    // the release.
                                    long newProgress = seekBar.getProgress() - SEEK_BAR_MOVE_INCREMENT;
                                    if (newProgress < 0) {
                                        newProgress = 0;
                                    }
                                    seekBar.setProgress((int) newProgress);
                                    updateSeekBarProgress(seekBar);
                                }
                            }
                        }
                    }
                    resetPanelAutoHide("onKeyDown/Rewind");
                } break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    if (aviaPlayer.getPlayerInfo().getAdPod() == null) {
                        if (aviaPlayer.getPlayerInfo().getAd() == null && !isPreview() && playbackStarted) {
                            if (currentResourceConfiguration != null && currentResourceConfiguration.getContentType() != ContentType.LIVE) {
                                pause(false);
                                View seekBarView = uiComponentMap.get(SEEK_BAR);
                                if (seekBarView instanceof AviaSeekBar) {
                                    AviaSeekBar seekBar = (AviaSeekBar) seekBarView;
                                    // Clamped at the bar's maximum, so with max 1000000, progress
                                    // 998000 becomes 1000000.
                                    long newProgress = seekBar.getProgress() + SEEK_BAR_MOVE_INCREMENT;
                                    if (newProgress > seekBar.getMax()) {
                                        newProgress = seekBar.getMax();
                                    }
                                    seekBar.setProgress((int) newProgress);
                                    updateSeekBarProgress(seekBar);
                                }
                            }
                        }
                    }
                    resetPanelAutoHide("onKeyDown/FastForward");
                } break;
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (uiComponentMap.get(PLAY_PAUSE)!= null) {
                        final View playTest = uiComponentMap.get(PLAY_PAUSE);
                        if (playTest != null) {
                            playTest.callOnClick();
                        }
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    if (!isPreview() && playbackStarted) {
                        View seekBarView = uiComponentMap.get(SEEK_BAR);
                        if (seekBarView instanceof AviaSeekBar) {
                            AviaSeekBar seekBar = (AviaSeekBar) seekBarView;
                            // The seek uses the bar position left by the preceding key-down steps,
                            // and play() then resumes even when no seek happened.
                            final long newProgress = updateSeekBarProgress(seekBar);
                            aviaPlayer.seek(newProgress, true);
                        }
                    }
                    // Resume playback after seeking
                    play();
                } break;
                case KeyEvent.KEYCODE_MENU: {
                    // Menu opens selection by clicking the SELECTION view, except in preview.
                    if (!isPreview() && uiComponentMap.get(SELECTION) != null) {
                        final View selectionView = uiComponentMap.get(SELECTION);
                        if (selectionView != null) {
                            selectionView.callOnClick();
                        }
                    }
                } break;
            }
        }
    }

    /**
     * Writes to the private "AVIA_Player" preferences, and a null value deletes the key. apply()
     * updates the in-memory values at once and writes to disk in the background, so loadSetting
     * sees the new value immediately.
     */
    final void storeSetting(final String key, final String value) {
        final SharedPreferences prefs = activity.getSharedPreferences("AVIA_Player", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * Returns null when the key was never stored or has been removed.
     */
    private String loadSetting(final String key) {
        return activity.getSharedPreferences("AVIA_Player", Context.MODE_PRIVATE).getString(key, null);
    }

    private void storeCaptionSetting(final String captionSetting) {
        storeSetting("Avia_Caption", captionSetting);
    }

    private void storeVideoSetting(final String videoSetting) {
        storeSetting("Avia_Video", videoSetting);
    }

    /**
     * This will return the AviaTrackSelection if it was saved to cache otherwise it will return null.
     */
    public AviaTrackSelection loadCaptionSetting() {
        // Attempt to load the previous caption setting
        final String loadedCaptionSetting = loadSetting("Avia_Caption");
        // Rebuilds the caption selection from "language|mime||". A stored "null" becomes "", so a
        // null language round-trips as an empty string. For example, "en|text/vtt||" gives
        // language "en" and mime "text/vtt". Text that does not match the pattern gives null.
        if (loadedCaptionSetting != null) {
            Pattern pattern = Pattern.compile(TRACK_LOADING_FORMAT);
            Matcher matcher = pattern.matcher(loadedCaptionSetting);
            if (matcher.find() && matcher.groupCount() == 3) {
                AviaTrackSelection trackSelection = new AviaTrackSelection();
                String language = matcher.group(1);
                if (language != null && language.equalsIgnoreCase("null")) {
                    language = "";
                }
                String mimeType = matcher.group(2);
                if (mimeType != null && mimeType.equalsIgnoreCase("null")) {
                    mimeType = "";
                }
                trackSelection.setCaptionLanguage(language, mimeType);
                return trackSelection;
            }
        }
        return null;
    }

    private void storeAudioSetting(final String audioSetting) {
        storeSetting("Avia_Audio", audioSetting);
    }

    /**
     * This will return the AviaTrackSelection if it was saved to cache otherwise it will return null.
     */
    public AviaTrackSelection loadVideoSettings() {
        // Attempt to load the previous video setting
        final String loadedVideoSetting = loadSetting("Avia_Video");
        // For example, "video/avc|2500000||" gives mime "video/avc" and a 2500000 bitrate filter.
        // An empty or "null" bitrate becomes 0.
        if (loadedVideoSetting != null) {
            Pattern pattern = Pattern.compile(TRACK_LOADING_FORMAT);
            Matcher matcher = pattern.matcher(loadedVideoSetting);
            if (matcher.find() && matcher.groupCount() == 3) {
                AviaTrackSelection trackSelection = new AviaTrackSelection();
                String mimeType = matcher.group(1);
                if (mimeType == null || mimeType.equalsIgnoreCase("null")) {
                    mimeType = "";
                }
                String bitrateString = matcher.group(2);
                if (bitrateString == null || bitrateString.equalsIgnoreCase("null") || bitrateString.isEmpty()) {
                    bitrateString = "0";
                }
                // Creating a new AviaFormat setting the mimetype and bitrate to filter on.
                trackSelection.setVideoFormat(new AviaFormat(null, mimeType, null, 0, null, Long.parseLong(bitrateString)));
                return trackSelection;
            }
        }
        return null;
    }


    /**
     * This will return the AviaTrackSelection if it was saved to cache otherwise it will return null.
     */
    public AviaTrackSelection loadAudioSetting() {
        // Attempt to load the previous audio setting
        final String loadedAudioSetting = loadSetting("Avia_Audio");
        // For example, "en|audio/mp4a-latm|0|" gives language "en", that mime type and role 0. The
        // third field must parse as an int.
        if (loadedAudioSetting != null) {
            Pattern pattern = Pattern.compile(TRACK_LOADING_FORMAT);
            Matcher matcher = pattern.matcher(loadedAudioSetting);
            if (matcher.find() && matcher.groupCount() == 3) {
                AviaTrackSelection trackSelection = new AviaTrackSelection();
                String language = matcher.group(1);
                if (language != null && language.equalsIgnoreCase("null")) {
                    language = "";
                }
                String mimeType = matcher.group(2);
                if (mimeType != null && mimeType.equalsIgnoreCase("null")) {
                    mimeType = "";
                }
                String role = matcher.group(3);
                if (role != null) {
                    // Creating a new AviaFormat setting the language and mimetype to filter on.
                    trackSelection.setAudioFormat(new AviaFormat(null, mimeType, language, Integer.parseInt(role)));
                }
                return trackSelection;
            }
        }
        return null;
    }

    /**
     * The handler sees keys only while the panel is hidden, after the decor has handled them.
     */
    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    public void setTestOverlayAds(List<AviaCompanionAd> testOverlayAds) {
        this.testOverlayAds = testOverlayAds;
    }

    public AviaPlayer getAviaPlayer() {
        return aviaPlayer;
    }

    /**
     * Companion ads count as enabled whenever an OVERLAY view is registered.
     */
    final boolean isCompanionAdEnabled() {
        return uiComponentMap.get(OVERLAY) != null ? true : false;
    }
}
