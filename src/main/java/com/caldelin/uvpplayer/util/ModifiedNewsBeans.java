/*
 * Extends the news item with a list position, a selection flag and an optional ad address, all
 * held per instance and changed through setters.
 */
package com.caldelin.uvpplayer.util;

public class ModifiedNewsBeans extends NewsBean {

    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;
    private boolean isSelected = false;
    private String adUrl = null;

    public ModifiedNewsBeans(String title, String shortTitle, String videoLink, String type,
                             String label, String shareUrl, String thumbnailUrlHd, String duration) {
        super(title, shortTitle, videoLink, type, label, shareUrl, thumbnailUrlHd, duration);
    }

    /**
     * Unlike the other constructor, which leaves adUrl null, this one takes the ad address just
     * before duration, so callers must keep that argument order.
     */
    public ModifiedNewsBeans(String title, String shortTitle, String videoLink, String type,
                             String label, String shareUrl, String thumbnailUrlHd, String adUrl, String duration) {
        super(title, shortTitle, videoLink, type, label, shareUrl, thumbnailUrlHd, duration);
        this.adUrl = adUrl;
    }

    public void setPosition(int p) {
        position = p;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
