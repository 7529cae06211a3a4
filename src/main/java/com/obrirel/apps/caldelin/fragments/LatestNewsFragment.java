/*
 * Latest-news tab built on RecyclerFragment, using the inherited mNewsList, mAdapter, headerHeight
 * and static parentActivity. loadNewsList fetches the latest feed and refills mNewsList in place.
 * It then applies a conditional promo parsed from the same JSON to the adapter and caches the raw
 * JSON under "Latest". On failure the same steps run from that cache without rewriting it. The
 * live-stream monitor is started while the tab is visible and resumed, and stopped when the tab is
 * hidden or paused.
 */
package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.models.ConditionalPromoModel;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONObject;

public class LatestNewsFragment extends RecyclerFragment {

    private String TAG = "LatestNewsFragment";

    /**
     * Parsed again from each feed that loads and passed to the adapter before it redraws.
     */
    private ConditionalPromoModel mPromoModel;

    Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Mirrors the last visibility hint received.
     */
    boolean isVisible;

    public static LatestNewsFragment newInstance(Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<NewsItem> newsList) {
        LatestNewsFragment frLatestNews = new LatestNewsFragment();
        // parentActivity is a static field of RecyclerFragment, so this assignment affects every
        // fragment reading it. The cast requires a CaldeLinActivity.
        parentActivity = (CaldeLinActivity) activity;
        Bundle args = new Bundle();
        // Section 1 is stored next to the optional list for the fragment to read from its
        // arguments.
        args.putInt("FRAGMENT_NEWS_SECTION", 1);
        if(newsList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", newsList);
        }
        frLatestNews.setArguments(args);
        // Marks the arguments as fresh so the inherited startup code can prefer them over any
        // saved state.
        frLatestNews.isNewInstance = true;
        frLatestNews.setCbsnewsdb(cbsnewsdb);
        return frLatestNews;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Monitoring runs only while the tab is shown; hiding the tab stops it.
            MonitorLive.monitorLiveStream(parentActivity);
        } else {
            MonitorLive.stopMonitoring();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header height is 45 passed through getDevicePixels for the current device.
        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);

        // Called on the shared static activity each time this fragment's view is created.
        parentActivity.setRedHeader();
    }
    
    @Override
    public void onResume () {
        super.onResume();

        // force the options menu to redraw on resume
        getActivity().invalidateOptionsMenu();

        // Start monitoring the live stream
        if (getUserVisibleHint()) {
            // Checked so that a tab resumed while off screen does not start monitoring; this
            // matches setUserVisibleHint.
            MonitorLive.monitorLiveStream(getContext());
        }
    }

    @Override
    public void onPause () {
        super.onPause();

        // Always stop monitoring if not resumed
        MonitorLive.stopMonitoring();
    }

    @Override
    protected void loadNewsList(boolean isRefresh, int section, String subTopic) {

        CaldeLinRestClient.getLatestNews(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joLatestNewsFeed) {
                // Called first in both callbacks so the loading state ends whether or not parsing
                // succeeds.
                onLoadComplete();
                ArrayList<NewsItem> latestNewsList = CaldeLinFeedParser.parseLatestNewsFeed(joLatestNewsFeed, false);
                if (latestNewsList != null) {
                    // Clearing and refilling keeps the list object the adapter already holds.
                    mNewsList.clear();
                    mNewsList.addAll(latestNewsList);
                    // The promo comes from the same feed object and is set before
                    // notifyDataSetChanged, so the redraw includes it.
                    mPromoModel = CaldeLinFeedParser.parseConditionalPromo(joLatestNewsFeed, false);
                    mAdapter.setConditionPromo(mPromoModel);
                    mAdapter.notifyDataSetChanged();
                    // Only a successful network load writes the cache; the failure path reads it
                    // back under the same "Latest" key.
                    FileUtils.asyncWriteCache(RecyclerFragment.parentActivity, "Latest", joLatestNewsFeed);
                } else {
                    Toast.makeText(RecyclerFragment.parentActivity, "Not able to load latest news data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // Forwards the JSON-error variant to the string variant so both kinds of failure
                // fall back to the cache.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), e);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                onLoadComplete();
                Toast.makeText(RecyclerFragment.parentActivity, "Network error, trying to load latest news from cache", Toast.LENGTH_SHORT).show();
                // A null result means no cached copy exists, which leads to the last toast.
                JSONObject joLatestNewsFeed = FileUtils.readNewsObjects(RecyclerFragment.parentActivity, "Latest");
                if (joLatestNewsFeed != null) {
                    ArrayList<NewsItem> latestNewsList = CaldeLinFeedParser.parseLatestNewsFeed(joLatestNewsFeed, false);
                    if (latestNewsList != null) {
                        mNewsList.clear();
                        mNewsList.addAll(latestNewsList);
                        mPromoModel = CaldeLinFeedParser.parseConditionalPromo(joLatestNewsFeed, false);
                        mAdapter.setConditionPromo(mPromoModel);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(RecyclerFragment.parentActivity, "Latest news data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RecyclerFragment.parentActivity, "Not be able to load latest news data from cache", Toast.LENGTH_LONG).show();
                }
            }
        }, 0, 0, false);
    }
}
