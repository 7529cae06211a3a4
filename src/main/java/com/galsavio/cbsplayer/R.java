package com.galsavio.cbsplayer;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int chromecast_bgd_16_9 = com.obrirel.apps.caldelin.R.drawable.chromecast_bgd_16_9;
        public static final int icon = 0x7f080c02;
        public static final int player_cc = 0x7f080c03;
        public static final int player_cc_inactive = 0x7f080c04;
        public static final int player_pause = 0x7f080c05;
        public static final int player_play = 0x7f080c06;
        public static final int player_scrubber = 0x7f080c07;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adsInfoTime = 0x7f0a0c01;
        public static int adsInfoType = com.obrirel.apps.caldelin.R.id.adsInfoType;
        public static final int btn_latest = 0x7f0a0c02;
        public static final int btn_live = 0x7f0a0c03;
        public static final int btn_trending = 0x7f0a0c04;
        public static int done_vod = com.obrirel.apps.caldelin.R.id.done_vod;
        public static int fragment_space = com.obrirel.apps.caldelin.R.id.fragment_space;
        public static final int ibCC = 0x7f0a0c09;
        public static final int ibPlayPause = 0x7f0a0c0a;
        public static final int ibShareVod = 0x7f0a0c0b;
        public static int media_route_menu_item = com.obrirel.apps.caldelin.R.id.media_route_menu_item;
        public static final int rlInfoPanel = 0x7f0a0c10;
        public static final int sbMain = 0x7f0a0c11;
        public static final int svMain = 0x7f0a0c12;
        public static final int tlAd = 0x7f0a0c13;
        public static final int toolbar = 0x7f0a0c14;
        public static final int tray_item_headline = 0x7f0a0c15;
        public static final int tray_item_image = 0x7f0a0c16;
        public static final int tray_item_metadata = 0x7f0a0c17;
        public static final int tvAd = 0x7f0a0c18;
        public static final int tvAdSeparator = 0x7f0a0c19;
        public static final int tvCurrentAd = 0x7f0a0c1a;
        public static final int tvCurrentTime = 0x7f0a0c1b;
        public static final int tvLearnMore = 0x7f0a0c1c;
        public static final int tvSeparator = 0x7f0a0c1d;
        public static final int tvTotalAds = 0x7f0a0c1e;
        public static final int tvTotalTime = 0x7f0a0c1f;

        private id() {
        }
    }

    public static final class layout {
        public static final int cbsplayer_activity_main = 0x7f0d0c08;
        public static int activity_main = cbsplayer_activity_main;
        public static final int ad_top_bar = 0x7f0d0c00;
        public static final int tray_item = 0x7f0d0c05;
        public static final int vod_fragment = 0x7f0d0c06;
        public static final int vod_fragment_controllers = 0x7f0d0c07;

        private layout() {
        }
    }

    public static final class menu {
        public static final int expanded_controller = 0x7f0f0c00;

        private menu() {
        }
    }

    public static final class string {
        public static final int VO_OSMP_CB_CODEC_NOT_SUPPORT = 0x7f140c00;
        public static final int VO_OSMP_CB_LICENSE_FAIL = 0x7f140c01;
        public static final int str_ErrPlay_Message = 0x7f140c06;
        public static final int str_INIT_VMAP_TEMPLATE = 0x7f140c07;
        public static final int str_OK = 0x7f140c08;

        private string() {
        }
    }

    public static final class style {
        public static final int RunningSpinnerTheme = 0x7f150c00;

        private style() {
        }
    }
}
