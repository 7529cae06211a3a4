/*
 * Turns JSON feed responses into the app's model objects and lists. Most parsers unwrap "response"
 * and then "data" (for door feeds, the "data" array of the first element of response.data), pass
 * that payload to a model's fromJson, and on a JSONException log it and return null; a few return
 * a default such as "", false or an empty list instead. parseFrontDoorFeed also clears the shared
 * MonitorLiveTitle registry and registers each live video found on a video shelf, keyed by the
 * position of its component. The Rearrange methods do no parsing: they copy already parsed items
 * into a tablet grid order, inserting blank placeholder items as spacers and padding. The
 * remaining helpers read feature flags, rundown switches and "fms_params" values from a config
 * object.
 */
package com.obrirel.apps.caldelin;

import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.models.Article;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ConditionalPromoModel;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.models.GallerySlide;
import com.obrirel.apps.caldelin.models.InDepth;
import com.obrirel.apps.caldelin.models.InDepthSecond;
import com.obrirel.apps.caldelin.models.MediaPost;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.models.PopularItem;
import com.obrirel.apps.caldelin.models.SearchList;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.models.ShowRundownItem;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and the class keeps no state of its own; the only shared state it touches
 * is the MonitorLiveTitle registry, in parseFrontDoorFeed.
 */
public class CaldeLinFeedParser {
	private static final String TAG = "CaldeLinFeedParser";

