/*
 * Wraps every OkHttp request a player makes: it adds DRM headers, runs the request through the
 * chain, and records per-player state in ObjectStore under keys suffixed with playerId. For
 * cacheable URLs, successful responses are stored in a per-player map, and a later failed response
 * for the same URL is replaced by the stored copy. After each response it records timing
 * statistics, raises events for non-manifest requests, cache hits and CDN changes, and builds a
 * "last segment" trail string. Exceptions are logged, appended to that trail and rethrown to the
 * caller.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implements okhttp3.Interceptor, so OkHttp calls intercept once per request, possibly from
 * several threads at once. Shared statistics are therefore updated inside synchronized blocks.
 */
public class NetworkInterceptor implements Interceptor {

    private static final String TAG = NetworkInterceptor.class.getName();
    /**
     * Suffix for every ObjectStore key this class reads or writes, so each player keeps its own
     * cache, CDN state and request trail.
     */
    private final String playerId;

    public NetworkInterceptor(String playerId) {
        this.playerId = playerId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            long startTS = System.currentTimeMillis();
            Request request = chain.request();
            // The trail still holds the previous request's entry at this point, because the
            // current URL has not been stored yet; "->NULL" is appended to that entry.
            if (request == null) {
                if (ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)) != null)
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)), "->NULL"));
                return null;
            }
            String url = request.url().toString();
            VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
            // Without video data the request goes out unchanged.
            if (videoData != null) {
                // DRM headers are added only for DRM types 3 and 0
                if (videoData.getDrm().getDrmHeaders() != null && (videoData.getDrm().getType() == 3 || videoData.getDrm().getType() == 0)) {
                    Request.Builder builder = request.newBuilder();
                    Map<String, String> drmHeaders = videoData.getDrm().getDrmHeaders();

                    for (String key : drmHeaders.keySet()) {
                        // Null values are skipped, and a header the request already carries is
                        // never overwritten by the DRM value.
                        if (drmHeaders.get(key) != null && request.header(key) == null) {
                            builder.addHeader(key, drmHeaders.get(key));
                            AviaLog.d("Network Header:" + key);
                        }
                    }
                    // The built copy replaces the original request, so the added headers reach
                    // chain.proceed below.
                    request = builder.build();
                }
            }
            //store the last segment as you are http requesting it.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), url);

            // The trail now holds just this URL; the response code or exception text is appended
            // to it later, e.g. "<url>->200".
            AviaLog.d("Network Request Start:" + url);
            // Event 44 carries the URL as a supplier and is sent only when Util.isManifest reports
            // false; manifest requests are only logged.
            if (!Util.isManifest(url)) {
                UVPEvent event = new UVPEvent(playerId, 44);
                event.setData(Util.getInternalMethodKeyTag(), () -> url);
                Util.sendEventNotification(event);
            } else {
                AviaLog.d(Util.concatenate("Manifest Request: ", url));
            }

            boolean serveFromCache = false;
            // Cacheability is decided from the URL before the network call, so it does not depend
            // on the response.
            boolean isCacheableRequest = Util.isCacheableRequest(playerId, url);

            Response response = chain.proceed(request);
            if (response != null) {
                // on errors, fall back to a cached response when one exists
                if ((!response.isSuccessful() && !response.isRedirect())) {
                    if (isCacheableRequest) {
                        // The per-player cache map is created lazily the first time a cacheable
                        // URL is seen.
                        Map responseCache = (Map) ObjectStore.getInstance().get(Util.concatenate("AVIA.requestCache_", playerId));
                        if (responseCache == null) {
                            responseCache = new HashMap();
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.requestCache_", playerId), responseCache);
                        }
                        if (responseCache.get(url) != null) {
                            //retrieve from the cache and re-inject the response body.
                            ResponseCacheElement cacheElement = (ResponseCacheElement) responseCache.get(url);
                            // The failed response is closed before the cached one replaces it, so
                            // its connection is not left open.
                            if (cacheElement != null && cacheElement.getResponseBody() != null) {
                                response.close();
                                response = cacheElement.getResponse();
                                try {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        MediaType mediaType = responseBody.contentType();
                                        // The body is rebuilt from the bytes stored in the
                                        // element, keeping the content type of the cached
                                        // response.
                                        ResponseBody cacheResponse = ResponseBody.create(cacheElement.getResponseBody(), mediaType);
                                        response = response.newBuilder().body(cacheResponse).build();
                                        // The flag is set only after the rebuilt body is in place,
                                        // so a failure while building the body is not counted as a
                                        // cache hit.
                                        serveFromCache = true;
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(Util.concatenate("Exception (156): ", ex.getMessage()), ex);
                                }
                            }
                        } else {
                            if (response.isSuccessful()) {
                                ResponseCacheElement element = new ResponseCacheElement(response);
                                responseCache.put(url, element);
                                try {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        MediaType mediaType = responseBody.contentType();
                                        ResponseBody cacheResponse = ResponseBody.create(element.getResponseBody(), mediaType);
                                        response = response.newBuilder().body(cacheResponse).build();
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(Util.concatenate("Exception (157): ", ex.getMessage()), ex);
                                }
                            }
                        }
                    }
                } else {
                    // Successful and redirect responses reach this branch, and each cacheable one
                    // overwrites any earlier entry for the same URL.
                    if (isCacheableRequest) {
                        Map responseCache = (Map) ObjectStore.getInstance().get(Util.concatenate("AVIA.requestCache_", playerId));
                        if (responseCache == null) {
                            responseCache = new HashMap();
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.requestCache_", playerId), responseCache);
                        }
                        ResponseCacheElement element = new ResponseCacheElement(response);
                        responseCache.put(url, element);
                        // The new entry is removed again when the total reported by
                        // Util.getRequestCacheSize exceeds 1,048,576 (1024 * 1024); entries stored
                        // earlier are kept. The response is still returned to the caller.
                        if (Util.getRequestCacheSize(playerId) > (1024 * 1024)) {
                            responseCache.remove(url);
                        }
                        try {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                MediaType mediaType = responseBody.contentType();
                                // The returned response carries a body rebuilt from the element's
                                // stored body rather than the original one; if that body cannot be
                                // built, the cache entry is dropped.
                                ResponseBody cacheResponse = ResponseBody.create(element.getResponseBody(), mediaType);
                                if (cacheResponse != null) {
                                    response = response.newBuilder().body(cacheResponse).build();
                                } else {
                                    responseCache.remove(url);
                                }
                            }
                        } catch (Exception ex) {
                            AviaLog.e(Util.concatenate("Interceptor Exception: ", ex.getMessage()), ex);
                        }
                    }
                }

                long endTS = System.currentTimeMillis();
                // Elapsed time includes the whole downstream chain plus the cache handling above,
                // e.g. start 1,000 ms and end 1,250 ms gives 250.
                long difference = (endTS - startTS);
                StatisticData statisticData = Util.getStatisticData();
                // metadata 8 counts the requests served from the cache
                if (statisticData.getMetadata(8) == null) {
                    // Starting the counter at 0L lets the unboxing cast below succeed on the first
                    // cache hit.
                    statisticData.setMetadata(8, 0L);
                }
                if (serveFromCache) {
                    // The read and write happen under one lock, so two concurrent cache hits
                    // cannot both read the same count and lose an increment.
                    synchronized (statisticData) {
                        long cacheCount = (Long) statisticData.getMetadata(8);
                        statisticData.setMetadata(8, cacheCount + 1);
                    }
                }

                // Video data is looked up again so the timing goes to the player's current video
                // data, stored under metadata 422.
                videoData = Util.getVideoData(playerId);
                if (videoData != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 422, difference);
                }

                if (serveFromCache) {
                    // Event 31 with 36 is sent only for responses replaced from the cache, with
                    // the URL as a supplier.
                    UVPEvent event = new UVPEvent(playerId, 31, 36);
                    event.setData(Util.getInternalMethodKeyTag(), () -> url);
                    Util.sendEventNotification(event);
                }

                if (UVPAPI.getInstance().isDebugMode()) {
                    // In debug mode, each request appends a map of URL, elapsed time and cache
                    // flag to the list in statistics metadata 11, so this list grows with every
                    // request.
                    Map<String, Object> urlData = new HashMap<>();
                    urlData.put("URL",url);
                    urlData.put("TIME",difference);
                    urlData.put("CACHE",serveFromCache);

                    synchronized (statisticData) {
                        List urlList = (List) statisticData.getMetadata(11);
                        if (urlList == null) {
                            urlList = new ArrayList();
                            statisticData.setMetadata(11, urlList);
                        }
                        urlList.add(urlData);
                    }

                    AviaLog.d(Util.concatenate("Network Request", (serveFromCache?"-Cached":""), " Complete [", Util.concatenate(difference, " mSecs"), "]:", url));
                }

                Boolean cdnHeaderCheck = (Boolean) ObjectStore.getInstance().get(Util.concatenate("AVIA.enableCdnHeaderCheck_", playerId));
                // A missing flag counts as disabled.
                if (cdnHeaderCheck != null && cdnHeaderCheck) {
                    if (response.isSuccessful()) {
                        // read the CDN from the X-CDN response header at most every 5 seconds,
                        // store it in the statistics and report CDN switches
                        long cdnCheckTS = (ObjectStore.getInstance().get(Util.concatenate("AVIA.cdnCheckTime_", playerId)) != null ? (Long) ObjectStore.getInstance().get(Util.concatenate("AVIA.cdnCheckTime_", playerId)) : 0);
                        // Example: with the last check at 10,000 ms, a response ending at 14,000
                        // ms gives 4,000 and is skipped, while one at 15,001 ms gives 5,001 and is
                        // checked.
                        if (endTS - cdnCheckTS > (5 * 1000)) {
                            String CDN = null;
                            if (response.header("X-CDN") != null) {
                                CDN = response.header("X-CDN");
                            } else {
                                // When the exact-name lookup returns nothing, the header names are
                                // scanned ignoring case and the first match is taken.
                                Set<String> keys = response.headers().names();
                                for (String key : keys) {
                                    if (key.equalsIgnoreCase("X-CDN")) {
                                        CDN = response.header(key);
                                        break;
                                    }
                                }
                            }
                            if (CDN != null) {
                                String newCDN = CDN;
                                statisticData.setMetadata(3, newCDN);
                                // The check time advances only when a CDN header was found, so
                                // responses without the header leave the next response free to
                                // check again.
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.cdnCheckTime_", playerId), endTS);
                                //CDN switched?
                                if (ObjectStore.getInstance().get(Util.concatenate("AVIA.cdn_", playerId)) != null) {
                                    String currentCDN = (String) ObjectStore.getInstance().get(Util.concatenate("AVIA.cdn_", playerId));
                                    // The event fires and the stored CDN is updated only when the
                                    // value differs, so repeated reports of the same CDN stay
                                    // silent.
                                    if (!currentCDN.equals(newCDN)) {
                                        UVPEvent event = new UVPEvent(playerId, 33, 7);
                                        event.setData(Util.getInternalMethodKeyTag(), () -> newCDN);
                                        Util.sendEventNotification(event);
                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.cdn_", playerId), newCDN);
                                    }
                                } else {
                                    // The first CDN seen for this player is always announced,
                                    // because no previous value exists to compare with.
                                    UVPEvent event = new UVPEvent(playerId, 33, 7);
                                    event.setData(Util.getInternalMethodKeyTag(), () -> newCDN);
                                    Util.sendEventNotification(event);
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.cdn_", playerId), newCDN);
                                }

                            }
                        }
                    }
                }
            }

            //append the response code to the last requested segment.
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)) != null)
                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)), "->", response.code()));
            // This may be the cached copy or the rebuilt response rather than the object the chain
            // returned.
            return response;
        } catch (InterruptedIOException ex) {
            // Interrupted or timed-out I/O is logged only as a warning and rethrown without
            // touching the trail or raising a playback warning.
            AviaLog.w(Util.concatenate("Interceptor Warning: ", ex.getMessage()), ex);
            throw ex;
        } catch (Exception ex) {
            AviaLog.e(Util.concatenate("Interceptor Exception: ", ex.getMessage()), ex);
            // The trail records the message and call stack, e.g.
            // "<url>->Exception:<message>->Trace:<stack>".
            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)) != null)
                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId)), "->Exception:", ex.getMessage(), "->Trace:", Util.getCallStack(ex)));
            // Every other exception, including runtime exceptions from the steps above, raises a
            // "Playback Error" warning for this player and is then rethrown to OkHttp.
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", ex.getMessage(), new PlaybackException("Playback Error", ex), -1);
            throw ex;
        }

    }

}
