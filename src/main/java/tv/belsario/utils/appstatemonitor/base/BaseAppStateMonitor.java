package tv.belsario.utils.appstatemonitor.base;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import tv.belsario.utils.appstatemonitor.AppStateListener;

/**
 * Interface to declare methods that need to be implemented by AppStateMonitor
 * implementations and the returned result should be set in {@link tv.belsario.utils.appstatemonitor.AppStateMonitor}
 */
public abstract class BaseAppStateMonitor {

    /**
     * method used to initialize the base appstate monitor strategy
     * @param application
     */
    public abstract void init(Application application);

    /**
     * Registers an {@link tv.belsario.utils.appstatemonitor.AppStateListener} listener to be called when the appstate changes
     *
     * @param listener the listener to be registered
     */
    public abstract void addListener(AppStateListener listener);

    /**
     * Removes an {@link tv.belsario.utils.appstatemonitor.AppStateListener} listener
     *
     * @param listener the listener to be removed
     */
    public abstract void removeListener(AppStateListener listener);

    /**
     * Returns the currently active activity known.
     * {@link BaseAppStateMonitor} implementations must
     * store this activity to be used later when requested
     *
     * @return the currently active activity
     */
    @Nullable
    public Activity getVisibleActivity() {
        // Null means no activity is tracked; callers must handle it.
        return null;
    }

    /**
     * Returns if the app is in foreground or not. Default is false
     * {@link BaseAppStateMonitor} implementations must
     * store this to be used later when requested
     *
     * @return true if app is in foreground, false if not
     */
    public boolean isAppInForeground() {
        // Subclasses overriding only some getters can answer inconsistently, e.g. FOREGROUND from
        // getAppState while this still returns false.
        return false;
    }

    /**
     * Returns if the app is currently in the process of launching or not. Default is false
     * {@link BaseAppStateMonitor} implementations must
     * store this to be used later when requested
     *
     * @return true if launching, false if not
     */
    public boolean isAppLaunching() {
        return false;
    }

    /**
     * Returns the current state of the app. Default is
     * AppState.UNKNOWN
     * {@link BaseAppStateMonitor} implementations must
     * store this to be used later when requested
     *
     * @return AppState.FOREGROUND or AppState.BACKGROUND or AppState.UNKNOWN
     */
    public AppState getAppState() {
        // UNKNOWN is what the default strategy treats as launching, so keep it distinct from
        // BACKGROUND.
        return AppState.UNKNOWN;
    }

    /**
     * UNKNOWN means no start or stop has been recorded yet; FOREGROUND and BACKGROUND come only
     * from lifecycle events.
     */
    public enum AppState {
        FOREGROUND,
        BACKGROUND,
        UNKNOWN
    }
}
