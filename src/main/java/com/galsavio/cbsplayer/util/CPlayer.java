/*
 * Adapts the OSMP common player to the IMA player interface: the ima_ methods forward play, pause,
 * seek, position, duration, stop and open requests to the inherited player calls. Those that clear
 * mIsAdMode set it back to true, not to whatever it held before. Playback state and the
 * PlayerCallback list are static, so every instance and the static afterVOEvent share them;
 * afterVOEvent moves the state to STOPPED on error or completion and notifies the callbacks.
 * creatPlayer initialises the engine first. ima_setVideoPath opens synchronously and may then
 * block until another thread calls setOpenFinished or setM_bStoped(true).
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galsavio.cbsplayer.R;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.AdVoIMAImp.IIMAPlayer;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * CPlayer is designed to be able to work with Google IMA SDK
 * The ima_ methods clear mIsAdMode while calling into the player and set it back afterwards
 *
 */

public class CPlayer extends VOCommonPlayerImpl implements IIMAPlayer{
    private static final String TAG = "@@@CPlayer";

    private Context mContext = null;
    private String mVideoUrl = null;
    private String mSubtitleUrl = null;
    /**
     * Default is the bitwise OR of the software video and software audio decoder flags;
     * setDecodeType replaces the whole value, and ima_setVideoPath reads it when building the open
     * parameters.
     */
    private int mDecType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
            | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
    /**
     * Cleared by ima_setVideoPath after a successful open and set by setOpenFinished; volatile so
     * the polling loop sees a write made on another thread.
     */
    private volatile boolean mIsOpened = false;
    /**
     * Starts true, so ima_setVideoPath skips its wait until setM_bStoped(false) has been called;
     * setting it back to true from another thread ends a wait in progress.
     */
    private volatile boolean m_bStoped = true;

    private SurfaceView m_svMain = null;

    /**
     * Stays null until ima_update_adpod_info is first called, so get_adpod_info can return null.
     */
    AdPodInfo mAdPodInfo = null;

