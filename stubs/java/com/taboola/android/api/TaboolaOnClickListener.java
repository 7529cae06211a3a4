// Stand-in for the Taboola SDK's item click listener (not served by the registry).
package com.taboola.android.api;

public interface TaboolaOnClickListener {
    /** True lets the widget open the item itself. */
    boolean onItemClick(String placement, String itemId, String clickUrl, boolean organic);
}
