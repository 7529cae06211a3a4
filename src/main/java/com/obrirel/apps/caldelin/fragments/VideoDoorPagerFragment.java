/*
 * Shows video items as pages in a vertical pull-to-refresh pager. onCreate takes the list from the
 * newInstance arguments or from saved state, choosing by a static flag. onCreateView binds the
 * pager adapter to that list and appends one empty VideoItem if the list has items; otherwise it
 * fetches the video listing. Pull-to-refresh fetches again. Lists from the network, or from the
 * cache after a network failure, also get the trailing empty item and are handed to the adapter
 * through updateShowList. A page transformer fades each page as it moves away from the centre.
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
import com.obrirel.apps.caldelin.adapter.VideoItemPagerAdapter;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.PullToRefreshViewPager;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoDoorPagerFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<VerticalViewPager> {

    VideoItemPagerAdapter videoItemPagerAdapter;
    CaldeLinDBHandler cbsnewsdb;

    LinearLayout llMediaPager;
    PullToRefreshViewPager vpVideoList;      // VideoItem list pager
    Activity parentActivity;
    ArrayList<VideoItem> videoList;

    /**
     * Written to and restored from saved state.
     */
    int currentScrollPos = 0;                           //Cached Current Scroll position
    boolean hasTrailingEmptyItem = false;               // True once videoList ends with the empty item
    int headerHeight;
    
    static boolean isNewInstance = false;     // Set by newInstance so onCreate reads the arguments instead of saved state

    private String TAG = "VideoDoorPagerFragment";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate
        // if the parent activity is killed and restarted.
        savedInstanceState.putSerializable("SavedFragmentNewsList", videoList);
        // The saved list already ends with the empty item appended in onCreateView.
        savedInstanceState.putInt("SavedFragmentScrollPos", currentScrollPos);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The list is stored in the arguments only if it is non-null. The database handler is set on
     * the instance and is not carried in the bundle.
     */
    public static VideoDoorPagerFragment newInstance( CaldeLinDBHandler cbsnewsdb , ArrayList<VideoItem> videoList) {
        VideoDoorPagerFragment frVideoDoor = new VideoDoorPagerFragment();
        Bundle args = new Bundle();

        // Always VideoNewsList with section 3
        args.putInt("FRAGMENT_NEWS_SECTION", 3);
        if (videoList != null) {
            args.putSerializable("FRAGMENT_NEWS_LIST", videoList);
        }
        frVideoDoor.setArguments(args);
        // The flag is static and shared by every instance. It makes the next onCreate read
        // arguments and ignore saved state.
        isNewInstance = true;
        frVideoDoor.setCbsnewsdb(cbsnewsdb);
        return frVideoDoor;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackingHelper.videoDoorState();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !isNewInstance) {
            videoList = (ArrayList<VideoItem>) savedInstanceState.getSerializable("SavedFragmentNewsList");
            currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
            // Any non-empty saved list already had the empty item appended, so the flag is set to
            // stop onCreateView from adding a second one.
            hasTrailingEmptyItem = videoList != null && videoList.size() > 0;
        } else {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
                    videoList = (ArrayList<VideoItem>) args.getSerializable("FRAGMENT_NEWS_LIST");
                } else
                    videoList = new ArrayList<VideoItem>();
            } else
                videoList = new ArrayList<VideoItem>();

            // Cleared so that a later recreation reads saved state instead of arguments.
            isNewInstance = false;
        }

    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);

        llMediaPager = (LinearLayout) view.findViewById(R.id.llMediaPager);
        vpVideoList = (PullToRefreshViewPager) view.findViewById(R.id.vpMedia);

        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 45);
        // The handler is null after recreation because newInstance is not called then.
        if(cbsnewsdb==null)
        	cbsnewsdb = new CaldeLinDBHandler(parentActivity); 
        
        videoItemPagerAdapter = new VideoItemPagerAdapter(parentActivity,cbsnewsdb,videoList);
        vpVideoList.getRefreshableView().setAdapter(videoItemPagerAdapter);
        vpVideoList.setOnRefreshListener(this);

        // A list from arguments gets the trailing empty item here once; a saved-state list already
        // carries it; fetched lists get it in loadVideoDoor.
        if (videoList != null && videoList.size() > 0) {
            if (!hasTrailingEmptyItem) {
                videoList.add(new VideoItem());                    // Append an empty VideoItem at the end of the list
                hasTrailingEmptyItem = true;
            }
        } else {
            // An empty or null list starts a fetch. The fetched list goes to the adapter through
            // updateShowList and is not assigned to videoList.
            loadVideoDoor(false);
        }

        vpVideoList.setClipToPadding(true);
        vpVideoList.setClipChildren(true);

        // Alpha falls off linearly with distance from the centre. For example, position -0.25
        // gives alpha 0.75 and position 0.5 gives 0.5; pages beyond one page away are fully
        // transparent.
        vpVideoList.getRefreshableView().setPageTransformer(false, new VerticalViewPager.PageTransformer() {
            @Override public void transformPage(View view, float position) {
                if (position < -1 || position > 1) {
                    view.setAlpha(0);
                } else if (position <= 0 || position <= 1) {
                    if (position <= 0) {
                        view.setAlpha(1 + position);
                    } else {
                        view.setAlpha(1 - position);
                    }
                } else if (position == 0) {
                    view.setAlpha(1);
                }
            }
        });
        return view;
    }

    @Override public void onRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
        loadVideoDoor(true);
        // Called right after loadVideoDoor returns, without waiting for the handler callbacks.
        refreshView.onRefreshComplete();
    }

    /**
     * isRefresh is not read. Both callbacks dismiss the dialog with the same false flag it was
     * created with. Section 3's access point is the cache key, written on success and read on
     * failure.
     */
    protected void loadVideoDoor(final boolean isRefresh) {
        final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, false);

        CaldeLinRestClient.getVideoListing(new JsonHttpResponseHandler()
        {
           	
        	@Override
        	public void onSuccess(int statusCode, Header[] headers, JSONObject joVideoDoorFeed) {
        		ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);

        		ArrayList<VideoItem> videoNewsList = CaldeLinFeedParser.parseVideoListingFeed(joVideoDoorFeed);
				if (videoNewsList != null) {
					// Append an empty VideoItem at the end of the list
					videoNewsList.add(new VideoItem());

					// Replaces the adapter's data with the parsed list, then redraws the pager.
					videoItemPagerAdapter.updateShowList(videoNewsList);
					videoItemPagerAdapter.notifyDataSetChanged();

					// The raw feed is cached only after a successful parse.
					FileUtils.asyncWriteCache(parentActivity, ConfigUtils.getNewsAccessPoint(3), joVideoDoorFeed);
				} else {
					Toast.makeText(parentActivity, "Photo news returns empty list", Toast.LENGTH_SHORT).show();
				}
        	}
        	
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, false);

				Toast.makeText(parentActivity, "Network error, trying to load photo news data from cache", Toast.LENGTH_SHORT).show();

				JSONObject joVideoDoorFeed = FileUtils.readNewsObjects(parentActivity, ConfigUtils.getNewsAccessPoint(3));
				if (joVideoDoorFeed != null) {
					ArrayList<VideoItem> videoNewsList = CaldeLinFeedParser.parseVideoListingFeed(joVideoDoorFeed);
					if (videoNewsList != null) {
						// Cached data gets the same trailing empty item, so both sources give the
						// adapter lists of the same shape.
						videoNewsList.add(new VideoItem());

						videoItemPagerAdapter.updateShowList(videoNewsList);
						videoItemPagerAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(parentActivity, "Photo news data cache is empty", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(parentActivity, "No photo news data cache available", Toast.LENGTH_LONG).show();
				}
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
	 * onCreateView must have run first, because that is where the adapter is created.
	 */
	public void notifyDataSetChangedFromOutside(){
    	videoItemPagerAdapter.notifyDataSetChanged();
    }
}
