package com.torvetia.collection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Objects;

public class EventProcessor {
	enum _eventCodes {
		NA, LoadPlayer, UnloadPlayer, LoadVideo, UnloadVideo, PlayVideo, PauseVideo, Stop, Seek, Mute, Fullscreen, AdjustVolume, ProgressiveDownload,
	  LoadOverlayImage, UnloadOverlayimage, LoadAndPlayVideo,	ClickURL, Email, Bookmark, Comment, Publish, Interact, ClickExtURL, Rate, StreamStartStat,
	  StreamBuffer, StreamFailure, Dummy27, Dummy28, Dummy20, Dummy30, Dummy31, Dummy32, Dummy33, User1, User2, User3,	User4, User5, User6, Dummy40, Dummy41, Dummy42, Dummy43, Dummy44,
	  Dummy45, Dummy46, Dummy47, Dummy48, Playing, Summation, RedoLoadPlayer, SendBuffer
	}

  private _eventCodes eventCodes;
  private String _videoInfo = null;
  private Integer _currentEvent = -1;
  private String genFunctionType = null;
  private Object genParam1 = null;
  private String genParam2 = null;
  private String genParam3 = null;
  private String genParam4 = null;
  private String _currentUrl = null;
  private String _currentContent = null;
  long lastPlayEventTime;                 // time of the last LoadAndPlayVideo event
  
  public EventProcessor() {
	  super();
  }
  
  public _eventCodes getEventCodes() {
	 return eventCodes;  
  }
  
  public Integer getCurrentEvent() {
  	return _currentEvent;
  }
  
