/*
 * Reacts to Cast session lifecycle events in three ways: it keeps the shared ready-to-cast flag in
 * CommonUtils current, hands a started or resumed session to the registered player fragment, and
 * sends cast tracking events. The player controller and fragment are injected through setters.
 * Both are cleared when a session ends, so they must be set again before the next session for the
 * fragment and controller calls to run.
 */
package com.caldelin.uvpplayer.cast;

import androidx.fragment.app.Fragment;

import com.caldelin.uvpplayer.cast.utils.OmnitureTracking;
import com.caldelin.uvpplayer.controls.PlayerController;
import com.caldelin.uvpplayer.fragment.LiveDVRFragment;
import com.caldelin.uvpplayer.fragment.VODFragment;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CaldeLinCastSessionManagerListener<Session> implements SessionManagerListener<CastSession> {
	private static final String TAG = CaldeLinCastSessionManagerListener.class.getSimpleName();
	
	private PlayerController playerController;
	/**
	 * May be a LiveDVRFragment or a VODFragment. Any other type, or null, is skipped by the
	 * connect callbacks.
	 */
	private Fragment videoFragment;	
	
	public CaldeLinCastSessionManagerListener() {
	}
	
	public void setPlayerController(PlayerController playerController) {
		this.playerController = playerController;
	}
	
	public void setFragment(Fragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	@Override
	public void onSessionStarted(CastSession castSession, String sessionId) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionStarted" + ", sessionId=" + sessionId);
        // Sets the shared flag that the start-failed, resume-failed and ended callbacks clear
        // again.
        CommonUtils.setReadyToCast(true);

        if (videoFragment instanceof LiveDVRFragment) {
            ((LiveDVRFragment) videoFragment).onApplicationConnected(castSession);
        } else if (videoFragment instanceof VODFragment) {
        	((VODFragment) videoFragment).onApplicationConnected(castSession);
        }

		OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,OmnitureTracking.CAST_STATE_CONNECT);
    }

    @Override
    public void onSessionStarting(CastSession castSession) {
        CaldeLinLogs.d(TAG, "CaldeLinCastSessionManagerListener: onSessionStarting");
		OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,OmnitureTracking.CAST_STATE_SELECT_DEVICE);

		// The controller is optional. When set, makebottomAndDoneInvisible(true) is called as soon
		// as a device is being connected.
		if(playerController != null) {
			playerController.makebottomAndDoneInvisible(true);
		}
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int error) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionStartFailed" + ", error=" + error);
        CommonUtils.setReadyToCast(false);
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionResumed" + ", wasSuspended=" + wasSuspended);
 
        // A resumed session is handed to the fragment the same way as a new one. However, the
        // ready-to-cast flag is not set here and no connect event is tracked.
        if (videoFragment instanceof LiveDVRFragment) {
            ((LiveDVRFragment) videoFragment).onApplicationConnected(castSession);
        } else if (videoFragment instanceof VODFragment) {
        	((VODFragment) videoFragment).onApplicationConnected(castSession);
        }
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int error) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionResumeFailed" + ", error=" + error);
        CommonUtils.setReadyToCast(false);
    }

    @Override
    public void onSessionResuming(CastSession castSession, String sessionId) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionResuming" + ", sessionId=" + sessionId);
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionEnding");
		OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,OmnitureTracking.CAST_STATE_DISCONNECT);    
    }

    @Override
    public void onSessionEnded(CastSession castSession, int error) {
        CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionEnded" + ", error=" + error);
        CommonUtils.setReadyToCast(false);
        // Dropping both references means later callbacks skip them until the setters are called
        // again.
        videoFragment = null;
   		playerController = null;
        // A nonzero error code counts as an unplanned end, so both a disconnect and a drop event
        // are tracked. A clean end relies on the disconnect event already sent by onSessionEnding.
        if(error != 0) {
			OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,OmnitureTracking.CAST_STATE_DISCONNECT);
			OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,OmnitureTracking.CAST_STATE_DROP);
        }
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int error) {
    	CaldeLinLogs.d("CaldeLinCastSessionManagerListener onSessionSuspended" + ", error=" + error);
    }

}
