/*
 * Binds show items into a RecyclerView of door cards, sizing each card's title image from the
 * screen metrics, and turns items with no content type into ad rows that host a medium-rectangle
 * ad. The constructor works out imageHeight and pageHeightRatio once. onCreateViewHolder applies
 * that height and the shared click listeners to each new holder. onBindViewHolder looks up the
 * bookmark state, binds the item and, for ad rows, clears any earlier ad before loading a new one.
 * The three listeners take their data from view tags, such as bookmark state, position, title and
 * model, so tag keys and listeners must agree.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.TopicPath;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class ShowDoorItemsAdapter extends AbsDoorItemsAdapter<ShowItem> {

	private static final String TAG = "ShowDoorItemsAdapter";
	
	private int section;
	private String subtopic;
	private String showColor;
	/**
	 * Fraction of the area under the status bar and one action bar that two images fill, capped at
	 * 1; set to 1 when the image had to be shrunk.
	 */
	float pageHeightRatio;
	
	public ShowDoorItemsAdapter(Activity activity, CaldeLinDBHandler cbsnewsdb, 
			ArrayList<ShowItem> showList, int section, String subtopic, String showColor, Fragment parentFragment) {
		
		super(activity, cbsnewsdb, showList);
		
		CaldeLinLogs.d(TAG, "constructor: section=" +section+ ", subtopic="+subtopic);
    	this.section = section;
    	this.subtopic = subtopic;
    	this.showColor = showColor;
		
		int actionbarHeight = ConfigUtils.getActionBarHeight(activity);
		int statusBarHeight = ConfigUtils.getStatusBarHeight(activity);
		int deviceHeight = ConfigUtils.getDeviceHeight(activity);
		// Half the height left after two action bars and the status bar; e.g. device 1920, action
		// bar 168, status bar 72 gives (1920-336-72)/2 = 756.
		imageHeight = ((int) (((float)(deviceHeight 
				- 2*actionbarHeight - statusBarHeight))/2));
		
		// For show page, make sure the show panel (220dp) fits below the image;
		// otherwise shrink the image to leave room for it
		int adsHeight = ConfigUtils.getDevicePixels(activity, 220);
		// When the 220dp panel is taller than that half, the image gets whatever remains after the
		// bars and the panel; e.g. device 800, action bar 112, status bar 48 gives a half of 264,
		// and a 330px panel leaves 800-224-48-330 = 198.
		if (adsHeight > imageHeight) {
			CaldeLinLogs.d(TAG, "show panel height="+adsHeight+" > original image height="+imageHeight);
			imageHeight = deviceHeight - 2*actionbarHeight
					- statusBarHeight
					- adsHeight;
			CaldeLinLogs.d(TAG, "adjusted image height="+imageHeight);
			pageHeightRatio = 1;
		}
		else {
			// With the first example: 2*756/(1920-168-72) = 1512/1680 = 0.9.
			pageHeightRatio = (float)(2*imageHeight)/(deviceHeight-actionbarHeight-statusBarHeight); 
			if(pageHeightRatio > 1) {
				pageHeightRatio = 1;
			}
		}
		
	}
    
    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemShowDoorViewHolder holder = ItemShowDoorViewHolder.newInstance(
				LayoutInflater.from(parent.getContext()), parent, activity, showColor);
		
		// Height, section, subtopic and listeners are set only when the holder is created, so
		// every item later bound to a reused holder shares them.
		holder.setImageHeight(imageHeight);
		holder.setSection(section);
		holder.setSubtopic(subtopic);
		
		// assign event handlers
		holder.setBookmarkClickListener(bookmarkClickListener);
		holder.setShareClickListener(shareClickListener);
		holder.setFullStoryClickListener(fullStoryClickListener);
		
		// One params object, with a height of imageHeight, serves both the image and the ad
		// container, so both start at the same height.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				imageHeight);
		holder.ivShowTitleImage.setLayoutParams(imageParams);
		
		// initialize ads view, at least set its height
		holder.rlAdsView.setLayoutParams(imageParams);
		
		return holder;
	}
    
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			int position) {

		// The item is looked up by the position argument, which bindTo also receives.
		final ShowItem item = doorItems.get(position);
		// Bookmark state is read from the database by slug on every bind and passed to bindTo.
		Integer isBookmarked = cbsnewsdb.isAssetBookmarked(item.getSlug());

		final ItemShowDoorViewHolder doorViewHolder = (ItemShowDoorViewHolder) holder;
		doorViewHolder.bindTo(item, isBookmarked, position);
	
		// prepare for ads rows
		if(item.getContentType() == null) {
			// make height wrap its content
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Items whose content type is null are ad rows: the card switches to wrap content so
			// the ad sets its height, and the image, info and play views are hidden.
			doorViewHolder.rlShowItem.setLayoutParams(params);
			CaldeLinLogs.d(TAG, "onBindViewHolder: section=" +section+ ", subtopic="+subtopic);
			// adjust ads view layout
			doorViewHolder.ivShowTitleImage.setVisibility(View.GONE);
			doorViewHolder.rlShowInfo.setVisibility(View.GONE);
			doorViewHolder.ibMediaPlay.setVisibility(View.GONE);
			doorViewHolder.rlAdsView.setVisibility(View.VISIBLE);
			doorViewHolder.adsDivider.setVisibility(View.VISIBLE);
			// A reused holder may still hold the ad from an earlier binding, so each
			// PublisherAdView is destroyed before removeAllViews detaches it.
			for (int i = 0; i < doorViewHolder.rlAdsView.getChildCount(); i++) {
				View child = doorViewHolder.rlAdsView.getChildAt(i);
				if (child instanceof PublisherAdView) {
					((PublisherAdView) child).destroy();
				}
			}
			doorViewHolder.rlAdsView.removeAllViews();
			
			// Tag the root view to identify the ads item
			doorViewHolder.rootView.setTag("ADS");
			
			// Ensure ads Divider color is visible
			setAdsDividerColor(holder, doorViewHolder.rlShowInfo.getBackground());
			
            // The ad uses the section's ad unit, a "bottom" position, the "Listing" page and the
            // item's permalink, and is stored on the item.
            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAdsBottom(activity, doorViewHolder.rlAdsView,
            		ConfigUtils.getAdUnitIdForShow(section), AdSize.MEDIUM_RECTANGLE, "bottom", "Listing", item.getPermalink());
		    item.setAdView(newAdView);
		    
		    // for Moat ads-tracking
		    newAdView.setAdListener(new AdListener(){
		    	@Override
		    	public void onAdLoaded() {
		    		// Moat tracking starts only after the ad has loaded.
		    		startMoatAdTracker(newAdView);
		    	}
		    });
			
		}
		
		
	}

	private android.view.View.OnClickListener bookmarkClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must already hold an Integer, because unboxing a missing tag throws; the
			// icon and tag switch between DB_BOOKMARKED and DB_SAVED, so the next tap undoes this
			// one.
			if((((Integer) v.getTag(R.id.tag_asset_bookmark)).intValue()) != Constants.DB_BOOKMARKED.intValue()){
        		ActivityUtils.bookmarkAsset(v, cbsnewsdb);
        		((ImageView)v).setImageResource(R.drawable.ic_action_bookmarks_white_on);
        		v.setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
        	}
        	else{
        		ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
        		((ImageView)v).setImageResource(R.drawable.ic_action_bookmarks_white);
        		v.setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
        	}
		}
		
	};

	private android.view.View.OnClickListener shareClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// get the asset DoorItem object
			ShowItem doorItem = (ShowItem) v.getTag(R.string.news_bookmark_tag_key_model);
			com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(activity, doorItem.getDisplayTitle(), 
					doorItem.getPermalink());
		}
	};
	
	private android.view.View.OnClickListener fullStoryClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Raises the shared static ad counter on each full-story tap.
			AdvertiseHelper.adCounter++;
			
			int position = ((Integer) v.getTag(R.id.tag_asset_position)).intValue();
			// Tracking counts positions from 1, so the top item is reported as 1.
			TrackingHelper.assetClickAction(section, subtopic, null, position+1, (String)v.getTag(R.id.tag_asset_title));
			ActivityUtils.LoadAssets(activity, cbsnewsdb, v, section, subtopic, false, false);
		}
	};
	
	/**
	 * Returns the slug of the first topic path, or an empty string when the list is null or empty.
	 */
	private String getDataTopicsTopicPathSlug(ArrayList<TopicPath> topicPath) {
		String dataTopicstopicPathSlug;
	    if (topicPath != null && topicPath.size() > 0) {
	    	CaldeLinLogs.d(TAG, "getDataTopicsTopicPathSlug: topicPath size=" +topicPath.size());
	        dataTopicstopicPathSlug = topicPath.get(0).getSlug();
	    }
	    else {
	    	CaldeLinLogs.d(TAG, "getDataTopicsTopicPathSlug: topicPath is null");
	        dataTopicstopicPathSlug = "";
	    }
	    
	    return dataTopicstopicPathSlug;
	}
	private void setAdsDividerColor(RecyclerView.ViewHolder holder, Drawable background){
		// The cast requires rlShowInfo's background to be a ColorDrawable; any other drawable
		// throws ClassCastException.
		if (((ColorDrawable)background).getColor() != Color.WHITE){ 
            ((ItemShowDoorViewHolder) holder).adsDivider.setBackgroundColor(Color.WHITE);
        }
	}
	

}
