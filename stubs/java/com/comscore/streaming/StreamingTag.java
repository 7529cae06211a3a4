// Stand-in for comScore's 5.x StreamingTag (com.comscore.streaming), which the served comScore 6.5 no longer has:
// it keeps the labels of the part that is playing (an ad or a content part) until stop().
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class StreamingTag {
    private final Map<String, String> labels = new HashMap<>();
    private boolean advertisement;
    private boolean playing;

    public void playVideoAdvertisement(Map<String, String> metadata) {
        play(metadata, true);
    }

    public void playContentPart(Map<String, String> metadata) {
        play(metadata, false);
    }

    private synchronized void play(Map<String, String> metadata, boolean ad) {
        labels.clear();
        if (metadata != null) {
            labels.putAll(metadata);
        }
        advertisement = ad;
        playing = true;
    }

    public synchronized void stop() {
        playing = false;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isAdvertisement() {
        return advertisement;
    }

    public synchronized Map<String, String> getLabels() {
        return new HashMap<>(labels);
    }
}
