/*
 * Callbacks for an ad break's remaining seconds and for ad event starts.
 */
package com.rentario.android.stream;

public interface AdBreakListener {
	public void adBreakProgressed(AdBreak adBreak, Integer duration);
	public void adEventStarted(AdEvent adEvent);
}
