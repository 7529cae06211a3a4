package com.weather.pangea.network

import com.weather.pangea.core.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select

/**
 * A work dispatcher that execute tasks depending on their priority.
 */
internal class PriorityWorkDispatcher(scope: CoroutineScope, workerCount: Int) : WorkDispatcher(scope, workerCount) {

    /**
     * Map of priorities and channels.
     */
    private val channelMap: Map<Priority, Channel<Work<*>>> =
        mapOf(
            Priority.HIGH to Channel(50), Priority.NORMAL to Channel(50),
            Priority.LOW to Channel(50)
        )

    /**
     * Receives the next [Work] with hight priority
     */
    override suspend fun executeNext() {
        // select is biased toward its first clause, so when several channels hold work, HIGH wins
        // over NORMAL and NORMAL over LOW. LOW runs only when nothing higher is ready.
        select<Unit> {
            channelMap.getValue(Priority.HIGH).onReceive { work ->
                work.invoke()
            }
            channelMap.getValue(Priority.NORMAL).onReceive { work ->
                work.invoke()
            }
            channelMap.getValue(Priority.LOW).onReceive { work ->
                work.invoke()
            }
        }
    }

    /**
     * Adds a new [Work] to the [WorkDispatcher] and suspend.
     *
     * @param work      an enqueued [Work] that will be executed by a worker internally.
     * @param priority  the priority of the [Work]
     */
    override suspend fun enqueue(work: Work<*>, priority: Priority) {
        // Each channel buffers 50 items, so the caller suspends while that priority's queue is
        // full.
        channelMap.getValue(priority).send(work)
    }

    /**
     * Disposes the [WorkDispatcher], then closes each channel and cancels every [Work]
     * still queued in it.
     */
    override fun dispose() {
        super.dispose()
        runBlocking {
            channelMap.values.forEach { channel ->
                if (channel.close()) {
                    // The loop ends once the buffer is drained because the channel is closed.
                    // Without close() it would suspend forever.
                    for (work in channel) {
                        work.cancel()
                    }
                }
            }
        }
    }
}
