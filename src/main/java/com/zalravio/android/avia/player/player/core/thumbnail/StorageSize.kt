package com.zalravio.android.avia.player.player.core.thumbnail

/**
 * Both counters are mutable and start at zero.
 */
data class StorageSize(
    // Size on file
    var fileUsage: Long = 0,
    // Memory allocation
    var memoryUsage: Long = 0,
)
