// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry): the ids of the
// expanded controller's buttons.
package com.google.android.gms.cast.framework;

public final class R {
    public static final class id {
        public static final int cast_button_type_empty = 0x7f0b0100;
        public static final int cast_button_type_closed_caption = 0x7f0b0101;
        public static final int cast_button_type_play_pause_toggle = 0x7f0b0102;
    }
}
