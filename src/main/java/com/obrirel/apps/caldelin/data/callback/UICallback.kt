/*
 * Notifies a UI layer that data arrived or that loading failed.
 */
package com.obrirel.apps.caldelin.data.callback

import com.androidnetworking.error.ANError

interface UICallback {
    fun didReceiveData()
    fun errorGettingData(error: ANError)
}
