package com.zalravio.android.avia.player.player.resource_provider.dao;

/**
 * A resource provider whose ads can be skipped.
 */
public interface AviaResourceProviderAdSkippableInterface extends AviaResourceProviderInterface {

    /**
     * Skips the current ad; false when there is nothing to skip or skipping is not allowed.
     */
    boolean skipAd();
}
