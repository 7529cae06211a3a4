/*
 * Renders one RecyclerView row that is either a photo gallery teaser or an empty ad slot, chosen
 * on each bind by whether the GalleryItem and its slug are present. The owner inflates the row
 * with newInstance, sets the image height and the three click listeners, then calls bindTo. bindTo
 * reads the listeners and the height only when it runs, so setting them later affects only the
 * next bind. Clickable views carry the item's topic, slug and content type as view tags, so the
 * shared listeners can tell which item was tapped.
 */
package com.obrirel.apps.caldelin.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.Fonts;

public class ItemGalleryDoorViewHolder extends RecyclerView.ViewHolder {
    ViewGroup rootView;
    @BindView(R.id.rlGalleryItem) RelativeLayout rlGalleryItem;
    @BindView(R.id.rlGalleryInfo) RelativeLayout rlGalleryInfo;
    @BindView(R.id.ivGalleryTitleImage) ImageView ivGalleryTitleImage;
    @BindView(R.id.ibPhotoPlay) ImageButton ibPhotoPlay;
    @BindView(R.id.tvGalleryTitle) TextView tvGalleryTitle;
    @BindView(R.id.tvGalleryCount) TextView tvGalleryCount;
    @BindView(R.id.rlGalleryActionBelt) LinearLayout rlGalleryActionBelt;
    @BindView(R.id.llPhotoPlayButton) LinearLayout llPhotoPlayButton;
    @BindView(R.id.ivBookmarkGrayIcon) ImageView ivBookmarkGrayIcon;
    @BindView(R.id.ivShareGrayIcon) ImageView ivShareGrayIcon;
    @BindView(R.id.medium_rectangle_snap_ads) RelativeLayout rlAdsView;

    /**
     * Set by the setters below and attached to views inside bindTo; until set they are null, so
     * the views get no click handler.
     */
    private View.OnClickListener bookmarkClickListener;
    private View.OnClickListener galleryClickListener;
    private View.OnClickListener shareClickListener;

    /**
     * Loaded once per holder in the constructor and applied to the title and the count on every
     * content bind.
     */
    private Typeface publicoHeadlineBold;
    private Typeface proximoNovaReg;

    /**
     * Height in pixels forced onto the title image at each bind; it stays 0 until setImageHeight
     * is called.
     */
    private int imageHeight;

    public ItemGalleryDoorViewHolder(View itemView) {
        super(itemView);

        rootView = ((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);

        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(itemView.getContext());
        proximoNovaReg = Fonts.getProximaNovaReg(itemView.getContext());
    }

    public static ItemGalleryDoorViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // passed so the layout's params resolve against it.
        View view = layoutInflater.inflate(R.layout.gallery_item, parent, false);
        return new ItemGalleryDoorViewHolder(view);
    }

