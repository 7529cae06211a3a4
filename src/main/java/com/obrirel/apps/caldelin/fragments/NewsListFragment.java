/*
 * Base fragment for the scrolling news list of one section: it builds the list view, binds a
 * NewsItemAdapter, attaches an ad footer and leaves fetching to the subclass's loadNewsList. State
 * comes either from the arguments or, unless the shared isNewInstance flag is set, from the bundle
 * written by onSaveInstanceState. onAttach must supply parentActivity before onCreate inflates the
 * footer, and setUserVisibleHint defers ad loading until that footer exists. When scrolling
 * settles, the action bar is restyled (plus the live promo bar for section 1), and tapping a title
 * toggles quick read and shifts the adapter's ad slot.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.google.android.gms.ads.AdSize;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.NewsItemAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

/**
 * NewsListFragment:
 * Abstract class that creates the news listing for each topic page.
 * It generates the view and listing and handles the main events.
 */
public abstract class NewsListFragment extends Fragment implements NewsItemAdapter.NewsTitleClickListener {

    // Monitors that whether a new fragment is opened or not
    static boolean isNewInstance = false;
    // Fragment section, subtopic, and view Ids
    int section;
    /**
     * Topic key passed to loadNewsList and to the header icon lookups. It is restored as "Latest"
     * when the saved bundle lacks it, but set to "" when there are no arguments.
     */
    String subTopic;
    // Main News List to display
    ArrayList<NewsItem> newsList;
    // Local cache for news data
    CaldeLinDBHandler cbsnewsdb;
    // Main news list for display
    TrackableListView lvNewsList;
    // News item adapter to bind the news items to the list
    NewsItemAdapter newsItemAdapter;
    // Footer view for ads
    private View footerView;
    // Set when the fragment was marked visible before onCreate had run
    private boolean pendingVisibleLoad = false;
    // Parent activity
    Activity parentActivity;
    // Height of the device and UI view height
    int headerHeight;
    /**
     * Screen height from ConfigUtils, read in onCreate; the section 1 live-bar threshold is this
     * value divided by 6.4.
     */
    int deviceHeight;
    // Current scroll / position of the list
    int currentScrollPos = 0;
    /**
     * First visible row from the latest onScroll. It is compared with currentScrollPos when
     * scrolling stops and copied into it only by handleScrollUp and handleScrollDown.
     */
    int newScrollPos = 0;

    // Live TV stream view
    public RelativeLayout rlCBSN;
    /**
     * Title of the live promo bar, filled from MonitorLive in onCreateView.
     */
    private TextView promo_live_title;
    private ImageView promo_live_button;
    private String TAG = "NewsListFragment";
    private int firstVisibleItem;



    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; setup
     * happens through the arguments and lifecycle callbacks instead.
     */
    public NewsListFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // These keys are the ones onCreate reads back, and the list must be serializable for
        // putSerializable.
        outState.putInt("SavedFragmentSection", this.section);
        outState.putString("SavedFragmentSubTopic", this.subTopic);
        outState.putSerializable("SavedFragmentNewsList", this.newsList);
        outState.putInt("SavedFragmentScrollPos", this.currentScrollPos);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The saved bundle is used only when this is not a freshly built instance. isNewInstance
        // is static, so one flag is shared by every NewsListFragment, and it is reset below after
        // a single fresh creation reads its arguments.
        if (savedInstanceState != null && isNewInstance == false) {
            // Restore the news item from saved bundle
            this.section = savedInstanceState.getInt("SavedFragmentSection", 1);
            this.subTopic = savedInstanceState.getString("SavedFragmentSubTopic", "Latest");
            this.newsList = (ArrayList<NewsItem>) savedInstanceState.getSerializable("SavedFragmentNewsList");
            this.currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
        } else {
            // Access the arguments to be passed from parent activity
            Bundle args = getArguments();
            if (args != null) {
                this.section = args.getInt("FRAGMENT_NEWS_SECTION");
                this.subTopic = args.getString("FRAGMENT_NEWS_SUBTOPIC");
                // A missing list becomes an empty one, so on this path the adapter and the size
                // checks get a non-null list.
                if (args.getSerializable("FRAGMENT_NEWS_LIST") != null)
                    this.newsList = (ArrayList<NewsItem>) args.getSerializable("FRAGMENT_NEWS_LIST");
                else
                    this.newsList = new ArrayList<NewsItem>();
            } else {
                this.section = 1;
                this.subTopic = "";
                this.newsList = new ArrayList<NewsItem>();
            }
            isNewInstance = false;
        }

