/*
 * Turns a list of video assets into horizontally paged tiles for a ViewPager. Each page is
 * inflated from the video_shelf_list layout, and each asset is cast to VideoData and bound to an
 * image, title, date or duration, and a live badge. Tapping the image records a tracking event and
 * then opens either live playback or the regular video player. Page width depends on device type
 * and orientation so that several tiles show at once. The page count is fixed when the adapter is
 * built, and setLiveShelf only restyles pages that are instantiated after it is called.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class VideoShelfListAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private boolean isTablet;
    /**
     * Taken once from videos.size() in the constructor, so getCount does not follow later changes
     * to the list.
     */
    private int videoCount;
    private ArrayList<Asset> videos;
    private Typeface headlineFont;
    private Typeface displayDateFont;
    private String videoSection;
    private int textColor;
    private boolean isLiveShelf;
    private String subtopic;
    private int section;

    public VideoShelfListAdapter(Context context, int section, String subtopic, ArrayList<Asset> videos,
                                 String videoSection, int textColor) {
        this.context = context;
        this.videos = videos;
        isTablet = ConfigUtils.isTablet(context);
        videoCount = videos.size();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Tablets use a different bold headline typeface from phones; the date and duration text
        // share one regular typeface.
        if(isTablet) {
            headlineFont = Fonts.getPublicoHeadlineBold(context);
        } else {
            headlineFont = Fonts.getProximaNovaBold(context);
        }
        displayDateFont = Fonts.getProximaNovaReg(context);
        this.videoSection = videoSection;
        this.textColor = textColor;
        // Live-shelf styling stays off unless setLiveShelf(true) is called before pages are
        // created.
        isLiveShelf = false;
        this.section = section;
        this.subtopic = subtopic;
    }

    public void setLiveShelf(boolean liveShelf) {
        isLiveShelf = liveShelf;
    }

    @Override
    public int getCount() {
        return videoCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the match is by identity.
        return view == ((RelativeLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        if (ConfigUtils.isTablet(context)) {
            if (ConfigUtils.isLandscape(context)) {
                return (0.25f);
            } else {
                return (0.32f);
            }
        } else {
            return (0.60f);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int pos) {
        View view = inflater.inflate(R.layout.video_shelf_list, container, false);
        ImageView faceImage = (ImageView) view.findViewById(R.id.ivVideoFace);
        ImageView liveImage = (ImageView) view.findViewById(R.id.ivVideoLive);
        ImageView playButton = (ImageView) view.findViewById(R.id.ivPlayButton);
        TextView headlineView = (TextView) view.findViewById(R.id.tvVideoHeadline);
        headlineView.setTypeface(headlineFont);
        TextView displayDateView = (TextView) view.findViewById(R.id.tvVideoDisplayDate);
        displayDateView.setTypeface(displayDateFont);
        ImageView contentIcon = (ImageView) view.findViewById(R.id.ivVideoContentIcon);
        TextView durationView = (TextView) view.findViewById(R.id.tvVideoItemDuration);
        durationView.setTypeface(displayDateFont);
        // Every asset is assumed to be VideoData. A null entry skips all binding, and the inflated
        // layout is still added as a blank page.
        final VideoData vData = (VideoData) videos.get(pos);
        if (vData != null) {
            if (vData.getImage() != null) {
                FrontDoorUtils.displayImage(vData.getImage(), isTablet, false, faceImage);
            } else {
                faceImage.setImageResource(R.drawable.placeholder);
            }
            // These values are copied into finals so the click listener can read them after this
            // method returns.
            final String videoSlug, videoAssetUrl, videoUrl, videoRundown, videoMpxRefId, videoTitle, headline, displayDate, duration, videoType;
            videoSlug = vData.getSlug();
            videoAssetUrl = vData.getPermalink();
            videoUrl = vData.getMetadata().getUrl();
            videoRundown = vData.getMetadata().getRundownUrl();
            videoMpxRefId = vData.getMetadata().getMpxRefId();
            videoTitle = vData.getDisplayTitle();
            headline = vData.getHeadline();
            displayDate = vData.getDisplayDate().showDate();
            duration = vData.getMetadata().showDuration();
            videoType = vData.getMetadata().getVideoType();
            faceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position is offset by two, so the first tile (pos 0) is tracked
                    // as 2.
                    TrackingHelper.assetClickAction(section, subtopic, videoSection, (pos+2), videoTitle);
                    // Only the exact values "live" and "cbsn" open the live/DVR screen in "live"
                    // mode; any other type loads the video by its slug.
                    if(videoType.equals("live") || videoType.equals("cbsn")) {
                        // This cast needs the adapter to have been built with an Activity context.
                        ActivityUtils.openLiveandDVR((Activity) context, "live", videoSlug, videoAssetUrl, videoUrl, videoRundown, videoMpxRefId, section, subtopic, null);
                    } else {
                        ActivityUtils.loadVideo(context, videoSlug, section, subtopic,false,null);
                    }
                }
            });
            headlineView.setTextColor(textColor);
            headlineView.setText(videoTitle);

            // Live tiles show the badge, hide the duration and content icon, and put the headline
            // in the date slot.
            if (videoType.equalsIgnoreCase("live")) {
                liveImage.setVisibility(View.VISIBLE);
                contentIcon.setVisibility(View.INVISIBLE);
                durationView.setVisibility(View.INVISIBLE);
                displayDateView.setText(headline);
            } else {
                liveImage.setVisibility(View.INVISIBLE);
                contentIcon.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setTextColor(textColor);
                durationView.setText(duration);
                displayDateView.setTextColor(textColor);
                displayDateView.setText(displayDate);
            }

            // This block must run after the branch above because it overrides its choices: white
            // background, black headline in place of textColor, and no date or play button.
            if(isLiveShelf) {
                view.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                headlineView.setTextColor(context.getResources().getColor(R.color.color_door_black));
                displayDateView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }

        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
