/*
 * Creates sessions and starts playback streams against a remote service. getSession checks the
 * SessionContext for its three required keys and builds the ad-signal helper. getStream wraps a
 * StreamContext in a Stream, records it as the current stream and starts a background thread that
 * posts a form-encoded request. The reply's Location header becomes the stream's base URL, and a
 * JSON body fills in manifest and event URLs and an optional pre-roll stream. The Stream is then
 * started and notified of the load, or notified of the failure.
 */
package com.rentario.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ads.signals.client.AdSignalClient;
import com.ads.signals.client.AdSignalException;
import com.ads.signals.client.AdSignalUrlBuilder;
import com.rentario.android.network.HttpUtil;
import com.rentario.android.network.StreamException;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/*
 * This class creates Stream for streaming of requested asset
 */
public class Session implements SessionInterface {

    /**
     * Only the most recent stream from getStream is kept. Tracking pings and destroyPreRollStream
     * act on it; each background request acts on the stream it was started for.
     */
    private SessionContext context = null;
    private Stream stream = null;

    public static String TAG = "Session";

    /**
     * Adds ad-signal query parameters to the request body; it is created once per session in
     * getSession, with a client named from SDK_NAME and SDK_VERSION.
     */
    private AdSignalUrlBuilder sessionHelper;

    /**
     * Package-private, so code outside the package obtains sessions only through getSession, which
     * also fills context and sessionHelper.
     */
    Session() {
    }

    /*
     * Creates a Session instance for a SessionContext
     */
    public static Session getSession(SessionContext pSessionContext) {

        Session temp = null;
        // All three keys must be non-null. Otherwise nothing is created, a message is printed to
        // standard output and null is returned, so callers must check the result.
        if (pSessionContext != null && pSessionContext.apiKey != null && pSessionContext.applicationKey != null && pSessionContext.subDomain != null) {

            temp = new Session();
            temp.context = pSessionContext;
            temp.sessionHelper = new AdSignalUrlBuilder(AdSignalClient.create(SessionContext.SDK_NAME + "-" +
                    SessionContext.SDK_VERSION, pSessionContext.appContext));

        } else {
            System.out
                    .print("Session cannot be created! Please provide proper session context with apiKey, applicationKey, subDomain to create session for interacting with mDialog Services.");
        }

        return temp;
    }


    @Deprecated
    public void refreshConfiguration() {
    }

    /*
     * Creates an instance of stream for a StreamContext
     */
    @Override
    public Stream getStream(StreamContext pStreamContext) {
        Stream temp = null;
        /** Check for valid media input for initializing stream */
        if (pStreamContext != null && pStreamContext.assetKey != null) {

            // The handle lets the Stream reach this session. getStream returns before the request
            // finishes, and load or failure is reported later through the Stream's notify methods,
            // called on the background thread.
            temp = new Stream(pStreamContext);
            temp.handle = this;
            stream = temp;

            /** start asynchronous Streamrequest creation */
            startStreamRequestAsync();

        } else {
            System.out
                    .print("Stream cannot be created! Please provide proper stream context with assetKey.");
        }

        return temp;
    }

    /*
     * Gets the mDialog Streaming Sdk version used by this library.
     */
    @Override
    public String getSdkVersion() {
        return SessionContext.SDK_VERSION;
    }

