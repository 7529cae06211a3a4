/*
 * Lists in-depth stories as date-and-title rows and keeps each row's two text views in a holder
 * stored as the row view's tag. Each title carries the story's slug, its content type and the
 * adapter's slug as keyed tags. A shared click listener advances a static ad counter and then
 * hands the tapped title to ActivityUtils.LoadAssets.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.InDepthSecond.DeepStory;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;

import java.util.ArrayList;

public class DeepStoryLatestAdapter extends ArrayAdapter<DeepStory> {

	Context context;
	Typeface dateFont;
	Typeface titleFont;
	CaldeLinDBHandler cbsnewsdb;
	private String slug;

	private OnClickListener openFullStory = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// AdvertiseHelper.adCounter is static and shared beyond this adapter; each tap adds
			// one, and on reaching 8 publisher ads are prepared and the counter set back to 1, so
			// after a reset the seventh following tap triggers the next preparation.
			AdvertiseHelper.adCounter++;
			if (AdvertiseHelper.adCounter == 8) {
				new AdvertiseHelper().preparePublisherAds(getContext(), true);
				AdvertiseHelper.adCounter = 1;
			}

			ActivityUtils.LoadAssets(context, cbsnewsdb, v,
					5, "", true, false);
		}
	};

	public DeepStoryLatestAdapter(Context context, CaldeLinDBHandler cbsnewsdb,
			ArrayList<DeepStory> deepstoryList, String slug) {
		super(context, 0, deepstoryList);
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		dateFont = Fonts_Tab.getFontN(context);
		titleFont = Fonts_Tab.getFontS(context);
		this.slug = slug;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LatestDeepStoryHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.deepstory_latest_item, null);

			holder = new LatestDeepStoryHolder();
			holder.tvPublishDate = (TextView) convertView
					.findViewById(R.id.tvDeepStoryDate);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvDeepStoryTitle);
			convertView.setTag(holder);

		} else {
			// A recycled row already holds the LatestDeepStoryHolder set as its tag when it was
			// first inflated, so the view lookups are not repeated.
			holder = (LatestDeepStoryHolder) convertView.getTag();
		}

		DeepStory deepstory = getItem(position);
		if (deepstory != null) {
			holder.tvPublishDate.setTypeface(dateFont);
			holder.tvTitle.setTypeface(titleFont);
			holder.tvPublishDate.setText(DateUtils.formatDate(deepstory
					.getPublishDate()));
			holder.tvTitle.setText(deepstory.getTitle());
			// The listener passes the clicked title to LoadAssets, so these keyed tags are
			// refreshed on every bind; otherwise a recycled title would still carry its previous
			// story's slug.
			holder.tvTitle.setTag(R.id.tag_asset_slug, deepstory.getSlug());
			holder.tvTitle.setTag(R.id.tag_asset_content_type,
					deepstory.getContentType());
			holder.tvTitle.setTag(R.id.tag_in_depth_second_slug, this.slug);
			holder.tvTitle.setOnClickListener(openFullStory);
		}

		return convertView;
	}

	/**
	 * Holder class for Latest Adapter ViewHolder pattern
	 */
	private static class LatestDeepStoryHolder {
		TextView tvPublishDate;
		TextView tvTitle;
	}
}
