/*
 * Follows whether the whole process is in the foreground or background by registering with the
 * process-wide lifecycle owner. It stores the latest state and passes each change on to the
 * registered listeners. init also hooks the separate activity observer into the application, and
 * getVisibleActivity asks that observer for the visible activity.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;

/**
 * Implementation for app state monitor that listens to Lifecycle observer for app state
 * Uses {@link ActivityLifeCycleObserver} to observe active activity
 */
public class AppStateMonitorWithLifeCycleObserver extends BaseAppStateMonitor implements LifecycleObserver {
    private static final String LOG_TAG = AppStateMonitorWithLifeCycleObserver.class.getSimpleName();

    /**
     * Stays UNKNOWN until the first ON_START or ON_STOP callback, which is what isAppLaunching
     * reports.
     */
    private BaseAppStateMonitor.AppState appState = BaseAppStateMonitor.AppState.UNKNOWN;
    /**
     * Swap it before init, since init registers whichever observer is set at that moment.
     */
    public ActivityLifeCycleObserver activityLifeCycleObserver = new ActivityLifeCycleObserver();

    public void setActivityLifecycleObserver(ActivityLifeCycleObserver activityLifeCycleObserver) {
        this.activityLifeCycleObserver = activityLifeCycleObserver;
    }

    @Override
    public void init(Application application) {
        // Lets the annotated private methods receive the process-wide ON_START and ON_STOP events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        activityLifeCycleObserver.registerLifeCycleCallbacks(application);
    }

    // Container to hold the registered AppStateListener(s)
    public final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        // The state is set before listeners run, so a listener calling getAppState inside
        // onForeground sees FOREGROUND.
        this.appState = AppState.FOREGROUND;
        // The copy-on-write list iterates over a snapshot, so a listener may add or remove
        // listeners during its callback without a ConcurrentModificationException.
        for (AppStateListener weakListener : mAppStateListeners) {
            weakListener.onForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
        this.appState = AppState.BACKGROUND;
        for (AppStateListener weakListener : mAppStateListeners) {
            weakListener.onBackground();
        }
    }

    /**
     * Add app state change listener
     * @param listener
     */
    public void addListener(AppStateListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per event.
        this.mAppStateListeners.add(listener);
    }

    /**
     * Remove app state change listener
     * @param listener
     */
    public void removeListener(AppStateListener listener) {
        // Removes only the first matching entry.
        this.mAppStateListeners.remove(listener);
    }

    /**
     * Get scheduled visible activity by {@link ActivityLifeCycleObserver}
     * @return
     */
    @Nullable
    public synchronized Activity getVisibleActivity() {
        return activityLifeCycleObserver.getVisibleActivity();
    }

    /**
     * Returns the current state of the app
     */
    public BaseAppStateMonitor.AppState getAppState() {
        return appState;
    }

    @Override
    public boolean isAppInForeground() {
        return this.appState == AppState.FOREGROUND;
    }

    public boolean isAppLaunching() {
        // Within this class appState is only ever set to FOREGROUND or BACKGROUND, so this turns
        // false after the first event and stays false.
        return this.appState == AppState.UNKNOWN;
    }
}
