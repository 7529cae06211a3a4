/*
 * Plays a single URI resource with no ads by driving an AviaPlayer directly. start stores the
 * player and configuration, posts the init, start and optional resume notifications, builds the
 * media asset and registers an event listener before handing the asset to the player. play, pause,
 * seek and progress then forward to the player, and they post notifications only when asked. stop
 * posts the end sequence and unregisters the listener, and it also runs when the player reports an
 * internal end. The other methods read state that start sets, so start must run first.
 */
package com.zalravio.android.avia.player.player.resource_provider;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.UriResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.ContentStartEvent;
import com.zalravio.android.avia.player.event.DoneEvent;
import com.zalravio.android.avia.player.event.InternalPlayerEndEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.util.List;
import java.util.Map;

public class AviaUriResourceProvider implements AviaResourceProviderInterface {

    /**
     * Set by start; every later call dereferences it, so those calls need start to have run.
     */
    private AviaPlayer player;
    /**
     * Registered with the player in start, then removed and cleared in stop; null means nothing is
     * registered.
     */
    private EventListener<AviaEvent<?>> eventListener;

    /**
     * Null until start; while it is null, getContentDuration returns -1.
     */
    private UriResourceConfiguration resourceConfiguration = null;
    /**
     * Start position of the media asset, reported as the content position until the first
     * ContentStartEvent sets it to -1.
     */
    private long resumePosition;

    @Override
    public AviaBaseResourceConfiguration getResourceConfiguration() {
        return resourceConfiguration;
    }

    @Override
    public String getName() {
        return "URI";
    }

    @Override
    public void start(AviaPlayer player, Context context, AviaBaseResourceConfiguration resourceConfiguration) {

        this.player = player;
        // The cast means only a UriResourceConfiguration is accepted; any other configuration type
        // throws ClassCastException here.
        this.resourceConfiguration = (UriResourceConfiguration) resourceConfiguration;

        player.postInit(resourceConfiguration);
        player.postResourceProviderStart();

        // The id is set on the stored configuration, which is the same object the notifications
        // above received.
        this.resourceConfiguration.setId(player._getNextId());

        // A start position of -1 or below posts no resume; for example, 45000 posts a resume at
        // 45000, while -1 posts nothing.
        if (resourceConfiguration.getStartPosition() > -1 && this.resourceConfiguration.getStartPosition() > -1) {
            player.postResume(resourceConfiguration.getStartPosition());
        }

        AviaMediaAsset mediaAsset = AviaUtil.createMediaAssetFromResourceConfiguration(player, resourceConfiguration);
        mediaAsset.setChild(false);

        // Taken from the built asset rather than the configuration, and kept until content starts
        // so getContentPosition can report where playback will begin.
        resumePosition = mediaAsset.getStartPosition();
        // The listener is registered before _start, so its topics are seen from the moment the
        // player starts.
        eventListener = createPlayerEventListener();
        player.addEventListener(eventListener);

        player._start(mediaAsset);
        player.postContentStart();
        player._sendBasePlayerStartEvent();
    }

    @Override
    public void play(boolean notify) {
        // notify only decides whether the play notification is posted; the player is told to play
        // either way, and pause below works the same way.
        if (notify) {
            player.postPlay();
        }
        player._play();
    }

    @Override
    public void pause(boolean notify) {
        if (notify) {
            player.postPause();
        }
        player._pause();
    }

