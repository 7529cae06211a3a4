/*
 * Renders one horizontal row of guide entries, picking a card layout for each item and, for
 * upcoming items, sizing each card's width by its remaining duration. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree: the type chosen from an item's class and
 * isLive decides which holder is created, and onBindViewHolder casts the holder back by repeating
 * the same tests. The owner sets childList and startTime before binding. Clicks on registered
 * cards reach onClick and are passed on to onClickListener.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGLiveItem
import com.obrirel.apps.caldelin.databinding.CardImageBinding
import com.obrirel.apps.caldelin.databinding.CardTextRoundedBinding
import com.obrirel.apps.caldelin.databinding.CardTextSubtitleBinding
import com.obrirel.apps.caldelin.databinding.CardTextWithChicletBinding
import com.obrirel.apps.caldelin.utils.DateUtil
import com.obrirel.apps.caldelin.utils.LayoutUtils
import java.util.Date
import kotlin.math.abs

class EPGChildAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener{

    /**
     * Holds CNBEPGLiveItem and CNBComingupItem entries; any other type gets the rounded text card
     * and is left unbound. A null list gives a count of zero.
     */
    var childList: List<Any>? = null
    /**
     * Reference time for width offsets; when it is null, bound cards keep their inflated width.
     */
    var startTime: Date? = null
    private val TAG: String? = EPGChildAdapter::class.simpleName
    var onClickListener: View.OnClickListener? = null

    companion object {
        private const val VIEW_TYPE_IMAGE = 0
        private const val VIEW_TYPE_CHICKLET = 1
        private const val VIEW_TYPE_SUBTITLE = 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = childList?.get(position)

        // Returns -1 for unknown item types, and onCreateViewHolder maps that to its else branch.
        return when(item) {
            is CNBEPGLiveItem -> VIEW_TYPE_IMAGE
            is CNBComingupItem -> {
                if (item.isLive)
                    VIEW_TYPE_CHICKLET
                else
                    VIEW_TYPE_SUBTITLE
            }
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            VIEW_TYPE_IMAGE -> {
                val binding = CardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CardImageViewHolder(binding)
            }
            VIEW_TYPE_CHICKLET-> {
                val binding = CardTextWithChicletBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CardTextWithChicletViewHolder(binding)
            }
            VIEW_TYPE_SUBTITLE-> {
                val binding = CardTextSubtitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CardTextSubtitleViewHolder(binding)
            }
            else -> {
                val binding = CardTextRoundedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CardTextViewHolder(binding)
            }
        }
    }

    /**
     * The casts below hold only while these branches match getItemViewType; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = childList?.get(position)
        when (item) {
            is CNBEPGLiveItem -> {
                (holder as CardImageViewHolder).apply {
                    bind(item)
                    setOnClickListener(this@EPGChildAdapter)
                }
            }
            is CNBComingupItem -> {
                if (item.isLive) {
                    (holder as CardTextWithChicletViewHolder).apply {
                        titleText.text = item.itemTitle
                        setOnClickListener(this@EPGChildAdapter)
                    }
                } else {
                    (holder as CardTextSubtitleViewHolder).apply {
                        titleText.text = item.itemTitle
                        if (item.to != null && item.from != null)
                            // The subtitle shows the from-to range in AM/PM form, or stays empty
                            // if either end is missing.
                            subtitleText.text = DateUtil.convertFeedTimeToAmPm(item.from!!) + " - " + DateUtil.convertFeedTimeToAmPm(item.to!!);
                        else
                            subtitleText.text = ""
                    }
                }

                // Only upcoming items get a computed width; LayoutParams are replaced with the new
                // width and the current height is kept.
                startTime?.let {
                    //Min 30 width for nows
                    val dp = getItemWidthInDp(item, it)
                    val height = holder.itemView.layoutParams.height

                    holder.itemView.layoutParams = ViewGroup.LayoutParams(dp, height)
                }
            }
        }
    }

    /**
     * Width is 5 units per minute of the item left after startDate. For example, a 60-minute item
     * whose offset from startDate is 20 leaves 40 minutes, so 200 goes to getPixelsFromDp. A live
     * item with 10 minutes left is raised to 30, giving 150. Missing or unparsable times, a null
     * duration, a null context or a negative remainder all return 0.
     */
    private fun getItemWidthInDp(item: CNBComingupItem?, startDate: Date): Int {
        if (item?.from == null || item.to == null)
            return 0

        val stopTime = DateUtil.convertFeedUTCFormatToDate(item.from!!) ?: return 0
        val endTime = DateUtil.convertFeedUTCFormatToDate(item.to!!) ?: return 0
        val total = DateUtil.getTimeDiffInMinutes(stopTime, endTime)
        return total?.let { totalDuration ->
            val tAbs = abs(totalDuration)
            //The offset from start time
            var value = DateUtil.getTimeDiffInMinutes(startDate, stopTime) ?: 0L
            // A null or non-positive offset counts as zero, so the full duration is used.
            if (value <= 0)
                value = 0;
            var adjust = (tAbs - value)

            //For live, force min size
            if (item.isLive && adjust < 30)
                adjust = 30;

            if (context != null && adjust >= 0)
                LayoutUtils.getPixelsFromDp((adjust * 5).toInt(), context)
            else
                0
        } ?: 0
    }

    override fun getItemCount(): Int {
        return childList?.size ?: 0
    }

    /**
     * Forwards the clicked card view unchanged; does nothing when no listener is set.
     */
    override fun onClick(p0: View?) {
        onClickListener?.onClick(p0)
    }
}
