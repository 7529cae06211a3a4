/*
 * Runs one HTTP request per call on a new DefaultHttpClient with 15-second connect and read
 * timeouts, buffers the response body in memory, then shuts that client down before returning.
 * Because the connections close inside execute, the body has to be buffered first; readBody later
 * decodes that buffered copy as UTF-8 text.
 */
package com.rentario.android.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 * Runs the SDK's HTTP requests
 */
public class HttpUtil {

    /**
     * Milliseconds, used for both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Only static methods, so no instances are made.
     */
    private HttpUtil() {
    }

    /*
     * Runs the request; with followRedirects false a redirect comes back as the response itself.
     */
    public static HttpResponse execute(HttpUriRequest request, boolean followRedirects) throws IOException {
        // A fresh client for each call, so no connection or setting carries over between requests.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpClientParams.setRedirecting(params, followRedirects);
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Reads the whole body now, while the connection is still open.
                response.setEntity(new BufferedHttpEntity(entity));
            }
            return response;
        } finally {
            // Runs even when execute throws, so no client stays open.
            client.getConnectionManager().shutdown();
        }
    }

    /*
     * The body as text, or null when the response has none.
     */
    public static String readBody(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
    }
}
