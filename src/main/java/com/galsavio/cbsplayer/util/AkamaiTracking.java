/*
 * Wraps one process-wide AnalyticsPlugin in static methods that forward playback events (session
 * start, play, pause, seek, error, end, background) to it. akamaiInitialize must run first,
 * because each forwarding method except akamaiApplicationClose dereferences the static akaPlugin.
 * A later akamaiInitialize call replaces the plugin for all callers.
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.PluginCallBacks;

public class AkamaiTracking {
private static AnalyticsPlugin akaPlugin;
	
	/**
	 * Configuration location handed to the plugin constructor in akamaiInitialize.
	 */
	private static String xmlLocation = "http://79423.analytics.edgesuite.net/analyticsplugin/configuration/AnalyticsConfiguration.xml/";
	
	public static void akamaiInitialize(Context ctx) {
		akaPlugin = new AnalyticsPlugin(ctx,xmlLocation);
		
	}
	
	public static void akamaiInitSession(PluginCallBacks akaPluginCallback) {
		akaPlugin.handleSessionInit(akaPluginCallback, false);
		
	}
	
	public static void akamaiEnterBackground() {
		akaPlugin.handleEnterBackground();
		
	}
	
	public static void akamaiStartPlay() {
		akaPlugin.handlePlay();
		
	}
	
	public static void akamaiPause() {
		akaPlugin.handlePause();
		
	}
	
	public static void akamaiResume() {
		akaPlugin.handleResume(false);
	}
	
	public static void akamaiSeekStart(float fromStrHeadmsec) {
		akaPlugin.handleSeekStart(fromStrHeadmsec);
		
	}
	
	public static void akamaiSeekEnd(float toStrHeadmsec) {
		akaPlugin.handleSeekEnd(toStrHeadmsec);
	}
	
	public static void akamaiError(String errorCode) {
		akaPlugin.handleError(errorCode);
	}
	
	public static void akamaiPlayEnd() {
		akaPlugin.handlePlayEnd("");
	}
	
	public static void akamaiApplicationClose() {
		// A static call on the plugin class, so it does not need akamaiInitialize to have run.
		AnalyticsPlugin.handleApplicationClose();
	}

}
