/*
 * Hosts one video player fragment in R.id.fragment_space: the VOD fragment when the "videoType"
 * extra equals "vod" ignoring case, and the live/DVR fragment for any other value. onCreate stops
 * MonitorLive, asks the app's radio service to pause, and creates or finds the fragment. It also
 * sets up the shared ImageLoader if nothing has done so yet. onResume and onPause pair the
 * tracking and comScore calls, and onConfigurationChanged detaches and reattaches the current
 * fragment. videoType decides which of the two fragment fields each method touches, and
 * isPlayerActive gates them.
 */
package com.obrirel.apps.caldelin.voplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.galsavio.cbsplayer.fragment.NewFragmentLiveDVRPlayer;
import com.galsavio.cbsplayer.fragment.NewFragmentVodPlayer;
import com.galsavio.cbsplayer.model.VideoInternal;
import com.galsavio.cbsplayer.util.MonitorLive;
import com.galsavio.cbsplayer.util.PlayerSupportMethodsAndConstants;
import com.comscore.analytics.comScore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.io.File;

public class CBSPlayerActivity extends AppCompatActivity {
    private String TAG = "CBSPlayerActivity";
    private NewFragmentVodPlayer fVODPlayer;
    private NewFragmentLiveDVRPlayer fDVRPlayer;
    private VideoInternal video;
    private String videoType;
    private boolean isPlayerActive = false;
    CaldeLinDBHandler cbsnewsdb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galsavio.cbsplayer.R.layout.activity_main);
        MonitorLive.stopMonitoring();
        cbsnewsdb = new CaldeLinDBHandler(this);

        // With no extras at all, the type falls back to "live", which takes the live/DVR path.
        if(getIntent().getExtras()!=null){
            videoType = getIntent().getExtras().getString("videoType");
        }else{
            videoType = "live";
        }
        // video stays null without this extra; only the VOD path passes it on.
        if(getIntent().getSerializableExtra("INTENT_VIDEO")!=null)
            video = (VideoInternal) getIntent().getSerializableExtra("INTENT_VIDEO");

        // Pause the radio service while video plays
        Intent intent = new Intent("com.obrirel.apps.caldelin.CaldeLinRadioService.pause");
        // setPackage keeps the pause broadcast inside this app, so only its own receivers get it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);


        isPlayerActive = true;
        // On a fresh start the fragment is created. After recreation the fragment manager has
        // already restored it into the container, so it is only looked up, which avoids adding a
        // second player.
        if (savedInstanceState == null) {
            playVideo(video);
        } else if (videoType.equalsIgnoreCase("vod")) {
            fVODPlayer = (NewFragmentVodPlayer) getSupportFragmentManager().findFragmentById(R.id.fragment_space);
        } else {
            fDVRPlayer = (NewFragmentLiveDVRPlayer) getSupportFragmentManager().findFragmentById(R.id.fragment_space);
        }
        // The ImageLoader is a process-wide singleton, so whichever caller initialises it first
        // sets the config. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000
        // image takes about 2 MB instead of 4 MB. The disk cache has no size limit, and loads run
        // on 3 threads in FIFO order.
        if (!ImageLoader.getInstance().isInited()) {
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext()).denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCache(new UnlimitedDiscCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(3)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each call here has a matching call in onPause, so the two lists must change together.
        TrackingHelper.startActivity(this);
        TrackingHelper.cbsnState(null);
        comScore.onEnterForeground();
        comScore.onUxActive();

    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingHelper.stopActivity();
        comScore.onUxInactive();
        comScore.onExitForeground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs when the activity handles a configuration change itself instead of being recreated.
        // The player is suspended and its fragment detached, then reattached in a second
        // transaction, so its view is rebuilt for the new configuration while the fragment
        // instance survives. commitAllowingStateLoss lets these commits go through even after
        // state has been saved.
        if (isPlayerActive){
            if (videoType.equalsIgnoreCase("vod")) {
                if (fVODPlayer != null) {
                        fVODPlayer.suspendPlayer();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fVODPlayer);
                    ft.commitAllowingStateLoss();
                }
            } else {
                if (fDVRPlayer != null) {
                        fDVRPlayer.suspendPlayer();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fDVRPlayer);
                    ft.commitAllowingStateLoss();
                }
            }
        }

        if (isPlayerActive) {
            if (videoType.equalsIgnoreCase("vod")) {
                if (fVODPlayer != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.attach(fVODPlayer);
                    ft.commitAllowingStateLoss();
                }
            }else{
                if (fDVRPlayer != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.attach(fDVRPlayer);
                    ft.commitAllowingStateLoss();
                }
            }
        }else {
            Log.d("DEBUG", "stopping player");
            stopPlayer();
        }

    }


    /**
     * Tells the current fragment to stop and finish, then clears isPlayerActive so that later
     * configuration changes and repeat calls leave the fragment alone.
     */
    protected void stopPlayer() {
        if (isPlayerActive) {
            if (videoType.equalsIgnoreCase("vod")) {
                if (fVODPlayer != null) {
                    fVODPlayer.stopAndFinish();
                }
            } else {
                if (fDVRPlayer != null) {
                    fDVRPlayer.stopAndFinish();
                }
            }
        }
        isPlayerActive = false;
    }


    /**
     * Only the VOD fragment gets arguments, with the video stored under
     * PlayerSupportMethodsAndConstants.VIDEOINTERNAL; the live/DVR fragment is added without any.
     * The new fragment is also kept in its field so the other methods can reach it.
     */
    private void playVideo(VideoInternal video) {
        if(videoType.equalsIgnoreCase("vod")) {
            Log.d("CaldeLin","");
            NewFragmentVodPlayer fragmentVodPlayer = new NewFragmentVodPlayer();
            fVODPlayer = fragmentVodPlayer;
            Bundle data = new Bundle();
            data.putSerializable(PlayerSupportMethodsAndConstants.VIDEOINTERNAL, video);
            fragmentVodPlayer.setArguments(data);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_space, fragmentVodPlayer);
            // Plain commit works here because playVideo is called only from onCreate in this
            // class, before any state is saved.
            fragmentTransaction.commit();
        } else{
            NewFragmentLiveDVRPlayer fragmentLiveAndDVR = new NewFragmentLiveDVRPlayer();
            fDVRPlayer = fragmentLiveAndDVR;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_space, fragmentLiveAndDVR);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which finishes the activity without calling stopPlayer
        // first.
        super.onBackPressed();
    }
}
