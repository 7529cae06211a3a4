/*
 * Builds, encrypts and sends measurement messages through a Reporter. The constructor derives the
 * logger address, picks an IMRID, encrypts the XML trailer and creates the MessageBuilder and
 * Reporter that every later call depends on. report and addMessage pass builder output through
 * Encryptor with the fixed key and wrap it in an <m v=… c=…> envelope; report sends the result,
 * while addMessage only returns an encoded length. reportOldMessages replays stored records five
 * slots at a time.
 */
package com.torvetia.collection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

public class MessageManager {
	
	private String XMLEND2 = "END\"/></GGC>";
	
    private String SEPARATOR = "^|^^";
    private String EVSEPARATOR = "|||";
	
	private String IMRID = "";
    private String LOGGERFILENAME = "";
	
    private Encryptor _encryption = new Encryptor();
    
    private String _loggerAddress;
    private java.lang.Integer _passwdId;
    private java.lang.String _passwd;
    public java.lang.String encXMLEND2;
    private String[] _oldMessages = new String[0];
    
    private MessageBuilder _messageBuilder;
    private Reporter _reporter;
    
    
    public MessageManager(java.lang.String appid, java.lang.String vcid, 
        java.lang.String domain,
        java.lang.Boolean debug, Integer ondemandcbtime, String sessionId, 
        String persiststate, String imrid) {
	
    	_loggerAddress = domain + LOGGERFILENAME;
    	// Without a supplied IMRID, a random double is scaled by 100000000 and rounded, giving a
    	// decimal string from 0 to 100000000; for example 0.12345678 becomes "12345678".
    	IMRID = ( imrid == null) ? Long.toString(Math.round(new Random().nextDouble()*100000000)) : imrid;
        _passwdId = 1;
                            
        _passwd = "ENCRYPTION_KEY_PLACEHOLDER";
        
        // Encrypted once at construction with the same key as the messages and kept in a public
        // field.
        encXMLEND2 = _encryption.encrypt( _passwd, XMLEND2 );
        _messageBuilder = new MessageBuilder(appid, vcid, sessionId, persiststate);
        _reporter = new Reporter(_loggerAddress);
        
    }

    
	public void reportOldMessages() {
		
		int i = 0;
		while (i < _oldMessages.length) {
			
			// Each record spans five slots: [i] an event value, [i+1] the message head, [i+2] and
			// [i+3] the parts of the report param, and [i+4] the tail appended before "</m>".
			if((_oldMessages[i] != null && _oldMessages[i] != "" )
					|| (_oldMessages[i+1] != null && _oldMessages[i+1] != "" )){
				
				java.lang.String message = _oldMessages[i+1] == null ? "" : _oldMessages[i+1];
	            message = message + SEPARATOR;
	            
	            if (_oldMessages[i] != null && _oldMessages[i] != "")
	            	message = message + (new Date().getTime()) + "," + "49," +  _oldMessages[i] + EVSEPARATOR + 
	            	(new Date().getTime()) + "," + "2" + EVSEPARATOR + SEPARATOR;
	            
	            message = message + _oldMessages[i+4];
	            message = message + "</m>";
	            
	            
	            java.lang.String param = (_oldMessages[i+2] != null && _oldMessages[i+2] != "") ? "" + _oldMessages[i+2]: "";
	
	
	            param = (_oldMessages[i+3] != null && _oldMessages[i+3] != "")?  param + _oldMessages[i+3] : param;
				_reporter.report(message, param);
			}
			i = i + 5;
			
		}
	
	}
	
    public void report(java.lang.String[] _capturedContent, java.lang.String param, java.lang.Integer token, java.lang.String isavegaevent) {
    	
        java.lang.String message = _messageBuilder.makeMessages(_capturedContent, param);
        message = _encryption.encrypt(_passwd,message);
        
        // The envelope carries the key id (1) as v and the IMRID as c; an empty encryption result
        // is sent without it.
        if (message != null && message != ""){
            message = "<m v=" + _passwdId + " c=" + IMRID + ">" + message + "</m>";
        }
        
        // The isavegaevent argument, not param, becomes Reporter's param and is appended to the
        // logger address.
        _reporter.report(message, isavegaevent);
        
    }
    
    public void legacyReport(java.lang.String unloadMessage, java.lang.String param){

		_reporter.report(unloadMessage, param);
    }

    public java.lang.Integer addMessage(java.lang.String payload, java.lang.String param) {
    	
        java.lang.String message = _messageBuilder.makePartialMessage(payload);
        java.lang.String answer = "";
        if (message != null && message != ""){
            message = _encryption.encrypt(_passwd,message);
            message = "<m v=" + _passwdId + " c=" + IMRID + ">" + message; 
        }
        try {
            // The returned length comes from the unload-player messages for param, encrypted and
            // then URL-encoded as UTF-8 with '+' turned into %20, so each space counts as three
            // characters.
            message = _encryption.encrypt(_passwd,_messageBuilder.getUnloadPlayerMessages(param));
            java.lang.String LPenc = message;
            answer = URLEncoder.encode(LPenc, "UTF-8").replaceAll("\\+", "%20");
        }
        catch (UnsupportedEncodingException ex){
            // On this exception answer stays empty and the method returns 0.
            ex.printStackTrace();
        }
        
        //Returns the encoded message length
        return answer.length();
    }
    
    public String getEncrytedMsg( String msg)
    {
    	return _encryption.encrypt(_passwd, msg);
    }
    
    public void  getEncryptedMsgHeader(){
    	
    	
    }
}
