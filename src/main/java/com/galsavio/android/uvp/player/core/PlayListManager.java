package com.galsavio.android.uvp.player.core;

import android.view.SurfaceView;
import android.view.TextureView;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderRouter;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents a playlist manager singleton.
 */
public final class PlayListManager implements EventHandlerInterface {

    private final static String TAG = PlayListManager.class.getName();

    // Object that represents an instance of itself.
    private static PlayListManager playListManager = null;

    private final Map<String, Long> startTimeMap = new HashMap<>();
    private final ResourceProviderRouter resourceProviderRouter = ResourceProviderRouter.getInstance();
    private final Map<String, List<ResourceConfiguration>> playList = new HashMap<>();
    private final List<VideoPlayer> videoPlayerList = new ArrayList<>();
    private final Map<String,List<CustomThread>> customThreadList = new ConcurrentHashMap<>();
    private final Map<String,ResourceConfiguration> playbackResource = new HashMap<>();
    private final Map<String,Boolean> startedPlayback = new HashMap<>();
    private final Map<String,Integer> exoplayerCount = new HashMap<>();
    private final ThreadGroup threadGroup = new ThreadGroup("UVPPlayer");

    /**
     * Constructor for PlaylistManager.
     * This constructor subscribes to the event distributor for the events that restart playback.
     *
     * @see com.galsavio.android.uvp.player.event.EventDistributor
     */
    private PlayListManager() {
        List<Integer> eventIDList = new ArrayList<>();
        // Type 10 is the event onEvent restarts playback on.
        eventIDList.add(10); // Start playback on load event.
        EventDistributor.getInstance().subscribe(Util.concatenate("UVP.", "playListManager"), this, eventIDList);
    }

    /**
     * This static method implement the singleton pattern for the current class (PlayListManager).
     *
     * @return the current instance of the class PlayListManager.
     */
    public static PlayListManager getInstance() {
        // Creation is synchronized on the class, so only one instance is ever built.
        synchronized (PlayListManager.class) {
            if (null == playListManager) {
                playListManager = new PlayListManager();
            }
        }

        return playListManager;
    }

    /**
     * This method is used to determine whether we've generated the Exoplayer for this player yet.
     */
    public int getExoplayerCount(String playerID) {
        // No entry means 0; startPlayback removes the entry whenever it routes a resource.
        if (exoplayerCount.get(playerID)==null) {
            return 0;
        }
        return exoplayerCount.get(playerID);
    }

    public void incrementExoplayerCount(String playerID) {
        if (exoplayerCount.get(playerID)==null) {
            exoplayerCount.put(playerID,1);
        } else {
            int count = exoplayerCount.get(playerID);
            exoplayerCount.put(playerID,count+1);
        }
    }

    public void decrementExoplayerCount(String playerID) {
        if (exoplayerCount.get(playerID)==null) {
            // A missing entry becomes 0, not -1; an existing count has no floor, so a stored 0
            // becomes -1.
            exoplayerCount.put(playerID,0);
        } else {
            int count = exoplayerCount.get(playerID);
            exoplayerCount.put(playerID,count-1);
        }
    }

    public VideoPlayer newVideoPlayer(String playerId, boolean inline) {
        VideoPlayer videoPlayer = null;
        for (VideoPlayer player : videoPlayerList) {
            if (player.getPlayerId().equals(playerId)) {
                // Destroy previous player stored in memory.
                videoPlayerList.remove(player);

                if (!player.isReleased()) {
                    player.release();
                }

                // The break is required because the for-each loop must not go on after removing
                // from the list it walks. Only the first player with this id is released and
                // replaced.
                break;
            }
        }

        // Create new player.
        videoPlayer = new VideoPlayer(playerId,inline);
        videoPlayerList.add(videoPlayer);
        return videoPlayer;
    }

