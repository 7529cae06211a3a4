package com.elrito.doppler.networking

import okhttp3.Callback

interface NetworkManagerInterface {
    /**
     * Sends [requestBody] (JSON) to [urlString] with POST; [completion] gets the outcome.
     */
    fun sendPostRequest(urlString: String, requestBody: String, completion: Callback)
}
