/*
 * Immutable holder for a show's label, color code and image path. Equality and the hash depend
 * only on the label, compared without regard to case.
 */
package com.obrirel.apps.caldelin.models;

import java.util.Objects;

/***
 * Show Branding data
 * 
 */
public final class ShowBrandingInfo {

	private String mShowLabel;
	private String mColorCode;
	private String mImagePath;
	private boolean mIsImagePathAvailable;
	
	public ShowBrandingInfo (String showLabel, String colorCode, String imagePath, boolean isImagePathAvailable) {
		mShowLabel = showLabel;
		mColorCode = colorCode;
		mImagePath = imagePath;
		mIsImagePathAvailable = isImagePathAvailable;
	}
	
	public String getShowLabel () {
		return mShowLabel;
	}
	
	public String getColorCode () {
		return mColorCode;
	}

	public String getImagePath () {
		return mImagePath;
	}
	
	public boolean isImagePathAvailable () {
		return mIsImagePathAvailable;
	}

	@Override
	public boolean equals (Object object) {
		if (object == null || this.getClass() != object.getClass()) return false;
		final ShowBrandingInfo showBrandingInfo = (ShowBrandingInfo) object;
		return this.mShowLabel.equalsIgnoreCase(showBrandingInfo.mShowLabel);
	}

	@Override
	public int hashCode () {
		return foldedHash(mShowLabel);
	}

	/**
	 * Folds each character through upper case and then lower case, matching how equalsIgnoreCase
	 * compares, so labels that are equal give equal hashes. For example, "Ab" and "aB" both give
	 * 31*97+98 = 3105.
	 */
	private static int foldedHash (String s) {
		if (s == null) return 0;
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}
}
