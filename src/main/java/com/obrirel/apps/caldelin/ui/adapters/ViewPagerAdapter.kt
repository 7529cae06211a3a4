/*
 * Supplies the pages of a ViewPager2 from a navigation list and keeps two parallel lists,
 * fragments and fragmentIds, where index i of each describes the same page. Each id is the hash of
 * the page's feed URL, of the local grid door URL or of its web URL, and 0 when that URL is null.
 * getItemId and containsItem use these ids so FragmentStateAdapter can match the fragments it
 * holds to positions. addFragment, replaceFragment, removeFragment and clearFragments each change
 * both lists together to keep their indexes aligned; only removeFragment notifies the adapter.
 */
package com.obrirel.apps.caldelin.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.ui.fragments.WebviewFragment
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.LocalSubnavFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragment
import com.obrirel.apps.caldelin.utils.TextUtils

class ViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    val TAG = javaClass.simpleName
    /**
     * Parallel to fragmentIds: every change must touch both lists at the same index.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val fragmentIds: MutableList<Long> = ArrayList()

    /**
     * Only the first entry of each map is read, so every map needs at least one entry, and entries
     * with an empty value are skipped. Example: key Sports yields a WebviewFragment, key Local a
     * LocalSubnavFragment, and any other key a MixedItemListFragment built from the value.
     */
    fun addFragmentsFrom(navList: List<Map<String, String>>, newsFragment: NewsFragment) {
        for (map in navList) {
            val entry = map.entries.first()
            if (entry.value.isNotEmpty()) {
                // Computed for every entry but passed only to the mixed list fragment.
                val pageName =
                    TextUtils.getSubNavePageName(entry.value)
                if (entry.key == "Sports") {
                    addFragment(initWebviewFragment(entry.value, "cbssports"))
                } else if (entry.key == "Local") {
                    // The local subnav page reports market changes to NewsFragment
                    addFragment(LocalSubnavFragment().apply {
                        changeLocalMarketCallback = newsFragment
                    })
                } else {
                    addFragment(initMixedItemListFragment(entry.value, pageName, entry.key))
                }
            }
        }
    }


    /**
     * A null fragment is ignored; a fragment that is neither a MixedItemListFragment nor a
     * LocalSubnavFragment must be a WebviewFragment, or the cast throws.
     */
    fun addFragment(fragment: Fragment?) {
        fragment?.let {
            fragments.add(it)
            // need this distinction to make sure hashcode looks to the right object
            if (it is MixedItemListFragment) {
                fragmentIds.add((it.feedUrl?.hashCode() ?: 0).toLong())
            } else if (it is LocalSubnavFragment) {
                // Every LocalSubnavFragment gets this same id, and pages with equal URLs also
                // share an id.
                fragmentIds.add(AppUrlSettings.localGridDoorUrl.hashCode().toLong())
            } else {
                fragmentIds.add(((it as WebviewFragment).webUrl?.hashCode() ?: 0).toLong())
            }
        }
    }

    /**
     * Swaps the page and its id at the same index without notifying the adapter; position must be
     * in range for both lists.
     */
    fun replaceFragment(position: Int, fragment: Fragment) {
        fragments.removeAt(position)
        fragments.add(position, fragment)
        fragmentIds.removeAt(position)
        // need this distinction to make sure hashcode looks to the right object
        if (fragment is MixedItemListFragment) {
            fragmentIds.add(position, (fragment.feedUrl?.hashCode() ?: 0).toLong())
        } else if (fragment is LocalSubnavFragment) {
            fragmentIds.add(position, AppUrlSettings.localGridDoorUrl.hashCode().toLong())
        } else {
            fragmentIds.add(position, ((fragment as WebviewFragment).webUrl?.hashCode() ?: 0).toLong())
        }
    }

    fun initMixedItemListFragment(
        feedUrl: String?,
        pageName: String,
        pageLabel: String
    ): Fragment {
        return MixedItemListFragment(
            feedUrl, false, "newsDoor", pageName, pageLabel, "topicdoor"
        )
    }

    fun initWebviewFragment(feedUrl: String?, topicName: String?): Fragment {
        return WebviewFragment(feedUrl, topicName)
    }

    /**
     * Empties both lists without notifying the adapter.
     */
    fun clearFragments() {
        fragments.clear()
        fragmentIds.clear()
    }

    fun removeFragment(position: Int) {
        fragments.removeAt(position)
        fragmentIds.removeAt(position)
        // Passes the new size as the change payload for position, then notifies a full data
        // change.
        notifyItemChanged(position, fragments.size)
        notifyDataSetChanged()
    }

    /**
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Derives the id from the fragment by the same rules addFragment uses, so it matches the
     * stored entry in fragmentIds as long as the fragment's URL has not changed.
     */
    override fun getItemId(position: Int): Long {
        return if (fragments.get(position) is MixedItemListFragment) {
            ((fragments.get(position) as MixedItemListFragment).feedUrl?.hashCode()
                ?: 0).toLong()
        } else if (fragments.get(position) is LocalSubnavFragment) {
            AppUrlSettings.localGridDoorUrl.hashCode().toLong()
        } else {
            ((fragments.get(position) as WebviewFragment).webUrl?.hashCode()
                ?: 0).toLong()
        }
    }

    /**
     * Checks against the stored ids; FragmentStateAdapter uses this to decide whether a fragment
     * it holds still belongs to the data set.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragmentIds.contains(itemId)
    }
}
