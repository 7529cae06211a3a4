/*
 * Holds an immutable description of one media track format: ids, mime type, language, codec, size,
 * bitrate, and the ExoPlayer role and selection bit flags. It answers classification questions
 * about that format. Type checks read only mimeType, either through ExoPlayer's MimeTypes helpers
 * or by case-insensitive equality with its constants. Role and selection checks each test one bit
 * of roleFlags or selectionFlags against ExoPlayer's C constants.
 */
package com.zalravio.android.avia.player.dao

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.MimeTypes
import com.zalravio.android.avia.player.player.util.AviaUtil

data class AviaFormat @JvmOverloads constructor(
    val id: String? = null,
    val mimeType: String? = null,
    val language: String? = null,
    val roleFlags: Int = 0,
    val label: String? = null,
    val bitrate: Long = -1L,
    val codec: String? = null,
    val width: Long = -1,
    val height: Long = -1,
    val channelCount: Int = 0,
    val selected: Boolean = false,
    val selectionFlags: Int = 0,
    val embedded: Boolean = false
) : Cloneable {

    /**
     * Delegates to the data-class copy; every property is a val, so a shallow copy is enough.
     */
    public override fun clone(): AviaFormat = copy()

    fun isCaption(): Boolean {
        return MimeTypes.isText(mimeType)
    }

    fun isEmbedded(): Boolean {
        // Decided by mimeType alone through AviaUtil; a null mimeType makes the let yield null,
        // and null == true is false.
        return mimeType?.let {
            AviaUtil.isEmbeddedCaptions(it)
        } == true
    }

    fun isAudio(): Boolean {
        return MimeTypes.isAudio(mimeType)
    }

    fun isVideo(): Boolean {
        return MimeTypes.isVideo(mimeType)
    }

    fun isHdr10(): Boolean {
        // Judged from the mime type only, ignoring case; a null mimeType never equals these
        // non-null constants, so it gives false.
        return mimeType.equals(MimeTypes.VIDEO_H265, true)
                || mimeType.equals(MimeTypes.VIDEO_VP9, true)
    }

    fun isDolbyVision(): Boolean {
        return mimeType.equals(MimeTypes.VIDEO_DOLBY_VISION, true)
    }

    fun isDolbyDigital(): Boolean {
        return mimeType.equals(MimeTypes.AUDIO_AC3, true)
    }

    fun isDolbyDigitalPlus(): Boolean {
        return mimeType.equals(MimeTypes.AUDIO_E_AC3, true)
    }

    fun isAtmos(): Boolean {
        return mimeType.equals(MimeTypes.AUDIO_E_AC3_JOC, true)
    }

    fun isPremiumAudio(): Boolean {
        // True for any of AC-3, E-AC-3 or E-AC-3 JOC.
        return isDolbyDigital() || isDolbyDigitalPlus() || isAtmos()
    }

    fun isSelectionForced(): Boolean {
        // Tests a single bit; for example, flags with both FORCED and DEFAULT set return true here
        // and in isSelectionDefault.
        return (selectionFlags and C.SELECTION_FLAG_FORCED) != 0
    }

    fun isSelectionDefault(): Boolean {
        return (selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0
    }

    fun isSelectionAutoSelect(): Boolean {
        return (selectionFlags and C.SELECTION_FLAG_AUTOSELECT) != 0
    }

    fun isRoleAlternate(): Boolean {
        return (roleFlags and C.ROLE_FLAG_ALTERNATE) != 0
    }

    fun isRoleDub(): Boolean {
        return (roleFlags and C.ROLE_FLAG_DUB) != 0
    }

    fun isRoleCaption(): Boolean {
        return (roleFlags and C.ROLE_FLAG_CAPTION) != 0
    }

    fun isRoleCommentary(): Boolean {
        return (roleFlags and C.ROLE_FLAG_COMMENTARY) != 0
    }

    fun isRoleDescribesMusicAndSound(): Boolean {
        return (roleFlags and C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND) != 0
    }

    fun isRoleDescribesVideo(): Boolean {
        return (roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO) != 0
    }

    fun isRoleEasyToRead(): Boolean {
        return (roleFlags and C.ROLE_FLAG_EASY_TO_READ) != 0
    }

    fun isRoleEmergency(): Boolean {
        return (roleFlags and C.ROLE_FLAG_EMERGENCY) != 0
    }

    fun isRoleEnhancedDialogIntelligibility(): Boolean {
        return (roleFlags and C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY) != 0
    }

    fun isRoleSign(): Boolean {
        return (roleFlags and C.ROLE_FLAG_SIGN) != 0
    }

    fun isRoleSubtitle(): Boolean {
        return (roleFlags and C.ROLE_FLAG_SUBTITLE) != 0
    }

    fun isRoleSupplementary(): Boolean {
        return (roleFlags and C.ROLE_FLAG_SUPPLEMENTARY) != 0
    }

    fun isRoleTranscribesDialog(): Boolean {
        return (roleFlags and C.ROLE_FLAG_TRANSCRIBES_DIALOG) != 0
    }

    fun isRoleTrickPlay(): Boolean {
        return (roleFlags and C.ROLE_FLAG_TRICK_PLAY) != 0
    }

    /**
     * Returns whether [C.ROLE_FLAG_MAIN] is set or [roleFlags] is zero.
     */
    fun isRoleMain(): Boolean {
        // A format with no role bits counts as main; roleFlags equal to ROLE_FLAG_DUB alone
        // returns false, while DUB combined with MAIN returns true.
        return (roleFlags and C.ROLE_FLAG_MAIN) != 0 || roleFlags == 0
    }

}
