package com.zalravio.android.avia.tracking

import android.content.Context
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.tracking.adobe.AdobeTracker
import com.zalravio.android.avia.tracking.comscore.ComscoreTracker
import com.zalravio.android.avia.tracking.config.Config
import com.zalravio.android.avia.tracking.config.JsonConfig
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.config.TealiumConfig
import com.zalravio.android.avia.tracking.event.TrackingEventHandler
import com.zalravio.android.avia.tracking.mux.MuxTracker
import com.zalravio.android.avia.tracking.nielsen.NielsenTracker
import com.zalravio.avia.tracking.DefaultParser
import com.zalravio.avia.tracking.data.DataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry point of the avia tracking. It holds the tracking configuration and the app's data
 * sources, and gives each player a [TrackingEventHandler] that drives the trackers of the
 * enabled configurations.
 *
 * A configuration is named after its tracker ([ADOBE], [COMSCORE], [NIELSEN], [MUX]); its
 * expressions read the app's data sources added here, the player's values as [PLAYER] and the
 * configuration itself as [CONFIG].
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 */
class AviaTracking @JvmOverloads constructor(
    appContext: Context,
    val appInfo: AppInfo,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val appContext: Context = appContext.applicationContext ?: appContext

    /**
     * The data sources by name. The configuration reads this same map.
     */
    val dataSources: MutableMap<String, DataSource> = ConcurrentHashMap()

    /**
     * The current configuration; empty until one is loaded
     */
    var config: Config = JsonConfig(DefaultParser, dataSources)
        private set(value) {
            field = value
            dataSources[CONFIG] = value
        }

    /**
     * The names of the configurations enabled with the current data sources
     */
    val enabledConfigs: List<String>
        get() = config.getEnabledConfigs()

    private val trackerFactories: Map<String, (Context, AppInfo, CoroutineDispatcher) -> Tracker> =
        mapOf(
            ADOBE to { context, info, dispatcher -> AdobeTracker(context, info, dispatcher) },
            COMSCORE to { context, info, dispatcher -> ComscoreTracker(context, info, dispatcher) },
            NIELSEN to { context, info, dispatcher -> NielsenTracker(context, info, dispatcher) },
            MUX to { context, info, dispatcher -> MuxTracker(context, info, dispatcher) }
        )

    init {
        dataSources[CONFIG] = config
    }

    /**
     * Adds a data source; a source already added under [name] is kept
     */
    fun addDataSource(name: String, dataSource: DataSource) {
        if (dataSources.putIfAbsent(name, dataSource) != null) {
            AviaLog.Loggers.w("data source $name already exists, use updateDataSource to replace it")
        }
    }

    /**
     * Replaces (or adds) the data source [name]
     */
    fun updateDataSource(name: String, dataSource: DataSource) {
        dataSources[name] = dataSource
    }

    /**
     * Loads a Tealium (utag.js) configuration from [url]. With [useCache] a loaded configuration
     * is saved in the app's cache and read from there when the download fails. Throws when
     * neither works, keeping the configuration loaded before.
     */
    suspend fun loadTealiumFromUrl(url: String, useCache: Boolean = false) {
        val tealiumConfig = TealiumConfig(DefaultParser, dataSources)
        tealiumConfig.loadConfig(url, cacheFileFor(tealiumConfig.cacheFileName, useCache), null, ioDispatcher)
        config = tealiumConfig
    }

    /**
     * A handler for the events of one player
     */
    @JvmOverloads
    fun createEventHandler(category: TrackerCategory = TrackerCategory.VIDEO) = TrackingEventHandler(this, category)

    /**
     * The configuration [name] evaluated with the current data sources and the player's values
     */
    fun getSnapshot(name: String, playerData: DataSource): Snapshot =
        config.getSnapshot(name, sourcesWith(playerData))

    internal fun createTracker(name: String): Tracker? {
        val factory = trackerFactories[name] ?: return null.also {
            AviaLog.Loggers.w("no tracker for config $name")
        }
        return try {
            factory(appContext, appInfo, ioDispatcher)
        } catch (e: Exception) {
            AviaLog.Loggers.e("unable to create the tracker for config $name", e)
            null
        } catch (e: LinkageError) {
            // A vendor SDK whose native part is missing on this device
            AviaLog.Loggers.e("unable to create the tracker for config $name", e)
            null
        }
    }

    private fun sourcesWith(playerData: DataSource): Map<String, DataSource> =
        HashMap(dataSources).apply { put(PLAYER, playerData) }

    private fun cacheFileFor(fileName: String, useCache: Boolean): File? =
        if (useCache) File(appContext.cacheDir, fileName) else null

    companion object {
        const val ADOBE = "adobe"
        const val COMSCORE = "comscore"
        const val NIELSEN = "nielsen"
        const val MUX = "mux"

        /** Name of the data source with the player's values */
        const val PLAYER = "player"

        /** Name of the data source with the configuration's own values */
        const val CONFIG = "config"
    }
}
