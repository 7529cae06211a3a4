/*
 * Reads optional article metadata keys into fields, each only when present, plus a list of related
 * assets. Parsing errors are logged, and the object built so far is still returned, never null.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPostMetadata implements Serializable {
    private static final long serialVersionUID = -4825037693973221555L;

    private String subHead = null;
    private String videoId = null;
    private String label = null;
    private String body = null;
    private String author = null;
    /**
     * Package-visible, unlike the other fields; null when relatedItems is absent and empty for an
     * empty array.
     */
    ArrayList<Asset> relatedItems = null;

    public MediaPostMetadata() {
    }

    /**
     * Keys are read in the order videoId, label, body, author, subHead, relatedItems. A
     * JSONException stops at the failing key, so earlier fields keep their values and later ones
     * stay null.
     */
    public static MediaPostMetadata fromJson(JSONObject joArticleMetadata) {
        MediaPostMetadata metadataObj = new MediaPostMetadata();
        try {
            if (joArticleMetadata.has("videoId")) {
                metadataObj.videoId = joArticleMetadata.getString("videoId");
            }
            if (joArticleMetadata.has("label")) {
                metadataObj.label = joArticleMetadata.getString("label");
            }
            if (joArticleMetadata.has("body")) {
                metadataObj.body = joArticleMetadata.getString("body");
            }
            if (joArticleMetadata.has("author")) {
                metadataObj.author = joArticleMetadata.getString("author");
            }
            if (joArticleMetadata.has("subHead")) {
                metadataObj.subHead = joArticleMetadata.getString("subHead");
            }
            // Each related item is parsed with Asset.fromJson and added at its own index, so list
            // order matches the array. An element that is not an object ends the loop, keeping the
            // items added before it.
            if (joArticleMetadata.has("relatedItems")) {
                JSONArray jaArticles = joArticleMetadata.getJSONArray("relatedItems");
                int arrayLength = jaArticles.length();
                metadataObj.relatedItems = new ArrayList<Asset>(arrayLength);
                for (int i = 0; i < arrayLength; i++) {
                    Asset asset = Asset.fromJson(jaArticles.getJSONObject(i));
                    metadataObj.relatedItems.add(i, asset);
                }
            }
        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on article metadata: " + e.getMessage(), e);
        }
        return metadataObj;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<Asset> getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(ArrayList<Asset> relatedItems) {
        this.relatedItems = relatedItems;
    }

    public String getSubHead() {
        return subHead;
    }
}
