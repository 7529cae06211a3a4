/*
 * Base fragment for a scrolling news list whose header is a hero image, with an ad in the list
 * footer. Subclasses supply the data by implementing loadNewsList, and onLoadComplete then
 * refreshes the adapter and hides the progress and refresh spinners. The lifecycle order matters:
 * onAttach stores the activity, onCreate reads the arguments and inflates the ad footer,
 * onCreateView starts a load if the list is empty, onActivityCreated builds the adapter and
 * attaches the footer, and onResume installs the scroll listener. While the user scrolls, the
 * listener tracks the offset and drives the hero parallax and the switch between a transparent and
 * a white action bar.
 */
package com.obrirel.apps.caldelin.fragments;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.MoatFactory;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.RecyclerNewsAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

/**
 * RecyclerFragment:
 * <p>
 * Base fragment that shows a news list in a RecyclerView
 */
public abstract class RecyclerFragment extends Fragment implements RecyclerNewsAdapter.NewsTitleClickListener {

    /**
     * Argument key for the column count read in onCreate; a count of 1 or less gives a linear
     * list, and a higher count gives a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    public RecyclerView mList;
    /**
     * When true, onCreate reads the arguments again even if there is a saved state; onCreate
     * clears it once they are read.
     */
    boolean isNewInstance = false;

    public RecyclerNewsAdapter mAdapter;
    public ArrayList<NewsItem> mNewsList = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View rlProgress;
    int section;
    String subTopic;
    /**
     * Created in onCreateView only if setCbsnewsdb has not already supplied a handler.
     */
    CaldeLinDBHandler cbsnewsdb;

    /**
     * True while the list is scrolled less than the hero height minus the action bar height, so
     * the bar stays transparent over the image.
     */
    boolean showTransparentActionBar = false;
    int firstVisibleItem = 0;
    /**
     * Holds the last first-visible position that crossed to or from 0; setActionBar updates it
     * only on such crossings.
     */
    int previousFirstVisibleItem = 0;
    /**
     * Sum of every scroll dy since the last load; onLoadComplete resets it to 0 because the list
     * is redrawn from the top.
     */
    private int totalScrolled = 0;
    /**
     * Action bar header height in pixels, set to 45dp in onCreateView.
     */
    int headerHeight;

    boolean isVisible = false;
    /**
     * Keeps setUserVisibleHint and onCreate from both loading the footer ad; cleared whenever the
     * fragment becomes invisible.
     */
    boolean isAdsLoaded = false;

    //
    //  Google DFP and Moat ads
    //
    protected View footerView;
    /**
     * Static, so every instance of any subclass shares the activity that attached last.
     */
    static CaldeLinActivity parentActivity = null;

    WebAdTracker webAdTracker;

    // used to darken the hero image while scrolling
    private ColorMatrix colorMatrix = new ColorMatrix();

