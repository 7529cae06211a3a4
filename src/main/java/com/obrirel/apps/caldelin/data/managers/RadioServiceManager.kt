/*
 * Runs a bound radio playback service for one activity. It keeps a shared playing flag and the
 * main activity's radio switch in step with what the service reports. startRadio filters a text
 * playlist down to URLs, builds the service intent and binds to the service. onServiceConnected
 * then promotes the service to the foreground and registers a listener that flips the switch.
 * Until that callback runs, the play, pause and stop methods only update the flag.
 * unbindRadioService depends on launchRadioService having built the intent first.
 */
package com.obrirel.apps.caldelin.data.managers

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.service.RadioPlayerStateChangeListener
import com.obrirel.apps.caldelin.ui.service.RadioService
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Logging

/**
 * mActivity must be a MainActivity, because the state listener casts it each time the service
 * reports play, pause or stop.
 */
class RadioServiceManager(private val mContext: Context, private val mActivity: Activity) {

    val TAG: String = this.javaClass.simpleName

    /**
     * Stays null until onServiceConnected and again after a disconnect, so every control call goes
     * through a safe call.
     */
    private var radioService: RadioService? = null
    private lateinit var radioServiceIntent: Intent

    private val radioServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as RadioService.RadioServiceBinder
            radioService = binder.getService()
            // After the first bind, this delivers the stored intent and its playlist to the
            // service as a foreground start.
            mActivity.startForegroundService(RadioServiceManager@ radioServiceIntent)

            radioService?.setRadioPlayerStateChangeListener(object: RadioPlayerStateChangeListener{
                override fun onStatePlay() {
                    (mActivity as MainActivity).setRadioSwitchOn(true)
                }

                override fun onStatePause() {
                    (mActivity as MainActivity).setRadioSwitchOn(false)
                }

                override fun onStateStop() {
                    (mActivity as MainActivity).setRadioSwitchOn(false)
                }

            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            radioService = null
        }
    }

    fun startRadio(playlist: String): Boolean {
        val radioUrls = processPlaylist(playlist)
        if (radioUrls.size > 0) {
            launchRadioService(radioUrls)
            AviaStatus.isRadioPlaying = true
            return true
        } else {
            Logging.d(TAG, "Radio playlist is empty")
            AviaStatus.isRadioPlaying = false
            return false
        }
    }

    fun isRadioPlaying(): Boolean {
        // Reports false whenever no service is connected, whatever the shared flag says.
        return radioService?.isPlaying() ?: false
    }

    fun playRadio() {
        radioService?.play()
        AviaStatus.isRadioPlaying = true
    }

    fun pauseRadio() {
        radioService?.pause()
        AviaStatus.isRadioPlaying = false
    }

    fun stopRadio() {
        radioService?.stop()
        // Called after stop so the foreground notification is also removed.
        radioService?.stopForeground(Service.STOP_FOREGROUND_REMOVE)

        AviaStatus.isRadioPlaying = false
    }

    /**
     * Ends this activity's binding when it is destroyed. Only a launched radio has bound the
     * service; a started service keeps playing.
     */
    fun unbindRadioService() {
        // The intent is assigned only in launchRadioService, so this skips unbinding when
        // startRadio never bound the service.
        if (::radioServiceIntent.isInitialized) {
            mActivity.unbindService(radioServiceConnection)
        }
    }

    // Keeps only the lines containing a URL, cut to start at the URL
    private fun processPlaylist(playlist: String): ArrayList<String> {
        val radioUrls = arrayListOf<String>()

        playlist.lines().forEach { it ->
            var line = it.trim()
            if (line.contains(other = "http", ignoreCase = true)) {
                line = line.substring(line.indexOf("http", ignoreCase = true))
                radioUrls.add(line)
            }
        }
        return radioUrls
    }

    private fun launchRadioService(radioUrls: ArrayList<String>) {
        // Each call builds a new intent with the new playlist; when already connected, it is sent
        // to the service directly.
        radioServiceIntent = Intent(mContext, RadioService::class.java).also {
            it.putExtra("INTENT_RADIO_PLAYLIST", radioUrls)
        }
        // On the first launch radioService is still null, so the foreground start happens later,
        // in onServiceConnected.
        radioService?.let { mActivity.startForegroundService(radioServiceIntent) }
        mActivity.bindService(radioServiceIntent, radioServiceConnection, Context.BIND_AUTO_CREATE)
    }
}
