/*
 * Builds a property map describing one or two network snapshots plus the app's foreground state
 * and the WiFi-on count, then logs it as a NETWORK_MONITOR_INPUT or NETWORK_MONITOR_OUTPUT event.
 * The three input variants differ in which snapshots they record, which key family each snapshot
 * uses, and how null is handled. The single-info methods call getters on their argument directly.
 * The intent variant guards only the incoming info. The callback variant guards both arguments.
 * The only shared state is the metrics sink and network manager fixed in the constructor; each
 * call builds its own map.
 */
package tv.belsario.environment.net;

import android.content.Context;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.metrics.IMetrics;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.metrics.BelsarioMetrics;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Helper class that logs metrics events
 *
 */
public class MetricsHelper {

  /**
   * Sink for every event, created once per helper in the constructor and reused by all capture
   * methods.
   */
  private IMetrics metrics;
  /**
   * Queried for getWifiOnCount while each event is being built, so the count reflects the moment
   * of logging rather than the moment of the network change.
   */
  private INetworkManager networkManager;



  /**
   * Each helper builds its own BelsarioMetrics from the ConfigManager singleton. The networkManager
   * is read on every event for the WiFi-on count, so it must be non-null.
   */
  public MetricsHelper(Context context, INetworkManager networkManager) {
    this.metrics = new BelsarioMetrics(context, ConfigManager.getInstance());
    this.networkManager = networkManager;
  }

