/*
 * Shows one show's section and subtopic as a vertically paged, pull-to-refresh list of show items.
 * Section, subtopic and an optional preloaded list come from newInstance or from saved state, and
 * onCreate reads them back. onCreateView then builds the pager, its adapter and a fade
 * transformer, and either reuses the list or calls loadShowDoor. loadShowDoor fetches the feed
 * over the network, hands the parsed list plus one empty trailing item to the adapter, and caches
 * the raw JSON; when the request fails it falls back to that cache. A pull-to-refresh reruns the
 * same load through onRefresh.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ShowItemPagerAdapter;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.PullToRefreshViewPager;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowDoorPagerFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<VerticalViewPager> {
	
	/**
	 * These are static, so all instances share them. They hold the section and subtopic last set
	 * by newInstance or onCreate, while setUserVisibleHint reports this instance's own fields.
	 */
	static int trackSection;
	static String trackSubtopic;

	/**
	 * Set in onAttach; onCreateView and the load callbacks use it as their context, so they depend
	 * on onAttach having run first.
	 */
	Activity parentActivity;
	int section;
	String subtopic;
	PullToRefreshViewPager vpShowList;
	ArrayList<ShowItem> showList;
	int headerHeight;
	CaldeLinDBHandler cbsnewsdb;
	ShowItemPagerAdapter showItemPagerAdapter;
	/**
	 * Holds the subtopic used by the last onCreateView; because it starts empty, the first view
	 * build always loads unless the subtopic itself is empty.
	 */
	String prevSubtopic = "";
	boolean isNewInstance = false;
	LinearLayout llMediaPager;
	int currentScrollPos = 0;
	/**
	 * Guards against appending the empty trailing item more than once when the view is rebuilt
	 * over the same list.
	 */
	boolean trailingItemAdded = false;
	
	/**
	 * Writes section, subtopic, list and scroll position under the keys onCreate reads back when
	 * the fragment is restored rather than newly made.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("SavedFragmentSection", section);
		outState.putString("SavedFragmentSubTopic", subtopic);
		outState.putSerializable("SavedFragmentShowList", showList);
		outState.putInt("SavedFragmentScrollPos", currentScrollPos);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stores the values both in the arguments bundle, which survives recreation, and directly in
	 * fields, then sets isNewInstance so onCreate ignores any saved state and reads the arguments;
	 * a null sList leaves the list key out, so onCreate starts with an empty list.
	 */
	public static ShowDoorPagerFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<ShowItem> sList, int showSection, String showSubTopic) {
		ShowDoorPagerFragment frShowDoor = new ShowDoorPagerFragment();

		Bundle args = new Bundle();
		args.putInt("FRAGMENT_SHOW_SECTION", showSection);
		trackSection = showSection;
		args.putString("FRAGMENT_SHOW_SUBTOPIC", showSubTopic);
		trackSubtopic = showSubTopic;
		if(sList != null){ 
			args.putSerializable("FRAGMENT_SHOW_LIST", sList);
		}
		
		frShowDoor.setArguments(args);
		frShowDoor.section = showSection;
		frShowDoor.subtopic = showSubTopic;
		frShowDoor.isNewInstance = true;
		frShowDoor.setCbsnewsdb(cbsnewsdb);
		return frShowDoor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins only for a restored fragment; an instance fresh from newInstance has
		// isNewInstance true and takes the else branch.
		if (savedInstanceState != null && !isNewInstance) {
			section = savedInstanceState.getInt("SavedFragmentSection");
			subtopic = savedInstanceState.getString("SavedFragmentSubTopic"); 
			trackSection = section;
			trackSubtopic = subtopic;
			showList = (ArrayList<ShowItem>) savedInstanceState.getSerializable("SavedFragmentShowList");
			currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
		} else {
			Bundle args = getArguments();
			if (args != null) {
				// Missing keys fall back to section 21 and "Latest Clips".
				section = args.getInt("FRAGMENT_SHOW_SECTION", 21);
				subtopic = args.getString("FRAGMENT_SHOW_SUBTOPIC", "Latest Clips");
				trackSection = section;
				trackSubtopic = subtopic;
				if (args.getSerializable("FRAGMENT_SHOW_LIST") != null) {
					showList = (ArrayList<ShowItem>) args.getSerializable("FRAGMENT_SHOW_LIST");
				} else {
					showList = new ArrayList<ShowItem>();
				}
			} else { 
				showList = new ArrayList<ShowItem>();
			}
			// Cleared so that a later recreation of this same instance restores from saved state
			// instead of the arguments.
			isNewInstance = false;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reports only when the page becomes visible, using this instance's own fields rather than
		// the shared static ones.
		if(isVisibleToUser){
			TrackingHelper.showDoorsState(section, subtopic);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		// Captures the values current at view build time for the load call below.
		final int actSection = section;
		final String actSubTopic = subtopic;
		View view = inflater.inflate(R.layout.fragment_pager, container, false);

		llMediaPager = (LinearLayout) view.findViewById(R.id.llMediaPager);

		vpShowList = (PullToRefreshViewPager) view
				.findViewById(R.id.vpMedia);
		vpShowList.setBackgroundColor(parentActivity.getResources().getColor(
				ConfigUtils.getShowBackgroundColor(actSection, false)));
		
		headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);
		
		// Reuses a handler passed through newInstance; when none is set, for example after a
		// restore, one is made from the activity.
		if(cbsnewsdb == null){ 
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		}
		
		showItemPagerAdapter = new ShowItemPagerAdapter(parentActivity, cbsnewsdb, showList, section, subtopic);
		vpShowList.getRefreshableView().setAdapter(showItemPagerAdapter);
		vpShowList.setOnRefreshListener(this);
		
		// Example: the first build compares prevSubtopic "" with "Latest Clips" and loads; a later
		// rebuild with the same subtopic and a non-empty list skips the network and only appends
		// the empty trailing item, once.
		if(showList != null && showList.size() > 0 && prevSubtopic.equals(actSubTopic)){ 
			if(!trailingItemAdded){
				showList.add(new ShowItem());
				trailingItemAdded = true;
			}
		} else {
			loadShowDoor(false, actSection, actSubTopic);
		}
		
		prevSubtopic = actSubTopic;

		vpShowList.setClipToPadding(true);
		vpShowList.setClipChildren(true);

		vpShowList.getRefreshableView().setOnPageChangeListener(
				new VerticalViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int pos) {
					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// Fade pages in and out as they move through the visible range
		vpShowList.getRefreshableView().setPageTransformer(false, new VerticalViewPager.PageTransformer() {
	        @Override
	        public void transformPage(View view, float position) {
	            // Worked values: position -0.25 gives alpha 0.75, 0.4 gives 0.6, and 1.5 gives 0,
	            // so pages outside [-1, 1] are hidden and the alpha ramps linearly inside.
	            if (position < -1 || position > 1) {
	                view.setAlpha(0);
	            } else if (position <= 0 || position <= 1) {
	                view.setAlpha(position <= 0 ? position + 1 : 1 - position);
	            } else if (position == 0) {
	            	view.setAlpha(1);
	            }
	        }
	    });
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
		// onRefreshComplete runs right after the request is started, so the pull indicator closes
		// before the data arrives.
		loadShowDoor(true, section, subtopic);
		refreshView.onRefreshComplete();
	}
	
	protected void loadShowDoor(boolean isRefresh, final int section, final String subTopic) {
		// The cache name joins the section access point and the subtopic access point with "-", so
		// each section/subtopic pair has its own cache entry.
		final String showFileName = ConfigUtils.getShowAccessPoint(section)+"-"+ConfigUtils.getShowSubTopicAccessPoint(section, subTopic);
		
		// The dialog is dismissed in both the success and the failure callback.
		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, false);
		
		CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject joShowDoorFeed) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				// A null result from the parser leaves the adapter unchanged and only shows a
				// toast.
				ArrayList<ShowItem> showDoorList = CaldeLinFeedParser.parseShowDoorFeed(joShowDoorFeed, section);				
				if(showDoorList != null){
					// Appends an empty ShowItem after the real items, matching the trailing item
					// onCreateView adds to a reused list.
					showDoorList.add(new ShowItem());
					showItemPagerAdapter.updateShowList(showDoorList);
					showItemPagerAdapter.notifyDataSetChanged();
					// Only a feed that parsed successfully is written to the cache, so the cache
					// holds the last usable response.
					FileUtils.asyncWriteCache(parentActivity, showFileName, joShowDoorFeed); 
				} else {
					Toast.makeText(parentActivity, "Show door for "+ConfigUtils.getShowName(section)+" "+subtopic +" returns empty list", Toast.LENGTH_SHORT).show();
				}
	        }
			@Override
	        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				Toast.makeText(parentActivity, "Network error, trying to load show door for "+ConfigUtils.getShowName(section) +" from cache", Toast.LENGTH_SHORT).show();
				// Reads the cached JSON under the same name; parsing and the trailing item follow
				// the success path, but nothing is written back.
				JSONObject joShowDoorFeed = FileUtils.readNewsObjects(parentActivity, showFileName);
				if(joShowDoorFeed != null){
					ArrayList<ShowItem> showDoorList = CaldeLinFeedParser.parseShowDoorFeed(joShowDoorFeed, section);				
					if(showDoorList != null){
						showDoorList.add(new ShowItem());
						showItemPagerAdapter.updateShowList(showDoorList);
						showItemPagerAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(parentActivity, "Show door "+ConfigUtils.getShowName(section)+" "+subtopic +" is empty in cache", Toast.LENGTH_LONG).show();
					}
				} else { 
					Toast.makeText(parentActivity, "Not be able to load the show door from cache", Toast.LENGTH_LONG).show();
				}
	        }
		}, 0, 0, section, subTopic, false);
	}

	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}
	
	/**
	 * Needs onCreateView to have run, because the adapter is created there.
	 */
	public void notifyDataSetChangedFromOutside(){
		showItemPagerAdapter.notifyDataSetChanged();
	}
	
	
}
