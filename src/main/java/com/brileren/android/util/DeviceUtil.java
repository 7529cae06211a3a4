package com.brileren.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * class for retrieving device specific attributes
 */
public class DeviceUtil
{

	/**
	 * returns the build SDK version
	 *
	 * @return int - version
	 */
	public int getBuildVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * returns the devices locale
	 *
	 * @param context - the application context.
	 * @return Locale - the locale
	 */
	@SuppressWarnings( "deprecation" )
	public Locale getLocale( Context context )
	{
		int buildVersion = this.getBuildVersion();

		Configuration config = context.getResources().getConfiguration();

		// getLocales() exists only from API 24 (N); its first entry is the user's top-priority
		// locale. Older releases expose only the single deprecated config.locale.
		if ( buildVersion >= Build.VERSION_CODES.N )
		{
			return config.getLocales().get( 0 );
		}
		else
		{
			return config.locale;
		}
	}
}
