/*
 * Mutable record of an injected deep link: its item, the linked feed URL, a row index defaulting
 * to 0 and a played flag starting false.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem

class CNBInjectedDeepLinkInfo {
    var deeplinkItem: CNBDeeplinkItem? = null //nullのときは使用しない
    var pageFeedUrl :String? = null //NowPlayingPlaylistPageNodeのページをリンクさせるPageFeedUrl
    var rowIndex: Int = 0 //pageFeedUrlもしくはdeeplinkItemからなる対象監視ページを数字で特定させるrowIndexの数字
    var deeplinkVideoAlreadyPlayed = false //ディープリンクのビデオの再生が終わったらtrueになる
}