  /**
   * Builds the video info and returns it URL encoded
   * 
   * @param length video length
   * @param encodedUrl url encoded
   * @return string encoded URL
   */
  public String getVideoInfo(Integer length, String encodedUrl) {
  	String temp = "";
  	if(length > 0)
  		temp = "<length>" + length + "</length>";
  	
  	if(encodedUrl != null)
  		temp += "<uurl>" + encodedUrl + "</uurl>";
  	
	if (_getVideoInfo() != null)
		temp += _getVideoInfo();
  	
	// custom info set by setVideoInfoString is used once
	if (_videoInfo != null) {
		temp += _videoInfo;
		_videoInfo = null;
	}
	
	String encodedData = null;
		try {
			encodedData = URLEncoder.encode(temp, "UTF-8");
			encodedData = encodedData.replaceAll("\\+", "%20");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedData == null ? "" : encodedData;
  }
  
  /* Extra info added when the video info is created; none by default */
  private String _getVideoInfo() {
	  return null;
  }
  
  public void setVideoInfoString(String videoParams) {
	  _videoInfo = videoParams;
  }
  
  public String getVideoInfoString() {
	  return _videoInfo + " ";
  }
  
	/**
     * process some events that should only be fired once
     * when the content changes
     * @param functionType
     * @param eventTime
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return message
     */
	public String genericEvent(String functionType, Integer eventTime, 
			Object param1, String param2, String param3, String param4) {
	  String message = null;
	  if(Objects.equals(this.genFunctionType, functionType) && Objects.equals(this.genParam1, param1) &&  Objects.equals(this.genParam2, param2) 
			   &&  Objects.equals(this.genParam3, param3) && Objects.equals(this.genParam4, param4)) {
		  return message;	
	  }
	  
	  message = processGenericEvent(functionType, eventTime, param1, param2, param3, param4);
	  if(message != null) {
		  this.genFunctionType = functionType;
		  this.genParam1 = param1;
		  this.genParam2 = param2;
		  this.genParam3 = param3;
		  this.genParam4 = param4;
	  }
	  return message;
  }	
	
	/**
	 * Process a generic call
	 * @param functionType
	 * @param eventTime
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @return message
	 */
	public String processGenericEvent(String functionType, long eventTime, Object param1, String param2, String param3, String param4) {
		String message = null;
		if(functionType != null && functionType.length() > 5) {
			message = functionType + ","+ eventTime;
			if(param1 != null) { // it is an object, so may hold a number, hence does not need to be quoted !!
				message += "," + param1;
			}
			if(param2 != null)
				message += "," + param2;
			if(param3 != null)
				message += "," + param3;
			if(param4 != null)				
				message += "," + param4;
		}
		return message;
	}
	
	/**
	 * Process a normal call in the message
	 * @param functionName
	 * @param eventTime
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @return message
	 */
    public String processEvent(String functionName, long eventTime, Object param1, String param2, String param3, String param4){
    	
    	try {
    		_currentEvent = Integer.valueOf(functionName);
    	}
    	catch(NumberFormatException nfe) {
    		return processGenericEvent(functionName, eventTime, param1, param2, param3, param4);
    	}

    	String message = eventTime + "," + _currentEvent;
    	
    	if(_currentEvent == _eventCodes.LoadVideo.ordinal()) {
    		String content = param2.toLowerCase();
    		
		  _currentUrl = param1.toString(); 
		  _currentContent = content;   	    		
    		
		/** use the census category as category when no category is given */
		String calculatedCensusCategory = getParFromVideoinfo(param3, "censuscategory");
	  	String category = getParFromVideoinfo(param3, "category");
	  	String calculatedVideoInfo = "";
	  	if (category == null && calculatedCensusCategory != null && calculatedCensusCategory != "")
	  		calculatedVideoInfo = param3 + "<category>" + calculatedCensusCategory + "</category>";
	  	else
	  		calculatedVideoInfo = param3;

	  	message = message + "," + _currentUrl + "," + _currentContent + 
	  		  "," + calculatedVideoInfo;

	  	if (param4 != null && !param4.isEmpty())
	  		message = message + "," + param4;
    	}
    	else if(_currentEvent == _eventCodes.LoadAndPlayVideo.ordinal()) {
		  _currentUrl = param1.toString(); 
		  _currentContent = param2.toLowerCase(); 
		/** use the census category as category when no category is given */
		  String calculatedCensusCategory = getParFromVideoinfo(param3, "censuscategory");
		  	String category = getParFromVideoinfo(param3, "category"); 
		  	String calculatedVideoInfo = "";
		  	if (category == null && calculatedCensusCategory != null && calculatedCensusCategory != "")
		  		calculatedVideoInfo = param3 + "<category>" + calculatedCensusCategory + "</category>";
		  	else
		  		calculatedVideoInfo = param3;

		  	message = message + "," + _currentUrl + "," + _currentContent + 
		  		  "," + calculatedVideoInfo;

		  	// remember when play started
			lastPlayEventTime = new java.util.Date().getTime();
		  	if (param4 != null && !param4.isEmpty())
		  		message = message + "," + param4;
    	}
		else if(_currentEvent == _eventCodes.UnloadVideo.ordinal()) {
			String content = param2;

    		if(param2 == null)
    			content = "undefined";
    		else if(param2.trim().length() <= 0)
    			content = "undefined";

    		message = message + "," + param1  + "," + content;
		}
		else if(_currentEvent == _eventCodes.Mute.ordinal()) {
			if ( param1.equals("false") || param1.equals("0") )
				message = message + ",Off";
			else
				message = message + ",On";
		}
		else if(_currentEvent == _eventCodes.ProgressiveDownload.ordinal() ) {
			// sent without parameters
		}
		else if(_currentEvent == _eventCodes.LoadPlayer.ordinal() || _currentEvent == _eventCodes.RedoLoadPlayer.ordinal() 
				|| _currentEvent == _eventCodes.Seek.ordinal() ) {
      	message = message + "," + param1;	
			if(param2 != null) {
				if(param2.length() > 0) {
					message = message + "," + param2;
				}
			}
		}
		else {
          	message = message + "," + param1;	
		}
      	return message;	
    }

    private String getParFromVideoinfo(String videoinfo, String what)
    {
		Integer dstart;
		Integer dend;
    	String res;

	    if ( videoinfo.getClass() != String.class)
	    	return null;
	    	
    	res = null;
    	dstart = -1;
    	dend = -1;
    	
    	if ( videoinfo.indexOf("<" + what + ">") >= 0)
    		dstart = videoinfo.indexOf("<" + what + ">") + what.length() + 2;
    	
    	dend = videoinfo.indexOf("</" +what+ ">",dstart);
    	
    	if (dstart >= 0 && dend > 0 && dend > dstart)
    		res = videoinfo.substring(dstart,dend);

    	return res;
    }
	
}
