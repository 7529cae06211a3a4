/*
 * Shows the search results for one query in a grid, with five filter tabs (all, articles, videos,
 * galleries, media posts) mapped to asset ids 0 to 4. Paging state for each asset lives in four
 * maps keyed by that id: start offset, request limit, number found and number shown. These maps
 * are seeded in onCreate or read back from the saved bundle, and saved again in
 * onSaveInstanceState. The first request runs from onCreate through loadSearchResults, a tab
 * change reruns the query through ReloadAssetSearchResults, and the footer button appends a page
 * through loadMoreData. Each response handler updates searchResults in place and notifies the one
 * shared adapter.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.adapter.SearchAdapter_Tab;
import com.obrirel.apps.caldelin.models.SearchList;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * Hold search list
 *
 */
public class SearchListActivity_Tab extends Activity {

    private static final String TAG = SearchListActivity_Tab.class.getSimpleName();

    /**
     * Bundle keys under which the query, the chosen asset and the four paging maps are saved and
     * later read back in onCreate.
     */
    static final String STATE_RESULTS_FOUND = "numberFound";
    static final String STATE_RESULTS_SHOWN = "numberShown";
    static final String STATE_RESULTS_LIMIT = "limit";
    static final String STATE_RESULTS_START = "start";
    static final String STATE_SEARCH_QUERY = "SavedSearchKey";
    static final String STATE_QUERY_ASSET = "SavedQueryAsset";

    Activity activity;
    GridViewWithHeaderAndFooter gvSearchResult;
    TextView tvTotalCount; // how many search records found in total.

    /**
     * Backing list shared with searchAdapter; it is cleared and refilled, or appended to, in
     * place, so the adapter keeps seeing the same instance.
     */
    ArrayList<SearchList.SearchListItem> searchResults = new ArrayList<SearchList.SearchListItem>();

    ImageButton ibBack;

    RelativeLayout rlSearchResult;

    SearchAdapter_Tab searchAdapter;

    // Database object
    CaldeLinDBHandler cbsnewsdb;

    boolean isLandscape;

    private String query;

    /**
     * Paging maps with keys 0 to 4. start is the offset of the next "more" page, limit is the row
     * count a load from offset 0 asks for, numberFound is the server's total for the asset and
     * numberShown is what the count label reports.
     */
    private HashMap<Integer, Integer> start = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> limit= new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> numberFound = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> numberShown = new HashMap<Integer, Integer>();
    private View moreButtonLayout;

    private RadioGroup rgSearchResultsTabs;

    private RadioButton rbAll;
    private RadioButton rbArticles;
    private RadioButton rbVideos;
    private RadioButton rbGalleries;
    private RadioButton rbMediapost;

    /**
     * Asset id of the checked tab, 0 to 4; also the key into the paging maps and the asset passed
     * to every request.
     */
    int queryAsset = 0;

	ProgressBar progressSpinner;

    /**
     * The back button, the back layout and the header text all close the activity; any other id is
     * ignored.
     */
    private View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the adapter is built, which receives it as its orientation flag.
        isLandscape = ConfigUtils.isLandscape(this);

        // The window feature and theme are set before setContentView, because Android rejects a
        // feature request made after the content is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        setTheme(R.style.TabletActionBarNonOverlayTheme);
        ActionBarUtils.SetActionBarForSearch(this, true, true, this.onMenuClickListener);

        activity = this;

        // Database object
        cbsnewsdb = new CaldeLinDBHandler(this);

        setContentView(R.layout.search_list_view_tab);

