/*
 * Measures elapsed time over one or more start/stop intervals. Finished intervals are summed in
 * accumulated, and duration adds the running interval when it is read. Calling start twice or stop
 * without start only logs a warning. reset clears everything.
 */
package com.zalravio.android.avia.common.tools

import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaTime

class Stopwatch {
    private var startTime: Long? = null
    private var accumulated: Long = 0

    val duration: Long
        get() {
            return when (val start = startTime) {
                null -> accumulated
                else -> accumulated + (AviaTime.now() - start)
            }
        }

    fun start() {
        when (startTime) {
            null -> startTime = AviaTime.now()
            else -> AviaLog.w("stopwatch already started")
        }
    }

    fun stop() {
        when (val start = startTime) {
            null -> AviaLog.w("stopwatch not started")
            else -> {
                startTime = null
                // Adds the interval that just ended to the total; for example, a start at 1000 and
                // a stop at 1500 add 500.
                accumulated += AviaTime.now() - start
            }
        }
    }

    fun reset() {
        startTime = null
        accumulated = 0
    }
}
