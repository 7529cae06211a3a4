/*
 * Binds the child views of the component_custom_icon_prompt layout, whose root is a RelativeLayout
 * holding two ImageViews, a text block and two Buttons. Either inflate overload inflates the
 * layout and passes its root to bind, and bind can also be called on a view inflated elsewhere.
 * bind looks up every child by ID and either returns a binding with all fields filled or throws,
 * so no public field is ever null on a constructed instance.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentCustomIconPromptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alterIcon;

  @NonNull
  public final Button appUpdateButtonChange;

  @NonNull
  public final Button appUpdateButtonDismiss;

  @NonNull
  public final RelativeLayout appUpdateIcons;

  @NonNull
  public final LinearLayout appUpdateText;

  @NonNull
  public final RelativeLayout componentCustomIconPrompt;

  @NonNull
  public final ImageView currentIcon;

  @NonNull
  public final TextView updateYourIconTo;

  /**
   * Private, so bind is the only way an instance is created, and only after every lookup has
   * succeeded.
   */
  private ComponentCustomIconPromptBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alterIcon, @NonNull Button appUpdateButtonChange,
      @NonNull Button appUpdateButtonDismiss, @NonNull RelativeLayout appUpdateIcons,
      @NonNull LinearLayout appUpdateText, @NonNull RelativeLayout componentCustomIconPrompt,
      @NonNull ImageView currentIcon, @NonNull TextView updateYourIconTo) {
    this.rootView = rootView;
    this.alterIcon = alterIcon;
    this.appUpdateButtonChange = appUpdateButtonChange;
    this.appUpdateButtonDismiss = appUpdateButtonDismiss;
    this.appUpdateIcons = appUpdateIcons;
    this.appUpdateText = appUpdateText;
    this.componentCustomIconPrompt = componentCustomIconPrompt;
    this.currentIcon = currentIcon;
    this.updateYourIconTo = updateYourIconTo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCustomIconPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCustomIconPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below; with attachToParent true and a null parent, the addView
    // call throws a NullPointerException.
    View root = inflater.inflate(R.layout.component_custom_icon_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCustomIconPromptBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block and skips the return, and id still holds the ID
    // that was not found, so the message below names the first missing view in lookup order.
    missingId: {
      id = R.id.alter_icon;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches.
      ImageView alterIcon = ViewBindings.findChildViewById(rootView, id);
      if (alterIcon == null) {
        break missingId;
      }

      id = R.id.app_update_button_change;
      Button appUpdateButtonChange = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateButtonChange == null) {
        break missingId;
      }

      id = R.id.app_update_button_dismiss;
      Button appUpdateButtonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateButtonDismiss == null) {
        break missingId;
      }

      id = R.id.app_update_icons;
      RelativeLayout appUpdateIcons = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateIcons == null) {
        break missingId;
      }

      id = R.id.app_update_text;
      LinearLayout appUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateText == null) {
        break missingId;
      }

      // This field is the root itself, so no lookup is done and id is not updated; a root that is
      // not a RelativeLayout throws a ClassCastException here.
      RelativeLayout componentCustomIconPrompt = (RelativeLayout) rootView;

      id = R.id.current_icon;
      ImageView currentIcon = ViewBindings.findChildViewById(rootView, id);
      if (currentIcon == null) {
        break missingId;
      }

      id = R.id.update_your_icon_to;
      TextView updateYourIconTo = ViewBindings.findChildViewById(rootView, id);
      if (updateYourIconTo == null) {
        break missingId;
      }

      // The same root object is passed twice, once as the value getRoot returns and once as the
      // componentCustomIconPrompt field.
      return new ComponentCustomIconPromptBinding((RelativeLayout) rootView, alterIcon,
          appUpdateButtonChange, appUpdateButtonDismiss, appUpdateIcons, appUpdateText,
          componentCustomIconPrompt, currentIcon, updateYourIconTo);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing
    // R.id.current_icon produces a message ending in that ID's entry name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
