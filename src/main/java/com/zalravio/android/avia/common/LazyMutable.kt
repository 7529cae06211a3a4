package com.zalravio.android.avia.common

/**
 * Like [lazy], but the property may also be assigned; see [SynchronizedLazyMutable].
 */
fun <T> lazyMutable(initializer: () -> T): SynchronizedLazyMutable<T> = SynchronizedLazyMutable(initializer)
