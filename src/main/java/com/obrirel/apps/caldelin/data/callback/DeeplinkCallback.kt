/*
 * Receives deeplink data as a JSON map plus an optional payload.
 */
package com.obrirel.apps.caldelin.data.callback

interface DeeplinkCallback {
    fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?)
}
