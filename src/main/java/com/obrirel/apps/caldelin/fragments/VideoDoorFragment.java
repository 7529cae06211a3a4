/*
 * Shows the video feed as a vertical list that snaps one item per page, with pull-to-refresh and a
 * bottom sticky banner ad. onCreate takes the starting list from the fragment arguments, and
 * onCreateView either shows that list or calls loadVideoDoor, which fetches the feed through
 * CaldeLinRestClient and falls back to the cached JSON on failure. While the fragment is visible
 * and resumed, a Timer reloads the banner every 15 seconds. setUserVisibleHint, onPause and the
 * banner's own blank-creative event stop that timer through stopStickyBannerRequest, and
 * startStickyBannerRequest creates it again. The instance is retained, so videoList, timer and
 * webAdTracker outlive a recreated activity.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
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
import com.obrirel.apps.caldelin.adapter.VideoDoorItemsAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoDoorFragment extends AbsDoorFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = VideoDoorFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private VideoDoorItemsAdapter itemsAdapter;

    private SwipeRefreshLayout refreshLayout;
    private CaldeLinDBHandler cbsnewsdb;
    private Activity parentActivity;
    // periodically reloads the sticky banner
    private Timer timer = null;
    private View stickyBannerView;
    private View stickyBannerBlock;
    private View view;
    /**
     * Static, so it is one flag for the whole class: newInstance sets it and the next onCreate
     * clears it, which makes onCreate read the arguments even when a saved bundle is present.
     */
    private static boolean isNewInstance = false;
    private WebAdTracker webAdTracker;
    private boolean isVisible = false; // if fragment is visible (not swiped away)
    /**
     * Stores section 3 and the list under "FRAGMENT_NEWS_LIST"; a null list is left out, so
     * onCreate starts with an empty list and onCreateView then loads the feed from the network.
     */
    public static VideoDoorFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<VideoItem> videoList) {
        VideoDoorFragment fragment = new VideoDoorFragment();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_NEWS_SECTION", 3);
        if(videoList!=null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", videoList);
        }
        fragment.setArguments(args);
        isNewInstance = true;
        fragment.setCbsnewsdb(cbsnewsdb);
        return fragment;
    }

    public VideoDoorFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startStickyBannerRequest();
            isVisible = true;
        }
        else {
            isVisible = false;
            stopStickyBannerRequest();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A fresh start, or one that follows newInstance, takes the list from the arguments.
        // Otherwise the retained instance keeps the list it already holds.
        if (savedInstanceState == null || isNewInstance) {
            // Take the video list from the fragment arguments
            Bundle arguments = getArguments();
            if (arguments != null) {
                videoList = (ArrayList<VideoItem>) arguments.getSerializable("FRAGMENT_NEWS_LIST");
                if (videoList == null) {
                    videoList =new ArrayList<>();
                }
                CaldeLinLogs.d(TAG, "onCreate: No saved bundle for section=" + 3 +
                    ", but getting video list from argument size=" + videoList.size());

            } else {
                videoList =new ArrayList<>();
                CaldeLinLogs.d(TAG, "onCreate: No saved bundle and no saved argument for section=" + 3);

            }
            isNewInstance = false;
        }


        // Retaining the instance keeps videoList, with its trailing placeholder, together with the
        // timer and the tracker when the activity is recreated, so onCreateView can run again over
        // the same list.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_door, container, false);
       
        // The handler from newInstance is not kept in the arguments, so a fragment created without
        // it builds one from the attached activity.
        if(cbsnewsdb == null) {
           cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // updateChildrenAlpha runs after every layout pass and before each vertical scroll step,
        // so it sees the children both at rest and while they move.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                updateChildrenAlpha(this, false);

            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                updateChildrenAlpha(this, false);
                return super.scrollVerticallyBy(dy, recycler, state);
            }

        };
        mRecyclerView.setLayoutManager(layoutManager);

        // PagerSnapHelper makes every fling or drag settle on a single item, so the list pages one
        // video at a time.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        itemsAdapter = new VideoDoorItemsAdapter(parentActivity, cbsnewsdb, videoList);
        mRecyclerView.setAdapter(itemsAdapter);
        // A non-empty list from the arguments only gets the trailing empty VideoItem, once: the
        // retained list keeps it when the view is made again. An empty or missing one triggers a
        // network load, which appends its own placeholder.
        if(videoList!=null && videoList.size() >0){
            // add a trailing placeholder item
            if (videoList.get(videoList.size() - 1).getSlug() != null) {
                videoList.add( new VideoItem());
            }

        } else {
            loadVideoDoor(false);
        }
        mRecyclerView.setClipToPadding(true);
        mRecyclerView.setClipChildren(true);

        return view;
    }




    @Override
    public void onResume() {
        CaldeLinLogs.d(TAG, "onResume");
        super.onResume();

        // getUserVisibleHint is true by default on a fragment that no pager has hinted, so a
        // fragment shown outside a pager still starts its banner on resume.
        if(isVisible || getUserVisibleHint()) {
            startStickyBannerRequest();

            // The video door state is tracked only when the activity's current section is 3. If
            // QualtricsService reports that it is presenting, this resume only resets that flag
            // and tracks nothing.
            if (3 == ((CaldeLinActivity)parentActivity).getCurrentSection()) {
                if (!QualtricsService.isQualtricsPresenting()) {

                    TrackingHelper.videoDoorState();

                }
                else {
                    QualtricsService.setQualtricsPresenting(false);
                }
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing always stops the reloads and the tracker; onResume restarts them if the fragment
        // is still visible.
        stopStickyBannerRequest();

    }

    /**
     * The banner container is looked up only once, but the block is looked up on every call. Both
     * must be found before they are shown and a timer is scheduled. A call made while a timer
     * already runs only makes them visible again.
     */
    private void startStickyBannerRequest() {

        if(stickyBannerView == null) {

            if(view != null) {
                stickyBannerView = (RelativeLayout) view.findViewById(R.id.sticky_banner_ads);
            }

        }

        if(view != null) {
            stickyBannerBlock = view.findViewById(R.id.sticky_banner_view);
        }

        if(stickyBannerView!=null && stickyBannerBlock!=null ) {
            stickyBannerBlock.setVisibility(View.VISIBLE);
            stickyBannerView.setVisibility(View.VISIBLE);
            if(timer == null) {

                timer = new Timer();
                // reload the sticky banner every 15 seconds
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the ad load is posted to
                        // the main looper.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { public void run() {
                        // Views are only touched on the main thread; a reload posted before a stop is dropped.
                        if (timer == null) return;
                        CaldeLinLogs.d(TAG, "  -- to load stickyBannerView, section=" + 3);
                        // The container is found again from the current view on each tick, so
                        // after onCreateView runs again the ad goes into the new layout.
                        stickyBannerView = (RelativeLayout) view.findViewById(R.id.sticky_banner_ads);

                        if (stickyBannerView != null) {
                            // Loads a BANNER-size "sticky" ad into the container, using the
                            // section 3 ad unit, page type and topic link from ConfigUtils. A null
                            // result skips the listeners.
                            final PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) stickyBannerView, ConfigUtils.getAdUnitId(3, ""),
                                                                                                        AdSize.BANNER, "sticky", ConfigUtils.getSectionPageType(3),
                                                                                                        ConfigUtils.getCurrentTopicLink(3,""));
                            if (adView != null) {
                                adView.setAppEventListener(new AppEventListener() {
                                    @Override
                                    public void onAppEvent(String name, String data) {
                                        if (name != null && data != null) {
                                            // A "creative" event with the data "blank" hides both
                                            // views and stops the timer. The banner stays hidden
                                            // until a later startStickyBannerRequest, on
                                            // visibility or resume, shows it again.
                                            if(name.equals("creative") && data.equals("blank")) {
                                                //hide on blank creative
                                                stickyBannerBlock.setVisibility(View.GONE);
                                                stickyBannerView.setVisibility(View.GONE);
                                                stopStickyBannerRequest();

                                            }
                                        }
                                    }
                                });

                                adView.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdLoaded(){
                                        // Tracking starts only after a successful load, and each
                                        // reload stops the previous tracker before replacing it.
                                        // stopStickyBannerRequest and onDestroyView end whichever
                                        // tracker is current.
                                        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
                                        webAdTracker = MoatTrackingHelper.startWebAdTracker(adView);
                                    }
                                }) ;

                            }

                        }
                        }});
                    }
                }, 0, 15000);

            }
        }
    }


    /**
     * Timer.cancel stops every later run, and setting timer to null makes any reload already
     * posted to the main looper return early.
     */
    private void stopStickyBannerRequest() {
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);


    }

    /**
     * On success it parses the feed, appends an empty VideoItem as the trailing placeholder, hands
     * the new list to the adapter and writes the raw JSON to the cache for section 3's access
     * point. The failure path reads that same cache.
     */
    private void loadVideoDoor(final boolean isRefresh) {

        CaldeLinLogs.d(TAG, " loadVideoDoor");
        CaldeLinRestClient.getVideoDoor(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joVideoDoorFeed) {
                // The refresh spinner is cleared first on both paths, whatever the outcome.
                refreshLayout.setRefreshing(false);
                ArrayList<VideoItem> videoList = CaldeLinFeedParser.parseVideoDoorFeed(joVideoDoorFeed, false);

                if (videoList != null) {

                    videoList.add(new VideoItem());

                    itemsAdapter.updateItemList(videoList);
                    itemsAdapter.notifyDataSetChanged();


                    // The cache is written only after a successful parse, so the failure path
                    // shows the last feed that parsed.
                    FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(3), joVideoDoorFeed);

                } else {
                    CaldeLinLogs.d(TAG, "Loading photos returns empty list");
                    Toast.makeText(parentActivity, "Photo news returns empty list", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                refreshLayout.setRefreshing(false);

                CaldeLinLogs.d(TAG, "Query failed on pictures api: " + res);
                Toast.makeText(parentActivity, "Network error, trying to load photo news data from cache", Toast.LENGTH_SHORT).show();

                JSONObject joVideoDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(3));

                if (joVideoDoorFeed != null) {


                    ArrayList<VideoItem> videoList = CaldeLinFeedParser.parseVideoDoorFeed(joVideoDoorFeed, false);
                    if (videoList != null) {
                        videoList.add(new VideoItem());
                        itemsAdapter.updateItemList(videoList);
                        itemsAdapter.notifyDataSetChanged();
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
                // Passing a null string body sends both failure kinds through the same cache
                // fallback, and the log then prints null as the response.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        }, 0,0);
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout on a pull; the spinner it shows stays until one of the
        // loadVideoDoor callbacks clears it.
        loadVideoDoor(true);
    }

    @Override
    public void setCbsnewsdb (CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Valid only after onCreateView has created itemsAdapter; before that, the field is null.
     */
    public void notifyDataSetChangedFromOutside() {
        itemsAdapter.notifyDataSetChanged();
    }
}
