/*
 * Turns an inflated widget_caldelin view tree into one object holding typed references to its
 * FrameLayout root and seventeen child views, so callers skip repeated id lookups and casts. Both
 * inflate overloads lead into bind. bind looks up every child in a fixed order and only then calls
 * the private constructor. A missing child stops the lookups at once and raises a
 * NullPointerException that names that child's resource id. All references are final and set once,
 * so a binding stays tied to the tree it was built from.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

/**
 * Holds typed references to every view of the widget_caldelin layout that bind() requires. A
 * constructed instance never has a null field, because bind() throws before construction if any
 * lookup fails.
 */
public final class WidgetCaldelinBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, as the ViewBinding interface requires; it is the
   * very view handed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The numbered fields form three parallel sets (content, category, date and headline, with no
   * suffix, 2 and 3), and each field is bound from its own id.
   */
  @NonNull
  public final RelativeLayout rlNewsContent;

  @NonNull
  public final RelativeLayout rlNewsContent2;

  @NonNull
  public final RelativeLayout rlNewsContent3;

  @NonNull
  public final TextView tvWidgetCategory;

  @NonNull
  public final TextView tvWidgetCategory2;

  @NonNull
  public final TextView tvWidgetCategory3;

  @NonNull
  public final TextView tvWidgetDate;

  @NonNull
  public final TextView tvWidgetDate2;

  @NonNull
  public final TextView tvWidgetDate3;

  @NonNull
  public final TextView tvWidgetHeadline;

  @NonNull
  public final TextView tvWidgetHeadline2;

  @NonNull
  public final TextView tvWidgetHeadline3;

  @NonNull
  public final ViewFlipper viewflipper;

  @NonNull
  public final ImageView widgetLogo;

  @NonNull
  public final ImageButton widgetRefresh;

  @NonNull
  public final ImageButton widgetRefreshRunning;

  @NonNull
  public final ImageButton widgetSettings;

  /**
   * Private so that only bind can construct an instance, which means each argument came from a
   * lookup that succeeded; the references are stored without further checks.
   */
  private WidgetCaldelinBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout rlNewsContent,
      @NonNull RelativeLayout rlNewsContent2, @NonNull RelativeLayout rlNewsContent3,
      @NonNull TextView tvWidgetCategory, @NonNull TextView tvWidgetCategory2,
      @NonNull TextView tvWidgetCategory3, @NonNull TextView tvWidgetDate,
      @NonNull TextView tvWidgetDate2, @NonNull TextView tvWidgetDate3,
      @NonNull TextView tvWidgetHeadline, @NonNull TextView tvWidgetHeadline2,
      @NonNull TextView tvWidgetHeadline3, @NonNull ViewFlipper viewflipper,
      @NonNull ImageView widgetLogo, @NonNull ImageButton widgetRefresh,
      @NonNull ImageButton widgetRefreshRunning, @NonNull ImageButton widgetSettings) {
    this.rootView = rootView;
    this.rlNewsContent = rlNewsContent;
    this.rlNewsContent2 = rlNewsContent2;
    this.rlNewsContent3 = rlNewsContent3;
    this.tvWidgetCategory = tvWidgetCategory;
    this.tvWidgetCategory2 = tvWidgetCategory2;
    this.tvWidgetCategory3 = tvWidgetCategory3;
    this.tvWidgetDate = tvWidgetDate;
    this.tvWidgetDate2 = tvWidgetDate2;
    this.tvWidgetDate3 = tvWidgetDate3;
    this.tvWidgetHeadline = tvWidgetHeadline;
    this.tvWidgetHeadline2 = tvWidgetHeadline2;
    this.tvWidgetHeadline3 = tvWidgetHeadline3;
    this.viewflipper = viewflipper;
    this.widgetLogo = widgetLogo;
    this.widgetRefresh = widgetRefresh;
    this.widgetRefreshRunning = widgetRefreshRunning;
    this.widgetSettings = widgetSettings;
  }

  /**
   * Narrows the interface's View return type to FrameLayout, so callers can use FrameLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root gets no LayoutParams from a parent and is attached to
   * nothing.
   */
  @NonNull
  public static WidgetCaldelinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCaldelinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root rather than the parent,
    // which is what bind needs; a non-null parent still supplies the root's LayoutParams, and
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.widget_caldelin, parent, false);
    // attachToParent true needs a non-null parent, because with null the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a FrameLayout whose descendants carry every id below. The cast to FrameLayout happens
   * only after all seventeen lookups succeed, so a root of another type that has every child fails
   * with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static WidgetCaldelinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, landing on the
    // shared throw below; the throw is reached only through a break, since the block ends by
    // returning.
    missingId: {
      // Lookups run in this order and stop at the first null. For example, if only tvWidgetDate2
      // is absent, the seven lookups before it succeed, id is left holding R.id.tvWidgetDate2, and
      // the nine after it never run.
      id = R.id.rlNewsContent;
      // The generic return type is taken from the variable, so a view found under this id but of
      // another class throws ClassCastException at this assignment.
      RelativeLayout rlNewsContent = ViewBindings.findChildViewById(rootView, id);
      if (rlNewsContent == null) {
        break missingId;
      }

      id = R.id.rlNewsContent2;
      RelativeLayout rlNewsContent2 = ViewBindings.findChildViewById(rootView, id);
      if (rlNewsContent2 == null) {
        break missingId;
      }

      id = R.id.rlNewsContent3;
      RelativeLayout rlNewsContent3 = ViewBindings.findChildViewById(rootView, id);
      if (rlNewsContent3 == null) {
        break missingId;
      }

      id = R.id.tvWidgetCategory;
      TextView tvWidgetCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCategory == null) {
        break missingId;
      }

      id = R.id.tvWidgetCategory2;
      TextView tvWidgetCategory2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCategory2 == null) {
        break missingId;
      }

      id = R.id.tvWidgetCategory3;
      TextView tvWidgetCategory3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCategory3 == null) {
        break missingId;
      }

      id = R.id.tvWidgetDate;
      TextView tvWidgetDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDate == null) {
        break missingId;
      }

      id = R.id.tvWidgetDate2;
      TextView tvWidgetDate2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDate2 == null) {
        break missingId;
      }

      id = R.id.tvWidgetDate3;
      TextView tvWidgetDate3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDate3 == null) {
        break missingId;
      }

      id = R.id.tvWidgetHeadline;
      TextView tvWidgetHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetHeadline == null) {
        break missingId;
      }

      id = R.id.tvWidgetHeadline2;
      TextView tvWidgetHeadline2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetHeadline2 == null) {
        break missingId;
      }

      id = R.id.tvWidgetHeadline3;
      TextView tvWidgetHeadline3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetHeadline3 == null) {
        break missingId;
      }

      id = R.id.viewflipper;
      ViewFlipper viewflipper = ViewBindings.findChildViewById(rootView, id);
      if (viewflipper == null) {
        break missingId;
      }

      id = R.id.widgetLogo;
      ImageView widgetLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetLogo == null) {
        break missingId;
      }

      id = R.id.widgetRefresh;
      ImageButton widgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (widgetRefresh == null) {
        break missingId;
      }

      id = R.id.widgetRefreshRunning;
      ImageButton widgetRefreshRunning = ViewBindings.findChildViewById(rootView, id);
      if (widgetRefreshRunning == null) {
        break missingId;
      }

      id = R.id.widgetSettings;
      ImageButton widgetSettings = ViewBindings.findChildViewById(rootView, id);
      if (widgetSettings == null) {
        break missingId;
      }

      return new WidgetCaldelinBinding((FrameLayout) rootView, rlNewsContent, rlNewsContent2,
          rlNewsContent3, tvWidgetCategory, tvWidgetCategory2, tvWidgetCategory3, tvWidgetDate,
          tvWidgetDate2, tvWidgetDate3, tvWidgetHeadline, tvWidgetHeadline2, tvWidgetHeadline3,
          viewflipper, widgetLogo, widgetRefresh, widgetRefreshRunning, widgetSettings);
    }
    // getResourceName gives the full package:type/entry name, so for the case traced above the
    // message ends in id/tvWidgetDate2.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to tolerate a missing view must catch this exception; the id is only in
    // the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
