// Stand-in for the Taboola SDK web listener (com.taboola.android, not served by the registry).
package com.taboola.android.listeners;

public abstract class TBLWebListener {
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
