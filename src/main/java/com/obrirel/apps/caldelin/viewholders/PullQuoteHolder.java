/*
 * Shows a pull quote on the front door from an asset's metadata and makes it open that asset when
 * tapped. setPullQuoteData picks the body, author and slugs according to the asset's type name,
 * then hands them to setPullQuoteContent. That method fills the views, hides the whole row when
 * the body is empty, and stores slug, topic slug and type as tags on the row. The click listener
 * reads those tags back from the tapped view instead of using captured values, and the isTablet
 * field set during binding is read at tap time, so each new bind changes what a tap opens.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.ArticleMetadata;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.GalleryMetadata;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.MediaPostMetadata;
import com.obrirel.apps.caldelin.models.SimplePullQuoteData;
import com.obrirel.apps.caldelin.models.SimplePullQuoteMetadata;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.models.VideoMetadata;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

public class PullQuoteHolder extends FrontDoorViewHolder {

    @BindView(R.id.ivPullQuoteIcon)
    ImageView ivPullQuoteIcon;
    @BindView(R.id.tvPullQuoteText)
    TextView tvPullQuote;
    @BindView(R.id.tvPullQuoteAuthor)
    TextView tvPullQuoteAuthor;

    ViewGroup rootView;
    /**
     * Set on each setPullQuoteData call and read only when a gallery is tapped, so a tap uses the
     * value from the latest bind.
     */
    private boolean isTablet;

    public PullQuoteHolder(View itemView) {
        super(itemView);
        rootView = (ViewGroup) itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Set the data for this holder.
     * Valid Asset types are MediaPost, Article, SimplePullQuote, Video, Gallery
     *
     * @param context Context
     * @param asset Asset containing the pull quote data
     */
    public void setPullQuoteData(Context context, Asset asset) {
        isTablet = ConfigUtils.isTablet(context);
        String body = null;
        String author = null;
        String slug = null;
        String topicSlug = null;

        // Each case casts the asset to the model class for that type name; body and author are
        // read only when the metadata is non-null, otherwise they stay null and the quote is
        // hidden later.
        switch (asset.getTypeName()) {
            // The type name "unknown" is treated as a simple pull quote, which carries no slug, so
            // its quote is shown but tapping it does nothing.
            case "unknown":
                SimplePullQuoteData pullQuoteData = (SimplePullQuoteData)asset;
                SimplePullQuoteMetadata pullQuoteMetadata = pullQuoteData.getMetadata();
                if (pullQuoteMetadata != null) {
                    body = pullQuoteMetadata.getBody();
                    author = pullQuoteMetadata.getAuthor();
                }
                break;

            // Media posts, live blogs and updating stories share the MediaPostData model, and all
            // of them are opened as articles on tap.
            case "content_media_post":
            case "content_live_blog":
            case "content_updating_story":
                MediaPostData mediaPostData = (MediaPostData)asset;
                MediaPostMetadata mediaPostMetadata = mediaPostData.getMetadata();
                if (mediaPostMetadata != null) {
                    body = mediaPostMetadata.getBody();
                    author = mediaPostMetadata.getAuthor();
                }
                slug = mediaPostData.getSlug();
                topicSlug = mediaPostData.getTopicSlug();
                break;

            case "content_article":
                ArticleData articleData = (ArticleData)asset;
                ArticleMetadata articleMetadata = articleData.getMetadata();
                if (articleMetadata != null) {
                    body = articleMetadata.getBody();
                    author = articleMetadata.getAuthor();
                }
                slug = articleData.getSlug();
                topicSlug = articleData.getTopicSlug();
                break;

            // Videos and galleries set a slug but no topic slug, so topicSlug stays null for them;
            // their loaders are not given one.
            case "content_video":
                VideoData videoData = (VideoData)asset;
                VideoMetadata videoMetadata = videoData.getMetadata();
                if (videoMetadata != null) {
                    body = videoMetadata.getBody();
                    author = videoMetadata.getAuthor();
                }
                slug = videoData.getSlug();
                break;

            case "content_gallery":
                GalleryData galleryData = (GalleryData)asset;
                GalleryMetadata galleryMetadata = galleryData.getMetadata();
                if (galleryMetadata != null) {
                    body = galleryMetadata.getBody();
                    author = galleryMetadata.getAuthor();
                }
                slug = galleryData.getSlug();
                break;

            // Any other type leaves body null, so setPullQuoteContent hides the row.
            default:
                CaldeLinLogs.d("PullQuoteHolder", "PullQuoteData invalid asset type " + asset.getTypeName());
        }

        // The raw type name is passed along and later decides which screen the click opens.
        setPullQuoteContent(context, body, author, slug, topicSlug, asset.getTypeName());
    }

    /**
     * Populate the UI with the appropriate text and assign the click action.
     * If there is no pull quote, the view is set to GONE.
     *
     * @param context Context
     * @param body Pull quote body
     * @param author Pull quote author
     * @param slug The slug to use when launching populated Article/Gallery/Video Activity
     * @param topicSlug The topic slug to use when launching an Article Activity
     * @param assetType The type of asset to launch once clicked
     */
    private void setPullQuoteContent(final Context context, String body, String author, String slug,
                                     String topicSlug, String assetType) {
        // A null or empty body hides the entire item, not only the text, and leaves any tags and
        // click listener from an earlier bind in place.
        if (body != null && !body.isEmpty()) {
            rootView.setVisibility(View.VISIBLE);
            tvPullQuote.setText(body);

            Typeface typeface = Fonts.getPublicoTextReg(context);
            tvPullQuote.setTypeface(typeface, Typeface.ITALIC);

            typeface = Fonts.getProximaNovaReg(context);
            tvPullQuoteAuthor.setTypeface(typeface, Typeface.BOLD);

            // The author line is shown only when it is non-empty; the quote text is shown either
            // way.
            if (author != null && !author.isEmpty()) {
                tvPullQuoteAuthor.setVisibility(View.VISIBLE);
                tvPullQuoteAuthor.setText(author);
            } else {
                tvPullQuoteAuthor.setVisibility(View.GONE);
            }

            // These tags carry the launch data to the click handler, which reads them back from
            // the clicked view when it is tapped.
            rootView.setTag(R.id.tag_quote_slug, slug);
            rootView.setTag(R.id.tag_asset_topic_slug, topicSlug);
            rootView.setTag(R.id.tag_quote_asset_type, assetType);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String slug = (String)view.getTag(R.id.tag_quote_slug);
                    String topicSlug = (String)view.getTag(R.id.tag_asset_topic_slug);
                    String assetType = (String)view.getTag(R.id.tag_quote_asset_type);
                    // Section is fixed at 1 for every launch from a pull quote.
                    int section = 1;

                    // Without a slug there is nothing to open, so the tap is ignored before any
                    // tracking event is sent.
                    if (slug == null || slug.isEmpty()) {
                        return;
                    }

                    // The tracking call sends the same fixed page values for every quote, whatever
                    // the asset type.
                    TrackingHelper.pullQuoteAction("/", "frontdoor", "home", "front_door");

                    // Only the types mapped in setPullQuoteData are handled here; any other type
                    // sends the tracking event and opens nothing.
                    switch (assetType) {
                        case "content_live_blog":
                        case "content_updating_story":
                        case "content_article":
                        case "content_media_post":
                            ActivityUtils.loadArticle(context, slug, null, topicSlug, assetType,
                                    section, "", false);
                            break;

                        case "content_gallery":
                            // isTablet comes from the field set at bind time, not from the context
                            // at tap time.
                            ActivityUtils.loadGallery(context, slug, section, isTablet, false, 0);
                            break;

                        case "content_video":
                            ActivityUtils.loadVideo(context, slug, section, null, false, null);
                            break;
                    }
                }
            });
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull quotes have no preview, so both preview hooks do nothing.
     */
    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

}
