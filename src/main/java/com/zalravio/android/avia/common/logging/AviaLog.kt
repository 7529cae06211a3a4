package com.zalravio.android.avia.common.logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Logging front of the avia libraries. Messages go to every logger added to [Loggers]. The
 * d/i/w/e calls on AviaLog itself are sent only while [enabled] is true (the player's debug flag);
 * the calls on [Loggers] are always sent. A tag set with [tag] applies to the next message only.
 */
object AviaLog {
    const val DEFAULT_TAG = "AVIA"

    @JvmStatic
    @Volatile
    var enabled: Boolean = false

    private val nextTag = ThreadLocal<String?>()

    /**
     * Receives log lines; [priority] is one of android.util.Log's levels.
     */
    interface Logger {
        fun log(priority: Int, tag: String, message: String?, throwable: Throwable?)
    }

    object Loggers {
        private val loggers = CopyOnWriteArrayList<Logger>()

        @JvmStatic
        fun add(logger: Logger) {
            if (!loggers.contains(logger)) {
                loggers.add(logger)
            }
        }

        @JvmStatic
        fun remove(logger: Logger) {
            loggers.remove(logger)
        }

        @JvmStatic
        fun clear() {
            loggers.clear()
        }

        @JvmStatic
        fun count(): Int = loggers.size

        @JvmStatic
        @JvmOverloads
        fun d(message: String?, throwable: Throwable? = null) = log(Log.DEBUG, message, throwable)

        @JvmStatic
        @JvmOverloads
        fun i(message: String?, throwable: Throwable? = null) = log(Log.INFO, message, throwable)

        @JvmStatic
        @JvmOverloads
        fun w(message: String?, throwable: Throwable? = null) = log(Log.WARN, message, throwable)

        @JvmStatic
        @JvmOverloads
        fun e(message: String?, throwable: Throwable? = null) = log(Log.ERROR, message, throwable)

        @JvmStatic
        fun e(throwable: Throwable) = log(Log.ERROR, throwable.message, throwable)

        internal fun log(priority: Int, message: String?, throwable: Throwable?) {
            val tag = nextTag.get() ?: DEFAULT_TAG
            nextTag.remove()
            for (logger in loggers) {
                try {
                    logger.log(priority, tag, message, throwable)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Sets the tag of the next message logged from this thread.
     */
    @JvmStatic
    fun tag(tag: String?): AviaLog {
        nextTag.set(tag)
        return this
    }

    @JvmStatic
    @JvmOverloads
    fun d(message: String?, throwable: Throwable? = null) {
        if (enabled) Loggers.log(Log.DEBUG, message, throwable) else nextTag.remove()
    }

    @JvmStatic
    @JvmOverloads
    fun i(message: String?, throwable: Throwable? = null) {
        if (enabled) Loggers.log(Log.INFO, message, throwable) else nextTag.remove()
    }

    @JvmStatic
    @JvmOverloads
    fun w(message: String?, throwable: Throwable? = null) {
        if (enabled) Loggers.log(Log.WARN, message, throwable) else nextTag.remove()
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String?, throwable: Throwable? = null) {
        if (enabled) Loggers.log(Log.ERROR, message, throwable) else nextTag.remove()
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        e(throwable.message, throwable)
    }
}
