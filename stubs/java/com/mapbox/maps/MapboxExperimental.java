// Stand-in for the Mapbox Maps SDK (not served): marks experimental API.
package com.mapbox.maps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@kotlin.RequiresOptIn(level = kotlin.RequiresOptIn.Level.WARNING)
@Retention(RetentionPolicy.CLASS)
public @interface MapboxExperimental {
}