    public void bindTo(GalleryItem galleryItem, Integer isAssetBookmarked) {

        // This runs before the branch, so both ad rows and content rows reset the image height on
        // a recycled holder.
        ivGalleryTitleImage.getLayoutParams().height = imageHeight;

        // A missing item or slug marks the position as an ad slot. The content views are hidden
        // and the ad container is shown empty, ready for whatever is added through getRlAdsView.
        if (galleryItem == null || galleryItem.getSlug() == null) {
            ivGalleryTitleImage.setVisibility(View.GONE);
            tvGalleryTitle.setVisibility(View.GONE);
            tvGalleryCount.setVisibility(View.GONE);
            rlGalleryActionBelt.setVisibility(View.GONE);
            llPhotoPlayButton.setVisibility(View.GONE);

            rlAdsView.setVisibility(View.VISIBLE);
            rlAdsView.removeAllViews();

        } else {
            ivGalleryTitleImage.setVisibility(View.VISIBLE);
            tvGalleryTitle.setVisibility(View.VISIBLE);
            tvGalleryCount.setVisibility(View.VISIBLE);
            rlGalleryActionBelt.setVisibility(View.VISIBLE);
            llPhotoPlayButton.setVisibility(View.VISIBLE);

            // The holder may have shown an ad before, so the container is hidden and its children
            // are dropped before content is shown.
            rlAdsView.setVisibility(View.GONE);
            rlAdsView.removeAllViews();

            String slug = galleryItem.getSlug();

            if(galleryItem.getTitlePhoto()!=null) {
                String titlePhotoStudId = galleryItem.getTitlePhoto().getPath(false, true);
                // The tag caches the last requested path, so rebinding the same photo skips a
                // second load, while a different path starts a new one.
                if (ivGalleryTitleImage.getTag() == null || !ivGalleryTitleImage.getTag().equals(titlePhotoStudId)) {
                    ImageLoader.getInstance().displayImage(titlePhotoStudId, ivGalleryTitleImage);
                    ivGalleryTitleImage.setTag(titlePhotoStudId);
                }
            } else {
                // Without a photo, any pending load for this recycled view is cancelled and the
                // tag is cleared. A stale image then cannot arrive later, and a future photo is
                // not skipped by the tag check.
                ImageLoader.getInstance().cancelDisplayTask(ivGalleryTitleImage);
                ivGalleryTitleImage.setImageDrawable(null);
                ivGalleryTitleImage.setTag(null);
            }

            // The image, the info block and the play button all get the same three tags and the
            // same listener, so galleryClickListener reads the item from whichever view was
            // tapped.
            ivGalleryTitleImage.setTag(R.id.tag_asset_topic, galleryItem.getTopic().getName());
            ivGalleryTitleImage.setTag(R.id.tag_asset_slug, slug);
            ivGalleryTitleImage.setTag(R.id.tag_asset_content_type, "content_gallery");
            ivGalleryTitleImage.setOnClickListener(this.galleryClickListener);

            tvGalleryTitle.setText(galleryItem.getTitle());
            rlGalleryInfo.setTag(R.id.tag_asset_topic, galleryItem.getTopic().getName());
            rlGalleryInfo.setTag(R.id.tag_asset_slug, slug);
            rlGalleryInfo.setTag(R.id.tag_asset_content_type, "content_gallery");
            rlGalleryInfo.setOnClickListener(this.galleryClickListener);

            // Counts of 0 and 1 both show "1 Photo"; for example, a count of 5 shows "5 Photos".
            if(galleryItem.getMetaData().getPhotoCount()<=1)
                tvGalleryCount.setText("1 Photo");
            else
                tvGalleryCount.setText(galleryItem.getMetaData().getPhotoCount() + " Photos");

            tvGalleryTitle.setTypeface(publicoHeadlineBold);
            tvGalleryCount.setTypeface(proximoNovaReg);

            ibPhotoPlay.setTag(R.id.tag_asset_topic, galleryItem.getTopic().getName());
            ibPhotoPlay.setTag(R.id.tag_asset_slug, slug);
            ibPhotoPlay.setTag(R.id.tag_asset_content_type, "content_gallery");
            ibPhotoPlay.setOnClickListener(this.galleryClickListener);

            // The bookmark listener reads the slug, the current bookmark value, the title and the
            // content type from these tags, not from the holder.
            this.ivBookmarkGrayIcon.setTag(R.id.tag_asset_slug, slug);
            this.ivBookmarkGrayIcon.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
            this.ivBookmarkGrayIcon.setTag(R.id.tag_asset_title, galleryItem.getTitle());
            this.ivBookmarkGrayIcon.setTag(R.id.tag_asset_content_type, "content_gallery");

            // Only a value equal to Constants.DB_BOOKMARKED shows the filled icon; any other value
            // shows the outline icon. The content description follows the icon.
            if (isAssetBookmarked.intValue() == Constants.DB_BOOKMARKED.intValue()) {
                this.ivBookmarkGrayIcon.setImageResource(R.drawable.ic_action_bookmarks_dark_on);
                this.ivBookmarkGrayIcon.setContentDescription(ivBookmarkGrayIcon.getContext().getString(R.string.action_saved_bookmark));
            } else {
                this.ivBookmarkGrayIcon.setImageResource(R.drawable.ic_action_bookmarks_dark);
                this.ivBookmarkGrayIcon.setContentDescription(ivBookmarkGrayIcon.getContext().getString(R.string.action_bookmark));
            }

            // A polite live region lets accessibility services announce the new description when
            // the bookmark state changes.
            ViewCompat.setAccessibilityLiveRegion(this.ivBookmarkGrayIcon,ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
            this.ivBookmarkGrayIcon.setOnClickListener(this.bookmarkClickListener);

            // The share listener receives the whole GalleryItem, stored under a string resource id
            // used as the tag key.
            this.ivShareGrayIcon.setTag(R.string.news_bookmark_tag_key_model, galleryItem);
            this.ivShareGrayIcon.setOnClickListener(this.shareClickListener);
        }
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setBookmarkClickListener(View.OnClickListener bookmarkClickListener) {
        this.bookmarkClickListener = bookmarkClickListener;
    }

    public void setGalleryClickListener(View.OnClickListener galleryClickListener) {
        this.galleryClickListener = galleryClickListener;
    }

    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Exposes the ad container so the caller can place an ad into it after an ad-slot bind has
     * emptied it.
     */
    public RelativeLayout getRlAdsView() {
        return rlAdsView;
    }
}
