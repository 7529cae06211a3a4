/*
 * Shows a list of news assets as a grid of cards and opens the matching screen when a card is
 * tapped. getView inflates or reuses a card and hands it to bindView. bindView fills in title,
 * date and image, adds a metadata row for videos and galleries, and stores the asset's slug, topic
 * slug, type, position, title and component title as view tags. One shared click listener reads
 * those tags back, reports the click with a 1-based position and starts the video, article or
 * gallery screen. Text colour is fixed once in the constructor from the branding flag.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class SimpleListGridAdapter_Tab extends BaseAdapter{

	private static final String TAG = SimpleListGridAdapter_Tab.class.getSimpleName();
	private Context mContext;	
	private ArrayList<Asset> mGridAsseets;
	
	private String mComponentTitle;
	
	private Typeface proximoNovaReg;
	private Typeface publicoHeadlineBold;
	
	private int textColor;
	private boolean hasBranding;
	
	private int section;
	private String subtopic;

	/**
	 * assets must be non-null, because its size is logged at once. Later, getCount and getItem
	 * still treat a null or empty list as zero items. Branded grids use white text and all others
	 * black, for titles, dates and durations alike.
	 */
	public SimpleListGridAdapter_Tab(Context context, int section, String subtopic, ArrayList<Asset> assets, String componentTitle, boolean hasBranding){
		CaldeLinLogs.d(TAG, " assets size  = "+assets.size());
		this.mContext = context;
		this.section = section;
		this.subtopic = subtopic;
		mGridAsseets = assets;
		proximoNovaReg = Fonts.getProximaNovaReg(context);
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
		mComponentTitle = componentTitle;
		this.hasBranding = hasBranding;
		if (hasBranding){
			textColor = context.getResources().getColor(R.color.color_door_white);
		} else {
			textColor = context.getResources().getColor(R.color.color_door_black);
		}
	}
	
	@Override
	public int getCount() {
		if ((mGridAsseets == null) || (mGridAsseets.isEmpty())){
			return 0;
		}
		return mGridAsseets.size();
	}
	
	public Object getItem(int position) {
		if ((mGridAsseets == null) || (mGridAsseets.isEmpty())){
			return null;
		}
		return mGridAsseets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * This one instance serves every card. It can tell which asset was tapped only through the
	 * tags bindView set, so both places must use the same tag keys.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String slug = (String) v.getTag(R.id.tag_grid_slug);
			String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
			String assetType = (String) v.getTag(R.id.tag_grid_asset_type);
			String title = (String) v.getTag(R.id.tag_asset_title);
			// This is an unboxing cast. bindView sets this tag in the same pass that attaches the
			// listener, so any card with the listener also has a position.
			int position = (int) v.getTag(R.id.tag_asset_position);
			String componentTitle = (String) v.getTag(R.id.tag_asset_section);
			
			// A missing or empty slug means nothing is tracked and nothing is opened.
			if ((slug != null) && (!slug.isEmpty())){
				// Adapter positions start at 0, so the first card is reported as 1.
				TrackingHelper.assetClickAction(section, subtopic, componentTitle, (position +1), title);
				
				// A type not listed below is tracked but opens nothing.
				switch (assetType) {
				case "content_video":
					ActivityUtils.loadVideo(mContext, slug, section, subtopic, false, null);
					break;
				case "content_article":				
				case "content_media_post":
				case "content_live_blog":
				case "content_updating_story":
					// All four article-like types go to the article screen, with the asset type
					// and topic slug passed along.
					ActivityUtils.loadArticle(mContext, slug, null, topicSlug, assetType, section, "", false);
					break;
				case "content_gallery":
					ActivityUtils.loadGallery(mContext, slug, section, true, false, 0);
					break;
				}
			}
		}
	};
	
	public View getView(int position, View convertView, ViewGroup parent) {				
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.list_grid_simple_item, parent, false);				
		}
		bindView(view, position);
		return view;
	}
	
	/**
	 * The switch picks per-type values, then the second half applies them to the card's views. A
	 * value of -1 in the two resource ints means no play button, and INVISIBLE metadata means no
	 * duration or icon. Articles and media posts keep both of these defaults.
	 */
	private void bindView(final View rowView, int position) {

		Asset asset = mGridAsseets.get(position);		
		final String title;		
		String date ="";
		ImageObj imageObj;
		String slug;
		String durationMetaData = "";
		String topicSlug = null;
		int metadataVisibility = View.INVISIBLE;
		int videoImageResource = -1;
		int iconLocationResource=-1;
		String assetType = asset.getTypeName();
		
		switch (asset.getTypeName()) {
		case "content_video":
			VideoData video = (VideoData)asset;
			imageObj = video.getImage();
			title = video.getDisplayTitle();
			date = video.getDisplayDate().showDate();
			slug = video.getSlug();
			// The play icon doubles as the metadata icon. Branded grids use its light variant.
			videoImageResource=R.drawable.ic_metadata_video_play_dark;
			metadataVisibility = View.VISIBLE;
			if(hasBranding) {
				videoImageResource=R.drawable.ic_metadata_video_play_light;
			}
			iconLocationResource = videoImageResource;
			// live videos show "LIVE" instead of a duration
			if (video.getMetadata().getVideoType().equalsIgnoreCase("live") ) {
				durationMetaData = "LIVE";
			}else{
				durationMetaData = video.getMetadata().showDuration();
			}
			break;
		case "content_gallery":				
			GalleryData gallery = (GalleryData) asset;
			imageObj = gallery.getImage();
			title = gallery.getDisplayTitle();					
			date = gallery.getDisplayDate().showDate();
			slug = gallery.getSlug();					
			metadataVisibility = View.VISIBLE;
			iconLocationResource = R.drawable.ic_metadata_gallery_dark;
			if(hasBranding) {
				iconLocationResource = R.drawable.ic_metadata_gallery_light;
			}
			int photoCount = gallery.getMetadata().getPhotoCount();
			// For example, 12 photos gives "12 PHOTOS", or just "12" when the width check below
			// passes.
			durationMetaData = photoCount +" PHOTOS";
			// narrow screens show only the count
			if (ConfigUtils.getDeviceWidth(mContext)<=600){
				durationMetaData = "" + photoCount;
			}
			break;
		case "content_article":
			ArticleData article = (ArticleData) asset;
			imageObj = article.getImage();
			title = article.getDisplayTitle();
			date = article.getDisplayDate().showDate();
			slug = article.getSlug();
			topicSlug = article.getTopicSlug();
			break;
		case "content_media_post":		
		case "content_live_blog":
		case "content_updating_story":						
			MediaPostData media = (MediaPostData)asset;					
			imageObj = media.getImage();
			title = media.getDisplayTitle();
			date = media.getDisplayDate().showDate();
			slug = media.getSlug();	
			topicSlug = media.getTopicSlug();
			break;		
		// An unknown type is logged, and the card gets no new content, tags or listener.
		default:
			CaldeLinLogs.d(TAG, "setListGridData invalid asset type "+asset.getTypeName());
			return;
		}
		
		ImageView ivGridHero = (ImageView) rowView.findViewById(R.id.ivGridHero);
		TextView tvNewsTitle = (TextView) rowView.findViewById(R.id.tvGridNewsTitle);
		TextView tvTime = (TextView) rowView.findViewById(R.id.tvGridTime);
		ImageView ivGridItemContentIcon = (ImageView) rowView.findViewById(R.id.ivGridItemContentIcon);
		TextView tvGridItemDuration = (TextView) rowView.findViewById(R.id.tvGridItemDuration);
		ImageView ivPlayVideo = (ImageView) rowView.findViewById(R.id.ivGridPlayVideo);

		tvNewsTitle.setText(title);
		tvNewsTitle.setTypeface(publicoHeadlineBold);
		tvNewsTitle.setTextColor(textColor);

		tvTime.setText(date);
		tvTime.setTypeface(proximoNovaReg);
		tvTime.setTextColor(textColor);
		
		// Only the video case sets videoImageResource, so the play overlay appears only on videos.
		ivPlayVideo.setVisibility(videoImageResource ==-1 ? View.INVISIBLE : View.VISIBLE);
		tvGridItemDuration.setVisibility(metadataVisibility);
		tvGridItemDuration.setTextColor(textColor);
		ivGridItemContentIcon.setVisibility(metadataVisibility);
		
		if(metadataVisibility == View.VISIBLE){
			// bottom padding of the metadata row depends on how many items the grid holds and on orientation
			LinearLayout llMetadataLayout = (LinearLayout) rowView.findViewById(R.id.layout_metadata);
			if (llMetadataLayout!=null) {
				// This is the item count divided by 3, rounded up. For example, 10 items give
				// (9/3)+1 = 4, which means 100 dp in landscape or 80 dp in portrait. 3 items give
				// 1 and fall to the default of 60 or 40 dp. Counts above 21 give 8 or more and
				// also take the default.
				int nColsArticle = ((getCount()-1)/3) +1;
				int dp = 0;
				boolean isLandscape = ConfigUtils.isLandscape(mContext);
				if (isLandscape) {
					switch (nColsArticle) {
					case 7:
						dp = 130;
						break;
					case 6:
						dp = 125;
						break;
					case 5:
						dp = 110;
						break;
					case 4:
						dp = 100;
						break;
					default:
						dp = 60;
						break;
					}
				} else {					
					switch (nColsArticle) {
					case 7:
						dp = 115;
						break;
					case 6:
						dp = 110;
						break;
					case 5:
						dp = 95;
						break;
					case 4:
						dp = 80;
						break;
					default:
						dp = 40;
						break;
					}
				}
				// The chosen dp value goes through ConfigUtils.getDevicePixels before it becomes
				// the layout's bottom padding.
				int padding = ConfigUtils.getDevicePixels(mContext, dp);
				CaldeLinLogs.d(TAG, "  -- POSITION="+position+", padding="+padding+", title="+title);
				llMetadataLayout.setPadding(0, 0, 0, padding);				
			}
			tvGridItemDuration.setText(durationMetaData);
			tvGridItemDuration.setTypeface(proximoNovaReg);
			ivGridItemContentIcon.setImageResource(iconLocationResource);
		}
		
		// With no image object, the hero view gets no new image.
		if(imageObj != null)
			FrontDoorUtils.displayImage(imageObj, true, false, ivGridHero);
		
		// The tags are rewritten on every bind, so a recycled card carries the current row's asset
		// when the shared listener reads it.
		rowView.setOnClickListener(listener);
		rowView.setTag(R.id.tag_grid_slug, slug);
		rowView.setTag(R.id.tag_asset_topic_slug, topicSlug);
		rowView.setTag(R.id.tag_grid_asset_type, assetType);
		rowView.setTag(R.id.tag_asset_position,  position);
		rowView.setTag(R.id.tag_asset_title,  title);
		rowView.setTag(R.id.tag_asset_section,  mComponentTitle);
	}
	
}
