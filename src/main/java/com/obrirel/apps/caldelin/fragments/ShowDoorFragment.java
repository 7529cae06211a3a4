/*
 * Shows one show's items as a vertical, one-item-at-a-time list for a section and optional
 * subtopic, taking them from the creation arguments or from the server. newInstance puts section,
 * subtopic and list both in the argument bundle and straight into fields, and onCreate reads the
 * bundle back while isNewInstance is still set. onCreateView builds the list and reuses showList
 * when the subtopic matches the one last shown, otherwise it calls loadShowDoor. loadShowDoor
 * fetches through CaldeLinRestClient and writes the response to a cache file, and on network
 * failure it parses that cache instead. Pull-to-refresh and notifyDataSetChangedFromOutside work
 * on the same adapter.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ShowDoorItemsAdapter;
import com.obrirel.apps.caldelin.models.ShowData;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.SubShowData;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowDoorFragment extends AbsDoorFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Log tag is the simple class name followed by "SHOW_PARSE".
     */
    public static final String TAG = ShowDoorFragment.class.getSimpleName() + "SHOW_PARSE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Section code, subtopic data and subtopic name; prevSubtopic holds the name used by the last
     * onCreateView, so a recreated view can tell whether showList still matches.
     */
    int section = 0;
    SubShowData subShowData;
    String subtopic = "";
    String prevSubtopic = "";
    ArrayList<ShowItem> showList;

    Activity parentActivity;
    private ProgressBar progressSpinner;
    private ShowDoorItemsAdapter itemsAdapter;
    private RecyclerView recyclerView;
    Fragment thisFragment;
    /**
     * Stays true until onCreate has read the arguments, so later onCreate calls on the retained
     * instance don't overwrite the fields.
     */
    boolean isNewInstance = true;
    int currentScrollPos = 0;
    boolean fragmentVisible = false;
    /**
     * Set by newInstance so the page shown first is tracked on becoming visible even before its
     * view exists.
     */
    boolean isCurrentPage = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from the end of onCreateView until onDestroyView.
     */
    boolean isViewCreated = false;

    /**
     * Fields are assigned directly as well as through the bundle, so they are usable before
     * onCreate runs; the database handler travels only in the field, and onCreateView makes a new
     * one if it is null.
     */
    public static ShowDoorFragment newInstance(CaldeLinDBHandler cbsdb, ArrayList<ShowItem> objects,
                                               int showSection, SubShowData subTopic, boolean isCurrent) {
        CaldeLinLogs.d(TAG, "newInstance, showSection=" + showSection + ", showSubtopic = " + subTopic + ", isCurrent=" + isCurrent);

        ShowDoorFragment fragment = new ShowDoorFragment();

        Bundle args = new Bundle();
        args.putInt("FRAGMENT_SHOW_SECTION", showSection);
        fragment.section = showSection;
        args.putSerializable("FRAGMENT_SHOW_SUBTOPIC", subTopic);
        fragment.subShowData = subTopic;
        // A null subTopic leaves subtopic null here, while onCreate substitutes "Latest Clips" for
        // the same case.
        fragment.subtopic = subTopic != null ? subTopic.getName() : null;
        // The list is stored only when given, so onCreate falls back to an empty list.
        if (objects != null ) {
            args.putSerializable("FRAGMENT_SHOW_LIST", objects);
        }
        fragment.setArguments(args);
        fragment.isNewInstance = true;
        fragment.setCbsnewsdb(cbsdb);
        fragment.thisFragment = fragment;
        fragment.isCurrentPage = isCurrent;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CaldeLinLogs.d(TAG, "ShowDoorFragment onCreate: isNewInstance="
                + isNewInstance + ", savedInstance is null=" + (savedInstanceState == null) );

        // Retain data and state of this fragment during screen rotation if needed
        if (savedInstanceState == null || isNewInstance) {
            Bundle args = getArguments();
            if (args != null) {

                // Missing keys default to section 21 and subtopic "Latest Clips"; a bundle without
                // FRAGMENT_SHOW_LIST yields an empty list rather than null.
                section = args.getInt("FRAGMENT_SHOW_SECTION", 21);
                subShowData = (SubShowData) args.getSerializable("FRAGMENT_SHOW_SUBTOPIC");
                subtopic = subShowData != null ? subShowData.getName() : "Latest Clips";
                showList = (ArrayList<ShowItem>)
                        args.getSerializable("FRAGMENT_SHOW_LIST");
                if (showList == null) {
                    showList = new ArrayList<ShowItem>();
                }

                CaldeLinLogs.d(TAG, "onCreate: No saved bundle for show section=" + section + ", subtopic=" + subtopic +
                ", but getting show list from argument size=" + showList.size());

            } else {
                showList = new ArrayList<ShowItem>();
            }
            isNewInstance = false;
        }

        // Retaining the instance keeps fields such as showList across configuration changes; with
        // isNewInstance now false, the next onCreate skips the arguments.
        setRetainInstance(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, the list is made fully opaque and redrawn; tracking is skipped for
        // pages that are neither current nor built yet.
        if (isVisibleToUser) {
            // Only track the state if this is the current page or its view has been created
            if (isCurrentPage || isViewCreated) {
                TrackingHelper.showDoorsState(section, subtopic);
            }

            // Make the view show up.
            if (recyclerView != null) {
                recyclerView.setAlpha(1.0f);
            }
            fragmentVisible = true;

            // Refresh the data
            if (itemsAdapter != null) {
                itemsAdapter.notifyDataSetChanged();
            }

        } else {
            fragmentVisible = false;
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

        // Stops the adapter's ad tracker when the view goes, and clears isViewCreated so later
        // visibility changes aren't tracked unless this is the current page.
        if (itemsAdapter != null) {
            itemsAdapter.stopMoatAdTracker();
        }

        isViewCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_show_door, container, false);

        int sectionId = section;
        String subtopicStr = subShowData != null ? subShowData.getName() : null;
        // Background colour is looked up per section code and applied to the RecyclerView.
        int bgColor = ConfigUtils.getShowBackgroundColor(sectionId);

        CaldeLinLogs.d(TAG, "ShowDoorFragment onCreateView: Setting show list background color = " + bgColor +
                " for section = " + sectionId + ", sub topic=" + subtopicStr);

        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // Before each vertical scroll, checks whether the list can still scroll down: at the
        // bottom updateChildrenAlpha gets true, otherwise false, and every layout pass also calls
        // it with false.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

                if (!recyclerView.canScrollVertically(1)) {
                    CaldeLinLogs.d(TAG, "  -- reached at bottom");
                    updateChildrenAlpha(this, true);
                } else {
                    updateChildrenAlpha(this, false);
                }
                return super.scrollVerticallyBy(dy, recycler, state);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                updateChildrenAlpha(this, false);
            }
        };

        progressSpinner = (ProgressBar) rootView.findViewById(R.id.progressSpinner);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(bgColor);

        // Snap to one item at a time
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // The adapter starts with the showList reference; later loads replace its contents through
        // updateItemList.
        itemsAdapter = new ShowDoorItemsAdapter(parentActivity, cbsnewsdb, showList, section, subtopic, null, thisFragment);

        recyclerView.setAdapter(itemsAdapter);

        // check if we need to load the items from server again
        // For RecyclerView in fragment, the saved instance won't be used, we have to go with the current list
        if (showList != null && showList.size() > 0
                && (prevSubtopic == null ? subtopicStr == null : prevSubtopic.equals(subtopicStr))) {
            // Append an empty trailing item for a new instance
            if (isNewInstance) {
                showList.add(new ShowItem());
            }

        } else {

            // Load the new items from server
            loadShowDoor(section, subShowData);
        }

        // Records the subtopic shown so the next onCreateView can compare against it.
        prevSubtopic = subtopicStr != null ? subShowData.getName() : null;

        recyclerView.setClipToPadding(true);
        recyclerView.setClipChildren(true);

        isViewCreated = true;

        return rootView;
    }

    @Override
    public void onRefresh() {
        CaldeLinLogs.d(TAG, " onRefresh");
        loadShowDoor(section, subShowData);
        refreshLayout.setRefreshing(false);
    }

    /**
     *  loadShowDoor, asynchronized
     */
    protected void loadShowDoor(final int sectionId, SubShowData subShowData) {
        CaldeLinLogs.d(TAG, " loadShowDoor, section=" + sectionId + ", subTopic=" + subShowData);

        // The tablet flag is passed to the REST client with the URL.
        boolean isTablet = ConfigUtils.isTablet(getContext());
        String showName = null, showSlug = null, subShowSlug = null, showUrl = null;

        // Both callers pass this.subShowData, so the null test on the parameter and the reads from
        // the field refer to the same object.
        if (subShowData != null) {
            showSlug = this.subShowData.getSlug();
            subShowSlug = this.subShowData.getSubSlug();
            showUrl = this.subShowData.getApiEndpoint();

        } else {
            // Get the show data for the section
            ShowData sec = ConfigUtils.getShowDataBySectionCode(sectionId);
            if (sec != null) {
                showName = sec.getTitle();
                showSlug = sec.getLabel();
                subShowSlug = sec.getSubShowSlug(0);
                showUrl = sec.getSubShowUrl(0);
            }
        }

        // showName is only set in the section branch, so the subtopic path always takes the name
        // from ConfigUtils.
        if (showName == null || showName.isEmpty()) {
            showName = ConfigUtils.getShowName(sectionId);
        }

        // Create file name
        String fileName = showSlug + "-" + subShowSlug;
        final String showFileName = fileName;
        final String constShowName = showName;

        progressSpinner.setVisibility(View.VISIBLE);

        CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressSpinner.setVisibility(View.GONE);

                // A null parse result means nothing to show: a toast appears, and neither the
                // adapter nor the cache is updated.
                ArrayList<ShowItem> newList = CaldeLinFeedParser.parseShowDoorFeed(response, sectionId);
                if (newList != null) {
                    // Append an empty trailing item to the list
                    newList.add(new ShowItem());

                    itemsAdapter.updateItemList(newList);
                    itemsAdapter.notifyDataSetChanged();

                    // Store a copy locally
                    FileUtils.asyncWriteCache(parentActivity, showFileName, response);

                } else {
                    // Show error message
                    CaldeLinLogs.d(TAG, "Loading show door returns empty list");
                    Toast.makeText(parentActivity, "Show door for " + constShowName + " " + subtopic + " returns empty list",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d(TAG, "Query failed on show door api: " + responseString + ", section=" + sectionId);

                Toast.makeText(parentActivity, "Network error, trying to load show door for " +
                        constShowName + " from cache", Toast.LENGTH_SHORT).show();

                // On network failure the cached response for the same show and sub-show is parsed;
                // a missing file and an empty parse each get their own toast, and the adapter
                // keeps its old items.
                JSONObject jsonObj = FileUtils.readNewsObjects(parentActivity, showFileName);
                if (jsonObj != null) {
                    // Parse the show door feed and update the adapter...
                    ArrayList<ShowItem> newList = CaldeLinFeedParser.parseShowDoorFeed(jsonObj, sectionId);
                    if (newList != null) {

                        // Append an empty trailing item to the list
                        newList.add(new ShowItem());

                        itemsAdapter.updateItemList(newList);
                        itemsAdapter.notifyDataSetChanged();

                    } else {
                        // Show error message
                        Toast.makeText(parentActivity, "Show door " + ConfigUtils.getShowName(sectionId) + " " + subtopic +
                                " is empty in cache", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(parentActivity, "Not be able to load the show door from cache", Toast.LENGTH_LONG).show();
                }
            }
        }, showUrl, isTablet);
    }

    /**
     * Reflects the last setUserVisibleHint call; false until the fragment has been shown.
     */
    public boolean isFragmentVisible() {
        CaldeLinLogs.d(TAG, " isFragmentVisible: section=" + section + ", isVisible=" + fragmentVisible);

        return fragmentVisible;
    }

    /**
     * Needs onCreateView to have run first, since itemsAdapter is null until then.
     */
    public void notifyDataSetChangedFromOutside() {
        itemsAdapter.notifyDataSetChanged();
    }
}
