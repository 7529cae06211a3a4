/*
 * Turns one live/DVR rundown JSON object into a serializable tree of models. The top level holds
 * the update-time and rundown fields and a list of LiveData items, and each item may carry a list
 * of LiveDataRelated entries. fromJson is the entry point: it fills the top-level fields, then
 * passes the "data" array to getLiveData, which builds each item through fromLiveDataItemObject.
 * That method passes any "related" array to getLiveRelatedData, which builds each entry through
 * fromLiveRelatedDataItemObject. fromJson and the two from...Object builders catch JSONException
 * themselves and return whatever they had filled, so a missing key gives a partly filled object
 * rather than an error.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every value as a String, including counts, flags and timestamps. Keys from nested objects
 * are flattened into prefixed field names, so rundown.counts.dvr ends up in rundownCountsdvr.
 */
public class LiveAndDVRModel implements Serializable {

	/**
	 * A fixed stream version, so Java serialization does not derive one from the class layout.
	 */
	private static final long serialVersionUID = 6724767999743510864L;
	private String TAG = LiveAndDVRModel.class.getSimpleName();

    /**
     * This field and the next two come from the date, timezone_type and timezone keys of the
     * nested "dateUpdated" object. They stay null when that object is missing or JSON null.
     */
    private String dateUpdateddate;
    private String dateUpdatedtimezone_type;
    private String dateUpdatedtimetimezone;
    /**
     * Read from the top-level "ready" key with no presence check. If that key is missing, fromJson
     * jumps to its catch before reading rundown or data.
     */
    private String ready;
    /**
     * The rundown fields come from the "rundown" object, with partner one level deeper under
     * "assetType".
     */
    private String rundownIs_Onair;
    private String rundownLive;
    private String rundownAssetTypePartner;
    private String rundowntimestamp;
    private String rundownCache;
    private String rundownEnps;
    /**
     * The three counts come from "rundown.counts" and are kept as text, so callers must parse them
     * before doing arithmetic.
     */
    private String rundownCountsdvr;
    private String rundownCountsLive;
    private String rundownCountsComingup;

    /**
     * Stays null when "data" is missing or JSON null, or when any element of that array is not an
     * object. An empty array gives an empty list.
     */
    private ArrayList<LiveData> liveData;

    //region getters & setters
    public String getDateUpdateddate() {
        return dateUpdateddate;
    }

    public void setDateUpdateddate(String dateUpdateddate) {
        this.dateUpdateddate = dateUpdateddate;
    }

    public String getDateUpdatedtimezone_type() {
        return dateUpdatedtimezone_type;
    }

    public void setDateUpdatedtimezone_type(String dateUpdatedtimezone_type) {
        this.dateUpdatedtimezone_type = dateUpdatedtimezone_type;
    }

    public String getDateUpdatedtimetimezone() {
        return dateUpdatedtimetimezone;
    }

    public void setDateUpdatedtimetimezone(String dateUpdatedtimetimezone) {
        this.dateUpdatedtimetimezone = dateUpdatedtimetimezone;
    }

    public String getReady() {
        return ready;
    }

    public void setReady(String ready) {
        this.ready = ready;
    }

    public String getRundownIs_Onair() {
        return rundownIs_Onair;
    }

    public void setRundownIs_Onair(String rundownIs_Onair) {
        this.rundownIs_Onair = rundownIs_Onair;
    }

    public String getRundownLive() {
        return rundownLive;
    }

