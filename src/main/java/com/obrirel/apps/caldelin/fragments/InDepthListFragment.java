/*
 * Shows the in-depth list in a pull-to-refresh scroll view, inflating each item row by hand into a
 * LinearLayout and ending with an ad footer. onCreate takes the list from saved state or the
 * arguments. onCreateView either lays it out at once or fetches it with loadInDepth, and a
 * pull-to-refresh calls loadInDepth again. loadInDepth replaces InDepthFeed with the parsed
 * network response, or with the copy cached under "Indepth" when the request fails, and then calls
 * loadInDepthLayout. Each row title carries its list index as a tag, which startDeepStory uses to
 * open that item's slug in InDepthSecondActivity.
 */
package com.obrirel.apps.caldelin.fragments;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import cz.msebera.android.httpclient.Header;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.InDepthSecondActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.InDepth;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class InDepthListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Reassigned by each load; startDeepStory looks items up in it by the index tags set in
	 * loadInDepthLayout.
	 */
	ArrayList<InDepth> InDepthFeed;
	private String TAG = "InDepthListFragment";
	/**
	 * Static, so it is shared by every instance and set by the latest newInstance call until the
	 * next onCreate clears it.
	 */
	static boolean isNewInstance = false;
	private Activity mActivity;
	/**
	 * Carried across recreation through onSaveInstanceState and onCreate.
	 */
	int currentScrollPos = 0;
	View vFrag, view;
	/**
	 * Inflated once in onCreate and moved to the end of the rows on every layout pass.
	 */
	private View footerView;
	private static final String PERMA_LINK = "http://www.newsportal.example/in-depth/";
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("SavedFragmentNewsList", InDepthFeed);		
		savedInstanceState.putInt("SavedFragmentScrollPos", currentScrollPos);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	public static InDepthListFragment newInstance(ArrayList<InDepth> InDepthFeed) {
		InDepthListFragment frIndepthList = new InDepthListFragment();
		Bundle args = new Bundle();
		args.putInt("FRAGMENT_NEWS_SECTION", 5);
		if(InDepthFeed != null) {
			args.putSerializable("FRAGMENT_NEWS_LIST", InDepthFeed);
		}
		frIndepthList.setArguments(args);		
		isNewInstance = true;
		return frIndepthList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Saved state is used only when no newInstance call is pending; otherwise the list comes
		// from the arguments or starts empty.
		if (savedInstanceState != null && !isNewInstance) {
			InDepthFeed = (ArrayList<InDepth>) savedInstanceState.getSerializable("SavedFragmentNewsList");
			currentScrollPos = savedInstanceState.getInt("SavedFragmentScrollPos", 0);
		} else {
			Bundle args = getArguments();
			if (args != null) {
				if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
					InDepthFeed = (ArrayList<InDepth>) args.getSerializable("FRAGMENT_NEWS_LIST");
				} else {
					InDepthFeed = new ArrayList<InDepth>();
				}
			} else {
				InDepthFeed = new ArrayList<InDepth>();
			}	
			isNewInstance = false;
		}
		
		// mActivity is set in onAttach, which runs before onCreate, so it is available here. The
		// footer is inflated with no parent so it can be added to the row container later.
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.ads_footer_layout, null, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser) {                    
	    	// Guards against this running before onAttach or onCreate have set these fields.
	    	if((mActivity != null) && (footerView != null)) {
		    	// Loads a medium-rectangle ad into the footer each time the tab becomes visible.
		    	AdvertiseHelper.loadCustomTargetedAds(mActivity, (ViewGroup) footerView, AdvertiseHelper.IN_DEPTH, AdSize.MEDIUM_RECTANGLE, 1, "Deep Story", PERMA_LINK);
	    	}
	    	
	    	TrackingHelper.InDepthDoorState();
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vFrag = inflater.inflate(R.layout.in_depth_view, container, false);
		
		/** Check if InDepthFeed loaded, if not create list from internet **/
		if (InDepthFeed != null && InDepthFeed.size() > 0) {
			// A non-refresh layout appends rows to the container without clearing it first.
			loadInDepthLayout(false, InDepthFeed, vFrag);
		} else {
			loadInDepth(false);
		}

		mPullRefreshScrollView = (PullToRefreshScrollView) vFrag.findViewById(R.id.scrollview_in_depth);		
		mPullRefreshScrollView.setOnRefreshListener(this);

		return vFrag;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		/** Reload news components **/
		loadInDepth(true);

		/** Notify refresh operation done **/
		refreshView.onRefreshComplete();
	}	
	
	public View.OnClickListener startDeepStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row index set in loadInDepthLayout; tapping the third title gives tag
			// 2 and so InDepthFeed.get(2).
			int position = (Integer) v.getTag();
			String slug = InDepthFeed.get(position).getSlug();
			// An item with no slug ignores the tap.
			if (slug != null) {
				Intent intenetDeepStory = new Intent(mActivity, InDepthSecondActivity.class).putExtra("INTENT_DEEP_STORY_SLUG", slug);
				startActivity(intenetDeepStory);
			}
		}
	};
	
	protected void loadInDepth(final boolean isRefresh) {	
		final ProgressDialog pDialog = ActivityUtils.createProgressDialog(mActivity, null, null, false);
		CaldeLinRestClient.getInDepthList(new JsonHttpResponseHandler() {	
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joInDepthList) {
				ActivityUtils.checkToDissmissProgressDialog(mActivity, pDialog, false);
				// If the response object is null, InDepthFeed keeps its previous value and that
				// list is laid out again.
				if (joInDepthList != null) {
					InDepthFeed = CaldeLinFeedParser.parseInDepthListFeed(joInDepthList);
				}
				if (InDepthFeed != null) {
					loadInDepthLayout(isRefresh, InDepthFeed, vFrag);
					// The raw response is cached under "Indepth", the same key the failure path
					// reads.
					FileUtils.asyncWriteCache(mActivity, "Indepth", joInDepthList);
				} else {
					Toast.makeText(mActivity, "In-depth news returns empty list", Toast.LENGTH_SHORT).show();
				}

				// Stops the pull-to-refresh indicator once the response has been handled.
				mPullRefreshScrollView.onRefreshComplete();
			}		
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				ActivityUtils.checkToDissmissProgressDialog(mActivity, pDialog, false);
				Toast.makeText(mActivity, "Network error, trying to load in-depth news from cache", Toast.LENGTH_SHORT).show();
				JSONObject joInDepthList = FileUtils.readNewsObjects(mActivity, "Indepth");
				if (joInDepthList != null) {
					// The cached copy replaces InDepthFeed just as a network response would, but
					// it is not written back to the cache.
					InDepthFeed = CaldeLinFeedParser.parseInDepthListFeed(joInDepthList);
					if (InDepthFeed != null) {
						loadInDepthLayout(isRefresh, InDepthFeed, vFrag);
					} else {
						Toast.makeText(mActivity, "In-depth news data cache is empty", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mActivity, "Not be able to load in-depth news data from cache", Toast.LENGTH_LONG).show();
				}
			}			
		}, 0, 0, false);
	}


	/**
	 * The parameters shadow the fields of the same names. This method reads only the passed list
	 * and view and stores each new row in the field view.
	 */
	private void loadInDepthLayout(boolean isRefresh, ArrayList<InDepth> InDepthFeed, View vFrag) {

		LinearLayout messageListView = (LinearLayout) vFrag.findViewById(R.id.linear_in_depth_for_items);
		// On refresh, every old row and the footer are removed before the rows are rebuilt.
		// Otherwise rows are appended to what is already there.
		if (isRefresh) {
			messageListView.removeAllViews();
		}
		for (int i = 0; i < InDepthFeed.size(); i++) {
			view = new View(mActivity);
			LayoutInflater inflater  = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.in_depth_item, null);		

			TextView in_depth_item_title = (TextView) view.findViewById(R.id.in_depth_title);
			// The index tag links this title to its item for startDeepStory.
			in_depth_item_title.setTag(i);
			in_depth_item_title.setTypeface(Fonts_Tab.getFontC(mActivity));
			in_depth_item_title.setText(InDepthFeed.get(i).getTitle());

			TextView in_depth_item_story_count = (TextView) view.findViewById(R.id.storyCount);
			in_depth_item_story_count.setTypeface(Fonts_Tab.getFontP(mActivity));
			// Counts above 999 are capped, so 1500 shows "999+ STORIES" and 42 shows "42 STORIES".
			if(InDepthFeed.get(i).getStoryCount() > 999) {
			    in_depth_item_story_count.setText("999+ STORIES");
			} else {
			    in_depth_item_story_count.setText(InDepthFeed.get(i).getStoryCount() + " STORIES");
			}	

			TextView in_depth_item_date = (TextView) view.findViewById(R.id.in_depth_date);
			in_depth_item_date.setTypeface(Fonts_Tab.getFontP(mActivity));

			Date updatedDate = InDepthFeed.get(i).getDateUpdated();
			// The date is shown only if getTimeDiffHours returns 24 or less; a result of 30 leaves
			// the text blank.
			if (DateUtils.getTimeDiffHours(updatedDate) <= 24) {
				in_depth_item_date.setText("UPDATED " + DateUtils.formatDate(updatedDate));
			} else {
				in_depth_item_date.setText("");
			}
			
			messageListView.addView(view);
			
			in_depth_item_title.setOnClickListener(startDeepStory);
		}
		// A view can have only one parent, so the footer is detached from the previous container
		// before it is added again; addView would throw otherwise.
		if (footerView.getParent() != null) {
			((ViewGroup) footerView.getParent()).removeView(footerView);
		}
		// Passing the child count as the index places the footer after all the rows.
		messageListView.addView(footerView, messageListView.getChildCount());
	}	
}
