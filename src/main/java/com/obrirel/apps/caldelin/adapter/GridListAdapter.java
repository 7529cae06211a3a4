/*
 * Binds a list of assets of several content types into a RecyclerView, choosing between a large
 * hero row and a compact grid row, and opens the matching screen when a row is tapped. The
 * constructor copies the list, marks the first video asset as preview-enabled and records its
 * index, which getItemViewType, startPreview and stopPreview all read. Each bind writes the slug,
 * topic slug, type, position, title and section into view tags on the row, and one shared click
 * listener reads them back to track the click and launch an article, video or gallery screen. The
 * most recently created hero holder is kept in a field so the public startPreview, stopPreview and
 * isPreviewPlaying can drive its muted, looping video preview, which is only started when Wi-Fi
 * was connected at construction.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.obrirel.apps.caldelin.util.MutedVideoView;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class GridListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "GridListAdapter";
	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder and
	 * onBindViewHolder; 101 selects the hero layout and 102 the compact grid layout.
	 */
	private static final int VIEW_TYPE_VIDEO_ASSET = 101;
	private static final int VIEW_TYPE_ARTICLE_GALLERY_ASSET = 102;

	/**
	 * Passed unchanged to click tracking and to the video screen loader.
	 */
	private final String subtopic;
	/**
	 * Section number forwarded to tracking and to the article and video loaders on click.
	 */
	private final int section;
	/**
	 * Private copy of the caller's list; addAssets appends to it and every bind and preview check
	 * reads from it.
	 */
	private ArrayList<Asset> mAssetsList;
	/**
	 * Each instance inflates rows and launches screens with the context passed to its own
	 * constructor.
	 */
	private Context mContext;
	private static boolean isVideoHeroSet = false;
	private static int mPreviewAssetPosition;
	private final Typeface proximoNovaReg;

	private final Typeface publicoHeadlineBold;
	/**
	 * Chooses between the light and dark metadata icons and feeds the text color lookup.
	 */
	private final boolean mWithBackground;
	/**
	 * Sampled once in the constructor, so later network changes do not affect whether previews
	 * start.
	 */
	private final boolean isWifiConnected;
	/**
	 * When false every row uses the hero layout and startPreview returns early, so no preview ever
	 * plays.
	 */
	private final boolean mWithHero;
	private final String mComponentTitle;
	private final int textColor;
	/**
	 * Overwritten each time a hero holder is created, so it refers to the last one inflated, not
	 * necessarily the row showing the video.
	 */
	private GridListBigAssetViewHolder gridListBigAssetViewHolder;
	/**
	 * Index of the first video in the list; when the list has no video it keeps its default of 0.
	 */
	private int firstHeroVideoPos;

	public GridListAdapter(Context context, int section, String subtopic, ArrayList<Asset> assetsList,
	                       boolean withBackground, boolean withHero, boolean withList,String componentTitle) {
		mContext = context;
		this.section = section;
		this.subtopic = subtopic;
		// Because the adapter works on a copy, later addAssets calls change only this copy and
		// leave the caller's list as it was.
		mAssetsList = new ArrayList<>(assetsList);                //we need to create a copy of the list
		mWithBackground = withBackground;
		mWithHero = withHero;
		mComponentTitle = componentTitle;
		isVideoHeroSet = false;

		proximoNovaReg = Fonts.getProximaNovaReg(context);
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);

		// Resolved once from the background flag with the "list_grid" key, then applied to title,
		// time and duration text on every bind.
		textColor = context.getResources()
		                   .getColor(ConfigUtils.getComponentTextColor(withBackground, "list_grid"));

		//find the  first video
		for (int i = 0; i < assetsList.size(); i++) {
			// Scans in list order and stops at the first match, so only one video gets preview
			// enabled here; the cast assumes any "content_video" asset is a VideoData.
			if (assetsList.get(i)
			              .getTypeName()
			              .equalsIgnoreCase("content_video")) {
				((VideoData) assetsList.get(i)).setPreviewEnabled(true);    //hero is always enabled
				firstHeroVideoPos = i;
				break;
			}
		}

		isWifiConnected = NetworkService.isWifiConnected(context);
	}

	/**
	 * The first video asset, and the first item when a hero is shown, use the hero view type.
	 */
	@Override
	public int getItemViewType(int position) {
		Asset asset = mAssetsList.get(position);

		// Preview is re-enabled each time the hero video position is queried. Example with hero on
		// and [article, video, article]: position 0 gives 101 by the next branch, 1 gives 101 as
		// the first video, 2 gives 102.
		if (asset.getTypeName().equalsIgnoreCase("content_video") && (position == firstHeroVideoPos)) {
			((VideoData) asset).setPreviewEnabled(true);
			return VIEW_TYPE_VIDEO_ASSET;
		}else if((position == 0) && mWithHero){
			return VIEW_TYPE_VIDEO_ASSET;
		} else {
			return VIEW_TYPE_ARTICLE_GALLERY_ASSET;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflates with the constructor's context rather than the parent's.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView;

		// Without a hero, every row gets the hero layout whatever the view type, which
		// onBindViewHolder relies on when it casts.
		if (!mWithHero) {
			rootView = inflater.inflate(R.layout.list_grid_hero_item, parent, false);
			// Keeping this reference is what lets the public preview methods reach a hero row.
			gridListBigAssetViewHolder = new GridListBigAssetViewHolder(rootView);
			return gridListBigAssetViewHolder;
		} else {
			if (viewType == VIEW_TYPE_ARTICLE_GALLERY_ASSET) {
				rootView = inflater.inflate(R.layout.list_grid_item, parent, false);
				return new GridListViewHolder(rootView);
			} else {
				rootView = inflater.inflate(R.layout.list_grid_hero_item, parent, false);
				gridListBigAssetViewHolder = new GridListBigAssetViewHolder(rootView);
				return gridListBigAssetViewHolder;
			}
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		Asset asset = mAssetsList.get(position);
		// Uses the type the holder was created with, so the cast below matches the layout inflated
		// in onCreateViewHolder.
		int viewType = holder.getItemViewType();

		if (!mWithHero) {
			setBigAssetData((GridListBigAssetViewHolder) holder, asset, position);
		} else {
			if (viewType == VIEW_TYPE_VIDEO_ASSET) {
				setBigAssetData((GridListBigAssetViewHolder) holder, asset, position);
			} else {
				setSmallAssetData((GridListViewHolder) holder, asset, position);
			}
		}
	}

	/**
	 * Fills a compact row; articles and media posts keep the initial INVISIBLE values, so they
	 * show no content icon, duration or play button.
	 */
	private void setSmallAssetData(GridListViewHolder holder, Asset asset, int position) {
		String slug;
		String title = "";
		String topicSlug = null;
		String time = "";
		String contentTime = "0:00";
		int imageResResourceID = R.drawable.vs_meta_play;
		ImageObj imageObj;
		String type = asset.getTypeName();
		int playContentVisibility = View.INVISIBLE;
		int playButtonVisibilty = View.INVISIBLE;

		switch (type) {
			case "content_video":
				VideoData videoData = ((VideoData) asset);
				slug = videoData.getSlug();
				imageObj = videoData.getImage();
				title = videoData.getDisplayTitle();
				time = videoData.getDisplayDate()
				                .showDate();
				// Live videos show "LIVE" instead of a duration from the metadata.
				if (videoData.getMetadata()
				             .getVideoType()
				             .equalsIgnoreCase("live")) { // live video
					contentTime = "LIVE";
				} else {
					contentTime = videoData.getMetadata()
					                       .showDuration();
				}

				playContentVisibility = View.VISIBLE;
				playButtonVisibilty = View.VISIBLE;

				if (mWithBackground) {
					imageResResourceID = R.drawable.vs_meta_play;
				} else {
					imageResResourceID = R.drawable.ic_metadata_video_play_dark;
				}

				break;

			case "content_gallery":
				GalleryData galleryData = ((GalleryData) asset);
				slug = galleryData.getSlug();
				imageObj = galleryData.getImage();
				title = galleryData.getDisplayTitle();
				time = galleryData.getDisplayDate()
				                  .showDate();
				// The photo count is formatted into the label, so a count of 12 shows "12 PHOTOS";
				// galleries show the icon but no play button.
				contentTime = String.format("%s PHOTOS", galleryData.getMetadata()
				                                                    .getPhotoCount());
				if (mWithBackground) {
					imageResResourceID = R.drawable.ic_metadata_gallery_light;
				} else {
					imageResResourceID = R.drawable.ic_metadata_gallery_dark;
				}
				playContentVisibility = View.VISIBLE;
				playButtonVisibilty = View.INVISIBLE;
				break;

			case "content_article":
				ArticleData articleData = ((ArticleData) asset);
				slug = articleData.getSlug();
				imageObj = articleData.getImage();
				title = articleData.getDisplayTitle();
				time = articleData.getDisplayDate()
				                  .showDate();
				topicSlug = articleData.getTopicSlug();
				break;

			case "content_live_blog":
			case "content_updating_story":
			case "content_media_post":
				MediaPostData mediaData = ((MediaPostData) asset);
				slug = mediaData.getSlug();
				imageObj = mediaData.getImage();
				title = mediaData.getDisplayTitle();
				time = mediaData.getDisplayDate()
				                .showDate();
				topicSlug = mediaData.getTopicSlug();
				break;

			default:
				// An unknown type clears the title, time and click listener and returns before any tag is set.
				CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
				holder.tvGridItemTitle.setText(title);
				holder.tvGridItemTime.setText(time);
				holder.rootView.setOnClickListener(null);
				return;
		}

		holder.tvGridItemTitle.setTextColor(textColor);
		holder.tvGridItemTitle.setText(title);
		holder.tvGridItemTitle.setTypeface(publicoHeadlineBold);

		holder.tvGridItemTime.setTextColor(textColor);
		holder.tvGridItemTime.setText(time);
		holder.tvGridItemTime.setTypeface(proximoNovaReg);

		holder.ivGridItemContentIcon.setVisibility(playContentVisibility);
		if (playContentVisibility == View.VISIBLE) {
			holder.ivGridItemContentIcon.setImageResource(imageResResourceID);
		}

		// The duration label shares the content icon's visibility, so it appears only for videos
		// and galleries.
		holder.tvGridItemDuration.setVisibility(playContentVisibility);
		holder.ivGridItemContentIcon.setVisibility(playContentVisibility);
		holder.ivGridListPlayButton.setVisibility(playButtonVisibilty);

		if (playContentVisibility == View.VISIBLE) {    //do not displaye anything if not visible

			holder.tvGridItemDuration.setTextColor(textColor);
			holder.tvGridItemDuration.setText(contentTime);
			holder.tvGridItemDuration.setTypeface(proximoNovaReg);
		}

		// Clearing the drawable keeps a recycled row from showing the previous asset's image.
		if (imageObj != null) {
			FrontDoorUtils.displayImage(imageObj, false, false, holder.ivGridItem);
		} else {
			holder.ivGridItem.setImageDrawable(null);
		}

		// The divider is hidden only under the last row; with 5 assets only position 4 hides it.
		if (position == (mAssetsList.size() - 1)) {
			holder.gridItemDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.gridItemDivider.setVisibility(View.VISIBLE);
		}

		// These tags are the only data the shared click listener gets, so each must be set before
		// the listener is attached.
		holder.rootView.setTag(R.id.tag_grid_slug, slug);
		holder.rootView.setTag(R.id.tag_asset_topic_slug, topicSlug);
		holder.rootView.setTag(R.id.tag_grid_asset_type, type);
		// Stored one-based, so position 0 is tagged 1.
		holder.rootView.setTag(R.id.tag_asset_position, position + 1);

		holder.rootView.setTag(R.id.tag_asset_title,title);
		holder.rootView.setTag(R.id.tag_asset_section,mComponentTitle);

		holder.rootView.setOnClickListener(listener);
	}

	/**
	 * Fills a hero row the same way as setSmallAssetData, adding the large play icon and, on
	 * Wi-Fi, a video preview.
	 */
	private void setBigAssetData(GridListBigAssetViewHolder holder, Asset asset, int position) {
		String slug;
		String topicSlug = null;
		String title = "";
		String time = "";
		String contentTime = "0:00";
		int imageResResourceID = R.drawable.vs_meta_play;
		ImageObj imageObj;
		String type = asset.getTypeName();
		int playContentVisibility = View.INVISIBLE;

		if (!"content_video".equals(type)) {
			// A reused hero holder may still hold a preview; show the still image again.
			if (holder.vvGridItemPreview != null) {
				holder.vvGridItemPreview.stopPlayback();
				holder.vvGridItemPreview.setVisibility(View.INVISIBLE);
			}
			// This also makes the play icon visible, which is why the switch below runs afterwards
			// and hides it again for galleries, articles and media posts.
			holder.showBigAssetImage();
		}

		switch (type) {
			case "content_video":
				VideoData videoData = ((VideoData) asset);
				slug = videoData.getSlug();
				imageObj = videoData.getImage();
				title = videoData.getDisplayTitle();
				time = videoData.getDisplayDate()
				                .showDate();
				if (videoData.getMetadata()
				             .getVideoType()
				             .equalsIgnoreCase("live")) { // live video
					contentTime = "LIVE";
				} else {
					contentTime = videoData.getMetadata()
					                       .showDuration();
				}

				playContentVisibility = View.VISIBLE;

				if (mWithBackground) {
					imageResResourceID = R.drawable.vs_meta_play;
				} else {
					imageResResourceID = R.drawable.ic_metadata_video_play_dark;
				}

				// The play icon is shown for any video in a hero row, with or without Wi-Fi.
				if(holder.ivGridPlayVideo != null) {
					holder.ivGridPlayVideo.setVisibility(View.VISIBLE);
				}
				// startPreview plays only the asset at firstHeroVideoPos and returns unless the
				// adapter has a hero, so binding a video alone does not guarantee a preview.
				if(isWifiConnected) {
					startPreview(holder);
				}
				break;

			case "content_gallery":
				GalleryData galleryData = ((GalleryData) asset);
				slug = galleryData.getSlug();
				imageObj = galleryData.getImage();
				title = galleryData.getDisplayTitle();
				time = galleryData.getDisplayDate()
				                  .showDate();
				contentTime = String.format("%s PHOTOS", galleryData.getMetadata()
				                                                    .getPhotoCount());
				if (mWithBackground) {
					imageResResourceID = R.drawable.ic_metadata_gallery_light;
				} else {
					imageResResourceID = R.drawable.ic_metadata_gallery_dark;
				}
				if(holder.ivGridPlayVideo != null) {
					holder.ivGridPlayVideo.setVisibility(View.INVISIBLE);
				}
				playContentVisibility = View.VISIBLE;

				break;

			case "content_article":
				ArticleData articleData = ((ArticleData) asset);
				slug = articleData.getSlug();
				imageObj = articleData.getImage();
				title = articleData.getDisplayTitle();
				time = articleData.getDisplayDate()
				                  .showDate();
				topicSlug = articleData.getTopicSlug();
				if(holder.ivGridPlayVideo != null) {
					holder.ivGridPlayVideo.setVisibility(View.INVISIBLE);
				}
				break;

			case "content_live_blog":
			case "content_updating_story":
			case "content_media_post":
				MediaPostData mediaData = ((MediaPostData) asset);
				slug = mediaData.getSlug();
				imageObj = mediaData.getImage();
				title = mediaData.getDisplayTitle();
				time = mediaData.getDisplayDate()
				                .showDate();
				topicSlug = mediaData.getTopicSlug();
				if(holder.ivGridPlayVideo != null) {
					holder.ivGridPlayVideo.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				// Unlike the compact row, an unknown type returns with the row's previous text,
				// tags and listener still in place.
				CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
				return;
		}

		holder.tvGridItemTitle.setTextColor(textColor);
		holder.tvGridItemTitle.setText(title);
		holder.tvGridItemTitle.setTypeface(publicoHeadlineBold);

		holder.tvGridItemTime.setTextColor(textColor);
		holder.tvGridItemTime.setText(time);
		holder.tvGridItemTime.setTypeface(proximoNovaReg);

		holder.ivGridItemContentIcon.setVisibility(playContentVisibility);
		if (playContentVisibility == View.VISIBLE) {
			holder.ivGridItemContentIcon.setImageResource(imageResResourceID);
		}

		holder.tvGridItemDuration.setVisibility(playContentVisibility);
		holder.ivGridItemContentIcon.setVisibility(playContentVisibility);

		if (playContentVisibility == View.VISIBLE) {    //do not displaye anything if not visible

			holder.tvGridItemDuration.setTextColor(textColor);
			holder.tvGridItemDuration.setText(contentTime);
			holder.tvGridItemDuration.setTypeface(proximoNovaReg);
		}

		if (imageObj != null) {
			// Passes the hero flag where the compact row passes false; with no image the view
			// keeps whatever it showed before.
			FrontDoorUtils.displayImage(imageObj, false, mWithHero, holder.ivGridItem);
		}

		if (position == (mAssetsList.size() - 1)) {
			holder.gridItemDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.gridItemDivider.setVisibility(View.VISIBLE);
		}

		holder.rootView.setTag(R.id.tag_grid_slug, slug);
		holder.rootView.setTag(R.id.tag_asset_topic_slug, topicSlug);
		holder.rootView.setTag(R.id.tag_grid_asset_type, type);
		holder.rootView.setTag(R.id.tag_asset_position, position + 1);

		holder.rootView.setTag(R.id.tag_asset_title,title);
		holder.rootView.setTag(R.id.tag_asset_section,mComponentTitle);
		holder.rootView.setOnClickListener(listener);
	}

	@Override
	public int getItemCount() {
		// A null or empty list reports zero rows.
		return (mAssetsList == null || mAssetsList.isEmpty()) ? 0 : mAssetsList.size();

	}

	/**
	 * One listener instance is shared by every row; everything it needs comes from the view tags
	 * set during binding.
	 */
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String slug = (String) v.getTag(R.id.tag_grid_slug);
			String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
			String type = (String) v.getTag(R.id.tag_grid_asset_type);
			String assetTitle = (String)v.getTag(R.id.tag_asset_title);
			// Unboxes the position tag, which both bind methods set before attaching this
			// listener.
			int assetPosition = (int)v.getTag(R.id.tag_asset_position);
			String assetSection = (String) v.getTag(R.id.tag_asset_section);

			// Rows with a null or empty slug do nothing, and the click is not tracked.
			if ((slug == null) || slug.isEmpty()) return;

			// Tracking receives the stored one-based position plus one, so the first row is
			// reported as 2.
			TrackingHelper.assetClickAction(section,subtopic ,assetSection,assetPosition + 1,assetTitle);

			// Used only for galleries as the count handed to loadGallery.
			int prefetchCount = 4;
			switch (type) {
				case "content_article":
					ActivityUtils.loadArticle(mContext, slug, null, topicSlug,type,section,"",false);
					break;
				case "content_video":
					ActivityUtils.loadVideo(mContext, slug, section,subtopic,false, null);
					break;
				case "content_gallery":
					ActivityUtils.loadGallery(mContext, slug, prefetchCount, false, false, 0);
					break;
				case "content_live_blog":
				// Live blogs, media posts and updating stories open through the article loader,
				// like articles.
				case "content_media_post":
				case "content_updating_story":
					ActivityUtils.loadArticle(mContext, slug, null, topicSlug,type,section,"",false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Holds the views of the compact grid layout; only this layout has the small play button.
	 */
	public static class GridListViewHolder extends RecyclerView.ViewHolder {

		TextView tvGridItemTitle;
		TextView tvGridItemTime;
		TextView tvGridItemDuration;
		View rootView;
		ImageView ivGridItem;
		ImageView ivGridListPlayButton;
		ImageView ivGridItemContentIcon;
		View gridItemDivider;

		public GridListViewHolder(View itemView) {
			super(itemView);

			rootView = itemView;
			this.tvGridItemTitle = itemView.findViewById(R.id.tvGridItemTitle);
			this.tvGridItemTime = itemView.findViewById(R.id.tvGridItemTime);
			this.ivGridItem = itemView.findViewById(R.id.ivGridItem);
			this.ivGridListPlayButton = itemView.findViewById(R.id.ivGridListPlayButton);
			this.ivGridItemContentIcon = itemView.findViewById(R.id.ivGridItemContentIcon);
			this.tvGridItemDuration = itemView.findViewById(R.id.tvGridItemDuration);
			this.gridItemDivider = itemView.findViewById(R.id.gridItemDivider);
		}
	}

	/**
	 * Holds the views of the hero layout, including the muted preview video placed over the still
	 * image.
	 */
	public static class GridListBigAssetViewHolder extends RecyclerView.ViewHolder {

		TextView tvGridItemTitle;
		TextView tvGridItemTime;
		TextView tvGridItemDuration;
		View rootView;
		ImageView ivGridItem;
		MutedVideoView vvGridItemPreview;
		ImageView ivGridItemContentIcon;
		ImageView ivGridPlayVideo;
		View gridItemDivider;

		public GridListBigAssetViewHolder(View itemView) {
			super(itemView);

			rootView = itemView;
			this.ivGridItem = itemView.findViewById(R.id.ivGridHero);
			vvGridItemPreview = itemView.findViewById(R.id.vvGridHeroPreview);
			// Starts true; the preview error listener sets it to false so startPreview skips this
			// holder afterwards.
			vvGridItemPreview.setTag(R.id.tag_video_preview, true);

			this.tvGridItemTitle = itemView.findViewById(R.id.tvGridNewsTitle);
			this.tvGridItemTime = itemView.findViewById(R.id.tvGridTime);
			this.ivGridItemContentIcon = itemView.findViewById(R.id.ivGridItemContentIcon);
			this.tvGridItemDuration = itemView.findViewById(R.id.tvGridItemDuration);
			this.ivGridPlayVideo = itemView.findViewById(R.id.ivGridPlayVideo);
			this.gridItemDivider = itemView.findViewById(R.id.gridItemDivider);
			// Starts visible; each bind then hides it if the row is the last one.
			this.gridItemDivider.setVisibility(View.VISIBLE);
		}

		/**
		 * Restores the still image and the large play icon after a preview stops or fails.
		 */
		public void showBigAssetImage() {
			if(ivGridItem != null) {
				ivGridItem.setVisibility(View.VISIBLE);
			}
			if(ivGridPlayVideo != null) {
				ivGridPlayVideo.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Hides only the still image, leaving the play icon as it was.
		 */
		public void hideBigAssetImage() {
			if(ivGridItem != null) {
				ivGridItem.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Appends without notifying the RecyclerView and without recomputing firstHeroVideoPos, so
	 * callers must notify the adapter themselves.
	 */
	public void addAssets(ArrayList<Asset> assets) {

		if(mAssetsList == null){
			mAssetsList = new ArrayList<>();
		}
		mAssetsList.addAll(assets);
	}

	/**
	 * Acts on the last created hero holder and does nothing off Wi-Fi or before any hero holder
	 * exists.
	 */
	public void startPreview() {
		if (gridListBigAssetViewHolder != null && isWifiConnected) {
			startPreview(gridListBigAssetViewHolder);
		}
	}

	/**
	 * Checks run in order: the preview view exists, the adapter has a hero, the stored index is in
	 * range, the asset there is a video with a non-empty preview URI, and both the asset flag and
	 * the holder tag allow a preview.
	 */
	private void startPreview(final GridListBigAssetViewHolder holder) {
		if(holder.vvGridItemPreview == null){
			CaldeLinLogs.d(" GridListAdapter No Preview - Not Video");
			return;
		}

		if (!mWithHero) return;

		if ((firstHeroVideoPos < 0) || (firstHeroVideoPos >= mAssetsList.size())) {
			CaldeLinLogs.d("Invalid position for preview " + firstHeroVideoPos + " greater than  List Size " + mAssetsList.size());
			return;
		}

		String videoPreviewUri;
		Asset asset = mAssetsList.get(firstHeroVideoPos);
		if ("content_video".equals(asset.getTypeName())) {
			VideoData videoData = (VideoData) asset;
			videoPreviewUri = videoData.getPreviewUri();

			if ((videoPreviewUri == null) || videoPreviewUri.isEmpty()) {
				return;
			}

			// Safe to unbox because the holder constructor always sets this tag to true.
			boolean isPreview = (boolean) holder.vvGridItemPreview.getTag(R.id.tag_video_preview);
			if (!videoData.isPreviewEnabled() || !isPreview) {
				return;
			}
		}
		else{
			return;
		}

		// The still image is hidden before the video view is made visible so the two do not show
		// together.
		holder.hideBigAssetImage();

		if (holder.vvGridItemPreview != null) {

			// On a playback error the still image returns and the holder is marked so later
			// startPreview calls skip it; returning true marks the error as handled.
			holder.vvGridItemPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					CaldeLinLogs.d("Error playing videoPreview : What " + what + "  Extra " + extra);
					holder.showBigAssetImage();
					holder.vvGridItemPreview.setTag(R.id.tag_video_preview, false);
					return true;
				}
			});

			// Once prepared, the preview is muted and looped.
			holder.vvGridItemPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setVolume(0, 0);
					mp.setLooping(true);
				}
			});

			holder.vvGridItemPreview.setVisibility(View.VISIBLE);
			holder.vvGridItemPreview.setVideoPath(videoPreviewUri);
			holder.vvGridItemPreview.start();
		}
	}

	/**
	 * Acts on the last created hero holder, if any.
	 */
	public void stopPreview(){
		if (gridListBigAssetViewHolder != null) {
			stopPreview(gridListBigAssetViewHolder);
		}
	}

	/**
	 * Applies the same index range check as startPreview before stopping.
	 */
	private void stopPreview(final GridListBigAssetViewHolder holder) {
		if ((firstHeroVideoPos < 0) || (firstHeroVideoPos >= mAssetsList.size())) {
			CaldeLinLogs.d("Invalid position for preview " + firstHeroVideoPos + " greater than  List Size " + mAssetsList.size());
			return;
		}

		if (holder != null && holder.vvGridItemPreview != null) {
			// Also stops a preview that is still preparing.
			holder.vvGridItemPreview.stopPlayback();
			// Brings back the still image and play icon that startPreview hid.
			holder.showBigAssetImage();
		}
	}

	/**
	 * Reports false when no hero holder exists or it has no preview view.
	 */
	public boolean isPreviewPlaying(){
		return (gridListBigAssetViewHolder != null && gridListBigAssetViewHolder.vvGridItemPreview != null && gridListBigAssetViewHolder.vvGridItemPreview.isPlaying());
	}
}
