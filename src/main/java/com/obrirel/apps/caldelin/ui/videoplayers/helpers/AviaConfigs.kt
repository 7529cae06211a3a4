/*
 * Holds one video's playback settings as mutable public fields, filled in by chained setters and
 * read back directly by whoever builds the player. Each setter writes one field and returns the
 * same instance, so calls can be chained in any order, and a later call for the same field
 * overwrites an earlier one. Nothing is checked or derived here. Unset fields keep their Kotlin
 * defaults: null, false, 0 or DrmType.NONE. toString renders the current values as one line for
 * logging.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import com.obrirel.apps.caldelin.utils.Logging
import com.zalravio.android.avia.common.ContentType
import com.zalravio.android.avia.common.DrmType

/**
 * Each new instance logs once when it is built. There is no copy or reset method, so a reused
 * instance keeps every field set on it before.
 */
class AviaConfigs {
    // -------------------------------------------------------------------------------------------------------------------- //
    // member fields
    // -------------------------------------------------------------------------------------------------------------------- //

    @JvmField var id: String? = null
    @JvmField var externalId: String? = null
    @JvmField var name: String? = null
    @JvmField var contentType: ContentType? = null
    @JvmField var providerType: ProviderType? = null
    @JvmField var live: Boolean = false
    @JvmField var provider: Int = 0
    @JvmField var uri: String? = null
    @JvmField var subtitleUri: String? = null
    var drmType: DrmType = DrmType.NONE
    @JvmField var drmUri: String? = null
    @JvmField var vr360: Boolean = false
    @JvmField var vrStereocopic: Boolean = false
    @JvmField var preroll: Boolean = false
    @JvmField var overrideAdUri: String? = null
    @JvmField var resumePosition: Int = 0
    @JvmField var thumbnailUrl: String? = null
    @JvmField var adParameters: String? = null
    @JvmField var noAds: Boolean = false
    @JvmField var inline: Boolean = false
    @JvmField var autoPlay: Boolean = false
    @JvmField var softwareDrm: Boolean = false
    @JvmField var disabled: Boolean = false
    @JvmField var useCustomPlayer: Boolean = false
    @JvmField var adParametersMap: Map<String, Any?>? = null

    // debug tag
    private val TAG = javaClass.getSimpleName()

    // constructors
    init {
        // TAG is already set here only because it is declared above this init block. Kotlin runs
        // property initializers and init blocks in source order, so moving the block higher would
        // log with a null tag.
        Logging.d(TAG, "constructor")
    }

    // -------------------------------------------------------------------------------------------------------------------- //
    // interface methods
    // -------------------------------------------------------------------------------------------------------------------- //
    fun setId(id: String?): AviaConfigs {
        // Every setter stores its argument unchanged, with no validation, and always returns this.
        this.id = id
        return this
    }

    fun setExternalId(externalId: String?): AviaConfigs {
        this.externalId = externalId
        return this
    }

    fun setName(name: String?): AviaConfigs {
        this.name = name
        return this
    }

    fun setLive(live: Boolean): AviaConfigs {
        this.live = live
        return this
    }

    fun setInline(inline: Boolean): AviaConfigs {
        this.inline = inline
        return this
    }

    fun setProvider(provider: Int): AviaConfigs {
        this.provider = provider
        return this
    }

    /**
     * Takes a non-null ContentType, so the setter chain cannot clear contentType back to null;
     * only a direct field write can. setProviderType and setAdParametersMap work the same way.
     */
    fun setContentType(contentType: ContentType): AviaConfigs {
        this.contentType = contentType
        return this
    }

    fun setProviderType(providerType: ProviderType): AviaConfigs {
        this.providerType = providerType
        return this
    }

    fun setVr360(vr360: Boolean): AviaConfigs {
        this.vr360 = vr360
        return this
    }

    fun setVrStereocopic(vrStereocopic: Boolean): AviaConfigs {
        this.vrStereocopic = vrStereocopic
        return this
    }

    fun setPreroll(preroll: Boolean): AviaConfigs {
        this.preroll = preroll
        return this
    }

    fun setUri(uri: String?): AviaConfigs {
        this.uri = uri
        return this
    }

    fun setSubtitleUri(subtitleUri: String?): AviaConfigs {
        this.subtitleUri = subtitleUri
        return this
    }

    fun setOverrideAdUri(overrideAdUri: String?): AviaConfigs {
        this.overrideAdUri = overrideAdUri
        return this
    }

    fun setDrmUri(drmUri: String?): AviaConfigs {
        this.drmUri = drmUri
        return this
    }

    fun setResumePosition(resumePosition: Int): AviaConfigs {
        this.resumePosition = resumePosition
        return this
    }

    fun setThumbnailUrl(thumbnailUrl: String?): AviaConfigs {
        this.thumbnailUrl = thumbnailUrl
        return this
    }

    fun setAdParameters(adParameters: String?): AviaConfigs {
        this.adParameters = adParameters
        return this
    }

    fun setNoAds(noAds: Boolean): AviaConfigs {
        this.noAds = noAds
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): AviaConfigs {
        this.autoPlay = autoPlay
        return this
    }


    fun setSoftwareDrm(softwareDrm: Boolean): AviaConfigs {
        this.softwareDrm = softwareDrm
        return this
    }

    fun setDisabled(disabled: Boolean): AviaConfigs {
        this.disabled = disabled
        return this
    }

    fun setUseCustomPlayer(useCustomPlayer: Boolean): AviaConfigs {
        this.useCustomPlayer = useCustomPlayer
        return this
    }

    fun setAdParametersMap(adParametersMap: Map<String, Any?>): AviaConfigs {
        this.adParametersMap = adParametersMap
        return this
    }

    // -------------------------------------------------------------------------------------------------------------------- //
    // override op methods
    // -------------------------------------------------------------------------------------------------------------------- //
    override fun toString(): String {
        // Null values print as the text null, so an unset id gives id='null'. The map is wrapped
        // in an extra pair of braces, so a map holding a to 1 appears as adParametersMap={{a=1}}.
        // contentType, providerType and drmType are not part of the output.
        return "UVPConfigWrapper (id='" + id + "', externalId='" + externalId + "', name='" + name + "', live=" + live + ", provider=" + provider + ", uri='" + uri + "', subtitleUri='" + subtitleUri + "', vr360=" + vr360 + ", vrStereocopic=" + vrStereocopic + ", preroll=" + preroll + ", overrideAdUri='" + overrideAdUri + "', drmUri='" + drmUri + "', resumePosition=" + resumePosition + ", thumbnailUrl=" + thumbnailUrl + ", noAds=" + noAds + ", adParameters=" + adParameters + ", adParametersMap={" + adParametersMap + "}, autoPlay=" + autoPlay + ", linline=" + inline + ", useCustomPlayer=" + useCustomPlayer + ", disabled=" + disabled + ", softwareDrm=" + softwareDrm + ")"
    }
}
