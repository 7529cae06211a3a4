/*
 * Shares one async computation among concurrent callers with the same key, and cancels it once no
 * caller is waiting. Each call registers a unique token while it awaits and removes that token in
 * finally. The last caller to leave cancels the deferred and drops the map entry, so a later call
 * with that key starts fresh work.
 */
package com.weather.pangea.core.coroutines

import com.weather.pangea.core.InternalPangeaApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Runs a suspending function, ref counted by a key.
 */
@InternalPangeaApi
class RefCountedSuspension<ResultT>(private val scope: CoroutineScope) {

    private val pendingTasks = mutableMapOf<Any?, PendingTask<ResultT>>()

    suspend fun <KeyT> execute(key: KeyT, work: suspend (KeyT) -> ResultT): ResultT {
        val task = pendingTasks.getOrPut(key) { PendingTask(scope.async { work(key) }) }
        // A new object per call keeps each caller distinct in the consumer set.
        val consumer = Any()
        return try {
            task.await(consumer)
        } finally {
            if (task.complete(consumer)) {
                task.cancel()
                pendingTasks.remove(key)
            }
        }
    }

    private class PendingTask<ResultT>(private val task: Deferred<ResultT>) {

        private val consumers = HashSet<Any>()

        internal suspend fun await(consumer: Any): ResultT {
            consumers.add(consumer)
            return task.await()
        }

        internal fun complete(consumer: Any): Boolean {
            consumers.remove(consumer)
            return consumers.isEmpty()
        }

        internal fun cancel() {
            task.cancel()
        }
    }
}
