/*
 * Binds the activity_first_to_know layout: a screen of three toggle rows for breaking news, local
 * news and weather alerts, plus two RecyclerViews, text sections with dividers and a continue
 * button. Instances come only from bind, reached directly or through either inflate overload. bind
 * checks all twenty children in the order the fields are declared and passes them to the private
 * constructor, which stores them in final fields. The class holds references only and sets no
 * listeners, adapters or text, so callers must do that after binding.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActivityFirstToKnowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each toggle group uses three fields: a RelativeLayout row, its Switch and its TextView label;
   * the weather row is held as localWeatherAlert.
   */
  @NonNull
  public final RelativeLayout breakingNews;

  @NonNull
  public final Switch breakingNewsSwitch;

  @NonNull
  public final TextView breakingNewsText;

  @NonNull
  public final TextView firstToKnow;

  /**
   * firstToKnowContinue is the only Button here; the rest are layouts, switches, text views, plain
   * views and lists.
   */
  @NonNull
  public final Button firstToKnowContinue;

  @NonNull
  public final RelativeLayout localNews;

  @NonNull
  public final Switch localNewsSwitch;

  @NonNull
  public final TextView localNewsText;

  @NonNull
  public final RelativeLayout localWeatherAlert;

  @NonNull
  public final TextView moreLocalNews;

  /**
   * Dividers are typed as plain View, so any view class with that id passes the lookup.
   */
  @NonNull
  public final View moreLocalNewsDivider;

  @NonNull
  public final TextView moreTopics;

  @NonNull
  public final View moreTopicsDivider;

  /**
   * The two lists are held without adapters or layout managers; callers must supply both before
   * items appear.
   */
  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final RecyclerView rvLocals;

  @NonNull
  public final TextView stayUpToDate;

  @NonNull
  public final TextView suggested;

  @NonNull
  public final View suggestedDivider;

  @NonNull
  public final Switch weatherAlertSwitch;

  @NonNull
  public final TextView weatherAlertText;

  /**
   * Arguments arrive in the same order bind resolves them; swapping two of the same type, such as
   * two Switches, would compile yet bind the wrong views.
   */
  private ActivityFirstToKnowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout breakingNews, @NonNull Switch breakingNewsSwitch,
      @NonNull TextView breakingNewsText, @NonNull TextView firstToKnow,
      @NonNull Button firstToKnowContinue, @NonNull RelativeLayout localNews,
      @NonNull Switch localNewsSwitch, @NonNull TextView localNewsText,
      @NonNull RelativeLayout localWeatherAlert, @NonNull TextView moreLocalNews,
      @NonNull View moreLocalNewsDivider, @NonNull TextView moreTopics,
      @NonNull View moreTopicsDivider, @NonNull RecyclerView rvChannels,
      @NonNull RecyclerView rvLocals, @NonNull TextView stayUpToDate, @NonNull TextView suggested,
      @NonNull View suggestedDivider, @NonNull Switch weatherAlertSwitch,
      @NonNull TextView weatherAlertText) {
    // Fields are assigned one-to-one from the parameters with no checks; they are non-null only
    // because bind rejects nulls first.
    this.rootView = rootView;
    this.breakingNews = breakingNews;
    this.breakingNewsSwitch = breakingNewsSwitch;
    this.breakingNewsText = breakingNewsText;
    this.firstToKnow = firstToKnow;
    this.firstToKnowContinue = firstToKnowContinue;
    this.localNews = localNews;
    this.localNewsSwitch = localNewsSwitch;
    this.localNewsText = localNewsText;
    this.localWeatherAlert = localWeatherAlert;
    this.moreLocalNews = moreLocalNews;
    this.moreLocalNewsDivider = moreLocalNewsDivider;
    this.moreTopics = moreTopics;
    this.moreTopicsDivider = moreTopicsDivider;
    this.rvChannels = rvChannels;
    this.rvLocals = rvLocals;
    this.stayUpToDate = stayUpToDate;
    this.suggested = suggested;
    this.suggestedDivider = suggestedDivider;
    this.weatherAlertSwitch = weatherAlertSwitch;
    this.weatherAlertText = weatherAlertText;
  }

  /**
   * Returns the RelativeLayout the holder was built from, the same object passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstToKnowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstToKnowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // attaching is left to the explicit addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_first_to_know, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstToKnowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups use findChildViewById, which searches among the root's children rather than the root
    // itself; the first null among the twenty breaks to the throw.
    missingId: {
      id = R.id.breaking_news;
      RelativeLayout breakingNews = ViewBindings.findChildViewById(rootView, id);
      if (breakingNews == null) {
        break missingId;
      }

      id = R.id.breaking_news_switch;
      Switch breakingNewsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (breakingNewsSwitch == null) {
        break missingId;
      }

      id = R.id.breaking_news_text;
      TextView breakingNewsText = ViewBindings.findChildViewById(rootView, id);
      if (breakingNewsText == null) {
        break missingId;
      }

      id = R.id.first_to_know;
      TextView firstToKnow = ViewBindings.findChildViewById(rootView, id);
      if (firstToKnow == null) {
        break missingId;
      }

      id = R.id.first_to_know_continue;
      Button firstToKnowContinue = ViewBindings.findChildViewById(rootView, id);
      if (firstToKnowContinue == null) {
        break missingId;
      }

      id = R.id.local_news;
      RelativeLayout localNews = ViewBindings.findChildViewById(rootView, id);
      if (localNews == null) {
        break missingId;
      }

      id = R.id.local_news_switch;
      Switch localNewsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (localNewsSwitch == null) {
        break missingId;
      }

      id = R.id.local_news_text;
      TextView localNewsText = ViewBindings.findChildViewById(rootView, id);
      if (localNewsText == null) {
        break missingId;
      }

      id = R.id.local_weather_alert;
      RelativeLayout localWeatherAlert = ViewBindings.findChildViewById(rootView, id);
      if (localWeatherAlert == null) {
        break missingId;
      }

      id = R.id.more_local_news;
      TextView moreLocalNews = ViewBindings.findChildViewById(rootView, id);
      if (moreLocalNews == null) {
        break missingId;
      }

      id = R.id.more_local_news_divider;
      View moreLocalNewsDivider = ViewBindings.findChildViewById(rootView, id);
      if (moreLocalNewsDivider == null) {
        break missingId;
      }

      id = R.id.more_topics;
      TextView moreTopics = ViewBindings.findChildViewById(rootView, id);
      if (moreTopics == null) {
        break missingId;
      }

      id = R.id.more_topics_divider;
      View moreTopicsDivider = ViewBindings.findChildViewById(rootView, id);
      if (moreTopicsDivider == null) {
        break missingId;
      }

      // rvChannels and rvLocals are looked up as RecyclerView; a view with that id but of another
      // class would fail at the cast rather than at the null check.
      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.rvLocals;
      RecyclerView rvLocals = ViewBindings.findChildViewById(rootView, id);
      if (rvLocals == null) {
        break missingId;
      }

      id = R.id.stay_up_to_date;
      TextView stayUpToDate = ViewBindings.findChildViewById(rootView, id);
      if (stayUpToDate == null) {
        break missingId;
      }

      id = R.id.suggested;
      TextView suggested = ViewBindings.findChildViewById(rootView, id);
      if (suggested == null) {
        break missingId;
      }

      id = R.id.suggested_divider;
      View suggestedDivider = ViewBindings.findChildViewById(rootView, id);
      if (suggestedDivider == null) {
        break missingId;
      }

      id = R.id.weather_alert_switch;
      Switch weatherAlertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertSwitch == null) {
        break missingId;
      }

      id = R.id.weather_alert_text;
      TextView weatherAlertText = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertText == null) {
        break missingId;
      }

      // Reaching here means all twenty children were found; the root is then cast to
      // RelativeLayout, which fails with ClassCastException for any other root type.
      return new ActivityFirstToKnowBinding((RelativeLayout) rootView, breakingNews,
          breakingNewsSwitch, breakingNewsText, firstToKnow, firstToKnowContinue, localNews,
          localNewsSwitch, localNewsText, localWeatherAlert, moreLocalNews, moreLocalNewsDivider,
          moreTopics, moreTopicsDivider, rvChannels, rvLocals, stayUpToDate, suggested,
          suggestedDivider, weatherAlertSwitch, weatherAlertText);
    }
    // For example, a layout lacking only weather_alert_text reaches this line after nineteen
    // successful lookups, with id set to R.id.weather_alert_text, giving a message ending in that
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
