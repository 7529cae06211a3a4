/*
 * Pairs a PodcastInfo with its list of Podcast entries; podcasts stays null until assigned, and
 * toString prints both.
 */
package com.obrirel.apps.caldelin.models;

import java.util.ArrayList;

public class PodcastResponse {
    public PodcastInfo info;
    public ArrayList<Podcast> podcasts = null;

    public PodcastResponse() {
    }

    @Override
    public String toString() {
        return "PodcastResponse{" +
                "info=" + info +
                ", podcasts=" + podcasts +
                '}';
    }
}
