/*
 * Models one show entry of a menu together with its optional sub-menus, built from a JSON array by
 * fromJarray or from one object by fromJson. fromJarray gives each accepted menu a section code
 * counting up from 257, and that code alone decides equality and hash. fromJson strips device
 * parameters from the API endpoint and then passes the instance to
 * ShowDoorSubMenu.queryShowDoorSubMenus. Sub-menus are stored through setShowDoorSubMenus and read
 * back by position through the getSubShow methods. Color codes and the new-show flag do not come
 * from the JSON and are set afterwards through their setters.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.model.DateObj;
import com.caldelin.uvpplayer.model.ImageObj;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Show Door menu data
 * 
 */
public final class ShowDoorMenu implements Serializable {

	private static final long serialVersionUID = 5607083280254794585L;
	private static final String TAG = ShowDoorMenu.class.getSimpleName();

	private String mTitle = null;
	private ImageObj mImageObj = null;
	private String mPromoTitle = null;
	private DateObj mDisplayDate = null;
	private String mApiEndpoint = null;
	private String mLabel;
	private ArrayList<ShowDoorSubMenu> mShowDoorSubMenus = null; //used for sub menu
	/**
	 * Both color codes stay empty until their setters are called; fromJson never sets them.
	 */
	private String mColorCode = "";
	/**
	 * Stays -1 until fromJarray assigns a code, so menus built by fromJson alone all share -1.
	 */
	private int mSectionCode = -1;
	private String mDefaultColorCode = "";
	private boolean mIsNewShow = false;

	public static ArrayList<ShowDoorMenu> fromJarray(JSONArray mainDataArray) {
		// Stays null for a null or empty array, so callers must handle null as well as an empty
		// list.
		ArrayList<ShowDoorMenu> showDoorMenusList = null;

		try {
			if (mainDataArray != null && mainDataArray.length() > 0) {
				showDoorMenusList = new ArrayList<>();
				// section codes of show menus start after 256
				int sectionCode = 256;
				ShowDoorMenu menu;

				for (int i = 0; i < mainDataArray.length(); i++) {
					menu = ShowDoorMenu.fromJson(mainDataArray.getJSONObject(i));
					// Menus that failed to parse, or whose title is null or empty, are skipped
					// without using a code, so the codes stay consecutive. For example, three
					// entries whose second lacks a title give codes 257 and 258.
					if (menu != null && menu.getTitle() != null && !menu.getTitle().isEmpty()) {
						sectionCode++;
						menu.mSectionCode = sectionCode;
						showDoorMenusList.add(menu);
					}
				}
			}

		} catch (final JSONException e) {
			// An exception part way through, such as one from a non-object element, stops the
			// loop, but the menus accepted before it are still returned.
			CaldeLinLogs.e(TAG, "fromJarray JSONException: " + e.getMessage(), e);
		}

		return showDoorMenusList;
	}
	
	/**
	 * Returns null when any read throws JSONException, discarding fields already set. Every key is
	 * optional, and absent ones leave the defaults.
	 */
	public static ShowDoorMenu fromJson (final JSONObject joShowDoorMenuData) {
		final ShowDoorMenu _instance = new ShowDoorMenu();
		JSONObject jsonObject;

		try {
			if (joShowDoorMenuData.has("title")) {
				_instance.mTitle = joShowDoorMenuData.getString("title");
				// Any title containing "NCIS" is replaced by a fixed display title.
				if(_instance.mTitle.contains("NCIS")){
					_instance.mTitle = "NCIS: Unforgettable Cases";
				}
			}

			if (joShowDoorMenuData.has("image")) {
				_instance.mImageObj = ImageObj.fromJson(joShowDoorMenuData.getJSONObject("image"));
			}

			if (joShowDoorMenuData.has("promoTitle")) {
				_instance.mPromoTitle = joShowDoorMenuData.getString("promoTitle");
			}

			if (joShowDoorMenuData.has("displayDate")) {
				_instance.mDisplayDate = DateObj.fromJson(joShowDoorMenuData.getJSONObject("displayDate"));
			}

			if (joShowDoorMenuData.has("metaData")) {
				jsonObject = joShowDoorMenuData.getJSONObject("metaData");

				if (jsonObject.has("apiEndpoint")) {
					// Removes each device parameter with its separator, keeping the '?' when other
					// parameters follow it. For example, "/x?page=1&deviceType=tv&limit=5" becomes
					// "/x?page=1&limit=5".
					_instance.mApiEndpoint = jsonObject.getString("apiEndpoint")
							.replaceAll("&device[^&?]*", "")
							.replaceAll("\\?device[^&?]*&", "?")
							.replaceAll("\\?device[^&?]*", "");
					// Called only after the cleaned endpoint is stored and before the label is
					// read. At that point the instance carries whatever title, image, promo title,
					// display date and endpoint were present, but no label yet.
					ShowDoorSubMenu.queryShowDoorSubMenus(_instance);
				}

				if (jsonObject.has("label")) {
					_instance.mLabel = jsonObject.getString("label");
				}
			}

		} catch (JSONException e) {
			CaldeLinLogs.e(TAG, "fromJson JSONException: " + e.getMessage(), e);
			return null;
		}

		return _instance;
	}
	
