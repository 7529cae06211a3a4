/*
 * Shows one news "door" as a vertical RecyclerView of feed components: section 1 is the front
 * door, other sections are topic doors, and section -1 with a topic url is a subtopic door. The
 * feed is fetched over HTTP and, on failure, read from a file cache written by earlier successful
 * loads. Either way the parsed components replace the contents of mComponentList in place, and
 * handleDoorAdMix interleaves ad components, so the adapter built in onActivityCreated sees the
 * change after notifyDataSetChanged. Visibility hints and resume/pause start and stop a 15-second
 * sticky banner timer, live-title monitoring, scroll-driven action bar styling and delayed video
 * previews, so each start has a matching stop.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.FrontDoorAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.listener.FrontDoorScrollListener;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.AdsComponent;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.uvpplayer.belsario.BelsarioWrapper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Calls into CaldeLinActivity through parentActivity, so it must be attached to that activity
 * type, or the cast in onAttach fails.
 */
public class FrontDoorFragment extends Fragment {

    private static final String TAG = "FrontDoorFragment";

    protected View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrontDoorAdapter mAdapter;
    private Timer timer = null;

    /**
     * Same list object is handed to FrontDoorAdapter, so loads refill it with clear/addAll rather
     * than assigning a new list.
     */
    private ArrayList<Component> mComponentList = new ArrayList<Component>();
    private CaldeLinActivity parentActivity;

    /**
     * Positions from the last idle scroll on the front door; setActionBar compares them to detect
     * crossing to or from the top item.
     */
    private int firstVisibleItem = 0;
    private int previousFirstVisibleItem = 0;
    /**
     * True only between newInstance and the first onCreate, so arguments are read for a fresh
     * instance even when a saved state bundle exists.
     */
    private boolean isNewInstance = false;


    private CaldeLinDBHandler cbsnewsdb;

    /**
     * 1 is the front door, -1 a subtopic door, other values topic doors; 0 is turned into 1 in
     * onCreateView.
     */
    private int section;
    private boolean isFrontDoor;
    /**
     * Last value passed to setUserVisibleHint; currentlyShownToUser ORs it with
     * getUserVisibleHint.
     */
    private boolean isVisible = false;

    private String mTopicUrl;
    private String mDoorTitle;
    /**
     * Door color string from the feed; null means the black default in setActionBarTitle and
     * setActionBar.
     */
    private String mDoorColor = null;
    private boolean isSubtopicDoor = false;
    private boolean showTransparentActionBar = false;

    /**
     * Message code for the debounced preview handled by mHandler.
     */
    private static final int MSG_PLAY_PREVIEW = 101;
    private FrontDoorScrollListener mScrollListener;
    private LinearLayoutManager mLayoutManager;
    private View rlProgress;
    private View stickyBannerBlock;
    private View stickyBannerView;

