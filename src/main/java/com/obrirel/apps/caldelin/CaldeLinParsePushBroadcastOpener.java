/*
 * Opens content from a tapped push notification. It reads the JSON payload in the "com.parse.Data"
 * extra, takes the optional slug, typeName and alert fields, and configures the shared ImageLoader
 * if no screen has done so yet. If CaldeLinActivity is already running, it routes straight to the
 * asset. Otherwise it first starts CaldeLinActivity with the slug and content type as extras and
 * then routes to the asset. The activity finishes itself on both routing paths and on malformed
 * JSON.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CaldeLinParsePushBroadcastOpener extends Activity {
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		activity = this;
		super.onCreate(savedInstanceState);

		// Set up the window layout
		if (!ConfigUtils.isTablet(this)) {
			// phones are locked to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (ConfigUtils.isTablet(this))
			setTheme(R.style.TabletActionBarOverlayTheme);
		else
			setTheme(R.style.TranslucentActionBarOverlayTheme);

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// Only intents carrying the push payload string are handled; any other launch skips
			// all parsing and routing.
			if (intent.getExtras().getString("com.parse.Data") != null) {
				Bundle extras = intent.getExtras();
				try {
					JSONObject json = new JSONObject(extras
							.getString("com.parse.Data"));

					// Each field stays null when its key is absent; gotoAsset sends a null
					// contentType down the LoadAssets branch.
					String slug = null;
					String contentType = null;
					String alert = null;

					if (json.has("slug")) {
						slug = json.getString("slug");
					}
					if (json.has("typeName")) {
						contentType = json.getString("typeName");
					}
					if (json.has("alert")) {
						alert = json.getString("alert");
					}
					if (json.has("link")) {
						json.getString("link");
					}

					// ImageLoader is a process-wide singleton that may be initialised only once,
					// so this configuration is applied only when it is not yet inited.
					if (!ImageLoader.getInstance().isInited()) {
						// This configuration tuning is custom. You can tune
						// every option, you may tune some of them,
						// or you can create default configuration.
						File cacheDir = StorageUtils
								.getCacheDirectory(getApplicationContext());
						DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
								.cacheOnDisk(true).resetViewBeforeLoading(true)
								.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
								getApplicationContext())
								.denyCacheImageMultipleSizesInMemory()
								.defaultDisplayImageOptions(defaultOptions)
								.diskCache(new UnlimitedDiscCache(cacheDir))
								.tasksProcessingOrder(QueueProcessingType.FIFO)
								.memoryCache(new WeakMemoryCache())
								.threadPoolSize(3).writeDebugLogs().build();

						ImageLoader.getInstance().init(config);
					}

					// finish() only marks this activity to close, so the startActivity calls that
					// follow still run from it.
					if (CaldeLinActivity.isActivityRunning()) {
						// Just open the activity (its already open)
						activity.finish();
						gotoAsset(slug, contentType, alert);
					} else {
						// Passes tab index 1 and the slug and content type as extras for
						// CaldeLinActivity; gotoAsset then opens the asset as well.
						Intent i = new Intent(this, CaldeLinActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						i.putExtra("INTENT_START_TAB", 1);
						i.putExtra("INTENT_START_SLUG", slug);
						i.putExtra("INTENT_START_CONTENT_TYPE",
								contentType);
						activity.finish();
						startActivity(i);

						gotoAsset(slug, contentType, alert);
					}

				} catch (JSONException e) {
					activity.finish();

				}
			}
		}

	}

	/**
	 * An ExternalLink content type, matched case-insensitively, treats the slug as the URL for
	 * ExternalLinkActivity, started in a new task; any other type, including null, goes through
	 * ActivityUtils.LoadAssets.
	 */
	private void gotoAsset(String slug, String contentType, String alert) {
		// show the asset

		View v = new View(this);

		if (contentType != null
				&& contentType.equalsIgnoreCase("ExternalLink")) {
			startActivity(new Intent(this, ExternalLinkActivity.class)
					.putExtra("EXTERNAL_URL", slug).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			v.setTag(R.id.tag_asset_slug, slug);
			v.setTag(R.id.tag_asset_content_type, contentType);
			CaldeLinDBHandler cbsnewsdb = new CaldeLinDBHandler(this);
			ActivityUtils.LoadAssets(this, cbsnewsdb, v, 43, "",
					ConfigUtils.isTablet(this), false);
		}

	}
}
