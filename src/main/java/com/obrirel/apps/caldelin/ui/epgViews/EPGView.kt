/*
 * Shows a program guide: a row of half-hour time labels, a column of channel icon cards, and a
 * main field of rows, with the two vertical scroll views kept at the same offset.
 * initializeEPGView must run first; it builds all adapters, but rebuilds the time header only when
 * the rounded start time changes. Selection lives in selectedPosition: acting on a row enlarges it
 * to 80dp and turns its icon card blue, shrinks the previous row back to 55dp, and passes the
 * row's live item to callback. Resizing and recoloring reach only view holders that are currently
 * laid out, so rows off screen keep their old look until rebound.
 */
package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGRowItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.databinding.EpgViewBinding
import com.obrirel.apps.caldelin.ui.adapters.CardImageViewHolder
import com.obrirel.apps.caldelin.ui.adapters.CardTextWithChicletViewHolder
import com.obrirel.apps.caldelin.ui.adapters.EPGChildAdapter
import com.obrirel.apps.caldelin.ui.adapters.EPGParentAdapter
import com.obrirel.apps.caldelin.ui.adapters.EPGParentViewHolder
import com.obrirel.apps.caldelin.ui.adapters.EPGTextAdapter
import com.obrirel.apps.caldelin.ui.adapters.RvOnClickListener
import com.obrirel.apps.caldelin.utils.DateUtil
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class EPGView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
    NestedScrollView.OnScrollChangeListener {

    private val TAG = javaClass.simpleName

    private lateinit var rvTimes: RecyclerView
    private lateinit var rvMain: RecyclerView
    private lateinit var horizScrollView: HorizontalScrollView
    private lateinit var rightScrollView: NestedScrollView
    private lateinit var leftScrollView: NestedScrollView
    private lateinit var rvIcons: RecyclerView

    /**
     * Rows of the guide, set by initializeEPGView; null until then, so getRowItem and
     * getLiveItemAtRow return null before the first call.
     */
    private var itemList: List<CNBEPGRowItem>? = null

    /**
     * Adapter position of the selected row; -1 means none, and the change helpers return early on
     * negative positions.
     */
    private var selectedPosition = -1
    var callback: OnClickCallback? = null

    // Start time the time header was last built for.
    private var lastStartTime: String? = ""

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewBinding = EpgViewBinding.inflate(inflater, this, true)

        rvTimes = viewBinding.rvTimes
        rvMain = viewBinding.rvContainer
        horizScrollView = viewBinding.horizontalScrollView
        rightScrollView = viewBinding.rightScrollView
        leftScrollView = viewBinding.leftScrollView

        rvIcons = viewBinding.rvLeft

        // Both columns report to onScrollChange, which copies one view's offset onto the other.
        rightScrollView.setOnScrollChangeListener(this)
        leftScrollView.setOnScrollChangeListener(this)

        lastStartTime = ""
    }

    fun initializeEPGView(list: List<CNBBaseItem>, timestamp: String?) {
        Logging.d(TAG, "initializeEPGView")
        itemList = list as List<CNBEPGRowItem>
        if (itemList == null) {
            return
        }
        // The timestamp is parsed and rounded to a half hour; a missing or unparseable one falls
        // back to the current time.
        val startTime = getStartTime(timestamp)
        Logging.d(TAG, "  -- start time=${startTime}, itemList size=${itemList!!.size}")
        // Rebuild the time header only when the start time has changed.
        if (startTime.toString() != lastStartTime) {
            Logging.d(TAG, "  -- start time changed")
            rvTimes.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapterTimeline = EPGTextAdapter(context)
            adapterTimeline.list = getTimeSlotsList(startTime)
            rvTimes.adapter = adapterTimeline
            rvTimes.adapter?.notifyDataSetChanged()
            lastStartTime = startTime.toString()
        }
        // Icon column
        val adapterIcons = EPGChildAdapter(context)
        // Rows without a live item are dropped, so icon positions match main-field positions only
        // when every row has one.
        val imageItemList = itemList!!.mapNotNull { epgRow -> epgRow.liveItem }
        adapterIcons.childList = imageItemList.toMutableList()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapterIcons.onClickListener = View.OnClickListener { view ->
            if (view != null) {
                val position = rvIcons.getChildAdapterPosition(view)
                // Clicking the icon of the row already selected does nothing.
                if (selectedPosition == position) return@OnClickListener
                // isClicked = true makes selectRow go on to performOnSelectActions, which resizes,
                // recolors and fires the callback.
                selectRow(position, isClicked = true)
            }
        }
        rvIcons.layoutManager = layoutManager
        rvIcons.adapter = adapterIcons
        // Main EPG field
        val adapterMain = EPGParentAdapter(context)
        adapterMain.rowList = itemList
        adapterMain.startTime = startTime
        adapterMain.onClickListener = object : RvOnClickListener {
            override fun onClick(view: View?, position: Int) {
                // Main-field clicks bypass selectRow, so the adapter's selectItem is not called
                // from here, and the actions run even for the row already selected.
                performOnSelectActions(position)
            }
        }
        rvMain.adapter = adapterMain
        val mainLayoutManager = EPGLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvMain.layoutManager = mainLayoutManager
        rvMain.adapter?.notifyDataSetChanged()
    }

    fun getRowItem(rowNum: Int) = itemList?.get(rowNum)

    /**
     * Returns null when there are no rows or the row has no live item; an index outside the list
     * throws from List.get.
     */
    fun getLiveItemAtRow(row: Int) = (itemList?.get(row)?.liveItem as CNBVideoItem?)

    fun selectRow(rowNum: Int, isClicked: Boolean) {
        val adapter = rvMain.adapter as? EPGParentAdapter
        // The card selected is the first card (position 0) of the row's inner list; if the row or
        // that card is not laid out, or is another holder type, nothing happens and no callback
        // fires.
        val selectedView =
            (rvMain.findViewHolderForAdapterPosition(rowNum) as? EPGParentViewHolder)?.rv_child?.let { recyclerView ->
                (recyclerView.findViewHolderForAdapterPosition(0) as? CardTextWithChicletViewHolder)?.cardView
            }
        if (selectedView != null) {
            adapter?.selectItem(selectedView)
            if (isClicked) {
                performOnSelectActions(rowNum)
            }
        }
    }

    private fun performOnSelectActions(rowNumber: Int) {
        changeEPGRowHeight(rowNumber, 80)
        changeImageCardBackgroundColor(rowNumber, "#1766B9")

        // The old row is reset only when it differs, so reselecting a row leaves it enlarged and
        // blue.
        if (selectedPosition != rowNumber) {
            changeEPGRowHeight(selectedPosition, 55)
            changeImageCardBackgroundColor(selectedPosition, "#1B1B1B")
        }

        // childCount counts laid-out child views, not adapter items; e.g. with 6 rows on screen,
        // selecting row 5 scrolls the right column to its bottom.
        if (rowNumber == rvMain.childCount - 1) {
            rightScrollView.fullScroll(FOCUS_DOWN)
        }
        // Assigned only after the reset above, which still needs the previous value to shrink the
        // old row.
        selectedPosition = rowNumber
        getLiveItemAtRow(rowNumber)?.let {
            callback?.onItemSelected(it)
        }
    }

    /**
     * Reapplies the highlight to the stored row; with selectedPosition -1 the two change helpers
     * do nothing.
     */
    fun highlightCurrentSelection() {
        changeEPGRowHeight(selectedPosition, 80)
        changeImageCardBackgroundColor(selectedPosition, "#1766B9")
        if (selectedPosition == rvMain.childCount - 1) {
            rightScrollView.fullScroll(FOCUS_DOWN)
        }
        // isClicked = false, so the callback is not fired again.
        selectRow(selectedPosition, false)
    }

    private fun changeImageCardBackgroundColor(position: Int, colorHex: String) {
        if (position < 0) return
        rvIcons.findViewHolderForAdapterPosition(position)?.let { holder ->
            (holder as CardImageViewHolder).cardView.setCardBackgroundColor(Color.parseColor(colorHex))
        }
    }

    /**
     * Gives the main row's inner list and the whole icon item the same dp height, keeping both
     * columns aligned.
     */
    private fun changeEPGRowHeight(rowNumber: Int, newHeightDp: Int) {
        if (rowNumber < 0) return
        rvMain.findViewHolderForAdapterPosition(rowNumber)?.let { holder ->
            (holder as? EPGParentViewHolder)?.let {
                LayoutUtils.changeViewHeight(it.rv_child, context, newHeightDp)
            }
        }
        rvIcons.findViewHolderForAdapterPosition(rowNumber)?.let { holder ->
            LayoutUtils.changeViewHeight(holder.itemView, context, newHeightDp)
        }
    }

    // Half-hour time labels starting at startTime, numEPGTimeSlots + 1 entries.
    private fun getTimeSlotsList(startTime: Date?): MutableList<String>? {
        // Returns null before rows are set. For example, from 7:00 PM with 4 slots the labels are
        // 7:00 PM, 7:30 PM, 8:00 PM, 8:30 PM and 9:00 PM; a negative count gives an empty list.
        itemList?.let {
            val startCal: Calendar = GregorianCalendar.getInstance()
            // A null startTime leaves the calendar at the current time.
            startTime?.let { startCal.time = it }
            // Formats with the device's default locale and time zone.
            val timeStampSDF = SimpleDateFormat("h:mm aa")

            val timeSlots = mutableListOf<String>()
            val numSlots = AppSettings.numEPGTimeSlots
            if (numSlots >= 0) {
                for (i in 0..numSlots) {
                    timeSlots.add(timeStampSDF.format(startCal.time))
                    startCal.add(Calendar.MINUTE, 30)
                }
            }
            return timeSlots
        }
        return null
    }

    override fun onScrollChange(
        v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // Mirror vertical scrolling between the left and right columns.
        if (oldScrollY == scrollY) {
            return
        }
        else if (v == leftScrollView) {
            rightScrollView.scrollTo(scrollX, scrollY)
        }
        else if (v == rightScrollView) {
            leftScrollView.scrollTo(scrollX, scrollY)
        }
    }

    /**
     * Rounding is always applied, whether to the parsed timestamp or to now.
     */
    private fun getStartTime(timestamp: String?): Date? {
        return if (timestamp != null) {
            DateUtil.convertFeedUTCFormatToDate(timestamp)?.let {
                DateUtil.getNearestHalfHourTo(it)
            } ?: DateUtil.getNearestHalfHourTo(Date())
        } else {
            DateUtil.getNearestHalfHourTo(Date())
        }
    }

    /**
     * Receives the live video item of each row acted on; rows whose live item is null fire
     * nothing.
     */
    interface OnClickCallback {
        fun onItemSelected(item: CNBVideoItem)
    }
}
