/*
 * Shows a list of content items in a RecyclerView as big or small rows, plays a muted, looping
 * preview on the first video, and opens the full story when a headline, image or play button is
 * tapped. The constructor finds the first video, marks it preview-enabled and records its index.
 * getItemViewType gives a big row to that index and, when withLeadImage is set, to position 0;
 * onBindViewHolder then casts each item by its type name and fills the matching holder. Binding
 * copies the item's type, slugs, position and title into view tags, and the shared openFullStory
 * listener reads them back on click. The hero's big holder is kept in bigAssetHolder so that
 * startPreview, stopPreview and isPreviewPlaying can drive it from outside, and resetLeadRow drops
 * it when recycling reuses that holder for the lead row.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.MutedVideoView;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class ListStackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Read once from assets.size() in the constructor and returned by getItemCount, so items added
     * to or removed from the list later are not counted.
     */
    private int assetCount;
    private ArrayList<Asset> assets;
    /**
     * When true, position 0 gets a big row whatever its type.
     */
    private boolean withLeadImage;
    /**
     * Used here only as an argument to click tracking.
     */
    private String podSection;
    /**
     * Index of the first content_video item. It stays 0 when the list has no video. Example: types
     * article, video, video give 1, so only index 1 gets a big row and a preview.
     */
    private int firstHeroVideoPos;
    /**
     * Holder of the hero video's big row, set when that row is bound; the public startPreview,
     * stopPreview and isPreviewPlaying act on it. It is null until the hero row has been bound,
     * and again once that holder is reused for the lead row.
     */
    private BigAssetHolder bigAssetHolder;
    /**
     * Read once at construction. Previews start only if it was true at that moment, and later
     * network changes are not seen.
     */
    private boolean isWifiConnected;

    /**
     * Section and subtopic go to tracking and to FrontDoorUtils.LoadAssets when a row is tapped.
     */
    private int section;
    private String subtopic;

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_BIG_ASSET = 1;
    private static final int TYPE_SMALL_ASSET = 2;

    public ListStackListAdapter(Context context, int section, String subtopic, CaldeLinDBHandler db, ArrayList<Asset> assets,
                                boolean withLeadImage, String podSection)
    {
        this.context = context;
        this.section = section;
        this.subtopic = subtopic;
        this.assets = assets;
        this.assetCount = assets.size();
        this.withLeadImage = withLeadImage;
        this.podSection = podSection;
        // The first video in the list becomes the hero video with preview playback
        for (int i = 0; i < assets.size(); ++i)
        {
            Asset asset = assets.get(i);
            // The cast assumes every item named content_video is a VideoData. The break leaves
            // every later video without preview enabled.
            if (asset.getTypeName().equalsIgnoreCase("content_video"))
            {
                VideoData vdoAsset = (VideoData) asset;
                vdoAsset.setPreviewEnabled(true);
                firstHeroVideoPos = i;
                break;
            }
        }
        isWifiConnected = NetworkService.isWifiConnected(context);
    }

    @Override
    public int getItemCount()
    {
        return assetCount;
    }

    /**
     * Returns big for the hero video index, or for position 0 when withLeadImage is set;
     * everything else is small, including a null item. onBindViewHolder chooses its big or small
     * branch with the same tests, so the holder cast it makes matches the holder created for this
     * type.
     */
    @Override
    public int getItemViewType(int position)
    {
        Asset asset = assets.get(position);
        if (asset != null)
        {
            if (asset.getTypeName().equalsIgnoreCase("content_video") && position == firstHeroVideoPos)
            {
                return TYPE_BIG_ASSET;
            }
            else if (position == 0 && withLeadImage)
            {
                return TYPE_BIG_ASSET;
            }
        }

        return TYPE_SMALL_ASSET;
    }

    /**
     * Inflates with the parent for layout parameters but without attaching, since RecyclerView
     * adds the row itself. Each view type maps to its own layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType ==  TYPE_BIG_ASSET)
        {
            View view;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_stack_big_asset, viewGroup, false);
            holder = new BigAssetHolder(view);
        }
        else
        {
            View view;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_stack_small_asset, viewGroup, false);
            holder = new SmallAssetHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the type name: content_video, content_gallery, three post types read as
     * MediaPostData, and anything else as ArticleData. A null item binds nothing, so the recycled
     * holder keeps showing what it last displayed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Asset asset = assets.get(position);
        if (asset != null)
        {
            String typeName = asset.getTypeName();

            CaldeLinLogs.d("  -- asset type=" + typeName);
            if (typeName.equalsIgnoreCase("content_video"))
            {
                VideoData vdoAsset = (VideoData) asset;
                // Only the hero index was given a big holder. Storing it lets the public preview
                // methods reach this row later.
                if (position == firstHeroVideoPos)
                {
                    final BigAssetHolder bigAssetHolder = (BigAssetHolder) holder;
                    ListStackListAdapter.this.bigAssetHolder = bigAssetHolder;
                    // Content type, slugs, position and title must be set before the headline,
                    // play button and image calls, because those copy the holder's fields into
                    // their view tags for the click listener.
                    bigAssetHolder.setContentType(vdoAsset.getTypeName());
                    bigAssetHolder.setAssetSlug(vdoAsset.getSlug());
                    bigAssetHolder.setTopicSlug(vdoAsset.getTopic().getSlug());
                    bigAssetHolder.setAssetPosition(position);
                    bigAssetHolder.setAssetTitle(vdoAsset.getTitle());
                    bigAssetHolder.setBigAssetHeadline(vdoAsset.getTitle());
                    // Replaces the title set just above with the display title, and the headline
                    // is likewise rewritten, so both the tags and the text end up holding the
                    // display title.
                    bigAssetHolder.setAssetTitle(vdoAsset.getDisplayTitle());
                    bigAssetHolder.setBigAssetHeadline(vdoAsset.getDisplayTitle());
                    // showVideoPlay shows the play controls and tags the play button.
                    // hidePhotoPlay clears photo count views that a gallery lead bind may have
                    // left in this reused holder.
                    bigAssetHolder.showVideoPlay();
                    bigAssetHolder.hidePhotoPlay();
                    bigAssetHolder.setBigAssetHeadline(vdoAsset.getDisplayTitle());
                    bigAssetHolder.setBigAssetDisplayDate(vdoAsset.getDisplayDate().showDate());
                    bigAssetHolder.setBigAssetDuration(vdoAsset.getMetadata().showDuration());
                    // With no image, setBigAssetImage is skipped, so the frame's tags and click
                    // listener are not refreshed by this bind.
                    if (vdoAsset.getImage() != null)
                    {
                        bigAssetHolder.setBigAssetImage(vdoAsset.getImage());
                    }

                    // The preview starts only on Wi-Fi as measured at construction; otherwise the
                    // still image stays.
                    if (isWifiConnected)
                    {
                        startPreview(bigAssetHolder);
                    }
                }
                else
                {
                    SmallAssetHolder smallAssetHolder = (SmallAssetHolder) holder;
                    smallAssetHolder.setContentType(vdoAsset.getTypeName());
                    smallAssetHolder.setAssetSlug(vdoAsset.getSlug());
                    smallAssetHolder.setTopicSlug(vdoAsset.getTopic().getSlug());
                    smallAssetHolder.setAssetPosition(position);
                    smallAssetHolder.setAssetTitle(vdoAsset.getDisplayTitle());
                    smallAssetHolder.setSmallAssetHeadline(vdoAsset.getDisplayTitle());
                    // Video rows show the play icon and duration, and hide any photo count left by
                    // a gallery bind of this recycled holder.
                    smallAssetHolder.hideSmallAssetPhotoCount();
                    if (vdoAsset.getImage() != null)
                    {
                        smallAssetHolder.setSmallAssetImage(vdoAsset.getImage());
                    }
                    else
                    {
                        // Clearing both the drawable and the listener stops a recycled row from
                        // showing or opening the previous item's image.
                        smallAssetHolder.ivSmallAssetImage.setImageDrawable(null);
                        smallAssetHolder.ivSmallAssetImage.setOnClickListener(null);
                    }
                    // The overlay play button is visible only on video rows. Other rows set it
                    // invisible, which keeps its space in the layout.
                    smallAssetHolder.setPlayButton(View.VISIBLE);
                    smallAssetHolder.setSmallAssetDisplayDate(vdoAsset.getDisplayDate().showDate());
                    smallAssetHolder.setSmallAssetDuration(vdoAsset.getMetadata().showDuration());
                }
            }
            else if (typeName.equalsIgnoreCase("content_gallery"))
            {
                GalleryData gln = (GalleryData) asset;
                // The lead row test is the same one getItemViewType uses to hand out a big row.
                if (position == 0 && withLeadImage)
                {
                    BigAssetHolder bigAssetHolder = (BigAssetHolder) holder;
                    // Must run before hideVideoPlay. resetLeadRow ends with showBigAssetImage,
                    // which also makes the video play button visible, and hideVideoPlay then hides
                    // it again.
                    resetLeadRow(bigAssetHolder);
                    bigAssetHolder.setContentType(gln.getTypeName());
                    bigAssetHolder.setAssetSlug(gln.getSlug());
                    bigAssetHolder.setTopicSlug(gln.getTopic().getSlug());
                    bigAssetHolder.setAssetPosition(position);
                    bigAssetHolder.setAssetTitle(gln.getDisplayTitle());
                    bigAssetHolder.setBigAssetHeadline(gln.getDisplayTitle());
                    bigAssetHolder.hideVideoPlay();
                    if (gln.getImage() != null)
                    {
                        bigAssetHolder.setBigAssetImage(gln.getImage());
                    }
                    bigAssetHolder.setBigAssetHeadline(gln.getDisplayTitle());
                    bigAssetHolder.setBigAssetDisplayDate(gln.getDisplayDate().showDate());
                    // A count of 12 becomes "12 PHOTOS". The call also makes the photo icon and
                    // count visible, so no separate show step is needed.
                    bigAssetHolder.setBigAssetPhotoCount(gln.getMetadata().getPhotoCount() + " PHOTOS");
                }
                else
                {
                    SmallAssetHolder smallAssetHolder = (SmallAssetHolder) holder;
                    smallAssetHolder.setContentType(gln.getTypeName());
                    smallAssetHolder.setAssetSlug(gln.getSlug());
                    smallAssetHolder.setTopicSlug(gln.getTopic().getSlug());
                    smallAssetHolder.setAssetPosition(position);
                    smallAssetHolder.setAssetTitle(gln.getDisplayTitle());
                    smallAssetHolder.setSmallAssetHeadline(gln.getDisplayTitle());
                    // Hides only the video indicators; setSmallAssetPhotoCount below makes the
                    // photo count visible.
                    smallAssetHolder.hideSmallAssetVideoDuration();
                    if (gln.getImage() != null)
                    {
                        smallAssetHolder.setSmallAssetImage(gln.getImage());
                    }
                    else
                    {
                        smallAssetHolder.ivSmallAssetImage.setImageDrawable(null);
                        smallAssetHolder.ivSmallAssetImage.setOnClickListener(null);
                    }
                    smallAssetHolder.setPlayButton(View.INVISIBLE);
                    smallAssetHolder.setSmallAssetDisplayDate(gln.getDisplayDate().showDate());
                    smallAssetHolder.setSmallAssetPhotoCount(gln.getMetadata().getPhotoCount() + " PHOTOS");
                }
            }
            else if (typeName.equalsIgnoreCase("content_media_post") || typeName.equalsIgnoreCase("content_live_blog") || typeName.equalsIgnoreCase("content_updating_story"))
            {
                // All three type names are read as MediaPostData.
                MediaPostData mediaPostData = (MediaPostData) asset;
                if (position == 0 && withLeadImage)
                {
                    BigAssetHolder bigAssetHolder = (BigAssetHolder) holder;
                    resetLeadRow(bigAssetHolder);
                    bigAssetHolder.setContentType(mediaPostData.getTypeName());
                    bigAssetHolder.setAssetSlug(mediaPostData.getSlug());
                    bigAssetHolder.setTopicSlug(mediaPostData.getTopic().getSlug());
                    bigAssetHolder.setAssetPosition(position);
                    bigAssetHolder.setAssetTitle(mediaPostData.getDisplayTitle());
                    bigAssetHolder.setBigAssetHeadline(mediaPostData.getDisplayTitle());
                    bigAssetHolder.hideVideoPlay();
                    // Both indicator groups are hidden because these items show neither a duration
                    // nor a photo count.
                    bigAssetHolder.hidePhotoPlay();
                    if (mediaPostData.getImage() != null)
                    {
                        bigAssetHolder.setBigAssetImage(mediaPostData.getImage());
                    }
                    bigAssetHolder.setBigAssetHeadline(mediaPostData.getDisplayTitle());
                    bigAssetHolder.setBigAssetDisplayDate(mediaPostData.getDisplayDate().showDate());
                }
                else
                {
                    SmallAssetHolder smallAssetHolder = (SmallAssetHolder) holder;
                    smallAssetHolder.setContentType(mediaPostData.getTypeName());
                    smallAssetHolder.setAssetSlug(mediaPostData.getSlug());
                    smallAssetHolder.setTopicSlug(mediaPostData.getTopic().getSlug());
                    smallAssetHolder.setAssetPosition(position);
                    smallAssetHolder.setAssetTitle(mediaPostData.getDisplayTitle());
                    smallAssetHolder.setSmallAssetHeadline(mediaPostData.getDisplayTitle());
                    smallAssetHolder.hideSmallAssetPhotoCount();
                    smallAssetHolder.hideSmallAssetVideoDuration();
                    if (mediaPostData.getImage() != null)
                    {
                        smallAssetHolder.setSmallAssetImage(mediaPostData.getImage());
                    }
                    else
                    {
                        smallAssetHolder.ivSmallAssetImage.setImageDrawable(null);
                        smallAssetHolder.ivSmallAssetImage.setOnClickListener(null);
                    }
                    smallAssetHolder.setPlayButton(View.INVISIBLE);
                    smallAssetHolder.setSmallAssetDisplayDate(mediaPostData.getDisplayDate().showDate());
                }
            }
            else
            {
                // Any type name not matched above is cast to ArticleData.
                ArticleData article = (ArticleData) asset;
                if (position == 0 && withLeadImage)
                {
                    BigAssetHolder bigAssetHolder = (BigAssetHolder) holder;
                    resetLeadRow(bigAssetHolder);
                    bigAssetHolder.setContentType(article.getTypeName());
                    bigAssetHolder.setAssetSlug(article.getSlug());
                    bigAssetHolder.setTopicSlug(article.getTopic().getSlug());
                    bigAssetHolder.setAssetPosition(position);
                    bigAssetHolder.setAssetTitle(article.getDisplayTitle());
                    bigAssetHolder.setBigAssetHeadline(article.getDisplayTitle());
                    bigAssetHolder.hideVideoPlay();
                    bigAssetHolder.hidePhotoPlay();
                    if (article.getImage() != null)
                    {
                        bigAssetHolder.setBigAssetImage(article.getImage());
                    }
                    bigAssetHolder.setBigAssetHeadline(article.getDisplayTitle());
                    bigAssetHolder.setBigAssetDisplayDate(article.getDisplayDate().showDate());
                }
                else
                {
                    SmallAssetHolder smallAssetHolder = (SmallAssetHolder) holder;
                    smallAssetHolder.setContentType(article.getTypeName());
                    smallAssetHolder.setAssetSlug(article.getSlug());
                    smallAssetHolder.setTopicSlug(article.getTopic().getSlug());
                    smallAssetHolder.setAssetPosition(position);
                    smallAssetHolder.setAssetTitle(article.getDisplayTitle());
                    smallAssetHolder.setSmallAssetHeadline(article.getDisplayTitle());
                    smallAssetHolder.hideSmallAssetPhotoCount();
                    smallAssetHolder.hideSmallAssetVideoDuration();
                    if (article.getImage() != null)
                    {
                        smallAssetHolder.setSmallAssetImage(article.getImage());
                    }
                    else
                    {
                        CaldeLinLogs.d("  -- No image for article '" + article.getDisplayTitle() + "'");
                        smallAssetHolder.ivSmallAssetImage.setImageDrawable(null);
                        smallAssetHolder.ivSmallAssetImage.setOnClickListener(null);
                    }
                    smallAssetHolder.setPlayButton(View.INVISIBLE);
                    smallAssetHolder.setSmallAssetDisplayDate(article.getDisplayDate().showDate());
                }
            }
        }
    }

    /**
     * Starts the preview on the hero video's big row. Does nothing before that row is bound, or
     * when the adapter was created off Wi-Fi.
     */
    public void startPreview()
    {
        if (this.bigAssetHolder == null || !isWifiConnected)
        {
            return;
        }

        startPreview(this.bigAssetHolder);
    }

    /**
     * Plays the hero preview in the given holder only when every gate passes: the stored index is
     * inside the list, the item there has the exact type name content_video, its preview URL is
     * non-empty, the item is preview-enabled, and the holder's tag still reads true. A null or
     * empty URL changes nothing on screen.
     */
    private void startPreview(final BigAssetHolder viewHolder)
    {
        if (firstHeroVideoPos >= 0 && firstHeroVideoPos < assets.size())
        {
            Asset asset = assets.get(firstHeroVideoPos);
            if ("content_video".equals(asset.getTypeName()))
            {
                VideoData vdoAsset = (VideoData) asset;
                String videoUrl = vdoAsset.getPreviewUri();
                CaldeLinLogs.d("List Stack Preview URL is " + videoUrl);
                if (videoUrl != null && !videoUrl.isEmpty())
                {
                    if (viewHolder == null)
                    {
                        return;
                    }
                    // The tag is set to true when the holder is built and to false after a
                    // playback error. Nothing here resets it, so after one error this holder falls
                    // back to its image for every later call.
                    boolean isPreviewAvailable = (Boolean) viewHolder.vvBigAssetPreview.getTag(R.id.tag_video_preview);
                    CaldeLinLogs.d(" List Stack  isPreviewAvailable = " + isPreviewAvailable);
                    if (vdoAsset.isPreviewEnabled() && isPreviewAvailable)
                    {
                        // INVISIBLE keeps the image's space in the layout while the video plays
                        // over it.
                        viewHolder.hideBigAssetImage();
                        viewHolder.vvBigAssetPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {
                            @Override
                            public void onPrepared(MediaPlayer mp)
                            {
                                // Mutes and loops the player once it is prepared.
                                mp.setVolume(0, 0);
                                mp.setLooping(true);
                            }
                        });
                        viewHolder.vvBigAssetPreview.setOnErrorListener(new MediaPlayer.OnErrorListener()
                        {

                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
                            {
                                // Releases the player, restores the still image and marks the
                                // preview unavailable, so the next startPreview shows the image
                                // instead. Returning true tells the video view the error is
                                // handled.
                                mediaPlayer.release();
                                CaldeLinLogs.d("Error playing videoPreview : What " + what + "  Extra " + extra);
                                viewHolder.showBigAssetImage();
                                viewHolder.vvBigAssetPreview.setTag(R.id.tag_video_preview, false);
                                return true;
                            }
                        });
                        // Both listeners are attached before the path and start, so they are in
                        // place when preparation finishes or fails.
                        viewHolder.vvBigAssetPreview.setVisibility(View.VISIBLE);
                        viewHolder.vvBigAssetPreview.setVideoPath(videoUrl);
                        viewHolder.vvBigAssetPreview.start();
                    }
                    else
                    {
                        // Reached when the item is not preview-enabled or this holder's preview
                        // has failed before.
                        viewHolder.showBigAssetImage();
                    }
                }
            }
        }
        else
        {
            // Reached when the index is out of range, for example index 0 with an empty list.
            CaldeLinLogs.d("Invalid position for preview " + firstHeroVideoPos +" greater than  List Size " + assets.size() );
        }
    }

    /**
     * Stops the preview on the hero video's big row; does nothing before that row is bound.
     */
    public void stopPreview()
    {
        if (this.bigAssetHolder == null)
        {
            return;
        }

        stopPreview(this.bigAssetHolder);
    }

    /**
     * Acts only while the stored hero index is inside the list; a preview still preparing is
     * stopped too, and the image is restored.
     */
    private void stopPreview(BigAssetHolder bigAssetHolder)
    {
        if (firstHeroVideoPos >= 0 && firstHeroVideoPos < assets.size())
        {
            if (bigAssetHolder != null && bigAssetHolder.vvBigAssetPreview != null)
            {
                // Stopping also ends a preview that is still preparing; the image is then shown
                // again.
                bigAssetHolder.vvBigAssetPreview.stopPlayback();
                bigAssetHolder.showBigAssetImage();
            }
        }
    }

    /**
     * Returns a big row bound for the lead item to its still image, and detaches it from the
     * preview controls if it was the hero row's holder.
     */
    private void resetLeadRow(BigAssetHolder holder)
    {
        // Compares by identity with the stored hero holder. Clearing it means outside calls to
        // stopPreview and isPreviewPlaying no longer reach a row that now shows another item.
        if (holder == bigAssetHolder)
        {
            bigAssetHolder = null;
        }
        stopPreview(holder);
        // Hides the video view so that a last preview frame cannot cover the lead image.
        holder.vvBigAssetPreview.setVisibility(View.INVISIBLE);
        holder.showBigAssetImage();
    }

    /**
     * True only while the preview on the hero video's big row is playing.
     */
    public boolean isPreviewPlaying()
    {
        // Also false before the hero row is bound, or after resetLeadRow has detached it.
        if (this.bigAssetHolder != null && this.bigAssetHolder.vvBigAssetPreview != null
                && this.bigAssetHolder.vvBigAssetPreview.isPlaying())
        {
            return true;
        }
        return false;
    }

    /**
     * A single listener shared by every clickable view in both row types. It reads back the five
     * tags that the image, headline and play button setters store, and the position tag must be
     * present because it is unboxed to int. Each click also increments AdvertiseHelper.adCounter
     * and opens the item with swipe and autoplay off.
     */
    private View.OnClickListener openFullStory =
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdvertiseHelper.adCounter++;
                    String assetContentType = (String) v.getTag(R.id.tag_asset_content_type);
                    String assetSlug = (String) v.getTag(R.id.tag_asset_slug);
                    String assetTopicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
                    String assetTitle = (String) v.getTag(R.id.tag_asset_title);
                    int assetPosition = (int) v.getTag(R.id.tag_asset_position);
                    // Tracking gets a 1-based position, so the row at position 0 is reported as 1.
                    TrackingHelper.assetClickAction(section, subtopic, podSection, assetPosition + 1, assetTitle);
                    boolean isSwipeEnabled = false;
                    boolean isAutoPlayEnabled = false;
                    FrontDoorUtils.LoadAssets(context, section, subtopic, assetContentType, assetSlug, assetTopicSlug, isSwipeEnabled, isAutoPlayEnabled);
                }
            };

    /**
     * Holds one big row, which is reused for the hero video and the lead item. setBigAssetImage,
     * showVideoPlay and setBigAssetHeadline copy the five asset fields into view tags, so callers
     * set those fields first.
     */
    class BigAssetHolder extends RecyclerView.ViewHolder
    {
        private String contentType;
        private String assetSlug;
        private String topicSlug;
        private int assetPosition;
        private String assetTitle;
        private Typeface headlineFont;
        private Typeface metaFont;

        @BindView(R.id.big_asset_frame)
        FrameLayout flBigAssetFrame;
        @BindView(R.id.big_asset_preview)
        MutedVideoView vvBigAssetPreview;
        @BindView(R.id.big_asset_image)
        ImageView ivBigAssetImage;
        @BindView(R.id.big_asset_video_play)
        ImageView btnBigAssetVideoPlay;
        @BindView(R.id.big_asset_headline)
        TextView tvBigAssetHeadline;
        @BindView(R.id.big_asset_display_date)
        TextView tvBigAssetDisplayDate;
        @BindView(R.id.big_asset_play)
        ImageView ivBigAssetPlay;
        @BindView(R.id.big_asset_duration)
        TextView tvBigAssetDuration;
        @BindView(R.id.big_asset_photo)
        ImageView ivBigAssetPhoto;
        @BindView(R.id.big_asset_photo_count)
        TextView tvBigAssetPhotoCount;
        ViewGroup rootView;

        public BigAssetHolder(View itemView)
        {
            super(itemView);
            // The cast requires the big row layout's root to be a ViewGroup.
            rootView = (ViewGroup) itemView;
            // Binding must come before setTag, because the video view field stays null until
            // bound.
            ButterKnife.bind(this, itemView);
            // Starts the preview availability tag at true, because startPreview unboxes it and
            // needs it present.
            vvBigAssetPreview.setTag(R.id.tag_video_preview, true);
            headlineFont = Fonts.getPublicoHeadlineBold(itemView.getContext());
            metaFont = Fonts.getProximaNovaReg(itemView.getContext());
        }

        public void setAssetPosition(int position)
        {
            this.assetPosition = position;
        }

        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }

        public void setAssetSlug(String assetSlug)
        {
            this.assetSlug = assetSlug;
        }

        public void setAssetTitle(String title) {this.assetTitle = title;}

        public void setTopicSlug(String topicSlug)
        {
            this.topicSlug = topicSlug;
        }

        /**
         * Besides loading the image, this makes the whole frame open the item, using the field
         * values current at this call.
         */
        public void setBigAssetImage(ImageObj imageObj)
        {
            FrontDoorUtils.displayImage(imageObj, false, true, ivBigAssetImage);
            flBigAssetFrame.setTag(R.id.tag_asset_content_type, contentType);
            flBigAssetFrame.setTag(R.id.tag_asset_slug, assetSlug);
            flBigAssetFrame.setTag(R.id.tag_asset_topic_slug, topicSlug);
            flBigAssetFrame.setTag(R.id.tag_asset_position, assetPosition);
            flBigAssetFrame.setTag(R.id.tag_asset_title, assetTitle);
            flBigAssetFrame.setOnClickListener(openFullStory);
        }

        /**
         * Hides the play button, the play icon and the duration together.
         */
        public void hideVideoPlay()
        {
            btnBigAssetVideoPlay.setVisibility(View.GONE);
            ivBigAssetPlay.setVisibility(View.GONE);
            tvBigAssetDuration.setVisibility(View.GONE);
        }

        public void hidePhotoPlay()
        {
            ivBigAssetPhoto.setVisibility(View.GONE);
            tvBigAssetPhotoCount.setVisibility(View.GONE);
        }

        /**
         * Also tags the play button and attaches the open listener, so tapping it opens the item
         * just as the headline does.
         */
        public void showVideoPlay()
        {
            btnBigAssetVideoPlay.setVisibility(View.VISIBLE);
            ivBigAssetPlay.setVisibility(View.VISIBLE);
            tvBigAssetDuration.setVisibility(View.VISIBLE);
            btnBigAssetVideoPlay.setTag(R.id.tag_asset_content_type, contentType);
            btnBigAssetVideoPlay.setTag(R.id.tag_asset_slug, assetSlug);
            btnBigAssetVideoPlay.setTag(R.id.tag_asset_topic_slug, topicSlug);
            btnBigAssetVideoPlay.setTag(R.id.tag_asset_position, assetPosition);
            btnBigAssetVideoPlay.setTag(R.id.tag_asset_title, assetTitle);
            btnBigAssetVideoPlay.setOnClickListener(openFullStory);
        }

        public void setBigAssetDisplayDate(String displayDate)
        {
            tvBigAssetDisplayDate.setTypeface(metaFont);
            tvBigAssetDisplayDate.setText(displayDate);
        }

        public void setBigAssetHeadline(String headline)
        {
            tvBigAssetHeadline.setTypeface(headlineFont);
            tvBigAssetHeadline.setText(headline);
            tvBigAssetHeadline.setTag(R.id.tag_asset_content_type, contentType);
            tvBigAssetHeadline.setTag(R.id.tag_asset_slug, assetSlug);
            tvBigAssetHeadline.setTag(R.id.tag_asset_topic_slug, topicSlug);
            tvBigAssetHeadline.setTag(R.id.tag_asset_position, assetPosition);
            tvBigAssetHeadline.setTag(R.id.tag_asset_title, assetTitle);
            tvBigAssetHeadline.setOnClickListener(openFullStory);
        }

        public void setBigAssetDuration(String duration)
        {
            tvBigAssetDuration.setTypeface(metaFont);
            tvBigAssetDuration.setText(duration);
        }

        /**
         * Shows the photo icon and count again, reversing hidePhotoPlay.
         */
        public void setBigAssetPhotoCount(String photoCount)
        {
            ivBigAssetPhoto.setVisibility(View.VISIBLE);
            tvBigAssetPhotoCount.setVisibility(View.VISIBLE);
            tvBigAssetPhotoCount.setTypeface(metaFont);
            tvBigAssetPhotoCount.setText(photoCount);
        }

        /**
         * Also shows the video play button, so callers on non-video rows must hide it afterwards.
         */
        public void showBigAssetImage()
        {
            if (ivBigAssetImage != null)
            {
                ivBigAssetImage.setVisibility(View.VISIBLE);
                btnBigAssetVideoPlay.setVisibility(View.VISIBLE);
            }
        }

        /**
         * INVISIBLE and not GONE, so the layout does not shift; the play button is left as it is.
         */
        public void hideBigAssetImage()
        {
            if (ivBigAssetImage != null)
            {
                ivBigAssetImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds one small row. It follows the same order rule as the big holder: set the five asset
     * fields before setSmallAssetImage and setSmallAssetHeadline, which copy them into tags.
     */
    class SmallAssetHolder extends RecyclerView.ViewHolder
    {
        private String contentType;
        private String assetSlug;
        private String topicSlug;
        private int assetPosition;
        private String assetTitle;
        private Typeface headlineFont;
        private Typeface metaFont;

        @BindView(R.id.small_asset_headline)
        TextView tvSmallAssetHeadline;
        @BindView(R.id.small_asset_display_date)
        TextView tvSmallAssetDisplayDate;
        @BindView(R.id.small_asset_photo)
        ImageView ivSmallAssetPhoto;
        @BindView(R.id.small_asset_play)
        ImageView ivSmallAssetPlay;
        @BindView(R.id.small_asset_photo_count)
        TextView tvSmallAssetPhotoCount;
        @BindView(R.id.small_asset_duration)
        TextView tvSmallAssetDuration;
        @BindView(R.id.small_asset_image)
        ImageView ivSmallAssetImage;
        @BindView(R.id.ivListStackPlayButton)
        ImageView ivListStackPlayButton;
        ViewGroup rootView;

        public SmallAssetHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            headlineFont = Fonts.getPublicoHeadlineBold(itemView.getContext());
            metaFont = Fonts.getProximaNovaReg(itemView.getContext());
        }

        public void setAssetPosition(int position)
        {
            this.assetPosition = position;
        }

        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }

        public void setAssetSlug(String assetSlug)
        {
            this.assetSlug = assetSlug;
        }

        public void setTopicSlug(String topicSlug)
        {
            this.topicSlug = topicSlug;
        }

        public void setAssetTitle(String assetTitle) {this.assetTitle = assetTitle;}
        
        public void setSmallAssetImage(ImageObj imageObj)
        {
            // In small rows only the image and the headline carry tags and open the item.
            FrontDoorUtils.displayImage(imageObj, false, false, ivSmallAssetImage);
            ivSmallAssetImage.setTag(R.id.tag_asset_content_type, contentType);
            ivSmallAssetImage.setTag(R.id.tag_asset_slug, assetSlug);
            ivSmallAssetImage.setTag(R.id.tag_asset_topic_slug, topicSlug);
            ivSmallAssetImage.setTag(R.id.tag_asset_position, assetPosition);
            ivSmallAssetImage.setTag(R.id.tag_asset_title, assetTitle);
            ivSmallAssetImage.setOnClickListener(openFullStory);
        }

        /**
         * Callers pass VISIBLE for video rows and INVISIBLE for every other row.
         */
        public void setPlayButton(int visibility)
        {
            ivListStackPlayButton.setVisibility(visibility);
        }

        public void setSmallAssetDisplayDate(String displayDate)
        {
            tvSmallAssetDisplayDate.setTypeface(metaFont);
            tvSmallAssetDisplayDate.setText(displayDate);
        }

        public void setSmallAssetHeadline(String headline)
        {
            tvSmallAssetHeadline.setTypeface(headlineFont);
            tvSmallAssetHeadline.setText(headline);
            tvSmallAssetHeadline.setTag(R.id.tag_asset_content_type, contentType);
            tvSmallAssetHeadline.setTag(R.id.tag_asset_slug, assetSlug);
            tvSmallAssetHeadline.setTag(R.id.tag_asset_topic_slug, topicSlug);
            tvSmallAssetHeadline.setTag(R.id.tag_asset_position, assetPosition);
            tvSmallAssetHeadline.setTag(R.id.tag_asset_title, assetTitle);
            tvSmallAssetHeadline.setOnClickListener(openFullStory);
        }

        /**
         * Hides the photo icon and count together; setSmallAssetPhotoCount shows them again.
         */
        public void hideSmallAssetPhotoCount()
        {
            ivSmallAssetPhoto.setVisibility(View.GONE);
            tvSmallAssetPhotoCount.setVisibility(View.GONE);
        }

        /**
         * Hides the play icon and duration together; setSmallAssetDuration shows them again.
         */
        public void hideSmallAssetVideoDuration()
        {
            ivSmallAssetPlay.setVisibility(View.GONE);
            tvSmallAssetDuration.setVisibility(View.GONE);
        }

        public void setSmallAssetPhotoCount(String photoCount)
        {
            ivSmallAssetPhoto.setVisibility(View.VISIBLE);
            tvSmallAssetPhotoCount.setVisibility(View.VISIBLE);
            tvSmallAssetPhotoCount.setTypeface(metaFont);
            tvSmallAssetPhotoCount.setText(photoCount);
        }

        public void setSmallAssetDuration(String duration)
        {
            ivSmallAssetPlay.setVisibility(View.VISIBLE);
            tvSmallAssetDuration.setVisibility(View.VISIBLE);
            tvSmallAssetDuration.setTypeface(metaFont);
            tvSmallAssetDuration.setText(duration);
        }
    }
}
