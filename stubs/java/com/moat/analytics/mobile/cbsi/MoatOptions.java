// Stand-in for the Moat SDK's start options (not served by the registry).
package com.moat.analytics.mobile.cbsi;

public class MoatOptions {
    public boolean loggingEnabled = false;
    public boolean autoTrackGMAInterstitials = false;
    public boolean disableAdIdCollection = false;
    public boolean disableLocationServices = false;
}
