/*
 * Shows the in-depth list as a pull-to-refresh list in a tab, keeping the items in one ArrayList
 * that the list adapter also holds. onCreate takes the list from saved state or from the
 * arguments, and onCreateView builds the adapter over it, fetching from the network only when it
 * is empty. loadInDepthDoor refills that list in place from the network, or from the file cache if
 * the request fails. It then stores the list back into the arguments and, if this tab is current,
 * passes it to the host activity. The static flags isNewInstance and isCurrentPage are set by
 * newInstance and shared by every instance of the class.
 */
package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.InDepthListAdapter_Tab;
import com.obrirel.apps.caldelin.models.InDepth;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class InDepthDoorFragment_Tab extends Fragment {
	/**
	 * Static, so the value from the latest newInstance call is what every instance reads in
	 * setFragmentArguments.
	 */
	static boolean isCurrentPage;
	/**
	 * Static and true from a newInstance call until the next onCreate, which then ignores saved
	 * state and reads the arguments instead.
	 */
	static boolean isNewInstance = false;
	
	Activity parentActivity;	
	TrackableListView lvInDepthList;
	CaldeLinDBHandler cbsnewsdb;

	InDepthListAdapter_Tab indepthItemAdapter;
	/**
	 * The adapter keeps this same list object, so the loaders clear and refill it rather than
	 * assign a new list that the adapter would never see.
	 */
	ArrayList<InDepth> indepthList = new ArrayList<InDepth>();

	private String TAG = "InDepthDoorFragment";
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The whole list is saved as a Serializable so onCreate can restore it without a network
		// call.
		savedInstanceState.putSerializable("SavedFragmentNewsList", indepthList);		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	public static InDepthDoorFragment_Tab newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<InDepth> indepthList, boolean isCurrent) {
		InDepthDoorFragment_Tab frInDepthDoor = new InDepthDoorFragment_Tab();
		Bundle args = new Bundle();
		// The same section number 5 is used for the cache key and when notifying the host in
		// setFragmentArguments.
		args.putInt("FRAGMENT_NEWS_SECTION", 5);
		if(indepthList != null) {
			args.putSerializable("FRAGMENT_NEWS_LIST", indepthList);
		}
		frInDepthDoor.setArguments(args);		
		isNewInstance = true;
		isCurrentPage = isCurrent;
		// The database handler is not put in the bundle, so a fragment the system recreates starts
		// with null here and onCreateView creates its own.
		frInDepthDoor.setCbsnewsdb(cbsnewsdb);	
		
		return frInDepthDoor;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state is used only when no newInstance call is pending; right after newInstance,
		// even a non-null bundle is ignored and the arguments win.
		if (savedInstanceState != null && !isNewInstance) {
			indepthList = (ArrayList<InDepth>) savedInstanceState.getSerializable("SavedFragmentNewsList");

		} else {
			Bundle args = getArguments();
			if (args != null) {
				if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
					indepthList = (ArrayList<InDepth>) args.getSerializable("FRAGMENT_NEWS_LIST");
				} else {
					indepthList = new ArrayList<InDepth>();
				}
			} else {
				indepthList = new ArrayList<InDepth>();
			}	
			
			// Clearing the shared flag lets a later recreation restore from saved state.
			isNewInstance = false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = activity;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser) {                    
	    	TrackingHelper.InDepthDoorState();
	    }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);	
		lvInDepthList = (TrackableListView) view.findViewById(R.id.lvItemList);
		lvInDepthList.setDividerHeight(0);
		lvInDepthList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// loadInDepthDoor only starts the request, so the next line runs before any
				// response arrives.
				loadInDepthDoor(true);						
				lvInDepthList.onRefreshComplete();
			}
		});	
		
		boolean isLandscape = ConfigUtils.isLandscape(parentActivity);
		// Covers fragments rebuilt without newInstance, where the handler was never set.
		if(cbsnewsdb == null) {
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		}
		indepthItemAdapter = new InDepthListAdapter_Tab(parentActivity, cbsnewsdb, indepthList, isLandscape);
		lvInDepthList.setAdapter(indepthItemAdapter);
		// A list passed in or restored is shown as it is; only an empty list triggers a fetch
		// here.
		if (indepthList == null || indepthList.size() <= 0) {
			loadInDepthDoor(false);
		}
		lvInDepthList.setPadding(0, 0, 0, 0);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void loadInDepthDoor(boolean isRefresh) {
		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, true);
		
		CaldeLinRestClient.getInDepthList(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joInDepthDoorFeed) {
				// The dialog created above is dismissed in both the success and the failure
				// callbacks.
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);
				ArrayList<InDepth> indepthNewsList = CaldeLinFeedParser.parseInDepthListFeed(joInDepthDoorFeed);
				// A null result from the parser leaves the shown list unchanged and only shows a
				// toast.
				if (indepthNewsList != null) {
					indepthList.clear();
					indepthList.addAll(indepthNewsList);
					indepthItemAdapter.notifyDataSetChanged();
					
					// Reset fragment arguments for later use
					setFragmentArguments(indepthNewsList);
					// Only a successful network load writes the cache, under the key
					// getNewsAccessPoint(5), which the failure path reads back.
					FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(5), joInDepthDoorFeed);
				} else {
				    Toast.makeText(parentActivity, "In-Depth news returns empty list", Toast.LENGTH_SHORT).show();
				}
			}			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				// Forwards the JSON-error variant to the string variant so both kinds of failure
				// fall back to the cache; a null error body becomes a null string.
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), e);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
			    ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);
				Toast.makeText(parentActivity, "Network error, trying to load indepth news data from cache", Toast.LENGTH_SHORT).show();
				// A null result means there is no cached copy, handled by the last else branch.
				JSONObject joInDepthDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(5));
				if(joInDepthDoorFeed != null) {
					ArrayList<InDepth> indepthNewsList = CaldeLinFeedParser.parseInDepthListFeed(joInDepthDoorFeed);
					if(indepthNewsList != null) {				
						indepthList.clear();
						indepthList.addAll(indepthNewsList);					
						indepthItemAdapter.notifyDataSetChanged();
						
						// Reset fragment arguments for later use
						setFragmentArguments(indepthNewsList);						
					} else {
						Toast.makeText(parentActivity, "In-Depth news data cache is empty", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(parentActivity, "No In-Depth news data cache available", Toast.LENGTH_LONG).show();
				}
			}	
		}, 0, 0, true);
	}	
	
	/**
	 * Puts the newest list into the arguments bundle, so a recreated fragment starts with it. The
	 * host is told only when this tab is current, and the cast requires the host to be a
	 * CaldeLinActivity.
	 */
	protected void setFragmentArguments(ArrayList<InDepth> indepthList) {
	    // Reset fragment arguments for later use
	    Bundle args = getArguments();
	    // Arguments are null when the fragment was created without newInstance; then only the host
	    // notification below can run.
	    if (args != null) {
	        if((indepthList != null)) {
	            // Removing first and then putting replaces any list stored by an earlier load.
	            args.remove("FRAGMENT_NEWS_LIST");
	            args.putSerializable("FRAGMENT_NEWS_LIST", indepthList);
	        }
	    }
	    
	    if (isCurrentPage) {
	        ((CaldeLinActivity)parentActivity).resetCurrentNewsList(indepthList, 5);
	    }
	}

	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}
}
