/*
 * Extends Asset with video fields parsed from the same JSON object: headline, promo title,
 * metadata and preview URI. fromJarray walks a response envelope down to the first module's item
 * array and runs fromJson on each entry. fromJson parses the base Asset first and only then adds
 * the video fields. Any parse failure yields null for that item.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for video data
 */
public class CBSNVideoData extends Asset implements Serializable {
    private static final long serialVersionUID = 1308147195075424365L;

    /**
     * These package-private fields are set directly by fromJson. headline and mPromoTitle together
     * feed getHeadline.
     */
    VideoMetadata metadata = null;
    String headline = null;
    String mPromoTitle = null;
    String previewUri;

    public CBSNVideoData() {
    }

    /**
     * Copy constructor from parent
     *
     * @param asset the asset to copy
     */
    public CBSNVideoData(Asset asset) {
        super(asset);
    }

    /**
     * Parses the videos listed in the first module of the response.
     */
    public static ArrayList<CBSNVideoData> fromJarray(JSONObject response, boolean isTablet){
        // Expects the shape response.data[0].data[] and reads only the first module. Returns null
        // when the module has no "data" key, when either array is empty, or when a JSONException
        // is thrown.
        try {
            JSONObject obj = response.getJSONObject("response");
            JSONArray data = obj.getJSONArray("data");
            if(data!=null && data.length()>0){
                JSONObject moduleObj = (JSONObject) data.get(0);
                if(moduleObj.has("data")){
                    JSONArray moduleJArray = moduleObj.getJSONArray("data");
                    if(moduleJArray!=null && moduleJArray.length()>0){
                        ArrayList<CBSNVideoData> liveTeases = new ArrayList<CBSNVideoData>(moduleJArray.length());
                        for(int i=0; i<moduleJArray.length(); i++){
                            JSONObject jobj = moduleJArray.getJSONObject(i);
                            CBSNVideoData live = CBSNVideoData.fromJson(jobj, isTablet);
                            // Entries that fail to parse are skipped, so the returned list can be
                            // empty but is never null on this path.
                            if(null != live)
                                liveTeases.add(live);
                        }
                        return liveTeases;
                    }
                }
            }
        } catch (JSONException e) {
            CaldeLinLogs.e("DEBUG", "CBSN flyout live list parsing error: ", e);
        }
        return null;
    }

    public static CBSNVideoData fromJson(JSONObject joVideo, boolean isTablet) {
        CBSNVideoData vd = null;
        // If the base Asset parse fails, vd stays null and the video keys are never read.
        Asset base = Asset.fromJson(joVideo);

        if (base != null) {
            vd = new CBSNVideoData(base);

            try {
                if (joVideo.has("headline"))
                    vd.headline = joVideo.getString("headline");

                // promoTitle is also parsed into the base Asset. This separate copy serves as the
                // fallback in getHeadline.
                if (joVideo.has("promoTitle"))
                    vd.mPromoTitle = joVideo.getString("promoTitle");

                if (joVideo.has(KEY_METADATA)) {
                    // isTablet is only passed through to VideoMetadata.fromJson.
                    vd.metadata = VideoMetadata.fromJson(joVideo.getJSONObject(KEY_METADATA),isTablet);
                }

                if(joVideo.has("previewUri")){
                    vd.previewUri = joVideo.getString("previewUri");
                }

            } catch (JSONException e) {
                CaldeLinLogs.e("JSON parsing error on video: " + e.getMessage(), e);
                // A failure here discards the base that was already built and returns null for the
                // whole item.
                return null;
            }
        }

        return vd;
    }

    public String getHeadline() {
        // Uses headline unless it is null or empty, then falls back to the promo title. For
        // example, headline "" with promoTitle "Live" returns "Live".
        return (headline != null && !headline.isEmpty()) ? headline : mPromoTitle;
    }

    public VideoMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(VideoMetadata metadata) {
        this.metadata = metadata;
    }

    public String getPreviewUri() {
        return previewUri;
    }
}
