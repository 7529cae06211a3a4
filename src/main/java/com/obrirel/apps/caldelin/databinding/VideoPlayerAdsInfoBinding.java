/*
 * Binds the video_player_ads_info layout, a LinearLayout root holding six TextViews and a
 * TableLayout. inflate builds the layout and calls bind, which resolves the seven children by id
 * and only then builds the binding, so every public field is non-null. videoPlayerAdsInfo and the
 * private rootView point at the same root view, reachable through either the field or getRoot.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class VideoPlayerAdsInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adNumber;

  @NonNull
  public final TextView adSeparator;

  @NonNull
  public final TextView adText;

  @NonNull
  public final TextView adTimeCount;

  @NonNull
  public final TextView adsInfoType;

  @NonNull
  public final TextView totalAds;

  @NonNull
  public final TableLayout videoAdsInfo;

  @NonNull
  public final LinearLayout videoPlayerAdsInfo;

  private VideoPlayerAdsInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView adNumber,
      @NonNull TextView adSeparator, @NonNull TextView adText, @NonNull TextView adTimeCount,
      @NonNull TextView adsInfoType, @NonNull TextView totalAds,
      @NonNull TableLayout videoAdsInfo, @NonNull LinearLayout videoPlayerAdsInfo) {
    this.rootView = rootView;
    this.adNumber = adNumber;
    this.adSeparator = adSeparator;
    this.adText = adText;
    this.adTimeCount = adTimeCount;
    this.adsInfoType = adsInfoType;
    this.totalAds = totalAds;
    this.videoAdsInfo = videoAdsInfo;
    this.videoPlayerAdsInfo = videoPlayerAdsInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerAdsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerAdsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives root layout params from parent. Attaching happens in
    // the addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.video_player_ads_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerAdsInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // The required children are checked in this order, and the first null lookup breaks out of
      // the block with id still set to that child. For example, if ad_text and total_ads were both
      // absent, only ad_text would be named.
      id = R.id.ad_number;
      TextView adNumber = ViewBindings.findChildViewById(rootView, id);
      if (adNumber == null) {
        break missingId;
      }

      id = R.id.ad_separator;
      TextView adSeparator = ViewBindings.findChildViewById(rootView, id);
      if (adSeparator == null) {
        break missingId;
      }

      id = R.id.ad_text;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.ad_time_count;
      TextView adTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (adTimeCount == null) {
        break missingId;
      }

      id = R.id.adsInfoType;
      TextView adsInfoType = ViewBindings.findChildViewById(rootView, id);
      if (adsInfoType == null) {
        break missingId;
      }

      id = R.id.total_ads;
      TextView totalAds = ViewBindings.findChildViewById(rootView, id);
      if (totalAds == null) {
        break missingId;
      }

      id = R.id.video_ads_info;
      TableLayout videoAdsInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoAdsInfo == null) {
        break missingId;
      }

      // Unlike the toolbar bindings, the root is cast only after every child is found. A root that
      // is not a LinearLayout therefore fails here with ClassCastException, and only when no child
      // is missing.
      LinearLayout videoPlayerAdsInfo = (LinearLayout) rootView;

      return new VideoPlayerAdsInfoBinding((LinearLayout) rootView, adNumber, adSeparator, adText,
          adTimeCount, adsInfoType, totalAds, videoAdsInfo, videoPlayerAdsInfo);
    }
    // Code after the labelled block runs only after a break, because the successful path returns
    // inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
