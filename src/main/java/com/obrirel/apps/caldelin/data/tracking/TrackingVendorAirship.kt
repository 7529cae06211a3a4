/*
 * Turns selected app events into Airship custom events and sends them through
 * UAirship.shared().analytics. notifyEvent chooses the event type by eventId and reads its details
 * from userObj. It returns without sending when a required value is missing or has the wrong type.
 * Video progress updates use lastLiveMinutesSlot so that live viewing is reported in five-minute
 * steps.
 */
package com.obrirel.apps.caldelin.data.tracking

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent

class TrackingVendorAirship: TrackingVendorBase() {

    val TAG = "TrackingVendorAirship"

    /**
     * Holds the last 300-second slot seen for a live video; it changes only on progress updates,
     * so its value carries over from one video to the next.
     */
    private var lastLiveMinutesSlot = 0L

    override fun notifyEvent(eventId: String, userObj: Map<String, Any?>?){
        if (eventId == TrackingConstants.eventId_VideoStarted){
            val videoItem = userObj?.get("videoItem") as? CNBVideoItem
            if (videoItem == null) return
            // Live items send watched_live with the slug as channel, and VOD items send
            // watched_vod with the slug as topic. A missing slug only omits the property, and
            // other video types send nothing.
            if (videoItem.isLiveItem() == true){
                val event = CustomEvent.Builder("watched_live")
                val slug = videoItem.slug
                if (slug != null)
                    event.addProperty("channel", slug)
                UAirship.shared().analytics.addEvent(event.build())
            } else if(videoItem.videoType == CNBVideoType.vod){
                //watched_vod (+topic)
                val event = CustomEvent.Builder("watched_vod")
                val slug = videoItem.slug
                if (slug != null)
                    event.addProperty("topic", slug)
                UAirship.shared().analytics.addEvent(event.build())

            }

        } else if (eventId == TrackingConstants.eventId_VideoProgress){
            // contentPosition is treated as milliseconds, since the slot arithmetic below divides
            // it by 300000.
            var position = userObj?.get("contentPosition") as? Long
            if (position == null) return
            val videoItem = userObj?.get("videoItem") as? CNBVideoItem
            if (videoItem == null) return
            val event = CustomEvent.Builder("watched_live_minutes")
            val SECONDS_FOR_NEXT_EVENT = 300L //every 5 minutes
            // This fires each time the position enters a new 300 * 1000 = 300000 ms slot,
            // reporting minutes = 300 / 60 = 5.
            val slot = position / (SECONDS_FOR_NEXT_EVENT * 1000L)
            // Example: positions 0, 299999 and 300000 give slots 0, 0 and 1. The first change to
            // slot 1 sends one event with minutes 5, and later updates inside slot 1 send nothing.
            // A jump from slot 1 to slot 4 also sends a single 5-minute event.
            if (videoItem.videoType == CNBVideoType.live &&
                videoItem.slug != null &&
                slot != lastLiveMinutesSlot
            ){
                lastLiveMinutesSlot = slot
                // Slot 0 only updates lastLiveMinutesSlot, so returning to the start and passing
                // 300000 ms again reports once more.
                if (slot > 0) {
                    event.addProperty("channel", videoItem.slug!!)
                    event.addProperty("minutes", SECONDS_FOR_NEXT_EVENT / 60)
                    UAirship.shared().analytics.addEvent(event.build())
                }
            }
        }else if (eventId == TrackingConstants.eventId_ReadArticle){
            // read_article is sent only with a String topic; market is optional and is added only
            // when present.
            val topic = userObj?.get("topic") as? String
            if (topic == null) return
            val market = userObj?.get("market") as? String
            val event = CustomEvent.Builder("read_article")
            event.addProperty("topic", topic)
            if (market != null) {
                event.addProperty("market", market)
            }
            UAirship.shared().analytics.addEvent(event.build())
        } else if (eventId == TrackingConstants.eventId_WeatherBug){
            // A missing or non-String value falls back to a default, so the weather_bug, show and
            // local events are always sent.
            val locale = userObj?.get("location") as? String ?: "home"
            val event = CustomEvent.Builder("weather_bug")
            event.addProperty("location", locale)
            UAirship.shared().analytics.addEvent(event.build())
        } else if (eventId == TrackingConstants.eventId_Show){
            val showName = userObj?.get("showName") as? String ?: "unknown show"
            val event = CustomEvent.Builder("show")
            event.addProperty("showName", showName)
            UAirship.shared().analytics.addEvent(event.build())
        } else if (eventId == TrackingConstants.eventId_Local){
            val localName = userObj?.get("localName") as? String ?: "unknown local"
            val event = CustomEvent.Builder("local")
            event.addProperty("localName", localName)
            UAirship.shared().analytics.addEvent(event.build())
        }
    }

}
