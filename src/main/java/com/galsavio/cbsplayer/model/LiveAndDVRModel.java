/*
 * Turns a live/DVR rundown JSON payload into a serializable tree of string fields. fromJson copies
 * the top-level "dateUpdated", "ready" and "rundown" values into fields of a new model. It then
 * hands the "data" array to getLiveData, which builds one LiveData per element through
 * fromLiveDataItemObject, and each item's "related" array becomes LiveDataRelated objects the same
 * way. JSONExceptions are caught and printed rather than thrown, so on bad input callers still get
 * an object back, with some fields null. The nested types are inner classes, so each list is built
 * through a temporary outer instance.
 */
package com.galsavio.cbsplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class LiveAndDVRModel implements Serializable {

    /**
     * Pinned so Java serialization does not derive a version from the class shape; changing it
     * makes models serialized earlier unreadable.
     */
    private static final long serialVersionUID = 6724767999743510864L;

    private String TAG = LiveAndDVRModel.class.getSimpleName();
    /**
     * Compared case-insensitively with each item's "type"; a match makes the parser copy that
     * item's "url" into liveUrlCreated.
     */
    private String LIVE = "live";
    /**
     * Filled from the "date", "timezone_type" and "timezone" keys of the "dateUpdated" object, in
     * that order.
     */
    private String dateUpdateddate, dateUpdatedtimezone_type, dateUpdatedtimetimezone;
    private String ready;
    /**
     * Raw strings copied from keys of the "rundown" object by fromJson, e.g. "is_onair" goes to
     * rundownIs_Onair and "enps" to rundownEnps.
     */
    private String rundownIs_Onair, rundownLive, rundownAssetTypePartner, rundowntimestamp, rundownCache, rundownEnps;
    /**
     * Come from the nested "rundown" → "counts" object ("dvr", "live", "comingup") and are kept as
     * strings, so callers must parse them to use them as numbers.
     */
    private String rundownCountsdvr, rundownCountsLive, rundownCountsComingup;
    /**
     * Stays null until a non-null "data" array is parsed; an empty array gives an empty list,
     * while a failure inside the array also leaves this null.
     */
    private ArrayList<LiveData> liveData;

    public LiveAndDVRModel() {

    }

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

    public ArrayList<LiveData> getLiveData() {
        return liveData;
    }

    public void setLiveData(ArrayList<LiveData> liveData) {
        this.liveData = liveData;
    }

    /**
     * Sections are read in a fixed order (dateUpdated, ready, rundown, data) inside one try, so
     * the first JSONException ends parsing: fields already set keep their values and all later
     * ones stay null. For example, a "rundown" without "counts" sets rundownIs_Onair through
     * rundownEnps, throws on the counts lookup, and the "data" array is then never read, leaving
     * liveData null. The exception is only printed, and the model is returned either way.
     */
    public static LiveAndDVRModel fromJson(JSONObject joLiveAndDVR, boolean isTablet) {
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        try {
            // isNull is true for an absent key as well as for a JSON null, so this block runs only
            // when "dateUpdated" is present and non-null; the nested object is looked up again for
            // each of its three keys.
            if (!joLiveAndDVR.isNull("dateUpdated") && joLiveAndDVR.has("dateUpdated")) {
                liveAndDVRModel.dateUpdateddate = joLiveAndDVR.getJSONObject("dateUpdated").getString("date");
                liveAndDVRModel.dateUpdatedtimezone_type = joLiveAndDVR.getJSONObject("dateUpdated").getString("timezone_type");
                liveAndDVRModel.dateUpdatedtimetimezone = joLiveAndDVR.getJSONObject("dateUpdated").getString("timezone");
            }
            if (!joLiveAndDVR.isNull("ready") && joLiveAndDVR.has("ready")) {
                liveAndDVRModel.ready = joLiveAndDVR.getString("ready");
            }
            // Once "rundown" exists, each of its keys is required; a missing one throws and skips
            // the rest of fromJson, including the "data" array.
            if (!joLiveAndDVR.isNull("rundown") && joLiveAndDVR.has("rundown")) {
                liveAndDVRModel.rundownIs_Onair = joLiveAndDVR.getJSONObject("rundown").getString("is_onair");
                liveAndDVRModel.rundownLive = joLiveAndDVR.getJSONObject("rundown").getString("live");
                liveAndDVRModel.rundowntimestamp = joLiveAndDVR.getJSONObject("rundown").getString("timestamp");
                liveAndDVRModel.rundownCache = joLiveAndDVR.getJSONObject("rundown").getString("cache");
                liveAndDVRModel.rundownEnps = joLiveAndDVR.getJSONObject("rundown").getString("enps");
                liveAndDVRModel.rundownCountsdvr = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("dvr");
                liveAndDVRModel.rundownCountsLive = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("live");
                liveAndDVRModel.rundownCountsComingup = joLiveAndDVR.getJSONObject("rundown").getJSONObject("counts").getString("comingup");
            }
            // A JSONException from the item list reaches the catch below before the assignment
            // happens, so liveData stays null instead of holding a partial list.
            if (joLiveAndDVR.has("data") && !joLiveAndDVR.isNull("data")) {
                JSONArray jaData = joLiveAndDVR.getJSONArray("data");
                liveAndDVRModel.liveData = getLiveData(jaData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveAndDVRModel;
    }

    /**
     * A throwaway LiveAndDVRModel is created because LiveData is a non-static inner class and
     * fromLiveDataItemObject is an instance method. Every returned item keeps a reference to that
     * throwaway model, not to the one fromJson returns, and serializing an item also writes that
     * enclosing object. Items are appended in array order, so index i of the list matches element
     * i of "data".
     */
    private static ArrayList<LiveData> getLiveData(JSONArray jaData) throws JSONException {
        ArrayList<LiveData> liveDatas = new ArrayList<>();
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        for (int i = 0; i < jaData.length(); i++) {
            // getJSONObject throws when an element is not an object; the exception leaves this
            // method and discards every item built so far.
            JSONObject joDataList = jaData.getJSONObject(i);
            LiveData liveDataItem = liveAndDVRModel.fromLiveDataItemObject(joDataList);
            liveDatas.add(liveDataItem);
        }
        return liveDatas;
    }

    /**
     * A missing key is caught here rather than passed up, so the item is still returned and added
     * to the list, with the fields read before the failure set and the rest null. For example,
     * without "segmentDur" the item keeps sequence through thumbnail_url_sd but has null url,
     * shareUrl, adUrl and every field after them.
     */
    private LiveData fromLiveDataItemObject(JSONObject joDataList) {
        LiveData liveData = new LiveData();
        try {
            liveData.sequence = joDataList.getString("sequence");
            liveData.headline = joDataList.getString("headline");
            liveData.rundown_id = joDataList.getString("rundown_id");
            liveData.story_id = joDataList.getString("story_id");
            // has only checks that the key exists; when "story_enps_id" is absent the story id is
            // reused, so after this step story_enps_id holds either its own value or the story id.
            if (joDataList.has("story_enps_id")) {
                liveData.story_enps_id = joDataList.getString("story_enps_id");
            } else {
                liveData.story_enps_id = liveData.story_id;
            }
            liveData.type = joDataList.getString("type");
            liveData.headlineshort = joDataList.getString("headlineshort");
            liveData.slug_label = joDataList.getString("slug_label");
            liveData.thumbnail_url_hd = joDataList.getString("thumbnail_url_hd");
            liveData.thumbnail_url_sd = joDataList.getString("thumbnail_url_sd");
            liveData.segmentDur = joDataList.getString("segmentDur");
            // The match ignores case, so "live", "Live" and "LIVE" all set liveUrlCreated to the
            // item's "url", and for any other type it stays null. A live item without "url" throws
            // here, before shareUrl is read.
            if (joDataList.getString("type").equalsIgnoreCase(LIVE)) {
                liveData.liveUrlCreated = joDataList.getString("url");
            }
            liveData.shareUrl = joDataList.getString("shareUrl");
            // "url" is read again for every item, so non-live items still get url while their
            // liveUrlCreated is null.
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
            // Read last; an absent or null "related" leaves liveDataRelated null rather than an
            // empty list.
            if (!joDataList.isNull("related") && joDataList.has("related")) {
                JSONArray jaRelatedData = joDataList.getJSONArray("related");
                liveData.setLiveDataRelated(getLiveRelatedData(jaRelatedData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Follows the same pattern as getLiveData: a throwaway outer instance constructs the inner
     * LiveDataRelated objects, and the list is presized to the array length. A non-object element
     * throws, and the catch in fromLiveDataItemObject then leaves that item's related list null
     * while its other fields stay set.
     */
    private ArrayList<LiveDataRelated> getLiveRelatedData(JSONArray jaRelatedData) throws JSONException {
        ArrayList<LiveDataRelated> liveDataRelateds = new ArrayList<>(jaRelatedData.length());
        LiveAndDVRModel liveAndDVRModel = new LiveAndDVRModel();
        for (int i = 0; i < jaRelatedData.length(); i++) {
            JSONObject joDataRelatedList = jaRelatedData.getJSONObject(i);
            LiveDataRelated liveDataRelated = liveAndDVRModel.fromLiveRelatedDataItemObject(joDataRelatedList);
            liveDataRelateds.add(liveDataRelated);
        }
        return liveDataRelateds;
    }

    /**
     * Reads the eleven keys in order and stops at the first missing one; the partly filled object
     * is still returned, so later fields such as relatedTopic can be null even when earlier ones
     * are set.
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
     * One rundown entry, created by fromLiveDataItemObject through an outer LiveAndDVRModel
     * because the class is not static. Fields share the JSON key names, except liveUrlCreated,
     * which is filled only for live items, and liveDataRelated, which is built from "related".
     */
    public class LiveData implements Serializable {
        private String sequence, headline, rundown_id, story_id, type, headlineshort, slug_label, story_enps_id;
        private String thumbnail_url_hd, thumbnail_url_sd, segmentDur, shareUrl, url, adUrl;
        private String tracking, startDate, endDate, storyBreak, hidden, action, storyType, timestamp, cached;
        private String liveUrlCreated;

        private ArrayList<LiveDataRelated> liveDataRelated;

        public LiveData() {

        }

        public String getLiveUrlCreated() {
            return liveUrlCreated;
        }

        public void setLiveUrlCreated(String liveUrlCreated) {
            this.liveUrlCreated = liveUrlCreated;
        }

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

        public String getStory_enps_id() {
            return story_enps_id;
        }

        public void setStory_enps_id(String story_enps_id) {
            this.story_enps_id = story_enps_id;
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

        public ArrayList<LiveDataRelated> getLiveDataRelated() {
            return liveDataRelated;
        }

        public void setLiveDataRelated(ArrayList<LiveDataRelated> liveDataRelated) {
            this.liveDataRelated = liveDataRelated;
        }
    }

    /**
     * One element of an item's "related" array; each field holds the string read from the JSON key
     * named after it without the "related" prefix, e.g. relatedCanPid from "canPid".
     */
    public class LiveDataRelated implements Serializable {

        private String relatedMpxid, relatedHeadline, relatedImage, relatedDuration, relatedCanPid;
        private String relatedType, relatedDevice, relatedUri, relatedFormat, relatedBitrate, relatedTopic;

        public LiveDataRelated() {

        }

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
    }
}
