// Stand-in for the VisualOn OSMP player SDK's VOOSMPType (the player engine is not served by the registry):
// the value types of its API, each with the int value the engine passes around.
package com.telvinex.OSMPPlayer;

public class VOOSMPType {
    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        VO_OSMP_ERR_UNKNOWN(1),
        VO_OSMP_ERR_ARGUMENT(2),
        VO_OSMP_ERR_POINTER(3),
        VO_OSMP_ERR_STATUS(4),
        VO_OSMP_ERR_UNINITIALIZE(5),
        VO_OSMP_ERR_LICENSE_FAIL(6);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_RETURN_CODE valueOf(int value) {
            for (VO_OSMP_RETURN_CODE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_ADS_TRACKING_EVENT_TYPE {
        VO_OSMP_ADS_TRACKING_EVENT_PLAYER_INITIALIZATION(0),
        VO_OSMP_ADS_TRACKING_EVENT_OPEN_COMPLETE(1),
        VO_OSMP_ADS_TRACKING_ACTION_START(2),
        VO_OSMP_ADS_TRACKING_EVENT_START_RENDER(3),
        VO_OSMP_ADS_TRACKING_EVENT_WHOLECONTENT_START(4),
        VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKSTART(5),
        VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKCOMPLETE(6),
        VO_OSMP_AD_CB_LAST_AD_END_REISSUE(7),
        VO_OSMP_ADS_TRACKING_EVENT_PAUSE(8),
        VO_OSMP_ADS_TRACKING_EVENT_RESUME(9),
        VO_OSMP_ADS_TRACKING_EVENT_SEEKS(10),
        VO_OSMP_ADS_TRACKING_EVENT_SEEKEND(11),
        VO_OSMP_ADS_TRACKING_EVENT_BUFSTART(12),
        VO_OSMP_ADS_TRACKING_EVENT_BUFEND(13),
        VO_OSMP_ADS_TRACKING_EVENT_WINDIMENSION(14),
        VO_OSMP_ADS_TRACKING_EVENT_FORCESTOP(15),
        VO_OSMP_ADS_TRACKING_EVENT_CLOSE(16),
        VO_OSMP_ADS_TRACKING_EVENT_DESTROY(17);

        private final int value;

        VO_OSMP_ADS_TRACKING_EVENT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_ADS_TRACKING_EVENT_TYPE valueOf(int value) {
            for (VO_OSMP_ADS_TRACKING_EVENT_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AD_STREAM_TYPE {
        VO_ADS_STREAM_TYPE_DEFAULT(0),
        VO_ADS_STREAM_TYPE_VOD(1),
        VO_ADS_STREAM_TYPE_LIVE(2),
        VO_ADS_STREAM_TYPE_DVR(3);

        private final int value;

        VO_OSMP_AD_STREAM_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AD_STREAM_TYPE valueOf(int value) {
            for (VO_OSMP_AD_STREAM_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AD_OPEN_FLAG {
        VO_ADSMANAGER_OPENFLAG_PID(0),
        VO_ADSMANAGER_OPENFLAG_URI_RAW(1),
        VO_ADSMANAGER_OPENFLAG_URI_VAST(2),
        VO_ADSMANAGER_OPENFLAG_URI_LIVE(3);

        private final int value;

        VO_OSMP_AD_OPEN_FLAG(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AD_OPEN_FLAG valueOf(int value) {
            for (VO_OSMP_AD_OPEN_FLAG item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_LAYOUT_TYPE {
        VO_OSMP_LAYOUT_PHONE(0),
        VO_OSMP_LAYOUT_TABLET(1);

        private final int value;

        VO_OSMP_LAYOUT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_LAYOUT_TYPE valueOf(int value) {
            for (VO_OSMP_LAYOUT_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(1),
        VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(2),
        VO_OSMP_DEC_AUDIO_SW(65536),
        VO_OSMP_DEC_AUDIO_MEDIACODEC(131072),
        VO_OSMP_DEC_AUDIO_IOMX(262144);

        private final int value;

        VO_OSMP_DECODER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_DECODER_TYPE valueOf(int value) {
            for (VO_OSMP_DECODER_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING(0),
        VO_OSMP_STATUS_LOADING(1),
        VO_OSMP_STATUS_PLAYING(2),
        VO_OSMP_STATUS_PAUSED(3),
        VO_OSMP_STATUS_STOPPED(4),
        VO_OSMP_STATUS_MAX(5);

        private final int value;

        VO_OSMP_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_STATUS valueOf(int value) {
            for (VO_OSMP_STATUS item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER(0);

        private final int value;

        VO_OSMP_PLAYER_ENGINE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_PLAYER_ENGINE valueOf(int value) {
            for (VO_OSMP_PLAYER_ENGINE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_AUTO_DETECT(0);

        private final int value;

        VO_OSMP_SRC_FORMAT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_SRC_FORMAT valueOf(int value) {
            for (VO_OSMP_SRC_FORMAT item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_SYNC(0);

        private final int value;

        VO_OSMP_SRC_FLAG(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_SRC_FLAG valueOf(int value) {
            for (VO_OSMP_SRC_FLAG item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_RENDER_TYPE {
        VO_OSMP_RENDER_TYPE_NATIVE_SURFACE(0);

        private final int value;

        VO_OSMP_RENDER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_RENDER_TYPE valueOf(int value) {
            for (VO_OSMP_RENDER_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_MAX(0);

        private final int value;

        VO_OSMP_ASPECT_RATIO(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_ASPECT_RATIO valueOf(int value) {
            for (VO_OSMP_ASPECT_RATIO item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AD_RESUME_MODE {
        VO_OSMP_AD_RESUME_MODE_SHORT_TIME(0),
        VO_OSMP_AD_RESUME_MODE_LONG_TIME(1);

        private final int value;

        VO_OSMP_AD_RESUME_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AD_RESUME_MODE valueOf(int value) {
            for (VO_OSMP_AD_RESUME_MODE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AD_ENGINE_TYPE {
        VO_OSMP_AD_ENGINE_VO(0);

        private final int value;

        VO_OSMP_AD_ENGINE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AD_ENGINE_TYPE valueOf(int value) {
            for (VO_OSMP_AD_ENGINE_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }
}
