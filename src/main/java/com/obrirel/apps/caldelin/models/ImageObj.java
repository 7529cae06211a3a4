/*
 * Describes one picture read from JSON (id, path, pixel size, crop gravity) and hands out a URL
 * for it. getPath asks ConfigUtils.generateResizedImagePath for a resized variant and falls back
 * to the stored path when null or empty comes back. getPhotoFiles exposes the same picture in the
 * Photo.PhotoFile shape.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageObj implements Serializable {
	private static final long serialVersionUID = 5907426105567403385L;
	private String id;
	private String path;
	private int width;
	private int height;
	private int cropGravity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath(boolean isTablet, boolean isHero, int screenShortWidth, int screenShortHeight) {
		String imagePath = ConfigUtils.generateResizedImagePath(path, id, isTablet, isHero, cropGravity, screenShortWidth, screenShortHeight);

		if (imagePath == null || imagePath.isEmpty()) {
			return path;
		} else {
			return imagePath;
		}
	}

	/**
	 * Same as the four-argument form, with screen width and height passed as 0.
	 */
	public String getPath(boolean isTablet, boolean isHero) {
		String imagePath = ConfigUtils.generateResizedImagePath(path, id, isTablet, isHero, cropGravity, 0, 0);

		if (imagePath == null || imagePath.isEmpty()) {
			return path;
		} else {
			return imagePath;
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public static ImageObj fromJson(JSONObject joImage) {
		ImageObj image = new ImageObj();

		try {
			if (joImage.has("id"))
				image.id = joImage.getString("id");
			if (joImage.has("path"))
				image.path = joImage.getString("path");
			if (joImage.has("width"))
				image.width = joImage.getInt("width");
			if (joImage.has("height"))
				image.height = joImage.getInt("height");
			// A missing "cropGravity" becomes 0, and missing width and height stay 0 by default.
			// Any present key of the wrong type makes the whole image null.
			if (joImage.has("cropGravity"))
				image.cropGravity = joImage.getInt("cropGravity");
			else
				image.cropGravity = 0;
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on image object: " + e.getMessage(), e);
			return null;
		}

		return image;
	}

	/**
	 * The renditions of the picture by size name, for the older list screens that pick one by
	 * name: every size points at this picture's path.
	 */
	public java.util.Map<String, Photo.PhotoFile> getPhotoFiles() {
		java.util.Map<String, Photo.PhotoFile> files = new java.util.HashMap<>();
		// PhotoFile is an inner class of Photo, so a throwaway Photo is needed to create entries.
		// Each call builds a fresh map of five entries that all share this path, width and height.
		Photo photo = new Photo();
		for (String size : new String[]{"thumb", "small", "medium", "large", "original"}) {
			files.put(size, photo.new PhotoFile(size, path, width, height));
		}
		return files;
	}
}
