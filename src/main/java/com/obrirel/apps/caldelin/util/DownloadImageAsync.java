/*
 * Downloads the image at one URL off the main thread and sets it as the background of the given
 * ImageView. doInBackground fetches and decodes the first argument, returning null on any error.
 * onPostExecute runs on the UI thread and leaves the view unchanged when no bitmap came back.
 */
package com.obrirel.apps.caldelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Background Async Task to download image
 * */
public class DownloadImageAsync extends AsyncTask<String, Void, Bitmap> {

	ImageView imageView ;
	Context context;

	public DownloadImageAsync(Context context, ImageView imageView) {
		this.imageView = imageView;
		this.context = context;
	}
	/**
	 * Downloading image in background thread
	 * */
	@Override
	protected Bitmap doInBackground(String... args) {
		Bitmap bitmap = null;
		// Only the first argument is read; any further URLs are ignored.
		String urlStr = args[0];
		InputStream inputStream = null;
		try {
			inputStream = new URL(urlStr).openStream();   // Download Image from URL
			bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
		} catch (Exception e) {
			CaldeLinLogs.e("DEBUG", "Error downloading image: " + urlStr + " - " + e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return bitmap;
	}
	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			return;
		}
		@SuppressLint("NewApi")
		Drawable dr = new BitmapDrawable(context.getResources(),result);
		imageView.setBackground(dr);
	}
}
