/*
 * Turns a tapped list item or a link into the screen that shows it, and stores bookmarked items in
 * the local database. LoadAssets reads slug, content type and URL tags from a View and hands off
 * to the article, gallery, video, live/DVR, show-door or news-door launchers. processUrl parses a
 * URL into a slug and calls those launchers, going through LoadAssets for galleries. Every video
 * launcher first offers the item to Belsario smart play and opens UVPPlayerActivity only when that
 * is refused. bookmarkAsset fetches an item's feed and writes its record from the response
 * callbacks; the remaining helpers build dialogs and clickable HTML text.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.UVPAPIHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.ArticleActivity;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.GallerySlideActivity;
import com.obrirel.apps.caldelin.GallerySlideActivity_Tab;
import com.obrirel.apps.caldelin.NewMediaPostActivity;
import com.obrirel.apps.caldelin.NewMediaPostActivity_Tab;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.MediaPost;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.BelsarioContext;

public class ActivityUtils {
    /**
     * Log tag passed to every CaldeLinLogs call in this class.
     */
    private static String TAG = "ActivityUtils";

    /**
     * Shows a spinner while a feed loads: the given title and message (none when null), cancelable
     * by Back when asked.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog pDialog = new ProgressDialog(context);
        if (title != null) pDialog.setTitle(title);
        if (message != null) pDialog.setMessage(message);
        pDialog.setCancelable(cancelable);
        // A non-Activity context always gets the dialog shown. An Activity that is already
        // finishing gets the dialog built but not shown, so the caller still receives a non-null
        // dialog it can pass to checkToDissmissProgressDialog later.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            pDialog.show();
        }
        return pDialog;
    }

    /**
     * Dismisses the loading spinner unless its activity is already gone; with checkActivity the
     * spinner is dismissed only while the activity is still shown.
     */
    public static void checkToDissmissProgressDialog(Activity activity, ProgressDialog pDialog, boolean checkActivity) {
        // A null dialog or one that is not showing returns at once, so a second call for the same
        // dialog does nothing.
        if (pDialog == null || !pDialog.isShowing()) return;
        // A null activity always skips the dismiss. With checkActivity false, the isFinishing test
        // is skipped, and a finishing activity still gets its dialog dismissed.
        if (activity == null || (checkActivity && activity.isFinishing())) return;
        // dismiss can throw IllegalArgumentException when the dialog's window has already been
        // detached from the window manager; that case is only logged, so the caller never sees the
        // exception.
        try {
            pDialog.dismiss();
        } catch (IllegalArgumentException e) {
            CaldeLinLogs.d(TAG, "checkToDissmissProgressDialog: dialog no longer attached");
        }
    }

    /**
     * Returns false only when the content type tag is null or empty, or matches none of the
     * ConfigUtils checks; every routed branch returns true. The checks run in the order written,
     * so a type that two checks accept takes the earlier branch. Live and DVR cast context to
     * Activity, and every tag read below is cast to String, so a tag of another type throws
     * ClassCastException. An article whose tags carry a video URI is played as VOD by its slug
     * instead of being opened as text.
     */
    public static boolean LoadAssets(Context context, final CaldeLinDBHandler cbsnewsdb, View v, int section, String subTopic, final boolean isTablet, boolean fetchBookmark) {
        // Any of these tags may be null. Only contentType is checked before dispatch; the others
        // are passed on to the launchers as they are.
        String slug = (String) v.getTag(R.id.tag_asset_slug);
        String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
        String contentType = (String) v.getTag(R.id.tag_asset_content_type);
        String url = (String) v.getTag(R.id.tag_asset_url);
        String videoUri = (String) v.getTag(R.id.tag_asset_video_uri);
        String videoRundown = (String) v.getTag(R.id.tag_asset_video_rundown);
        String mpxRefId = (String) v.getTag(R.id.tag_asset_video_mpx_ref_id);
        String sub = (String) v.getTag(R.id.tag_in_depth_second_slug);

        CaldeLinLogs.d(TAG, " LoadAssets, tag_in_depth_second_slug=" + sub);
        CaldeLinLogs.d(TAG, "  -- slug=" + slug + ", topicSlug=" + topicSlug + ", content type=" + contentType + ", fromSection=" + section + ", subTopic=" + subTopic + ", fetch bookmark=" + fetchBookmark + "\uff0c url=" + url + ", videoUri=" + videoUri);
        // An item without a content type cannot be routed, so nothing opens and the caller gets
        // false.
        if (contentType == null || contentType.isEmpty()) {
            return false;
        }

        // TODO: refactor - too many if/else
        if (ConfigUtils.isContentVOD(contentType)) {
            // VOD VIDEO
            loadVideo(context, slug, section, subTopic, fetchBookmark, null);

        } else if (ConfigUtils.isContentLive(contentType)) {
            // LIVE VIDEO
            openLiveandDVR((Activity) context, "live", slug, url, videoUri, videoRundown, mpxRefId, section, subTopic, null);

        } else if (ConfigUtils.isContentDVR(contentType)) {
            // DVR VIDEO
            openLiveandDVR((Activity) context, "dvr", slug, url, videoUri, "dvr", mpxRefId, section, subTopic, null);

        } else if (ConfigUtils.isContentGallery(contentType)) {
            // Gallery
            loadGallery(context, slug, section, isTablet, fetchBookmark, 0);

        } else if (ConfigUtils.isContentArticle(contentType)) {
            // Article
            if (videoUri != null) {
                // VideoInternal from article
                loadVideo(context, slug, section, subTopic, fetchBookmark, null);
            } else {
                // The anchor is taken from the url tag by TextUtils.getAnchorFromUrl and handed to
                // ArticleActivity; when the item has no url tag the anchor stays null.
                String anchor = null;
                if (url != null)
                    anchor = TextUtils.getAnchorFromUrl(url);
                // The asset type that ArticleActivity receives is derived from the content type by
                // ConfigUtils rather than passed through unchanged, so one article content check
                // can cover several detail types.
                String detailType = ConfigUtils.getDetailArticleType(contentType);
                loadArticle(context, slug, anchor, topicSlug, detailType, section, subTopic, fetchBookmark);
            }
        } else if (ConfigUtils.isContentShowDoor(contentType)) {
            // ShowDoor
            int showSection = ConfigUtils.getShowSectionCode(slug);
            // The show section code is looked up from the item's slug, so for a show door the slug
            // names the show.
            CaldeLinLogs.d(TAG, "  -- showSection=" + showSection);
            // Section code 31 is not opened with loadShowDoor. Instead CaldeLinActivity is
            // restarted on tab 2 as a topic, with the feed URL converted from the tag url.
            if (showSection != 31) {
                // Any section code other than 31 opens through loadShowDoor, which starts tab 2 at
                // that section with no topic or URL extras.
                loadShowDoor(context, showSection);
            } else {
                // The main-activity-created flag is cleared before CaldeLinActivity is started
                // again with the task cleared.
                CommonUtils.setMainActivityCreated(false);
                // The task is cleared, and the topic flag plus the feed URL converted from the url
                // tag replace the plain section start that loadShowDoor would give.
                context.startActivity(new Intent(context, CaldeLinActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("INTENT_START_TAB", 2)
                            .putExtra("INTENT_START_SECTION", showSection)
                            .putExtra("INTENT_START_A_TOPIC", true)
                            .putExtra("INTENT_START_SECTION_URL", DeepLinkUtils.convertToFeedAPI(url))
                );
            }
        } else if (ConfigUtils.isContentTopicDoor(contentType)) {
            // topic door
            int topicSection = ConfigUtils.getSectionCodeByName(slug);
            // The slug is resolved to a news section code by name; -1 is the value that sends the
            // item down the topic-URL path below.
            CaldeLinLogs.d(TAG, "  -- newsSection=" + topicSection);

            // When getSectionCodeByName gives -1, CaldeLinActivity is restarted on tab 1 with
            // section -1 and the feed URL converted from the tag url.
            if (topicSection != -1) {
                // A known section name opens the news door on that section, with the same task
                // clearing and magiclink source extra as every loadNewsDoor call.
                loadNewsDoor(context, topicSection);
            } else {
                CommonUtils.setMainActivityCreated(false);
                context.startActivity(new Intent(context, CaldeLinActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("INTENT_START_TAB", 1)
                            .putExtra("INTENT_START_SECTION", topicSection)
                            .putExtra("INTENT_START_A_TOPIC", true)
                            .putExtra("INTENT_START_SECTION_URL", DeepLinkUtils.convertToFeedAPI(url))
                );
            }

        } else if ((ConfigUtils.isContentFrontDoor(contentType, slug)) || (ConfigUtils.isContentNormalStart(url))) {
            // Go to the news door
            loadNewsDoor(context, 1);

        } else {
            // Any other content type returns false with nothing started.
            return false;    // TODO: handle other content types
        }

        // Also reached when loadVideo or openLiveandDVR ended early through smart play or the
        // offline alert, since those launchers return nothing.
        return true;
    }

    /**
     * Starts ArticleActivity with NEW_TASK. The final cast for the zoom-in transition means
     * context has to be an Activity even though the parameter is a Context; otherwise a
     * ClassCastException is thrown after the activity has already been started. processUrl also
     * reaches here for media posts, live blogs and updating stories, passing those types as
     * assetType.
     */
    public static void loadArticle(Context context, String articleSlug, String articleAnchor, String topicSlug, String assetType, int section, String subTopic, boolean fetchBookmark) {
        CaldeLinLogs.d(TAG, "  loadArticle, slug=" + articleSlug + ", anchor=" + articleAnchor + ", assetType = " + assetType);
        context.startActivity(new Intent(context, ArticleActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("articleSlug", articleSlug)
                .putExtra("articleAnchor", articleAnchor).putExtra("topicSlug", topicSlug)
                .putExtra("INTENT_ASSET_TYPE", assetType)
                .putExtra("INTENT_ARTICLE_SECTION", section)
                .putExtra("INTENT_ARTICLE_SUBTOPIC", subTopic)
                .putExtra("INTENT_FETCH_BOOKMARK", fetchBookmark));
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Tablets get GallerySlideActivity_Tab with no start position, so startPosition is used only
     * on phones; LoadAssets always passes 0. Both variants end with an Activity cast for the
     * flip-in transition, so context has to be an Activity.
     */
    public static void loadGallery(Context context, String slug, int section, boolean isTablet, boolean fetchBookmark, final int startPosition) {
        if (isTablet) {
            context.startActivity(new Intent(context, GallerySlideActivity_Tab.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("intentGallerySlug", slug).putExtra("INTENT_GALLERY_SECTION", section)
                    .putExtra("INTENT_FETCH_BOOKMARK", fetchBookmark));
        } else {
            context.startActivity(new Intent(context, GallerySlideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("intentGallerySlug", slug).putExtra("INTENT_GALLERY_SECTION", section)
                    .putExtra("INTENT_GALLERY_POSITION", startPosition)
                    .putExtra("INTENT_FETCH_BOOKMARK", fetchBookmark));
        }
        ((Activity) context).overridePendingTransition(R.anim.flip_in, 0);
    }

    /**
     * If Belsario takes over playback on a connected receiver, no local player is started. The
     * intent has no NEW_TASK flag, so context is expected to be an Activity. articleContextData
     * may be null and is passed as is.
     */
    public static void loadVideo(Context context, String slug, int section, String subTopic, boolean fetchBookmark, HashMap<String, Object> articleContextData) {
        CaldeLinLogs.d(TAG, "loadVideo, slug=" + slug + ", fromSection=" + section);

        // A true result means a connected receiver took the video, so no local player is opened.
        if (didSmartPlay(context, slug, "vod")) {
            return;
        }

        // articleContextData goes in as a Serializable HashMap extra and is put even when it is
        // null, unlike playEmbeddedVideo, which skips the extra for null.
        context.startActivity(new Intent(context, UVPPlayerActivity.class)
                .putExtra("videoType", "vod")
                .putExtra("INTENT_VIDEO_SLUG", slug)
                .putExtra("INTENT_FETCH_BOOKMARK", fetchBookmark)
                .putExtra("INTENT_ARTCILE_CONTEXT", articleContextData)
                .putExtra("INTENT_VIDEO_SECTION", section)
                .putExtra("INTENT_VIDEO_SUBTOPIC", subTopic)
        );
    }

    /**
     * Restarts CaldeLinActivity on tab 2 at the given show section, clearing the current task.
     */
    public static void loadShowDoor(final Context context, final int showSection) {
        CaldeLinLogs.i(TAG, "loadShowDoor, showSection=" + showSection);
        // Unlike LoadAssets' section-31 path, no topic flag or feed URL is added, so tab 2 opens
        // at the section itself.
        context.startActivity(new Intent(context, CaldeLinActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("INTENT_START_TAB", 2)
                .putExtra("INTENT_START_SECTION", showSection)
        );
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Restarts CaldeLinActivity with the task cleared on tab 1 at newsSection, adding a deep-link
     * source extra of magiclink. LoadAssets calls it with section 1 for the front door and with a
     * looked-up section code for topic doors. The last step casts context to Activity for the
     * zoom-in transition.
     */
    public static void loadNewsDoor(final Context context, final int newsSection) {
        CaldeLinLogs.i(TAG, "loadNewsDoor, newsSection=" + newsSection);
        context.startActivity(new Intent(context, CaldeLinActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("INTENT_START_TAB", 1)
                .putExtra("INTENT_START_SECTION", newsSection)
                .putExtra("INTENT_START_DEEPLINK_SOURCE", "magiclink")
        );
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /** The live channel, as the live promo bars open it. */
    public static void openLiveandDVR(Activity activity) {
        // Traced through the full overload: type live, slug live-cbsn, a null assetUrl, an empty
        // provideUrl, rundown and ref id, section 1, and no subtopic or article context. Because
        // the empty provideUrl is not null, the video URL sent is the empty string.
        openLiveandDVR(activity, "live", "live-cbsn", null, "", "", "", 1, null, null);
    }

    /**
     * Opens a media post, live blog (isLiveBlog) or updating story (isLiveStory) by slug in
     * NewMediaPostActivity, or its tablet form.
     */
    public static void loadNewMediaPost(Context context, String slug, String anchor, boolean isLiveBlog, boolean isLiveStory,
                                        int section, String subTopic, boolean isTablet, boolean fetchBookmark) {
        CaldeLinLogs.d(TAG, "  loadNewMediaPost, slug=" + slug + ", anchor=" + anchor);
        // isTablet only chooses the activity class; both variants get the same extras, with the
        // slug stored under articleSlug, the key ArticleActivity is also given.
        context.startActivity(new Intent(context, isTablet ? NewMediaPostActivity_Tab.class : NewMediaPostActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("articleSlug", slug)
                .putExtra("INTENT_IS_LIVE_BLOG", isLiveBlog).putExtra("INTENT_IS_LIVE_STORY", isLiveStory)
                .putExtra("INTENT_ARTICLE_SECTION", section).putExtra("INTENT_ARTICLE_SUBTOPIC", subTopic)
                .putExtra("INTENT_FETCH_BOOKMARK", fetchBookmark));
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Shared by LoadAssets, processUrl and the promo-bar overload. type is live or dvr, and it
     * becomes both the videoType extra and the smart-play content type. The steps run in a fixed
     * order: network check, then smart play, then the local player. An offline device therefore
     * sees an alert, and nothing is sent to a receiver.
     */
    public static void openLiveandDVR(Activity activity,
                                      String type, String slug, String assetUrl, String provideUrl, String videoRundownStr,
                                      String mpxRefId, int fromSection, String subTopic,
                                      HashMap<String, Object> articleContextData) {
        CaldeLinLogs.d(TAG, " openLiveandDVR, fromSection=" + fromSection);
        // check if Internet connection is available before redirect to Live/DVR
        if (!NetworkService.isInternetAvailable(activity)) {
            // The alert is shown on this activity and the method returns, so no player and no
            // smart-play request follow.
            showAlertBox(activity, "Cannot Play CBSN", "The Internet connection appears to be offline");
            return;
        }

        if (didSmartPlay(activity, slug, type)) {
            return;
        }

        // provideUrl is used whenever it is non-null, even when empty; assetUrl is the fallback
        // only when provideUrl is null. For example, LoadAssets passes the video URI tag as
        // provideUrl, so an item with no video URI tag plays from its url tag.
        String videoUrl = provideUrl;
        if (videoUrl == null && assetUrl != null) {
            videoUrl = assetUrl;
        }
        // Rundown and ref id are passed through as given; LoadAssets sends the literal dvr as the
        // rundown for DVR items.
        activity.startActivity(new Intent(activity, UVPPlayerActivity.class)
                .putExtra("videoType", type)
                .putExtra("INTENT_VIDEO_SLUG", slug)
                .putExtra("INTENT_VIDEO_URL", videoUrl)
                .putExtra("INTENT_ARTCILE_CONTEXT", articleContextData)
                .putExtra("INTENT_VIDEO_RUNDOWN", videoRundownStr)
                .putExtra("INTENT_VIDEO_MPX_REF_ID", mpxRefId)
                .putExtra("INTENT_VIDEO_SECTION", fromSection)
                .putExtra("INTENT_VIDEO_SUBTOPIC", subTopic)
        );
    }

    // smart play with the phone to the connected Belsario-enabled receiver
    private static boolean didSmartPlay(Context context, String videoSlug, String videoType) {
        // Returns true when Belsario accepted the play request; callers then start no local player.
        // A JSONException while building mediaData is only logged, and the request goes out with
        // whatever fields were set.
        JSONObject mediaData = new JSONObject();
        try {
            mediaData.put("slug", videoSlug);
            mediaData.put("contentType", videoType);
            mediaData.put("isTablet", ConfigUtils.isTablet(context));

        } catch (JSONException e) {
            CaldeLinLogs.e(TAG, "Belsario: Got exception while preparing smartCast" + e);
        }

        // Only vod and dvr read a resume position from UVPAPIHelper, each with its own key; live
        // and any other type send position 0. videoType has to be non-null, or equals throws here.
        long position = 0;
        if (videoType.equals("vod")) {
            position = UVPAPIHelper.getPosition("2");
        } else if (videoType.equals("dvr")) {
            position = UVPAPIHelper.getPosition("1");
        }
        // The boolean comes straight from BelsarioContext.smartPlay. Every caller treats true as
        // playback handled elsewhere and returns without starting UVPPlayerActivity.
        return (BelsarioContext.getInstance().smartPlay(context, mediaData, position));
    }

    /**
     * Builds a SingleAssetKeep from the parsed Article, with the raw feed JSON kept as text. The
     * stored row for the slug is updated when the database already knows the slug, and a new row
     * is added otherwise. Unlike saveGallery and saveVideo, an existing row gets the whole record
     * replaced, not just its JSON. The first trailing flag is false here, where bookmarkAsset
     * passes true.
     */
    public static void saveRedesignArticle(CaldeLinDBHandler cbsnewsdb, Article article, JSONObject jsonDataObj) {
        String slug = article.getSlug();
        CaldeLinLogs.d(TAG, " saveRedesignArticle, slug=" + slug + ", typeName=" + article.getTypeName());
        SingleAssetKeep asset = new SingleAssetKeep(article.getId(), article.getSlug(), article.getTitle(), article.getPublishDate(), article.getUpdatedDate(), article.getTopicName(), article.getTypeName(), article.getDek(), article.getImageUrl(), jsonDataObj.toString(), false, true);
        // check if this asset is already present in database
        int assetInBookmarks = cbsnewsdb.isAssetBookmarked(slug);
        // isAssetBookmarked returns a status code rather than a boolean; any value other than
        // DB_NOT_EXIST is treated as an existing row.
        if (assetInBookmarks != Constants.DB_NOT_EXIST) {
            cbsnewsdb.updateAsset(asset);
        } else {
            cbsnewsdb.addAsset(asset);
        }
    }

    /**
     * An existing row only has its JSON replaced through updateAssetData. A new row is built from
     * the gallery fields, with a null updated date, the content_gallery type, and the same
     * trailing flags, false and true, as saveRedesignArticle.
     */
    public static void saveGallery(CaldeLinDBHandler cbsnewsdb, Gallery gallery, JSONObject jsonDataObj) {
        String slug = gallery.getSlug();
        CaldeLinLogs.d(TAG, " saveGallery, slug=" + slug);
        int assetInBookmarks = cbsnewsdb.isAssetBookmarked(slug);
        if (assetInBookmarks != Constants.DB_NOT_EXIST) {
            cbsnewsdb.updateAssetData(slug, jsonDataObj);
        } else {
            cbsnewsdb.addAsset(new SingleAssetKeep(gallery.getId(), gallery.getSlug(), gallery.getHeadline(), gallery.getPublishDate(),
                    null, gallery.getTopicName(), "content_gallery", gallery.getDek(), gallery.getImageUrl(), jsonDataObj.toString(), false, true));
        }
    }

    /**
     * Same add-or-update rule as saveGallery. A new row has no publish or updated date and calls
     * video.getTopic() and video.getImage(), so those have to be non-null the first time a video
     * is saved; an existing row never touches them.
     */
    public static void saveVideo(CaldeLinDBHandler cbsnewsdb, VideoInternal video, JSONObject jsonDataObj) {
        String slug = video.getSlug();

        CaldeLinLogs.d(TAG, " saveVideo, slug=" + slug);
        int assetInBookmarks = cbsnewsdb.isAssetBookmarked(slug);
        if (assetInBookmarks != Constants.DB_NOT_EXIST) {
            cbsnewsdb.updateAssetData(slug, jsonDataObj);
        } else {
            cbsnewsdb.addAsset(new SingleAssetKeep(video.getId(), video.getSlug(), video.getTitle(), null,
                    null, video.getTopic().getName(), "content_video", video.getDescription(), video.getImage().getPath(false, false), jsonDataObj.toString(), false, true));
        }
    }

    /**
     * Fetches the full feed for the tagged item and stores it with the first trailing flag true.
     * Each of the six content types has its own request and handler pair of the same shape. A
     * parsed feed gives a full record that is added or updated. An unparsable feed or a failed
     * request gives a stub, which is added when the tag says DB_NOT_EXIST and otherwise only
     * re-bookmarked. All database work runs in the callbacks, after this method has returned. Any
     * other content type does nothing.
     */
    public static void bookmarkAsset(final View v, final CaldeLinDBHandler db) {
        final String slug = (String) v.getTag(R.id.tag_asset_slug);
        final String title = (String) v.getTag(R.id.tag_asset_title);
        final String contentType = (String) v.getTag(R.id.tag_asset_content_type);
        // bookmarked is the database status code tagged on the view; every callback compares it
        // with DB_NOT_EXIST to choose between adding and updating.
        final Integer bookmarked = (Integer) v.getTag(R.id.tag_asset_bookmark);

        CaldeLinLogs.d(TAG, " bookmarkAsset slug=" + slug + ", title=" + title + ", type=" + contentType + ", bookmarked=" + bookmarked);

        // contentType has to be non-null, or equals throws before any request is sent.
        if (contentType.equals("content_article")) {
            CaldeLinRestClient.getArticle(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    // A null result means the response could not be parsed as an Article; the raw
                    // JSON is still kept in the stub record below.
                    Article article = CaldeLinFeedParser.parseArticleFeed(jsonObject);

                    if (article != null) {
                        // A parsed article keeps its real id, dates, topic, dek and image, and the
                        // stored type is fixed to content_article whatever the feed says.
                        asset = new SingleAssetKeep(article.getId(), article.getSlug(), article.getTitle(),
                                article.getPublishDate(), article.getUpdatedDate(), article.getTopicName(),
                                "content_article", article.getDek(), article.getImageUrl(),
                                jsonObject.toString(), true, true);
                        if (Constants.DB_NOT_EXIST.equals(bookmarked)) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, "Article loading incomplete: " + slug);
                        // The stub has an empty id, keeps only the slug and title from the view
                        // tags, and passes false as its last flag where parsed records pass true.
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_article",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);
                        if (bookmarked.equals(Constants.DB_NOT_EXIST)) {
                            db.addAsset(asset);
                        } else {
                            // For an existing row the stub is not written; only setBookmark is
                            // called for the slug.
                            db.setBookmark(slug);
                        }
                    }
                    // The same tag value is written after every outcome, success or failure, in
                    // every handler; unbookmarkAsset writes it too.
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    // A failed request stores a stub like the unparsed case, but with an empty
                    // string for the JSON, since no body was received.
                    CaldeLinLogs.d(TAG, "query failed on article api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_article",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, false);


        } else if (contentType.equals("content_media_post")) {
            // Media posts, live blogs and updating stories all use getLiveBlogOrMediaPost, which
            // is also given the content type, and parseMediaPostFeed. Across these three branches
            // only the type string stored in the record and the log text differ.
            CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    MediaPost mediapost = CaldeLinFeedParser.parseMediaPostFeed(jsonObject);

                    if (mediapost != null) {
                        asset = new SingleAssetKeep(mediapost.getId(), mediapost.getSlug(), mediapost.getHeadline(),
                                mediapost.getPublishDate(), mediapost.getUpdatedDate(), mediapost.getTopicName(),
                                "content_media_post", mediapost.getDek(), mediapost.getImageUrl(),
                                jsonObject.toString(), true, true);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, "Media post Loading incomplete");
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_media_post",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.setBookmark(slug);
                        }
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    CaldeLinLogs.d(TAG, " query failed on article api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_media_post",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, contentType, false);

        } else if (contentType.equals("content_live_blog")) {
            // Same flow as the media post branch, storing content_live_blog as the record type.
            CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    MediaPost mediapost = CaldeLinFeedParser.parseMediaPostFeed(jsonObject);

                    if (mediapost != null) {
                        asset = new SingleAssetKeep(mediapost.getId(), mediapost.getSlug(), mediapost.getHeadline(),
                                mediapost.getPublishDate(), mediapost.getUpdatedDate(), mediapost.getTopicName(),
                                "content_live_blog", mediapost.getDek(), mediapost.getImageUrl(),
                                jsonObject.toString(), true, true);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, " Media post Loading incomplete");
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_live_blog",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.setBookmark(slug);
                        }
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    CaldeLinLogs.d(TAG, "query failed on article api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_live_blog",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, contentType, false);
        } else if (contentType.equals("content_updating_story")) {
            // Same flow as the media post branch, storing content_updating_story as the record
            // type.
            CaldeLinRestClient.getLiveBlogOrMediaPost(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    MediaPost mediapost = CaldeLinFeedParser.parseMediaPostFeed(jsonObject);

                    if (mediapost != null) {
                        asset = new SingleAssetKeep(mediapost.getId(), mediapost.getSlug(), mediapost.getHeadline(),
                                mediapost.getPublishDate(), mediapost.getUpdatedDate(), mediapost.getTopicName(),
                                "content_updating_story", mediapost.getDek(), mediapost.getImageUrl(),
                                jsonObject.toString(), true, true);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, " Updating story Loading incomplete");
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_updating_story",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.setBookmark(slug);
                        }
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    CaldeLinLogs.d(TAG, "query failed on article api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_updating_story",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, contentType, false);

        } else if (contentType.equals("content_gallery")) {
            CaldeLinRestClient.getGallerySlides(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    Gallery galleryData = CaldeLinFeedParser.parseGalleryFeed(jsonObject);

                    // Gallery records are stored with a null updated date, and the headline is
                    // used as the title.
                    if (galleryData != null) {
                        // add to DB
                        asset = new SingleAssetKeep(galleryData.getId(), galleryData.getSlug(), galleryData.getHeadline(),
                                galleryData.getPublishDate(), null, galleryData.getTopicName(),
                                "content_gallery", galleryData.getDek(), galleryData.getImageUrl(),
                                jsonObject.toString(), true, true);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, "Gallery loading incomplete");
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_gallery",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);
                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.setBookmark(slug);
                        }
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    CaldeLinLogs.d(TAG, "query failed on gallery api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_gallery",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, false);

        } else if (contentType.equals("content_video")) {
            CaldeLinRestClient.getVODVideo(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    SingleAssetKeep asset;
                    VideoInternal video = CaldeLinFeedParser.parseVODVideoFeed(jsonObject, false);

                    // A parsed video takes its title from getPromoTitle and its date from the
                    // display date. getDisplayDate, getTopic and getImage are all dereferenced, so
                    // each has to be non-null or this callback throws.
                    if (video != null) {
                        // add to DB
                        asset = new SingleAssetKeep(video.getId(), video.getSlug(), video.getPromoTitle(),
                                video.getDisplayDate().getDate(), null, video.getTopic().getName(),
                                "content_video", video.getDescription(), video.getImage().getPath(false, false),
                                jsonObject.toString(), true, true);
                        if (Constants.DB_NOT_EXIST.equals(bookmarked)) {
                            db.addAsset(asset);
                        } else {
                            db.updateAsset(asset);
                        }
                    } else {
                        // UNEXPECTED FAILURE!!!
                        CaldeLinLogs.d(TAG, "Video Loading incomplete");
                        asset = new SingleAssetKeep("", slug, title,
                                null,
                                null,
                                null,
                                "content_video",
                                null,
                                null,
                                jsonObject.toString(),
                                true, false);

                        if (bookmarked == Constants.DB_NOT_EXIST) {
                            db.addAsset(asset);
                        } else {
                            db.setBookmark(slug);
                        }
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    CaldeLinLogs.d(TAG, "query failed on video api: " + throwable);
                    SingleAssetKeep asset = new SingleAssetKeep("", slug, title,
                            null,
                            null,
                            null,
                            "content_video",
                            null,
                            null,
                            "",
                            true, false);
                    if (bookmarked == Constants.DB_NOT_EXIST) {
                        db.addAsset(asset);
                    } else {
                        db.setBookmark(slug);
                    }
                    v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
                }
            }, slug, false);
        }

    }

    /**
     * Removes the bookmark for the tagged slug at once, with no network request, and writes the
     * same immediate-bookmark tag value that bookmarkAsset writes in its callbacks.
     */
    public static void unbookmarkAsset(View v, CaldeLinDBHandler cbsnewsdb) {
        String mSlug = (String) v.getTag(R.id.tag_asset_slug);
        CaldeLinLogs.d(TAG, " unbookmarkAsset: slug=" + mSlug);

        cbsnewsdb.removeBookmark(mSlug);
        v.setTag(R.id.tag_asset_immediate_bookmark, Integer.valueOf(2));
    }

    /**
     * Swaps each URLSpan for a URLSpanNoUnderline over the same range, keeping the URL. The
     * SpannableString is changed in place and the same object is returned. The new spans are set
     * with flags 0 instead of the original spans' flags.
     */
    public static SpannableString removeUnderlines(SpannableString p_Text) {
        // getSpans returns a fresh array, so removing and adding spans inside the loop does not
        // disturb the iteration.
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }
        return p_Text;
    }

    /**
     * Puts a ClickableSpan over the URLSpan's range whose tap opens the link's URL in
     * CustomTabsActivity with NEW_TASK, using the same EXTERNAL_URL extra as processUrl's
     * fallback. The URLSpan itself is left in place. Both activity and urlSpan are captured when
     * the span is built.
     */
    public static void makeLinkClickable(final Activity activity, SpannableString strBuilder, final URLSpan urlSpan) {
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable range.
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, CustomTabsActivity.class).putExtra("EXTERNAL_URL", urlSpan.getURL()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        strBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Parses the HTML, strips link underlines, sets the text with LinkMovementMethod so links
     * react to taps, and then adds a CustomTabs click span for each link found.
     */
    public static void setClickableText(Activity activity, TextView textView, String htmlText) {
        CharSequence sequence;
        // API 24 and later require a mode flag, and FROM_HTML_MODE_LEGACY matches the behaviour of
        // the one-argument fromHtml used on older releases.
        if (Build.VERSION.SDK_INT >= 24) {
            sequence = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sequence = Html.fromHtml(htmlText);
        }
        // The default Spannable.Factory returns a new SpannableString copy, so the cast holds and
        // the spans can then be edited.
        SpannableString string = removeUnderlines((SpannableString) Spannable.Factory.getInstance().newSpannable(sequence));
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The range uses sequence.length(), which equals the copy's length.
        URLSpan[] spans = string.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : spans) {
            makeLinkClickable(activity, string, span);
        }
    }

    /**
     * Builds the dialog with create() and then sets the title, message and a single neutral OK
     * button on it; the button only dismisses the dialog. The dialog is shown before it is
     * returned, and openLiveandDVR passes its Activity here for the offline alert.
     */
    public static AlertDialog showAlertBox(Context mContext, String title, String msg) {

        AlertDialog mAlert = new AlertDialog.Builder(mContext).create();
        mAlert.setTitle(title);
        mAlert.setMessage(msg);
        mAlert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlert.show();
        return mAlert;
    }

    // General method to process any incoming URL string.  Three basic methods are to be used depending on the
    // result of the URL.
    // 1) Bring up a native activity based on Slug (ArticleActivity, GallerySlideActivity, or UVPPlayerActivity.
    // 2) Bring up a ShowDoor activity
    // 3) Bring up an external Custom Tab based on URL
    public static void processUrl(final Context context, final String url, final CaldeLinDBHandler cbsnewsdb, final int section, final String subTopic, View v, final boolean isTablet, HashMap<String, Object> articleContextData) {
        // theUrl keeps its query and fragment and is what the external fallback opens; all pattern
        // matching below runs on urlHeader instead.
        String theUrl = url.replace("file://", "");
        // urlHeader keeps only scheme, authority and path; a URL that does not parse as a URI is
        // matched whole.
        String urlHeader = getUrlWithoutParameters(theUrl);
        CaldeLinLogs.d(TAG, "orignal url: " + url + ", processUrl: " + urlHeader);

        // Branches are tested in order with contains and startsWith, so a more specific pattern
        // must stay ahead of a shorter one that also matches it. "caldelin.com/media/mpx/" has to
        // come before "caldelin.com/media/", and the absolute caldelin.com forms before the relative
        // "/media/", "/live-blog/" and "/live-updates/" checks. Each content branch bumps
        // AdvertiseHelper.adCounter; the two live branches and the final fallback do not.
        if (urlHeader.contains("caldelin.com/news/")) {
            AdvertiseHelper.adCounter++;
            // split drops trailing empty strings, so a path ending news/storm-hits/ still has
            // storm-hits as its last element, and the slug is the same with or without the
            // trailing slash.
            String sArr[] = urlHeader.split("/");
            String slug = sArr[sArr.length - 1];
            // News Activity for the Slug
            CaldeLinLogs.d(TAG, " processUrl: Loading news by slug " + slug);
            loadArticle(context, slug, null, null, "content_article", section, subTopic, false);
        } else if (urlHeader.contains("caldelin.com/videos/") ||
                urlHeader.contains("caldelin.com/video/")) {
            // Video Activity for the Slug
            AdvertiseHelper.adCounter++;
            String sArr[] = urlHeader.split("/");
            // The slug is normally the second-to-last segment, and becomes the last one when that
            // segment is videos or video. For example, .../videos/clip-a gives clip-a, and
            // .../videos/clip-a/share also gives clip-a.
            if (sArr.length >= 2) {
                String slug = sArr[sArr.length - 2];
                if (slug.equals("videos") || slug.equals("video")) {
                    slug = sArr[sArr.length - 1];
                }
                if (slug == null || slug.length() <= 0) {
                    String message = "Error while loading Video: Media is not available";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                // Video Activity for the Slug
                CaldeLinLogs.d(TAG, " processUrl: Loading video by slug " + slug);
                playEmbeddedVideo(context, slug, section, articleContextData);
            }

        } else if (urlHeader.contains("caldelin.com/media/mpx/")) {
            // Only a toast is shown; nothing opens for these URLs.
            AdvertiseHelper.adCounter++;
            // Playing a video by URL is not supported
            CaldeLinLogs.d(TAG, " processUrl: Loading video by url " + urlHeader);
            String message = "We can't play this video url for now: " + urlHeader;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else if (urlHeader.contains("caldelin.com/pictures/")) {
            AdvertiseHelper.adCounter++;
            // Gallery Activity for the Slug (but need to parse the gallery Slug from the URL
            int startIndex = urlHeader.indexOf("caldelin.com/pictures/") + 21;
            int endIndex = urlHeader.indexOf("/", startIndex);
            if (endIndex < 0)
                endIndex = urlHeader.length();
            String slug = urlHeader.substring(startIndex, endIndex);
            CaldeLinLogs.d(TAG, " processUrl: Loading gallery by slug " + slug);
            String contentType = "content_gallery";
            v.setTag(R.id.tag_asset_slug, slug);        // the v tag does not contain the current slug
            v.setTag(R.id.tag_asset_content_type, contentType);
            // Galleries go through LoadAssets, which reads the slug and content-type tags just
            // written, instead of calling loadGallery directly. v therefore has to be non-null,
            // and it keeps these tags afterwards.
            LoadAssets(context, cbsnewsdb, v, section, subTopic, isTablet, false);
        } else if (urlHeader.contains("caldelin.com/media/")) {
            AdvertiseHelper.adCounter++;
            // Get the slug again
            int startIndex = urlHeader.indexOf("caldelin.com/media/") + 18;
            int endIndex = urlHeader.indexOf("/", startIndex);
            if (endIndex < 0)
                endIndex = urlHeader.length();
            String slug = urlHeader.substring(startIndex, endIndex);
            CaldeLinLogs.d(TAG, "  processUrl: Loading media post by slug " + slug);
            // Media posts found in URLs open in ArticleActivity with asset type
            // content_media_post, not through loadNewMediaPost.
            loadArticle(context, slug, null, null, "content_media_post", section, subTopic, false);
        } else if (urlHeader.contains("caldelin.com/live-blog")) {
            AdvertiseHelper.adCounter++;
            // Get the slug again
            String anchor = null;
            // 22 is the length of "caldelin.com/live-blog/"; the slug ends at the next "/" or the
            // end of the string.
            int startIndex = urlHeader.indexOf("caldelin.com/live-blog/") + 22;
            int endIndex = urlHeader.indexOf("/", startIndex);
            if (endIndex < 0)
                endIndex = urlHeader.length();
            if (urlHeader.contains("#"))
                anchor = TextUtils.getAnchorFromUrl(urlHeader);
            String slug = urlHeader.substring(startIndex, endIndex);
            CaldeLinLogs.d(TAG, "  processUrl: Loading live blog by slug " + slug + ", anchor=" + anchor);
            // Live blogs likewise open in ArticleActivity, with asset type content_live_blog and
            // any anchor found.
            loadArticle(context, slug, anchor, null, "content_live_blog", section, subTopic, false);
        } else if (urlHeader.contains("caldelin.com/live-updates")) {
            AdvertiseHelper.adCounter++;
            // Get the slug again
            String anchor = null;
            // 25 is the length of "caldelin.com/live-updates/"; the slug ends at the next "/" or
            // the end of the string.
            int startIndex = urlHeader.indexOf("caldelin.com/live-updates/") + 25;
            int endIndex = urlHeader.indexOf("/", startIndex);
            if (endIndex < 0)
                endIndex = urlHeader.length();
            if (urlHeader.contains("#"))
                anchor = TextUtils.getAnchorFromUrl(urlHeader);
            String slug = urlHeader.substring(startIndex, endIndex);
            CaldeLinLogs.d(TAG, "  processUrl: Loading live story by slug " + slug);
            loadArticle(context, slug, anchor, null, "content_updating_story", section, subTopic, false);
        } else if (urlHeader.startsWith("/news/")) {
            AdvertiseHelper.adCounter++;
            // Loading News by slug
            String sArr[] = urlHeader.split("/");
            // A leading slash gives an empty first element, so /news/storm-hits splits to an empty
            // string, news and storm-hits, and element 2 is the slug; the path needs a segment
            // after news.
            String slug = sArr[2];
            // News Activity for the Slug
            CaldeLinLogs.d(TAG, " processUrl: Loading news for relative path slug " + slug);
            loadArticle(context, slug, null, null, "content_article", section, subTopic, false);
        } else if (urlHeader.startsWith("/videos/") ||
                urlHeader.startsWith("/video/")) {
            AdvertiseHelper.adCounter++;
            String sArr[] = urlHeader.split("/");
            // Unlike the absolute form, there is no videos/video check here; the slug is always
            // the third element.
            String slug = sArr[2];

            CaldeLinLogs.d(TAG, " processUrl: Loading video for relative path slug " + slug);
            playEmbeddedVideo(context, slug, section, articleContextData);

        } else if (urlHeader.startsWith("/pictures/")) {
            // Gallery Activity for the Slug (but need to parse the gallery Slug from the URL
            AdvertiseHelper.adCounter++;
            String sArr[] = urlHeader.split("/");
            String slug = sArr[2];
            CaldeLinLogs.d(TAG, " processUrl: Loading gallery for relative path slug " + slug);
            String contentType = "content_gallery";
            v.setTag(R.id.tag_asset_slug, slug);        // the v tag does not contain the current slug
            v.setTag(R.id.tag_asset_content_type, contentType);
            LoadAssets(context, cbsnewsdb, v, section, subTopic, isTablet, false);
        } else if (urlHeader.contains("/media/")) {
            AdvertiseHelper.adCounter++;
            String sArr[] = urlHeader.split("/");
            // indexOf finds the first segment equal to media, so for /a/media/clip the slug is
            // clip.
            String slug = sArr[Arrays.asList(sArr).indexOf("media") + 1];
            CaldeLinLogs.d(TAG, " processUrl: Loading media post for relative path slug " + slug);
            loadArticle(context, slug, null, null, "content_media_post", section, subTopic, false);
        } else if (urlHeader.contains("/live-blog/")) {
            AdvertiseHelper.adCounter++;
            String anchor = null;
            String sArr[] = urlHeader.split("/");
            String slug = sArr[Arrays.asList(sArr).indexOf("live-blog") + 1];
            if (urlHeader.contains("#"))
                anchor = TextUtils.getAnchorFromUrl((urlHeader));
            CaldeLinLogs.d(TAG, " processUrl: Loading live blog for relative path slug " + slug);
            loadArticle(context, slug, anchor, null, "content_live_blog", section, subTopic, false);
        } else if (urlHeader.contains("/live-updates/")) {
            AdvertiseHelper.adCounter++;
            String anchor = null;
            String sArr[] = urlHeader.split("/");
            if (urlHeader.contains("#"))
                anchor = TextUtils.getAnchorFromUrl((urlHeader));
            String slug = sArr[Arrays.asList(sArr).indexOf("live-updates") + 1];
            CaldeLinLogs.d(TAG, " processUrl: Loading live story for relative path slug " + slug);
            loadArticle(context, slug, anchor, null, "content_updating_story", section, subTopic, false);
        } else if (urlHeader.contains("caldelin.com/live/")) {
            // LIVE video url
            String sArr[] = urlHeader.split("/");
            // A path ending /live/ drops its trailing empty part when split, so its last element
            // is live, which is then mapped to live-cbsn.
            String slug = sArr[sArr.length - 1];
            // slug can be "live"
            if ("live".equalsIgnoreCase(slug))
                slug = "live-cbsn";

            CaldeLinLogs.d(TAG, " processUrl: Loading LIVE by slug " + slug);
            CaldeLinLogs.d(TAG, " processUrl: Loading live video for link " + urlHeader);
            // The empty provideUrl is not null, so the empty string is sent as the video URL, as
            // in the one-argument overload; neither live branch bumps the ad counter.
            openLiveandDVR((Activity) context, "live", slug, null, "", "", "", section, subTopic, articleContextData);
        } else if (urlHeader.contains("/cbsn.ws/2l8sRkU")) {
            CaldeLinLogs.d(TAG, " processUrl: Loading cbsn for link " + urlHeader);
            openLiveandDVR((Activity) context, "live", "live-cbsn", null, "", "", "", section, subTopic, articleContextData);
        } else {
            // The last segment is looked up as a show-door label. A show door opens only when the
            // split gives exactly four parts with a caldelin.com host second to last, that is
            // scheme, empty, host and label with nothing after the label.
            String sArr[] = urlHeader.split("/");
            ShowDoorMenu menuShow = ConfigUtils.getShowDoorMenuByLabel(sArr[sArr.length - 1]);
            // other URL's.  Check if a show door was passed back
            if (sArr.length == 4 && sArr[sArr.length - 2].contains("caldelin.com") && menuShow != null) {
                CaldeLinLogs.d(TAG, " processUrl: Opening ShowDoor: " + menuShow.getTitle());
                // The matched menu's section code becomes the show section for tab 2, with the
                // task cleared.
                loadShowDoor(context, menuShow.getSectionCode());
            } else {
                // Everything else, including other hosts and non-http schemes, opens theUrl with
                // its query intact in CustomTabsActivity.
                CaldeLinLogs.d(TAG, " processUrl: Opening external URL: " + theUrl);
                // execute this URL
                context.startActivity(new Intent(context, CustomTabsActivity.class).putExtra("EXTERNAL_URL", theUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Belsario smart play is tried first. Unlike loadVideo, no fetch-bookmark or subtopic extras are
     * set, and the article context is added only when non-null.
     */
    private static void playEmbeddedVideo(final Context context, final String videoSlug, final int section, HashMap<String, Object> articleContextData) {
        CaldeLinLogs.d(TAG, "  playEmbeddedVideo, videoSlug=" + videoSlug + ", fromSection=" + section);
        CaldeLinLogs.d(TAG, "  playEmbeddedVideo, articleContextData =" + articleContextData);

        if (didSmartPlay(context, videoSlug, "vod")) {
            return;
        }

        // Like loadVideo, the intent has no NEW_TASK flag, so context is expected to be an
        // Activity.
        Intent mIntent = new Intent(context, UVPPlayerActivity.class);
        mIntent.putExtra("videoType", "vod");
        mIntent.putExtra("INTENT_VIDEO_SLUG", videoSlug);
        mIntent.putExtra("INTENT_VIDEO_SECTION", section);
        if (articleContextData != null)
            mIntent.putExtra("INTENT_ARTCILE_CONTEXT", articleContextData);
        context.startActivity(mIntent);
    }

    /**
     * Rebuilds the URI from scheme, authority and path only, dropping query and fragment. A
     * relative path such as /news/x has a null scheme and authority and comes back as /news/x.
     */
    private static String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null).toString();
        } catch (URISyntaxException e) {
            // Any URISyntaxException, for example from a space in the URL, returns the input
            // unchanged, so processUrl then matches against the full string.
            return url;
        }
    }
}
