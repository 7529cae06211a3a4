/*
 * Wraps a parsed Asset and adds optional media-post metadata read from the same JSON object.
 * fromJson returns null when the asset part cannot be parsed or when the metaData object fails to
 * load.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPostData extends Asset implements Serializable {
    private static final long serialVersionUID = 1708147195075424380L;

    /**
     * Stays null when metaData is absent or given as an array.
     */
    private MediaPostMetadata metadata = null;

    public MediaPostData() {
    }

    /**
     * Hands the already parsed Asset to the Asset constructor that takes one.
     */
    public MediaPostData(Asset partialAssetObj) {
        super(partialAssetObj);
    }

    public static MediaPostData fromJson(JSONObject joMediaPost) {
        Asset assetObj = Asset.fromJson(joMediaPost);
        if (assetObj != null) {
            MediaPostData mArticleObj = new MediaPostData(assetObj);
            // A metaData value that is JSON null or a string is neither an array nor an object, so
            // getJSONObject throws and the whole result is null.
            try {
                // metaData given as an array carries no metadata object
                if (joMediaPost.has("metaData") && !(joMediaPost.get("metaData") instanceof JSONArray))
                    mArticleObj.metadata = MediaPostMetadata.fromJson(joMediaPost.getJSONObject("metaData"));
            } catch (JSONException e) {
                CaldeLinLogs.e("JSON parsing error on article: " + e.getMessage(), e);
                return null;
            }
            return mArticleObj;
        }
        return null;
    }

    public MediaPostMetadata getMetadata() {
        return metadata;
    }

}
