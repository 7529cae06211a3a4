/*
 * Tracks which activity is in the foreground through the application's activity lifecycle
 * callbacks, once registerLifeCycleCallbacks has added this object to an Application. A resume
 * records the activity, a pause clears it only when it is still the recorded one, and
 * getVisibleActivity reads it, giving null before any resume or after the matching pause. All
 * three work on one field under the object's own lock.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was last resumed as the visible one, until it pauses. The activity is
 * held weakly so a finished activity is not kept alive.
 */
public class ActivityLifeCycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getVisibleActivity returns null until the first resume.
     */
    private WeakReference<Activity> visibleActivity = new WeakReference<>(null);

    public void registerLifeCycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Nullable
    public synchronized Activity getVisibleActivity() {
        return visibleActivity.get();
    }

    @Override
    public synchronized void onActivityResumed(@NonNull Activity activity) {
        visibleActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(@NonNull Activity activity) {
        // Compares by identity, so a pause from an activity that is not the recorded one leaves
        // the record as it is.
        if (visibleActivity.get() == activity) {
            visibleActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