	public String getTitle () {
		return mTitle;
	}
	
	public ImageObj getImageObj () {
		return mImageObj;
	}
	
	public String getPromoTitle () {
		return mPromoTitle;
	}
	
	public DateObj getDisplayDate () {
		return mDisplayDate;
	}
	
	public String getApiEndpoint () {
		return mApiEndpoint;
	}

	public String getLabel () {
		return mLabel;
	}

	public ArrayList<ShowDoorSubMenu> getSubShowData () {
		return mShowDoorSubMenus;
	}

	public void setShowDoorSubMenus (ArrayList<ShowDoorSubMenu> showDoorSubMenus) {
		mShowDoorSubMenus = showDoorSubMenus;
	}

	public String getColorCode() {
		return mColorCode;
	}

	public void setColorCode(final String colorCode) {
		this.mColorCode = colorCode;
	}

	public boolean isNewShow() {
		return mIsNewShow;
	}

	public void setIsNewShow(boolean mIsNewShow) {
		this.mIsNewShow = mIsNewShow;
	}

	public int getSectionCode() {
		return mSectionCode;
	}

	public String getDefaultColorCode() {
		return mDefaultColorCode;
	}

	public void setDefaultColorCode(final String mDefaultColorCode) {
		this.mDefaultColorCode = mDefaultColorCode;
	}

	/***
	 * ShowDoor's child item title
	 * @param childPosition - child position
	 * @return return title
	 */
	public String getSubShowTitle (final int childPosition) {
		String ret = null;

		if (mShowDoorSubMenus != null && !mShowDoorSubMenus.isEmpty())
		{
			// When the list is non-empty, get throws IndexOutOfBoundsException for a position
			// outside 0 to getSubShowsCount() - 1; a null or empty list gives null instead.
			// getSubShowSlug and getSubShowUrl behave the same way.
			ShowDoorSubMenu item = mShowDoorSubMenus.get(childPosition);
			if (item != null)
				ret = item.getName();
		}

		return ret;
	}

	/***
	 * ShowDoor's child item slug
	 * @param childPosition - child position
	 * @return return slug
	 */
	public String getSubShowSlug (final int childPosition) {
		String ret = null;

		if (mShowDoorSubMenus != null && !mShowDoorSubMenus.isEmpty())
		{
			ShowDoorSubMenu item = mShowDoorSubMenus.get(childPosition);
			if (item != null)
				ret = item.getSubSlug();
		}

		return ret;
	}
	
	/***
	 * ShowDoor's child item URL
	 * @param childPosition - child position
	 * @return return URL
	 */
	public String getSubShowUrl (final int childPosition) {
		String ret = null;

		if (mShowDoorSubMenus != null && !mShowDoorSubMenus.isEmpty())
		{
			ShowDoorSubMenu item = mShowDoorSubMenus.get(childPosition);
			if (item != null)
				ret = item.getApiEndpoint();
		}

		return ret;
	}

	/***
	 * ShowDoor's child count
	 * @return return child count
	 */
	public int getSubShowsCount () {
		// Gives 0 when no sub-menus were set, the same case in which the position-based getters
		// return null.
		return mShowDoorSubMenus != null ? mShowDoorSubMenus.size() : 0;
	}

	@Override
	public boolean equals(final Object object) {

		if (this == object) {
			return true;
		}

		if (object == null || getClass() != object.getClass()) {
			return false;
		}

		final ShowDoorMenu showDoorMenu = (ShowDoorMenu) object;

		// Only the section code is compared; title, label and sub-menus play no part.
		return this.mSectionCode == showDoorMenu.mSectionCode;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mSectionCode);
	}

	@Override
	public String toString() {
		return
				"{Title='" + mTitle + '\'' + ", Label='" + mLabel + '\'' +
				", SectionCode=" + mSectionCode + ", colorCode=" + mColorCode +
				", defaultColorCode=" + mDefaultColorCode + '}';
	}
}
