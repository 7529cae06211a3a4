/*
 * Lists the four video source providers, each with a display string that toString returns, plus
 * one boolean property per constant that is true only for that constant.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

enum class ProviderType(val str: String) {
    URL_PROVIDER("URL PROVIDER"),
    PLATFORM_PROVIDER("PLATFORM PROVIDER"),
    IMA_PROVIDER("IMA PROVIDER"),
    DAI_PROVIDER("DAI PROVIDER");

    val isURL_PROVIDER: Boolean
        get() = this == URL_PROVIDER
    val isPLATFORM_PROVIDER: Boolean
        get() = this == PLATFORM_PROVIDER
    val isIMA_PROVIDER: Boolean
        get() = this == IMA_PROVIDER
    val isDAI_PROVIDER: Boolean
        get() = this == DAI_PROVIDER

    override fun toString(): String {
        return str
    }
}
