/*
 * Holds direct references to the views of the "more" screen: a button, the about and radio
 * containers, a RecyclerView, a switch, four text views and the shared top toolbar, which is
 * wrapped in its own binding. All eleven lookups in bind are required. They run in the same order
 * as the fields, and the first absent id stops binding with a NullPointerException that names it.
 * Callers get views through the public final fields and the CoordinatorLayout root through
 * getRoot.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnChannelId;

  @NonNull
  public final LinearLayout llAbout;

  /**
   * Declared as a RelativeLayout, unlike llAbout and llRadioMain, so bind looks it up and callers
   * use it with that type.
   */
  @NonNull
  public final RelativeLayout llRadio;

  @NonNull
  public final LinearLayout llRadioMain;

  @NonNull
  public final RecyclerView rvMoreAbout;

  @NonNull
  public final SwitchCompat scRadioCbsnlive;

  /**
   * A nested binding over the included toolbar view; its inner views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvRadio;

  @NonNull
  public final TextView tvRadioCbsnlive;

  @NonNull
  public final TextView tvVersionInfo;

  private FragmentMoreBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnChannelId,
      @NonNull LinearLayout llAbout, @NonNull RelativeLayout llRadio,
      @NonNull LinearLayout llRadioMain, @NonNull RecyclerView rvMoreAbout,
      @NonNull SwitchCompat scRadioCbsnlive, @NonNull TopToolbarBinding topToolbar,
      @NonNull TextView tvAbout, @NonNull TextView tvRadio, @NonNull TextView tvRadioCbsnlive,
      @NonNull TextView tvVersionInfo) {
    this.rootView = rootView;
    this.btnChannelId = btnChannelId;
    this.llAbout = llAbout;
    this.llRadio = llRadio;
    this.llRadioMain = llRadioMain;
    this.rvMoreAbout = rvMoreAbout;
    this.scRadioCbsnlive = scRadioCbsnlive;
    this.topToolbar = topToolbar;
    this.tvAbout = tvAbout;
    this.tvRadio = tvRadio;
    this.tvRadioCbsnlive = tvRadioCbsnlive;
    this.tvVersionInfo = tvVersionInfo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; the parent only supplies layout params, and
    // addView attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves the id of the missing view for
    // the exception after the block.
    missingId: {
      id = R.id.btn_channel_id;
      Button btnChannelId = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelId == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_radio;
      RelativeLayout llRadio = ViewBindings.findChildViewById(rootView, id);
      if (llRadio == null) {
        break missingId;
      }

      id = R.id.ll_radio_main;
      LinearLayout llRadioMain = ViewBindings.findChildViewById(rootView, id);
      if (llRadioMain == null) {
        break missingId;
      }

      id = R.id.rv_more_about;
      RecyclerView rvMoreAbout = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreAbout == null) {
        break missingId;
      }

      id = R.id.sc_radio_cbsnlive;
      SwitchCompat scRadioCbsnlive = ViewBindings.findChildViewById(rootView, id);
      if (scRadioCbsnlive == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      // The toolbar is checked as a plain View first; only once it is known to exist is it wrapped
      // in TopToolbarBinding.
      View topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }
      TopToolbarBinding binding_topToolbar = TopToolbarBinding.bind(topToolbar);

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_radio;
      TextView tvRadio = ViewBindings.findChildViewById(rootView, id);
      if (tvRadio == null) {
        break missingId;
      }

      id = R.id.tv_radio_cbsnlive;
      TextView tvRadioCbsnlive = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioCbsnlive == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout root to be a
      // CoordinatorLayout.
      return new FragmentMoreBinding((CoordinatorLayout) rootView, btnChannelId, llAbout, llRadio,
          llRadioMain, rvMoreAbout, scRadioCbsnlive, binding_topToolbar, tvAbout, tvRadio,
          tvRadioCbsnlive, tvVersionInfo);
    }
    // Converts the saved id into its resource name for the message; for example, a missing version
    // text gives a message ending in :id/tv_version_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
