/*
 * Parses a podcast episode from top-level keys rather than metaData, after the base item has
 * parsed successfully.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBPodcastItem:CNBRenderableItem(){

    var playbackUrl :String? = null
    var podcastIOSUrl :String? = null
    var podcastTitle :String? = null
    var podcastDesc :String? = null
    var duration :String? = null
    var pubDate :String? = null

    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }
        // Every field but duration is required, so a missing one returns false with earlier fields
        // already set; the logo replaces the base thumbnail URL.
        playbackUrl = dic["episodePlaybackUrl"] as? String ?: return false
        podcastIOSUrl = dic["podcastIOSUrl"] as? String ?: return false
        podcastTitle = dic["podcastTitle"] as? String ?: return false
        thumbnailImageUrl = dic["podcastLogo"] as? String ?: return false
        podcastDesc = dic["episodeTitle"] as? String ?: return false
        pubDate = dic["episodePubDate"] as? String ?: return false
        duration = dic["episodeDuration"] as? String

        return true
    }
}
