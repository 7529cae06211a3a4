package com.zalravio.android.avia.player.player.extension.dao

/**
 * A companion resource: for STATIC the image URI, for IFRAME the page URI, for HTML the markup.
 */
data class AviaVastCompanionResource(
    val type: CompanionResourceTypeEnum,
    val creativeType: String?,
    val data: String?
) {
    enum class CompanionResourceTypeEnum {
        STATIC,
        IFRAME,
        HTML
    }
}
