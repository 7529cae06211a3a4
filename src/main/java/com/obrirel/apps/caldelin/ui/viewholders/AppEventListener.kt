/*
 * Callback for an app event, given as nullable name and info strings.
 */
package com.obrirel.apps.caldelin.ui.viewholders

interface AppEventListener {
  fun onAppEvent(name: String?, info: String?)
}
