/*
 * Runs Qualtrics intercept surveys. One SDK object is switched among three intercept
 * configurations and is re-initialized only when the requested one differs from currentInstance.
 * Each start method clears the presenting flag and, if Qualtrics consent is nonzero, initializes
 * its intercept. It then stores the page name, sets the appName and pageName properties and a view
 * visit, and evaluates targeting. A passing result displays the survey on the given activity and
 * marks isQualtricsPresenting. The SDK object and the flag live in the companion, while
 * currentInstance and pageName belong to each QualtricsService object.
 */
package com.obrirel.apps.caldelin.ui.service

import android.app.Activity
import android.content.Context
import com.qualtrics.digital.IQualtricsCallback
import com.qualtrics.digital.Qualtrics
import com.qualtrics.digital.TargetingResult
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.utils.Logging

class QualtricsService {

    object Constants {
        val TAG = "QualtricsService"
    }

    /**
     * A value of 0 means no intercept has been initialized yet; otherwise it holds one of the
     * three codes below. For example, calling prompt and then notification initializes twice, but
     * calling prompt twice initializes once.
     */
    var currentInstance = 0

    val appName = "CaldeLin Android"
    var pageName: String? = null


    /**
     * These codes only need to differ from each other and from 0, because they are compared
     * against currentInstance.
     */
    val  INSTANTCE_PROMPT = 1
    val INSTANCE_NOTIFICATION = 2
    val INSTANCE_PROMPT_CBSN = 3


    fun initPromptInstance(context: Context) {
        Logging.d(Constants.TAG, "initPromptInstance")

        // The SDK object is fetched lazily on the first init call and then kept in the companion.
        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance()
        }
        // This skips re-initialization when the prompt intercept is already the active
        // configuration.
        if (currentInstance != INSTANTCE_PROMPT) {
            qualtricsInstance?.initialize(
                    context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id),
                    context.getString(R.string.qualtrics_prompt_intercept_id),
                    context)
            currentInstance = INSTANTCE_PROMPT
        }
        // Every init clears the presenting flag, even when no re-initialization was needed.
        isQualtricsPresenting = false
    }

    fun initNotificationInstance(context: Context) {
        Logging.d(Constants.TAG, "initNotificationInstance")

        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance()
        }
        if (currentInstance != INSTANCE_NOTIFICATION) {
            qualtricsInstance?.initialize(
                    context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id),
                    context.getString(R.string.qualtrics_notification_intercept_id),
                    context)
            currentInstance = INSTANCE_NOTIFICATION
        }
        isQualtricsPresenting = false
    }

    fun initPromptCBSNInstance(context: Context) {
        Logging.d(Constants.TAG, "initPromptCBSNInstance")

        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance()
        }
        if (currentInstance != INSTANCE_PROMPT_CBSN) {
            qualtricsInstance?.initialize(
                    context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id),
                    context.getString(R.string.qualtrics_promptCBSN_intercept_id),
                    context)
            currentInstance = INSTANCE_PROMPT_CBSN
        }
        isQualtricsPresenting = false
    }


    companion object {

        /**
         * The SDK object is shared by all QualtricsService objects through the companion.
         */
        var qualtricsInstance: Qualtrics? = null

        val sharedInstance = QualtricsService()

        /**
         * Only a passing targeting callback sets this to true. Every start and init call resets it
         * to false.
         */
        var isQualtricsPresenting = false
    }


    /***
     * Start targeting
     */
    fun startPromptTargetting(activity: Activity, siteSection: String?) {

        Logging.d(Constants.TAG, "startPromptTargetting, consent=" + ConsentManager.instance.consent_qualtrics)

        isQualtricsPresenting = false
        // With consent at 0, nothing is initialized or evaluated, and isQualtricsPresenting stays
        // false.
        if (ConsentManager.instance.consent_qualtrics != 0) {
            this.initPromptInstance(activity)
            // pageName has to be assigned before setProperties, because that method reads it for
            // both the property and the view visit.
            this.pageName = siteSection
            setProperties()

            qualtricsInstance?.evaluateTargetingLogic(QualtricsCallback(activity))
        }
    }

    /***
     * Start targeting
     */
    fun startNotificationTargetting(activity: Activity, siteSection: String?) {

        Logging.d(Constants.TAG, "startNotificationTargetting")

        isQualtricsPresenting = false
        if (ConsentManager.instance.consent_qualtrics != 0) {
            this.initNotificationInstance(activity)
            this.pageName = siteSection

            this.setProperties()

            // Register and evaluate logic for the current campaign
            qualtricsInstance?.evaluateTargetingLogic(QualtricsCallback(activity))
        }
    }

    /***
     * Start targeting of CBSN intercept
     */
    fun startPromptCBSNTargetting(activity: Activity, siteSection: String?) {

        Logging.d(Constants.TAG, "startPromptCBSNTargetting")

        isQualtricsPresenting = false
        if (ConsentManager.instance.consent_qualtrics != 0) {
            this.initPromptCBSNInstance(activity)
            this.pageName = siteSection

            this.setProperties()

            // Register and evaluate logic for the current campaign
            qualtricsInstance?.evaluateTargetingLogic(QualtricsCallback(activity))

        }
    }

    /**
     * set the properties for this SDK call.
     */
    private fun setProperties() {
        // pageName may be null here if a caller passed no site section.
        qualtricsInstance?.properties?.setString("appName", appName)
        qualtricsInstance?.properties?.setString("pageName", pageName)
        qualtricsInstance?.registerViewVisit(pageName)
    }



    /**
     * The activity is held until targeting completes, so the survey can be displayed on it.
     */
    private class QualtricsCallback(  // need to track Activity to pass back to Qualtrics at success
        var currentActivity: Activity
    ) : IQualtricsCallback {

        override fun run(targetingResult: TargetingResult) {
            Logging.d(Constants.TAG, "Qualtrics callback")

            // A failed targeting result only logs and leaves the presenting flag false.
            if (targetingResult.passed()) {
                isQualtricsPresenting = true
                qualtricsInstance?.display(currentActivity)
            } else {
                Logging.d(Constants.TAG, "Qualtrics targeting result failed to pass")

            }
        }
    }

}
