/*
 * Posts Mux beacons with OkHttp's enqueue, so post returns at once. The result reaches the
 * optional callback later on OkHttp's own thread: false on an IOException, otherwise whether the
 * status was successful.
 */
package com.zalravio.android.avia.tracking.mux

import com.mux.stats.sdk.muxstats.INetworkRequest
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.net.URL

/**
 * Sends Mux's beacons with OkHttp, off the calling thread
 */
class NetworkRequestHandler(
    private val client: OkHttpClient = AviaOkHttpClientProvider.client
) : INetworkRequest {

    override fun post(
        url: URL,
        body: String,
        headers: Map<String, String>,
        callback: INetworkRequest.IMuxNetworkRequestsCompletion?
    ) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toRequestBody((headers["Content-Type"] ?: "application/json").toMediaTypeOrNull()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AviaLog.Loggers.w("mux beacon failed", e)
                callback?.onComplete(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. The callback gets true only for a 2xx status.
                response.use {
                    callback?.onComplete(it.isSuccessful)
                }
            }
        })
    }
}
