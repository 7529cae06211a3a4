/*
 * Loads the phone topic-doors list for a section, using the section's topic-door name for messages
 * and its access point as the cache file name. newInstance puts the section, subtopic and optional
 * list into the arguments and the inherited fields. loadNewsList asks the REST client for the
 * topic doors. On success it replaces the inherited mNewsList, notifies mAdapter and caches the
 * raw JSON. On failure it rebuilds the list from that cached JSON when one exists.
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
 * Topic Doors
 */
public class TopicDoorsFragment extends RecyclerFragment {

    /**
     * Retrieve a Fragment with input data
     */
    public static TopicDoorsFragment newInstance(CaldeLinDBHandler db, 
                                                 ArrayList<NewsItem> newsList, 
                                                 int section, 
                                                 String subTopic) {

        // The log joins section and "subtopic=" with no separator, so section 5 prints as
        // "section=5subtopic=...".
        CaldeLinLogs.d("TopicDoorsFragment newInstance: section=" + section + "subtopic=" + subTopic);
     
        TopicDoorsFragment fragment = new TopicDoorsFragment();

        // The keys use the FRAGMENT_NEWS_ prefix, while the show fragment uses FRAGMENT_SHOW_.
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_NEWS_SECTION", section);
        args.putString("FRAGMENT_NEWS_SUBTOPIC", subTopic);
        fragment.section = section;
        fragment.subTopic = subTopic;
        if (newsList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", newsList);
        }

        fragment.setArguments(args);
        // Marks the fragment as freshly built, the same flag that ShowDoorFragment_Tab's onCreate
        // checks before it reads its arguments.
        fragment.isNewInstance = true;
        fragment.setCbsnewsdb(db);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs each visibility change before passing it to the parent class.
        CaldeLinLogs.d("TopicDoorsFragment setUserVisibleHint=" + isVisibleToUser + ", section=" + this.section + ", subtopic=" + this.subTopic);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadNewsList(final boolean isPullDown, final int section, final String subTopic) {
        String newsDoorName = ConfigUtils.getTopicDoorName(section);
        // The same name serves as the cache file for both writing on success and reading on
        // failure.
        String cacheFileName = ConfigUtils.getNewsAccessPoint(section);
        CaldeLinLogs.d("TopicDoorsFragment loadNewsList for section=" + section + ", subTopic=" + subTopic);

        CaldeLinRestClient.getTopicDoors(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CaldeLinLogs.d("  -- getTopicDoors onLoadComplete");
                // onLoadComplete runs before parsing, so it happens whether or not the response
                // yields a list.
                onLoadComplete();

                ArrayList<NewsItem> latestNews = CaldeLinFeedParser.parseTopicDoorsFeed(response);
                // A null parse keeps the current list and shows a short toast instead.
                if (latestNews != null) {
                    // The list is cleared and refilled in place, so the adapter keeps pointing at
                    // the same list object.
                    mNewsList.clear();
                    mNewsList.addAll(latestNews);
                    mAdapter.notifyDataSetChanged();
                    // Only live responses update the cache, so the fallback always holds the last
                    // good network payload.
                    FileUtils.asyncWriteCache(parentActivity, cacheFileName, response);
                } else {
                    CaldeLinLogs.d("Loading " + newsDoorName + " topic door returns empty list");
                    Toast.makeText(parentActivity, "Topic door of " + newsDoorName + " returns empty list", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // As on success, loading is marked complete before the cache is tried.
                onLoadComplete();
                CaldeLinLogs.d("Query failed on topic door api: " + responseString);
                Toast.makeText(parentActivity, "Network error, trying to load " + newsDoorName + " topic door data from cache", Toast.LENGTH_SHORT).show();

                // Three outcomes are possible: a parsed cache replaces the list, a cache that
                // parses to null gives an "empty" toast, and a missing cache gives a "not able"
                // toast.
                JSONObject responseBody = FileUtils.readNewsObjects(parentActivity, cacheFileName);
                if (responseBody != null) {
                    ArrayList<NewsItem> cachedNews = CaldeLinFeedParser.parseTopicDoorsFeed(responseBody);
                    if (cachedNews != null) {
                        mNewsList.clear();
                        mNewsList.addAll(cachedNews);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(parentActivity, "Topic door of " + newsDoorName + " data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(parentActivity, "Not be able to load " + newsDoorName + " data from cache", Toast.LENGTH_LONG).show();
                }
            }
        }, 0, 0, cacheFileName, false);
    }
}
