/*
 * Binds a list of video, gallery, article and media-post assets into grid cells and opens the
 * matching screen when a cell is tapped. onCreateViewHolder inflates each cell and attaches the
 * one shared click listener. onBindViewHolder reads type-specific fields and stores a {typeName,
 * slug} pair as the cell's tag, and the listener reads that pair back to dispatch. The fields
 * mAssetType and mSlug are shared adapter state written by both binding and clicking, so they hold
 * whatever was handled last, not a per-cell value.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class SimpleGridAdapter_Tab extends RecyclerView.Adapter<SimpleGridAdapter_Tab.GridViewHolder> {

	/**
	 * The list is kept by reference, and getItemCount treats a null or empty list as zero items.
	 */
	private ArrayList<Asset> mGridAsseets;
	private Context mContext;
	
	private String mAssetType;
	private String mSlug;  
	

	private Typeface proximoNovaReg, publicoHeadlineBold;

	/**
	 * One listener instance serves every cell, so the target comes only from the tapped view's
	 * tag. A null tag, a null or empty slug, or an unrecognised type does nothing. The three
	 * media-post types all go to loadNewMediaPost and differ only in its boolean flags.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Index 0 is the type name and index 1 is the slug, matching the array built in
			// onBindViewHolder.
			String[] item = (String[]) v.getTag();
			if (item == null) return;
			mAssetType = item[0];
			mSlug = item[1];
			if(mSlug != null && !mSlug.isEmpty()){					  		
				switch (mAssetType) {
				case  "content_video" :
					ActivityUtils.loadVideo(mContext, mSlug, 1, "", false, null);
					break;
					
				case "content_article" :
					ActivityUtils.loadArticle(mContext, mSlug, "", "", "content_article", 1, "", false);
					break;
					
				case "content_gallery" :
					ActivityUtils.loadGallery(mContext, mSlug, 1,true, false,0);
					break;
					
				case "content_media_post" :
					ActivityUtils.loadNewMediaPost(mContext, mSlug, "", false, false, 1, "", true, false);
					break;
					
				case "content_live_blog" :
					ActivityUtils.loadNewMediaPost(mContext, mSlug, "", true, false, 1, "", true, false);
					break;
					
				case "content_updating_story" :
					ActivityUtils.loadNewMediaPost(mContext, mSlug, "", false, true, 1, "", true, false);
					break;	
					
				default :
					break;
				}
			}
			
		}
	};

	public class GridViewHolder extends RecyclerView.ViewHolder {

		ImageView ivGridHero, ivGridItemContentIcon, ivGridPlayVideo;
		TextView tvGridNewsTitle, tvGridTime, tvGridItemDuration;
		View rootView;

		public GridViewHolder(View view) {
			super(view);
			rootView = view;
			ivGridHero = (ImageView) view.findViewById(R.id.ivGridHero);
			tvGridNewsTitle = (TextView) view.findViewById(R.id.tvGridNewsTitle);
			// Every title reserves at least three lines of height, however short the text, so
			// cells in a row keep the same title area.
			tvGridNewsTitle.setMinLines(3);
			tvGridTime = (TextView) view.findViewById(R.id.tvGridTime);
			ivGridItemContentIcon = (ImageView) view.findViewById(R.id.ivGridItemContentIcon);
			tvGridItemDuration = (TextView) view.findViewById(R.id.tvGridItemDuration);
			ivGridPlayVideo = (ImageView) view.findViewById(R.id.ivGridPlayVideo);

		}
	}

	public SimpleGridAdapter_Tab(Context context, ArrayList<Asset> gridAssets) {
		Log.d("caldeLin", "SimpleGridAdapter_Tab assets size  = " + gridAssets.size());
		mContext = context;
		mGridAsseets = gridAssets;

		proximoNovaReg = Fonts.getProximaNovaReg(mContext);
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(mContext);
		
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attach set to false gives the view the parent's layout params;
		// RecyclerView attaches the view itself later.
		View view = inflater.inflate(R.layout.list_grid_hero_item, parent, false);
		// The listener is set once when the view is created, because rebinding a recycled view
		// only changes its tag.
		view.setOnClickListener(listener);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GridViewHolder viewHolder, int position) {

			// get the data model based on position
			Asset asset = mGridAsseets.get(position);
			// Clearing the tag first means a recycled view that reaches the default case has no
			// stale click target, so a tap on it stops at the null check.
			viewHolder.rootView.setTag(null);
			
			mAssetType = asset.getTypeName();
			ImageObj image = null;
			
			String title = "";
			String date = "";
			
			// Both badge visibilities default to INVISIBLE, which keeps their layout space. Only
			// videos show the play overlay, and only videos and galleries show the duration text
			// and icon.
			int visibility = View.INVISIBLE;
			int visibilityHero = View.INVISIBLE;
			
			String durationIcon = "";
			int iconResId =-1;
			
			
			switch (mAssetType) {

				case "content_video":
					VideoData videoAsset  = (VideoData) asset;
					
					image= videoAsset.getImage();
					title = videoAsset.getDisplayTitle();					
					date = videoAsset.getDisplayDate().showDate();
					mSlug = videoAsset.getSlug();
					
					// Live videos show "LIVE" in place of a duration. A gallery with 12 photos
					// shows "12 PHOTOS".
					if (videoAsset.getMetadata().getVideoType().equalsIgnoreCase("live")) {
						durationIcon = "LIVE";
					} else {
						durationIcon = videoAsset.getMetadata().showDuration();
					}
					visibility = View.VISIBLE;
					visibilityHero = View.VISIBLE;
					iconResId=R.drawable.ic_metadata_video_play_dark;
					
					break;
				
				case "content_gallery":
					GalleryData galeryAsset  = (GalleryData) asset;
					
					image= galeryAsset.getImage();
					title = galeryAsset.getDisplayTitle();					
					date = galeryAsset.getDisplayDate().showDate();
					mSlug = galeryAsset.getSlug();
					
					durationIcon = galeryAsset.getMetadata().getPhotoCount() + " PHOTOS";
					visibility = View.VISIBLE;
					visibilityHero = View.INVISIBLE;
					iconResId=R.drawable.ic_metadata_gallery_dark;	
					
					break;
					
				case "content_article":
					ArticleData articleAsset  = (ArticleData) asset;
					
					image= articleAsset.getImage();
					title = articleAsset.getDisplayTitle();					
					date = articleAsset.getDisplayDate().showDate();
					mSlug = articleAsset.getSlug();
					
					visibility = View.INVISIBLE;
					visibilityHero = View.INVISIBLE;

					break;
					
				// These three cases fall through to share the MediaPostData binding, because the
				// types differ only in how the click listener opens them.
				case "content_media_post":
					
				case "content_updating_story":
					
				case "content_live_blog":
					MediaPostData mediaPost  = (MediaPostData) asset;
					
					image= mediaPost.getImage();
					title = mediaPost.getDisplayTitle();					
					date = mediaPost.getDisplayDate().showDate();
					mSlug = mediaPost.getSlug();
					
					visibility = View.INVISIBLE;
					visibilityHero = View.INVISIBLE;

					
					break;	
					
				// Returning here skips all the view updates, so a recycled cell keeps the text and
				// image from its previous bind.
				default:
					CaldeLinLogs.d("DEBUG", "setListGridData invalid asset type " + asset.getTypeName());
					return;
						
				}
			
			// set the content
			GridViewHolder gridHolder = viewHolder;
			gridHolder.rootView.setTag(new String[]{mAssetType, mSlug});
			
			gridHolder.tvGridNewsTitle.setText(title);
			gridHolder.tvGridNewsTitle.setTypeface(publicoHeadlineBold); // bold
			
			gridHolder.tvGridTime.setText(date);
			gridHolder.tvGridTime.setTypeface(proximoNovaReg);
			 
			gridHolder.ivGridPlayVideo.setVisibility(visibilityHero);
			gridHolder.tvGridItemDuration.setVisibility(visibility);
			gridHolder.ivGridItemContentIcon.setVisibility(visibility);
			// Text and icon are set only when the badges are visible, so the -1 placeholder in
			// iconResId is never passed to setImageResource.
			if(visibility == View.VISIBLE){
				gridHolder.tvGridItemDuration.setText(durationIcon);
				gridHolder.tvGridItemDuration.setTypeface(proximoNovaReg);
				gridHolder.ivGridItemContentIcon.setImageResource(iconResId);
			}
			
			String heroUrl;
			// The pending load is cancelled and the image cleared, so a recycled cell neither
			// shows the previous asset's picture nor receives a late result for it.
			ImageLoader.getInstance().cancelDisplayTask(gridHolder.ivGridHero);
			gridHolder.ivGridHero.setImageDrawable(null);
			if (image != null){
				heroUrl = image.getPath(true, false);
				// A null or empty URL skips loading, leaving the hero view empty.
				if(heroUrl!= null && !heroUrl.isEmpty()){
					ImageLoader.getInstance().displayImage(heroUrl, gridHolder.ivGridHero);		
				}
			}

	}


	@Override
	public int getItemCount() {

		// Returns zero for a null list as well as an empty one, so the adapter never calls size()
		// on a null list.
		return (mGridAsseets == null || mGridAsseets.isEmpty()) ? 0 : mGridAsseets.size();
	}


}
