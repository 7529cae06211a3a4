package com.weather.pangea.time

import android.app.Application
import android.os.Looper
import com.weather.pangea.core.Round
import java.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The time Animator on the main thread, with the storyboard the radar layer builds: observed, a pause, forecast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatorTest {
    private val start = Instant.fromEpochSeconds(1_700_000_000)

    // Observed frames at 0, 10 and 20 minutes, a 30 minute gap without frames, forecast frames at 50 and 65 minutes.
    private val storyBoard = listOf(
        FrameSpan(3, TimeSpan(minutes = 20)),
        FrameSpan(0, TimeSpan(minutes = 30)),
        FrameSpan(2, TimeSpan(minutes = 15))
    )

    @Before
    fun freezeClock() {
        useMockTime()
        setMockTime(start)
    }

    @After
    fun realClock() = useRealTime()

    private fun animator(looping: Boolean) = Animator(
        AnimatorOptions().withStoryBoard(storyBoard).withStartTime(start).withSlidingEnabled(false)
            .withLoopingEnabled(looping).withDwellRate(TimeSpan(milliseconds = 600)).withCoroutineContext(Dispatchers.Main)
    )

    private fun Animator.minutes() = (time - start).inWholeMinutes

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun stepsFrameByFrameDwellsOnTheLastAndLoops() {
        val animator = animator(looping = true)
        val seen = mutableListOf<Pair<Int, Long>>()
        animator.timeChanged.subscribe { seen += animator.playhead.frame to animator.minutes() }

        animator.play()
        repeat(4) { idleFor(150) }
        assertEquals(listOf(2 to 10L, 3 to 20L, 4 to 50L, 5 to 65L), seen)

        // The last frame is held for the dwell rate, then playback starts over.
        idleFor(300)
        assertEquals(5, animator.playhead.frame)
        idleFor(300)
        assertEquals(1 to 0L, seen.last())
        assertTrue(animator.isPlaying)
        animator.stop()
        assertFalse(animator.isPlaying)
        animator.dispose()
    }

    @Test
    fun withoutLoopingStopsOnTheLastFrame() {
        val animator = animator(looping = false)
        var started = 0
        var stopped = 0
        animator.started.subscribe { started++ }
        animator.stopped.subscribe { stopped++ }

        animator.play()
        repeat(4) { idleFor(150) }
        assertEquals(5, animator.playhead.frame)
        assertFalse(animator.isPlaying)
        assertEquals(1 to 1, started to stopped)

        // At the end with looping off there is nothing left to play.
        animator.play()
        assertEquals(1, started)
        animator.dispose()
    }

    @Test
    fun findsFramesForTheSeekBarAndTimestamps() {
        val animator = animator(looping = true)
        // TWCMapView.setAnimationProgress: progress rounded to the nearest of the 5 frames.
        assertEquals(3, animator.findFrame(0.5, Round.NEAREST))
        assertEquals(5, animator.findFrame(1.7, Round.NEAREST))
        // TWCMapView.setAnimatorPlayHead: a time in the pause goes to the nearer frame around it.
        assertEquals(3, animator.findFrame(start + 30.minutes, Round.NEAREST))
        assertEquals(4, animator.findFrame(start + 40.minutes, Round.NEAREST))
        assertEquals(1, animator.findFrame(start - 5.minutes, Round.NEAREST))
        assertEquals(5, animator.findFrame(start + 90.minutes, Round.NEAREST))
        assertEquals(start + 65.minutes, animator.findTime(9))
        animator.dispose()
    }
}
