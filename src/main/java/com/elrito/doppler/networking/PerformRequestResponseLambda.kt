/*
 * Runs one OkHttp request synchronously as a function, exposing the created Call through the
 * shared callRef before executing it.
 */
package com.elrito.doppler.networking

import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private class PerformRequestResponseLambda(
    private val client: OkHttpClient,
    private val request: Request,
    private val callRef: Ref.ObjectRef<Call?>
) : Function0<Response> {
    override fun invoke(): Response {
        val call = client.newCall(request)
        // Set before the blocking execute so whoever holds callRef can reach the call while it is
        // in flight.
        callRef.element = call
        return call.execute()
    }
}
