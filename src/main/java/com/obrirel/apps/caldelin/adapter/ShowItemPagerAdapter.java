/*
 * Feeds a vertical pager with one page per show item, either a story card (title image, play
 * button, title, date or photo count, bookmark and share icons) or a medium-rectangle ad slot for
 * items with no content type. The five-argument constructor works out once how tall the title
 * image is and what fraction of the pager each page fills, and every page reuses those numbers.
 * Each clickable view carries the item and its slug, content type and video URI as view tags, so
 * the shared click listeners read everything from the clicked view. Bookmark state comes from the
 * database handler and is kept in a tag so that each click toggles it.
 */
package com.obrirel.apps.caldelin.adapter;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavio.cbsplayer.fromcbsi.TopicPath;
import com.galsavio.cbsplayer.util.KochavaTracking;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.PagerAdapter;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;

public class ShowItemPagerAdapter extends PagerAdapter{
	private Activity activity;
	CaldeLinDBHandler cbsnewsdb;
	/**
	 * Title image height in pixels, set by the five-argument constructor and applied to every
	 * page.
	 */
	int imageHeight;
	/**
	 * Fraction of the pager height that each page takes, capped at 1.
	 */
	float pageHeightRatio;
	/**
	 * Adapter-level section, used for the ad unit, the tracked show name and asset loading, unlike
	 * the per-item section that sets colours and icons.
	 */
	private int section;
	private String subtopic;
	ArrayList<ShowItem> showList;
	Typeface titleFont;

	/**
	 * Leaves the database handler, subtopic and font null and both measurements at zero, so only
	 * the list-size methods can be relied on after this constructor.
	 */
	public ShowItemPagerAdapter(Activity act){
		activity = act;
		showList = new ArrayList<ShowItem>();
	}
	/**
	 * The given list is kept by reference, so a later updateShowList clears and refills the
	 * caller's list too.
	 */
	public ShowItemPagerAdapter(Activity act, CaldeLinDBHandler caldelin, ArrayList<ShowItem> list, int sect, String suptop){
		activity = act;
		cbsnewsdb = caldelin;
		showList = list;
		section = sect;
		subtopic = suptop;
		titleFont = Fonts_Tab.getFontB(act);
		
		// Device measurements in pixels
		int actionBarHeight = ConfigUtils.getActionBarHeight(act);
		int statusBarHeight = ConfigUtils.getStatusBarHeight(act);
		int pixelDeviceHeight = ConfigUtils.getDeviceHeight(act);
		
		// Available height in pixel after subtracting action/status bars
		float avalheight = pixelDeviceHeight - actionBarHeight*2 - statusBarHeight;
		
		// Image display height in pixels
		imageHeight = (int) (avalheight/2);
		// Image min height inclusive play button container
		int imageBottomPartHeight = ConfigUtils.getDevicePixels(act, 220);
		
		//If the bottom part doesn't fit, shrink the image and use full page height
		if(imageBottomPartHeight > imageHeight)
		{
			// Example: device 800, bars 56 and 24, bottom part 440 gives 800 - 112 - 24 - 440 =
			// 224 px, leaving the bottom part its full height within one page.
			imageHeight = pixelDeviceHeight - actionBarHeight*2 - statusBarHeight - imageBottomPartHeight;
			pageHeightRatio = 1;
		}
		//Otherwise derive the page height ratio from the image height
		else
		{
			// Example: device 1920, action bar 168, status bar 72 gives image 756 and ratio 1512 /
			// 1680 = 0.9; the divisor subtracts the action bar only once.
			pageHeightRatio =  (float)(imageHeight*2)/(pixelDeviceHeight - actionBarHeight - statusBarHeight);
			if(pageHeightRatio > 1)
				pageHeightRatio = 1;
		}
	}
	
