package com.obrirel.apps.caldelin.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.VideoShelfListAdapter;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * View holder for Live videos in a shelf.
 *
 * Fills a view pager from a list of assets, and checks to see if there
 * are any live videos in the list. If there are live videos, it updates their
 * title with the latest data from the rundown.
 */

public class LiveShelfViewHolder extends FrontDoorViewHolder {
	
	private static final String TAG = "LiveShelfViewHolder";
	
	private static final int VIDEO_LIST_MARGIN_PHONE = 25;
	private static final int VIDEO_LIST_MARGIN_TABLET = 45;

	@BindView(R.id.tvComponentTitle)
	TextView tvComponentTitle;
	@BindView(R.id.vpLiveShelf)
	CustomViewPager vpLiveShelf;

	ViewGroup rootView;
	private Typeface publicoHeadlineBlack;
	private int textColor;
	private Context mContext;
	private Component mComponent;


	/**
	 * Resolves the title font, text colour and white background once per holder; the colour is
	 * reused for the title and passed to every pager adapter.
	 */
	public LiveShelfViewHolder(View itemView, Context context) {
		super(itemView);
		rootView = (ViewGroup) itemView;
		ButterKnife.bind(this, itemView);
		publicoHeadlineBlack = Fonts.getPublicoHeadlineBlack(context);
		
		// default bg is white
		rootView.setBackgroundColor(context.getResources().getColor(R.color.White));
		mContext = context;
		// fetch text color from resources
		textColor = context.getResources().getColor(R.color.color_door_black);
	}

	public void setComponent(Component component) {
		mComponent = component;
	}

	/**
	 *
	 * @param videoList collection of assets as parsed from config
	 * @param contentTitle the title specified in config for component title
	 */
	public void setLiveShelfData(int section, String subTopic, ArrayList<Asset> videoList,
								 String contentTitle) {

		if (videoList != null && !videoList.isEmpty()) {
			Iterator<Asset> assetListIterator = videoList.iterator();
			ArrayList<Asset> videoAssetsList = new ArrayList<>();
			
			//Iterate to get Video Assets and store in different list
			ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
			ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveTitleList();
			while (assetListIterator.hasNext()) {
				Asset asset = assetListIterator.next();
				if ("content_video".equalsIgnoreCase(asset.getTypeName())) {

					// If the video is live, update the title from the matching rundown
					VideoData videoData = (VideoData) asset;
					if (videoData.getMetadata().getVideoType().equalsIgnoreCase("live")
							&& videoData.getMetadata().getRundownUrl() != null) {
						for (int i = 0; i < liveRundownList.size(); i++) {
							String liveRundownAsset = liveRundownList.get(i);

							if (liveRundownAsset != null
									&& liveRundownAsset.equals(videoData.getMetadata().getRundownUrl())) {
								videoData.setPromoTitle(liveTitleList.get(i));
								videoData.setTitle(liveTitleList.get(i));
								// The first matching rundown wins; later duplicates of the same
								// URL are ignored.
								break;
							}
						}
					}

					videoAssetsList.add(videoData);
				}

			}
			setComponentTitle(contentTitle);
			// Runs even when no video assets remain, so the list passed on may be empty.
			setVideoList(mContext, section, subTopic, videoAssetsList, contentTitle);
		} else {
			CaldeLinLogs.d(TAG, "setLiveShelfData assetlist is null or empty.. " + videoList);
		}
	}

	private void setComponentTitle(String title) {
		if(title != null && !title.isEmpty()) {
			tvComponentTitle.setVisibility(View.VISIBLE);
			tvComponentTitle.setTextColor(textColor);
			tvComponentTitle.setText(title);
			tvComponentTitle.setTypeface(publicoHeadlineBlack);
		} else {
			tvComponentTitle.setVisibility(View.GONE);
		}
	}

	// Number of videos on tablet landscape is 4
	private void setVideoList(Context context, int section, String subTopic, ArrayList<Asset> videoList, String videosSection) {
		CaldeLinLogs.d(TAG, "setVideoList videoList.size =  " + videoList.size());
		vpLiveShelf.setVisibility(View.VISIBLE);
		vpLiveShelf.bringToFront();

		int pageMargin;
		if (ConfigUtils.isTablet(context)) {
			pageMargin = ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_TABLET);
		} else {
			pageMargin = ConfigUtils.getDevicePixels(context, VIDEO_LIST_MARGIN_PHONE);
		}

		// Right padding with clipping off lets the next page peek in. The gap is half the margin
		// by integer division, e.g. 135 px gives 67 px.
		vpLiveShelf.setPadding(0, 0, pageMargin, 0);
		vpLiveShelf.setClipToPadding(false);
		vpLiveShelf.setPageMargin(pageMargin / 2);

		if (ConfigUtils.isTablet(context)) {
			if (ConfigUtils.isLandscape(context)) {
				// Up to four videos fit on a landscape tablet, so paging is only turned on for
				// five or more.
				vpLiveShelf.setOffscreenPageLimit(4);
				if (videoList.size() <= 4) {
					vpLiveShelf.setPagingEnabled(false);
				} else {
					vpLiveShelf.setPagingEnabled(true);
				}
			} else {
				// Keeps every page alive; with a single video the limit passed is 0.
				vpLiveShelf.setOffscreenPageLimit(videoList.size() - 1);
				if (videoList.size() <= 3) {
					vpLiveShelf.setPagingEnabled(false);
				} else {
					vpLiveShelf.setPagingEnabled(true);
				}

			}
		} else {
			vpLiveShelf.setOffscreenPageLimit(videoList.size() - 1);
			vpLiveShelf.setPagingEnabled(true);
		}

		// Set the adapter
		VideoShelfListAdapter pagerAdapter = new VideoShelfListAdapter(context, section,
				subTopic, videoList, videosSection, textColor);
		pagerAdapter.setLiveShelf(true);
		vpLiveShelf.setAdapter(pagerAdapter);
	}

	/**
	 * Update the view when the device orientation changes
	 */
	public void notifyOrientationChange(int section, String subTopic) {
		if (mComponent != null && null != rootView) {
			rootView.invalidate();
			String title = mComponent.getMetadata().getTitle();
			setLiveShelfData(section, subTopic, mComponent.getAssets(), title);
		}
	}

	@Override
	public void startPreview() {

	}

	@Override
	public void stopPreview() {

	}

}
