// Stand-in for the VisualOn OSMP player engine (VOCommonPlayerImpl; the engine is not served by the
// registry). It has no decoder and no licence service: it is created and configured as asked, but its
// licence check never passes, so every open fails with VO_OSMP_ERR_LICENSE_FAIL and nothing plays.
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPAdTracking;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.HashMap;

public class VOCommonPlayerImpl implements VOCommonPlayer {

    private static final VOOSMPType.VO_OSMP_RETURN_CODE OK = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

    protected boolean mIsAdMode = false;
    protected View mVideoView = null;

    private Context mContext;
    private boolean mInitialized = false;
    private byte[] mLicenseContent;
    private VOCommonPlayerListener mListener;
    private VOOSMPAdTracking mAdTracking;
    private VOOSMPType.VO_OSMP_STATUS mStatus = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam initParam) {
        if (initParam == null || initParam.getContext() == null) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        mContext = initParam.getContext();
        mInitialized = true;
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        mListener = listener;
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setView(View view) {
        mVideoView = view;
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
        mLicenseContent = data;
        return OK;
    }

    /**
     * The licence given with setLicenseContent is never found valid: there is no licence service
     * behind this stand-in.
     */
    protected boolean isLicenseValid() {
        return false;
    }

    private VOOSMPType.VO_OSMP_RETURN_CODE checkBeforeOpen() {
        if (!mInitialized) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        if (!isLicenseValid()) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL;
        }
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag,
                                               VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam) {
        return checkBeforeOpen();
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE loadVideo(String url, VOOSMPAdOpenParam param) {
        return checkBeforeOpen();
    }

    /**
     * Hands an event to the listener set with setOnEventListener, as the engine does.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE sendVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
        return mListener != null ? mListener.onVOEvent(id, param1, param2, obj) : OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE start() {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE pause() {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE stop() {
        mStatus = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE close() {
        mStatus = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        return OK;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE destroy() {
        mInitialized = false;
        mListener = null;
        mAdTracking = null;
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE resume(View view) {
        mVideoView = view;
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE resume(VOOSMPType.VO_OSMP_AD_RESUME_MODE mode, long position) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        return OK;
    }

    public boolean canBePaused() {
        return false;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public long setPosition(long position) {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public long getMinPosition() {
        return 0;
    }

    public long getMaxPosition() {
        return 0;
    }

    public boolean isLiveStreaming() {
        return false;
    }

    @Override
    public VOOSMPType.VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setParameter(int id, Object value) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSurface(Surface surface) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE renderType) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE redrawVideo() {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableVideoStream(boolean enable) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int scale) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setSegmentStartParam(HashMap<String, String> param) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDRMAdapter(String adapter, boolean isLibName) {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setAdTrackingAPI(VOOSMPAdTracking adTracking) {
        mAdTracking = adTracking;
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE stopAnalyticsNotification() {
        return OK;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setVolume(float left, float right) {
        return OK;
    }

    public float getAnalyticsFPS() {
        return 0f;
    }

    public String getVideoAdClickThru() {
        return null;
    }
}
