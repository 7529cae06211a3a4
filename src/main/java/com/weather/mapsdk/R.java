package com.weather.mapsdk;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int map_curr_conditions_height = 2131165883;
        public static int map_earthquake = 2131165884;
        public static int map_lightening_height = 2131165885;
        public static int map_lightening_width = 2131165886;
        public static int map_storm_cells = 2131165887;
        public static int map_temperature_text_size = 2131165888;
        public static int map_traffic_inc = 2131165889;
        public static int map_tropical_tracks_height = 2131165890;
        public static int map_tropical_tracks_width = 2131165891;

        private dimen() {
        }
    }

    public static final class raw {
        public static int map_alert_styles = 2131951620;

        private raw() {
        }
    }

    public static final class string {
        public static int lightning_invalid_geo_point = 2132017370;
        public static int lightning_no_geo_point = 2132017371;
        public static int no_current_location = 2132017546;
        public static int no_data_access = 2132017547;
        public static int no_internet_server_not_available = 2132017548;
        public static int no_layer_access = 2132017549;

        private string() {
        }
    }

    public static final class array {
        public static int map_directions = 2130903055;

        private array() {
        }
    }

    public static final class drawable {
        public static int current_selected_location = 2131230974;
        public static int map_earthquake_date1 = 2131231360;
        public static int map_earthquake_date2 = 2131231361;
        public static int map_earthquake_date3 = 2131231362;
        public static int map_earthquake_date4 = 2131231363;
        public static int map_lightning = 2131231364;
        public static int map_stormcell_arrow_type0 = 2131231365;
        public static int map_stormcell_arrow_type1 = 2131231366;
        public static int map_stormcell_arrow_type2 = 2131231367;
        public static int map_stormcell_arrow_type3 = 2131231368;
        public static int map_stormcell_arrow_type4 = 2131231369;
        public static int map_stormcell_arrow_type5 = 2131231370;
        public static int map_stormcell_hail_severe = 2131231371;
        public static int map_stormcell_hail_severe_arrow = 2131231372;
        public static int map_stormcell_type0 = 2131231373;
        public static int map_stormcell_type1 = 2131231374;
        public static int map_stormcell_type2 = 2131231375;
        public static int map_stormcell_type3 = 2131231376;
        public static int map_stormcell_type4 = 2131231377;
        public static int map_stormcell_type5 = 2131231378;
        public static int map_traffic_con = 2131231379;
        public static int map_traffic_event = 2131231380;
        public static int map_traffic_flow = 2131231381;
        public static int map_traffic_incident = 2131231382;
        public static int map_traffic_police = 2131231383;
        public static int map_traffic_weather = 2131231384;
        public static int map_trop_depression = 2131231385;
        public static int map_trop_depression_past = 2131231386;
        public static int map_trop_hurricane = 2131231387;
        public static int map_trop_hurricane_past = 2131231393;
        public static int map_trop_hurricane_past1 = 2131231394;
        public static int map_trop_hurricane_past2 = 2131231395;
        public static int map_trop_hurricane_past3 = 2131231396;
        public static int map_trop_hurricane_past4 = 2131231397;
        public static int map_trop_hurricane_past5 = 2131231398;
        public static int map_trop_hurricane1 = 2131231388;
        public static int map_trop_hurricane2 = 2131231389;
        public static int map_trop_hurricane3 = 2131231390;
        public static int map_trop_hurricane4 = 2131231391;
        public static int map_trop_hurricane5 = 2131231392;
        public static int map_trop_tropical = 2131231399;
        public static int map_trop_tropical_past = 2131231400;
        public static int temperature_plot_icon = 2131231597;
        public static int wx_sun_icon_code_0_d = 2131231710;
        public static int wx_sun_icon_code_0_n = 2131231711;
        public static int wx_sun_icon_code_10_d = 2131231712;
        public static int wx_sun_icon_code_10_n = 2131231713;
        public static int wx_sun_icon_code_11_d = 2131231714;
        public static int wx_sun_icon_code_11_n = 2131231715;
        public static int wx_sun_icon_code_12_d = 2131231716;
        public static int wx_sun_icon_code_12_n = 2131231717;
        public static int wx_sun_icon_code_13_d = 2131231718;
        public static int wx_sun_icon_code_13_n = 2131231719;
        public static int wx_sun_icon_code_14_d = 2131231720;
        public static int wx_sun_icon_code_14_n = 2131231721;
        public static int wx_sun_icon_code_15_d = 2131231722;
        public static int wx_sun_icon_code_15_n = 2131231723;
        public static int wx_sun_icon_code_16_d = 2131231724;
        public static int wx_sun_icon_code_16_n = 2131231725;
        public static int wx_sun_icon_code_17_d = 2131231726;
        public static int wx_sun_icon_code_17_n = 2131231727;
        public static int wx_sun_icon_code_18_d = 2131231728;
        public static int wx_sun_icon_code_18_n = 2131231729;
        public static int wx_sun_icon_code_19_d = 2131231730;
        public static int wx_sun_icon_code_19_n = 2131231731;
        public static int wx_sun_icon_code_1_d = 2131231732;
        public static int wx_sun_icon_code_1_n = 2131231733;
        public static int wx_sun_icon_code_20_d = 2131231734;
        public static int wx_sun_icon_code_20_n = 2131231735;
        public static int wx_sun_icon_code_21_d = 2131231736;
        public static int wx_sun_icon_code_21_n = 2131231737;
        public static int wx_sun_icon_code_22_d = 2131231738;
        public static int wx_sun_icon_code_22_n = 2131231739;
        public static int wx_sun_icon_code_23_d = 2131231740;
        public static int wx_sun_icon_code_23_n = 2131231741;
        public static int wx_sun_icon_code_24_d = 2131231742;
        public static int wx_sun_icon_code_24_n = 2131231743;
        public static int wx_sun_icon_code_25_d = 2131231744;
        public static int wx_sun_icon_code_25_n = 2131231745;
        public static int wx_sun_icon_code_26_d = 2131231746;
        public static int wx_sun_icon_code_26_n = 2131231747;
        public static int wx_sun_icon_code_27_d = 2131231748;
        public static int wx_sun_icon_code_27_n = 2131231749;
        public static int wx_sun_icon_code_28_d = 2131231750;
        public static int wx_sun_icon_code_28_n = 2131231751;
        public static int wx_sun_icon_code_29_d = 2131231752;
        public static int wx_sun_icon_code_29_n = 2131231753;
        public static int wx_sun_icon_code_2_d = 2131231754;
        public static int wx_sun_icon_code_2_n = 2131231755;
        public static int wx_sun_icon_code_30_d = 2131231756;
        public static int wx_sun_icon_code_30_n = 2131231757;
        public static int wx_sun_icon_code_31_d = 2131231758;
        public static int wx_sun_icon_code_31_n = 2131231759;
        public static int wx_sun_icon_code_32_d = 2131231760;
        public static int wx_sun_icon_code_32_n = 2131231761;
        public static int wx_sun_icon_code_33_d = 2131231762;
        public static int wx_sun_icon_code_33_n = 2131231763;
        public static int wx_sun_icon_code_34_d = 2131231764;
        public static int wx_sun_icon_code_34_n = 2131231765;
        public static int wx_sun_icon_code_35_d = 2131231766;
        public static int wx_sun_icon_code_35_n = 2131231767;
        public static int wx_sun_icon_code_36_d = 2131231768;
        public static int wx_sun_icon_code_36_n = 2131231769;
        public static int wx_sun_icon_code_37_d = 2131231770;
        public static int wx_sun_icon_code_37_n = 2131231771;
        public static int wx_sun_icon_code_38_d = 2131231772;
        public static int wx_sun_icon_code_38_n = 2131231773;
        public static int wx_sun_icon_code_39_d = 2131231774;
        public static int wx_sun_icon_code_39_n = 2131231775;
        public static int wx_sun_icon_code_3_d = 2131231776;
        public static int wx_sun_icon_code_3_n = 2131231777;
        public static int wx_sun_icon_code_40_d = 2131231778;
        public static int wx_sun_icon_code_40_n = 2131231779;
        public static int wx_sun_icon_code_41_d = 2131231780;
        public static int wx_sun_icon_code_41_n = 2131231781;
        public static int wx_sun_icon_code_42_d = 2131231782;
        public static int wx_sun_icon_code_42_n = 2131231783;
        public static int wx_sun_icon_code_43_d = 2131231784;
        public static int wx_sun_icon_code_43_n = 2131231785;
        public static int wx_sun_icon_code_44_d = 2131231786;
        public static int wx_sun_icon_code_44_n = 2131231787;
        public static int wx_sun_icon_code_45_d = 2131231788;
        public static int wx_sun_icon_code_45_n = 2131231789;
        public static int wx_sun_icon_code_46_d = 2131231790;
        public static int wx_sun_icon_code_46_n = 2131231791;
        public static int wx_sun_icon_code_47_d = 2131231792;
        public static int wx_sun_icon_code_47_n = 2131231793;
        public static int wx_sun_icon_code_4_d = 2131231794;
        public static int wx_sun_icon_code_4_n = 2131231795;
        public static int wx_sun_icon_code_5_d = 2131231796;
        public static int wx_sun_icon_code_5_n = 2131231797;
        public static int wx_sun_icon_code_6_d = 2131231798;
        public static int wx_sun_icon_code_6_n = 2131231799;
        public static int wx_sun_icon_code_7_d = 2131231800;
        public static int wx_sun_icon_code_7_n = 2131231801;
        public static int wx_sun_icon_code_8_d = 2131231802;
        public static int wx_sun_icon_code_8_n = 2131231803;
        public static int wx_sun_icon_code_9_d = 2131231804;
        public static int wx_sun_icon_code_9_n = 2131231805;
        public static int local_radar_sweep_arm_blue = 2131231344;
        public static int local_radar_sweep_arm_pink = 2131231345;
        public static int local_radar_sweep_arm_white = 2131231346;

        private drawable() {
        }
    }
}
