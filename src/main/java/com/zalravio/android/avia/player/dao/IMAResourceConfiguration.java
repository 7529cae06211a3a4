package com.zalravio.android.avia.player.dao;

import java.util.List;

/**
 * Content with client-side ads from an ad tag (VAST/VMAP) played through the IMA SDK. Without a
 * content URI the session plays the ads only.
 */
public class IMAResourceConfiguration extends AviaBaseResourceConfiguration {
    private String adUri;
    private long maxAdBitrate = -1;
    private List<String> additionalMimeTypes;
    private boolean allowAdUriModifications = true;
    private boolean useGoogleAdCounter;

    public String getAdUri() {
        return adUri;
    }

    public void setAdUri(String adUri) {
        this.adUri = adUri;
    }

    /**
     * Highest ad bitrate in bps, or -1 for no limit.
     */
    public long getMaxAdBitrate() {
        return maxAdBitrate;
    }

    public void setMaxAdBitrate(long maxAdBitrate) {
        this.maxAdBitrate = maxAdBitrate;
    }

    /**
     * When set, these ad media types replace the provider's default list.
     */
    public List<String> getAdditionalMimeTypes() {
        return additionalMimeTypes;
    }

    public void setAdditionalMimeTypes(List<String> additionalMimeTypes) {
        this.additionalMimeTypes = additionalMimeTypes;
    }

    /**
     * Whether the player may fill its tokens (random numbers, ids, consent strings) into the ad
     * URI.
     */
    public boolean getAllowAdUriModifications() {
        return allowAdUriModifications;
    }

    public void setAllowAdUriModifications(boolean allowAdUriModifications) {
        this.allowAdUriModifications = allowAdUriModifications;
    }

    public boolean getUseGoogleAdCounter() {
        return useGoogleAdCounter;
    }

    public void setUseGoogleAdCounter(boolean useGoogleAdCounter) {
        this.useGoogleAdCounter = useGoogleAdCounter;
    }
}
