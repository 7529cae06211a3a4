/*
 * Click callback for list rows that also reports the clicked position.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View

interface RvOnClickListener : BaseOnClickListener {
    fun onClick(view: View?, position: Int)
}
