package com.zalravio.android.avia.tracking.config

import com.zalravio.avia.tracking.Parser
import com.zalravio.avia.tracking.data.DataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * The abstract config class is used as the main entry point to extracting configured information based off the current state.
 * It has a source of where the config was loaded from
 *
 * @property parser The parser used to parse configured keys
 * @property dataSources Sources of incoming data that make up the current state.
 * These sources are used when parsing keyed parameters.
 */
abstract class Config(
    val parser: Parser,
    val dataSources: Map<String, DataSource> = ConcurrentHashMap()
) : DataSource {
    /**
     * Where the current configuration was loaded from
     */
    enum class Source {
        Remote, Cached, Local;

        override fun toString() = name.lowercase()
    }

    abstract var source: Source

    abstract fun getAllSnapshots(): HashMap<String, Snapshot>
    abstract fun getSnapshot(name: String, dataSources: Map<String, DataSource>): Snapshot
    open fun getSnapshot(name: String): Snapshot = getSnapshot(name, dataSources)
    abstract fun getEnabledConfigs(): List<String>

    interface ConfigLoadListener {
        fun onAviaConfigLoadSuccess(enabledConfigs: List<String>)
        fun onAviaConfigLoadError(error: Throwable)
    }

    override fun contains(key: String): Boolean {
        return key == KEY_CONFIG_SOURCE
    }

    override fun get(key: String, defValue: Any?): Any? = if (key == KEY_CONFIG_SOURCE) {
        source.toString()
    } else {
        defValue
    }

    companion object {
        const val KEY_CONFIG_SOURCE = "source"
    }

}
