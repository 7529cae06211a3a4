/*
 * Probes the device once and keeps the results as boolean flags. Decoders from the codec list give
 * codec, 4K and Dolby audio support, the default display gives the HDR formats, the audio manager
 * can add Atmos through offload, and MediaDrm gives the DRM schemes. getInstance builds the single
 * instance lazily, and every flag is written only in the constructor, so later reads return the
 * same values for the life of the process. The three probes run in separate try blocks, so a
 * failure in one leaves only its own flags false. toBitmap packs the fifteen flags into a
 * fixed-order string.
 */
package com.zalravio.android.avia.player.dao;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.MimeTypes;
import com.zalravio.android.avia.common.logging.AviaLog;

/**
 * What the device can decode and display: video codecs, HDR formats, 4K, Dolby audio and DRM
 * schemes. It is probed once per process from the codec list, the display and the audio output.
 */
public class AviaDeviceCapabilities {

    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static AviaDeviceCapabilities instance;

    private boolean avc;
    private boolean vp8;
    private boolean vp9;
    private boolean hevc;
    private boolean dolbyVision;
    private boolean hdr;
    private boolean hdr10;
    private boolean hdr10Plus;
    private boolean hlg;
    private boolean uhd;
    private boolean dolbyDigital;
    private boolean dolbyDigitalPlus;
    private boolean dolbyAtmos;
    private boolean widevine;
    private boolean playReady;

    /**
     * Synchronized so that concurrent first calls probe only once and all callers share one
     * instance; the context of any later call is ignored.
     */
    public static synchronized AviaDeviceCapabilities getInstance(Context context) {
        if (instance == null) {
            instance = new AviaDeviceCapabilities(context.getApplicationContext());
        }
        return instance;
    }

