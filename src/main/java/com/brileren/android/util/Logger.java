package com.brileren.android.util;

import android.util.Log;

import com.brileren.android.configuration.LogLevel;
import com.brileren.android.core.Constants;

/**
 * main logger class which will handle logging
 * based on given log level.
 */
public class Logger
{
	/**  log level instance */
	private final LogLevel logLevel;

	/** constants instance	 */
	private final Constants constants;

	/**
	 * main logger constructor
	 *
	 * @param logLevel - current log level
	 */
	public Logger( LogLevel logLevel )
	{
		this.logLevel = logLevel;
		this.constants = new Constants();
	}

	/**
	 * handles debug logs
	 *
	 * @param message - the message to print
	 */
	public void d ( String message )
	{
		// A message prints when the configured level is declared at or before the message's level
		// in LogLevel, so reordering LogLevel changes which messages appear.
		if ( this.logLevel.ordinal() <= LogLevel.DEBUG.ordinal() )
		{
			Log.d( constants.LOG_TAG, message );
		}
	}

	/**
	 * handles error logs
	 *
	 * @param message - the message to print
	 */
	public void e ( String message )
	{
		if ( this.logLevel.ordinal() <= LogLevel.ERROR.ordinal() )
		{
			Log.e( constants.LOG_TAG, message );
		}
	}

	/**
	 * handles info logs
	 *
	 * @param message - the message to print
	 */
	public void i ( String message )
	{
		if ( this.logLevel.ordinal() <= LogLevel.INFO.ordinal() )
		{
			Log.i( constants.LOG_TAG, message );
		}
	}

	/**
	 * handles warn logs
	 *
	 * @param message - the message to print
	 */
	public void w ( String message )
	{
		if ( this.logLevel.ordinal() <= LogLevel.WARN.ordinal() )
		{
			Log.w( constants.LOG_TAG, message );
		}
	}

	/**
	 * method to retrieve the loglevel
	 *
	 * @return LogLevel - log level
	 */
	public LogLevel getLogLevel()
	{
		return this.logLevel;
	}

	/**
	 * handles trace logs
	 *
	 * @param message - the message to print
	 */
	public void t ( String message )
	{
		// Unlike the other methods, trace output requires the configured level to be exactly
		// TRACE, and it goes to Log.v.
		if ( this.logLevel.ordinal() == LogLevel.TRACE.ordinal() )
		{
			Log.v( constants.LOG_TAG, message );
		}
	}
}
