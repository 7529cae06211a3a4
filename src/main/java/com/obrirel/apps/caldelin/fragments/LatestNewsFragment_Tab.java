/*
 * Loads the Latest news feed for a tabbed recycler list and ties live-stream monitoring to whether
 * the tab is visible. newInstance puts section 1 and an optional starting list into the arguments.
 * loadNewsList asks CaldeLinRestClient for the feed; on success it refills feedNewsList, gives the
 * conditional promo to the adapter, rearranges the items into mNewsList and caches the raw JSON
 * under "Latest". On a network failure the same parsing runs on that cached JSON instead.
 * MonitorLive starts when the tab becomes visible or resumes while visible, and stops when the tab
 * is hidden or paused.
 */
package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.models.ConditionalPromoModel;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.FileUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LatestNewsFragment_Tab extends RecyclerFragment_Tab {

    private ConditionalPromoModel mPromoModel;
    private static String TAG = LatestNewsFragment_Tab.class.getSimpleName();
    boolean isVisible;

    /**
     * Builds the tab with section 1 in its arguments; the list is stored only when it is non-null,
     * so a null list leaves the key absent. parentActivity and isCurrentPage are assigned inside
     * this static method, so they are static fields, and the last call sets them for every
     * instance.
     */
    public static LatestNewsFragment_Tab newInstance(Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<NewsItem> newsList, boolean isCurrent) {

        LatestNewsFragment_Tab frLatestNews = new LatestNewsFragment_Tab();
        parentActivity = (CaldeLinActivity)activity;
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_NEWS_SECTION", 1);

        if (newsList != null)
            args.putSerializable("FRAGMENT_NEWS_LIST", newsList);

        frLatestNews.setArguments(args);
        frLatestNews.isNewInstance = true;
        isCurrentPage = isCurrent;
        frLatestNews.setCbsnewsdb(cbsnewsdb);

        return frLatestNews;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = isVisibleToUser;
            MonitorLive.monitorLiveStream(parentActivity);
        } else {
            MonitorLive.stopMonitoring();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            MonitorLive.monitorLiveStream(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorLive.stopMonitoring();
    }

    @Override
    protected void loadNewsList(boolean isRefresh, int section, String subTopic, boolean isLandscape) {
        CaldeLinRestClient.getLatestNews(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joLatestNewsFeed) {
                ArrayList<NewsItem> latestNewsList = CaldeLinFeedParser.parseLatestNewsFeed(joLatestNewsFeed, true);
                if (latestNewsList != null) {
                    feedNewsList.clear();
                    feedNewsList.addAll(latestNewsList);
                    mPromoModel = CaldeLinFeedParser.parseConditionalPromo(joLatestNewsFeed, true);
                    mAdapter.setConditionPromo(mPromoModel);
                    CaldeLinFeedParser.RearrangeTabLatestNewsDoor(mNewsList, feedNewsList, isLandscape);
                    setFragmentArguments(feedNewsList, isCurrentPage);
                    FileUtils.asyncWriteCache(parentActivity, "Latest", joLatestNewsFeed);
                } else {
                    Toast.makeText(parentActivity, "Not able to load latest news data", Toast.LENGTH_LONG).show();
                }
                // Runs whether or not parsing succeeded, so the loading state always ends after a
                // response.
                onLoadComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), e);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {

                Toast.makeText(parentActivity, "Network error, trying to load latest news from cache", Toast.LENGTH_SHORT).show();
                // Reads the JSON that the success path last stored. A null result means nothing
                // has been cached yet; a cached feed that parses to null gives the empty-cache
                // toast instead.
                JSONObject joLatestNewsFeed = FileUtils.readNewsObjects(parentActivity, "Latest");
                if (joLatestNewsFeed != null) {
                    ArrayList<NewsItem> latestNewsList = CaldeLinFeedParser.parseLatestNewsFeed(joLatestNewsFeed, true);
                    if (latestNewsList != null) {
                        feedNewsList.clear();
                        feedNewsList.addAll(latestNewsList);
                        mPromoModel = CaldeLinFeedParser.parseConditionalPromo(joLatestNewsFeed, true);
                        mAdapter.setConditionPromo(mPromoModel);
                        CaldeLinFeedParser.RearrangeTabLatestNewsDoor(mNewsList, feedNewsList, isLandscape);
                        setFragmentArguments(feedNewsList, isCurrentPage);
                    } else {
                        Toast.makeText(parentActivity, "Latest news data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(parentActivity, "Not be able to load latest news data from cache", Toast.LENGTH_LONG).show();
                }
                // Reached on every failure branch, including a missing or unparseable cache, so
                // the load always completes.
                onLoadComplete();
            }
        }, 0, 0, true);
    }
}
