/*
 * Shows one show's "door" screen: it fetches that show's feed, renders it in one of two styles and
 * ties playback, ads and live-title monitoring to whether the page is on screen. newInstance
 * stores the database handler, menu, subtopic and endpoint; onCreate reads section, subtopic and
 * list back from the arguments; onCreateView inflates the phone or tablet layout and starts
 * checkApiType. The fetched JSON (or a cached copy when the request fails) goes through setupShow
 * into distributeApiType. That step picks the component-based door (FrontDoorAdapter /
 * FrontDoorAdapter_Tab) or the paged item door (ShowDoorItemsAdapter, or ShowItemAdapter_Tab in a
 * pull-to-refresh list on tablets). Visibility callbacks and onResume/onPause share the flags
 * isVisible, isNewShowDoor and shouldMonitorLive, the sticky-banner timer and the scroll listeners
 * to start and stop tracking, banners, previews and MonitorLiveTitle.
 */
package com.obrirel.apps.caldelin.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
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
import com.obrirel.apps.caldelin.adapter.FrontDoorAdapter_Tab;
import com.obrirel.apps.caldelin.adapter.ShowDoorItemsAdapter;
import com.obrirel.apps.caldelin.adapter.ShowItemAdapter_Tab;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.listener.FrontDoorScrollListener;
import com.obrirel.apps.caldelin.listener.FrontDoorScrollListener_Tab;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.ShowDoorSubMenu;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.AdsComponent;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SwipeRefreshLayout listener, so pulling down on the recycler layout runs onRefresh
 * and refetches the whole feed.
 */
