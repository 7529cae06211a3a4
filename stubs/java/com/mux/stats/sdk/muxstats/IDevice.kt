// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.muxstats

/**
 * The device and player that MuxStats reports.
 */
interface IDevice {
    val oSFamily: String?
    val oSVersion: String?
    val deviceCategory: String?
    val modelName: String?
    val manufacturer: String?
    val deviceName: String?
    val playerName: String?
    val playerVersion: String?
}
