// Stand-in for the Mapbox Maps SDK (not served): the drawables of the location plugin, known to this stand-in by id.
package com.mapbox.maps.plugin.locationcomponent;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int mapbox_user_icon = 0x7f0f0001;
        public static final int mapbox_user_bearing_icon = 0x7f0f0002;
        public static final int mapbox_user_stroke_icon = 0x7f0f0003;
    }
}
