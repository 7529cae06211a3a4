/*
 * Polls the rundown feed behind each registered TextView every 15 seconds on one background thread
 * and writes the current live headline into that view. Registration, unregistration and clearing
 * change the view and key lists under the object's lock, and the poller iterates over a copy taken
 * under that same lock. Each response is parsed, its live video item is picked, and
 * checkLiveTitleChanged updates the view text, its title tag and the key-to-title map only when
 * the headline differs. Nothing is polled until startManager runs, and stopManager interrupts the
 * sleep to end the loop.
 */
package com.obrirel.apps.caldelin.ui.components

import android.widget.TextView

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBRundownFeedParser
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.api.ApiServiceImpl
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging

import org.json.JSONObject

object LiveFeedManager : Runnable {
    internal const val TAG = "LiveFeedManager"
    /**
     * Pause between polling passes in milliseconds, so 15 seconds.
     */
    private const val LIVE_FEED_UPDATE_INTERVAL: Long = 15000
    /**
     * Null while no poller runs, which is how startManager avoids starting a second thread.
     */
    var mThread: Thread? = null
    /**
     * Kept in step with liveTitleViewKeys: a view is added or removed together with its key, and
     * the key list is what rejects duplicates.
     */
    var liveTitleViews = mutableListOf<TextView>()
    var liveTitleViewKeys = mutableListOf<String>()
    /**
     * Last known title per key, read by getMappedLiveTitle.
     */
    var liveTitleMaps = mutableMapOf<String, String>()

    fun startManager() {
        Logging.d(TAG, "startManager")
        if (mThread == null) {
            mThread = Thread(this, "LiveFeedManager")
            mThread!!.start()
        } else {
            Logging.d(TAG, "  --LiveFeedManager already started")
        }
    }

    fun stopManager() {
        Logging.d(TAG, "stopManager")
        // The interrupt wakes the poller from its sleep, and clearing the field at once lets
        // startManager start a fresh thread without waiting for the old one to exit.
        mThread?.interrupt()
        mThread = null
    }

    override fun run() {
        while (true) {
            // The copy keeps registrations made from other threads during a pass from changing the
            // list being iterated.
            val iterator = synchronized(this) { liveTitleViews.toMutableList() }.iterator()

            while (iterator.hasNext()) {
                val liveTitleView = iterator.next()

                // Views without a rundown URL tag are skipped on every pass.
                val liveRundownUrl =
                    liveTitleView.getTag(R.id.tag_live_title_view_rundown_url) as String?

                if (liveRundownUrl != null) {
                    val liveRundownUrlParam = liveRundownUrl + AppUrlSettings.liveChannelTitleParam

                    val anRequest = ApiServiceImpl.createRequest(liveRundownUrlParam)
                    // The request is asynchronous, so the loop moves on without waiting and a
                    // response may arrive after the next sleep has begun.
                    anRequest.getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            val responseMap = DataUtils.toMap(response)

                            val collectionParser = CNBRundownFeedParser()
                            val isParserSuccess = collectionParser.executeParser(responseMap as Map<String, Any>, liveRundownUrlParam)

                            // A failed parse leaves the view unchanged.
                            if (isParserSuccess) {
                                val liveCollection = collectionParser.componentItem
                                // A null collection gives a null item, and checkLiveTitleChanged
                                // then changes nothing because the headline is null.
                                val liveVideoItem = liveCollection?.findLiveVideoItem()
                                checkLiveTitleChanged(liveTitleView, liveVideoItem)
                            }
                        }

                        override fun onError(anError: ANError) {
                            Logging.d(TAG,"Error query rundown url $liveRundownUrlParam: ${anError.errorBody}")
                        }
                    })
                }

            }

            try {
                Thread.sleep(LIVE_FEED_UPDATE_INTERVAL)
            } catch (e: InterruptedException) {
                Logging.d(TAG, "Thread interrupted....")
                // The field is cleared only if it still names this thread, because after
                // stopManager and then startManager it names a newer poller that must stay
                // recorded.
                if (mThread === Thread.currentThread()) mThread = null
                break
            }
        }
    }

    internal fun checkLiveTitleChanged(liveTitleView: TextView, newLiveItem: CNBVideoItem?) {

        var liveHeadline: String? = newLiveItem?.rundownHeadline

        val channelSlug = newLiveItem?.channelSlug
        // On a channel whose slug contains the sports marker, an ad break replaces the rundown
        // headline with a fixed network name.
        if (channelSlug != null && channelSlug.contains("cbs-sports")) {
            val isLiveBreak = isSportsAdsBreak(newLiveItem?.itemTitle, newLiveItem?.rundownHeadline)
            if(isLiveBreak) {
                liveHeadline = "24/7 Sports News Network"
            }
        }

        val oldHeadline: Any? = liveTitleView.getTag(R.id.tag_live_title_view_title)
        // Comparing with the stored title tag makes a repeated headline a no-op, and a null
        // headline never overwrites the view.
        if (liveHeadline != null && liveHeadline != oldHeadline) {
            val key = liveTitleView.getTag(R.id.tag_live_title_view_key).toString()
            liveTitleView.text = liveHeadline
            liveTitleView.setTag(R.id.tag_live_title_view_title, liveHeadline)
            // replace only changes keys already present, which registerLiveTitleViews put there.
            liveTitleMaps.replace(key, liveHeadline)
        }
    }

    fun registerLiveTitleViews(liveTitleView: TextView) {
        if (liveTitleView.getTag(R.id.tag_live_title_view_key) != null) {
            val key = liveTitleView.getTag(R.id.tag_live_title_view_key).toString()
            // A missing title tag is stored as the text "null".
            val title = liveTitleView.getTag(R.id.tag_live_title_view_title)?.toString() ?: "null"
            synchronized(this) {
                // Empty keys and keys already registered are ignored, so a second view with the
                // same key is never polled.
                if (key.isNotEmpty() && !liveTitleViewKeys.contains(key)) {
                    liveTitleViews.add(liveTitleView)
                    liveTitleViewKeys.add(key)

                    liveTitleMaps[key] = title
                }
            }
        }
    }

    fun unregisterLiveTitleViews(liveTitleView: TextView) {
        if (liveTitleView.getTag(R.id.tag_live_title_view_key) != null) {
            val key = liveTitleView.getTag(R.id.tag_live_title_view_key) as String

           synchronized(this) {
               if (liveTitleViewKeys.contains(key)) {
                    // The map entry is kept, so getMappedLiveTitle still returns the last title
                    // for this key.
                    liveTitleViews.remove(liveTitleView)
                    liveTitleViewKeys.remove(key)
               }
           }
        }
    }

    fun getMappedLiveTitle(key: String): String? {
        return if (liveTitleMaps.containsKey(key)) {
            liveTitleMaps[key]
        } else null
    }

    fun clearLiveTitleViews() {
        synchronized(this) {
            liveTitleViewKeys.clear()
            // liveTitleMaps is left as it is, so stored titles survive a clear.
            liveTitleViews.clear()
        }
    }

    /**
     * Both prefix checks ignore case, so a headline such as "Commercial Break 2" counts as a
     * break.
     */
    private fun isSportsAdsBreak(itemTitle: String?, headlineShort: String?) =
        (headlineShort != null && headlineShort.startsWith("COMMERCIAL BREAK", true)) || (itemTitle != null && itemTitle.startsWith("We'll be right back", true))
}
