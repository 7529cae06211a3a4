/*
 * Fills a list with video cards from VideoItem entries; each card has a sized image, cover,
 * gradient, title and play icon. getView reuses rows through a small holder kept as the row's tag.
 * It puts the same asset tags and the same click listener on the cover, title and play icon, so a
 * tap on any of them opens the same video. The listener drops taps that come within two seconds of
 * the last accepted one. Otherwise it tracks the click and loads the asset from the tapped view's
 * tags.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class VideoItemAdapter_Tab extends ArrayAdapter<VideoItem>{

	Context context;
	Typeface titleFont;
	CaldeLinDBHandler cbsnewsdb;
	boolean isLandscape;
	private Typeface publicoHeadlineBold;
	int videoItemHeight;

	/**
	 * The card height comes from the device height, held in width. Landscape subtracts 200 and
	 * portrait takes a third, so a height of 1200 gives 1000 in landscape and 400 in portrait. The
	 * orientation flag is fixed at construction.
	 */
	public VideoItemAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<VideoItem> videoList, boolean oriantation) {
		super(context, 0, videoList);
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		isLandscape = oriantation;
		titleFont = Fonts.getPublicoHeadlineBold(context);
		int width = ConfigUtils.getDeviceHeight(context);
		if(isLandscape){
			width -= 200;
			videoItemHeight = width;
		}
		else{
			videoItemHeight = width/3;
		}
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
	}

    /**
     * This value is shared by all rows, so the two-second window covers taps on any card. Ignored
     * taps do not move it. Taps at 10000 ms and 11500 ms leave it at 10000, so a tap at 12100 ms
     * is accepted.
     */
    private long mLastClickTime = 0;
	private View.OnClickListener openVideo =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            	return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
			// The stored position is 0-based; it is reported 1-based.
			TrackingHelper.assetClickAction(3, "", "videos",(int) v.getTag(R.id.tag_asset_position) + 1, (String) v.getTag(R.id.tag_asset_title));
			// The tapped view is passed along with the slug, topic, content type, title and
			// position tags set in getView.
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, 3, "", true, false);
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder holder;
		// The child views are looked up only when a row is inflated and are then cached in the
		// holder for every later bind of that row.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.video_item_tab, parent, false);
			holder = new VideoItemHolder();
			holder.ivVideoImage = (ImageView) convertView.findViewById(R.id.ivVideoImage);
			holder.ivVideoImageCover = (ImageView) convertView.findViewById(R.id.ivVideoImageCover);
			holder.vVideoImageGradient = convertView.findViewById(R.id.vVideoGradient);
			holder.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
			holder.ivPlayVideo = (ImageView) convertView.findViewById(R.id.ivPlayVideo);
			convertView.setTag(holder);

		} else {
			holder = (VideoItemHolder) convertView.getTag();
		}

		// A null entry leaves the row as it was inflated or recycled.
		VideoItem videoItem = getItem(position);
		if (videoItem != null) {
			// On every bind, the hero image gets fresh params: full width and the computed height.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoItemHeight);
			holder.ivVideoImage.setLayoutParams(lp);
			if(videoItem.getVideoImage()!=null){
				FrontDoorUtils.displayImage(videoItem.getVideoImage(), true, true,holder.ivVideoImage);
			}

			// The cover and gradient keep their existing params but have the height changed in
			// place, and only when both views have params.
			ViewGroup.LayoutParams imageParams = holder.ivVideoImageCover.getLayoutParams();
			ViewGroup.LayoutParams viewParams = holder.vVideoImageGradient.getLayoutParams();
			if (imageParams!=null && viewParams!=null) {
				imageParams.height = videoItemHeight;
				viewParams.height = videoItemHeight;
			}
			// getTopic() must be non-null for every item, since its name is read here for all
			// three views.
			holder.ivVideoImageCover.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName() );
			holder.ivVideoImageCover.setTag(R.id.tag_asset_slug, videoItem.getSlug() );
			holder.ivVideoImageCover.setTag(R.id.tag_asset_content_type, "content_video");
			holder.ivVideoImageCover.setTag(R.id.tag_asset_title,videoItem.getPromoTitle());
			holder.ivVideoImageCover.setTag(R.id.tag_asset_position,  position);
			holder.ivVideoImageCover.setOnClickListener(openVideo);

			holder.tvVideoTitle.setText(videoItem.getTitle());
			holder.tvVideoTitle.setTypeface(publicoHeadlineBold);
			holder.tvVideoTitle.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName() );
			holder.tvVideoTitle.setTag(R.id.tag_asset_slug, videoItem.getSlug() );
			holder.tvVideoTitle.setTag(R.id.tag_asset_content_type, "content_video");
			holder.tvVideoTitle.setTag(R.id.tag_asset_title,videoItem.getPromoTitle());
			holder.tvVideoTitle.setTag(R.id.tag_asset_position,  position);
			holder.tvVideoTitle.setOnClickListener(openVideo);

			holder.ivPlayVideo.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName() );
			holder.ivPlayVideo.setTag(R.id.tag_asset_slug, videoItem.getSlug() );
			holder.ivPlayVideo.setTag(R.id.tag_asset_content_type, "content_video");
			holder.ivPlayVideo.setTag(R.id.tag_asset_title,videoItem.getPromoTitle());
			holder.ivPlayVideo.setTag(R.id.tag_asset_position,  position);
			holder.ivPlayVideo.setOnClickListener(openVideo);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row skips findViewById.
	 */
	private static class VideoItemHolder {
		ImageView ivVideoImage;
		ImageView ivVideoImageCover;
		View vVideoImageGradient;
		TextView tvVideoTitle;
		ImageView ivPlayVideo;
	}

}
