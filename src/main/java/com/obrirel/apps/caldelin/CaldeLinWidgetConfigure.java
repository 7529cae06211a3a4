package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.SettingsHelper;

/**
 * Configuration screen for the home screen widget; only one widget instance is allowed.
 */
public class CaldeLinWidgetConfigure extends Activity {

	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//to check current environment
		CaldeLinLogs.d("CaldeLinWidgetConfigure onCreate: Check the environment setting...");
		ConfigUtils.checkEnvironmentSettings(getApplicationContext());

		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
	  	int[] apIds = widgetManager.getAppWidgetIds(
	  			new ComponentName(getApplicationContext(), CaldeLinWidgetProvider.class));
	  	CaldeLinLogs.d("CaldeLinWidgetConfigure onCreate, ids=" + java.util.Arrays.toString(apIds));
	  	// A second instance is refused; the result stays CANCELED, so the host drops the new
	  	// widget.
	  	if (apIds.length > 1) {
			Toast.makeText(CaldeLinWidgetConfigure.this, "You already have CBS News Widget installed", Toast.LENGTH_LONG).show();
	  		finish();
	  	} else {
			setContentView(R.layout.settings_widget_activity);
		
			// Uses the widget id passed in the launching intent.
			mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
			Button btLaunchWidget = (Button) findViewById(R.id.btLaunchWidget);
			btLaunchWidget.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Context context = CaldeLinWidgetConfigure.this;
				
					String categoryName = SettingsHelper.getWidgetCategory(context);
				
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					CaldeLinWidgetProvider.updateAppWidget(context, appWidgetManager,
							mAppWidgetId, categoryName, 900);
				
					// Make sure we pass back the original appWidgetId
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					// Only this path returns RESULT_OK; leaving the screen any other way leaves it
					// CANCELED.
					setResult(RESULT_OK, resultValue);
					finish();
				}});
		
			// Without a valid widget id there is nothing to configure, just bail.
			if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
	  	}
	}
}