    /**
     * Returns a new instance of this fragment for the given section number.
     *
     * @param section Index of section from the main menu
     * @return Section fragment
     */
    public static FrontDoorFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<Component> componentList, int section, boolean isFrontDoor, String topicUrl) {
        // Only section and the component list go into the arguments bundle; the database handler,
        // topic url and front-door flag are set directly on the fields. A null list leaves the key
        // out, so onCreate starts with an empty list and onCreateView triggers a network load.
        CaldeLinLogs.d(TAG, "newInstance, section="+section +", componentList size="+(componentList == null ? "null" :  componentList.size()) +", topicUrl="+topicUrl);
        FrontDoorFragment fragment = new FrontDoorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FRAGMENT_NEWS_SECTION", section);
        if (componentList != null) {
            bundle.putSerializable("FRAGMENT_COMPONENT_LIST", componentList);
        }
        fragment.section = section;
        fragment.mTopicUrl = topicUrl;
        fragment.isSubtopicDoor = false;
        fragment.setArguments(bundle);
        fragment.isNewInstance = true;
        fragment.setCbsnewsdb(cbsnewsdb);
        fragment.isFrontDoor = isFrontDoor;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, "onCreate, section="+section);
        super.onCreate(savedInstanceState);

        // With saved state and no fresh instance, the fields are kept by setRetainInstance and
        // arguments are not re-read.
        if (savedInstanceState == null || isNewInstance) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getSerializable("FRAGMENT_COMPONENT_LIST") != null) {
                    // Copies the argument list so the bundle's list is not changed when ads are
                    // mixed in and later loads clear the list.
                    mComponentList = new ArrayList<Component>((ArrayList<Component>) bundle
                            .getSerializable("FRAGMENT_COMPONENT_LIST"));
                    handleDoorAdMix();
                } else {
                    mComponentList = new ArrayList<Component>();
                }
                CaldeLinLogs.d(TAG, " onCreate: No saved bundle, but getting component list size="+mComponentList.size());
            } else {
                mComponentList = new ArrayList<Component>();
                CaldeLinLogs.d(TAG, " onCreate: No saved bundle and no saved argument");
            }
            isNewInstance = false;
        }

        // Retaining the instance keeps the component list, door title and color across
        // configuration changes, so onCreateView skips reloading when the list is not empty.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context activity) {
        CaldeLinLogs.d(TAG, " onAttach isVisible() = " + isVisible() + ", section="+section);

        super.onAttach(activity);
        parentActivity = (CaldeLinActivity) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser  );
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records the door view and starts the banner timer; becoming hidden
        // cancels it, so only the shown page keeps reloading banners.
        if(isVisibleToUser) {
            trackDoorState();
            startStickyBannerRequest(section);
        } else {
            stopStickyBannerRequest();
        }
        isVisible = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onCreateView, section="+section);
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_front_door, container, false);
        if(isSubtopicDoor && parentActivity != null) {
            view.setBackgroundColor(parentActivity.getResources().getColor(R.color.White));
        }
        mRecyclerView = view.findViewById(R.id.frontdoor_view);
        rlProgress = view.findViewById(R.id.progressbar_frontdoor);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout_frontdoor);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );


        // Section 0 is treated as the front door; the rest of the method and loadTopicDoor then
        // see 1.
        if (section == 0) {
            section = 1;
        }
        // Non-front doors, including subtopic doors, are pushed down by the action bar height;
        // with no action bar the padding is 0.
        if (section != 1)  {
            ActionBar actionBar = parentActivity.getActionBar();
            int actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
            view.setPadding(0, actionBarHeight, 0, 0);
        }

        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }
        // Shows the spinner and fetches only when there is nothing to show; onLoadComplete hides
        // it again on both success and failure.
        if (mComponentList == null || mComponentList.size() <= 0) {
            if(rlProgress != null) {
                rlProgress.setVisibility(View.VISIBLE);
            }
            loadTopicDoor(section, mTopicUrl);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, "onActivityCreated, section=" + section + ", isVisible=" + isVisible);
        super.onActivityCreated(savedInstanceState);
        parentActivity = (CaldeLinActivity) getActivity();
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds mComponentList itself, which is why loads and handleDoorAdMix mutate
        // that list and then notify.
        mAdapter = new FrontDoorAdapter(getActivity(), cbsnewsdb, mComponentList, isFrontDoor, section);

        Context context = mRecyclerView.getContext();
        mLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        MonitorLiveTitle.setAdapter(mAdapter);

        // Preview scrolling is wired only for the front door and subtopic doors; for other doors
        // mScrollListener stays null and the preview message does nothing.
        if (isFrontDoor || isSubtopicDoor) {
            mScrollListener = new FrontDoorScrollListener(mLayoutManager);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
        // Redraws the front-door action bar only if this page is already visible when the activity
        // is ready.
        if(section == 1 && isVisible) {
            parentActivity.redrawActionBar(1, "", 0);
        }
        BelsarioWrapper.INSTANCE.smartHelp(parentActivity);
    }


    /**
     * Debounces previews: earlier pending messages are removed, so after several calls within 500
     * ms only the last one fires.
     */
    private void previewVisibleItem() {

        CaldeLinLogs.d(TAG, "previewVisibleItem");

        mHandler.removeMessages(MSG_PLAY_PREVIEW);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_PREVIEW, 500);
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructed
     * the fragment; the banner timer posts here to get off its own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_PREVIEW:
                    if (mLayoutManager != null && mScrollListener != null) {
                        // Previews start only for the page the user is looking at, at the first
                        // visible adapter position at the time the message fires.
                        if(currentlyShownToUser()) {
                            final int first = mLayoutManager.findFirstVisibleItemPosition();
                            mScrollListener.startPreview(mRecyclerView, first);
                        } else {
                            CaldeLinLogs.d(TAG, "handleMessage -- not going to preview ");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        CaldeLinLogs.d(TAG, " onDestroy, section=" + section);

        // Puts the system action bar back in case this door hid it; needs parentActivity to be set
        // from onAttach.
        if (parentActivity.getActionBar() != null) {
            parentActivity.getActionBar().show();
        }

        if(mScrollListener != null && mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
    }

    @Override
    public void onResume() {
        CaldeLinLogs.d(TAG, "onResume, isVisible=" + isVisible + ", userVisibleHint=" + getUserVisibleHint() + ", section=" + section);
        super.onResume();

        // Paired with the removal in onPause, so the action bar listener is attached once per
        // resume rather than piling up.
        mRecyclerView.addOnScrollListener(scrollListenerForActionBar);

        getActivity().invalidateOptionsMenu();

        // Tells the adapter whether this page is on screen, using the same rule as the preview and
        // title checks.
        boolean visibleUser = currentlyShownToUser();
        if(mAdapter != null) {
            mAdapter.setCurrentlyShownToUser(visibleUser);
        }

        // Previews are only started on Wi-Fi, here and after a successful load.
        if (NetworkService.isWifiConnected(parentActivity)) {
            previewVisibleItem();
        }

        // Restores the door's bar title and color, which another page may have changed while this
        // one was in the background.
        if(currentlyShownToUser()) {
            setActionBarTitle(mDoorTitle, mDoorColor);
        }

        if(isVisible || getUserVisibleHint()) {
            if (section == 1) {
                MonitorLiveTitle.startMonitoring(getContext());
            }

            startStickyBannerRequest(section);

            // Door tracking fires only for the activity's current section. If QualtricsService
            // reports it is presenting, this resume is treated as the return from it: tracking is
            // skipped once and the flag is cleared.
            if (section == parentActivity.getCurrentSection()) {
                if (!QualtricsService.isQualtricsPresenting()) {
                    trackDoorState();
                } else {
                    QualtricsService.setQualtricsPresenting(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        CaldeLinLogs.d(TAG, "onPause, section=" + section);

        // Stops previews, live-title monitoring, the action bar listener and the banner timer,
        // undoing what onResume started.
        if (mScrollListener != null) {
            mScrollListener.stopPreview();
        } else {
            CaldeLinLogs.d(TAG, "mScrollListener is null");
        }

        MonitorLiveTitle.stopMonitoring();

        if(scrollListenerForActionBar != null && mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListenerForActionBar);
        }

        stopStickyBannerRequest();

    }

    /**
     * Shown means the visible flag or the user hint is set and the activity's current section
     * equals this door's section; for example section 3 is not shown while the activity is on
     * section 1, even if its hint is true.
     */
    private boolean currentlyShownToUser() {
        boolean shown = (isVisible || getUserVisibleHint()) && section == parentActivity.getCurrentSection();
        CaldeLinLogs.d(TAG, "section="+section +", parent section="+ parentActivity.getCurrentSection()+", currentlyShownToUser="+shown);
        return shown;
    }

    /**
     * Front door and topic doors are tracked through different calls; topic doors pass the access
     * point name for the section.
     */
    private void trackDoorState() {
        if (section == 1) {
            TrackingHelper.frontDoorState();
        } else {
            TrackingHelper.topicDoorsState(ConfigUtils.getNewsAccessPoint(section));
        }
    }

    /**
     * Also records this section and title as current in the activity, which drives later
     * currentlyShownToUser checks.
     */
    private void setActionBarTitle(String title, String color) {
        if (getActivity() != null) {
            TextView tvActionBarTitle = (TextView) getActivity().findViewById(R.id.tvTopicDoorTitle);
            CaldeLinLogs.d(TAG,"setActionBarTitle" + " title = " + title + "  section = " +section);
            parentActivity.setCurrentSection(section, title);
            if (tvActionBarTitle != null) {
                tvActionBarTitle.setVisibility(View.VISIBLE);
                tvActionBarTitle.setTypeface(Fonts.getProximaNovaReg(parentActivity));
                tvActionBarTitle.setTextColor(parentActivity.getResources().getColor(R.color.color_door_white));
                tvActionBarTitle.setText(title);
            }

            RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
            // A door color such as "#C00000" is applied and stored per section through
            // ConfigUtils; Color.parseColor throws IllegalArgumentException for a string it cannot
            // read.
            if (color != null) {
                layout.setBackgroundColor(Color.parseColor(color));
                ConfigUtils.setSectionColor(section, color);
            } else {
                layout.setBackgroundColor(getResources().getColor(R.color.color_door_black));
            }
        }
    }

    /**
     * Picks the request and cache file from the section: 1 uses file "Frontdoor" and name
     * "latest", -1 with a non-empty url requests that url, and anything else requests the topic
     * door named by the access point. The same handler serves all three, and refreshItems calls
     * this again.
     */
    private void loadTopicDoor(int section1, String topicUrl) {
        String topicName = ConfigUtils.getTopicDoorName(section1);
        String topicFileName = null;
        if(section1 == 1) {
            topicFileName = "Frontdoor";
            topicName = "latest";
        } else {
            topicFileName = ConfigUtils.getNewsAccessPoint(section1);
        }
        CaldeLinLogs.d(TAG, "loadTopicDoor for section = " + topicName + ", topicUrl="+topicUrl);
        final String fileName = topicFileName;
        final String topic = topicName;

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joFrontDoorFeed) {

                // The DMA is taken from the response headers only until one is known, then the
                // attribute is sent once.
                if (ConfigUtils.getDma() == null) {
                    ConfigUtils.getDMAFromHeader(headers);
                    ConfigUtils.sendBrazeAttribute(parentActivity);
                }

                // Stops the pull-to-refresh spinner and progress view before parsing, so they
                // clear even if the feed has no components.
                onLoadComplete();

                mDoorTitle = CaldeLinFeedParser.parseDoorName(joFrontDoorFeed);
                mDoorColor = CaldeLinFeedParser.parseDoorColor(joFrontDoorFeed);
                if(currentlyShownToUser()) {
                    setActionBarTitle(mDoorTitle, mDoorColor);
                }
                CaldeLinLogs.d(TAG, "loadTopicDoor" + " onSuccess: title=" + mDoorTitle + ", color=" + mDoorColor + ", isVisible=" + (currentlyShownToUser()));

                ArrayList<Component> comps = CaldeLinFeedParser.parseFrontDoorFeed(joFrontDoorFeed, false);
                if(comps != null) {
                    // Every non-null component gets the door color so the adapter can tint it;
                    // with no color the components are left as parsed.
                    if (mDoorColor != null) {
                        for (Component c : comps) {
                            if (c != null) {
                                c.setShowColor(mDoorColor);
                            }
                        }
                    }

                    // Refills the adapter's list in place, then mixes in ads before notifying, so
                    // the adapter never draws the list without its ad slots.
                    mComponentList.clear();
                    mComponentList.addAll(comps);
                    handleDoorAdMix();
                    mAdapter.notifyDataSetChanged();
                    // Registers this fragment with the activity only after a subtopic door has
                    // content.
                    if (isSubtopicDoor) {
                        parentActivity.setSubTopicFragment(FrontDoorFragment.this);
                    }
                    if (NetworkService.isWifiConnected(parentActivity)) {
                        previewVisibleItem();
                    }
                    // Caches the raw feed under the same file name that onFeedFailure reads, so
                    // the last good feed is the fallback.
                    FileUtils.asyncWriteCache(parentActivity, fileName, joFrontDoorFeed);
                } else {

                    CaldeLinLogs.d(TAG, "Loading "+topic+" door returns empty list");
                    Toast.makeText(parentActivity, "Topic door " + topic + " returns empty list", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                CaldeLinLogs.d(TAG, "loadTopicDoor onFailure1 " + "Query failed on topic door api: " + response);

                // Both failure overloads take the same path: cache first, then the web fallback.
                onFeedFailure(fileName, topicUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CaldeLinLogs.d(TAG, "loadTopicDoor onFailure2" + " Query failed on topic door api: " + throwable);

                onFeedFailure(fileName, topicUrl);
            }
        };

        // section -1 with a topic url is a subtopic door
        if (section1 == -1 && topicUrl != null && !topicUrl.isEmpty()) {
            CaldeLinRestClient.getApi(topicUrl, handler,false);
            isSubtopicDoor = true;
        } else if (section1 == 1) {
            isSubtopicDoor = false;
            CaldeLinRestClient.getFrontDoor(handler, 0, 0, parentActivity);
        } else {
            isSubtopicDoor = false;
            CaldeLinRestClient.getNewTopicDoors(handler, 0, 0, topicFileName, false);
        }
    }

    /**
     * With a cache hit the door is rebuilt as on success, but the cache is not rewritten and no
     * preview is started. Without a cache the topic url is split on "/app/v4/", and a slug is used
     * only when there are exactly two parts: "x/app/v4/politics" gives "politics". The slug opens
     * a custom tab on the view-more page, and the subtopic door is hidden 2 s later whether or not
     * a slug was found.
     */
    private void onFeedFailure(String fileName, String topicUrl) {

        onLoadComplete();

        JSONObject obj = null;
        // A null or empty file name skips the cache and goes straight to the web fallback.
        if(fileName != null && !fileName.isEmpty()) {
            obj = FileUtils.readNewsObjects(parentActivity, fileName);
        }

        if(obj != null) {
            mDoorTitle = CaldeLinFeedParser.parseDoorName(obj);
            mDoorColor = CaldeLinFeedParser.parseDoorColor(obj);

            CaldeLinLogs.d(TAG, "loadTopicDoor" + " onFeedFailure: title=" + mDoorTitle + ", color=" + mDoorColor + ", isVisible=" + (currentlyShownToUser()));

            if(currentlyShownToUser()) {
                setActionBarTitle(mDoorTitle, mDoorColor);
            }
            Toast.makeText(parentActivity, "Network error, trying to load "+fileName+" door data from cache", Toast.LENGTH_SHORT).show();

            ArrayList<Component> comps = CaldeLinFeedParser.parseFrontDoorFeed(obj, false);
            if (comps != null) {
                if (mDoorColor != null) {
                    for (Component c : comps) {
                        if (c != null) {
                            c.setShowColor(mDoorColor);
                        }
                    }
                }

                mComponentList.clear();
                mComponentList.addAll(comps);
                handleDoorAdMix();
                mAdapter.notifyDataSetChanged();
            } else {
                // there is no cache
                Toast.makeText(parentActivity, "Topic door "+fileName+" data cache is empty", Toast.LENGTH_LONG).show();
            }
        } else {
            CaldeLinLogs.d(TAG, "loadTopicDoor failure  topicUrl  = " +topicUrl);
            String slug = null;
            if(topicUrl != null) {
                String[] strs = topicUrl.split("/app/v4/");
                if(strs != null && strs.length == 2) {
                    slug = strs[1];
                }
            }

            CaldeLinLogs.d(TAG, "loadTopicDoor failure  slug  = " +slug);

            if(slug != null && !slug.isEmpty()) {

                String webUrl = ConfigUtils.getViewMoreWebViewUrl(slug);
                parentActivity.startActivity(new Intent(parentActivity,
                        CustomTabsActivity.class)
                        .putExtra("EXTERNAL_URL",
                                webUrl)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Clearing the url means a later refresh of this fragment takes the topic-door
                // branch instead of requesting the subtopic url again.
                mTopicUrl = null;
            } else {
                Toast.makeText(parentActivity, "Network error!", Toast.LENGTH_LONG).show();
            }

            // The hide is posted after 2000 ms on a new Handler for the current thread's looper,
            // giving the toast or the custom tab time to appear first.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentActivity.hideSubTopicDoor();
                }
            }, 2000);
        }

    }

    /**
     * Needs the views from onCreateView; it is called from network callbacks after the layout
     * exists.
     */
    private void onLoadComplete() {
        CaldeLinLogs.d(TAG, " onLoadComplete, section=" + section + ", parent section="+parentActivity.getCurrentSection());
        mSwipeRefreshLayout.setRefreshing(false);
        if(rlProgress != null) {
            rlProgress.setVisibility(View.GONE);
        }
    }


    private void refreshItems() {
        CaldeLinLogs.d(TAG, "refreshItems, section=" + section);
        loadTopicDoor(section, mTopicUrl);
    }

    private WebAdTracker webAdTracker;
    /**
     * Looks up the ad container and its block each call, and schedules the timer only when both
     * exist and no timer is running, so repeated calls do not stack timers. The first load runs
     * right away (delay 0), then every 15000 ms, each posted to mHandler to run on the UI thread.
     */
    private void startStickyBannerRequest(int section) {
        CaldeLinLogs.d(TAG,"startStickyBannerRequest");
        if(stickyBannerView == null && view != null) {
            stickyBannerView = view.findViewById(R.id.sticky_banner_ads);
        }
        if(view != null ){
            stickyBannerBlock = view.findViewById(R.id.sticky_banner_view);
        }

        if(stickyBannerView != null && stickyBannerBlock != null) {

            stickyBannerBlock.setVisibility(View.VISIBLE);
            stickyBannerView.setVisibility(View.VISIBLE);
            if(timer == null) {
                timer = new Timer();
                // reload the sticky banner every 15 seconds
                timer.scheduleAtFixedRate(new TimerTask() {
                                              public void run() {
                                                  mHandler.post(new Runnable() { public void run() {
                                                  // A reload posted before stopStickyBannerRequest is dropped.
                                                  if (timer == null) return;
                                                  // Ad unit, page type and topic link are derived from
                                                  // the section captured when the timer was scheduled.
                                                  final PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) stickyBannerView, ConfigUtils.getAdUnitId(section, ""), AdSize.BANNER, "sticky",
                                                          ConfigUtils.getSectionPageType(section), ConfigUtils.getCurrentTopicLink(section, ""));
                                                  if ( adView!= null ) {
                                                      adView.setAppEventListener(new AppEventListener() {
                                                          @Override
                                                          public void onAppEvent(String s, String s1) {
                                                              // A "creative" event with value "blank" hides both
                                                              // banner views and cancels the timer until the next
                                                              // start.
                                                              if(s != null && s1 != null && s.equals("creative")) {
                                                                  if(s1.equals("blank")) {
                                                                      // any blank ad gets all banners removed
                                                                      stickyBannerBlock.setVisibility(View.GONE);
                                                                      stickyBannerView.setVisibility(View.GONE);
                                                                      stopStickyBannerRequest();
                                                                  }
                                                              }
                                                          }
                                                      });

                                                      adView.setAdListener(new AdListener() {
                                                          @Override
                                                          public void onAdLoaded() {
                                                              // The previous tracker is stopped before webAdTracker
                                                              // is overwritten, so stopStickyBannerRequest only has
                                                              // the most recent tracker left to stop.
                                                              MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                                                              webAdTracker = MoatTrackingHelper.startWebAdTracker(adView);
                                                          }
                                                      });
                                                  }
                                                  }});
                                              }
                                          },
                        0,
                        15000);
            }

        }
    }

    /**
     * Cancelling and nulling the timer lets startStickyBannerRequest create a new one later and
     * makes pending posted reloads return early.
     */
    private void stopStickyBannerRequest() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
    }
    /**
     * Acts only on the front door when scrolling stops. The bar is transparent when the first and
     * last visible positions are both 0, meaning the top item fills the screen; for example first
     * 0 and last 2 gives an opaque bar.
     */
    private RecyclerView.OnScrollListener scrollListenerForActionBar = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && parentActivity.getCurrentSection() == 1) {
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                showTransparentActionBar = (firstVisibleItem == lastVisibleItem && firstVisibleItem == 0);
                setActionBar();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Redraws the whole bar only when the first visible item moves to or from position 0: previous
     * 0 to 3 redraws and stores 3, while 3 to 5 only restyles. A restyle hides the title, sets a
     * transparent, door-colored or black background, full opacity and the white menu icon.
     */
    private void setActionBar() {
        CaldeLinLogs.d(TAG, "setActionBar");
        final ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
        final TextView tvTopicDoorTitle = (TextView) getActivity().findViewById(R.id.tvTopicDoorTitle);
        final RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
        final MediaRouteButton mediaRouteButton = (MediaRouteButton) getActivity().findViewById(R.id.media_route_button);

        // Does nothing unless the activity's layout has the menu button, title and bar views.
        if (ibStartDrawer != null && tvTopicDoorTitle != null && rlActionBar != null) {

            if (firstVisibleItem != previousFirstVisibleItem && (firstVisibleItem == 0 || previousFirstVisibleItem == 0)) {
                parentActivity.redrawActionBar(1, "", firstVisibleItem);
                previousFirstVisibleItem = firstVisibleItem;
            } else {
                tvTopicDoorTitle.setVisibility(View.INVISIBLE);
                if (showTransparentActionBar) {
                    rlActionBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else {
                    if (mDoorColor != null) {
                        rlActionBar.setBackgroundColor(Color.parseColor(mDoorColor));
                    } else {
                        rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                    }
                }
                rlActionBar.setAlpha(1);

                ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
            }
        }
    }

    /**
     * Inserts an ad after each component: a "top" ad after the one at index 1, and an "inc" ad
     * after any other component whose type is 4, 8 or 9. Types [2,5,4,3] become c0, c1, top ad,
     * c2, inc ad, c3; a type-4 component at index 1 gets only the top ad. Each ad takes the color,
     * page type and topic slug of the component before it.
     */
    public void handleDoorAdMix() {
        if (mComponentList == null)
            return;

        ArrayList<Component> newComponentList = new ArrayList<Component>();
        int compListSize = mComponentList.size();
        for (int i = 0; i < compListSize; i++) {
            Component component = mComponentList.get(i);
            String pageType = component.getAdPageType();
            String topicName = component.getTopicSlug();
            int color = AdsComponent.getBackgroundColor(component);

            newComponentList.add(component);
            if (i == 1) {
                newComponentList.add(AdsComponent.createAdComponent("app-flex-plus-top", 1, "top", color, pageType, topicName));
            } else {
                if (component.getType() == 4
                        || component.getType() == 8
                        || component.getType() == 9) {
                    newComponentList.add(AdsComponent.createAdComponent("app-flex-plus-inc", 10, "inc", color, pageType, topicName));
                }
            }
        }

        // The field's list is refilled in place, so the adapter keeps holding it. An empty list yields
        // an empty list.
        mComponentList.clear();
        mComponentList.addAll(newComponentList);

        // Live items are registered from the list with ads included, so the stored positions match
        // adapter positions.
        addToLiveMonitorList(mComponentList);
    }

    /**
     * Clears the live-title monitor and re-adds each live video with a rundown url found in
     * "video_shelf" or "list_live_channel_shelf" components, keyed by the position of its
     * component in the list.
     */
    private void addToLiveMonitorList(ArrayList<Component> cList) {
        ArrayList<String> rundownUrlList = MonitorLiveTitle.getLiveRundownList();

        MonitorLiveTitle.clearAllItems();
        int componentPos = -1;

        for (Component component : cList) {
            componentPos++;
            if (component.getMetadata() != null && component.getMetadata().getViewType() != null
                    && (component.getMetadata().getViewType().equals("video_shelf")
                        || component.getMetadata().getViewType().equals("list_live_channel_shelf"))) {
                if (component.getAssets() != null) {
                    for (Asset asset : component.getAssets()) {
                        // Assets of type "content_video" are cast to VideoData; only live videos
                        // with a rundown url are monitored.
                        if (asset.getTypeName().equals("content_video")) {
                            VideoData cbsvideoData = (VideoData) asset;
                            if (cbsvideoData.getMetadata().getVideoType().equals("live")
                                    && cbsvideoData.getMetadata().getRundownUrl() != null) {
                                addLiveItem(componentPos, rundownUrlList, cbsvideoData.getMetadata().getRundownUrl(), cbsvideoData.getDisplayTitle(), cbsvideoData.getSlug());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the item only when the monitor's rundown list, read before clearing, was not null.
     */
    private static void addLiveItem(int i, ArrayList<String> rundownUrlList, String rundownUrl, String displayTitle, String slug) {
        if (rundownUrlList != null) {
            MonitorLiveTitle.addLiveItem(i, rundownUrl, displayTitle,slug);
        }
    }

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Needs onActivityCreated to have run, because mAdapter is null before that.
     */
    public void notifyDataSetChangedFromOutside() {
        mAdapter.notifyDataSetChanged();
    }
}
