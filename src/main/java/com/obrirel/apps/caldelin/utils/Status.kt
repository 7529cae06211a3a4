/*
 * Three states a Resource can report: success, error or still loading.
 */
package com.obrirel.apps.caldelin.utils

enum class Status {
    SUCCESS, ERROR, LOADING
}
