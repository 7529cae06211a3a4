package com.obrirel.apps.caldelin.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One slide of a gallery (items.data[i] of the gallery feed): its title, caption, credit and the
 * photo with its renditions (Photo.fromJson over the slide's "image" object).
 */
public class GallerySlide implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String caption;
    private String credit;
    private Photo photo;

    public static GallerySlide fromJson(JSONObject joSlide) throws JSONException {
        GallerySlide slide = new GallerySlide();
        slide.id = joSlide.optString("id", null);
        slide.title = joSlide.optString("title", "");
        slide.caption = joSlide.optString("caption", "");
        slide.credit = joSlide.optString("credit", "");
        if (joSlide.has("image") && !joSlide.isNull("image")) {
            slide.photo = Photo.fromJson(joSlide.getJSONObject("image"));
        } else if (joSlide.has("images") && !joSlide.isNull("images")) {
            slide.photo = Photo.fromJson(joSlide.getJSONObject("images"));
        } else {
            slide.photo = new Photo();
        }
        // caption and credit fall back to those of the photo's renditions
        if (slide.caption.isEmpty() && slide.photo.getCaption() != null) {
            slide.caption = slide.photo.getCaption();
        }
        if (slide.credit.isEmpty() && slide.photo.getCredits() != null) {
            slide.credit = slide.photo.getCredits();
        }
        return slide;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }

    public Photo getPhoto() {
        return photo;
    }
}
