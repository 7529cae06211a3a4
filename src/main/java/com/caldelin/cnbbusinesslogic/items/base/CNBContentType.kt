/*
 * Lists the content kinds a feed item can have and ties each one to its enum value, a concrete
 * item class to instantiate and a URL path segment. Both companion factories match on the same
 * exact type strings, so one string yields both the enum value and a fresh item. apiPath(market)
 * adds a market segment for a few kinds and otherwise defers to apiPath().
 */
package com.caldelin.cnbbusinesslogic.items.base

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBLiveBlogItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBUpdatingStoryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBWebFeatureItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

enum class CNBContentType {
    content_video,
    content_article,
    content_gallery,
    content_updating_story,
    content_media_post,
    content_live_blog,
    content_playlist,
    content_show,
    content_channel,
    ott_banner,
    content_feature,
    content_topic;

    companion object {
        /**
         * Matching is exact and case sensitive, so any unknown or differently cased string, for
         * example "Content_Video", returns null rather than throwing.
         */
        fun createContentType(typeName: String): CNBContentType? {
            return when (typeName) {
                "content_video" -> content_video
                "content_article" -> content_article
                "content_gallery" -> content_gallery
                "content_updating_story" -> content_updating_story
                "content_media_post" -> content_media_post
                "content_live_blog" -> content_live_blog
                "content_playlist" -> content_playlist
                "content_show" -> content_show
                "content_channel" -> content_channel
                "ott_banner" -> ott_banner
                "content_feature" -> content_feature
                "content_topic" -> content_topic
                else -> null
            }
        }

        /**
         * Returns a new, unfilled item on each call, which the caller must still populate, for
         * example through updateWithDictionary. content_topic and content_feature both map to
         * CNBWebFeatureItem, so the item class alone cannot tell those two types apart.
         */
        fun createItemByTypeName(typeName: String): CNBBaseItem? {
            return when (typeName) {
                "content_video" -> CNBVideoItem()
                "content_article" -> CNBArticleItem()
                "content_gallery" -> CNBGalleryItem()
                "content_updating_story" -> CNBUpdatingStoryItem()
                "content_media_post" -> CNBMediaPostItem()
                "content_live_blog" -> CNBLiveBlogItem()
                "content_playlist" -> CNBPlaylistItem()
                "content_show" -> CNBShowlistItem()
                "content_channel" -> CNBChannelItem()
                "ott_banner" -> CNBSponsorBannerItem()
                "content_feature" -> CNBWebFeatureItem()
                "content_topic" -> CNBWebFeatureItem()
                else -> null
            }
        }
    }

    /**
     * The when covers every constant with no else branch, so adding an enum value forces a new
     * case here. content_channel maps to a path that differs from its name.
     */
    fun apiPath(): String {
        return when (this) {
            content_video -> {
                "/video/"
            }
            content_article -> {
                "/news/"
            }
            content_gallery -> {
                "/pictures/"
            }
            content_updating_story -> {
                "/live-updates/"
            }
            content_media_post -> {
                "/media/"
            }
            content_live_blog -> {
                "/live-news/"
            }
            content_playlist -> {
                "/playlist/"
            }
            content_show -> {
                "/show/"
            }
            content_channel -> {
                "/flyout-live/"
            }
            content_topic -> {
                ""
            }
            content_feature -> {
                ""
            }
            ott_banner -> {
                ""
            }
        }
    }

    /**
     * Only article, gallery and updating-story paths get a market segment, and the market string
     * is inserted verbatim. For example, market "uk" with content_article gives "/uk/news/".
     */
    fun apiPath(market: String): String {
        return when(this) {
            content_article -> {
                "/" + market + "/news/"
            }
            content_gallery -> {
                "/" + market + "/pictures/"
            }
            content_updating_story -> {
                "/" + market + "/live-updates/"
            }
            else -> {
                // Every other kind ignores market, so content_video still yields "/video/".
                apiPath()
            }
        }
    }
}
