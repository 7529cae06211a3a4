/*
 * Shows section 4's gallery list as a vertical RecyclerView that snaps to one item at a time, with
 * swipe-to-refresh, and reloads a sticky bottom banner ad while the page is visible. The list
 * comes from the newInstance arguments or from loadGalleryDoor. That method fetches the feed,
 * falls back to the cached copy on failure and appends a blank GalleryItem to each list it loads.
 * setUserVisibleHint and onResume start a Timer that reloads the banner on the main thread every
 * 15 seconds; onPause, a hidden hint or a blank creative stop it. The fragment is retained, so the
 * list and the database handle outlive view recreation.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.GalleryDoorItemsAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GalleryDoorFragment extends AbsDoorFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "GalleryDoorFragment";

    private Activity parentActivity;
    private RecyclerView mRecyclerView;
    private GalleryDoorItemsAdapter itemsAdapter;

    /**
     * Filled in onCreate from the arguments and passed to the adapter in onCreateView; later
     * fetches reach the adapter through updateItemList and leave this list unchanged.
     */
    private ArrayList<GalleryItem> galleryList = new ArrayList<>();
    /**
     * Non-null only while banner reloads are scheduled, and each posted reload checks it before
     * touching any view.
     */
    Timer timer = null;
    /**
     * Static, so every instance shares it: newInstance sets it, and the next onCreate of any
     * instance reads the arguments and clears it, even when saved state exists.
     */
    static boolean isNewInstance;
    private SwipeRefreshLayout refreshLayout;
    private View view;
    /**
     * Holds the last setUserVisibleHint value so that onResume knows whether to restart the banner
     * and send tracking.
     */
    boolean isVisible = false;
    protected View stickyBannerBlock;
    protected View stickyBannerView;

    /**
     * The section number and the optional list go into the arguments, but the database handle is
     * set on the instance, so a fragment the system rebuilds starts without it and onCreateView
     * creates one.
     */
    public static GalleryDoorFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> galleryList) {
        GalleryDoorFragment galleryFragment = new GalleryDoorFragment();
        Bundle args = new Bundle();
        int section = 4;
        args.putInt("FRAGMENT_NEWS_SECTION", section);
        if (galleryList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", galleryList);
        }
        galleryFragment.setArguments(args);

        isNewInstance = true;

        galleryFragment.setCbsnewsdb(cbsnewsdb);

        return galleryFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible sends the photo door tracking state and starts the banner Timer;
        // becoming hidden stops the Timer and the adapter's ad tracker.
        if (isVisibleToUser) {
            TrackingHelper.photoDoorState();
            startStickyBannerRequest();
            isVisible = true;
        } else {
            isVisible = false;
            stopStickyBannerRequest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If neither condition holds, galleryList keeps its empty initial value and onCreateView
        // fetches the feed.
        if (savedInstanceState == null || isNewInstance) {
            Bundle args = getArguments();
            if (args != null) {

                // A missing list key gives null here, and it is replaced by an empty list, so the
                // adapter is never handed null.
                galleryList = (ArrayList<GalleryItem>) args.getSerializable("FRAGMENT_NEWS_LIST");

                if (galleryList == null) {
                    galleryList = new ArrayList<>();
                }
                CaldeLinLogs.d(TAG, "onCreate: No saved bundle for section=" + 4 + ", but getting gallery list from argument size=" + galleryList.size());
            } else {
                CaldeLinLogs.d(TAG, "onCreate: No saved bundle and no saved argument for section=" + 4);
                galleryList = new ArrayList<>();
            }
            isNewInstance = false;
        }

        // Retaining keeps this instance across activity recreation, so onCreate does not run again
        // then but onCreateView does.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gallery_door, container, false);

        // parentActivity is already set here, because onAttach runs before onCreateView.
        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity,
                 LinearLayoutManager.VERTICAL, false){

            // Update children alpha while scrolling and after each layout pass
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                updateChildrenAlpha(this, false);

                return super.scrollVerticallyBy(dy, recycler, state);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                updateChildrenAlpha(this, false);
            }
        };

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // PagerSnapHelper settles each fling on a single item, so the list pages one gallery at a
        // time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        itemsAdapter = new GalleryDoorItemsAdapter(parentActivity, cbsnewsdb, this.galleryList);
        mRecyclerView.setAdapter(itemsAdapter);

        // A list passed in gets a blank GalleryItem appended, just as every fetch in
        // loadGalleryDoor does, once: the retained list keeps it when the view is made again. An
        // empty list triggers a fetch instead.
        if (galleryList != null && galleryList.size() > 0) {
            if (galleryList.get(galleryList.size() - 1).getSlug() != null) {
                this.galleryList.add(new GalleryItem());
            }
        } else {
            loadGalleryDoor(false);
        }

        mRecyclerView.setClipToPadding(true);
        mRecyclerView.setClipChildren(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Used for the adapter, the database handle, toasts and the cache, and cast to
        // CaldeLinActivity for the section check in onResume.
        this.parentActivity = activity;
    }

    @Override
    public void onResume() {
        CaldeLinLogs.d(TAG, "onResume");
        super.onResume();

        // The banner and tracking restart only when this page is the visible one.
        if (isVisible || getUserVisibleHint()) {
            startStickyBannerRequest();

            if (4 == ((CaldeLinActivity) parentActivity).getCurrentSection()) {
                // While the presenting flag is set, this resume skips tracking once and clears the
                // flag, so the next resume tracks again.
                if (!QualtricsService.isQualtricsPresenting()) {
                    TrackingHelper.photoDoorState();
                } else {
                    QualtricsService.setQualtricsPresenting(false);
                }
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // This halts banner reloads while the fragment is paused; onResume restarts them if the
        // page is visible.
        stopStickyBannerRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (itemsAdapter != null) {
            itemsAdapter.stopMoatAdTracker();
        }
        // The retained fragment gets a new view, so its banner container is looked up again.
        stickyBannerView = null;
    }

    /**
     * Returns without scheduling anything until the layout is inflated, because setUserVisibleHint
     * can arrive before onCreateView. The banner container is cached after the first lookup in
     * each view, while the block is looked up again on every call.
     */
    private void startStickyBannerRequest() {
        if (stickyBannerView == null) {
            if (view != null) {
                stickyBannerView = (RelativeLayout) view.findViewById(R.id.sticky_banner_ads);
            }
        }
        if (view != null) {
            stickyBannerBlock = view.findViewById(R.id.sticky_banner_view);
        }

        if (stickyBannerView == null || stickyBannerBlock == null) {
            return;
        }

        stickyBannerBlock.setVisibility(View.VISIBLE);
        stickyBannerView.setVisibility(View.VISIBLE);

        // A Timer that is already running is left alone, so repeated visible callbacks do not
        // stack reload schedules.
        if (timer == null) {
            timer = new Timer();
            // The first reload runs at once (delay 0) and then every 15000 ms. Each run happens on
            // the Timer's own thread, which is why the work is posted to the main looper.
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { public void run() {
                    // Views are only touched on the main thread; a reload posted before a stop is dropped.
                    if (timer == null) return;
                    int section = 4;
                    CaldeLinLogs.d("  -- to load stickyBannerView, section=" + section);
                    // Loads a banner for section 4 into the sticky container, using the section's
                    // ad unit, page type and topic link from ConfigUtils; a null result skips the
                    // listeners.
                    final PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) stickyBannerView,
                            ConfigUtils.getAdUnitId(section, ""), AdSize.BANNER, "sticky",
                            ConfigUtils.getSectionPageType(section), ConfigUtils.getCurrentTopicLink(section, ""));
                    if (adView != null) {
                        adView.setAppEventListener(new AppEventListener() {
                            @Override
                            public void onAppEvent(String s, String s1) {
                                // An app event named "creative" with the value "blank" hides both
                                // banner views and stops further reloads until the next start.
                                if (s != null && s1 != null && s.equals("creative") && s1.equals("blank")) {
                                    stickyBannerBlock.setVisibility(View.GONE);
                                    stickyBannerView.setVisibility(View.GONE);

                                    stopStickyBannerRequest();
                                }
                            }
                        });

                        // The adapter's ad tracker starts only after a banner has loaded, and it
                        // gets the view that loaded.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (itemsAdapter != null) {
                                    itemsAdapter.startMoatAdTracker(adView);
                                }
                            }
                        });
                    }
                    }});
                }
            }, 0, 15000L);
        }
    }

    /**
     * Clearing timer lets the next start create a fresh Timer, since a cancelled java.util.Timer
     * cannot schedule again; with nothing scheduled, this only stops the tracker.
     */
    private void stopStickyBannerRequest() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (itemsAdapter != null) {
            itemsAdapter.stopMoatAdTracker();
        }
    }

    /**
     * Fetches the gallery door feed and fills the adapter from the response or, on failure, from
     * the cached copy.
     */
    protected void loadGalleryDoor(final boolean isRefresh) {
        CaldeLinLogs.d(TAG, "loadGalleryDoor");

        CaldeLinRestClient.getGalleryDoor(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joGalleryDoorFeed) {
                // The refresh indicator stops before parsing, so it also ends when the feed parses
                // to nothing.
                refreshLayout.setRefreshing(false);

                ArrayList<GalleryItem> galleries = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryDoorFeed);

                if (galleries != null) {
                    // This blank item matches the one onCreateView appends to a list that was
                    // passed in, so a feed of 5 galleries shows as 6 items.
                    galleries.add(new GalleryItem());

                    itemsAdapter.updateItemList(galleries);
                    itemsAdapter.notifyDataSetChanged();

                    // Only a response that parses is cached, under section 4's access point, which
                    // is the key the failure path reads back.
                    FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(4), joGalleryDoorFeed);
                } else {
                    Toast.makeText(parentActivity, "Photo news returns empty list", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshLayout.setRefreshing(false);

                CaldeLinLogs.d(TAG, "Query failed on pictures api: " + responseString);

                Toast.makeText(parentActivity, "Network error, trying to load photo news data from cache",
                        Toast.LENGTH_SHORT).show();
                // The cache written by onSuccess is parsed the same way and gets the same blank
                // item; no cache, a parse returning null and success each end differently, and the
                // first two show their own toast.
                JSONObject joGalleryList = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(4));
                if (joGalleryList != null) {
                    ArrayList<GalleryItem> galleries = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryList);
                    if (galleries != null) {
                        galleries.add(new GalleryItem());

                        itemsAdapter.updateItemList(galleries);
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
                onFailure(statusCode, headers, (String) null, throwable);
            }
        }, 0, 0,false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same fetch, and both response handlers end the refresh
        // indicator.
        loadGalleryDoor(true);
    }

    public void notifyDataSetChangedFromOutside() {
        // Requires onCreateView to have run, since itemsAdapter is created there.
        itemsAdapter.notifyDataSetChanged();
    }
}
