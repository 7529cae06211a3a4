/*
 * Static HTTP helpers for the streaming services. buildStreamRequestParams and append form-encode
 * query strings, and pingUrl reuses them for tracking parameters without session info.
 * fetchStreamInfo and fetchSchedule both go through fetchJson, which turns every network, status,
 * URL and parse failure into a StreamException. sendBeacon throws only for 404 or 410, and pingUrl
 * never throws.
 */
package com.rentario.android;

import com.rentario.android.exception.BeaconException;
import com.rentario.android.exception.StreamException;
import com.rentario.android.network.HttpUtil;
import com.rentario.android.stream.AdSchedule;
import com.rentario.android.stream.StreamInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The calls the SDK makes to the streaming services: stream request parameters, stream info, ad
 * schedules, heartbeat beacons and tracking pings.
 */
class StreamApi {

    /**
     * Static helpers only; no instances.
     */
    private StreamApi() {
    }

    /*
     * Form-encodes the given parameters, followed by the session's device and application details
     * when includeSessionInfo is set, e.g. "a=1&application_key=app&platform=android...".
     */
    static String buildStreamRequestParams(SessionContext context, Map<String, String> parameters,
                                           boolean includeSessionInfo) {
        StringBuilder params = new StringBuilder();
        if (parameters != null) {
            // Pairs follow the map's iteration order.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                append(params, entry.getKey(), entry.getValue());
            }
        }
        // Session details always come after the caller's parameters.
        if (includeSessionInfo) {
            append(params, "application_key", context.applicationKey);
            append(params, "application_version", context.applicationVersion);
            append(params, "sdk_version", context.getSdkVersionTag());
            append(params, "platform", context.platformName);
            append(params, "os_version", context.osVersion);
            append(params, "device_model", context.deviceModel);
            append(params, "device_id", context.deviceUniqueIdentifier);
            append(params, "session_id", context.sessionId);
            // A null time zone passes a null value, which append skips.
            append(params, "time_zone", context.timeZone != null ? context.timeZone.getID() : null);
            append(params, "user_agent", context.webViewUserAgent);
            append(params, "connection", SessionContext.ConnectionStatus.toConnectionName(context.connectionStatus));
            // Coordinates are sent only when a location is known.
            if (context.currentLocation != null) {
                append(params, "latitude", String.valueOf(context.currentLocation.getLatitude()));
                append(params, "longitude", String.valueOf(context.currentLocation.getLongitude()));
            }
        }
        return params.toString();
    }

    private static void append(StringBuilder params, String key, String value) {
        // Pairs with a null key or with a null or empty value are left out entirely.
        if (key == null || value == null || value.length() == 0) {
            return;
        }
        // A separator is added only between pairs, so there is never a leading '&'.
        if (params.length() > 0) {
            params.append('&');
        }
        // Both key and value are encoded, e.g. "a b" and "x&y" become "a+b=x%26y".
        params.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Unreachable in practice, since UTF-8 is always supported; the raw value is kept.
            return value;
        }
    }

    /*
     * The URL under key in the response, or null if it is missing or not a URL.
     */
    static URL readString(String key, JSONObject response) {
        // isNull is true for a missing key as well as for an explicit JSON null.
        if (response == null || response.isNull(key)) {
            return null;
        }
        try {
            return new URL(response.getString(key));
        } catch (JSONException e) {
            return null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /*
     * Pings one tracking URL with the stream's tracking parameters added to its query. A failed
     * ping is only logged.
     */
    static void pingUrl(String url, SessionContext context, Map<String, String> trackingParameters) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Session details are left out of tracking pings.
        String query = buildStreamRequestParams(context, trackingParameters, false);
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        try {
            HttpResponse response = HttpUtil.execute(new HttpGet(fullUrl), true);
            // The body is read and discarded; only reaching the URL matters.
            HttpUtil.readBody(response);
        } catch (Exception e) {
            System.out.println("Tracking ping failed: " + fullUrl + " " + e.getMessage());
        }
    }

    /*
     * Sends one heartbeat. A 404 or 410 means the server has dropped the stream; other failures
     * are only logged.
     */
    static void sendBeacon(String url) throws BeaconException {
        int status;
        try {
            HttpResponse response = HttpUtil.execute(new HttpGet(url), true);
            HttpUtil.readBody(response);
            // The status is read after the body has been consumed.
            status = response.getStatusLine().getStatusCode();
        } catch (IOException e) {
            System.out.println("Heartbeat failed: " + url + " " + e.getMessage());
            // Network errors and malformed URLs are only logged; they do not mark the stream
            // expired.
            return;
        } catch (IllegalArgumentException e) {
            System.out.println("Heartbeat failed: " + url + " " + e.getMessage());
            return;
        }
        // Only these two statuses end the stream; others, such as 500, are ignored.
        if (status == 404 || status == 410) {
            throw new BeaconException("Stream expired (" + status + ")");
        }
    }

    static StreamInfo fetchStreamInfo(String url) throws StreamException {
        try {
            // Failures from fetchJson pass through as they are; only parse errors from fromJson
            // are wrapped here.
            return StreamInfo.fromJson(fetchJson(url));
        } catch (JSONException e) {
            throw new StreamException("Invalid stream info from " + url, e);
        }
    }

    static AdSchedule fetchSchedule(String url, Stream.Type type) throws StreamException {
        try {
            // The stream type is passed to the parser along with the JSON.
            return AdSchedule.fromJson(fetchJson(url), type);
        } catch (JSONException e) {
            throw new StreamException("Invalid ad schedule from " + url, e);
        }
    }

    private static JSONObject fetchJson(String url) throws StreamException {
        try {
            HttpGet request = new HttpGet(url);
            // Asks the server for JSON.
            request.addHeader("Accept", "application/json");
            HttpResponse response = HttpUtil.execute(request, true);
            String body = HttpUtil.readBody(response);
            int status = response.getStatusLine().getStatusCode();
            // A non-2xx status or missing body is an error. An empty 2xx body fails later, in new
            // JSONObject, as an invalid response.
            if (status < 200 || status >= 300 || body == null) {
                throw new StreamException("Received error " + status + " from " + url);
            }
            return new JSONObject(body);
        } catch (IOException e) {
            throw new StreamException("Could not load " + url, e);
        } catch (JSONException e) {
            throw new StreamException("Invalid response from " + url, e);
        } catch (IllegalArgumentException e) {
            // HttpGet throws IllegalArgumentException for a URL it cannot parse, so it is reported
            // as an invalid URL.
            throw new StreamException("Invalid URL " + url, e);
        }
    }
}
