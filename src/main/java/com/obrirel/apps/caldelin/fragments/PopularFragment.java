package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.PopularItemAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.PopularItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @brief PopularFragment displays list of popular news.
 * 
 * @description PopularFragment is one of the door fragments for the app. It
 *              loads the popular news from the feed and shows them to the
 *              user.
 */
public class PopularFragment extends Fragment
{

	/* Auto-scroll variables */
	int currentScrollPos = 0; // Keeps track of scrolling movement
	int headerHeight;

	Activity parentActivity;

	TrackableListView lvPopularList;
	PopularItemAdapter popularItemAdapter;
	ArrayList<PopularItem> popularList;
	/**
	 * Static, so it is shared by every PopularFragment. newInstance sets it and the next onCreate
	 * clears it, making that onCreate ignore saved state and read the arguments instead.
	 */
	static boolean isNewInstance = false;
	CaldeLinDBHandler cbsnewsdb;

	/* Advertisment view */
	private View footerView;

	private String TAG = "PopularFragment";

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Save the popular door list
		savedInstanceState.putSerializable(
				"SavedFragmentNewsList", popularList);
		savedInstanceState.putInt("SavedFragmentScrollPos",
				currentScrollPos);
		super.onSaveInstanceState(savedInstanceState);
	}

	public static PopularFragment newInstance(CaldeLinDBHandler cbsnewsdb,
			ArrayList<PopularItem> popularList)
	{
		PopularFragment frPopularDoor = new PopularFragment();
		Bundle args = new Bundle();
		// Section 2 is the same value passed to ConfigUtils for the ad topic link and the cache
		// access point.
		args.putInt("FRAGMENT_NEWS_SECTION", 2);

		if (popularList != null)
		{
			args.putSerializable("FRAGMENT_NEWS_LIST",
					popularList);
		}

		frPopularDoor.setArguments(args);
		isNewInstance = true;
		// pass the database handler
		frPopularDoor.setCbsnewsdb(cbsnewsdb);

		return frPopularDoor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// load the saved portion first
		if (savedInstanceState != null && !isNewInstance)
		{
			popularList = (ArrayList<PopularItem>) savedInstanceState
					.getSerializable("SavedFragmentNewsList");
			currentScrollPos = savedInstanceState.getInt(
					"SavedFragmentScrollPos", 0);

		} else
		{
			Bundle args = getArguments();

			if (args != null)
			{
				if (args.getSerializable("FRAGMENT_NEWS_LIST") != null)
				{
					popularList = (ArrayList<PopularItem>) args
							.getSerializable("FRAGMENT_NEWS_LIST");
				} else
				{
					popularList = new ArrayList<PopularItem>();
				}
			} else
			{
				popularList = new ArrayList<PopularItem>();
			}

			// Set the state of the new instance to false
			isNewInstance = false;
		}

		// parentActivity is already set here because onAttach runs before onCreate.
		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it is added to the list as a footer in onCreateView. Ads
		// are loaded into it when the page becomes visible.
		footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			// setUserVisibleHint can be called before the fragment is attached or created, so the
			// ad load waits until both exist.
			if (parentActivity != null && footerView != null)
			{
				AdvertiseHelper.loadCustomTargetedAds(parentActivity,
						(ViewGroup) footerView, AdvertiseHelper.POPULAR,
						AdSize.MEDIUM_RECTANGLE, 1, "Listing",
						ConfigUtils
								.getCurrentTopicLink(
										2, ""));
			}

			// tracking
			TrackingHelper.popularDoorState();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{

		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list, container, false);

		lvPopularList = (TrackableListView) view.findViewById(R.id.lvItemList);

		lvPopularList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// load the news; the refresh view is reset when the load returns
				loadPopularNews(true);
			}
		});

		// calculate the height of the header view (top padding)
		headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);

		// The handler passed to newInstance is not kept across recreation. In that case a new one
		// is built here.
		if (cbsnewsdb == null)
		{
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		}

		// The adapter holds this same list object. Later loads clear and refill it in place, so
		// popularList must not be reassigned after this point.
		popularItemAdapter = new PopularItemAdapter(parentActivity, cbsnewsdb,
				popularList);
		lvPopularList.setAdapter(popularItemAdapter);

		// A restored or passed-in list skips the network load. Only an empty or missing list
		// triggers one.
		if (popularList == null || popularList.size() <= 0)
		{
			loadPopularNews(false);
		}

		lvPopularList.setPadding(0, headerHeight, 0, 0);

		// scroll listener for ActionBar hide and show
		lvPopularList
				.setOnDetectScrollListener(new TrackableListView.OnDetectScrollListener()
				{

					@Override
					public void onUpScrolling(AbsListView view,
							int firstVisibleItem)
					{
						handleScrollUp(view, firstVisibleItem);
					}

					@Override
					public void onDownScrolling(AbsListView view,
							int firstVisibleItem)
					{
						handleScrollDown(view, firstVisibleItem);
					}
				});

		// add the advertisement footer; a footer still held by a previous list is replaced
		if (footerView.getParent() != null)
		{
			footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);
		}
		lvPopularList.addFooterView(footerView);

		return view;
	}

	/**
	 * method called when the ListView scroll upward
	 * 
	 * @param view
	 * @param firstVisibleItem
	 */
	public void handleScrollUp(AbsListView view, int firstVisibleItem)
	{
		// hide the top ActionBar
		getActivity().getActionBar().hide();

		if (lvPopularList != null)
		{
			// remove the header padding
			lvPopularList.setPadding(0, 0, 0, 0);
			// reset refresh view
			lvPopularList.onRefreshComplete();
		}
	}

	/**
	 * method called when the ListView scroll downward
	 * 
	 * @param view
	 * @param firstVisibleItem
	 */
	public void handleScrollDown(AbsListView view, int firstVisibleItem)
	{
		// show the top ActionBar
		getActivity().getActionBar().show();

		if (lvPopularList != null)
		{
			// restore the header padding
			lvPopularList.setPadding(0, headerHeight, 0, 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * @description This method loads popular news either from Cache
	 *              (if no network) or web (from an access point).
	 */
	protected void loadPopularNews(boolean isRefresh)
	{

		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(
				parentActivity, null, null, false);

		// The progress dialog is dismissed first in both callbacks, so it never outlives the
		// request.
		CaldeLinRestClient.getPopularNews(new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joPopularNewsFeed)
			{
				// Remove the progress dialog
				ActivityUtils.checkToDissmissProgressDialog(parentActivity,
						pDialog, false);
				// once refresh is done
				lvPopularList.onRefreshComplete();

				// populate list of popular news
				ArrayList<PopularItem> popularNewsList = CaldeLinFeedParser
						.parsePopularNewsFeed(joPopularNewsFeed);

				// On a parse result of null the current list stays unchanged and only a toast is
				// shown.
				if (popularNewsList != null)
				{
					popularList.clear();
					popularList.addAll(popularNewsList);
					popularItemAdapter.notifyDataSetChanged();
					// Cache the feed for offline use.
					FileUtils.asyncWriteCache(
							parentActivity,
							ConfigUtils
									.getNewsAccessPoint(2),
							joPopularNewsFeed);

				} else
				{
					Toast.makeText(parentActivity,
							"Popular news returns empty list",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
			{
				// A failure without a body (no network) arrives here; handled as below.
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), e);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e)
			{
				// On Failure, can be network problem or server problem.
				// first of all, remove the progress dialog
				ActivityUtils.checkToDissmissProgressDialog(parentActivity,
						pDialog, false);
				// once refresh is done
				lvPopularList.onRefreshComplete();

				Toast.makeText(
						parentActivity,
						"Network error, trying to load popular news data from cache",
						Toast.LENGTH_SHORT).show();

				// load the cached news if possible
				JSONObject joPopularNewsFeed = FileUtils
						.readNewsObjects(
								parentActivity,
								ConfigUtils
										.getNewsAccessPoint(2));

				if (joPopularNewsFeed != null)
				{
					// populate list of popular news
					ArrayList<PopularItem> popularNewsList = CaldeLinFeedParser
							.parsePopularNewsFeed(joPopularNewsFeed);
					if (popularNewsList != null)
					{
						popularList.clear();
						popularList.addAll(popularNewsList);
						popularItemAdapter.notifyDataSetChanged();
					} else
					{
						Toast.makeText(parentActivity,
								"Popular news data cache is empty",
								Toast.LENGTH_LONG).show();
					}

				} else
				{
					Toast.makeText(parentActivity,
							"No popular news data cache available",
							Toast.LENGTH_LONG).show();
				}

			}
		}, 0, 0, false);
	}

	public CaldeLinDBHandler getCbsnewsdb()
	{
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb)
	{
		this.cbsnewsdb = cbsnewsdb;
	}
}
