/*
 * Forwards log calls to the Android Log class, adding a fixed default tag for the overloads that
 * take no tag. Info, debug, warning and verbose output appear only while Debuggable is true; error
 * output is written regardless.
 */
package com.caldelin.uvpplayer.util;

import android.util.Log;

public class PlayerLogs {

	/**
	 * Defaults to false and must be set by the caller before any gated message is written.
	 */
	public static boolean Debuggable;
	
	static final String DEBUG_TAG = "CaldeLinDEBUG_Player";
	 
	  public static void i (String tag, String message) { 
		  if (Debuggable) {
	      Log.i (tag,  message);  
		  }
	  } 
	 
	  public static void e (String tag, String message) { 
	      Log.e (tag,  message);
	  } 
	     
	  public static void d (String tag, String message) { 
		  if (Debuggable) {
		      Log.d (tag,  message);  
		  }
	  } 
	 
	  public static void i (String message) { 
		  if (Debuggable) {
	      i (DEBUG_TAG,  message);  
		  }
	  } 
	 
	  public static void e (String message) { 
	      e (DEBUG_TAG,  message);
	  } 
	      
	  public static void d (String message) { 
		  if (Debuggable) {
	      d (DEBUG_TAG,  message);  
		  }
	  } 
	 
	  public static void e (String tag, String message, Exception e) { 
	      Log.e (tag,  message, e);
	  } 

	  /**
	   * Passes the exception on so its stack trace is logged with the message.
	   */
	  public static void e (String message, Exception e) { 
	      e (DEBUG_TAG,  message, e);
	  } 

	  public static void w (String tag, String message) { 
		  if (Debuggable) {
	      Log.w (tag,  message);  
		  }
	  } 
	      
	  public static void v (String tag, String message) { 
		  if (Debuggable) {
	      Log.v (tag,  message);
		  }
	  } 
	}
