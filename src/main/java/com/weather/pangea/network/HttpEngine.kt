/*
 * Declares what an engine provides: saving a download to a file, passing a response stream to a
 * suspending processor, or a plain request. Each result comes back wrapped in an HttpResult.
 */
package com.weather.pangea.network

import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi

interface HttpEngine {
    suspend fun downloadToFile(requestSettings: HttpRequestSettings, file: String): HttpResult<String>

    @InternalPangeaApi
    suspend fun<DataT> stream(
        requestSettings: HttpRequestSettings,
        processor: suspend (InputStream) -> Result<DataT>
    ): HttpResult<DataT>

    suspend fun request(requestSettings: HttpRequestSettings): HttpResult<HttpResponse>
}
