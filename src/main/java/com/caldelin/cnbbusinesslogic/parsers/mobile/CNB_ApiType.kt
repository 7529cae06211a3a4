/*
 * Declares the API type categories as plain enum constants with no values attached.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

enum class CNB_ApiType() {
    native_,
    video,
    web,
    web_feature,
    collection
}
