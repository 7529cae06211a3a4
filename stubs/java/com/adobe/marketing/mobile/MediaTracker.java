// Stand-in for Adobe Experience Platform Media (com.adobe.marketing.mobile.Media), which Maven Central doesn't serve: only the members avia's AdobeTracker uses.
package com.adobe.marketing.mobile;

import java.util.Map;

/**
 * Tracks one media session: its start, playback state, events and end.
 */
public interface MediaTracker {
    void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData);

    void trackPlay();

    void trackPause();

    void trackComplete();

    void trackSessionEnd();

    void trackError(String errorId);

    void trackEvent(Media.Event event, Map<String, Object> info, Map<String, String> data);

    void updateCurrentPlayhead(double time);

    void updateQoEObject(Map<String, Object> qoeObject);
}
