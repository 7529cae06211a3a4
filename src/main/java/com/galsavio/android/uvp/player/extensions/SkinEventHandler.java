/*
 * Drives a configurable player skin. It finds the control views whose resource ids the UI
 * configuration holds, wires their clicks to player commands on the UVPAPI singleton, and shows or
 * hides them as player events arrive. Events enter through onEvent, which updates shared flags
 * such as inAd, progressReceivedFlag, isLiveFlag and doneFlag, then calls toggleControls,
 * setSeekbar, showAdText or showCaptions to redraw. toggleControls is the central refresh: it
 * recomputes every button's image, listener and visibility from showControlsFlag,
 * showAdControlsFlag, inAd and fullScreenFlag, and re-arms a main-looper hide timer. performInit
 * hides the skin and player view when a session starts, the first progress event restores the
 * view, and performDone hides everything and sets doneFlag.
 */
package com.galsavio.android.uvp.player.extensions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.BaseResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.DAIResourceConfiguration;
import com.galsavio.android.uvp.player.dao.IMAResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.ui.UISeekBar;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * This class is the skin event handler for the player: it drives the UI controls described by the UI configuration.
 */
public class SkinEventHandler extends UIHandler implements EventHandlerInterface {
    /**
     * Log tag built from the fully qualified class name; every log call here is also gated on
     * UVPAPI debug mode, so nothing is logged outside it.
     */
    private final static String TAG = SkinEventHandler.class.getName();
    /**
     * Milliseconds a custom component keeps its active image after a click; the delayed runnable
     * posted in toggleControls then puts the inactive image back.
     */
    private final static long CUSTOM_BUTTON_CLICK_TIMEOUT = 3000;

    /**
     * Identifier passed to every UVPAPI call and event; all player state is looked up through it
     * rather than held here.
     */
    private final String playerId;
    /**
     * The video surface view: its clicks or taps toggle the controls, it is hidden in performInit
     * and restored on the first progress event, and its context is used to build menus and to
     * start clickthrough intents.
     */
    private final View playerView;
    /**
     * Captured once in the constructor; every control lookup by configured id searches from here.
     * If the player view had no parent at that moment, getRootView returns the view itself, and
     * lookups can only find views inside it.
     */
    private final View rootView;
    /**
     * Second subscriber that cleanupSubscriptions unsubscribes alongside this handler when the
     * done event arrives; it is not otherwise called from this class.
     */
    private final EventHandlerInterface eventHandler;
    /**
     * Holds the view ids (fields whose names start with an underscore), images, templates and
     * behaviour switches that drive every control; several methods return early when it is null.
     */
    private final UIConfig uiConfig;
    /**
     * Source of the title metadata and the target for ad overlay and ad container metadata written
     * by setViewsForAdProviders.
     */
    private final ResourceConfigurationInterface resourceConfiguration;
    /**
     * Bound to the main looper in the constructor, so the auto-hide runnable runs on the UI thread
     * whichever thread armed it.
     */
    private final Handler handler;
    /**
     * One shared runnable instance, so removeCallbacks in cancelControlAutoHide removes exactly
     * the pending hide.
     */
    private final Runnable controlHideThread;

    /**
     * True while the regular controls are showing; flipped by a tap through toggleControls(true)
     * and cleared by toggleControls(false), ad start and the auto-hide.
     */
    private boolean showControlsFlag;
    /**
     * Ad-time counterpart of showControlsFlag; it only changes in toggleControls while inAd is
     * set, and is cleared when an ad ends.
     */
    private boolean showAdControlsFlag;
    /**
     * Chooses the mode passed to Util.isValid for every visibility decision, and picks the full
     * screen button image.
     */
    private boolean fullScreenFlag;
    /**
     * Set while the user drags the seek bar or a remote seek is in progress; setSeekbar and the
     * type-4 handler skip refreshing so the preview is not overwritten by the playing position.
     */
    private boolean seekingFlag;
    /**
     * Turned on by the debug button; debug info events are sent on type-26 events only while it is
     * set and controls are showing. Leaving full screen clears it.
     */
    private boolean debugInfoFlag;
    /**
     * Set after debug info was sent, so the first type-26 event after the panel turns off sends
     * one hide notification and clears it.
     */
    private boolean hideDebug;
    /**
     * Taken from uiConfig.showHUD; when set, debug info is sent on every type-26 event regardless
     * of controls or debugInfoFlag.
     */
    private boolean forceDebugInfoFlag;
    /**
     * Drawable resolved from uiConfig.adProgressStyle; null when that style is 0, and then the ad
     * progress bar keeps its own drawable.
     */
    private Drawable adProgressStyle;
    /**
     * Mute state saved in performInit and re-applied on the first progress event.
     */
    private boolean muteFlag;
    /**
     * Set by performDone and stop, cleared by performInit; click and posted toggles check it
     * through isDone and do nothing once it is set.
     */
    private boolean doneFlag;
    /**
     * False from performInit until the first type-4 event; until then the seek bar, time labels
     * and separator stay hidden.
     */
    private boolean progressReceivedFlag;
    /**
     * Local ad state, set and cleared by type-28 events; it switches toggleControls between
     * regular and ad controls and blocks the audio and caption menus.
     */
    private boolean inAd;
    /**
     * Chosen from video data in performInit or on type-45 events; live content disables the seek
     * bar and the seek buttons and shows the live label instead of a duration.
     */
    private boolean isLiveFlag;
    /**
     * Ensures the seek bar change listener is attached only once per handler.
     */
    private boolean seekBarConfiguredFlag;
    /**
     * Changed only through setSetup; selects the setup button's active or inactive image.
     */
    private boolean setupFlag;
    /**
     * Player view visibility saved in performInit and restored on the first progress event.
     */
    private boolean playerVisibilityFlag;
    /**
     * Screen y just above the seek bar, saved when a thumbnail is requested and used when the
     * thumbnail response arrives to place the image.
     */
    private int seekThumbnailYPosition;
    /**
     * Open caption menu, kept so toggleControls can dismiss it when the controls hide; null when
     * no menu is open.
     */
    private PopupMenu ccMenu;
    /**
     * Open audio menu, kept for the same dismissal; null when none is open.
     */
    private PopupMenu audioMenu;

    /**
     * Group id shared by every item in both popup menus; the setGroupCheckable(1, true, true)
     * calls rely on it being 1 to make the choices exclusive.
     */
    private static final int MENU_GROUP_TRACKS = 1;
    private static final int MIN_THUMBNAIL_WIDTH = 100;
    /**
     * Pixels from the seek bar's left edge where a thumbnail starts when centring it would begin
     * left of the screen.
     */
    private static final int THUMBNAIL_LEFT_MARGIN = 10;
    /**
     * Default hide delay in seconds; being negative, it leaves auto-hide off in
     * setupControlAutoHide unless uiConfig.controlHideDelay is positive.
     */
    private static final int CONTROL_HIDE_DELAY = -1;
    /**
     * Audio menu item ids are the track index plus this offset because id 0 is the default entry;
     * a click on item id 3 selects track index 2.
     */
    private static final int ID_OFFSET = 1;

    /**
     * Public constructor for this class.
     * 
     * @param playerId The unique identification of this player.
     * @param playerView The view for this player.
     * @param eventHandler The event handler for this class that passes off events.
     * @param uiConfig The UI configuration object for the player that describes the UI.
     * @param resourceConfiguration The resource configuration object.
     */
    public SkinEventHandler(String playerId, View playerView, EventHandlerInterface eventHandler, UIConfig uiConfig, ResourceConfigurationInterface resourceConfiguration) {
        // The constructor dereferences uiConfig and playerView directly (style, padding, root
        // view), so both must be non-null here even though later methods test uiConfig for null.
        this.playerId = playerId;
        this.playerView = playerView;
        this.eventHandler = eventHandler;
        this.uiConfig = uiConfig;
        this.resourceConfiguration = resourceConfiguration;
        this.showControlsFlag = false;
        this.showAdControlsFlag = false;
        this.seekingFlag = false;
        this.seekBarConfiguredFlag = false;
        this.doneFlag = false;
        this.ccMenu = null;
        this.audioMenu = null;
        this.debugInfoFlag = false;
        this.fullScreenFlag = false;
        this.isLiveFlag = false;
        this.inAd = false;
        this.setupFlag = false;
        this.progressReceivedFlag = false;
        this.playerVisibilityFlag = false;
        this.seekThumbnailYPosition = 0;
        // Taken once; controls attached to a different window later are not found through this
        // root.
        this.rootView = playerView.getRootView();

        // Setup the ad progress style.
        if (uiConfig.adProgressStyle != 0) {
            // Resolved once; showAdText applies this same drawable to the ad progress bar each
            // time the ad controls are showing.
            this.adProgressStyle = playerView.getResources().getDrawable(uiConfig.adProgressStyle);
        }

        // Setup the control auto-hide handler.
        this.handler = new Handler(Looper.getMainLooper());
        // toggleControls(false) forces the controls hidden rather than flipping them, so a
        // late-running hide can never show them.
        this.controlHideThread = () -> {
            SkinEventHandler.this.toggleControls(false);
        };

        // Setup the default starting closed caption language.
        setStartingClosedCaptionLanguage();

        // Apply the configured system UI padding on touch devices.
        if (UVPUtil.isTouchEnabled(playerView.getContext())) {
            // A negative configured padding leaves the root view's current padding untouched; zero
            // or more is applied to top and bottom only, with left and right set to 0.
            if (uiConfig.systemUIPadding >= 0) {
                this.rootView.setPadding(0, uiConfig.systemUIPadding, 0, uiConfig.systemUIPadding);
            }
        }
        // Otherwise, set them all to zero.
        else {
            // Non-touch devices get no padding at all, whatever the configuration says.
            this.rootView.setPadding(0, 0, 0, 0);
        }

        // Check if we are forcing the debug panel to be shown.
        this.forceDebugInfoFlag = uiConfig.showHUD ? true : false;
    }

