/*
 * Parses topic path entries, each an id and slug pair, from JSON. The array overload calls the
 * object overload for each element and keeps only the entries it could build.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPath implements Serializable {

    private static final long serialVersionUID = -4182394965069795759L;
    private String id;
    private String slug;

    /**
     * Returns null for a null object or one without "id". An object that has "id" but no "slug"
     * throws inside the try, and after logging this also returns null.
     */
    public static TopicPath fromJson(JSONObject joTopicPath) {
        if (joTopicPath == null || !joTopicPath.has("id"))
            return null;

        TopicPath tp = new TopicPath();
        try {
            tp.slug = joTopicPath.getString("slug");
            tp.id = joTopicPath.getString("id");
            return tp;
        } catch (JSONException je) {
            CaldeLinLogs.e("ERROR", "TopicPath fromJson, Json parsing error: " + je.getMessage(), je);
            return null;
        }
    }

    /**
     * The returned list is never null but may be shorter than the array. An element that is not a
     * JSON object, or for which the object overload returns null, is logged by index and skipped.
     * For example, three elements where the second lacks "id" give a list of two. jaTopicPath
     * itself must be non-null.
     */
    public static ArrayList<TopicPath> fromJson(JSONArray jaTopicPath) {
        ArrayList<TopicPath> tpL = new ArrayList<TopicPath>(jaTopicPath.length());

        for (int i = 0; i < jaTopicPath.length(); i++) {
            JSONObject joTopicPath = null;

            try {
                joTopicPath = jaTopicPath.getJSONObject(i);
            } catch (JSONException e) {
                CaldeLinLogs.e("ERROR", "TopicPath fromJson parsing data error on No." + i, e);
                continue;
            }

            TopicPath tp = TopicPath.fromJson(joTopicPath);
            if (tp != null)
                tpL.add(tp);
            else
                CaldeLinLogs.e("ERROR", "Can't get No." + i + " data for TopicPath");
        }

        return tpL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

}
