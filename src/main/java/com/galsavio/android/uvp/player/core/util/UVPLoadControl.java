/*
 * Implements ExoPlayer's LoadControl for one player id, deciding when playback may start and
 * whether more media should load. The constructor fixes the buffer bounds once, from per-player
 * ObjectStore overrides or from live and on-demand defaults, and halves them for offline playback
 * when no override exists. shouldContinueLoading reads and writes ObjectStore flags keyed by the
 * player id and caches the buffered time in the player's VideoData. It also takes or releases
 * priority 0 on a shared PriorityTaskManager. pause and start toggle a flag that limits loading
 * while paused.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;

public class UVPLoadControl implements LoadControl {
	
	private static final String TAG = "com.galsavio.android.uvp.player.core.util.UVPLoadControl";

	private final String playerId;
	
	private long minBuffer;
	
	/**
	 * Threshold in milliseconds that sits 75% of the way from minBuffer to maxBuffer; loading
	 * continues below it.
	 */
	private long bufferFillLevel;
	
	private long maxBuffer;

	private boolean paused;
	
	private boolean startPlaybackFlag;
	
	/**
	 * True while this instance has added priority 0 to the PriorityTaskManager, so add and remove
	 * stay paired across calls.
	 */
	private boolean priorityHeld;
	
	public UVPLoadControl(String id, boolean live) {
		playerId = id;
		
		// Defaults in milliseconds: live uses 5000 to 30000, on demand uses 20000 to 60000.
		long minVideoBuffer = live ? 5000 : 20000;
		long maxVideoBuffer = live ? 30000 : 60000;
		boolean useBufferFromConfiguration = false;
		
		// Override values must be stored as Long. The minimum key differs for live playback, while
		// the maximum key is shared. Either override marks the configuration as the source, which
		// skips offline halving.
		Object obj = ObjectStore.getInstance().get(Util.concatenate(live ? "AVIA.minLiveVideoBuffer_" : "AVIA.minVideoBuffer_", id));
		if (obj != null) {
			minVideoBuffer = (Long) obj;
			useBufferFromConfiguration = true;
		}
		obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxVideoBuffer_", id));
		if (obj != null) {
			maxVideoBuffer = (Long) obj;
			useBufferFromConfiguration = true;
		}
		
		calculateBufferSize(id, minVideoBuffer, maxVideoBuffer, useBufferFromConfiguration);
		
		AviaLog.d("LoadControl Buffer: " + minBuffer + " .. " + maxBuffer);
		
		paused = false;
		startPlaybackFlag = false;
	}
	
	/**
	 * Overwrites all three bounds. Example: on-demand offline playback with the defaults gives min
	 * 10000, max 30000 and fill level (20000*75/100)+10000 = 25000.
	 */
	public void calculateBufferSize(String id, long min, long max, boolean useBufferFromConfiguration) {
		
		int offlineDivisioner = 1;
		if (!useBufferFromConfiguration) {
			VideoPlayer.VideoData vd = Util.getVideoData(id);
			if (vd != null && vd.isOfflinePlayback()) {
				offlineDivisioner = 2;
			}
		}
		
		// Minimum Buffer level in milliseconds
		minBuffer = (min * 1 / offlineDivisioner);
		// Maximum Buffer level in milliseconds
		maxBuffer = (max * 1 / offlineDivisioner);
		// Buffer fill level where behaviour changed between minimum & maximum buffer levels
		bufferFillLevel = ((maxBuffer - minBuffer) * 75 / 100) + minBuffer;
	}
	
	@Override
	public void onPrepared() {
	}

	@Override
	public Allocator getAllocator() {
        return Util.getAllocator(playerId);
    }

	public long getMinimumBuffer() {
		return minBuffer;
	}
	
	public long getMaximumBuffer() {
		return maxBuffer;
	}
	
	@Override
	public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
		// Converts microseconds to milliseconds. Both branches give the same rule: start only once
		// more than one second is buffered, whatever the speed or live offset.
		long buffered = bufferedDurationUs / 1000L;
		if (rebuffering) {
			startPlaybackFlag = buffered > 1000;
		} else {
			startPlaybackFlag = buffered > 1000;
		}
		AviaLog.d("Should Start Playback = " + startPlaybackFlag + ", Buffer = " + (buffered / 1000) + "s");
		return startPlaybackFlag;
	}
	
	@Override
	public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray) {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onReleased() {
	}
	
	public void pause() {
		paused = true;
	}
	
	public void start() {
		paused = false;
	}
	
	public boolean isPaused() {
		return paused;
	}

	@Override
	public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
		// While paused, loading goes on only while the cached buffered value (metadata 1000,
		// written below) is under 2000 ms. A missing VideoData or a missing cached value stops
		// loading and records bufferState false.
		if (paused) {
			// Continue to fill up buffer for the first few seconds so that Fast Forward/Rewind operations can border check
			VideoPlayer.VideoData vd = Util.getVideoData(playerId);
			if (vd == null) {
				ObjectStore.getInstance().put(Util.concatenate("AVIA.bufferState_", playerId), Boolean.FALSE);
				return false;
			}
			Object obj = vd.getMetadata(Integer.valueOf(1000));
			if (obj == null || (Long) obj >= 2000) {
				ObjectStore.getInstance().put(Util.concatenate("AVIA.bufferState_", playerId), Boolean.FALSE);
				return false;
			}
		}
		long buffered = bufferedDurationUs / 1000L;
		
		// Cache buffer size for use elsewhere - value in milliseconds
		VideoPlayer.VideoData vd = Util.getVideoData(playerId);
		if (vd != null) {
			// Stores buffered milliseconds under metadata 1000, the value the paused branch above
			// reads on the next call.
			vd.setMetadata(Util.getInternalMethodKeyTag(), Integer.valueOf(1000), Long.valueOf(buffered));
		}
		
		// With the 20000..60000 defaults the fill level is 50000, so loading continues while less
		// than 50 s is buffered.
		boolean control = buffered < minBuffer || buffered < bufferFillLevel;
		
		// With any data buffered, a set bitrateAdjusted flag stops loading at once, leaving
		// bufferState and priority untouched. An empty buffer clears that flag.
		if (buffered > 0) {
			Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.bitrateAdjusted_", playerId));
			if (obj != null && (Boolean) obj) {
				return false;
			}
		} else {
			ObjectStore.getInstance().put(Util.concatenate("AVIA.bitrateAdjusted_", playerId), Boolean.FALSE);
		}
		
		// Above the fill level, a stored positionDiscontinuity flag decides once and is then
		// removed. A trackSelected flag, when present, overrides it and is kept.
		if (!control) {
			Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.positionDiscontinuity_", playerId));
			if (obj != null) {
				control = (Boolean) obj;
				
				ObjectStore.getInstance().remove(Util.concatenate("AVIA.positionDiscontinuity_", playerId));
			}
			obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.trackSelected_", playerId));
			if (obj != null) {
				control = (Boolean) obj;
			}
		}
		
		// Above maxBuffer loading stops even if a flag asked for more.
		if (buffered > maxBuffer) {
			control = false;
		}
		
		ObjectStore.getInstance().put(Util.concatenate("AVIA.bufferState_", playerId), Boolean.valueOf(control));
		
		AviaLog.d("Should Continue Loading: " + control + ", Buffer: " + (buffered / 1000) + "s[" + (minBuffer / 1000) + ".." + (maxBuffer / 1000) + "]");
		
		// Priority 0 is added only on the first loading decision after a stop, but
		// proceedNonBlocking is called on every positive decision.
		Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.priorityTaskManager_", playerId));
		if (o != null) {
			PriorityTaskManager ptm = (PriorityTaskManager) o;
			if (control) {
				if (!priorityHeld) {
					ptm.add(0);
					priorityHeld = true;
				}
				ptm.proceedNonBlocking(0);
			} else if (priorityHeld) {
				ptm.remove(0); // Give up priority
				priorityHeld = false;
			}
		}
		
		return control;
	}

	@Override
	public long getBackBufferDurationUs() {
		VideoPlayer.VideoData vd = Util.getVideoData(playerId);
		// The value is in microseconds: 20000 (20 ms) when not live or when VideoData is missing,
		// and 0 for live.
		return vd != null && vd.getLiveFlag() ? 0 : 20000; // Lower back buffer for Live playback
	}

	@Override
	public boolean retainBackBufferFromKeyframe() {
		VideoPlayer.VideoData vd = Util.getVideoData(playerId);
		// Keyframe retention is on unless VideoData exists and is live.
		return vd == null || !vd.getLiveFlag();
	}
}
