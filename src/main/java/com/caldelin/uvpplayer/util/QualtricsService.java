/*
 * Keeps one shared Qualtrics instance and switches it between three intercepts (prompt,
 * notification and CBSN prompt), remembering in currentInstance which one is loaded so that
 * initialize runs only when the intercept changes. Each start method clears the presenting flag
 * and returns early when Qualtrics consent is 0. Otherwise it initializes its intercept, stores
 * the page name, sets the appName and pageName properties, registers a view visit and asks
 * Qualtrics to evaluate targeting. When the result passes, the callback marks a survey as
 * presenting and displays it on the activity given to the start method. All state is static and
 * shared by every caller.
 */
package com.caldelin.uvpplayer.util;

import android.app.Activity;
import android.content.Context;

import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.qualtrics.digital.IQualtricsCallback;
import com.qualtrics.digital.Qualtrics;
import com.qualtrics.digital.TargetingResult;

/**
 * Qualtrics surveys.
 * - Prompt VideoPlayer (INSTANTCE_PROMPT)
 * - Notification Player (INSTANCE_NOTIFICATION)
 * - Prompt CBSN VideoPlayer (INSTANCE_PROMPT_CBSN)
 * See methods for implementation...
 */

public class QualtricsService {

    private static final String TAG = QualtricsService.class.getSimpleName();
    /**
     * Created lazily by the init methods; setProperties and the callback dereference it, so an
     * init method must run before either.
     */
    static Qualtrics qualtricsInstance;

    // Qualtrics instance
    static final int INSTANTCE_PROMPT = 1;
    static final int INSTANCE_NOTIFICATION = 2;
    static final int INSTANCE_PROMPT_CBSN = 3;
    /**
     * Intercept the shared instance was last initialized with; 0 matches none of the constants, so
     * the first init call of any kind always initializes.
     */
    static int currentInstance = 0;

    static String pageName;
    /**
     * Cleared by every init and start call; set true only by the callback when targeting passes,
     * or by callers through setQualtricsPresenting.
     */
    static boolean isQualtricsPresenting;
    static final String appName = "CaldeLin Android";

    public static void initPromptInstance(Context context) {
        CaldeLinLogs.d(TAG, "initPromptInstance");

        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance();
        }

        // Example: initPromptInstance called twice initializes once; prompt, then notification,
        // then prompt again initializes three times because the intercept id changes each time.
        if (currentInstance != INSTANTCE_PROMPT) {
            qualtricsInstance.initialize(context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id), context.getString(R.string.qualtrics_prompt_intercept_id), context);
            currentInstance = INSTANTCE_PROMPT;
        }

        isQualtricsPresenting = false;
    }

    public static void initNotificationInstance(Context context) {
        CaldeLinLogs.d(TAG, "initNotificationInstance");

        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance();
        }

        if (currentInstance != INSTANCE_NOTIFICATION) {
            qualtricsInstance.initialize(context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id), context.getString(R.string.qualtrics_notification_intercept_id), context);
            currentInstance = INSTANCE_NOTIFICATION;
        }

        isQualtricsPresenting = false;
    }

    public static void initPromptCBSNInstance(Context context) {
        CaldeLinLogs.d(TAG, "initPromptCBSNInstance");

        if (qualtricsInstance == null) {
            qualtricsInstance = Qualtrics.instance();
        }

        if (currentInstance != INSTANCE_PROMPT_CBSN) {
            qualtricsInstance.initialize(context.getString(R.string.qualtrics_brand_id),
                    context.getString(R.string.qualtrics_project_id), context.getString(R.string.qualtrics_promptCBSN_intercept_id), context);
            currentInstance = INSTANCE_PROMPT_CBSN;
        }

        isQualtricsPresenting = false;
    }

    public static void startPromptTargetting(Activity currentActivity, String pageNameParam) {
        CaldeLinLogs.d(TAG, "startPromptTargetting, consent="+ConsentSettings.getConsentQualtrics());
        isQualtricsPresenting = false;

        // Qualtrics consent is not given, do not show Qualtrics.
        if (ConsentSettings.getConsentQualtrics() == 0) {
            return;
        }

        // Runs after the consent check, so without consent the instance is neither created nor
        // switched to this intercept.
        initPromptInstance(currentActivity);
        // Must be assigned before setProperties, which reads this static field rather than taking
        // a parameter.
        pageName = pageNameParam;
        setProperties();
        // The outcome arrives later in QualtricsCallback.run, which keeps this activity for
        // display.
        qualtricsInstance.evaluateTargetingLogic(new QualtricsCallback(currentActivity));
    }

    public static void startNotificationTargetting(Activity currentActivity, String pageNameParam) {
        CaldeLinLogs.d(TAG, "startNotificationTargetting");
        isQualtricsPresenting = false;

        // Qualtrics consent is not given, do not show Qualtrics.
        if (ConsentSettings.getConsentQualtrics() == 0) {
            return;
        }

        initNotificationInstance(currentActivity);
        pageName = pageNameParam;
        setProperties();
        qualtricsInstance.evaluateTargetingLogic(new QualtricsCallback(currentActivity));
    }

    public static void startPromptCBSNTargetting(Activity currentActivity, String pageNameParam) {
        CaldeLinLogs.d(TAG, "startPromptCBSNTargetting");
        isQualtricsPresenting = false;

        // Qualtrics consent is not given, do not show Qualtrics.
        if (ConsentSettings.getConsentQualtrics() == 0) {
            return;
        }

        initPromptCBSNInstance(currentActivity);
        pageName = pageNameParam;
        setProperties();
        qualtricsInstance.evaluateTargetingLogic(new QualtricsCallback(currentActivity));
    }

    /**
     * Holds the activity passed to a start method so that a passing result is displayed on that
     * same activity.
     */
    private static class QualtricsCallback implements IQualtricsCallback {

        Activity currentActivity;

        public QualtricsCallback(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void run(TargetingResult result){
            CaldeLinLogs.d(TAG, "Qualtrics callback");
            if (result.passed()){
                // The flag is set before display is requested, so isQualtricsPresenting already
                // reports true while the survey is being shown.
                setQualtricsPresenting(true);
                qualtricsInstance.display(currentActivity);
            } else {
                CaldeLinLogs.d(TAG, "Qualtrics targeting result failed to pass");
            }
        }
    }

    public static boolean isQualtricsPresenting() {
        return isQualtricsPresenting;
    }

    public static void setQualtricsPresenting(boolean showingQualtricsParam) {
        isQualtricsPresenting = showingQualtricsParam;
    }

    /**
     * Reads the static appName and pageName and dereferences qualtricsInstance, so it must follow
     * an init method and the pageName assignment, as the start methods arrange.
     */
    private static void setProperties(){
        qualtricsInstance.properties.setString("appName", appName);
        qualtricsInstance.properties.setString("pageName", pageName);
        qualtricsInstance.registerViewVisit(pageName);
    }

}
