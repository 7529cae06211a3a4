/*
 * Binds one video entry into a list row, or turns the row into an ad slot. newInstance inflates
 * the phone video layout; the owner sets image height and the bookmark, share and video listeners,
 * then calls bindTo. With a video item that has a slug, bindTo loads the image, fills title and
 * date, and stores the item's topic, slug, title, position and content type as keyed tags on the
 * image, title and play button, which share videoClickListener. Without one, bindTo hides the
 * video views and shows an empty ad container that getRlAdsView exposes for filling.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

public class ItemVideoDoorViewHolder extends RecyclerView.ViewHolder {

  ViewGroup rootView;

  @BindView(R.id.rlVideoItem)
  RelativeLayout rlVideoItem;

  @BindView(R.id.rlVideoActionBelt)
  LinearLayout rlVideoActionBelt;

  @BindView(R.id.ivVideoTitleImage)
  ImageView ivVideoTitleImage;

  @BindView(R.id.llVideoPlayButton)
  LinearLayout llVideoPlayButton;

  @BindView(R.id.ibVideoPlay)
  ImageButton ibVideoPlay;

  @BindView(R.id.tvVideoTitle)
  TextView tvVideoTitle;

  @BindView(R.id.tvVideoPublishDate)
  TextView tvVideoDate;

  @BindView(R.id.ivBookmarkGrayIcon)
  ImageView ivBookmarkGrayIcon;

  @BindView(R.id.ivShareGrayIcon)
  ImageView ivShareGrayIcon;

  @BindView(R.id.medium_rectangle_snap_ads)
  RelativeLayout rlAdsView;

  /**
   * Attached during bindTo; setting them afterwards does not affect a row already bound.
   */
  private View.OnClickListener bookmarkClickListener;
  private View.OnClickListener shareClickListener;
  private View.OnClickListener videoClickListener;

  /**
   * Loaded once per holder from the row's context and applied on every video binding.
   */
  private Typeface publicoHeadlineBold;
  private Typeface proximoNovaReg;

  private int imageHeight;

  /**
   * Private, so rows are built only through newInstance.
   */
  private ItemVideoDoorViewHolder(View itemView) {
    super(itemView);
    this.rootView = (ViewGroup) itemView;
    ButterKnife.bind(this, itemView);
    this.publicoHeadlineBold = Fonts.getPublicoHeadlineBold(itemView.getContext());
    this.proximoNovaReg = Fonts.getProximaNovaReg(itemView.getContext());
  }

  public static ItemVideoDoorViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup parent) {

    View view = layoutInflater.inflate(R.layout.video_item_phone, parent, false);
    return new ItemVideoDoorViewHolder(view);
  }

  public void bindTo(VideoItem videoItem, Integer isAssetBookmarked, final int position) {

    // Applied before the mode check, so ad rows also resize the hidden image.
    ivVideoTitleImage.getLayoutParams().height = imageHeight;
    // A null item or a null slug selects the ad layout in the else branch.
    if (videoItem != null && videoItem.getSlug() != null) {

      //information of video item
      ivVideoTitleImage.setVisibility(View.VISIBLE);
      tvVideoTitle.setVisibility(View.VISIBLE);
      tvVideoDate.setVisibility(View.VISIBLE);
      rlVideoActionBelt.setVisibility(View.VISIBLE);
      llVideoPlayButton.setVisibility(View.VISIBLE);
      rlAdsView.setVisibility(View.GONE);
      // Emptied after hiding so ad views from an earlier ad binding of this recycled holder are
      // released.
      rlAdsView.removeAllViews();

      if (videoItem.getVideoImage() != null) {
        String path = videoItem.getVideoImage().getPath(false, true);

        // The untagged view tag caches the loaded path, so rebinding the same video skips a new
        // image request.
        if (ivVideoTitleImage.getTag() == null || !ivVideoTitleImage.getTag().equals(path)) {

          ImageLoader.getInstance().displayImage(path, ivVideoTitleImage);
          ivVideoTitleImage.setTag(path);

        }
      } else {
        // Without an image, any pending load is cancelled and the drawable and path tag cleared,
        // so the previous item's picture cannot appear and the next path compare always loads.
        ImageLoader.getInstance().cancelDisplayTask(ivVideoTitleImage);
        ivVideoTitleImage.setImageDrawable(null);
        ivVideoTitleImage.setTag(null);
      }

      // The image, title and play button carry identical tags so videoClickListener sees the same
      // item whichever is tapped; getTopic() must be non-null here.
      ivVideoTitleImage.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName());
      ivVideoTitleImage.setTag(R.id.tag_asset_slug, videoItem.getSlug());
      ivVideoTitleImage.setTag(R.id.tag_asset_title, videoItem.getPromoTitle());
      ivVideoTitleImage.setTag(R.id.tag_asset_position, position);
      ivVideoTitleImage.setTag(R.id.tag_asset_content_type, "content_video");

      ivVideoTitleImage.setOnClickListener(videoClickListener);

      tvVideoTitle.setText(videoItem.getTitle());
      tvVideoTitle.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName());
      tvVideoTitle.setTag(R.id.tag_asset_slug, videoItem.getSlug());
      tvVideoTitle.setTag(R.id.tag_asset_title, videoItem.getPromoTitle());
      tvVideoTitle.setTag(R.id.tag_asset_position, position);
      tvVideoTitle.setTag(R.id.tag_asset_content_type, "content_video");

      tvVideoTitle.setOnClickListener(videoClickListener);

      tvVideoDate.setText(DateUtils.formatDateForShow(videoItem.getDisplayDate().getDate()));

      tvVideoTitle.setTypeface(publicoHeadlineBold);
      tvVideoDate.setTypeface(proximoNovaReg);


      ibVideoPlay.setTag(R.id.tag_asset_topic, videoItem.getTopic().getName());
      ibVideoPlay.setTag(R.id.tag_asset_slug, videoItem.getSlug());
      ibVideoPlay.setTag(R.id.tag_asset_title, videoItem.getPromoTitle());
      ibVideoPlay.setTag(R.id.tag_asset_position, position);
      ibVideoPlay.setTag(R.id.tag_asset_content_type, "content_video");

      ibVideoPlay.setOnClickListener(videoClickListener);

      ivBookmarkGrayIcon.setTag(R.id.tag_asset_slug, videoItem.getSlug());
      ivBookmarkGrayIcon.setTag(R.id.tag_asset_bookmark, isAssetBookmarked);
      ivBookmarkGrayIcon.setTag(R.id.tag_asset_title, videoItem.getTitle());
      ivBookmarkGrayIcon.setTag(R.id.tag_asset_content_type, "content_video");

      // Compares unboxed values; a null isAssetBookmarked throws, though only in video mode.
      if (isAssetBookmarked.intValue() == Constants.DB_BOOKMARKED.intValue()) {
        ivBookmarkGrayIcon.setImageResource(R.drawable.ic_action_bookmarks_dark_on);
      } else {
        ivBookmarkGrayIcon.setImageResource(R.drawable.ic_action_bookmarks_dark);
      }

      ivBookmarkGrayIcon.setOnClickListener(bookmarkClickListener);

      // Share gets the whole model under the string-resource key rather than individual tags.
      ivShareGrayIcon.setTag(R.string.news_bookmark_tag_key_model, videoItem);

      ivShareGrayIcon.setOnClickListener(shareClickListener);

    } else {
      ivVideoTitleImage.setVisibility(View.GONE);
      tvVideoTitle.setVisibility(View.GONE);
      tvVideoDate.setVisibility(View.GONE);
      rlVideoActionBelt.setVisibility(View.GONE);
      llVideoPlayButton.setVisibility(View.GONE);
      // The container is cleared on every ad binding, so ad views must be added through
      // getRlAdsView after bindTo, not before.
      rlAdsView.setVisibility(View.VISIBLE);
      rlAdsView.removeAllViews();
    }
  }

  public void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public void setBookmarkClickListener(View.OnClickListener bookmarkClickListener) {
    this.bookmarkClickListener = bookmarkClickListener;
  }

  public void setVideoClickListener(View.OnClickListener videoClickListener) {
    this.videoClickListener = videoClickListener;
  }

  public void setShareClickListener(View.OnClickListener shareClickListener) {
    this.shareClickListener = shareClickListener;
  }

  /**
   * Returns the ad container; each bindTo clears its contents.
   */
  public RelativeLayout getRlAdsView() {
    return this.rlAdsView;
  }
}
