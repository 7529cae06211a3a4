/*
 * Shows a tablet list of show items for one section, or for one sub-show of it, loading the feed
 * from the network and falling back to a cached copy when the request fails. The newInstance
 * factory stores the section, sub-show and any feed list both in fields and in the arguments
 * bundle; onCreate reads them back only for a fresh instance or when there is no saved state.
 * onCreateView either starts loadShowDoor or rebuilds the display list from the feed it already
 * holds. The response handler then refills feedShowList, rearranges it into showList for the
 * adapter, and writes the list back into the arguments and, for the current page, to the parent
 * activity.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ShowItemAdapter_Tab;
import com.obrirel.apps.caldelin.models.ShowData;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.SubShowData;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Because onCreate calls setRetainInstance(true), the same object and its lists survive view
 * re-creation, which is why the feed is reused instead of reloaded.
 */
public class ShowDoorFragment_Tab extends Fragment {

    /**
     * Section code used to pick the background colour, to look up show config when there is no
     * sub-show, and to parse the feed.
     */
    int section;
    String subtopic = "";
    SubShowData subShowData;
    TrackableListView lvShowList;
    ShowItemAdapter_Tab showItemAdapter;
    /**
     * Sub-show name seen by the last onCreateView; a change against the current name forces a
     * reload.
     */
    String prevSubtopic = "";
    /**
     * Display list handed to the adapter, rebuilt in place from feedShowList by
     * RearrangeTabShowDoor with the orientation flag.
     */
    ArrayList<ShowItem> showList = new ArrayList<>();
    /**
     * Parsed feed items as received, kept apart from showList so they can be rearranged again
     * without a new request.
     */
    ArrayList<ShowItem> feedShowList;
    /**
     * Set by newInstance so that onCreate reads the arguments even when a saved state exists;
     * cleared once they are read.
     */
    boolean isNewInstance = false;
    /**
     * When true, each loaded list is also passed to the parent activity through
     * setFragmentArguments.
     */
    boolean isCurrentPage = false;
    /**
     * Set to true at the end of onCreateView and to false in onDestroyView.
     */
    boolean isViewCreated = false;
    ProgressBar progressSpinner;
    int headerHeight;
    boolean isLandscape;

