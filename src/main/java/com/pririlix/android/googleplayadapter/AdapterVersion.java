package com.pririlix.android.googleplayadapter;

/**
 * Version of this custom-event adapter, logged when it first initializes the ad SDK.
 */
public class AdapterVersion {
	public static final String VERSION = "1.0.0";
}
