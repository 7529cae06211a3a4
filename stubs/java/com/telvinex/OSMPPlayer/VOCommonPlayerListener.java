// Stand-in for the VisualOn OSMP player SDK's VOCommonPlayerListener (the player engine is not served by
// the registry): what the engine reports to the app.
package com.telvinex.OSMPPlayer;

public interface VOCommonPlayerListener {

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj);

    public enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_ERROR(0),
        VO_OSMP_CB_PLAY_COMPLETE(1),
        VO_OSMP_CB_PLAY_WHOLE_COMPLETE(2),
        VO_OSMP_CB_SEEK_COMPLETE(3),
        VO_OSMP_CB_VIDEO_RENDER_START(4),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(5),
        VO_OSMP_CB_CODEC_NOT_SUPPORT(6),
        VO_OSMP_CB_LICENSE_FAIL(7),
        VO_OSMP_SRC_CB_OPEN_FINISHED(8),
        VO_OSMP_SRC_CB_SEEK_COMPLETE(9),
        VO_OSMP_SRC_CB_CONNECTION_FAIL(10),
        VO_OSMP_SRC_CB_CONNECTION_REJECTED(11),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL(12),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER(13),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS(14),
        VO_OSMP_SRC_CB_DRM_FAIL(15),
        VO_OSMP_SRC_CB_DRM_NOT_SECURE(16),
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL(17),
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR(18),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(19),
        VO_OSMP_SRC_CB_BA_HAPPENED(20),
        VO_OSMP_AD_CB_PLAYBACKINFO(21),
        VO_OSMP_AD_CB_PLAYLIST_START(22),
        VO_OSMP_AD_CB_CONTENT_START(23),
        VO_OSMP_AD_CB_CONTENT_END(24),
        VO_OSMP_AD_CB_AD_START(25),
        VO_OSMP_AD_CB_AD_END(26),
        VO_OSMP_AD_CB_VIDEO_PROGRESS(27),
        VO_OSMP_AD_CB_VIDEO_DONE(28),
        VO_OSMP_AD_CB_STATE_CHANGE(29),
        VO_OSMP_AD_CB_NO_AD_CONTENT(30),
        VO_OSMP_AD_CB_AD_LOAD_ERROR(31),
        VO_OSMP_AD_CB_DATA_LOAD_ERROR(32),
        VO_OSMP_AD_CB_VIDEO_NOT_AVAILABLE(33),
        VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED(34),
        VO_OSMP_AD_CB_LAST_AD_END_REISSUE(35);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_CB_EVENT_ID valueOf(int value) {
            for (VO_OSMP_CB_EVENT_ID item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_CB_SYNC_EVENT_ID {
        VO_OSMP_SRC_CB_SYNC_IO_HTTP_START_DOWNLOAD(0);

        private final int value;

        VO_OSMP_CB_SYNC_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_CB_SYNC_EVENT_ID valueOf(int value) {
            for (VO_OSMP_CB_SYNC_EVENT_ID item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(0),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(1);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT valueOf(int value) {
            for (VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AVAILABLE_TRACK_TYPE {
        VO_OSMP_AVAILABLE_PUREAUDIO(0),
        VO_OSMP_AVAILABLE_PUREVIDEO(1),
        VO_OSMP_AVAILABLE_AUDIOVIDEO(2);

        private final int value;

        VO_OSMP_AVAILABLE_TRACK_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AVAILABLE_TRACK_TYPE valueOf(int value) {
            for (VO_OSMP_AVAILABLE_TRACK_TYPE item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }

    public enum VO_OSMP_AD_STATUS {
        VO_OSMP_AD_STATUS_UNSTARTED(0),
        VO_OSMP_AD_STATUS_STOPPED(1),
        VO_OSMP_AD_STATUS_PLAYING(2),
        VO_OSMP_AD_STATUS_PAUSED(3),
        VO_OSMP_AD_STATUS_BUFFERING(4),
        VO_OSMP_AD_STATUS_DOMAIN_BLACKLISTED(5),
        VO_OSMP_AD_STATUS_VIDEO_NOT_AVAILABLE(6),
        VO_OSMP_AD_STATUS_DATA_LOAD_ERROR(7),
        VO_OSMP_AD_STATUS_AD_LOAD_ERROR(8);

        private final int value;

        VO_OSMP_AD_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VO_OSMP_AD_STATUS valueOf(int value) {
            for (VO_OSMP_AD_STATUS item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return values()[0];
        }
    }
}