    CaldeLinDBHandler cbsnewsdb;
    Activity parentActivity;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The values go into both the fields and the bundle, so they are usable before onCreate runs.
     * Passing a null subshow leaves subtopic null here, although onCreate later replaces it with
     * "Latest Clips".
     */
    public static ShowDoorFragment_Tab newInstance(CaldeLinDBHandler db, ArrayList<ShowItem> feedShows, int section, SubShowData subshow, boolean isCurrent) {
        ShowDoorFragment_Tab fragment = new ShowDoorFragment_Tab();

        Bundle args = new Bundle();
        args.putInt("FRAGMENT_SHOW_SECTION", section);
        fragment.section = section;
        args.putSerializable("FRAGMENT_SHOW_SUBTOPIC", subshow);
        fragment.subShowData = subshow;
        fragment.subtopic = (subshow != null) ? subshow.getName() : null;
        if (feedShows != null) {
            args.putSerializable("FRAGMENT_SHOW_LIST", feedShows);
        }

        fragment.setArguments(args);
        fragment.isNewInstance = true;
        fragment.isCurrentPage = isCurrent;
        fragment.setCbsnewsdb(db);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance recreated with saved state and isNewInstance false keeps its current
        // fields, because the bundle is not read again.
        if ((savedInstanceState == null) || (isNewInstance)) {
            Bundle savedState = getArguments();
            if (savedState != null) {
                // Falls back to section 21 when the key is missing.
                this.section = savedState.getInt("FRAGMENT_SHOW_SECTION", 21);
                this.subShowData = (SubShowData) savedState.getSerializable("FRAGMENT_SHOW_SUBTOPIC");
                this.subtopic = (subShowData != null) ? subShowData.getName() : "Latest Clips";

                // A stored feed list is taken as it is; without one an empty list is used, which
                // makes onCreateView request the feed.
                if (savedState.getSerializable("FRAGMENT_SHOW_LIST") != null) {
                    feedShowList = (ArrayList<ShowItem>) savedState.getSerializable("FRAGMENT_SHOW_LIST");
                } else {
                    feedShowList = new ArrayList<>();
                }
            } else {
                this.section = 21;
                this.subtopic =  "Latest Clips";
                feedShowList = new ArrayList<>();
            }
            isNewInstance = false;
        }
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset ad views
        if (showList != null && showList.size() > 0) {
            // showList survives view re-creation, so each item's ad view is dropped before the
            // list is shown again.
            for (ShowItem show : showList) {
                show.setAdView(null);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter exists only after a view has been created, hence the null check.
        if (showItemAdapter != null) {
            showItemAdapter.stopMoatAdTracker();
        }
        isViewCreated = false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking fires only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            TrackingHelper.showDoorsState(section, subtopic);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isLandscape = ConfigUtils.isLandscape(parentActivity);
        // Snapshots of section and sub-show for the refresh listener, so a pull refresh reloads
        // the same content this view was built for.
        final int actSection = this.section;
        final SubShowData actSubTopicData = subShowData;
        final String actSubTopic = (actSubTopicData != null) ? actSubTopicData.getName() : null;
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        view.setBackgroundColor(ConfigUtils.getShowBackgroundColor(actSection));
        lvShowList = (TrackableListView) view.findViewById(R.id.lvItemList);
        // Falls back to a handler built from the parent activity when newInstance was given no
        // database.
        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        progressSpinner = (ProgressBar) view.findViewById(R.id.progressSpinner);

        // Get refresh action
        lvShowList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefreshComplete runs right after the request is started, so the pull indicator
                // closes before the response arrives.
                loadShowDoor(actSection, actSubTopicData);
                lvShowList.onRefreshComplete();
            }
        });

