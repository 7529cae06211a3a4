package com.zalravio.android.avia.common

/**
 * Marks a [SynchronizedLazyMutable] whose value has not been computed or set yet.
 */
internal object UninitializedValue
