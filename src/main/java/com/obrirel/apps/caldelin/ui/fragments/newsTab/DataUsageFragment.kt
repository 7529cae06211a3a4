/*
 * Shows the autoplay data-usage settings screen. onCreateView inflates the binding and sets up a
 * toolbar whose back arrow pops the navigation back stack. onResume fills a vertical list with
 * three fixed choices and the current setting read from FeatureUtils. Because the adapter is
 * rebuilt on every resume, the list always reflects the stored setting. The binding field is
 * assigned in onCreateView and must exist before onResume reads it.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentDataUsageBinding
import com.obrirel.apps.caldelin.ui.adapters.DataUsageSettingsAdapter
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging

class DataUsageFragment : BaseFragment() {
    lateinit var binding: FragmentDataUsageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater argument, and
        // without attaching to container; the framework attaches the returned root.
        binding = FragmentDataUsageBinding.inflate(layoutInflater)

        binding.topToolbar.toolbarMain.title = "Settings"
        binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
        val mToolbarTitleColor = "#000000"
        binding.topToolbar.toolbarMain.setTitleTextColor(Color.parseColor(mToolbarTitleColor))
        // The view argument is nullable in the listener's signature, hence the check. Popping
        // returns to whichever screen pushed this one.
        binding.topToolbar.toolbarMain.setNavigationOnClickListener {
            if (it != null) {
                Navigation.findNavController(it).popBackStack()
            }
        }

        binding.topToolbar.rightButton.visibility = View.VISIBLE
        binding.topToolbar.rightButton.setImageResource(R.drawable.mini_settings_dark)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        Logging.d(TAG, "onResume")
        // This order is the display order given to the adapter. How currentSetting is matched to
        // these entries is decided inside DataUsageSettingsAdapter.
        val options = listOf(
            "Mobile Data & Wi-Fi",
            "Wi-Fi Only",
            "Never Autoplay"
        )

        val mContext = requireContext()
        val currentSetting = FeatureUtils.getCurrentDataUsage(mContext)
        val adapter = DataUsageSettingsAdapter(options, currentSetting)
        // Clears the shared tracker's current page name while this screen is showing.
        TrackingManager.sharedInstance.currentPageName = null
        binding.sectionHeader.visibility = View.VISIBLE
        binding.sectionHeader.text = "AUTOPLAY"
        binding.sectionSubHeader.visibility = View.VISIBLE
        binding.sectionSubHeader.text = "Choose when you want live video to autoplay"
        binding.rvChoices.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvChoices.adapter = adapter

    }

}