    public void removeCustomThread(String playerId, Runnable runnable) {
        // Handle only one thread at a time.
        synchronized (videoPlayerList) {
            // Changes to customThreadList here are made while holding the videoPlayerList monitor,
            // the same lock taken by newCustomThread, getCustomThreadCount and both cleanup
            // methods.
            List<CustomThread> arrayList = customThreadList.get(playerId);
            if (arrayList!=null) {
                // Iterating over an array copy lets the matching thread be removed from the list
                // inside the loop. Only the first thread holding this same Runnable instance,
                // compared by reference, is interrupted and removed.
                for (CustomThread thread : arrayList.toArray(new CustomThread[]{})) {
                    if (thread != null && thread.getRunnable() == runnable) {
                        try {
                            thread.interrupt();
                        } catch (Exception ex) {
                            if (UVPAPI.getInstance().isDebugMode()) {
                                LogManager.getInstance().error(TAG, Util.concatenate("Exception (133) : ", ex.getMessage()));
                            }
                        }
                        if (arrayList != null) {
                            arrayList.remove(thread);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void displayThreadInfo(Object thred) {
        // A list is walked and each element logged; anything that is neither a list nor a
        // CustomThread is ignored.
        if (thred instanceof List) {
            for (CustomThread thee : (List<CustomThread>)thred) {
                displayThreadInfo(thee);
            }
        } else if (thred instanceof CustomThread) {
            StringBuffer threadData = new StringBuffer();
            CustomThread th = (CustomThread)thred;
            threadData.append(th.getName())
                    .append(" [ID=").append(thred.hashCode())
                    .append(",Priority=").append(th.getPriority())
                    .append(",Alive=").append(th.isAlive())
                    .append("]");

            LogManager.getInstance().debug(TAG, Util.concatenate("Custom Thread: ", threadData));
        }
    }

    /**
     * This method returns the number of custom threads tracked for the given player, or for all players when null.
     */
    public int getCustomThreadCount(String playerId) {
        // Handle only one thread at a time.
        synchronized (videoPlayerList) {
            try {
                int tCount = 0;
                // A null id sums the sizes for all players; an id with no entry gives 0.
                if (playerId != null) {
                    Object thred = customThreadList.get(playerId);
                    if (thred != null) {
                        // Only display information if we are running in debug mode...
                        if (UVPAPI.getInstance().isDebugMode()) {
                            displayThreadInfo(thred);
                        }

                        return ((List) thred).size();
                    }
                } else {
                    for (String playerID : customThreadList.keySet()) {
                        Object thred = customThreadList.get(playerID);
                        if (thred != null) {
                            // Only display information if we are running in debug mode...
                            if (UVPAPI.getInstance().isDebugMode()) {
                                displayThreadInfo(thred);
                            }
                            tCount += ((List) thred).size();
                        }
                    }
                }
                return tCount;
            } catch (Exception ex) { // EXC_INTENTIONAL: Return -1 if encountered an exception...
                return -1;
            }
        }
    }
    /**
     * This method creates a thread object, given the Runnable argument.
     *
     * @param playerId String id of player.
     * @param target Runnable object that defines what should be running on this thread.
     * @param priority int value representing the priority of the system thread.
     *               Priority constants are available from the Thread class.
     * @param block boolean value indicates whether to join the current thread to the thread being generated.
     * @param threadName String value identifying the name of the thread being spun up.
     * @return Thread object referenced for the runnable item.
     */
    public CustomThread newCustomThread(String playerId, Runnable target, int priority, boolean block, String threadName) {
        CustomThread customThread = new CustomThread(threadGroup, target);
        customThread.setPriority(priority);
        // For player p1 and thread name loader this gives "UVP.p1/loader".
        customThread.setName(Util.concatenate("UVP.", playerId, "/", threadName));
        // Threads are non-daemon. Their uncaught exceptions go out as warnings (101, code 7),
        // which do not pass through the critical-error muting in setException.
        customThread.setDaemon(false);

        // Set the thread handler.
        customThread.setUncaughtExceptionHandler((t, th) -> PlayListManager.getInstance().setWarning(playerId,"Thread Error", th.getMessage(),new PlaybackException(th.getMessage(),null), 7));

        // Save handle to thread it in memory.
        synchronized (videoPlayerList) {
            // The thread is registered before it starts, so removeCustomThread and cleanup can
            // find it from the moment it runs.
            if (customThreadList.get(playerId) == null) {
                customThreadList.put(playerId, new ArrayList<>());
            }
            customThreadList.get(playerId).add(customThread);
        }
        customThread.start();
        // When blocking, an interrupted join is only logged; the thread is returned whether or not
        // it has finished.
        if (block) { // Block until finished...
            try {
                customThread.join();
            } catch (InterruptedException ex) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    LogManager.getInstance().debug(TAG, Util.concatenate("Thread '", threadName, "' Interrupted"));
                }
            }
        }
        return customThread;
    }

    public void setException(String playerId, String title, String message, Exception exception, int errorCode) {
        setException(playerId, title, message, exception, true, errorCode);
    }

    public void setWarning(String playerId, String title, String message, Exception exception, int errorCode) {
        setWarning(playerId,title,message,exception,true,errorCode);
    }

    public void setException(String playerId, String title, String message, Exception exception, boolean sendEvent, int errorCode) {
        if (sendEvent) {
            boolean sendError = false;
            String criticalErrorTag = Util.concatenate("UVP.videoPlayer.criticalError_", playerId);

            // Only the first critical error per player is sent; the stored true flag then mutes
            // every later one until startPlayback removes the tag when it routes the next
            // resource. The send branch in the else case runs only if a false value was stored
            // under this tag.
            if (ObjectStore.getInstance().get(criticalErrorTag) == null) {
                ObjectStore.getInstance().put(criticalErrorTag,true); // initialize to true for first instance...
                sendError = true;
            } else {
                if (((Boolean) ObjectStore.getInstance().get(criticalErrorTag))) {
                    // Ignore other errors for this player..
                    sendError = false;
                } else {
                    // Prepare to send the error...
                    sendError = true;
                }
            }

            if (sendError) {
                // Error event carrying a critical error (100).
                UVPEvent ev = new UVPEvent(playerId, 9);
                UVPError error = new UVPError(100, title, message, exception,errorCode);
                ev.setValue(Util.getInternalMethodKeyTag(), error);
                Util.sendEventNotification(ev);
                ObjectStore.getInstance().put(Util.concatenate("UVP.hadCriticalError_", playerId), true);
            }
        }
    }

    public void setWarning(String playerId, String title, String message, Exception exception, boolean sendEvent, int errorCode) {
        if (sendEvent) {
            // Error event carrying a warning (101).
            UVPEvent event = new UVPEvent(playerId, 9);
            UVPError error = new UVPError(101, title, message, exception,errorCode);
            event.setValue(Util.getInternalMethodKeyTag(), error);
            Util.sendEventNotification(event);
        }
    }

    /**
     * This method performs the job of adding or not, a resource configuration to the playlist.
     * The configuration is validated first and a copy of it is added to the playlist.
     *
     * @param playerId String id of player.
     * @param resourceConfiguration Object of ResourceConfiguration type to add to the playlist.
     */
    public void add(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {
        List<ResourceConfiguration> playlist = null;
        // A null configuration is ignored without error.
        if (resourceConfiguration==null) {
            return;
        }
        playlist = playList.get(playerId);
        // The list is created and stored before validation, so a rejected configuration still
        // leaves an empty list for this player.
        if (null == playlist) {
            playlist = new ArrayList<>();
            playList.put(playerId,playlist);
        }

        // Check for an invalid resource...
        List<String> inv = Util.validateResourceConfiguration(playerId, resourceConfiguration);
        // Any invalid key rejects the whole configuration; keys are joined as "[a][b]" in the
        // exception message.
        if (inv != null && inv.size() != 0) {
            StringBuilder invalidKeys = new StringBuilder();
            for (String key : inv) {
                invalidKeys.append("[").append(key).append("]");
            }

            // Show only if were in debug mode...
            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().error(TAG, Util.concatenate("Invalid: ", invalidKeys.toString()));
            }

            throw new PlaybackAssetAccessException("Resource Provider Load Error", new ResourceProviderException(invalidKeys.toString(), null));
        }

        // The clone is stored, not the caller's object, so later played-flag changes act on the
        // stored instance.
        playlist.add(resourceConfiguration.clone());
    }

    /**
     * This method returns the count for the given playlist pass the player id.
     *
     * @param playerId String id player.
     * @return int with count of the playlist.
     */
    public int getPlayListCount(String playerId) {
        List<ResourceConfiguration> pl = playList.get(playerId);
        if (pl==null) {
            return 0;
        }
        return pl.size();
    }

    /**
     * This method returns the playlist, given the player id.
     *
     * @param playerId String Id player.
     * @return PlayList based on player Id.
     */
    public List<ResourceConfiguration> getPlayList(String playerId) {
        return playList.get(playerId);
    }

    /**
     * This method returns the current Resource being played.
     *
     * @param playerId String Player Id.
     * @return ResourceConfiguration object used by playback.
     */
    public ResourceConfiguration getPlayListResource(String playerId) {
        return playbackResource.get(playerId);
    }

    /**
     * This method reset the playlist for the given playerId.
     *
     * @param playerId String Player Id.
     */
    public void reset(String playerId) {
        // Only the started flag is cleared; entries keep their played flags and the list is
        // untouched.
        startedPlayback.put(playerId, false);
    }

    /**
     * This method clears the playlist for the given playerId.
     *
     * @param playerId String Player Id.
     */
    public void clear(String playerId) {
        playList.remove(playerId);
        reset(playerId);
    }

    /**
     * This method will remove from the playlist the ResourceConfiguration passed as parameter.
     *
     * @param playerId String Player Id.
     * @param resourceConfiguration resource to be remove from the playlist.
     */
    public void removeFromPlayList(String playerId, ResourceConfiguration resourceConfiguration) {
        List<ResourceConfiguration> playlist = playList.get(playerId);
        if (null != playlist) {
            playlist.remove(resourceConfiguration);

            // Dropping the empty list makes getPlayList return null and getPlayListCount return 0
            // for this player.
            if (playlist.size() == 0) {
                playList.remove(playerId);
            }
        }
    }

    /**
     * This method reset the play list for the given playerId.
     *
     * @param playerId String Player Id.
     */
    public void resetPlayList(String playerId) {
        List<ResourceConfiguration> playlist = playList.get(playerId);
        if (null != playlist) {
            for (ResourceConfiguration resourceConfiguration : playlist) {
                // This must run before startPlayback to have any effect, because startPlayback
                // removes played entries from the list.
                resourceConfiguration.setPlayedFlag(false);
            }
        }
    }

    /**
     * Return the start time for a particular playerID
     */
    public long getStartTime(String playerID) {
        long timerStart = 0;
        if (startTimeMap.get(playerID)!=null) {
            timerStart = startTimeMap.get(playerID);
        }
        return timerStart;
    }

    /**
     * Save the start time for a particular playerID (when Play is pushed)
     */
    public void setStartTime(String playerID, long startTime) {
        startTimeMap.put(playerID,startTime);
    }
    /**
     * This method gets the playlist, given a player id, to start the playback process.
     * Played and invalid entries are dropped, and the first unplayed resource is routed
     * to its resource provider.
     *
     * @param playerId String player Id.
     * @param inline boolean value indicating whether an inline player should be created for the video surface.
     * @return true if a resource was routed for playback.
     */
    public boolean startPlayback(String playerId, boolean inline) throws UVPAPIException {
        ResourceConfiguration resourceConfiguration = null;
        startTimeMap.put(playerId,System.currentTimeMillis());
        // Only one start per player until the flag is cleared by reset, clear, a failed route or a
        // load event; a second call returns false without touching the playlist. The start time
        // above is overwritten even then.
        if (null == startedPlayback.get(playerId) || !startedPlayback.get(playerId)) {
            EventDistributor.getInstance().reset(playerId);
            startedPlayback.put(playerId, true);
        } else {
            return false;
        }

        List<ResourceConfiguration> playlist = this.playList.get(playerId);
        if (UVPAPI.getInstance().isDebugMode()) {
            LogManager.getInstance().debug(TAG, Util.concatenate("Playlist Manager Start Playback for Player ID: ", playerId, ", Items: ", (playlist == null) ? 0 : playlist.size()));
        }

        if (null != playlist) {
            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().debug(TAG, Util.concatenate("Playlist Size=", playlist.size()));
            }
            Iterator<ResourceConfiguration> playListIterator = playlist.iterator();
            while (playListIterator.hasNext()) {
                resourceConfiguration = playListIterator.next();
                // clean resources that errored out on load
                if (resourceConfiguration.getContext()==null) {
                    playListIterator.remove();
                    continue;
                }
                if (resourceConfiguration.isPlayed()) {
                    playListIterator.remove();
                }
            }

            playListIterator = playlist.iterator();
            while (playListIterator.hasNext()) {
                resourceConfiguration = playListIterator.next();

                // Check for valid elements on the resources.
                List<String> inv = Util.validateResourceConfiguration(playerId, resourceConfiguration);
                if (inv != null && inv.size() != 0) {
                    playListIterator.remove();
                    StringBuilder invalidKeys = new StringBuilder();
                    for (String key : inv) {
                        invalidKeys.append("[").append(key).append("]");
                    }
                    // The bad entry is removed, but the started flag stays true when this throws,
                    // so further calls return false until reset, clear or a load event sets it
                    // back to false.
                    throw new UVPAPIException(new PlaybackAssetAccessException(Util.concatenate("Invalid: ", invalidKeys.toString()), null));
                }

                try {
                    if (!resourceConfiguration.isPlayed()) {
                    	TrackerManager.getInstance().clearEventCache(playerId);

                        // With inline false the surface is not checked and no inline player is
                        // created. An unsupported surface type marks the entry played and moves on
                        // to the next entry; it is removed on the next call.
                        if (inline && resourceConfiguration.getVideoSurface() != null) {
                            if (!(resourceConfiguration.getVideoSurface() instanceof SurfaceView) &&
                                    !(resourceConfiguration.getVideoSurface() instanceof SphericalGLSurfaceView) &&
                                    !(resourceConfiguration.getVideoSurface() instanceof TextureView)) {
                                PlayListManager.getInstance().setWarning(playerId,"Unsupported Parameter '%s'", "Render Surface Not Supported", new ResourceProviderException("Unsupported Parameter '%s'", null), 8);
                                resourceConfiguration.setPlayedFlag(true);
                                continue;
                            } else {
                                UVPAPI.getInstance().createInlinePlayer(playerId, resourceConfiguration.getVideoSurface());
                            }
                        }

                        // Track the loadevent...
                        ObjectStore.getInstance().put(Util.concatenate("UVP.eventLoad_", playerId), true);

                        // Reset the data...
                        Util.createApplicationData(resourceConfiguration);
                        Util.createSessionData(resourceConfiguration);

                        // Count the played video items in the session data.
                        SessionData sessionData = ((SessionData) ObjectStore.getInstance().get("UVP.sessionData"));
                        if (sessionData != null) {
                            // Counts routed resources across the session: the first sets 1 and
                            // each later one adds 1, so the third routed resource leaves 3.
                            if (sessionData.getMetadata(105) == null) {
                                sessionData.setMetadata(105, 1);
                            }
                            else {
                                int playedCount = (Integer) sessionData.getMetadata(105);
                                sessionData.setMetadata(105, playedCount+1);
                            }
                        }

                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().debug(TAG, Util.concatenate("Routing Resource: ", resourceConfiguration.getMetadata(107), ":", resourceConfiguration.getMetadata(106)));
                        }

                        // Removing the tag lets the first critical error for this new resource be
                        // reported again.
                        ObjectStore.getInstance().remove(Util.concatenate("UVP.videoPlayer.criticalError_", playerId));
                        // The entry is marked played before routing, so if route throws it is
                        // still dropped by the next call. The catch below sets the started flag
                        // back to false and the loop goes on, so a later valid entry can still be
                        // routed by this same call and return true. After this the exoplayer count
                        // is removed, so getExoplayerCount reads 0 until incremented, and the
                        // playback resource is stored before route runs.
                        resourceConfiguration.setPlayedFlag(true);

    			        // Initialize the exoplayer count.  We'll increment it when it starts.
                        exoplayerCount.remove(playerId);

                        // Store this resource configuration...
                        playbackResource.put(playerId,resourceConfiguration);

                        // Do all the things that require a player object after creation...
                        resourceProviderRouter.route(playerId, resourceConfiguration);

                        // Only one resource is routed per call; the remaining entries stay in the
                        // playlist for a later call.
                        return true;
                    }
                } catch (Exception ex) {
                    startedPlayback.put(playerId, false);
                    // Failures here, including from route, are reported as critical (code 9); the
                    // tag was removed just before routing, so the first one after that gets
                    // through.
                    PlayListManager.getInstance().setException(playerId,"Resource Provider Load Error", ex.getMessage(), new ResourceProviderException(ex.getMessage(),ex),9);
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().error(TAG, Util.concatenate("Exception (8): ", ex.getMessage()));
                    }
                }
            }
        }
        // Also reached when the playlist is missing or empty, or every remaining entry was skipped
        // or failed.
        return false;
    }

    /**
     * This method will remove all references.
     */
    public void cleanup() {
        synchronized (videoPlayerList) {
            List<VideoPlayer> discardList = new ArrayList<>();
            // Players are collected in discardList and removed after the loop, since removing
            // inside the for-each would break its iterator. Players with a null id skip disabling
            // and thread shutdown but are still discarded.
            for (VideoPlayer player : videoPlayerList) {
                if (player.getPlayerId()!=null) {
                    player.disable();
                    if (this.customThreadList.get(player.getPlayerId()) != null) {
                        for (Thread x : this.customThreadList.get(player.getPlayerId())) {
                            if (x != null && x.isAlive()) {
                                x.interrupt();
                            }
                        }
                        this.customThreadList.get(player.getPlayerId()).clear();
                    }
                    // Runs once for each player that has an id.
                    LogManager.getInstance().reset();

                    Util.destroy(player.getPlayerId(), true);
                }
                discardList.add(player);
            }
            for (VideoPlayer player : discardList) {
                videoPlayerList.remove(player);
            }
        }
        // Afterwards every per-player map is emptied, including entries for ids that had no
        // VideoPlayer.
        removeReferences(null);
        System.gc();
    }

    public void cleanup(String playerID) {
        synchronized (videoPlayerList) {
            // Every player with this id is disabled, but the second loop removes only the first
            // one; its break is needed because it removes while iterating.
            for (VideoPlayer player : videoPlayerList) {
                if (player.getPlayerId()!=null) {
                    if (player.getPlayerId().equals(playerID)) {
                        player.disable();
                    }
                }
            }
            // Destroy previous player stored in memory.
            for (VideoPlayer discard : videoPlayerList) {
                if (discard.getPlayerId()!=null) {
                    if (discard.getPlayerId().equals(playerID)) {
                        videoPlayerList.remove(discard);
                        break;
                    }
                }
            }
            if (this.customThreadList.get(playerID) != null) {
                for (Thread x : this.customThreadList.get(playerID)) {
                    if (x != null && x.isAlive()) {
                        x.interrupt();
                    }
                }
                // The thread list is emptied but stays in the map, so getCustomThreadCount returns
                // 0 for this id. Playlist, flags and start time are left as they are.
                this.customThreadList.get(playerID).clear();
            }
        }
        System.gc();
    }

    /**
     * This method return the current Resource Provider.
     */
    public ResourceProviderInterface getCurrentResourceProvider(String playerId) {
        return this.resourceProviderRouter.getCurrentResourceProvider(playerId);
    }

    /**
     * This method removes a Resource Provider.
     */
    public void removeResourceProvider(String playerId) {
        this.resourceProviderRouter.removeResourceProvider(playerId);
    }

    /**
     * This method removes all references when the given player id is null.
     */
    public void removeReferences(String playerId) {
        // A non-null id does nothing.
        if (playerId==null) {
            playbackResource.clear();
            playList.clear();
            videoPlayerList.clear();
            customThreadList.clear();
            startedPlayback.clear();
            exoplayerCount.clear();
            startTimeMap.clear();
        }
    }

    public List<VideoPlayer> getPlayerList() {
        // Returns the live list, not a copy.
        return videoPlayerList;
    }

    @Override
    public void onEvent(UVPEvent event) {

    	// Type 10 is the only event subscribed to in the constructor and the only one handled
    	// here.
    	if ( event.getType() == 10 ) {
    		try {
                VideoPlayer videoPlayer = Util.getPlayer(event.getPlayerId());

    			// Stop the current player before restarting playback.
                if (videoPlayer != null) {
                    // The current player is stopped and unset so startPlayback begins with no
                    // player for this id.
                    videoPlayer.stop(false);
                    Util.setPlayer(event.getPlayerId(), null);
                }

    			// Remove any seek positions for a fresh start.
                ObjectStore.getInstance().remove(Util.concatenate("UVP.seekPosition_", event.getPlayerId()));

                // The started flag is cleared right after this so the once-per-player guard in
                // startPlayback lets the restart through.
                ConfigManager.getInstance().resetLoadCompletedEventSent();
				
                // Reset whether or not we've started playback yet.
                this.startedPlayback.put(event.getPlayerId(), false);

                // Without stored surface info the restart is inline; with it, inline only when
                // both the first and second elements are non-null, so {surface, null} gives false.
                boolean inline = true;
                Object[] playerSurfaceInfo = (Object[]) ObjectStore.getInstance().get(Util.concatenate("UVP.playerSurface_", event.getPlayerId()));;
                if (playerSurfaceInfo!=null) {
                    inline = (playerSurfaceInfo[0] != null && playerSurfaceInfo[1] != null);
                }

                // A false result sends event 30 with value 2; that also happens when every
                // remaining entry was skipped or failed.
                if (!startPlayback(event.getPlayerId(), inline)) {
                    // Nothing left to play - notify that the playlist has completed.
       				UVPEvent ev = new UVPEvent(event.getPlayerId(), 30, 2);
    	        	Util.sendEventNotification(ev);
    			}

                // This runs after startPlayback, so it clears the surface and metadata 631 and 635
                // of whichever resource is stored: the one just routed or, when none was, the
                // previous one.
                ResourceConfiguration resourceConfiguration = this.playbackResource.get(event.getPlayerId());
                if (resourceConfiguration!=null) {
                    resourceConfiguration.setVideoSurface(null);
                    resourceConfiguration.setMetadata(631,null);
                    resourceConfiguration.setMetadata(635,null);
                }
    	    } catch (UVPAPIException ex) {
   	        	// Report the failure as a playback error.
                setException(event.getPlayerId(),"Playback Error", ex.getMessage(), new ResourceProviderException("Playback Error",ex), 10);
    	    }
    	}
    }
}
