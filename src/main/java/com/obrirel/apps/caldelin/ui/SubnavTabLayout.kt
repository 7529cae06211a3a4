/*
 * A tab layout that replaces each tab with an inflated text view, shows the selected tab in bold,
 * and reports clicks to tracking and to the page navigation manager. A click on an unselected tab
 * records the page name taken from the tab's tag, fires tracking events, and then selects the tab.
 * Selecting the tab triggers the selection listener, which records the page name again and updates
 * the tracking page name.
 */
package com.obrirel.apps.caldelin.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.SubnavTabItemBinding
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Logging

class SubnavTabLayout(context: Context, attributeSet: AttributeSet? = null) : TabLayout(context, attributeSet) {
    val TAG = javaClass.kotlin.simpleName

    private val regularTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.proxima_nova_reg)
    private val boldTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.proxima_nova_bold)

    override fun addTab(tab: Tab, setSelected: Boolean) {
        super.addTab(tab, setSelected)

        // The view is inflated without being attached, because it is then set as the tab's custom
        // view.
        val tabItemLayoutBinding = SubnavTabItemBinding.inflate(LayoutInflater.from(context), this, false)
        val tabView = tabItemLayoutBinding.tabTextView
        tabView.typeface = regularTypeface
        tabView.text = tab.text
        tab.customView = tabView
        // The position is captured when the tab is added, so the click handler keeps using this
        // index even if tabs are inserted before it later.
        val position = tab.position
        tabView.setOnClickListener {
            Logging.d(TAG, "Click on No. $position tab")
            if (selectedTabPosition != position) { //避免重复处理
                var pageName = tab.tag as String?
                val tabLabel = tab.text as String?
                val contextData = hashMapOf<String, Any?>()
                Logging.d(TAG, "  -- pageName=$pageName, tabLabel=$tabLabel")

                // For a tag such as local-abc, dropping the first six characters leaves abc.
                if (pageName != null && pageName.contains("local-")) {
                    pageName = pageName.substring(6)
                }

                contextData["clickText"] = tabLabel
                PageNaviManager.sharedInstance.curNewsTab = pageName

                if (position == 1 && tabLabel != "Local") { //点击本地台tab时发送airship事件
                    TrackingManager.sharedInstance.fireTrackingEvent("airship", TrackingConstants.eventId_Local, hashMapOf("localName" to "CBS News $tabLabel"))
                }

                TrackingManager.sharedInstance.fireTrackingAction("adobe", "newsDoor", tabLabel, "click", contextData)
                tab.select()
            }
        }

        // A listener is registered on every addTab call, so with n tabs each selection runs this
        // body n times.
        this.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                val pageName = tab?.tag as String?
                PageNaviManager.sharedInstance.curNewsTab = pageName

                // If the tracking page name already equals local- plus this tag, it is kept;
                // otherwise it becomes the bare tag.
                val prevPageName = "local-$pageName"
                val curPageName = TrackingManager.sharedInstance.currentPageName
                if (prevPageName != curPageName) {
                    TrackingManager.sharedInstance.currentPageName = pageName
                }

                (tab?.customView as? TextView)?.typeface = boldTypeface
            }

            override fun onTabUnselected(tab: Tab?) {
                (tab?.customView as? TextView)?.typeface = regularTypeface
            }

            override fun onTabReselected(tab: Tab?) {

            }
        })
    }
}
