/*
 * Reads the topic part of a topic info response: the "topic" object's "id", "slug" and "topicPath"
 * keys become its id, its slug and a list of TopicPath entries.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.model.TopicPath;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoModel implements Serializable {

    /**
     * TopicDoor info request
     */

    private static final long serialVersionUID = 2608147195075424380L;
    private String topicSlug;
    private String topicId;
    private ArrayList<TopicPath> topicPath;



    public String getTopicSlug() {
        return topicSlug;
    }

    public void setTopicSlug(String topicSlug){
        this.topicSlug = topicSlug;
    }
    public  String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId){
        this.topicId = topicId;
    }

    public   ArrayList<TopicPath> getTopicPathSlug() {
        return topicPath;
    }

    public void setTopicPathSlug(ArrayList<TopicPath> topicPath){
        this.topicPath = topicPath;
    }

    /**
     * Returns a model and never null. The three reads run in order, and the first missing or
     * mistyped key stops them. For example, a topic with "id" and "slug" but no "topicPath" keeps
     * both values and leaves topicPath null. The error is only printed.
     */
    public static InfoModel fromJson(JSONObject jaTopicDoorInfo) {
        InfoModel infoModel = new InfoModel();
        try {

            infoModel.topicId = jaTopicDoorInfo.getJSONObject("topic").getString("id");
            infoModel.topicSlug = jaTopicDoorInfo.getJSONObject("topic").getString("slug");
            infoModel.topicPath = TopicPath.fromJson(jaTopicDoorInfo.getJSONObject("topic").getJSONArray("topicPath"));

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return infoModel;
    }

    private static final String TAG = "InfoModel";


}
