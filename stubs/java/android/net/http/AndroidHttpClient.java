// Stand-in for Android's AndroidHttpClient, which left the platform with the Apache HTTP client
// (org.apache.http.legacy is not served by the registry): the same calls on the served Apache
// HttpClient, with the given user agent.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        delegate = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
        HttpConnectionParams.setConnectionTimeout(delegate.getParams(), SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(delegate.getParams(), SOCKET_OPERATION_TIMEOUT);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
