/*
 * Builds a screen titled "Settings", with a back button that pops the navigation back stack and
 * two vertical lists. setupRecyclerView uses binding, so it must run after onCreateView. Each
 * non-null adapter gets its own LinearLayoutManager, and a null adapter leaves that list unset.
 */
package com.obrirel.apps.caldelin.ui.fragments.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.databinding.FragmentItemListBinding

open class ItemListFragment : BaseFragment() {

    lateinit var binding: FragmentItemListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentItemListBinding.inflate(layoutInflater)

        binding.topToolbar.toolbarMain.title = "Settings"
        binding.topToolbar.toolbarMain.setNavigationIcon(R.drawable.external_back_arrow)
        binding.topToolbar.toolbarMain.setTitleTextColor(Color.parseColor("#000000"))
        // findNavController looks up the controller from the clicked view. A null view does
        // nothing.
        binding.topToolbar.toolbarMain.setNavigationOnClickListener { v ->
            v?.let {
                Navigation.findNavController(it).popBackStack()
            }
        }

        // The right button is made visible with a settings icon, but it gets no click listener
        // here.
        binding.topToolbar.rightButton.visibility = View.VISIBLE
        binding.topToolbar.rightButton.setImageResource(R.drawable.mini_settings_dark)

        return binding.root
    }

    open fun setupRecyclerView(channel_adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?,
            local_adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {

        // A null channel adapter skips only the channels list; the locals list is still set up.
        channel_adapter?.let {

            binding.rvChannels.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.rvChannels.adapter = channel_adapter
        }

        local_adapter?.let {
            binding.rvLocals.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.rvLocals.adapter = local_adapter
        }
    }
}
