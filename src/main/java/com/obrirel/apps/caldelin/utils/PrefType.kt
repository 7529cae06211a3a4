/*
 * Enumerates three kinds of value: Double, Boolean and String.
 */
package com.obrirel.apps.caldelin.utils

enum class PrefType {
    Double, Boolean, String
}