	/**
	 * Update the adapter use while refreshing the list
	 * @param list
	 */
	public void updateShowList(ArrayList<ShowItem> list){
		// The passed list must not be the stored list itself, because clearing would empty it
		// before anything is copied.
		if (showList != null) {
			showList.clear();
		} else {
			showList = new ArrayList<ShowItem>();
		}
		for (int i = 0; i < list.size(); i++) {
			showList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		// Every item is a page, ad slots included.
		return showList.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Gives the same fixed value for every object, so the answer never depends on which item a
	    // page holds.
	    return -2;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root itself, so a plain identity check matches a
		// page to its view; the cast needs that root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}
	
	@Override
	public float getPageHeight(int position) {
	    // Every position shares the ratio computed in the constructor.
	    return pageHeightRatio;
	}
	
	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.show_item, container, false);
		
		// Pages after the first start at 30 percent opacity.
		if(position > 0)
			viewLayout.setAlpha((float)0.3);
		
		RelativeLayout rlShowInfo = (RelativeLayout) viewLayout.findViewById(R.id.rlShowInfo);
		ImageView ivBucketBackground = (ImageView) viewLayout.findViewById(R.id.ivBucketBackground);
		ImageView ivShowTitleImage = (ImageView) viewLayout.findViewById(R.id.ivShowTitleImage);
			
		//Set the image height
		ivShowTitleImage.getLayoutParams().height = imageHeight;
		// Replaces the params whose height was just set, keeping that height and adding a top
		// margin equal to the action bar height.
		RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
		int actionBarHeight = ConfigUtils.getActionBarHeight(activity);
		prms.setMargins(0, actionBarHeight, 0, 0);
		ivShowTitleImage.setLayoutParams(prms);
				
		ImageButton ibMediaPlay = (ImageButton) viewLayout.findViewById(R.id.ibMediaPlay);
		TextView tvShowTitle = (TextView) viewLayout.findViewById(R.id.tvShowTitle);
		TextView tvShowCount = (TextView) viewLayout.findViewById(R.id.tvShowCount);
		ImageView ivShowBookmarks = (ImageView) viewLayout.findViewById(R.id.ivBookmarkShowIcon);
		ImageView ivShowShare = (ImageView) viewLayout.findViewById(R.id.ivShareShowIcon);	
		ImageView ivShowText = (ImageView) viewLayout.findViewById(R.id.ivTextShowIcon);
		RelativeLayout rlAdsView = (RelativeLayout) viewLayout.findViewById(R.id.medium_rectangle_snap_ads);

		// Position must be below getCount, or the list lookup throws.
		ShowItem showItem = showList.get(position);
		String showCtype = showItem.getContentType();
		final int actSection = showItem.getShowSection();
		// Colours and icons follow the item's own section, not the adapter's section.
		Drawable bgdrwble = new ColorDrawable(activity.getResources().getColor(ConfigUtils.getShowBackgroundColor(actSection, false)));
		if(Build.VERSION.SDK_INT >= 16)
			rlShowInfo.setBackground(bgdrwble);
		else
			rlShowInfo.setBackgroundDrawable(bgdrwble);
		
		ivBucketBackground.setImageResource(ConfigUtils.getShowBucketOnBackground(actSection));
		
		// The text icon appears only for section 23 items with a body while the subtopic is Recent
		// or This week, compared without case; subtopic must be non-null here.
		if(actSection == 23 && showItem.getBody() != null && (subtopic.equalsIgnoreCase("Recent") || subtopic.equalsIgnoreCase("This week")))
		{
			ivShowText.setVisibility(View.VISIBLE);
			final Article article = Article.formShowItem(showItem);
			String s60subtop = "";
			if(subtopic.equalsIgnoreCase("Recent"))
				s60subtop = "60 Minutes Recent" ;
			else if(subtopic.equalsIgnoreCase("This week"))
				s60subtop = "60 Minutes This Week" ;
			else
				s60subtop = "60 Minutes";
			
			// Copied into a final local so the anonymous listener can capture it.
			final String article_subtopic = s60subtop;
			ivShowText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, ArticleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("INTENT_ARTICLE", article)
							.putExtra("INTENT_ARTICLE_SECTION", actSection)
							.putExtra("INTENT_ARTICLE_SUBTOPIC", article_subtopic));
				}
			});
		}
		else
		{
			ivShowText.setVisibility(View.GONE);
		}
		
		// A null content type marks the item as an ad slot, which takes the else branch.
		if(showItem != null && showCtype != null)
		{
			ivShowTitleImage.setVisibility(View.VISIBLE);
			rlShowInfo.setVisibility(View.VISIBLE);
			ibMediaPlay.setVisibility(View.VISIBLE);
			rlAdsView.removeAllViews();
			rlAdsView.setVisibility(View.GONE);
			
			int showSectionColor2 = activity.getResources().getColor(ConfigUtils.getShowSecondTextColor(actSection, false));
			
			if(showItem.getTitlePhoto() != null)
			{
				// The title photo must have a file under the "medium" key, or this lookup fails.
				String imageURL = showItem.getTitlePhoto().getPhotoFiles().get("medium").getPath();
				
				// If image is not there in the place of holder, then download the image and update the place holders
				if (ivShowTitleImage.getTag() == null || !ivShowTitleImage.getTag().equals(imageURL)){
					ImageLoader.getInstance().displayImage(showItem.getTitlePhoto().getPhotoFiles().get("medium").getPath(), ivShowTitleImage);
					ivShowTitleImage.setTag(imageURL);
				}
			}
			
			ivShowTitleImage.setTag(R.id.tag_asset_content_type, showItem.getContentType());
			// Check whether the article has a related video
			if (!showCtype.equals("content_article") || showItem.getRelatedVideo() == null || (actSection == 23 && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
				ivShowTitleImage.setTag(R.id.tag_asset_slug, showItem.getSlug());
				
				if (showCtype.equals("content_video")) {
					ivShowTitleImage.setTag(R.id.tag_asset_video_uri, showItem.getVideoUrl());
				}
			} else {
				ivShowTitleImage.setTag(R.id.tag_asset_slug, showItem.getRelatedVideo().getSlug());
				ivShowTitleImage.setTag(R.id.tag_asset_video_uri, showItem.getRelatedVideo().getUri());
			}
			ivShowTitleImage.setTag(R.string.news_bookmark_tag_key_model, showItem);
			ivShowTitleImage.setOnClickListener(openFullStory);
			
			// The negation of the routing test above for articles, so the video play image shows
			// exactly when the tags point at a playable video.
			if(showCtype.equals("content_video") || (showCtype.equals("content_article") && showItem.getRelatedVideo() != null && (actSection != 23 || !subtopic.equalsIgnoreCase("60 Minutes Overtime"))))
			{
				ibMediaPlay.setVisibility(View.VISIBLE);
				ibMediaPlay.setImageResource(ConfigUtils.getShowPlayVideoButton(showItem.getTopicSlug()));
			}
			else if(showCtype.equals("content_gallery"))
			{
				ibMediaPlay.setImageResource(ConfigUtils.getShowPlayPhotoButton(showItem.getTopicSlug()));
			}
			else if(showCtype.equals("content_article"))
			{
				ibMediaPlay.setImageResource(ConfigUtils.getShowPlayArticleButton(actSection));
			}
			else
			{
				ibMediaPlay.setVisibility(View.GONE);
			}
			
			ibMediaPlay.setTag(R.id.tag_asset_content_type, showItem.getContentType());
			// Check whether the article has a related video
			if (!showCtype.equals("content_article") || showItem.getRelatedVideo() == null || (actSection == 23 && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
				ibMediaPlay.setTag(R.id.tag_asset_slug, showItem.getSlug());
				
				if (showCtype.equals("content_video")) {
					ibMediaPlay.setTag(R.id.tag_asset_video_uri, showItem.getVideoUrl());
				}
			} else {
				ibMediaPlay.setTag(R.id.tag_asset_slug, showItem.getRelatedVideo().getSlug());
				ibMediaPlay.setTag(R.id.tag_asset_video_uri, showItem.getRelatedVideo().getUri());
			}
			// Keeps the play button above the image within the layout's drawing order.
			ibMediaPlay.bringToFront();
			ibMediaPlay.setTag(R.string.news_bookmark_tag_key_model, showItem);
			ibMediaPlay.setOnClickListener(openFullStory);
			
			tvShowTitle.setTypeface(titleFont);
			tvShowTitle.setText(showItem.getTitle());
			tvShowTitle.bringToFront();
			
			tvShowCount.setTextColor(showSectionColor2);
			if(showCtype.equals("content_gallery"))
			{
				// Counts of 0 or 1 show "1 Photo"; a count of 5 shows "5 Photos".
				if(showItem.getPhotoCount() <= 1)
					tvShowCount.setText("1 Photo");
				else
					tvShowCount.setText(showItem.getPhotoCount() + " Photos");
			}
			else
				tvShowCount.setText(DateUtils.formatDateForShow(showItem.getPublishDate()));
			
			// Queried once per page; the result is kept in a tag so the click handler can toggle
			// without querying again.
			Integer isAssetBookmarked = cbsnewsdb.isAssetBookmarked(showItem.getSlug());
			ivShowBookmarks.setTag(R.id.tag_asset_slug, showItem.getSlug());
			ivShowBookmarks.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
			ivShowBookmarks.setTag(R.id.tag_asset_title, showItem.getTitle());
			ivShowBookmarks.setTag(R.id.tag_asset_content_type, showItem.getContentType());
			ivShowBookmarks.setTag(R.string.news_bookmark_tag_key_model, showItem);
		    if (isAssetBookmarked == Constants.DB_BOOKMARKED) {
		    	ivShowBookmarks.setImageResource(ConfigUtils.getShowBookmarkOn(actSection));
		    } else {
		    	ivShowBookmarks.setImageResource(ConfigUtils.getShowBookmark(actSection));
		    }
		    ivShowBookmarks.setOnClickListener(clickOnBookmark);
		    
		    ivShowShare.setImageResource(ConfigUtils.getShowShare(actSection));
		    ivShowShare.setTag(R.string.news_bookmark_tag_key_model, showItem);
		    ivShowShare.setOnClickListener(shareActivity);
		    
		    // Add tags to the title
		    tvShowTitle.setTag(R.id.tag_asset_content_type, showItem.getContentType());
		    // Check whether the article has a related video
		    if (!showCtype.equals("content_article") || showItem.getRelatedVideo() == null || (actSection == 23 && subtopic.equalsIgnoreCase("60 Minutes Overtime"))) {
		    	tvShowTitle.setTag(R.id.tag_asset_slug, showItem.getSlug());
				if (showCtype.equals("content_video")) {
					tvShowTitle.setTag(R.id.tag_asset_video_uri, showItem.getVideoUrl());
				}
			} else {
				tvShowTitle.setTag(R.id.tag_asset_video_uri, showItem.getRelatedVideo().getUri());
				tvShowTitle.setTag(R.id.tag_asset_slug, showItem.getRelatedVideo().getSlug());
			}
		    
		    tvShowTitle.setTag(R.string.news_bookmark_tag_key_model, showItem);
		    tvShowTitle.setOnClickListener(openFullStory);
		    
			((VerticalViewPager) container).addView(viewLayout);
		}
		else
		{
			ivShowTitleImage.setVisibility(View.GONE);
			rlShowInfo.setVisibility(View.GONE);
			ibMediaPlay.setVisibility(View.GONE);
			rlAdsView.setVisibility(View.VISIBLE);
			rlAdsView.removeAllViews();
			
			// The loaded ad is cached on the item, so returning to this page reuses it instead of
			// requesting a new one.
			if(showItem.getAdView() == null)
			{
				PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAds(activity, rlAdsView, ConfigUtils.getAdUnitId(section), AdSize.MEDIUM_RECTANGLE, 1, "Listing", showItem.getPermalink());
				showItem.setAdView(adView);
			}
			else
			{
				View storedAdView = showItem.getAdView();
				// A view can have only one parent, so the cached ad is detached from its old
				// container before it is added here.
				if (storedAdView.getParent() != null)
					((ViewGroup) storedAdView.getParent()).removeView(storedAdView);
				rlAdsView.addView(storedAdView);
			}
			
			ViewGroup viewPager = (VerticalViewPager) container;
			((VerticalViewPager) viewPager).addView(viewLayout);
		}
		
		return viewLayout;
	}

	/**
	 * Returns the slug of the first topic path, or an empty string if there is none
	 * @param topicPath
	 * @return
	 */
	private String getDataTopicsTopicPathSlug(ArrayList<TopicPath> topicPath){
		return (topicPath!= null && topicPath.size() > 0)? topicPath.get(0).getSlug() : "";
	}
	
	/**
	 * Removes the view that instantiateItem added and returned as the page object.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView((RelativeLayout) object);
	}
	
	//Listener for open article or video
	private View.OnClickListener openFullStory = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The counter is static, so clicks from every adapter count; starting at 0, ads are
			// prepared on the 8th click and, after the reset to 1, on every 7th click after that.
			AdvertiseHelper.adCounter++;
			
			if(AdvertiseHelper.adCounter == 8){
				AdvertiseHelper advertiseHelper = new AdvertiseHelper();
				advertiseHelper.preparePublisherAds(activity, true);
				AdvertiseHelper.adCounter = 1;
			}
			
			// Relies on the model tag set on every view that gets this listener.
			ShowItem showItem = (ShowItem) v.getTag(R.string.news_bookmark_tag_key_model);
			
			// The topic slug fills both topic arguments, and the show name comes from the adapter
			// section.
			KochavaTracking.kochavaSetShowAndTopicData(showItem.getTopicSlug(), showItem.getTopicSlug(), ConfigUtils.getShowName(section));
			// The loader works from the tags on the clicked view, which is why all three tap
			// targets get the same slug, type and URI tags.
			ActivityUtils.LoadAssets(activity, cbsnewsdb, v, section, "", false, false);
		}
	};
	//Listener for share article or video
	private View.OnClickListener shareActivity = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			ShowItem showItem = (ShowItem) v.getTag(R.string.news_bookmark_tag_key_model);
			// Shares the item's title and permalink through a chooser.
			com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(activity, showItem.getTitle(), showItem.getPermalink());
		}
	};

	private View.OnClickListener clickOnBookmark = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag starts as the database value read when the page was built and is rewritten
			// after each toggle.
			Integer bookd_saved = ((Integer)v.getTag(R.id.tag_asset_bookmark));
		    // The tag holds the current state, so each click reverses the previous one. The icons
		    // here use the item's section.
		    int itemSection = ((ShowItem) v.getTag(R.string.news_bookmark_tag_key_model)).getShowSection();
		    // Any value other than DB_BOOKMARKED, DB_SAVED included, counts as not bookmarked, so
		    // the click adds a bookmark.
		    if (bookd_saved != Constants.DB_BOOKMARKED) {
		    	ActivityUtils.bookmarkAsset(v, cbsnewsdb);
				((ImageView)v).setImageResource(ConfigUtils.getShowBookmarkOn(itemSection));
		    	((ImageView)v).setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
		    } else {
		    	// Writes DB_SAVED back so the next click bookmarks again.
		    	ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
				((ImageView)v).setImageResource(ConfigUtils.getShowBookmark(itemSection));
		    	((ImageView)v).setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
		    }
		}
	};
}
