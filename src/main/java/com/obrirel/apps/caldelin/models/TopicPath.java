/*
 * Parses a topic path from JSON. The array form is reduced to its first element and delegated to
 * the object form, and both forms return null instead of throwing.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPath implements Serializable {
    private String id = null;

    private String slug = null;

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

    /**
     * A missing "id" or "slug" leaves that field null. A JSONException while reading either one
     * returns null rather than a partial path.
     */
    public static TopicPath fromJson(JSONObject joTopicPath) {
        TopicPath topicPath = new TopicPath();

        try {
            if (joTopicPath.has("id")) {
                topicPath.id  = joTopicPath.getString("id");
            }
            if (joTopicPath.has("slug")){
                topicPath.slug  = joTopicPath.getString("slug");
            }
        } catch (JSONException e) {
            CaldeLinLogs.e("TopicPath data parsing error: " , e.getMessage(), e);
            return null;
        }

        return topicPath;
    }

    /**
     * Only index 0 is read, so for [{"slug":"a"},{"slug":"b"}] the result has slug "a". A null or
     * empty array, or a first element that is not an object, gives null.
     */
    public static TopicPath fromJson(JSONArray jaTopicPath) {
        if (jaTopicPath == null) {
            return null;
        }
        if (jaTopicPath.length() == 0) {
            return null;
        }

        JSONObject  joTopicPath = null;
        try {
            joTopicPath = jaTopicPath.getJSONObject(0);
        } catch (JSONException e) {
            CaldeLinLogs.e("TopicPath JSON error on : " , e.getMessage(), e);
            return null;
        }
        return TopicPath.fromJson(joTopicPath);
    }
}
