/*
 * Holds one sub-show's parsed fields, including whether it is the current one.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

data class CNBSubShow(
    val name: String,
    val slug: String,
    val subSlug: String,
    val isCurrent: Boolean,
    val apiEndpoint: String
)
