/*
 * Supplies the pages of a ViewPager, one per item, each taking about a third of the pager's width.
 * instantiateItem inflates a page, fills its title, date and meta row, and adds it to the
 * container. It then returns the page's root view as the page key. isViewFromObject matches that
 * key, and destroyItem removes it. The fonts are loaded once when the adapter is built and reused
 * on every page. Taps on a page are passed to onClickListener together with that page's position
 * and item.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.databinding.ListGridPagerItemBinding
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class ListGridPagerAdapter(
    private val mContext: Context,
    private val mListGridPagerAssets: List<CNBRenderableItem>,
    private val mWithBackground: Boolean
) : PagerAdapter() {

    /**
     * Refers only to the page inflated most recently, because each instantiateItem call reassigns
     * it.
     */
    private lateinit var binding: ListGridPagerItemBinding
    private lateinit var inflater: LayoutInflater
    private val TAG: String? = this::class.simpleName
    private val context: Context = mContext
    /**
     * Looked up once here rather than once per page.
     */
    private var titleFont = Fonts.getPublicoHeadlineBold(mContext)
    private var metadataFont = Fonts.getProximaNovaReg(mContext)
    /**
     * While it is null, taps on pages do nothing.
     */
    var onClickListener: ItemOnClickListener? = null

    init {
        Logging.d(TAG, "init")
    }

    override fun getCount(): Int {
        return mListGridPagerAssets.size
    }

    /**
     * The object is the root view that instantiateItem returned, so this identity check is how the
     * ViewPager links each view to its page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as RelativeLayout
    }

    /**
     * Each call builds a new page from scratch. Pages are not recycled, and destroyItem simply
     * drops them.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Logging.d(TAG, "instantiateItem, pos=$position")
        inflater = LayoutInflater.from(mContext)
        binding = ListGridPagerItemBinding.inflate(LayoutInflater.from(container.context), container, false)

        val image = binding.listGridPagerItemImage
        val playButton = binding.listGridPagerItemPlayButton
        val title = binding.listGridPagerItemTitle
        title.typeface = titleFont
        val metaDate = binding.listGridPagerItemMetaDate
        metaDate.typeface = metadataFont
        val metaIcon = binding.listGridPagerItemMetaIcon
        val metaDuration = binding.listGridPagerItemMetaDuration
        metaDuration.typeface = metadataFont

        val item = mListGridPagerAssets[position]

        Glide.with(mContext)
            .load(item.thumbnailImageUrl)
            .centerCrop()
            .into(image)

        val componentTextColor = ContextCompat.getColor(context, ComponentUtils.getComponentTextColor(mWithBackground, "list_grid"))

        title.setTextColor(componentTextColor)
        // When promoTitle is null or empty, itemTitle is shown instead.
        if (item.promoTitle.isNullOrEmpty()) {
            title.text = item.itemTitle
        } else {
            title.text = item.promoTitle
        }

        // meta date
        metaDate.setTextColor(componentTextColor)

        val publishedDate = item.publishedDate
        // The date is shown only when both the date and its time zone are present. Otherwise it is
        // left blank.
        val publishedTimeZone = if (publishedDate != null) item.publishedTimeZone else null
        metaDate.text = if (publishedDate != null && publishedTimeZone != null) {
            ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
        } else {
            null
        }

        // Chooses the branch by the declared contentType. The `as` casts throw if the item's class
        // does not match that type, and they then let the branch read duration or photoCount.
        when (item.contentType) {
            CNBContentType.content_video -> {
                item as CNBVideoItem
                playButton.visibility = View.VISIBLE
                metaIcon.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                if (mWithBackground) {
                    metaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                } else {
                    metaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
                }
                // Live videos show "LIVE" instead of a duration.
                if (item.isLiveItem()) {
                    metaDuration.text = "LIVE"
                } else {
                    metaDuration.text = ComponentUtils.durationToString(item.duration)
                }
            }

            CNBContentType.content_gallery -> {
                item as CNBGalleryItem
                playButton.visibility = View.GONE
                metaIcon.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                if (mWithBackground) {
                    metaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                } else {
                    metaIcon.setImageResource(R.drawable.ic_meta_gallery_dark)
                }
                // With photoCount 8, this gives "8 PHOTOS".
                metaDuration.text = "" + item.photoCount + " PHOTOS"
            }

            else -> {
                playButton.visibility = View.GONE
                metaIcon.visibility = View.GONE
                metaDuration.visibility = View.GONE
            }
        }

        // PagerAdapter leaves it to instantiateItem to add the page to the container itself, so
        // the page is attached here before it is returned.
        val vp = container as ViewPager
        vp.addView(binding.root)

        // The listener captures this page's position and item, so a tap on the third page reports
        // position 2.
        binding.root.setOnClickListener {view ->
            onClickListener?.onClick(view, position, item)
        }

        // This root view is the key that isViewFromObject and destroyItem later receive.
        return binding.root
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same root view that instantiateItem added.
        container.removeView(`object` as View)
    }

    /**
     * Each page takes 0.33 of the pager's width, so about three pages are visible side by side.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.33f
    }
}
