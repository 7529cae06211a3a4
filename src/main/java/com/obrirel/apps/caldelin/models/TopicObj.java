/*
 * Represents a topic parsed from JSON, with an optional TopicPath. When getTopicSlug resolves
 * which slug to use, the path's slug takes priority over the topic's own slug.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicObj implements Serializable {
    private String id;

    private String name;

    private String slug;

    private TopicPath path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Example: a path slug of "news" returns "news". A null path, or a path whose slug is null or
     * empty, falls back to this.slug, which may itself be null.
     */
    String getTopicSlug() {
        String topicSlug = (path != null)?path.getSlug():"";
        if (topicSlug == null || topicSlug.isEmpty()) {
            topicSlug = this.slug;
        }

        return topicSlug;
    }

    /**
     * Keys are optional, and absent ones leave their fields null. Any JSONException discards the
     * partial object and returns null. path stays null when "topicPath" is an empty array.
     */
    public static TopicObj fromJson(JSONObject joTopic){
        TopicObj topicObj = new TopicObj();
        try {
            if(joTopic.has("id"))
                topicObj.id = joTopic.getString("id");
            if(joTopic.has("name"))
                topicObj.name = joTopic.getString("name");
            if(joTopic.has("slug"))
                topicObj.slug = joTopic.getString("slug");
            if(joTopic.has("topicPath"))
                topicObj.path = TopicPath.fromJson(joTopic.getJSONArray("topicPath"));
        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on topic object: " + e.getMessage(), e);
            return null;
        }
        return topicObj;
    }

}
