/*
 * Shows one news section as a grid list with pull-to-refresh and leaves the actual fetch to
 * subclasses through loadNewsList. onCreate reads the section, subtopic and any preloaded feed
 * from the arguments. onCreateView either rearranges that feed into mNewsList or shows the spinner
 * and starts a first load. onActivityCreated binds the adapter to mNewsList. onResume adds span
 * sizes and a scroll listener that drives the hero parallax and the action bar colours. The
 * orientation flag, the parent activity and the two native ads are static, so every instance
 * shares them.
 */
package com.obrirel.apps.caldelin.fragments;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.RecyclerGridNewsAdapter;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FlurryListners;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public abstract class RecyclerFragment_Tab extends Fragment {
    /**
     * Static, so the value computed by the most recently created view applies to every tab
     * instance.
     */
    static boolean isLandscape;
    static boolean isCurrentPage;
    CaldeLinDBHandler cbsnewsdb;
    int section;
    String subTopic;
    static CaldeLinActivity parentActivity;
    public RecyclerView mList;
    public RecyclerGridNewsAdapter mAdapter;
    /**
     * Passed to the adapter in onActivityCreated and filled from the preloaded feed by
     * RearrangeTabNewsDoor in onCreateView.
     */
    ArrayList<NewsItem> mNewsList = new ArrayList<NewsItem>();
    /**
     * Only ever set back to false in onCreate; when true it forces the arguments to be read again
     * even if saved state exists.
     */
    boolean isNewInstance = false;
    /**
     * Feed taken from the arguments; an empty list means nothing was preloaded, and onCreateView
     * then starts a load.
     */
    ArrayList<NewsItem> feedNewsList;
    private FlurryAdNative mNativeAdsToFetchOne;
    private FlurryAdNative mNativeAdsToFetchTwo;
    public static FlurryAdNative mFlurryAdNativeOne;
    public static FlurryAdNative mFlurryAdNativeTwo;

    private final String FLURRY_AD_SPACE_TABLET_DOOR = "android_tablet_door";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View rlProgress;

    /**
     * Reused by every parallax call and rescaled each time, so scrolling does not allocate a new
     * matrix.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();

    public RecyclerFragment_Tab() {
    }

    /**
     * loadNext is false for the first load from onCreateView and true for a pull-to-refresh.
     */
    protected abstract void loadNewsList(boolean loadNext, int section,
                                         String subTopic, boolean isLandscape);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Relies on parentActivity having been set in onAttach, which runs before onCreateView.
        isLandscape = ConfigUtils.isLandscape(parentActivity);

        View view = inflater
                .inflate(R.layout.fragment_recycler, container, false);

        mList = (RecyclerView) view.findViewById(R.id.recycler_view);
        rlProgress = (RelativeLayout) view.findViewById(R.id.progressbar_layout);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout_recycler);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();

            }
        });

        // Created here only if setCbsnewsdb did not supply a handler first.
        if (cbsnewsdb == null) {
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        }


        // A non-empty preloaded feed is arranged at once without a spinner; otherwise the spinner
        // shows until onLoadComplete hides it.
        if (feedNewsList != null && feedNewsList.size() > 0) {
            CaldeLinFeedParser.RearrangeTabNewsDoor(mNewsList, feedNewsList);
        } else {
            rlProgress.setVisibility(View.VISIBLE);
            loadNewsList(false, section, subTopic, isLandscape);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentActivity = (CaldeLinActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = (CaldeLinActivity) getActivity();
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new RecyclerGridNewsAdapter(parentActivity, cbsnewsdb,
                                               mNewsList, section, subTopic, isLandscape);


        final Context context = mList.getContext();

        // The column count must match the span lookup in onResume: full-width view types return 3
        // in landscape and 2 in portrait.
        if (isLandscape) {
            mList.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            mList.setLayoutManager(new GridLayoutManager(context, 2));
        }
        mList.setAdapter(mAdapter);


    }

    /**
     * isPastHeader true gives a white bar with black icons and title; false gives a transparent
     * bar with white icons over the hero image.
     */
    private void setActionBar(boolean isPastHeader) {
        ImageButton ibDrawer = (ImageButton) parentActivity
                .findViewById(R.id.ibStartDrawer);

        TextView title = (TextView) getActivity().findViewById(
                R.id.tvTopicDoorTitle);

        ImageView liveIcon = (ImageView) getActivity().findViewById(
                R.id.ivActionLive);

        RelativeLayout rlActionBarLayout = (RelativeLayout) parentActivity
                .findViewById(R.id.rlActionBar);
        // Does nothing unless all four views exist in the activity's current layout.
        if (ibDrawer != null && title != null && rlActionBarLayout != null && liveIcon != null) {
            title.setText(ConfigUtils.getTopicDoorName(section));
            title.setTypeface(Fonts
                    .getPublicoHeadlineBlack(getContext()));
            // Landscape always uses the solid white style, whatever the scroll position.
            if (isPastHeader || ConfigUtils.isLandscape(parentActivity)) {

                rlActionBarLayout.setBackgroundColor(getResources()
                        .getColor(android.R.color.white));

                // The slightly see-through 0.9 alpha applies only in portrait and only for
                // sections other than 1.
                if (parentActivity.getCurrentSection() != 1 && !ConfigUtils.isLandscape(parentActivity))

                    rlActionBarLayout.setAlpha(0.9f);
                else
                    rlActionBarLayout.setAlpha(1.0f);

                ibDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), ConfigUtils.getHamburgerIconBlack(true), null));
                title.setTextColor(getContext().getResources()
                                           .getColor(R.color.color_door_black));
                liveIcon.setImageResource(R.drawable.ic_action_live_red_new);
                parentActivity.repaintCastIcon(R.color.Black);

            } else {

                rlActionBarLayout.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
                rlActionBarLayout.setAlpha(1.0f);

                ibDrawer.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), ConfigUtils.getHamburgerIconWhite(true), null));
                title.setTextColor(getContext().getResources()
                                           .getColor(R.color.color_door_white));
                liveIcon.setImageResource(R.drawable.ic_action_live_red_new);
                parentActivity.repaintCastIcon(R.color.White);
            }
        }
    }

    /**
     * Example: hero height 400 and dy 100 move the hero to Y 70 and scale red, green and blue by
     * 0.75, which darkens it, while alpha stays 1. With dy 0 the scale is 1 and Y is 0, so the
     * image is unchanged. Landscape skips the effect.
     */
    private void parallax(int dy) {
        if (!isLandscape) {

            if (mAdapter.mHeroImage != null) {
                float heroImage = 1.0f - (float) dy / mAdapter.mHeroImage.getHeight();
                mAdapter.mHeroImage.setY(dy * 0.7f);
                colorMatrix.setScale(heroImage, heroImage, heroImage, 1.0f);
                mAdapter.mHeroImage
                        .setColorFilter(new ColorMatrixColorFilter(
                                colorMatrix));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast depends on onActivityCreated having installed a GridLayoutManager.
        final GridLayoutManager mLayoutManager = (GridLayoutManager) mList
                .getLayoutManager();

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isLandscape) {
                    int view = mAdapter.getItemViewType(position);

                    // These view types span the full three-column row
                    return view == 5
                            || view == 7
                            || view == 8 ? 3 : 1;
                } else {
                    int view = mAdapter.getItemViewType(position);

                    // These view types span the full two-column row
                    return view == 4
                            || view == 7
                            || view == 8 ? 2 : 1;
                }
            }
        });

        // setOnScrollListener replaces any earlier listener, so repeated onResume calls do not add
        // more.
        mList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the fragment for the activity's current section may change the shared
                // action bar and hero.
                if (parentActivity.getCurrentSection() != section)
                    return;
                int firstVisibleItem = mLayoutManager
                        .findFirstVisibleItemPosition();
                if (mList.getChildAt(0) == null)
                    return;

                // The parallax offset is the number of pixels the first row has scrolled off; a
                // top of -120 gives parallax(120).
                if (firstVisibleItem == 0) {
                    parallax(-mList.getChildAt(0).getTop());
                }
                // Switches to the solid bar once the first child's bottom reaches the action bar
                // height, or once the first row has scrolled past.
                setActionBar(mList.getChildAt(0).getBottom() <= parentActivity.getActionBar().getHeight() ||
                                     firstVisibleItem > 0);

                // Stores the first visible position for this section on the activity.
                parentActivity.resetNewsListPosMap(section, firstVisibleItem);

            }
        });
    }

    /**
     * Pull-to-refresh path: asks the subclass for the next load with the current section, subtopic
     * and orientation.
     */
    private void refreshItems() {
        loadNewsList(true, section, subTopic, isLandscape);
    }

    /**
     * Stops the refresh animation, redraws the adapter and hides the spinner.
     */
    public void onLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
        rlProgress.setVisibility(View.GONE);

        if (null != mAdapter) {
            if (mAdapter.mHeroImage != null) {
                // Posting delays the parallax reset until the hero has been laid out, so getHeight
                // returns its real height.
                mAdapter.mHeroImage.post(new Runnable() {
                    @Override
                    public void run() {
                        parallax(0);
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only logs before the default state save; the news list itself is not put in outState.
        CaldeLinLogs.d("RecyclerFragment_Tab onSaveInstanceState: saving state for section="
                              + section + ", news list size=" + feedNewsList.size());
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CaldeLinLogs.d("RecyclerFragment_Tab isVisibleToUser=" + isVisibleToUser + ", section=" + section);
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, tracking fires again and two new native ads are
        // requested. Section 1 is tracked as the latest-news state and the others as topic doors.
        if (isVisibleToUser) {
            if (section == 1)
                TrackingHelper.latestNewsState();
            else
                TrackingHelper.topicDoorsState(ConfigUtils
                                                       .getNewsAccessPoint(section));

            // parentActivity is null before the first onAttach, and in that case no ads are
            // requested.
            if (parentActivity != null) {
                mNativeAdsToFetchOne = new FlurryAdNative(parentActivity, FLURRY_AD_SPACE_TABLET_DOOR);
                mNativeAdsToFetchTwo = new FlurryAdNative(parentActivity, FLURRY_AD_SPACE_TABLET_DOOR);
                mNativeAdsToFetchOne.setListener(FlurryListners.nativeListenerOne);
                mNativeAdsToFetchTwo.setListener(FlurryListners.nativeListenerTwo);
                mNativeAdsToFetchOne.fetchAd();
                mNativeAdsToFetchTwo.fetchAd();

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments on a fresh start, when forced, or when the feed is missing. A
        // retained instance that still holds its fields skips this.
        if (savedInstanceState == null || isNewInstance || feedNewsList == null) {
            Bundle fragArguments = getArguments();

            if (fragArguments != null) {
                section = fragArguments
                        .getInt("FRAGMENT_NEWS_SECTION");
                subTopic = fragArguments
                        .getString("FRAGMENT_NEWS_SUBTOPIC");
                if (fragArguments.getSerializable("FRAGMENT_NEWS_LIST")
                        != null) {
                    feedNewsList = (ArrayList<NewsItem>) fragArguments
                            .getSerializable(
                                    "FRAGMENT_NEWS_LIST");
                } else {
                    feedNewsList = new ArrayList<>();
                }

            } else {
                // Without arguments the tab falls back to section 1 with an empty subtopic and no
                // preloaded feed.
                section = 1;
                subTopic = "";
                feedNewsList = new ArrayList<>();
            }
            isNewInstance = false;
        }
        // Keeps this instance and its fields, including the lists, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears every item's ad view on start, so items hold no ad view from an earlier view
        // hierarchy.
        if (mNewsList != null && mNewsList.size() > 0) {
            for (NewsItem item : mNewsList) {
                item.setAdView(null);
            }
        }

        // Opened here and closed in onStop, so each session spans one visible start-stop period.
        FlurryAgent.onStartSession(parentActivity);
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(parentActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mAdapter is null if onActivityCreated never ran, so the tracker is stopped only when an
        // adapter exists.
        if (mAdapter != null) {
            mAdapter.stopMoatAdTracker();
        }
    }

    /**
     * Writes the list into the existing arguments, so a later onCreate that reads the arguments
     * restores it. Nothing is stored if there are no arguments or the list is null. When
     * isNewsFeed is true, the list is also handed to the activity for this section.
     */
    protected void setFragmentArguments(ArrayList<NewsItem> feedList,
										boolean isNewsFeed) {
        Bundle bundle = getArguments();
        if (bundle != null && feedList != null) {
            bundle.remove("FRAGMENT_NEWS_LIST");
            bundle.putSerializable("FRAGMENT_NEWS_LIST", feedList);
        }
        if (isNewsFeed) {
            parentActivity.resetCurrentNewsList(feedList, section);
        }

	}

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    public String getSubTopic() {
        return subTopic;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }
}
