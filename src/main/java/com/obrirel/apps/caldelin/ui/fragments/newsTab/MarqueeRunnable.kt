/*
 * Moves a TextView's horizontal scroll six pixels per tick, then reposts itself on the fragment's
 * marqueeHandler every speed milliseconds, so one post keeps it running until its callbacks are
 * removed from that handler.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.widget.TextView

import com.obrirel.apps.caldelin._settings.DeviceSettings

// Scrolls long text back and forth, pausing for pauseLong ticks at each end.
class MarqueeRunnable(
    private val marqueeTextView: TextView,
    private val fragment: NewsFragment,
    private val pauseLong: Int,
    private val speed: Long
) : Runnable {
    var direction = 1
    var pauseCount = 0
    var textPosition = 0

    override fun run() {
        val textLength = marqueeTextView.text.length

        val screenWidth = DeviceSettings.getDevicePixels(fragment.context!!, 152)
        // This is the farthest scroll offset: text 600px wide minus a screen value of 200px gives
        // an end of 400.
        val adjustedTextWidth = marqueeTextView.paint.measureText(marqueeTextView.text, 0, textLength) - screenWidth

        // Text of 30 characters or fewer never scrolls, but the runnable still reposts below.
        if (textLength > 30) {
            if (pauseCount == 0) {
                textPosition += direction * 6
            }

            // Once past the end, the position holds while pauseCount climbs to pauseLong, then the
            // direction flips.
            if (direction == 1 && textPosition > adjustedTextWidth) {
                pauseCount++

                if (pauseCount >= pauseLong) {
                    direction = -1
                    pauseCount = 0
                }
            } else if (direction == -1 && textPosition < 0) {
                pauseCount++

                if (pauseCount >= pauseLong) {
                    direction = 1
                    pauseCount = 0
                }
            }

            // An overshoot such as 402 against an end of 400 is not applied, so the view stays at
            // its last in-range offset.
            if (pauseCount == 0 && textPosition >= 0 && textPosition <= adjustedTextWidth) {
                marqueeTextView.scrollTo(textPosition, 0)
            }
        }

        fragment.marqueeHandler!!.postDelayed(this, speed)
    }
}
