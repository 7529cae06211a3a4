/*
 * Sets up the widget preference screen from its XML resource, then shows stored values from the
 * default shared preferences in the frequency list, the category list and the notification-only
 * checkbox. Once the view exists, it also adds side padding. These values are only read here,
 * never written.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.utils.Logging

class SettingsWidgetFragment : PreferenceFragmentCompat() {

  private val TAG = this.javaClass.simpleName

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Top and bottom padding stay at zero, while the right side gets more padding than the left
    // (15 versus 10, each passed through DeviceSettings.getDevicePixels).
    val padding = DeviceSettings.getDevicePixels(requireContext(), 10)
    val rightPadding = DeviceSettings.getDevicePixels(requireContext(), 15)
    view.setPadding(padding, 0, rightPadding, 0)
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.settings_widget, rootKey)
    val context = context
    // When no context is attached there is no preference store, so the lists keep their XML values
    // and the checkbox below ends up unchecked.
    val sharedPref = if (context != null) PreferenceManager.getDefaultSharedPreferences(context) else null

    Logging.d(TAG, "SettingWidgetFragment onCreate")

    val frequencyPref = findPreference<ListPreference>("widgetFrequency")
    val categoryPref  = findPreference<ListPreference>("widgetCategory")
    val notificationOnlyPref = findPreference<CheckBoxPreference>("notificationOnly")

    // Show the stored widget values in the list preferences
    sharedPref?.let {
      // The defaults apply when a key was never stored; for example, with nothing saved the lists
      // show "latest" and "15_minutes".
      categoryPref?.value = it.getString("widgetCategory", "latest"  )
      frequencyPref?.value = it.getString("widgetFrequency", "15_minutes")
    }

    // A missing key counts as true, so the checkbox starts checked; only a stored false or a
    // missing preference store leaves it unchecked.
    if (sharedPref != null && sharedPref.getBoolean("notificationOnly", true)) {
      notificationOnlyPref?.let { it.isChecked = true }
    } else {
      notificationOnlyPref?.let { it.isChecked = false }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }
}
