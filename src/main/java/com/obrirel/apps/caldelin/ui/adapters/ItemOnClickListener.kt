/*
 * Click callback carrying the tapped view, its position, the selected item and, optionally, its
 * component.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem

interface ItemOnClickListener : BaseOnClickListener {
    fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?=null)
}
