/*
 * Keeps, for each player id, the raw configuration text and a list of uniquely named modules, all
 * in one process-wide instance. Calling setContent stores the text and starts an empty module
 * list, so any modules added before it are lost. After that, addModule fills the list. The
 * load-completed flag is shared by all players.
 */
package com.galsavio.android.uvp.player.config;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the tracking configuration of each player: its raw content and its modules. When a load
 * completes, a configuration event (type 22, sub type 1) is sent once.
 */
public final class ConfigManager {

    /**
     * The instance is created eagerly when the class loads, and every caller shares it.
     */
    private static final ConfigManager instance = new ConfigManager();

    private final Map<String, String> contentMap = new ConcurrentHashMap<>();
    private final Map<String, List<Module>> moduleMap = new ConcurrentHashMap<>();
    /**
     * One flag covers every player id, so only the first completed load sends the event until the
     * flag is reset.
     */
    private boolean loadCompletedEventSent;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setContent(String playerId, String content) {
        contentMap.put(playerId, content);
        // This replaces any earlier module list for this player with an empty one.
        moduleMap.put(playerId, new ArrayList<>());
    }

    public String getContent(String playerId) {
        return contentMap.get(playerId);
    }

    public void addModule(String playerId, Module module) throws Exception {
        if (module == null || module.getName() == null) {
            throw new Exception("Invalid Module");
        }
        List<Module> modules = moduleMap.get(playerId);
        // When addModule runs before setContent, it creates the list itself; a later setContent
        // then discards that list.
        if (modules == null) {
            modules = new ArrayList<>();
            moduleMap.put(playerId, modules);
        }
        // Duplicates are found by exact, case-sensitive name match, so "Mux" and "mux" can both be
        // added.
        for (Module m : modules) {
            if (m.getName().equals(module.getName())) {
                throw new Exception(Util.concatenate("Duplicate Module: ", module.getName()));
            }
        }
        modules.add(module);
    }

    public Module getModuleByName(String playerId, String moduleName) {
        List<Module> modules = moduleMap.get(playerId);
        // An unknown player or a null name gives null.
        if (modules != null && moduleName != null) {
            for (Module m : modules) {
                if (moduleName.equals(m.getName())) {
                    return m;
                }
            }
        }
        return null;
    }

    public List<Module> getModules(String playerId) {
        // This returns the stored list itself, not a copy, and returns null for an unknown player.
        return moduleMap.get(playerId);
    }

    public void sendLoadCompletedEvent(String playerId) {
        // Only the first call after construction or a reset sends the event; later calls for any
        // player do nothing.
        if (!loadCompletedEventSent) {
            loadCompletedEventSent = true;
            Util.sendEventNotification(new UVPEvent(playerId, 22, 1));
        }
    }

    public void resetLoadCompletedEventSent() {
        // Clearing the flag lets the next sendLoadCompletedEvent call send the event again.
        loadCompletedEventSent = false;
    }
}
