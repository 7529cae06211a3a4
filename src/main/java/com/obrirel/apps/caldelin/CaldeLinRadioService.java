/*
 * Runs an Android service, both bound and started, that streams a queue of audio sources through
 * one MediaPlayer. It keeps a foreground notification whose pause and play buttons follow the
 * playback state. onStartCommand builds a Handler that turns pause and resume strings into pause()
 * and play() calls, posts the notification, and loads a playlist from the intent or from the
 * retained queue. play() works on the head of the clips list, and onCompletion releases the player
 * and drops that head so the next clip starts. The flags isRadioPaused, isRadioInterrupted and
 * isAudioRealLost are shared by play and pause, by the notification refresh and by the audio focus
 * callback.
 */
package com.obrirel.apps.caldelin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The instance is its own completion listener and audio focus listener, so one object reacts both
 * to a clip ending and to the focus requested in changeNotificationStatus.
 */
public class CaldeLinRadioService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    private final static String TAG = CaldeLinRadioService.class.getSimpleName();
    private final IBinder radioServiceBinder = new CaldeLinRadioServiceBinder();
    private MediaPlayer mediaPlayer;
    AudioManager audioManager;
    private ComponentName remoteComponentName;
    private RemoteControlClient remoteControlClient;
    NotificationManager notificationManager;
    Notification notification;
    Bitmap bmLockscreenArt;
    /**
     * Static, so it can be reached without a service reference. It is replaced on every
     * onStartCommand, and each message it handles carries a String in obj that names the action.
     */
    static Handler radioHandler;

    private int RADIO_NOTIFICATION_ID = 72346;

    /**
     * Index 0 is the clip being played or prepared. nextTrack removes it only after completion,
     * while play(String) and playPlaylist clear the whole queue.
     */
    private List<String> clips = new ArrayList<String>();

    /**
     * play() restarts an existing player only while this is true, and pause() sets it true.
     */
    public static boolean isRadioPaused;

    boolean isLollipop;

    private MediaSession mediaSession;
    private MediaController mediaController;
    private MediaSessionManager mediaSessionManager;

    /**
     * Set when a transient focus loss paused playback, so the next focus gain resumes it. A pause
     * made through the buttons leaves it false.
     */
    boolean isRadioInterrupted = false;
    /**
     * When false, the next permanent focus loss is ignored once and the flag flips back to true.
     */
    boolean isAudioRealLost = true;

    /**
     * The channel is created under this id in radioNotification and deleted in onDestroy.
     */
    String channelId = "caldelinRadio";


    @Override
    public IBinder onBind(Intent intent) {
        CaldeLinLogs.d(TAG, "CaldeLinRadioService onBind()");
        return radioServiceBinder;
    }

    /**
     * Returns the service object itself, so a bound client calls play, pause, addTrack and the
     * flag accessors directly.
     */
    public class CaldeLinRadioServiceBinder extends Binder {
        public CaldeLinRadioService getService() {
            return CaldeLinRadioService.this;
        }
    }

    @Override
    public void onCreate() {
        //* initialize the class or resources
        CaldeLinLogs.d(TAG, "CaldeLinRadioService onCreate()");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Used as the artwork in UpdateMetadata.
        bmLockscreenArt = BitmapFactory.decodeResource(getResources(), android.R.color.transparent);

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // With this true, the RemoteControlClient steps in onStartCommand, play and pause are
        // skipped.
        isLollipop = true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CaldeLinLogs.d(TAG, "CaldeLinRadioService onStartCommand(), instance=" + hashCode() + ", flags=" + flags + ", startId=" + startId);

        if (!isLollipop) {
            /* register the media button on this service */
            RegisterRemoteClient();

            UpdateMetadata();
            if (remoteControlClient != null) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
        }

        // A new Handler is created on every start command. Returning false leaves each message to
        // the Handler's own handleMessage as well.
        radioHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                CaldeLinLogs.d(TAG, "CaldeLinRadioService HandleMessage: message=" + message + ", isAudioRealLost=" + isAudioRealLost);

                // With no player there is nothing to pause or resume, so both actions are dropped.
                if (mediaPlayer == null) {
                    return false;
                }
                if (message.equalsIgnoreCase("com.obrirel.apps.caldelin.CaldeLinRadioService.resume")) {
                    // Setting the flag first makes play() call start() on the existing player
                    // instead of returning early.
                    isRadioPaused = true;
                    if (remoteControlClient != null) {
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                    play();
                    CaldeLinActivity.RadioSwitchOn();
                } else if (message.equalsIgnoreCase("com.obrirel.apps.caldelin.CaldeLinRadioService.pause")) {
                    // pause() sets the flag back to true straight after, so this false lasts only
                    // until that call.
                    isRadioPaused = false;
                    if (remoteControlClient != null) {
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                    pause();
                    CaldeLinActivity.RadioSwitchOff();
                }
                return false;
            }
        });

        // startForeground runs on every start command, before any playlist is loaded.
        radioNotification();

        // A null intent is how the system restarts a sticky service. In that case the retained
        // queue is replayed from its head.
        if (intent != null) {
            final List<String> clips = intent.getStringArrayListExtra("INTENT_RADIO_PLAYLIST");
            // A missing or empty extra leaves the current queue and player untouched.
            if (clips != null && clips.size() > 0) {
                playPlaylist(clips);
            }
        } else {
            if (this.clips != null && this.clips.size() > 0) {
                playPlaylist(this.clips);
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mediaSession != null) mediaSession.release();
        return super.onUnbind(intent);
    }


    public boolean isAudioRealLost() {
        return isAudioRealLost;
    }

    public void setIsAudioRealLost(boolean isAudioRealLost) {
        this.isAudioRealLost = isAudioRealLost;
    }

    @Override
    public void onDestroy() {
        CaldeLinLogs.d(TAG, "CaldeLinRadioService onDestroy()");
        // release() also cancels the radio notification before the channel itself is deleted.
        release();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        notificationManager.deleteNotificationChannel(channelId);
        stopSelf();
    }

    @Override
    public void onLowMemory() {
        NotificationManager mgr = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        // Posts a ticker-only alert under id 1, apart from the radio notification's id. A failure
        // to post is logged and does not prevent stopSelf.
        Notification notify = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_dialog_alert).setWhen(System.currentTimeMillis()).setTicker("Closing player as the system is running low on memory").build();
        try {
            mgr.notify(1, notify);
        } catch (Exception e) {
            CaldeLinLogs.d(TAG, "CaldeLinRadioService onLowMemory() exception in NotificationManager.notify method :" + e.getMessage());
        }
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer _mediaPlayer) {
        // release() sets mediaPlayer to null, which the play() inside nextTrack needs, because
        // play() returns early while a player exists.
        release();
        nextTrack();
    }

    private void release() {
        CaldeLinLogs.d(TAG, "release");

        // A second call returns here and does not cancel the notification again.
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();

        mediaPlayer.release();
        mediaPlayer = null;

        if (audioManager != null && remoteComponentName != null){
            audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
        }

        if (audioManager != null && remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        }

        // Cancelling the notification removes the radio entry until it is posted again.
        notificationManager.cancel(RADIO_NOTIFICATION_ID);
    }

    /**
     * Only the first clip added to an empty queue starts playback. For example, adding A to an
     * empty queue plays A, while adding B next makes the size 2 and only queues it until A
     * completes.
     */
    public void addTrack(String clip) {
        CaldeLinLogs.d(TAG, "add clip " + clip);
        clips.add(clip);
        if (clips.size() == 1) {
            play();
        }
    }

    public void play(String clip) {
        // Releases the current player first so that play() builds a new one for the new clip.
        stop();
        clips.clear();
        clips.add(clip);
        play();
    }

    /**
     * Has three outcomes: resume the existing player when paused, do nothing when a player exists
     * and is not paused, or build a new player for clips[0].
     */
    public void play() {
        if (clips.size() == 0) {
            return;
        }

        String clip = clips.get(0);
        CaldeLinLogs.d(TAG, "CaldeLinRadioService play(), clip=" + clip);


        if (mediaPlayer != null && isRadioPaused == true) {
            mediaPlayer.start();
            isRadioPaused = false;
            if (!isLollipop) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
            changeNotificationStatus();
            return;
        } else if (mediaPlayer != null) return;
        try {
            CaldeLinLogs.d(TAG, "I am starting media player");
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(clip);
            // prepareAsync() returns at once; playback starts when the stream is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            // Set before the stream is ready, so the notification already shows the pause button
            // while preparing.
            isRadioPaused = false;
            if (!isLollipop) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
            changeNotificationStatus();
        } catch (IOException e) {
            CaldeLinLogs.e(TAG, "error trying to play " + clip, e);
            Toast.makeText(this, "error trying to play track: " + clip + ".\nError: " + e.getMessage(), Toast.LENGTH_LONG).show();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Drops the finished head and plays the new head. With an empty queue, play() returns and
     * playback ends.
     */
    private void nextTrack() {
        clips.remove(0);
        play();
    }

    public void stop() {
        release();
    }

    public boolean isPlaying() {
        // Reports false with an empty queue even when a player object exists.
        if (!clips.isEmpty() && mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pause() {
        // Does nothing without a player, so neither the flag nor the notification changes in that
        // case.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            isRadioPaused = true;
            if (!isLollipop) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
            changeNotificationStatus();
        }
    }

    /**
     * Copies the entries one by one into the queue rather than keeping the caller's list. stop()
     * is needed because play() returns early while a player exists.
     */
    private void playPlaylist(List<String> clips) {
        this.clips.clear();
        stop();
        for (String track : clips) {
            this.clips.add(track);
            CaldeLinLogs.d(TAG, "add clip = " + track);
        }
        play();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        CaldeLinLogs.d(TAG, "CaldeLinRadioService onAudioFocusChange: focusChange=" + focusChange);
        // A transient loss pauses only when playing and records it in isRadioInterrupted, so the
        // matching gain resumes. A clip already paused stays paused.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            CaldeLinLogs.d(TAG, "CaldeLinRadioService onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT, isPaused=" + isRadioPaused + ", isRadioInterrupted = " + isRadioInterrupted);
            if (isRadioPaused) {
            } else {
                CaldeLinActivity.RadioSwitchOff();
                pause();
                isRadioPaused = true;
                isRadioInterrupted = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            CaldeLinLogs.d(TAG, "CaldeLinRadioService onAudioFocusChange: AUDIOFOCUS_GAIN, isRadioInterrupted = " + isRadioInterrupted);
            // A gain without a prior transient interruption leaves playback as it is.
            if (isRadioInterrupted) {
                play();
                CaldeLinActivity.RadioSwitchOn();
                isRadioInterrupted = false;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            CaldeLinLogs.d(TAG, "CaldeLinRadioService onAudioFocusChange: AUDIOFOCUS_LOSS, isRadioPaused=" + isRadioPaused + ", isAudioRealLost=" + isAudioRealLost);
            if (isRadioPaused) {
            } else {
                if (isAudioRealLost) {
                    CaldeLinActivity.RadioSwitchOff();
                    pause();
                } else {
                    isAudioRealLost = true;
                }
            }
        }
    }

    private void radioNotification() {
        RemoteViews radioView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.radio_notification);
        // You only need to create the channel on API 26+ devices
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "CBS Radio News";
            String description = "CBS News Radio - The Trusted Home for News";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            } else {
                notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        }
         notification =
                new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.icon_radio_status)
                        .setContentTitle("CBS Radio News").build();

        // Each button's action string equals one of the message strings that radioHandler compares
        // against.
        Intent intentRadioPause = new Intent(this, CaldeLinRadioBroadcastReceiver.class);
        intentRadioPause.setAction("com.obrirel.apps.caldelin.CaldeLinRadioService.pause");
        // Both PendingIntents share a request code but differ in action, so they stay distinct and
        // FLAG_UPDATE_CURRENT does not make one replace the other.
        Intent intentRadioResume = new Intent(this, CaldeLinRadioBroadcastReceiver.class);
        intentRadioResume.setAction("com.obrirel.apps.caldelin.CaldeLinRadioService.resume");
        // Set up the button intent to send a broadcast to the radio pause intentRadioPause receiver above
        radioView.setOnClickPendingIntent(R.id.btnRadioPause,
                PendingIntent.getBroadcast(getApplicationContext(),
                        RADIO_NOTIFICATION_ID,
                        intentRadioPause,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Set up the button intent to send a broadcast to the radio resume intentRadioResume receiver above
        radioView.setOnClickPendingIntent(R.id.btnRadioPlay,
                PendingIntent.getBroadcast(getApplicationContext(),
                        RADIO_NOTIFICATION_ID,
                        intentRadioResume,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The custom layout replaces the built content view. changeNotificationStatus later
        // toggles button visibility through this same RemoteViews.
        notification.contentView = radioView;
        // An ongoing flag keeps the user from swiping the entry away while the service runs.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;

        startForeground(RADIO_NOTIFICATION_ID, notification);

        notificationManager.notify(RADIO_NOTIFICATION_ID, notification);
    }


    /* will update the notification on the basis type of status i,e play/pause*/
    private void changeNotificationStatus() {
        CaldeLinLogs.d(TAG, "CaldeLinRadioService changeNotificationStatus isRadioPaused = " + isRadioPaused);
        // The paused state shows only the play button. The playing state shows only pause and
        // requests focus, so every path that starts or resumes playback asks for focus.
        if (isRadioPaused) {
            notification.contentView.setViewVisibility(R.id.btnRadioPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnRadioPlay, View.VISIBLE);
            // Re-arms the one-shot skip of a permanent focus loss whenever the paused state is
            // shown.
            if (!isAudioRealLost) {
                isAudioRealLost = true;
            }
        } else {

            notification.contentView.setViewVisibility(R.id.btnRadioPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnRadioPlay, View.GONE);

            if (audioManager != null) {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        // The notification is posted again because edits to its RemoteViews appear only on a new
        // post.
        startForeground(RADIO_NOTIFICATION_ID, notification);
        notificationManager.notify(RADIO_NOTIFICATION_ID, notification);
    }

    /**
     * Registers the media button receiver and creates at most one RemoteControlClient; later calls
     * only set the transport flags again. A failure is only logged and can leave
     * remoteControlClient null, which the null checks in onStartCommand and UpdateMetadata allow
     * for.
     */
    private void RegisterRemoteClient() {
        remoteComponentName = new ComponentName(getApplicationContext(), new CaldeLinRadioBroadcastReceiver().ComponentName());
        try {
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Can not register remote control client", e);
        }
    }

    /**
     * editMetadata(true) starts from empty metadata, so only the title and artwork set here
     * remain.
     */
    private void UpdateMetadata() {
        if (remoteControlClient == null)
            return;
        // Update the remote controls
        RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, "CBS Radio News");
        // Copy the album art over
        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bmLockscreenArt);
        editor.apply();
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
    }

    public boolean isRadioInterrupted() {
        return isRadioInterrupted;
    }

    /**
     * Setting true makes the next AUDIOFOCUS_GAIN call play() and switch the activity's radio
     * control on.
     */
    public void setIsRadioInterrupted(boolean isRadioInterrupted) {
        this.isRadioInterrupted = isRadioInterrupted;
    }
}
