/*
 * Keeps two cached config responses, a menu one and a property one, no older than six hours.
 * refreshMenuData and refreshPropertyData read the cache through PreferenceManager, check its age
 * with isResponseStale, and either call the matching fetch method or return a no-op Future. Each
 * fetch method gets JSON through RequestUtil, filters it, stamps it with the current time in
 * seconds and saves it back to the cache. scheduleFetchAllData runs both refreshes on a new
 * single-thread executor and uses a second, scheduled executor to shut both down once every
 * request is done or after 60 seconds.
 */
package com.brileren.android.core;

import com.brileren.android.util.AsyncCallback;
import com.brileren.android.util.ExecutorServices;
import com.brileren.android.util.Logger;
import com.brileren.android.util.RequestUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RequestManager {
    private final PreferenceManager preferenceManager;
    private final Logger logger;
    private final Constants constants;
    private final RequestUtil requestUtil;

    public RequestManager(PreferenceManager preferenceManager, Logger logger) {
        this.preferenceManager = preferenceManager;
        this.logger = logger;
        this.constants = new Constants();
        this.requestUtil = new RequestUtil();
    }

    /**
     * Both executors are shut down by whichever comes first: the completion check or the timeout.
     */
    private void scheduleRequestsHelper(ExecutorService executorService, ScheduledExecutorService scheduledExecutorService, List<Future<?>> requests) {
        try {
            // Returns early while any future is still running; once all are done, it shuts down
            // both executors, which also stops this periodic task.
            Runnable checkRequestsDoneTask = () -> {
                for (Future<?> request : requests) {
                    if (!request.isDone()) return;
                }
                executorService.shutdownNow();
                scheduledExecutorService.shutdownNow();
            };
            // The first check runs immediately and then once per second.
            scheduledExecutorService.scheduleAtFixedRate(checkRequestsDoneTask, 0L, 1L, TimeUnit.SECONDS);

            // Fires after 60 seconds unless the completion check has already shut the scheduler
            // down. In that case shutdownNow drops this pending task without running it. If it
            // does fire, shutdownNow interrupts any request still running.
            Runnable shutdownTask = () -> {
                logger.w("scheduled process timed out");
                executorService.shutdownNow();
                scheduledExecutorService.shutdownNow();
            };
            TimeUnit secondsTimeUnit = TimeUnit.SECONDS;
            scheduledExecutorService.schedule(shutdownTask, 60L, secondsTimeUnit);
        } catch (Exception exception) {
            logger.w("an error occurred during a scheduled process");
            logger.d(String.valueOf(exception));
            executorService.shutdownNow();
            scheduledExecutorService.shutdownNow();
        }
    }

    public Future<?> fetchMenuData(ExecutorService executorService) throws MalformedURLException {
        // A malformed URL throws here before any request is submitted; refreshMenuData catches it
        // and returns its no-op Future instead.
        String fetchMenuDataUrl = constants.PARAMOUNT_BASE_URL + "/config/menu.json";
        URL url = new URL(fetchMenuDataUrl);

        List<String> jSONPaths = Collections.singletonList("preferences");

        AsyncCallback<JSONObject> asyncCallback = new AsyncCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    logger.d("fetched menu data");
                    JSONObject menuData = requestUtil.filterJSONResponse(result, jSONPaths);
                    // The timestamp is stored in seconds to match the arithmetic in
                    // isResponseStale; without it, every later read of this cache would count as
                    // stale.
                    menuData.put("timestamp", System.currentTimeMillis() / 1000);
                    preferenceManager.saveCachedMenuResponse(menuData.toString());
                } catch (Exception exception) {
                    logger.w("an error occurred while handling fetched menu data.");
                    logger.d(String.valueOf(exception));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                logger.w("an error occurred fetching menu data");
                logger.d(String.valueOf(exception));
            }
        };
        return requestUtil.asyncGetJSON(url, executorService, asyncCallback);
    }

    public Future<?> fetchPropertyData(String gppTargetingParam, ExecutorService executorService) throws MalformedURLException {
        // The parameter is inserted into the path as is: "x" gives ".../config/x.json", and null
        // gives ".../config/null.json" through string concatenation.
        String url = constants.PARAMOUNT_BASE_URL + "/config/" + gppTargetingParam + ".json";
        URL propertyUrl = new URL(url);

        List<String> jSONPaths = Arrays.asList("experiences", "consent");

        AsyncCallback<JSONObject> asyncCallback = new AsyncCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    logger.d("fetched property data");
                    JSONObject propertyData = requestUtil.filterJSONResponse(result, jSONPaths);
                    // Stamped in seconds, like the menu response, so isResponseStale can age it.
                    propertyData.put("timestamp", System.currentTimeMillis() / 1000);
                    preferenceManager.saveCachedPropertyResponse(propertyData.toString());
                } catch (Exception exception) {
                    logger.w("an error occurred while handling fetched property data");
                    logger.d(String.valueOf(exception));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                logger.w("an error occurred fetching property data");
                logger.d(String.valueOf(exception));
            }
        };
        return requestUtil.asyncGetJSON(propertyUrl, executorService, asyncCallback);
    }

    /**
     * Compares the cached response's own "timestamp" field, in seconds, against the current time
     * minus the configured delay.
     */
    public boolean isResponseStale(String cachedResponse) {
        try {
            JSONObject cachedResponseJSON = new JSONObject(cachedResponse);
            long cachedTimeStamp = cachedResponseJSON.getLong("timestamp");
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            long delaySeconds = constants.REQUEST_DATA_DELAY_HOURS * 60 * 60;

            // Exactly six hours counts as stale. With cached = 1000 and now = 22600: 22600 − 21600
            // = 1000 >= 1000, so this returns true; with now = 22599, it returns false.
            return (currentTimeStamp - delaySeconds) >= cachedTimeStamp;
        } catch (Exception exception) {
            logger.w("failed to determine stale cached response");
        }
        // Reached when the string is not JSON, is empty, or has no numeric timestamp; treating it
        // as stale forces a refetch that replaces the bad entry.
        return true;
    }

    public Future<?> refreshMenuData(ExecutorService executorService) {
        try {
            String cachedMenuResponse = preferenceManager.getCachedMenuResponse();
            // A missing entry and a stale one both lead to a fetch; the null check avoids parsing
            // a response that was never saved.
            if (cachedMenuResponse == null) return fetchMenuData(executorService);
            if (isResponseStale(cachedMenuResponse)) return fetchMenuData(executorService);
            else {
                logger.d("skipped fetching menu data");
            }
        } catch (Exception exception) {
            logger.w("an error occurred while refreshing cached menu response");
            logger.d(String.valueOf(exception));
        }
        // Reached when the cache is fresh or when fetching threw. Submitting an empty task still
        // returns a Future that completes, so scheduleFetchAllData can wait on every entry alike.
        return  executorService.submit(() -> {});
    }

    public Future<?> refreshPropertyData(String gppTargetingParam, ExecutorService executorService) {
        try {
            String cachedPropertyResponse = preferenceManager.getCachedPropertyResponse();
            if (cachedPropertyResponse == null) return fetchPropertyData(gppTargetingParam, executorService);
            if (isResponseStale(cachedPropertyResponse)) return fetchPropertyData(gppTargetingParam, executorService);
            else {
                logger.d("skipped fetching property data");
            }
        } catch (Exception exception) {
            logger.w("an error occurred while refreshing cached property response");
            logger.d(String.valueOf(exception));
        }
        // Same fallback as refreshMenuData: a completed no-op Future when the cache is fresh or
        // the fetch could not start.
        return  executorService.submit(() -> {});
    }

    public ExecutorServices scheduleFetchAllData(String gppTargetingParam) {
        // A new pair of executors is made on each call. The single thread runs the menu request
        // before the property request, in submission order.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        List<Future<?>> pendingRequests = new ArrayList<>();

        try {
            Future<?> menuData = refreshMenuData(executorService);
            pendingRequests.add(menuData);

            Future<?> propertyData = refreshPropertyData(gppTargetingParam, executorService);
            pendingRequests.add(propertyData);

            scheduleRequestsHelper(executorService, scheduledExecutorService, pendingRequests);
        } catch (Exception exception){
            logger.w("an error occurred while scheduling to fetch all data");
        }
        // The caller gets both executors and whichever futures were added before any failure, so
        // it can wait on the requests or shut the executors down itself.
        return new ExecutorServices(executorService, scheduledExecutorService, pendingRequests.toArray(new Future<?>[0]));
    }
}
