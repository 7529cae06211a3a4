/*
 * Turns a rundown JSON response into a serializable model: header fields (update date, label,
 * on-air flags, counts) plus a list of inner LiveData items. fromJson reads the top-level object
 * and passes the "data" array to getLiveData. getLiveData builds each item through
 * fromLiveDataItemObject and stamps each one with the parent label and the rundown URL. Items
 * whose type is "dvr" start an asynchronous HTTP request, and its callback stores the video asset
 * JSON on the item later, so that field may still be unset when fromJson returns. getDVRVideo
 * separately parses a single video asset response into a standalone LiveData. JSON errors are
 * logged and the partly filled object is returned.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.CBSParserPlayer;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LiveData is a non-static inner class, so every LiveData needs an enclosing LiveAndDVRModel
 * instance; the static parsers create throwaway instances for that reason.
 */
public class LiveAndDVRModel implements Serializable {
	/**
	 * Keep this value fixed so that previously serialized instances can still be deserialized;
	 * changing it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6724767999743510864L;
	
	private final static String TAG = "LiveAndDVRModel";
	
	/**
	 * Compared case-insensitively against each item's type in fromLiveDataItemObject.
	 */
	private final static String LIVE = "live";
	
	/**
	 * This field and the next two mirror the "date", "timezone_type" and "timezone" keys of the
	 * "dateUpdated" object.
	 */
	private String dateUpdateddate;
	private int dateUpdatedtimezone_type;
	private String dateUpdatedtimetimezone;
	private String label;
	private boolean rundownIs_Onair;
	private boolean rundownLive;
	private String rundownAssetTypePartner;
	private String rundowntimestamp;
	private String rundownCache;
	private String rundownEnps;
	/**
	 * The three counts stay 0 when "counts" is absent; when it is present, a missing "live"
	 * becomes 1, a missing "comingup" becomes 0, and a missing "dvr" keeps the default 0.
	 */
	private int rundownCountsdvr;
	private int rundownCountsLive;
	private int rundownCountsComingup;
	/**
	 * Filled from the rundown's "etag" key.
	 */
	private String rundownEtag;
	
	/**
	 * Stays null unless the response has a non-null "data" key, or when parsing fails before that
	 * key is reached.
	 */
	private ArrayList<LiveData> liveData;

	
	public String getDateUpdateddate() {
		return dateUpdateddate;
	}

	public void setDateUpdateddate(String dateUpdateddate) {
		this.dateUpdateddate = dateUpdateddate;
	}

	public int getDateUpdatedtimezone_type() {
		return dateUpdatedtimezone_type;
	}

	public void setDateUpdatedtimezone_type(int dateUpdatedtimezone_type) {
		this.dateUpdatedtimezone_type = dateUpdatedtimezone_type;
	}

	public String getDateUpdatedtimetimezone() {
		return dateUpdatedtimetimezone;
	}

