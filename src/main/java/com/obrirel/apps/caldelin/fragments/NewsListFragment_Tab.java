/*
 * A tablet news list screen, kept abstract so that subclasses supply loadNewsList. The section,
 * sub-topic and feed list come from saved state or from the fragment arguments, and onCreateView
 * turns them into the rows shown by the pull-to-refresh list. While the page is visible and
 * created, it records a tracking state and requests two native ads. In portrait, scrolling past
 * the second row switches the host action bar between a white style and a transparent style. The
 * current position and the refreshed lists are sent back to the host, which must be a
 * CaldeLinActivity.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.NewsItemAdapter_Tab;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FlurryListners;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

public abstract class NewsListFragment_Tab extends Fragment {

    public static FlurryAdNative mFlurryAdNativeOne = null;
    public static FlurryAdNative mFlurryAdNativeTwo = null;

	int section;
	Activity parentActivity;
	CaldeLinDBHandler cbsnewsdb;
	ArrayList<NewsItem> feedNewsList;
	NewsItemAdapter_Tab newsItemAdapter;
	TrackableListView lvNewsList;
	String subTopic;
	/**
	 * Static, so this flag is shared by every instance. When it is true, onCreate ignores saved
	 * state and reads the arguments, then clears the flag.
	 */
	static boolean isNewInstance = false;
	/**
	 * Backing list given to the adapter. It is built from feedNewsList, which holds the raw feed
	 * items.
	 */
	ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
	static boolean isCurrentPage; 
	/**
	 * Index of the last first-visible row. The scroll handlers compare against it, so a repeated
	 * report of the same row changes nothing.
	 */
	int currentScrollPos = 0;
	int headerHeight;
    /**
     * Static, so the orientation read by the most recent onCreateView applies to every instance.
     */
    static boolean isLandscape;
    private String TAG = "NewsListFragment_Tab";
    private RelativeLayout cbsn_promo_bar;
    private ImageView promo_live_button;

    private FlurryAdNative mNativeAdsToFetchOne, mNativeAdsToFetchTwo;
    private long mLastFetchedTimeTwo = 0;
    private String FLURRY_AD_SPACE_LATEST_DOOR = "android_tablet_door";
    /**
     * Set at the end of onCreate. Visibility hints that arrive before that point are ignored, so
     * no tracking or ad fetch happens before section and parentActivity are ready.
     */
    private boolean isCreated = false;
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys are the ones onCreate reads back when the fragment is restored.
		savedInstanceState.putInt("SavedFragmentSection", section);
		savedInstanceState.putString("SavedFragmentSubTopic", subTopic);
		savedInstanceState.putSerializable("SavedFragmentNewsList", feedNewsList);
		savedInstanceState.putInt("SavedFragmentScrollPos", currentScrollPos);		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, it sends one tracking call and starts two new ad
		// fetches. Section 1 is tracked as the latest-news state, and every other section as a
		// topic door.
		if (isVisibleToUser && isCreated) {
			if (section==1)TrackingHelper.latestNewsState();
			else TrackingHelper.topicDoorsState(ConfigUtils.getNewsAccessPoint(section));
            mNativeAdsToFetchOne = new FlurryAdNative(parentActivity, FLURRY_AD_SPACE_LATEST_DOOR);
            mNativeAdsToFetchTwo = new FlurryAdNative(parentActivity, FLURRY_AD_SPACE_LATEST_DOOR);
            Log.i("flurry","OnCreate");
            mNativeAdsToFetchOne.setListener(FlurryListners.nativeListenerOne);
            mNativeAdsToFetchTwo.setListener(FlurryListners.nativeListenerTwo);
            mNativeAdsToFetchOne.fetchAd();
            mNativeAdsToFetchTwo.fetchAd();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins unless isNewInstance is set. A missing saved section falls back to 1
		// and a missing sub-topic to "Latest".
		if (savedInstanceState != null && !isNewInstance) {
			section = savedInstanceState.getInt("SavedFragmentSection", 1);
			subTopic = savedInstanceState.getString("SavedFragmentSubTopic", "Latest");
			feedNewsList = (ArrayList<NewsItem>) savedInstanceState.getSerializable("SavedFragmentNewsList");
			currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
		}
		else {
			Bundle args = getArguments();
			if (args != null) {
				section = args.getInt("FRAGMENT_NEWS_SECTION");
				subTopic = args.getString("FRAGMENT_NEWS_SUBTOPIC");
				// A null list in the arguments becomes an empty list, so onCreateView can read its
				// size without a null check.
				if (args.getSerializable("FRAGMENT_NEWS_LIST") != null)
				feedNewsList = (ArrayList<NewsItem>) args.getSerializable("FRAGMENT_NEWS_LIST");
				else feedNewsList = new ArrayList<NewsItem>();
			}
			else {
				// With no arguments at all, the fragment defaults to section 1 with an empty
				// sub-topic and an empty list.
				section = 1;
				subTopic = "";
				feedNewsList = new ArrayList<NewsItem>();
			}
			isNewInstance = false;
		}
		isCreated = true;
		// Replays the visibility hint that was skipped earlier because isCreated was still false.
		if (getUserVisibleHint()) setUserVisibleHint(true);
	}
	
	public void onStart() {
		super.onStart();
        Log.i("flurry", "onStart");
		// Clear the ad views held by the list items
		if(newsList!=null && newsList.size()>0){
			for(NewsItem item:newsList){
				item.setAdView(null);
			}
		}
        FlurryAgent.onStartSession(parentActivity);

	}

	public void onStop() {
        Log.i("flurry: ","onStop: " + String.valueOf(section));
        super.onStop();
        // Ends the Flurry session that onStart opened with the same activity.
        FlurryAgent.onEndSession(parentActivity);

    }

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreate, onCreateView and the scroll handlers all need the host
		// activity.
		parentActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isLandscape = ConfigUtils.isLandscape(parentActivity);

        View view = inflater.inflate(R.layout.fragment_list, container, false);
		lvNewsList = (TrackableListView) view.findViewById(R.id.lvItemList);
		cbsn_promo_bar = (RelativeLayout) view.findViewById(R.id.cbsn_promo_bar_include);
        cbsn_promo_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityUtils.openLiveandDVR(parentActivity);
            }
        });

        promo_live_button = (ImageView) view.findViewById(R.id.promo_live_button);
        promo_live_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openLiveandDVR(getActivity());
            }
        });

        TextView cbsn_promo_title = (TextView) view.findViewById(R.id.promo_live_title);
        TextView textView_live_cbsn_promo = (TextView) view.findViewById(R.id.textView_live_cbsn_promo);
        cbsn_promo_title.setTypeface(Fonts_Tab.getAvenirNextCondensedRegular(getContext()));
        textView_live_cbsn_promo.setTypeface(Fonts_Tab.getAvenirNextCondensedDemiBold(getContext()));
        MonitorLive.setLiveBarValuesFromFeed(cbsn_promo_title);
		headerHeight = ConfigUtils.getDevicePixels(parentActivity, 65);
		// A database handler passed in through setCbsnewsdb is kept and not replaced.
		if (cbsnewsdb==null) cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		// When feed items exist, both lists go to the parser, which uses the latest-news layout
		// for section 1 and the door layout otherwise. With no feed items, the subclass loads the
		// list instead.
		if (feedNewsList != null && feedNewsList.size() > 0) {
			if (section == 1) CaldeLinFeedParser.RearrangeTabLatestNewsDoor(newsList, feedNewsList, isLandscape);
			else CaldeLinFeedParser.RearrangeTabNewsDoor(newsList, feedNewsList, isLandscape);
		}
		else loadNewsList(false, section, subTopic, isLandscape);
		newsItemAdapter = new NewsItemAdapter_Tab(parentActivity, cbsnewsdb, newsList, section, subTopic, isLandscape);
		lvNewsList.setAdapter(newsItemAdapter);

		lvNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// onRefreshComplete runs right after loadNewsList returns, whether or not that
            	// loader has finished its work.
            	loadNewsList(true, section, subTopic, isLandscape);
            	lvNewsList.onRefreshComplete();
            }
        });	
		if (isLandscape) {
			lvNewsList.setPadding(0,0,0,0);
		}
		else {
			lvNewsList.setPadding(0, -1, 0, 0);
		}
        // Action bar restyling on scroll is wired only in portrait.
        if (!isLandscape)
		lvNewsList.setOnDetectScrollListener(new TrackableListView.OnDetectScrollListener() {
			@Override
			public void onUpScrolling(AbsListView view, int firstVisibleItem) {
				handleScrollUp(view,firstVisibleItem);
			}
			@Override
			public void onDownScrolling(AbsListView view, int firstVisibleItem) {
				handleScrollDown(view,firstVisibleItem);
			}
		});

		// Only section 1 controls the promo bar. In landscape the bar shows once the first visible
		// row is above 1. In portrait it shows above 2, or at exactly 2 when the second child's
		// top is under 64 pixels. For example, with row 2 first and that child's top at 40, the
		// bar is visible.
		if (section == 1) {
			lvNewsList.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) { }
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            	if(cbsn_promo_bar != null){
	            	if(isLandscape) {
                    }
                    if (isLandscape) {
                    	if (lvNewsList != null && firstVisibleItem>1) {
                    		cbsn_promo_bar.setVisibility(View.VISIBLE);
                    	}
                    	else {
                    		cbsn_promo_bar.setVisibility(View.INVISIBLE);
                    	}
                    }
                    else {
                    	if (lvNewsList != null && firstVisibleItem>2) cbsn_promo_bar.setVisibility(View.VISIBLE);
                        else if (firstVisibleItem>1 && lvNewsList.getChildAt(1).getTop()<64) cbsn_promo_bar.setVisibility(View.VISIBLE);
                        else cbsn_promo_bar.setVisibility(View.INVISIBLE);
                    }
	            }}
	        });
	}
		return view;
	}

	public void onResume() {
		super.onResume();
        
	};
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Subclasses fill newsList for the given section. isRefresh is true only for a
	 * pull-to-refresh.
	 */
	protected abstract void loadNewsList(boolean isRefresh, int section, String subTopic, boolean isLandscape);
	
	/**
	 * Replaces the list stored in the arguments, so that a fragment rebuilt from its arguments
	 * gets this list. When isCurrent is true, the list is also sent to the host for this section.
	 */
	protected void setFragmentArguments(ArrayList<NewsItem> newslist, boolean isCurrent) {
		Bundle args = getArguments();
		if (args != null && newslist != null) {
			args.remove("FRAGMENT_NEWS_LIST");
			args.putSerializable("FRAGMENT_NEWS_LIST", newslist);
		}
		if (isCurrent) {
			((CaldeLinActivity) parentActivity).resetCurrentNewsList(newslist, section);
		}
	}
	
	public void handleScrollUp(AbsListView view, int firstVisibleItem) {
		int oldScrollPos = this.currentScrollPos;
		// Updates currentScrollPos and reports it to the host for this section. If the position
		// has not changed, the method stops here.
		if (firstVisibleItem != this.currentScrollPos) {
			this.currentScrollPos = firstVisibleItem;
			((CaldeLinActivity) parentActivity).resetNewsListPosMap(this.section, this.currentScrollPos);
		}
		else {
			return;
		}
		// Continues only when the old and new positions fall on opposite sides of 1. For example,
		// 1 to 2 restyles the bar, but 2 to 3 or 0 to 1 return early.
		if (!((oldScrollPos > 1 || this.currentScrollPos > 1) && (oldScrollPos <= 1 || this.currentScrollPos <= 1))) {
			return;
		}
		ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
		ImageButton ibSectionHeader = (ImageButton) getActivity().findViewById(R.id.ibSectionHeader);
		RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
		if (ibStartDrawer == null || ibSectionHeader == null || rlActionBar == null) {
			return;
		}
		// Past row 1, the bar turns opaque white with black icons. Otherwise it turns transparent
		// with white icons. Scrolling up sets the alpha to 1.0.
		if (firstVisibleItem > 1) {
			rlActionBar.setBackgroundColor(this.getResources().getColor(android.R.color.white));
			rlActionBar.setAlpha(1.0f);
			ibStartDrawer.setImageDrawable(this.getResources().getDrawable(ConfigUtils.getHamburgerIconBlack(true)));
			ibSectionHeader.setImageDrawable(this.getResources().getDrawable(ConfigUtils.getHeaderIconBlack(this.section, this.subTopic, true)));
		}
		else {
			rlActionBar.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			ibStartDrawer.setImageDrawable(this.getResources().getDrawable(ConfigUtils.getHamburgerIconWhite(true)));
			ibSectionHeader.setImageDrawable(this.getResources().getDrawable(ConfigUtils.getHeaderIconWhite(this.section, this.subTopic, true)));
		}
		getActivity().invalidateOptionsMenu();
	}

	public void handleScrollDown(AbsListView view, int firstVisibleItem) {
		int oldScrollPos = this.currentScrollPos;
		if (firstVisibleItem != this.currentScrollPos) {
			this.currentScrollPos = firstVisibleItem;
			((CaldeLinActivity) parentActivity).resetNewsListPosMap(this.section, this.currentScrollPos);
		}
		else {
			return;
		}
		// Uses the same crossing test as handleScrollUp, so the bar is restyled only when the
		// first visible row crosses 1.
		if (!((oldScrollPos > 1 || this.currentScrollPos > 1) && (oldScrollPos <= 1 || this.currentScrollPos <= 1))) {
			return;
		}
		ImageButton ibStartDrawer = (ImageButton) getActivity().findViewById(R.id.ibStartDrawer);
		ImageButton ibSectionHeader = (ImageButton) getActivity().findViewById(R.id.ibSectionHeader);
		RelativeLayout rlActionBar = (RelativeLayout) getActivity().findViewById(R.id.rlActionBar);
		if (ibStartDrawer == null || ibSectionHeader == null || rlActionBar == null) {
			return;
		}
		// Matches the scroll-up styling, except that the white bar gets an alpha of 0.9. The icons
		// are loaded through the list view's resources.
		if (firstVisibleItem > 1) {
			rlActionBar.setBackgroundColor(getResources().getColor(android.R.color.white));
			rlActionBar.setAlpha(0.9f);
			ibStartDrawer.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHamburgerIconBlack(true)));
			ibSectionHeader.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHeaderIconBlack(this.section, this.subTopic, true)));
		}
		else {
			rlActionBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			ibStartDrawer.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHamburgerIconWhite(true)));
			ibSectionHeader.setImageDrawable(view.getResources().getDrawable(ConfigUtils.getHeaderIconWhite(this.section, this.subTopic, true)));
		}	
		getActivity().invalidateOptionsMenu();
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
