/*
 * Runs podcast audio playback in an Android service that bound clients drive through MusicBinder
 * and that notification buttons drive through start intents. playPodcast either restarts the
 * existing MediaPlayer for the same podcast ID or resets and prepares a new one asynchronously.
 * onPrepared then requests audio focus, starts playback, registers the noisy-audio receiver, posts
 * a foreground notification and begins a once-per-second position callback. Pause and stop, which
 * focus loss, headphone unplugging, completion and the notification buttons all reach, update the
 * state code, the static isPodcastPlaying flag and the PlaybackInfoListener, and send a local
 * STATE_CHANGE broadcast. All of these paths share the mediaPlayer, playingPodcast, handler and
 * focus fields, so resetToInitialState runs before a different podcast is prepared.
 */
package com.obrirel.apps.caldelin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.listener.PlaybackInfoListener;
import com.obrirel.apps.caldelin.models.Podcast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PodcastService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = PodcastService.class.getSimpleName();
    /**
     * Static, so other code can read it without a binding, and it is shared by all instances; only
     * initListenersAndPlay sets it true, while pausePlayer and stopPlayer set it false.
     */
    public static boolean isPodcastPlaying = false;
    /**
     * Returned by onBind to every client; it hands out this same service instance.
     */
    private final IBinder musicBinder = new MusicBinder();

    private NotificationManager notificationManager;


    /**
     * Optional UI callback; every call site checks for null, so playback works with no listener
     * set.
     */
    private PlaybackInfoListener playbackInfoListener;

    /**
     * Null until preparePodcast succeeds, and null again after stopPlayer or resetToInitialState
     * release it; every use in this class is null-guarded.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Tracks registration so resetToInitialState unregisters only a receiver that
     * initListenersAndPlay actually registered.
     */
    private boolean isNoisyReceiverRegistered;
    private IntentFilter noisyAudioIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private BecomingNoisyReceiver noisyAudioStreamReceiver = new BecomingNoisyReceiver();
    private AudioManager audioManager;
    /**
     * True while focus is held; after a transient loss it stays true, so initListenersAndPlay
     * skips a new request. It is cleared on permanent loss or reset.
     */
    private boolean haveAudioFocus;
    /**
     * Created lazily by whichever runs first, startUpdatingCallbackWithPosition or a permanent
     * focus loss; new Handler() binds to the calling thread's Looper.
     */
    private Handler handler;
    /**
     * Pending delayed reset posted on permanent focus loss; playPodcast cancels it, so resuming
     * within the delay keeps the player.
     */
    private Runnable runnable;
    /**
     * Last code passed to onStateChanged: 0 after start, 1 after pause, 2 after a reset that
     * released a player, 3 after stop.
     */
    private int state;
    /**
     * Self-reposting position task; it is set to null when stopped, so the next start builds a
     * fresh one.
     */
    private Runnable seekbarPositionUpdateTask;

    /**
     * Cleared only by stopPlayer; resetToInitialState keeps it, which lets ACTION_RESUME or a
     * same-ID playPodcast prepare the episode again.
     */
    private Podcast playingPodcast;

    /**
     * Scaled logo bitmap, set asynchronously by the image callback in preparePodcast; if loading
     * fails, it keeps its previous value.
     */
    private Bitmap playingPodcastIcon;

    public PodcastService() {
    }

    /**
     * Replaces any previous listener; passing null stops all callbacks.
     */
    public void setPlaybackInfoListener(PlaybackInfoListener playbackInfoListener) {
        this.playbackInfoListener = playbackInfoListener;
    }

    @Override
    public void onCreate() {
        CaldeLinLogs.d(TAG, "onCreate()");
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; creating a channel whose ID already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            // A minimal placeholder notification puts the service in the foreground at once;
            // initListenersAndPlay later replaces it with the full player notification under the
            // same ID.
            Notification not = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.icon_radio_status)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
            startForeground(PODCAST_NOTIFICATION_ID, not);
        }

    }

    @Override
    public void onDestroy() {
        CaldeLinLogs.d(TAG, "onDestroy()");
        stopForeground(true);
        // A paused player skips stopPlayer but is still released by resetToInitialState below,
        // which also drops the receiver and the audio focus.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        resetToInitialState();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CaldeLinLogs.d(TAG, "onStartCommand() intent = " + intent);
        if (intent != null) {
            String action = intent.getAction();
            CaldeLinLogs.d(TAG, "onStartCommand(), intent action=" + action);

            // RESUME and PAUSE come from the buttons built in buildNotification; RESUME after
            // stopPlayer has cleared the podcast makes playPodcast log and return.
            if (ACTION_RESUME.equals(action)) {
                playPodcast(playingPodcast);
            } else if (ACTION_PAUSE.equals(action)) {
                pausePlayer();
            } else if (ACTION_CLOSE.equals(action)) {
                // Stop releases the player and clears the podcast, reset then unregisters the
                // receiver and abandons focus, and only after that is the notification removed.
                stopPlayer();
                resetToInitialState();
                stopForeground(true);
            } else if (action == null) {
                // Intent with no action: dismiss the foreground notification
                stopForeground(true);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, redelivering a
        // null intent, which the check above ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        CaldeLinLogs.d(TAG, "onBind()");
        return musicBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CaldeLinLogs.d(TAG, "onUnbind()");
        // Stops position callbacks first, so no updates reach a listener after clients leave;
        // returning false means onRebind will not be called.
        stopUpdatingCallbackWithPosition();
        stopSelf();
        stopPlayer();
        return false;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // The natural end of the episode is treated as a full stop, so playingPodcast is cleared
        // and onPlaybackCompleted fires.
        CaldeLinLogs.d(TAG, "onCompletion()");
        stopPlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CaldeLinLogs.d(TAG, "onError(what=" + what + ", extra=" + extra + ") entry.");
        // Releases the player, receiver and focus but keeps playingPodcast, so a later resume
        // prepares the same episode again from its URL.
        resetToInitialState();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        CaldeLinLogs.d(TAG, "onPrepared()");
        // Reached through prepareAsync in preparePodcast; for a newly prepared player, playback
        // starts here rather than in playPodcast.
        initListenersAndPlay(mp);
    }

    /**
     * Returns a player that is still preparing, or null if setDataSource throws; callers store the
     * result in mediaPlayer either way.
     */
    private MediaPlayer preparePodcast(final Podcast podcastToPlay) {
        CaldeLinLogs.d(TAG, "preparePodcast() podcastToPlay = " + podcastToPlay.toString());

        MediaPlayer mediaPlayer = initMediaPlayer();

        try {
            // An invalid source throws and lands in the catch, which releases the new player.
            mediaPlayer.setDataSource(podcastToPlay.episodePlaybackUrl);

            // The logo loads asynchronously and is scaled to the system's large notification icon
            // size before it is stored for the RemoteViews layout.
            ImageLoader.getInstance().loadImage(podcastToPlay.podcastLogo, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Resources resources = getResources();
                    int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
                    int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);

                    playingPodcastIcon = Bitmap.createScaledBitmap(loadedImage, width, height, false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    CaldeLinLogs.d(TAG, "preparePodcast onLoadingFailed  imageUri = " + imageUri + " failReason =  " + failReason.getType());
                    CaldeLinLogs.d(TAG, "preparePodcast onLoadingFailed  failReason cause =  " + failReason.getCause());
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });

            // Set only after setDataSource succeeds, so a failed source leaves the previously held
            // podcast in place.
            this.playingPodcast = podcastToPlay;

        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "MUSIC SERVICE Error setting data source", e);
            mediaPlayer.release();
            return null;
        }
        // Preparation runs asynchronously and ends in onPrepared, or in onError on failure.
        mediaPlayer.prepareAsync();

        return mediaPlayer;
    }

    /**
     * Shared start path for a freshly prepared player and for resuming a paused one; if focus is
     * denied, it does nothing and leaves the player prepared but silent.
     */
    private void initListenersAndPlay(final MediaPlayer mediaPlayer) {

        /*
         * Handle the audio focus aspects.
         */
        if (!haveAudioFocus) {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            haveAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        if (haveAudioFocus) {
            mediaPlayer.start();

            if (playbackInfoListener != null) {
                playbackInfoListener.onStateChanged(0, playingPodcast);
            }

            this.state = 0;
            isPodcastPlaying = true;

            // registering the receiver for ACTION_AUDIO_BECOMING_NOISY so your app automatically pauses playback
            // when a user unplugs a set of wired headphones or disconnects from a Bluetooth device
            registerReceiver(noisyAudioStreamReceiver, noisyAudioIntentFilter);

            isNoisyReceiverRegistered = true;

            sendPodcastStateChangeBroadcast();

            // Calling startForeground again with the same ID replaces the placeholder from
            // onCreate with the full player notification.
            startForeground(PODCAST_NOTIFICATION_ID, buildNotification(playingPodcast, isPodcastPlaying));

            startUpdatingCallbackWithPosition();
        }
    }


    /**
     * Entry point for clients and for ACTION_RESUME; a matching podcast ID reuses the existing
     * player, otherwise everything is reset before the new episode is prepared.
     */
    public void playPodcast(Podcast podcastToPlay) {
        CaldeLinLogs.d(TAG, " playPodcast");
        if (podcastToPlay == null) {
            CaldeLinLogs.d(TAG, "  -- podcast is null");
            return;
        }

        // Cancels a pending post-focus-loss reset, so it cannot release the player being resumed.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }

        // IDs are compared with equals, so a null getPodcastId on the incoming podcast throws
        // here.
        if (playingPodcast != null && podcastToPlay.getPodcastId().equals(playingPodcast.getPodcastId())) {
            if (mediaPlayer != null) {
                initListenersAndPlay(mediaPlayer);
            } else {
                // Same episode, but its player was released by a reset or an error, so it is
                // prepared again from the URL and a new player starts from the beginning.
                mediaPlayer = preparePodcast(podcastToPlay);
            }
        } else {
            // Drops the old player, receiver and focus before a different episode is prepared.
            resetToInitialState();
            mediaPlayer = preparePodcast(podcastToPlay);
        }
    }


    /**
     * Also reached from the noisy receiver and from focus loss; it runs even with no player and
     * still reports state 1.
     */
    public synchronized void pausePlayer() {
        CaldeLinLogs.d(TAG, " pausePlayer");

        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (playbackInfoListener != null) {
            playbackInfoListener.onStateChanged(1, playingPodcast);
        }

        state = 1;
        isPodcastPlaying = false;

        sendPodcastStateChangeBroadcast();

        // Rebuilds the notification so the resume button replaces the pause button.
        updateNotification();

        stopUpdatingCallbackWithPosition();
    }

    /**
     * Leaves the noisy receiver and audio focus to resetToInitialState, and does not remove the
     * notification.
     */
    public void stopPlayer() {
        CaldeLinLogs.d(TAG, " stopPlayer");

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (playbackInfoListener != null) {
            playbackInfoListener.onStateChanged(3, playingPodcast);
            playbackInfoListener.onPlaybackCompleted();
        }

        state = 3;
        // With the podcast cleared, a later ACTION_RESUME or updateNotification does nothing until
        // playPodcast receives a podcast again.
        playingPodcast = null;
        isPodcastPlaying = false;

        sendPodcastStateChangeBroadcast();

        stopUpdatingCallbackWithPosition();
    }

    public boolean isPlaying() {
        boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        CaldeLinLogs.d(TAG, " isPlaying = " + isPlaying);
        return isPlaying;
    }

    // The user can seek to a position within the audio.  This information is given to the MediaPlayer
    public void seekTo(int position) {
        // The position is in whole seconds; for example, 90 becomes 90000 ms for MediaPlayer.
        if (mediaPlayer != null) {
            CaldeLinLogs.d(TAG, String.format(Locale.US, "seekTo() %d sec", position));
            mediaPlayer.seekTo(position * 1000); // in milliseconds
        }
    }


    public Podcast getPlayingPodcast() {
        return playingPodcast;
    }

    public int getState() {
        return state;
    }


    /**
     * Every player created here reports preparation, completion and errors back to this service.
     */
    public MediaPlayer initMediaPlayer() {
        CaldeLinLogs.d(TAG, "initMediaPlayer()");
        MediaPlayer mediaPlayer = new MediaPlayer();

        // A partial wake lock keeps the CPU running during playback with the screen off; it needs
        // the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        return mediaPlayer;
    }

    /**
     * Lets clients bound in the same process call the service's public methods directly.
     */
    public class MusicBinder extends Binder {
        public PodcastService getService() {
            CaldeLinLogs.d(TAG, "MusicBinder.getService()");
            return PodcastService.this;
        }
    }

    /**
     * Unlike stopPlayer, it keeps playingPodcast, leaves isPodcastPlaying untouched and sends no
     * broadcast; state 2 is reported only when a player was actually released.
     */
    private synchronized void resetToInitialState() {
        CaldeLinLogs.d(TAG, "resetToInitialState()");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

            if (playbackInfoListener != null) {
                playbackInfoListener.onStateChanged(2, playingPodcast);
            }
            state = 2;
        }
        // unregisterReceiver throws if the receiver is not registered, so the call is guarded by
        // the flag and wrapped in try.
        try {
            if (isNoisyReceiverRegistered) {
                unregisterReceiver(noisyAudioStreamReceiver);
            }
            isNoisyReceiverRegistered = false;
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Error unregistering noisy audio receiver.", e);
        }
        if (haveAudioFocus) {
            audioManager.abandonAudioFocus(this);
            haveAudioFocus = false;
        }
    }


    /**
     * Posts the task at once; each run reports the position and reschedules itself every
     * PLAYBACK_POSITION_REFRESH_INTERVAL_MS until it is removed.
     */
    public void startUpdatingCallbackWithPosition() {
        CaldeLinLogs.d(TAG, "startUpdatingCallbackWithPosition");
        if (handler == null) {
            handler = new Handler();
        }

        if (seekbarPositionUpdateTask == null) {
            seekbarPositionUpdateTask = new Runnable() {
                @Override
                public void run() {
                    updateProgressCallbackTask();
                    handler.postDelayed(seekbarPositionUpdateTask, PLAYBACK_POSITION_REFRESH_INTERVAL_MS);
                }
            };
        }
        handler.post(seekbarPositionUpdateTask);
    }


    /**
     * Removing the callbacks ends the chain because each run schedules the next one; nulling the
     * field forces a new task on the next start.
     */
    public void stopUpdatingCallbackWithPosition() {
        if (handler != null) {
            handler.removeCallbacks(seekbarPositionUpdateTask);
        }
        seekbarPositionUpdateTask = null;
    }

    private void updateProgressCallbackTask() {
        // Paused or released players report nothing, so the listener keeps the last position;
        // positions are in milliseconds.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            if (playbackInfoListener != null) {
                playbackInfoListener.onPositionChanged(currentPosition, playingPodcast);
            }
        }
    }

    /**
     * The broadcast carries no extras; receivers read getState or isPodcastPlaying to learn the
     * new state.
     */
    private void sendPodcastStateChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_STATE_CHANGE);

        // Notify local receivers of the playback state change
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Audio focus listener
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // GAIN only logs, so playback does not resume by itself after a loss.
        switch (focusChange) {
            //Gain Focus
            case AudioManager.AUDIOFOCUS_GAIN:
                CaldeLinLogs.d(TAG, "Audio focus changed AUDIOFOCUS_GAIN");
                break;
            //Lost focus for an unbounded amount of time: pause playback and release the media player later
            case AudioManager.AUDIOFOCUS_LOSS:
                CaldeLinLogs.d(TAG, "Audio focus changed AUDIOFOCUS_LOSS");
                // Pauses first, then gives up focus, so the next play must request focus again.
                pausePlayer();
                if (haveAudioFocus) {
                    audioManager.abandonAudioFocus(this);
                    haveAudioFocus = false;
                }
                // Reset the player after a delay of 30 sec unless playback is resumed first
                if(handler == null) {
                    handler = new Handler();
                }
                // Releases the player if playback is not resumed within 30 seconds; playPodcast
                // cancels this runnable when it is called.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        resetToInitialState();
                    }
                };

                handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(30));
                break;
            //Lost focus for a short time: pause playback without releasing the media player
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                CaldeLinLogs.d(TAG, "Audio focus changed AUDIOFOCUS_LOSS_TRANSIENT");
                // Focus is kept here, so resuming later skips the focus request.
                pausePlayer();
                break;
            default:
                CaldeLinLogs.d(TAG, "Unhandled audio focus change: " + focusChange);
        }
    }

    /**
     * Registered only while playing, in initListenersAndPlay; pauses when audio output is about to
     * switch to the speaker, such as when headphones are unplugged.
     */
    private class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                CaldeLinLogs.d(TAG, "BecomingNoisyReceiver.onReceive()");
                pausePlayer();
            }
        }
    }



    /**
     * Builds a custom RemoteViews layout in which only one of the pause and resume buttons is
     * visible, chosen by isPlaying.
     */
    private Notification buildNotification(Podcast podcast, boolean isPlaying) {
        RemoteViews remotePodcastLayout = new RemoteViews(getPackageName(), R.layout.notification_podcast);

        remotePodcastLayout.setTextViewText(R.id.notification_podcast_title, podcast.episodeTitle);

        remotePodcastLayout.setImageViewUri(R.id.notification_podcast_logo, Uri.parse(podcast.podcastLogo));


        Intent pauseIntent = new Intent(this, PodcastService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        // Both PendingIntents share a request code but differ in action, so the system keeps them
        // distinct; FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent pausePendingIntent = PendingIntent.getService(getApplicationContext(), PODCAST_NOTIFICATION_ID, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remotePodcastLayout.setOnClickPendingIntent(R.id.notification_podcast_pause_button, pausePendingIntent);
        remotePodcastLayout.setViewVisibility(R.id.notification_podcast_pause_button, isPlaying ? View.VISIBLE : View.GONE);

        // Uses whatever bitmap the image loader has stored so far, which may be null if the logo
        // has not loaded.
        remotePodcastLayout.setImageViewBitmap(R.id.notification_podcast_logo, playingPodcastIcon);


        Intent resumeIntent = new Intent(this, PodcastService.class);
        resumeIntent.setAction(ACTION_RESUME);
        PendingIntent resumePendingIntent = PendingIntent.getService(getApplicationContext(), PODCAST_NOTIFICATION_ID, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remotePodcastLayout.setOnClickPendingIntent(R.id.notification_podcast_resume_button, resumePendingIntent);
        remotePodcastLayout.setViewVisibility(R.id.notification_podcast_resume_button, !isPlaying ? View.VISIBLE : View.GONE);

        String notificationTitle = isPlaying ? "Pause" : "Resume";

        int notificationPlayPauseIcon = isPlaying ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play;
        PendingIntent notificationPlayPauseIntent = isPlaying ? pausePendingIntent : resumePendingIntent;
        NotificationCompat.Action notificationAction = new NotificationCompat.Action(notificationPlayPauseIcon, notificationTitle, notificationPlayPauseIntent);


        // Notification
        NotificationCompat.Builder notificationBuilder;
        // API 26 and later require a channel ID; older versions use the constructor without one.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.icon_radio_status)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setShowWhen(false)
                    .setColor(ContextCompat.getColor(this, R.color.black))
                    .setContent(remotePodcastLayout)
                    .setOngoing(true);

        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setShowWhen(false)
                    .setSmallIcon(R.drawable.icon_radio_status)
                    .setColor(ContextCompat.getColor(this, R.color.black))
                    .setContent(remotePodcastLayout)
                    .setOngoing(true);
        }

        return notificationBuilder.build();
    }


    /**
     * Reposts under the same ID so the visible notification is replaced in place; it does nothing
     * after stopPlayer has cleared the podcast.
     */
    public void updateNotification() {
        if (playingPodcast != null) {
            Notification notification = buildNotification(playingPodcast, isPodcastPlaying);
            notificationManager.notify(PODCAST_NOTIFICATION_ID, notification);
        }
    }

    /**
     * onStartCommand acts on PAUSE, RESUME and CLOSE; an intent with no action only removes the
     * foreground notification.
     */
    public static final String ACTION_PLAY = "com.obrirel.apps.caldelin.service.PodcastService.action.PLAY";
    public static final String ACTION_PAUSE = "com.obrirel.apps.caldelin.service.PodcastService.action.PAUSE";
    public static final String ACTION_RESUME = "com.obrirel.apps.caldelin.service.PodcastService.action.RESUME";
    public static final String ACTION_CLOSE = "com.obrirel.apps.caldelin.service.PodcastService.action.CLOSE";
    public static final String ACTION_STOP_SERVICE = "com.obrirel.apps.caldelin.service.PodcastService.action.STOP_SERVICE";
    public static final String ACTION_STATE_CHANGE = "com.obrirel.apps.caldelin.service.PodcastService.action.STATE_CHANGE";

    // Updating seek bar every 1 second
    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;

    /**
     * Used for the foreground notification, for notify in updateNotification and as the request
     * code of both PendingIntents.
     */
    public static final int PODCAST_NOTIFICATION_ID = 85426;

    /**
     * The channel created in onCreate and used by the notification builders on API 26 and later.
     */
    public static final String CHANNEL_ID = "caldelin_podcast";
    public static final String CHANNEL_NAME = "CBS News Podcast Channel";


}
