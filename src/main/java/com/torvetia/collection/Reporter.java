/*
 * Sends each payload by appending param to the logger address, turning '+' into %20, and handing
 * both to a new LPSender task.
 */
package com.torvetia.collection;

public class Reporter {
	
	public int _retry = 0;
    private java.lang.String _loggerAddress;
    
    public Reporter(java.lang.String domain){
    	
		_loggerAddress = domain;
    }

    public void report(java.lang.String payload, java.lang.String param) {
    	
        java.lang.String ts = _loggerAddress + param;  
        ts = ts.replaceAll("\\+", "%20");  
		LPSender obj = new LPSender();
		obj.execute(ts, payload);
    }
}
