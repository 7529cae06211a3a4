/*
 * Supplies the pages of a vertical pager of photo galleries, and each page is either a gallery
 * card or, when the item is null or has no slug, an advertisement slot. The three-argument
 * constructor derives the title-image height and the fraction of the pager each page fills from
 * the screen, action-bar and status-bar heights. getPageHeight reports that fraction for every
 * page. instantiateItem inflates a fresh page, wires its clickable parts to three shared listeners
 * through keyed view tags, adds the page to the VerticalViewPager and returns the layout as the
 * page key, which isViewFromObject matches by identity and destroyItem removes.
 */
package com.obrirel.apps.caldelin.adapter;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.PagerAdapter;
import com.obrirel.apps.caldelin.util.VerticalViewPager;

import java.util.ArrayList;

public class GalleryItemPagerAdapter extends PagerAdapter {
	Typeface titleFont;
	Typeface countFont;
	Typeface commentsFont;
	CaldeLinDBHandler cbsnewsdb;
	ArrayList<GalleryItem> galleryList;
	Activity activity;
	int imageHeight;
	float pageHeightRatio;
	String gallerySlug;

	/**
	 * Leaves the database handler, the fonts, imageHeight and pageHeightRatio at their defaults
	 * (null, 0 and 0.0f); only the empty list is set up.
	 */
	public GalleryItemPagerAdapter(Activity activity) {
		this.activity = activity;
		galleryList = new ArrayList<GalleryItem>();
	}

	public GalleryItemPagerAdapter(Activity activity,
			CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> galleryList) {

		this.activity = activity;
		this.cbsnewsdb = cbsnewsdb;
		this.galleryList = galleryList;
		titleFont = Fonts_Tab.getFontB(activity);
		countFont = Fonts_Tab.getFontM(activity);
		commentsFont = Fonts_Tab.getFontM(activity);

		int actionbarHeight = ConfigUtils.getActionBarHeight(activity);
		int statusbarHeight = ConfigUtils.getStatusBarHeight(activity);
		int deviceHeight = ConfigUtils.getDeviceHeight(activity);

		// Half of the height left after two action bars and the status bar; for example 1920 px
		// with a 168 px action bar and a 72 px status bar gives (1920 - 336 - 72) / 2 = 756.
		imageHeight = (int) ((deviceHeight - (actionbarHeight * 2.0f) - statusbarHeight) / 2.0f);

		// A panel of 220 units, converted to pixels by ConfigUtils.getDevicePixels, decides which
		// of the two sizings below applies.
		int panelHeight = ConfigUtils.getDevicePixels(activity, 220);

		// When the panel is taller than that half, the image gets what remains after the bars and
		// the panel, and each page fills the pager; for example 1280 px, a 112 px bar, a 48 px
		// status bar and a 660 px panel give 504 first, then 1280 - 224 - 48 - 660 = 348 with a
		// ratio of 1.0.
		if (panelHeight > imageHeight) {
			imageHeight = deviceHeight - (actionbarHeight * 2)
					- statusbarHeight - panelHeight;
			pageHeightRatio = 1.0f;
		} else {
			// Otherwise the ratio is twice the image height over the height below one action bar
			// and the status bar, capped at 1; with the 1920 px numbers it is 1512 / 1680 = 0.9.
			pageHeightRatio = (imageHeight * 2)
					/ ((float) deviceHeight - actionbarHeight - statusbarHeight);
			if (pageHeightRatio > 1.0f) {
				pageHeightRatio = 1.0f;
			}
		}
	}

	/**
	 * Empties the current list in place, and that list is the caller's own when the three-argument
	 * constructor was used; then every element of list is copied into it. A null galleryList is
	 * replaced by a new one.
	 */
	public void updateShowList(ArrayList<GalleryItem> list) {
		if (galleryList != null)
			galleryList.clear();
		else
			galleryList = new ArrayList<GalleryItem>();

		for (int i = 0; i < list.size(); i++) {
			galleryList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return galleryList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	@Override
	public boolean isViewFromObject(View x, Object o) {
		// A page's key is the root layout returned by instantiateItem, so comparing identity is
		// enough.
		return x == (RelativeLayout) o;
	}

	@Override
	public float getPageHeight(int position) {
		return pageHeightRatio;
	}

	private OnClickListener clickOnBookmark = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the state read from cbsnewsdb when the page was created; each click
			// flips both the tag and the icon between DB_BOOKMARKED and DB_SAVED, so the next
			// click takes the other branch.
			Integer bookmarkTag = (Integer) v
					.getTag(R.id.tag_asset_bookmark);
			if (bookmarkTag != Constants.DB_BOOKMARKED) {
				ActivityUtils.bookmarkAsset(v, cbsnewsdb);
				((ImageView) v).setImageResource(R.drawable.icon_bookmarks_gray_on);
				((ImageView) v).setTag(R.id.tag_asset_bookmark,
						Constants.DB_BOOKMARKED);
			} else {
				ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
				((ImageView) v).setImageResource(R.drawable.icon_bookmarks_gray);
				((ImageView) v).setTag(R.id.tag_asset_bookmark,
						Constants.DB_SAVED);
			}
		}

	};
	
