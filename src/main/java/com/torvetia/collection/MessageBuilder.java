package com.torvetia.collection;

import java.util.Date;

public class MessageBuilder {

    private String _xmlHeader;
    private String XMLEND = "END\"/></GGC>";
    private String SEPARATOR = "|||";
    private String _message = "";
    private long msgseqnbr = 0;
    private String _msgplayername;
    private String _msgTrackid;

    public MessageBuilder(java.lang.String appId, String clientId, String trackingId, String playerName)
    {
   		_msgplayername = playerName;
  		_msgTrackid = trackingId;
  		makeHeader(appId, clientId);   	
    }
    /**
     * Generates a sequence number for the messages
     * @return next number
     */
    private long makeSequence()
    {
    	if(msgseqnbr == 0) {
    		Double d = Math.floor(Math.random() * 100000000);
      		msgseqnbr = d.longValue();
      		msgseqnbr +=1;
    	}
    	return msgseqnbr;
    }
    
    /**
     * Generate the xml header info
     */
    private void makeHeader(String appId, String clientId)
    {
		String timezone = Long.toString(Math.round((new java.util.Date().getTimezoneOffset() / -60)));
		_xmlHeader = "<GGC><H value=\"" + appId + "," + timezone + "," + clientId + "." + makeSequence() + "," + _msgTrackid + "," + _msgplayername + "\"/>"; 
		_xmlHeader += "<L value=\"";
    }
        
    /**
     * Appends the message to the buffer and returns the header
     * followed by all buffered messages.
     */
    
    public String makePartialMessage(String message)
    {
    	String _fullMessage = "";
    	_message += message + SEPARATOR;
    	_fullMessage = _xmlHeader + _message;
    	return _fullMessage;
    }
    
    /**
     * Method to generate old message list
     * @param Messages (string array)
     * @return new message (string)
     */
    public String makeOldMessages(String[] oldMessages){
    	String newMessage = "";
    	
    	if(oldMessages.length == 0)
    		return null;
    	
    	for(int i = 0; i < oldMessages.length; i +=2){
      	  /*
      	   * only append messages not being sent...
      	   * every other item in the array is a message not
      	   * being sent.
      	   */
      	  if(oldMessages[i + 1] != null && oldMessages[i + 1] != ""){
      		  newMessage += oldMessages[i + 1];
      	  }
    	 }
    	
    	if(newMessage == "")
    		newMessage = null;
    	return newMessage;
    }
    
    /**
     * Method to generate new message list
     * @param Messages (string array)
     * @return new message (string)
     */
    public String makeMessages (String[] messages, String playerName) {
    	if(_message == "" && messages.length == 0)
    		 return null;
    	
       	String tempMessage = "";
    	String newMessage = _message;
    	for ( int ii = 0; ii < messages.length; ii++ ) {
    		tempMessage += messages[ii];
    		tempMessage += SEPARATOR;
		  }
    	
      	newMessage += tempMessage;
    	newMessage += XMLEND;
      	_message = "";
    	_message = "";
    	newMessage = _xmlHeader + newMessage;
    	return newMessage;
    }
    
    public String getPing()
    {
    	return _xmlHeader + new java.util.Date().getTime() + SEPARATOR + XMLEND;  	
    }
    /**
     * Method to return the xml header
     * @param Player name (string)
     * @return new message (string)
     */
    public String getUnloadPlayerHeader(String playerName){
    	return _xmlHeader;	
    }
    
    /**
     * Method to get all messages 
     * @param playerName (string)
     * @return message (string)
     */
    public String getUnloadPlayerMessages(String playerName){
    	String _fullMessage = _message;

    	if(_fullMessage == "")
    		_fullMessage = "";
    	
    	return _fullMessage;
    }
}
