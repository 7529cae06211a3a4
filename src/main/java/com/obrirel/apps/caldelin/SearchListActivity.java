/*
 * Shows search results for a term taken from saved state or from the launching intent's
 * "INTENT_SEARCH_KEY" extra. loadSearchResults fetches the first page, builds the adapter over
 * searchListItemMain and adds a "more" footer when fewer items are shown than were found. Each tap
 * on the footer calls loadMoreData, which moves start forward by queryLimit and appends the new
 * page to the same list. numberShown, numberFound and start are shared by these network callbacks
 * and set when the footer disappears. onResume and onPause switch the application's foreground
 * flag and start or stop tracking.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.adapter.SearchListViewAdapter;
import com.obrirel.apps.caldelin.models.SearchList;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen to display the Search List from a passed search term
 */
public class SearchListActivity extends Activity {

	private static final String TAG = "SearchListActivity";
	private ListView lv;
	private SearchListViewAdapter searchListViewAdapter;
	/**
	 * The adapter is built over this list, and loadMoreData appends to it in place, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<SearchList.SearchListItem> searchListItemMain;
	Activity activity;
	CaldeLinDBHandler cbsnewsdb;
	/**
	 * Paging step: the first "more" request uses start 24, the next 48, and so on.
	 */
	static final int queryLimit = 24;
	private String search;
	private TextView tvResult;
	/**
	 * Total hits from the first response, or 0 when it could not be parsed; loadMoreData compares
	 * numberShown with it to hide the footer.
	 */
	private int numberFound;
	/**
	 * Moved forward before each "more" request and moved back on failure or on an empty page, so a
	 * retry asks for the same page.
	 */
	private int start = 0;
	/**
	 * Running count of the items returned across all pages.
	 */
	private int numberShown = 0;
	static final String STATE_SEARCH_QUERY = "SavedSearchKey";
	private ProgressBar progressSpinner;
	private View moreButtonLayout;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the term lets a recreated activity reload its results without reading the intent
		// again.
		outState.putString(STATE_SEARCH_QUERY, search);

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.TranslucentActionBarOverlayTheme);
		setContentView(R.layout.search_list_view);
		activity = this;
		cbsnewsdb = new CaldeLinDBHandler(this);
		lv = (ListView) findViewById(R.id.search_list);
		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

		ActionBarUtils.SetActionBarForSearch(this, false, true, onMenuClickListener);

		// A restored term takes precedence over the intent extra.
		if (savedInstanceState != null) {
			search = savedInstanceState.getString(STATE_SEARCH_QUERY);
		} else {
			Bundle extras = getIntent().getExtras();
			search = extras.getString("INTENT_SEARCH_KEY");
		}

		tvResult = (TextView) findViewById(R.id.search_result_total);
		tvResult.setVisibility(View.VISIBLE);
		Typeface proximaNovaReg = Fonts.getProximaNovaReg(this);
		tvResult.setTypeface(proximaNovaReg, Typeface.BOLD);
		// With no term, no request is made and only the result label is shown.
		if (search != null) {
			loadSearchResults(search);
		}
	}

	private View.OnClickListener onMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back layout, the back button and the header text all close the screen.
			switch (v.getId()) {
				case R.id.actionBarBackLayout:
				case R.id.ibSearchBack:
				case R.id.tvSearchHeader:
					finish();
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		CBSApplication.setForeground();
		TrackingHelper.startActivity(this);
		// The current term is tracked again on every resume.
		TrackingHelper.searchResultState(search);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CBSApplication.setBackground();
		TrackingHelper.stopActivity();
	}

	/**
	 * Query the CaldeLin servers and extract the search results
	 */
	protected void loadSearchResults(final String search) {
		// The spinner stays visible until one of the callbacks hides it.
		progressSpinner.setVisibility(View.VISIBLE);
		CaldeLinRestClient.getSearchListing(new JsonHttpResponseHandler() {
			@Override
			// Callback for the search request. Deal with the returned data here
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressSpinner.setVisibility(View.GONE);
				SearchList searchList = CaldeLinFeedParser.parsejsonSearchList(response);
				// numberFound falls back to 0 when the response could not be parsed.
				numberFound = searchList != null ? searchList.getNumFound() : 0;
				if (searchList != null && searchList.getNumFound() > 0) {
					// The label counts the items returned on this page, not the total found.
					tvResult.setText(searchList.getNumReturned() + " results for: \"" + search + "\"");
					searchListItemMain = searchList.getDataSearchSecondList();
					// Initialize the SearchListViewAdapter object and set the adapter
					searchListViewAdapter =  new SearchListViewAdapter(SearchListActivity.this, cbsnewsdb, searchListItemMain);
					lv.setAdapter(searchListViewAdapter);
					// Check if there is more to be displayed
					numberShown = numberShown + searchList.getNumReturned();
					// For example, 24 shown of 50 found adds the footer, while 50 of 50 adds none.
					if (numberShown < searchList.getNumFound()) { 
						LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
						moreButtonLayout = inflater.inflate(R.layout.in_depth_more_button, null);
						TextView moreButtonText = (TextView) moreButtonLayout.findViewById(R.id.tvLoadMore);
						moreButtonText.setBackgroundResource(R.drawable.more_background);
						lv.addFooterView(moreButtonLayout);
						moreButtonText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadMoreData(search);
							}
						});
					}
				} else {
					CaldeLinLogs.d(TAG, "SearchListActivity loadSearchResults: Search results is NULL");
					TextView nullSearch = (TextView) findViewById(R.id.search_result_total);
					nullSearch.setText("No content found for: '" + search + "'");
					// An empty or unparsable result hides the list and leaves only the message.
					lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String timelineString, Throwable throwable) {
				progressSpinner.setVisibility(View.GONE);
				TextView nullSearch = (TextView) findViewById(R.id.search_result_total);
				// A failed first request also hides the list, so the screen shows only this
				// message.
				nullSearch.setText("Query failed for search term '" + search + "'. Please try again later.");
				lv.setVisibility(View.GONE);
				CaldeLinLogs.e("Search query failed: " + throwable.toString() + timelineString);
			}
		},search, 0, 0, false, 0);
	}

	/**
	 * Loads more search results if available
	 */
	private void loadMoreData(final String search) {
		// Advanced before sending, so the request asks for the next page.
		start = start + queryLimit;
		progressSpinner.setVisibility(View.VISIBLE);
		CaldeLinRestClient.getSearchListing(new JsonHttpResponseHandler() {
			@Override
			// Callback for the search request. Deal with the returned data here
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressSpinner.setVisibility(View.GONE);
				// Taken before the new items are added so the scroll position can be restored
				// relative to it.
				int displayedPosition = lv.getFirstVisiblePosition();
				SearchList searchListMore = CaldeLinFeedParser.parsejsonSearchList(response);
				if (searchListMore != null && searchListMore.getNumReturned() > 0) {
					numberShown = numberShown + searchListMore.getNumReturned(); 
					// Here the label shows the running total, for example "48 results" after a
					// second page of 24.
					tvResult.setText(numberShown + " results for \"" + search + "\"");
					// Add the new items to the current array list
					ArrayList<SearchList.SearchListItem> newSearchList = searchListMore.getDataSearchSecondList();
					// The adapter holds this list, so the appended items appear after
					// notifyDataSetChanged.
					searchListItemMain.addAll(newSearchList);
					searchListViewAdapter.notifyDataSetChanged();
					// Scroll view down to +1 new more item
					lv.setSelectionFromTop(displayedPosition+1,0);
					
					// Remove "MORE" button if reached the end of the results
					if (numberShown >= numberFound) {
						// For example, pages of 24, 24 and 2 bring numberShown to 50 of 50 found,
						// and the footer is hidden.
						moreButtonLayout.setVisibility(View.GONE);
					}
				} else {
					// An empty or unparsable page undoes the step and leaves the footer in place
					// so it can be tapped again.
					start = start - queryLimit;
					CaldeLinLogs.d("SearchListActivity loadMoreData: Search more results is NULL");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String timelineString, Throwable throwable) {
				progressSpinner.setVisibility(View.GONE);
				// A failed request undoes the step, so the next tap asks for the same offset.
				start = start - queryLimit;
				CaldeLinLogs.d("Search query failed: " + throwable.toString() + timelineString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				progressSpinner.setVisibility(View.GONE);
				start = start - queryLimit;
				CaldeLinLogs.d("Search query failed: " + throwable.toString());
			}
		},search, start, queryLimit, false, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and true is returned for every item, handled or not.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

}
