/*
 * Wraps the fragment_webview layout, holding its CoordinatorLayout root and the WebView found
 * beneath it. Both inflate overloads build the view tree and pass it to bind. bind resolves the
 * WebView by id and throws if it is absent, so every instance holds non-null views.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final WebView wvSite;

  private FragmentWebviewBinding(@NonNull CoordinatorLayout rootView, @NonNull WebView wvSite) {
    this.rootView = rootView;
    this.wvSite = wvSite;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root its layout params from the
    // parent, while the returned view stays the layout root rather than the parent. The addView
    // call below then attaches it when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a failed lookup can report which view is missing.
    int id;
    missing_id:
    {
      id = R.id.wvSite;
      // The lookup searches the views below rootView, not rootView itself, and assigning the
      // result casts it to WebView.
      WebView wvSite = ViewBindings.findChildViewById(rootView, id);
      if (wvSite == null) {
        break missing_id;
      }

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentWebviewBinding((CoordinatorLayout) rootView, wvSite);
    }
    // If control has reached here, that means something didn't get matched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
