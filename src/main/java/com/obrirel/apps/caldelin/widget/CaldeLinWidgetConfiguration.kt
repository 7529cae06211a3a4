package com.obrirel.apps.caldelin.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.WidgetSettings
import com.obrirel.apps.caldelin.databinding.ActivitySettingsWidgetBinding
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Configuration screen of the home-screen widget (SettingsWidgetFragment holds the category,
 * frequency and notification choices); only one widget instance is allowed. It is opened by the
 * launcher when the widget is placed, and by the widget's settings button.
 */
class CaldeLinWidgetConfiguration : AppCompatActivity() {

    private val TAG = "CaldeLinWidgetConfiguration"
    private lateinit var binding: ActivitySettingsWidgetBinding
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate")

        // The widget reads its feed from the environment the hidden settings chose
        AppUrlSettings.initializeUrlSettings(applicationContext)

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED)

        val widgetManager = AppWidgetManager.getInstance(applicationContext)
        val ids = widgetManager.getAppWidgetIds(ComponentName(applicationContext, CaldeLinWidgetProvider::class.java))
        // A second instance is refused; the result stays CANCELED, so the host drops the new
        // widget.
        if (ids.size > 1) {
            Toast.makeText(this, "You already have CBS News Widget installed", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // The host passes the id of the widget being placed; the widget's own settings button
        // passes its id under INTENT_WIDGET_CONFIG_ID.
        val extras = intent.extras
        appWidgetId = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            appWidgetId = extras?.getInt("INTENT_WIDGET_CONFIG_ID", AppWidgetManager.INVALID_APPWIDGET_ID)
                ?: AppWidgetManager.INVALID_APPWIDGET_ID
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && ids.isNotEmpty()) {
            appWidgetId = ids[0]
        }

        // Without a valid widget id there is nothing to configure, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        binding = ActivitySettingsWidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btLaunchWidget.setOnClickListener {
            val category = WidgetSettings.getWidgetCategory(this)
            val frequency = WidgetSettings.getWidgetFrequency(this)
            Logging.d(TAG, "launch widget id=$appWidgetId, category=$category, frequency=$frequency")

            CaldeLinWidgetProvider.updateAppWidget(this, AppWidgetManager.getInstance(this), appWidgetId, category, frequency)

            // Make sure we pass back the original appWidgetId
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Only this path returns RESULT_OK; leaving the screen any other way leaves it
            // CANCELED.
            setResult(RESULT_OK, resultValue)
            finish()
        }
    }
}
