package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldelin.uvpplayer.model.TopicPath;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display news items in Front Door fragments
 *
 */
public class RecyclerNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The latest-news feed's conditional promo, or null when it is not shown. */
    private com.obrirel.apps.caldelin.models.ConditionalPromoModel conditionPromo;

    public void setConditionPromo(com.obrirel.apps.caldelin.models.ConditionalPromoModel conditionPromo) {
        this.conditionPromo = conditionPromo;
    }

    /**
     * Any two distinct ints work as view types; they are only compared with each other.
     */
    public static final float OVER_SCALE = .30f;
    private static final int TYPE_FOOTER = 0x80000001; // Integer.MIN_VALUE + 1
    private static final int TYPE_REGULAR = 0x80000000; // Integer.MIN_VALUE

    private static final int QUICK_GALLERY_MARGIN = 50;

    private List<NewsItem> mNewsList;

    private NewsTitleClickListener newsTitleClickListener;

    private CaldeLinDBHandler cbsnewsdb;

    private int section;
    private String subTopic;
    private int positionforAd = 0;
    private boolean hasFooter = false;

    private Typeface publicoHeadline;
    private Typeface proximoNovaReg;
    private Activity context;
    public ImageView mHeroImage;
    public Bitmap heroBitmap;
    private View mFooter;
    private ViewGroup mFooterLayout;

    /**
     * Returning true lets RecyclerView recycle a holder even while it still has transient state,
     * rather than discarding it.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return true;
    }


    /**
     * Listener for clicks on news title in a news item
     */
    public interface NewsTitleClickListener {
        /**
         * Called when a news title is clicked
         *
         * @param newsItem The news item of the title clicked
         */
        void onClickNewsTitle(NewsItem newsItem);
    }

    /**
     * Constructor
     *
     * @param activity              The activity containing the recycler view
     * @param listener              Listener for clicks on news titles in a news item
     * @param cbsnewsdb             A database to work with
     * @param mNewsList             List of news items
     */
    public RecyclerNewsAdapter(Activity activity, NewsTitleClickListener listener, CaldeLinDBHandler cbsnewsdb, List<NewsItem> mNewsList, int section, String subTopicName, boolean hasFooter) {

        CaldeLinLogs.d("RecyclerNewsAdapter constructor: section=" + section+", subtopic="+subTopicName);
        this.context = activity;
        this.mNewsList = mNewsList;
        this.newsTitleClickListener = listener;
        this.cbsnewsdb = cbsnewsdb;
        this.section = section;
        this.subTopic = subTopicName;
        this.positionforAd = 0;
        this.hasFooter = hasFooter;

        // Typefaces are looked up once per adapter and reused on every bind.
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadline = Fonts.getPublicoHeadlineBold(context);
    }


    /**
     * Getter for the number of items in the news list
     *
     * @return The size of the list
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty. The footer takes one slot after the last item: 10 items
        // plus footer gives 11, with the footer at position 10.
        int size = mNewsList != null ? mNewsList.size() : 0;
        return hasFooter ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the list, and only when hasFooter is set, is the footer.
        return (position == (mNewsList != null ? mNewsList.size() : 0) && hasFooter) ? TYPE_FOOTER : TYPE_REGULAR;
    }

    /**
     * Creates a view holder for each position in the list
     *
     * @param viewGroup A view group to be used in creating the view held by the view holder.
     * @param viewType  Distinguishes one type of view layout from another
     * @return The new view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_footer, viewGroup, false);
            return new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_item_recycler, viewGroup, false);
            return new RegularViewHolder(v);
        }
    }

    /**
     * Configures the display of the news item at a certain position in the list
     *
     * @param h A view holder to manage
     * @param position The index of the item in the list
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The XML of the footer and a normal row is different so need independent cast
        // for the viewholder
        if (position == (mNewsList != null ? mNewsList.size() : 0) && h.getItemViewType() == TYPE_FOOTER) {
            FooterViewHolder holder = (FooterViewHolder)h;
            mFooterLayout = holder.rootView;
            // Clear the holder's container before adding the footer again.
            mFooterLayout.removeAllViews();
            // A View can have only one parent, and addView throws if it already has one, so detach
            // it from any earlier footer holder first.
            if(mFooter.getParent() != null) {
                ((ViewGroup)mFooter.getParent()).removeView(mFooter);
            }
            mFooterLayout.addView(mFooter);
            // The cast requires the footer's params to be RelativeLayout.LayoutParams. -1 is
            // RelativeLayout.TRUE, which centers the footer in its parent.
            RelativeLayout.LayoutParams mFooterParams = (RelativeLayout.LayoutParams)mFooter.getLayoutParams();
            mFooterParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mFooter.setLayoutParams(mFooterParams);
        } else {
            RegularViewHolder holder = (RegularViewHolder)h;
            NewsItem item = getItem(position);
            // Holders are recycled, so each bind starts with every section hidden. A null item
            // leaves the row blank.
            holder.hideLayouts();
            if(item != null) {
                if (item.isHeroImage()) {
                    setHeroImageItem(holder, item);
                    showNews(holder, item);
                } else {
                    // Without this, a recycled hero holder would keep showing its old image.
                    holder.ivImage.setVisibility(View.GONE);
                    showNews(holder, item);
                }
            }
        }
    }

    private void setHeroImageScale(ImageView imageView) {
        float scale = imageView.getWidth() * (1f + OVER_SCALE) / heroBitmap.getWidth();
        Matrix m = new Matrix();
        m.reset();
        m.postScale(scale, scale, heroBitmap.getWidth() / 2.0f, heroBitmap.getHeight() / 2.0f);
        float dx = (imageView.getWidth()-heroBitmap.getWidth()) / 2.0f;
        float dy = (imageView.getHeight()-heroBitmap.getHeight()) / 2.0f;
        m.postTranslate(dx, dy);
        imageView.setImageMatrix(m);
    }

    private void setHeroImageItem(RegularViewHolder holder, final NewsItem item) {
        int deviceWidth = ConfigUtils.getDeviceWidth(context);
        // Height is 240/320 of device width (4:3). For example, a width of 1080 gives 810.
        int imageHeight1 = (int) ((deviceWidth / (float) 320) * (float) 240);
        holder.ivImage.getLayoutParams().height = imageHeight1;

        final String imagePath;
        if (item.getNewsPhoto() != null) {
            imagePath = item.getNewsPhoto().getPath(false, true);

            CaldeLinLogs.d("Hero image item="+item.getTitle());
            // Only reload when the view does not already show this image
            if (holder.ivImage.getTag() == null || !holder.ivImage.getTag().equals(imagePath)) {
                // loadImage hands the bitmap to the listener rather than to a view. The path tag
                // is set only on completion, so binds made before then start another load.
                // Set before the load, as a cached image completes inside loadImage.
                holder.tvTitle.setTag(R.id.tag_asset_slug, item.getSlug());
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.loadImage(imagePath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Log.w("WARNING", "ImageLoader, loading fauiled for " + imagePath + " reason is :" + failReason.getType());
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The holder may since have been rebound to another story.
                        if (!TextUtils.equals((String) holder.tvTitle.getTag(R.id.tag_asset_slug), item.getSlug())) {
                            return;
                        }
                        // heroBitmap holds the last bitmap loaded for any hero row, not one per
                        // holder.
                        heroBitmap = bitmap;
                        holder.ivImage.setImageBitmap(heroBitmap);
                        // Recording the path lets the check above skip a reload when this view
                        // already shows it.
                        holder.ivImage.setTag(imagePath);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        Log.w("WARNING", "ImageLoader, loading cancelled for " + imagePath);
                    }
                });
            }
        }
        holder.ivImage.setVisibility(View.VISIBLE);
        holder.tvFeature.setVisibility(View.GONE);
        // Keyed tags are stored apart from the plain tag that holds the image path. They travel
        // with the view to openFullStory, which passes the view on to ActivityUtils.LoadAssets.
        holder.ivImage.setTag(R.id.tag_asset_is_show, false);
        holder.ivImage.setTag(R.id.tag_asset_slug, item.getSlug());
        holder.ivImage.setTag(R.id.tag_asset_content_type, item.getContentType());
        holder.ivImage.setOnClickListener(openFullStory);


        // Points to the most recently bound hero image view.
        mHeroImage = holder.ivImage;

    }

    private void showNews(RegularViewHolder holder, final NewsItem item) {
        holder.rlNewsItem.setVisibility(View.VISIBLE);

        // Show the broader news item
        holder.fullLayout.setVisibility(View.VISIBLE);

        final String slug = item.getSlug();

        holder.tvFeature.setVisibility(View.GONE);

        // Set the publish date, marked as updated when it was
        String lastUpdated = "";
        if (item.getDisplayDate() != null) {

            // When the date is flagged as updated, it gets an "Updated: " prefix. Either form is
            // upper-cased.
            if (item.getDisplayDate().getUpdated().booleanValue()) {
                lastUpdated = "Updated: " + DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
            } else {
                lastUpdated = DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
            }
        }
        // With no display date the text is cleared, so a recycled row shows no stale date.
        holder.tvPublishDate.setText(lastUpdated);
        holder.tvPublishDate.setTypeface(proximoNovaReg);

        // Set other fields in the news item layout
        holder.tvTitle.setText(item.getTitle());
        holder.tvTitle.setTypeface(publicoHeadline);
        // Same keyed tags as the hero image, so a title click opens the same story.
        holder.tvTitle.setTag(R.id.tag_asset_is_show, false);
        holder.tvTitle.setTag(R.id.tag_asset_slug, slug);
        holder.tvTitle.setTag(R.id.tag_asset_content_type, item.getContentType());
        holder.tvTitle.setOnClickListener(openFullStory);

        // Set the content icon and text
        showContent(holder, item);
    }

    // Set the content icon and text
    private void showContent(RegularViewHolder holder, final NewsItem item) {
        int titleTemplate;
        final String type = item.getContentType();
        // A null type hides both content views and returns before the content description is set.
        if(type == null){
            holder.ivContentIcon.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            return;
        } else {
            holder.tvContent.setTypeface(proximoNovaReg);
            if (type.equals("content_video")) {
                holder.ivContentIcon.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_video_play_dark, null));
                holder.tvContent.setText("VIDEO");
                titleTemplate = R.string.video_title_template;
            } else if (type.equals("content_gallery")) {
                holder.ivContentIcon.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_gallery_dark, null));
                holder.tvContent.setText("PHOTOS");
                titleTemplate = R.string.gallery_title_template;
            } else { // article
                holder.ivContentIcon.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.GONE);
                titleTemplate = R.string.article_title_template;
            }
        }
        // The accessibility description wraps the title in a per-type string template.
        holder.tvTitle.setContentDescription(context.getString(titleTemplate, item.getTitle()));
    }

    /**
     * Getter for an item in the list
     *
     * @param position The index of the item
     * @return The news item
     */
    public NewsItem getItem(int position) {
        // The position must be below the list size. The footer slot is not a list index, and
        // onBindViewHolder routes it away before calling this.
        return mNewsList.get(position);
    }


    /**
     * Listener for when the save button is clicked
     */
    private View.OnClickListener clickOnBookmark = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if ((Integer) v.getTag(R.id.tag_asset_bookmark) != Constants.DB_BOOKMARKED) {
                v.setTag(R.id.tag_asset_immediate_bookmark, 1);
                ActivityUtils.bookmarkAsset(v, cbsnewsdb);

                ImageView im = (ImageView) v;
                im.setImageResource(R.drawable.ic_action_bookmarks_dark_on);

                v.setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
            } else {
                v.setTag(R.id.tag_asset_immediate_bookmark, 0);

                ActivityUtils.unbookmarkAsset(v, cbsnewsdb);

                ImageView im = (ImageView) v;
                im.setImageResource(R.drawable.ic_action_bookmarks_dark);

                v.setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
            }
        }
    };


    /**
     * Listener for the share button being clicked in a news item
     */
    private View.OnClickListener shareActivity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            NewsItem item = (NewsItem) view.getTag(R.string.news_bookmark_tag_key_model);

            com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(context,
                    item.getTitle(),
                    item.getPermalink());

            String intentLabel;
            if (section == 1) {
                intentLabel = "front_door";
            } else {
                intentLabel = "category_door";
            }

            TrackingHelper.socialShareAction("/news/" + item.getSlug(),
                    item.getTopic().getSlug(),
                    item.getTopic().getSlug(),
                    intentLabel,
                    item.getId(),
                    item.getContentType(),
                    item.getTitle(),
                    null, null,
                    item.getTopic().getId(),
                    item.getTopic().getName(),
                    null, null);
        }
    };


    /**
     * Listener for a click on a title in a news item
     */
    private View.OnClickListener openFullStory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Counts each story opened from this list on the shared AdvertiseHelper counter.
            AdvertiseHelper.adCounter++;

            ActivityUtils.LoadAssets(context, cbsnewsdb, view, section, subTopic, false, false);
        }
    };


    /**
     * Getter for the position in the news list that an ad is being shown in
     *
     * @return The position in the list
     */
    public int getPositionforAd() {
        return positionforAd;
    }

    /**
     * Setter for the position in the news list that an ad is being shown in
     *
     * @param positionforAd The position in the news list
     */
    public void setPositionforAd(int positionforAd) {
        this.positionforAd = positionforAd;
    }

    /**
     * Must be called before the footer row is bound whenever hasFooter is true, because binding
     * dereferences mFooter.
     */
    public void addFooter(View v) {
        mFooter = v;
    }

    /**
     * Holds the footer container that the shared footer view is placed into.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rootView;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the views of one news row. Every field is filled by ButterKnife.bind.
     */
    static class RegularViewHolder extends RecyclerView.ViewHolder {
        // XML entities in news item
        ImageView ivImage;
        TextView tvFeature;
        TextView tvTitle;
        RelativeLayout rlNewsItem;
        TextView tvPublishDate;
        ImageView ivContentIcon;
        TextView tvContent;

        // Show bucket entities
        RelativeLayout rlShowItem;
        TextView tvShowName;
        TextView tvShowItemTitle;
        ImageView ivShowBucket;

        LinearLayout fullLayout;

        ViewGroup rootView;

        public RegularViewHolder(View v) {
            super(v);
            rootView = (ViewGroup)v;
            // ivImage must be bound here before its layout params are read below.
            ButterKnife.bind(this, v);

            int deviceWidth = ConfigUtils.getDeviceWidth(v.getContext());
            // Same 4:3 height as setHeroImageItem, which sets it again on every hero bind.
            int imageHeight = (int) ((deviceWidth / (float) 320) * (float) 240);
            ivImage.getLayoutParams().height = imageHeight;
        }

        /**
         * Does not touch tvFeature, ivContentIcon or tvContent; the show methods set those.
         */
        public void hideLayouts() {
            fullLayout.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            rlNewsItem.setVisibility(View.GONE);
            rlShowItem.setVisibility(View.GONE);
        }
    }

    private String getDataTopicsTopicPathSlug(ArrayList<TopicPath> data_top) {
        String slug = "";
        if (data_top == null || data_top.size() <= 0) {
            return slug;
        }
        return data_top.get(0).getSlug();
    }
}
