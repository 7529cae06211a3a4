/*
 * An immutable companion banner description: size, API framework and resource value are set once
 * in the constructor and only read afterwards. AviaAd collects these in its companion list.
 */
package com.zalravio.android.avia.player.dao.ad;

/**
 * A companion banner delivered with a linear ad.
 */
public class AviaCompanionAd {
    private final int height;
    private final int width;
    private final String apiFramework;
    private final String resourceValue;

    /**
     * Height comes before width here, so a 300x250 banner is new AviaCompanionAd(250, 300, ...).
     * No value is checked.
     */
    public AviaCompanionAd(int height, int width, String apiFramework, String resourceValue) {
        this.height = height;
        this.width = width;
        this.apiFramework = apiFramework;
        this.resourceValue = resourceValue;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public String getResourceValue() {
        return resourceValue;
    }

    @Override
    public String toString() {
        return "AviaCompanionAd{" +
                "height=" + height +
                ", width=" + width +
                ", apiFramework='" + apiFramework + '\'' +
                ", resourceValue='" + resourceValue + '\'' +
                '}';
    }
}