public class DoorFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DoorFragment";

    /**
     * Set to the fragment itself only in newInstance, then handed to ShowDoorItemsAdapter; a
     * fragment built any other way leaves it null.
     */
    protected Fragment thisFragment;

    protected CaldeLinActivity parentActivity;
    /**
     * Section code: 0 until newInstance sets the menu's code (31 without a menu), then overwritten
     * in onCreate from the arguments, with -1 when the key is missing. The item door uses 31 and
     * -1 to decide whether to set the action bar title.
     */
    protected int section = 0;
    protected String subtopic = "";
    /**
     * Both the request URL for the feed and the source of the cache file name, so the write on
     * success and the read on failure use the same key.
     */
    protected String apiEndPoint;
    /**
     * Tracker for the sticky banner that loaded last; each new load replaces it, and
     * stopStickyBannerRequest stops it.
     */
    protected WebAdTracker webAdTracker;
    /**
     * Items the tablet adapter displays; renderShowDoor_Tab rearranges parsed items into this
     * list, and onStart clears each item's ad view.
     */
    protected ArrayList<ShowItem> showList = new ArrayList<ShowItem>();
    /**
     * Filled in onCreate from the arguments bundle, or with an empty list when none was passed.
     */
    protected ArrayList<ShowItem> feedShowList;
    /**
     * Database handler used to read cached feeds; created lazily in onCreateView when newInstance
     * received null.
     */
    protected CaldeLinDBHandler cbsnewsdb;
    protected ShowDoorMenu showDoorMenu;
    protected ShowDoorSubMenu showDoorSubMenu;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView; // Front Door RecyclerView (phone/tablet)
    private LinearLayoutManager mLayoutManager;
    private FrontDoorScrollListener mScrollListener;
    private FrontDoorScrollListener_Tab mScrollListenerTab;
    private ProgressBar progressSpinner;
    /**
     * Created once by renderShowDoor, so later refreshes don't attach a second snap helper to the
     * same RecyclerView.
     */
    private SnapHelper snapHelper = null;
    private View view;
    private boolean isTablet = false;
    private TextView tryLaterMsgTxtView;
    /**
     * isNewInstance is true only from newInstance until the first onCreate; isVisible mirrors the
     * last visibility hint; isCurrentPage comes from newInstance; isViewCreated is set by
     * renderShowDoor and cleared in onDestroyView. The last two gate tracking in
     * setUserVisibleHint.
     */
    private boolean isNewInstance = false, isVisible = false, isCurrentPage = false, isViewCreated = false;
    /**
     * True after the component door was rendered and false after an item door. It decides whether
     * previewVisibleItem updates the door adapters and whether onDestroy removes the scroll
     * listeners.
     */
    private boolean isNewShowDoor = false;
    private FrontDoorAdapter newShowAdapter = null;
    private FrontDoorAdapter_Tab newShowDoorAdapterTab = null;
    private ShowDoorItemsAdapter showAdapter = null;
    private ShowItemAdapter_Tab showItemAdapter = null;
    /**
     * Found only in the phone layout; on tablets both stay null, so startStickyBannerRequest does
     * nothing.
     */
    private View stickyBannerView, stickyBannerBlock;

    /**
     * Present in both layouts: the phone path hides it, and the tablet item door shows it in place
     * of the RecyclerView.
     */
    private TrackableListView lvShowList;    // For Tablet mode

    /**
     * Non-null only while the sticky banner refresh is scheduled; stopStickyBannerRequest nulls it
     * so the next start schedules a fresh timer.
     */
    private Timer timer = null;
    /**
     * Message code that previewVisibleItem posts with a delay and mHandler consumes.
     */
    protected static final int MSG_PLAY_PREVIEW = 101;

    /**
     * On MSG_PLAY_PREVIEW, asks the scroll listener for the current device type to start a preview
     * at the first visible row. Only renderNewShowDoor sets mLayoutManager and the listeners, so
     * after an item door render nothing is played.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_PREVIEW)  {
                if (isTablet) { // tablet scroll listener
                    if (null != mLayoutManager  && null != mScrollListenerTab) {
                        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) for
                        // an empty list, and that value is passed through unchanged.
                        int topPosition = mLayoutManager.findFirstVisibleItemPosition();
                        mScrollListenerTab.startPreview(mRecyclerView, topPosition);
                    }
                } else {
                    if (null != mLayoutManager  && null != mScrollListener) {
                        int topPosition = mLayoutManager.findFirstVisibleItemPosition();
                        mScrollListener.startPreview(mRecyclerView, topPosition);
                    }
                }
            }
        }
    };


    /**
     * Builds the fragment and picks the endpoint in this order: the explicit apiEndPoint, then the
     * subtopic's endpoint, then the menu's, else null. For example, a null argument with a
     * subtopic that has no endpoint falls back to showMenu.getApiEndpoint().
     */
    public static DoorFragment newInstance(CaldeLinDBHandler db,
                                           ArrayList<ShowItem> showList,
                                           ShowDoorMenu showMenu,
                                           ShowDoorSubMenu showSubTopic,
                                           String apiEndPoint,
                                           boolean isTablet,
                                           boolean isCurrentpage) {
        DoorFragment fragment = new DoorFragment();
        fragment.thisFragment = fragment;
        fragment.cbsnewsdb = db;

        // 31 is the section used when no menu is given; renderShowDoor checks the same value when
        // deciding to set the title.
        fragment.section = (showMenu != null) ? showMenu.getSectionCode() : 31;
        fragment.showDoorMenu = showMenu;
        fragment.showDoorSubMenu = showSubTopic;
        if (apiEndPoint == null) {
            if (showSubTopic != null &&  showSubTopic.getApiEndpoint() != null)
                fragment.apiEndPoint = showSubTopic.getApiEndpoint();
            else
                fragment.apiEndPoint = (showMenu != null) ? showMenu.getApiEndpoint() : null;
        } else {
            fragment.apiEndPoint = apiEndPoint;
        }
        // Null when there is no subtopic; onCreate later replaces this with "Latest Clips" for the
        // same case.
        fragment.subtopic = (showSubTopic != null) ? showSubTopic.getName() : null;
        fragment.isTablet = isTablet;
        // Forces onCreate to read the arguments even if a saved state bundle is present.
        fragment.isNewInstance = true;
        fragment.isCurrentPage = isCurrentpage;

        // section, show list and sub topic are read back from the arguments in onCreate
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_SHOW_SECTION", fragment.section);
        if (showList != null) {
            // Stored only when non-null; onCreate then falls back to an empty list.
            args.putSerializable("FRAGMENT_SHOW_LIST", showList);
        }
        // Stored even when null, so getSerializable returns null and onCreate uses its default
        // subtopic name.
        args.putSerializable("FRAGMENT_SHOW_SUBTOPIC", showSubTopic);
        fragment.setArguments(args);

        CaldeLinLogs.d(TAG, "newInstance, section=" + fragment.section
                + ", subTopic=" + fragment.subtopic
                + ", showList size=" + TextUtils.printListSize(showList)
                + ", apiEndpoint=" + fragment.apiEndPoint);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaldeLinLogs.d(TAG, "onCreate: isNewInstance=" + isNewInstance
                        + ", savedInstance is null=" + (savedInstanceState == null));
        // A restored fragment that is not a fresh instance skips this block and keeps its retained
        // field values.
        if (savedInstanceState == null || isNewInstance) {
            Bundle args = getArguments();
            if (args != null) {
                // -1 marks "no section"; renderShowDoor and renderShowDoor_Tab treat it as the
                // case where the feed title goes into the action bar.
                section = args.getInt("FRAGMENT_SHOW_SECTION", -1);
                showDoorSubMenu = (ShowDoorSubMenu)args.getSerializable("FRAGMENT_SHOW_SUBTOPIC");
                subtopic = (showDoorSubMenu !=null ) ? showDoorSubMenu.getName() : "Latest Clips";
                if (args.getSerializable("FRAGMENT_SHOW_LIST") != null) {
                    feedShowList = (ArrayList<ShowItem>)args.getSerializable("FRAGMENT_SHOW_LIST");

                } else {
                    feedShowList = new ArrayList<>();
                }

                CaldeLinLogs.d(TAG, "  -- No saved bundle for show section=" + section
                        + ", subtopic=" + subtopic
                        + ", but getting show list from argument, size=" + showList.size());
            } else {
                section = -1;
                subtopic = "Latest Clips";
                feedShowList = new ArrayList<>();
                CaldeLinLogs.d(TAG, "  -- No saved bundle and no passed show list");
            }
            // Clears the marker so that a later onCreate with saved state leaves the fields as
            // they are.
            isNewInstance = false;  // for screen rotation
        }

        // Keeps this instance across configuration changes, so fields set by newInstance (database
        // handler, endpoint, flags) survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        CaldeLinLogs.d(TAG, "onAttach isVisible = " + isVisible());
        super.onAttach(context);
        // Casts the host activity; a host that is not a CaldeLinActivity throws ClassCastException
        // here.
        parentActivity = (CaldeLinActivity)this.getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        CaldeLinLogs.d(TAG, "onStart: section=" + section);


        // Drops each item's cached ad view on start, so adapters build new ad views for the
        // current view hierarchy.
        if (showList != null && showList.size() > 0) {
            for (ShowItem item : showList) {
                item.setAdView(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CaldeLinLogs.d(TAG, "onCreateView for section = " + section + ", sub topic=" + subtopic);

        // Needs parentActivity, which onAttach sets before this callback runs.
        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        // The tablet and phone layouts share view ids, so the lookups below work for either.
        if (isTablet) {
            view = inflater.inflate(R.layout.fragment_topic_door_tab, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_topic_door, container, false);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        lvShowList = (TrackableListView) view.findViewById(R.id.lvItemList);

        // Only the phone layout provides the sticky banner views; the tablet list is hidden here
        // and shown later only by renderShowDoor_Tab.
        if (!isTablet) {
            stickyBannerView = view.findViewById(R.id.sticky_banner_ads);
            stickyBannerBlock = view.findViewById(R.id.sticky_banner_view);

            lvShowList.setVisibility(View.GONE);
        }

        tryLaterMsgTxtView = (TextView)view.findViewById(R.id.msgTxtView);


        progressSpinner = (ProgressBar)view.findViewById(R.id.progressSpinner);

        // The fetch starts every time a view is created, so a rotation or a return to the page
        // refetches the feed.
        checkApiType();

        return view;
    }

    /**
     * Driven by the pager. It may arrive before onAttach, which is why parentActivity is
     * null-checked before each use.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CaldeLinLogs.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser + ", showName = "
                + ((showDoorMenu == null) ? "null" : showDoorMenu.getTitle()));
        if (isVisibleToUser) {
            // Tracking is sent only for the page marked current or one whose item door has
            // rendered. After a configuration change it is skipped once and the activity's flag is
            // reset.
            if (isCurrentPage || isViewCreated) {
                if (parentActivity != null) {
                    if (!parentActivity.isConfigurationChanged())
                    TrackingHelper.showDoorsState(section, subtopic);
                    else
                        parentActivity.setConfigurationChanged(false);
                }
            }

            isVisible = true;
            if (!isTablet) {
                // The sticky banner runs only on phones and only while this page is visible.
                startStickyBannerRequest(section);
            }
            //Start live ticker to show visible live stream
            if (parentActivity!=null && shouldMonitorLive)
            MonitorLiveTitle.startMonitoring(parentActivity);

            if (parentActivity != null) {
                // Previews auto-play only on Wi-Fi.
                if (NetworkService.isWifiConnected(parentActivity)) {
                    previewVisibleItem();
                }
            }
        }
        else {
            // Leaving the page stops the banner timer, live monitoring and any preview playing for
            // this page.
            isVisible = false;
            if (!isTablet) {
                stopStickyBannerRequest();
            }
            if (shouldMonitorLive)
            MonitorLiveTitle.stopMonitoring();
            if (isTablet) {
                if (mScrollListenerTab != null) {
                    mScrollListenerTab.stopPreview();
                }
            } else {
                if (mScrollListener != null) {
                    mScrollListener.stopPreview();
                }
            }
        }
    }


    // Fetch the show door feed and render it by its API type
    public void checkApiType() {

        CaldeLinLogs.d(TAG, "checkApiType");
        if (progressSpinner != null) {
            progressSpinner.setVisibility(View.VISIBLE);
        }

        // Shows the spinner until one of the callbacks runs. On success the response is written to
        // the cache and then rendered; both failure overloads (string or JSON error body) render
        // from the cache under the same file name instead.
        CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CaldeLinLogs.d(TAG, "checkApiType: Fetch show door feed successfully");
                progressSpinner.setVisibility(View.GONE);
                // The cache key comes from the endpoint and is the same name getShowDataFromCache
                // looks up on failure.
                FileUtils.asyncWriteCache(parentActivity,
                        getCacheFileNameFromAPI(apiEndPoint),
                        response);
                setupShow(response);

            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String errorResponse, Throwable throwable) {
                CaldeLinLogs.d(TAG, "checkApiType: Query failed on new show door data: " + errorResponse);
                progressSpinner.setVisibility(View.GONE);

                // Try to check if any cached data is available
                getShowDataFromCache(apiEndPoint);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                CaldeLinLogs.d(TAG, "checkApiType: Query failed on new show door data: " + errorResponse);
                progressSpinner.setVisibility(View.GONE);
                // Try to check if any cached data is available
                getShowDataFromCache(apiEndPoint);
            }

        }, apiEndPoint, isTablet);

    }

    /**
     * Renders a cached feed by its endpoint-derived name. With no cached copy nothing is rendered
     * and the try-later message is not shown, so the view stays as it was.
     */
    public void getShowDataFromCache(String apiEndPoint) {

        String cacheFile = getCacheFileNameFromAPI(apiEndPoint);

        JSONObject jsonAsset = cbsnewsdb.getAssetData(cacheFile);
        if (jsonAsset != null) {
            setupShow(jsonAsset);
        } else {
            CaldeLinLogs.d(TAG, "No show data from cache!");
        }
    }

    private String getCacheFileNameFromAPI(String apiEndPoint) {
        String assetSlug = null;

        // Returns null when the endpoint is null or has no "app/v4/" segment.
        if (apiEndPoint!= null && apiEndPoint.contains("app/v4/")) {
            int startPos = apiEndPoint.indexOf("app/v4/");
            int lastPos;
            if (apiEndPoint.contains("?")) {
                lastPos = apiEndPoint.indexOf("?", startPos);
            } else {
                lastPos = apiEndPoint.lastIndexOf("/");
                if (lastPos < startPos + "app/v4/".length()) {
                    lastPos = apiEndPoint.length();
                }
            }
            // Takes the text between "app/v4/" and the first "?" after it, or else up to the last
            // "/" after "app/v4/" (to the end when there is none), then turns slashes into dashes.
            // For ".../app/v4/shows/foo/?page=1" this gives "shows/foo/", trimmed to "shows/foo",
            // then "shows-foo". With no query and no trailing slash, ".../app/v4/shows/foo" stops
            // at the slash before "foo" and yields only "shows", and ".../app/v4/shows" gives
            // "shows".
            assetSlug = apiEndPoint.substring(startPos + "app/v4/".length(), lastPos);
            if (assetSlug.endsWith("/"))
                assetSlug = assetSlug.substring(0, assetSlug.length()-1);
            assetSlug = assetSlug.replace("/", "-");                    // forward slash is not allowed in cache file!
        }

        CaldeLinLogs.d(TAG, "getCacheFileNameFromAPI api=" + apiEndPoint + ", cacheFile=" + assetSlug);
        return assetSlug;
    }

    /**
     * Expects response.metaData with apiType and an optional topic object {slug, showName,
     * showColor, brandingImage, name}, plus response.data as an array. A missing level ends the
     * method silently, and a JSONException is only logged.
     */
    private void setupShow(JSONObject response) {

        CaldeLinLogs.d(TAG, "setupShow");

        try {
            if (response.has("response")) {
                JSONObject showDoorJsonObj = response.getJSONObject("response");
                if (showDoorJsonObj.has("metaData")) {
                    JSONObject metaDataObj = showDoorJsonObj.getJSONObject("metaData");
                    String apiType = null;
                    String slug = null;
                    String showName = null;
                    String showColor = null;
                    String brandingImage = null;
                    String title = null;

                    if (metaDataObj.has("apiType"))
                        apiType = metaDataObj.getString("apiType");

                    if (metaDataObj.has("topic")) {
                        JSONObject topicObj = metaDataObj.getJSONObject("topic");
                        if (topicObj.has("slug"))
                            slug = topicObj.getString("slug");
                        if (topicObj.has("showName"))
                            showName = topicObj.getString("showName");
                        if (topicObj.has("showColor"))
                            showColor = topicObj.getString("showColor");

                        // Sanity check for showColor; an empty one counts as none
                        if (showColor != null && !showColor.isEmpty()) {
                            try {
                                // Validates the color string with Android's parser; only a color
                                // that parses is stored under the slug in ConfigUtils and passed
                                // on, so later Color.parseColor calls on it get a valid value.
                                Color.parseColor(showColor);
                                // override with showColor parsed at runtime
                                ConfigUtils.setShowMenuColor(slug, showColor);
                            } catch (IllegalArgumentException e) {
                                CaldeLinLogs.d(TAG, "  -- invalid showColor: " + showColor);
                                showColor = null;
                            }
                        } else {
                            showColor = null;
                        }
                        if (topicObj.has("brandingImage")) {
                            brandingImage = topicObj.getString("brandingImage");
                            if (brandingImage.endsWith("/")) {
                                brandingImage = brandingImage.substring(0, brandingImage.length() - 1);
                            }
                        }

                        // the title falls back to the topic name, the show name does not
                        if (showName == null) {
                            title = (topicObj.has("name")) ? topicObj.getString("name") : null;
                        } else {
                            title = showName;
                        }
                    }

                    // Nothing is rendered when apiType is absent or data is not an array; the
                    // spinner was already hidden by the caller.
                    if (apiType != null && showDoorJsonObj.has("data")  && showDoorJsonObj.get("data") instanceof JSONArray) {
                        distributeApiType(apiType,
                                slug,
                                showName,
                                showColor,
                                title,
                                showDoorJsonObj.getJSONArray("data"));
                    }
                }
            }
        } catch (JSONException je) {
            CaldeLinLogs.e(TAG, "Show door feed parse error: " + je.getMessage(), je);
        }
    }

    /**
     * A "topic" feed that has a show name becomes a list of components for the new door. Every
     * other case, including a "topic" with no show name, is parsed into ShowItems for the paged
     * door, on phone or tablet.
     */
    public void distributeApiType(String apiType, String topicSlug, String showName, String showColor, String showTitle, JSONArray shelfDataList) {
        CaldeLinLogs.d(TAG, "distributeApiType, apiType=" + apiType
                        + ", showName=" + showName
                        + ", showTitle=" + showTitle
                        + ", showColor=" + showColor);

        if (apiType.equals("topic") && showName != null) {
            ArrayList<Component> topicDataList = new ArrayList<Component>();

            for (int i=0; i<shelfDataList.length(); i++) {

                try {

                    JSONObject jsonComponent = (JSONObject)shelfDataList.get(i);
                    // An entry is kept only if it has metaData and data is an array. A
                    // JSONException skips just that entry and logs its index, so one bad shelf
                    // does not drop the rest.
                    if (jsonComponent != null && jsonComponent.has("metaData") && jsonComponent.has("data")) {
                        if (jsonComponent.get("data") instanceof JSONArray) {
                            // fromJson can return null, and such a shelf is skipped.
                            Component component = Component.fromJson(jsonComponent, isTablet);
                            if (component != null) {
                                component.setApiType(apiType);
                                // Each component is tagged with the "show_door" ad page type, the
                                // topic slug and the checked show color for the adapters.
                                component.setAdPageType("show_door");
                                component.setTopicSlug(topicSlug);
                                component.setShowColor(showColor);

                                topicDataList.add(component);
                            }
                        }
                    }
                }
                catch (JSONException je) {
                    CaldeLinLogs.w(TAG, "Data parsing error for No. " + i + " in show door api on " + showName);
                }
            }

            // Renders even when the list is empty, so the try-later message can be shown.
            renderNewShowDoor(showName, showColor, topicDataList);
        }
        else {
            ArrayList<ShowItem> itemList = CaldeLinFeedParser.parseShowDoorFeed(shelfDataList, section);
            if (isTablet)
                renderShowDoor_Tab(itemList, showColor, showTitle);
            else
                renderShowDoor(itemList, showColor, showTitle);
        }
    }


    private void renderNewShowDoor(String showName, String showColor, ArrayList<Component> newShowList) {
        CaldeLinLogs.d(TAG, "renderNewShowDoor for showName=" + showName
                        + ", showColor=" + showColor
                        + ", isCurrent=" + isCurrentPage
                        + ", isVisible=" + isVisible);

        // Marks the component door as active; previewVisibleItem and onDestroy depend on this
        // flag.
        isNewShowDoor = true;
        refreshLayout.setVisibility(View.VISIBLE);

        // Merges the menu's color with the feed color; the result is used for the action bar and
        // parsed again for the try-later background.
        showColor = ConfigUtils.chooseShowColor(showDoorMenu, showColor);
        //TODO Remove Action bar color code. Need to handle action bar better way.
        if(currentlyShownToUser())
        setActionBar(showColor, showName);

        // use a vertical view layout manager
        mLayoutManager = new LinearLayoutManager(parentActivity);
        // Kept in mLayoutManager so that mHandler can read the first visible position when a
        // preview is due.
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (isTablet) {
            mScrollListenerTab = new FrontDoorScrollListener_Tab(mLayoutManager);
            mRecyclerView.addOnScrollListener(mScrollListenerTab);
        }
        else {
            // scroll listener for playing previews
            mScrollListener = new FrontDoorScrollListener(mLayoutManager);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }

        if (isTablet) {

            lvShowList.setVisibility(View.GONE);

            // Handle nested ads for tablet
            ArrayList<Component> componentList = AdsComponent.handleShowAdsMixTablet(newShowList);

            newShowDoorAdapterTab = new FrontDoorAdapter_Tab(parentActivity, cbsnewsdb, componentList,
                    section, subtopic, showDoorMenu);

            // set adapter
            mRecyclerView.setAdapter(newShowDoorAdapterTab);
            // The live monitor is built from the same mixed list, so the positions it records
            // match adapter positions.
            addToLiveMonitorList(componentList);
            MonitorLiveTitle.setAdapter(newShowDoorAdapterTab);
            CaldeLinLogs.d(TAG, "MonitorLiveTitle Adapter is newShowDoorAdapterTab = " + newShowDoorAdapterTab);
        }
        else {

            // Handle nested ads for phone
            ArrayList<Component> componentList = AdsComponent.handleShowAdMix(newShowList);
            newShowAdapter = new FrontDoorAdapter(parentActivity, cbsnewsdb, componentList,
                    section, subtopic, showDoorMenu);
            addToLiveMonitorList(componentList);
            // set adapter to RecyclerView
            mRecyclerView.setAdapter(newShowAdapter);
            MonitorLiveTitle.setAdapter(newShowAdapter);
            CaldeLinLogs.d(TAG, "MonitorLiveTitle Adapter is newShowAdapter = " + newShowAdapter);
        }

         // The empty check uses the list before ads are mixed in, so a feed with no shelves shows
         // the message even though ad components might be present.
         showTryLaterMessageIfRequired(newShowList, Color.parseColor(showColor));

        // for playing preview on entering View Activity or rotation
        if (NetworkService.isWifiConnected(parentActivity)) {
            previewVisibleItem();
        }
        // Uses Fragment.isVisible() (added, shown and with a visible view). Restarting lets the
        // monitor pick up the item list just rebuilt by addToLiveMonitorList.
        if (isVisible() && shouldMonitorLive) {
            MonitorLiveTitle.stopMonitoring();
            MonitorLiveTitle.startMonitoring(parentActivity);
        }
    }

    /**
     * Renders the paged item door: a vertical list that snaps one page at a time, with rows fading
     * as they scroll off the top.
     */
    private void renderShowDoor(ArrayList<ShowItem> showList, String showColor, String title) {
        CaldeLinLogs.d(TAG, "renderShowDoor showColor=" + showColor
                        +", showTitle=" + title
                        + ", section=" + section
                        + ", isCurrent=" + isCurrentPage
                        + ", isVisible=" + isVisible);

        isNewShowDoor = false;

        // use exact showColor if provided
        int bgColor;
        // The feed color, already checked in setupShow, takes priority; without one the section's
        // configured background is used.
        if (showColor == null) {
            bgColor = ConfigUtils.getShowBackgroundColor(section);
        } else {
            bgColor = Color.parseColor(showColor);
        }

        // use a vertical layout manager
        LinearLayoutManager layoutMgr = new LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // True once the list can no longer scroll down, meaning the last page has been
                // reached.
                boolean elevateLastChild = !mRecyclerView.canScrollVertically(1);

                updateChildrenAlpha(this, elevateLastChild);
                return super.scrollVerticallyBy(dx, recycler, state);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                updateChildrenAlpha(this, false);
            }
        };

        refreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(layoutMgr);
        mRecyclerView.setBackgroundColor(bgColor);
        // The feed title goes into the action bar only for the default section 31 or the
        // missing-arguments section -1.
        if (section == 31 || section == -1) {
            setActionBarTitle(title);
        }

        // create the snap helper only once
        if (null == snapHelper) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);
        }

        // The blank trailing page is added only while isNewInstance is still true.
        if ( (showList != null) && isNewInstance ) {
            showList.add(new ShowItem());   // add dummy last item for providing blank last page in show door
        }
        showAdapter = new ShowDoorItemsAdapter(parentActivity, cbsnewsdb, showList,
                section, subtopic, showColor, thisFragment);
        // set adapter to RecyclerView
        mRecyclerView.setAdapter(showAdapter);
        // Uses the list as given, including any trailing blank item.
        showTryLaterMessageIfRequired(showList, bgColor);
        mRecyclerView.setClipToPadding(true);
        mRecyclerView.setClipChildren(true);

        // Lets later visibility changes send tracking for this page even when it was not the
        // initial current page.
        isViewCreated = true;

    }

    /**
     * Sets each attached row's alpha to 1 - |top / height| + 0.3. For a 1000 px row with top -400
     * this gives 1 - 0.4 + 0.3 = 0.9; a row with top 0 gets 1.3.
     */
    private void updateChildrenAlpha(LinearLayoutManager layoutMgr, boolean elevateLastChild) {
        for (int i = 0; i < layoutMgr.getChildCount(); i++) {
            // fade the child by how far it is scrolled off the top
            View view = layoutMgr.getChildAt(i);
            float alpha = 1.f - Math.abs((float)layoutMgr.getDecoratedTop(view) / layoutMgr.getDecoratedMeasuredHeight(view)) + .3f;

            // ad items keep a fixed alpha
            String tag = (String)view.getTag();
            // Rows tagged "ADS" keep a fixed 0.93 alpha whatever their scroll position.
            if ((tag != null) && tag.equals("ADS")) {
                alpha = 0.93f;
            }

            // apply alpha to child by position
            view.setAlpha(alpha);
        }
    }

    /**
     * The tablet item door shows a pull-to-refresh list instead of the RecyclerView and rebuilds
     * its adapter on each render.
     */
    private void renderShowDoor_Tab(ArrayList<ShowItem> feedShowList, String showColor, String title) {

        isNewShowDoor = false;
        // use exact showColor if provided
        int bgColor;
        if (showColor == null) {
            bgColor = ConfigUtils.getShowBackgroundColor(section);
        } else {
            bgColor = Color.parseColor(showColor);
        }

        // tablet renders into the pull-to-refresh list view
        refreshLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        lvShowList.setVisibility(View.VISIBLE);

        // Pulling refetches the feed, and onRefreshComplete is called right away, so the pull
        // indicator ends while the request is still running.
        lvShowList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkApiType();
                lvShowList.onRefreshComplete();
            }

            @Override
            public void onReleaseToRefresh() {
                // Hides the try-later message as soon as the user releases to refresh.
                tryLaterMsgTxtView.setVisibility(View.GONE);
            }
        });
        // Pixel value that ConfigUtils gives for 65, used as the list's top padding so the first
        // row clears the overlapping header.
        int pxOffset = ConfigUtils.getDevicePixels(parentActivity, 65);

        boolean isLandscape = ConfigUtils.isLandscape(parentActivity);
        // Hands the parsed list and the orientation to the feed parser with the showList field;
        // the adapter below is then built on showList.
        CaldeLinFeedParser.RearrangeTabShowDoor(showList, feedShowList, isLandscape);
        // The empty check uses the parsed list, not the rearranged showList.
        showTryLaterMessageIfRequired(feedShowList, bgColor);

        showItemAdapter = new ShowItemAdapter_Tab(parentActivity, showList, section
                ,subtopic,showColor);


        // set adapter to PullToRefreshListView
        lvShowList.setAdapter(showItemAdapter);
        lvShowList.setPadding(0, pxOffset, 0, 0);
        // On tablets the title is set only for section -1, unlike the phone path, which also sets
        // it for 31.
        if (section ==  -1) {
            setActionBarTitle(title);
        }
    }

    /**
     * Shows the message on the given background color when the list is empty, and hides it
     * otherwise.
     */
    private void showTryLaterMessageIfRequired(ArrayList<?> list, int color) {
        if (list.size() <= 0) {
            tryLaterMsgTxtView.setBackgroundColor(color);
            tryLaterMsgTxtView.setVisibility(View.VISIBLE);
        } else {
            tryLaterMsgTxtView.setVisibility(View.GONE);
        }
    }


    /**
     * Always applies the title font; sets the title only when it is non-empty; uses the show color
     * when present, else the door black color from resources.
     */
    private void setActionBar(String showColor, String title ) {
        CaldeLinLogs.d(TAG, "setActionBar showColor=" + showColor
                + ", title=" + title);

        setActionBarTitleFont();

        if (title != null && !title.isEmpty()) {
            setActionBarTitle(title);
        }

        if (showColor != null && !showColor.isEmpty())  {
            setActionBarColor(Color.parseColor(showColor));
        } else if (getActivity() != null) {
            setActionBarColor(ContextCompat.getColor(getActivity(), R.color.color_door_black));
        }
    }

    /**
     * Also forces full opacity, because other code may have faded the action bar.
     */
    private void setActionBarColor(final int color) {
        if (getActivity() != null) {
            RelativeLayout actionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
            if (actionBar != null) {
                actionBar.setBackgroundColor(color);
                actionBar.setAlpha(1);
            }
       }
    }

    private void setActionBarTitleFont() {
        if (getActivity() != null) {
            TextView title = (TextView)getActivity().findViewById(R.id.tvShowAssetTitle);
            if (title != null) {
                title.setTypeface(Fonts.getProximaNovaReg(parentActivity));
            }
        }

    }

    /**
     * Writes the title into the activity action bar's custom view, where the tvShowHeader text
     * view lives.
     */
    private void setActionBarTitle(String title) {
        if (getActivity() != null) {
            View decorView = getActivity().getActionBar().getCustomView();
            TextView txtTitle = (TextView)decorView.findViewById(R.id.tvShowHeader);
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
        }
    }
    /**
     * True when the last addToLiveMonitorList call found a live video with a rundown URL. Resume,
     * pause and visibility changes start or stop MonitorLiveTitle only when it is set.
     */
    private boolean shouldMonitorLive;
    private void addToLiveMonitorList(ArrayList<Component> componentList) {

        // The list is read before clearAllItems; addLiveItem only checks it for null.
        ArrayList<String> liveMenu = MonitorLiveTitle.getLiveRundownList();
        MonitorLiveTitle.clearAllItems();
        // Set once for the whole list, so a later shelf without live items keeps the flag.
        shouldMonitorLive=false;
        // pos counts every component, matching or not, so it stays equal to the component's index
        // in the list the adapter shows.
        int pos=-1;
     for (Component component:componentList)
     {
         pos++;
         // Only video shelves and live-channel shelves that carry assets are searched for live
         // items.
         if (component.getMetadata() != null && component.getMetadata().getViewType() != null && (component.getMetadata().getViewType().equals("video_shelf") ||
         component.getMetadata().getViewType().equals("list_live_channel_shelf"))
         && component.getAssets() != null) {
             CaldeLinLogs.d("parseShowDoorFeed", "Component = " + component.getMetadata().getTitle());
             for (Asset asset:component.getAssets()){
                 // The asset type name "content_video" is what allows the cast to VideoData.
                 if (asset.getTypeName().equals("content_video")) {
                     VideoData videoData = (VideoData) asset;

                     // A video counts only if its type is "live" and it has a rundown URL; each
                     // match adds one monitored entry at its shelf position.
                     if (videoData.getMetadata().getVideoType().equals("live") && videoData.getMetadata().getRundownUrl() != null){
                         shouldMonitorLive = true;
                         addLiveItem(pos,liveMenu,videoData.getMetadata().getRundownUrl(),videoData.getDisplayTitle(),videoData.getSlug());
                     }
                 }
             }
         }
     }
    }

    /**
     * Adds the item to MonitorLiveTitle only when the live rundown list read before clearing was
     * non-null.
     */
    private static void addLiveItem(int pos,ArrayList<String> liveMenu,String rundownUrl, String itemTitle, String slug) {
        if (liveMenu != null) {
            MonitorLiveTitle.addLiveItem(pos,rundownUrl, itemTitle, slug);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the activity action bar again when this fragment is destroyed.
        if (parentActivity.getActionBar() != null) {
            parentActivity.getActionBar().show();
        }

        // remove any ScrollListener to prevent triggering of playPreview()
        if (isNewShowDoor) {
            if (isTablet) {
                if (mScrollListenerTab != null && mRecyclerView != null) {
                    mRecyclerView.removeOnScrollListener(mScrollListenerTab);
                }
            } else if (mScrollListener != null && mRecyclerView != null) {
                mRecyclerView.removeOnScrollListener(mScrollListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ad tracker held by the item door adapter. Clearing isViewCreated means
        // tracking waits for the next render after the view is rebuilt.
        super.onDestroyView();
        if (showAdapter != null) {
            showAdapter.stopMoatAdTracker();
        }
        isViewCreated = false;
    }

    @Override
    public void onPause() {
        CaldeLinLogs.d(TAG, "onPause for section=" + section + ", show=" + ((showDoorMenu == null) ? "null" : showDoorMenu.getTitle()));
        super.onPause();

        // stop playing preview when going to background
        if (mScrollListener != null) {
            mScrollListener.stopPreview();
        }
        if (mScrollListenerTab != null) {
            mScrollListenerTab.stopPreview();
        }

        // The banner timer and its tracker are stopped here and restarted in onResume when the
        // page is visible.
        if (shouldMonitorLive)
            MonitorLiveTitle.stopMonitoring();
        if (!isTablet) {
            stopStickyBannerRequest();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is cleared at once; the progress spinner shown by checkApiType
        // covers the fetch instead.
        checkApiType();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume()
    {

        super.onResume();
        // Rebuilds the activity's options menu for the page being resumed.
        this.getActivity().invalidateOptionsMenu();
        // Tells the component adapter whether this page is now the one on screen.
        if (isTablet) {
            if(newShowDoorAdapterTab!=null)
                newShowDoorAdapterTab.setCurrentlyShownToUser(currentlyShownToUser());
        }
        else {
            if(newShowAdapter!=null)
            newShowAdapter.setCurrentlyShownToUser(currentlyShownToUser());
        }
        // Either the stored visibility or the pager's hint counts as visible for tracking and the
        // banner.
        if (isVisible || getUserVisibleHint()) {
            TrackingHelper.showDoorsState(section, subtopic);
            if (!isTablet) {
                startStickyBannerRequest(section);
            }
        }

        // Same Wi-Fi rule as in setUserVisibleHint for auto-playing previews.
        if (NetworkService.isWifiConnected(parentActivity)) {
            previewVisibleItem();
        }

        CaldeLinLogs.d(TAG, "onResume - isVisible "+ isVisible );
        // Uses Fragment.isVisible(); monitoring starts only if the rendered door contains live
        // items.
        if (isVisible() && shouldMonitorLive) {
            CaldeLinLogs.d(TAG, "onResume - MonitorLiveTitle startMonitoring " + isVisible);
            MonitorLiveTitle.startMonitoring(getContext());
        }

    }

    protected void startStickyBannerRequest(final int section) {
        // Does nothing on tablets or before onCreateView has found the banner views; otherwise
        // shows both banner views before scheduling.
        if (stickyBannerView != null && stickyBannerBlock != null) {
            stickyBannerBlock.setVisibility(View.VISIBLE);
            stickyBannerView.setVisibility(View.VISIBLE);
            if (timer == null) {
                timer = new Timer();
                // Fires on the Timer's own thread, first at once and then every 15000 ms, until
                // stopStickyBannerRequest cancels it; the load is posted to the main thread. The
                // null check keeps one timer at a time.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { public void run() {
                        // Views are only touched on the main thread; a reload posted before a stop is dropped.
                        if (timer == null) return;

                        CaldeLinLogs.d(TAG, "load adView for " + ((showDoorMenu == null) ? "null" : showDoorMenu.getTitle()));

                        // Loads a banner for the section's ad unit into the sticky container,
                        // tagged "sticky" and "show_door" with the section's topic link.
                        final PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity,
                                (ViewGroup) stickyBannerView, ConfigUtils.getAdUnitIdForShow(section)
                                , AdSize.BANNER, "sticky", "show_door", ConfigUtils.getCurrentTopicLink(section, ""));
                        if (adView != null) {
                            adView.setAppEventListener(new AppEventListener() {
                                @Override
                                public void onAppEvent(String name, String info) {

                                    // A "creative"/"blank" app event means no real creative was
                                    // served, so the banner area is hidden and the refresh timer
                                    // is stopped.
                                    if (name != null && info != null && name.equals("creative") && info.equals("blank")) {
                                            stickyBannerBlock.setVisibility(View.GONE);
                                            stickyBannerView.setVisibility(View.GONE);
                                        stopStickyBannerRequest();
                                    }
                                }
                            });
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Each loaded ad starts a tracker kept in webAdTracker, which
                                    // stopStickyBannerRequest stops; the previous one is stopped here.
                                    MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                                    webAdTracker = MoatTrackingHelper.startWebAdTracker(adView);
                                }
                            });


                        }
                        }});
                    }
                },0, 15000);
            }
        }
    }

    /**
     * Cancels and clears the timer so the next start creates a new one, then stops the current
     * banner tracker.
     */
    protected void stopStickyBannerRequest() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);

    }

    // play the preview of the top visible item after a short delay
    protected void previewVisibleItem() {
        // Only the component door adapters are told whether the page is shown; the item door has
        // no such flag.
        if (isNewShowDoor) {
            if (isTablet) {
                if (newShowDoorAdapterTab != null) {
                    newShowDoorAdapterTab.setCurrentlyShownToUser(currentlyShownToUser());
                }
            } else if(newShowAdapter!=null) {
                newShowAdapter.setCurrentlyShownToUser(currentlyShownToUser());
            }
        }
        // Dropping any pending message first means bursts of calls fire only once. Two calls 200
        // ms apart give one preview 500 ms after the second call.
        mHandler.removeMessages(MSG_PLAY_PREVIEW);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_PREVIEW, 500);
    }

    /**
     * True only when the page is visible (stored flag or pager hint) and its section equals the
     * activity's current section.
     */
    private boolean currentlyShownToUser() {

        boolean isCurrentlyShownToUser = (isVisible || getUserVisibleHint()) && section == parentActivity.getCurrentSection();
        CaldeLinLogs.d(TAG, "currentlyShownToUser=" + isCurrentlyShownToUser);
    return  isCurrentlyShownToUser;
    }

    /**
     * Accessor for the database handler, which newInstance or onCreateView may set.
     */
    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Refreshes the item door adapter only; the component door adapters are not touched.
     */
    public void notifyDataSetChangedFromOutside(){
        showAdapter.notifyDataSetChanged();
    }
}
