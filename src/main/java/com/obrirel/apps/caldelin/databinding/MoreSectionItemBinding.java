/*
 * Binds a small row layout made of a title text and a caret image inside a RelativeLayout root.
 * inflate creates the view tree and hands its root to bind, and bind can also be called on an
 * existing root. bind finds the caret first and then the title, stopping at the first id that is
 * missing and raising a NullPointerException that names it. A successful bind stores both views
 * with the root, which getRoot returns.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class MoreSectionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemCaret;

  @NonNull
  public final TextView tvItemTitle;

  private MoreSectionItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivItemCaret,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemCaret = ivItemCaret;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the row itself, so bind gets the row root and not the
    // parent; attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.more_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreSectionItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // A missing view breaks out of this labeled block, skipping the constructor and reaching the
    // error path.
    missingId: {
      id = R.id.iv_item_caret;
      ImageView ivItemCaret = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCaret == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so binding a root of another type throws
      // ClassCastException even after both children were found.
      return new MoreSectionItemBinding((RelativeLayout) rootView, ivItemCaret, tvItemTitle);
    }
    // Turns the failed id into a readable name, for example ...:id/tv_item_title when only the
    // title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
