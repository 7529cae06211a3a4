/*
 * Fills each cell of a list of in-depth stories, and an entry that is null or has a null slug
 * becomes an ad slot instead of a story. getView reuses or inflates the cell and writes the
 * position into the tags of the cell and its play button. It then fills the image, the title and a
 * content-type label. One shared listener reads that position back on click, copies the story's
 * slug, content type and this adapter's slug onto the clicked view as keyed tags, and passes that
 * view to ActivityUtils.LoadAssets.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.InDepthSecond.DeepStory;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;

import java.util.ArrayList;

public class DeepStoryHighlightAdapter extends ArrayAdapter<DeepStory> {

	private Context context;
	CaldeLinDBHandler cbsnewsdb;
	private Typeface hedFont;
	private Typeface tagFont;
	private boolean isLandscape;
	private String slug;

	View actionbarView;
	private OnClickListener openFullStory = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads back the Integer position that getView stored on the cell or the play button,
			// so both views must be tagged before this listener is attached to them.
			int positionToCheck = (Integer) v.getTag();
			DeepStory deepstory = getItem(positionToCheck);
			if (deepstory == null) return;
			// These keyed tags are put on the clicked view right before that same view is handed
			// to LoadAssets, together with the story's slug and content type and the adapter's own
			// slug.
			v.setTag(R.id.tag_asset_slug, deepstory.getSlug());
			v.setTag(R.id.tag_asset_content_type, deepstory.getContentType());
			v.setTag(R.id.tag_in_depth_second_slug, slug);
			if (deepstory != null) {
				ActivityUtils.LoadAssets(context, cbsnewsdb, v,
						5, "", true, true);

			}
		}
	};

	public DeepStoryHighlightAdapter(Context context,
			CaldeLinDBHandler cbsnewsdb, ArrayList<DeepStory> deepstoryList,
			boolean isLandscape, String slug) {
		super(context, 0, deepstoryList);
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		this.isLandscape = isLandscape;
		this.slug = slug;
		hedFont = Fonts_Tab.getFontB(context);
		tagFont = Fonts_Tab.getFontF(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gvHighlights;
		// Inflates only when there is no view to recycle; a reused view keeps the tags, visibility
		// and image of its previous position until they are overwritten below.
		if (convertView == null) {
			gvHighlights = new View(getContext());
			gvHighlights = inflater.inflate(
					R.layout.deepstory_highlight_item, null);
		} else {
			gvHighlights = convertView;
		}

		RelativeLayout rlCell = (RelativeLayout) gvHighlights
				.findViewById(R.id.rlDSHighlightCell);
		LinearLayout llMediaPlayButton = (LinearLayout) gvHighlights
				.findViewById(R.id.llMediaPlayButton);
		rlCell.setTag(position);
		ImageView ivImage = (ImageView) gvHighlights
				.findViewById(R.id.ivDSHighlightImage);
		TextView tvTitle = (TextView) gvHighlights
				.findViewById(R.id.tvDSHighlightTitle);
		TextView tvContentType = (TextView) gvHighlights
				.findViewById(R.id.tvDSHighlightType);
		ImageButton ibMediaPlay = (ImageButton) gvHighlights
				.findViewById(R.id.ibMediaPlay);
		ibMediaPlay.setTag(position);
		RelativeLayout rlDSHighlightMPU = (RelativeLayout) gvHighlights
				.findViewById(R.id.rlDSHighlightMPU);
		LinearLayout layout = (LinearLayout) gvHighlights
				.findViewById(R.id.ivDSHighlightMPU);

		DeepStory deepstory = getItem(position);
		// Story branch: hides the ad container and shows the story parts, undoing the settings
		// left behind when this recycled cell last served as an ad slot.
		if (deepstory != null && deepstory.getSlug() != null) {
			rlDSHighlightMPU.setVisibility(View.INVISIBLE);
			ivImage.setVisibility(View.VISIBLE);
			llMediaPlayButton.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvContentType.setVisibility(View.VISIBLE);

			// The image loader fetches the medium photo file's path into ivImage; with no title
			// image, any pending load is cancelled and the drawable cleared so a recycled cell
			// does not show the previous story's picture.
			if (deepstory.getTitleImage() != null) {
				if (isLandscape) {
					ImageLoader.getInstance().displayImage(
							deepstory.getTitleImage().getPhotoFiles()
									.get("medium").getPath(), ivImage);
				} else {
					ImageLoader.getInstance().displayImage(
							deepstory.getTitleImage().getPhotoFiles()
									.get("medium").getPath(), ivImage);
				}
			} else {
				ImageLoader.getInstance().cancelDisplayTask(ivImage);
				ivImage.setImageDrawable(null);
			}

			tvTitle.setTypeface(hedFont);
			tvTitle.setText(deepstory.getTitle());

			tvContentType.setTypeface(tagFont);

			// The content type picks both the label and the play icon: content_video gives Play
			// Video, content_gallery gives a photo count, and any other type reads Read Story.
			if (deepstory.getContentType().equals("content_video")) {
				tvContentType.setText("Play Video");
				ibMediaPlay
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.play_video_enterprise));
			} else if (deepstory.getContentType().equals(
					"content_gallery")) {
				// Uses the singular label for a count up to one and the plural above it; for
				// example a count of 3 reads 3 Photos.
				if (deepstory.getGalleryCount() <= 1) {
					tvContentType.setText(String.valueOf(deepstory
							.getGalleryCount()) + " Photo");
				} else {
					tvContentType.setText(String.valueOf(deepstory
							.getGalleryCount()) + " Photos");
				}
				ibMediaPlay
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.play_photo_enterprise));
			} else {
				tvContentType.setText("Read Story");
				ibMediaPlay
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.play_text_enterprise));
			}

			// The whole cell and its play button open the story through the same listener, which
			// relies on the position tags set above.
			rlCell.setOnClickListener(openFullStory);
			ibMediaPlay.setOnClickListener(openFullStory);
		} else {

			// Ad branch: the story parts are made invisible rather than gone, so they keep their
			// space in the cell while the ad container shows, and the ad helper is called each
			// time getView reaches such a slot.
			rlDSHighlightMPU.setVisibility(View.VISIBLE);
			ivImage.setVisibility(View.INVISIBLE);
			llMediaPlayButton.setVisibility(View.INVISIBLE);
			tvTitle.setVisibility(View.INVISIBLE);
			tvContentType.setVisibility(View.INVISIBLE);

			AdvertiseHelper.loadCustomTargetedAdsFromDeepstory(context, 
					rlDSHighlightMPU, 
					AdvertiseHelper.IN_DEPTH_DEEP_STORY, AdSize.BANNER, 1, 
					"Deep Story",
					this.slug, "http://www.newsapp.example/in-depth/");
		}

		return gvHighlights;
	}
}