        // 65 is converted to device pixels and later used as the list's top padding.
        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 65);
        // Reloads when there is no feed, or when the sub-show name differs from the last one.
        // prevSubtopic starts as "", so a first view with a null name gives !"".equals(null) =
        // true and loads. With the same name and a non-empty feed, the stored feed is only
        // rearranged.
        if ((feedShowList == null) || (feedShowList.size() <= 0)
                || ((prevSubtopic == null) ? (actSubTopic != null) : !prevSubtopic.equals(actSubTopic))) {
            loadShowDoor(actSection, actSubTopicData);

        } else {
            CaldeLinFeedParser.RearrangeTabShowDoor(showList, feedShowList, isLandscape);
        }

        prevSubtopic = (actSubTopicData != null) ? actSubTopicData.getName() : null;
        // loadShowDoor's response handler calls notifyDataSetChanged on this adapter, which is
        // assigned here before the method returns.
        showItemAdapter = new ShowItemAdapter_Tab(parentActivity, showList, section, subtopic, null);
        lvShowList.setAdapter(showItemAdapter);
        lvShowList.setPadding(0, headerHeight, 0, 0);
        isViewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Builds the request URL and the cache file name from the sub-show data when one is given, or
     * else from the section's first sub-show, then fetches asynchronously. Success replaces the
     * feed and caches the raw JSON. Failure tries the cache instead and does not write it.
     */
    protected void loadShowDoor(final int section, final SubShowData subShowTopic) {
        CaldeLinLogs.d("ShowDoorFragment_Tab loadShowDoor");

        boolean isTablet = ConfigUtils.isTablet(getContext());
        String jsonURL = null;
        String showTitle = null;
        String subShowSlug = null;
        String showSlug = null;
        ShowData showData = null;

        if (subShowTopic != null) {
            // These values are read from the subShowData field, not from the subShowTopic
            // argument.
            showSlug = subShowData.getSlug();
            subShowSlug = subShowData.getSubSlug();
            jsonURL = subShowData.getApiEndpoint();
        } else {
            showData = ConfigUtils.getShowDataBySectionCode(section);
            if (showData != null) {
                showTitle = showData.getTitle();
                showSlug = showData.getLabel();
                subShowSlug = showData.getSubShowSlug(0);
                jsonURL = showData.getSubShowUrl(0);
            }
        }

        // Avoid to have null show title
        if (showTitle == null || showTitle.isEmpty()) {
            // A sub-show request never sets showTitle, so this fallback always supplies the name
            // for it.
            showTitle = ConfigUtils.getShowName(section);
        }

        final String showName = showTitle;
        // Plain concatenation: with showSlug "abc" and a null subShowSlug the name is "abc-null".
        String cacheFileName = showSlug + "-" + subShowSlug;
        progressSpinner.setVisibility(View.VISIBLE);

        CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressSpinner.setVisibility(View.GONE);
                ArrayList<ShowItem> latestShows = CaldeLinFeedParser.parseShowDoorFeed(response, section);
                // A null parse result leaves both lists unchanged and only shows a toast.
                if (latestShows != null) {
                    // The list is cleared in place rather than replaced, so other holders of this
                    // same list object see the new contents.
                    if (feedShowList != null)
                        feedShowList.clear();
                    else
                        feedShowList = new ArrayList<ShowItem>();

                    feedShowList.addAll(latestShows);
                    CaldeLinFeedParser.RearrangeTabShowDoor(showList, feedShowList, isLandscape);
                    showItemAdapter.notifyDataSetChanged();
                    // Stores the new list in the arguments, so a later onCreate of a new instance
                    // starts from the latest data.
                    setFragmentArguments(feedShowList, isCurrentPage);
                    // Only a live response is written to the cache; the failure path below reads
                    // the same file name back.
                    FileUtils.asyncWriteCache(parentActivity, cacheFileName, response);
                } else {
                    Toast.makeText(parentActivity, "Not able to load show door for " + showName, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d("DEBUG", "Query failed on pictures api: " + responseString);
                Toast.makeText(parentActivity, "Network error, trying to load show door for " + showName + " from cache", Toast.LENGTH_SHORT).show();

                JSONObject responseBody = FileUtils.readNewsObjects(parentActivity, cacheFileName);
                // When there is no cache file, the list stays as it was and no further message
                // appears.
                if (responseBody != null) {
                    ArrayList<ShowItem> cachedShows = CaldeLinFeedParser.parseShowDoorFeed(responseBody, section);
                    if (cachedShows != null) {
                        if (feedShowList != null)
                            feedShowList.clear();
                        else
                            feedShowList = new ArrayList<ShowItem>();
                        feedShowList.addAll(cachedShows);
                        CaldeLinFeedParser.RearrangeTabShowDoor(showList, feedShowList, isLandscape);
                        showItemAdapter.notifyDataSetChanged();
                        setFragmentArguments(feedShowList, isCurrentPage);
                    } else {
                        Toast.makeText(parentActivity, "Not be able to load the show door from cache", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }, jsonURL, isTablet);
    }

    /**
     * Replaces the stored feed list only when items is non-null. For the current page, the parent
     * activity must be a CaldeLinActivity, because of the cast.
     */
    protected void setFragmentArguments(ArrayList<ShowItem> items, boolean isCurrent) {
        Bundle savedState = getArguments();
        CaldeLinLogs.d("ShowDoorFragment_Tab: setFragmentArguments: section=" + this.section);
        if (savedState != null) {
            if (items != null) {
                savedState.remove("FRAGMENT_SHOW_LIST");
                savedState.putSerializable("FRAGMENT_SHOW_LIST", items);
            }
        }

        if (isCurrent) {
            ((CaldeLinActivity) parentActivity).resetCurrentShowList(items, false);
        }
    }

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    /**
     * newInstance injects the handler through this setter; onCreateView creates one only if it is
     * still null.
     */
    public void setCbsnewsdb(CaldeLinDBHandler db) {
        this.cbsnewsdb = db;
    }

}
