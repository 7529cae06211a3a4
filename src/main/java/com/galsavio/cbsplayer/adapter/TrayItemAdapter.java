/*
 * Feeds a horizontal RecyclerView tray from one of two lists, latest (live) or trending. dataList
 * points at whichever list is active. setLiveShow and setTrendingShow switch it, and
 * isTrendingMode changes how items are labelled and counted. Tapping an item sends it to the
 * player fragment and records its position. getNextDvr moves on from that position to find the
 * next playable entry.
 */
package com.galsavio.cbsplayer.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsavio.cbsplayer.R;
import com.galsavio.cbsplayer.fragment.NewFragmentLiveDVRPlayer;
import com.galsavio.cbsplayer.fromcbsi.DateUtils;
import com.galsavio.cbsplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.FontTabVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter for the tray of latest and trending videos.
 *
 */
public class TrayItemAdapter extends RecyclerView.Adapter<RegularViewHolder> {

	private Context context;
	private NewFragmentLiveDVRPlayer player;
	private ArrayList<LiveAndDVRModel.LiveData> dataList;
	private ArrayList<LiveAndDVRModel.LiveData> liveDataList;
	private ArrayList<LiveAndDVRModel.LiveData> trendingDataList;
	private boolean isTrendingMode = false;
	/**
	 * Tile size is shared by all items and is computed once in the constructor.
	 */
	int imageWidth;
	int imageHeight;
	/**
	 * A separate playing position is kept for each mode, so switching lists does not lose the
	 * other list's place.
	 */
	private int currentLatestPos = 0;
	private int currentTrendingPos = 0;
	
	public TrayItemAdapter(Context context, ArrayList<LiveAndDVRModel.LiveData> liveData, ArrayList<LiveAndDVRModel.LiveData> trendingData, NewFragmentLiveDVRPlayer player) {
		this.context = context;
		this.liveDataList = liveData;
		this.trendingDataList = trendingData;
		this.dataList = liveDataList;
		this.player = player;
		
		int deviceWidth = CommonUtils.getDeviceWidth(context);
		// Fits about two and a half tiles across after the padding. For example, a width of 1080
		// with getDevicePixels returning 120 gives (1080 - 120) / 2.5 = 384, and 384 * 9 / 16 =
		// 216 for a 16:9 height.
		imageWidth = (int) ((deviceWidth - CommonUtils.getDevicePixels(context, 40))/ 2.5f);
		imageHeight = (int) ((imageWidth * 9.0f)/16.0f);
	}

	@Override
	public RegularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View contactCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tray_item, parent, false);
		RegularViewHolder vh = new RegularViewHolder(contactCardView);
		return vh;
	}

	@Override
	public void onBindViewHolder(RegularViewHolder holder, final int pos) {
		if (dataList != null) {
			String date = "";
			// Trending items show their rank, so position 0 reads "#1".
			if (isTrendingMode) {
				date = String.format("#%s", pos+1);
			} else {
				try {
					SimpleDateFormat inputPattern = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss'Z'");
					SimpleDateFormat outputPatter = new SimpleDateFormat(
							"h:mm a");
					// Start dates are read as UTC and printed in the device's default zone. A
					// start of 14:05 UTC on a UTC device becomes "2:05 pm".
					inputPattern.setTimeZone(DateUtils.tzUTC);
					date = outputPatter.format(inputPattern.parse(dataList
							.get(pos).getStartDate()));
					if (date != null) {
						date = date.replace("AM", "am").replace("PM", "pm");
					}

				} catch (ParseException e) {
					// If parsing fails, the label stays empty and binding continues.
					e.printStackTrace();
				}
			}

			// set image
			holder.trayImage.getLayoutParams().width = imageWidth;
			holder.trayImage.getLayoutParams().height = imageHeight;
			
			holder.rlInfoPanel.getLayoutParams().width = imageWidth;
			holder.rlInfoPanel.getLayoutParams().height = imageHeight;

			// set metadata
			holder.trayMetadata.setTypeface(FontTabVideo
					.getFontGeogiaItalic(context));
			holder.trayMetadata.setText(date);
			
			holder.trayHeadline.setTypeface(FontTabVideo
					.getFontHelveticaNeueThin(context));
			holder.trayHeadline.setText(dataList.get(pos).getHeadlineshort());
			
			// set positioning
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHeight * 2);
			int leftMargin = CommonUtils.getDevicePixels(context, 20);
			lp.setMargins(leftMargin, 0, 0, 0);
			holder.rootView.setLayoutParams(lp);

			holder.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Entries of type "comingup" are not playable, so a tap on one does nothing
					// and the saved position stays as it was.
					if (! dataList.get(pos).getType().equalsIgnoreCase("comingup")) {	
						// pos is the position captured when the item was bound, and the index is
						// stored in the current mode's field.
						player.onClickTrayElement(dataList.get(pos), isTrendingMode);
						if (isTrendingMode) {
							currentTrendingPos = pos;
						} else {
							currentLatestPos = pos;
						}
					}
				}
			});
			ImageLoader.getInstance().displayImage(dataList.get(pos).getThumbnail_url_hd(), holder.trayImage);

		}
	}

	@Override
	public int getItemCount() {
		if (dataList != null) {
			// In live mode the last three entries are not shown. With 10 entries, 7 are displayed.
			return isTrendingMode ? dataList.size() : dataList.size() - 3;
		}
		return 0;
	}

	public void setTrendingShow() {
		// Only swaps the list and the mode; redrawing the tray is left to the caller.
		dataList = trendingDataList;
		isTrendingMode = true;
	}

	public void setLiveShow() {
		dataList = liveDataList;
		isTrendingMode = false;
	}
	
	/**
	 * Moves the active mode's position forward by one and returns that entry, or null at the end
	 * of the list. It also returns null when the next entry is "comingup" or "live", though the
	 * position still advances, so a later call skips past it. The limit is the full list size, so
	 * in live mode this can reach the three entries the tray does not show.
	 */
	public LiveAndDVRModel.LiveData getNextDvr() {
		LiveAndDVRModel.LiveData dvr = null;
		if (dataList != null) {
			int currentPlayingPos = isTrendingMode ? currentTrendingPos : currentLatestPos;
			if (currentPlayingPos < dataList.size() - 1) {
				currentPlayingPos = currentPlayingPos + 1;
				if (isTrendingMode) {
					currentTrendingPos = currentPlayingPos;
				} else {
					currentLatestPos = currentPlayingPos;
				}
				if (! dataList.get(currentPlayingPos).getType().equalsIgnoreCase("comingup") &&
						! dataList.get(currentPlayingPos).getType().equalsIgnoreCase("live")) {
					dvr = dataList.get(currentPlayingPos);
				}
				
			}
		}
		return dvr;
	}

	public int getCurrentLatestPos() {
		return currentLatestPos;
	}

	public void setCurrentLatestPos(int currentLatestPos) {
		this.currentLatestPos = currentLatestPos;
	}

	public int getCurrentTrendingPos() {
		return currentTrendingPos;
	}

	public void setCurrentTrendingPos(int currentTrendingPos) {
		this.currentTrendingPos = currentTrendingPos;
	}

}
