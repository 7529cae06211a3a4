/*
 * Runs queued work strictly first in, first out through a channel buffered to 50 items, ignoring
 * priority, and cancels whatever is still queued on dispose.
 */
package com.weather.pangea.network

import com.weather.pangea.core.coroutines.runBlocking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class NonPriorityWorkDispatcher(scope: CoroutineScope, workerCount: Int) : WorkDispatcher(scope, workerCount) {
    /**
     * Once 50 items are pending, enqueue suspends until a worker takes one.
     */
    private val channel = Channel<Work<*>>(50)

    override suspend fun executeNext() {
        channel.receive()()
    }

    // Priority is ignored; work is executed in the order it was enqueued
    override suspend fun enqueue(work: Work<*>, priority: Priority) {
        channel.send(work)
    }

    override fun dispose() {
        super.dispose()
        runBlocking {
            // close returns true only the first time, so the leftover work is drained and
            // cancelled once.
            if (channel.close()) for (work in channel) work.cancel()
        }
    }
}
