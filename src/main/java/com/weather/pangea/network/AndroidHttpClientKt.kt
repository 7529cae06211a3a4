/*
 * Builds a Pangea HttpClient backed by OkHttp. The configurer fills HttpClientOptions, and a
 * factory lambda builds an OkHttpClient with Pangea settings, including DNS chosen from
 * options.dnsHost and the app's files directory.
 */
package com.weather.pangea.network

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

@JvmOverloads
fun createHttpClient(
    context: Context?,
    coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO,
    configurer: HttpClientOptions.() -> Unit = {}
): HttpClient {
    // A null context is allowed, in which case the files-directory supplier below yields null.
    val context = context?.applicationContext
    val options = HttpClientOptions().apply(configurer)
    return createHttpClient(
        {
            okhttp3
                .OkHttpClient
                .Builder()
                .configurePangea(context, options)
                .build()
        },
        options,
        coroutineContext
    )
}

fun OkHttpClient.Builder.configurePangea(
    context: Context?,
    options: HttpClientOptions
): OkHttpClient.Builder {
    dns(pickDns(options.dnsHost))
    // filesDir is passed as a lambda, so it is read only if the other overload calls it.
    return configurePangea(options) { context?.filesDir }
}
