package com.caldelin.uvpplayer;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int pcv_drawableLeft = com.obrirel.apps.caldelin.R.attr.pcv_drawableLeft;
        public static int pcv_text = com.obrirel.apps.caldelin.R.attr.pcv_text;

        private attr() {
        }
    }

    public static final class color {
        public static int color_player_background = com.obrirel.apps.caldelin.R.color.color_player_background;
        public static int color_white = com.obrirel.apps.caldelin.R.color.color_white;

        private color() {
        }
    }

    public static final class drawable {
        public static final int btn_player_controls_normal = 0x7f080c00;
        public static final int btn_player_controls_pressed = 0x7f080c01;
        public static int chromecast_bgd_16_9 = com.obrirel.apps.caldelin.R.drawable.chromecast_bgd_16_9;
        public static final int player_cc = 0x7f080c03;
        public static final int player_cc_inactive = 0x7f080c04;
        public static final int player_pause = 0x7f080c05;
        public static final int player_play = 0x7f080c06;
        public static final int player_scrubber = 0x7f080c07;
        public static int progress = com.obrirel.apps.caldelin.R.drawable.progress;
        public static final int transparent_background = 0x7f080c08;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_container = com.obrirel.apps.caldelin.R.id.ad_container;
        public static final int ad_webview = 0x7f0a0c00;
        public static final int adsInfoTime = 0x7f0a0c01;
        public static int adsInfoType = com.obrirel.apps.caldelin.R.id.adsInfoType;
        public static int btn_belsarioRemoteButton = com.obrirel.apps.caldelin.R.id.btn_belsarioRemoteButton;
        public static final int btn_latest = 0x7f0a0c02;
        public static final int btn_live = 0x7f0a0c03;
        public static final int btn_trending = 0x7f0a0c04;
        public static final int cast_button_type_closed_caption = com.google.android.gms.cast.framework.R.id.cast_button_type_closed_caption;
        public static final int close_dvr_list = 0x7f0a0c05;
        public static final int dim_view = 0x7f0a0c06;
        public static final int done_ad = 0x7f0a0c07;
        public static int done_vod = com.obrirel.apps.caldelin.R.id.done_vod;
        public static final int frame_tray = 0x7f0a0c08;
        public static final int ibCC = 0x7f0a0c09;
        public static final int ibPlayPause = 0x7f0a0c0a;
        public static final int ibShareVod = 0x7f0a0c0b;
        public static final int live_dvr_cbsn_title = 0x7f0a0c0c;
        public static final int main_controls = 0x7f0a0c0d;
        public static final int media_route_button_video = 0x7f0a0c0e;
        public static int media_route_menu_item = com.obrirel.apps.caldelin.R.id.media_route_menu_item;
        public static final int mediacontroller_progress = 0x7f0a0c0f;
        public static int progressSpinner = com.obrirel.apps.caldelin.R.id.progressSpinner;
        public static int recycler_view = com.obrirel.apps.caldelin.R.id.recycler_view;
        public static final int rlInfoPanel = 0x7f0a0c10;
        public static int subtitles = com.obrirel.apps.caldelin.R.id.subtitles;
        public static int surface_view = com.obrirel.apps.caldelin.R.id.surface_view;
        public static final int tlAd = 0x7f0a0c13;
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
        public static final int ad_top_bar = 0x7f0d0c00;
        public static final int ad_web_layout = 0x7f0d0c01;
        public static final int layout_player_controller = 0x7f0d0c02;
        public static final int live_dvr_fragment = 0x7f0d0c03;
        public static final int media_controller = 0x7f0d0c04;
        public static final int tray_item = 0x7f0d0c05;
        public static final int vod_fragment = 0x7f0d0c06;

        private layout() {
        }
    }

    public static final class menu {
        public static final int expanded_controller = 0x7f0f0c00;

        private menu() {
        }
    }

    public static final class string {
        public static int app_id = com.obrirel.apps.caldelin.R.string.app_id;
        public static int app_name = com.obrirel.apps.caldelin.R.string.app_name;
        public static final int default_subtitle_language = 0x7f140c02;
        public static int mdialog_api_key = com.obrirel.apps.caldelin.R.string.mdialog_api_key;
        public static final int mux_env_key_local = 0x7f140c03;
        public static final int mux_env_key_national = 0x7f140c04;
        public static final int os_type = 0x7f140c05;
        public static int platform_uri = com.obrirel.apps.caldelin.R.string.platform_uri;
        public static int qualtrics_brand_id = com.obrirel.apps.caldelin.R.string.qualtrics_brand_id;
        public static int qualtrics_notification_intercept_id = com.obrirel.apps.caldelin.R.string.qualtrics_notification_intercept_id;
        public static int qualtrics_project_id = com.obrirel.apps.caldelin.R.string.qualtrics_project_id;
        public static int qualtrics_promptCBSN_intercept_id = com.obrirel.apps.caldelin.R.string.qualtrics_promptCBSN_intercept_id;
        public static int qualtrics_prompt_intercept_id = com.obrirel.apps.caldelin.R.string.qualtrics_prompt_intercept_id;
        public static final int uvp_button_close = 0x7f140c09;
        public static final int uvp_button_exit = 0x7f140c0a;
        public static final int uvp_button_latest = 0x7f140c0b;
        public static final int uvp_button_live = 0x7f140c0c;
        public static final int uvp_button_trending = 0x7f140c0d;
        public static final int volume_default_percentage = 0x7f140c0e;

        private string() {
        }
    }

    public static final class style {
        public static int CastControllerDialogTheme = com.obrirel.apps.caldelin.R.style.CastControllerDialogTheme;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] PlayerControlsButton = {attr.pcv_drawableLeft, attr.pcv_text};
        public static final int PlayerControlsButton_pcv_drawableLeft = 0;
        public static final int PlayerControlsButton_pcv_text = 1;

        private styleable() {
        }
    }
}
