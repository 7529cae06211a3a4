package com.obrirel.apps.caldelin.ui.fragments

import android.widget.TextView

/**
 * Scrolls the text back and forth 6 px per tick and waits pauseLong ticks at each end. It reposts
 * itself every speed ms.
 */
class MarqueeRunnable( private val marqueeTextView: TextView, private val fragment: ArticleFragment, private val pauseLong: Int, private val speed: Long): Runnable {

    var textPosition: Int = 0
    var pauseCount: Int = 0
    var direction: Int = 1 // 1 means scrolling right, -1 means scrolling left

    override fun run() {

        val textLength: Int = marqueeTextView.text.length
        val textViewWidth: Int = fragment.pinnedVideoTextWidth
        // The text's pixel width, minus the visible width, plus 8. For example, 500 px of text in
        // a 300 px view gives 208.
        val maxScrollPosition: Float =
            marqueeTextView.paint.measureText(marqueeTextView.text, 0, textLength) - textViewWidth + 8

        val threshold: Int = 29
        // Text of 29 characters or fewer never scrolls, yet the runnable still reposts itself.
        if (textLength > threshold) {
            // Move in the current direction unless pausing
            if (pauseCount == 0) {
                textPosition += (6 * direction) // Adjust the speed by changing the scroll step
            }

            // Change direction when reaching the end
            if (direction == 1 && textPosition > maxScrollPosition) {
                // Pause, then toggle direction
                pauseCount += 1
                if (pauseCount >= pauseLong) {
                    direction = -1 // Scroll left
                    pauseCount = 0
                }
            } else if (direction == -1 && textPosition < 0) {
                pauseCount += 1
                if (pauseCount >= pauseLong) {
                    direction = 1 // Scroll right
                    pauseCount = 0
                }
            }

            // Check if the textPosition is within the valid range
            if (pauseCount == 0 && textPosition >= 0 && textPosition <= maxScrollPosition) {
                marqueeTextView.scrollTo(textPosition, 0)
            }
        }
        // Throws if marqueeHandler is null when the tick fires.
        fragment.marqueeHandler!!.postDelayed(this, speed)
    }
}