	/**
	 * Reads response.metaData.topic.name. Returns "" when topic or name is absent, and also when
	 * response or metaData is missing, because that JSONException is caught and logged.
	 */
	public static String parseDoorName (JSONObject joFrontDoorFeed){
		String name = "";
		try {
			JSONObject jResponseO = joFrontDoorFeed.getJSONObject("response");
			JSONObject jMetadataO = jResponseO.getJSONObject("metaData");
			if (jMetadataO.has("topic")){
				JSONObject topicO = jMetadataO.getJSONObject("topic");
				if (topicO.has("name")) {
					name = topicO.getString("name");
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "parseDoorName parsing error: ", e);
		}
		return name;
	}

	/**
	 * Follows the same path as parseDoorName but reads showColor, and defaults to null rather than
	 * "", so callers get null when the door has no color.
	 */
	public static String parseDoorColor (JSONObject joFrontDoorFeed){
		String color = null;
		try {
			JSONObject jResponseO = joFrontDoorFeed.getJSONObject("response");
			JSONObject jMetadataO = jResponseO.getJSONObject("metaData");
			if (jMetadataO.has("topic")){
				JSONObject topicO = jMetadataO.getJSONObject("topic");
				if (topicO.has("showColor")) {
					color = topicO.getString("showColor");
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "parseDoorName parsing error: ", e);
		}
		return color;
	}

	/**
	 * Returns the door's components, or null on a JSONException. Callers should check for null
	 * before iterating.
	 */
	public static ArrayList<Component> parseFrontDoorFeed(JSONObject joFrontDoorFeed, boolean isTablet) {
		ArrayList<Component> arrLFrontDoor;

		// The registry is cleared before any parsing, so a failed parse leaves it empty rather
		// than holding live entries from an earlier door.
		MonitorLiveTitle.clearAllItems();

		try {

			JSONObject jResponseO = joFrontDoorFeed.getJSONObject("response");
			JSONObject jMetadataO = jResponseO.getJSONObject("metaData");

			boolean showLiveDot = false;

			String slug = "";
			if (jMetadataO.has("topic")){
				JSONObject topicO = jMetadataO.getJSONObject("topic");
				if (topicO.has("slug")) {
					slug = topicO.getString("slug");
				}
			}
			// showLiveDot is set when apiType is non-empty and either equals "topic" or the slug
			// is not "latest", ignoring case. For example, apiType "section" with slug "Latest"
			// gives false, apiType "topic" with slug "latest" gives true, and apiType "section"
			// with no slug gives true, since "" is not "latest".
			if (jMetadataO.has("apiType")) {
				String name = jMetadataO.getString("apiType");
				if (!name.isEmpty() && ( name.equals("topic") ||  !slug.equalsIgnoreCase("latest")) ){
					showLiveDot = true;
				}
			}

			// The color may be null when the topic has no showColor; it is passed through
			// unchanged.
			String color = parseDoorColor(joFrontDoorFeed);
			arrLFrontDoor = Component.fromJson(joFrontDoorFeed
					                                   .getJSONObject("response")
					                                   .getJSONArray("data"), isTablet,showLiveDot, slug, color);
			// This list is used only as a gate: addLiveItem registers nothing when it is null.
			ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveRundownList();

			// register live videos of video shelves so their titles can be monitored
			int viewIndex = -1;
			for (Component itemComponent:arrLFrontDoor
					) {
				// viewIndex is incremented before the filter, so it always equals the component's
				// 0-based position in arrLFrontDoor, including components that are skipped.
				viewIndex ++;
				// Only components whose view type is video_shelf or list_live_channel_shelf, and
				// which have assets, are scanned.
				if (itemComponent.getMetadata()!= null && itemComponent.getMetadata().getViewType() != null &&
						(itemComponent.getMetadata().getViewType().equals("video_shelf") ||
								itemComponent.getMetadata().getViewType().equals("list_live_channel_shelf")) && itemComponent.getAssets() != null){
					CaldeLinLogs.d("parseFrontDoorFeed", "Component = " + itemComponent.getMetadata().getTitle());
					for ( Asset assetitem: itemComponent.getAssets()) {
						if (assetitem.getTypeName().equals("content_video")) {
							// The cast assumes every asset typed "content_video" is a VideoData;
							// any other class here would throw a ClassCastException, which the
							// JSONException handler does not catch.
							VideoData videoItem = (VideoData) assetitem;
								// Only live videos that have a rundown URL are registered; VOD
								// items and live items without a rundown are ignored.
								if (videoItem.getMetadata().getVideoType().equals("live") && videoItem.getMetadata().getRundownUrl() != null){
									addLiveItem(viewIndex,liveTitleList,videoItem.getMetadata().getRundownUrl(),
											videoItem.getDisplayTitle(),videoItem.getSlug());
								}
						}
					}
				}
			}

		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Latest news parsing error: ", e);
			return null;
		}

		return arrLFrontDoor;
	}

	/**
	 * Builds a component from the first element of response.data only. An empty array, or any
	 * JSONException, leaves the result null.
	 */
	public static Component parseLoadMoreComponent(JSONObject joMoreDoor, final boolean isTablet) {

		Component component = null;
		CaldeLinLogs.d("parseLoadMoreComponent ");
		try {
			JSONArray dataArray = joMoreDoor.getJSONObject("response").getJSONArray("data");
			if (dataArray.length() > 0) {
				JSONObject mComponentObject = dataArray.getJSONObject(0);
				component = Component.fromJson(mComponentObject, isTablet);
			}
		} catch (JSONException e) {
			CaldeLinLogs.d("parseLoadMoreComponent  JSONException : " + e.getMessage());
			e.printStackTrace();
		}
		return component;
	}

	/**
	 * The list is only null-checked here and is never passed on; the entry is keyed by viewIndex
	 * in MonitorLiveTitle.
	 */
	private static void addLiveItem (int viewIndex ,ArrayList<String> liveTitles, String rundownUrl, String displayTitle ,String slug){
		if (liveTitles!= null) {
			MonitorLiveTitle.addLiveItem(viewIndex ,rundownUrl, displayTitle,slug);
		}
	}

	/**
	 * Clears newsItems and refills it from newsItemsFrom in a fixed block pattern. Some slots are
	 * padded with blank NewsItem() objects when the source runs out; others are skipped. At most
	 * 30 source items are used.
	 */
	@Deprecated
	public static void RearrangeTabNewsDoor(ArrayList<NewsItem> newsItems, ArrayList<NewsItem> newsItemsFrom, boolean isLandscape){
		int numColumns;
		if (newsItems != null){
			newsItems.clear();
		}
		int size = newsItemsFrom.size();
		// get 30 items from original list
		int triMax = Math.min(30, size);
		// triMax is min(30, size) and max is min(22, size), so triMax < max never holds. Each
		// layout loop therefore stops as soon as k reaches triMax.
		int max = size;
		if (max > 22) {
			max = 22;
		}
		int k = 0;
		if (isLandscape){
			numColumns = 5;
			// One landscape pass has these runs: 5 padded, a spacer, 3 padded, 3 unpadded, 5
			// padded, a spacer, 3 padded, 3 unpadded. A full pass consumes 22 items. For example,
			// with 7 items the output is items 1 to 5, a spacer, items 6 and 7, then blanks (1,
			// then 5, a spacer, then 3), giving 18 entries.
			for (; k < triMax || triMax < max ; ) {
				for (int i = 0; i < numColumns; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				newsItems.add(new NewsItem());
				for (int i = 0; i < 3; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				// This run adds no blanks, so once the source is exhausted these three slots are
				// simply left out.
				for (int i = 0; i < 3; i++) {
					if (k < triMax) {
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}
				}
				for (int i = 0; i < 5; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				newsItems.add(new NewsItem());
				for (int i = 0; i < 3; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				for (int i = 0; i < 3; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}
				}
			}
		}
		else{ // portrait
			numColumns = 4;
			// One portrait pass has these runs: 4 padded, a spacer, 2 padded, 2 unpadded, 2
			// padded, a spacer, 3 padded, 2 unpadded, 3 padded, a spacer, 2 padded, 2 unpadded.
			// This also consumes 22 items.
			for (; k < triMax || triMax < max ; ) {
				for (int i = 0; i < numColumns; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				newsItems.add(new NewsItem());
				for (int i = 0; i < 2; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				for (int i = 0; i < 2; i++) {
					if (k < triMax) {
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}
				}

				for (int i = 0; i < 2; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				newsItems.add(new NewsItem());
				for (int i = 0; i < 3; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				for (int i = 0; i < 2; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}
				}

				for (int i = 0; i < 3; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				newsItems.add(new NewsItem());
				for (int i = 0; i < 2; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}else{
						newsItems.add(new NewsItem());
					}
				}
				for (int i = 0; i < 2; i++) {
					if (k < triMax){
						newsItems.add(newsItemsFrom.get(k));
						k++;
					}
				}
			}
		}
	}


	/**
	 * Takes the "data" array of the first element of response.data. Returns an empty list when
	 * response.data is empty or its first element has no "data" array, and null on a
	 * JSONException.
	 */
	public static ArrayList<VideoItem> parseVideoDoorFeed(JSONObject joVideoList, boolean isTablet){
		ArrayList<VideoItem> videoList = new ArrayList<>();
		JSONArray jaTopicVolume;

		try {
			JSONObject jResponseObject = joVideoList.getJSONObject("response");
			jaTopicVolume = jResponseObject.getJSONArray("data");

			if (jaTopicVolume != null && jaTopicVolume.length() > 0) {

				JSONObject joTopicVolume = jaTopicVolume.getJSONObject(0);

				if (joTopicVolume.has("data") &&
						joTopicVolume.get("data") instanceof JSONArray) {
					videoList.addAll(VideoItem.fromJson(joTopicVolume.getJSONArray("data"), isTablet));
				}
			}
		} catch (JSONException e) {
			String errMessage = "Video List parsing error: " + e.getMessage();
			CaldeLinLogs.e(errMessage, e);
			return null;
		}

		return videoList;
	}


	/**
	 * Uses the same unwrapping and the same null and empty rules as parseVideoDoorFeed, but builds
	 * GalleryItem objects and takes no tablet flag.
	 */
	public static ArrayList<GalleryItem> parseGalleryDoorFeed(JSONObject joGalleryList){

		ArrayList<GalleryItem> galleryList = new ArrayList<>();
		JSONArray jaTopicVolume;
		try {
			JSONObject jResponseObject = joGalleryList.getJSONObject("response");
			jaTopicVolume = jResponseObject.getJSONArray("data");

			if (jaTopicVolume != null && jaTopicVolume.length() > 0) {

				JSONObject joTopicVolume = jaTopicVolume.getJSONObject(0);

				if (joTopicVolume.has("data") &&
						joTopicVolume.get("data") instanceof JSONArray) {
					galleryList.addAll(GalleryItem.fromJson(joTopicVolume.getJSONArray("data")));

				}
			}
		} catch (JSONException e) {

			String errMessage = "Gallery door parsing error: " + e.getMessage();
			CaldeLinLogs.e(errMessage, e);
			return null;
		}

		return galleryList;
	}

	/**
	 * Uses the same first-element "data" unwrapping as the video and gallery doors, producing
	 * NewsItem objects; returns null on a JSONException.
	 */
	public static ArrayList<NewsItem> parseTopicDoorsFeed(JSONObject joTopicDoors) {
		ArrayList<NewsItem> arrLTopicDoors = new ArrayList<>();

		CaldeLinLogs.d("CaldeLinFeedParser parseTopicDoorsFeed");

		try {
			JSONArray jaTopicVolume = joTopicDoors
					.getJSONObject("response")
					.getJSONArray("data");

			if (jaTopicVolume != null && jaTopicVolume.length() > 0) {

				JSONObject joTopicVolume = jaTopicVolume.getJSONObject(0);
				if (joTopicVolume.has("data") &&
						joTopicVolume.get("data") instanceof JSONArray) {
					arrLTopicDoors.addAll(NewsItem.fromJson(joTopicVolume.getJSONArray("data")));

				}
			}
		} catch (JSONException e) {
			String errMessage = "Topic doors parsing error: " + e.getMessage();
			CaldeLinLogs.e(errMessage, e);
			return null;
		}

		return arrLTopicDoors;
	}

	/** The latest news door's feed has the topic door shape. */
	public static ArrayList<NewsItem> parseLatestNewsFeed(JSONObject joLatestNews, boolean isTablet) {
		// isTablet is not forwarded; the result depends on the feed alone.
		return parseTopicDoorsFeed(joLatestNews);
	}

	/** The video listing's feed has the video door shape. */
	public static ArrayList<VideoItem> parseVideoListingFeed(JSONObject joVideoList) {
		return parseVideoDoorFeed(joVideoList, false);
	}

	/** The most popular list: response.data, with a "Most Popular" header row; null on a parsing error. */
	public static ArrayList<PopularItem> parsePopularNewsFeed(JSONObject joPopularNews) {
		try {
			return PopularItem.fromJson(joPopularNews.getJSONObject("response").getJSONArray("data"), "Most Popular");
		} catch (JSONException e) {
			CaldeLinLogs.e("Popular news parsing error: " + e.getMessage(), e);
			return null;
		}
	}

	/** The deep story list: response.data; null on a parsing error. */
	public static ArrayList<InDepth> parseInDepthListFeed(JSONObject joInDepthList) {
		try {
			return InDepth.fromJson(joInDepthList.getJSONObject("response").getJSONArray("data"));
		} catch (JSONException e) {
			CaldeLinLogs.e("In depth list parsing error: " + e.getMessage(), e);
			return null;
		}
	}

	/** One deep story (response, or the object itself when it has no response wrapper). */
	public static InDepthSecond parsejsonInDepthSecond(JSONObject joInDepthSecond, boolean isTablet) {
		// optJSONObject gives null when "response" is absent or is not an object, so both wrapped
		// and bare payloads are accepted.
		JSONObject jo = joInDepthSecond.optJSONObject("response");
		return InDepthSecond.fromJson(jo != null ? jo : joInDepthSecond, isTablet);
	}

	/** The items of one deep story: its latest list. */
	public static ArrayList<InDepthSecond.DeepStory> parsejsonInDepthSecondItemList(JSONObject joInDepthSecond, boolean isTablet) {
		// The whole deep story is parsed again here, and only its latest list is returned.
		return parsejsonInDepthSecond(joInDepthSecond, isTablet).getLatestDeepStory();
	}

	/** The latest news door of the tablet is laid out like the other news doors. */
	public static void RearrangeTabLatestNewsDoor(ArrayList<NewsItem> newsItems, ArrayList<NewsItem> newsItemsFrom, boolean isLandscape) {
		RearrangeTabNewsDoor(newsItems, newsItemsFrom, isLandscape);
	}

	/** The portrait layout of RearrangeTabNewsDoor. */
	public static void RearrangeTabNewsDoor(ArrayList<NewsItem> newsItems, ArrayList<NewsItem> newsItemsFrom) {
		RearrangeTabNewsDoor(newsItems, newsItemsFrom, false);
	}

	/**
	 * Uses the same unwrapping as parseTopicDoorsFeed, but passes the widget flag to
	 * NewsItem.fromJson; returns null on a JSONException.
	 */
	public static ArrayList<NewsItem> parseWidgetFeed(JSONObject joTopicDoors) {
		ArrayList<NewsItem> arrLTopicDoors = new ArrayList<>();

		CaldeLinLogs.d("CaldeLinFeedParser parseWidgetFeed");

		try {
			JSONArray jaTopicVolume = joTopicDoors
					.getJSONObject("response")
					.getJSONArray("data");

			if (jaTopicVolume != null && jaTopicVolume.length() > 0) {

				JSONObject joTopicVolume = jaTopicVolume.getJSONObject(0);
				if (joTopicVolume.has("data") &&
						joTopicVolume.get("data") instanceof JSONArray) {
					//The last argument, "fromWidget", tells the parser to use the parsing method for widget.
					arrLTopicDoors.addAll(NewsItem.fromJson(joTopicVolume.getJSONArray("data"),true));

				}
			}
		} catch (JSONException e) {
			String errMessage = "Topic doors parsing error: " + e.getMessage();
			CaldeLinLogs.e(errMessage, e);
			return null;
		}

		return arrLTopicDoors;
	}

	/**
	 * response.data must be an object. The Article created first is replaced by the result of
	 * fromRedesignJson, or the method returns null on a JSONException.
	 */
	public static Article parseArticleFeed(JSONObject jsonArticle) {
		CaldeLinLogs.d("CaldeLinFeedParser parseArticleFeed");

    	Article mArticle = new Article();
		try {
			JSONObject jResponseO = jsonArticle.getJSONObject("response");
			JSONObject jItemO = jResponseO.getJSONObject("data");

			mArticle = Article.fromRedesignJson(jItemO);
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Article feed parsing error: " + e.getMessage(), e);
            return null;
		}
        return mArticle;
    }

	/**
	 * Reads response.data as an object and hands it to MediaPost.fromJson; returns null when
	 * either level is missing or malformed.
	 */
	public static MediaPost parseMediaPostFeed (JSONObject jsonArticle){
		MediaPost mediaPost = new MediaPost();

		try {
			JSONObject jResponseO = jsonArticle.getJSONObject("response");
			JSONObject jMediaPostO = jResponseO.getJSONObject("data");
			mediaPost = MediaPost.fromJson(jMediaPostO);
			return mediaPost;
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "mediaPost parsing error: ", e);
			return null;
		}
	}

	/**
	 * Reads response.notFound[0].target. Returns null when the input is null, when there is no
	 * response, when notFound is not an array, or when the first entry has no target.
	 */
	public static String parseTargetVanityUrl(JSONObject joTargetArticle) {
		CaldeLinLogs.d("CaldeLinFeedParser parseTargetArticleFeed");
		String targetSlug = null;
		if (joTargetArticle != null) {
			try {
				if (joTargetArticle.has("response")) {
					JSONObject jResponse = joTargetArticle.getJSONObject("response");
					if (jResponse != null && jResponse.has("notFound")) {
						if (jResponse.get("notFound") instanceof JSONArray) {
							JSONArray jNotFound = jResponse.getJSONArray("notFound");

							// An empty notFound array makes get(0) throw a JSONException, which is
							// logged and leaves the result null.
							JSONObject obj = (JSONObject) jNotFound.get(0);
							if (obj.has("target")) {
								targetSlug = obj.getString("target");
							}
						}
					}
				}
			} catch (JSONException e) {
				CaldeLinLogs.e("DEBUG", "target url parsing error: " + e.getMessage(), e);
			}
		}

		return targetSlug;
	}

	/**
	 * Passes the whole response object, not its data, to SearchList.fromJson; returns null on a
	 * JSONException.
	 */
	public static SearchList parseSearchListingFeed(JSONObject joSearchListFeed) {
		SearchList searchlist = new SearchList();
		try {
			JSONObject jResponse = joSearchListFeed.getJSONObject("response");
			searchlist = SearchList.fromJson(jResponse);
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Search List parsing error: ", e);
			return null;
		}
		return searchlist;
	}

	/**
	 * Accepts a feed either with or without the "response" wrapper. A missing "data" array becomes
	 * null, which the overload turns into an empty list.
	 */
	public static ArrayList<ShowItem> parseShowDoorFeed(JSONObject joShowDoorFeed, int showSection) {
		JSONObject jo = joShowDoorFeed.optJSONObject("response");
		return parseShowDoorFeed((jo != null ? jo : joShowDoorFeed).optJSONArray("data"), showSection);
	}

	/**
	 * Returns an empty list for a null or empty array, or when the first element has no "data"
	 * array, and null on a JSONException. showSection is passed through to ShowItem.fromJson.
	 */
	public static ArrayList<ShowItem> parseShowDoorFeed(JSONArray jaShowDoorData, int showSection) {

		ArrayList<ShowItem> arrLShowDoor = new ArrayList<>();

		if (jaShowDoorData != null && jaShowDoorData.length() > 0) {
			try {
				JSONObject joFirstItem = jaShowDoorData.getJSONObject(0);

				if (joFirstItem.has("data") &&
						joFirstItem.get("data") instanceof JSONArray) {
					arrLShowDoor.addAll(ShowItem.fromJson(joFirstItem.getJSONArray("data"), showSection));
				}

			} catch (JSONException e) {

				CaldeLinLogs.e("DEBUG", "Gallery door parsing error: ", e);
				return null;
			}
		}
		return arrLShowDoor;
	}

	/**
	 * Clears items and rebuilds it from itemsFrom. With 0 items nothing is added. With 1 to 4
	 * items, fixed counts of trailing blanks are appended. Larger lists follow a repeating pattern
	 * with blank ShowItem() spacers.
	 */
	public static void RearrangeTabShowDoor(ArrayList<ShowItem> items, ArrayList<ShowItem> itemsFrom, boolean isLandscape){
		int size = itemsFrom.size();
		int k = 0;
		if (items != null){
			items.clear();
		}
		// Trailing blanks for small lists: 1 item gives 2 entries in landscape and 3 in portrait.
		// 2 items give 3 entries in either orientation. 3 items give 6 in landscape and 5 in
		// portrait. 4 items give 6 in landscape and 5 in portrait.
		if (size == 1){
			if (isLandscape){
				items.add(itemsFrom.get(0));
				items.add(new ShowItem());
			}
			else {
				items.add(itemsFrom.get(0));
				items.add(new ShowItem());
				items.add(new ShowItem());
			}

			return;
		}
		if (size == 2){
			items.add(itemsFrom.get(0));
			items.add(itemsFrom.get(1));
			items.add(new ShowItem());
			return;
		}
		if (size == 3){
			for (int i = 0; i < 3; i++) {
				items.add(itemsFrom.get(i));
			}
			if (isLandscape) {
				for (int i=0; i<3; i++)
					items.add(new ShowItem());
			}
			else {
				items.add(new ShowItem());
				items.add(new ShowItem());
			}
			return;
		}
		if (size == 4){
			for (int i = 0; i < 4; i++) {
				items.add(itemsFrom.get(i));
			}
			if (isLandscape) {
				for (int i=0; i<2; i++)
					items.add(new ShowItem());
			}
			else
				items.add(new ShowItem());
			return;
		}
		if (size > 4) {
			int numColumns;
			if (isLandscape) {
				numColumns = 5;
				// One landscape pass is 5 items, a spacer, 6 items, then, only if items remain, 2
				// items and a spacer, then 6 items, for 19 items in all. Unlike the news door,
				// nothing is padded. For example, 12 items give 5, a spacer, 6, 1 and a spacer: 14
				// entries.
				for (k = 0; k < size; ) {
					for (int i = 0; i < numColumns; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;
						}
					}
					// This spacer is added unconditionally, so a list whose last pass starts with
					// few items still ends with a blank. For example, 5 items give 6 entries, and
					// 20 items end with item 20 followed by a spacer.
					items.add(new ShowItem());
					for (int i = 0; i < 6; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;

						}
					}
					if (k < size) {
						for (int i = 0; i < 2; i++) {
							if (k < size) {
								items.add(itemsFrom.get(k));
								k++;
							}
						}
						items.add(new ShowItem());
					}
					for (int i = 0; i < 6; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;
						}
					}
				}
			} else {
				numColumns = 4;
				// One portrait pass is 4 items, a spacer, 8 items, then, only if items remain, 1
				// item and a spacer, then 6 items, again 19 items per pass.
				for (k = 0; k < size; ) {
					for (int i = 0; i < numColumns; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;
						}
					}
					items.add(new ShowItem());
					for (int i = 0; i < 8; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;

						}
					}
					if (k < size) {
						for (int i = 0; i < 1; i++) {
							if (k < size) {
								items.add(itemsFrom.get(k));
								k++;
							}
						}
						items.add(new ShowItem());
					}
					for (int i = 0; i < 6; i++) {
						if (k < size) {
							items.add(itemsFrom.get(k));
							k++;
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the door feeds, this parses the whole response.data array directly rather than the
	 * first element's "data"; returns null on a JSONException.
	 */
	public static ArrayList<ShowRundownItem> parseShowRundownFeed(JSONObject joShowRundownFeed) {
		ArrayList<ShowRundownItem> arrLShowRundown = new ArrayList<>();

		try {
			JSONObject jResponseO = joShowRundownFeed.getJSONObject("response");
			JSONArray jItemsA = jResponseO.getJSONArray("data");

			arrLShowRundown.addAll(ShowRundownItem.fromJson(jItemsA));
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Show door parsing error: ", e);
			return null;
		}

		return arrLShowRundown;
	}

	/**
	 * response.data must be an object, which is passed to Gallery.fromJson; returns null on a
	 * JSONException.
	 */
	public static Gallery parseGalleryFeed(JSONObject joGalleryFeed) {
		Gallery gallery;

		try {
			JSONObject jObject = joGalleryFeed.getJSONObject("response");
			JSONObject data = jObject.getJSONObject("data");

			gallery = Gallery.fromJson(data);

		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Gallery slide parsing error: ", e);
			return null;
		}

		return gallery;
	}

	/**
	 * Reads response.data.items.data. Returns null, not an empty list, when data has no "items",
	 * so callers can tell a missing list from an empty one.
	 */
	public static ArrayList<GallerySlide> parseGallerySlideFeed(JSONObject joGallerySlideFeed) {
		ArrayList<GallerySlide> arrLGallerySlide = new ArrayList<>();
		JSONObject jsonItems;
		JSONArray jsonArray;

		try {
			JSONObject jData = joGallerySlideFeed.getJSONObject("response").getJSONObject("data");
			if (!jData.has("items")) {
				return null;
			}
			jsonItems = jData.getJSONObject("items");
			jsonArray = jsonItems.getJSONArray("data");
			if (jsonArray.length() > 0) {

				for (int i=0; i<jsonArray.length(); i++) {
					// Every element must be an object. A single malformed element throws, and the
					// whole call returns null instead of a partial list.
					JSONObject item = jsonArray.getJSONObject(i);
					GallerySlide mSlide = GallerySlide.fromJson(item);
					arrLGallerySlide.add(mSlide);
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Gallery slide parsing error: ", e);
			return null;
		}

		return arrLGallerySlide;
	}

	/**
	 * Returns null when response.data is an array. When data is an object, the whole original feed
	 * is attached to the result. Data of any other JSON type fails getJSONObject and also yields
	 * null.
	 */
	public static VideoInternal parseVODVideoFeed(JSONObject joVideoInternal, boolean isTablet){
		VideoInternal videoInternal = new VideoInternal();
		try {
			Object obj = joVideoInternal.getJSONObject("response").get("data");
			if (obj instanceof JSONArray) {
				return null;
			} else {
				JSONObject data = joVideoInternal.getJSONObject("response").getJSONObject("data");
				if (data != null) {
					videoInternal = VideoInternal.fromJson(data, isTablet);
					videoInternal.setJsonVideoAsset(joVideoInternal);
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e( "DEBUG", "Video internal link parsing error: ", e);
			return null;
		}
		return videoInternal;
	}

	/**
	 * A null feed yields a fresh LiveData from newLiveDataInstance rather than null. Otherwise the
	 * result is whatever getDVRVideo returns, and no exception handling happens here.
	 */
	public static LiveAndDVRModel.LiveData parseDVRVideoFeed(JSONObject joVideoInternal, boolean isTablet){
		LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
		LiveAndDVRModel.LiveData mLiveData = liveAndDVRModel.newLiveDataInstance();
		if (joVideoInternal != null) {
			mLiveData = LiveAndDVRModel.getDVRVideo(joVideoInternal, isTablet);
		}
		return mLiveData;
	}


	/**
	 * Does the same as parseSearchListingFeed: the whole response object is passed to
	 * SearchList.fromJson, and the result is null on a JSONException.
	 */
	public static SearchList parsejsonSearchList(JSONObject jsonSearchList){
		SearchList searchList = new SearchList() ;
		try {
			JSONObject jResponseO = jsonSearchList.getJSONObject("response");
			searchList = SearchList.fromJson(jResponseO);

		} catch (JSONException e) {
			CaldeLinLogs.e( "DEBUG", "SearchList parsing error: ", e);
			return null;
		}

		return searchList;
	}

	/**
	 * Reads response.data as an array and hands it to SearchList.getSearchListItem; returns null
	 * on a JSONException.
	 */
	public static ArrayList<SearchList.SearchListItem> parsejsonSearchListItem(JSONObject jsonSearchListItem){
		ArrayList<SearchList.SearchListItem> searchListItem = new ArrayList<>();
		try {
			JSONObject jResponseO = jsonSearchListItem.getJSONObject("response");
			searchListItem = SearchList.getSearchListItem(jResponseO.getJSONArray("data"));

		} catch (JSONException e) {
			CaldeLinLogs.e( "DEBUG", "SearchListItem parsing error: ", e);
			return null;
		}

		return searchListItem;
	}

	/**
	 * Returns null for a null config; otherwise returns a map, possibly empty, of the matching
	 * keys.
	 */
	public static Map<String, Boolean> parseRundownFeedConfig(JSONObject jsonRundownFeedConfig){
		CaldeLinLogs.d("CaldeLinFeedParser parseRundownFeedConfig");

		if (jsonRundownFeedConfig == null) {
			return null;
		}
		try {
			Map<String, Boolean> rundownMap = new HashMap<>();
			Iterator<String> iter = jsonRundownFeedConfig.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// Keys are kept when they contain "rundown" (a case-sensitive substring) and their
				// value is a JSON boolean. For example,
				// {"show_rundown":true,"rundownCount":3,"Rundown":false} yields only
				// show_rundown=true.
				if (key.contains("rundown")) {
					if( jsonRundownFeedConfig.get(key) instanceof  Boolean) {
						rundownMap.put(key, jsonRundownFeedConfig.getBoolean(key)) ;
						CaldeLinLogs.d("  -- " + key + "=" + jsonRundownFeedConfig.getBoolean(key));
					}
				}
			}

			return rundownMap;
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Sponsorship promo parsing error: " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reads response.info.topic and builds the promo from it. Returns null when info or topic is
	 * absent, or when parsing fails.
	 */
	public static ConditionalPromoModel parseConditionalPromo(JSONObject jsonTopicDoor, boolean isTablet) {
		ConditionalPromoModel promoModel = null;
		try {
			JSONObject response = jsonTopicDoor.getJSONObject("response");
			if (response != null) {
				if ((response.has("info") && response.getJSONObject("info").has("topic"))) {
					JSONObject promoItem = response.getJSONObject("info").getJSONObject("topic");
					promoModel = ConditionalPromoModel.fromJson(promoItem, isTablet);
				}
			}
		} catch (JSONException e) {

			CaldeLinLogs.e("DEBUG", "parseConditionalPromo parsing error: ", e);
		}

		return promoModel;
	}

	/**
	 * Returns false when the key is absent, or when its value cannot be read as a boolean, in
	 * which case the exception is logged.
	 */
	public static boolean parseFeatureFlag(JSONObject joFeatureFlagFeed, String flagKey) {
		boolean  flagFeature = false;
		try {
			if (joFeatureFlagFeed.has(flagKey)) {
				flagFeature =  joFeatureFlagFeed.getBoolean(flagKey);
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "ERROR  parseFeatureFlag causes exception: " + e.getMessage(), e);
		}

		return flagFeature;
	}

	// joins the string values of "fms_params" into a key=value&key=value query
	public static String parseFMS(JSONObject joFeatureFlagFeed) {
		// Only string values are joined; other value types are skipped. The pair order follows the
		// key iteration of fms_params. For example, {"a":"1","b":2,"c":"x"} gives "a=1&c=x". The
		// result is null when the feed is null, when there is no fms_params, or when none of its
		// values are strings.
		String tempFmsParams = null;
		if (joFeatureFlagFeed != null) {
			try {
				if (joFeatureFlagFeed.has("fms_params")) {

					String tempKey;
					JSONObject tempJsonObj = joFeatureFlagFeed.getJSONObject("fms_params");
					if (tempJsonObj != null) {
						Iterator<String> iterator = tempJsonObj.keys();
						while (iterator.hasNext()) {
							tempKey = iterator.next();
							if (tempJsonObj.get(tempKey) instanceof String) {
								String value = tempJsonObj.getString(tempKey);
								if (tempFmsParams == null) {
									tempFmsParams = tempKey + "=" + value;
								} else {
									tempFmsParams += "&" + tempKey + "=" + value;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				CaldeLinLogs.e("DEBUG", "ERROR  parseFeatureFlag causes exception: " + e.getMessage(), e);
			}
		}
		return tempFmsParams;
	}

	/**
	 * Reads the imafw__fw_vcid2 entry of fms_params. Returns null when the feed is null,
	 * fms_params is absent, or that key is missing, and also after a logged JSONException.
	 */
	public static String parseVCID(JSONObject joFeatureFlagFeed) {
		String  tempVCID = null;
		if (joFeatureFlagFeed != null) {
			try {
				if (joFeatureFlagFeed.has("fms_params")) {
					JSONObject tempJsonObj = joFeatureFlagFeed.getJSONObject("fms_params");
					if (tempJsonObj != null && tempJsonObj.has("imafw__fw_vcid2")) {
						tempVCID = tempJsonObj.getString("imafw__fw_vcid2");
					}
				}
			} catch (JSONException e) {
				CaldeLinLogs.e("DEBUG", "ERROR parseVCID causes exception: " + e.getMessage(), e);
			}
		}
		return tempVCID;
	}
}
