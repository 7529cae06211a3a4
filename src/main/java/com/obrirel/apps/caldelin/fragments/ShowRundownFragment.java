/*
 * Shows a show's rundown as a pull-to-refresh list with a fixed top padding. newInstance or saved
 * state supply section, subtopic and an optional list, and onCreate reads them back. onCreateView
 * builds the list and adapter and loads only when the list is empty. loadShowRundown refills
 * rundownList in place from the network feed and caches the raw JSON, and on failure it refills
 * from that cache. Scroll callbacks keep the top padding at headerHeight and refresh the
 * activity's options menu.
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
import android.widget.AbsListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ShowRundownItemAdapter;
import com.obrirel.apps.caldelin.models.ShowRundownItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.TrackableListView;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowRundownFragment extends Fragment {

	Activity parentActivity;
	int section;
	String subtopic;
	TrackableListView lvShowList;
	ArrayList<ShowRundownItem> rundownList;
	int headerHeight;
	CaldeLinDBHandler cbsnewsdb;
	ShowRundownItemAdapter rundownItemAdpater;
	/**
	 * Static, so newInstance sets it for every instance, and the next onCreate that reads
	 * arguments clears it for all of them.
	 */
	static boolean isNewInstance = false;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("SavedFragmentSection", section);
		outState.putString("SavedFragmentSubTopic", subtopic);
		outState.putSerializable("SavedFragmentShowList", rundownList);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Section and subtopic go only into the arguments; the fields are filled in onCreate.
	 */
	public static ShowRundownFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<ShowRundownItem> sList, int showSection, String showSubTopic) {
		ShowRundownFragment frRundown = new ShowRundownFragment();

		Bundle args = new Bundle();
		args.putInt("FRAGMENT_SHOW_SECTION", showSection);
		args.putString("FRAGMENT_SHOW_SUBTOPIC", showSubTopic);
		if(sList != null){ 
			args.putSerializable("FRAGMENT_SHOW_LIST", sList);
		}
		
		frRundown.setArguments(args);
		isNewInstance = true;
		frRundown.setCbsnewsdb(cbsnewsdb);
		return frRundown;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored fragment reads its saved bundle only while the shared flag is false.
		if (savedInstanceState != null && !isNewInstance) {
			section = savedInstanceState.getInt("SavedFragmentSection");
			subtopic = savedInstanceState.getString("SavedFragmentSubTopic"); 
			rundownList = (ArrayList<ShowRundownItem>) savedInstanceState.getSerializable("SavedFragmentShowList");
		} else {
			Bundle args = getArguments();
			if (args != null) {
				// The defaults 22 and "The Rundown" also apply when there are no arguments at all.
				section = args.getInt("FRAGMENT_SHOW_SECTION", 22);
				subtopic = args.getString("FRAGMENT_SHOW_SUBTOPIC", "The Rundown");
				if (args.getSerializable("FRAGMENT_SHOW_LIST") != null) {
					rundownList = (ArrayList<ShowRundownItem>) args.getSerializable("FRAGMENT_SHOW_LIST");
				} else {
					rundownList = new ArrayList<ShowRundownItem>();
				}
			} else { 
				section = 22;
				subtopic = "The Rundown";
				rundownList = new ArrayList<ShowRundownItem>();
			}
			isNewInstance = false;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// A null subtopic, such as one missing from a saved bundle, is replaced by "The
			// Rundown" before reporting.
			if(subtopic == null){ 
				subtopic = "The Rundown";
			}
			TrackingHelper.showDoorsState(section, subtopic);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
		final int actSection = section;
		final String actSubTopic = subtopic;
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		lvShowList = (TrackableListView) view.findViewById(R.id.lvItemList);
		lvShowList.setBackgroundColor(getResources().getColor(ConfigUtils.getShowPanelGradient(section)));
		lvShowList.setDividerHeight(0);

		// Refresh uses the section and subtopic captured at view build time; onRefreshComplete
		// runs immediately, not when the load ends.
		lvShowList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadShowRundown(true, actSection, actSubTopic);
				lvShowList.onRefreshComplete();
			}
		});

		if (cbsnewsdb == null) {
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		}

		headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);
		// The adapter is built on the rundownList instance itself, which loadShowRundown later
		// clears and refills before notifying the adapter.
		rundownItemAdpater = new ShowRundownItemAdapter(
				parentActivity, cbsnewsdb, rundownList, section, false);
		lvShowList.setAdapter(rundownItemAdpater);
		
		// A restored or preloaded non-empty list is shown as it is, with no network call.
		if (rundownList == null || rundownList.size() <= 0) {
			loadShowRundown(false, actSection, actSubTopic);
		}
		
		// Top padding of headerHeight, 45 converted to device pixels, is reapplied by both scroll
		// handlers.
		lvShowList.setPadding(0, headerHeight, 0, 0);
		
		lvShowList.setOnDetectScrollListener(new TrackableListView.OnDetectScrollListener() {
			@Override
			public void onUpScrolling(AbsListView view, int firstVisibleItem) {
				handleScrollUp(view, firstVisibleItem);
			}

			public void onDownScrolling(AbsListView view, int firstVisibleItem) {
				handleScrollDown(view, firstVisibleItem);
			}
		});

		return view;
	}
	
	/**
	 * Scrolling up restores the padding and ends any refresh state the list is showing.
	 */
	public void handleScrollUp(AbsListView view, int firstVisibleItem){
		if (lvShowList != null) {
			lvShowList.setPadding(0, headerHeight, 0, 0);
			lvShowList.onRefreshComplete();
		}
	}
	
	public void handleScrollDown(AbsListView view, int firstVisibleItem) {
		if (lvShowList != null) {
			lvShowList.setPadding(0, headerHeight, 0, 0);
		}
		// Rebuilds the activity's options menu on each downward scroll; this needs the fragment
		// attached, since getActivity() is dereferenced.
		getActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	protected void loadShowRundown(boolean isRefresh, final int section, final String subTopic) {
		// The cache key uses the raw subTopic rather than a subtopic access point, for example the
		// access point followed by "-The Rundown".
		final String showFileName = ConfigUtils.getShowAccessPoint(section)+"-"+subTopic;
		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, false);
		CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject joShowRundownFeed) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				ArrayList<ShowRundownItem> rundownFeedList = CaldeLinFeedParser.parseShowRundownFeed(joShowRundownFeed);				
				if(rundownFeedList != null){
					// Clearing before addAll makes a refresh replace the items rather than append
					// to them.
					rundownList.clear();
					rundownList.addAll(rundownFeedList);
					rundownItemAdpater.notifyDataSetChanged();
					FileUtils.asyncWriteCache(parentActivity, showFileName, joShowRundownFeed); 
				} else {
					Toast.makeText(parentActivity, "Not able to load rundown list for "+ConfigUtils.getShowName(section), Toast.LENGTH_LONG).show();
				}
				
	        }
			@Override
	        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				Toast.makeText(parentActivity, "Network error, trying to load rundown list for "+ConfigUtils.getShowName(section)+" from cache", Toast.LENGTH_SHORT).show();
				// A cache miss leaves the list unchanged, with only the earlier toast shown.
				JSONObject joShowRundownFeed = FileUtils.readNewsObjects(parentActivity, showFileName);
				if(joShowRundownFeed != null){
					ArrayList<ShowRundownItem> rundownFeedList = CaldeLinFeedParser.parseShowRundownFeed(joShowRundownFeed);				
					if(rundownFeedList != null){
						rundownList.clear();
						rundownList.addAll(rundownFeedList);
						rundownItemAdpater.notifyDataSetChanged();
					} else { 
						Toast.makeText(parentActivity, "Not be able to load the show door from cache", Toast.LENGTH_LONG).show();
					}
				}
	        }
			@Override
	        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, error);
	        }
		}, 0, 0, section, subTopic, false);
	}

	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}
}
