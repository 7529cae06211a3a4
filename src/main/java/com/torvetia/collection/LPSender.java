package com.torvetia.collection;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Code to send a LP message to server and ALSO to get back cookies.
 */
public class LPSender extends AsyncTask<String, Void, Long> {

	// static cookie store and context shared by all senders of the app
	public static final CookieStore NielsenCookieStore = new BasicCookieStore();
	public static final HttpContext NielsenLocalContext = new BasicHttpContext();

    HttpResponse response = null;
    AndroidHttpClient Client = AndroidHttpClient.newInstance("Android");
	
    /**
     * param[0] - is the lp server
     * param[1] - is the lp message
     * 
     * Passes the returned V5 and IMRID cookies on to
     * NielsenVideoBeaconActivity.
     * Returns 0 when there are no cookies, otherwise 1.
     */
    @Override
    protected Long doInBackground(String... params) {
        Long result=null;       	
        
        // Bind custom cookie store to the local context
        NielsenLocalContext.setAttribute(ClientContext.COOKIE_STORE, NielsenCookieStore);

        HttpPost httpPost = new HttpPost(params[0]);
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
		    nvps.add(new BasicNameValuePair("HEX40", params[1]));
		    
		    String enc = URLEncodedUtils.format(nvps, HTTP.UTF_8);
		    enc = enc.replaceAll("\\+", "%20");

		    StringEntity se = null;
		    try {
		    	se = new StringEntity(enc, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
		    }

			if(se != null){
				se.setContentType("application/x-www-form-urlencoded");	
				httpPost.setEntity(se);						
			} else {
				System.out.println("entity is null in LPSender's doInBackground");
				return null;
			}
	          	
          try 
          {
        	// make the call
        	response = Client.execute(httpPost,  NielsenLocalContext);
      		// get the cookies
            List<Cookie> cookies = NielsenCookieStore.getCookies();
          	if (cookies == null) {
          		result = Long.valueOf(0);
          	} else {
                for (int i=0; i<cookies.size(); i++) 
                {
                	// Get Cookie Setting from the Store
            	    Cookie cookie = cookies.get(i);
                	// Add one hour to the cookie expiration
          			Date ckDate = cookie.getExpiryDate();        		
          			if (ckDate == null) continue;
          			ckDate = new Date(ckDate.getTime() + (long) 3600000);
          			DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
          			df.setTimeZone(TimeZone.getTimeZone("GMT"));
          			String name = cookie.getName();
          			StringBuilder cookieValue = new StringBuilder(name);
          			cookieValue.append("=");
          			cookieValue.append(cookie.getValue());
          			cookieValue.append("; expires=");
          			cookieValue.append(df.format(ckDate));
          			cookieValue.append("; path=");
          			cookieValue.append(cookie.getPath());
          			cookieValue.append("; version=0");
          			cookieValue.append("; domain=");
          			cookieValue.append(cookie.getDomain());
          			if (name.contains("V5")) {
                   NielsenVideoBeaconActivity.addCookie("V5", cookieValue.toString());
          			}
          			else if (name.contains("IMRID")) {
          	         NielsenVideoBeaconActivity.addCookie("IMRID", cookieValue.toString());
          			}
                }
          		result = Long.valueOf(1);
          	}
          } 
          catch (ClientProtocolException e) 
          {
        	  e.printStackTrace();
        	  result = Long.valueOf(1);
		  } 
          catch (IOException e) 
          {
        	  e.printStackTrace();
        	  result = Long.valueOf(1);
 		  } 
          finally 
          {
  			if(Client != null) {
				// When HttpClient instance is no longer needed,
				// shut down the connection manager to ensure
				// immediate de-allocation of all system resources
				Client.close();
  			}
          }
        return result;
    }
	
	/**
	 * Dump the last response status line
	 */
    //called after doInBackground finishes
    @Override
    protected void onPostExecute(Long result) {
    	System.out.println("Downloaded " + result + " bytes");
        if (response != null) {
        	String respLine = response.getStatusLine().toString();
        	System.out.println(respLine);
        } 
    }		
}