    /**
     * Restyles the activity's action bar for this section, based on the scroll state set by the
     * scroll listener.
     */
    private void setActionBar() {

        // Without a hero image there is no header to overlay, so the bar is left as it is.
        if (this.mAdapter.mHeroImage == null) {
            return;
        }

        // update drawer button
        ImageButton ibDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
        // update topic door
        TextView tvTopicDoor = (TextView) getActivity().findViewById(R.id.tvTopicDoorTitle);
        ImageView ivActionLive = (ImageView) getActivity().findViewById(R.id.ivActionLive);
        // update action bar back ground color
        RelativeLayout ablBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
        MediaRouteButton mRemoteBtn = (MediaRouteButton) getActivity().findViewById(R.id.media_route_button);

        // If any required view is missing from the activity, nothing is changed.
        if ((ibDrawer == null) || (tvTopicDoor == null) || (ablBar == null) || (ivActionLive == null)) {
            return;
        }

        // A move onto or off position 0 makes the activity redraw the whole bar and skips the
        // styling below. For example, 0 to 3 redraws and stores 3, while 3 to 4 falls through to
        // styling and leaves 3 stored.
        if (firstVisibleItem != previousFirstVisibleItem) {
            if ((firstVisibleItem == 0) || (previousFirstVisibleItem == 0)) {
                parentActivity.redrawActionBar(section, subTopic, firstVisibleItem);
                previousFirstVisibleItem = firstVisibleItem;
                return;
            }
        }

        tvTopicDoor.setText(ConfigUtils.getTopicDoorName(section));
        tvTopicDoor.setTypeface(Fonts.getPublicoHeadlineBlack(getContext()));

        if (showTransparentActionBar) {
            ablBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ablBar.setAlpha(1.0f);

            ibDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_white, null));
            tvTopicDoor.setTextColor(getContext().getResources().getColor(R.color.color_door_white));
            ivActionLive.setImageResource(R.drawable.ic_action_live_red_new);

        } else {
            ablBar.setBackgroundColor(getActivity().getResources().getColor(R.color.White));
            // Section 1 gets a fully opaque white bar; every other section is slightly see-through
            // at 0.9.
            if (parentActivity.getCurrentSection() == 1) {
                ablBar.setAlpha(1.0f);
            } else {
                ablBar.setAlpha(0.9f);
            }

            ibDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.icon_hamburger_black, null));
            tvTopicDoor.setTextColor(getContext().getResources().getColor(R.color.color_door_black));
            ivActionLive.setImageResource(R.drawable.ic_action_live_red_new);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // control the scrolling of action bar
        mList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each section has its own fragment, so scrolls in a section the activity is not
                // showing are ignored.
                if (parentActivity.getCurrentSection() != section) {
                    return;
                }
                // The cast works with both layout managers used here, because GridLayoutManager
                // extends LinearLayoutManager.
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                totalScrolled += dy;
                if (mAdapter.mHeroImage != null) {
                    // Example: with a 600px hero and a 150px action bar, the bar stays transparent
                    // while totalScrolled is below 450.
                    showTransparentActionBar = (totalScrolled < mAdapter.mHeroImage.getHeight() - ConfigUtils.getActionBarHeight(parentActivity));

                    if (showTransparentActionBar) {
                        if (firstVisibleItem == 0) {
                            // The first child's top turns negative as the hero scrolls off, so
                            // negating it gives a positive offset.
                            parallax(-mList.getChildAt(0).getTop());
                        }
                    }
                    setActionBar();
                    // Reports the position to the activity so it can restore this section's list
                    // position later.
                    parentActivity.resetNewsListPosMap(section, firstVisibleItem);
                }
            }
        });
    }

    /**
     * Example: an offset of 150 on a 600px hero gives a ratio of 0.75. The image moves down 120px,
     * lagging behind the scroll, and its RGB channels are scaled to 75%, while alpha is kept at 1.
     */
    private void parallax(int offset) {
        if (mAdapter.heroBitmap != null) {
            float ratio = 1 - offset / (float) (mAdapter.mHeroImage.getHeight());

            mAdapter.mHeroImage.setY(offset * 0.8f);

            // Darken the hero image as it scrolls away
            colorMatrix.setScale(ratio, ratio, ratio, 1f);
            mAdapter.mHeroImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends Moat tracking for the ad view that goes away with this view hierarchy.
        if (webAdTracker != null) {
            webAdTracker.stopTracking();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CaldeLinLogs.d("RecyclerFragment onSaveInstanceState: saving state for section=" + section + ", news list size=" + mNewsList.size());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CaldeLinLogs.d("RecyclerFragment onCreate, isNewInstance=" + isNewInstance);
        // Arguments are read only on a first creation or when forced; a retained instance keeps
        // the fields it already has.
        if ((savedInstanceState == null) || isNewInstance) {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
                section = arguments.getInt("FRAGMENT_NEWS_SECTION");
                subTopic = arguments.getString("FRAGMENT_NEWS_SUBTOPIC");
                if (arguments.getSerializable("FRAGMENT_NEWS_LIST") != null) {
                    // The argument list is used as the adapter's backing list, so later loads can
                    // fill it in place.
                    mNewsList = (ArrayList<NewsItem>) arguments.getSerializable("FRAGMENT_NEWS_LIST");
                } else {
                    mNewsList = new ArrayList<>();
                }
                CaldeLinLogs.d("  -- No saved bundle for section=" + section + ", sub topic=" + subTopic + ", but getting news list from argument size=" + mNewsList.size());
            } else {
                // With no arguments, the fragment falls back to section 1, an empty subtopic and
                // an empty list.
                section = 1;
                subTopic = "";
                mNewsList = new ArrayList<>();
                CaldeLinLogs.d("  -- No saved bundle and no saved argument for section=" + section);
            }
            isNewInstance = false;
        }

        CaldeLinLogs.d("  -- ready to load footerView, section=" + section);
        // Relies on parentActivity, which onAttach sets because it runs before onCreate.
        LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);
        // If the fragment became visible before this point, footerView was still null then, so the
        // tracking data is recorded and the ad is loaded here instead.
        if ((footerView != null) && (isVisible) && (!isAdsLoaded)) {
            // record tracking data
            if (section == 1) {
                TrackingHelper.latestNewsState();
            }
            TrackingHelper.topicDoorsState(ConfigUtils.getNewsAccessPoint(section));
            PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) footerView, ConfigUtils.getAdUnitId(section, subTopic), AdSize.MEDIUM_RECTANGLE,
                    "bottom", "Listing", ConfigUtils.getCurrentTopicLink(section, subTopic));
            isAdsLoaded = true;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (webAdTracker != null) {
                        webAdTracker.stopTracking();
                    }
                    // Any previous tracker is stopped before it is replaced, so only the latest
                    // loaded ad is tracked.
                    webAdTracker = MoatFactory.create().createWebAdTracker(adView);
                    webAdTracker.startTracking();
                }
            });
        }


        // The fragment instance survives configuration changes, so the list and section fields are
        // kept and onCreate does not run again for it.
        setRetainInstance(true);

    }

    /**
     * Keeps a reference to the hosting activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Shared static reference used by the scroll, ad and database code; onActivityCreated sets
        // it again.
        parentActivity = (CaldeLinActivity) context;
    }
    /**
     * Called when the pager shows or hides this page. It may come before onCreate, when footerView
     * is still null; it then only records visibility, and onCreate loads the ad later. Each time
     * the page becomes visible, tracking is recorded and a new footer ad is requested.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CaldeLinLogs.d("RecyclerFragment setUserVisibleHint, isVisible=" + isVisibleToUser + ", section=" + section);
        if (isVisibleToUser) {
            isVisible = true;
            // update ads
            if (footerView != null) {
                // record tracking data
                if (section == 1) {
                    TrackingHelper.latestNewsState();
                }
                TrackingHelper.topicDoorsState(ConfigUtils.getNewsAccessPoint(section));
                PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) footerView, ConfigUtils.getAdUnitId(section, subTopic), AdSize.MEDIUM_RECTANGLE,
                        "bottom", "Listing", ConfigUtils.getCurrentTopicLink(section, subTopic));
                isAdsLoaded = true;
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (webAdTracker != null) {
                            webAdTracker.stopTracking();
                        }
                        webAdTracker = MoatFactory.create().createWebAdTracker(adView);
                        webAdTracker.startTracking();
                    }
                });
            } else {
                CaldeLinLogs.d("  -- footerView is null");
                // Marks the ad as not loaded so that onCreate loads it once the footer exists.
                isAdsLoaded = false;
            }
        } else {
            isVisible = false;
            isAdsLoaded = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        mList = (RecyclerView)view.findViewById(R.id.recycler_view);
        rlProgress = (RelativeLayout) view.findViewById(R.id.progressbar_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout_recycler);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe-to-refresh forces a fresh fetch; onLoadComplete stops the spinner.
                refreshItems();
            }
        });

        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }
        // A retained instance or one given a list in its arguments skips the initial load.
        if ((mNewsList == null) || (mNewsList.size() <= 0)) {
            // only load news list if the list empty to save effort
            rlProgress.setVisibility(View.VISIBLE);
            // A non-forced load, so the subclass decides where the data comes from.
            loadNewsList(false, section, subTopic);
        }

        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (CaldeLinActivity) getActivity();

        mList.setHasFixedSize(true);
        // The layout manager is replaced below once the column count is checked.
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter shares mNewsList with this fragment, so loads that change the list appear
        // after notifyDataSetChanged.
        mAdapter = new RecyclerNewsAdapter(getActivity(), this, cbsnewsdb,
                mNewsList, section, subTopic, true);

        // Set the adapter
        Context context = mList.getContext();

        if (mColumnCount <= 1) {
            mList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mList.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        mList.setAdapter(mAdapter);
        // The footer inflated in onCreate, which holds the bottom ad, is appended as the last list
        // row.
        mAdapter.addFooter(footerView);

    }

    private void refreshItems() {
        // Load items
        loadNewsList(true, section, subTopic);
    }

    /**
     * Called when a load finishes; it needs the views and adapter from onCreateView and
     * onActivityCreated.
     */
    public void onLoadComplete() {
        CaldeLinLogs.d("RecycleFragment onLoadComplete, section=" + section + ", subTopic=" + subTopic);
        // Update the adapter and notify data set changed
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
        rlProgress.setVisibility(View.GONE);
        totalScrolled = 0;
        if ((mAdapter != null) && (mAdapter.mHeroImage != null)) {
            // Posted so it runs after the new layout, which resets the hero to offset 0 at full
            // brightness (ratio 1).
            mAdapter.mHeroImage.post(new Runnable() {
                @Override
                public void run() {
                    parallax(0);
                }
            });
        }
    }

    @Override
    public void onClickNewsTitle(NewsItem newsItem) {

        if (newsItem != null) {
            // Gallery opens do not advance the ad position; every other content type moves it
            // forward by one.
            if (!newsItem.getContentType().equals("content_gallery")) {
                // for everything but galleries
                int currentPos = mAdapter.getPositionforAd();
                mAdapter.setPositionforAd(currentPos+1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * forceFetch is true only for swipe refresh and false for the first load of an empty list.
     */
    abstract protected void loadNewsList(boolean forceFetch, int section, String subTopic);

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }
    /**
     * Setting a handler before onCreateView stops the fragment from creating its own.
     */
    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * Redraws the list after outside code changes the shared news list; it works only once
     * onActivityCreated has created the adapter.
     */
    public void notifyDataSetChangedFromOutside() {
        this.mAdapter.notifyDataSetChanged();
    }

}
