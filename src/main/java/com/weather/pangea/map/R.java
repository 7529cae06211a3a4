package com.weather.pangea.map;

public final class R {
    private R() {}

    public static final class attr {
        public static int basemap = 0x7f040080;
        public static int bearing = 0x7f040081;
        public static int latitude = 0x7f0402ea;
        public static int loadingTimeout = 0x7f04034b;
        public static int locale = 0x7f04034c;
        public static int longitude = 0x7f040351;
        public static int maximumBounds = 0x7f040418;
        public static int maximumPitch = 0x7f040419;
        public static int maximumZoom = 0x7f04041a;
        public static int minimumPitch = 0x7f040443;
        public static int minimumZoom = 0x7f040444;
        public static int moveIdleTimeout = 0x7f04047a;
        public static int pitch = 0x7f0404b3;
        public static int projection = 0x7f0404e0;
        public static int worldView = 0x7f04067c;
        public static int zoomLevel = 0x7f040680;

        private attr() {}
    }

    public static final class id {
        public static int ALL = 0x7f0a0000;
        public static int CN = 0x7f0a0006;
        public static int IN = 0x7f0a0009;
        public static int JP = 0x7f0a000a;
        public static int US = 0x7f0a0016;
        public static int globe = 0x7f0a020e;
        public static int mercator = 0x7f0a02ef;

        private id() {}
    }

    public static final class styleable {
        public static int pangea_MapView_basemap = 0;
        public static int pangea_MapView_bearing = 1;
        public static int pangea_MapView_latitude = 2;
        public static int pangea_MapView_loadingTimeout = 3;
        public static int pangea_MapView_locale = 4;
        public static int pangea_MapView_longitude = 5;
        public static int pangea_MapView_maximumBounds = 6;
        public static int pangea_MapView_maximumPitch = 7;
        public static int pangea_MapView_maximumZoom = 8;
        public static int pangea_MapView_minimumPitch = 9;
        public static int pangea_MapView_minimumZoom = 10;
        public static int pangea_MapView_moveIdleTimeout = 11;
        public static int pangea_MapView_pitch = 12;
        public static int pangea_MapView_projection = 13;
        public static int pangea_MapView_worldView = 14;
        public static int pangea_MapView_zoomLevel = 15;
        public static int[] pangea_MapView = {
                0x7f040080, 0x7f040081, 0x7f0402ea, 0x7f04034b, 0x7f04034c, 0x7f040351,
                0x7f040418, 0x7f040419, 0x7f04041a, 0x7f040443, 0x7f040444, 0x7f04047a,
                0x7f0404b3, 0x7f0404e0, 0x7f04067c, 0x7f040680
        };

        private styleable() {}
    }
}
