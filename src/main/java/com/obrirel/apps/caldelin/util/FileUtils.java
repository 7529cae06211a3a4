/*
 * Caches JSON feeds and a radio playlist as private files in the app's internal files directory.
 * Feeds are stored as the given name plus ".json" and the playlist under a fixed name. Readers
 * return null when the file is missing or cannot be parsed and show a toast on read errors, while
 * writers only log failures. asyncWriteCache writes a feed on a new background thread and skips
 * the write when the existing file is less than 24 hours old.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.json.JSONObject;

public class FileUtils {
	private static final String TAG = "FileUtils";
	public static String saveJsonInstance;


	public static JSONObject readNewsObjects(Context context, String filename) {
		File dir = context.getFilesDir();
		File homeScreenFile = new File(dir, filename + ".json");
		// A missing file returns null quietly, without the error toast shown below.
		if(!homeScreenFile.exists()){
			return null;
		}

		try (FileInputStream inputStream = context.openFileInput(filename + ".json")) {
			StringBuilder sb = new StringBuilder();
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;

				// readLine strips line endings, so a newline is added back after each line; the
				// JSON parser ignores it.
				while ((receiveString = bufferedReader.readLine()) != null) {
					sb.append(receiveString);
					sb.append("\n");
				}
				return new JSONObject(sb.toString());
			}
		} catch (Exception e) {
			CaldeLinLogs.e("DEBUG", "Read " + filename + " json file error: " + e.getMessage());
			// Parse errors also land here, so a corrupt cache file yields null and a toast.
			Toast.makeText(context, "Not able to load " + filename + " news from device cache", Toast.LENGTH_LONG).show();
		}
		return null;
	}

	public static void writeNewsObjects(Activity activity, String filename, JSONObject latestNewsFeed) {
		try {
			// MODE_PRIVATE replaces any existing file with the new content.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput(filename + ".json", Context.MODE_PRIVATE));
			outputStreamWriter.write(latestNewsFeed.toString());
			outputStreamWriter.close();
		} catch (IOException e) {
			CaldeLinLogs.d(TAG, "Write " + filename + " news json file to phone cache error: " + e.getMessage());
		}
	}

	/**
	 * Follows the same steps as readNewsObjects but returns the raw text without parsing it.
	 */
	public static String readRadioPlaylist(Context context) {
		File dir = context.getFilesDir();
		File playlistFile = new File(dir, "radioplaylist");
		if(!playlistFile.exists()){
			return null;
		}

		try (FileInputStream inputStream = context.openFileInput("radioplaylist")) {
			StringBuilder sb = new StringBuilder();
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;

				while ((receiveString = bufferedReader.readLine()) != null) {
					sb.append(receiveString);
					sb.append("\n");
				}
				return sb.toString();
			}
		} catch (Exception e) {
			CaldeLinLogs.e("DEBUG", "Read radioplaylist file error: " + e.getMessage());
			Toast.makeText(context, "Not able to load radioplaylist from device cache", Toast.LENGTH_LONG).show();
		}
		return null;
	}

	public static void writeRadioPlaylist(Activity activity, String playlist) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput("radioplaylist", Context.MODE_PRIVATE));
			outputStreamWriter.write(playlist);
			outputStreamWriter.close();
		} catch (IOException e) {
			CaldeLinLogs.d(TAG, "Write radio playlist to phone cache error: " + e.getMessage());
		}
	}


	public static void asyncWriteCache(final Activity activity, final String filename, final JSONObject latestNewsFeed) {
		final Runnable r = new Runnable() {
			public void run() {
				File dir = activity.getFilesDir();
				File homeScreenFile = new File(dir, filename +".json");
				if(homeScreenFile.exists()) {
					Date lastModDate = new Date(homeScreenFile.lastModified());
					String outputStr = "";
					Date currentDate = new Date();
					long diff = currentDate.getTime() - lastModDate.getTime();
					// Integer division truncates to whole hours: 23 h 59 min gives 23 and the
					// write is skipped, while 108,000,000 ms gives 30 and the file is rewritten.
					long diffHours = diff / (60 * 60 * 1000);

					// cached file is rewritten at most once a day
					if (diffHours < 24) {
						outputStr = filename + " exists, time difference is " + diffHours + " hours, do not write.";
						CaldeLinLogs.d(TAG, outputStr);
						return;
					} else {
						writeNewsObjects(activity, filename, latestNewsFeed);
					}
				} else {  // does not exist, create one
					writeNewsObjects(activity, filename, latestNewsFeed);
				}
			} ;
		};
		// Each call starts its own thread and returns at once, so the file may not be written yet
		// when the caller continues.
		new Thread(r).start();
	}
}