    @Override
    public void seek(long positionMs, boolean notify) {

        // VOD drops negative positions without notifying or seeking. DVR turns any negative
        // position into -1. LIVE always seeks to -1, whatever positionMs is. With notify set, the
        // seek-start notification carries the same value passed to _seek. Example: positionMs -5
        // does nothing for VOD but seeks to -1 for DVR and LIVE. A content type outside these
        // three does nothing.
        switch (resourceConfiguration.getContentType()) {
            case VOD:
                if (positionMs > -1) {
                    if (notify) {
                        player.postSeekStart(positionMs);
                    }
                    player._seek(positionMs);
                }

                break;
            case DVR:

                if (positionMs > -1) {
                    if (notify) {
                        player.postSeekStart(positionMs);
                    }
                    player._seek(positionMs);
                } else {
                    if (notify) {
                        player.postSeekStart(-1);
                    }
                    player._seek(-1);
                }

                break;
            case LIVE:

                if (notify) {
                    player.postSeekStart(-1);
                }
                player._seek(-1);

                break;
        }

    }

    @Override
    public void progress() {
        player.postProgress();
    }

    @Override
    public void stop() {
        player._sendBasePlayerEndEvent();
        player.postContentEnd();
        player.stopOverlayAd();
        if(player._getThumbnailHandler() != null) {
            player._getThumbnailHandler().cleanup();
        }
        player.postResourceProviderEnd();
        player.postDone();

        // Clearing the reference means a second stop skips the removal, though the notifications
        // above are posted again.
        if (eventListener != null) {
            player.removeEventListener(eventListener);
            eventListener = null;
        }
    }

    /**
     * Builds the listener that ties the provider to player events. ContentStartEvent ends the
     * resume-position phase, and InternalPlayerEndEvent runs the full stop sequence, which also
     * unregisters this listener.
     */
    private EventListener<AviaEvent<?>> createPlayerEventListener() {
        return new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> eventPayload) {

                if (eventPayload instanceof ContentStartEvent) {
                    // After this, getContentPosition reads the player's absolute position instead
                    // of the stored start position.
                    resumePosition = -1;
                } else if (eventPayload instanceof InternalPlayerEndEvent) {
                    // end from player, we need to stop the provider itself
                    stop();
                } else if (eventPayload instanceof DoneEvent) {
                    player = null;
                }
            }

            @Override
            public List<String> topics() {
                // Topics are plain strings equal to the simple names of the event classes.
                return ImmutableList.of("ContentStartEvent", "InternalPlayerEndEvent");
            }
        };
    }

    /**
     * Example: with an asset start position of 30000, 30000 is returned until ContentStartEvent;
     * after that the player's absolute position is returned, with negative values clamped to 0, so
     * -200 reports as 0.
     */
    @Override
    public long getContentPosition() {
        long position = -1L;

        if (resumePosition > -1) {
            return resumePosition;
        } else {
            position = player.getPlayerInfo().getAbsolutePosition();
            if (position < 0) {
                position = 0;
            }
        }

        return position;
    }

    @Override
    public long getContentDuration() {
        // -1 stands for no known duration and is returned before start and for LIVE; VOD and DVR
        // report the player's absolute duration.
        long duration = -1L;

        if(resourceConfiguration == null) {
            return duration;
        }

        switch (resourceConfiguration.getContentType()) {
            case VOD:
                duration = player.getPlayerInfo().getAbsoluteDuration(); break;
            case DVR:
                duration = player.getPlayerInfo().getAbsoluteDuration(); break;
            case LIVE:
                break;
        }

        return duration;
    }

    /**
     * No ad support here: every ad query returns null, -1 or false, getAdPods returns null rather
     * than an empty list, and replaceAdParameters ignores its input.
     */
    @Override
    public AviaAd getAd() {
        return null;
    }

    @Override
    public long getAdDuration() {
        return -1;
    }

    @Override
    public AviaAdPod getAdPod() {
        return null;
    }

    @Override
    public List<AviaAdPod> getAdPods() {
        return null;
    }

    @Override
    public long getAdPosition() {
        return -1;
    }

    @Override
    public boolean isInAd() {
        return false;
    }

    @Override
    public boolean isInAdPod() {
        return false;
    }

    @Override
    public boolean isSSAI() {
        return false;
    }

    @Override
    public void replaceAdParameters(Map<String, String> params) {
        return;
    }
}
