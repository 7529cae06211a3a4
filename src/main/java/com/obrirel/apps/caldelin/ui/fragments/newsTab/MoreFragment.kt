/*
 * Builds the settings screen. On view creation it registers the page with PageNaviManager and sets
 * up the toolbar, whose back arrow pops the nav back stack. It also binds the radio switch to the
 * host's RadioOnOffListener and fills the list with the fixed link rows from getAboutList.
 * onAttach and onDetach keep the listener only while the fragment is attached to a host that
 * implements it. onResume re-syncs the switch with AviaStatus.isRadioPlaying, marks this fragment
 * current in PageNaviManager and fires the page's tracking state.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBLinkItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentMoreBinding
import com.obrirel.apps.caldelin.ui.adapters.MoreAboutAdapter
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

/**
 * The More screen, opened from the News toolbar: the radio switch, the settings and about rows
 * (MoreAboutAdapter) and the app version.
 */
class MoreFragment : BaseFragment() {

    /**
     * Implemented by the host activity, which plays or pauses the radio.
     */
    interface RadioOnOffListener {
        fun radioOnOff(isOn: Boolean)
    }

    /**
     * lateinit: set in onCreateView and read again in onResume, which runs after it.
     */
    lateinit var binding: FragmentMoreBinding
    private val pageId = "SettingsDoor"
    /**
     * Null when the host does not implement RadioOnOffListener (as? gives null instead of
     * throwing); the switch then changes without effect.
     */
    private var radioOnOffListener: RadioOnOffListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        radioOnOffListener = context as? RadioOnOffListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a host it has left.
        radioOnOffListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logging.d(TAG, "onCreateView")

        // The page is registered under pageId before the tracking params for the same id are read.
        PageNaviManager.sharedInstance.startPageNavigation(pageId, this)
        trackingParams = PageTemplateManager.getPageTrackingParams(pageId)

        binding = FragmentMoreBinding.inflate(layoutInflater)

        binding.topToolbar.toolbarMain.title = "Settings"
        binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
        binding.topToolbar.toolbarMain.setTitleTextColor(Color.parseColor("#000000"))
        binding.topToolbar.toolbarMain.setNavigationOnClickListener {
            if (it != null) {
                Navigation.findNavController(it).popBackStack()
            }
        }

        // The switch shows the radio's state; only a change made by the user reaches the host.
        binding.scRadioCbsnlive.isChecked = AviaStatus.isRadioPlaying
        // Setting isChecked in code, as onResume does, also fires this listener; isPressed is
        // false then, so the host is not told.
        binding.scRadioCbsnlive.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                radioOnOffListener?.radioOnOff(isChecked)
            }
        }

        binding.rvMoreAbout.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvMoreAbout.adapter = MoreAboutAdapter(requireActivity(), getAboutList())
        binding.rvMoreAbout.isNestedScrollingEnabled = false

        binding.tvVersionInfo.text = "Version 5.16.1"

        // The Airship channel id is offered only in debug builds, for testing pushes.
        if (AppSettings.getEnableAppLogs()) {
            binding.btnChannelId.visibility = View.VISIBLE
            binding.btnChannelId.setOnClickListener {
                // The id is read when the button is tapped, not when the view is built.
                val channelId = UAirship.shared().channel.id
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("channelId", channelId))
                Toast.makeText(context, "Channel ID copied: $channelId", Toast.LENGTH_SHORT).show()
            }
        } else {
            binding.btnChannelId.visibility = View.GONE
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        Logging.d(TAG, "onResume")
        PageNaviManager.sharedInstance.currentFragment = this
        // Re-reads the radio state each time the screen returns, since it may have changed
        // elsewhere; the listener ignores this change.
        binding.scRadioCbsnlive.isChecked = AviaStatus.isRadioPlaying
        // Reports the page state for pageId, with no extra data, on every resume.
        TrackingManager.sharedInstance.fireTrackingState("adobe", pageId, null)
    }

    /**
     * The rows MoreAboutAdapter knows by link id. Every row needs a link url, because the adapter
     * resolves it before looking at the id.
     */
    private fun getAboutList(): List<CNBLinkItem> {
        // Each Triple is id, title, url; the list reaches the adapter in this order.
        val links = listOf(
            Triple("notifications", "Manage Notifications", "notifications"),
            Triple("localMarket", getString(R.string.local_market_settings), "localMarket"),
            Triple("dataUsage", "Data Usage", "dataUsage"),
            Triple("paramount-privacy-settings", "Privacy Settings", "paramount-privacy-settings"),
            Triple("privacy-do-not-sell", "Your Privacy Choices", "privacy-do-not-sell"),
            Triple("privacy-policy", "Privacy Policy", "/privacy-policy/"),
            Triple("california-notice", "California Notice", "/california-notice/"),
            Triple("terms-of-use", "Terms of Use", "/terms-of-use/"),
            Triple("helpcenter", "Help Center", "/help-center/"),
            Triple("rate-this-app", "Rate This App", "market://details?id=com.obrirel.apps.caldelin"),
            Triple("feedback", "Send Feedback", "feedback@caldelin.com"),
            Triple("app-version", "Version 5.16.1", "app-version")
        )
        return links.map { (id, title, url) ->
            CNBLinkItem().apply {
                linkId = id
                itemTitle = title
                linkUrl = url
                // A url counts as internal only when it has no leading slash, colon or at sign:
                // "notifications" gives true, "/privacy-policy/" false for its slash, the rate row
                // false for its colon, the feedback row false for its at sign.
                isInternalLink = !url.startsWith("/") && !url.contains(":") && !url.contains("@")
            }
        }
    }
}
