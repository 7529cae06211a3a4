/*
 * Binds a list of Asset models to RecyclerView rows: onBindViewHolder casts each asset by its type
 * name, fills title, description, date, a content badge and a 16:9 thumbnail, and stores the data
 * a click needs as tags on the row's root view. One shared click listener reads those tags back,
 * reports the click through TrackingHelper, and opens a video, gallery or article screen through
 * ActivityUtils. The asset list is a private copy made in the constructor and in setAssetsList,
 * and addAssets appends to it. Neither method calls a notify method, so the caller has to refresh
 * the RecyclerView after changing the data.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class RiverListAdapter_Tab extends RecyclerView.Adapter<RiverListAdapter_Tab.RiverListViewHolder> {

    private static final String TAG = RiverListAdapter_Tab.class.getSimpleName();
    private Context mContext;
    /**
     * Passed unchanged as the first argument to TrackingHelper.assetClickAction and to every
     * ActivityUtils load call.
     */
    private int section;
    /**
     * Passed to click tracking and to loadVideo.
     */
    private String subtopic;
    private ArrayList<Asset> mAssetsList;
    private Typeface proximoNovaReg;
    private Typeface publicoHeadlineBold;

    /**
     * Stored on each row under tag_asset_section and sent to tracking as its section string.
     */
    private String mComponentTitle;


    // Provide a suitable constructor (depends on the kind of dataset)
    public RiverListAdapter_Tab(Context context, int section, String subtopic, ArrayList<Asset> assetsList, String componentTitle) {
        // Used for inflation, dimensions, colours and starting the detail screens, so it must stay
        // valid for as long as the adapter is in use.
        mContext = context;
        this.section = section;
        this.subtopic = subtopic;

        // Copying means later changes to the caller's list do not shift positions under the
        // adapter; a null list throws NullPointerException here.
        mAssetsList = new ArrayList<>(assetsList);
        mComponentTitle = componentTitle;

        // Typefaces are loaded once and reused for every row bind.
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
    }

    /**
     * Replaces the whole copy; rows already on screen keep their old content until they are
     * rebound.
     */
    public void setAssetsList(ArrayList<Asset> assetsList) {
        mAssetsList = new ArrayList<>(assetsList);
    }

    /**
     * Appends in order after the current items, keeping duplicates, so existing positions do not
     * move.
     */
    public void addAssets(ArrayList<Asset> newAssetsList) {
        if (mAssetsList == null)
            mAssetsList = new ArrayList<>();
        mAssetsList.addAll(newAssetsList);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RiverListAdapter_Tab.RiverListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still applies the layout params of the XML root.
        View riverItemView = inflater.inflate(R.layout.list_river_item_tab, parent, false);
        RiverListAdapter_Tab.RiverListViewHolder riverListViewHolder = new RiverListAdapter_Tab.RiverListViewHolder(riverItemView);
        return riverListViewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RiverListAdapter_Tab.RiverListViewHolder holder, int position) {
        // These defaults are what an unlisted type ends up bound with; contentIcon is only read
        // when contentStub is VISIBLE.
        ImageObj assetImage = null;
        String assetHED = "";
        String assetDEK = "";
        String assetDate = "";
        String contentIconText = "";
        String assetSlug = "";
        String assetTopicSlug = null;

        Asset currentAssetItem = null;

        int contentIcon = -1;
        // Visibility constants are held in ints so that one set of calls after the switch can
        // apply them to the views.
        int playButton = View.INVISIBLE;
        int contentStub = View.INVISIBLE;

        currentAssetItem = mAssetsList.get(position);
        String contentType = currentAssetItem.getTypeName();

        // Each cast relies on the type name matching the model subclass; a mismatch throws
        // ClassCastException. An unlisted type is bound with empty text, no image and an empty
        // slug, so a click on it opens nothing.
        switch (contentType) {
            case "content_video":
                VideoData videoAsset = (VideoData) currentAssetItem;
                assetImage = videoAsset.getImage();
                assetHED = videoAsset.getDisplayTitle();
                assetDEK = videoAsset.getDescription();
                assetDate = videoAsset.getDisplayDate().showDate();
                // A live video shows "LIVE" in place of a duration, and the match ignores case, so
                // "Live" also counts.
                String video_duration = videoAsset.getMetadata().getVideoType().equalsIgnoreCase("live")
                        ? "LIVE" : videoAsset.getMetadata().showDuration();
                playButton = View.VISIBLE;
                contentIcon = R.drawable.ic_metadata_video_play_dark;
                contentIconText = video_duration;
                contentStub = View.VISIBLE;
                assetSlug = videoAsset.getSlug();
                break;
            case "content_gallery":
                GalleryData galleryAsset = (GalleryData) currentAssetItem;
                assetImage = galleryAsset.getImage();
                assetHED = galleryAsset.getDisplayTitle();
                assetDEK = galleryAsset.getDescription();
                assetDate = galleryAsset.getDisplayDate().showDate();
                contentIcon = R.drawable.ic_metadata_gallery_dark;
                // A photo count of 12 gives the badge text "12 PHOTOS".
                contentIconText = galleryAsset.getMetadata().getPhotoCount() + " PHOTOS";
                contentStub = View.VISIBLE;
                assetSlug = galleryAsset.getSlug();
                break;
            // Three type names share the MediaPostData cast; only these and articles give the row
            // a topic slug.
            case "content_media_post":
            case "content_live_blog":
            case "content_updating_story":
                MediaPostData mediaPostAsset = (MediaPostData) currentAssetItem;
                assetImage = mediaPostAsset.getImage();
                assetHED = mediaPostAsset.getDisplayTitle();
                assetDEK = mediaPostAsset.getDescription();
                assetDate = mediaPostAsset.getDisplayDate().showDate();
                assetSlug = mediaPostAsset.getSlug();
                assetTopicSlug = mediaPostAsset.getTopicSlug();
                contentStub = View.INVISIBLE;
                break;
            case "content_article":
                ArticleData articleAsset = (ArticleData) currentAssetItem;
                assetImage = articleAsset.getImage();
                assetHED = articleAsset.getDisplayTitle();
                assetDEK = articleAsset.getDescription();
                assetDate = articleAsset.getDisplayDate().showDate();
                assetSlug = articleAsset.getSlug();
                assetTopicSlug = articleAsset.getTopicSlug();
                contentStub = View.INVISIBLE;
                break;
            default:
                CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + currentAssetItem.getTypeName());
                break;
        }



        // Every field is set on every bind because holders are recycled and would otherwise show a
        // previous asset's values.
        holder.tvRiverItemTitle.setText(assetHED);
        holder.tvRiverItemTitle.setTypeface(publicoHeadlineBold);
        holder.tvRiverItemDesc.setText(TextUtils.getTruncatedEllipsizedText(assetDEK));
        holder.tvRiverItemDesc.setTypeface(proximoNovaReg);
        holder.tvRiverItemTime.setText(assetDate);
        holder.tvRiverItemTime.setTypeface(proximoNovaReg);

        // The play button shows only for videos; bringToFront lifts it above the thumbnail in its
        // parent's drawing order.
        holder.ivRiverListPlayButton.setVisibility(playButton);
        if (playButton == View.VISIBLE)
            holder.ivRiverListPlayButton.bringToFront();

        // The badge icon and text follow contentStub, so a recycled video or gallery row loses its
        // badge when it is rebound to an article.
        holder.ivRiverItemContentIcon.setVisibility(contentStub);
        holder.tvRiverItemDuration.setVisibility(contentStub);
        holder.ivRiverItemContentIcon.setVisibility(contentStub);

        // The icon and text are only set when shown, so hidden badges keep their stale but
        // invisible values.
        if ( contentStub == View.VISIBLE) {
            holder.ivRiverItemContentIcon.setImageResource(contentIcon);
            holder.tvRiverItemDuration.setText(contentIconText);
            holder.tvRiverItemDuration.setTypeface(proximoNovaReg);
        }

        holder.ivRiverItem.requestLayout();

        // The dimension is in pixels and is cut to a whole number before it is used as a float.
        float grid_margin = (int) mContext.getResources().getDimension(R.dimen.grid_component_margin);
        // The width is one third of the device width minus both margins; for example (1200 - 30 -
        // 30) / 3 = 380.
        float imageWidth = (ConfigUtils.getDeviceWidth(mContext) - grid_margin - grid_margin) / 3 - 0;


        //  16:9 format for image
        float imageHeight = imageWidth * 9 / 16;


        // Only the height is forced, so a 380 width gives 380 * 9 / 16 = 213.75, stored as 213 px,
        // and the width is left to the layout.
        holder.ivRiverItem.getLayoutParams().height = (int) imageHeight;


        // The dp values only feed the debug log below, and they use the system display density
        // rather than the context's density.
        int dpWidth = (int) (imageWidth / Resources.getSystem().getDisplayMetrics().density);
        int dpHeight = (int) (imageHeight / Resources.getSystem().getDisplayMetrics().density);


        CaldeLinLogs.d(TAG, "  -- setRiverItem  " + assetHED + "   W:H = " + dpWidth + ": " + dpHeight);


        // A missing image clears the drawable, so a recycled row does not keep the previous
        // asset's thumbnail.
        if (assetImage != null)
            FrontDoorUtils.displayImage(assetImage, true, false, holder.ivRiverItem);
        else
            holder.ivRiverItem.setImageDrawable(null);

        // Only the last row hides its divider; the check uses the list size at bind time.
        if (position == (mAssetsList.size() - 1))
            holder.riverItemDivider.setVisibility(View.INVISIBLE);
        else
            holder.riverItemDivider.setVisibility(View.VISIBLE);


        // These tags carry everything the shared listener needs; the topic slug stays null for
        // videos, galleries and unlisted types.
        holder.rootView.setTag(R.id.tag_grid_slug, assetSlug);
        holder.rootView.setTag(R.id.tag_asset_topic_slug, assetTopicSlug);
        holder.rootView.setTag(R.id.tag_grid_asset_type, contentType);
        // The position is boxed as an Integer here and unboxed in onClick.
        holder.rootView.setTag(R.id.tag_asset_position, position);
        holder.rootView.setTag(R.id.tag_asset_title, assetHED);
        holder.rootView.setTag(R.id.tag_asset_section, mComponentTitle);

        holder.rootView.setOnClickListener(listener);


        // Colours are reapplied on each bind, alongside the texts they style.
        holder.tvRiverItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_door_black));
        holder.tvRiverItemTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));
        holder.tvRiverItemDuration.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));

    }

    /**
     * A single listener instance serves every row; it tells rows apart only by the tags set in
     * onBindViewHolder.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String assetSlug = (String) v.getTag(R.id.tag_grid_slug);
            String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
            String assetType = (String) v.getTag(R.id.tag_grid_asset_type);
            String assetTitle = (String) v.getTag(R.id.tag_asset_title);
            int assetPosition = (int) v.getTag(R.id.tag_asset_position);
            String section = (String) v.getTag(R.id.tag_asset_section);

            // Assets with an empty slug, which includes every unlisted type, are neither tracked
            // nor opened.
            if (assetSlug == null || assetSlug.isEmpty())
                return;

            // Tracking is 1-based, so the first row is reported as position 1.
            TrackingHelper.assetClickAction(RiverListAdapter_Tab.this.section, subtopic, section, assetPosition+1, assetTitle);

            int type = -1 ;
            // Maps the type name to a local code; any name not listed keeps -1 and falls through
            // to the default case, doing nothing, as does "unknown" with 6.
            switch (assetType) {
                case "content_video":
                    type = 0;
                    break;
                case "content_gallery":
                    type = 1;
                    break;
                case "content_media_post":
                    type = 3;
                    break;
                case "content_article":
                    type = 2;
                    break;
                case "content_updating_story":
                    type = 5;
                    break;
                case "content_live_blog":
                    type = 4;
                    break;
                case "unknown":
                    type = 6;
                    break;
            }


            switch (type) {
                case 0:   // video
                    // Videos open with the adapter's section and subtopic.
                    ActivityUtils.loadVideo(mContext, assetSlug, RiverListAdapter_Tab.this.section, subtopic, false, null);
                    break;
                case 1:   // gallery
                    ActivityUtils.loadGallery(mContext, assetSlug, RiverListAdapter_Tab.this.section, true, false, 0);
                    break;
                case 2:   // article
                case 3:   // media post
                case 4:   // live blog
                case 5:   // updating story
                    // The four article-like types share loadArticle, which receives the original
                    // type name and the topic slug.
                    ActivityUtils.loadArticle(mContext, assetSlug, null, topicSlug, assetType, RiverListAdapter_Tab.this.section, "", false);
                    break;
                case 6: // Unknown
                    break;
                default:
                    break;
            }


        }
    };


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty or null list both give 0 rows.
        return (mAssetsList == null || mAssetsList.isEmpty()) ? 0 : mAssetsList.size();
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class RiverListViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRiverItem;
        ImageView ivRiverListPlayButton;
        TextView tvRiverItemTitle;
        TextView tvRiverItemDesc;
        TextView tvRiverItemTime;
        ImageView ivRiverItemContentIcon;
        TextView tvRiverItemDuration;
        View riverItemDivider;
        /**
         * The row's root view; it carries the click tags and the listener.
         */
        View rootView;
        public RiverListViewHolder(View river_item) {
            super(river_item);
            rootView = river_item;
            ivRiverItem = river_item.findViewById(R.id.ivRiverItem);
            ivRiverListPlayButton = river_item.findViewById(R.id.ivRiverListPlayButton);
            tvRiverItemTitle = river_item.findViewById(R.id.tvRiverItemTitle);
            tvRiverItemDesc = river_item.findViewById(R.id.tvRiverItemDesc);
            tvRiverItemTime = river_item.findViewById(R.id.tvRiverItemTime);
            ivRiverItemContentIcon = river_item.findViewById(R.id.ivRiverItemContentIcon);
            tvRiverItemDuration = river_item.findViewById(R.id.tvRiverItemDuration);
            riverItemDivider = river_item.findViewById(R.id.riverItemDivider);
        }
    }
}
