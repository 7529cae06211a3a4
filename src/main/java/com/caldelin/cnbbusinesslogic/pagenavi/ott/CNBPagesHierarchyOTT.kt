package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkPage
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeByItemType
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeDeepLink
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeForLiveVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.ott.edges.CNBPageEdgeForNoneLiveVideoItem
import kotlin.reflect.KClass

/**
 * Helper functions for building the default hierarchy of the TV apps' CNBPageNode tree.
 */
class CNBPagesHierarchyOTT {

    companion object {

        const val PAGE_ID_ROOT = "ROOT"
        const val PAGE_ID_FRONTDOOR = "FrontDoor"
        const val PAGE_ID_LIVEDOOR = "LiveDoor"
        const val PAGE_ID_SHOWSDOOR = "ShowsDoor"
        const val PAGE_ID_PLAYLISTDOOR = "PlaylistDoor"
        const val PAGE_ID_SHOW = "ShowPage"
        const val PAGE_ID_PLAYLIST = "PlaylistPage"
        const val PAGE_ID_LIVE_PLAYER = "LivePlayer"
        const val PAGE_ID_VIDEO_PLAYER = "VideoPlayer"

        /**
         * The doors (front, live, shows, playlists) under the root, with the show, playlist and
         * player pages they lead to. Door feeds come from CNBSettings and refresh at its query
         * periods. Selecting a live video leads to the live player, any other video to the video
         * player, a show or playlist to its page. Deeplinks are matched by the root's edges.
         * Every call builds new nodes.
         */
        @Suppress("UNCHECKED_CAST")
        fun generateDefaultOTTPagesHierarchy(): CNBPageNode {

            val rootNode = CNBPageNode(PAGE_ID_ROOT)

            val frontDoorNode = createPageNode(PAGE_ID_FRONTDOOR, CNBSettings.frontDoorUrl, CNBSettings.NEWSDOOR_FEED_QUERY_PERIOD)
            val liveDoorNode = createPageNode(PAGE_ID_LIVEDOOR, CNBSettings.liveDoorUrl, CNBSettings.RUNDOWN_FEED_QUERY_PERIOD)
            val showsDoorNode = createPageNode(PAGE_ID_SHOWSDOOR, CNBSettings.showDoorUrl, CNBSettings.SHOWDOOR_FEED_QUERY_PERIOD)
            val playlistDoorNode = createPageNode(PAGE_ID_PLAYLISTDOOR, CNBSettings.playlistDoorUrl, CNBSettings.PLAYLIST_FEED_QUERY_PERIOD)

            // the feed of these pages is the apiEndpoint of the item that leads to them
            val showPageNode = createPageNode(PAGE_ID_SHOW, null, CNBSettings.SUBPAGE_FEED_QUERY_PERIOD)
            val playlistPageNode = createPageNode(PAGE_ID_PLAYLIST, null, CNBSettings.PLAYLIST_FEED_QUERY_PERIOD)

            val livePlayerNode = CNBPageNode(PAGE_ID_LIVE_PLAYER)
            val videoPlayerNode = CNBPageNode(PAGE_ID_VIDEO_PLAYER)

            rootNode.addChild(frontDoorNode)
            rootNode.addChild(liveDoorNode)
            rootNode.addChild(showsDoorNode)
            rootNode.addChild(playlistDoorNode)
            rootNode.addChild(showPageNode)
            rootNode.addChild(playlistPageNode)
            rootNode.addChild(livePlayerNode)
            rootNode.addChild(videoPlayerNode)

            // pages with selectable items
            for (node in listOf(frontDoorNode, liveDoorNode, showsDoorNode, playlistDoorNode, showPageNode, playlistPageNode)) {
                node.addEdge(CNBPageEdgeForLiveVideoItem(livePlayerNode))
                node.addEdge(CNBPageEdgeForNoneLiveVideoItem(videoPlayerNode))
                node.addEdge(CNBPageEdgeByItemType(showPageNode, CNBShowlistItem::class as KClass<Any>))
                node.addEdge(CNBPageEdgeByItemType(playlistPageNode, CNBPlaylistItem::class as KClass<Any>))
            }

            // deeplinks, matched by their page type
            rootNode.addEdge(CNBPageEdgeDeepLink(livePlayerNode, CNBDeeplinkPage.live.toString()))
            rootNode.addEdge(CNBPageEdgeDeepLink(videoPlayerNode, CNBDeeplinkPage.vod.toString()))
            rootNode.addEdge(CNBPageEdgeDeepLink(videoPlayerNode, CNBDeeplinkPage.dvr.toString()))
            rootNode.addEdge(CNBPageEdgeDeepLink(showPageNode, CNBDeeplinkPage.show.toString()))

            return rootNode
        }

        private fun createPageNode(pageId: String, feedUrl: String?, feedUpdateTimeElapse: Long): CNBPageNode {
            val node = CNBPageNode(pageId)
            node.feedUrl = feedUrl
            node.feedUpdateTimeElapse = feedUpdateTimeElapse
            return node
        }
    }
}