        // On recreation the query, tab and paging maps come from the bundle, so the load below
        // resumes the same tab with its accumulated limit; the casts rely on onSaveInstanceState
        // having stored HashMaps under these keys.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString(STATE_SEARCH_QUERY);
            queryAsset = savedInstanceState.getInt(STATE_QUERY_ASSET);
            numberShown = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(STATE_RESULTS_SHOWN);
            start = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(STATE_RESULTS_START);
            limit = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(STATE_RESULTS_LIMIT);
            numberFound = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(STATE_RESULTS_FOUND);
        }
        else {
            // A fresh start expects caller extras carrying INTENT_SEARCH_KEY; if that key is
            // absent the query stays null and no search is started below.
            Bundle bSearchActivity = getIntent().getExtras();
            query = bSearchActivity.getString("INTENT_SEARCH_KEY");
            queryAsset = 0;

            // Seeds every asset 0 to 4 with nothing shown, offset 0, a page of 24 and nothing
            // found, so later get calls for any tab key find a value to unbox.
            numberShown.put(0, 0);
            numberShown.put(1, 0);
            numberShown.put(2, 0);
            numberShown.put(3, 0);
            numberShown.put(4, 0);

            start.put(0, 0);
            start.put(1, 0);
            start.put(2, 0);
            start.put(3, 0);
            start.put(4, 0);

            limit.put(0, 24);
            limit.put(1, 24);
            limit.put(2, 24);
            limit.put(3, 24);
            limit.put(4, 24);

            numberFound.put(0, 0);
            numberFound.put(1, 0);
            numberFound.put(2, 0);
            numberFound.put(3, 0);
            numberFound.put(4, 0);
        }



		// Starts empty on each creation; results are never saved in the bundle, only fetched
		// again.
		if (searchResults != null) {
			searchResults.clear();
		} else {
			searchResults = new ArrayList<SearchList.SearchListItem>();
		}

		// to show when loading data from url via GET request
		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

		tvTotalCount = (TextView) findViewById(R.id.search_result_total);
		Typeface tf = Fonts.getProximaNovaReg(this);
		tvTotalCount.setTypeface(tf, Typeface.BOLD);

        rgSearchResultsTabs = (RadioGroup) findViewById(R.id.rgSearchResultsTabs);

        rbAll = (RadioButton) findViewById(R.id.rbAll);
        rbArticles = (RadioButton) findViewById(R.id.rbArticles);
        rbVideos = (RadioButton) findViewById(R.id.rbVideos);
        rbGalleries = (RadioButton) findViewById(R.id.rbGalleries);
        rbMediapost = (RadioButton) findViewById(R.id.rbMediapost);

        // Maps the checked radio id to an asset id; an unrecognised id falls back to 0, the all
        // tab.
        rgSearchResultsTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                int assetId = 0;

                switch (radioId) {
                    case R.id.rbAll:
                        assetId = 0;
                        break;
                    case R.id.rbArticles:
                        assetId = 1;
                        break;
                    case R.id.rbVideos:
                        assetId = 2;
                        break;
                    case R.id.rbGalleries:
                        assetId = 3;
                        break;
                    case R.id.rbMediapost:
                        assetId = 4;
                        break;
                }

                // Requests only on a real change, so checking the tab that is already current does
                // not fetch again.
                if (queryAsset != assetId) {

                    queryAsset = assetId; // page refresh required

                    ReloadAssetSearchResults(query, queryAsset);
                }
            }
        });

		// Create a new Adapter container for data
		searchAdapter = new SearchAdapter_Tab(SearchListActivity_Tab.this, cbsnewsdb, searchResults,  this.isLandscape);

		// set up grid view of search list result by bonding with data adapter
		gvSearchResult = (GridViewWithHeaderAndFooter) findViewById(R.id.gvSearchResult);

        // Add view from custom layout -- more content button
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Footer "more" button, inflated without a parent and added as a grid footer; it starts
        // invisible and is shown once the first load returns results.
        moreButtonLayout = inflater.inflate(R.layout.in_depth_more_button, null);
        TextView tvLoadMore = (TextView) moreButtonLayout.findViewById(R.id.tvLoadMore);
        tvLoadMore.setBackgroundResource(R.drawable.more_background);

        // add the view to the grid view with footer
        gvSearchResult.addFooterView(moreButtonLayout);
        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the field queryAsset at click time, so the page is appended for whichever
                // tab is current then.
                loadMoreData(query, queryAsset);
            }
        });

		// set adapter for 'gvSearchResult'
		gvSearchResult.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
        moreButtonLayout.setVisibility(View.INVISIBLE);

        // default search result relative layout margin
        rlSearchResult = (RelativeLayout) findViewById(R.id.rlSearchResult);
        rlSearchResult.setPadding(0, 0, 0, 0);

        // perform search with the key passed from SearchActivity
        if (query != null) {
            // Loads the tab in queryAsset, which is 0 on a fresh start or the restored tab after
            // recreation.
            loadSearchResults(query, queryAsset);
        }
    }

    /**
     * Set foreground and start tracking when the view resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which marks the app as background and stops tracking.
        CBSApplication.setForeground();
        TrackingHelper.startActivity(this);
        TrackingHelper.searchResultState(query);
    }

    /**
     * Reserve data while running to be used to restore later if needed.<br/>
     * Save the query string, asset type and number of data fetches.<br/>
     * <b>Note:</b> system save the state of any view using a unique ID automatically.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current search query and asset chosen
        savedInstanceState.putString(STATE_SEARCH_QUERY, query);
        // The paging maps go in as Serializable HashMaps, matching the casts in onCreate.
        savedInstanceState.putInt(STATE_QUERY_ASSET, queryAsset);
        savedInstanceState.putSerializable(STATE_RESULTS_SHOWN, numberShown);
        savedInstanceState.putSerializable(STATE_RESULTS_START, start);
        savedInstanceState.putSerializable(STATE_RESULTS_LIMIT, limit);
        savedInstanceState.putSerializable(STATE_RESULTS_FOUND, numberFound);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Lost focused on the activity. Stop tracking that activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CBSApplication.setBackground();
        TrackingHelper.stopActivity();
    }

    /**
     * Java REST request JSONParser
     * Get the search results
     * @param query search target string
     * @param queryAsset asset type chosen
     */
    protected void loadSearchResults(final String query, final int queryAsset) {

        // The spinner stays visible until either callback hides it.
        if (progressSpinner != null)
            progressSpinner.setVisibility(View.VISIBLE);

        // Asks for rows from offset 0 up to the asset's limit; after two loadMoreData calls on a
        // tab its limit is 72, so this load then fetches all 72 rows in one request.
        CaldeLinRestClient.getSearchListing(new JsonHttpResponseHandler(){

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonSearchResult) {

				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);

	            // A null parse result takes the no-results branch below, the same as a zero total.
	            SearchList dataSearch = CaldeLinFeedParser.parsejsonSearchList(jsonSearchResult);
	            if (dataSearch != null) {

                    // Stores the total for this asset; loadMoreData compares numberShown with it
                    // to decide whether the footer stays.
                    numberFound.put(queryAsset, dataSearch.getNumFound());

                    // A zero or negative total hides every tab and the grid, leaving only the
                    // message.
                    if (numberFound.get(queryAsset) <= 0) {
                        tvTotalCount.setText("No result found for \"" + query + "\"");
                        rbAll.setVisibility(View.GONE);
                        rbArticles.setVisibility(View.GONE);
                        rbVideos.setVisibility(View.GONE);
                        rbGalleries.setVisibility(View.GONE);
                        rbMediapost.setVisibility(View.GONE);
                        gvSearchResult.setVisibility(View.GONE);
                    }
                    else {
                        // The label counts the rows returned by this response, not the total
                        // found; for example, 24 returned out of 130 found reads "24 results".
                        numberShown.put(queryAsset, dataSearch.getNumReturned()); // set now,before adding content
                        String totalCountText = String.valueOf(numberShown.get(queryAsset)) + " results for \"" + query + "\"";

                        /*
                            Show the "all" tab and each tab that has results.
                         */
                        rbAll.setVisibility(View.VISIBLE);

                        // Each type tab is shown only if this response reports a nonzero count for
                        // that type, while the all tab is shown whenever anything was found.
                        if (dataSearch.getNumArticle() != 0) {
                            rbArticles.setVisibility(View.VISIBLE);
                        }
                        else {
                            rbArticles.setVisibility(View.GONE);
                        }

                        if (dataSearch.getNumVideo() != 0) {
                            rbVideos.setVisibility(View.VISIBLE);
                        }
                        else {
                            rbVideos.setVisibility(View.GONE);
                        }

                        if (dataSearch.getNumGallery() != 0) {
                            rbGalleries.setVisibility(View.VISIBLE);
                        }
                        else {
                            rbGalleries.setVisibility(View.GONE);
                        }

                        if (dataSearch.getNumMediaPost() != 0) {
                            rbMediapost.setVisibility(View.VISIBLE);
                        }
                        else {
                            rbMediapost.setVisibility(View.GONE);
                        }

                        tvTotalCount.setText(totalCountText);
                        ArrayList<SearchList.SearchListItem> itemSearchList = dataSearch.getDataSearchSecondList();
                        // Clearing then adding keeps the adapter's list instance rather than
                        // swapping it.
                        searchResults.clear();

                        // The footer is shown here whether or not more pages exist; loadMoreData
                        // hides it once shown reaches found.
                        moreButtonLayout.setVisibility(View.VISIBLE);

                        searchResults.addAll(itemSearchList);
                        searchAdapter.notifyDataSetChanged();
                    }
	            }
	            else {
					tvTotalCount.setText("No results found for \"" + query + "\"");
                    rbAll.setVisibility(View.GONE);
                    rbArticles.setVisibility(View.GONE);
                    rbVideos.setVisibility(View.GONE);
                    rbGalleries.setVisibility(View.GONE);
                    rbMediapost.setVisibility(View.GONE);
                    gvSearchResult.setVisibility(View.GONE);
	                CaldeLinLogs.d("Search api returns empty list");
	            }
	        };

	        // On failure the spinner is hidden and the error logged; the list, label and tabs keep
	        // their previous state.
	        @Override
	        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);
	            CaldeLinLogs.d(TAG, "query failed: "+error.toString()+responseBody);
	        }
	    }, query, 0, limit.get(queryAsset), true, queryAsset);
    }

    /**
     * Reload the search results for another asset type.
     * @param query search target string
     * @param queryAsset asset type chosen
     */
    protected void ReloadAssetSearchResults(final String query, final int queryAsset) {
		// Unlike loadSearchResults, this leaves tab visibility and the footer as they are, and a
		// null parse leaves the previous list on screen.
		if (progressSpinner != null)
			progressSpinner.setVisibility(View.VISIBLE);
        CaldeLinRestClient.getSearchListing(new JsonHttpResponseHandler(){
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonSearchResult) {
				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);
	            SearchList dataSearch = CaldeLinFeedParser.parsejsonSearchList(jsonSearchResult);
	            if (dataSearch != null) {

                    // Overwrites this asset's found and shown counts with the fresh response, so
                    // the footer check in loadMoreData uses them.
                    numberFound.put(queryAsset, dataSearch.getNumFound());

                    numberShown.put(queryAsset, dataSearch.getNumReturned());
                    // Here the label is prefixed with "Showing" and again counts only the rows
                    // returned.
                    String totalCountText = "Showing " + String.valueOf(numberShown.get(queryAsset)) + " results for \"" + query + "\"";
	                tvTotalCount.setText(totalCountText);
	                ArrayList<SearchList.SearchListItem> itemSearchList = dataSearch.getDataSearchSecondList();
	                searchResults.clear();

                    searchResults.addAll(itemSearchList);
	                searchAdapter.notifyDataSetChanged();
	                // search result top
	                gvSearchResult.post(new Runnable() {
		                @Override
		                public void run() {
			                gvSearchResult.smoothScrollToPosition(0);
		                }
	                });
	            }
	        };

	        @Override
	        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);
	            // Logs only; the previous tab's results stay in the grid after a failed switch.
	            CaldeLinLogs.d("query for search '"+query+"' failed: "+error.getMessage());
	        }
	    }, query, 0, limit.get(queryAsset), true, queryAsset);

    }




    /**
     * Get the next 24 search results and append to the end of list.
     * @param search query string
     * @param queryAsset asset type chosen
     */
    private void loadMoreData(final String search, final int queryAsset) {
        // Advances the offset before requesting, so the first click on a tab moves start from 0 to
        // 24 and asks for rows from 24 on.
        start.put(queryAsset, start.get(queryAsset) + 24);

		if (progressSpinner != null)
			progressSpinner.setVisibility(View.VISIBLE);

        // Passes the new start as the offset and 0 as the limit argument, unlike the two full
        // loads, which pass offset 0 and the accumulated limit.
        CaldeLinRestClient.getSearchListing(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonSearchListMore) {
				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);

                // Captured before appending, so the scroll below lands just past the row that was
                // last visible.
                final int currentPosition = gvSearchResult.getLastVisiblePosition();

                final SearchList dataSearchMore = CaldeLinFeedParser.parsejsonSearchList(jsonSearchListMore);
                // An empty or unparsable page leaves the counts, the list and the footer
                // unchanged, although start has already moved on.
                if (dataSearchMore != null && dataSearchMore.getNumReturned() > 0) {
                    // Accumulates shown rows; for example, 24 shown plus 24 returned makes 48.
                    numberShown.put(queryAsset, numberShown.get(queryAsset) + dataSearchMore.getNumReturned());
                    String totalCountText = String.valueOf(numberShown.get(queryAsset)) + " results for \"" + query + "\"";
                    tvTotalCount.setText(totalCountText);
                    ArrayList<SearchList.SearchListItem> itemSearchMoreList = dataSearchMore.getDataSearchSecondList();
                    searchResults.addAll(itemSearchMoreList);
                    searchAdapter.notifyDataSetChanged();

                    gvSearchResult.post(new Runnable() {
                        @Override
                        public void run() {
                            gvSearchResult.smoothScrollToPosition(currentPosition+1);
                        }
                    });

                    // The footer disappears once shown reaches found; with 50 found, pages of 24,
                    // 24 and 2 bring shown to 50 and hide it.
                    if (numberShown.get(queryAsset) >= numberFound.get(queryAsset)) {
                        moreButtonLayout.setVisibility(View.GONE);
                    }
                    else {
                        moreButtonLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    CaldeLinLogs.d(TAG, "Search api for more results returns empty list");
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (progressSpinner != null)
					progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d("more search result query to '"+query+"' failed: "+error.getMessage());
            }

        }, search, start.get(queryAsset), 0, true, queryAsset);

        // Runs as soon as the request is queued, before any response; growing the limit by 24 lets
        // a later load of this tab from offset 0 cover the rows fetched so far, for example 24
        // becoming 48 after one click.
        limit.put(queryAsset, limit.get(queryAsset) + 24);
    }
}
