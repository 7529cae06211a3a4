/*
 * Maps one topic JSON object onto a Serializable bean and hands its "topicPath" array to
 * TopicPath, which drops entries it cannot build. Every key is optional, and a missing key leaves
 * its field null.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicObj implements Serializable {

    private String id;
    private String name;
    private String slug;
    private ArrayList<TopicPath> path;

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

    public ArrayList<TopicPath> getPath() {
        return path;
    }

    public void setPath(ArrayList<TopicPath> path) {
        this.path = path;
    }

    /**
     * joTopic must be non-null. Fields are read in the order id, name, slug, topicPath. A
     * JSONException on any of them is logged and the method returns null, discarding the fields
     * already read, so callers must handle a null topic.
     */
    public static TopicObj fromJson(JSONObject joTopic) {
        TopicObj to = new TopicObj();

        try {
            if (joTopic.has("id"))
                to.id = joTopic.getString("id");

            if (joTopic.has("name"))
                to.name = joTopic.getString("name");

            if (joTopic.has("slug"))
                to.slug = joTopic.getString("slug");

            if (joTopic.has("topicPath"))
                to.path = TopicPath.fromJson(joTopic.getJSONArray("topicPath"));

            return to;
        } catch (JSONException je) {
            CaldeLinLogs.e("JSON parsing error on topic object: " + je.getMessage(), je);
            return null;
        }
    }

}
