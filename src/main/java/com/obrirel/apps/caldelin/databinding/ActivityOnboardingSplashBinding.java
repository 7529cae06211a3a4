/*
 * Binds the activity_onboarding_splash layout: a LinearLayout root holding a continue button, two
 * text views and two image views. inflate creates the tree and hands its root to bind. bind finds
 * each child by id in the order continue, reporting, stayup, gradient, logo, stops at the first
 * one absent and throws an exception naming it. Otherwise it builds the binding with the root cast
 * to LinearLayout, and its final fields then point at that tree for the object's lifetime.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActivityOnboardingSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button onboardingContinue;

  @NonNull
  public final TextView onboardingReporting;

  @NonNull
  public final TextView onboardingStayup;

  @NonNull
  public final ImageView splashGradient;

  @NonNull
  public final ImageView splashLogo;

  private ActivityOnboardingSplashBinding(@NonNull LinearLayout rootView,
      @NonNull Button onboardingContinue, @NonNull TextView onboardingReporting,
      @NonNull TextView onboardingStayup, @NonNull ImageView splashGradient,
      @NonNull ImageView splashLogo) {
    this.rootView = rootView;
    this.onboardingContinue = onboardingContinue;
    this.onboardingReporting = onboardingReporting;
    this.onboardingStayup = onboardingStayup;
    this.splashGradient = splashGradient;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters here; when attachToParent is true the root is
    // added afterwards, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_onboarding_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingSplashBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the view that was not found, for
    // example splash_gradient if the first three are present and it is not.
    int id;
    missingId: {
      id = R.id.onboarding_continue;
      Button onboardingContinue = ViewBindings.findChildViewById(rootView, id);
      if (onboardingContinue == null) {
        break missingId;
      }

      id = R.id.onboarding_reporting;
      TextView onboardingReporting = ViewBindings.findChildViewById(rootView, id);
      if (onboardingReporting == null) {
        break missingId;
      }

      id = R.id.onboarding_stayup;
      TextView onboardingStayup = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStayup == null) {
        break missingId;
      }

      id = R.id.splash_gradient;
      ImageView splashGradient = ViewBindings.findChildViewById(rootView, id);
      if (splashGradient == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // The cast comes after every lookup has passed, so a missing child is reported before a root
      // of the wrong class is.
      return new ActivityOnboardingSplashBinding((LinearLayout) rootView, onboardingContinue,
          onboardingReporting, onboardingStayup, splashGradient, splashLogo);
    }
    // The name comes from rootView's resources, so the message shows package:id/entry rather than
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
