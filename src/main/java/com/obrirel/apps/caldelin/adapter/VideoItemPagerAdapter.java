/*
 * Builds the pages of a vertical pager of video items. Each page is either a video card (image,
 * title, date, play button, bookmark and share icons) or, for an item whose slug is null, a
 * medium-rectangle ad slot. The constructor derives the image height and the page height ratio
 * from device metrics, and getPageHeight returns that ratio for every page. instantiateItem stores
 * the slug, content type, bookmark state and model in view tags, and three shared click listeners
 * read them back. updateShowList swaps the contents in place, and the caller then calls
 * notifyDataSetChanged.
 */
package com.obrirel.apps.caldelin.adapter;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.PagerAdapter;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;
import java.util.Map;

public class VideoItemPagerAdapter extends PagerAdapter{

	Activity activity;
	ArrayList<VideoItem> videoList;
	CaldeLinDBHandler cbsnewsdb;
	Typeface titleFont;
	Typeface dateFont;
	/**
	 * Pixel height given to each card image; computed only by the three-argument constructor and 0
	 * otherwise.
	 */
	int imageHeight;
	/**
	 * Fraction of the pager height one page takes, capped at 1.0.
	 */
	float pageHeightRatio;
	
	String videoSlug;
	
	private View.OnClickListener clickOnBookmark = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Toggles between bookmarked and saved using the state cached in the tag by
			// instantiateItem, then rewrites the icon and tag so the next click goes the other way
			// without a database read.
			Integer bookmarkTag = (Integer)v.getTag(R.id.tag_asset_bookmark);
			if (bookmarkTag != Constants.DB_BOOKMARKED){
				ActivityUtils.bookmarkAsset(v, cbsnewsdb);
				((ImageView)v).setImageResource(R.drawable.icon_bookmarks_gray_on);
				((ImageView)v).setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);	
			}
			else {
				ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
				((ImageView) v).setImageResource(R.drawable.icon_bookmarks_gray);
				((ImageView)v).setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
			}
		}
	};
	
	private View.OnClickListener shareActivity = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The whole VideoItem is stored under a string-resource key on the share icon, and its
			// title and permalink feed the share chooser.
			VideoItem model = (VideoItem) v.getTag((R.string.news_bookmark_tag_key_model));
			com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(activity, model.getTitle(), model.getPermaLink());
		}
	};

	private View.OnClickListener openVideo = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// The slug and content type that LoadAssets needs come from the tags set on the
			// clicked view.
			ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 3, "", false, false);
		}
	};
	
	/**
	 * Leaves the database handler, fonts and sizes unset, so imageHeight stays 0 and
	 * pageHeightRatio stays 0.0f.
	 */
	public VideoItemPagerAdapter(Activity activity){
		this.activity = activity;
		this.videoList = new ArrayList<VideoItem>();
	}
	
	public VideoItemPagerAdapter(Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<VideoItem> videoList){
		this.activity = activity;
		this.cbsnewsdb = cbsnewsdb;
		this.videoList = videoList;
		this.titleFont = Fonts_Tab.getFontB(activity);
		this.dateFont = Fonts_Tab.getFontM(activity);
		
		int headerHeight = ConfigUtils.getActionBarHeight(activity);
		int statusBarHeight = ConfigUtils.getStatusBarHeight(activity);
		int deviceHeight = ConfigUtils.getDeviceHeight(activity);
		int headerBottomPixels = 220;
		// Half of what remains after two header heights and the status bar. Example: 1920 device,
		// 168 header, 72 status gives (1920 - 336 - 72) / 2 = 756.
		imageHeight = (int)((deviceHeight - headerHeight * 2.0f - statusBarHeight) / 2.0f);

		int headerBottomHeight = ConfigUtils.getDevicePixels(activity, headerBottomPixels);
		// If the bottom area would not fit, the image instead takes everything left after it and a
		// page fills the pager. Example: a bottom height of 800 with the numbers above gives 1920
		// - 336 - 72 - 800 = 712 and a ratio of 1.0.
		if (headerBottomHeight > imageHeight){
			imageHeight = deviceHeight - headerHeight * 2 - statusBarHeight - headerBottomHeight;
			pageHeightRatio = 1.0f;
		}
		else{
			// Otherwise two images over the space below one header and the status bar. Example:
			// 756 * 2 / (1920 - 168 - 72) = 1512 / 1680 = 0.9.
			pageHeightRatio = imageHeight * 2 / (float)(deviceHeight - headerHeight - statusBarHeight);
			if (pageHeightRatio > 1.0f){
				pageHeightRatio = 1.0f;
			}
		}
	}
	
	/**
	 * Copies element by element into the adapter's own list rather than keeping the caller's list,
	 * and does not notify the pager itself.
	 */
	public void updateShowList(ArrayList<VideoItem> videoList){
		if (this.videoList != null)
			this.videoList.clear();
		else
			this.videoList = new ArrayList<VideoItem>();
		
		for (int i = 0; i < videoList.size(); i++){
			this.videoList.add(videoList.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return videoList.size();
	}
	
	@Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return -2;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself as the key, so identity comparison is
        // enough. The cast here and in destroyItem needs that root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
	}

	@Override
	public float getPageHeight(int position) {
		return pageHeightRatio;
	}
	
	/**
	 * Inflates the page, fills it as a video card or an ad slot, adds it to the container itself
	 * and returns the root as the page key.
	 */
	@SuppressLint("NewApi") @Override
	public Object instantiateItem(ViewGroup container, int position) {
	
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.video_item, container, false);
		// Every page but the first starts dimmed at 0.3 alpha.
		if (position > 0)
		{
			viewLayout.setAlpha(0.3f);
		}
		
		// Locate the TextViews and ImageView in video_item.xml
        RelativeLayout layout = (RelativeLayout) viewLayout.findViewById(R.id.rlVideoItem);
        ImageView ivVideoTitleImage = (ImageView) viewLayout.findViewById(R.id.ivVideoTitleImage);
        // Sets the height before the view is laid out, so the card image uses the constructor's
        // computed size.
        ivVideoTitleImage.getLayoutParams().height = imageHeight;
        ImageButton ibVideoPlay = (ImageButton) viewLayout.findViewById(R.id.ibVideoPlay);
        TextView tvVideoTitle = (TextView) viewLayout.findViewById(R.id.tvVideoTitle);
        TextView tvVideoDate = (TextView) viewLayout.findViewById(R.id.tvVideoPublishDate);
        
        RelativeLayout rlVideoActionBelt = (RelativeLayout) viewLayout.findViewById(R.id.rlVideoActionBelt);
        LinearLayout llVideoPlayButton = (LinearLayout) viewLayout.findViewById(R.id.llVideoPlayButton);
        
        ImageView ivBookmarkGrayIcon = (ImageView) viewLayout.findViewById(R.id.ivBookmarkGrayIcon);
        ImageView ivShareGrayIcon = (ImageView) viewLayout.findViewById(R.id.ivShareGrayIcon);
        
        RelativeLayout rlAdsView = (RelativeLayout) viewLayout.findViewById(R.id.medium_rectangle_snap_ads);
        
        VideoItem videoItem = videoList.get(position);
        
        videoItem.getSlug();
        
        // Items without a slug are ad placeholders: all video widgets are hidden and only the ad
        // container is shown.
        if (videoItem ==null || videoItem.getSlug() == null){
        	
        	ivVideoTitleImage.setVisibility(View.GONE);
    		tvVideoTitle.setVisibility(View.GONE);
    		tvVideoDate.setVisibility(View.GONE);
    		rlVideoActionBelt.setVisibility(View.GONE);
    		llVideoPlayButton.setVisibility(View.GONE);
    		rlAdsView.setVisibility(View.VISIBLE);
    		
    		// Clears any view left in the ad container before the item's ad is added.
    		rlAdsView.removeAllViews();
    		
    		// The ad view is cached on the item, so re-creating the page reuses the same ad
    		// instead of requesting a new one.
    		if (videoItem.getAdView() == null)
    		{    		
    			PublisherAdView pubAdView = AdvertiseHelper.loadCustomTargetedAds(activity, rlAdsView, 
    					ConfigUtils.getAdUnitId(3), 
    					AdSize.MEDIUM_RECTANGLE, 1, "Listing",  videoItem.getPermaLink());
    			videoItem.setAdView(pubAdView);
    		}
    		else
    		{
    			View adView = videoItem.getAdView();
    			// An Android view can have only one parent, so a cached ad still attached to an
    			// older page must be detached before being added here.
    			if (adView.getParent() != null)
    				((ViewGroup) adView.getParent()).removeView(adView);
    			rlAdsView.addView(adView);
    		}

    		VerticalViewPager vp = (VerticalViewPager) container;
    		vp.addView(viewLayout);
        }
        else{
        	
        	// Every visibility is set explicitly in both branches, so a page never keeps the other
        	// branch's layout.
        	ivVideoTitleImage.setVisibility(View.VISIBLE);
    		tvVideoTitle.setVisibility(View.VISIBLE);
    		tvVideoDate.setVisibility(View.VISIBLE);
    		rlVideoActionBelt.setVisibility(View.VISIBLE);
    		llVideoPlayButton.setVisibility(View.VISIBLE);
    		rlAdsView.setVisibility(View.GONE);
    		
    		rlAdsView.removeAllViews();
    		
    		if (videoItem.getVideoImage() != null)
    		{
    			com.obrirel.apps.caldelin.models.ImageObj vpImage = videoItem.getVideoImage();
    			Map<String, Photo.PhotoFile> vpImages = vpImage.getPhotoFiles();
    			// Only the "small" rendition of the item's image is displayed.
    			Photo.PhotoFile dImage = vpImages.get("small");
    			String imagePath = dImage.getPath();
    			
    			// The plain tag remembers the last requested path, so the same image is not
    			// requested again for this view. The keyed tags set below are stored separately
    			// and do not overwrite it.
    			if (ivVideoTitleImage.getTag() == null 
    					|| ! ivVideoTitleImage.getTag().equals(imagePath)){
    				ImageLoader imageLoader = ImageLoader.getInstance();
    				imageLoader.displayImage(imagePath, ivVideoTitleImage);
    				ivVideoTitleImage.setTag(imagePath);
    			}
    		}
    		
    		// The image, title and play button all carry the same slug and content type and share
    		// the openVideo listener, so tapping any of them opens the same video.
    		ivVideoTitleImage.setTag(R.id.tag_asset_slug, videoItem.getSlug());
    		ivVideoTitleImage.setTag(R.id.tag_asset_content_type, "content_video");
    		ivVideoTitleImage.setOnClickListener(openVideo);

        	tvVideoTitle.setTypeface(titleFont);
    		tvVideoTitle.setText(videoItem.getTitle());
    		tvVideoTitle.setTag(R.id.tag_asset_slug, videoItem.getSlug());
    		tvVideoTitle.setTag(R.id.tag_asset_content_type, "content_video");
    		tvVideoTitle.setOnClickListener(openVideo);
    		
        	tvVideoDate.setText(DateUtils.formatDateForShow(videoItem.getPublishDate()));
        	
        	ibVideoPlay.setTag(R.id.tag_asset_slug, videoItem.getSlug());
        	ibVideoPlay.setTag(R.id.tag_asset_content_type, "content_video");
        	ibVideoPlay.setOnClickListener(openVideo);
        		
    		// The bookmark state is read from the database once per page and cached in a tag,
    		// where clickOnBookmark reads and updates it.
    		Integer isAssetBookmarked = cbsnewsdb.isAssetBookmarked(videoItem.getSlug());
    		ivBookmarkGrayIcon.setTag(R.id.tag_asset_slug, videoItem.getSlug());
    		ivBookmarkGrayIcon.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
    		ivBookmarkGrayIcon.setTag(R.id.tag_asset_title, videoItem.getTitle());
    		ivBookmarkGrayIcon.setTag(R.id.tag_asset_content_type, "content_video");
    		if (isAssetBookmarked == Constants.DB_BOOKMARKED){
				ivBookmarkGrayIcon.setImageResource(R.drawable.icon_bookmarks_gray_on);
			} else {
				ivBookmarkGrayIcon.setImageResource(R.drawable.icon_bookmarks_gray);
			}
    		ivBookmarkGrayIcon.setOnClickListener(clickOnBookmark);
    		
    		ivShareGrayIcon.setTag((R.string.news_bookmark_tag_key_model), videoItem);
    		ivShareGrayIcon.setOnClickListener(shareActivity);
 
    		VerticalViewPager vp = (VerticalViewPager) container;
    		vp.addView(viewLayout);
        }
		
		// The same root is both added to the pager and returned as the key checked by
		// isViewFromObject.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove video_item.xml from ViewPager
		VerticalViewPager vp = (VerticalViewPager) container;
		// Removes the root that instantiateItem added.
		vp.removeView((RelativeLayout) object);

	}
}