  //region Input Publisher Metrics
  /*
    For single network info input publishers.
   */
  public void captureInputEvent(NetworkInfo newNetworkInfo) {
    // A fresh property map per call keeps keys from one event out of the next. newNetworkInfo must
    // be non-null, because each getter below is called on it without a guard.
    MetricsProperties mp = new MetricsProperties();

    // START logging NetworkInfo
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, newNetworkInfo.getBssid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, newNetworkInfo.getSsid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, newNetworkInfo.getInternalIpAddress());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, newNetworkInfo.getConnectionStateString());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, newNetworkInfo.getConnectionTypeString());
    // END NetworkInfo

    // START logging system context
    String appState = AppStateMonitor.getInstance().isAppInForeground() ? "FOREGROUND" : "BACKGROUND";
    // App state is sampled at logging time from the AppStateMonitor singleton and stored as the
    // literal FOREGROUND or BACKGROUND. Every capture method repeats this block and the WiFi-on
    // count, so all events carry the same context keys.
    mp.put(MetricsProperties.Key.APP_STATE, appState);
    mp.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
    // END system context
    metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, mp);
  }

  /*
    For intent network info input publishers, logged together with the active network info.
   */
  void captureInputEvent(NetworkInfo newNetworkInfo, NetworkInfo currentNetworkInfo) {
    // Records two snapshots under separate key families: INTENT_ keys for the incoming info and
    // ACTIVE_ keys for the current one. A null newNetworkInfo turns into five UNKNOWN values.
    // currentNetworkInfo has no such guard and must be non-null.
    MetricsProperties mp = new MetricsProperties();

    // START logging intent NetworkInfo
    mp.put(MetricsProperties.Key.INTENT_NETWORK_INFO_BSSID, newNetworkInfo != null ? newNetworkInfo.getBssid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.INTENT_NETWORK_INFO_SSID, newNetworkInfo != null ? newNetworkInfo.getSsid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.INTENT_NETWORK_INFO_INTERNAL_IP, newNetworkInfo != null ? newNetworkInfo.getInternalIpAddress() : "UNKNOWN");
    mp.put(MetricsProperties.Key.INTENT_NETWORK_INFO_CONNECTION_STATE, newNetworkInfo != null ? newNetworkInfo.getConnectionStateString() : "UNKNOWN");
    mp.put(MetricsProperties.Key.INTENT_NETWORK_INFO_CONNECTION_TYPE, newNetworkInfo != null ? newNetworkInfo.getConnectionTypeString() : "UNKNOWN");
    // END INTENT NetworkInfo

    // START logging active NetworkInfo
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, currentNetworkInfo.getBssid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, currentNetworkInfo.getSsid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, currentNetworkInfo.getInternalIpAddress());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, currentNetworkInfo.getConnectionStateString());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, currentNetworkInfo.getConnectionTypeString());
    // END active NetworkInfo

    // START logging system context
    String appState = AppStateMonitor.getInstance().isAppInForeground() ? "FOREGROUND" : "BACKGROUND";
    mp.put(MetricsProperties.Key.APP_STATE, appState);
    mp.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
    // END system context
    metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, mp);
  }

  /*
    For two network info input publishers.
   */
  void captureInputEvent2(NetworkInfo callbackNetworkInfo, NetworkInfo currentNetworkInfo) {
    // Same layout as the intent variant, but under CALLBACK_ keys, and both arguments are
    // null-guarded. For example, calling with (null, null) still logs an event whose ten network
    // fields are all UNKNOWN, plus the app state and WiFi count.
    MetricsProperties mp = new MetricsProperties();

    // START logging callback NetworkInfo
    mp.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_BSSID, callbackNetworkInfo != null ? callbackNetworkInfo.getBssid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_SSID, callbackNetworkInfo != null ? callbackNetworkInfo.getSsid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_INTERNAL_IP, callbackNetworkInfo != null ? callbackNetworkInfo.getInternalIpAddress() : "UNKNOWN");
    mp.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_CONNECTION_STATE, callbackNetworkInfo != null ? callbackNetworkInfo.getConnectionStateString() : "UNKNOWN");
    mp.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_CONNECTION_TYPE, callbackNetworkInfo != null ? callbackNetworkInfo.getConnectionTypeString() : "UNKNOWN");
    // END callback NetworkInfo

    // START logging active NetworkInfo
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, currentNetworkInfo != null ? currentNetworkInfo.getBssid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, currentNetworkInfo != null ? currentNetworkInfo.getSsid() : "UNKNOWN");
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, currentNetworkInfo != null ? currentNetworkInfo.getInternalIpAddress() : "UNKNOWN");
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, currentNetworkInfo != null ? currentNetworkInfo.getConnectionStateString() : "UNKNOWN");
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, currentNetworkInfo != null ? currentNetworkInfo.getConnectionTypeString() : "UNKNOWN");
    // END NetworkInfo

    // START logging system context
    String appState = AppStateMonitor.getInstance().isAppInForeground() ? "FOREGROUND" : "BACKGROUND";
    mp.put(MetricsProperties.Key.APP_STATE, appState);
    mp.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
    // END system context
    metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, mp);
  }
  //endregion

  //region Output Listener Metrics
  /*
    For the network info delivered to output listeners.
   */
  public void captureOutputEvent(NetworkInfo newNetworkInfo) {
    // Uses the same ACTIVE_ keys as the single-info input event, so input and output records line
    // up field by field and differ only in event type. newNetworkInfo must be non-null.
    MetricsProperties mp = new MetricsProperties();

    // START logging ActiveNetworkInfo
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, newNetworkInfo.getBssid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, newNetworkInfo.getSsid());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, newNetworkInfo.getInternalIpAddress());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, newNetworkInfo.getConnectionStateString());
    mp.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, newNetworkInfo.getConnectionTypeString());
    // END ActiveNetworkInfo

    // START logging system context
    String appState = AppStateMonitor.getInstance().isAppInForeground() ? "FOREGROUND" : "BACKGROUND";
    mp.put(MetricsProperties.Key.APP_STATE, appState);
    mp.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
    // END system context

    metrics.log(MetricsEvent.NETWORK_MONITOR_OUTPUT, mp);
  }
  //endregion

  private String getExternalIpAddress() {
    String externalIpAddress = "UNKNOWN";
    try {
      externalIpAddress = ConfigManager.getInstance().getExternalIPV4Address();
    } catch (ConfigDBException e) {

    }
    return externalIpAddress;
  }
}
