/*
 * Coordinates startup work that is triggered by broadcasts. initializeReceiver registers this one
 * receiver for two actions and builds three DependencyTasks in a DependencyTaskManager. The names
 * of two of these tasks match those actions. onReceive hands every non-null intent to the manager.
 * The consent task calls brileRenLoadNext, and the local markets task downloads the grid door feed
 * through MainRepository. The continue task depends on both of them and calls next on
 * StartActivity. resetReceiver unregisters the receiver and resets the tasks.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity

import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import com.obrirel.apps.caldelin.data.callback.LocalDoorDownloadCallback
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.ui.DependencyTask
import com.obrirel.apps.caldelin.ui.DependencyTaskManager
import com.obrirel.apps.caldelin.utils.Logging

class PreTasksBroadcastReceiver : BroadcastReceiver() 
{
    private val TAG = "PreTasksBroadcastReceiver"

    var dependencyMgr = DependencyTaskManager()
    /**
     * While this is true, resetReceiver leaves the receiver registered and the tasks as they are.
     * Nothing in this class sets it.
     */
    var isStartActivityRunning = false

    fun initializeReceiver(context: Context, activity: AppCompatActivity) {
        Logging.d(TAG, "initializeReceiver")
        var consentFilter = IntentFilter("CHECKED_PARAMOUNT_CMP_CONSENT")
        var localMarketFilter = IntentFilter("LOAD_LOCAL_MARKETS")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        // Registering the same instance twice means it handles both actions.
        context.registerReceiver(this, localMarketFilter, Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(this, consentFilter, Context.RECEIVER_NOT_EXPORTED)
        addDependencyTasks(context, activity)
    }

    private fun addDependencyTasks(context: Context, activity: AppCompatActivity) 
    {
        Logging.d(TAG, "addDependencyTasks")

        var brileRenTask = object : DependencyTask("CHECKED_PARAMOUNT_CMP_CONSENT") {
            override fun run() {
                Logging.d(TAG, "brileRenTask - PARAMOUNT_CMP_CONSENT_CHECKED")
                // When the activity is not a StartActivity, the task does nothing.
                if (activity is StartActivity) {
                    activity.brileRenLoadNext()
                }
            }
        }

        var localListTask = object : DependencyTask("LOAD_LOCAL_MARKETS") {
            override fun run() {
                Logging.d(TAG, "localListTask - LOAD_LOCAL_MARKETS")
                val repository = MainRepository(ApiHelper(context))
                // Uses the context passed to initializeReceiver. The download result goes to
                // LocalDoorDownloadCallback, not back to this receiver.
                repository.getFeed(AppUrlSettings.localGridDoorUrl, LocalDoorDownloadCallback(CNBMobileFeedParserProxy(), context) as ApiServiceCallback, null)
            }
        }

        // Runs once both tasks below are done; it has no broadcast of its own.
        var startMainActivityTask = object : DependencyTask("CONTINUE_ON_MAIN_ACTIVITY") {
            override fun run() {
                Logging.d(TAG, "startMainActivityTask - CONTINUE_ON_MAIN_ACTIVITY")
                if (activity is StartActivity) {
                    activity.next()
                }
            }
        }

        // Both dependencies are attached before the tasks reach the manager, so the continue task
        // waits on the consent check and the local market load.
        startMainActivityTask.addDependency(brileRenTask)
        startMainActivityTask.addDependency(localListTask)
        dependencyMgr.addTask(localListTask)
        dependencyMgr.addTask(brileRenTask)
        dependencyMgr.addTask(startMainActivityTask)
    }

    fun resetReceiver(context: Context) {
        Logging.d(TAG, "resetReceiver")
        if (isStartActivityRunning == false) {
            // unregisterReceiver removes every filter registered for this instance, which covers
            // both actions at once.
            context.unregisterReceiver(this)
            dependencyMgr.resetAllTasks()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logging.d(TAG, "onReceive: " + intent)
        // A null intent is ignored, so the manager never sees one.
        intent?.let { 
            dependencyMgr.onReceiveNotification(intent)
        }
    }
}
