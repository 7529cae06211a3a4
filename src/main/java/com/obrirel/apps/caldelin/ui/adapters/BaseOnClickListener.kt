/*
 * Gives View.OnClickListener an empty default onClick, so implementers need not override it.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View

interface BaseOnClickListener : View.OnClickListener {
    override fun onClick(view: View) {

    }
}