    public void setRundownLive(String rundownLive) {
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

    public String getRundownCountsdvr() {
        return rundownCountsdvr;
    }

    public void setRundownCountsdvr(String rundownCountsdvr) {
        this.rundownCountsdvr = rundownCountsdvr;
    }

    public String getRundownCountsLive() {
        return rundownCountsLive;
    }

    public void setRundownCountsLive(String rundownCountsLive) {
        this.rundownCountsLive = rundownCountsLive;
    }

    public String getRundownCountsComingup() {
        return rundownCountsComingup;
    }

    public void setRundownCountsComingup(String rundownCountsComingup) {
        this.rundownCountsComingup = rundownCountsComingup;
    }

    /**
     * Returns the model's own list rather than a copy, so callers that change it change this
     * model.
     */
    public ArrayList<LiveData> getLiveData() {
        return liveData;
    }

    public void setLiveData(ArrayList<LiveData> liveData) {
        this.liveData = liveData;
    }
    //endregion getters & setters

    public static LiveAndDVRModel fromJson(JSONObject joLiveAndDVR, boolean isTablet) {

        // Fills a fresh model step by step: dateUpdated, then ready, then rundown, then data. Each
        // step is reached only if the steps before it threw nothing.
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        try {
            // The block runs only when "dateUpdated" is present and not JSON null. Inside it, all
            // three keys are required, and a missing one throws to the catch, which also skips
            // ready, rundown and data.
            if(!joLiveAndDVR.isNull("dateUpdated") && joLiveAndDVR.has("dateUpdated")) {
                liveAndDVRModel.dateUpdateddate = joLiveAndDVR.getJSONObject("dateUpdated").getString("date");
                liveAndDVRModel.dateUpdatedtimezone_type = joLiveAndDVR.getJSONObject("dateUpdated").getString("timezone_type");
                liveAndDVRModel.dateUpdatedtimetimezone =joLiveAndDVR.getJSONObject("dateUpdated").getString("timezone");
            }
            // Unlike the blocks around it, "ready" is read without a check. An input without it
            // comes back with ready, rundown fields and liveData all null, even when "rundown" and
            // "data" are present.
            liveAndDVRModel.ready = joLiveAndDVR.getString("ready");
            // Keys are read in order, and the first missing one stops the rest. For example, if
            // "enps" is absent, is_onair, live, partner, timestamp and cache are kept. enps, all
            // three counts and the data list stay null.
            if(!joLiveAndDVR.isNull("rundown") && joLiveAndDVR.has("rundown")) {
                liveAndDVRModel.rundownIs_Onair = joLiveAndDVR.getJSONObject("rundown").getString("is_onair");
                liveAndDVRModel.rundownLive = joLiveAndDVR.getJSONObject("rundown").getString("live");
                // Needs a nested "assetType" object with a "partner" key. Without it, every
                // rundown field after rundownLive stays null.
                liveAndDVRModel.rundownAssetTypePartner = joLiveAndDVR.getJSONObject("rundown").getJSONObject("assetType").getString("partner");
                liveAndDVRModel.rundowntimestamp = joLiveAndDVR.getJSONObject("rundown").getString("timestamp");
                liveAndDVRModel.rundownCache = joLiveAndDVR.getJSONObject("rundown").getString("cache");
                liveAndDVRModel.rundownEnps = joLiveAndDVR.getJSONObject("rundown").getString("enps");

                liveAndDVRModel.rundownCountsdvr = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("dvr");
                liveAndDVRModel.rundownCountsLive = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("live");
                liveAndDVRModel.rundownCountsComingup = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("comingup");
        }
            if(joLiveAndDVR.has("data") && !joLiveAndDVR.isNull("data")) {
                JSONArray jaData = joLiveAndDVR.getJSONArray("data");

                // A non-object element makes getLiveData throw before this assignment, so liveData
                // stays null. A missing key inside one item does not do this, because
                // fromLiveDataItemObject catches its own errors and still returns the item.
                liveAndDVRModel.liveData = getLiveData(jaData);
            }
        } catch (JSONException e) {
            // Errors are only printed. The caller gets the partly filled model with no sign that
            // parsing stopped early.
            e.printStackTrace();
        }
        // Never returns null, because the model is created before the try and returned after it.
        return liveAndDVRModel;
    }

    /**
     * Builds one LiveData per array element, keeping their order. It declares JSONException so
     * that an element that is not an object aborts the whole list in fromJson.
     */
    private static ArrayList<LiveData> getLiveData(JSONArray jaData) throws JSONException {

        ArrayList<LiveData> liveDatas = new ArrayList<>(jaData.length());
        // LiveData is a non-static inner class, so each item needs an enclosing LiveAndDVRModel.
        // This blank helper supplies it, not the model that fromJson returns, and serializing an
        // item also writes this helper with it.
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        for(int i=0; i< jaData.length(); i++) {
            // Throws if element i is not a JSON object. The exception ends the loop and leaves the
            // method, so none of the items built so far are returned.
            JSONObject joDataList = jaData.getJSONObject(i);
            LiveData liveDataItem = liveAndDVRModel.fromLiveDataItemObject(joDataList);
            liveDatas.add(liveDataItem);
        }

        return liveDatas;
    }

    /**
     * An instance method, because new LiveData() needs an enclosing instance. It returns an item
     * even when a key is missing, holding the fields read before the failure.
     */
    private LiveData fromLiveDataItemObject(JSONObject joDataList) {
        LiveData liveData = new LiveData();

        try {
            // The keys are read in this order and all are required. If "url" is missing, sequence
            // through segmentDur are kept, and url through cached stay null along with the related
            // list. headline and shareUrl are never read here, so they stay null unless set
            // through their setters.
            liveData.sequence = joDataList.getString("sequence");
            liveData.rundown_id = joDataList.getString("rundown_id");
            liveData.story_id = joDataList.getString("story_id");
            liveData.type = joDataList.getString("type");
            liveData.headlineshort = joDataList.getString("headlineshort");
            liveData.slug_label = joDataList.getString("slug_label");
            liveData.thumbnail_url_hd = joDataList.getString("thumbnail_url_hd");
            liveData.thumbnail_url_sd = joDataList.getString("thumbnail_url_sd");
            liveData.segmentDur = joDataList.getString("segmentDur");
            liveData.url = joDataList.getString("url");
            liveData.adUrl = joDataList.getString("adUrl");
            liveData.tracking = joDataList.getString("tracking");
            liveData.startDate = joDataList.getString("startDate");
            liveData.endDate = joDataList.getString("endDate");
            liveData.storyBreak = joDataList.getString("storyBreak");
            liveData.hidden = joDataList.getString("hidden");
            liveData.action = joDataList.getString("action");
            liveData.storyType = joDataList.getString("storyType");
            liveData.timestamp = joDataList.getString("timestamp");
            liveData.cached = joDataList.getString("cached");
            // Related entries are optional. When "related" is missing or JSON null, the item's
            // related list stays null instead of empty.
            if(!joDataList.isNull("related") && joDataList.has("related")) {
                JSONArray jaRelatedData = joDataList.getJSONArray("related");
                // If any related element is not an object, getLiveRelatedData throws into the
                // catch below. The item keeps its other fields, but its related list stays null.
                liveData.setLiveDataRelated(getLiveRelatedData(jaRelatedData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }

    /**
     * Builds one LiveDataRelated per element, in order. It creates its own blank model as the
     * enclosing instance for the new entries instead of using this.
     */
    private ArrayList<LiveDataRelated> getLiveRelatedData(JSONArray jaRelatedData) throws JSONException {

        ArrayList<LiveDataRelated> liveDataRelateds = new ArrayList<>(jaRelatedData.length());
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        for(int i=0; i< jaRelatedData.length(); i++) {
            // A non-object element throws out of the loop, and the partly built list is dropped.
            JSONObject joDataRelatedList = jaRelatedData.getJSONObject(i);
            LiveDataRelated liveDataRelated = liveAndDVRModel.fromLiveRelatedDataItemObject(joDataRelatedList);
            liveDataRelateds.add(liveDataRelated);
        }

        return liveDataRelateds;
    }

    /**
     * Reads eleven required keys in order, each stored under a field with a "related" prefix. A
     * missing key leaves that field and the later ones null. For example, without "device", mpxid
     * through type are set, and device, uri, format, bitrate and topic stay null.
     */
    private LiveDataRelated fromLiveRelatedDataItemObject(JSONObject joDataRelatedList) {
        LiveDataRelated liveDataRelated = new LiveDataRelated();
        try {
            liveDataRelated.relatedMpxid = joDataRelatedList.getString("mpxid");
            liveDataRelated.relatedHeadline = joDataRelatedList.getString("headline");
            liveDataRelated.relatedImage = joDataRelatedList.getString("image");
            liveDataRelated.relatedDuration = joDataRelatedList.getString("duration");
            liveDataRelated.relatedCanPid = joDataRelatedList.getString("canPid");
            liveDataRelated.relatedType = joDataRelatedList.getString("type");
            liveDataRelated.relatedDevice = joDataRelatedList.getString("device");
            liveDataRelated.relatedUri = joDataRelatedList.getString("uri");
            liveDataRelated.relatedFormat = joDataRelatedList.getString("format");
            liveDataRelated.relatedBitrate = joDataRelatedList.getString("bitrate");
            liveDataRelated.relatedTopic = joDataRelatedList.getString("topic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveDataRelated;
    }


    /**
     * Holds one rundown entry. Being an inner class, each instance keeps a hidden reference to the
     * LiveAndDVRModel that created it.
     */
    public class LiveData implements Serializable {

        /**
         * Every field here except headline, shareUrl and liveDataRelated is filled from the key of
         * the same name in a "data" element.
         */
        private String sequence;
        private String rundown_id;
        private String story_id;
        private String type;
        private String headline;
        private String headlineshort;
        private String slug_label;
        private String thumbnail_url_hd;
        private String thumbnail_url_sd;
        private String segmentDur;
        private String shareUrl;
        private String url;
        private String adUrl;
        private String tracking;
        private String startDate;
        private String endDate;
        private String storyBreak;
        private String hidden;
        private String action;
        private String storyType;
        private String timestamp;
        private String cached;
        /**
         * Stays null when the entry has no usable "related" array. Otherwise it holds one
         * LiveDataRelated per array element.
         */
        private ArrayList<LiveDataRelated> liveDataRelated;

        //region getter & setters

        public String getSequence() {
            return sequence;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getSegmentDur() {
            return segmentDur;
        }

        public void setSegmentDur(String segmentDur) {
            this.segmentDur = segmentDur;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public String getTracking() {
            return tracking;
        }

        public void setTracking(String tracking) {
            this.tracking = tracking;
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

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getStoryType() {
            return storyType;
        }

        public void setStoryType(String storyType) {
            this.storyType = storyType;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getCached() {
            return cached;
        }

        public void setCached(String cached) {
            this.cached = cached;
        }

        /**
         * Returns the stored list itself, so changes by the caller show up in this item.
         */
        public ArrayList<LiveDataRelated> getLiveDataRelated() {
            return liveDataRelated;
        }

        public void setLiveDataRelated(ArrayList<LiveDataRelated> liveDataRelated) {
            this.liveDataRelated = liveDataRelated;
        }
//endregion getter & setters
    }

    // liveData -> related
    public class LiveDataRelated implements Serializable {

        /**
         * Each field holds the value of the key without the "related" prefix, so relatedMpxid
         * comes from "mpxid" and relatedCanPid from "canPid".
         */
        private String relatedMpxid;
        private String relatedHeadline;
        private String relatedImage;
        private String relatedDuration;
        private String relatedCanPid;
        private String relatedType;
        private String relatedDevice;
        private String relatedUri;
        private String relatedFormat;
        private String relatedBitrate;
        private String relatedTopic;

        //region setter & getters
        public String getRelatedMpxid() {
            return relatedMpxid;
        }

        public void setRelatedMpxid(String relatedMpxid) {
            this.relatedMpxid = relatedMpxid;
        }

        public String getRelatedHeadline() {
            return relatedHeadline;
        }

        public void setRelatedHeadline(String relatedHeadline) {
            this.relatedHeadline = relatedHeadline;
        }

        public String getRelatedImage() {
            return relatedImage;
        }

        public void setRelatedImage(String relatedImage) {
            this.relatedImage = relatedImage;
        }

        public String getRelatedDuration() {
            return relatedDuration;
        }

        public void setRelatedDuration(String relatedDuration) {
            this.relatedDuration = relatedDuration;
        }

        public String getRelatedCanPid() {
            return relatedCanPid;
        }

        public void setRelatedCanPid(String relatedCanPid) {
            this.relatedCanPid = relatedCanPid;
        }

        public String getRelatedType() {
            return relatedType;
        }

        public void setRelatedType(String relatedType) {
            this.relatedType = relatedType;
        }

        public String getRelatedDevice() {
            return relatedDevice;
        }

        public void setRelatedDevice(String relatedDevice) {
            this.relatedDevice = relatedDevice;
        }

        public String getRelatedUri() {
            return relatedUri;
        }

        public void setRelatedUri(String relatedUri) {
            this.relatedUri = relatedUri;
        }

        public String getRelatedFormat() {
            return relatedFormat;
        }

        public void setRelatedFormat(String relatedFormat) {
            this.relatedFormat = relatedFormat;
        }

        public String getRelatedBitrate() {
            return relatedBitrate;
        }

        public void setRelatedBitrate(String relatedBitrate) {
            this.relatedBitrate = relatedBitrate;
        }

        public String getRelatedTopic() {
            return relatedTopic;
        }

        public void setRelatedTopic(String relatedTopic) {
            this.relatedTopic = relatedTopic;
        }


        //endregion setter & getters
    }


}
