/*
 * Shows gallery items in a pull-to-refresh vertical pager. The list comes from fragment arguments,
 * from saved state, or from loadGalleryDoor, which fetches the feed and falls back to a cached
 * copy on network failure. Lists that come from the feed, and non-empty lists passed in, gain one
 * trailing empty GalleryItem. The static isNewInstance flag, set by newInstance and cleared in
 * onCreate, makes the first onCreate after newInstance take the arguments even when saved state
 * exists. onCreate must fill galleryList before onCreateView builds the adapter around it.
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
import com.obrirel.apps.caldelin.adapter.GalleryItemPagerAdapter;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.PullToRefreshViewPager;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class GalleryDoorPagerFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<VerticalViewPager>{
	GalleryItemPagerAdapter galleryItemPagerAdapter;
	ArrayList<GalleryItem> galleryList;
	Activity parentActivity;
	
	LinearLayout llMediaPager;
	PullToRefreshViewPager vpGalleryList;
	
	int currentScrollPos = 0;
	int headerHeight;

	
    private String TAG = "GalleryDoorPagerFragment";
    /**
     * Static, so it is shared by all instances: it marks that the next onCreate of any instance
     * should ignore saved state.
     */
    static boolean isNewInstance = false;
    CaldeLinDBHandler cbsnewsdb;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the keys onCreate reads back when the fragment is re-created without a fresh
		// newInstance call.
		outState.putSerializable("SavedFragmentNewsList", galleryList);
		outState.putInt("SavedFragmentScrollPos", currentScrollPos);		
		super.onSaveInstanceState(outState);
	}

	public static GalleryDoorPagerFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> galleryItems)
	{
	    GalleryDoorPagerFragment frGalleryDoor = new GalleryDoorPagerFragment();

	    // Supply index input as an argument.
	    Bundle args = new Bundle();
	    args.putInt("FRAGMENT_NEWS_SECTION", 4);
	    if (galleryItems != null)
	    	args.putSerializable("FRAGMENT_NEWS_LIST", galleryItems);
	    frGalleryDoor.setArguments(args);
	    
	    // Set here and cleared at the end of onCreate's argument branch.
	    GalleryDoorPagerFragment.isNewInstance = true;
	    frGalleryDoor.setCbsnewsdb(cbsnewsdb);
	    
	    return frGalleryDoor;
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // we check that the fragment is becoming visible
        	TrackingHelper.photoDoorState();
        }
    }
    
	@SuppressWarnings("unchecked")	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Saved state wins only when newInstance has not run since the last onCreate.
		if (savedInstanceState != null && !GalleryDoorPagerFragment.isNewInstance){
			
			// restore saved list, position information
			galleryList = (ArrayList<GalleryItem>) savedInstanceState.getSerializable("SavedFragmentNewsList");
			currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
		}
		else {
			Bundle bundle = getArguments();
			if (bundle != null){
				if (bundle.getSerializable("FRAGMENT_NEWS_LIST") != null)
					galleryList = new ArrayList<GalleryItem>((ArrayList<GalleryItem>) bundle.getSerializable("FRAGMENT_NEWS_LIST"));
				else
					galleryList = new ArrayList<GalleryItem>();
			}
			else 
				galleryList = new ArrayList<GalleryItem>();
			
			// A list passed in gets the same trailing empty item that loadGalleryDoor adds to every
			// list it fetches.
			if (galleryList.size() > 0)
				galleryList.add(new GalleryItem());
			
			GalleryDoorPagerFragment.isNewInstance = false;
		}
	}
		
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager, container,
				false);
		
		llMediaPager = (LinearLayout) view.findViewById(R.id.llMediaPager);
		vpGalleryList = (PullToRefreshViewPager) view.findViewById(R.id.vpMedia);
		// Converts 45 to device pixels for the top padding applied below, which pushes the pager
		// down.
		headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);
		
		// A handler injected through newInstance is kept; otherwise one is created for the
		// attached activity.
		if (cbsnewsdb == null)
			cbsnewsdb = new CaldeLinDBHandler(parentActivity);
		galleryItemPagerAdapter = new GalleryItemPagerAdapter(getActivity(), cbsnewsdb, galleryList);
		vpGalleryList.getRefreshableView().setAdapter(galleryItemPagerAdapter);
		vpGalleryList.setOnRefreshListener(this);	

		// A list passed in already has its trailing empty item from onCreate. Only an empty or
		// missing list starts a network load.
		if (galleryList == null || galleryList.size() == 0){
			loadGalleryDoor(false);
		}
		
		// push down the viewpager
		llMediaPager.setPadding(0, headerHeight, 0, 0);
		vpGalleryList.setClipToPadding(true);
		vpGalleryList.setClipChildren(true);
		
		// set viewpager transform
		vpGalleryList.getRefreshableView().setPageTransformer(false, new VerticalViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View view, float position) {
				
				// Alpha fades linearly with distance from the centered page: position -0.25 gives
				// 0.75, 0.5 gives 0.5, and pages more than one page away get 0.
				if (position < -1 || position > 1){
					view.setAlpha(0);
				}
				else if (position <= 0 || position <= 1){
					view.setAlpha(position <= 0 ? (1 + position) : 1 - position);
				}
				else if(position == 0){
					view.setAlpha(1);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onRefresh(
			PullToRefreshBase<VerticalViewPager> refreshView) {

		loadGalleryDoor(true);
		// The request completes later in callbacks, so the refresh indicator is cleared as soon as
		// the load has started, not when data arrives.
		refreshView.onRefreshComplete();
	}
	
	protected void loadGalleryDoor(boolean isRefresh) {
        // The progress dialog is dismissed in both the success and failure callbacks.
        final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, false);
		
		CaldeLinRestClient.getGalleryDoor(new JsonHttpResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joGalleryDoorFeed) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				
				ArrayList<GalleryItem> galleryNewsList = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryDoorFeed);
				if (galleryNewsList != null) {
					// Appends the same trailing empty item as onCreate, then replaces the adapter
					// contents and redraws.
					galleryNewsList.add(new GalleryItem());
					
					galleryItemPagerAdapter.updateShowList(galleryNewsList);
					galleryItemPagerAdapter.notifyDataSetChanged();
					
					// Caches the raw JSON under the access point 4 key, the same key the failure
					// path reads.
					FileUtils.asyncWriteCache(parentActivity, ConfigUtils
							.getNewsAccessPoint(4), joGalleryDoorFeed);
				} else {
					Toast.makeText(parentActivity, "Photo news returns empty list",
							Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);
				Toast.makeText(parentActivity, "Network error, trying to load photo news data from cache",
						Toast.LENGTH_SHORT).show();
				
				// On network failure the last cached feed is parsed and shown the same way, with a
				// toast for a missing cache and another for a cache that parses to nothing.
				JSONObject joGalleryDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(4));
				if (joGalleryDoorFeed != null){
					ArrayList<GalleryItem> galleryNewsList = CaldeLinFeedParser.parseGalleryDoorFeed(joGalleryDoorFeed);
					
					if (galleryNewsList != null){
						galleryNewsList.add(new GalleryItem());
						
						galleryItemPagerAdapter.updateShowList(galleryNewsList);
						galleryItemPagerAdapter.notifyDataSetChanged();
					}
					else
						Toast.makeText(parentActivity, "Photo news data cache is empty",
							Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(parentActivity, "No photo news data cache available",
							Toast.LENGTH_LONG).show();
			}
		}, 0, 0, false);
	}
	
	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}

	/**
	 * Lets other code force the pager to rebuild its pages after the shared list or bookmark state
	 * changes. It requires onCreateView to have created the adapter.
	 */
	public void notifyDataSetChangedFromOutside(){
		galleryItemPagerAdapter.notifyDataSetChanged();
	}
}
