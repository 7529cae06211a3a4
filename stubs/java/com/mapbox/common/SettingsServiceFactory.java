// Stand-in for the Mapbox common library (not served): gives the settings store of a storage type.
package com.mapbox.common;

import java.util.EnumMap;

public final class SettingsServiceFactory {
    private static final EnumMap<SettingsServiceStorageType, SettingsService> SERVICES = new EnumMap<>(SettingsServiceStorageType.class);

    private SettingsServiceFactory() {
    }

    public static synchronized SettingsService getInstance(SettingsServiceStorageType type) {
        SettingsService service = SERVICES.get(type);
        if (service == null) {
            service = new SettingsService();
            SERVICES.put(type, service);
        }
        return service;
    }
}
