/*
 * Immutable description of one track: identifiers, mime type, language, label and numeric
 * properties, with getTitle choosing a display name and toString giving a short log form.
 */
package com.galsavio.android.uvp.player.dao;

/**
 * A selectable audio, video or text track of the content.
 */
public class TrackFormat {

    private final String id;
    private final String mimeType;
    private final String language;
    private final String label;
    private final int bitrate;
    private final int channels;
    private final int sampleRate;
    private final int width;
    private final int height;

    public TrackFormat(String id, String mimeType, String language, String label, int bitrate,
                       int channels, int sampleRate, int width, int height) {
        this.id = id;
        this.mimeType = mimeType;
        this.language = language;
        this.label = label;
        this.bitrate = bitrate;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Falls back to the language when no label was given, e.g. label null and language "en" gives
     * "en"; if both are null the result is null. An empty label is returned as it is.
     */
    public String getTitle() {
        return label != null ? label : language;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Only id, mime type, language and bitrate are printed; label, channels, sample rate and
        // size are left out, so two tracks that differ only in those print the same.
        return "TrackFormat[" + id + ", " + mimeType + ", " + language + ", " + bitrate + "]";
    }
}