    /**
     * This method sets the starting closed caption language.
     */
    private void setStartingClosedCaptionLanguage() {
        // Check if we need to set the initial closed caption language.
        List<TrackFormat> captions = UVPAPI.getInstance().getClosedCaptionLanguages(playerId);
        // No caption tracks, or a null list: captions start off. One track with some ccLanguage
        // configured: that single track's own language is selected, whatever the configured value
        // is. Several tracks: the configured ccLanguage is selected as given. Without a configured
        // ccLanguage captions start off.
        if (captions == null || captions != null && captions.size() == 0) {
            UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
        }
        else if (captions != null && captions.size() == 1 && uiConfig.ccLanguage != null) {
            // The list has exactly one entry here, so the loop selects that one language once.
            for (TrackFormat caption : captions) {
                UVPAPI.getInstance().setClosedCaptionSelected(playerId, caption.getLanguage());
            }
        }
        else if (captions != null && captions.size() > 1 && uiConfig.ccLanguage != null) {
            UVPAPI.getInstance().setClosedCaptionSelected(playerId, uiConfig.ccLanguage);
        }
        else {
            UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#vr360Move(int, int)
     */
    @Override
    public void vr360Move(int moveX, int moveY) {
        // Passes the movement deltas through unchanged; this handler keeps no view-angle state.
        UVPAPI.getInstance().vr360Move(playerId, moveX, moveY);
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#inAd()
     */
    @Override
    public boolean inAd() {
        return inAd;
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#setSetup(boolean)
     */
    @Override
    public void setSetup(boolean setup) {
        this.setupFlag = setup;
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#setSeeking(boolean)
     */
    @Override
    public void setSeeking(boolean seeking) {
        // Make sure to update the flag.
        this.seekingFlag = seeking;

        // Check if seeking.
        if (seeking) {
            // Entering seek mode pauses with false as the second argument, while the play method
            // used by the play button passes true.
            try {
                // Pause the playback because we're seeking.
                UVPAPI.getInstance().pause(playerId, false);
            }
            catch (UVPAPIException uvpAPIException) {
                // Pause failures are only logged in debug mode; seekingFlag stays set either way.
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (SetSeeking): ", uvpAPIException.getMessage()));
            }
        }
        // Otherwise, resume the playback.
        else {
            // Leaving seek mode resumes playback even if the player was paused before seeking
            // began, then hides any seek thumbnail.
            try {
                // Resume playback again by playing it.
                UVPAPI.getInstance().play(playerId, false);
            }
            catch (UVPAPIException uvpAPIException) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (SetSeeking): ", uvpAPIException.getMessage()));
            }
            // Hide the seek thumbnail.
            hideSeekThumbnail();
        }

    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#moveSeekBar(long)
     */
    @Override
    public void moveSeekBar(long milliseconds) {
        // The outer catch swallows every exception, so a remote-key seek preview cannot interrupt
        // playback.
        try {
            // Move the seek bar with the move seek bar event.
            View view = rootView.findViewById(uiConfig._seekBar);
            // Nothing happens when the configured seek bar id does not resolve to a UISeekBar.
            if (view instanceof UISeekBar) {
                // First, cancel the control auto-hide.
                cancelControlAutoHide();

                UISeekBar seekBar = (UISeekBar) view;
                // Each call offsets from the player's current position, not from the previous
                // preview, so repeated calls with the same offset do not add up. getPosition
                // returns -1 on failure, which shifts the result by 1 ms.
                long position = getPosition() + milliseconds;
                long duration = getDuration();
                // Progress is thousandths of the duration: 30000 ms into a 120000 ms stream gives
                // 30000*1000/120000 = 250. A zero or unknown duration skips the update and avoids
                // division by zero.
                if (duration > 0) {
                    // Update the seek progress position.
                    seekBar.setProgress((int) (position * 1000 / duration));

                    // Display and show the seek thumbnail if configured.
                    if (seekingFlag && seekBar.getVisibility() == View.VISIBLE) {
                        // The thumbnail and time preview appear only while setSeeking(true) is in
                        // effect and the bar is visible.
                        try {
                            View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                            if (playbackPositionView instanceof TextView) {
                                TextView playbackPosition = (TextView) playbackPositionView;
                                if (playbackPosition.getVisibility() == View.VISIBLE) {
                                    // Converts bar progress back to milliseconds: progress 250 in
                                    // a 120000 ms stream gives 30000 ms. The content conversion
                                    // then maps this absolute position to a content position,
                                    // which setSeekbar also distinguishes for SSAI sessions.
                                    long adjustedposition = seekBar.getSeekBarProgress() * duration / 1000;
                                    long contentPosition = computeContentPositionFromAbsolutePosition(playerId, adjustedposition);
                                    // Display the seek thumbnail if configured.
                                    showSeekThumbnail(seekBar, contentPosition);
                                    // Display the seek position.
                                    playbackPosition.setText(timeToStr(contentPosition));
                                }
                            }
                        }
                        catch (Exception exception) {
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (21): ", exception.getMessage()));
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // This is a catch all so we do not stop playback.
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#setBackground(boolean)
     */
    @Override
    public void setBackground(boolean background) {
        // Flag the player to move to background so we need to update the flag and let the player know.
        try {
            // The third argument is true, as in the other user-driven calls here. If the call
            // throws, the control reset below is skipped.
            UVPAPI.getInstance().setBackground(playerId, background, true);

            // Hide the controls when returning to the foreground.
            if (!background) {
                // Returning to the foreground forces the controls hidden.
                toggleControls(false);
            }
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (SetBackground): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#toggleDebug()
     */
    @Override
    public void toggleDebug() {
        // Toggle the debug panel.
        debugInfoFlag = !debugInfoFlag;
        // Only flips the local flag and sends a type-39 event carrying the debug button id, the
        // same event type every skin button sends; the panel itself is updated when a later
        // type-26 event sees debugInfoFlag.
        UVPEvent uvpEvent = new UVPEvent(playerId, 39);
        uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._debugButton);
        // Send the event notification.
        Util.sendEventNotification(uvpEvent);
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#play(boolean)
     */
    @Override
    public void play(boolean play) {
        // Cancelling first and re-arming after restarts the hide countdown from this user action;
        // the timer is re-armed even when the call fails.
        cancelControlAutoHide();
        try {
            if (play) {
                UVPAPI.getInstance().play(playerId, true);
            }
            else {
                UVPAPI.getInstance().pause(playerId, true);
            }
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Play): ", uvpAPIException.getMessage()));
        }
        // Arms the hide only if the controls for the current mode are showing; see
        // setupControlAutoHide.
        setupControlAutoHide();
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#seekInterval(long)
     */
    @Override
    public void seekInterval(long interval) {
        // Seeking is not allowed for live content or during an ad pod.
        if (UVPAPI.getInstance().isLive(playerId) || UVPAPI.getInstance().isInAdPod(playerId)) {
            return;
        }

        // Cancelling before arming keeps at most one pending hide; postDelayed alone would stack a
        // new post on every press.
        cancelControlAutoHide();
        setupControlAutoHide();

        try {
            // Only the lower bound is clamped: 3000 ms minus a 5000 ms interval gives -2000,
            // clamped to 0. A position past the end is handed to seekTo as computed.
            long position = getPosition() + interval;

            // Ensure that the seek request is within boundaries.
            if (position < 0) {
                position = 0;
            }

            // Seek by the set interval.
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().debug(TAG, Util.concatenate("Seek Interval: ", position));
            // The player receives true as the third argument, as for other user-driven seeks.
            UVPAPI.getInstance().seekTo(playerId, position, true);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Seek): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#seekPosition(long)
     */
    @Override
    public void seekPosition(long position) {
        // Seeking is not allowed for live content or during an ad pod.
        if (UVPAPI.getInstance().isLive(playerId) || UVPAPI.getInstance().isInAdPod(playerId)) {
            return;
        }

        // Same cancel-then-arm pattern as seekInterval; the timer restarts even if the seek then
        // fails.
        cancelControlAutoHide();
        setupControlAutoHide();

        // Ensure that the seek request is within boundaries.
        if (position < 0) {
            // A negative target becomes 0; no upper bound is applied here.
            position = 0;
        }

        try {
            // Seek to the provided position.
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().debug(TAG, Util.concatenate("Seek Position: ", position));
            UVPAPI.getInstance().seekTo(playerId, position, true);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Seek): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#stop()
     */
    @Override
    public void stop() {
        try {
            // The player is unloaded first; only if that succeeds are the provider removed, the
            // skin hidden and doneFlag set, so a failure leaves the skin as it was.
            UVPAPI.getInstance().destroyAndUnloadInlinePlayer(playerId);

            // Remove the reference to the resource provider so that the play list can be freed up for garbage collection.
            PlayListManager.getInstance().removeResourceProvider(playerId);

            // performDone runs while doneFlag is still false, so it enters its own unload branch
            // too; doneFlag is then set here as well.
            performDone();
            doneFlag = true;
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Stop): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#isMuted()
     */
    @Override
    public boolean isMuted() {
        try {
            // On failure the method reports not muted, which the mute button image and the mute
            // toggle then act on.
            return UVPAPI.getInstance().isMuted(playerId);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (isMuted): ", uvpAPIException.getMessage()));
            return false;
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#mute(boolean)
     */
    @Override
    public void mute(boolean mute) {
        // The hide countdown restarts from the mute action, and is re-armed even when setMute
        // fails.
        cancelControlAutoHide();
        try {
            UVPAPI.getInstance().setMute(playerId, mute, true);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Mute): ", uvpAPIException.getMessage()));
        }
        setupControlAutoHide();
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#volume(boolean)
     */
    @Override
    public void volume(boolean up) {
        // Same cancel-then-arm pattern; the actual step and clamping are in adjustVolume.
        cancelControlAutoHide();
        try {
            adjustVolume(up);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (Volume): ", uvpAPIException.getMessage()));
        }
        setupControlAutoHide();
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#isFullScreen()
     */
    @Override
    public boolean isFullScreen() {
        // Reports the local flag only; for the spherical view setFullScreen forces it to true.
        return fullScreenFlag;
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#setFullScreen(boolean)
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        // A 360 video is always in full screen mode.
        if (playerView instanceof SphericalSurfaceView) {
            // The spherical view is held in full screen whatever the argument, and no control
            // redraw is made for it.
            this.fullScreenFlag = true;
        }
        // Otherwise, we are dealing with standard content so process appropriately.
        else {
            // Redraws only on a real mode change, before fullScreenFlag is updated. Passing
            // showControlsFlag hides the controls either way: true is flipped to false, and false
            // sets false.
            if (this.fullScreenFlag != fullScreen) {
                // Refresh the skin for the new mode.
                this.toggleControls(showControlsFlag);

            }
            this.fullScreenFlag = fullScreen;
        }

        // Disable the debug panel when leaving full screen mode.
        if (!this.fullScreenFlag) {
            // Leaving full screen turns the debug panel flag off; the next type-26 event then
            // sends the hide notification only if hideDebug was set.
            this.debugInfoFlag = false;
        }

        // The resulting mode is reported to the player on every call, even when unchanged.
        UVPAPI.getInstance().setFullScreen(playerId, this.fullScreenFlag, true);
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#setPlayerView(android.view.View)
     */
    @Override
    public void setPlayerView(View playerView) {
        // A null view is ignored; the current surface stays in place.
        if (playerView == null) {
            return;
        }

        try {
            if (this.uiConfig != null) {
                // Records the new id so later lookups of uiConfig._playerView, such as the
                // spherical check in performInit, resolve to the new view; the playerView field
                // keeps the constructor's view.
                this.uiConfig._playerView = playerView.getId();
            }
            UVPAPI.getInstance().setVideoSurface(playerId, playerView);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (setPlayerView): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#isPlaying()
     */
    @Override
    public boolean isPlaying() {
        try {
            // Failures report not playing, with nothing logged.
            return UVPAPI.getInstance().isPlaying(playerId);
        }
        catch (UVPAPIException uvpAPIException) {
            return false;
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#getDuration()
     */
    @Override
    public long getDuration() {
        return UVPAPI.getInstance().getDuration(playerId);
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#getPosition()
     */
    @Override
    public long getPosition() {
        try {
            // -1 marks a position that could not be read; callers add offsets to it without
            // checking.
            return UVPAPI.getInstance().getPlayerPosition(playerId);
        }
        catch (UVPAPIException uvpAPIException) {
        }
        return -1;
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#inControls()
     */
    @Override
    public boolean inControls() {
        return showControlsFlag;
    }

    /**
     * This method returns the time as a formatted string.
     * 
     * @param timeMs The time in milliseconds.
     * @return The formatted time string.
     */
    private String timeToStr(long timeMs) {
        if (uiConfig == null) {
            return "";
        }

        // Splits milliseconds into clock parts, truncating fractions: 3725000 ms is 3725 s, giving
        // 1 hour, 2 minutes and 5 seconds.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // A new Formatter each call, using the default locale, so digits follow the device
        // settings.
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());

        // With hours the configured template receives three arguments, otherwise two, so each
        // format string must accept that many.
        if (hours > 0) {
            return formatter.format(uiConfig.timeFormatWithHours, hours, minutes, seconds).toString();
        }
        else {
            return formatter.format(uiConfig.timeFormatWithoutHours, minutes, seconds).toString();
        }
    }

    /**
     * This method sets the seekbar data.
     */
    private void setSeekbar() {
        // Called on progress events; returns early without a configuration.
        if (uiConfig == null) {
            return;
        }

        // Skips the refresh while the user drags or a remote seek preview is active, so the
        // preview is not pulled back to the playing position.
        if (seekingFlag) {
            return;
        }

        // Check if we should proceed with showing the seek bar.
        if (showControlsFlag && !inAd) {
            // Ends true only when a time label is visible and progress has been received; it only
            // decides the separator's visibility at the end.
            boolean seekBarVisible = false;
            try {
                UISeekBar uiSeekBar = null;
                if (!isLiveFlag) {
                    // Besides the local inAd flag, the player's own ad state is checked before the
                    // bar is touched.
                    if (!UVPAPI.getInstance().isInAd(playerId)) {
                        View view = rootView.findViewById(uiConfig._seekBar);
                        if (view instanceof UISeekBar) {
                            uiSeekBar = (UISeekBar) view;
                            // An unconfigured bar is left as it is, and the separator then hides
                            // because seekBarVisible stays false.
                            if (uiSeekBar.isConfigured()) {
                                // Registers this handler with the bar on each refresh.
                                uiSeekBar.setUIHandler(this);

                                // If in an SSAI session, we will need to compute the correct player position.
                                if (UVPAPI.getInstance().isSSAI(playerId)) {
                                    // SSAI sessions feed the content position and duration to the
                                    // bar and labels; the other branch uses the raw player
                                    // position and duration.
                                    uiSeekBar.setSeekBarProgress(UVPAPI.getInstance().getContentPosition(playerId), UVPAPI.getInstance().getContentDuration(playerId));
                                    try {
                                        View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                                        if (playbackPositionView instanceof TextView) {
                                            TextView playbackPosition = (TextView) playbackPositionView;
                                            // Each label copies the seek bar's visibility when its
                                            // id is valid for the current mode, and is GONE
                                            // otherwise.
                                            playbackPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition) ? uiSeekBar.getVisibility() : View.GONE);
                                            if (playbackPosition.getVisibility() == View.VISIBLE) {
                                                playbackPosition.setText(timeToStr(UVPAPI.getInstance().getContentPosition(playerId)));
                                                // A visible label only counts once the first
                                                // progress event has set progressReceivedFlag.
                                                seekBarVisible = progressReceivedFlag;
                                            }
                                            else {
                                                seekBarVisible = false;
                                            }
                                        }
                                        else {
                                            seekBarVisible = false;
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (PlaybackPosition): ", exception.getMessage()));
                                        seekBarVisible = false;
                                    }
                                    try {
                                        View playbackDurationView = rootView.findViewById(uiConfig._playbackDuration);
                                        if (playbackDurationView instanceof TextView) {
                                            TextView playbackDuration = (TextView) playbackDurationView;
                                            playbackDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration) ? uiSeekBar.getVisibility() : View.GONE);
                                            if (playbackDuration.getVisibility() == View.VISIBLE) {
                                                playbackDuration.setText(timeToStr(UVPAPI.getInstance().getContentDuration(playerId)));
                                                // The duration label's result overwrites the
                                                // position label's, so the separator follows
                                                // whichever label is checked last.
                                                seekBarVisible = progressReceivedFlag;
                                            }
                                            else {
                                                seekBarVisible = false;
                                            }
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (PlaybackDuration): ", exception.getMessage()));
                                    }
                                }
                                else {
                                    // Raw player position and duration; the bar converts them into
                                    // its own progress.
                                    uiSeekBar.setSeekBarProgress(UVPAPI.getInstance().getPlayerPosition(playerId), UVPAPI.getInstance().getDuration(playerId));
                                    try {
                                        View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                                        if (playbackPositionView instanceof TextView) {
                                            TextView playbackPosition = (TextView) playbackPositionView;
                                            playbackPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition) ? uiSeekBar.getVisibility() : View.GONE);
                                            if (playbackPosition.getVisibility() == View.VISIBLE) {
                                                playbackPosition.setText(timeToStr(UVPAPI.getInstance().getPlayerPosition(playerId)));
                                                seekBarVisible = progressReceivedFlag;
                                            }
                                            else {
                                                seekBarVisible = false;
                                            }
                                        }
                                        else {
                                            seekBarVisible = false;
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.Handler (PlaybackPosition): ", exception.getMessage()));
                                        seekBarVisible = false;
                                    }
                                    try {
                                        View playbackDurationView = rootView.findViewById(uiConfig._playbackDuration);
                                        if (playbackDurationView instanceof TextView) {
                                            TextView playbackDuration = (TextView) playbackDurationView;
                                            playbackDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration) ? uiSeekBar.getVisibility() : View.GONE);
                                            if (playbackDuration.getVisibility() == View.VISIBLE) {
                                                playbackDuration.setText(timeToStr(UVPAPI.getInstance().getDuration(playerId)));
                                                seekBarVisible = progressReceivedFlag;
                                            }
                                            else {
                                                seekBarVisible = false;
                                            }
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.Handler (PlaybackDuration): ", exception.getMessage()));
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Live streams pin the bar at zero, show the playing position, and put the
                    // configured live label in place of a duration.
                    if (isLiveFlag) {
                        View view = rootView.findViewById(uiConfig._seekBar);
                        if (view instanceof UISeekBar) {
                            uiSeekBar = (UISeekBar) view;
                            if (uiSeekBar.isConfigured()) {
                                uiSeekBar.setProgress(0);
                                try {
                                    View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                                    if (playbackPositionView instanceof TextView) {
                                        TextView playbackPosition = (TextView) playbackPositionView;
                                        playbackPosition.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition) ? uiSeekBar.getVisibility() : View.GONE);
                                        if (playbackPosition.getVisibility() == View.VISIBLE) {
                                            playbackPosition.setText(timeToStr(UVPAPI.getInstance().getPlayerPosition(playerId)));
                                            seekBarVisible = progressReceivedFlag;
                                        }
                                        else {
                                            seekBarVisible = false;
                                        }
                                    }
                                    else {
                                        seekBarVisible = false;
                                    }
                                }
                                catch (Exception exception) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (PlaybackPosition): ", exception.getMessage()));
                                    seekBarVisible = false;
                                }
                                try {
                                    View playbackDurationView = rootView.findViewById(uiConfig._playbackDuration);
                                    if (playbackDurationView instanceof TextView) {
                                        TextView playbackDuration = (TextView) playbackDurationView;
                                        playbackDuration.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration) ? uiSeekBar.getVisibility() : View.GONE);
                                        if (playbackDuration.getVisibility() == View.VISIBLE) {
                                            // uiConfig.liveLabel is shown as given.
                                            playbackDuration.setText(uiConfig.liveLabel);
                                            seekBarVisible = progressReceivedFlag;
                                        }
                                        else {
                                            seekBarVisible = false;
                                        }
                                    }
                                }
                                catch (Exception exception) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (PlaybackDuration): ", exception.getMessage()));
                                }
                            }
                        }
                    }
                }
                // Set the visibility of the seek bar position separator if the seek bar is configured.
                if (uiSeekBar != null) {
                    // The separator needs a configured bar, a counted label and a valid id for the
                    // mode; it then copies the bar's visibility.
                    try {
                        View playbackPositionSeparatorView = rootView.findViewById(uiConfig._playbackPositionSeparator);
                        if (playbackPositionSeparatorView instanceof TextView) {
                            TextView playbackPositionSeparator = (TextView) playbackPositionSeparatorView;
                            // Ensure that the progress for content has been received.
                            playbackPositionSeparator.setVisibility(uiSeekBar.isConfigured() && seekBarVisible && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPositionSeparator) ? uiSeekBar.getVisibility() : View.GONE);
                        }
                    }
                    catch (Exception exception) {
                        if (UVPAPI.getInstance().isDebugMode())
                            LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (PlaybackPositionSeparator): ", exception.getMessage()));
                    }
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (SeekBar): ", exception.getMessage()));
            }
        }
    }

    /**
     * This method sets the view for the ad container and the overlays for the ad provider configuration.
     */
    public void setViewsForAdProviders() {
        // Without a configuration there are no ids to collect, so no metadata is written.
        if (uiConfig == null) {
            return;
        }

        // DAI and IMA configurations are always treated as ad providers; a plain
        // ResourceConfiguration qualifies only when its provider value is 4 or 5. Everything else
        // writes no metadata.
        boolean isAdProvider = false;
        if (resourceConfiguration instanceof DAIResourceConfiguration) {
            isAdProvider = true;
        }
        else if (resourceConfiguration instanceof IMAResourceConfiguration) {
            isAdProvider = true;
        }
        // Let's test if this is an ad provider configuration.
        else if (resourceConfiguration instanceof ResourceConfiguration) {
            ResourceConfiguration resourceConfig = (ResourceConfiguration) resourceConfiguration;
            int provider = resourceConfig.getProvider();
            if (provider == 5 || provider == 4) {
                isAdProvider = true;
            }
        }

        // If it is an ad provider with overlays, lookup the objects.
        if (isAdProvider) {
            List<View> adOverlays = new ArrayList<View>();

            // First, populate the built-in UI control objects if populated or visible.
            Field[] fields = uiConfig.getClass().getDeclaredFields();
            View view = playerView.getRootView();
            // Reflection walks every declared field of the configuration; fields whose names start
            // with an underscore are read as int view ids, and each non-zero id that resolves to a
            // view is collected as an ad overlay.
            for (Field field : fields) {
                if (field.getName().startsWith("_")) {
                    try {
                        // A non-int underscore field makes getInt throw; the catch logs it and
                        // moves to the next field.
                        int id = field.getInt(uiConfig);
                        if (id != 0) {
                            View viewToAdd = view.findViewById(id);
                            if (viewToAdd instanceof View) {
                                adOverlays.add((View) viewToAdd);
                            }
                        }
                    }
                    catch (Exception exception) {
                        if (UVPAPI.getInstance().isDebugMode())
                            LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (1): ", exception.getMessage()));
                    }
                }
            }

            // Metadata key 635 is only written when at least one control view was found; views
            // already stored there are appended after the controls and the combined list is stored
            // back.
            if (adOverlays.size() > 0) {
                // Append any ad views already stored in the configuration metadata.
                if (resourceConfiguration instanceof ResourceConfiguration) {
                    Object object = ((ResourceConfiguration) resourceConfiguration).getMetadata(635);
                    if (object instanceof List) {
                        adOverlays.addAll((List<View>) object);
                    }
                }
                else if (resourceConfiguration instanceof DAIResourceConfiguration) {
                    Object object = ((DAIResourceConfiguration) resourceConfiguration).getMetadata(635);
                    if (object instanceof List) {
                        adOverlays.addAll((List<View>) object);
                    }
                }
                else if (resourceConfiguration instanceof IMAResourceConfiguration) {
                    Object object = ((IMAResourceConfiguration) resourceConfiguration).getMetadata(635);
                    if (object instanceof List) {
                        adOverlays.addAll((List<View>) object);
                    }
                }

                // Update the ad views with the updated list.
                resourceConfiguration.setMetadata(635, adOverlays);
            }

            // Set the view for the ad container.
            try {
                // The ad container is stored under key 631 only when the configured id resolves to
                // a view.
                View adContainerView = view.findViewById(uiConfig._adContainer);
                if (adContainerView instanceof View) {
                    resourceConfiguration.setMetadata(631, adContainerView);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (2): ", exception.getMessage()));
            }
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#showAudioSelection(android.view.View)
     */
    @Override
    public void showAudioSelection(View view) {
        if (uiConfig == null) {
            return;
        }

        // Without an anchor view there is nothing to attach the popup to.
        if (view == null) {
            return;
        }

        // If in an Ad, do not pop-up the audio menu options.
        if (inAd) {
            return;
        }

        // The hide timer is stopped while the menu is open; the dismiss listener re-arms it.
        cancelControlAutoHide();

        try {
            // Formats are fetched by index 0 to count-1, so a track's list position equals the
            // player's track index used by setAudioTrack.
            int trackCount = UVPAPI.getInstance().getAudioTrackCount(playerId);
            // Fewer than two tracks shows no menu and selects the default track, -1.
            if (trackCount > 1) {
                List<TrackFormat> tracks = new ArrayList<TrackFormat>();
                for (int x = 0; x < trackCount; x++) {
                    tracks.add(UVPAPI.getInstance().getAudioTrackFormat(playerId, x));
                }

                if (tracks.size() > 1) {
                    try {
                        Context context = null;
                        // A configured style wraps the context in a theme for the popup; if
                        // wrapping throws, the plain player context is used instead.
                        if (uiConfig.audioMenuStyle != 0) {
                            try {
                                context = new ContextThemeWrapper(playerView.getContext(), uiConfig.audioMenuStyle);
                            }
                            catch (Exception exception) {
                                context = playerView.getContext();
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (AudioMenuStyle): ", exception.getMessage()));
                            }
                        }
                        else {
                            context = playerView.getContext();
                        }

                        // Kept in the field so toggleControls can dismiss it when the controls
                        // hide or the button disappears.
                        audioMenu = new PopupMenu(context, view);
                        audioMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu popupMenu) {
                                // Dismissal, by selection or otherwise, restarts the hide
                                // countdown.
                                SkinEventHandler.this.setupControlAutoHide();
                            }
                        });

                        Menu menu = audioMenu.getMenu();

                        // Add what is considered the default language.
                        menu.add(MENU_GROUP_TRACKS, 0, 0, uiConfig.selectionDefault != null ? uiConfig.selectionDefault : "");

                        // Process the list of remaining audio tracks.
                        int id = 0;
                        // Item ids run 1 to n for track indexes 0 to n-1, after the default entry
                        // with id 0; three tracks give ids 0, 1, 2 and 3.
                        for (TrackFormat track : tracks) {
                            id++;
                            // buildTrackName returns an empty string for non-audio formats, so
                            // such a track gets a blank entry.
                            menu.add(MENU_GROUP_TRACKS, id, 0, buildTrackName(track));
                        }

                        // Setup the listener for the track selection.
                        PopupMenu.OnMenuItemClickListener onTrackSelection = new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem != null) {
                                    // Id 0 selects track -1, the default, and shows the inactive
                                    // button image; any other id selects id minus ID_OFFSET and
                                    // shows the active image.
                                    if (menuItem.getItemId() == 0) {
                                        try {
                                            UVPAPI.getInstance().setAudioTrack(playerId, -1);
                                            View view = rootView.findViewById(uiConfig._audioSelectorButton);
                                            if (view instanceof ImageView) {
                                                ((ImageView) view).setImageResource(uiConfig.audioSelectorButtonInactiveImage);
                                            }
                                        }
                                        catch (Exception exception) {
                                            if (UVPAPI.getInstance().isDebugMode())
                                                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (AudioSelectorButton): ", exception.getMessage()));
                                        }
                                    }
                                    else {
                                        try {
                                            UVPAPI.getInstance().setAudioTrack(playerId, menuItem.getItemId() - ID_OFFSET);
                                            View view = rootView.findViewById(uiConfig._audioSelectorButton);
                                            if (view instanceof ImageView) {
                                                ((ImageView) view).setImageResource(uiConfig.audioSelectorButtonActiveImage);
                                            }

                                        }
                                        catch (Exception exception) {
                                            if (UVPAPI.getInstance().isDebugMode())
                                                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (AudioSelectorButton): ", exception.getMessage()));
                                        }
                                    }

                                    // Dismiss the menu after a selection is made.
                                    audioMenu.dismiss();
                                    // Cleared after dismissal so toggleControls stops treating the
                                    // menu as open.
                                    audioMenu = null;
                                    return true;
                                }
                                // A null item is not handled, leaving the menu to its default
                                // behaviour.
                                return false;
                            }
                        };

                        // Create the listener interface for when an audio track is selected.
                        audioMenu.setOnMenuItemClickListener(onTrackSelection);

                        // Set the option to select a single activation from the list.
                        menu.setGroupCheckable(1, true, true);

                        // Handle the initial selected language.
                        menu.findItem(0).setChecked(true);
                        // getSelectedTrack with argument 1 returns -1 or a track index; -1 leaves
                        // the default checked, otherwise item index+1 is checked, which unchecks
                        // the default because the group is exclusive. Index 2 checks item 3.
                        int selected = UVPAPI.getInstance().getSelectedTrack(playerId, 1);
                        if (selected == -1) {
                            MenuItem track = menu.findItem(0);
                            track.setCheckable(true);
                        }
                        else {
                            menu.findItem(selected + 1).setChecked(true);
                        }

                        // Cancelled once more immediately before showing, in case anything above
                        // armed the timer.
                        cancelControlAutoHide();

                        // Display the menu.
                        audioMenu.show();
                    }
                    catch (Exception exception) {
                        if (UVPAPI.getInstance().isDebugMode())
                            LogManager.getInstance().error(TAG, Util.concatenate("Audio Selection Exception (30): ", exception.getMessage()));
                    }
                }
                // If there is a single audio track, set the default to be active.
                else {
                    UVPAPI.getInstance().setAudioTrack(playerId, -1);
                    setupControlAutoHide();
                }
            }
            // With one audio track or none, use the default track.
            else {
                // Zero or one track: the default track, -1, is selected and no menu is built.
                UVPAPI.getInstance().setAudioTrack(playerId, -1);
            }
        }
        catch (Exception exception) {
            // If any exceptions are thrown because of a UI bug, let's make sure to re-enable the auto-hide controls.
            setupControlAutoHide();
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#showCaptionSelection(android.view.View)
     */
    @Override
    public void showCaptionSelection(View view) {
        if (uiConfig == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // If in an Ad, do not pop-up the captions menu options.
        if (inAd) {
            return;
        }

        // The timer stays stopped while the menu is open; the dismiss listener or the single-track
        // branch re-arms it.
        cancelControlAutoHide();

        // Tracks are filtered first: a track is kept when its label, or its language when the
        // label is empty, localizes to a non-empty name.
        List<TrackFormat> languages = UVPAPI.getInstance().getClosedCaptionLanguages(playerId);
        if (languages != null) {
            List<TrackFormat> tracks = new ArrayList<TrackFormat>();
            for (TrackFormat track : languages) {
                // Build the language string.
                String language = track.getLabel();
                if (language == null || language.length() == 0) {
                    language = track.getLanguage();
                }
                String cleanedLanguage = UVPUtil.getLocalizedLanguage(language);
                if (cleanedLanguage.length() > 0) {
                    tracks.add(track);
                }
                else if (isLiveFlag && languages.size() == 1) {
                    // A single live caption track is kept even when its name does not localize, as
                    // long as it has a label or a language, so such a stream can still be toggled.
                    if (track.getLabel() != null && track.getLabel().length() > 0) {
                        tracks.add(track);
                    }
                    else if (track.getLanguage() != null && track.getLanguage().length() > 0) {
                        tracks.add(track);
                    }
                }
            }

            // A menu is built only for two or more usable tracks; zero or one falls through to the
            // direct toggle below.
            if (tracks.size() > 1) {
                try {
                    Context context = null;
                    if (uiConfig.ccMenuStyle != 0) {
                        try {
                            context = new ContextThemeWrapper(playerView.getContext(), uiConfig.ccMenuStyle);
                        }
                        catch (Exception exception) {
                            context = playerView.getContext();
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (CCMenuStyle): ", exception.getMessage()));
                        }
                    }
                    else {
                        context = playerView.getContext();
                    }

                    // Kept in the field so toggleControls can dismiss it when the controls hide or
                    // the button disappears.
                    ccMenu = new PopupMenu(context, view);
                    ccMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                            SkinEventHandler.this.setupControlAutoHide();
                        }
                    });

                    Menu menu = ccMenu.getMenu();

                    // Add the off option to the top of the menu.
                    menu.add(MENU_GROUP_TRACKS, 1, 0, uiConfig.ccDefault != null ? uiConfig.ccDefault : "");

                    // Process the list of remaining tracks.
                    int id = 1;
                    // Track items get ids 2 to n+1 in filter order after the off entry with id 1;
                    // two tracks give ids 1, 2 and 3. Titles are localized names, which the click
                    // handler maps back to language codes.
                    for (TrackFormat track : tracks) {
                        String language = track.getLabel();
                        if (language == null || language.length() == 0) {
                            language = track.getLanguage();
                        }
                        // Compute the localized language name for display.
                        String cleanedLanguage = UVPUtil.getLocalizedLanguage(language);
                        // Pre-increment from 1, so the first track receives id 2.
                        menu.add(MENU_GROUP_TRACKS, ++id, 0, cleanedLanguage);
                    }

                    // Setup the listener for the track selection.
                    PopupMenu.OnMenuItemClickListener onTrackSelection = new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item != null) {
                                // Check if this is a selection for the "off" option.
                                showCaptions(null);
                                // Every selection first clears the caption view; id 1 turns
                                // captions off and shows the inactive button image.
                                if (item.getItemId() == 1) {
                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
                                    try {
                                        View view = rootView.findViewById(uiConfig._ccButton);
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setImageResource(uiConfig.ccButtonInactiveImage);
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (CCButton): ", exception.getMessage()));
                                    }
                                }
                                else {
                                    // The language map stored in ObjectStore under the
                                    // player-specific key is searched for the entry whose label,
                                    // or localized language when it has no label, equals the
                                    // clicked title; that entry's language code is selected and
                                    // the search stops. Without a match the previous selection
                                    // stays, but the button still switches to the active image.
                                    Object object = ObjectStore.getInstance().get(Util.concatenate("UVP.ccLanguageMap_", playerId));
                                    if (object != null) {
                                        String languageOrLabel = String.valueOf(item.getTitle());
                                        for (TrackFormat map : (List<TrackFormat>) object) {
                                            if (map.getLabel() != null && map.getLabel().length() > 0) {
                                                if (map.getLanguage() != null && map.getLabel().equals(languageOrLabel)) {
                                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, map.getLanguage());
                                                    break;
                                                }
                                            }
                                            else if (map.getLanguage() != null && map.getLanguage().length() > 0) {
                                                String language = UVPUtil.getLocalizedLanguage(map.getLanguage());
                                                if (map.getLanguage() != null && language.equals(languageOrLabel)) {
                                                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, map.getLanguage());
                                                    break;
                                                }
                                            }
                                        }

                                        try {
                                            View view = rootView.findViewById(uiConfig._ccButton);
                                            if (view instanceof ImageView) {
                                                ((ImageView) view).setImageResource(uiConfig.ccButtonActiveImage);
                                            }
                                        }
                                        catch (Exception exception) {
                                            if (UVPAPI.getInstance().isDebugMode())
                                                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (CCButton): ", exception.getMessage()));
                                        }
                                    }
                                }

                                // Release the menu after a selection is made.
                                ccMenu = null;
                                // The field is cleared so toggleControls no longer tries to
                                // dismiss this menu.
                                return true;
                            }
                            return false;
                        }
                    };

                    // Create the listener interface for when a closed caption track is selected.
                    ccMenu.setOnMenuItemClickListener(onTrackSelection);

                    // Set the option to select a single activation from the list.
                    menu.setGroupCheckable(1, true, true);

                    // Handle the initial selected language.
                    menu.findItem(1).setChecked(true);
                    // The off entry stays checked unless a caption language is currently selected;
                    // then each track item is compared with that selection.
                    if (UVPAPI.getInstance().getClosedCaptionSelected(playerId) != null) {
                        // Iterate until we find the matching language of the selected track.
                        Object object = ObjectStore.getInstance().get(Util.concatenate("UVP.ccLanguageMap_", playerId));
                        if (object != null) {
                            String language = UVPAPI.getInstance().getClosedCaptionSelected(playerId);
                            if (language != null) {
                                List<TrackFormat> list = (List<TrackFormat>) object;
                                for (int index = 0; index < tracks.size(); index++) {
                                    // index + 2 turns list position into menu id: the first track
                                    // has id 2.
                                    MenuItem track = menu.findItem(index + 2);
                                    if (track == null) {
                                        continue;
                                    }
                                    // For each item the map is scanned; a mapping with a language
                                    // compares the localized selected language with the title, and
                                    // one with only a label compares the raw selected language.
                                    // The mapping entries only decide which comparison applies;
                                    // the first match checks the item.
                                    for (TrackFormat mapping : list) {
                                        if (mapping.getLanguage() != null && mapping.getLanguage().length() > 0) {
                                            String languageToUse = UVPUtil.getLocalizedLanguage(language);
                                            if (languageToUse.equals(String.valueOf(track.getTitle()))) {
                                                track.setChecked(true);
                                                break;
                                            }
                                        }
                                        else if (mapping.getLabel() != null && mapping.getLabel().length() > 0) {
                                            if (language.equals(String.valueOf(track.getTitle()))) {
                                                track.setChecked(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cancel the control auto-hide.
                    cancelControlAutoHide();

                    // Display the menu.
                    ccMenu.show();
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("Caption Selection Exception (30): ", exception.getMessage()));
                }
            }
            // If there is a single caption track, toggle the captions directly.
            else {
                // With zero or one usable track the button toggles: captions that are on are
                // turned off and the view cleared; otherwise the single track's language is
                // selected. Zero usable tracks with captions off changes nothing.
                if (UVPAPI.getInstance().isCaptionsEnabled(playerId)) {
                    UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
                    showCaptions(null);
                }
                else if (tracks.size() == 1) {
                    // Turn on the caption track mode.
                    for (TrackFormat track : tracks) {
                        // The list holds exactly one track here, so one language is selected.
                        UVPAPI.getInstance().setClosedCaptionSelected(playerId, track.getLanguage());
                    }
                }
                // Make sure to setup the auto-hide controls.
                setupControlAutoHide();
            }
        }
        // No caption languages are available, so turn captions off.
        else {
            // A null language list turns captions off and clears the caption view.
            UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
            showCaptions(null);
        }
    }

    /**
     * This method joins two separate string objects with a separator if necessary.
     * 
     * @param string1 A string that needs to be merged to.
     * @param string2 A string to be merged.
     * @return The assembled string object.
     */
    private String joinWithSeparator(String string1, String string2) {
        // Empty pieces are dropped: ("", "English") gives "English", ("English", "") gives
        // "English", and ("English", "2ch") gives "English, 2ch".
        String answer = string1;
        if (answer.length() == 0) {
            answer = string2;
        }
        else if (string2.length() != 0) {
            answer = Util.concatenate(string1, ", ", string2);
        }
        return answer;
    }

    /**
     * This method builds a string corresponding to the audio properties.
     * 
     * @param track The track information.
     * @return The string with the assembled audio properties.
     */
    private String buildAudioPropertyString(TrackFormat track) {
        // Build out the audio properties string.
        String property = "";
        // Only the channel count is reported, and only when both channel count and sample rate are
        // non-negative: 2 channels at 48000 Hz gives "2ch", a negative value on either side gives
        // "".
        if (track.getChannels() >= 0 && track.getSampleRate() >= 0) {
            property = Util.concatenate(track.getChannels(), "ch");
        }
        return property;
    }

    /**
     * This method builds a string that represents a language the label (say "English" when one is provided) or a country code. If there is no track format information, a fall-back default with the country code "en" is assumed.
     * 
     * @param track The track information.
     * @return The label or country code displayed in a string for the Audio Selection menu dialog.
     */
    private String buildLanguageString(TrackFormat track) {
        // A non-empty label is used as is; otherwise the language code is localized and
        // capitalized.
        String language = null;
        // Check if there is a label otherwise display the country code.
        if (track.getLabel() != null && track.getLabel().length() > 0) {
            language = track.getLabel();
        }
        else {
            // An empty language or "und", the ISO 639 code for an undetermined language, falls
            // back to "en" before localizing.
            String countryCode = "en";
            if (!TextUtils.isEmpty(track.getLanguage()) && !"und".equals(track.getLanguage())) {
                countryCode = track.getLanguage();
            }
            language = UVPUtil.getLocalizedLanguage(countryCode);
            // We will capitalize the language.
            if (language.length() > 1) {
                // Only the first character is uppercased, so "english" becomes "English"; a
                // one-character result is uppercased whole and an empty one is returned as is.
                language = Util.concatenate(String.valueOf(language.charAt(0)).toUpperCase(), language.substring(1));
            }
            else if (language.length() > 0) {
                language = language.toUpperCase();
            }
        }
        return language;
    }

    /**
     * This method builds a string that represents the bitrate value in Mbps.
     * 
     * @param track The track information.
     * @return The string that represents the bit rate for the track.
     */
    private String buildBitrateString(TrackFormat track) {
        // Converts bits per second to megabits with two decimals in the US locale, so the
        // separator is a dot: 2500000 gives "2.50M", and 3000000 gives "3.00", trimmed to "3M". A
        // negative bitrate yields "".
        String bitrate = String.format(Locale.US, "%.2f", ((float) track.getBitrate() / 1000000));
        if (bitrate.endsWith(".00")) {
            bitrate = bitrate.substring(0, bitrate.indexOf("."));
        }
        return track.getBitrate() < 0 ? "" : bitrate + "M";
    }

    /**
     * This method builds a string represents the codec for the track.
     * 
     * @param track The track information.
     * @return The string that represents the codec.
     */
    private String buildCodecString(TrackFormat track) {
        // Compute the codec directly from the mime type.
        String codec = "";
        // AUDIO_CODEC_NAMES entries are read as a mime type, a colon and a display name; an entry
        // starting with a colon has an empty mime part and supplies the fallback name, the first
        // such entry winning.
        for (String codecName : Constants.AUDIO_CODEC_NAMES) {
            if (codecName.startsWith(":")) {
                codec = codecName.substring(1);
                break;
            }
        }
        String mimeType = track.getMimeType();
        if (mimeType != null) {
            // The track's mime type is compared case-insensitively with each entry's part before
            // the first colon; the first match's text after the colon replaces the fallback, and a
            // null mime type keeps the fallback.
            for (String codecToMatch : Constants.AUDIO_CODEC_NAMES) {
                String codecMimeType = codecToMatch.substring(0, codecToMatch.indexOf(":"));
                if (codecMimeType.toLowerCase().equals(mimeType.toLowerCase())) {
                    codec = codecToMatch.substring(codecToMatch.indexOf(":") + 1);
                    break;
                }
            }
        }
        return codec;
    }

    /**
     * This method builds a string that represents a track format as required in the Audio Selection menu dialog.
     * 
     * @param track The track information.
     * @return The string that represents the display string for the track in the Audio Selection menu dialog.
     */
    private String buildTrackName(TrackFormat track) {
        // Used for each audio menu entry; with no configuration every entry is blank.
        if (uiConfig == null) {
            return "";
        }

        // Verify that the mime type is audio content.
        if (!UVPUtil.isMimeTypeAudio(track.getMimeType())) {
            // Non-audio formats get a blank entry.
            return "";
        }

        // If there is a template defined, use the template to display the content.
        if (uiConfig.audioSelectionTemplate != null) {
            // Template mode replaces {LABEL}, {CHANNEL} and {CODEC} wherever they occur: "{LABEL}
            // ({CHANNEL})" for an English stereo track gives "English (2ch)". Unknown placeholders
            // stay as written.
            String template = uiConfig.audioSelectionTemplate;
            if (template.contains("{LABEL}")) {
                template = template.replace("{LABEL}", buildLanguageString(track));
            }
            if (template.contains("{CHANNEL}")) {
                String channels = "";
                // Unlike buildAudioPropertyString, the sample rate is not checked; a negative
                // channel count leaves the placeholder empty.
                if (track.getChannels() >= 0) {
                    channels = Util.concatenate(track.getChannels(), "ch");
                }
                template = template.replace("{CHANNEL}", channels);
            }
            if (template.contains("{CODEC}")) {
                template = template.replace("{CODEC}", buildCodecString(track));
            }
            return template;
        }
        // Otherwise, use the legacy format to build the string.
        else {
            // Legacy mode shows the mime subtype after the slash, so "audio/mp4a-latm" becomes
            // "mp4a-latm".
            String mimeType = track.getMimeType();
            if (mimeType.contains("/")) {
                mimeType = mimeType.substring(mimeType.indexOf("/") + 1);
            }

            // Build out the track details string.
            String details = "";
            // Pieces are joined as label, channels, bitrate, subtype: a 128000 bps stereo English
            // track gives "English, 2ch, 0.13M, mp4a-latm".
            details = joinWithSeparator(details, buildLanguageString(track));
            details = joinWithSeparator(details, buildAudioPropertyString(track));
            details = joinWithSeparator(details, buildBitrateString(track));
            details = joinWithSeparator(details, mimeType);

            // Return the default language if there are no properties provided.
            if (details.length() == 0) {
                // Falls back to the configured default title when every piece is empty.
                return uiConfig.selectionDefault;
            }
            // Return the assembled information.
            else {
                return details;
            }
        }
    }

    /**
     * This method adjusts the volume up and down based upon the indicated flag.
     * 
     * @param up true if the volume is to be adjusted up otherwise false if it is to be adjusted down.
     * @throws UVPAPIException Throws this exception if there is an internal player error.
     * @see com.galsavio.android.uvp.player.uvp_api.UVPAPI
     */
    private void adjustVolume(boolean up) throws UVPAPIException {
        if (up) {
            // Steps of 10 clamped to 0..100: 95 up gives 100, and 5 down gives 0. The same value
            // is passed for both volume arguments.
            int volume = UVPAPI.getInstance().getVolume(playerId) + 10;
            if (volume >= 100) {
                volume = 100;
            }
            UVPAPI.getInstance().setVolume(playerId, volume, volume);
        }
        else {
            int volume = UVPAPI.getInstance().getVolume(playerId) - 10;
            if (volume < 0) {
                volume = 0;
            }
            UVPAPI.getInstance().setVolume(playerId, volume, volume);
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#toggleControls(boolean)
     */
    @Override
    public synchronized void toggleControls(boolean toggle) {
        // Make sure we have a UI configuration defined.
        if (uiConfig == null) {
            // Everything below reads configured ids, so without a configuration nothing is drawn
            // and no event is sent.
            return;
        }

        // Check if we are toggling on the visibility of the controls overlay.
        if (toggle) {
            // True flips visibility, as a tap does; false always hides. The ad flag is flipped or
            // cleared the same way, but only while inAd.
            showControlsFlag = !showControlsFlag;
        }
        else {
            showControlsFlag = false;
        }

        // Toggle the ad controls while in an ad.
        if (inAd) {
            if (toggle) {
                showAdControlsFlag = !showAdControlsFlag;
            }
            else {
                showAdControlsFlag = false;
            }
            // show/hide ad clickthrough
            if (!uiConfig.showClickthroughDuringAds) {
                // When the clickthrough is configured to stay up during ads, type-1 events drive
                // it instead, so it is left alone here.
                showClickthrough(showAdControlsFlag);
            }

            // show/hide ad data (e.g. Ad 1 of 2!)
            showAdText(showAdControlsFlag);
        }
        // A type-40 event is sent on every call: subtype 1 when this toggle left the controls for
        // the current mode showing, subtype 2 in every other case, including every hide.
        if (toggle && ((showAdControlsFlag && inAd) || (showControlsFlag && !inAd))) {
            if ((showAdControlsFlag && inAd) || (showControlsFlag && !inAd)) {
                // Fire the event notification that we are in the controls.
                Util.sendEventNotification(new UVPEvent(playerId, 40, 1));
            }
            else {
                // Fire the event notification that we are not in the controls.
                Util.sendEventNotification(new UVPEvent(playerId, 40, 2));
            }
        }
        else {
            // Fire the event notification that we are not in the controls.
            Util.sendEventNotification(new UVPEvent(playerId, 40, 2));
        }

        // The ad views and the seek bar are hidden whenever the controls for the current mode are
        // off.
        if (!inAd && !showControlsFlag || (inAd && !showAdControlsFlag)) {
            hideControls();
        }

        // Background tint is recomputed from the new flags before any early return.
        changeBackgroundBlur();
        // Any pending hide is dropped; it is re-armed below unless auto-play is paused.
        cancelControlAutoHide();

        // While auto-play is paused, only the play button is updated.
        if (UVPAPI.getInstance().isAutoPlayPaused(playerId)) {
            // While auto-play is paused only the play button and separator are updated; returning
            // here skips re-arming the timer and the remaining buttons, so the controls stay until
            // toggled.
            updatePlayButton();
            try {
                View playbackPositionSeparatorView = rootView.findViewById(uiConfig._playbackPositionSeparator);
                if (playbackPositionSeparatorView instanceof TextView) {
                    TextView playbackPositionSeparator = (TextView) playbackPositionSeparatorView;
                    playbackPositionSeparator.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playbackPositionSeparator Exception (166): ", exception.getMessage()));
            }
            return;
        }
        else {
            // Re-armed before the views are drawn; it only posts when the controls for the current
            // mode are showing.
            setupControlAutoHide();

            // Open menus are dismissed and the separator hidden whenever the regular controls are
            // off or an ad is playing.
            if (!showControlsFlag || inAd) {
                try {
                    if (ccMenu != null) {
                        ccMenu.dismiss();
                        ccMenu = null;
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (9): ", exception.getMessage()));
                }

                try {
                    if (audioMenu != null) {
                        audioMenu.dismiss();
                        audioMenu = null;
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (10): ", exception.getMessage()));
                }

                try {
                    View playbackPositionSeparatorView = rootView.findViewById(uiConfig._playbackPositionSeparator);
                    if (playbackPositionSeparatorView instanceof TextView) {
                        TextView playbackPositionSeparator = (TextView) playbackPositionSeparatorView;
                        playbackPositionSeparator.setVisibility(View.GONE);
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playbackPositionSeparator Exception (166): ", exception.getMessage()));
                }
            }

            try {
                // Show the title of the content if configured to do so.
                if (inAd) {
                    // During ads the title follows the ad-controls flag only with
                    // showTitleDuringAds; otherwise it keeps its current state.
                    if (uiConfig.showTitleDuringAds) {
                        showTitle(resourceConfiguration, showAdControlsFlag);
                    }
                }
                else {
                    showTitle(resourceConfiguration, showControlsFlag);
                }

                // Every button block below follows one pattern: find the configured view, set its
                // image from current state, attach a new click listener that acts, sends a type-39
                // event with the button's id and refreshes the image, then set visibility from
                // showControlsFlag, inAd and Util.isValid. Each block has its own catch, so one
                // failing view does not stop the rest.
                View audioSelectorButtonView = rootView.findViewById(uiConfig._audioSelectorButton);
                // instanceof View also rejects null, which is how an unresolved id skips the
                // block.
                if (audioSelectorButtonView instanceof View) {
                    final View button = audioSelectorButtonView;

                    // Set the selector button in the default audio state.
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.audioSelectorButtonInactiveImage : uiConfig.audioSelectorButtonActiveImage);
                    }

                    // Set the actions for the button.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Show the audio selection menu.
                                showAudioSelection(button);

                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._audioSelectorButton);
                                // Send the event notification.
                                Util.sendEventNotification(uvpEvent);

                                // Set the selector button in the default audio state.
                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.audioSelectorButtonInactiveImage : uiConfig.audioSelectorButtonActiveImage);
                                }

                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Exception (AudioSelectorButton): ", exception.getMessage()));
                            }
                        }
                    });

                    // Determine the visibility of the button.
                    button.setVisibility(showControlsFlag && !inAd && UVPAPI.getInstance().getAudioTrackCount(playerId) > 1 && Util.isValid(uiConfig, fullScreenFlag, uiConfig._audioSelectorButton) ? View.VISIBLE : View.GONE);

                    // Check and dismiss the audio selection menu if not visible.
                    if (button.getVisibility() == View.GONE) {
                        // The button is shown only with more than one audio track, the same
                        // threshold showAudioSelection uses for its menu; when it is GONE any open
                        // audio menu is closed so it cannot outlive its anchor.
                        try {
                            if (audioMenu != null) {
                                audioMenu.dismiss();
                                audioMenu = null;
                            }
                        }
                        catch (Exception exception) {
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (13): ", exception.getMessage()));
                        }
                    }
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Exception (AudioSelectorButton): ", exception.getMessage()));
            }

            try {
                // The CC button's image follows whether captions are enabled, and it is shown only
                // when the player reports captions.
                View ccButtonView = rootView.findViewById(uiConfig._ccButton);
                if (ccButtonView instanceof View) {
                    final View button = ccButtonView;

                    // Set the CC button to match the caption state.
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(UVPAPI.getInstance().isCaptionsEnabled(playerId) ? uiConfig.ccButtonActiveImage : uiConfig.ccButtonInactiveImage);
                    }

                    // Set the actions for the button.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Show the caption selection menu.
                                showCaptionSelection(button);

                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._ccButton);
                                // Send the event notification.
                                Util.sendEventNotification(uvpEvent);

                                // Set the CC button to match the caption state.
                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(UVPAPI.getInstance().isCaptionsEnabled(playerId) ? uiConfig.ccButtonActiveImage : uiConfig.ccButtonInactiveImage);
                                }

                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (CCButton): ", exception.getMessage()));
                            }
                        }
                    });

                    // Determine the visibility of the button.
                    button.setVisibility(showControlsFlag && !inAd && UVPAPI.getInstance().hasCaptions(playerId) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._ccButton) ? View.VISIBLE : View.GONE);

                    // Dismiss the caption selection menu if the button is hidden or captions are off.
                    if (button.getVisibility() == View.GONE || (button.getVisibility() != View.GONE && !UVPAPI.getInstance().isCaptionsEnabled(playerId))) {
                        // The caption menu is also closed when the button is visible but captions
                        // are off.
                        try {
                            if (ccMenu != null) {
                                ccMenu.dismiss();
                                ccMenu = null;
                            }
                        }
                        catch (Exception exception) {
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (16): ", exception.getMessage()));
                        }
                    }
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.ccButton Exception (168): ", exception.getMessage()));
            }

            try {
                // The setup button only sends its type-39 event; setupFlag changes from outside
                // through setSetup, and the image only reflects it.
                View setupButtonView = rootView.findViewById(uiConfig._setupButton);
                if (setupButtonView instanceof View) {
                    final View button = setupButtonView;

                    // Set the setup button to match the setup state.
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(setupFlag ? uiConfig.setupButtonActiveImage : uiConfig.setupButtonInactiveImage);
                    }

                    // Set the actions for the button.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._setupButton);
                                // Send the event notification.
                                Util.sendEventNotification(uvpEvent);

                                // Set the setup button to match the setup state.
                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(setupFlag ? uiConfig.setupButtonActiveImage : uiConfig.setupButtonInactiveImage);
                                }

                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (SetupButton): ", exception.getMessage()));
                            }
                        }
                    });

                    // Determine the visibility of the button.
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._setupButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.ccButton Exception (168): ", exception.getMessage()));
            }

            // Check if this is a spherical player and show the full screen button appropriately.
            if (!(playerView instanceof SphericalSurfaceView)) {
                try {
                    // Image choice is reversed relative to the flag: in full screen the inactive
                    // image shows, otherwise the active one. The block is skipped for the
                    // spherical view.
                    View fullScreenButtonView = rootView.findViewById(uiConfig._fullScreenButton);
                    if (fullScreenButtonView instanceof View) {
                        final View button = fullScreenButtonView;

                        if (button instanceof ImageView) {
                            ((ImageView) button).setImageResource(fullScreenFlag ? uiConfig.fullScreenButtonInactiveImage : uiConfig.fullScreenButtonActiveImage);
                        }
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // setFullScreen redraws through toggleControls on a mode change,
                                // which hides the controls; the image update that follows reads
                                // the new flag.
                                try {
                                    // Toggle the full screen mode.
                                    setFullScreen(!fullScreenFlag);

                                    UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                    uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._fullScreenButton);
                                    Util.sendEventNotification(uvpEvent);

                                    if (button instanceof ImageView) {
                                        ((ImageView) button).setImageResource(fullScreenFlag ? uiConfig.fullScreenButtonInactiveImage : uiConfig.fullScreenButtonActiveImage);
                                    }

                                }
                                catch (Exception exception) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.fullScreenButton Exception (182): ", exception.getMessage()));
                                }
                            }
                        });
                        button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._fullScreenButton) ? View.VISIBLE : View.GONE);
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.fullScreenButton Exception (169): ", exception.getMessage()));
                }
            }

            try {
                // The next button starts with its inactive image and swaps to the active one on
                // click.
                View nextButtonView = rootView.findViewById(uiConfig._nextButton);
                if (nextButtonView instanceof View) {
                    final View button = nextButtonView;
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(uiConfig.nextButtonInactiveImage);
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(uiConfig.nextButtonActiveImage);
                                }

                                // Stop the player from playback.
                                stop();

                                // The event is sent after stop has unloaded the player and hidden
                                // the skin, so it reports a finished session.
                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._nextButton);
                                Util.sendEventNotification(uvpEvent);
                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.nextButton Exception (182): ", exception.getMessage()));
                            }
                        }
                    });
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._nextButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.nextButton Exception (170): ", exception.getMessage()));
            }

            try {
                // The debug click only flips debugInfoFlag and sends its event; the panel updates
                // on the next type-26 event.
                View debugButtonView = rootView.findViewById(uiConfig._debugButton);
                if (debugButtonView instanceof View) {
                    final View button = debugButtonView;
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.debugButtonInactiveImage : uiConfig.debugButtonActiveImage);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Toggle the debug panel.
                                toggleDebug();

                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.debugButtonInactiveImage : uiConfig.debugButtonActiveImage);
                                }
                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.debugButton Exception (182): ", exception.getMessage()));
                            }
                        }
                    });
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._debugButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.debugButton Exception (209): ", exception.getMessage()));
            }

            // Update the play button with the default image.
            updatePlayButton();

            // Now setup the seek forward and rewind controls.
            if (!isLiveFlag) {
                // Set the seek forward button.
                try {
                    // Live streams skip both seek buttons here, leaving their listeners and
                    // visibility unchanged.
                    View seekForwardButtonView = rootView.findViewById(uiConfig._seekForwardButton);
                    if (seekForwardButtonView instanceof View) {
                        final View button = seekForwardButtonView;
                        if (button instanceof ImageView) {
                            ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.seekForwardButtonInactiveImage : uiConfig.seekForwardButtonActiveImage);
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    long position = getPosition();
                                    long duration = getDuration();
                                    // Steps by the configured seconds, or 10 s when unset, clamped
                                    // to the duration: at 115000 of 120000 ms a 10 s step seeks to
                                    // 120000.
                                    position += (uiConfig.seekForwardInterval > 0 ? uiConfig.seekForwardInterval * 1000 : 10000);

                                    position = position < duration ? position : duration;
                                    UVPAPI.getInstance().seekTo(playerId, position, true);

                                    UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                    uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._seekForwardButton);
                                    Util.sendEventNotification(uvpEvent);

                                    if (button instanceof ImageView) {
                                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.seekForwardButtonInactiveImage : uiConfig.seekForwardButtonActiveImage);
                                    }
                                }
                                catch (Exception exception) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (17): ", exception.getMessage()));
                                }
                            }
                        });

                        button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekForwardButton) ? View.VISIBLE : View.GONE);
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (SeekForwardButton): ", exception.getMessage()));
                }

                // Set the seek backward button.
                try {
                    View seekBackwardButtonView = rootView.findViewById(uiConfig._seekBackwardButton);
                    if (seekBackwardButtonView instanceof View) {
                        final View button = seekBackwardButtonView;
                        if (button instanceof ImageView) {
                            ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.seekBackwardButtonInactiveImage : uiConfig.seekBackwardButtonActiveImage);
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    long position = UVPAPI.getInstance().getPlayerPosition(playerId);
                                    // Steps back by the configured seconds, or 10 s, clamped at 0:
                                    // from 4000 ms a 10 s step seeks to 0. A position read failure
                                    // throws into the catch and nothing is sent.
                                    position -= (uiConfig.seekBackwardInterval > 0 ? uiConfig.seekBackwardInterval * 1000 : 10000);

                                    position = position < 0 ? 0 : position;
                                    UVPAPI.getInstance().seekTo(playerId, position, true);
                                    UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                    uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._seekBackwardButton);
                                    Util.sendEventNotification(uvpEvent);

                                    if (button instanceof ImageView) {
                                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.seekBackwardButtonInactiveImage : uiConfig.seekBackwardButtonActiveImage);
                                    }
                                }
                                catch (Exception exception) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (18): ", exception.getMessage()));
                                }
                            }
                        });
                        button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBackwardButton) ? View.VISIBLE : View.GONE);
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (SeekBackwardButton): ", exception.getMessage()));
                }
            }

            // Now setup the mute button.
            try {
                // Image follows the player's mute state, using the inactive image while muted.
                View muteButtonView = rootView.findViewById(uiConfig._muteButton);
                if (muteButtonView instanceof View) {
                    final View button = muteButtonView;
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(isMuted() ? uiConfig.muteButtonInactiveImage : uiConfig.muteButtonActiveImage);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Toggles against the state read now; isMuted reports false on
                                // failure, so a failed read leads to a mute request.
                                mute(!isMuted());

                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._muteButton);
                                Util.sendEventNotification(uvpEvent);

                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(isMuted() ? uiConfig.muteButtonInactiveImage : uiConfig.muteButtonActiveImage);
                                }
                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.muteButton Exception (182): ", exception.getMessage()));
                            }
                        }
                    });
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._muteButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.muteButton Exception (200): ", exception.getMessage()));
            }

            // Now setup the volume up and down buttons.
            try {
                View volumeUpButtonView = rootView.findViewById(uiConfig._volumeUpButton);
                if (volumeUpButtonView instanceof View) {
                    final View button = volumeUpButtonView;
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.volumeUpButtonInactiveImage : uiConfig.volumeUpButtonActiveImage);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // One 10-point step up through volume, which also restarts the
                                // hide countdown.
                                volume(true);

                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._volumeUpButton);
                                Util.sendEventNotification(uvpEvent);

                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.volumeUpButtonInactiveImage : uiConfig.volumeUpButtonActiveImage);
                                }
                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (19): ", exception.getMessage()));
                            }
                        }
                    });
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._volumeUpButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (VolumeUpButton): ", exception.getMessage()));
            }

            try {
                View volumeDownButtonView = rootView.findViewById(uiConfig._volumeDownButton);
                if (volumeDownButtonView instanceof View) {
                    final View button = volumeDownButtonView;
                    if (button instanceof ImageView) {
                        ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.volumeDownButtonInactiveImage : uiConfig.volumeDownButtonActiveImage);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // One 10-point step down; the volume is clamped at 0 in
                                // adjustVolume.
                                volume(false);

                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._volumeDownButton);
                                Util.sendEventNotification(uvpEvent);

                                if (button instanceof ImageView) {
                                    ((ImageView) button).setImageResource(button.isSelected() ? uiConfig.volumeDownButtonInactiveImage : uiConfig.volumeDownButtonActiveImage);
                                }

                            }
                            catch (Exception exception) {
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (20): ", exception.getMessage()));
                            }
                        }
                    });
                    button.setVisibility(showControlsFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._volumeDownButton) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (VolumeDownButton): ", exception.getMessage()));
            }

            // Filled by the seek bar block and reused for the time labels and separator below.
            boolean seekBarVisible = false;
            try {
                View seekBarView = rootView.findViewById(uiConfig._seekBar);
                if (seekBarView instanceof UISeekBar) {
                    final UISeekBar uiSeekBar = (UISeekBar) seekBarView;
                    // The bar is told which player it belongs to on every refresh.
                    uiSeekBar.setPlayerId(playerId);

                    // Thumb styles are applied only when both are configured; the progress style
                    // needs only its own.
                    if (uiConfig.seekBarActiveThumbStyle != 0 && uiConfig.seekBarInactiveThumbStyle != 0) {
                        uiSeekBar.setThumbStyle(uiConfig.seekBarActiveThumbStyle, uiConfig.seekBarInactiveThumbStyle);
                    }
                    if (uiConfig.seekBarProgressStyle != 0) {
                        uiSeekBar.setProgressStyle(uiConfig.seekBarProgressStyle);
                    }

                    uiSeekBar.setAdBreakStyle(uiConfig.seekBarAdBreakStyle);
                    uiSeekBar.setAdBreakColors(uiConfig.seekBarAdBreakActiveColor, uiConfig.seekBarAdBreakInactiveColor);

                    uiSeekBar.setThumbActive(false);
                    // The bar shows only after the first progress event, outside ads, with
                    // controls on and its id valid for the mode; when hidden, any seek thumbnail
                    // is hidden too.
                    uiSeekBar.setVisibility(showControlsFlag && progressReceivedFlag && !inAd && Util.isValid(uiConfig, fullScreenFlag, uiConfig._seekBar) ? View.VISIBLE : View.GONE);
                    seekBarVisible = uiSeekBar.getVisibility() == View.VISIBLE;
                    if (!seekBarVisible) {
                        hideSeekThumbnail();
                    }

                    // Set if the SeekBar is enabled, so the user can select a position.
                    uiSeekBar.setEnabled(!isLiveFlag);

                    // Initialize the seek bar.
                    if (!isLiveFlag && !seekBarConfiguredFlag) {
                        // Attached once per handler, guarded by seekBarConfiguredFlag, and only
                        // when a refresh runs on non-live content.
                        uiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            // Latest drag target in absolute milliseconds, seeded with the player
                            // position when a drag starts, so a touch without movement seeks to
                            // where playback already is.
                            private long newPosition;

                            @Override
                            public void onStopTrackingTouch(SeekBar arg0) {
                                // Ending a drag re-arms the hide, seeks to the last computed
                                // target and ends seek mode; the pause from the drag start is not
                                // undone here.
                                try {
                                    setupControlAutoHide();
                                    UVPAPI.getInstance().seekTo(playerId, newPosition, true);

                                    seekingFlag = false;
                                    hideSeekThumbnail();
                                }
                                catch (UVPAPIException uvpAPIException) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (23): ", uvpAPIException.getMessage()));
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar arg0) {
                                try {
                                    // The controls stay up for the whole drag.
                                    cancelControlAutoHide();

                                    seekingFlag = true;
                                    newPosition = UVPAPI.getInstance().getPlayerPosition(playerId);

                                    // Pause the playback because we're seeking.
                                    UVPAPI.getInstance().pause(playerId, false);
                                }
                                catch (UVPAPIException uvpAPIException) {
                                    if (UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (22): ", uvpAPIException.getMessage()));
                                }
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Progress changes are ignored when there is no player id.
                                if (playerId == null) {
                                    return;
                                }
                                // Highlight the thumb only while the user drags it.
                                ((UISeekBar) seekBar).setThumbActive(fromUser);

                                // Only react to changes made by the user.
                                if (!fromUser) {
                                    return;
                                }

                                // Progress is per mille of the duration: progress 500 on a 600000
                                // ms stream targets 300000 ms.
                                newPosition = progress * getDuration() / 1000;
                                // Handle the showing the seek thumbnail image.
                                if (seekBar.getVisibility() == View.VISIBLE && isFullScreen()) {
                                    // Thumbnail and time preview appear only in full screen while
                                    // the bar is visible.
                                    try {
                                        long contentPosition = computeContentPositionFromAbsolutePosition(playerId, newPosition);
                                        showSeekThumbnail(seekBar, contentPosition);
                                        View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                                        if (playbackPositionView instanceof TextView) {
                                            TextView playbackPosition = (TextView) playbackPositionView;
                                            if (playbackPosition.getVisibility() == View.VISIBLE) {
                                                playbackPosition.setText(timeToStr(contentPosition));
                                            }
                                        }
                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (21): ", exception.getMessage()));
                                    }
                                }

                                // Every user movement of the bar sends a type-39 event with the
                                // seek bar id, in or out of full screen.
                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._seekBar);
                                Util.sendEventNotification(uvpEvent);
                            }
                        });

                        seekBarConfiguredFlag = true;
                    }
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.Handler (SeekBar): ", exception.getMessage()));
            }

            try {
                // The time labels and separator follow the seek bar's final visibility; setSeekbar
                // fills in their text on progress events.
                View playbackPositionView = rootView.findViewById(uiConfig._playbackPosition);
                if (playbackPositionView instanceof TextView) {
                    TextView playbackPosition = (TextView) playbackPositionView;
                    playbackPosition.setVisibility(seekBarVisible && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPosition) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playbackPosition Exception (180): ", exception.getMessage()));
            }

            try {
                View playbackDurationView = rootView.findViewById(uiConfig._playbackDuration);
                if (playbackDurationView instanceof TextView) {
                    TextView playbackDuration = (TextView) playbackDurationView;
                    playbackDuration.setVisibility(seekBarVisible && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackDuration) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playbackDuration Exception (181): ", exception.getMessage()));
            }

            try {
                View playbackPositionSeparatorView = rootView.findViewById(uiConfig._playbackPositionSeparator);
                if (playbackPositionSeparatorView instanceof TextView) {
                    TextView playbackPositionSeparator = (TextView) playbackPositionSeparatorView;
                    // The separator also needs progress to have been received.
                    playbackPositionSeparator.setVisibility(seekBarVisible && progressReceivedFlag && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playbackPositionSeparator) ? View.VISIBLE : View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playbackPositionSeparator Exception (166): ", exception.getMessage()));
            }
        }

        // Present custom UI components.
        if (showControlsFlag && !inAd) {
            // Each custom component is shown when valid for the mode; a click listener is attached
            // only when the component is visible and a UI handler is configured.
            for (UIConfig.CustomComponent customComponent : uiConfig.customComponents) {
                View view = rootView.findViewById(customComponent.id);
                if (view instanceof View) {
                    final View button = view;
                    button.setVisibility(Util.isValid(uiConfig, fullScreenFlag, customComponent.id) ? View.VISIBLE : View.GONE);
                    if (button.getVisibility() == View.VISIBLE && uiConfig.uiHandler != null) {
                        if (button instanceof ImageView && customComponent.inactiveImage > 0) {
                            ((ImageView) button).setImageResource(customComponent.inactiveImage);
                        }
                        // Final copy so the listener and delayed runnable can refer to this
                        // component.
                        final UIConfig.CustomComponent cc = customComponent;
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The active image shows immediately, then the component id is
                                // handed to the configured UI handler.
                                if (button instanceof ImageView && cc.activeImage > 0) {
                                    ((ImageView) button).setImageResource(cc.activeImage);
                                }

                                // Notify the client with the callback.
                                uiConfig.uiHandler.handleRequest(cc.id);

                                // Restore the inactive image after the click timeout.
                                Util.postRunnableDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The inactive image returns only if the id still resolves
                                        // to an ImageView when the delay ends.
                                        View view = rootView.findViewById(cc.id);
                                        if (view instanceof ImageView) {
                                            if (cc.inactiveImage > 0) {
                                                ((ImageView) button).setImageResource(cc.inactiveImage);
                                            }
                                        }
                                    }
                                }, CUSTOM_BUTTON_CLICK_TIMEOUT);
                            }
                        });
                    }
                }
            }
        }
        // Hide custom UI components.
        else {
            // Custom components are hidden while ad controls show, or when neither control set is
            // shown; in an ad with ad controls off but showControlsFlag set they are left as they
            // are.
            if (showAdControlsFlag && inAd || (!showAdControlsFlag && !showControlsFlag)) {
                for (UIConfig.CustomComponent customComponent : uiConfig.customComponents) {
                    View view = rootView.findViewById(customComponent.id);
                    if (view instanceof View) {
                        final View button = view;
                        button.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * This method hides the seek bar thumbnail.
     */
    private void hideSeekThumbnail() {
        // Only hides the image; its bitmap stays until the next thumbnail response replaces it.
        View view = rootView.findViewById(uiConfig._seekThumbnail);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * This method processes the thumbnail position display with the request of the thumbnail content for the specified position.
     * 
     * @param seekBar The seek bar object whose position is the baseline for the thumbnail.
     * @param position The media position of the media stream for the requested thumbnail display.
     */
    private void showSeekThumbnail(final SeekBar seekBar, long position) {
        try {
            // The cast expects a UISeekBar; any other bar throws and is logged below.
            UISeekBar uiSeekBar = (UISeekBar) seekBar;

            // If the seek bar is not visible, do not process the thumbnail display.
            if (uiSeekBar.getVisibility() == View.GONE) {
                return;
            }

            // Check if a seek thumbnail is configured.
            View view = rootView.findViewById(uiConfig._seekThumbnail);
            // A seek thumbnail appears only if the configured id resolves to an ImageView.
            if (view instanceof ImageView) {
                // Request the thumbnail for the specified position.
                if (UVPAPI.getInstance().getThumbnail(playerId, position)) {
                    // getThumbnail only starts the request here; the bitmap and height are applied
                    // when the type-42 event with subtype 7 arrives.
                    final ImageView imageView = (ImageView) view;
                    final int[] pos = new int[2];
                    uiSeekBar.getLocationOnScreen(pos);
                    // Horizontal centre is the progress fraction of the bar width: progress 250 of
                    // max 1000 on an 800 px bar is 200 px from its left edge; a 160 px image then
                    // starts 120 px past that edge.
                    long thumbnailPosition = Math.round(uiSeekBar.getSeekBarProgress() * 1.0 / uiSeekBar.getMax() * uiSeekBar.getWidth());
                    int newStartPosition = (int) (pos[0] + thumbnailPosition - imageView.getWidth() / 2);
                    // Clamped in screen coordinates: a start left of the screen moves to the bar's
                    // left edge plus 10 px, and an image overhanging the bar's right end is
                    // aligned to that end.
                    if (newStartPosition < 0) {
                        newStartPosition = pos[0] + THUMBNAIL_LEFT_MARGIN;
                    }
                    else if (newStartPosition + imageView.getWidth() > pos[0] + uiSeekBar.getWidth()) {
                        newStartPosition = pos[0] + uiSeekBar.getWidth() - imageView.getWidth();
                    }

                    // Position the thumbnail; the image itself arrives with the thumbnail response event.
                    imageView.setX(newStartPosition);
                    // Saves the bar's screen top minus its height; the response handler subtracts
                    // the bitmap height so the image ends at this y.
                    seekThumbnailYPosition = pos[1] - uiSeekBar.getHeight();
                }
            }
        }
        catch (Exception exception) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIHandler.Exception (21): ", exception.getMessage()));
        }
    }

    /**
     * This method sets the state of the play button depending on the playback state and it sets the click handler for the button.
     */
    private void updatePlayButton() {

        try {
            // Spinner is hidden whenever playback is stopped; isPlaying is called again for the
            // image and in the click handler, so each reflects the state at that moment.
            if (!isPlaying()) {
                showSpinner(false);
            }

            // Check if we should show the play button and do so if necessary.
            View view = rootView.findViewById(uiConfig._playButton);
            // Visible with regular controls outside ads or with ad controls during ads, making it
            // the one control that follows both flags.
            if (view instanceof View) {
                final View button = view;
                // The inactive image shows while playing, the active one otherwise.
                if (button instanceof ImageView) {
                    ((ImageView) button).setImageResource(isPlaying() ? uiConfig.playButtonInactiveImage : uiConfig.playButtonActiveImage);
                }

                // Set the click listener for the button.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Toggle between playing and paused.
                            if (isPlaying()) {
                                // Pausing and playing go through play, which also restarts the
                                // hide countdown.
                                play(false);
                            }
                            else {
                                play(true);
                            }

                            UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                            uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._playButton);
                            Util.sendEventNotification(uvpEvent);

                            if (button instanceof ImageView) {
                                ((ImageView) button).setImageResource(isPlaying() ? uiConfig.playButtonInactiveImage : uiConfig.playButtonActiveImage);
                            }
                        }
                        catch (Exception exception) {
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playButton Exception (182): ", exception.getMessage()));
                        }
                    }
                });

                // Specify if the play button should be visible.
                button.setVisibility((showControlsFlag && !inAd || showAdControlsFlag && inAd) && Util.isValid(uiConfig, fullScreenFlag, uiConfig._playButton) ? View.VISIBLE : View.GONE);
            }
        }
        catch (Exception exception) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("UIConfig.playButton Exception (172): ", exception.getMessage()));
        }
    }

    /**
     * This method displays a loading indicator.
     * 
     * @param showSpinnerFlag If true, this method displays the spinner otherwise it hides it when false.
     */
    private void showSpinner(final boolean showSpinnerFlag) {
        if (uiConfig == null) {
            return;
        }

        // The work is handed to Util.postRunnable, so the visibility changes when that runnable
        // runs and reads fullScreenFlag at that moment.
        Util.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    View view = rootView.findViewById(uiConfig._loadingIndicator);
                    // Only ImageView or ProgressBar indicators are handled; other view types are
                    // left as they are.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setVisibility(showSpinnerFlag && Util.isValid(uiConfig, fullScreenFlag, uiConfig._loadingIndicator) ? View.VISIBLE : View.GONE);
                    }
                    else if (view instanceof ProgressBar) {
                        ((ProgressBar) view).setVisibility(showSpinnerFlag && Util.isValid(uiConfig, fullScreenFlag, uiConfig._loadingIndicator) ? View.VISIBLE : View.GONE);
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.Handler (LoadingIndicator): ", exception.getMessage()));
                }
            }
        }, false);
    }

    /**
     * This method sets the display of the ad clickthrough button.
     * 
     * @param showFlag If showFlag is true while in an Ad, this method will display the ad clickthrough button. Otherwise the ad clickthrough button will be hidden.
     */
    private void showClickthrough(boolean showFlag) {
        if (uiConfig == null) {
            return;
        }

        try {
            // Rebuilt each call: image reset to inactive, a new listener, and fresh visibility.
            View view = rootView.findViewById(uiConfig._adClickthroughButton);
            if (view instanceof View) {
                // Visible only while the player reports an ad and showFlag is set; with
                // disableAdClickthroughButton set, Util.isValid is evaluated as if not in full
                // screen.
                final View button = view;
                if (button instanceof ImageView) {
                    ((ImageView) button).setImageResource(uiConfig.adClickthroughButtonInactiveImage);
                }

                // Set the click action for the button.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (button instanceof ImageView) {
                                ((ImageView) button).setImageResource(uiConfig.adClickthroughButtonActiveImage);
                            }
                            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);
                            // A click does nothing when the current ad has no clickthrough URL;
                            // otherwise a type-39 event is sent, the click is reported to the
                            // player and the URL opens through an ACTION_VIEW intent.
                            if (videoAd != null && videoAd.getClickThrough() != null) {
                                UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._adClickthroughButton);
                                Util.sendEventNotification(uvpEvent);

                                // Let us register the click request with the server.
                                UVPAPI.getInstance().sendClickthroughAction(playerId);

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoAd.getClickThrough()));
                                playerView.getContext().startActivity(intent);
                            }
                        }
                        catch (Exception exception) {
                            if (UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (ShowClickthrough): ", exception.getMessage()));
                        }
                    }
                });

                // Specify if the button should be visible.
                button.setVisibility(UVPAPI.getInstance().isInAd(playerId) && showFlag && Util.isValid(uiConfig, fullScreenFlag && !uiConfig.disableAdClickthroughButton, uiConfig._adClickthroughButton) ? View.VISIBLE : View.GONE);
            }
        }
        catch (Exception exception) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (23): ", exception.getMessage()));
        }
    }

    /**
     * This method displays the ad text configuration that conforms to the template configuration.
     * 
     * @param showFlag If this flag is true, the ad text will be composed as text and displayed. Otherwise, when false, the ad text is hidden.
     */
    private void showAdText(boolean showFlag) {
        if (uiConfig == null) {
            return;
        }

        // Outside an ad, per the player's own state, every ad view is hidden in the else branch.
        if (UVPAPI.getInstance().isInAd(playerId)) {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);

            // Display and update the ad text display.
            View view = rootView.findViewById(uiConfig._adText);
            if (view instanceof TextView) {
                try {
                    // Show and hide the ad text display.
                    TextView adText = (TextView) view;
                    // The text needs both the argument and showAdControlsFlag to be visible.
                    adText.setVisibility(showFlag && showAdControlsFlag && Util.isValid(uiConfig, fullScreenFlag, uiConfig._adText) ? View.VISIBLE : View.GONE);

                    // The ad timer reading used for {DURATION}; it is divided by 1000 for display.
                    long current = UVPAPI.getInstance().getTimer(playerId);

                    if (videoAd != null) {
                        // Update the count down timer for the ad.
                        int number = videoAd.getPodPos();
                        int total = videoAd.getTotalAds();
                        String type = "";
                        // Pod type values 101, 102 and 103 give PRE, MID and POST; any other value
                        // leaves {TYPE} empty.
                        switch (videoAd.getAdPodType()) {
                            case 101:
                                type = "PRE";
                                break;

                            case 102:
                                type = "MID";
                                break;

                            case 103:
                                type = "POST";
                                break;
                        }
                        String template = uiConfig.adTextTemplate;
                        if (template.contains("{TYPE}")) {
                            template = template.replace("{TYPE}", type);
                        }
                        if (template.contains("{NUM}")) {
                            // {NUM} shows the pod position plus one, so position 0 renders as 1;
                            // {COUNT} shows the total ads.
                            template = template.replace("{NUM}", String.valueOf(number + 1));
                        }
                        if (template.contains("{COUNT}")) {
                            template = template.replace("{COUNT}", String.valueOf(total));
                        }
                        if (template.contains("{DURATION}")) {
                            // With adCountUp a timer of one second or more is subtracted from the
                            // ad duration, and one under a second shows the full duration: a 30000
                            // ms ad at 12000 shows 18. Without it the timer itself is shown in
                            // whole seconds.
                            if (uiConfig.adCountUp) {
                                if (current / 1000 > 0) {
                                    current = videoAd.getDuration() - current;
                                }
                                else if (current / 1000 == 0) {
                                    current = videoAd.getDuration();
                                }
                            }
                            template = template.replace("{DURATION}", String.valueOf(current / 1000));
                        }
                        // Set the template string as the text display for the ad.
                        if (adText.getVisibility() == View.VISIBLE) {
                            // Text is written only while visible, so a hidden label keeps its last
                            // text.
                            adText.setText(template);
                        }
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (24): ", exception.getMessage()));
                }
            }

            if (videoAd != null) {
                // Read again; this value drives the progress bar and the skip check below.
                long current = UVPAPI.getInstance().getTimer(playerId);

                // Show the ad progress if present.
                if (showAdControlsFlag) {
                    // Update the progress bar for the ad.
                    try {
                        View adProgressBarView = rootView.findViewById(uiConfig._adProgressBar);
                        if (adProgressBarView instanceof ProgressBar) {
                            final ProgressBar adProgressBar = (ProgressBar) adProgressBarView;
                            // Max is the ad length in whole seconds minus one: a 30000 ms ad gives
                            // 29. With adCountUp the progress is the duration minus the timer.
                            adProgressBar.setMax((int) (videoAd.getDuration() / 1000) - 1);
                            if (uiConfig.adCountUp) {
                                current = videoAd.getDuration() - current;
                            }

                            if (this.adProgressStyle != null) {
                                adProgressBar.setProgressDrawable(adProgressStyle);
                            }
                            // Progress is in whole seconds: 12000 ms gives 12.
                            adProgressBar.setProgress((int) (current / 1000));
                            adProgressBar.setVisibility(Util.isValid(uiConfig, fullScreenFlag, uiConfig._adProgressBar) ? View.VISIBLE : View.GONE);
                        }
                    }
                    catch (Exception exception) {
                        if (UVPAPI.getInstance().isDebugMode())
                            LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adSkip Exception (178): ", exception.getMessage()));
                    }
                    // Show the ad clickthrough button.
                    showClickthrough(true);
                }
                else {
                    // Hide the progress bar for the ad.
                    try {
                        View adProgressBarView = rootView.findViewById(uiConfig._adProgressBar);
                        if (adProgressBarView instanceof ProgressBar) {
                            final ProgressBar adProgressBar = (ProgressBar) adProgressBarView;
                            adProgressBar.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception exception) {
                        if (UVPAPI.getInstance().isDebugMode())
                            LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adProgress Exception (178): ", exception.getMessage()));
                    }
                }

                // Check if the ad skip button is available and show it if necessary.
                try {
                    View adSkipButtonView = rootView.findViewById(uiConfig._adSkipButton);
                    if (adSkipButtonView instanceof View) {
                        // The skip button is shown while the ad duration minus current exceeds the
                        // skip offset: 30000 minus 12000 is 18000, which exceeds 5000. After the
                        // adCountUp conversion above, current already holds duration minus timer,
                        // so the difference equals the raw timer.
                        long skipInterval = videoAd.getSkipOffset();
                        if (videoAd.getDuration() - current > skipInterval) {
                            final View button = adSkipButtonView;

                            // Show the ad skip button.
                            button.setVisibility(Util.isValid(uiConfig, fullScreenFlag && !uiConfig.disableAdSkipButton, uiConfig._adSkipButton) ? View.VISIBLE : View.GONE);

                            // Set the inactive image for the skip button.
                            if (button instanceof ImageView) {
                                ((ImageView) button).setImageResource(uiConfig.adSkipButtonInactiveImage);
                            }

                            // Handle the button clicks to skip.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Change the ad button image to indicate you pressed the button.
                                    if (button instanceof ImageView) {
                                        ((ImageView) button).setImageResource(uiConfig.adSkipButtonActiveImage);
                                    }

                                    try {
                                        // Skip the ad.
                                        button.setVisibility(View.GONE);
                                        // The button is hidden before the skip request, and the
                                        // type-39 event follows it.
                                        UVPAPI.getInstance().skipAd(playerId, true);
                                        UVPEvent uvpEvent = new UVPEvent(playerId, 39);
                                        uvpEvent.setValue(Util.getInternalMethodKeyTag(), uiConfig._adSkipButton);
                                        Util.sendEventNotification(uvpEvent);

                                    }
                                    catch (Exception exception) {
                                        if (UVPAPI.getInstance().isDebugMode())
                                            LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adSkip Exception (178): ", exception.getMessage()));
                                    }
                                }
                            });
                        }
                    }
                }
                catch (Exception exception) {
                    if (UVPAPI.getInstance().isDebugMode())
                        LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adSkip Exception (178): ", exception.getMessage()));
                }
            }
        }
        else {
            // Hide the ad clickthrough button if it isn't already hidden.
            try {
                // Outside an ad the clickthrough, play button, ad progress, ad text and skip
                // button are each hidden in their own try block.
                View adClickthroughButtonView = rootView.findViewById(uiConfig._adClickthroughButton);
                if (adClickthroughButtonView instanceof View) {
                    final View button = adClickthroughButtonView;
                    button.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adProgress Exception (178): ", exception.getMessage()));
            }

            // Hide the play button if it isn't hidden already.
            try {
                View playButtonView = rootView.findViewById(uiConfig._playButton);
                if (playButtonView instanceof View) {
                    final View button = playButtonView;
                    button.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adProgress Exception (178): ", exception.getMessage()));
            }

            // Hide the ad progress bar if it isn't already hidden.
            try {
                View adProgressBarView = rootView.findViewById(uiConfig._adProgressBar);
                if (adProgressBarView instanceof ProgressBar) {
                    final ProgressBar adProgressBar = (ProgressBar) adProgressBarView;
                    adProgressBar.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adProgress Exception (178): ", exception.getMessage()));
            }

            // Hide the ad text if it isn't hidden already.
            try {
                View adTextView = rootView.findViewById(uiConfig._adText);
                if (adTextView instanceof TextView) {
                    final TextView adText = (TextView) adTextView;
                    adText.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adText Exception (178): ", exception.getMessage()));
            }

            // Hide the ad skip button if it isn't hidden already.
            try {
                View adSkipButtonView = rootView.findViewById(uiConfig._adSkipButton);
                if (adSkipButtonView instanceof View) {
                    final View button = adSkipButtonView;
                    button.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.adSkip Exception (178): ", exception.getMessage()));
            }

        }
    }

    /**
     * This method displays the closed captions overlay.
     * 
     * @param content The closed caption content; anything other than a closed caption cue clears the captions.
     */
    private void showCaptions(Object content) {
        if (uiConfig == null) {
            return;
        }

        // Display and update the closed caption view.
        try {
            // The caption view is made visible even when clearing; only a ClosedCaptionCue
            // supplies cues, and anything else, such as null or an empty string, clears them.
            View view = rootView.findViewById(uiConfig._captionsView);
            if (view instanceof SubtitleView) {

                // Make the caption view visible.
                SubtitleView captionView = (SubtitleView) view;
                captionView.setVisibility(View.VISIBLE);

                if (content instanceof ClosedCaptionCue) {
                    captionView.onCues(((ClosedCaptionCue) content).getCue());
                }
                else {
                    captionView.onCues(null);
                }
            }
        }
        catch (Exception exception) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (25): ", exception.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#onEvent(com.galsavio.android.uvp.player.dao.UVPEvent)
     */
    @Override
    public void onEvent(UVPEvent uvpEvent) {
        // Make sure there is a UI configuration installed.
        if (uiConfig == null) {
            // Without a configuration no event is handled.
            return;
        }

        // Log the event type.
        if (UVPAPI.getInstance().isDebugMode()) {
            LogManager.getInstance().debug(TAG, Util.concatenate("Type:", uvpEvent));
        }

        // Check which event to process.
        switch (uvpEvent.getType()) {
            // Type 1 only matters with showClickthroughDuringAds: subtype 1 shows and subtype 2
            // hides the clickthrough.
            case 1: {
                // Show or hide the clickthrough button when it is configured to stay visible during ads.
                switch (uvpEvent.getSubType()) {
                    case 1: {
                        if (uiConfig.showClickthroughDuringAds) {
                            showClickthrough(true);
                        }
                        break;
                    }
                    case 2: {
                        if (uiConfig.showClickthroughDuringAds) {
                            showClickthrough(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case 2: {
                // Type 2 with subtype 1 clears the ad-controls flag and hides the clickthrough and
                // ad text.
                if (uvpEvent.getSubType() == 1) {
                    showAdControlsFlag = false;
                    showClickthrough(false);
                    showAdText(false);
                }
                break;
            }

            case 4: {
                // On the first type-4 event after performInit, the saved mute state is re-applied,
                // the player view gets back its saved visibility, and progressReceivedFlag unlocks
                // the seek bar and time labels.
                if (!progressReceivedFlag) {
                    mute(muteFlag);
                    if (playerView != null) {
                        // Restore the player visibility.
                        playerView.setVisibility(playerVisibilityFlag ? View.VISIBLE : View.GONE);
                    }
                    progressReceivedFlag = true;
                }

                // Every type-4 event hides the spinner and refreshes either the ad text or, when
                // not seeking, the seek bar.
                showSpinner(false);
                if (inAd) {
                    showAdText(showAdControlsFlag);
                }
                else if (!seekingFlag) {
                    setSeekbar();
                }
                break;
            }

            case 26: {
                // Always send the debug info when the HUD is forced on.
                if (forceDebugInfoFlag) {
                    System.currentTimeMillis();
                    // Type 26: with the HUD forced on, a type-38 subtype-7 event with debug info
                    // is sent every time; otherwise only while the panel flag is on and controls
                    // show, which sets hideDebug so one hide event follows later. Each type-26
                    // event also re-checks the CC and setup buttons.
                    UVPEvent debugInfoEvent = new UVPEvent(playerId, 38, 7);
                    debugInfoEvent.setValue(Util.getInternalMethodKeyTag(), UVPAPI.getInstance().getDebugInfo(playerId));
                    Util.sendEventNotification(debugInfoEvent);
                }
                // Update the debug panel while the controls are visible.
                else if (debugInfoFlag && ((showControlsFlag && !inAd) || (showAdControlsFlag && inAd))) {
                    UVPEvent uvpEvent2 = new UVPEvent(playerId, 38, 7);
                    uvpEvent2.setValue(Util.getInternalMethodKeyTag(), UVPAPI.getInstance().getDebugInfo(playerId));
                    Util.sendEventNotification(uvpEvent2);

                    updatePlayButton();
                    hideDebug = true;
                }
                // Hide the debug panel.
                else if (hideDebug) {
                    Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
                    hideDebug = false;
                }

                // Now show the close caption button.
                showCaptionButton();

                // Now show the setup button.
                showSetupButton();
                break;
            }

            // Type 36 is only logged, in debug mode.
            case 36: {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().info(TAG, Util.concatenate("Stat: ", uvpEvent.getValue()));
                break;
            }

            case 42: {
                // Display the requested seek thumbnail.
                if (uvpEvent.getSubType() == 7) {
                    try {
                        // Thumbnail responses are applied only while playback is stopped, and
                        // dropped while playing; the image bottom lands at seekThumbnailYPosition.
                        if (!UVPAPI.getInstance().isPlaying(playerId)) {
                            View view = rootView.findViewById(uiConfig._seekThumbnail);
                            if (view instanceof ImageView) {
                                Thumbnail thumbnail = (Thumbnail) uvpEvent.getValue();
                                if (UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().debug(TAG, Util.concatenate("Thumbnail Position (Response): ", thumbnail.getPosition()));
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(thumbnail.getContent());
                                imageView.setY(seekThumbnailYPosition - thumbnail.getContent().getHeight());
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (UVPAPIException uvpAPIException) {
                        // The thumbnail is simply not shown.
                    }
                }
                break;
            }

            case 28: {
                switch (uvpEvent.getSubType()) {
                    case 1: {
                        // Type 28 subtype 1 sets inAd before toggleControls(false), so the hide
                        // runs in ad mode and clears the ad-controls flag; the empty string clears
                        // any captions.
                        inAd = true;
                        showControlsFlag = false;
                        toggleControls(false);
                        // Clear caption text during ad playback.
                        showCaptions("");
                        break;
                    }

                    case 2: {
                        // Subtype 2 clears both ad flags, redraws the background and hides the
                        // regular controls.
                        inAd = false;
                        showAdControlsFlag = false;
                        changeBackgroundBlur();
                        toggleControls(false);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case 29: {
                switch (uvpEvent.getSubType()) {
                    case 3: {
                        // Type 29 subtypes 3 and 4 hide or flip the controls through
                        // Util.postRunnable; the isDone check inside skips the work once
                        // performDone has run.
                        Util.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDone()) {
                                    SkinEventHandler.this.toggleControls(false);
                                }
                            }
                        }, false);
                        break;
                    }

                    case 4: {
                        Util.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDone()) {
                                    SkinEventHandler.this.toggleControls(true);
                                }
                            }
                        }, false);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case 6: {
                // Check if we need to show the spinner.
                switch (uvpEvent.getSubType()) {
                    case 1: {
                        showSpinner(true);
                        break;
                    }
                    case 2: {
                        showSpinner(false);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case 7: {
                // Type 7 starts a new session with the event's snapshot, resetting doneFlag and
                // hiding the skin.
                performInit(uvpEvent.getSnapshot());
                break;
            }

            case 8: {
                if (uvpEvent.getSubType() == 7) {
                    // Type 8 with subtype 7 carries caption content for the caption view.
                    showCaptions(uvpEvent.getValue());
                }
                break;
            }

            case 9: {
                // Type 9: with analytics logging on, a line marked CRITICAL for error class 100
                // and WARNING otherwise is logged with the player's debug info; only class 100
                // errors reach the configured error handler.
                UVPError uvpError = uvpEvent.getError();
                if (UVPUtil.doAnalyticsLogging()) {
                    String message = Util.concatenate(uvpError.getErrorClass() == 100 ? "CRITICAL" : "WARNING",
                            ",Exception:", uvpError.getMessage(), "/", uvpError.getException() != null ? uvpError.getException().getMessage() : "", " [", UVPAPI.getInstance().getDebugInfoAsJSON(playerId), "]");
                    UVPUtil.analyticsLogging("error", message);
                }
                if (uvpError.getErrorClass() == 100 && uiConfig.errorHandler != null) {
                    uiConfig.errorHandler.onError(uvpError);
                }
                break;
            }

            case 10: {
                // Perform whatever is necessary for done.
                performDone();
                // After a type-10 event this handler and the extra handler unsubscribe, so no
                // further events reach them.
                cleanupSubscriptions();
                break;
            }

            case 11: {
                // Find the enclosing frame layout and apply the video aspect ratio.
                Object object = playerView;
                // Starts from the player view and climbs through View parents until a FrameLayout
                // is found or the chain leaves View types.
                if (object != null) {
                    // The player view or one of its ancestors must be a FrameLayout. The walk
                    // climbs through View parents until it finds one or runs out of View parents.
                    while (object instanceof View && !(object instanceof FrameLayout)) {
                        if (object instanceof View) {
                            object = ((View) object).getParent();
                        }
                    }

                    // A non-View parent or null ends the climb and yields no layout.
                    FrameLayout frameLayout = object instanceof FrameLayout ? (FrameLayout) object : null;

                    // An AspectRatioFrameLayout has been found.
                    if (frameLayout instanceof AspectRatioFrameLayout) {
                        // Only an AspectRatioFrameLayout is changed: resize mode 0 and an aspect
                        // of width over height, so 1920 by 1080 gives about 1.78.
                        AspectRatioFrameLayout videoFrameLayout = (AspectRatioFrameLayout) frameLayout;
                        VideoDimension videoDimensions = (VideoDimension) uvpEvent.getValue();
                        videoFrameLayout.setResizeMode(0);
                        videoFrameLayout.setAspectRatio((float) (videoDimensions.getWidth() * 1.0) / videoDimensions.getHeight());
                    }
                }
                break;
            }

            case 12: {
                // Type 12 refreshes the play button only for subtype 22.
                if (uvpEvent.getSubType() == 22) {
                    updatePlayButton();
                }
                break;
            }

            case 44: {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().debug(TAG, Util.concatenate("Segment URL: ", uvpEvent.getValue()));
                break;
            }

            case 45: {
                // Type 45 re-reads the live flag, which switches setSeekbar and toggleControls
                // between live and on-demand handling.
                VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
                if (videoData != null) {
                    isLiveFlag = videoData.getLiveFlag();
                }
                break;
            }

            case 46: {
                // Type 46 is only used for subtype 8, to log the caption track count in debug mode
                // outside ads.
                if (uvpEvent.getSubType() != 8) {
                    break;
                }

                // Show the total closed captions on the debug log.
                if (UVPAPI.getInstance().isDebugMode() && !UVPAPI.getInstance().isInAd(playerId)) {
                    try {
                        LogManager.getInstance().debug(TAG, Util.concatenate("Closed Caption Track Count: ", UVPAPI.getInstance().getClosedCaptionTrackCount(playerId)));
                    }
                    catch (Exception exception) {
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * This method returns true if in a done state.
     * 
     * @return True if this player is in a Done state.
     */
    private boolean isDone() {
        return doneFlag;
    }

    /**
     * This method performs any closing requirements for this player.
     */
    public void performDone() {
        // Fire the event notification that we are not in the debug panel.
        Util.sendEventNotification(new UVPEvent(playerId, 38, 2));

        // Hide the ad text.
        try {
            // The ad text is hidden on its own first, with failures ignored.
            View view = rootView.findViewById(uiConfig._adText);
            if (view instanceof View) {
                view.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
        }

        // Hide every interface object.
        if (uiConfig != null) {
            // Every underscore field's view except the player view is hidden, including the
            // background; fields that fail to read are skipped.
            for (Field field : uiConfig.getClass().getDeclaredFields()) {
                if (field.getName().startsWith("_") && !field.getName().equals("_playerView")) {
                    try {
                        int id = field.getInt(uiConfig);
                        final View view = rootView.findViewById(id);
                        if (view instanceof View) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception exception) {
                    }
                }
            }
        }

        // The player is unloaded only if stop has not already done it; doneFlag is then set in
        // every case, making later clicks and posted toggles no-ops.
        if (!doneFlag) {
            try {
                UVPAPI.getInstance().destroyAndUnloadInlinePlayer(playerId);

                // Remove the reference to the resource provider so that the play list can be freed up for garbage collection.
                PlayListManager.getInstance().removeResourceProvider(playerId);

            }
            catch (UVPAPIException uvpAPIException) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (27): ", uvpAPIException.getMessage()));
            }
        }
        doneFlag = true;
    }

    /**
     * This method hides the player controls.
     */
    private void hideControls() {
        // Make sure we have a UI configuration defined.
        if (uiConfig == null) {
            return;
        }

        // Hide the player controls overlay.
        if (uiConfig._adClickthroughButton != 0) {
            // Only the ad clickthrough, skip button, ad progress bar and seek bar are hidden here,
            // and zero ids are skipped without a lookup; the other buttons get their visibility
            // from toggleControls.
            try {
                View adClickthroughButton = rootView.findViewById(uiConfig._adClickthroughButton);
                if (adClickthroughButton != null) {
                    adClickthroughButton.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
            }
        }

        if (uiConfig._adSkipButton != 0) {
            try {
                View adSkipButton = rootView.findViewById(uiConfig._adSkipButton);
                if (adSkipButton != null) {
                    adSkipButton.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
            }
        }

        if (uiConfig._adProgressBar != 0) {
            try {
                View adProgressBar = rootView.findViewById(uiConfig._adProgressBar);
                if (adProgressBar != null) {
                    adProgressBar.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
            }
        }
        if (uiConfig._seekBar != 0) {
            try {
                View seekBarView = rootView.findViewById(uiConfig._seekBar);
                if (seekBarView != null) {
                    seekBarView.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * This method displays the title on the UI if it is described by the configuration.
     * 
     * @param config The resource configuration describing the metadata for the title.
     * @param showFlag flag to show or hide the title display.
     */
    private void showTitle(ResourceConfigurationInterface config, boolean showFlag) {
        // The title is read from metadata key 106 only when showing; otherwise it stays null and
        // the view is hidden.
        String title = null;
        if (showFlag) {
            // Both configuration kinds read the same key; any other implementation yields no
            // title.
            if (config instanceof BaseResourceConfiguration) {
                Object object = config.getMetadata(106);
                if (object instanceof String) {
                    title = (String) object;
                }
            }
            else if (config instanceof ResourceConfiguration) {
                Object object = config.getMetadata(106);
                if (object instanceof String) {
                    title = (String) object;
                }
            }
        }

        // Lookup the title text view object and update its text.
        if (uiConfig._titleText != 0) {
            View view = rootView.findViewById(uiConfig._titleText);
            if (view instanceof TextView) {
                final TextView titleText = (TextView) view;
                // The view is shown only for a non-null title, which is then set as its text.
                titleText.setVisibility(title != null ? View.VISIBLE : View.GONE);
                if (titleText.getVisibility() == View.VISIBLE) {
                    if (title != null) {
                        // Update the title with the provided title.
                        titleText.setText(title);
                    }
                    else {
                        // Clear out the title if no title is present.
                        titleText.setText("");
                    }
                }
            }
        }
    }

    /**
     * This method refreshes the controls when captions become available while the CC button is hidden.
     */
    private void showCaptionButton() {
        if (showControlsFlag && !inAd) {
            // When controls are up but the CC button is still hidden and captions have appeared,
            // showControlsFlag is pre-flipped so toggleControls(true) flips it back to true and
            // redraws every button, the CC button included.
            try {
                View ccView = rootView.findViewById(uiConfig._ccButton);
                if (ccView instanceof View) {
                    View ccButton = (View) ccView;
                    if (ccButton.getVisibility() == View.GONE) {
                        // Check if there are captions and show it if there are.
                        if (UVPAPI.getInstance().hasCaptions(playerId)) {
                            showControlsFlag = !showControlsFlag;
                            toggleControls(true);
                        }
                    }
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.Handler (CCButton): ", exception.getMessage()));
            }
        }
    }

    /**
     * This method looks up the setup button and updates its state to match the indicated value.
     */
    private void showSetupButton() {
        // Only the image is refreshed, and only while the regular controls flag is set.
        if (showControlsFlag) {
            try {
                View setupButtonView = rootView.findViewById(uiConfig._setupButton);
                if (setupButtonView instanceof ImageView) {
                    ImageView setupButton = (ImageView) setupButtonView;
                    setupButton.setImageResource(setupFlag ? uiConfig.setupButtonActiveImage : uiConfig.setupButtonInactiveImage);
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIConfig.Handler (CCButton): ", exception.getMessage()));
            }
        }
    }

    /**
     * This method hides all of the UI control children associated with the supplied view.
     * 
     * @param view The view whose children need to be hidden.
     */
    private void hideAllChildren(View view) {
        // Recurses into groups without hiding them; every leaf except the player view is set GONE.
        // Applied to the root, this hides all non-group views in the window.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View viewToHide = viewGroup.getChildAt(index);
                if (viewToHide instanceof ViewGroup) {
                    hideAllChildren(viewToHide);
                }
                else {
                    if (!viewToHide.equals(playerView)) {
                        viewToHide.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * This method updates a resource configuration with the old values of a resource configuration so that the old configurations do not have to be changed.
     * 
     * @param resourceConfiguration The new and preferred resource configuration.
     * @param monolithic The old resource configuration style.
     */
    private void updateValuesFromMonolithicResourceConfig(ResourceConfigurationInterface resourceConfiguration, ResourceConfiguration monolithic) {
        // Check if we are dealing with the older ResourceConfiguration.
        if (monolithic != null) {
            // Copies the title from the play list's older configuration into key 106, where
            // showTitle reads it.
            resourceConfiguration.setMetadata(106, monolithic.getVideoData().getTitle());
        }
    }

    /**
     * This method hides all of the UI elements when the content is played.
     * 
     * @param videoData The video data object for the stream.
     */
    private void performInit(VideoPlayer.VideoData videoData) {
        // Resets doneFlag so clicks and posted toggles work again, and takes the live flag from
        // the snapshot when present.
        doneFlag = false;
        if (videoData != null) {
            isLiveFlag = videoData.getLiveFlag();
        }
        if (uiConfig != null) {
            // 1.) Hide all components
            View view = playerView.getRootView();
            // Clears the whole window first, then hides the configured controls.
            hideAllChildren(view);

            // 2.) Hide specifically what is in the UI configuration.
            hideControls();

            // Update the metadata from the old monolithic configuration if aggregated.
            updateValuesFromMonolithicResourceConfig(resourceConfiguration, PlayListManager.getInstance().getPlayListResource(playerId));

            // Hide every configured view except the player view, and show the background.
            for (Field field : uiConfig.getClass().getDeclaredFields()) {
                // Hides every configured view except the player view, and makes the background
                // view visible so changeBackgroundBlur can tint it.
                if (field.getName().startsWith("_") && !field.getName().equals("_playerView") && !field.getName().equals("_background")) {
                    try {
                        int id = field.getInt(uiConfig);
                        final View viewToHide = rootView.findViewById(id);
                        if (viewToHide instanceof View) {
                            viewToHide.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception exception) {
                    }
                }
                else if (field.getName().equals("_background")) {
                    try {
                        int id = field.getInt(uiConfig);
                        final View viewToHide = rootView.findViewById(id);
                        if (viewToHide instanceof View) {
                            viewToHide.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception exception) {
                    }
                }
            }

            // Add the tap or click listener that toggles the controls.
            try {
                // A spherical player gets a single-tap listener that flips the controls and
                // re-arms the timer; other views get a click listener that flips them unless done.
                if (rootView.findViewById(uiConfig._playerView) instanceof SphericalSurfaceView) {
                    ((SphericalSurfaceView) playerView).setSingleTapListener(motionEvent -> {
                        SkinEventHandler.this.toggleControls(true);
                        SkinEventHandler.this.setupControlAutoHide();
                        return true;
                    });
                }
                else if (playerView != null) {
                    playerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isDone()) {
                                SkinEventHandler.this.toggleControls(true);
                            }
                        }
                    });
                }
            }
            catch (Exception exception) {
                if (UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (28): ", exception.getMessage()));
            }
        }
        // Background tint is set from the current flags even without a configuration.
        changeBackgroundBlur();
        if (playerView != null) {
            // Mute state and visibility are saved here and restored on the first type-4 event; the
            // player view stays GONE until then.
            this.muteFlag = isMuted();
            this.playerVisibilityFlag = playerView.getVisibility() == View.VISIBLE ? true : false;
            // Hide the player until playback progress begins.
            playerView.setVisibility(View.GONE);
        }

    }

    /**
     * This method adjusts the background dimming depending on whether the controls or ad controls are shown.
     */
    private void changeBackgroundBlur() {
        try {
            View view = rootView.findViewById(uiConfig._background);
            if (view instanceof View) {
                // With the controls for the current mode showing, the background gets
                // half-transparent black at full alpha; otherwise it is transparent at alpha 0.5.
                view.setBackgroundColor(((showControlsFlag && !inAd) || (showAdControlsFlag && inAd)) ? Color.argb(128, 0, 0, 0) : Color.TRANSPARENT);
                view.setAlpha((showControlsFlag && !inAd) || (showAdControlsFlag && inAd) ? 1.0f : 0.5f);
            }
        }
        catch (Exception exception) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (29): ", exception.getMessage()));
        }
    }

    /**
     * This method configures the control auto-hide mechanism.
     */
    private void setupControlAutoHide() {
        // Arms the hide only while the controls for the current mode show. The delay is in
        // seconds: controlHideDelay 5 posts the hide after 5000 ms, while zero or negative keeps
        // -1 and nothing is posted.
        if ((showControlsFlag && !inAd) || (showAdControlsFlag && inAd)) {
            long delay = CONTROL_HIDE_DELAY;
            if (uiConfig.controlHideDelay > 0) {
                delay = uiConfig.controlHideDelay;
            }
            if (delay > 0) {
                handler.postDelayed(controlHideThread, delay * 1000);
            }
        }
    }

    /**
     * This method cancels the control auto hide timer so the controls remain visible until otherwise directed.
     */
    private void cancelControlAutoHide() {
        // Removes every pending post of the shared runnable; callers cancel before arming so at
        // most one hide is pending.
        handler.removeCallbacks(controlHideThread);
    }

    /**
     * This method clears the subscriptions from this object as the object is being destroyed and we want to be sure that we clean up all the event handlers.
     */
    private void cleanupSubscriptions() {
        // Removes this handler and, if present, the extra one from the player's events.
        UVPAPI.getInstance().unSubscribeFromEvents(playerId, this);
        if (eventHandler != null) {
            UVPAPI.getInstance().unSubscribeFromEvents(playerId, eventHandler);
        }
    }

    /**
     * This method computes the content position from the absolute position.
     * 
     * @param playerId The player identification.
     * @param position The position to convert into a content position if necessary.
     * @return The converted content position.
     */
    private long computeContentPositionFromAbsolutePosition(String playerId, long position) {
        // Delegates the absolute-to-content conversion to the player for the given id.
        return UVPAPI.getInstance().computeContentPositionFromAbsolutePosition(playerId, position);
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#resumePlaybackAfterErrorDialog()
     */
    @Override
    public void resumePlaybackAfterErrorDialog() {
        try {
            // Resumes with true as the second argument, as user play actions do; failures are only
            // logged.
            UVPAPI.getInstance().play(playerId, true);
        }
        catch (UVPAPIException uvpAPIException) {
            if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().warn(TAG, Util.concatenate("UIHandler.Exception (31): ", uvpAPIException.getMessage()));
        }
    }

    /**
     * @see com.galsavio.android.uvp.player.event.dao.EventHandlerInterface#stopPlaybackAfterErrorDialog()
     */
    @Override
    public void stopPlaybackAfterErrorDialog() {
        // Stop playback and return to the previous view.
        UVPAPI.getInstance().notifyDone(playerId);
    }
}
