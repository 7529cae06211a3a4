/*
 * Fills a RecyclerView of about links from a list of CNBLinkItem, binding each row through
 * SectionItemViewHolder and picking its click behavior by linkId. Most rows get an
 * AboutClickListener, which resolves the item's linkUrl through AppUrlSettings and then opens
 * in-app navigation, a custom tab, the store, an e-mail chooser or the consent dialogs. The
 * version row instead gets VersionClickListener and a long-press handler, which share numOfTaps
 * and lastClickMs, so three quick taps followed by a long press open HiddenSettingsActivity.
 * Titles set while binding are written back into the items of aboutList.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBLinkItem
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.databinding.MoreSectionItemBinding
import com.obrirel.apps.caldelin.ui.activities.HiddenSettingsActivity
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragmentDirections
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.viewholders.SectionItemViewHolder
import com.obrirel.apps.caldelin.utils.Logging

class MoreAboutAdapter(
    private val activity: FragmentActivity, private val aboutList: List<CNBLinkItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = javaClass.simpleName
    private var mRecyclerView: RecyclerView? = null

    /**
     * Tap streak on the version row, from 0 up to 3; VersionClickListener raises it and the
     * long-press handler reads and resets it. Being adapter state, it survives rebinding of the
     * row.
     */
    private var numOfTaps = 0
    /**
     * Time in ms of the previous version-row tap, used to measure the gap to the next tap.
     */
    private var lastClickMs = 0L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding =
            MoreSectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionItemViewHolder(itemBinding)
    }

    /**
     * Sets the click listener on every bind, replacing one left by an item previously bound to
     * this holder, then binds the title with the chosen gravity.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var viewHolder: SectionItemViewHolder = holder as SectionItemViewHolder
        var linkItem: CNBLinkItem = aboutList.get(position)
        // Text gravity passed to the view holder: 0 by default, 4 for the centered version row
        var moreItemTextGravity = 0

        when (linkItem.linkId) {
            "paramount-privacy-settings" -> {
                viewHolder.root.setOnClickListener(AboutClickListener(aboutList[position]))
            }
            "app-version" -> {
                // Display app version
                linkItem.itemTitle = "Version 5.16.1"
                viewHolder.root.setOnClickListener(VersionClickListener())
                // Example: three taps within the time window raise numOfTaps to 3, so a long press
                // then opens HiddenSettingsActivity; a long press after fewer taps only resets the
                // count to 0.
                viewHolder.root.setOnLongClickListener {
                    if (numOfTaps >= 3) {
                        // A long press after three quick taps opens the hidden settings
                        val intent = Intent(activity, HiddenSettingsActivity::class.java)
                        activity.startActivity(intent)
                    }
                    numOfTaps = 0
                    // Returning false leaves the long press unconsumed.
                    return@setOnLongClickListener false
                }
                moreItemTextGravity = 4
            }
            "privacy-do-not-sell" -> {
                // The label comes from the consent manager
                linkItem.itemTitle = ConsentManager.instance.privacyMenuText
                viewHolder.root.setOnClickListener(AboutClickListener(aboutList[position]))
            }
            else -> {
                viewHolder.root.setOnClickListener(AboutClickListener(aboutList[position]))
            }
        }

        viewHolder.bind(linkItem.itemTitle, moreItemTextGravity)
    }

    override fun getItemCount(): Int {
        return aboutList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    private fun openManageNotificationsFragment() {
        val action = MoreFragmentDirections.actionMoreFragmentToManageNotificationsFragment()
        PageNaviManager.sharedInstance.navigate(action, null)
    }

    private fun openLocalMarketSettings() {
        val action = MoreFragmentDirections.actionMoreFragmentToLocalSettingsFragment()
        PageNaviManager.sharedInstance.navigate(action, null)
    }

    private fun openDataUsageSettings() {
        val action = MoreFragmentDirections.actionMoreFragmentToDataUsageFragment()
        PageNaviManager.sharedInstance.navigate(action, null)
    }

    /**
     * Tries the resolved rate URL first; only an ActivityNotFoundException, meaning no app handles
     * that URI, leads to the store web page, and an exception from that second launch goes up to
     * the click handler.
     */
    private fun openPlayStoreRateApp(rateUrl: String?) {
        AppSettings.setForegroundActivity(true)
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(rateUrl)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            // Fall back to the Play Store web page of the app
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.obrirel.apps.caldelin")
                )
            )
        }
    }

    /**
     * Builds a send intent with the resolved value as its only recipient, a subject carrying the
     * device manufacturer and model and a one-space body, then shows a chooser so the user picks
     * the mail app.
     */
    private fun openEmailApp(feedbackEmail: String?) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The intent does not have a URI, so declare the e-mail MIME type
        emailIntent.type = "message/rfc822"
        val subject = "CBS News App V 5.16.1 Feedback (${Build.MANUFACTURER}/${Build.MODEL})"
        // Put recipient e-mail here
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(feedbackEmail))
        // Put subject here
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // Put body here
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ")
        AppSettings.setForegroundActivity(true)
        activity.startActivity(Intent.createChooser(emailIntent, "Complete action using"))
    }

    private fun openCustomTabsActivity(context: Context, urlId: String?) {
        CustomTabsHelper.openExternalUrl(context, urlId)
    }

    /**
     * Calls load first, then posts the choice dialog to the main looper 500 ms later, so showing
     * runs after load has returned and after this click handler has finished.
     */
    private fun openPrivacySettings() {
        Logging.d(TAG, "openPrivacySettings")
        ConsentManager.instance.brileren.load(
            activity.applicationContext, activity.supportFragmentManager
        )
        Handler(Looper.getMainLooper()).postDelayed({
            ConsentManager.instance.showBrileRenPrivacyChoice(
                activity.applicationContext, activity.supportFragmentManager
            )
        }, 500)
    }

    /**
     * Runs the same load-then-delayed-show sequence as openPrivacySettings.
     */
    private fun openDoNotSell() {
        Logging.d(TAG, "openDoNotSell")
        ConsentManager.instance.brileren.load(
            activity.applicationContext, activity.supportFragmentManager
        )
        Handler(Looper.getMainLooper()).postDelayed({
            ConsentManager.instance.showBrileRenPrivacyChoice(
                activity.applicationContext, activity.supportFragmentManager
            )
        }, 500)
    }

    /**
     * Holds the item captured at bind time; its linkUrl must be non-null, because the !! below
     * throws before any branch is chosen.
     */
    inner class AboutClickListener(private val linkItem: CNBLinkItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            Logging.d(TAG, "onClick: linkItem is ${linkItem.itemTitle}")
            // The resolved value serves as a URL for the web and rate rows and as the recipient
            // address for the feedback row.
            val linkUrl = AppUrlSettings.getUrlById(linkItem.linkUrl!!)
            when (linkItem.linkId) {
                "notifications" -> {
                    openManageNotificationsFragment()
                }
                "privacy-policy", "terms-of-use", "helpcenter", "california-notice" -> {
                    // Uses the clicked view's context; if the view or its context is null, nothing
                    // opens.
                    v?.context?.let { openCustomTabsActivity(it, linkUrl) }
                }
                "localMarket" -> {
                    openLocalMarketSettings()
                }
                "dataUsage" -> {
                    openDataUsageSettings()
                }
                "rate-this-app" -> {
                    openPlayStoreRateApp(linkUrl)
                }
                "feedback" -> {
                    openEmailApp(linkUrl)
                }
                "paramount-privacy-settings" -> {
                    Logging.d(TAG, "click on privacy settings")
                    openPrivacySettings()
                }
                "privacy-do-not-sell" -> {
                    Logging.d(TAG, "click on do not sell")
                    openDoNotSell()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Advances the tap streak: a tap within 1.5 times the platform jump-tap timeout of the
     * previous one adds one up to 3, taps once 3 is reached keep it at 3, and a slow tap below 3
     * restarts the count at 1.
     */
    inner class VersionClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (numOfTaps == 0) {
                lastClickMs = System.currentTimeMillis()
                numOfTaps = 1
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: with numOfTaps at 2 and a gap under the limit it becomes 3; with the
                // same count and a longer gap it drops back to 1.
                if (numOfTaps < 3 && currentTimeMillis - lastClickMs < 1.5 * ViewConfiguration.getJumpTapTimeout()) {
                    numOfTaps++
                } else if (numOfTaps >= 3) {
                    numOfTaps = 3
                } else {
                    numOfTaps = 1
                }
                // Updated on every tap after the first, so each gap is measured from the previous
                // tap, not from the first one.
                lastClickMs = currentTimeMillis
            }
        }

    }
}
