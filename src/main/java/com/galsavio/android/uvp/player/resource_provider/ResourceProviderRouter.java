/*
 * Singleton that keeps one resource provider per player id in a concurrent map. route retires any
 * earlier provider of that player and registers a new one. It fills the resource's video data from
 * its metadata and has the provider load it between two notification events.
 * getCurrentResourceProvider and removeResourceProvider read and retire the registered entry.
 */
package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a resource of the play list to the provider that resolves it: the stream provider, which
 * plays the content uri of every provider type (1 URL, 3 IMA, 4 DAI, ...).
 */
public final class ResourceProviderRouter {

    private static final String TAG = "ResourceProviderRouter";
    private static final ResourceProviderRouter instance = new ResourceProviderRouter();

    private final Map<String, ResourceProviderInterface> providers = new ConcurrentHashMap<>();

    private ResourceProviderRouter() {
    }

    public static ResourceProviderRouter getInstance() {
        return instance;
    }

    public void route(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {
        // The old provider is stopped and unregistered before the new one exists, so a player
        // never holds two; a null id fails at the put below, since ConcurrentHashMap rejects null
        // keys.
        removeResourceProvider(playerId);
        ResourceProviderInterface provider = newProvider(resourceConfiguration.getProvider());
        // Registered before loadContent, so the provider is reachable by id while it loads; if
        // loadContent throws, it stays registered and the closing event is not sent.
        providers.put(playerId, provider);
        // Guarantees a target for the metadata copies that follow.
        if (resourceConfiguration.getVideoData() == null) {
            resourceConfiguration.setVideoData(new VideoPlayer.VideoData());
        }
        VideoPlayer.VideoData videoData = resourceConfiguration.getVideoData();
        Object title = resourceConfiguration.getMetadata(106);
        Object externalId = resourceConfiguration.getMetadata(102);
        Object contentId = resourceConfiguration.getMetadata(110);
        videoData.setTitle(title == null ? null : title.toString());
        videoData.setContentExternalId(externalId == null ? null : externalId.toString());
        videoData.setContentId(Util.getInternalMethodKeyTag(), contentId == null ? null : contentId.toString());
        LogManager.getInstance().debug(TAG, Util.concatenate("Route ", playerId, " -> ", provider.getClass().getSimpleName()));
        // Events of type 27 bracket the load: subtype 1 before loadContent, subtype 2 only after
        // it returns normally.
        Util.sendEventNotification(new UVPEvent(playerId, 27, 1));
        provider.loadContent(playerId, resourceConfiguration);
        Util.sendEventNotification(new UVPEvent(playerId, 27, 2));
    }

    private ResourceProviderInterface newProvider(int provider) {
        // The provider type argument is not consulted; every route gets a new instance of the same
        // class.
        return new SyncbakProvider();
    }

    public ResourceProviderInterface getCurrentResourceProvider(String playerId) {
        return playerId == null ? null : providers.get(playerId);
    }

    public void removeResourceProvider(String playerId) {
        ResourceProviderInterface provider = playerId == null ? null : providers.remove(playerId);
        if (provider != null) {
            provider.stop();
        }
    }
}
