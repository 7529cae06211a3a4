/*
 * Shows section 4's gallery list for the tab layout in a pull-to-refresh list, with a progress
 * spinner while the feed loads. The list comes from the newInstance arguments or from
 * loadGalleryDoor, which fetches the feed or falls back to the cached copy. It then refills
 * galleryList in place and writes the new list back into the arguments. When the page was created
 * as the current one, each loaded list is also pushed to the host CaldeLinActivity. onResume sends
 * tracking only while the page is visible and the activity's section is 4, and it skips once after
 * a presentation or a configuration change.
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
import com.obrirel.apps.caldelin.adapter.GalleryItemAdapter_Tab;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GalleryDoorFragment_Tab extends Fragment{
    private String TAG = "GalleryDoorFragment_Tab";
    CaldeLinActivity parentActivity;

    ArrayList<GalleryItem> galleryList = new ArrayList<>();
    /**
     * Static, so every instance shares it: newInstance sets it, so the next onCreate reads the
     * arguments even when saved state exists.
     */
    static boolean isNewInstance;
    TrackableListView lvGalleryList;
    private View view;
    GalleryItemAdapter_Tab galleryItemAdapter;
    boolean isVisible = false;
    boolean isConfigurationChanged = false;
    ProgressBar progressSpinner;
    CaldeLinDBHandler cbsnewsdb;

    /**
     * Also static, so the isCurrent value from the latest newInstance call applies to every
     * instance when a loaded list is pushed to the activity.
     */
    static boolean isCurrentPage;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs here; the list is not put in the bundle and survives through retention and the
        // arguments instead.
        CaldeLinLogs.d(TAG, "GalleryDoorFragment_Tab onSaveInstanceState: saving state for section=4" +
                ", gallery list size=" + galleryList.size());
        super.onSaveInstanceState(outState);
    }

    /**
     * Built like GalleryDoorFragment.newInstance plus the current-page flag; the database handle
     * is set on the instance and not stored in the bundle.
     */
    public static GalleryDoorFragment_Tab newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> galleryList, boolean isCurrent) {
        GalleryDoorFragment_Tab galleryFragment = new GalleryDoorFragment_Tab();
        Bundle args = new Bundle();
        int section = 4;
        args.putInt("FRAGMENT_NEWS_SECTION", section);
        if (galleryList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", galleryList);
        }
        galleryFragment.setArguments(args);

        isNewInstance = true;

        isCurrentPage = isCurrent;

        galleryFragment.setCbsnewsdb(cbsnewsdb);

        return galleryFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        isConfigurationChanged = true;

        CaldeLinLogs.d(TAG, " configuration changed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If neither condition holds, galleryList keeps its empty initial value and onCreateView
        // fetches the feed.
        if (savedInstanceState == null || isNewInstance) {
            Bundle args = getArguments();
            if (args != null) {
                // The arguments may hold a list written by newInstance or, after a load, by
                // setFragmentArguments.
                if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
                    galleryList = (ArrayList<GalleryItem>) args.getSerializable("FRAGMENT_NEWS_LIST");
                } else {
                    galleryList = new ArrayList<>();
                }
                CaldeLinLogs.d(TAG, "GalleryDoorFragment_Tab onCreate: No saved bundle for section="+4+
                        ", but getting gallery list from argument size="+galleryList.size());

                System.out.println("GLIST: "+galleryList);
            }
            else
            {
                galleryList = new ArrayList<>();
            }
            isNewInstance = false;
        }

        // Retaining keeps the list and the database handle across activity recreation, so onCreate
        // does not run again then but onCreateView does.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a CaldeLinActivity, or this cast throws.
        this.parentActivity= (CaldeLinActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        CaldeLinLogs.d(TAG, "GalleryDoorFragment_Tab setUserVisibleHint="+isVisibleToUser);
        // Only the flag is stored here, and no tracking starts; onResume reads the flag.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_tab, container, false);

        lvGalleryList = (TrackableListView) view.findViewById(R.id.lvItemList);
        lvGalleryList.setDividerHeight(0);

        // Pull-to-refresh starts a fetch and ends the list's refresh state at once, without
        // waiting for the response; progressSpinner shows the load instead.
        lvGalleryList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGalleryDoor(true);
                lvGalleryList.onRefreshComplete();
            }

            @Override
            public void onReleaseToRefresh() {

            }
        });

        // Orientation is read on each view creation and passed to the adapter, so a rotation takes
        // effect when the view is made again.
        boolean islandspace = ConfigUtils.isLandscape(parentActivity);

        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        progressSpinner = (ProgressBar)view.findViewById(R.id.progressSpinner);
        galleryItemAdapter = new GalleryItemAdapter_Tab(parentActivity, cbsnewsdb, galleryList, islandspace);
        lvGalleryList.setAdapter(galleryItemAdapter);

        // An empty list triggers a fetch, and a list from the arguments is shown as it is.
        if(galleryList == null || galleryList.size() <= 0)
        {
            loadGalleryDoor(false);
        }

        lvGalleryList.setPadding(0, 0, 0, 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is tracked unless the page is visible, by either the stored flag or the current
        // hint.
        if (!isVisible && !getUserVisibleHint()) {
            return;
        }

        if (4 == parentActivity.getCurrentSection()) {    //  Section of the page
            if (!QualtricsService.isQualtricsPresenting()) {
                // After a configuration change, the activity's flag is cleared instead of sending
                // tracking, so only the first resume after the change goes untracked.
                if (!parentActivity.isConfigurationChanged()) {
                    TrackingHelper.photoDoorState();
                } else {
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

    /**
     * Needs progressSpinner, which onCreateView assigns before its first call here; every response
     * path hides the spinner again.
     */
    protected void loadGalleryDoor(final boolean isRefresh) {
        CaldeLinLogs.d("GalleryDoorFragment_Tab loadGalleryDoor");
        progressSpinner.setVisibility(View.VISIBLE);
        CaldeLinRestClient.getGalleryDoor(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joGalleryDoorFeed) {
                progressSpinner.setVisibility(View.GONE);

                ArrayList<GalleryItem> galleries = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryDoorFeed);

                if (galleries != null) {
                    // galleryList is cleared and refilled in place rather than reassigned, and
                    // unlike GalleryDoorFragment no blank item is appended.
                    galleryList.clear();
                    galleryList.addAll(galleries);
                    galleryItemAdapter.notifyDataSetChanged();

                    setFragmentArguments(galleries, isCurrentPage);

                    // The raw response is cached under the same key the failure path reads.
                    FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(4), joGalleryDoorFeed);
                } else {
                    CaldeLinLogs.d("Loading photos returns empty list");

                    Toast.makeText(parentActivity, "Photo news returns empty list", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressSpinner.setVisibility(View.GONE);

                CaldeLinLogs.d("Query failed on pictures api: " + responseString);

                Toast.makeText(parentActivity, "Network error, trying to load photo news data from cache",
                        Toast.LENGTH_SHORT).show();
                // The cached feed is applied just like a fresh response, except that the cache is
                // not written again.
                JSONObject joGalleryList = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(4));
                if (joGalleryList != null) {
                    ArrayList<GalleryItem> galleries = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryList);
                    if (galleries != null) {
                        galleryList.clear();
                        galleryList.addAll(galleries);
                        galleryItemAdapter.notifyDataSetChanged();

                        setFragmentArguments(galleries, isCurrentPage);
                    } else {
                        Toast.makeText(parentActivity, "Photo news data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(parentActivity, "No photo news data cache available", Toast.LENGTH_LONG).show();
                }
            }

            // A failure with no body, such as no connection, or with a JSON body comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        }, 0, 0,true);
    }

    protected void setFragmentArguments(ArrayList<GalleryItem> galleries, boolean isCurrentPage) {
        //  DON'T clear() existing bundles. Other can be of interest in onCreate().
        Bundle args = getArguments();

        // Removing and then putting replaces only the list key and leaves the section number in
        // place; with no arguments, only the activity update below can happen.
        if (args != null && galleries != null) {
            args.remove("FRAGMENT_NEWS_LIST");
            args.putSerializable("FRAGMENT_NEWS_LIST", galleries);
        }

        // Callers pass the static isCurrentPage set in newInstance, so the activity's list for
        // section 4 follows this page's loads only when it was created as current.
        if (isCurrentPage) {  //  current page that's shown
            parentActivity.resetCurrentNewsList(galleries, 4);
        }
    }

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Requires onCreateView to have run, since galleryItemAdapter is created there.
     */
    public void notifyDataSetChangedFromOutside() {
        galleryItemAdapter.notifyDataSetChanged();
    }
}
