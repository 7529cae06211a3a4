/*
 * Fills a RecyclerView with news assets (videos, galleries, articles and media posts), each drawn
 * as a grid or stacked row with title, date, type icon, optional description, subhead and up to
 * three related links. onCreateViewHolder picks the layout from device kind, item count and
 * component view type, and stores the subhead decision in the holder. onBindViewHolder reads
 * per-type metadata, writes it into the holder views and saves slug, type, position, title and
 * section as view tags. One shared click listener reads those tags back to log the click and open
 * the matching video, gallery or article screen.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class ListGrid123Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ListGrid123Adapter.class.getSimpleName();
    private Context mContext;
    /**
     * Private copy of the caller's list; every position, count and layout decision reads this
     * list.
     */
    private ArrayList<Asset> mAssetsList;
    private boolean mWithBranding;
    private String mComponentTitle;
    /**
     * View type of the component: 8 and 9 select particular layouts and the description rule, and
     * any other value falls to the default grid layout.
     */
    private int mComponentViewType;
    //text color
    private int textColor;
    //font variables
    private Typeface publicoHeadlineBold, proximoNovaReg, proximoNovaBold;
    /**
     * section and subtopic are passed unchanged to tracking and to the screens opened on click.
     */
    private int section;
    private String subtopic;

    public ListGrid123Adapter(Context context, int section, String subtopic, ArrayList<Asset> assetsList, boolean withBranding, String mComponentTitle, int componentViewType) {
        // The parameter mComponentTitle shadows the field, so this logs the argument before the
        // field is assigned.
        CaldeLinLogs.i(TAG, "constructor -- componentTitle = " + mComponentTitle);
        mContext = context;
        this.section = section;
        this.subtopic = subtopic;
        mComponentViewType = componentViewType;
        // Copying into a new list keeps later changes to the caller's list out of this adapter;
        // assetsList must not be null, as the ArrayList copy constructor throws on null.
        mAssetsList = new ArrayList<Asset>(assetsList);
        mWithBranding = withBranding;
        this.mComponentTitle = mComponentTitle;
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
        proximoNovaBold = Fonts.getProximaNovaBold(context);
        // Resolved once from the branding flag and applied to every text view at bind time.
        textColor = context.getResources().getColor(ConfigUtils.getComponentTextColor(withBranding, "list_grid"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType argument is ignored; every holder is a Grid123ViewHolder, and only the
        // inflated layout and the subhead flag vary.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        boolean isSubHead = true;

        // for tablets
        if(ConfigUtils.isTablet(mContext)) {
            // The item count at creation time decides the tablet layout: one asset gives
            // list_grid_123_item with no subhead, while two or more give list_grid_23_item.
            int assetSize = getItemCount();
            //single item: hide subhead
            if(assetSize == 1) {
                isSubHead = false;
                //layout for News Stack with 1 item
                itemView = inflater.inflate(R.layout.list_grid_123_item, viewGroup, false);

            } else {
                //if Tablet news stack layout 9 block of 2 and 3 items
                if (mComponentViewType == 9) {
                    itemView = inflater.inflate(R.layout.list_grid_23_item, viewGroup, false);
                    isSubHead = true;
                } else {
                    //list grid news component of 2 and 3 items
                    itemView = inflater.inflate(R.layout.list_grid_23_item, viewGroup, false);
                    isSubHead = false;
                }
            }
        } else {
            //News Stack on phones - hide subhead
            if(mComponentViewType == 8) {
                isSubHead = false;
                //layout for News Stack
                itemView = inflater.inflate(R.layout.list_grid_123_item, viewGroup, false);
            } else {
                itemView = inflater.inflate(R.layout.list_grid_23_item, viewGroup, false);
            }
        }
        // The subhead flag is fixed per holder, so binding touches the subhead view only in
        // holders created with it.
        return new Grid123ViewHolder(itemView, isSubHead);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind starts from defaults that hide the type icon and the play button; only video
        // and gallery turn them on.
        final Asset asset = mAssetsList.get(position);
        Grid123ViewHolder h = (Grid123ViewHolder)holder;
        String assetType = asset.getTypeName();

        String contentText = "";
        int contentIcon = -1;
        int contentIconVisibility = View.INVISIBLE;
        int playButton = -1;
        int playButtonVisibility = View.INVISIBLE;
        String subHead = "";
        ArrayList<Asset> relatedItems = null;
        switch (assetType) {
            case "content_video": {
                VideoData videoAsset = (VideoData)asset;
                String videoType =  videoAsset.getMetadata().getVideoType();
                // Live videos show the word LIVE in place of a duration.
                if(videoType.equalsIgnoreCase("live")) {
                    contentText = "LIVE";
                } else {
                    contentText = videoAsset.getMetadata().showDuration();
                }
                if(mWithBranding) {
                    contentIcon = R.drawable.vs_meta_play;
                } else {
                    contentIcon = R.drawable.ic_metadata_video_play_dark;
                }
                playButton = R.drawable.ic_asset_play_round;
                contentIconVisibility = View.VISIBLE;
                playButtonVisibility = View.VISIBLE;
                relatedItems = ((VideoData) asset).getMetadata().getRelatedItems();
                subHead = videoAsset.getMetadata().getSubHead();
                break;
            }
            case "content_gallery": {
                GalleryData galAsset = (GalleryData)asset;
                // E.g. a photo count of 12 gives the label 12 PHOTOS.
                contentText = galAsset.getMetadata().getPhotoCount() + " PHOTOS";
                if(mWithBranding) {
                    contentIcon = R.drawable.ic_metadata_gallery_light;
                } else {
                    contentIcon = R.drawable.ic_metadata_gallery_dark;
                }
                playButton = R.drawable.ic_asset_gallery_round;
                contentIconVisibility = View.VISIBLE;
                playButtonVisibility = View.VISIBLE;
                relatedItems = ((GalleryData) asset).getMetadata().getRelatedItems();
                subHead = galAsset.getMetadata().getSubHead();
                break;
            }
            case "content_article": {
                ArticleData articleData = (ArticleData)asset;
                relatedItems = articleData.getMetadata().getRelatedItems();
                subHead = articleData.getMetadata().getSubHead();
                break;
            }
            // These three type names share MediaPostData, so an asset with any of them must be
            // that class or the cast fails.
            case "content_live_blog":
            case "content_updating_story":
            case "content_media_post": {
                MediaPostData mediaAsset = (MediaPostData)asset;
                relatedItems = mediaAsset.getMetadata().getRelatedItems();
                subHead = mediaAsset.getMetadata().getSubHead();
                break;
            }
            // Unknown types return before any view is touched, so a recycled holder keeps whatever
            // the previous asset showed.
            default:
                CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
                return;
        }

        ImageObj image = asset.getImage();
        final String title = asset.getDisplayTitle();
        final String desc = asset.getDescription();
        final String showDate = asset.getDisplayDate().showDate();
        final String slug = asset.getSlug();
        final String topicSlug = asset.getTopicSlug();

        //set font text color
        h.tvGridItemTitle.setTextColor(textColor);
        h.tvGridItemTitle.setText(title);
        h.tvGridItemTitle.setTypeface(publicoHeadlineBold);

        //description only on pads
        if(ConfigUtils.isTablet(mContext) && (mAssetsList.size() != 3 || mComponentViewType != 8)) {
            h.tvGridNewsDesc.setTextColor(textColor);
            h.tvGridNewsDesc.setText(desc);
            h.tvGridNewsDesc.setTypeface(proximoNovaReg);
        } else {
            h.tvGridNewsDesc.setVisibility(View.GONE);
        }
        h.tvGridItemTime.setTextColor(textColor);
        h.tvGridItemTime.setText(showDate);
        h.tvGridItemTime.setTypeface(proximoNovaReg);
        //icons
        h.ivGridItemContentIcon.setVisibility(contentIconVisibility);
        // The drawable is set only when the icon is visible, so other types leave the old image in
        // place but hidden.
        if(contentIconVisibility == View.VISIBLE) {
            h.ivGridItemContentIcon.setImageResource(contentIcon);
        }
        h.tvGridItemDuration.setVisibility(contentIconVisibility);
        h.ivGridItemContentIcon.setVisibility(contentIconVisibility);
        if(contentIconVisibility == View.VISIBLE) {
            h.tvGridItemDuration.setTextColor(textColor);
            h.tvGridItemDuration.setText(contentText);
            h.tvGridItemDuration.setTypeface(proximoNovaReg);
        }

        h.ivGridListPlayButton.setVisibility(playButtonVisibility);
        if(playButtonVisibility == View.VISIBLE) {
            h.ivGridListPlayButton.setImageResource(playButton);
        }

        if(image != null) {
            //on Pads - adjust the height of the image to 9:16
            if(ConfigUtils.isTablet(mContext)) {
                // The height is adjusted before the image loads, so the image lands in a 16:9 box
                // sized for the tablet's column count.
                adjustImageHeight(h.ivGridItem);
            }
            FrontDoorUtils.displayImage(image, ConfigUtils.isTablet(mContext), false, h.ivGridItem);
        }

        // INVISIBLE rather than GONE keeps the divider's space in the last row's layout.
        if(position == (mAssetsList.size()-1)) {
            h.gridItemDivider.setVisibility(View.INVISIBLE);
        } else {
            h.gridItemDivider.setVisibility(View.VISIBLE);
        }
        if(h.isSubhead) {
            if(subHead != null && !subHead.isEmpty()) {
                h.tvGridNewsSubhead.setVisibility(View.VISIBLE);
                h.tvGridNewsSubhead.setTextColor(textColor);
                h.tvGridNewsSubhead.setText(subHead);
                h.tvGridNewsSubhead.setTypeface(proximoNovaBold);
            } else {
                h.tvGridNewsSubhead.setVisibility(View.GONE);
            }
        }

        // These tags carry everything the shared listener needs, so the click handler never
        // consults the asset list; the stored position is one-based.
        h.llMainAsset.setTag(R.id.tag_grid_slug, slug);
        h.llMainAsset.setTag(R.id.tag_asset_topic_slug, topicSlug);
        h.llMainAsset.setTag(R.id.tag_grid_asset_type, assetType);
        h.llMainAsset.setTag(R.id.tag_asset_position, position + 1);
        h.llMainAsset.setTag(R.id.tag_asset_title, title);
        h.llMainAsset.setTag(R.id.tag_asset_section, mComponentTitle);
        h.llMainAsset.setOnClickListener(listener);

        // Related text views start hidden; only the ones filled below are shown.
        for(TextView relatedView : h.tvGridNewsRelatedItemArr) {
            relatedView.setVisibility(View.GONE);
            relatedView.setOnClickListener(null);
        }
        // With no related items the row ends here, with all three link views left hidden.
        if(relatedItems == null || relatedItems.isEmpty()) return;

        // The holder has only three link views; the break after index 2 stops the loop before a
        // fourth item could overrun the array, so extra related items are dropped.
        for(int i=0; i < relatedItems.size(); i++) {
            Asset relatedItem = relatedItems.get(i);
            h.tvGridNewsRelatedItemArr[i].setVisibility(View.VISIBLE);
            h.tvGridNewsRelatedItemArr[i].setTextColor(textColor);
            h.tvGridNewsRelatedItemArr[i].setText(relatedItem.getDisplayTitle());
            h.tvGridNewsRelatedItemArr[i].setTypeface(proximoNovaBold);
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_grid_slug, relatedItem.getSlug());
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_asset_topic_slug, relatedItem.getTopicSlug());
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_grid_asset_type, relatedItem.getTypeName());
            // Related links reuse the parent row's position, so tracking reports a link click
            // under the row's position.
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_asset_position, position + 1);
            // The title tag uses getTitle, while the link text uses the display title.
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_asset_title, relatedItem.getTitle());
            h.tvGridNewsRelatedItemArr[i].setTag(R.id.tag_asset_section, mComponentTitle);
            h.tvGridNewsRelatedItemArr[i].setOnClickListener(listener);
            if(i==2) {
                break;
            }
        }
    }

    /**
     * Sets the image height to 9/16 of one column's width, which is the device width minus both
     * outer margins and spacing terms that depend on item count. E.g. width 1200, margins 20 and
     * spacing 10 first give 1140. Three items then give (1140 - 20 - 20) / 3 ≈ 366.7 wide and 206
     * high, two give 560 and 315, and one gives 1140 / 3 * 1.05 = 399 and 224.
     */
    private void adjustImageHeight(ImageView ivImage) {
        ivImage.requestLayout();
        float width = ConfigUtils.getDeviceWidth(mContext);
        int leftMargin = (int)mContext.getResources().getDimension(R.dimen.grid_123_comp_margin);
        int rightMargin = (int)mContext.getResources().getDimension(R.dimen.grid_123_comp_margin);
        int centerMargin = (int)mContext.getResources().getDimension(R.dimen.grid_123_grid_spacing);
        //calculate single grid width based on number of assets
        float thumbnailWidth = width - (leftMargin + rightMargin) - (centerMargin * 2);
        if(getItemCount() == 1) {
            thumbnailWidth = (thumbnailWidth / 3) * 1.05f;
        } else if(getItemCount() == 2) {
            thumbnailWidth = (thumbnailWidth - (centerMargin * 2)) / 2;
        } else if(getItemCount() == 3) {
            thumbnailWidth = (thumbnailWidth - (centerMargin * 2) - (centerMargin * 2)) / 3;
        }
        // For four or more items no branch matches, so the full inner width from the first step is
        // used.
        float height = 9 * thumbnailWidth / 16f;
        CaldeLinLogs.d(TAG, "adjustImageHeight : WxH = " + thumbnailWidth + "x" + height);
        ivImage.getLayoutParams().height = (int) height;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        return (mAssetsList != null && !mAssetsList.isEmpty()) ? mAssetsList.size() : 0;
    }

    /**
     * One listener serves the main row and every related link. It relies on the tags set during
     * bind, and a missing position tag would fail when unboxed to int.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String assetSlug = (String)v.getTag(R.id.tag_grid_slug);
            CaldeLinLogs.i(TAG, "onCLick slug is " + assetSlug);
            String asset_topic_slug = (String)v.getTag(R.id.tag_asset_topic_slug);
            String assetType = (String)v.getTag(R.id.tag_grid_asset_type);
            String assetTitle = (String)v.getTag(R.id.tag_asset_title);
            int position = (int)v.getTag(R.id.tag_asset_position);
            String sectionTitle = (String)v.getTag(R.id.tag_asset_section);
            // Without a slug the click does nothing, not even tracking.
            if(assetSlug != null && !assetSlug.isEmpty()) {
                // Tracking receives the stored tag plus one and runs before the type switch, so it
                // fires even for types the switch does not handle; those types open nothing.
                TrackingHelper.assetClickAction(section, subtopic, sectionTitle, position + 1, assetTitle);
                switch (assetType) {
                    case "content_video":
                        ActivityUtils.loadVideo(mContext, assetSlug, section, subtopic, false, null);
                        break;
                    case "content_gallery":
                        ActivityUtils.loadGallery(mContext, assetSlug, 4, false, false, 0);
                        break;
                    case "content_article":
                    case "content_media_post":
                    case "content_live_blog":
                    case "content_updating_story":
                        ActivityUtils.loadArticle(mContext, assetSlug, null, asset_topic_slug, assetType, section, "", false);
                        break;
                }
            }
        }
    };

    /**
     * Looks up each child view once in the constructor so binds avoid repeated findViewById calls;
     * isSubhead records the layout choice made when the holder was created.
     */
    public static class Grid123ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        //Grid123 (News Stack)
        LinearLayout llMainAsset;
        TextView tvGridItemTitle, tvGridNewsDesc, tvGridItemTime;
        ImageView ivGridItem;
        ImageView ivGridListPlayButton;
        ImageView ivGridItemContentIcon;
        TextView tvGridItemDuration;
        View gridItemDivider;
        TextView tvGridNewsSubhead;
        TextView[] tvGridNewsRelatedItemArr;
        boolean isSubhead;

        public Grid123ViewHolder(View view, boolean isSubhead) {
            super(view);
            rootView = view;
            this.isSubhead = isSubhead;
            llMainAsset = (LinearLayout)view.findViewById(R.id.llMainAsset);
            tvGridItemTitle = (TextView)view.findViewById(R.id.tvGridItemTitle);
            tvGridNewsDesc = (TextView)view.findViewById(R.id.tvGridNewsDesc);
            tvGridItemTime = (TextView)view.findViewById(R.id.tvGridItemTime);
            ivGridItem = (ImageView)view.findViewById(R.id.ivGridItem);
            ivGridListPlayButton = (ImageView)view.findViewById(R.id.ivGridListPlayButton);
            ivGridItemContentIcon = (ImageView)view.findViewById(R.id.ivGridItemContentIcon);
            tvGridItemDuration = (TextView)view.findViewById(R.id.tvGridItemDuration);
            gridItemDivider = view.findViewById(R.id.gridItemDivider);
            tvGridNewsSubhead = (TextView)view.findViewById(R.id.tvGridNewsSubhead);
            // Always three slots, matching the cap in the related-items loop; findViewById leaves
            // a slot null if the layout lacks that id.
            tvGridNewsRelatedItemArr = new TextView[3];
            tvGridNewsRelatedItemArr[0] = (TextView)view.findViewById(R.id.tvGridNewsRelatedItem);
            tvGridNewsRelatedItemArr[1] = (TextView)view.findViewById(R.id.tvGridNewsRelatedItem2);
            tvGridNewsRelatedItemArr[2] = (TextView)view.findViewById(R.id.tvGridNewsRelatedItem3);
        }
    }
}
