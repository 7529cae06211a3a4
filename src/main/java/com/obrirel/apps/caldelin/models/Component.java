/*
 * Turns a feed's list of layout blocks into Component objects, each holding a layout type id,
 * display flags from its metadata and its content items parsed into Asset subclasses. The
 * array-level fromJson calls the single-object fromJson for each entry. It then stamps page-wide
 * values (ad page type, topic slug, show color) onto each kept component and, on tablets, passes
 * the growing list to AdsComponent. getVideoShelfSubType and getListGridSubType refine the type id
 * from the flags.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.AdsComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Component implements Serializable {
	private final static String TAG = "Component";
	private static final long serialVersionUID = -7104289652448248455L;

	/**
	 * Layout id from getComponentType; 0 means unknown, and the array-level fromJson drops such
	 * components.
	 */
	private int type = 0;
	/**
	 * Maximum number of data entries read; 0 or less means no cap.
	 */
	private int itemLimit = 0;

	// Ad Settings
	private int adSizeType = 0;
	private String adPosition = "";
	private String adDivs = "";
	private int adBackgroundColor = android.R.color.white;

	// Metadata flags
	private boolean withHero = false;
	private boolean withBranding = false;
	private boolean withList = false;
	private boolean withBackground;
	private boolean withLeadImage = false;
	private boolean is_123grid;
	private boolean is_23grid;
	private boolean hasDraggable = false;
	private String adPageType;
	private String topicSlug;

	/**
	 * Null when the JSON has no metaData object or ComponentMetadata.fromJson returns null.
	 */
	ComponentMetadata metadata = null;
	/**
	 * Stays null when data is missing or empty, so callers must check before iterating.
	 */
	ArrayList<Asset> assets = null;
	private boolean adsLoaded = false;
	private boolean isShow = false;
	private String showColor;
	private String url;
	private String apiType;


	/**
	 * Parses metadata first, because the item limit it supplies caps how many data entries are
	 * read. Returns null only when metadata exists with an unknown view type. A JSONException is
	 * logged, and the component built so far, possibly with a partial asset list, is still
	 * returned.
	 */
	public static Component fromJson(JSONObject joComponent, boolean isTablet) {
		Component component = new Component();

		try {
			if (joComponent.has(Asset.KEY_METADATA) && joComponent.get(Asset.KEY_METADATA) instanceof JSONObject) {
				// Instantiate ComponentMetadata object
				component.setMetadata(ComponentMetadata.fromJson(joComponent.getJSONObject(Asset.KEY_METADATA)));
				// Returning here skips both the type check and the data array, so the component
				// keeps type 0 and no assets.
				if (component.getMetadata() == null) {
					return component;
				}

				// Return null for unknown component type
				if (component.getComponentType(component.getMetadata()) == 0) {
					CaldeLinLogs.d(TAG, "fromJson: ViewType Unknown - "+component.getMetadata().getViewType());
					return null;
				}

				component.itemLimit = component.metadata.getLimit();

				Set<String> flags = component.metadata.getFlags();
				// An absent or empty flag set leaves every layout flag false, the value all of
				// these fields start with.
				if (flags != null && flags.size() > 0) {
					component.setWithHero(flags.contains("with_hero"));
					component.setithList(flags.contains("with_list"));
					component.withBackground = flags.contains("with_background");
					component.setWithBranding(flags.contains("with_branding"));
					component.setWithLeadImage(flags.contains("with_lead_image"));
					component.setHasDraggable(flags.contains("has_draggable"));
					component.is_123grid = flags.contains("is_123grid");
					component.is_23grid = flags.contains("is_23grid");
				}

				component.setType(component.getComponentType(component.getMetadata()));
			}

			// Instantiate the asset objects
			if (joComponent.has("data")) {
				JSONArray jaData = joComponent.getJSONArray("data");
				int len = (jaData != null) ? jaData.length() : 0;

				// Example: a limit of 3 with 10 entries reads only the first 3. The cap counts
				// JSON entries, so skipped or unparsable entries still use up slots and fewer
				// assets may result.
				if (component.itemLimit > 0 && len > component.itemLimit)
					len = component.itemLimit;

				if (len > 0) {
					component.assets = new ArrayList<Asset>(len);
					for (int i = 0; i < len; i++) {
						JSONObject joAsset = jaData.getJSONObject(i);

						// Dispatches on the raw typeName from the JSON, ignoring case. An entry
						// whose typeName matches none of these branches is dropped without
						// logging.
						if (joAsset.has(Asset.KEY_CONTENT_TYPE)) {
							String contentType = joAsset.getString(Asset.KEY_CONTENT_TYPE);

							// CBSN live video
							if (contentType.equalsIgnoreCase("content_cbsn_live")) {
								contentType = Asset.TYPE_VIDEO;
							}

							if (contentType.equalsIgnoreCase(Asset.TYPE_VIDEO)) {
								VideoData videoData = VideoData.fromJson(joAsset, isTablet);
								if (videoData != null) {
									component.assets.add(videoData);
								}
							} else if (contentType.equalsIgnoreCase(Asset.TYPE_MEDIA_POST)) {
								MediaPostData mediaPostData = MediaPostData.fromJson(joAsset);
								if (mediaPostData != null) {
									component.assets.add(mediaPostData);
								}
							} else if (contentType.equalsIgnoreCase(Asset.TYPE_LIVE_BLOG)) {
								MediaPostData mediaPostData = MediaPostData.fromJson(joAsset);
								if (mediaPostData != null) {
									component.assets.add(mediaPostData);
								}
							} else if (contentType.equalsIgnoreCase(Asset.TYPE_UPDATING_STORY)) {
								MediaPostData mediaPostData = MediaPostData.fromJson(joAsset);
								if (mediaPostData != null) {
									component.assets.add(mediaPostData);
								}
							} else if (contentType.equalsIgnoreCase(Asset.TYPE_ARTICLE)) {
								ArticleData articleData = ArticleData.fromJson(joAsset);
								if (articleData != null) {
									component.assets.add(articleData);
								}
							} else if (contentType.equalsIgnoreCase(Asset.TYPE_GALLERY)) {
								GalleryData galleryData = GalleryData.fromJson(joAsset);
								if (galleryData != null) {
									component.assets.add(galleryData);
								}
							}
						} else if (joAsset.has("metaData") && joAsset.getJSONObject("metaData").has("body")) {
							SimplePullQuoteData pullQuote = SimplePullQuoteData.fromJson(joAsset);
							if (pullQuote != null) {
								component.assets.add(pullQuote);
							}
						} else {
							CaldeLinLogs.d(TAG, "    No. " + i + " may be a related link, not showing it for now");
						}
					}
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e(TAG, "JSON parsing error on component: " + e.getMessage(), e);
		}
		return component;
	}

	/**
	 * Returns null only for a null array. Entries that are not JSON objects are logged and
	 * skipped. Components for which fromJson returns null are dropped here without logging, and
	 * type-0 ones are logged and dropped.
	 */
	public static ArrayList<Component> fromJson(JSONArray jaComponents,
												final boolean isTablet, final boolean isTopicDoor, final String topicSlug, String showColor) {
		if (jaComponents == null) {
			return null;
		}

		int len = jaComponents.length();
		AdsComponent adsComponents = new AdsComponent();
		ArrayList<Component> rtnRet = new ArrayList<Component>(len);

		String adPageType = isTopicDoor ? "topic_door" : "front_door";
		for (int i = 0; i < len; i++) {
			JSONObject joComponent;
			try {
				joComponent = jaComponents.getJSONObject(i);
			} catch (JSONException e) {
				CaldeLinLogs.e(TAG, "Getting news data on No." + i + " error", e);
				continue;
			}

			Component component = Component.fromJson(joComponent, isTablet);
			if (component != null) {
				// Type 0 here means the entry had no metaData object or its metadata failed to
				// parse, since fromJson already returns null for unknown view types.
				if (component.getType() != 0) {
					component.setAdPageType(adPageType);
					component.setTopicSlug(topicSlug);
					if (showColor != null) {
						component.setShowColor(showColor);
					}
					rtnRet.add(component);
					// The index passed is the position in the source array, not in rtnRet, and the
					// call comes after the add, so the list already holds this component.
					if (isTablet) {
						adsComponents.handleTabletAdsComponents(i, rtnRet, component, adPageType, topicSlug);
					}
				} else {
					if (component.getMetadata() != null) {
						CaldeLinLogs.e(TAG, "Unknown component type in the feed: " + component.getMetadata().getFullViewType());
					} else {
						CaldeLinLogs.e(TAG, "Unknown component type without metadata");
					}
				}
			}
		}

		return rtnRet;
	}

	// Maps the metadata view type to a component type id; 0 means unknown
	public int getComponentType(ComponentMetadata metadata) {
		// Ids are not contiguous and comparison ignores case: list_river_with_hero shares 2 with
		// list_river, and bulk_iframe gives 14. A null metadata argument throws.
		int type = 0;

		if (metadata.getViewType() == null) return  type;
		if (metadata.getViewType().equalsIgnoreCase("video_shelf")) {
			type = 1;
		} else if (metadata.getViewType().equalsIgnoreCase("list_stack")) {
			type = 3;
		} else if (metadata.getViewType().equalsIgnoreCase("list_grid")) {
			type = 4;
		} else if (metadata.getViewType().equalsIgnoreCase("list_river") ||
				metadata.getViewType().equalsIgnoreCase("list_river_with_hero")) {
			type = 2;
		} else if (metadata.getViewType().equalsIgnoreCase("pullquote")) {
			type = 5;
		} else if (metadata.getViewType().equalsIgnoreCase("bulk_iframe")) {
			type = 14;
		} else if (metadata.getViewType().equalsIgnoreCase("list_live_channel_shelf")) {
			type = 15;
		}
		return type;
	}

	/**
	 * Checked in order, so a shelf with both hero and branding flags gets 11, not 12; with neither
	 * it stays 1, the plain video shelf id.
	 */
	public int getVideoShelfSubType() {
		if (this.withHero()) {
			return 11;
		}
		if (this.withBranding()) {
			return 12;
		}
		return 1;
	}

	/**
	 * First match wins: is_123grid gives 8 regardless of other flags, and is_23grid needs hero and
	 * branding for 9. On tablets, hero with list gives 13 and hero alone gives 16; everything else
	 * keeps the list_grid id 4. For example, a phone with hero and list flags falls through to 4.
	 */
	public int getListGridSubType(boolean isTablet) {
		if (is_123grid) {
			return 8;
		}
		if (is_23grid && this.withHero && this.withBranding) {
			return 9;
		}

		if (isTablet && withHero() && withList()) {
			return 13;
		}

		if (isTablet && withHero()) {
			return 16;
		}

		return 4;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAdDivs() {
		return adDivs;
	}

	public void setAdDivs(String adDivs) {
		this.adDivs = adDivs;
	}

	public int getAdSizeType() {
		return adSizeType;
	}

	public void setAdSizeType(int adSizeType) {
		this.adSizeType = adSizeType;
	}

	public String getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}

	public ComponentMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(ComponentMetadata metadata) {
		this.metadata = metadata;
	}

	public ArrayList<Asset> getAssets() {
		return assets;
	}

	public void setAssets(ArrayList<Asset> assets) {
		this.assets = assets;
	}

	public boolean withHero() {
		return withHero;
	}

	public void setWithHero(boolean withHero) {
		this.withHero = withHero;
	}

	public boolean withBranding() {
		return withBranding;
	}

	public void setWithBranding(boolean withBranding) {
		this.withBranding = withBranding;
	}

	public boolean withList() {
		return withList;
	}

	/**
	 * Sets withList; fromJson calls it under this name.
	 */
	public void setithList(boolean withList) {
		this.withList = withList;
	}

	public boolean withBackground() {

		return withBackground;
	}

	public boolean withLeadImage() {
		return withLeadImage;
	}

	public void setWithLeadImage(boolean b) {
		withLeadImage = b;
	}

	public boolean hasDraggable() {
		return hasDraggable;
	}

	public void setHasDraggable(boolean b) {
		hasDraggable = b;
	}

	public boolean isAdsLoaded() {
		return adsLoaded;
	}

	public void setAdsLoaded(boolean adsLoaded) {
		this.adsLoaded = adsLoaded;
	}

	public int getAdBackgroundColor() {
		return adBackgroundColor;
	}

	public void setAdBackgroundColor(int adBackgroundColor) {
		this.adBackgroundColor = adBackgroundColor;
	}

	public void setAdPageType(String adPageType) {
		this.adPageType = adPageType;
	}

	public String getAdPageType() {
		return adPageType;
	}

	public String getTopicSlug() {
		return topicSlug;
	}

	public void setTopicSlug(String topicSlug) {
		this.topicSlug = topicSlug;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShowColor() {
		return showColor;
	}

	public void setShowColor(String showColor) {
		this.showColor = showColor;
	}

	public String getApiType() {
		return apiType;
	}

	public void setApiType(String apiType) {
		this.apiType = apiType;
	}
}
