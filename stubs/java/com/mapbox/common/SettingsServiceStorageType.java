// Stand-in for the Mapbox common library (not served): where settings are kept.
package com.mapbox.common;

public enum SettingsServiceStorageType { PERSISTENT, NON_PERSISTENT }
