/*
 * Feeds a tray of story thumbnails from one of two lists, a live/DVR list and a trending list,
 * which share a single dataList reference chosen by the current mode. The constructor computes one
 * tile size from the device width. Each bind sizes the tile, shows a start time or a rank, loads
 * the thumbnail, and wires a click that passes the item to the LiveDVRFragment and records its
 * position. Those per-mode positions are where getNextDvr advances from when playback ends.
 * setTrendingShow and setLiveShow only swap the list and the mode flag.
 */
package com.caldelin.uvpplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer.fragment.LiveDVRFragment;
import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter class for traybar imageviews
 */
public class TrayItemAdapter extends RecyclerView.Adapter<RegularViewHolder> {

    private Context context;
    private ArrayList<LiveAndDVRModel.LiveData> liveDataList;
    private ArrayList<LiveAndDVRModel.LiveData> trendingDataList;
    /**
     * Points at whichever list is shown. It starts as the live list and is swapped by
     * setTrendingShow and setLiveShow.
     */
    private ArrayList<LiveAndDVRModel.LiveData> dataList;

    private LiveDVRFragment player;

    int imageWidth;
    int imageHeight;

    private boolean isTrendingMode = false;
    /**
     * Last tapped or advanced positions, kept separately per mode so switching lists does not lose
     * the other list's place.
     */
    private int currentLatestPos = 0;
    private int currentTrendingPos = 0;

    /**
     * adapter constructor
     * @param context       Context
     * @param liveData      Live Dvr data model
     * @param trendingData  Trending data model
     * @param player        LiveDVRFragment
     */
    public TrayItemAdapter(Context context, final ArrayList<LiveAndDVRModel.LiveData> liveData, final ArrayList<LiveAndDVRModel.LiveData> trendingData, final LiveDVRFragment player) {
        this.context = context;
        this.liveDataList = liveData;
        this.trendingDataList = trendingData;
        this.dataList = liveDataList;

        this.player = player;

        int deviceWidth = CommonUtils.getDeviceWidth(context);
        // Fits two and a half tiles across after subtracting getDevicePixels(context, 40). For
        // example, if that returns 120 on a 1080-wide screen, the width is (1080 - 120) / 2.5 =
        // 384 and the height is 384 * 9 / 16 = 216, a 16:9 box.
        imageWidth = (int) ((deviceWidth - CommonUtils.getDevicePixels(context, 40)) / 2.5f);
        imageHeight = (int) (imageWidth * 9.0f / 16.0f);

        CaldeLinLogs.d("TrayItemAdapter constructor: device width=" + deviceWidth + ", image width=" + imageWidth +", height="+imageHeight);
    }

    @Override
    public RegularViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tray_item, parent, false);
        return new RegularViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RegularViewHolder holder, final int pos) {
        if (dataList != null) {
            String readableTime = "";

            if (isTrendingMode) {
                // Trending tiles show a one-based rank instead of a time, so position 0 becomes
                // "#1".
                readableTime = String.format("#%s", pos + 1);
            } else {
                try {
                    // Parses the start date as UTC and reformats it as a 12-hour time in the
                    // formatter's default zone. For example, 14:05 UTC on a UTC device becomes
                    // "2:05 pm" after the lowercase replace.
                    SimpleDateFormat inputDf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    SimpleDateFormat outputDf = new SimpleDateFormat("h:mm a");

                    inputDf.setTimeZone(DateUtils.tzUTC);

                    readableTime = outputDf.format(inputDf.parse(dataList.get(pos).getStartDate()));

                    if (readableTime != null) {
                        readableTime = readableTime.replace("AM", "am").replace("PM", "pm");
                    }
                } catch (ParseException e) {
                    // On a malformed date the tile keeps an empty time label instead of failing
                    // the bind.
                    e.printStackTrace();
                }
            }

            // The image and the info panel are both given the computed tile size.
            holder.trayImage.getLayoutParams().width = this.imageWidth;
            holder.trayImage.getLayoutParams().height = this.imageHeight;

            holder.rlInfoPanel.getLayoutParams().width = this.imageWidth;
            holder.rlInfoPanel.getLayoutParams().height = this.imageHeight;

            holder.trayMetadata.setText(readableTime);
            holder.trayHeadline.setText(dataList.get(pos).getHeadlineshort());

            // The whole tile is twice the image height tall, with a left margin from
            // getDevicePixels(context, 20) spacing it from its neighbour.
            LinearLayout.LayoutParams rootViewParam = new LinearLayout.LayoutParams(imageWidth, imageHeight * 2);
            rootViewParam.setMargins(CommonUtils.getDevicePixels(context, 20), 0, 0, 0);

            holder.rootView.setLayoutParams(rootViewParam);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Items of type "comingup" ignore taps and leave the stored position
                    // unchanged. pos is the position captured when this holder was bound.
                    if (!dataList.get(pos).getType().equalsIgnoreCase("comingup")) {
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
            if (isTrendingMode) {
                return dataList.size();
            } else {
                // In live mode the last list element is never shown, so five items give four
                // tiles. An empty list gives 0 rather than -1.
                return Math.max(0, dataList.size() - 1);
            }
        }
        return 0;
    }

    /**
     * show trending stories
     */
    public void setTrendingShow() {
        this.dataList = trendingDataList;
        isTrendingMode = true;
    }

    /**
     * show latest stories
     */
    public void setLiveShow() {
        this.dataList = liveDataList;
        isTrendingMode = false;
    }

    /**
     * This returns the next dvr element when a dvr has ended, null if the next element is not dvr based.
     * @return LiveData     Live and DVR data model
     */
    public LiveAndDVRModel.LiveData getNextDvr() {
        if (dataList != null) {
            int currentPos = 0;

            if (isTrendingMode) {
                currentPos = currentTrendingPos;
            } else {
                currentPos = currentLatestPos;
            }

            // Advances only while a next element exists. With four items and a stored position of
            // 3, it returns null and the position stays at 3.
            if (currentPos < dataList.size() - 1) {
                currentPos++;
                if (isTrendingMode) {
                    currentTrendingPos = currentPos;
                } else {
                    currentLatestPos = currentPos;
                }

                // The position is stored before this type check, so a "comingup" or "live" next
                // item still moves the position but yields null.
                if (dataList.get(currentPos).getType().equalsIgnoreCase("comingup") || dataList.get(currentPos).getType().equalsIgnoreCase("live")) {
                    return null;
                } else {
                    return dataList.get(currentPos);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return current latest dvr playing position
     */
    public int getCurrentLatestPos() {
        return currentLatestPos;
    }

    /**
     * Overrides the live-mode position that getNextDvr advances from; no range check is made.
     */
    public void setCurrentLatestPos(int currentLatestPos) {
        this.currentLatestPos = currentLatestPos;
    }

    /**
     * @return current trending dvr playing position
     */
    public int getCurrentTrendingPos() {
        return currentTrendingPos;
    }

    /**
     * Overrides the trending-mode position used by getNextDvr.
     */
    public void setCurrentTrendingPos(int currentTrendingPos) {
        this.currentTrendingPos = currentTrendingPos;
    }

    public boolean isTrendingMode() {
        return isTrendingMode;
    }
}
