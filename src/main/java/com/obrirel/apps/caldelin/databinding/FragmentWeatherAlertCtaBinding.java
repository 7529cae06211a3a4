/*
 * Binds the fragment_weather_alert_cta layout to typed fields: four groups of three parallel views
 * numbered 1 to 3, a set of single views, and the CoordinatorLayout root. inflate builds the view
 * tree and passes its root to bind. bind checks twenty-two children by id, in the same order the
 * fields are declared, and stops at the first one absent. Only a complete set reaches the private
 * constructor, so every public field is non-null on any instance. The root is stored twice, as
 * rootView and as weatherAlertLayout, and both point at one object.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class FragmentWeatherAlertCtaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * First of three TextViews, alertExampleText1 to alertExampleText3, whose ids differ only in the
   * trailing number. Each is required on its own, so any one absent fails bind.
   */
  @NonNull
  public final TextView alertExampleText1;

  @NonNull
  public final TextView alertExampleText2;

  @NonNull
  public final TextView alertExampleText3;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final TextView alertTitle;

  /**
   * Typed as plain View, so bind accepts any view class under the bottom_space id; only its
   * absence fails.
   */
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final ImageButton btnClose;

  /**
   * cbsEyeIcon1 to cbsEyeIcon3 are ImageViews matched by the ids cbs_eye_icon_1 to cbs_eye_icon_3,
   * in that order during bind.
   */
  @NonNull
  public final ImageView cbsEyeIcon1;

  @NonNull
  public final ImageView cbsEyeIcon2;

  @NonNull
  public final ImageView cbsEyeIcon3;

  @NonNull
  public final TextView caldelinText1;

  @NonNull
  public final TextView caldelinText2;

  @NonNull
  public final TextView caldelinText3;

  @NonNull
  public final AppCompatButton getWeatherAlertsButton;

  /**
   * The ids for these three cards are spelled weatehr_alert_card_1 to weatehr_alert_card_3, and
   * the fields follow that spelling. The single weatherAlertCard below uses the id
   * weather_alert_card.
   */
  @NonNull
  public final RelativeLayout weatehrAlertCard1;

  @NonNull
  public final RelativeLayout weatehrAlertCard2;

  @NonNull
  public final RelativeLayout weatehrAlertCard3;

  @NonNull
  public final RelativeLayout weatherAlertCard;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot return
   * the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout weatherAlertLayout;

  @NonNull
  public final ProgressBar weatherAlertLoadingSpinner;

  @NonNull
  public final LinearLayout weatherAlertPrompt;

  @NonNull
  public final ImageView weatherScene;

  @NonNull
  public final ImageView weatherSceneOverlay;

  /**
   * Arguments arrive in the same order as the fields. bind passes rootView both as the first
   * argument and as weatherAlertLayout.
   */
  private FragmentWeatherAlertCtaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView alertExampleText1, @NonNull TextView alertExampleText2,
      @NonNull TextView alertExampleText3, @NonNull TextView alertText,
      @NonNull TextView alertTitle, @NonNull View bottomSpace, @NonNull ImageButton btnClose,
      @NonNull ImageView cbsEyeIcon1, @NonNull ImageView cbsEyeIcon2,
      @NonNull ImageView cbsEyeIcon3, @NonNull TextView caldelinText1,
      @NonNull TextView caldelinText2, @NonNull TextView caldelinText3,
      @NonNull AppCompatButton getWeatherAlertsButton, @NonNull RelativeLayout weatehrAlertCard1,
      @NonNull RelativeLayout weatehrAlertCard2, @NonNull RelativeLayout weatehrAlertCard3,
      @NonNull RelativeLayout weatherAlertCard, @NonNull CoordinatorLayout weatherAlertLayout,
      @NonNull ProgressBar weatherAlertLoadingSpinner, @NonNull LinearLayout weatherAlertPrompt,
      @NonNull ImageView weatherScene, @NonNull ImageView weatherSceneOverlay) {
    this.rootView = rootView;
    this.alertExampleText1 = alertExampleText1;
    this.alertExampleText2 = alertExampleText2;
    this.alertExampleText3 = alertExampleText3;
    this.alertText = alertText;
    this.alertTitle = alertTitle;
    this.bottomSpace = bottomSpace;
    this.btnClose = btnClose;
    this.cbsEyeIcon1 = cbsEyeIcon1;
    this.cbsEyeIcon2 = cbsEyeIcon2;
    this.cbsEyeIcon3 = cbsEyeIcon3;
    this.caldelinText1 = caldelinText1;
    this.caldelinText2 = caldelinText2;
    this.caldelinText3 = caldelinText3;
    this.getWeatherAlertsButton = getWeatherAlertsButton;
    this.weatehrAlertCard1 = weatehrAlertCard1;
    this.weatehrAlertCard2 = weatehrAlertCard2;
    this.weatehrAlertCard3 = weatehrAlertCard3;
    this.weatherAlertCard = weatherAlertCard;
    this.weatherAlertLayout = weatherAlertLayout;
    this.weatherAlertLoadingSpinner = weatherAlertLoadingSpinner;
    this.weatherAlertPrompt = weatherAlertPrompt;
    this.weatherScene = weatherScene;
    this.weatherSceneOverlay = weatherSceneOverlay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherAlertCtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherAlertCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than parent, which is what
    // bind needs. If attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_weather_alert_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids one at a time in the order written. The first absent view breaks out with id left
   * at that view's id, so later views are never looked up and the exception names only the first
   * gap.
   */
  @NonNull
  public static FragmentWeatherAlertCtaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Example: if the three example texts and alert_text exist but alert_title does not, id
      // holds alert_title when the break runs, and the message ends with that resource name.
      id = R.id.alert_example_text_1;
      TextView alertExampleText1 = ViewBindings.findChildViewById(rootView, id);
      if (alertExampleText1 == null) {
        break missingId;
      }

      id = R.id.alert_example_text_2;
      TextView alertExampleText2 = ViewBindings.findChildViewById(rootView, id);
      if (alertExampleText2 == null) {
        break missingId;
      }

      id = R.id.alert_example_text_3;
      TextView alertExampleText3 = ViewBindings.findChildViewById(rootView, id);
      if (alertExampleText3 == null) {
        break missingId;
      }

      id = R.id.alert_text;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cbs_eye_icon_1;
      ImageView cbsEyeIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (cbsEyeIcon1 == null) {
        break missingId;
      }

      id = R.id.cbs_eye_icon_2;
      ImageView cbsEyeIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (cbsEyeIcon2 == null) {
        break missingId;
      }

      id = R.id.cbs_eye_icon_3;
      ImageView cbsEyeIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (cbsEyeIcon3 == null) {
        break missingId;
      }

      id = R.id.caldelin_text_1;
      TextView caldelinText1 = ViewBindings.findChildViewById(rootView, id);
      if (caldelinText1 == null) {
        break missingId;
      }

      id = R.id.caldelin_text_2;
      TextView caldelinText2 = ViewBindings.findChildViewById(rootView, id);
      if (caldelinText2 == null) {
        break missingId;
      }

      id = R.id.caldelin_text_3;
      TextView caldelinText3 = ViewBindings.findChildViewById(rootView, id);
      if (caldelinText3 == null) {
        break missingId;
      }

      id = R.id.get_weather_alerts_button;
      AppCompatButton getWeatherAlertsButton = ViewBindings.findChildViewById(rootView, id);
      if (getWeatherAlertsButton == null) {
        break missingId;
      }

      id = R.id.weatehr_alert_card_1;
      RelativeLayout weatehrAlertCard1 = ViewBindings.findChildViewById(rootView, id);
      if (weatehrAlertCard1 == null) {
        break missingId;
      }

      id = R.id.weatehr_alert_card_2;
      RelativeLayout weatehrAlertCard2 = ViewBindings.findChildViewById(rootView, id);
      if (weatehrAlertCard2 == null) {
        break missingId;
      }

      id = R.id.weatehr_alert_card_3;
      RelativeLayout weatehrAlertCard3 = ViewBindings.findChildViewById(rootView, id);
      if (weatehrAlertCard3 == null) {
        break missingId;
      }

      id = R.id.weather_alert_card;
      RelativeLayout weatherAlertCard = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertCard == null) {
        break missingId;
      }

      // The root is taken directly, not searched for, so id is not updated here. A root that is
      // not a CoordinatorLayout throws ClassCastException at this cast, before the remaining four
      // lookups run.
      CoordinatorLayout weatherAlertLayout = (CoordinatorLayout) rootView;

      id = R.id.weather_alert_loading_spinner;
      ProgressBar weatherAlertLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.weather_alert_prompt;
      LinearLayout weatherAlertPrompt = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertPrompt == null) {
        break missingId;
      }

      id = R.id.weather_scene;
      ImageView weatherScene = ViewBindings.findChildViewById(rootView, id);
      if (weatherScene == null) {
        break missingId;
      }

      id = R.id.weather_scene_overlay;
      ImageView weatherSceneOverlay = ViewBindings.findChildViewById(rootView, id);
      if (weatherSceneOverlay == null) {
        break missingId;
      }

      // rootView is cast again here; by this point the same cast has already succeeded above.
      return new FragmentWeatherAlertCtaBinding((CoordinatorLayout) rootView, alertExampleText1,
          alertExampleText2, alertExampleText3, alertText, alertTitle, bottomSpace, btnClose,
          cbsEyeIcon1, cbsEyeIcon2, cbsEyeIcon3, caldelinText1, caldelinText2, caldelinText3,
          getWeatherAlertsButton, weatehrAlertCard1, weatehrAlertCard2, weatehrAlertCard3,
          weatherAlertCard, weatherAlertLayout, weatherAlertLoadingSpinner, weatherAlertPrompt,
          weatherScene, weatherSceneOverlay);
    }
    // Resolves the id left by the break into its resource name for the message. The
    // NullPointerException then propagates to whichever inflate or bind call started the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
