/*
 * Lazy single instance, created once under a lock, with arguments on later calls ignored.
 */
package com.weather.mapsdk.utils

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator!!(arg).also {
            instance = it
            // Releases the creator lambda after its only use.
            creator = null
        }
    }
}
