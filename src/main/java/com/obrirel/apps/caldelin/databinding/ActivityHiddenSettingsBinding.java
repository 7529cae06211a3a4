/*
 * Wraps the views of the activity_hidden_settings layout in one object, so callers reach each
 * widget through a typed field instead of repeated id lookups. Callers start from an inflate
 * method, which builds the view tree and hands its root to bind, or they call bind directly on a
 * tree they already have. bind looks up every required child by id in a fixed order and throws an
 * exception naming the first one it cannot find. When all are found, it passes them to the private
 * constructor, and getRoot exposes the root as a LinearLayout.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

/**
 * Holds only view references in final fields and has no setters, so once built it keeps pointing
 * at the same view tree.
 */
public final class ActivityHiddenSettingsBinding implements ViewBinding {
  /**
   * The view given to bind, already cast to LinearLayout; it is reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a lookup in bind that was checked
   * for null, so it is never null on a returned binding.
   */
  @NonNull
  public final Button btChooseEnvOK;

  @NonNull
  public final Button btClearPrivacyRegion;

  @NonNull
  public final Button btClearWeatherOverrides;

  @NonNull
  public final Button btForceCrash;

  @NonNull
  public final Button btResetWeatherAlerts;

  /**
   * The EditText, Switch and RadioButton fields give the caller direct access to text and checked
   * state; the binding itself reads none of it.
   */
  @NonNull
  public final EditText edAdCampaign;

  @NonNull
  public final EditText edCustomDomain;

  @NonNull
  public final EditText etPrivacyRegion;

  @NonNull
  public final RadioButton rbAdDev;

  @NonNull
  public final RadioButton rbAdProd;

  @NonNull
  public final RadioButton rbCustom;

  @NonNull
  public final RadioButton rbDev;

  @NonNull
  public final RadioButton rbNimbusDev;

  @NonNull
  public final RadioButton rbNimbusProd;

  @NonNull
  public final RadioButton rbNoSkipAd;

  @NonNull
  public final RadioButton rbProd;

  @NonNull
  public final RadioButton rbQA;

  @NonNull
  public final RadioButton rbSkipAd;

  @NonNull
  public final RadioButton rbStage;

  /**
   * The RadioGroup fields are looked up separately from the RadioButton fields; the binding
   * records nothing about which button sits in which group.
   */
  @NonNull
  public final RadioGroup rgAdSelect;

  @NonNull
  public final RadioGroup rgEnvSelect;

  @NonNull
  public final RadioGroup rgNimbusKey;

  @NonNull
  public final RadioGroup rgSkipAdSelect;

  @NonNull
  public final Switch switchAdCampaign;

  @NonNull
  public final TextView tvAdCampaign;

  @NonNull
  public final TextView tvAdKey;

  @NonNull
  public final TextView tvCountyId;

  @NonNull
  public final TextView tvCurrentConditionQuery;

  @NonNull
  public final TextView tvEnv;

  @NonNull
  public final TextView tvGeoLocation;

  @NonNull
  public final TextView tvLatitude;

  @NonNull
  public final TextView tvLongitude;

  @NonNull
  public final TextView tvMarketingCloudId;

  @NonNull
  public final TextView tvMarketingCloudIdValue;

  @NonNull
  public final TextView tvNimbusKey;

  @NonNull
  public final TextView tvPrivacySetting;

  @NonNull
  public final TextView tvPrivacyValue;

  @NonNull
  public final TextView tvSkipAd;

  @NonNull
  public final TextView tvWeatherGeo;

  @NonNull
  public final TextView tvWeatherPostal;

  @NonNull
  public final TextView tvZoneId;

  @NonNull
  public final EditText weatherGeo;