        // Inflate the footer layout, as this column contains ads at the bottom
        LayoutInflater inflater = (LayoutInflater) parentActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // parentActivity is set in onAttach, which the framework runs before onCreate. The footer
        // is inflated without a parent so it can be added to the list view later.
        footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);
        deviceHeight = ConfigUtils.getDeviceHeight(parentActivity);
        // Replays a visibility change that arrived before the footer existed, now that ads can be
        // loaded into it. The hint is checked again in case the fragment was hidden in the
        // meantime.
        if (pendingVisibleLoad && getUserVisibleHint()) {
            pendingVisibleLoad = false;
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating views, loading ads and casting to CaldeLinActivity in the scroll
        // handlers.
        parentActivity = activity;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    // Loads ads whenever the fragment is selected.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint before onCreate finds no footer, so it only sets pendingVisibleLoad.
        // Otherwise, each time the fragment becomes visible it loads a bottom medium-rectangle ad
        // for this section into the footer. It also records a tracking state: latest news for
        // section 1, a topic door for any other section.
        if (isVisibleToUser && footerView == null) {
            pendingVisibleLoad = true;
        } else if (isVisibleToUser) {

            AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) footerView,
                    ConfigUtils.getAdUnitId(this.section), AdSize.MEDIUM_RECTANGLE, "bottom", "Listing", "http://www.caldelin.com/");
            if (this.section == 1)
            {
                TrackingHelper.latestNewsState();
            }
            else
            {
                TrackingHelper.topicDoorsState(ConfigUtils.getNewsAccessPoint(this.section));
            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // Clears the ad views held by items, so a restarted fragment does not reuse ads from its
        // earlier display.
        if (newsList != null && newsList.size() > 0) {
            // Free previously retrieved Ads from the news item
            for (NewsItem item : newsList)
                item.setAdView(null);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    // Create the view in which the news listing comes
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Copies captured by the refresh listener; they hold the values at view creation, so a
        // later change to section or subTopic is not seen by pull-to-refresh.
        final int finalSection = this.section;
        final String finalSubTopic = this.subTopic;
        // Inflate & get the reference for the listing layout
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        rlCBSN = (RelativeLayout)view.findViewById(R.id.rlCBSN);
        promo_live_button = (ImageView)view.findViewById(R.id.promo_live_button);
        // Both the play button and the whole promo bar open the live and DVR screen.
        promo_live_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openLiveandDVR(getActivity());
            }
        });

        rlCBSN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openLiveandDVR(getActivity());
            }
        });
        promo_live_title = (TextView) view.findViewById(R.id.promo_live_title);
        TextView textView_live_cbsn_promo = (TextView)view.findViewById(R.id.textView_live_cbsn_promo);
        textView_live_cbsn_promo.setTypeface(Fonts_Tab.getAvenirNextCondensedDemiBold(getContext()));
        promo_live_title.setTypeface(Fonts_Tab.getAvenirNextCondensedRegular(getContext()));
        // Fills the promo title from MonitorLive's live feed values.
        MonitorLive.setLiveBarValuesFromFeed(promo_live_title);
        lvNewsList = (TrackableListView) view.findViewById(R.id.lvItemList);
        lvNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewsList(true, finalSection, finalSubTopic);
                // Runs right after loadNewsList returns, so the pull indicator closes without
                // waiting for any asynchronous load the subclass starts.
                lvNewsList.onRefreshComplete();
            }
        });
        lvNewsList.setDividerHeight(0);
        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);
        // Create Database handler
        if (this.cbsnewsdb == null)
            cbsnewsdb = new CaldeLinDBHandler(parentActivity);
        // Create adapter and set it to the listing
        newsItemAdapter = new NewsItemAdapter(parentActivity, this, cbsnewsdb, newsList, this.section);
        lvNewsList.setAdapter(newsItemAdapter);
        // On a recreated view the footer can still belong to the old list, and a view can have
        // only one parent, so a fresh footer is inflated. Its ad is loaded here when the fragment
        // is already visible, since ads otherwise come only from setUserVisibleHint.
        if (footerView.getParent() != null) {
            footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);
            if (getUserVisibleHint())
                AdvertiseHelper.loadCustomTargetedAdsBottom(parentActivity, (ViewGroup) footerView,
                        ConfigUtils.getAdUnitId(this.section), AdSize.MEDIUM_RECTANGLE, "bottom", "Listing", "http://www.caldelin.com/");
        }
        lvNewsList.addFooterView(footerView);
        // Load news listing if not found
        if (newsList == null || newsList.size() <= 0) {
            // Fetches only when there is nothing to show, so a restored or argument-supplied list
            // is displayed without a request.
            loadNewsList(false, finalSection, finalSubTopic);
        }
        // Handle scroll events on list
        lvNewsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                newScrollPos = firstVisibleItem;

                if(section == 1) {
                    // For section 1 the live bar's visibility comes from three checks in order,
                    // each overriding the last. First, it is shown once the first visible row is
                    // past row 3. Then it follows whether the third on-screen child's top is above
                    // deviceHeight / 6.4. Last, it is hidden while the first visible row is 0 or
                    // 1. Example: deviceHeight 1280 gives topValue 200; with firstVisibleItem 5
                    // and that child's top at 300, the bar ends hidden.
                    int topValue = (int) (deviceHeight / 6.4);
                    if(rlCBSN != null && lvNewsList != null) {
                        if (firstVisibleItem > 3)
                            rlCBSN.setVisibility(View.VISIBLE);
                        else
                            rlCBSN.setVisibility(View.INVISIBLE);

                        if(lvNewsList.getChildAt(2) != null) {
                            if (lvNewsList.getChildAt(2).getTop() < topValue)
                                rlCBSN.setVisibility(View.VISIBLE);
                            else
                                rlCBSN.setVisibility(View.INVISIBLE);
                        }
                        if (firstVisibleItem < 2)
                            rlCBSN.setVisibility(View.INVISIBLE);
                    }
                }

            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Acts only once scrolling settles on a different first row. Other sections
                // compare that row with currentScrollPos to choose a direction. Section 1 never
                // updates currentScrollPos, so once its row differs from the starting value this
                // check stays true.
                if (scrollState == SCROLL_STATE_IDLE &&
                        section != 1 &&
                        newScrollPos!=currentScrollPos) {

                    if (newScrollPos > currentScrollPos)
                        handleScrollUp(view, newScrollPos);
                    else
                        handleScrollDown(view, newScrollPos);
                }
                else if(scrollState == SCROLL_STATE_IDLE &&
                        section == 1 && newScrollPos!=currentScrollPos)
                {

                    // For the Latest section, the settled row goes to the activity's action bar
                    // helper instead of the direction-based handlers.
                    ActionBarUtils.SetActionBarForTopicDoor(parentActivity, section, "", newScrollPos);
                }
            }

        });
        lvNewsList.setPadding(0,0,0,0);
        return view;
    }

    // Handle the activity on scroll up
    public void handleScrollUp(AbsListView view, int scrollPos) {

        // Stores the settled row and reports it to the activity's per-section position map.
        currentScrollPos = scrollPos;
        ((CaldeLinActivity) parentActivity).resetNewsListPosMap(section, currentScrollPos);
        // Past row 2 the action bar is hidden; at row 2 it is shown white at 0.8 alpha with black
        // icons; at rows 0 and 1 it is shown with a transparent background. Example: settling on
        // row 3 after row 0 hides the bar.
        if (scrollPos > 2) {
            getActivity().getActionBar().hide();
        }
        else {

            getActivity().getActionBar().show();
            RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
            ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
            ImageButton ibSectionHeader = (ImageButton) getActivity().findViewById(R.id.ibSectionHeader);
            if (scrollPos > 1) {

                rlActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.White));
                rlActionBar.setAlpha(0.8F);
                if (ibStartDrawer != null && ibSectionHeader != null) {
                    ibStartDrawer.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_hamburger_black));
                    ibSectionHeader.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHeaderIconBlack(section, subTopic, false)));
                }
            } else
                rlActionBar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        }

    }

    // Handle the activity on scroll down
    public void handleScrollDown(AbsListView view, int scrollPos) {

        // Unlike handleScrollUp, this path always shows the bar. Rows above 1 get a white
        // background at 0.9 alpha with black icons; rows 0 and 1 get a transparent background with
        // white icons.
        currentScrollPos = scrollPos;
        ((CaldeLinActivity) parentActivity).resetNewsListPosMap(section, currentScrollPos);
        getActivity().getActionBar().show();

        ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
        ImageButton ibSectionHeader = (ImageButton) getActivity().findViewById(R.id.ibSectionHeader);
        RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);

        if (scrollPos > 1) {
            rlActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.White));
            rlActionBar.setAlpha(0.9F);
            if (ibStartDrawer != null && ibSectionHeader != null) {
                ibStartDrawer.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_hamburger_black));
                ibSectionHeader.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHeaderIconBlack(section, subTopic, false)));
            }
        } else {
            rlActionBar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            if (ibStartDrawer != null && ibSectionHeader != null) {
                ibStartDrawer.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_hamburger_white));
                ibSectionHeader.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHeaderIconWhite(section, subTopic, false)));
            }
        }
    }

    // News click event handler
    @Override
    public void onClickNewsTitle(int newsPosition) {

        // newsPosition indexes newsList directly, so it must be within the list's bounds.
        NewsItem activeNews = newsList.get(newsPosition);
        if (activeNews != null) {
            // Closing quick read moves the adapter's ad position back by one and opening moves it
            // forward by one, except for gallery items, which leave it alone. Example: with the ad
            // position at 6, opening a story makes it 7 and closing the story restores 6.
            if (activeNews.isQuickReadOpen() == true) {
                if(activeNews.getContentType().equals("content_gallery") == false ) {
                    int positionForAd = newsItemAdapter.getPositionforAd();
                    positionForAd--;
                    newsItemAdapter.setPositionforAd(positionForAd);
                }
                activeNews.setQuickReadOpen(false);
                activeNews.setQuickReadViewChanged(true);
            } else {
                if(activeNews.getContentType().equals("content_gallery") == false ) {
                    int positionForAd = newsItemAdapter.getPositionforAd();
                    positionForAd++;
                    newsItemAdapter.setPositionforAd(positionForAd);
                }
                activeNews.setQuickReadOpen(true);
                activeNews.setQuickReadViewChanged(true);

                // Tracking fires only when quick read opens, split into latest-news and topic-door
                // events the same way as in setUserVisibleHint.
                if (this.section == 1) {
                    TrackingHelper.latestNewsQuickViewAction(
                            activeNews.getId(),
                            activeNews.getContentType(),
                            activeNews.getTitle(),
                            activeNews.getAuthorId(),
                            activeNews.getAuthor(),
                            activeNews.getTopicId(),
                            activeNews.getTopic(),
                            activeNews.getDeepStoryId(),
                            activeNews.getDeepStoryTitle()
                    );

                } else {
                    TrackingHelper.topicDoorsQuickViewAction(
                            ConfigUtils.getNewsAccessPoint(this.section),
                            activeNews.getId(),
                            activeNews.getContentType(),
                            activeNews.getTitle(),
                            activeNews.getAuthorId(),
                            activeNews.getAuthor(),
                            activeNews.getTopicId(),
                            activeNews.getTopic(),
                            activeNews.getDeepStoryId(),
                            activeNews.getDeepStoryTitle());
                }
            }
            // Modify the underlying dataset from adapter
            newsItemAdapter.notifyDataSetChanged();
        }
    }

    // Create abstract method, needs to be implemented by each subclass
    protected abstract void loadNewsList(boolean isRefresh, int section, String subTopic);

    public CaldeLinDBHandler getCbsnewsdb() {
        return cbsnewsdb;
    }

    /**
     * Affects the adapter only if called before onCreateView, which builds the adapter with
     * whichever handler is set at that point.
     */
    public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
        this.cbsnewsdb = cbsnewsdb;
    }

    /**
     * newsItemAdapter is created in onCreateView, so this works only after the view exists.
     */
    public void notifyDataSetChangedFromOutside() {
        newsItemAdapter.notifyDataSetChanged();
    }
}
