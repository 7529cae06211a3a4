/*
 * Loads the tablet topic-doors list for a section and arranges it for the tablet layout. Parsed
 * items go into feedNewsList, and RearrangeTabNewsDoor rebuilds mNewsList from them.
 * setFragmentArguments then records the feed and, for the current page, shares it. A live response
 * is cached under the section's access point, and on failure that cached JSON is parsed instead.
 * Unlike the phone version, onLoadComplete is called at the end of each path, after the lists are
 * updated.
 */
package com.obrirel.apps.caldelin.fragments;

import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Topic Doors Tablet version
 *
 */
public class TopicDoorsFragment_Tab extends RecyclerFragment_Tab {

    /**
     * Retrieve a Fragment with input data
     */
    public static TopicDoorsFragment_Tab newInstance(CaldeLinDBHandler db,
                                                     ArrayList<NewsItem> newsList,
                                                     int section,
                                                     String subTopic,
                                                     boolean isCurrent) {

        // The log text carries the ShowDoorFragment_Tab label even though this is the topic-doors
        // factory.
        CaldeLinLogs.d("ShowDoorFragment_Tab newInstance: section=" + section + ", subTopic=" + subTopic + ", isCurrent=" + isCurrent);

        TopicDoorsFragment_Tab fragment = new TopicDoorsFragment_Tab();

        // Same bundle keys as the phone topic-doors fragment, with the list stored only when one
        // is given.
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_NEWS_SECTION", section);
        args.putString("FRAGMENT_NEWS_SUBTOPIC", subTopic);
        fragment.section = section;
        fragment.subTopic = subTopic;
        if (newsList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", newsList);
        }

        fragment.setArguments(args);
        fragment.isNewInstance = true;
        // isCurrentPage is written through the class name, so it is a static field: every instance
        // shares it, and each newInstance call overwrites it with its own isCurrent.
        TopicDoorsFragment_Tab.isCurrentPage = isCurrent;
        // The database handler is passed through the setter, as in the other factories.
        fragment.setCbsnewsdb(db);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadNewsList(final boolean isPullDown, final int section, final String subTopic, final boolean userTriggered) {
        // The topic-door name is used only in toasts; the access point names the cache file read
        // and written below.
        String newsDoorName = ConfigUtils.getTopicDoorName(section);
        final String cacheFileName = ConfigUtils.getNewsAccessPoint(section);
        CaldeLinLogs.d("TopicDoorsFragment_Tab loadNewsList for section=" + section + ", sub topic=" + subTopic);

        CaldeLinRestClient.getTopicDoors(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<NewsItem> latestNews = CaldeLinFeedParser.parseTopicDoorsFeed(response);
                if (latestNews != null) {
                    // feedNewsList may not exist yet on the first load, so it is created here when
                    // null and cleared otherwise.
                    if (feedNewsList != null)
                        feedNewsList.clear();
                    else
                        feedNewsList = new ArrayList<>();
                    feedNewsList.addAll(latestNews);
                    // mNewsList is rebuilt from the raw feed for the tablet layout rather than
                    // filled directly, unlike the phone version.
                    CaldeLinFeedParser.RearrangeTabNewsDoor(mNewsList, feedNewsList);
                    // The static isCurrentPage decides whether this list is also handed on as the
                    // current one.
                    setFragmentArguments(feedNewsList, isCurrentPage);
                    FileUtils.asyncWriteCache(parentActivity, cacheFileName, response);
                } else {
                    Toast.makeText(parentActivity, "Topic door of " + newsDoorName + " returns empty list", Toast.LENGTH_SHORT).show();
                }

                // Runs after the lists are updated or the empty-list toast is shown, so it happens
                // on every success.
                onLoadComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(parentActivity, "Network error, trying to load " + newsDoorName + " topic door data from cache", Toast.LENGTH_SHORT).show();

                // Missing or unparseable cache data leaves both lists unchanged and only shows a
                // toast.
                JSONObject responseBody = FileUtils.readNewsObjects(parentActivity, cacheFileName);
                if (responseBody != null) {
                    ArrayList<NewsItem> cachedNews = CaldeLinFeedParser.parseTopicDoorsFeed(responseBody);
                    if (cachedNews != null) {
                        // Unlike the success path, this clears feedNewsList without first checking
                        // it for null.
                        feedNewsList.clear();
                        feedNewsList.addAll(cachedNews);
                        CaldeLinFeedParser.RearrangeTabNewsDoor(mNewsList, feedNewsList);
                        setFragmentArguments(feedNewsList, isCurrentPage);
                    } else {
                        Toast.makeText(parentActivity, "Topic door of " + newsDoorName + " data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(parentActivity, "Not be able to load " + newsDoorName + " data from cache", Toast.LENGTH_LONG).show();
                }

                // Called once the cache attempt has finished, whichever of the three outcomes
                // occurred.
                onLoadComplete();
            }
        }, 0, 0, cacheFileName, true);
    }
}