    /*
     * Creates a thread to request stream creation
     */
    private void startStreamRequestAsync() {

        // Captured in a final local so this thread keeps working on this stream even if another
        // getStream call replaces the field before the thread runs.
        final Stream requested = stream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestStreamCreation(requested);
            }
        }).start();

    }

    private void requestStreamCreation(Stream stream) {
        try {
            // subDomain becomes the first label of the host and assetKey the path segment before
            // /streams.
            URI uri = new URI(MessageFormat.format(
                    "https://{0}.rentario.com/video_assets/{1}/streams",
                    context.subDomain, stream.context.assetKey));
            HttpPost request = new HttpPost(uri);

            // The body is built in a fixed order: stream parameters, then the ad-signal part, then
            // the version part. Both extra parts either start with & or are empty, so they append
            // cleanly.
            String eventUrlQueryParams = StreamApi.buildStreamRequestParams(context,
                    stream.context.streamParameters, true);
            eventUrlQueryParams += buildDfpParam();
            eventUrlQueryParams += buildGmsVersionParam();

            StringEntity entity = new StringEntity(eventUrlQueryParams);
            request.setEntity(entity);
            request.setHeader("Authorization", "mDialogAPI " + context.apiKey);
            request.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            HttpResponse response = HttpUtil.execute(request, false);
            String responseString = HttpUtil.readBody(response);
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                // Both 302 and 201 count as success and need a Location header. If it is absent,
                // getFirstHeader returns null, and the resulting exception is reported through
                // notifyStreamFailed.
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_CREATED:
                    Header locationHeader = response.getFirstHeader("Location");
                    stream.setBaseUrl(locationHeader.getValue());
                    // Only a 201 with a non-blank body is parsed as JSON; a 302 leaves the
                    // manifest and event URLs unset.
                    if (statusCode == HttpStatus.SC_CREATED
                            && responseString != null
                            && responseString.trim().length() > 0) {
                        JSONObject responseJson = new JSONObject(responseString);
                        applyManifests(responseJson, stream);
                    }

                    // start is called before listeners hear of the load.
                    stream.start();
                    stream.notifyStreamLoaded();

                    break;
                // Any other status becomes a StreamException carrying the status line and body,
                // which the catch below turns into a failure notice.
                default:
                    throw new StreamException("Received error: "
                            + response.getStatusLine().toString() + "\n"
                            + responseString);
            }
        } catch (Exception e) {
            // Every error in this method ends here, including URI, network and JSON errors, and
            // the message passed is null for exceptions that carry none.
            stream.notifyStreamFailed(e.getMessage());
        }
    }

    /**
     * Asks the helper to add its signals to an empty URI, drops the first character of the
     * resulting string and prefixes &dfp_, so a result of ?k=v becomes &dfp_k=v. On
     * AdSignalException the part is empty and the request goes on without it.
     */
    private String buildDfpParam() {
        String str = "";
        try {
            str = "&dfp_" + sessionHelper.addSignals(Uri.parse(""),
                    context.appContext).toString().substring(1);
        } catch (AdSignalException e) {
        }
        return str;

    }

    /**
     * Finds the app that would handle a market details intent and reports its version code and
     * package name; versionCode 123 with package p gives &dfp_mv=123.p. Returns an empty string if
     * no activity resolves or the package is not found.
     */
    private String buildGmsVersionParam() {
        String gmsVersionString = "";
        PackageManager packageManager = context.appContext
                .getPackageManager();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms.ads"));
        ResolveInfo resolveInfo = packageManager.resolveActivity(
                marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return gmsVersionString;
        }
        try {

            PackageInfo packageInfo = packageManager
                    .getPackageInfo(resolveInfo.activityInfo.packageName,
                            0);

            if (packageInfo != null) {
                gmsVersionString = "&dfp_mv=" + packageInfo.versionCode
                        + "."
                        + resolveInfo.activityInfo.packageName;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return gmsVersionString;
    }

    /**
     * The pre-roll stream is built only when pre_roll_manifest is present. It shares the main
     * stream's StreamContext and is stored on it, but is not started here.
     */
    private void applyManifests(JSONObject response, Stream stream) {

        stream.manifestURL = StreamApi.readString("manifest",
                response);
        stream.hdManifestURL = StreamApi.readString("hd_manifest", response);
        stream.lowManifestURL = StreamApi.readString("low_manifest", response);
        stream.activityURL = StreamApi.readString("stream_activity", response);
        stream.streamTimeEventsURL = StreamApi.readString("stream_time_events", response);
        stream.timedMetadataURL = StreamApi.readString("timed_metadata_events", response);

        if (StreamApi.readString("pre_roll_manifest",
                response) != null) {

            Stream preRollStream = new Stream(stream.context);
            preRollStream.handle = this;
            preRollStream.manifestURL = StreamApi.readString("pre_roll_manifest",
                    response);
            preRollStream.hdManifestURL = StreamApi.readString(
                    "pre_roll_hd_manifest", response);
            preRollStream.lowManifestURL = StreamApi.readString(
                    "pre_roll_low_manifest", response);

            stream.preRollStream = preRollStream;
        }

    }

    /**
     * Pings each URL in list order with the tracking parameters of the session's current stream; a
     * null list does nothing.
     */
    void pingTrackingURLs(ArrayList<String> configuredURLs) {
        if (configuredURLs != null) {
            for (int index = 0; index < configuredURLs.size(); ++index) {
                StreamApi.pingUrl(configuredURLs.get(index), context,
                        stream.context.trackingParameters);
            }

        }
    }


    /**
     * Acts only on the current stream and does nothing before getStream has created one.
     */
    void destroyPreRollStream() {
        if (stream != null) {
            stream.preRollStream = null;
        }
    }
}
