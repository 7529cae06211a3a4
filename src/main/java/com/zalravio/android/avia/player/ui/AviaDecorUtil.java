/*
 * Turns player track formats into display labels and builds the track-selection menus from them.
 * buildTrackLabel formats one track, using getLanguageName and camelCase for language text.
 * createVideoSelection, createAudioSelection and createCaptionSelection each replace their type's
 * entry in formatMapByType with a fresh label-to-format map and append unseen labels to the
 * caller's labels list. Each returns the label that matches the player's current selection, or
 * null. Because labels is checked before a map entry is added, a label already in the list,
 * whether from an earlier call or an earlier track, is not mapped again, and the first format with
 * a given label keeps it.
 */
package com.zalravio.android.avia.player.ui;

import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaTrackSelection;
import com.zalravio.android.avia.player.dao.AviaTrackSelection.TrackSelectionTypeEnum;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AviaDecorUtil {
    /**
     * Suffix placed after the bitrate divided by 1000 in video labels.
     */
    public static final String VIDEO_TRACK_UNIT = "k";

    /**
     * Uppercases the first character and every character that follows one that is neither a letter
     * nor a digit, and leaves all others untouched. For example, 'english (united states)' becomes
     * 'English (United States)', while 'ENGLISH' stays as it is. An empty string returns empty,
     * and null throws.
     */
    public static String camelCase(String str) {

        StringBuilder builder = new StringBuilder();

        boolean shouldCapitalize = true;

        for (int i = 0; i < str.length(); i++) {

            // toUpperCase with Locale.US keeps the result independent of the device locale; for
            // example, 'i' becomes 'I' even under a Turkish default.
            String c = String.valueOf(str.charAt(i));

            if (shouldCapitalize) {
                builder.append(c.toUpperCase(Locale.US));
                shouldCapitalize = false;
            } else {
                builder.append(c);
            }

            if (!(Character.isAlphabetic(str.charAt(i)) || Character.isDigit(str.charAt(i))))
                shouldCapitalize = true;

        }

        return builder.toString();
    }

    /**
     * A null code falls back to the player's default language, and 'Unknown' is returned only when
     * that is null too. The display name comes from Locale in the device's default locale, so
     * language en with country US gives 'English (United States)' on an English device and a
     * localized name elsewhere.
     */
    public static String getLanguageName(AviaPlayer player, String isoLang) {

        if (isoLang == null) {
            isoLang = player.getDefaultLanguage();
        }

        if (isoLang != null) {
            String isoCountry = AviaUtil.getIsoCountryOnly(isoLang);
            String isoLanguage = AviaUtil.getIsoLanguageOnly(isoLang);

            if (isoCountry != null) {
                return camelCase(new Locale(isoLanguage, isoCountry).getDisplayName());
            } else {
                return camelCase(new Locale(isoLanguage).getDisplayName());
            }
        } else {
            return "Unknown";
        }
    }

    /**
     * Builds one menu label. For VIDEO, the label is null when the bitrate is below 0; otherwise
     * it is the bitrate in thousands followed by a detail of codec name and WxH. Example: bitrate
     * 2500000, video/avc and 1280x720 give '2500k (SDR 1280x720)'. An unmapped mime type is shown
     * as it is.
     */
    public static String buildTrackLabel(AviaPlayer player, TrackSelectionTypeEnum type, AviaFormat format) {
        String trackLabel = "";

        switch (type) {
            case VIDEO:

                if (format.getBitrate() > -1) {

                    String codec = format.getMimeType();
                    if (codec != null) {
                        if (codec.equalsIgnoreCase("video/dolby-vision")) {
                            codec = "Dolby Vision";
                        } else if (codec.equalsIgnoreCase("video/hevc")) {
                            codec = "HDR10";
                        } else if (codec.equalsIgnoreCase("video/avc")) {
                            codec = "SDR";
                        }
                    }

                    String resolution = null;
                    // Resolution appears only when both dimensions are above -1; with no codec and
                    // no resolution the detail is empty, giving a label such as '800k'.
                    if (format.getHeight() > -1 && format.getWidth() > -1) {
                        resolution = format.getWidth() + "x" + format.getHeight();
                    }

                    String detail = "";
                    if (codec != null || resolution != null) {
                        detail = " (" + ((codec != null) ? codec + " " : "") + ((resolution != null) ? resolution : "") + ")";
                    }

                    trackLabel = format.getBitrate() / 1000 + VIDEO_TRACK_UNIT + detail;
                } else {
                    trackLabel = null;
                }

                break;
            case AUDIO:

                // For AUDIO, an explicit label wins over the language name, and the role and Dolby
                // suffixes are added either way. Only the first matching role in the chain adds a
                // word, so a track flagged both commentary and dub reads as Commentary. At most
                // one of -DD, -DD+ and -Atmos follows, with DD taking precedence. Example: label
                // 'English', commentary role and Dolby Digital Plus give 'English Commentary-DD+'.
                String language = format.getLabel();

                if (language == null) {
                    language = getLanguageName(player, format.getLanguage());
                }

                if (format.isRoleCommentary() || format.isRoleDescribesVideo() || format.isRoleDescribesMusicAndSound()) {
                    language += " Commentary";
                } else if (format.isRoleAlternate()) {
                    language += " Alternate";
                } else if (format.isRoleDub()) {
                    language += " Dub";
                } else if (format.isRoleCaption()) {
                    language += " Caption";
                } else if (format.isRoleEasyToRead()) {
                    language += " Easy";
                } else if (format.isRoleEmergency()) {
                    language += " Emergency";
                } else if (format.isRoleEnhancedDialogIntelligibility()) {
                    language += " Enhanced";
                } else if (format.isRoleSign()) {
                    language += " Sign";
                } else if (format.isRoleSubtitle()) {
                    language += " Subtitle";
                } else if (format.isRoleSupplementary()) {
                    language += " Supplementary";
                } else if (format.isRoleTranscribesDialog()) {
                    language += " Transcribe";
                } else if (format.isRoleTrickPlay()) {
                    language += " TrickPlay";
                } else if (format.isRoleMain()) {
                    language += "";
                }

                if (format.isDolbyDigital()) {
                    language += "-DD";
                } else if (format.isDolbyDigitalPlus()) {
                    language += "-DD+";
                } else if (format.isAtmos()) {
                    language += "-Atmos";
                }

                trackLabel = language;

                break;
            case CAPTION:

                // For CAPTION, the label wins. Otherwise a null or empty language gives 'Unknown'
                // directly, without the player default-language fallback that getLanguageName
                // would apply.
                String captionLabel = format.getLabel();

                if (captionLabel == null) {
                    if (format.getLanguage() == null || format.getLanguage().isEmpty()) {
                        captionLabel = "Unknown";
                    } else {
                        captionLabel = getLanguageName(player, format.getLanguage());
                    }
                }

                trackLabel = captionLabel;

                break;
        }

        return trackLabel;
    }

    /**
     * Fills the VIDEO menu and returns the label of the selected video track, or null. The
     * selected format's own label is computed first and compared case-insensitively with each
     * supported track's label. Tracks that AviaUtil.isSupportedTrack rejects get neither a menu
     * entry nor a chance to be selected.
     */
    public static String createVideoSelection(AviaPlayer player, Map<TrackSelectionTypeEnum, Map<String, AviaFormat>> formatMapByType, List<String> labels) {

        AviaTrackSelection videoSelection = player.getTrackSelections().get(TrackSelectionTypeEnum.VIDEO);
        String selectedName = null;
        String selectedBitrate = null;

        if (videoSelection != null) {
            if (videoSelection.getVideoFormat() != null) {
                selectedBitrate = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.VIDEO, videoSelection.getVideoFormat());
            }
        }

        AviaDeviceCapabilities capabilities = player.getDeviceCapabilities();
        Map<AviaFormat, Integer> videoTracks = player.getPlayerInfo().getVideoTracks();

        formatMapByType.put(TrackSelectionTypeEnum.VIDEO, new HashMap<String, AviaFormat>());
        if (videoTracks != null) {

            for (AviaFormat currentVideoFormat : videoTracks.keySet()) {

                if (!AviaUtil.isSupportedTrack(capabilities, videoTracks, currentVideoFormat)) {
                    continue;
                }

                String label = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.VIDEO, currentVideoFormat);

                if (selectedBitrate != null && selectedBitrate.equalsIgnoreCase(label)) {
                    selectedName = label;
                }

                // Null labels, which come from tracks with no bitrate, are left out of the menu.
                if (label != null && !labels.contains(label)) {

                    labels.add(label);

                    Map<String, AviaFormat> formatsByLabel = formatMapByType.get(TrackSelectionTypeEnum.VIDEO);

                    if (formatsByLabel != null) {
                        formatsByLabel.put(label, currentVideoFormat);
                    }
                }
            }
        }

        // Second pass compares the selected track's bitrate with each track's bitrate. Labels
        // added in the first pass are skipped here as duplicates.
        if (selectedName == null && selectedBitrate != null) {
            // no label matched, fall back to matching the selection against the raw bitrate
            if (videoTracks != null) {

                for (AviaFormat currentVideoFormat : videoTracks.keySet()) {

                    if (!AviaUtil.isSupportedTrack(capabilities, videoTracks, currentVideoFormat)) {
                        continue;
                    }

                    String label = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.VIDEO, currentVideoFormat);

                    // Reached only when the selected format has a label, which means
                    // videoSelection and its format are non-null. Raw bitrates are compared, so a
                    // track whose label differs but whose bitrate is the same, such as 2500000 at
                    // another resolution, becomes the selection. With several such tracks, the
                    // last one iterated wins.
                    if (videoSelection.getVideoFormat().getBitrate() == currentVideoFormat.getBitrate()) {
                        selectedName = label;
                    }

                    if (label != null && !labels.contains(label)) {

                        labels.add(label);

                        Map<String, AviaFormat> formatsByLabel = formatMapByType.get(TrackSelectionTypeEnum.VIDEO);

                        if (formatsByLabel != null) {
                            formatsByLabel.put(label, currentVideoFormat);
                        }
                    }
                }
            }
        }

        return selectedName;
    }

    /**
     * Fills the AUDIO menu the same way as the video one, but without a capability filter. Audio
     * labels are never null, because the label or the language name always yields text, so every
     * distinct label is listed.
     */
    public static String createAudioSelection(AviaPlayer player, Map<TrackSelectionTypeEnum, Map<String, AviaFormat>> formatMapByType, List<String> labels) {

        AviaTrackSelection audioSelection = player.getTrackSelections().get(TrackSelectionTypeEnum.AUDIO);
        String selectedName = null;
        String selectedAudioLanguage = null;

        if (audioSelection != null && audioSelection.getAudioFormat() != null) {
            selectedAudioLanguage = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.AUDIO, audioSelection.getAudioFormat());
        }

        Map<AviaFormat, Integer> audioTracks = player.getPlayerInfo().getAudioTracks();

        formatMapByType.put(TrackSelectionTypeEnum.AUDIO, new HashMap<String, AviaFormat>());

        if (audioTracks != null) {

            for (AviaFormat currentAudioFormat : audioTracks.keySet()) {

                String label = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.AUDIO, currentAudioFormat);

                if (selectedAudioLanguage != null && selectedAudioLanguage.equalsIgnoreCase(label)) {
                    selectedName = label;
                }

                if (!labels.contains(label)) {

                    labels.add(label);

                    Map<String, AviaFormat> formatsByLabel = formatMapByType.get(TrackSelectionTypeEnum.AUDIO);

                    if (formatsByLabel != null) {
                        formatsByLabel.put(label, currentAudioFormat);
                    }
                }
            }
        }

        if (selectedName == null && selectedAudioLanguage != null) {
            // no label matched, fall back to matching the selection against the language name
            if (audioTracks != null) {

                for (AviaFormat currentAudioFormat : audioTracks.keySet()) {

                    String label = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.AUDIO, currentAudioFormat);

                    // Compares the selected track's full label with each track's bare language
                    // name, so a match needs a selected label with no suffix. Example: the
                    // selected format has no label, language name 'English' and no role or Dolby
                    // flags, so its label is 'English'. If the listed tracks all carry other
                    // labels, a track whose language name is 'English' is chosen, and the last one
                    // iterated wins.
                    if (currentAudioFormat.getLanguage() != null && selectedAudioLanguage.equalsIgnoreCase(getLanguageName(player, currentAudioFormat.getLanguage()))) {
                        selectedName = label;
                    }

                    if (!labels.contains(label)) {

                        labels.add(label);

                        Map<String, AviaFormat> formatsByLabel = formatMapByType.get(TrackSelectionTypeEnum.AUDIO);

                        if (formatsByLabel != null) {
                            formatsByLabel.put(label, currentAudioFormat);
                        }
                    }
                }
            }
        }

        return selectedName;
    }

    /**
     * Fills the CAPTION menu and returns the selected caption label, or null. The selection is
     * matched by language when it has one and otherwise by mime type. Forced tracks are left out
     * of both the menu and the matching.
     */
    public static String createCaptionSelection(AviaPlayer player, Map<TrackSelectionTypeEnum, Map<String, AviaFormat>> formatMapByType, List<String> labels) {

        AviaTrackSelection captionSelection = player.getTrackSelections().get(TrackSelectionTypeEnum.CAPTION);
        String selectedName = null;
        String captionLanguage = null;
        String captionMimeType = null;

        if (captionSelection != null) {
            captionLanguage = captionSelection.getCaptionLanguage();
            captionMimeType = captionSelection.getCaptionMimeType();
        }

        Map<AviaFormat, Integer> captionTracks = player.getPlayerInfo().getCaptionTracks();

        // Holds the language string of every caption track, forced ones included, so the
        // country-stripping fallback below runs only when the selected language equals no track's
        // language string.
        List<String> priorizedCaptionTrackNames = new ArrayList<>();
        if (captionTracks != null) {
            for (AviaFormat currentCaptionTrack : captionTracks.keySet()) {
                if (currentCaptionTrack.getLanguage() != null) {
                    priorizedCaptionTrackNames.add(currentCaptionTrack.getLanguage());
                }
            }
        }

        String priorizedCaptionTrackName = null;
        formatMapByType.put(TrackSelectionTypeEnum.CAPTION, new HashMap<String, AviaFormat>());

        if (captionTracks != null) {

            for (AviaFormat currentCaptionFormat : captionTracks.keySet()) {

                if (currentCaptionFormat.isSelectionForced()) {
                    continue;
                }

                String label = AviaDecorUtil.buildTrackLabel(player, TrackSelectionTypeEnum.CAPTION, currentCaptionFormat);

                if (captionLanguage != null) {
                    if (captionLanguage.equalsIgnoreCase(currentCaptionFormat.getLanguage())) {
                        selectedName = label;
                    } else if (!priorizedCaptionTrackNames.contains(captionLanguage)) {
                        // Fallback for a language with a country part: the language alone is
                        // turned into a name and compared with the track label. Example: a
                        // selection of en-GB with only an unlabelled en track matches when the
                        // name built for en equals that track's label.
                        String isoCountry = AviaUtil.getIsoCountryOnly(captionLanguage);
                        if (isoCountry != null) {
                            String isoLang = AviaUtil.getIsoLanguageOnly(captionLanguage);
                            String languageName = camelCase(getLanguageName(player, isoLang));
                            if (languageName.equalsIgnoreCase(label)) {
                                selectedName = label;
                            }
                        }
                    }
                } else if (captionMimeType != null) {
                    if (captionMimeType.equalsIgnoreCase(currentCaptionFormat.getMimeType())) {
                        selectedName = label;
                    }
                }

                if (!labels.contains(label)) {

                    labels.add(label);

                    Map<String, AviaFormat> formatsByLabel = formatMapByType.get(TrackSelectionTypeEnum.CAPTION);

                    if (formatsByLabel != null) {
                        formatsByLabel.put(label, currentCaptionFormat);
                    }
                }

                // Remembers a default or auto-select track as the fallback selection; when several
                // carry the flag, the last one iterated wins.
                if (currentCaptionFormat.isSelectionDefault() || currentCaptionFormat.isSelectionAutoSelect()) {
                    priorizedCaptionTrackName = label;
                }
            }
        }

        // The fallback applies only when a caption selection exists with a language or a mime
        // type; with neither set, null is returned even if a default track exists. A selection
        // whose language matches nothing still falls back to the default track, or to null when
        // there is none.
        if (selectedName == null && player.getTrackSelections() != null) {
            AviaTrackSelection trackSelection = player.getTrackSelections().get(TrackSelectionTypeEnum.CAPTION);

            if (trackSelection != null) {
                if (trackSelection.getCaptionLanguage() != null || trackSelection.getCaptionMimeType() != null) {
                    selectedName = priorizedCaptionTrackName;
                }

            }
        }

        return selectedName;
    }
}