    private AviaDeviceCapabilities(Context context) {
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : codecList.getCodecInfos()) {
                // Encoders are skipped because only decoding counts for playback.
                if (info.isEncoder()) {
                    continue;
                }
                // A codec can list several types, and each is matched on its own,
                // case-insensitively; a flag once set stays true across later codecs.
                for (String type : info.getSupportedTypes()) {
                    if (MimeTypes.VIDEO_H264.equalsIgnoreCase(type)) {
                        avc = true;
                    } else if (MimeTypes.VIDEO_VP8.equalsIgnoreCase(type)) {
                        vp8 = true;
                    } else if (MimeTypes.VIDEO_VP9.equalsIgnoreCase(type)) {
                        vp9 = true;
                    } else if (MimeTypes.VIDEO_H265.equalsIgnoreCase(type)) {
                        hevc = true;
                        // 4K is counted if any HEVC or H.264 decoder accepts 3840x2160; no other
                        // codec affects uhd.
                        uhd |= supportsSize(info, type, 3840, 2160);
                    } else if (MimeTypes.VIDEO_DOLBY_VISION.equalsIgnoreCase(type)) {
                        dolbyVision = true;
                    } else if (MimeTypes.AUDIO_AC3.equalsIgnoreCase(type)) {
                        dolbyDigital = true;
                    } else if (MimeTypes.AUDIO_E_AC3.equalsIgnoreCase(type)) {
                        dolbyDigitalPlus = true;
                    } else if (MimeTypes.AUDIO_E_AC3_JOC.equalsIgnoreCase(type)) {
                        dolbyAtmos = true;
                    }
                    // Kept outside the chain above so that H.264, which the chain has already
                    // matched, also feeds the 4K check with the same size as HEVC.
                    if (MimeTypes.VIDEO_H264.equalsIgnoreCase(type)) {
                        uhd |= supportsSize(info, type, 3840, 2160);
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way through the loop keeps the flags already set by earlier codecs.
            AviaLog.e(e);
        }

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
            if (display != null) {
                Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
                if (hdrCapabilities != null) {
                    // Only HDR10, HDR10+ and HLG are mapped, and any other type the display
                    // reports is ignored, so dolbyVision comes from the decoder list alone.
                    for (int type : hdrCapabilities.getSupportedHdrTypes()) {
                        switch (type) {
                            case Display.HdrCapabilities.HDR_TYPE_HDR10:
                                hdr10 = true;
                                break;
                            case Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS:
                                hdr10Plus = true;
                                break;
                            case Display.HdrCapabilities.HDR_TYPE_HLG:
                                hlg = true;
                                break;
                        }
                    }
                }
                // Derived only when a display was found; with no HDR capabilities, all three flags
                // are false and so is hdr.
                hdr = hdr10 || hdr10Plus || hlg;
            }
        } catch (Exception e) {
            AviaLog.e(e);
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // isOffloadedPlaybackSupported exists from Android 10 (API 29), so on older devices
            // Atmos rests on the E-AC-3 JOC decoder check alone.
            if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.media.AudioAttributes attributes = new android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_MEDIA).build();
                AudioFormat atmos = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_E_AC3_JOC)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_5POINT1)
                        .setSampleRate(48000).build();
                // ORed, so an Atmos decoder found earlier keeps the flag true even if 5.1, 48 kHz
                // offload is refused.
                dolbyAtmos |= AudioManager.isOffloadedPlaybackSupported(atmos, attributes);
            }
        } catch (Exception e) {
            AviaLog.e(e);
        }

        widevine = isDrmSupported(C.WIDEVINE_UUID);
        playReady = isDrmSupported(C.PLAYREADY_UUID);
    }

    /**
     * Any exception, such as a type the codec rejects, counts as unsupported; a null video
     * capability also gives false.
     */
    private static boolean supportsSize(MediaCodecInfo info, String type, int width, int height) {
        try {
            MediaCodecInfo.VideoCapabilities videoCapabilities = info.getCapabilitiesForType(type).getVideoCapabilities();
            return videoCapabilities != null && videoCapabilities.isSizeSupported(width, height);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Exceptions from the platform check count as unsupported, so DRM probing cannot make the
     * constructor fail.
     */
    private static boolean isDrmSupported(java.util.UUID uuid) {
        try {
            return MediaDrm.isCryptoSchemeSupported(uuid);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean supportsAvc() {
        return avc;
    }

    public boolean supportsVp8() {
        return vp8;
    }

    public boolean supportsVp9() {
        return vp9;
    }

    public boolean supportsHevc() {
        return hevc;
    }

    public boolean supportsDolbyVision() {
        return dolbyVision;
    }

    public boolean supportsHdr() {
        return hdr;
    }

    public boolean supportsHdr10() {
        return hdr10;
    }

    public boolean supportsHdr10Plus() {
        return hdr10Plus;
    }

    public boolean supportsHlg() {
        return hlg;
    }

    public boolean supportsUhd() {
        return uhd;
    }

    public boolean supportsDolbyDigital() {
        return dolbyDigital;
    }

    public boolean supportsDolbyDigitalPlus() {
        return dolbyDigitalPlus;
    }

    public boolean supportsDolbyAtmos() {
        return dolbyAtmos;
    }

    public boolean supportsWidevine() {
        return widevine;
    }

    public boolean supportsPlayReady() {
        return playReady;
    }

    /**
     * The capabilities as a bit string in the order avc, vp8, vp9, hevc, dolbyVision, hdr, hdr10,
     * hdr10Plus, hlg, uhd, dolbyDigital, dolbyDigitalPlus, dolbyAtmos, widevine, playReady.
     */
    public String toBitmap() {
        // The array order fixes the character positions; for example, a device with only avc and
        // widevine gives 100000000000010.
        boolean[] flags = {avc, vp8, vp9, hevc, dolbyVision, hdr, hdr10, hdr10Plus, hlg, uhd,
                dolbyDigital, dolbyDigitalPlus, dolbyAtmos, widevine, playReady};
        StringBuilder builder = new StringBuilder();
        for (boolean flag : flags) {
            builder.append(flag ? '1' : '0');
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "AviaDeviceCapabilities{" + toBitmap() + "}";
    }
}
