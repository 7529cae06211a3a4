/*
 * Static helpers that sleep while keeping the thread's interrupt status, and read a monotonic
 * clock that keeps counting during device sleep.
 */
package tv.twitch.android.player;

import android.os.SystemClock;

class Clock {
    private Clock() {
    }

    static void sleep(long ms) {
        boolean wasInterrupted = false;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            wasInterrupted = true;
        }
        if (wasInterrupted)
            Thread.currentThread().interrupt();
    }

    static long getNanoTime() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
