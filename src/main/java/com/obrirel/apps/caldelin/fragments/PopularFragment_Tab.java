/*
 * Shows the popular tab as three sections, each split into a left and a right list column. An
 * article list arrives through fragment arguments or saved state in onCreate. onCreateView splits
 * it by section header into six column lists, binds one adapter to each, and fetches from the REST
 * service only when the list is empty. loadPopularDoor also runs on pull-to-refresh: on success it
 * refills the shared lists in place, caches the raw JSON and notifies all six adapters; on failure
 * it rebuilds the same way from the cached JSON. The static flags carry values from newInstance
 * into the next created instance, so newInstance must run before that instance's onCreate.
 */
package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.PopularItemAdapter_Tab;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.PopularItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.ExpandableHeightListView;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class PopularFragment_Tab extends Fragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Static, so every instance shares it. newInstance sets it and the next onCreate clears it,
	 * which makes that onCreate read the arguments instead of saved state.
	 */
	static boolean isNewInstance = false;
	/**
	 * Also static. newInstance sets it, and each load reads it to decide whether the activity's
	 * current news list is replaced.
	 */
	static boolean isCurrentPage;

	/**
	 * Set in onAttach. onCreate uses it to get the inflater for the footer, so this relies on the
	 * framework calling onAttach before onCreate.
	 */
	Activity parentActivity;
	Typeface sectionHeaderFont;
	/**
	 * Inflated once in onCreate and kept across view recreations, so onCreateView must detach it
	 * from any earlier parent before adding it again.
	 */
	private View footerView;
	int headerHeight;

	// data
	ArrayList<PopularItem> popularList;
	/**
	 * SeparatePopularList fills these column lists in place, and each adapter holds one of these
	 * same objects. They must be cleared and refilled, never replaced, or the adapters would keep
	 * showing the old lists.
	 */
	ArrayList<PopularItem> lMostPopular = new ArrayList<PopularItem>();
	ArrayList<PopularItem> rMostPopular = new ArrayList<PopularItem>();
	ArrayList<PopularItem> lMostShared = new ArrayList<PopularItem>();
	ArrayList<PopularItem> rMostShared = new ArrayList<PopularItem>();
	ArrayList<PopularItem> lMostDiscussed = new ArrayList<PopularItem>();
	ArrayList<PopularItem> rMostDiscussed = new ArrayList<PopularItem>();

	// widgets
	TextView tvMostPopular;
	ExpandableHeightListView lvLeftMostPopular;
	ExpandableHeightListView lvRightMostPopular;
	
	TextView tvMostShared;
	ExpandableHeightListView lvLeftMostShared;
	ExpandableHeightListView lvRightMostShared;
	
	TextView tvMostDiscussed;
	ExpandableHeightListView lvLeftMostDiscussed;
	ExpandableHeightListView lvRightMostDiscussed;

	/**
	 * Supplied by newInstance. onCreateView creates it from the activity when it is null, for
	 * example when the framework builds the fragment through the empty constructor.
	 */
	CaldeLinDBHandler cbsnewsdb;

	// adapters
	PopularItemAdapter_Tab lMostPopularAdapter;
	PopularItemAdapter_Tab rMostPopularAdapter;
	
	PopularItemAdapter_Tab lMostSharedAdapter;
	PopularItemAdapter_Tab rMostSharedAdapter;
	
	PopularItemAdapter_Tab lMostDiscussedAdapter;
	PopularItemAdapter_Tab rMostDiscussedAdapter;
	
	PullToRefreshScrollView svPopularList;
	
	private String TAG = PopularFragment_Tab.class.getSimpleName();

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the full item list so a recreated fragment can restore it in onCreate without
		// fetching again.
		savedInstanceState.putSerializable("SavedFragmentNewsList", popularList);
		super.onSaveInstanceState(savedInstanceState);
	}

	public PopularFragment_Tab() {

	}

	public static PopularFragment_Tab newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<PopularItem> popularList, boolean isCurrentPage) {

		PopularFragment_Tab f = new PopularFragment_Tab();

		// Supply section and list as arguments.
		Bundle args = new Bundle();

		// Not read in this class. The same section number 2 is what this class passes to
		// ConfigUtils and to the activity.
		args.putInt("FRAGMENT_NEWS_SECTION", 2);
		if (popularList != null) {
			args.putSerializable("FRAGMENT_NEWS_LIST", popularList);
		}

		f.setArguments(args);
		isNewInstance = true;
		PopularFragment_Tab.isCurrentPage = isCurrentPage;

		f.setCbsnewsdb(cbsnewsdb);
		return f;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is used only when newInstance has not just run. Otherwise the arguments list
		// is taken, and a missing bundle or list falls back to an empty list.
		if (savedInstanceState != null && isNewInstance == false) {
			popularList = (ArrayList<PopularItem>) savedInstanceState.getSerializable("SavedFragmentNewsList");
		} else {
			Bundle args = getArguments();
			if (args != null) {
				if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
					popularList = (ArrayList<PopularItem>) args.getSerializable("FRAGMENT_NEWS_LIST");
				} else {
					popularList = new ArrayList<PopularItem>();
				}
			} else {
				popularList = new ArrayList<PopularItem>();
			}

			isNewInstance = false;
		}	
		
		// Inflated with no parent. onCreateView later attaches it to the ad container.
		footerView = ((LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ads_footer_layout, null, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The medium rectangle ad is loaded into the footer, and tracking is recorded, only
			// when the tab becomes visible to the user.
			AdvertiseHelper.loadCustomTargetedAds(parentActivity, (ViewGroup) footerView, AdvertiseHelper.POPULAR, AdSize.MEDIUM_RECTANGLE, 1, "Listing", ConfigUtils.getCurrentTopicLink(2, ""));	
			TrackingHelper.popularDoorState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		sectionHeaderFont = Fonts_Tab.getFontH(parentActivity);

		View view = inflater.inflate(R.layout.fragment_popular, container, false);
		
		// views
		tvMostPopular = (TextView) view.findViewById(R.id.tvMostPopular);
		tvMostShared = (TextView) view.findViewById(R.id.tvMostShared);
		tvMostDiscussed = (TextView) view.findViewById(R.id.tvMostDiscussed);
		
		svPopularList = (PullToRefreshScrollView) view.findViewById(R.id.svPopularList);

		// listviews
		lvLeftMostPopular = (ExpandableHeightListView) view.findViewById(R.id.lvLeftMostPopular);
		lvRightMostPopular = (ExpandableHeightListView) view.findViewById(R.id.lvRightMostPopular);
		
		lvLeftMostShared = (ExpandableHeightListView) view.findViewById(R.id.lvLeftMostShared);
		lvRightMostShared = (ExpandableHeightListView) view.findViewById(R.id.lvRightMostShared);
		
		lvLeftMostDiscussed = (ExpandableHeightListView) view.findViewById(R.id.lvLeftMostDiscussed);
		lvRightMostDiscussed = (ExpandableHeightListView) view.findViewById(R.id.lvRightMostDiscussed);

		// db handle
		if (cbsnewsdb == null) {
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		}

		this.tvMostPopular.setTypeface(sectionHeaderFont);
		this.tvMostShared.setTypeface(sectionHeaderFont);
		this.tvMostDiscussed.setTypeface(sectionHeaderFont);

		// segregate top popular into 2 columns
		SeparatePopularList(popularList, "Most Popular", lMostPopular, rMostPopular);
		lMostPopularAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, lMostPopular);
		rMostPopularAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, rMostPopular);

		// segregate top shared into 2 columns
		SeparatePopularList(popularList, "Most Shared", lMostShared, rMostShared);
		lMostSharedAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, lMostShared);
		rMostSharedAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, rMostShared);
		
		// segregate top discussed into 2 columns
		SeparatePopularList(popularList, "Most Discussed", lMostDiscussed, rMostDiscussed);
		lMostDiscussedAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, lMostDiscussed);
		rMostDiscussedAdapter = new PopularItemAdapter_Tab(parentActivity, cbsnewsdb, rMostDiscussed);

		// left most popular
		lvLeftMostPopular.setAdapter(lMostPopularAdapter);
		lvLeftMostPopular.setExpanded(true);
		lvLeftMostPopular.setFullscreen(false);
		// right most popular
		lvRightMostPopular.setAdapter(rMostPopularAdapter);
		lvRightMostPopular.setExpanded(true);
		lvRightMostPopular.setFullscreen(false);

		// left most shared
		lvLeftMostShared.setAdapter(lMostSharedAdapter);
		lvLeftMostShared.setExpanded(true);
		lvLeftMostShared.setFullscreen(false);
		// right most shared
		lvRightMostShared.setAdapter(rMostSharedAdapter);
		lvRightMostShared.setExpanded(true);
		lvRightMostShared.setFullscreen(false);

		// left most discussed
		lvLeftMostDiscussed.setAdapter(lMostDiscussedAdapter);
		lvLeftMostDiscussed.setExpanded(true);
		lvLeftMostDiscussed.setFullscreen(false);
		// right most discussed
		lvRightMostDiscussed.setAdapter(rMostDiscussedAdapter);
		lvRightMostDiscussed.setExpanded(true);
		lvRightMostDiscussed.setFullscreen(false);

		// load data
		if (popularList == null || popularList.size() <= 0) {
			loadPopularDoor(false);
		}

		svPopularList.setOnRefreshListener(this);
		
		// footer ads
		RelativeLayout adLayout = (RelativeLayout) view.findViewById(R.id.medium_rectangle_ads_rel);
		// A view can have only one parent, and the footer outlives the previous view hierarchy, so
		// it is removed from its old container before being added to the new one.
		if (footerView.getParent() != null) {
			((ViewGroup) footerView.getParent()).removeView(footerView);
		}
		adLayout.addView(footerView);

		return view;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// The fetch is asynchronous, so the pull indicator is reset at once rather than when the
		// data arrives.
		loadPopularDoor(true);
		refreshView.onRefreshComplete();
	}

	protected void loadPopularDoor(boolean isRefresh) {
		// show progress dialog

		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, true);
		
		// fetch data from rest service
		CaldeLinRestClient.getPopularNews(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joPopularDoorFeed) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);

				ArrayList<PopularItem> popularNewsList = CaldeLinFeedParser.parsePopularNewsFeed(joPopularDoorFeed);
				if (popularNewsList != null) {

					// Refilled in place so the object that onSaveInstanceState saves holds the
					// fresh items.
					popularList.clear();
					popularList.addAll(popularNewsList);

					SeparatePopularList(popularNewsList, "Most Popular", lMostPopular, rMostPopular);
					SeparatePopularList(popularNewsList, "Most Shared", lMostShared, rMostShared);
					SeparatePopularList(popularNewsList, "Most Discussed", lMostDiscussed, rMostDiscussed);

					// Stores the new list in the arguments, so a later onCreate that takes the
					// arguments branch shows it. If this is the current page, the list is also
					// handed to the activity.
					setFragmentArguments(popularNewsList, PopularFragment_Tab.isCurrentPage);
					
					// Only a successful response is written to the cache; onFailure reads back the
					// same key.
					FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(2), joPopularDoorFeed);

					lMostPopularAdapter.notifyDataSetChanged();
					lMostSharedAdapter.notifyDataSetChanged();
					lMostDiscussedAdapter.notifyDataSetChanged();
					
					rMostPopularAdapter.notifyDataSetChanged();
					rMostSharedAdapter.notifyDataSetChanged();
					rMostDiscussedAdapter.notifyDataSetChanged();

				} else{
					Toast.makeText(parentActivity, "Popular news returns empty list", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);

				Toast.makeText(parentActivity, "Network error, trying to load popular news data from cache", Toast.LENGTH_SHORT).show();

				// try to read json file cache from cache folder
				JSONObject joPopularDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(2));

				if (joPopularDoorFeed != null) {
					ArrayList<PopularItem> popularNewsList = CaldeLinFeedParser.parsePopularNewsFeed(joPopularDoorFeed);
					if (popularNewsList != null) {

						popularList.clear();
						popularList.addAll(popularNewsList);

						SeparatePopularList(popularNewsList, "Most Popular", lMostPopular, rMostPopular);
						SeparatePopularList(popularNewsList, "Most Shared", lMostShared, rMostShared);
						SeparatePopularList(popularNewsList, "Most Discussed", lMostDiscussed, rMostDiscussed);

						setFragmentArguments(popularNewsList, PopularFragment_Tab.isCurrentPage);
						
						lMostPopularAdapter.notifyDataSetChanged();
						lMostSharedAdapter.notifyDataSetChanged();
						lMostDiscussedAdapter.notifyDataSetChanged();
						
						rMostPopularAdapter.notifyDataSetChanged();
						rMostSharedAdapter.notifyDataSetChanged();
						rMostDiscussedAdapter.notifyDataSetChanged();

					} else{
						Toast.makeText(parentActivity, "Popular news data cache is empty", Toast.LENGTH_LONG).show();
					}
				} else{
					Toast.makeText(parentActivity, "No popular news data cache available", Toast.LENGTH_LONG).show();
				}
			}

		}, 0, 0, true);
		
	}

	/**
	 * Clears both columns, then walks the list in order, keeping non-header items whose section
	 * header equals section. The first five matches go left and later ones go right. For example,
	 * seven Most Shared items give five on the left and two on the right, while a section with no
	 * items leaves both columns empty.
	 */
	void SeparatePopularList(ArrayList<PopularItem> popularList, String section, ArrayList<PopularItem> lMost, ArrayList<PopularItem> rMost) {
		lMost.clear();
		rMost.clear();

		int wIndex = 0;

		for (int i = 0; i < popularList.size(); i++) {

			PopularItem item = popularList.get(i);

			// Header rows are skipped and do not count toward the five left-column slots.
			if (!item.isSection() && item.getSectionHeader().equals(section)) {
				if (wIndex >= 5) {
					rMost.add(item);
				} else {
					lMost.add(item);
				}
				wIndex++;
			}
		}
	}

	/**
	 * Replaces the list stored in the fragment's own arguments bundle, so a later onCreate that
	 * takes the arguments branch reads it. When isCurrentPage is true, it also passes the list to
	 * the activity under section 2, which requires the host activity to be a CaldeLinActivity.
	 */
	protected void setFragmentArguments(ArrayList<PopularItem> popularList, boolean isCurrentPage) {

		Bundle args = getArguments();
		if (args != null && popularList != null) {
			args.remove("FRAGMENT_NEWS_LIST");
			args.putSerializable("FRAGMENT_NEWS_LIST", popularList);
		}

		// set current news to activity class
		if (isCurrentPage == true) {
			((CaldeLinActivity) parentActivity).resetCurrentNewsList(popularList, 2);
		}
	}

	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}

}
