/*
 * An OkHttp interceptor scoped to one player that keeps a per-player trail in ObjectStore, holding
 * the last requested URL followed by its outcome. It also sends an event for each non-manifest
 * request. For cacheable URLs it stores responses in a per-player map and replays a stored body
 * when a later request fails. After a non-null response it counts cache hits, records the request
 * duration, and optionally watches the X-CDN header. Exceptions are logged, appended to the trail
 * and rethrown.
 */
package com.galsavio.android.uvp.player.extensions;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkInterceptor implements Interceptor {

  private static final String TAG = NetworkInterceptor.class.getName();
  /**
   * Every ObjectStore key ends with playerId, so each player keeps its own cache, trail and CDN
   * state.
   */
  private final String playerId;

  public NetworkInterceptor(String playerId) {
    this.playerId = playerId;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {

    try {

      long timeStart = System.currentTimeMillis();
      boolean cacheHit = false;
      Request request = chain.request();

      // A null request returns null without proceeding, and "->NULL" is appended only if a trail
      // entry already exists.
      if (request == null) {
        Object lastDownloaded = ObjectStore.getInstance().get(Util.concatenate("UVP.lastSegmentDownloaded_", playerId));
        if (lastDownloaded != null) {
          ObjectStore.getInstance().put(Util.concatenate("UVP.lastSegmentDownloaded_", playerId), Util.concatenate(lastDownloaded, "->NULL"));
        }
        return null;
      }
      String url = request.url().toString();
      // The trail is overwritten with the bare URL, so the outcome appended later belongs to this
      // request.
      ObjectStore.getInstance().put(Util.concatenate("UVP.lastSegmentDownloaded_", playerId), url);
      if (UVPAPI.getInstance().isDebugMode()) {
        LogManager.getInstance().debug(TAG, Util.concatenate("Network Request Start:", url));
      }
      if (!Util.isManifest(url)) {
        UVPEvent event = new UVPEvent(playerId, 44);
        event.setValue(Util.getInternalMethodKeyTag(), url);
        Util.sendEventNotification(event);
      }
      else {
        LogManager.getInstance().debug(TAG, Util.concatenate("Manifest Request: ", url));
      }
      // This is decided before proceeding, so the failure branch and the success branch both use
      // the same answer.
      boolean cacheRequest = Util.isCacheableRequest(playerId, url);
      Response response = chain.proceed(request);
      long timeEnd;

      if (response != null) {
        // Redirects are not logged as errors; only responses that are neither successful nor a
        // redirect are.
        if (UVPUtil.doAnalyticsLogging() && !response.isSuccessful() && ! response.isRedirect()) {
          UVPUtil.analyticsLogging("error", Util.concatenate("Response Code: ", response.code(), "->", url));
        }
        if (!response.isSuccessful() && !response.isRedirect() && cacheRequest) {
          // Failed request: serve a previously cached response if one exists
          Map<String, ResponseCacheElement> responseCacheMap = null;
          // Lookup-or-create runs under the class lock so that two concurrent requests cannot each
          // store a separate map; the map is concurrent, so later gets and puts run outside the
          // lock.
          synchronized (NetworkInterceptor.class) {
            Object responseCache = ObjectStore.getInstance().get(Util.concatenate("UVP.requestCache_", playerId));
            if (responseCache == null) {
              responseCacheMap = new ConcurrentHashMap<String, ResponseCacheElement>();
              ObjectStore.getInstance().put(Util.concatenate("UVP.requestCache_", playerId), responseCacheMap);
            } else {
              responseCacheMap = (Map<String, ResponseCacheElement>) responseCache;
            }
          }
          // On a hit, the failed response is closed and replaced by the stored response with the
          // cached bytes as its body. If that rebuild throws, the stored response is returned
          // unchanged and is not counted as a hit.
          ResponseCacheElement cacheElement = (ResponseCacheElement) responseCacheMap.get(url);
          ResponseBody body;
          if (cacheElement != null) {
            if (cacheElement.getResponseBody() != null) {
              response.close();
              response = cacheElement.getResponse();
              try {
                body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
                response = response.newBuilder().body(body).build();
                cacheHit = true;
              }
              catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                  LogManager.getInstance().error(TAG, Util.concatenate("Exception (156): ", e.getMessage()));
                }
              }
            }
          }
          else {
            if (response.isSuccessful()) {
              cacheElement = new ResponseCacheElement(response);
              responseCacheMap.put(url, cacheElement);
              try {
                body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
                response = response.newBuilder().body(body).build();

              }
              catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                  LogManager.getInstance().error(TAG, Util.concatenate("Exception (157): ", e.getMessage()));
                }
              }
            }
          }
        }
        else {
          // Any cacheable successful or redirect response is stored, replacing an earlier entry
          // for the same URL.
          if (cacheRequest) {
            Map<String, ResponseCacheElement> responseCacheMap = null;
            synchronized (NetworkInterceptor.class) {
              Object responseCache = ObjectStore.getInstance().get(Util.concatenate("UVP.requestCache_", playerId));
              if (responseCache == null) {
                responseCacheMap = new ConcurrentHashMap<String, ResponseCacheElement>();
                ObjectStore.getInstance().put(Util.concatenate("UVP.requestCache_", playerId), responseCacheMap);
              } else {
                responseCacheMap = (Map<String, ResponseCacheElement>) responseCache;
              }
            }
            ResponseCacheElement cacheElement = new ResponseCacheElement(response);
            responseCacheMap.put(url, cacheElement);
            // If Util.getRequestCacheSize for this player then exceeds 1024 * 1024 = 1,048,576,
            // only the entry just added is removed, and older entries stay.
            if (Util.getRequestCacheSize(playerId) > (1024 * 1024)) {
              responseCacheMap.remove(url);
            }
            ResponseBody body;
            try {
              // The returned response gets a body built from the element's bytes; if create yields
              // null, the entry is dropped and the response keeps its original body.
              body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
              if (body != null) {
                response = response.newBuilder().body(body).build();
              } else {
                responseCacheMap.remove(url);
              }
            }
            catch (Exception e) {
              if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().error(TAG, Util.concatenate("Interceptor Exception: ", e.getMessage()));
              }
            }
          }
        }
        // The elapsed time covers the whole chain call plus cache handling; for example, a start
        // at 1000 and an end at 1250 gives 250.
        timeEnd = System.currentTimeMillis();
        long timeDiff = timeEnd - timeStart;

        /*
         * Increment the cache-hits if there were any
         */
        StatisticData sData = Util.getStatisticData();
        // The counter starts at 0L so the cast below never meets null.
        if (sData.getMetadata(8) == null) {
          sData.setMetadata(8, 0L);
        }
        if (cacheHit) {
          long numCacheHits = (long) sData.getMetadata(8);
          sData.setMetadata(8, numCacheHits + 1);
        }

        /*
         * Record the request duration
         */
        VideoPlayer.VideoData vidData = Util.getVideoData(playerId);
        if (vidData != null) {
          // Key 422 holds only the latest request's duration, since each request overwrites it.
          vidData.setMetadata(Util.getInternalMethodKeyTag(), 422, timeDiff);
        }

        if (cacheHit) {
          UVPEvent event = new UVPEvent(playerId, 31, 36);
          event.setValue(Util.getInternalMethodKeyTag(), url);
          Util.sendEventNotification(event);
        }
        if (UVPAPI.getInstance().isDebugMode()) {
          String status = cacheHit ? "-Cached" : "";
          String timeString = Util.concatenate(timeDiff, " mSecs");
          LogManager.getInstance().debug(TAG, Util.concatenate("Network Request", status, " Complete [", timeString, "]:", url));
        }
        // The CDN check runs only when the flag stored for this player is Boolean true.
        Object val = ObjectStore.getInstance().get(Util.concatenate("UVP.enableCdnHeaderCheck_", playerId));
        if (val != null && ((Boolean)val).booleanValue()) {
          if (response.isSuccessful()) {
            Object oTime = ObjectStore.getInstance().get(Util.concatenate("UVP.cdnCheckTime_", playerId));
            // The check runs when there is no earlier check time or more than 10000 ms have
            // passed. With a last check at 50,000, a response at 58,000 (8,000 ms) is skipped and
            // one at 61,000 (11,000 ms) is checked. The time is saved only when the header is
            // found, so responses without it keep being checked.
            if (oTime == null || (timeEnd - (long) oTime) > 10000) {
              String headerVal = null;
              String objKey = null;
              if (response.header("X-CDN") != null) {
                headerVal = response.header("X-CDN"); // Note.  We're using the OkHttpClient.  So getHeader is okay, but it will fail for HttpURLConnection
              } else {
                // The header names are scanned and compared in upper case, so a header spelled
                // "x-cdn" is also found.
                Iterator<String> it = response.headers().names().iterator();
                String header;
                while (it.hasNext()) {
                  header = (String) it.next();
                  if (header.toUpperCase().equals("X-CDN")) {
                    headerVal = response.header(header);
                    break;
                  }
                }
              }
              if (headerVal != null) {
                // Metadata 3 always holds the latest X-CDN value seen, even when no event is sent.
                sData.setMetadata(3, headerVal);
                ObjectStore.getInstance().put(Util.concatenate("UVP.cdnCheckTime_", playerId), timeEnd);
                objKey = Util.concatenate("UVP.cdn_", playerId);
                // Event 33/7 is sent only the first time a value appears or when it differs from
                // the stored value, so the same CDN repeated sends no new notification.
                if (ObjectStore.getInstance().get(objKey) == null) {
                  UVPEvent event = new UVPEvent(playerId, 33, 7);
                  event.setValue(Util.getInternalMethodKeyTag(), headerVal);
                  Util.sendEventNotification(event);
                  ObjectStore.getInstance().put(objKey, headerVal);
                }
                else {
                  String prevVal = (String) ObjectStore.getInstance().get(objKey);
                  if (prevVal != null) {
                    if (!prevVal.equals(headerVal)) {
                      UVPEvent event = new UVPEvent(playerId, 33, 7);
                      event.setValue(Util.getInternalMethodKeyTag(), headerVal);
                      Util.sendEventNotification(event);
                      ObjectStore.getInstance().put(objKey, headerVal);
                    }
                  }
                }
              }
            }
          }
        }
      }

      Object lastDownloaded = ObjectStore.getInstance().get(Util.concatenate("UVP.lastSegmentDownloaded_", playerId));
      if (lastDownloaded != null) {
        // Appends the final status code, which is the stored response's code on a cache hit; for
        // example "url->200".
        ObjectStore.getInstance().put(Util.concatenate("UVP.lastSegmentDownloaded_", playerId), Util.concatenate(lastDownloaded, "->", response.code()));
      }
      if (UVPUtil.doAnalyticsLogging()) {
        UVPUtil.analyticsLogging("request", Util.concatenate("Request:", url, ", Response Code:", response.code()));
      }
      return response;
    }
    catch (Exception exception) {
      if (UVPAPI.getInstance().isDebugMode()) {
        LogManager.getInstance().error(TAG, Util.concatenate("Interceptor Exception: ", exception.getMessage()));
      }
      Object lastDownloaded = ObjectStore.getInstance().get(Util.concatenate("UVP.lastSegmentDownloaded_", playerId));
      if (lastDownloaded != null) {
        // The message and call stack are appended to the trail before the same exception is
        // rethrown to OkHttp.
        ObjectStore.getInstance().put(Util.concatenate("UVP.lastSegmentDownloaded_", playerId), Util.concatenate(lastDownloaded, "->Exception:", exception.getMessage(), "->Trace:", Util.getCallStack(exception)));
      }
      throw exception;
    }
  }

}
