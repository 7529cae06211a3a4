// Stand-in for the Mapbox common library (not served): process-wide Mapbox settings (the access token).
package com.mapbox.common

object MapboxOptions {
    @JvmStatic
    var accessToken: String = ""
}
