/*
 * Shows one news door as a RecyclerView list of components fetched from a feed, and falls back to
 * a cached copy when the network fails. Section 1 is the front door, section -1 with a topic URL
 * is a subtopic door, and other sections are topic doors. newInstance stores the section, an
 * optional preloaded list and the topic URL. onCreate takes the list from the arguments,
 * onCreateView either reuses it or calls loadTopicDoor, and onActivityCreated builds the adapter,
 * layout manager and preview scroll listener around that same mComponentList. The success and
 * failure handlers refill the list in place, register live videos with MonitorLiveTitle and notify
 * the adapter, while lifecycle callbacks start and stop monitoring, tracking, a delayed preview
 * posted through mHandler, and action-bar restyling on scroll.
 */
package com.obrirel.apps.caldelin.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.FrontDoorAdapter_Tab;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.listener.FrontDoorScrollListener_Tab;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.uvpplayer.belsario.BelsarioWrapper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class FrontDoorFragment_Tab extends Fragment {
    protected View view;
    /**
     * Bundle keys under which newInstance stores the section and the optional serialized component
     * list; onCreate reads only the list key back.
     */
    private final static String FRAGMENT_NEWS_SECTION = "FRAGMENT_NEWS_SECTION";
    private final static String FRAGMENT_COMPONENT_LIST = "FRAGMENT_COMPONENT_LIST";
    private static final String TAG = FrontDoorFragment_Tab.class.getSimpleName();
    private CaldeLinDBHandler cbsnewsdb;
    /**
     * Starts empty and is filled by the feed handlers. The same object is passed to the adapter,
     * so after that point it is cleared and refilled rather than reassigned.
     */
    private ArrayList<Component> mComponentList = new ArrayList<Component>();
    private FrontDoorAdapter_Tab mAdapter;
    private CaldeLinActivity parentActivity;
    /**
     * Set only by newInstance, so the first onCreate reads the arguments even when a saved state
     * bundle is present; onCreate resets it afterwards.
     */
    private boolean isNewInstance = false;

    /**
     * 1 selects the front door, and -1 together with a topic URL selects a subtopic door; other
     * values are mapped to topic doors through ConfigUtils.
     */
    private int section;
    private boolean isVisible = false;
    private boolean isAdsLoaded = false;

    private boolean showTransparentActionBar = false;
    /**
     * first is the first visible position seen by the action-bar scroll listener. prev_first is
     * the position at which setActionBar last asked the activity to redraw, so the two differ
     * while the list has moved since that redraw.
     */
    private int first = 0;
    private int prev_first = 0;
    private boolean isSubtopicDoor = false;
    /**
     * Door title and colour parsed from the latest feed, or from the cache on failure; onResume
     * reapplies them to the action bar.
     */
    private String mDoorTitle;
    private String mDoorColor;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private FrontDoorScrollListener_Tab mScrollListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View rlProgress;
    private String mTopicUrl = null;
    /**
     * Message id for the delayed preview. previewVisibleItem removes any pending copy before
     * posting, so a burst of calls leads to one preview.
     */
    private static final int MSG_PLAY_PREVIEW = 101;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The layout manager and scroll listener exist only after onActivityCreated, so an
            // earlier message is ignored. Visibility is checked again at delivery because the door
            // may have been hidden during the delay.
            if(msg.what == MSG_PLAY_PREVIEW && mLayoutManager != null && mScrollListener != null) {
                if (currentlyShownToUser()) {
                    int firs = mLayoutManager.findFirstVisibleItemPosition();
                    mScrollListener.startPreview(mRecyclerView, firs);
                } else {
                    CaldeLinLogs.d(TAG, "handleMessage -- not going to preview ");
                }
            }
        }
    };

    /**
     * A null componentList is left out of the arguments, so onCreate starts with an empty list and
     * onCreateView fetches the door. Example: section -1 with a non-null topicUrl marks a subtopic
     * door, while section -1 with a null topicUrl does not.
     */
    public static FrontDoorFragment_Tab newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<Component> componentList, int newsSection, boolean showSearchIcon, String topicUrl) {
        CaldeLinLogs.d(TAG, "newInstance, section=" + newsSection+ ", topicUrl=" + topicUrl);
        FrontDoorFragment_Tab fragment = new FrontDoorFragment_Tab();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_NEWS_SECTION, newsSection);
        if (componentList != null)
            args.putSerializable(FRAGMENT_COMPONENT_LIST, componentList);
        fragment.section = newsSection;
        fragment.setArguments(args);
        fragment.isNewInstance = true;
        // The database handler and topic URL are kept in fields, not in the arguments, so the
        // Bundle carries only the section and the list.
        fragment.setCbsnewsdb(cbsnewsdb);
        fragment.mTopicUrl = topicUrl;
        if (newsSection == -1 && topicUrl != null)
            fragment.isSubtopicDoor = true;
        else
            fragment.isSubtopicDoor = false;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CaldeLinActivity or this cast throws ClassCastException; most methods
        // below use parentActivity without a null check.
        parentActivity = (CaldeLinActivity) this.getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAdapter.notifyOrientationChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a saved state exists and no fresh newInstance set the flag, the list keeps its
        // field initializer, an empty list.
        if (savedInstanceState == null || isNewInstance) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getSerializable(FRAGMENT_COMPONENT_LIST) != null)
                    mComponentList = (ArrayList<Component>) bundle.getSerializable(FRAGMENT_COMPONENT_LIST);
                else
                    mComponentList = new ArrayList<Component>();
                CaldeLinLogs.d(TAG, " onCreate: No saved bundle, but getting component list size=" + mComponentList.size());
            } else {
                mComponentList = new ArrayList<Component>();
                CaldeLinLogs.d(TAG, " onCreate: No saved bundle and no saved argument for front door");
            }
            isNewInstance = false;
        }
        // Retaining the instance keeps fields such as mComponentList and section across
        // configuration changes, so onCreateView can reuse the loaded components instead of
        // fetching again.
        setRetainInstance(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records a door-state tracking event and starts live-title monitoring
        // for the host; becoming hidden stops monitoring.
        if (isVisibleToUser) {
            trackDoorState();
            isAdsLoaded = true;
        } else {
            isAdsLoaded = false;
        }
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            CaldeLinLogs.d(TAG, "setUserVisibleHint - MonitorLiveTitle startMonitoring ");
            MonitorLiveTitle.startMonitoring(parentActivity);
        } else
            MonitorLiveTitle.stopMonitoring();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, "onCreateView, section=" + section);
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_front_door_tab, container, false);
        view.setBackgroundColor(parentActivity.getResources().getColor(R.color.White));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frontdoor_view);
        rlProgress = view.findViewById(R.id.progressbar_frontdoor);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout_frontdoor);
        // Pull-to-refresh reloads the same section and topic URL. The spinner is turned off by
        // onLoadComplete, which both the success and failure paths call first.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshItems();
            }
        });

        // Only doors other than the front door get a top padding.
        if (section != 1) {
            int PIXEL_FROM_TOP = ConfigUtils.getDevicePixels(parentActivity, 65);
            view.setPadding(0, PIXEL_FROM_TOP, 0, 0);
        }

        // newInstance may receive a null handler, so one is created from the host activity when
        // none was set.
        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }
        // Components already present came from the arguments or a retained instance. Their ads
        // flag is reset so ads are requested again, and their live items are registered. With no
        // components, the progress view is shown and the door is fetched.
        if (mComponentList != null && mComponentList.size() > 0) {
            //Whenever fragment is created, it means ads need to be loaded.
            for (Component component : mComponentList) {
                if (component != null)
                    component.setAdsLoaded(false);

            }
            addToLiveMonitorList(mComponentList);
        } else { //Not available from buffer. fetch it.
            if (rlProgress != null)
                rlProgress.setVisibility(View.VISIBLE);
            loadTopicDoor(section, mTopicUrl);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (CaldeLinActivity) this.getActivity();
        mRecyclerView.setHasFixedSize(true);
        // This first layout manager is replaced a few lines below by mLayoutManager, which is the
        // one that the preview handler and FrontDoorScrollListener_Tab query.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FrontDoorAdapter_Tab(getActivity(), cbsnewsdb, mComponentList, section);
        final Context context = mRecyclerView.getContext();
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mScrollListener = new FrontDoorScrollListener_Tab(mLayoutManager);
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);
        MonitorLiveTitle.setAdapter(mAdapter);
        CaldeLinLogs.d(TAG, "MonitorLiveTitle Adapter is mAdapter = " + mAdapter);
        // Only the visible front door asks the activity to redraw its action bar at position 0
        // here.
        if (section == 1 && isVisible) {
            parentActivity.redrawActionBar(1, "", 0);
        }
        BelsarioWrapper.INSTANCE.smartHelp(parentActivity);
    }

    private void previewVisibleItem() {
        if (mAdapter != null) {
            // The adapter learns whether this door is on screen before the preview is scheduled
            // 500 ms later.
            mAdapter.setCurrentlyShownToUser(currentlyShownToUser());
        }
        mHandler.removeMessages(MSG_PLAY_PREVIEW);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_PREVIEW, 500);
    }

    @Override
    public void onDestroy() {
        // Shows the activity's action bar again when this door is destroyed and detaches the
        // preview scroll listener.
        super.onDestroy();
        //When destroying, bring back the actionBar.
        if (parentActivity.getActionBar() != null)
            parentActivity.getActionBar().show();
        if (mScrollListener != null && mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
    }

    /**
     * Restyles the activity's action bar as the front door scrolls. When the first visible
     * position moves to or from 0, the activity redraws the bar and prev_first catches up; other
     * moves keep prev_first and apply only the local style. Example: prev_first 0 and first 3
     * redraws and sets prev_first to 3; then first 5 only restyles; going back to first 0 redraws
     * and resets prev_first to 0.
     */
    private void setActionBar() {
        ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
        TextView tvTopicDoorTitle = (TextView) getActivity().findViewById(R.id.tvTopicDoorTitle);
        RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
        MediaRouteButton mediaRouter = (MediaRouteButton) getActivity().findViewById(R.id.media_route_button);
        // All three views belong to the activity layout; if any of them is missing, nothing is
        // changed.
        if (ibStartDrawer != null && tvTopicDoorTitle != null && rlActionBar != null) {
            if (first != prev_first) {
                if ((first == 0) || (prev_first == 0)) {
                    parentActivity.redrawActionBar(1, "", first);
                    prev_first = first;
                } else {
                    tvTopicDoorTitle.setVisibility(View.INVISIBLE);
                    // The bar is transparent at the top of the list. Otherwise it takes the door
                    // colour, falling back to the door black colour when mDoorColor is null or
                    // Color.parseColor rejects it.
                    if (showTransparentActionBar) {
                        rlActionBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        rlActionBar.setAlpha(1f);
                        ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
                    } else {
                        if (mDoorColor != null) {
                            try {
                                rlActionBar.setBackgroundColor(Color.parseColor(mDoorColor));
                            } catch (IllegalArgumentException ex) {
                                rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                            }
                        } else
                            rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                        rlActionBar.setAlpha(1f);
                        ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
                    }
                }

            } else {
                // When first equals prev_first, the same styling is applied without asking the
                // activity to redraw.
                tvTopicDoorTitle.setVisibility(View.INVISIBLE);
                if (showTransparentActionBar) {
                    rlActionBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    rlActionBar.setAlpha(1f);
                    ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
                } else {
                    if (mDoorColor != null) {
                        try {
                            rlActionBar.setBackgroundColor(Color.parseColor(mDoorColor));
                        } catch (IllegalArgumentException ex) {
                            rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                        }
                    } else
                        rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                    rlActionBar.setAlpha(1f);
                    ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
                }
            }
        }
    }

    @Override
    public void onResume() {
        CaldeLinLogs.d(TAG, "onResume, isVisible=" + isVisible + ", userVisibleHint=" + getUserVisibleHint() + ", section=" + section);
        super.onResume();
        // Added on each resume and removed in onPause, so only one copy of the action-bar listener
        // is attached at a time.
        mRecyclerView.addOnScrollListener(scrollListenerForActionBar);
        getActivity().invalidateOptionsMenu();
        // The autoplay preview is scheduled only on Wi-Fi.
        if (NetworkService.isWifiConnected(parentActivity)) {
            previewVisibleItem();
        }
        if (currentlyShownToUser()) {
            setActionBarTitle(mDoorTitle, mDoorColor);
        }
        // Tracking runs only for the door that matches the activity's current section. If the
        // presenting flag checked here is set, or the activity reports a configuration change,
        // that flag is cleared instead of tracking, so each such return skips one event.
        if (isVisible || this.getUserVisibleHint()) {
            if (section == 1) {
                CaldeLinLogs.d(TAG, "onResume - MonitorLiveTitle startMonitoring ");
                MonitorLiveTitle.startMonitoring(getContext());
            }
            if (section == parentActivity.getCurrentSection()) {
                if (!QualtricsService.isQualtricsPresenting()) {
                    if (!parentActivity.isConfigurationChanged()) {
                        trackDoorState();
                    } else
                        parentActivity.setConfigurationChanged(false);
                } else
                    QualtricsService.setQualtricsPresenting(false);
            }
        }
    }

    @Override
    public void onPause() {
        CaldeLinLogs.d(TAG, "onPause");
        super.onPause();
        // Removing the pending message and stopping the preview keeps a paused door from starting
        // playback later.
        mHandler.removeMessages(MSG_PLAY_PREVIEW);
        if (mScrollListener != null) {
            mScrollListener.stopPreview();
        }
        CaldeLinLogs.d(TAG, "onResume - MonitorLiveTitle stopMonitoring ");
        MonitorLiveTitle.stopMonitoring();
        if (scrollListenerForActionBar != null && mRecyclerView != null)
            mRecyclerView.removeOnScrollListener(scrollListenerForActionBar);
    }

    /**
     * True only when the door is visible by either flag and its section equals the activity's
     * current section. It gates previews, titles and tracking.
     */
    private boolean currentlyShownToUser() {
        boolean shown = (isVisible || this.getUserVisibleHint()) && (section == parentActivity.getCurrentSection());
        CaldeLinLogs.d(TAG, "currentlyShownToUser=" + shown);
        return shown;
    }

    /**
     * Section 1 reports the front door; any other section reports a topic door under the access
     * point name that ConfigUtils maps it to.
     */
    private void trackDoorState() {
        if (section == 1)
            TrackingHelper.frontDoorState();
        else {
            String sectionName = ConfigUtils.getNewsAccessPoint(section);
            TrackingHelper.topicDoorsState(sectionName);
        }
    }

    /**
     * Registers this section and tab name with the activity, then sets a black background and a
     * white title. colorCode then overrides the background if Color.parseColor accepts it, and in
     * that case the colour is also stored for the section. An unparseable code is logged and the
     * bar stays black.
     */
    private void setActionBarTitle(String tabName, String colorCode) {

        if (getActivity() != null) {
            TextView tvTopicDoorTitle = (TextView) getActivity().findViewById(R.id.tvTopicDoorTitle);
            RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
            parentActivity.setCurrentSection(section, tabName);
            if (rlActionBar != null) {
                rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
                rlActionBar.setAlpha(1f);

            }
            if (tvTopicDoorTitle != null) {
                tvTopicDoorTitle.setVisibility(View.VISIBLE);
                tvTopicDoorTitle.setTypeface(Fonts.getProximaNovaReg(parentActivity));
                tvTopicDoorTitle.setTextColor(parentActivity.getResources().getColor(R.color.color_door_white));
                tvTopicDoorTitle.setText(tabName);
            }

            ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
            if (ibStartDrawer != null) {
                ibStartDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
            }
            if (colorCode != null) {
                try {
                    rlActionBar.setBackgroundColor(Color.parseColor(colorCode));
                    ConfigUtils.setSectionColor(section, colorCode);
                } catch (IllegalArgumentException ex) {
                    CaldeLinLogs.e(TAG, "invalid color : " + colorCode + "  exception :" + ex.getLocalizedMessage());
                }
            } else {
                rlActionBar.setBackgroundColor(getResources().getColor(R.color.color_door_black));
            }
        }
    }

    /**
     * Picks the cache file name and the request for the section, then sends the request with a
     * handler that fills the list. Example: section 1 uses cache file "Frontdoor", name "latest"
     * and getFrontDoor; section -1 with a non-empty topicUrl calls getApi on that URL; every other
     * case calls getNewTopicDoors with the access point name.
     */
    private void loadTopicDoor(final int section, final String topicUrl) {
        String topicFileName;
        String topicDoorName = ConfigUtils.getTopicDoorName(section);
        if (section == 1) {
            topicFileName = "Frontdoor";
            topicDoorName = "latest";
        } else
            topicFileName = ConfigUtils.getNewsAccessPoint(section);

        CaldeLinLogs.d(TAG, " loadTopicDoor for section = " + topicDoorName);
        final String finalTopicFileName = topicFileName;
        final String finalTopicDoorName = topicDoorName;
        JsonHttpResponseHandler jsonHTTP = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joFrontDoorFeed) {
                CaldeLinLogs.d(TAG, "  -- loadTopicDoor onLoadComplete for " + topicUrl);
                // Called first, so the spinner and progress view stop even when the feed yields no
                // components.
                onLoadComplete();

                // The DMA value is read from the response headers only while none is stored, and
                // is then passed on through ConfigUtils.
                if (ConfigUtils.getDma() == null) {
                    ConfigUtils.getDMAFromHeader(headers);
                    ConfigUtils.sendBrazeAttribute(parentActivity);
                }

                mDoorTitle = CaldeLinFeedParser.parseDoorName(joFrontDoorFeed);
                mDoorColor = CaldeLinFeedParser.parseDoorColor(joFrontDoorFeed);

                if (currentlyShownToUser()) {
                    setActionBarTitle(mDoorTitle, mDoorColor);
                }
                // The true argument marks a live response; the cached parse in onFeedFailure
                // passes false.
                ArrayList<Component> componentList = CaldeLinFeedParser.parseFrontDoorFeed(joFrontDoorFeed, true);
                if (componentList != null) {
                    if (mDoorColor != null) {
                        for (Component component : componentList) {
                            if (component != null)
                                component.setShowColor(mDoorColor);
                        }
                    }
                    // Refilled in place so the list object held by the adapter sees the new
                    // components. The first list stack position and the live monitor list are
                    // recomputed before the adapter is notified.
                    mComponentList.clear();
                    mComponentList.addAll(componentList);

                    mAdapter.findFirstListStackPosition(componentList);
                    addToLiveMonitorList(mComponentList);
                    mAdapter.notifyDataSetChanged();
                    // A subtopic door sets its title and registers itself with the activity
                    // whether or not it is currently shown.
                    if (isSubtopicDoor) {
                        setActionBarTitle(mDoorTitle, mDoorColor);

                        parentActivity.setSubTopicFragment(FrontDoorFragment_Tab.this);
                    }
                    if (NetworkService.isWifiConnected(parentActivity)) {
                        previewVisibleItem();
                    }
                    // The cache is rewritten only after a non-null parse, so onFeedFailure can
                    // later fall back to this response.
                    FileUtils.asyncWriteCache(parentActivity, finalTopicFileName, joFrontDoorFeed);             //re-write cache
                } else {
                    // On a null parse the list and the cache are left unchanged and only a toast
                    // is shown.
                    CaldeLinLogs.d(TAG, "Loading " + finalTopicDoorName + " door returns empty list");
                    Toast.makeText(parentActivity, "Topic door " + finalTopicDoorName + " returns empty list", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CaldeLinLogs.d(TAG, "loadTopicDoor onFailure1 Query failed on topic door api: " + responseString);
                onFeedFailure(finalTopicFileName, topicUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CaldeLinLogs.d(TAG, "loadTopicDoor onFailure2 Query failed on topic door api: " + throwable);
                onFeedFailure(finalTopicFileName, topicUrl);
            }
        };
        // isSubtopicDoor is reset from the request actually sent, so section -1 with an empty
        // topicUrl falls through to getNewTopicDoors as a topic door.
        if (section == -1 && topicUrl != null && !topicUrl.isEmpty()) {
            CaldeLinRestClient.getApi(topicUrl, jsonHTTP, true);
            isSubtopicDoor = true;
        } else if (section == 1) {
            CaldeLinRestClient.getFrontDoor(jsonHTTP, 0, 0, parentActivity);
            isSubtopicDoor = false;
        } else {
            isSubtopicDoor = false;
            CaldeLinRestClient.getNewTopicDoors(jsonHTTP, 0, 0, topicFileName, true);
        }
    }

    /**
     * Falls back to the cached feed stored under fileName. With a cache, the feed is parsed like a
     * live response and replaces the list. Without one, the topic URL is turned into a slug for a
     * web view, and after 2000 ms the activity hides the subtopic door.
     */
    private void onFeedFailure(String fileName, String topicUrl) {
        onLoadComplete();

        JSONObject joFrontDoorFeed = (fileName == null || fileName.isEmpty()) ? null : FileUtils.readNewsObjects(parentActivity, fileName);
        if (joFrontDoorFeed != null) {
            mDoorTitle = CaldeLinFeedParser.parseDoorName(joFrontDoorFeed);
            mDoorColor = CaldeLinFeedParser.parseDoorColor(joFrontDoorFeed);
            if (currentlyShownToUser())
                setActionBarTitle(mDoorTitle, mDoorColor);
            Toast.makeText(parentActivity, "Network error, trying to load " + fileName + " door data from cache", Toast.LENGTH_SHORT).show();
            ArrayList<Component> componentList = CaldeLinFeedParser.parseFrontDoorFeed(joFrontDoorFeed, false);
            if (componentList != null) {
                if (mDoorColor != null) {
                    for (Component component : componentList) {
                        if (component != null)
                            component.setShowColor(mDoorColor);
                    }
                }
                mComponentList.clear();
                mComponentList.addAll(componentList);
                addToLiveMonitorList(mComponentList);
                mAdapter.notifyDataSetChanged();
            } else
                Toast.makeText(parentActivity, "Topic door " + fileName + " data cache is empty", Toast.LENGTH_LONG).show();
        } else {
            CaldeLinLogs.d(TAG, "loadTopicDoor failure  topicUrl  = " + topicUrl);
            String slug = null;
            if (topicUrl != null) {
                // Example: a topicUrl ending in "/app/v4/world" splits into two parts and gives
                // slug "world". A URL without the separator, with it twice, or ending right after
                // it does not give exactly two parts, so the generic network error toast is shown.
                String[] results = topicUrl.split("/app/v4/");
                if (results != null && results.length == 2) {
                    slug = results[1];
                }
            }
            CaldeLinLogs.d(TAG, "loadTopicDoor failure  slug  = " + slug);
            if (slug == null || slug.isEmpty()) {
                Toast.makeText(parentActivity, "Network error!", Toast.LENGTH_LONG).show();
            } else {
                // No cached door: open the topic in a web view instead.
                String urlToOpen = ConfigUtils.getViewMoreWebViewUrl(slug);
                // The web view opens in a new task with the URL built from the slug. Clearing
                // mTopicUrl makes a later refresh skip the topic URL branch of loadTopicDoor.
                Intent intent = new Intent(parentActivity, CustomTabsActivity.class);
                intent.putExtra("EXTERNAL_URL", urlToOpen)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                parentActivity.startActivity(intent);
                mTopicUrl = null;
            }
            // The delayed hide runs in both the slug and the no-slug case.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentActivity.hideSubTopicDoor();
                }
            }, 2000);
        }
    }

    /**
     * Rebuilds MonitorLiveTitle's items from the components. i counts every component, including
     * skipped ones, so each live item carries its component's index: a text block followed by a
     * video_shelf holding a live video with a rundown URL gives position 1. Only "content_video"
     * assets inside "video_shelf" or "list_live_channel_shelf" components are cast to VideoData
     * and checked.
     */
    private void addToLiveMonitorList(ArrayList<Component> componentList) {
        int i = -1;
        // The rundown list is read before the items are cleared, and addLiveItem uses it only as a
        // non-null gate.
        ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
        MonitorLiveTitle.clearAllItems();
        for (Component component : componentList) {
            i++;
            if (component.getMetadata() != null) {
                if (component.getMetadata().getViewType() != null) {
                    if ((component.getMetadata().getViewType().equals("video_shelf") || component.getMetadata().getViewType().equals("list_live_channel_shelf"))
                            && (component.getAssets() != null)) {
                        for (Asset asset : component.getAssets()) {
                            if (asset.getTypeName().equals("content_video")) {

                                VideoData video = (VideoData) asset;
                                if (video.getMetadata().getVideoType().equals("live") &&
                                        video.getMetadata().getRundownUrl() != null) {
                                    addLiveItem(i, liveRundownList, video.getMetadata().getRundownUrl(), video.getDisplayTitle(), video.getSlug());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is registered when MonitorLiveTitle had no rundown list.
     */
    private static void addLiveItem(int pos, ArrayList<String> liveRundownList, String streamUrl, String title, String slug) {
        if (liveRundownList != null) {
            MonitorLiveTitle.addLiveItem(pos, streamUrl, title, slug);
        }
    }

    /**
     * Shared end of every load, success or failure: stops the pull-to-refresh spinner, redraws the
     * list and hides the progress view.
     */
    private void onLoadComplete() {
        CaldeLinLogs.d(TAG, " onLoadComplete");
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
        if (rlProgress != null)
            rlProgress.setVisibility(View.GONE);
    }

    private void refreshItems() {
        loadTopicDoor(section, mTopicUrl);
    }


    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Lets callers redraw the list after changing data that the adapter shows.
     */
    public void notifyDataSetChangedFromOutside() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Action-bar styling on scroll applies only to the front door. Subtopic doors return at once,
     * and other sections are handled only while the activity's current section is 1.
     */
    private RecyclerView.OnScrollListener scrollListenerForActionBar = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            //Action bar changes to transparent based on scroll only for Frontdoor
            if (isSubtopicDoor)
                return;
            if (parentActivity.getCurrentSection() == 1) {
                first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                int firstCompletelyVisibleIndex = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // In landscape the bar is transparent only when item 0 is both the first and the
                // last visible item, so it is the only one on screen. In portrait it is
                // transparent only when item 0 is first and fully visible. Example: in portrait,
                // first 0 with first completely visible item 1 gives an opaque bar.
                if (ConfigUtils.isLandscape(parentActivity)) {
                    showTransparentActionBar = ((first != last) || (first != 0)) ? false : true;
                } else {
                    showTransparentActionBar = ((first != firstCompletelyVisibleIndex) || (first != 0)) ? false : true;
                }
                setActionBar();
            }
        }
    };
};