  @NonNull
  public final EditText weatherPostal;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor just stores them.
   */
  private ActivityHiddenSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btChooseEnvOK, @NonNull Button btClearPrivacyRegion,
      @NonNull Button btClearWeatherOverrides, @NonNull Button btForceCrash,
      @NonNull Button btResetWeatherAlerts, @NonNull EditText edAdCampaign,
      @NonNull EditText edCustomDomain, @NonNull EditText etPrivacyRegion,
      @NonNull RadioButton rbAdDev, @NonNull RadioButton rbAdProd, @NonNull RadioButton rbCustom,
      @NonNull RadioButton rbDev, @NonNull RadioButton rbNimbusDev,
      @NonNull RadioButton rbNimbusProd, @NonNull RadioButton rbNoSkipAd,
      @NonNull RadioButton rbProd, @NonNull RadioButton rbQA, @NonNull RadioButton rbSkipAd,
      @NonNull RadioButton rbStage, @NonNull RadioGroup rgAdSelect,
      @NonNull RadioGroup rgEnvSelect, @NonNull RadioGroup rgNimbusKey,
      @NonNull RadioGroup rgSkipAdSelect, @NonNull Switch switchAdCampaign,
      @NonNull TextView tvAdCampaign, @NonNull TextView tvAdKey, @NonNull TextView tvCountyId,
      @NonNull TextView tvCurrentConditionQuery, @NonNull TextView tvEnv,
      @NonNull TextView tvGeoLocation, @NonNull TextView tvLatitude, @NonNull TextView tvLongitude,
      @NonNull TextView tvMarketingCloudId, @NonNull TextView tvMarketingCloudIdValue,
      @NonNull TextView tvNimbusKey, @NonNull TextView tvPrivacySetting,
      @NonNull TextView tvPrivacyValue, @NonNull TextView tvSkipAd, @NonNull TextView tvWeatherGeo,
      @NonNull TextView tvWeatherPostal, @NonNull TextView tvZoneId, @NonNull EditText weatherGeo,
      @NonNull EditText weatherPostal) {
    this.rootView = rootView;
    this.btChooseEnvOK = btChooseEnvOK;
    this.btClearPrivacyRegion = btClearPrivacyRegion;
    this.btClearWeatherOverrides = btClearWeatherOverrides;
    this.btForceCrash = btForceCrash;
    this.btResetWeatherAlerts = btResetWeatherAlerts;
    this.edAdCampaign = edAdCampaign;
    this.edCustomDomain = edCustomDomain;
    this.etPrivacyRegion = etPrivacyRegion;
    this.rbAdDev = rbAdDev;
    this.rbAdProd = rbAdProd;
    this.rbCustom = rbCustom;
    this.rbDev = rbDev;
    this.rbNimbusDev = rbNimbusDev;
    this.rbNimbusProd = rbNimbusProd;
    this.rbNoSkipAd = rbNoSkipAd;
    this.rbProd = rbProd;
    this.rbQA = rbQA;
    this.rbSkipAd = rbSkipAd;
    this.rbStage = rbStage;
    this.rgAdSelect = rgAdSelect;
    this.rgEnvSelect = rgEnvSelect;
    this.rgNimbusKey = rgNimbusKey;
    this.rgSkipAdSelect = rgSkipAdSelect;
    this.switchAdCampaign = switchAdCampaign;
    this.tvAdCampaign = tvAdCampaign;
    this.tvAdKey = tvAdKey;
    this.tvCountyId = tvCountyId;
    this.tvCurrentConditionQuery = tvCurrentConditionQuery;
    this.tvEnv = tvEnv;
    this.tvGeoLocation = tvGeoLocation;
    this.tvLatitude = tvLatitude;
    this.tvLongitude = tvLongitude;
    this.tvMarketingCloudId = tvMarketingCloudId;
    this.tvMarketingCloudIdValue = tvMarketingCloudIdValue;
    this.tvNimbusKey = tvNimbusKey;
    this.tvPrivacySetting = tvPrivacySetting;
    this.tvPrivacyValue = tvPrivacyValue;
    this.tvSkipAd = tvSkipAd;
    this.tvWeatherGeo = tvWeatherGeo;
    this.tvWeatherPostal = tvWeatherPostal;
    this.tvZoneId = tvZoneId;
    this.weatherGeo = weatherGeo;
    this.weatherPostal = weatherPostal;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attaching, the inflater has no parent to build the root's layout
   * parameters from, and the root is added nowhere, so the caller must place it.
   */
  @NonNull
  public static ActivityHiddenSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is then
   * called on it. A non-null parent with false still helps, since the inflater uses it for the
   * root's layout parameters.
   */
  @NonNull
  public static ActivityHiddenSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passing false keeps LayoutInflater from attaching the view itself; with true it would
    // return the parent instead of the inflated root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_hidden_settings, parent, false);
    // Attaching here, after inflation, means the root handed to bind is the inflated view in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // addView has already run, so if bind throws for a missing child, the inflated view stays
    // attached to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree built elsewhere, as long as it holds every id below and its root is a
   * LinearLayout.
   */
  @NonNull
  public static ActivityHiddenSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // failed lookup for the error message.
    int id;
    // The block ends in a return, so the code after it is reached only through a break from a
    // failed lookup.
    missingId: {
      // Each step sets id before its lookup, so the order of steps decides which view is reported:
      // if btChooseEnvOK is found but btClearPrivacyRegion is not, the exception names
      // btClearPrivacyRegion even when later views are also absent.
      id = R.id.btChooseEnvOK;
      // findChildViewById returns a generic type, so the assignment casts it; a view with this id
      // but of another class fails with ClassCastException rather than yielding null.
      Button btChooseEnvOK = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id was found under rootView; the search stops at the first
      // such gap.
      if (btChooseEnvOK == null) {
        break missingId;
      }

      id = R.id.btClearPrivacyRegion;
      Button btClearPrivacyRegion = ViewBindings.findChildViewById(rootView, id);
      if (btClearPrivacyRegion == null) {
        break missingId;
      }

      id = R.id.btClearWeatherOverrides;
      Button btClearWeatherOverrides = ViewBindings.findChildViewById(rootView, id);
      if (btClearWeatherOverrides == null) {
        break missingId;
      }

      id = R.id.btForceCrash;
      Button btForceCrash = ViewBindings.findChildViewById(rootView, id);
      if (btForceCrash == null) {
        break missingId;
      }

      id = R.id.btResetWeatherAlerts;
      Button btResetWeatherAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btResetWeatherAlerts == null) {
        break missingId;
      }

      id = R.id.edAdCampaign;
      EditText edAdCampaign = ViewBindings.findChildViewById(rootView, id);
      if (edAdCampaign == null) {
        break missingId;
      }

      id = R.id.edCustomDomain;
      EditText edCustomDomain = ViewBindings.findChildViewById(rootView, id);
      if (edCustomDomain == null) {
        break missingId;
      }

      id = R.id.etPrivacyRegion;
      EditText etPrivacyRegion = ViewBindings.findChildViewById(rootView, id);
      if (etPrivacyRegion == null) {
        break missingId;
      }

      id = R.id.rbAdDev;
      RadioButton rbAdDev = ViewBindings.findChildViewById(rootView, id);
      if (rbAdDev == null) {
        break missingId;
      }

      id = R.id.rbAdProd;
      RadioButton rbAdProd = ViewBindings.findChildViewById(rootView, id);
      if (rbAdProd == null) {
        break missingId;
      }

      id = R.id.rbCustom;
      RadioButton rbCustom = ViewBindings.findChildViewById(rootView, id);
      if (rbCustom == null) {
        break missingId;
      }

      id = R.id.rbDev;
      RadioButton rbDev = ViewBindings.findChildViewById(rootView, id);
      if (rbDev == null) {
        break missingId;
      }

      id = R.id.rbNimbusDev;
      RadioButton rbNimbusDev = ViewBindings.findChildViewById(rootView, id);
      if (rbNimbusDev == null) {
        break missingId;
      }

      id = R.id.rbNimbusProd;
      RadioButton rbNimbusProd = ViewBindings.findChildViewById(rootView, id);
      if (rbNimbusProd == null) {
        break missingId;
      }

      id = R.id.rbNoSkipAd;
      RadioButton rbNoSkipAd = ViewBindings.findChildViewById(rootView, id);
      if (rbNoSkipAd == null) {
        break missingId;
      }

      id = R.id.rbProd;
      RadioButton rbProd = ViewBindings.findChildViewById(rootView, id);
      if (rbProd == null) {
        break missingId;
      }

      id = R.id.rbQA;
      RadioButton rbQA = ViewBindings.findChildViewById(rootView, id);
      if (rbQA == null) {
        break missingId;
      }

      id = R.id.rbSkipAd;
      RadioButton rbSkipAd = ViewBindings.findChildViewById(rootView, id);
      if (rbSkipAd == null) {
        break missingId;
      }

      id = R.id.rbStage;
      RadioButton rbStage = ViewBindings.findChildViewById(rootView, id);
      if (rbStage == null) {
        break missingId;
      }

      id = R.id.rgAdSelect;
      RadioGroup rgAdSelect = ViewBindings.findChildViewById(rootView, id);
      if (rgAdSelect == null) {
        break missingId;
      }

      id = R.id.rgEnvSelect;
      RadioGroup rgEnvSelect = ViewBindings.findChildViewById(rootView, id);
      if (rgEnvSelect == null) {
        break missingId;
      }

      id = R.id.rgNimbusKey;
      RadioGroup rgNimbusKey = ViewBindings.findChildViewById(rootView, id);
      if (rgNimbusKey == null) {
        break missingId;
      }

      id = R.id.rgSkipAdSelect;
      RadioGroup rgSkipAdSelect = ViewBindings.findChildViewById(rootView, id);
      if (rgSkipAdSelect == null) {
        break missingId;
      }

      id = R.id.switchAdCampaign;
      Switch switchAdCampaign = ViewBindings.findChildViewById(rootView, id);
      if (switchAdCampaign == null) {
        break missingId;
      }

      id = R.id.tvAdCampaign;
      TextView tvAdCampaign = ViewBindings.findChildViewById(rootView, id);
      if (tvAdCampaign == null) {
        break missingId;
      }

      id = R.id.tvAdKey;
      TextView tvAdKey = ViewBindings.findChildViewById(rootView, id);
      if (tvAdKey == null) {
        break missingId;
      }

      id = R.id.tvCountyId;
      TextView tvCountyId = ViewBindings.findChildViewById(rootView, id);
      if (tvCountyId == null) {
        break missingId;
      }

      id = R.id.tvCurrentConditionQuery;
      TextView tvCurrentConditionQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentConditionQuery == null) {
        break missingId;
      }

      id = R.id.tvEnv;
      TextView tvEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvEnv == null) {
        break missingId;
      }

      id = R.id.tvGeoLocation;
      TextView tvGeoLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoLocation == null) {
        break missingId;
      }

      id = R.id.tvLatitude;
      TextView tvLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLatitude == null) {
        break missingId;
      }

      id = R.id.tvLongitude;
      TextView tvLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLongitude == null) {
        break missingId;
      }

      id = R.id.tvMarketingCloudId;
      TextView tvMarketingCloudId = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingCloudId == null) {
        break missingId;
      }

      id = R.id.tvMarketingCloudIdValue;
      TextView tvMarketingCloudIdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingCloudIdValue == null) {
        break missingId;
      }

      id = R.id.tvNimbusKey;
      TextView tvNimbusKey = ViewBindings.findChildViewById(rootView, id);
      if (tvNimbusKey == null) {
        break missingId;
      }

      id = R.id.tvPrivacySetting;
      TextView tvPrivacySetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySetting == null) {
        break missingId;
      }

      id = R.id.tvPrivacyValue;
      TextView tvPrivacyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyValue == null) {
        break missingId;
      }

      id = R.id.tvSkipAd;
      TextView tvSkipAd = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipAd == null) {
        break missingId;
      }

      id = R.id.tvWeatherGeo;
      TextView tvWeatherGeo = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherGeo == null) {
        break missingId;
      }

      id = R.id.tvWeatherPostal;
      TextView tvWeatherPostal = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPostal == null) {
        break missingId;
      }

      id = R.id.tvZoneId;
      TextView tvZoneId = ViewBindings.findChildViewById(rootView, id);
      if (tvZoneId == null) {
        break missingId;
      }

      id = R.id.weatherGeo;
      EditText weatherGeo = ViewBindings.findChildViewById(rootView, id);
      if (weatherGeo == null) {
        break missingId;
      }

      // Last lookup: once it passes, every local holds a view and the constructor call below is
      // reached.
      id = R.id.weatherPostal;
      EditText weatherPostal = ViewBindings.findChildViewById(rootView, id);
      if (weatherPostal == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a LinearLayout passes
      // the missing-view check and then fails here with ClassCastException.
      return new ActivityHiddenSettingsBinding((LinearLayout) rootView, btChooseEnvOK,
          btClearPrivacyRegion, btClearWeatherOverrides, btForceCrash, btResetWeatherAlerts,
          edAdCampaign, edCustomDomain, etPrivacyRegion, rbAdDev, rbAdProd, rbCustom, rbDev,
          rbNimbusDev, rbNimbusProd, rbNoSkipAd, rbProd, rbQA, rbSkipAd, rbStage, rgAdSelect,
          rgEnvSelect, rgNimbusKey, rgSkipAdSelect, switchAdCampaign, tvAdCampaign, tvAdKey,
          tvCountyId, tvCurrentConditionQuery, tvEnv, tvGeoLocation, tvLatitude, tvLongitude,
          tvMarketingCloudId, tvMarketingCloudIdValue, tvNimbusKey, tvPrivacySetting,
          tvPrivacyValue, tvSkipAd, tvWeatherGeo, tvWeatherPostal, tvZoneId, weatherGeo,
          weatherPostal);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, ending for
    // example in id/btClearPrivacyRegion, and throws Resources.NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so a crash log shows which
    // view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
