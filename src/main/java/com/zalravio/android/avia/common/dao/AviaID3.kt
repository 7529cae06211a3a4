package com.zalravio.android.avia.common.dao

/**
 * Frame types read from timed metadata: ID3 text (TXXX) and private (PRIV) frames, and DASH event
 * messages (EMSG).
 */
enum class AviaID3Type {
    TXXX,
    PRIV,
    EMSG
}

/**
 * One timed-metadata entry. [value] is the frame payload: a list of strings for TXXX and a byte
 * array for PRIV and EMSG.
 */
data class AviaID3<T>(
    val type: AviaID3Type,
    val value: T?,
    val id: String?,
    val owner: String?,
    val description: String?
)