	public void setDateUpdatedtimetimezone(String dateUpdatedtimetimezone) {
		this.dateUpdatedtimetimezone = dateUpdatedtimetimezone;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean getRundownIs_Onair() {
		return rundownIs_Onair;
	}

	public void setRundownIs_Onair(boolean rundownIs_Onair) {
		this.rundownIs_Onair = rundownIs_Onair;
	}

	public boolean getRundownLive() {
		return rundownLive;
	}

	public void setRundownLive(boolean rundownLive) {
		this.rundownLive = rundownLive;
	}

	public String getRundownAssetTypePartner() {
		return rundownAssetTypePartner;
	}

	public void setRundownAssetTypePartner(String rundownAssetTypePartner) {
		this.rundownAssetTypePartner = rundownAssetTypePartner;
	}

	public String getRundowntimestamp() {
		return rundowntimestamp;
	}

	public void setRundowntimestamp(String rundowntimestamp) {
		this.rundowntimestamp = rundowntimestamp;
	}

	public String getRundownCache() {
		return rundownCache;
	}

	public void setRundownCache(String rundownCache) {
		this.rundownCache = rundownCache;
	}

	public String getRundownEnps() {
		return rundownEnps;
	}

	public void setRundownEnps(String rundownEnps) {
		this.rundownEnps = rundownEnps;
	}

	public int getRundownCountsdvr() {
		return rundownCountsdvr;
	}

	public void setRundownCountsdvr(int rundownCountsdvr) {
		this.rundownCountsdvr = rundownCountsdvr;
	}

	public int getRundownCountsLive() {
		return rundownCountsLive;
	}

	public void setRundownCountsLive(int rundownCountsLive) {
		this.rundownCountsLive = rundownCountsLive;
	}

	public int getRundownCountsComingup() {
		return rundownCountsComingup;
	}

	public void setRundownCountsComingup(int rundownCountsComingup) {
		this.rundownCountsComingup = rundownCountsComingup;
	}

	public ArrayList<LiveData> getLiveData() {
		return liveData;
	}

	public void setLiveData(ArrayList<LiveData> liveData) {
		this.liveData = liveData;
	}
	
	/**
	 * Lets code outside this class create a LiveData, which as an inner class needs this instance
	 * as its enclosing object.
	 */
	public LiveData newLiveDataInstance(){
		return new LiveData();
	}
	
	/**
	 * Never returns null: on a JSONException it returns the model with whatever was parsed before
	 * the error. A null joLiveAndDVR throws NullPointerException, which is not caught here.
	 */
	public static LiveAndDVRModel fromJson(final JSONObject joLiveAndDVR, final boolean isTablet, final String rundownUrl) {
		CaldeLinLogs.d("LiveAndDVRModel fromJson");
		
		LiveAndDVRModel model = new LiveAndDVRModel();
		
		try {
			// The has-and-isNull guard is needed because a JSON null would make getJSONObject
			// throw. Inside the block, all three keys are required, and a missing one aborts
			// parsing of label, rundown and data as well.
			if (joLiveAndDVR.has("dateUpdated") && !joLiveAndDVR.isNull("dateUpdated")){
				JSONObject dateUpdated = joLiveAndDVR.getJSONObject("dateUpdated");
				model.dateUpdateddate = dateUpdated.getString("date");
				model.dateUpdatedtimezone_type = dateUpdated.getInt("timezone_type");
				model.dateUpdatedtimetimezone = dateUpdated.getString("timezone");
			}
			
			if (joLiveAndDVR.has("label") && !joLiveAndDVR.isNull("label")){
				model.label = joLiveAndDVR.getString("label");
			}
			
			if (joLiveAndDVR.has("rundown") && !joLiveAndDVR.isNull("rundown")){
				// Despite its name, this local holds the "rundown" object.
				JSONObject dateUpdated = joLiveAndDVR.getJSONObject("rundown");
				// is_onair, live, timestamp, cache, etag and enps are all required; if any one is
				// missing, the counts and the data list are skipped.
				model.rundownIs_Onair = dateUpdated.getBoolean("is_onair");
				model.rundownLive = dateUpdated.getBoolean("live");
				model.rundowntimestamp = dateUpdated.getString("timestamp");
				model.rundownCache = dateUpdated.getString("cache");
				model.rundownEtag = dateUpdated.getString("etag");
				model.rundownEnps = dateUpdated.getString("enps");				
				// Only has() is checked, so a JSON null "counts" makes getJSONObject throw, and
				// the data list is then skipped.
				if (dateUpdated.has("counts")){
					JSONObject counts = dateUpdated.getJSONObject("counts");
					if(counts != null){
						if(counts.has("dvr")){
							model.rundownCountsdvr = counts.getInt("dvr");
						}
						// Example: counts {"dvr":3} gives dvr 3, live 1 and comingup 0.
						if(counts.has("live")){
							model.rundownCountsLive = counts.getInt("live");
						}
						else
							model.rundownCountsLive = 1;
						
						if(counts.has("comingup"))
							model.rundownCountsComingup = counts.getInt("comingup");
						else
							model.rundownCountsComingup = 0;
					}	
				}
			}
			
			//liveData
			if (joLiveAndDVR.has("data") && !joLiveAndDVR.isNull("data")){
				// The label must already be parsed at this point, because it is passed down as
				// each item's uplevel label; it is null when the response has no label.
				model.liveData = getLiveData(joLiveAndDVR.getJSONArray("data"), rundownUrl, model.label, isTablet);
			}
			
		} catch (JSONException e) {
			CaldeLinLogs.e("ERROR","LiveAndDVRModel fromJson, parsing exception: " + e.getMessage(), e);
		}
		
		return model;
	}
	
	/**
	 * A JSONException here, such as a non-object element in the array, propagates to fromJson, so
	 * the whole list is lost and liveData stays null. Errors inside a single item are caught in
	 * fromLiveDataItemObject instead. An empty array gives an empty list, and items keep the
	 * array's order.
	 */
	private static ArrayList<LiveData> getLiveData(final JSONArray jaData, final String rundownUrl, final String uplevelLabel, final boolean isTablet) throws JSONException {
		CaldeLinLogs.d("LiveAndDVRModel getLiveData");
		ArrayList<LiveData> ret = new ArrayList<LiveData>();
		// A throwaway outer instance, needed because fromLiveDataItemObject is an instance method
		// that creates inner-class objects.
		LiveAndDVRModel model = new LiveAndDVRModel();

		for (int x = 0; x < jaData.length(); x++) {
			JSONObject joDataList = jaData.getJSONObject(x);
			LiveData item = model.fromLiveDataItemObject(joDataList, rundownUrl, isTablet);
			item.setUplevelLabel(uplevelLabel);
			// This repeats the rundown_url assignment made inside fromLiveDataItemObject, with the
			// same value.
			item.setRundown_url(rundownUrl);
			ret.add(item);
		}

		return ret;
	}
	
	/**
	 * Each key is copied only when present. A JSONException is caught here, so one bad item keeps
	 * the fields set before the error and is still added to the list. In that case adsEnabled can
	 * stay false, because its default of true is applied later in this method.
	 */
	private LiveData fromLiveDataItemObject(final JSONObject joDataList, final String rundownUrl, final boolean isTablet){
		LiveData item = new LiveData();
		try {
			
			if (joDataList.has("id")){
				item.id = joDataList.getString("id");
			}
			
			if (joDataList.has("type")){
				item.type = joDataList.getString("type");
			}
			
			if (joDataList.has("rundown_id")){
				item.rundown_id = joDataList.getString("rundown_id");
			}
			
			if (joDataList.has("headline")){
				item.headline = joDataList.getString("headline");
			}
			
			if (joDataList.has("headlineshort")){
				item.headlineshort = joDataList.getString("headlineshort");
			}
			
			if (joDataList.has("slug_label")){
				item.slug_label = joDataList.getString("slug_label");
			}
			
			if (joDataList.has("sequence")){
				item.sequence = joDataList.getString("sequence");
			}
			
			if (joDataList.has("story_id")){
				item.story_id = joDataList.getString("story_id");
			}
			
			if (joDataList.has("startDate")){
				item.startDate = joDataList.getString("startDate");
			}
			
			if (joDataList.has("endDate")){
				item.endDate = joDataList.getString("endDate");
			}
			
			if (joDataList.has("segmentDur")){
				item.segmentDur = joDataList.getString("segmentDur");
			}
			
			if (joDataList.has("duration")){
				item.duration = joDataList.getString("duration");
			}
			
			if (joDataList.has("mpxRefId")){
				item.setMpxId(joDataList.getString("mpxRefId"));
			}
			
			if (joDataList.has("shareUrl")){
				item.shareUrl = joDataList.getString("shareUrl");
			}
			
			if (joDataList.has("url")){
				item.webUrl = joDataList.getString("url");
			}
			
			if (joDataList.has("edition")){
				item.edition = joDataList.getString("edition");
			}

			// Set before the DVR step, so the item carries its rundown URL even if parsing fails
			// further on.
			item.rundown_url = rundownUrl;
			
			if (joDataList.has("dvr_slug")){
				item.dvr_slug = joDataList.getString("dvr_slug");
			}

			// webUrl must already be filled from the "url" key, because the DVR request URL is
			// built from it. The fetch finishes after this method returns, so jsonVideoAsset is
			// filled in later. A type of "live" in any case gets no extra step here.
			if("dvr".equalsIgnoreCase(item.type)) {
				getJsonVideoObject(item);
			}
			else if(LIVE.equalsIgnoreCase(item.type)) {
			}
					

			if (joDataList.has("channelSlug")){
				item.channelSlug = joDataList.getString("channelSlug");
			}
			
			if (joDataList.has("relatedVideo")){
				item.relatedVideo = joDataList.getString("relatedVideo");
			}
			
			// Only an object value counts; a string or array "sponsor" is ignored. id, name and
			// mpx_id are all required, and a missing one stops parsing of the remaining keys for
			// this item.
			if (joDataList.has("sponsor") && !joDataList.isNull("sponsor") && joDataList.get("sponsor") instanceof JSONObject){
				JSONObject sponsor = joDataList.getJSONObject("sponsor");
				item.sponsorId = sponsor.getString("id");
				// A literal "null" string, which can come back from a JSON null, is turned back
				// into a Java null. The same applies to the name and the MPX id below.
				if(item.sponsorId != null && item.sponsorId.equals("null"))
					item.sponsorId = null;
				item.sponsorName = sponsor.getString("name");
				if(item.sponsorName != null && item.sponsorName.equals("null"))
					item.sponsorName = null;
				item.sponsorMpxId = sponsor.getString("mpx_id");
				if(item.sponsorMpxId != null && item.sponsorMpxId.equals("null"))
					item.sponsorMpxId = null;
			}
			
			if (joDataList.has("storyBreak")){
				item.storyBreak = joDataList.getString("storyBreak");
			}
			
			if (joDataList.has("hidden")){
				item.hidden = joDataList.getString("hidden");
			}
			
			if (joDataList.has("timestamp")){
				item.timestamp = joDataList.getString("timestamp");
			}
			
			if (joDataList.has("epgSeriesName")){
				item.epgSeriesName = joDataList.getString("epgSeriesName");
			}			

			// Accepts a real boolean or a string. Boolean.valueOf gives true only for "true" in
			// any case, so "yes" becomes false.
			if (joDataList.has("cached")){
				if(joDataList.get("cached") instanceof Boolean)
					item.cached = joDataList.getBoolean("cached");
				else
					item.cached = Boolean.valueOf(joDataList.getString("cached"));
			}
			
			// The thumbnails read here are overwritten by the top-level thumbnail_url_hd and
			// thumbnail_url_sd keys further down, because those are assigned later.
			if (joDataList.has("images") && !joDataList.isNull("images") && joDataList.get("images") instanceof JSONObject){
				JSONObject objimages = joDataList.getJSONObject("images");
				if (objimages.has("thumbnail_url_hd")){
					item.thumbnail_url_hd = objimages.getString("thumbnail_url_hd");
				}
				
				if (objimages.has("thumbnail_url_sd")){
					item.thumbnail_url_sd = objimages.getString("thumbnail_url_sd");
				}
			}
			
			// An object value supplies its "base" key, and a string value is used as is; any other
			// type leaves url unset.
			if (joDataList.has("videoUrl") && !joDataList.isNull("videoUrl")){
				if(joDataList.get("videoUrl") instanceof JSONObject) {
					JSONObject objimages = joDataList.getJSONObject("videoUrl");
					if (objimages.has("base")){
						item.url = objimages.getString("base");
					}
				}
				else if(joDataList.get("videoUrl") instanceof String)
					item.url = joDataList.getString("videoUrl");
			}
			
			// When the key is absent, ads default to enabled.
			if (joDataList.has("adsEnabled")){
				if(joDataList.get("adsEnabled") instanceof Boolean)
					item.adsEnabled = joDataList.getBoolean("adsEnabled");
				else
					item.adsEnabled = Boolean.valueOf(joDataList.getString("adsEnabled"));
			}
			else
				item.adsEnabled = true;
			
			// Takes precedence over images.thumbnail_url_hd because it runs after it; the sd key
			// below works the same way.
			if (joDataList.has("thumbnail_url_hd")){
				item.thumbnail_url_hd = joDataList.getString("thumbnail_url_hd");
			}
			
			if (joDataList.has("thumbnail_url_sd")){
				item.thumbnail_url_sd = joDataList.getString("thumbnail_url_sd");
			}
			
			if (joDataList.has("adUrl")){
				item.adUrl = joDataList.optString("adUrl");
			}
			
			// This runs last, so a non-object "ad", which throws here, only loses the ad and keeps
			// every other field.
			if (joDataList.has("ad")){
				item.setFreeWheelAd(FreeWheelAd.fromJson(joDataList.getJSONObject("ad")));
			}
			
		} catch (JSONException e) {
			CaldeLinLogs.e("ERROR","LiveAndDVRModel fromLiveDataItemObject, parsing exception: " + e.getMessage(), e);
		}
		
		return item;
	}
	
	
	/*
	**
	** Parses a DVR video asset response
	**
	*/
	public static LiveData getDVRVideo(final JSONObject joVideoInternal, final boolean isTablet) {
		// Returns null only when response.data is an array. If "response" or "data" is missing,
		// the JSONException is caught and the empty or partly filled item is returned instead of
		// null.
		LiveData videoData = new LiveAndDVRModel().newLiveDataInstance();
		try {
			if(joVideoInternal.getJSONObject("response").get("data") instanceof JSONArray) {
				return null;
			}
			
			JSONObject data = joVideoInternal.getJSONObject("response").getJSONObject("data");
			if ( data == null ) {
				return null;
			}			
			
			// VideoInternal is built first and receives isTablet, and both it and the item keep
			// the whole response object.
			videoData.videoInternal = VideoInternal.fromJson(data, isTablet);
			videoData.videoInternal.setJsonVideoAsset(joVideoInternal);
			videoData.setJsonVideoAsset(joVideoInternal);
				
			if (data.has("id")){
				videoData.setStory_id(data.getString("id"));
			}	
			
			// typeName sets the type first; metaData.video_type, when present, overwrites it
			// further down.
			if (data.has("typeName")){
				videoData.setType(data.getString("typeName"));
			}
			
			if (data.has("slug")){
				videoData.setDvrSlug(data.getString("slug"));
			}
			
			if (data.has("title")){
				videoData.setHeadline(data.getString("title"));
			}
	
			if (data.has("promoTitle")){
				videoData.setHeadlineshort(data.getString("promoTitle"));
			}
			
			if (data.has("description")){
				videoData.setDek(data.getString("description"));
			}
	
			if (data.has("permalink")){
				videoData.setShareUrl(data.getString("permalink"));
			}
			
			if (data.has("mpxRefId") && !data.isNull("mpxRefId")){
				videoData.setMpxId(data.getString("mpxRefId"));
			}
	
			if (data.has("metaData")){
				JSONObject metaData = data.getJSONObject("metaData");
				
				if (metaData.has("duration")){
					videoData.setSegmentDur(metaData.getString("duration"));
				}
				
				if (metaData.has("url")){
					videoData.setUrl(metaData.getString("url"));
				}
				
				if (metaData.has("video_type")){
					videoData.setType(metaData.getString("video_type"));
				}
				
				// fusionRundown wins over rundownUrl. Example: "rundown?id=5&" loses its trailing
				// "&" and, because it does not contain "partner", becomes
				// "rundown?id=5&partner=androidphone" on a phone. An empty string becomes just the
				// partner suffix.
				if (metaData.has("fusionRundown")){
					String rundown = metaData.getString("fusionRundown");
					if(rundown != null && rundown.length() > 0 && rundown.charAt(rundown.length() - 1) == '&' )
						rundown = rundown.substring(0, rundown.length() - 1);
					if(rundown != null && !rundown.contains("partner"))
						rundown += (isTablet ? "&partner=androidtablet" : "&partner=androidphone");
					videoData.setRundown_url(rundown);
				}
				else if (metaData.has("rundownUrl")){
					videoData.setRundown_url(metaData.getString("rundownUrl"));
				}
				
				if (metaData.has("iu")){
					videoData.setIu(metaData.getString("iu"));
				}
				
				if (metaData.has("url_with_iu")){
					videoData.setUrlWithiu(metaData.getString("url_with_iu"));
				}
			}
	
			// The image path fills only the HD thumbnail.
			if (data.has("image")){
				JSONObject image = data.getJSONObject("image");
				if (image.has("path")){
					videoData.setThumbnail_url_hd(image.getString("path"));
				}
			}
			
			// The display date is stored as the start date.
			if (data.has("displayDate")){
				JSONObject displayDate = data.getJSONObject("displayDate");
				if (displayDate.has("date")){
					videoData.setStartDate(displayDate.getString("date"));
				}
			}
	
		} catch (JSONException e) {
			// On error, the item parsed so far is returned, not null.
			CaldeLinLogs.e("ERROR","VideoInternal fromJson data parsing error: " + e.getMessage(), e);
		}

		return videoData;
	}

	
		
	/*
	**
	** Fetches the JSON video asset for a DVR item from its web URL
	**
	*/
	private static void getJsonVideoObject(final LiveData liveData) {

		// The request URL comes from EnvSettings using the item's webUrl. The callbacks run when
		// the request completes, so nothing is set on the item when this method returns.
		String targetUrl = EnvSettings.getDVRAPIPathForCast(liveData.webUrl);
		CaldeLinLogs.d(TAG, "getJsonVideoObject url=" + targetUrl);
		CBSParserPlayer.getJsonVideoObject(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Success stores the response on the item; failure below clears the field to null.
				liveData.jsonVideoAsset = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CaldeLinLogs.e("  -- getJsonVideoObject failed: " + responseString);
				liveData.jsonVideoAsset = null;
			}
		}, targetUrl);
	}

	/**
	 * As a non-static inner class, each LiveData holds a reference to its enclosing
	 * LiveAndDVRModel. Serializing an item therefore also serializes that enclosing model.
	 */
	public class LiveData implements Serializable {
		private String id;
		private String type;
		private String rundown_id;
		private String headline;
		private String headlineshort;
		private String dek;
		private String slug_label;
		private String sequence;
		private String story_id;
		private String startDate;
		private String endDate;
		private String segmentDur;
		private String duration;
		private String mpxId;
		private String shareUrl;
		private String dvr_slug;
		private String webUrl;
		private String previewUri;
		private String relatedVideo;
		private String sponsorId;
		private String sponsorName;
		private String sponsorMpxId;
		private String storyBreak;
		private String hidden;
		private String timestamp;
		private String thumbnail_url_hd;
		private String thumbnail_url_sd;
		private String url;
		private String rundown_url;
		private String iu;
		private String urlWithiu;
		private boolean adsEnabled;
		private boolean cached;
		/**
		 * An explicit null, the same as the default.
		 */
		private String adUrl = null;
		/**
		 * Transient, so a deserialized item has this field set to null.
		 */
		private transient JSONObject jsonVideoAsset;
		private String edition;
		private String epgSeriesName;
		private String uplevelLabel;
		private String channelSlug;
		private VideoInternal videoInternal;
		private FreeWheelAd freeWheelAd;
		
		/**
		 * Only getDVRVideo sets this; items built by fromJson leave it null.
		 */
		public VideoInternal getVideoInternal() {
			return videoInternal;
		}
	
		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
		
		public String getDek() {
			return dek;
		}
	
		public void setDek(String dek) {
			this.dek = dek;
		}
		
		public String getPreviewUri() {
			return previewUri;
		}
	
		public void setPreviewUri(String previewUri) {
			this.previewUri = previewUri;
		}		
	
		public String getType() {
			return type;
		}
	
		public void setType(String type) {
			this.type = type;
		}
	
		public String getRundown_id() {
			return rundown_id;
		}
	
		public void setRundown_id(String rundown_id) {
			this.rundown_id = rundown_id;
		}
	
		public String getStory_id() {
			return story_id;
		}
	
		public void setStory_id(String story_id) {
			this.story_id = story_id;
		}
	
		public String getHeadline() {
			return headline;
		}
	
		public void setHeadline(String headline) {
			this.headline = headline;
		}
	
		public String getHeadlineshort() {
			return headlineshort;
		}
	
		public void setHeadlineshort(String headlineshort) {
			this.headlineshort = headlineshort;
		}
	
		public String getSlug_label() {
			return slug_label;
		}
	
		public void setSlug_label(String slug_label) {
			this.slug_label = slug_label;
		}
	
		public String getStartDate() {
			return startDate;
		}
	
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
	
		public String getEndDate() {
			return endDate;
		}
	
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
	
		public String getSegmentDur() {
			return segmentDur;
		}
	
		public void setSegmentDur(String segmentDur) {
			this.segmentDur = segmentDur;
		}
	
		public String getDuration() {
			return duration;
		}
	
		public void setDuration(String duation) {
			this.duration = duation;
		}
	
		public String getMpxId() {
			return mpxId;
		}
	
		public void setMpxId(String mpxId) {
			this.mpxId = mpxId;
		}
	
		public String getShareUrl() {
			return shareUrl;
		}
	
		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
	
		/**
		 * Backed by dvr_slug, which comes from "dvr_slug" in rundown items and from "slug" in
		 * getDVRVideo.
		 */
		public String getDvrSlug() {
			return dvr_slug;
		}
	
		public void setDvrSlug(String dvr_slug) {
			this.dvr_slug = dvr_slug;
		}
		
		/**
		 * Filled from the item's "url" key and used to build the DVR asset request, unlike url,
		 * which is the playback address.
		 */
		public String getWebUrl() {
			return webUrl;
		}
	
		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}
	
		public String getRelatedVideo() {
			return relatedVideo;
		}
	
		public void setRelatedVideo(String relatedVideo) {
			this.relatedVideo = relatedVideo;
		}
	
		public String getSponsorId() {
			return sponsorId;
		}
	
		public void setSponsorId(String sponsorId) {
			this.sponsorId = sponsorId;
		}
	
		public String getSponsorName() {
			return sponsorName;
		}
	
		public void setSponsorName(String sponsorName) {
			this.sponsorName = sponsorName;
		}
	
		public String getSponsorMpxId() {
			return sponsorMpxId;
		}
	
		public void setSponsorMpxId(String sponsorMpxId) {
			this.sponsorMpxId = sponsorMpxId;
		}
	
		public String getStoryBreak() {
			return storyBreak;
		}
	
		public void setStoryBreak(String storyBreak) {
			this.storyBreak = storyBreak;
		}
	
		public String getHidden() {
			return hidden;
		}
	
		public void setHidden(String hidden) {
			this.hidden = hidden;
		}
	
		public String getTimestamp() {
			return timestamp;
		}
	
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
	
		public String getThumbnail_url_hd() {
			return thumbnail_url_hd;
		}
	
		public void setThumbnail_url_hd(String thumbnail_url_hd) {
			this.thumbnail_url_hd = thumbnail_url_hd;
		}
		
		public String getThumbnail_url_sd() {
			return thumbnail_url_sd;
		}
	
		public void setThumbnail_url_sd(String thumbnail_url_sd) {
			this.thumbnail_url_sd = thumbnail_url_sd;
		}		
	
		public String getRundown_url() {
			return rundown_url;
		}
	
		public void setRundown_url(String rundown_url) {
			this.rundown_url = rundown_url;
		}
	
		public String getIu() {
			return iu;
		}
	
		public void setIu(String iu) {
			this.iu = iu;
		}
	
		public String getUrlWithiu() {
			return urlWithiu;
		}
	
		public void setUrlWithiu(String urlWithiu) {
			this.urlWithiu = urlWithiu;
		}
	
		public boolean isAdsEnabled() {
			return adsEnabled;
		}
	
		public void setAdsEnabled(boolean adsEnabled) {
			this.adsEnabled = adsEnabled;
		}
	
		/**
		 * Filled from "videoUrl" in rundown items or from metaData.url in getDVRVideo.
		 */
		public String getUrl() {
			return url;
		}
	
		public void setUrl(String url) {
			this.url = url;
		}
	
		public boolean isCached() {
			return cached;
		}
	
		public void setCached(boolean cached) {
			this.cached = cached;
		}
		
		public String getAdUrl() {
			return adUrl;
		}
	
		public void setAdUrl(String adUrl) {
			this.adUrl = adUrl;
		}	
		
		public JSONObject getJsonVideoAsset() {
			return jsonVideoAsset;
		}
	
		/**
		 * Also written by the asynchronous callback in getJsonVideoObject, possibly after parsing
		 * has returned.
		 */
		public void setJsonVideoAsset(JSONObject responseString) {
			this.jsonVideoAsset = responseString;
		}
		
		public String getEdition(){
			return edition;
		}
		
		public String getEpgSeriesName() {
			return epgSeriesName;
		}
		
		/**
		 * Holds the parent model's label, set by getLiveData.
		 */
		public void setUplevelLabel(String uplevelLabel){
			this.uplevelLabel = uplevelLabel;
		}
		
		public String getUplevelLabel(){
			return uplevelLabel;
		}
		
		public String getChannelSlug(){
			return channelSlug;
		}

		public FreeWheelAd getFreeWheelAd() {
			return freeWheelAd;
		}

		public void setFreeWheelAd(FreeWheelAd freeWheelAd) {
			this.freeWheelAd = freeWheelAd;
		}
	}
}
