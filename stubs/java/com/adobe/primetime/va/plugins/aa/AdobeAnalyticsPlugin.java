// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry): keeps the metadata it is given for the video, ads and chapters.
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.Map;

public class AdobeAnalyticsPlugin implements IPlugin {
    private final AdobeAnalyticsPluginDelegate delegate;
    private AdobeAnalyticsPluginConfig config;
    private Map<String, String> videoMetadata;
    private Map<String, String> adMetadata;
    private Map<String, String> chapterMetadata;

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return "adobe-analytics";
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        this.config = config;
    }

    public void setVideoMetadata(Map<String, String> metadata) {
        videoMetadata = metadata;
    }

    public void setAdMetadata(Map<String, String> metadata) {
        adMetadata = metadata;
    }

    public void setChapterMetadata(Map<String, String> metadata) {
        chapterMetadata = metadata;
    }
}