	private OnClickListener shareActivity = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The whole GalleryItem is stored as a keyed tag on the share icon, and it gives the
			// chooser its title and permalink.
			GalleryItem galleryItem = (GalleryItem) v
					.getTag(R.string.news_bookmark_tag_key_model);
			com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(activity, 
					galleryItem.getTitle(),	galleryItem.getPermalink());
		}
	};
	
	private OnClickListener openGallery 			= new OnClickListener()  {
						          		public void onClick(View v) {
						          			ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 4, "", false, false);
						      			}
	};

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
					LayoutInflater inflater =  (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewLayout =  inflater.inflate(R.layout.gallery_item, container, false);
					// pages after the first are dimmed
					if( position > 0 ){
						viewLayout.setAlpha(0.3f);
					}

		            RelativeLayout   layout				= (RelativeLayout) viewLayout.findViewById(R.id.rlGalleryItem);
		            ImageView       ivGalleryTitleImage	= (ImageView) viewLayout.findViewById(R.id.ivGalleryTitleImage);
		            // The height is set before any content is bound, so the image view takes the
		            // constructor's size even before a picture loads.
		            ivGalleryTitleImage.getLayoutParams().height = imageHeight;
					ImageButton     ibPhotoPlay       	= (ImageButton) viewLayout.findViewById(R.id.ibPhotoPlay);
		            TextView  		tvGalleryTitle	    = (TextView) viewLayout.findViewById(R.id.tvGalleryTitle);
		            TextView  		tvGalleryCount		= (TextView) viewLayout.findViewById(R.id.tvGalleryCount);
		            RelativeLayout  rlGalleryActionBelt	= (RelativeLayout) viewLayout.findViewById(R.id.rlGalleryActionBelt);
		            LinearLayout   llPhotoPlayButton	= (LinearLayout) viewLayout.findViewById(R.id.llPhotoPlayButton);
		            ImageView   ivBookmarkGrayIcon	= (ImageView) viewLayout.findViewById(R.id.ivBookmarkGrayIcon);
		            ImageView   ivShareGrayIcon	= (ImageView) viewLayout.findViewById(R.id.ivShareGrayIcon);
		            RelativeLayout 	rlAdsView 		= (RelativeLayout) viewLayout.findViewById(R.id.medium_rectangle_snap_ads);
	            	
	            	GalleryItem galleryItem = galleryList.get(position);
		            if(galleryItem != null && galleryItem.getSlug()!=null){
		            	ivGalleryTitleImage.setVisibility(View.VISIBLE);
			            tvGalleryTitle.setVisibility(View.VISIBLE);
			            tvGalleryCount.setVisibility(View.VISIBLE);
			            rlGalleryActionBelt.setVisibility(View.VISIBLE);
			            llPhotoPlayButton.setVisibility(View.VISIBLE);
			            // Empties the ad container so no ad view stays inside a gallery card.
			            rlAdsView.setVisibility(View.GONE);
		        		rlAdsView.removeAllViews();
		        		
		        		String storyStateSlug	= galleryItem.getSlug();
		        		
		        		Photo.PhotoFile photoFile;
		        		if (galleryItem.getTitlePhoto() != null) {
		                    photoFile = galleryItem.getTitlePhoto().getPhotoFiles().get("small");
	                        String imagePath = photoFile.getPath();
		                	// The plain view tag stores the loaded path, and a load starts only
		                	// when the path differs; the keyed tags set next are stored separately
		                	// and leave it untouched.
		                	if (ivGalleryTitleImage.getTag() == null || !ivGalleryTitleImage.getTag().equals(imagePath)) {
								ImageLoader.getInstance().displayImage(photoFile.getPath(),ivGalleryTitleImage);
								ivGalleryTitleImage.setTag(photoFile.getPath());
							}
		                } 
		        		ivGalleryTitleImage.setTag(R.id.tag_asset_slug, galleryItem.getSlug());
					    ivGalleryTitleImage.setTag(R.id.tag_asset_content_type, "content_gallery");
					    ivGalleryTitleImage.setOnClickListener(openGallery);
					    
					    tvGalleryTitle.setTypeface(titleFont);
					    tvGalleryTitle.setText(galleryItem.getTitle());
					    tvGalleryTitle.setTag(R.id.tag_asset_slug, galleryItem.getSlug());
					    tvGalleryTitle.setTag(R.id.tag_asset_content_type, "content_gallery");
					    tvGalleryTitle.setOnClickListener(openGallery);
					    
					    // Counts above one read, for example, 5 Photos; otherwise the fixed
					    // singular label is used.
					    if (galleryItem.getPhotoCount() <= 1) {
					    	tvGalleryCount.setText("1 Photo");
 						} else {
 							 tvGalleryCount.setText(galleryItem.getPhotoCount() + " Photos");
 					    }
		        		
		        		ibPhotoPlay.setTag(R.id.tag_asset_slug, galleryItem.getSlug());
		        		ibPhotoPlay.setTag(R.id.tag_asset_content_type, "content_gallery");
		        		ibPhotoPlay.setOnClickListener(openGallery);

		        		// The bookmark state is fetched once here and saved in the icon's tag, and
		        		// clickOnBookmark then keeps that tag in step with the database on each
		        		// tap.
		        		Integer isAssetBookmarked = cbsnewsdb.isAssetBookmarked(storyStateSlug);
		        		ivBookmarkGrayIcon.setTag(R.id.tag_asset_slug, galleryItem.getSlug());
		        		ivBookmarkGrayIcon.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
		        		ivBookmarkGrayIcon.setTag(R.id.tag_asset_title, galleryItem.getTitle());
		        		ivBookmarkGrayIcon.setTag(R.id.tag_asset_content_type, "content_gallery");
		        		
		        		if(isAssetBookmarked == Constants.DB_BOOKMARKED)
		        			ivBookmarkGrayIcon.setImageResource(R.drawable.icon_bookmarks_gray_on);
		        		else
		        			ivBookmarkGrayIcon.setImageResource(R.drawable.icon_bookmarks_gray);
	            		
		        		ivBookmarkGrayIcon.setOnClickListener(clickOnBookmark);
		        		ivShareGrayIcon.setTag(R.string.news_bookmark_tag_key_model, galleryItem);
		        		ivShareGrayIcon.setOnClickListener(shareActivity);
						
		    			((VerticalViewPager)container).addView(viewLayout);
		            }else{
		            	// Ad branch: the card parts are set GONE so the ad container takes the
		            	// whole page, and the container is emptied before an ad view is placed in
		            	// it.
		            	ivGalleryTitleImage.setVisibility(View.GONE);
			            tvGalleryTitle.setVisibility(View.GONE);
			            tvGalleryCount.setVisibility(View.GONE);
			            rlGalleryActionBelt.setVisibility(View.GONE);
			            llPhotoPlayButton.setVisibility(View.GONE);
		            	rlAdsView.setVisibility(View.VISIBLE);
		            	rlAdsView.removeAllViews();

		            	// An ad is requested only while the item holds no ad view, and the result
		            	// is stored on a non-null item.
		            	if ( galleryItem == null || galleryItem.getAdView() == null ) {
		            		PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAds(activity, 
		            				rlAdsView, ConfigUtils.getAdUnitId(4),
		    						AdSize.MEDIUM_RECTANGLE, 1,	"Gallery", "http://www.newsapp.example/pictures/");
		            		if ( galleryItem != null ) {
		            			galleryItem.setAdView(adView);
		            		}
		            	} else {
		            		// A cached ad view is first detached from the page it was last shown
		            		// on, because Android throws an IllegalStateException when a view that
		            		// already has a parent is added; a revisited ad page can then reuse
		            		// the same ad.
		            		View adView = galleryItem.getAdView();
		            		if ( adView.getParent() != null ) {
		            			((ViewGroup) adView.getParent()).removeView(adView);
		            		}
		            		rlAdsView.addView(adView);
		            	}

						((VerticalViewPager)container).addView(viewLayout);	
		            }

		            return viewLayout;
	}

	/**
	 * Removes the root layout that instantiateItem added and returned as the page key.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView((RelativeLayout) object);
	}
}
