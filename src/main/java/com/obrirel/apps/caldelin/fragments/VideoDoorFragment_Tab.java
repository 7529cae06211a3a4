/*
 * Shows the video feed in a pull-to-refresh list for the tab layout. The feed is parsed with the
 * flag set to true and gets no placeholder item. onCreate takes the starting list from the
 * arguments, and onCreateView builds the adapter over that same list object. loadVideoDoor
 * therefore replaces the list's contents in place and then notifies the adapter. Each successful
 * load, from the network or the cache, is written back into the arguments and, when isCurrentPage
 * is set, handed to the activity. The instance is retained, and onResume tracks the page unless
 * QualtricsService is presenting or the activity reports a configuration change.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.VideoItemAdapter_Tab;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoDoorFragment_Tab extends Fragment {
    private static final String TAG = VideoDoorFragment_Tab.class.getSimpleName();
    private TrackableListView lvVideoList;

    private ArrayList<VideoItem> videoList = new ArrayList<>();

    private ProgressBar progressSpinner;
    private VideoItemAdapter_Tab videoItemAdapter;

    private CaldeLinDBHandler cbsnewsdb;
    private CaldeLinActivity parentActivity;
    /**
     * Static, so the assignment in newInstance sets one value shared by every instance; the most
     * recent newInstance call decides whether loads are passed to the activity.
     */
    private static boolean isCurrentPage=false;
    private static boolean isNewInstance = false;
    private int currentScrollPos = 0;
    private boolean isVisible = false; // if fragment is visible (not swiped away)
    private View view;


    // set when the fragment receives a configuration change
    boolean isConfigurationChanged = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CaldeLinLogs.d(TAG, "VideoDoorFragment_Tab onSaveInstanceState: saving state for section="+ 3+", video list size="+videoList.size()+", scroll pos="+ currentScrollPos);
        super.onSaveInstanceState(outState);

    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoDoorFragment_Tab() {
    }

    /**
     * Stores section 3 and the list in the arguments; a null list is left out, so onCreate starts
     * empty and onCreateView loads the feed.
     */
    public static VideoDoorFragment_Tab newInstance( CaldeLinDBHandler caldelinDb, ArrayList<VideoItem> videoList, boolean isCurrentPage) {
        VideoDoorFragment_Tab fragment = new VideoDoorFragment_Tab();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_NEWS_SECTION", 3);
        if(videoList!=null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", videoList);
        }
        fragment.setArguments(args);
        isNewInstance = true;
        fragment.isCurrentPage = isCurrentPage;
        fragment.setCbsnewsdb(caldelinDb);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isConfigurationChanged = true;
        CaldeLinLogs.d(TAG, " configuration changed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in VideoDoorFragment, the static flag forces a read of the arguments even when a
        // saved bundle exists. A retained instance with neither keeps its current list.
        if (savedInstanceState == null || isNewInstance==true) {
            // Take the video list from the fragment arguments
            Bundle arguments = getArguments();
            if (arguments != null) {
                if(arguments.getSerializable("FRAGMENT_NEWS_LIST")!=null) {
                    videoList = (ArrayList<VideoItem>) arguments.getSerializable("FRAGMENT_NEWS_LIST");

                } else {
                    videoList = new ArrayList<>();
                }
                CaldeLinLogs.d(TAG, "VideoDoorFragment_Tab onCreate: No saved bundle for section=" + 3 +
                    ", but getting video list from argument size=" + videoList.size());

            } else {
                videoList = new ArrayList<>();

            }
            isNewInstance = false;
        }

        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any other activity type; onResume and setFragmentArguments depend on
        // CaldeLinActivity methods.
        this.parentActivity=(CaldeLinActivity)activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d(TAG, " setUserVisibleHint="+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            isVisible = true;
        }
        else {
            isVisible = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_tab, container, false);

        lvVideoList = (TrackableListView) view.findViewById(R.id.lvItemList);
        lvVideoList.setDividerHeight(0);

        progressSpinner = (ProgressBar) view.findViewById(R.id.progressSpinner);

        // The pull header is closed right after the request starts; progressSpinner covers the
        // wait until a callback hides it.
        lvVideoList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onReleaseToRefresh() {

            }

            @Override
            public void onRefresh() {
                loadVideoDoor(true);
                lvVideoList.onRefreshComplete();
            }
        });
        // Read once each time the view is created and passed to the adapter.
        boolean landscape = ConfigUtils.isLandscape(parentActivity);
        if(cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        // The adapter is given the videoList object itself. For that reason loadVideoDoor clears
        // and refills that list instead of replacing the field.
        videoItemAdapter = new  VideoItemAdapter_Tab(parentActivity, cbsnewsdb, videoList, landscape);
        lvVideoList.setAdapter(videoItemAdapter);
        // onCreate always leaves a list, so only an empty one triggers a load here.
        if(videoList == null || videoList.size() <=0){
            loadVideoDoor(false);
        }

        lvVideoList.setPadding(0,0,0, 0 );
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void loadVideoDoor(final boolean isRefresh) {

        CaldeLinLogs.d(TAG, " loadVideoDoor");
        // progressSpinner exists only after onCreateView, so loadVideoDoor must not run earlier.
        progressSpinner.setVisibility(View.VISIBLE);
        CaldeLinRestClient.getVideoDoor(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joVideoDoorFeed) {
               progressSpinner.setVisibility(View.GONE);
                ArrayList<VideoItem> videoFeed = CaldeLinFeedParser.parseVideoDoorFeed(joVideoDoorFeed, true);

                if (videoFeed != null) {
                    // Clearing and refilling in place keeps the adapter's list and this field the
                    // same object.
                    videoList.clear();
                    videoList.addAll(videoFeed);

                    videoItemAdapter.notifyDataSetChanged();

                    // With the feed written back into the arguments, a fragment rebuilt from them
                    // starts with this list and not the one newInstance was given.
                    setFragmentArguments(videoFeed, isCurrentPage);

                    FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(3), joVideoDoorFeed);

                } else {
                    CaldeLinLogs.d(TAG, "Loading video door returns empty list");
                    Toast.makeText(parentActivity, "Video news returns empty list", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                progressSpinner.setVisibility(View.GONE);

                CaldeLinLogs.d(TAG, "Query failed on pictures api: " + res);
                Toast.makeText(parentActivity, "Network error, trying to load video news data from cache", Toast.LENGTH_SHORT).show();

                // Reads the cache written on success, stored under the same access point key that
                // VideoDoorFragment uses for section 3.
                JSONObject joVideoDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(3));

                if(joVideoDoorFeed!=null) {
                    ArrayList<VideoItem> videoFeed = CaldeLinFeedParser.parseVideoDoorFeed(joVideoDoorFeed, true);
                    if(videoFeed!=null) {
                        videoList.clear();
                        videoList.addAll(videoFeed);
                        videoItemAdapter.notifyDataSetChanged();
                        setFragmentArguments(videoFeed, isCurrentPage);
                    } else {
                        Toast.makeText(parentActivity, "Video news data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(parentActivity, "No video news data cache available", Toast.LENGTH_LONG).show();
                }

            }

            // A failure with no body, such as no connection, or with a JSON body comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passes a null string body so both failure kinds share the cache fallback.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        }, 0,0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a configuration change reported by the activity, this resume skips tracking once
        // and clears the activity's flag, so it is not tracked as a new visit.
        if(3 == parentActivity.getCurrentSection()) {
            if (!QualtricsService.isQualtricsPresenting()) {

                if(!parentActivity.isConfigurationChanged()) {
                    TrackingHelper.videoDoorState();

                }
                else {
                    parentActivity.setConfigurationChanged(false);
                }

            } else {
                QualtricsService.setQualtricsPresenting(false);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

        /**
         * The old "FRAGMENT_NEWS_LIST" entry is replaced with the new feed. When isCurrentPage is
         * true, the activity also gets the list for section 3 through resetCurrentNewsList.
         */
        private void setFragmentArguments(ArrayList<VideoItem> videoFeed, boolean isCurrentPage){
            // to set the arguments
            Bundle arguments = getArguments();
            if(arguments!=null && videoFeed!=null) {
                CaldeLinLogs.d(TAG, "reset fragment arguments for video list size=" + videoFeed.size());
                arguments.remove("FRAGMENT_NEWS_LIST");
                arguments.putSerializable("FRAGMENT_NEWS_LIST", videoFeed);
            }
            if(isCurrentPage) {
                parentActivity.resetCurrentNewsList(videoFeed, 3);
            }
        }

        public CaldeLinDBHandler getCbsnewsdb () {
                return cbsnewsdb;
        }

        public void setCbsnewsdb (CaldeLinDBHandler cbsnewsdb) {
                this.cbsnewsdb = cbsnewsdb;
        }


    /**
     * Valid only after onCreateView has created videoItemAdapter.
     */
    public void notifyDataSetChangedFromOutside() {
        videoItemAdapter.notifyDataSetChanged();
    }


}
