/*
 * Opens an email chooser prefilled for app feedback and closes itself at once, so it shows no
 * screen of its own. The subject carries the installed version name, or a fixed fallback, plus the
 * device manufacturer and model. A tracking action is recorded before finishing.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obrirel.apps.caldelin.util.TrackingHelper;

/**
 * Display activity to send user feedback for the app
 *
 */
public class SendUserFeedback extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PackageManager manager = getPackageManager();
		String appVersionName = null;
		if (manager != null) {
			try {
				appVersionName = manager.getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// fall back to the default version name below
			}
		}
		// Covers both a missing package manager and a failed lookup.
		if (appVersionName == null)
			appVersionName = "4.3.5";


		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "app-feedback@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reader App V" + appVersionName + " Feedback"
				+ " (" + Build.MANUFACTURER + "/" + Build.MODEL + ")");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
		startActivity(Intent.createChooser(emailIntent, "Select email application."));

		TrackingHelper.settingAction("user feedback");
		finish();
	}


}
