/*
 * Shows two lists of notification subscriptions, a fixed channel list and a list of local markets,
 * and ties each toggle to an Airship channel tag. onCreateView builds the channel list, then uses
 * a stored local-market list if one exists or else fetches the local feed through an
 * IconFrontDoorViewModel, whose didReceiveData callback stores the result and builds the local
 * list. syncObjectListWithAirship sets each item's enabled flag from the device's current tags,
 * and onResume runs it again so tag changes show up. A click adds or removes the item's tag, and
 * enabling a tag without the notification permission opens the app's notification settings.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.callback.UICallback
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.adapters.ManageNotificationsListAdapter
import com.obrirel.apps.caldelin.ui.adapters.RvOnClickListener
import com.obrirel.apps.caldelin.ui.fragments.base.ItemListFragment
import com.obrirel.apps.caldelin.ui.viewModels.BaseViewModel
import com.obrirel.apps.caldelin.ui.viewModels.IconFrontDoorViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.DataUtils.ManageNotificationsObject
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

class ManageNotificationsFragment : ItemListFragment() {
    var mContext: Context? = null
    var mViewModel: BaseViewModel? = null
    var channelList: List<ManageNotificationsObject>? = null
    var localList: List<ManageNotificationsObject>? = null
    var channelAdapter: ManageNotificationsListAdapter? = null
    var localAdapter: ManageNotificationsListAdapter? = null
    /**
     * Feed URL and offline asset name, passed to the view model only when no local-market list is
     * stored yet.
     */
    val localMarketFeedUrl = AppUrlSettings.getLocalGridDoorUrl()
    val localMarketOffline = "local_front_door.json"
    /**
     * Set by getLocalList to the tag of the item whose dma equals TrackingSettings.dma; if several
     * match, the last one wins.
     */
    var defaultLocalNewsTag: String? = null
    override var TAG: String = "ManageNotificationsFragment"
    /**
     * Re-read from the POST_NOTIFICATIONS permission on every onResume, so coming back from the
     * settings screen updates it; the click handlers read it before asking for permission.
     */
    var systemAllowNotification = true

    /**
     * A grant sets the flag to true; a denial leaves it unchanged.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            systemAllowNotification = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // mContext is only assigned here, and onCreateView and didReceiveData dereference it with
        // !!, so they depend on this branch having run.
        if (isAdded) {
            mContext = requireContext()
            TrackingManager.getSharedInstance().currentPageName = null
        } else {
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logging.d(TAG, "onCreateView")
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The channel list is rebuilt on each view creation and then synced, so its enabled flags
        // always start from the current tags.
        channelList = DataUtils.getChannelItemList()
        syncObjectListWithAirship(channelList!!)

        val localListStored = FeatureUtils.getLocalmarketList(mContext!!)
        if (localListStored != null) {
            Logging.d(TAG, "  -- Local market list existing")
            getLocalList(localListStored)
            // getLocalList always assigns a list, which may be empty, so the !! here cannot meet
            // null.
            syncObjectListWithAirship(localList!!)
            setupChannelAndLocalAdapter()
        } else {
            Logging.d(TAG, "  -- Local market list not existing, fetching from feed")
            val feedViewModel = ViewModelProvider(
                this, ViewModelFactory(ApiHelper(mContext))
            ).get(
                IconFrontDoorViewModel::class.java
            )
            this.mViewModel = feedViewModel
            feedViewModel.setToCheckDMA(true)
            // The fragment is cast to UICallback so the view model can call didReceiveData when
            // the feed arrives.
            feedViewModel.setUiCallback(this as UICallback)
            feedViewModel.setFeedUrl(this.localMarketFeedUrl)
            // This branch builds no adapters; onResume builds them with a null local list, and
            // didReceiveData rebuilds both once the feed is in.
            feedViewModel.fetchFeed(this.localMarketOffline)
        }

        binding!!.channelSectionHeader.visibility = View.VISIBLE
        binding!!.channelSectionHeader.text = "Manage Alerts & Notifications"
        binding!!.localSectionHeader.visibility = View.VISIBLE
        binding!!.localSectionHeader.text = "Manage Local News Alerts & Notifications"

        return view
    }

    override fun onResume() {
        super.onResume()
        systemAllowNotification = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        Logging.d(
            TAG,
            "onResume systemAllowNotification=" + systemAllowNotification + ", defaultLocalNewsTag=" + defaultLocalNewsTag
        )
        // Resyncing on resume picks up tags changed while the fragment was paused.
        if (channelList != null) {
            syncObjectListWithAirship(channelList!!)
        }
        if (localList != null) {
            syncObjectListWithAirship(localList!!)
        }

        // Existing adapters are reused only when both exist; otherwise both are rebuilt, for
        // example after the local list has just loaded.
        if (channelAdapter != null && localAdapter != null) {
            setupRecyclerView(channelAdapter!!, localAdapter!!)
        } else {
            setupChannelAndLocalAdapter()
        }
    }

    private fun syncObjectListWithAirship(objectList: List<ManageNotificationsObject>) {
        Logging.d(TAG, "syncObjectListWithAirship")
        // toSet gives a separate set, so the extra tag added below affects only this comparison
        // and not the channel's tags.
        var channelTags = UAirship.shared().channel.tags.toSet()
        // The San Francisco tag also enables the Bay Area entry
        if (channelTags.contains("news-sanfrancisco")) {
            // For example, tags {"news-sanfrancisco"} mark both the items tagged news-sanfrancisco
            // and news-bayarea as enabled.
            channelTags = channelTags + "news-bayarea"
        }

        for (item in objectList) {
            // Items are changed in place, so adapters that hold the same list show the new flags.
            item.enabled = channelTags.contains(item.airshipTag)
        }
    }

    private fun askNotificationPermission() {
        Logging.d(TAG, "askNotificationPermission")
        // This opens the system's per-app notification settings screen rather than a runtime
        // permission dialog.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        ).putExtra(Settings.EXTRA_APP_PACKAGE, "com.obrirel.apps.caldelin")
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request with code 236 is handled, and grantResults[0] is taken as the
        // POST_NOTIFICATIONS result.
        if (requestCode == 236) {
            val perms: MutableMap<String?, Int> = HashMap()
            perms[Manifest.permission.POST_NOTIFICATIONS] = grantResults[0]
            // Check for permissions
            if (perms[Manifest.permission.POST_NOTIFICATIONS] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    requireContext(),
                    "You need to give the app permission to notification in order to enable this alert",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun didReceiveData() {
        Logging.d(TAG, "didReceiveData, dma=" + TrackingSettings.dma)
        // The safe cast yields null when mViewModel is unset or of another type, and then the
        // stored list is not overwritten.
        val iconFrontDoorViewModel = mViewModel as? IconFrontDoorViewModel
        val localList = iconFrontDoorViewModel?.list

        if (localList != null) {
            // Saving the list makes the next onCreateView take the stored-list branch instead of
            // fetching.
            mContext?.let { FeatureUtils.setLocalmarketList(localList, it) }
        }

        // The list is read back from storage, so a failed fetch still falls back to any list
        // stored earlier.
        val localListRaw = FeatureUtils.getLocalmarketList(mContext!!)
        if (localListRaw != null) {
            getLocalList(localListRaw)
            syncObjectListWithAirship(this.localList!!)
        }
        setupChannelAndLocalAdapter()
    }

    /**
     * Turns feed grid items into notification objects. For example, label "local-metro" becomes
     * tag "news-metro", and a fixed prefix is stripped from the title.
     */
    private fun getLocalList(localListRaw: List<CNBIconGridItem>) {
        val localListRebuild: MutableList<ManageNotificationsObject> = ArrayList()

        for (item in localListRaw) {
            var title = item.promoTitle
            val dma = item.dma
            // replace changes every occurrence of "local-", not only a leading one.
            val airshipTag = item.label?.replace("local-", "news-")

            if (title!= null && title.contains("CBS News")) {
                title = title.replace("CBS News ", "")
            }
            // Items with no title or no label are skipped.
            if (title == null || airshipTag == null) {
                continue
            }

            localListRebuild.add(
                ManageNotificationsObject(title, airshipTag, false)
            )
            if (TrackingSettings.dma != null) {
                if (TrackingSettings.dma.equals(dma)) {
                    defaultLocalNewsTag = airshipTag
                }
            }
        }

        localList = localListRebuild.toList()
    }

    private fun setupChannelAndLocalAdapter() {

        // The adapter stays null while its list is null.
        this.channelAdapter = channelList?.let { ManageNotificationsListAdapter(it) }
        channelAdapter?.setOnClickListener(object : RvOnClickListener {
            override fun onClick(view: View?, position: Int) {
                // The position indexes channelList directly, so the adapter must show items in
                // list order.
                val clickedItem = channelList?.get(position)
                val channel = UAirship.shared().channel
                val editor = channel.editTags()
                if (clickedItem != null) {
                    // enabled is read as the state to apply: true adds the tag, and false removes
                    // it.
                    if (clickedItem.enabled) {
                        editor.addTag(clickedItem.airshipTag).apply()
                        // The permission is checked only when a tag is added, never when one is
                        // removed.
                        if (!systemAllowNotification) {
                            askNotificationPermission()
                        }
                    } else {
                        editor.removeTag(clickedItem.airshipTag).apply()
                    }
                }
                Logging.d(TAG, "Tags Enabled: " + channel.tags)
            }
        })

        // The local handler mirrors the channel handler but works over localList.
        this.localAdapter = localList?.let { ManageNotificationsListAdapter(it) }
        localAdapter?.setOnClickListener(object : RvOnClickListener {
            override fun onClick(view: View?, position: Int) {
                val clickedItem = localList?.get(position)
                val channel = UAirship.shared().channel
                val editor = channel.editTags()
                if (clickedItem != null) {
                    if (clickedItem.enabled) {
                        editor.addTag(clickedItem.airshipTag).apply()
                        if (!systemAllowNotification) {
                            askNotificationPermission()
                        }
                    } else {
                        editor.removeTag(clickedItem.airshipTag).apply()
                    }
                }
                Logging.d(TAG, "Tags Enabled: " + channel.tags)
            }
        })

        setupRecyclerView(channelAdapter, localAdapter)
    }
}
