// Stand-in for Conviva LivePass's ConvivaContentInfo (the LivePass SDK is not served by the registry;
// the served conviva-core-sdk 4.x has another API): the metadata of one monitored session.
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
    public final String assetName;
    public final Map<String, String> tags;
    public String defaultReportingCdnName = null;
    public boolean isLive = false;
    public String playerName = null;
    public String viewerId = null;
    public String streamUrl = null;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