    private enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }
    /**
     * Static, so all instances and the static afterVOEvent read and write the same state.
     */
    private static PlaybackState mPlaybackState = PlaybackState.STOPPED;

    /**
     * Static list shared by all instances; ArrayList allows duplicates, and onPlayerClose empties
     * it for everyone.
     */
    private static final List<PlayerCallback> mVideoPlayerCallbacks
            = new ArrayList<PlayerCallback>(1);

    /**
     * The library path is the user path with "/lib/" appended, e.g. a user path of /data/app gives
     * /data/app/lib/. Failure is only logged, so the caller must check the returned code.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE creatPlayer(VOOSMPType.VO_OSMP_PLAYER_ENGINE engineType, Context context)
    {
        mContext = context;
        String apkPath = PlayerSupportMethodsAndConstants.getUserPath(mContext) + "/lib/";

        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(mContext);
        initParam.setLibraryPath(apkPath);

        //player init
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = init(engineType, initParam);
        if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            voLog.i(TAG, "MediaPlayer is initialized.");
        } else {
            voLog.i(TAG, "MediaPlayer is initialized failed!");
        }
        return nRet;
    }

    /**
     * Builds a message from a specific resource string for three known codes, or from the generic
     * play-error string otherwise. Either way the code is appended in hex, e.g. what = 255 ends
     * with "Error code is ff".
     */
    public static String getErrorString(int what, Context context) {
        String errMsg = "";

        // A license failure is matched either as a callback event id or as a return code.
        if ((what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL.getValue()) || (what == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL.getValue())) {
            errMsg = context.getString(R.string.VO_OSMP_CB_LICENSE_FAIL);
        } else if (what == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_CODEC_NOT_SUPPORT.getValue()) {
            errMsg = context.getString(R.string.VO_OSMP_CB_CODEC_NOT_SUPPORT);
        } else if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue() == what) {
            errMsg = context.getString(R.string.str_INIT_VMAP_TEMPLATE);
        }

        // An empty message means none of the specific codes matched.
        if (errMsg.length() <= 0) {
            errMsg = context.getString(R.string.str_ErrPlay_Message) + "\nError code is " + Integer.toHexString(what);
        } else {
            errMsg += "\nError code is " + Integer.toHexString(what);
        }
        return errMsg;
    }

    /**
     * Always returns VO_OSMP_ERR_NONE. Only ERROR and PLAY_COMPLETE change the shared state and
     * notify callbacks; the other listed events only log, and any unlisted event is ignored.
     */
    public static VOOSMPType.VO_OSMP_RETURN_CODE afterVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        switch (nID) {

            case VO_OSMP_CB_ERROR:
                mPlaybackState = PlaybackState.STOPPED;
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onError();
                }
                break;

            case VO_OSMP_CB_PLAY_COMPLETE:
                mPlaybackState = PlaybackState.STOPPED;
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onCompleted();
                }
                break;

            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
                voLog.i(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, param1 is %d", nParam1);
                // nParam1 selects the adaptive-streaming sub-event; only bitrate and media-type
                // changes are logged.
                VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT event = VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(nParam1);
            {
                switch (event) {
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE:
                        voLog.i(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is "
                                + nParam2);
                        break;
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE:
                        voLog.i(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is "
                                + nParam2);
                        // For a media-type change, nParam2 carries the available track type.
                        VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE type = VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE.valueOf(nParam2);
                        switch (type) {
                            case VO_OSMP_AVAILABLE_PUREAUDIO:
                                voLog.i(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
                                break;
                            case VO_OSMP_AVAILABLE_PUREVIDEO:
                                voLog.i(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
                                break;
                            case VO_OSMP_AVAILABLE_AUDIOVIDEO:
                                voLog.i(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
                                break;
                        }
                        break;
                }
            }
            break;
            case VO_OSMP_CB_SEEK_COMPLETE:
                // Both seek-complete events and render start only print a timing mark.
                TimeCal.printTime("Receive Engine Seek Complete <---");
                break;
            case VO_OSMP_SRC_CB_SEEK_COMPLETE:
                TimeCal.printTime("Receive Source Seek Complete <---");
                break;
            case VO_OSMP_CB_VIDEO_RENDER_START:
                TimeCal.printTime("Receive VideoRenderStart <---");
                break;
            case VO_OSMP_SRC_CB_BA_HAPPENED:
                voLog.i(TAG, "OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d ", nParam1);
                break;

            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
                voLog.i(TAG, "OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d ", nParam1);
                break;

            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
                voLog.i(TAG, "OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d ", nParam1);
                break;

            // =======================================================================
            // Advertisement callback functions
            // =======================================================================
            case VO_OSMP_AD_CB_PLAYLIST_START:
                voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_PLAYLIST_START, param is %d ", nParam1);
                break;

            case VO_OSMP_AD_CB_VIDEO_DONE:
                voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_VIDEO_DONE, param is %d ", nParam1);
                break;

            case VO_OSMP_AD_CB_STATE_CHANGE:
                voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE, param is %d ", nParam1);
                // The ad status comes from nParam1 and is only logged.
                VOCommonPlayerListener.VO_OSMP_AD_STATUS mStatus  = VOCommonPlayerListener.VO_OSMP_AD_STATUS.valueOf(nParam1);
                switch(mStatus) {
                    case VO_OSMP_AD_STATUS_UNSTARTED:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_UNSTARTED");
                        break;
                    case VO_OSMP_AD_STATUS_STOPPED:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_STOPPED");
                        break;
                    case VO_OSMP_AD_STATUS_PLAYING:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_PLAYING");
                        break;
                    case VO_OSMP_AD_STATUS_PAUSED:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_PAUSED");
                        break;
                    case VO_OSMP_AD_STATUS_BUFFERING:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_BUFFERING");
                        break;
                    case VO_OSMP_AD_STATUS_DOMAIN_BLACKLISTED:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_DOMAIN_BLACKLISTED");
                        break;
                    case VO_OSMP_AD_STATUS_VIDEO_NOT_AVAILABLE:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_VIDEO_NOT_AVAILABLE");
                        break;
                    case VO_OSMP_AD_STATUS_DATA_LOAD_ERROR:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_DATA_LOAD_ERROR");
                        break;
                    case VO_OSMP_AD_STATUS_AD_LOAD_ERROR:
                        voLog.i(TAG, "OnVOEvent VO_OSMP_AD_CB_STATE_CHANGE.VO_OSMP_AD_STATUS_AD_LOAD_ERROR");
                        break;
                }
                break;
            // =======================================================================
            // End Advertisement callback functions
            // =======================================================================
        }

        return nRet;
    }

    /**
     * Starts or resumes the player, records PLAYING and notifies: from STOPPED it fires onPlay,
     * from PAUSED onResume, and from PLAYING nothing.
     */
    @Override
    public void ima_play() {
        // The state is set to PLAYING after start() whatever start() did, since its result is not
        // checked.
        mIsAdMode = false;
        start();
        mIsAdMode = true;

        // The old state is captured before it is overwritten so the right callback is chosen; e.g.
        // after ima_pause the state is PAUSED, so the next ima_play fires onResume rather than
        // onPlay.
        PlaybackState oldPlaybackState = mPlaybackState;
        mPlaybackState = PlaybackState.PLAYING;

        // Start the callback for state change
        switch (oldPlaybackState)
        {
            case STOPPED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onPlay();
                }
                break;

            case PAUSED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onResume();
                }
                break;

            case PLAYING:
                break;
        }
        // End the callback for state change
    }

    @Override
    public void ima_pause() {
        voLog.i(TAG, "ima_pause");

        // Runs only when the last ima_setVideoPath passed no subtitle URL; with a subtitle set,
        // the call leaves the player, the state and the callbacks unchanged.
        if (mSubtitleUrl == null) {
            pause();
            // Unlike the other ima_ calls, this one leaves mIsAdMode as it is.
            mPlaybackState = PlaybackState.PAUSED;

            for (PlayerCallback callback : mVideoPlayerCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public long ima_getCurrentPosition() {
        mIsAdMode = false;
        // The position is read while mIsAdMode is false, so it reflects the player's own
        // getPosition.
        long lPos = getPosition();
        mIsAdMode = true;
        return lPos;
    }

    @Override
    public void ima_seekTo(long videoPosition) {
        voLog.i(TAG, "ima_seekTo");
        mIsAdMode = false;
        setPosition(videoPosition);
        mIsAdMode = true;
        voLog.i(TAG, "ima_seekTo");
    }

    @Override
    public long ima_getDuration() {
        mIsAdMode = false;
        long lDuration = getDuration();
        mIsAdMode = true;
        return lDuration;
    }

    @Override
    public void ima_stopPlayback() {
        mIsAdMode = false;
        // The state becomes STOPPED without notifying any callback, unlike the error and
        // completion paths in afterVOEvent.
        stop();
        mIsAdMode = true;
        mPlaybackState = PlaybackState.STOPPED;
    }

    @Override
    public void ima_setVideoPath(String videoUrl, String subtitleUrl) {
        // Both URLs are stored before closing; the stored subtitle URL later decides whether
        // ima_pause acts.
        mVideoUrl = videoUrl;
        mSubtitleUrl = subtitleUrl;

        mIsAdMode = false;
        // Any previously opened source is closed before the new one is opened.
        close();
        mIsAdMode = true;

        // The subtitle parameter is set only for a non-null URL.
        if (mSubtitleUrl != null) {
            voLog.i(TAG, "mSubtitleUrl is %s", mSubtitleUrl);
            // 55: subtitle URL parameter id
            setParameter(55, mSubtitleUrl);
        }

        // open the source with decode mode
        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(mDecType);

        voLog.i(TAG, "Open the mUrl " + mVideoUrl);
        // The surface given to setM_svMain is attached before opening, if one was set.
        if (null != m_svMain) {
            setView(m_svMain);
        }
        // The synchronous open flag makes open return only after the open attempt has finished,
        // with the source format auto-detected.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = open(mVideoUrl, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC, VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);
        if (ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            // On success the flag is reset and an open-finished event is dispatched with the
            // return code's value; on failure no event is sent and the wait below is skipped.
            mIsOpened = false;
            sendVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, ret.getValue(), 0, null);
        }

        // Wait until setOpenFinished() is called or the player is stopped
        while ((ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) && (mIsOpened == false) && (m_bStoped == false)) {
            try {
                // Polls every 100 ms. Any exception, including an interrupt, is only printed and
                // the loop continues, so only mIsOpened or m_bStoped ends the wait.
                Thread.sleep(100);
                voLog.i(TAG, "CPlayer waiting for the player mIsOpened becomes true");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Position of the current ad within its pod
    public class AdPodInfo {
        /**
         * Non-static inner class, so each instance belongs to a CPlayer; ima_update_adpod_info
         * fills its fields.
         */
        public int mPodIndex;
        public int mPodTotalNum;
    }

    @Override
    public void ima_addPlayerCallback(PlayerCallback callback) {
        // Adding the same callback twice makes it fire twice per event.
        mVideoPlayerCallbacks.add(callback);
    }

    @Override
    public void ima_removePlayerCallback(PlayerCallback callback) {
        // ArrayList.remove takes out only the first matching entry.
        mVideoPlayerCallbacks.remove(callback);
    }

    @Override
    public View ima_getVideoView() {
        // Returns the view field held by the parent player.
        return mVideoView;
    }

    @Override
    public void ima_update_adpod_info(int nPodIndex, int nPodTotal) {
        // Created once and then reused; each call overwrites both fields.
        if (null == mAdPodInfo) {
            mAdPodInfo = new AdPodInfo();
        }

        mAdPodInfo.mPodIndex = nPodIndex;
        mAdPodInfo.mPodTotalNum = nPodTotal;
    }

    /**
     * Resets only the shared callback list and playback state; it does not close the player source
     * itself.
     */
    public void  onPlayerClose() {
        mVideoPlayerCallbacks.clear();
        mPlaybackState = PlaybackState.STOPPED;
        voLog.i(TAG, "Override the close to clear mVideoPlayerCallbacks and  mPlaybackState");
    }

    /**
     * Releases the wait loop in ima_setVideoPath.
     */
    public void setOpenFinished()
    {
        mIsOpened = true;
    }

    public void setDecodeType(int decoderType){
        mDecType = decoderType;
    }

    /**
     * Any ima_ call that clears the flag sets it back to true afterwards, overriding the value set
     * here.
     */
    public void setIsAdMode(boolean isAdMode) {
        mIsAdMode = isAdMode;
    }

    public AdPodInfo get_adpod_info() {
        return mAdPodInfo;
    }

    public boolean isM_bStoped() {
        return m_bStoped;
    }

    public void setM_bStoped(boolean m_bStoped) {
        this.m_bStoped = m_bStoped;
    }

    public SurfaceView getM_svMain() {
        return m_svMain;
    }

    /**
     * Takes effect at the next ima_setVideoPath, which attaches it before opening.
     */
    public void setM_svMain(SurfaceView m_svMain) {
        this.m_svMain = m_svMain;
    }
}
