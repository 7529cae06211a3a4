/*
 * Tracks a time that can be advanced ("slid") by the clock time elapsed since its last update, and
 * reports each change to listeners. All state changes assign currentInstance, whose delegate is
 * bound to changeEventSource. A subscriber set up at construction copies each new slide amount
 * into lastSlideAmount and runs any one-shot callback. A slide is applied at once with slide, or
 * staged with beginSlide and committed with endSlide. Setting time, calling slideBy or assigning
 * enabled replaces the instance and drops any staged slide.
 */
package com.weather.pangea.time

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.startWith
import kotlin.properties.Delegates
import kotlinx.datetime.Instant

/**
 * A mutable container for keeping track of the time as it changes during a slide operation.
 */
internal class SlidingTime(
    time: Instant,
    enabled: Boolean
) {
    /**
     * The current instance is prepended and then dropped, so subscribers receive only assignments
     * made after they subscribe.
     */
    internal val changeEvent: EventSource<Instant>
        get() = changeEventSource.startWith(currentInstance).map { it.time }.drop(1)

    /**
     * Like changeEvent, but a new instance whose time equals the previous one is suppressed, so
     * restamping the same time is not reported.
     */
    internal val timeChangedEvent: EventSource<Instant>
        get() = changeEventSource.startWith(currentInstance).map { it.time }.uniqueUntilChanged().drop(1)

    /**
     * One-shot callback from endSlide, cleared before it runs so that the callback can itself
     * stage and commit another slide.
     */
    private var changeCallback: (() -> Unit)? = null
    private val changeEventSource = createEventSource<SlideInstance>()
    private var currentInstance: SlideInstance by event(changeEventSource, SlideInstance(time))
    /**
     * Slide staged by beginSlide and held until endSlide commits it or abortSlide discards it.
     */
    private var pendingSlide: SlideInstance? = null

    init {
        // Runs on each later assignment; plain time sets and enabled assignments carry a zero
        // slide amount, so they reset lastSlideAmount.
        changeEvent.subscribe {
            lastSlideAmount = currentInstance.slideAmount
            changeCallback?.let {
                changeCallback = null
                it.invoke()
            }
        }
    }

    internal var time: Instant
        get() = currentInstance.time
        set(value) {
            currentInstance = SlideInstance(value)
        }

    internal fun slide() {
        // The new time is the current time plus the span timeSpanFrom gives for now and this
        // instance's last update stamp.
        currentInstance = currentInstance.slide()
    }

    internal fun peekSlide(): Instant {
        // Computes the same slide without storing or publishing it; a later slide measures against
        // a later now, so its result can differ.
        return currentInstance.slide().time
    }

    internal fun beginSlide(): Instant {
        // The slide is measured now and held; calling again overwrites the staged slide.
        val slide = currentInstance.slide()
        pendingSlide = slide

        return slide.time
    }

    internal fun endSlide(callback: () -> Unit) {
        // Commits exactly what beginSlide computed; if nothing is staged because it was aborted or
        // never begun, the callback is dropped without running.
        val slide = pendingSlide
        if (slide != null) {
            changeCallback = callback
            currentInstance = slide
        }
        pendingSlide = null
    }

    internal fun slideBy(start: Instant?, lastSlide: Instant) {
        // The base is start, or lastSlide when start is null, and the slide span is measured from
        // lastSlide to now.
        abortSlide()
        currentInstance = SlideInstance.createWithSlide(start, lastSlide)
    }

    internal fun abortSlide() {
        pendingSlide = null
    }

    internal fun complete() {
        // Completing the source ends changeEvent and timeChangedEvent for every subscriber.
        changeEventSource.complete()
    }

    /**
     * The amount of time that was removed as a result of the last slide.
     */
    internal var lastSlideAmount = TimeSpan.ZERO
        private set



    /**
     * Retrieves the amount of time that was removed as a result of any outstanding slide
     */
    internal val pendingSlideAmount: TimeSpan
        get() = (pendingSlide?.slideAmount ?: TimeSpan.ZERO)


    /**
     * Whether or not the autoslide functionality has been enabled.
     */
    internal var enabled: Boolean by Delegates.observable(enabled) { _, _, _ ->
        abortSlide()
        // Every assignment, even of the same value, cancels the staged slide and restamps the same
        // time with the current clock and a zero slide amount.
        currentInstance = SlideInstance(currentInstance.time)
    }

    /**
     * Clears [lastSlideAmount] back to the default value and returns the previous value of [lastSlideAmount].
     */
    internal fun consumeSlideAmount(): TimeSpan {
        val amount = lastSlideAmount
        lastSlideAmount = TimeSpan.ZERO
        return amount
    }

    private class SlideInstance(
        internal val time: Instant,
        private val updateTime: Instant,
        internal val slideAmount: TimeSpan) {

        /**
         * Stamps the instance with the current clock and records no slide.
         */
        constructor(time: Instant) : this(time, currentTime, TimeSpan.ZERO)

        internal fun slide(): SlideInstance {
            return createWithSlide(this.time, updateTime)
        }

        companion object {
            internal fun createWithSlide(start: Instant?, lastSlide: Instant): SlideInstance {
                val now = currentTime
                val time = start ?: lastSlide

                val slideFactor = timeSpanFrom(now, lastSlide)

                // For example, if timeSpanFrom yields five minutes, a base of 12:00 becomes 12:05
                // and slideAmount records five minutes.
                val newTime = time + slideFactor
                return SlideInstance(newTime, now, slideFactor)
            }
        }
    }
}
