package tv.belsario.utils.appstatemonitor;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;
import tv.belsario.utils.appstatemonitor.impls.AppStateMonitorWithLifeCycleObserver;

/**
 * Singleton class to get appstate changes
 */
public class AppStateMonitor extends BaseAppStateMonitor {
    private static final String LOG_TAG = AppStateMonitor.class.getSimpleName();
    private static AppStateMonitor appStateMonitor;
    public BaseAppStateMonitor currentStrategy = new AppStateMonitorWithLifeCycleObserver();

    /**
     * Created lazily on first call; an instance given to setInstance is returned instead.
     */
    public static AppStateMonitor getInstance() {
        if (appStateMonitor == null) {
            appStateMonitor = new AppStateMonitor();
        }
        return appStateMonitor;
    }

    /**
     * Replaces the shared instance; passing null makes the next getInstance build a fresh one.
     */
    public static void setInstance(AppStateMonitor appStateMonitorInstance) {
        appStateMonitor = appStateMonitorInstance;
    }

    private AppStateMonitor() {
        // no-op
    }

    /**
     * Listeners and init done on the previous strategy are not carried over, so call init and
     * re-add listeners after a swap.
     */
    public void setCurrentStrategy(BaseAppStateMonitor baseAppStateMonitor) {
        this.currentStrategy = baseAppStateMonitor;
    }

    /**
     * Only the current strategy is initialized, and only by this call.
     */
    @Override
    public void init(Application application) {
        currentStrategy.init(application);
    }


    /**
     * Registers an {@link tv.belsario.utils.appstatemonitor.AppStateListener} listener to be called when the appstate changes
     *
     * @param listener the listener to be registered
     */
    @Override
    public void addListener(AppStateListener listener) {
        Logger.v(LOG_TAG, "Register " + listener + " for appstate callbacks");
        currentStrategy.addListener(listener);
    }

    @Override
    public void removeListener(AppStateListener listener) {
        Logger.v(LOG_TAG, "Remove " + listener + " from appstate callbacks");
        currentStrategy.removeListener(listener);
    }

    /**
     * Returns the currently active activity known. {@link BaseAppStateMonitor} implementations must store this activity to be used later when requested
     * @return the currently active activity
     */
    @Override
    @Nullable
    public synchronized Activity getVisibleActivity() {
        Logger.v(LOG_TAG, "VisibleActivity " + currentStrategy.getVisibleActivity());
        return currentStrategy.getVisibleActivity();
    }

    /**
     * Returns the current state of the app
     */
    public BaseAppStateMonitor.AppState getAppState() {
        Logger.v(LOG_TAG, "AppState " + currentStrategy.getAppState());
        return currentStrategy.getAppState();
    }

    @Override
    public boolean isAppInForeground() {
        Logger.v(LOG_TAG, "isAppInForeground " + currentStrategy.isAppInForeground());
        return currentStrategy.isAppInForeground();
    }

    /**
     * With the default strategy this stays true until the first process start or stop is seen.
     */
    public boolean isAppLaunching() {
        Logger.v(LOG_TAG, "isAppLaunching " + currentStrategy.isAppLaunching());
        return currentStrategy.isAppLaunching();
    }
}
