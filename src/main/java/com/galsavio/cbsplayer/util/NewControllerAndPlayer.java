/*
 * Wraps a CPlayer video player for one Android activity: it builds the content controller and ad
 * overlay views, configures and opens a stream with ad tracking, and turns player callbacks into
 * UI updates. The usual call order is setUpPlayer, then initPlayer, then playVideo; the
 * open-finished callback in m_listenerEvent then starts playback. Player events and the repeating
 * timer tasks post message codes to handler, which updates the ad bar, seek bar and time labels.
 * Many fields are static, so the played-ad list, playback info, timers, listeners and subtitle
 * flag are shared across instances. Errors run through onError, and normal completion runs through
 * stopAndFinish, which saves a resume point and finishes the activity.
 */
package com.galsavio.cbsplayer.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.akamai.android.analytics.PluginCallBacks;
import com.caldelin.uvpplayer.util.AkamaiTracking;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.PlayerResumeHelper;
import com.caldelin.uvpplayer.view.AdWebView;
import com.galsavio.cbsplayer.R;
import com.galsavio.cbsplayer.fragment.NotifyVideoFinishDVRandLIve;
import com.galsavio.cbsplayer.fragment.NotifyVideoFinishVOD;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingImpl;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdInformation;
import com.telvinex.OSMPPlayer.VOOSMPAdOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NewControllerAndPlayer
{
    final static private String TAGC = "NewControllerAndPlayer";
    /**
     * Message codes dispatched by handler.handleMessage on msg.what, so each value must stay
     * distinct. MSG_UPDATE_UI is posted every 200 ms by the timer tasks, and MSG_STARTPLAY re-runs
     * initPlayer followed by playVideo.
     */
    private static final int MSG_SHOW_CONTROLLER = 1;
    private static final int MSG_HIDE_CONTROLLER = 2;
    private static final int MSG_UPDATE_UI = 3;
    private static final int MSG_PLAYCOMPLETE = 5;
    private static final int MSG_ADSTART = 6;
    private static final int MSG_ADEND = 7;
    private static final int MSG_CONTENTSTART = 8;
    private static final int MSG_CONTENTEND = 9;
    private static final int MSG_STARTPLAY = 10;
    private static final int MSG_PLAYTIME = 11;
    private static final int MSG_WHOLE_PLAYCOMPLETE = 12;

    // Layout
    static Context context;
    /**
     * Static, so each new instance, and getGoogleAdvertisingId, replaces the context and activity
     * seen by every other instance. The constructor casts the context, so it must be an Activity.
     */
    static Activity activity;
    /**
     * Starts true, so the first initPlayer builds the ad bar rather than the content controllers,
     * and the first open-finished event goes through onOpenFinished rather than the plain
     * content-start path.
     */
    private boolean isPlayingAds = true;
    private boolean isLearnMoreShowing =false;
    public View bottomContentControllers;
    public View adTopDetailsBar;
    public Toolbar mToolbar;
    private ImageView pausePlayButton;
    private View doneButton;
    private ImageButton shareImageButton;
    public ImageButton ibCC;

    private RelativeLayout mainLayout;

    private ImageView btn_live;
    private ImageView btn_latest;
    private ImageView btn_trending;
    private ViewGroup player_layout ;

    /**
     * Created in initPlayer. The teardown paths (onError, play complete, SkipCurrentVideo,
     * forceCBPlayComplete, destroyVideo) set it back to null, which is why nearly every method
     * checks it first.
     */
    public CPlayer vo_player = null;
    private SurfaceView m_svMain = null;
    private SurfaceHolder m_shMain = null;
    /**
     * Resume mode passed to setUpPlayer: 0 skips the resume call in onOpenFinished, 1 selects the
     * short-time ad resume mode, and any other value selects the long-time mode. m_resumeTime is
     * passed along with it.
     */
    private int m_resumeMode = 0;
    private long m_resumeTime = 0;
    /**
     * Period ID copied from nParam1 on every ad and content start or end event. showAdsInfo and
     * showAdsTime look up this ID in mPlaybackInfo's period list.
     */
    private static int m_currPid = 0;
    // layout text
    private TextView m_tvCurrentAd = null;
    private TextView m_tvTotalAds = null;
    private TextView m_adsTime = null;
    private TextView m_tvAd = null;
    private TextView m_tvAdSeparator = null;
    private TextView m_tvLearnMore = null;
    /**
     * Set by the playback-info event. If it is still null when an ad starts, the ad is skipped
     * through SkipCurrentVideo instead of showing the ad bar.
     */
    private static VOOSMPAdInfo mPlaybackInfo = null;
    public static TextView m_tvCurrentTime, m_tvTotalTime, m_tvDivider;
    private static DrawView  mView = null;
    /**
     * IDs of ads that have ended, in order, with mAdsNumber as the fill count. notifyUIChanged
     * replays them into a fresh DrawView. The array doubles when full, so the 101st ad grows it
     * from 100 to 200 slots.
     */
    private static int[]     mPlayedAds = new int[100];
    private static int       mAdsNumber = 0;
    private static int       mDecoderType = 0;
    /**
     * Cleared after the first successful start in onOpenFinished. On later opens in GIMA mode, ad
     * mode is switched off before start.
     */
    private static boolean   mIsFirst   = true;

    static boolean           mIsGIMAMode = false;
    /**
     * When non-empty, onOpenFinished sends this as the "gestval" segment parameter; otherwise it
     * sends "start".
     */
    private static String    mGestvalValue = "";

    private boolean          m_bStoped;
    private static boolean   isTrackingAPISet = false;
    private static AdTrackingManager m_trackingManager;
    /**
     * Position and duration in milliseconds, refreshed by the UI update message and by
     * onOpenFinished.
     */
    private static long m_nDuration = 0, m_nPos = 0;

    private static TimerTask tmTask = null;
    private static Timer mTimer = null;
    private static TimerTask m_ttMain = null;
    private static Timer m_timerMain = null;
    private String m_strVideoPath, trackingPath;
    public static NotifyVideoFinishVOD m_listenerOfVideoView = null;
    public static NotifyVideoFinishDVRandLIve m_NotifyVideoFinishDVRandLIve = null;
    /**
     * True while the user drags the seek bar. The UI update then skips refreshing the progress and
     * times so it does not move the thumb under the finger.
     */
    private static boolean m_bTrackProgressing = false;

    /**
     * Static subtitle on/off state, toggled by subtitleOnOff and reapplied on open, on resume and
     * by enableSubtitle. It therefore carries over to later instances.
     */
    private static boolean 	m_bSubtitleEnable = false;
    private static boolean 	m_bOnError = false;
    private TextView m_adsInfoType, m_adsInfoTime;
    private Date m_dateUIDisplayStartTime = null;
    /**
     * Ad playback time in milliseconds, taken from nParam1 of the ad progress event and shown by
     * MSG_PLAYTIME after division by 1000.
     */
    private int m_adsPlayingTime = 0;
    private boolean m_bPaused = false;
    /**
     * Filled asynchronously by getGoogleAdvertisingId. playVideo passes whatever value it holds at
     * that moment.
     */
    private static String  m_AdvertisingId = "";
    private static String subtitlePath1;
    private TableLayout m_tlAd = null;
    private ProgressDialog progressSpinner;
    /**
     * Time of the last surface tap on the elapsedRealtime clock. The delayed hide runnables
     * compare against it, so a newer tap cancels an older pending hide.
     */
    private long mLastSurfaceClickTime;
    public SeekBar seekBar;


    /**
     * The spinner cannot be cancelled by the user. It is shown when playback info arrives and
     * dismissed on the first video size change, or on errors for live streams.
     */
    public NewControllerAndPlayer(Context ctx){
        context = ctx;
        activity = (Activity)context;
        progressSpinner = new ProgressDialog(context,R.style.RunningSpinnerTheme);
        progressSpinner.setCancelable(false);
        progressSpinner.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
    }

    public void setOnEventListener(NotifyVideoFinishVOD listener)
    {
        m_listenerOfVideoView = listener;
    }

    public void setOnEventListenerDVRandLive(NotifyVideoFinishDVRandLIve listenerDvRandLIve)
    {
        m_NotifyVideoFinishDVRandLIve = listenerDvRandLIve;
    }

    /**
     * Error path shared by every failure event and by failed start, open and decoder calls. It
     * tears down the player, notifies the VOD or DVR/live listener with a null event and zero
     * parameters, then reports the code to AkamaiTracking. It always returns true.
     */
    boolean onError(VOCommonPlayer mp, int what, int extra)
    {
        // Only live playback dismisses the spinner here, restoring fullscreen after the dialog.
        if (PlayerSupportMethodsAndConstants.IS_LIVE){
            if (progressSpinner != null && progressSpinner.isShowing()) {
                progressSpinner.dismiss();
                hideStatusBar(activity);
            }
        }
        if(vo_player != null) {
            vo_player.stop();
            vo_player.close();
            vo_player.destroy();
            AkamaiTracking.akamaiPlayEnd();
            ComscoreVideoTracker.stopContentPart();
            vo_player = null;
        }
        if(PlayerSupportMethodsAndConstants.IS_VOD) {
            if (m_listenerOfVideoView != null) {
                m_listenerOfVideoView.onVoEventNotifyVOD(null, 0, 0, null);
            }
        }else{
            //For DVR and Live
            if (m_NotifyVideoFinishDVRandLIve != null) {
                m_NotifyVideoFinishDVRandLIve.onVoEventNotifyDVRAndLive(null,0,0,null);
            }
        }
        AkamaiTracking.akamaiError("Error code:" + what);
        return true;
    }

    /**
     * Starts the 200 ms UI refresh only when the controllers are not already visible, so repeated
     * calls do not stack timer tasks. The first tick runs immediately. bottomContentControllers
     * must be non-null; handler checks this before calling.
     */
    void  showMediaControllerImpl() {
        Log.i(TAGC, "New ControllerAndPlayer showMediaControllerImpl, layout status is " + bottomContentControllers.getVisibility());

        m_dateUIDisplayStartTime = new Date(System.currentTimeMillis());

        if((bottomContentControllers.getVisibility() != View.VISIBLE)) {
            if (m_ttMain != null) {
                m_ttMain = null;
            }
            m_ttMain = new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_UPDATE_UI);
                }
            };

            // The Timer is reused if present. hideControllerImpl cancels it and sets it to null,
            // because a cancelled java.util.Timer refuses new tasks.
            if (m_timerMain == null) {
                m_timerMain = new Timer();
            }

            m_timerMain.schedule(m_ttMain, 0, 200);
            bottomContentControllers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the controller refresh timer and hides the controllers. The content timer mTimer,
     * started on open, keeps running.
     */
    public void hideControllerImpl(){

        if(m_timerMain != null){
            m_timerMain.cancel();
            m_timerMain.purge();
            m_timerMain = null;
            m_ttMain = null;
        }


        bottomContentControllers.setVisibility(View.INVISIBLE);
    }

    /**
     * Works out "ad N of M" for the current period by scanning the run of consecutive type-1
     * periods that contains m_currPid. totalAds is the length of that run, endPos is the index
     * just past it and currPos is the current index.
     */
    public void showAdsInfo(){
        int currPos = 0;
        int endPos = 0;
        int totalAds = 0;
        boolean isPidFound = false;

        int count = 0;
        ArrayList<VOOSMPAdPeriod> cList = null;
        if (mPlaybackInfo != null){
            count = mPlaybackInfo.getCount();
            cList =  mPlaybackInfo.getPeriodList();
        }

        if (cList != null && count > 0){
            int size = cList.size();
            // Bounded by both the reported count and the list size, so a count larger than the
            // list cannot index past the end.
            for(int i=0; i<count && i<size;i++) {
                VOOSMPAdPeriod period = cList.get(i);
                if (period != null){
                    if (m_currPid == period.getID()){
                        currPos = i;
                        isPidFound = true;
                    }
                    // Type-1 periods extend the run. If the run reaches the last period, endPos
                    // becomes count. Any other type either ends the scan, once the current ID has
                    // been seen, or resets the run to zero.
                    if (1 == period.getPeriodType()){
                        totalAds++;
                        if (i ==  count-1){
                            endPos = count;
                        }
                    }else{
                        if (isPidFound){
                            endPos = i;
                            break;
                        }
                        totalAds = 0;
                    }
                }
            }
            // Example: periods [other, ad, ad, ad, other] with the current ID at index 2 give
            // totalAds 3, currPos 2 and endPos 4, so currAds = 3 - (4 - 2) + 1 = 2, shown as 2 of
            // 3.
            int currAds = totalAds - (endPos - currPos) + 1;
            m_tvCurrentAd.setText(String.valueOf(currAds));
            m_tvTotalAds.setText(String.valueOf(totalAds));
        }
    }

    /**
     * Finds the type-1 period whose ID equals m_currPid and stops at the first match. It converts
     * elapsed and total milliseconds to whole seconds, rounding half up, so 12500 ms becomes 13 s.
     */
    public void showAdsTime(){
        int count = 0;
        ArrayList<VOOSMPAdPeriod> cList = null;
        if (mPlaybackInfo != null){
            count = mPlaybackInfo.getCount();
            cList =  mPlaybackInfo.getPeriodList();
        }

        if (cList != null && count > 0){
            int size = cList.size();
            for(int i=0; i<count && i<size;i++) {
                VOOSMPAdPeriod period = cList.get(i);
                if (period != null && m_currPid == period.getID() && 1 == period.getPeriodType()){
                    long adTotalTime = period.getEndTime() - period.getStartTime();
                    long adCurrTime = (m_adsPlayingTime - period.getStartTime());

                    BigDecimal b1 = new BigDecimal(Double.toString(adCurrTime));
                    BigDecimal b2 = new BigDecimal(Double.toString(adTotalTime));
                    BigDecimal b3 = new BigDecimal(Double.toString(1000));

                    double adCurrTime_temp = b1.divide(b3,0,BigDecimal.ROUND_HALF_UP).doubleValue();
                    double adTotalTime_temp = b2.divide(b3,0,BigDecimal.ROUND_HALF_UP).doubleValue();
                    double process = 0;

                    // BigDecimal.divide throws ArithmeticException on a zero divisor, so a
                    // zero-length period leaves the progress at 0.
                    if (b2.compareTo(BigDecimal.ZERO) != 0){
                        process = (b1.divide(b2,2,BigDecimal.ROUND_HALF_UP).doubleValue()) * 100;
                    }

                    String currTime = DateUtils.formatElapsedTime((int)adCurrTime_temp);
                    String totalTime = DateUtils.formatElapsedTime((int)adTotalTime_temp);

                    return;
                }
            }

        }
    }

    /**
     * Reapplies the subtitle size and state before resuming on the surface. The button then shows
     * play if the player is still paused, otherwise pause, and only the latter reports a resume to
     * AkamaiTracking.
     */
    public void notifyPlayerResume() {
        if (vo_player != null)
        {
            setSubtitleSize();
            enableSubtitle();
            vo_player.resume(m_svMain);

            if (pausePlayButton != null) {
                if(vo_player.getPlayerStatus()==VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED){
                    pausePlayButton.setBackgroundResource(R.drawable.player_play);
                }else{
                    pausePlayButton.setBackgroundResource(R.drawable.player_pause);
                    AkamaiTracking.akamaiResume();
                }
            }
        }
    }

    /**
     * A fresh analytics session is opened only when the player was not paused. Restarting from
     * pause is reported as a resume instead.
     */
    public void notifyPlayerStart(){
        if (vo_player != null){
            if(vo_player.getPlayerStatus()!= VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
                AkamaiTracking.akamaiInitSession(akaPluginCallback);
                AkamaiTracking.akamaiStartPlay();
            }else{
                AkamaiTracking.akamaiResume();
            }
            vo_player.start();

        }

    }

    public void removeView(){
        if (vo_player != null){
            vo_player.setView(null);
        }
    }

    /**
     * Redraws only when a surface has been set by setUpPlayer.
     */
    public void restoreView(){
        if (vo_player != null){
            if (m_svMain != null){
                vo_player.redrawVideo();
            }
        }
    }

    /**
     * Returns null when no player exists, so callers must handle null as well as the status
     * values.
     */
    public VOOSMPType.VO_OSMP_STATUS getPlayerStatus(){
        if (vo_player != null){
            return vo_player.getPlayerStatus();
        }
        return null;
    }

    public boolean isActive(){
        return (vo_player != null);
    }

    public VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
        // Failure events are funnelled into onError with the event's numeric value. Most other
        // events only record state and post a message to handler; the open-finished event also
        // starts playback directly.
        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj)
        {
            switch (nID)
            {
                case  VO_OSMP_CB_ERROR:
                case  VO_OSMP_SRC_CB_CONNECTION_FAIL:
                case  VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
                case  VO_OSMP_SRC_CB_DRM_FAIL:
                case  VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
                case  VO_OSMP_SRC_CB_CONNECTION_REJECTED:
                case  VO_OSMP_SRC_CB_DRM_NOT_SECURE:
                case  VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
                case  VO_OSMP_CB_CODEC_NOT_SUPPORT:
                case  VO_OSMP_CB_LICENSE_FAIL:
                {

                    onError(vo_player, nID.getValue(),0);

                    break;
                }

                // Missing ad content, ad load errors, unavailable or geo-blocked ad video and data
                // load errors end playback the same way as stream errors.
                case  VO_OSMP_AD_CB_NO_AD_CONTENT:
                {

                    onError(vo_player, nID.getValue(),0);

                    break;
                }

                case VO_OSMP_AD_CB_AD_LOAD_ERROR:{

                    onError(vo_player, nID.getValue(),0);

                    break;
                }

                case VO_OSMP_AD_CB_VIDEO_NOT_AVAILABLE:{

                    onError(vo_player, nID.getValue(),0);

                    break;
                }

                case VO_OSMP_AD_CB_DATA_LOAD_ERROR:{

                    onError(vo_player, nID.getValue(),0);

                    break;
                }

                case VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED:{

                    onError(vo_player, nID.getValue(),0);

                    break;
                }


                // Completion of the whole presentation ends through stopAndFinish via the handler,
                // which saves a resume point and finishes the activity.
                case VO_OSMP_CB_PLAY_WHOLE_COMPLETE:{
                    handler.sendEmptyMessage(MSG_WHOLE_PLAYCOMPLETE);

                    break;
                }

                // While ads are playing, onOpenFinished handles resume, segment parameters and the
                // overlay. For content, playback is started here, subtitles are applied and the
                // content refresh timer is started.
                case VO_OSMP_SRC_CB_OPEN_FINISHED:
                {
                    if (isPlayingAds){
                        onOpenFinished(nParam1, nParam2, obj);
                    }else {
                        if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {

                            if (vo_player != null) {
                                VOOSMPType.VO_OSMP_RETURN_CODE nRet = vo_player.start();
                                AkamaiTracking.akamaiInitSession(akaPluginCallback);
                                AkamaiTracking.akamaiStartPlay();
                                if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                                    onError(vo_player, nRet.getValue(), 0);
                                }
                                // Subtitles are set up only when CheckXml reported captions;
                                // otherwise the CC button is drawn inactive.
                                if (vo_player != null && CheckXml.isCCAvailable) {
                                    if (subtitlePath1 != null)
                                        vo_player.setSubtitlePath(subtitlePath1);
                                    setSubtitleSize();
                                    if (m_bSubtitleEnable) {
                                        ibCC.setBackgroundResource(R.drawable.player_cc);
                                    } else {
                                        ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
                                    }

                                    vo_player.enableSubtitle(m_bSubtitleEnable);

                                } else {
                                    ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
                                }
                                // VOD sends "gestval" = "start". Other stream types send an empty
                                // parameter map.
                                HashMap<String, String> segParam = new HashMap<String, String>();
                                if (PlayerSupportMethodsAndConstants.IS_VOD) {
                                    segParam.put("gestval", "start");
                                }
                                if (vo_player != null) {
                                    vo_player.setSegmentStartParam(segParam);
                                }
                            }

                        } else {
                            onError(vo_player, nParam1, 0);
                        }
                        // Any previous refresh task is cancelled first so that only one task posts
                        // MSG_UPDATE_UI every 200 ms on the reused mTimer.
                        if (tmTask != null) {
                            tmTask.cancel();
                            tmTask = null;
                        }

                        tmTask = new TimerTask() {

                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MSG_UPDATE_UI);
                            }
                        };

                        if (mTimer == null) {
                            mTimer = new Timer();
                        }

                        mTimer.schedule(tmTask, 0, 200);
                    }

                    break;
                }

                // The first size change means video frames are arriving, so the loading spinner is
                // dismissed and fullscreen restored.
                case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                    if (progressSpinner != null && progressSpinner.isShowing()){
                        progressSpinner.dismiss();
                        hideStatusBar(activity);
                    }
                    break;

                // The player is torn down first. VOD ads are handed to the VOD listener. VOD
                // content fires clip, segment and episode end events, each depending on the
                // section name, then calls stopAndFinish. DVR and live go to their own listener.
                case VO_OSMP_CB_PLAY_COMPLETE:

                    if (vo_player != null){
                        vo_player.stop();
                        AkamaiTracking.akamaiPlayEnd();
                        ComscoreVideoTracker.stopContentPart();
                        vo_player.close();
                        vo_player.destroy();
                        vo_player=null;
                    }
                    if(PlayerSupportMethodsAndConstants.IS_VOD) {
                        if (isPlayingAds){
                            if(m_listenerOfVideoView != null) {
                                m_listenerOfVideoView.onVoEventNotifyVOD(nID, nParam1, nParam2, obj);
                            }
                        }else {

                            KochavaTracking.kochavaClipEnded(KochavaTracking.mTopic, KochavaTracking.mShow);
                            if (KochavaTracking.sectionName.equalsIgnoreCase("60 Minutes") && KochavaTracking.mTopic != null && KochavaTracking.mShow != null) {
                                KochavaTracking.kochavaSegmentEnd(KochavaTracking.mTopic, KochavaTracking.mShow);
                            }

                            if (KochavaTracking.sectionName.equalsIgnoreCase("Evening News") || KochavaTracking.sectionName.equalsIgnoreCase("Face the Nation") || KochavaTracking.sectionName.equalsIgnoreCase("48 Hours")) {
                                KochavaTracking.kochavaEpisodeEnded(KochavaTracking.mShow);
                            }
                            stopAndFinish();
                        }
                    }else {
                        //For DVR and Live
                        if (m_NotifyVideoFinishDVRandLIve != null) {
                            m_NotifyVideoFinishDVRandLIve.onVoEventNotifyDVRAndLive(nID, nParam1, nParam2, obj);
                        }
                    }
                    break;

                // Content start clears isPlayingAds before posting, so MSG_CONTENTSTART sees
                // content mode and hides the ad bar pieces.
                case VO_OSMP_AD_CB_CONTENT_START:
                    m_currPid = nParam1;
                    isPlayingAds = false;
                    handler.sendEmptyMessage(MSG_CONTENTSTART);
                    break;

                case VO_OSMP_AD_CB_CONTENT_END:
                    m_currPid = nParam1;
                    handler.sendEmptyMessage(MSG_CONTENTEND);
                    break;

                // Without playback info the ad bar cannot be filled, so the ad is skipped through
                // the same routing as completion.
                case VO_OSMP_AD_CB_AD_START:
                    m_currPid = nParam1;
                    isPlayingAds = true;
                    if (mPlaybackInfo == null) {
                        SkipCurrentVideo(nID, nParam1, nParam2, obj);
                    } else {
                        handler.sendEmptyMessage(MSG_ADSTART);
                    }
                    break;

                // Records the ended ad's ID so notifyUIChanged can mark it on a rebuilt DrawView.
                // MSG_ADEND then clears isPlayingAds.
                case VO_OSMP_AD_CB_AD_END:
                    m_currPid = nParam1;
                    if (mAdsNumber >= mPlayedAds.length) {
                        mPlayedAds = Arrays.copyOf(mPlayedAds, mPlayedAds.length * 2);
                    }
                    mPlayedAds[mAdsNumber] = m_currPid;
                    mAdsNumber++;
                    handler.sendEmptyMessage(MSG_ADEND);

                    break;

                case VO_OSMP_AD_CB_VIDEO_PROGRESS:
                    m_adsPlayingTime = nParam1;

                    handler.sendEmptyMessage(MSG_PLAYTIME);
                    break;

                // Shows the loading spinner once both a player and a layout exist. Exceptions from
                // show are ignored.
                case VO_OSMP_AD_CB_PLAYBACKINFO:
                    mPlaybackInfo = (VOOSMPAdInfo)obj;
                    if(mPlaybackInfo != null) {
                        if (vo_player != null && player_layout != null) {
                               try {
                                   if (progressSpinner != null && !progressSpinner.isShowing()) {
                                       progressSpinner.show();
                                   }
                               } catch (Exception e) {
                               }
                        }
                    }
                    break;

                default:
                    break;
            }
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        // The order matters here: resume position, then segment parameters, then the GIMA ad-mode
        // switch, then start. After a successful start it records position and duration, sets the
        // stopped flags false and adds a hidden DrawView over the player layout.
        private void onOpenFinished(int nParam1, int nParam2, Object obj) {
            if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                if (m_resumeMode != 0) {
                    VOOSMPType.VO_OSMP_AD_RESUME_MODE mode;
                    if (m_resumeMode == 1) {
                        mode = VOOSMPType.VO_OSMP_AD_RESUME_MODE.VO_OSMP_AD_RESUME_MODE_SHORT_TIME;
                    } else {
                        mode = VOOSMPType.VO_OSMP_AD_RESUME_MODE.VO_OSMP_AD_RESUME_MODE_LONG_TIME;
                    }
                    vo_player.resume(mode, m_resumeTime);
                }

                HashMap<String, String> segParam = new HashMap<String, String>();
                if (mGestvalValue.length() > 0) {
                    segParam.put("gestval", mGestvalValue);
                } else {
                    segParam.put("gestval", "start");
                }
                vo_player.setSegmentStartParam(segParam);

                TimeCal.printTime("Start --->");

                if (mIsGIMAMode && !mIsFirst) {
                    vo_player.setIsAdMode(false);
                }

                VOOSMPType.VO_OSMP_RETURN_CODE nRet = vo_player.start();
                AkamaiTracking.akamaiInitSession(akaPluginCallback);
                AkamaiTracking.akamaiStartPlay();
                mIsFirst = false;
                TimeCal.printTime("Start <---");

                if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    onError(vo_player, nRet.getValue(), 0);
                    // Returning here skips setOpenFinished, and onError has already set vo_player
                    // to null.
                    return;
                } else {
                    voLog.i(TAGC, "MediaPlayer run async");
                }

                m_nPos = (int) vo_player.getPosition();
                m_nDuration = (int) vo_player.getDuration();

                vo_player.setM_bStoped(false);

                m_bStoped = false;

                vo_player.setInitialBitrate(500000);
                // The overlay is built from the current playback info and added invisible.
                // notifyUIChanged replaces it with a new one after UI changes.
                mView = new DrawView(context, mPlaybackInfo,player_layout);
                if (mView != null){
                    mView.setVisibility(View.INVISIBLE);
                }
                mView.invalidate();
                player_layout.addView(mView);

            } else {
                onError(vo_player, nParam1, 0);
            }

            // onError sets the player to null on failure, so only a surviving player is marked as
            // open-finished.
            if (vo_player != null) {
                vo_player.setOpenFinished();
            }
        }

        // Synchronous events are acknowledged with no error and otherwise ignored.
        @Override
        public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(
        VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID syncEventId, int param1,
        int param2, Object obj) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    };

    /**
     * Requires setUpPlayer, for the tracking manager and layout, and initPlayer, for vo_player. It
     * returns silently if tracking is missing. An empty ID shows an alert instead. Otherwise it
     * fills an open parameter object and loads the tracking-rewritten path.
     */
    public void playVideo(String strPath, long duration, VOOSMPType.VO_OSMP_AD_OPEN_FLAG initFlag, Context context, String videoType, String videoTitle, String mpxReferenceId, int segmentNumber){

        if(m_trackingManager == null|| m_trackingManager.getTracking() == null)
            return;

        setupParameters();
        m_trackingManager.setDebug(m_trackingManager.isDebug());

        VOOSMPType.VO_OSMP_RETURN_CODE nRet = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        m_bOnError = false;

        String pId = m_trackingManager.getPId();

        if(pId != null && !pId.equals("") ){

            VOOSMPAdOpenParam param = new VOOSMPAdOpenParam();

            // Debug is set again below. Both calls read the same flag.
            param.setDebug(m_trackingManager.isDebug());

            //Set the static tag
            param.setStrOnceUXURL("cust_params=sb%3D1");

            //Set the point_duration - user defined duration.
            if(duration > 0){
                param.setDuration(duration);
            }

            //Judgment phone or tablet by screen size.
            VOOSMPType.VO_OSMP_LAYOUT_TYPE type = PlayerSupportMethodsAndConstants.getVoOsmpLayoutType(context);

            // The layout type decides both the SDK layout and the ad-unit name inserted into the
            // template below.
            param.setType(type);

            // String.format replaces only the %s slot. The bracketed and braced placeholders
            // contain no format specifiers and pass through unchanged.
            String strVmapTemplateURL = "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/%s&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator={timestamp}&scor={timestamp}&cmsid=2289&vid={mediaReferenceId}";

            String strType = "";
            // Phone and tablet each map to a fixed ad-unit name. Any other layout type leaves an
            // empty name in the template.
            if(VOOSMPType.VO_OSMP_LAYOUT_TYPE.VO_OSMP_LAYOUT_PHONE == type){

                strType = "caldelin_android_phone_app";
            }else if(VOOSMPType.VO_OSMP_LAYOUT_TYPE.VO_OSMP_LAYOUT_TABLET == type){

                strType = "caldelin_android_tablet_app";
            }
            strVmapTemplateURL = String.format(strVmapTemplateURL, strType);
            param.setVmapTemplateURL(strVmapTemplateURL);

            m_trackingManager.setSdkPlayer(vo_player);
            m_trackingManager.setInitFlag(initFlag);

            m_trackingManager.setM_type(type);
            VOOSMPType.VO_OSMP_AD_ENGINE_TYPE nEngType = VOOSMPType.VO_OSMP_AD_ENGINE_TYPE.VO_OSMP_AD_ENGINE_VO;
            param.setAdEngineType(nEngType);
            param.setFlag(initFlag);
            param.setDebug(m_trackingManager.isDebug());

            trackingPath = null;

            try {
                // AddTrackings rewrites the stream path with tracking data. An encoding failure
                // leaves trackingPath null, so the whole open block is skipped.
                trackingPath = m_trackingManager.AddTrackings(strPath);

            } catch (UnsupportedEncodingException e) {
                Log.e("ERROR", "InitPlayer, add trackings error", e);
            }

            if (trackingPath != null && trackingPath.length() > 0){

                param.setAdvertisingID(m_AdvertisingId);

                /*** Set decoder type ***/
                VOOSMPType.VO_OSMP_DECODER_TYPE tpDecoder = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED;
                // The video decoder is always the auto-selected hardware one. The audio decoder
                // bit is IOMX below API 16 and MediaCodec from 16 on, and the two values are OR-ed
                // into one mask.
                if (tpDecoder == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED){
                    if(Build.VERSION.SDK_INT < 16){
                        mDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_IOMX.getValue();
                    }else{
                        mDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue();
                    }
                }
                // If the SDK rejects the decoder mask, playback ends through onError before
                // anything is loaded.
                VOOSMPType.VO_OSMP_RETURN_CODE tmp_rt = param.setDecoderType(mDecoderType);
                if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != tmp_rt){
                    onError(vo_player , tmp_rt.getValue(),0);
                    return;
                }
                vo_player.setDecodeType(mDecoderType);

                /*** Set extra parameters, such as some current content information ***/
                VOOSMPAdInformation inf = new VOOSMPAdInformation();
                try {
                    // For live streams, the tracked name is one of two fixed names, chosen by
                    // whether the title equals one fixed phrase. Other stream types keep their own
                    // title.
                    String trackingVideoName = videoTitle;
                    if (videoType.equalsIgnoreCase("TYPE_LIVE")) {
                        if(videoTitle.equalsIgnoreCase("we'll be right back")){
                            trackingVideoName = "CBSN Adbreak";
                        }else{
                            trackingVideoName = "CBSN Live Video";
                        }
                    }
                    // Only the content title is URL-encoded. The series and channel fields get the
                    // raw name.
                    inf.setStrContentTitle(URLEncoder.encode(trackingVideoName, "UTF-8"));
                    inf.setStrSeriesTitle(trackingVideoName);
                    inf.setStrChannelname(trackingVideoName);
                    param.setAdContentInfo(inf);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                /*** Set specific video type: VOD,DVR,LIVE,VAST ***/
                if (videoType.equalsIgnoreCase("TYPE_VOD")) {
                    param.setAdStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_VOD);
                } else if (videoType.equalsIgnoreCase("TYPE_DVR")) {
                    param.setAdStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_DVR);
                } else if (videoType.equalsIgnoreCase("TYPE_LIVE")) {
                    param.setAdStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_LIVE);
                } else if (videoType.equalsIgnoreCase("TYPE_VAST")){
                    param.setAdStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_DEFAULT);
                }

            /*** Set the tracking parameter object ***/
                VOOSMPAdTrackingImpl trackingImpl = m_trackingManager.getTracking();
                // The tracking API is attached before loadVideo so tracking covers the open.
                // notifyPlayNewVideo is called after the load returns.
                vo_player.setAdTrackingAPI(trackingImpl);

            /*** Open ***/
                nRet = vo_player.loadVideo(trackingPath, param);

                //Update the context information
                trackingImpl.notifyPlayNewVideo();
            }

            TimeCal.printTime("Open <---");
            if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                voLog.i(TAGC, "MediaPlayer is Opened.");
            } else {
                onError(vo_player, nRet.getValue(), 0);
            }
        } else {
            // The alert's OK button only dismisses the dialog. No player is opened.
            new AlertDialog.Builder(context).setIcon(R.drawable.icon).setMessage("Not able to play this video at this time, please try again later.").setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            }
            }).create().show();
        }
    }

    /**
     * Must run before loadVideo because it registers m_listenerEvent; without it the open-finished
     * event would not reach this class. It also binds the surface, sizes the view, sets
     * capabilities and the license, and selects the video track.
     */
    private void setupParameters(){
        if (vo_player != null) {
            vo_player.setView(m_svMain);
            vo_player.setM_svMain(m_svMain);

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;

            int margin = 0;
            Resources r = context.getResources();
            if (PlayerSupportMethodsAndConstants.isTablet(context)) {
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());
            }else {
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());
            }

            //screen width may be smaller than screen height after a rotation, so read the current width and height here.
            int screenWidth = CommonUtils.getDeviceWidth(activity);
            // The view is fitted to 16:9 inside the current screen. At 1080 by 1920 the height is
            // 1080*9/16 = 607. At 1080 by 500 it is capped to 500 and the width becomes 500*16/9 =
            // 888.
            int screenHeight = CommonUtils.getDeviceHeight(activity);
            int playerWidth = screenWidth;
            int playerHeight = playerWidth * 9 / 16;

            if(playerHeight > screenHeight) {
                playerHeight = screenHeight;
                playerWidth = playerHeight * 16 / 9;
            }

            vo_player.setViewSize(playerWidth,playerHeight);

            VOOSMPType.VO_OSMP_ASPECT_RATIO ratio =  VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_MAX;

            vo_player.setVideoAspectRatio(ratio);

            vo_player.setOnEventListener(m_listenerEvent);

            // cap.xml is copied into the user path by setUpPlayer, so setUpPlayer must run first.
            String capFile = PlayerSupportMethodsAndConstants.getUserPath(context) + "/cap.xml";
            vo_player.setDeviceCapabilityByFile(capFile);

            // The license is read from the voVidDec.dat asset into a 32 KiB buffer. On IOException
            // the buffer is passed as it stands.
            byte[] b = new byte[1024 * 32];
            try {
                InputStream is = context.getAssets().open("voVidDec.dat");
                is.read(b);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            vo_player.setLicenseContent(b);

            vo_player.selectVideo(-1);
        }
    }

    /**
     * The flag flips even when no player exists, so the next enableSubtitle or open uses the new
     * state. The button art follows the flag only when a player exists.
     */
    public void subtitleOnOff(View v){
        m_bSubtitleEnable = !m_bSubtitleEnable;
        if (vo_player!=null) {
            if (m_bSubtitleEnable) {
                v.setBackgroundResource(R.drawable.player_cc);
            } else {
                v.setBackgroundResource(R.drawable.player_cc_inactive);
            }
            vo_player.enableSubtitle(m_bSubtitleEnable);
        }
    }

    public void enableSubtitle(){
        if(vo_player != null) {
            vo_player.enableSubtitle(m_bSubtitleEnable);
        }
    }

    /**
     * Both device branches use 300 for VOD and 200 otherwise, so only the stream type changes the
     * result.
     */
    public void setSubtitleSize(){
        if(vo_player != null){
                if(PlayerSupportMethodsAndConstants.isTablet(context)) {
                    if (PlayerSupportMethodsAndConstants.IS_VOD) {
                        vo_player.setSubtitleFontSizeScale(300);
                    } else {
                        vo_player.setSubtitleFontSizeScale(200);
                    }
                }else{
                    if (PlayerSupportMethodsAndConstants.IS_VOD) {
                        vo_player.setSubtitleFontSizeScale(300);
                    } else {
                        vo_player.setSubtitleFontSizeScale(200);
                    }
                }
            }
    }

    /**
     * Rebuilds the overlay after a UI change. It reposts the ad or content start message to
     * refresh the ad bar, adds a fresh DrawView and replays every ended ad ID into it in order.
     */
    public void notifyUIChanged() {
        if (vo_player !=null) {
            if (isPlayingAds) {
                handler.sendEmptyMessage(MSG_ADSTART);
            }else{
                handler.sendEmptyMessage(MSG_CONTENTSTART);
            }
            mView = new DrawView(context, mPlaybackInfo, player_layout);
            mView.invalidate();
            player_layout.addView(mView);
            for (int i = 0; i < mAdsNumber; i++) {
                int playedPid = mPlayedAds[i];
                mView.update(playedPid);
            }
        }
    }

    /**
     * Creates the tracking manager, which playVideo requires. It stores the layout, surface and
     * resume settings and adds mainLayout, which later holds the controller and ad views. duration
     * is unboxed and divided by 1000, so a null Long throws.
     */
    public void setUpPlayer(Context ctx, View v, SurfaceView sv, String pId, String partner, String rsid, String server, int resume_mode, long resume_time,String videoType,String videoTitle, String mpxReferenceId,Long duration, int segmentNumber){
        m_trackingManager = new AdTrackingManager();
        m_trackingManager.CreateTracking(ctx);
        m_trackingManager.setPId(pId);
        m_trackingManager.setMpxRefId(mpxReferenceId);
        m_trackingManager.setPartner(partner);
        m_trackingManager.setRsid(rsid);
        m_trackingManager.setServer(server);
        m_trackingManager.setVideoType(videoType);
        m_trackingManager.setVideoTitle(videoTitle);
        m_trackingManager.setMpxReferenceId(mpxReferenceId);
        m_trackingManager.setSegment_length(Long.toString(duration/1000));
        m_trackingManager.setSegment_title(videoTitle);
        m_trackingManager.setSegment_number(segmentNumber);


        context = ctx;

        player_layout = (ViewGroup)v;
        player_layout.setSystemUiVisibility(2);
        // This value, despite being the ID, is what MSG_STARTPLAY replays and what the analytics
        // callback reports as the stream URL.
        m_strVideoPath = pId;
        m_resumeMode = resume_mode;
        m_resumeTime = resume_time;

        HashMap<String, String> segParam = new HashMap<String, String>();
        segParam.put("gestval", "gesture value");

        // When called before initPlayer the player is still null, so the segment parameter and
        // surface are skipped here.
        if (vo_player != null) {
            vo_player.setSegmentStartParam(segParam);
        }

        //container layout that holds the controller elements
        mainLayout = new RelativeLayout(context);
        player_layout.addView(mainLayout);

        m_svMain = sv;
        m_shMain = m_svMain.getHolder();

        String source = "cap.xml";
        PlayerSupportMethodsAndConstants.copyfile(context,source,source);

        if (vo_player != null){
            vo_player.setSurface(m_shMain.getSurface());
        }
    }

    /**
     * height is the bottom margin computed in initPlayer and is used for VOD only. Non-VOD tablets
     * get an 80 dp margin, and non-VOD phones get none.
     */
    private void playerControllerLayout (int height){
        bottomContentControllers = ((Activity) context).getLayoutInflater().inflate(R.layout.vod_fragment_controllers, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());

        if (PlayerSupportMethodsAndConstants.IS_VOD) {
            layoutParams.setMargins(0, 0, 0, height);
        } else {
            if(PlayerSupportMethodsAndConstants.isTablet(context)) {
                layoutParams.setMargins(0, 0, 0, (int) px);
            }
        }

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (mainLayout != null) {
            mainLayout.addView(bottomContentControllers, layoutParams);
        }

        pausePlayButton = (ImageButton) bottomContentControllers.findViewById(R.id.ibPlayPause);
        seekBar = (SeekBar) bottomContentControllers.findViewById(R.id.sbMain);
        seekBar.setThumb(context.getResources().getDrawable(R.drawable.player_scrubber));

        // Live streams cannot seek, so the bar is disabled and hidden.
        if (PlayerSupportMethodsAndConstants.IS_LIVE){
            seekBar.setEnabled(false);
            seekBar.setVisibility(View.INVISIBLE);
        }else {
            seekBar.setEnabled(true);
            seekBar.setVisibility(View.VISIBLE);
        }

        m_tvCurrentTime = (TextView) bottomContentControllers.findViewById(R.id.tvCurrentTime);
        m_tvDivider = (TextView) bottomContentControllers.findViewById(R.id.tvSeparator);
        m_tvTotalTime = (TextView) bottomContentControllers.findViewById(R.id.tvTotalTime);

        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        ibCC = (ImageButton) bottomContentControllers.findViewById(R.id.ibCC);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //-----------------------------Checking if Subtitle is available-----------------------------------//
        if (CheckXml.isCCAvailable){
            // Needs vo_player to exist. initPlayer creates the player before calling this method.
            if (subtitlePath1 != null)
                vo_player.setSubtitlePath(subtitlePath1);
            setSubtitleSize();
            ibCC.setClickable(true);
            ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
        }
        else {
            ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
            ibCC.setClickable(false);
        }
        ibCC.setOnClickListener(ibCCListener);
        shareImageButton = (ImageButton) bottomContentControllers.findViewById(R.id.ibShareVod);
    }

    /**
     * Inflates the ad bar centred at the bottom of mainLayout, with an 80 dp bottom margin only on
     * non-VOD tablets, and caches its text and table views for the ad messages.
     */
    private void adsLayout(){
        adTopDetailsBar = ((Activity)context).getLayoutInflater().inflate(R.layout.ad_top_bar,null,false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (PlayerSupportMethodsAndConstants.isTablet(context)) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
            if (!PlayerSupportMethodsAndConstants.IS_VOD){
                layoutParams.setMargins(0, 0, 0, (int)px);
            }
        }

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (mainLayout != null)
            mainLayout.addView(adTopDetailsBar,layoutParams);

        m_tvCurrentAd = (TextView)adTopDetailsBar.findViewById(R.id.tvCurrentAd);
        m_tvTotalAds = (TextView)adTopDetailsBar.findViewById(R.id.tvTotalAds);
        m_tvAd = (TextView)adTopDetailsBar.findViewById(R.id.tvAd);
        m_tlAd = (TableLayout) adTopDetailsBar.findViewById(R.id.tlAd);
        m_tvLearnMore = (TextView)adTopDetailsBar.findViewById(R.id.tvLearnMore);
        m_tvAdSeparator = (TextView)adTopDetailsBar.findViewById(R.id.tvAdSeparator);

        m_adsInfoType = (TextView) adTopDetailsBar.findViewById(R.id.adsInfoType);
        m_adsInfoTime = (TextView) adTopDetailsBar.findViewById(R.id.adsInfoTime);
    }

    /**
     * Live streams always toggle subtitles. Other streams toggle only when CheckXml found
     * captions, and otherwise just keep the inactive art.
     */
    public View.OnClickListener ibCCListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!PlayerSupportMethodsAndConstants.IS_LIVE) {
                if(CheckXml.isCCAvailable)
                    subtitleOnOff(v);
                else
                    v.setBackgroundResource(R.drawable.player_cc_inactive);
            }else{
                subtitleOnOff(v);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this instance.
     * Every message is dropped while vo_player is null, which stops timer ticks after teardown
     * from touching views.
     */
    final Handler handler  = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (vo_player != null) {
                if (msg.what == MSG_SHOW_CONTROLLER) {
                    if(bottomContentControllers!= null){
                        showMediaControllerImpl();
                    }
                } else if(msg.what == MSG_HIDE_CONTROLLER){

                    hideControllerImpl();
                }
                else if(msg.what == MSG_PLAYCOMPLETE){
                    stopAndFinish();
                } else if(msg.what == MSG_WHOLE_PLAYCOMPLETE){
                    stopAndFinish();
                } else if(msg.what == MSG_UPDATE_UI){
                    // Progress and times refresh only for content, and not while the user drags
                    // the thumb.
                    if (!isPlayingAds) {
                        if (!m_bTrackProgressing) {
                            String strTimeCurrent = "";
                            String strTimeEnd = "";

                            m_nDuration = vo_player.getDuration();
                            m_nPos = vo_player.getPosition();

                            // A non-positive duration hides the time labels, divider and seek bar.
                            // The labels read "00:00" unless both the seekable range and the
                            // duration are nonzero.
                            if (m_nDuration <= 0) {
                                if (m_tvCurrentTime.getVisibility() == View.VISIBLE) {
                                    m_tvCurrentTime.setVisibility(View.INVISIBLE);
                                }
                                if (m_tvTotalTime.getVisibility() == View.VISIBLE) {
                                    m_tvTotalTime.setVisibility(View.INVISIBLE);
                                }
                                if (m_tvDivider.getVisibility() == View.VISIBLE) {
                                    m_tvDivider.setVisibility(View.INVISIBLE);
                                }
                                if (seekBar.getVisibility() == View.VISIBLE) {
                                    seekBar.setVisibility(View.INVISIBLE);
                                }

                                int max, pos, progress;
                                max = (int) (vo_player.getMaxPosition() - vo_player.getMinPosition());
                                pos = (int) (m_nPos - vo_player.getMinPosition());
                                if (max != 0 && m_nDuration != 0) {
                                    progress = (int) (m_nPos * 100 / m_nDuration);
                                    seekBar.setProgress(progress);
                                    strTimeCurrent = DateUtils.formatElapsedTime(m_nPos / 1000);
                                    m_tvCurrentTime.setText(strTimeCurrent);
                                    strTimeEnd = DateUtils.formatElapsedTime(m_nDuration / 1000);
                                    m_tvTotalTime.setText(strTimeEnd);
                                } else {
                                    m_tvCurrentTime.setText("00:00");
                                    m_tvTotalTime.setText("00:00");
                                }
                            } else {
                                m_tvCurrentTime.setVisibility(View.VISIBLE);
                                m_tvTotalTime.setVisibility(View.VISIBLE);
                                m_tvDivider.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);

                                // Example: position 30000 ms and duration 120000 ms give progress
                                // 25 of the default 100 and labels "00:30" and "02:00".
                                int progress = (int) (m_nPos * 100 / m_nDuration);
                                seekBar.setProgress(progress);
                                strTimeCurrent = DateUtils.formatElapsedTime(m_nPos / 1000);
                                m_tvCurrentTime.setText(strTimeCurrent);

                                strTimeEnd = DateUtils.formatElapsedTime(m_nDuration / 1000);
                                m_tvTotalTime.setText(strTimeEnd);
                            }
                        }
                    }
                } else if(msg.what == MSG_ADSTART){
                    // Shows the ad bar pieces and sets the ad number and time. Learn more opens
                    // AdWebView with the current click-through URL and sets isLearnMoreShowing.
                    m_adsInfoType.setText("AD START");
                    m_tlAd.setVisibility(View.VISIBLE);
                    m_tvLearnMore.setVisibility(View.VISIBLE);
                    m_tvLearnMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (vo_player != null) {
                                String adUrl = vo_player.getVideoAdClickThru();
                                Log.d("DEBUG", "Clicking learn more, AD url=" + adUrl);
                                loadAdWebview(adUrl);
                            }
                        }

                        private void loadAdWebview(String adUrl) {
                            setIsLearnMoreShowing(true);
                            context.startActivity(new Intent(context, AdWebView.class).putExtra("adUrl", adUrl));
                        }
                    });
                    m_tvCurrentAd.setVisibility(View.VISIBLE);
                    m_tvTotalAds.setVisibility(View.VISIBLE);
                    m_tvAd.setVisibility(View.VISIBLE);
                    m_tvAdSeparator.setVisibility(View.VISIBLE);
                    showAdsInfo();
                    showAdsTime();
                } else if(msg.what == MSG_STARTPLAY){
                    // Replays the stored path as a raw-URI VOD with no subtitles and an empty
                    // title.
                    initPlayer(m_strVideoPath,null);
                    playVideo(m_strVideoPath, 0, VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_RAW, context, "TYPE_VOD", "", "", 1);
                } else if (msg.what == MSG_ADEND){

                    isPlayingAds = false;

                } else if (msg.what == MSG_CONTENTSTART){

                    // Hides the ad pieces only if content mode still holds when the message is
                    // handled and the ad bar was built.
                    if (!isPlayingAds && m_tlAd != null){
                        m_adsInfoType.setText("CONTENT START");
                        m_tlAd.setVisibility(View.INVISIBLE);
                        m_tvCurrentAd.setVisibility(View.INVISIBLE);
                        m_tvTotalAds.setVisibility(View.INVISIBLE);
                        m_tvAd.setVisibility(View.INVISIBLE);
                        m_tvAdSeparator.setVisibility(View.INVISIBLE);
                        m_tvLearnMore.setVisibility(View.INVISIBLE);
                        m_tvCurrentAd.setVisibility(View.INVISIBLE);
                    }
                }else if (msg.what == MSG_CONTENTEND){
                    // The label changes only when an ad has started again before this message is
                    // handled.
                    if (isPlayingAds){
                        m_adsInfoType.setText("CONTENT END");
                    }
                }else if (msg.what == MSG_PLAYTIME){

                    // Milliseconds to whole seconds, so 65400 becomes 65 and is shown as "01:05".
                    String adTimeStr = DateUtils.formatElapsedTime(m_adsPlayingTime/1000);
                    if (isPlayingAds){
                        m_adsInfoTime.setText(adTimeStr);
                    }

                    long adPlayTime = m_adsPlayingTime/1000;

                }
            }
        }
    };

    /**
     * Goes through handler rather than calling showMediaControllerImpl directly, so it can be
     * called from any thread.
     */
    public void showMediaController(){
        if(vo_player != null) {
            handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
        }
    }


    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener=new  SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Suppresses progress refreshes until the drag ends and reports the seek start
            // position.
            m_bTrackProgressing = true;
            if (vo_player != null) {
                AkamaiTracking.akamaiSeekStart(vo_player.getPosition());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            m_bTrackProgressing = false;
            if (vo_player != null)
            {
                int iCurrent = seekBar.getProgress();
                int iMax = seekBar.getMax();
                // Live disables the bar again after a drag. Other stream types keep it enabled.
                if(PlayerSupportMethodsAndConstants.IS_LIVE){
                    seekBar.setEnabled(false);
                } else {
                    seekBar.setEnabled(true);
                }

                m_nDuration = vo_player.getDuration();
                long lNewPosition;
                // Maps the thumb onto the duration, or onto the seekable window when there is no
                // duration. Example: 50 of 100 over 600000 ms gives 300000. With a window of 1000
                // to 61000 it gives 50*60000/100 + 1000 = 31000.
                if(m_nDuration > 0)
                    lNewPosition =  iCurrent * m_nDuration / iMax;
                else {
                    long nMinPos = vo_player.getMinPosition();
                    long nMaxPos = vo_player.getMaxPosition();
                    int nDuration = (int) (nMaxPos - nMinPos);
                    lNewPosition = iCurrent * nDuration / iMax;
                    lNewPosition += nMinPos;
                }

                vo_player.setPosition(lNewPosition);
                AkamaiTracking.akamaiSeekEnd(lNewPosition);
            }
            else
            {
                seekBar.setEnabled(false);
            }
        }
    };

    /**
     * Saves a resume point only when more than 3000 ms remain before the maximum position, then
     * stops the player and finishes the activity. The player is closed but not destroyed here.
     */
    public void stopAndFinish(){
        if (vo_player!=null && m_trackingManager!=null && vo_player.getMaxPosition()-vo_player.getPosition()>3000 && context!=null) {
            String pId = m_trackingManager.getPId();
            PlayerResumeHelper.rememberLastPlayedVideoData(context,pId,vo_player.getPosition(),System.currentTimeMillis());
        }
        stopVideo();
        ((Activity)context).finish();

    }

    /**
     * Cancels the content refresh timer and closes the player, leaving vo_player non-null.
     * destroyVideo does the same and then destroys the player.
     */
    private void stopVideo(){
        m_bPaused = false;
        m_bStoped = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            tmTask = null;
        }
        if(vo_player != null)
        {
            vo_player.setM_bStoped(true);
            vo_player.stopAnalyticsNotification();
            TimeCal.printTime("Stop --->");
            vo_player.stop();
            AkamaiTracking.akamaiPlayEnd();
            ComscoreVideoTracker.stopContentPart();
            TimeCal.printTime("Stop <---");

            TimeCal.printTime("Close --->");
            vo_player.close();
            TimeCal.printTime("Close <---");
        }
    }

    /**
     * Full teardown: after this, vo_player is null and handler ignores all messages.
     */
    public void destroyVideo(){
        m_bPaused = false;
        m_bStoped = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            tmTask = null;
        }
        if(vo_player != null)
        {
            vo_player.setM_bStoped(true);
            vo_player.stopAnalyticsNotification();
            TimeCal.printTime("Stop --->");
            vo_player.stop();
            AkamaiTracking.akamaiPlayEnd();
            ComscoreVideoTracker.stopContentPart();
            TimeCal.printTime("Stop <---");

            TimeCal.printTime("Close --->");
            vo_player.close();
            TimeCal.printTime("Close <---");

            vo_player.destroy();
            vo_player=null;
        }
    }

    /**
     * Creates a new CPlayer each call and starts CheckXml on the subtitle path. It builds either
     * the ad bar or the controllers according to isPlayingAds, then creates the engine; failure
     * goes to onError.
     */
    public void initPlayer(String strPath,String subtitlePath){
        m_bOnError = false;
        vo_player = new CPlayer();
        subtitlePath1 = subtitlePath;
        isSubtitleAvailable(subtitlePath1);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: a 1080 by 1920 screen gives a 607 px 16:9 surface and a 1313 px difference. If
        // the surface frame is shorter than the screen, the controller margin becomes 656.
        int screenWidth = dm.widthPixels;
        int currentSurfaceWidth = screenWidth;
        int currentSurfaceHeight = currentSurfaceWidth * 9 / 16;
        int heightDifference = dm.heightPixels - currentSurfaceHeight;

        int height = 0;
        int currentScreenHeight = dm.heightPixels;
        int currentSurfaceViewHeight  = m_shMain.getSurfaceFrame().height();
        if(currentScreenHeight - currentSurfaceViewHeight > 0){
            height = heightDifference/2;
        }

        doneButton = player_layout.findViewById(R.id.done_vod);
        doneButton.setVisibility(View.INVISIBLE);
        btn_latest = (ImageView) player_layout.findViewById(R.id.btn_latest);
        btn_live = (ImageView) player_layout.findViewById(R.id.btn_live);
        btn_trending = (ImageView) player_layout.findViewById(R.id.btn_trending);

        // Only one of the two overlays is built per call, so getters for the other may return
        // views from an earlier call, or null.
        if (isPlayingAds) {
            adsLayout();
        } else {
            playerControllerLayout(height);
        }

        if(bottomContentControllers != null) {
            mToolbar = (Toolbar) bottomContentControllers.findViewById(R.id.toolbar);
        }

        VOOSMPType.VO_OSMP_PLAYER_ENGINE eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
        //----------------------------------------------------
        TimeCal.printTime("Init --->");

        // Engine creation happens after the layouts, so onError here still finds the views it
        // needs.
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = vo_player.creatPlayer(eEngineType, context);

        TimeCal.printTime("Init <---");

        // One specific device model is switched to native-surface rendering.
        String strModel = Build.MODEL;
        if(strModel.toLowerCase().equals("nexus 9")) {
            vo_player.setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_SURFACE);
        }
        if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            onError(vo_player, nRet.getValue(), 0);
        } else {
            vo_player.setM_svMain(m_svMain);
            vo_player.setDRMAdapter("libvoDRMCommonAES128.so", true);
        }

    }

    /*** Fetches the Google Play Services advertising ID on a background thread ***/
    public static void getGoogleAdvertisingId(Context ctx)
    {
        // The ID is written from the background thread once available, and any failure is
        // swallowed, leaving the previous value. The static context is replaced for every
        // instance.
        context = ctx;
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo !=null){
                        m_AdvertisingId = adInfo.getId();
                    }
                    else{
                        voLog.w(TAGC, "Error for get Google play services advertising ID.");
                    }
                }  catch (IllegalStateException e) {
                }  catch (GooglePlayServicesRepairableException e) {
                }  catch (IOException e) {
                }  catch (GooglePlayServicesNotAvailableException e) {
                }
            }
        },"Google ADS ID");

        thread.start();
    }

    /**
     * Tears down the player and removes both overlays from mainLayout. It notifies no listener and
     * does not finish the activity.
     */
    public void forceCBPlayComplete(){
        if(vo_player != null) {
            vo_player.stop();
            AkamaiTracking.akamaiPlayEnd();
            ComscoreVideoTracker.stopContentPart();
            vo_player.close();
            vo_player.destroy();
            vo_player = null;
        }
        if(bottomContentControllers != null && mainLayout!= null){
            mainLayout.removeView(bottomContentControllers);
        }
        if(adTopDetailsBar != null && mainLayout != null){
            mainLayout.removeView(adTopDetailsBar);
        }
    }

    /**
     * Pauses, reports the pause, switches the button to play and shows the controller. When the
     * player cannot be paused, the session is ended with stopAndFinish instead.
     */
    public void pause(){
        if(vo_player != null){
            if (vo_player.canBePaused()){
                vo_player.pause();
                AkamaiTracking.akamaiPause();
                if(pausePlayButton != null) {
                    pausePlayButton.setBackgroundResource(R.drawable.player_play);
                }
                m_bPaused = true;
                showMediaController();
            }else{
                stopAndFinish();
            }
        }
    }

    public void suspend(){
        if(vo_player != null){
            vo_player.suspend(false);
        }
    }

    public void enableVideoStream(boolean b){
        if (vo_player != null){
            vo_player.enableVideoStream(b);
        }
    }

    public void setNullPlayerView(){
        if (vo_player != null){
            vo_player.setView(null);
        }
    }

    /**
     * Same routing as play complete, but without the end-of-clip tracking events: tear down, then
     * the VOD ad listener, stopAndFinish for VOD content, or the DVR/live listener.
     */
    public void SkipCurrentVideo(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        if (vo_player != null) {
            vo_player.stop();
            AkamaiTracking.akamaiPlayEnd();
            ComscoreVideoTracker.stopContentPart();
            vo_player.close();
            vo_player.destroy();
            vo_player=null;
        }
        if(PlayerSupportMethodsAndConstants.IS_VOD) {
            if (isPlayingAds){
                if(m_listenerOfVideoView != null) {
                    m_listenerOfVideoView.onVoEventNotifyVOD(nID, nParam1, nParam2, obj);
                }
            }else {
                stopAndFinish();
            }
        }else {
            //For DVR and Live
            if (m_NotifyVideoFinishDVRandLIve != null) {
                m_NotifyVideoFinishDVRandLIve.onVoEventNotifyDVRAndLive(nID, nParam1, nParam2, obj);
            }
        }
    }

    //Akamai plugin callbacks for OSMP SDK
    PluginCallBacks akaPluginCallback=new PluginCallBacks() {
        // These callbacks read vo_player directly, so they rely on the player existing while the
        // analytics session is active. Video size, server IP, bytes loaded, playback rate and
        // dropped frames report null or 0.
        @Override
        public float streamHeadPosition() {
            return (float) vo_player.ima_getCurrentPosition();
        }

        @Override
        public float streamLength() {
            return (float) vo_player.ima_getDuration();
        }

        @Override
        public float getFps() {
            return vo_player.getAnalyticsFPS();
        }

        @Override
        public String streamURL() {
            return m_strVideoPath;
        }

        @Override
        public boolean isLive() {
            return vo_player.isLiveStreaming();
        }

        @Override
        public String videoSize() {
            return null;
        }

        @Override
        public String viewSize() {
            return vo_player.ima_getVideoView().getWidth()+"x"+vo_player.ima_getVideoView().getHeight();
        }

        @Override
        public long bytesLoaded() {
            return 0;
        }

        @Override
        public String serverIP() {
            return null;
        }

        @Override
        public float playBackRate() {
            return 0;
        }

        @Override
        public int droppedFrames() {
            return 0;
        }

        @Override
        public boolean isPlaying() {
            return vo_player.getPlayerStatus()== VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
        }
    };

    /**
     * Below API 16 the window fullscreen flag is used; from 16 on, the decor view's fullscreen
     * system UI flag is used.
     */
    void hideStatusBar(Activity a) {
        if(Build.VERSION.SDK_INT < 16){
            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            View decorView = a.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    void isSubtitleAvailable(String subtitlePath){

        // Null, empty and the literal text "null" are all treated as having no subtitles, so
        // CheckXml is not started.
        if(subtitlePath!=null && !subtitlePath.isEmpty() && !subtitlePath.equals("null")){
            CheckXml checkXml = new CheckXml();
            checkXml.execute(new String[]{subtitlePath});
        }
    }

    public View getDoneButton() {
        return doneButton;
    }

    public boolean isPlayingAds() {
        return isPlayingAds;
    }

    public void setIsPlayingAds(boolean isPlayingAds) {
        this.isPlayingAds = isPlayingAds;
    }

    public boolean isLearnMoreShowing() {
        return isLearnMoreShowing;
    }

    public void setIsLearnMoreShowing(boolean isLearnMoreShowing) {
        this.isLearnMoreShowing = isLearnMoreShowing;
    }

    public ImageButton getShareImageButton() {
        return shareImageButton;
    }

    public ImageButton getIbCC() {
        return ibCC;
    }

    public ImageView getPausePlayButton() {
        return pausePlayButton;
    }

    public View getBottomContentControllers() {
        return bottomContentControllers;
    }

    public View getAdTopDetailsBar() {
        return adTopDetailsBar;
    }

    public CPlayer getVo_player() {
        return vo_player;
    }

    public void makebottomAndDoneInvisible(final boolean isCast) {

        // Hides the controllers 4000 ms after a tap, unless a newer tap reset the time. Taps at 0
        // and 1000 ms: the first check runs at 4000 with only 3000 elapsed and does nothing, and
        // the second runs at 5000 and hides. It acts only at full alpha.
        mLastSurfaceClickTime = SystemClock.elapsedRealtime();

        //we will only check it after 3.5 seconds it has been clicked
        ((Activity)context).getWindow().getDecorView().getRootView().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if(SystemClock.elapsedRealtime()-mLastSurfaceClickTime>=3500){
                    mLastSurfaceClickTime =SystemClock.elapsedRealtime();
                    if (bottomContentControllers.getAlpha()==1){
                        hideControllers(isCast,null);
                    }
                }
            }
        }, 4000);
    }

    public void showControllers(boolean isCast) {
        long animDuration = 500;
        //it is cast then fast animation no waiting
        if (isCast) {
              // Casting uses zero-length animations and hides the play/pause button because
              // playback is controlled through the cast.
              animDuration = 0;
        }

        //making visible the bottom and done button before animating them.
        if (getBottomContentControllers() != null) {
            getBottomContentControllers().setVisibility(View.VISIBLE);
        }
        if (getDoneButton() != null) {
            getDoneButton().setVisibility(View.VISIBLE);
        }
        //making invisible because we are controlling through casting
        if (isCast && getPausePlayButton()!=null) {
            getPausePlayButton().setVisibility(View.INVISIBLE);
        }

        //Animation part
        if (getDoneButton() != null) {

            // The bottom bar fades in while the done button slides down from above its top edge to
            // its laid-out position.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getBottomContentControllers(), "alpha", 0.0f, 1.0f);
            ObjectAnimator slideDownDoneButton = ObjectAnimator.ofFloat(getDoneButton(), "translationY", -getDoneButton().getHeight() - getDoneButton().getTop(), 0);
            AnimatorSet animSet = new AnimatorSet();

            // Staggered timing: 1320 ms total, a 120 ms overlap and 240 ms per button. Live,
            // latest and trending start at 120, 240 and 360 ms, and the fade takes 660 ms.
            if(btn_live != null && !isCast) {
                animDuration = 110 * 12;
                long cross = animDuration/11;
                long durationForBtn = (animDuration - (cross * 3))/4;

                btn_live.setVisibility(View.VISIBLE);
                btn_latest.setVisibility(View.VISIBLE);
                btn_trending.setVisibility(View.VISIBLE);

                ObjectAnimator slideDownLiveButton = ObjectAnimator.ofFloat(btn_live, "translationY", -btn_live.getHeight(), 0);
                ObjectAnimator slideDownLatestButton = ObjectAnimator.ofFloat(btn_latest, "translationY", -btn_latest.getHeight(), 0);
                ObjectAnimator slideDownTrendingButton = ObjectAnimator.ofFloat(btn_trending, "translationY", -btn_trending.getHeight(), 0);

                alphaAnimator.setDuration(animDuration/2);

                slideDownDoneButton.setDuration(durationForBtn);

                slideDownLiveButton.setDuration(durationForBtn);
                slideDownLiveButton.setStartDelay(durationForBtn - cross);

                slideDownLatestButton.setDuration(durationForBtn);
                slideDownLatestButton.setStartDelay(2*durationForBtn - (cross * 2));

                slideDownTrendingButton.setDuration(durationForBtn);
                slideDownTrendingButton.setStartDelay(3*durationForBtn - (cross * 3));

                animSet.playTogether(alphaAnimator, slideDownDoneButton, slideDownLiveButton, slideDownLatestButton, slideDownTrendingButton);
            }else {
                //Only if cast we will use 0 otherwise 500ms
                alphaAnimator.setDuration(animDuration);
                slideDownDoneButton.setDuration(animDuration);
                animSet.playTogether(alphaAnimator, slideDownDoneButton);
            }
            animSet.start();
        }
    }

    /**
     * Views are made visible first so the fade-out and slide-up can be seen. The listener, if
     * given, runs after the whole set ends.
     */
    public void hideControllers(boolean isCast,Animator.AnimatorListener animatorListener) {
        long animDuration = 500;
        //it is cast then fast animation no waiting
        if (isCast) {
            animDuration = 0;
        }

        bottomContentControllers.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);

        //making visibility invisible while we control through casting
        if (isCast && getPausePlayButton() != null) {
            getPausePlayButton().setVisibility(View.INVISIBLE);
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomContentControllers, "alpha", 1.0f, 0.0f);
        ObjectAnimator slideUpDoneButton = ObjectAnimator.ofFloat(doneButton, "translationY", 0-doneButton.getHeight() - doneButton.getTop());
        AnimatorSet animSet = new AnimatorSet();

        // Reverse stagger: 880 ms total, an 80 ms overlap and 160 ms per button. Trending starts
        // at 0, then latest, live and done at 80, 160 and 240 ms, and the fade takes 440 ms.
        if(btn_live != null && !isCast) {
            animDuration = 88 * 10;
            long cross = animDuration/11;
            long durationForBtn = (animDuration - (cross * 3))/4;

            ObjectAnimator slideUpLiveButton = ObjectAnimator.ofFloat(btn_live, "translationY", 0, -btn_live.getHeight() - btn_live.getTop());
            ObjectAnimator slideUpLatestButton = ObjectAnimator.ofFloat(btn_latest, "translationY", 0, -btn_latest.getHeight() - btn_latest.getTop());
            ObjectAnimator slideUpTrendingButton = ObjectAnimator.ofFloat(btn_trending, "translationY", 0, -btn_trending.getHeight() - btn_trending.getTop());

            alphaAnimator.setDuration(animDuration/2);

            //buttons slide up in the reverse order of the show animation
            slideUpTrendingButton.setDuration(durationForBtn);

            slideUpLatestButton.setDuration(durationForBtn);
            slideUpLatestButton.setStartDelay(durationForBtn - cross);

            slideUpLiveButton.setDuration(durationForBtn);
            slideUpLiveButton.setStartDelay(2*durationForBtn - (cross*2));

            slideUpDoneButton.setDuration(durationForBtn);
            slideUpDoneButton.setStartDelay(3*durationForBtn - (cross*3));

            animSet.playTogether(alphaAnimator,slideUpDoneButton, slideUpLiveButton, slideUpLatestButton, slideUpTrendingButton);
        }else {
            alphaAnimator.setDuration(animDuration);
            slideUpDoneButton.setDuration(animDuration);
            animSet.playTogether(alphaAnimator, slideUpDoneButton);
        }
        //we tell what to do after the animator has been done
        if (animatorListener != null) {
            animSet.addListener(animatorListener);
        }
        animSet.start();
    }

    public void makeAdbarAndDoneInvisible() {
        // Same delayed-hide rule as makebottomAndDoneInvisible, but it hides the ad bar and done
        // button only when the ad bar is visible.
        mLastSurfaceClickTime = SystemClock.elapsedRealtime();
        ((Activity)context).getWindow().getDecorView().getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SystemClock.elapsedRealtime() - mLastSurfaceClickTime >= 3500) {
                    mLastSurfaceClickTime = SystemClock.elapsedRealtime();
                    if (adTopDetailsBar.getVisibility() == View.VISIBLE) {
                        adTopDetailsBar.setVisibility(View.INVISIBLE);
                        doneButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 4000); //4 seconds
    }

    /**
     * Immediate form of the delayed ad bar hide. adTopDetailsBar and doneButton must already
     * exist, from adsLayout and initPlayer.
     */
    public void justHideAdBar(){
        if(adTopDetailsBar.getVisibility() == View.VISIBLE) {
            adTopDetailsBar.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the parameters straight to the player. The call is ignored when no player exists.
     */
    public void setSegmentStartParam(HashMap<String, String> segmentParam){
        if(vo_player != null){
            vo_player.setSegmentStartParam(segmentParam);
        }
    }
 }
