package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 *
 * This class acts as a container for the configuration information for a resource configured with the VAST Source Type.
 *
 */
public final class VASTResourceConfiguration extends BaseResourceConfiguration {

    /**
     * Keys under which this resource's settings are identified. Each number is the key itself, so
     * changing one changes which setting it names.
     */
    public static final int P_ID = 100;
    public static final int URL = 103;
    public static final int PLATFORM_URL = 202;
    public static final int AD_TAG_URL = 600;
    public static final int CUSTOM_PARAMS = 601;
    public static final int DEFAULT_AD_CLICKTHROUGH = 608;
    public static final int SKIPPABLE_ADS = 612;
    public static final int DISABLE_POSTROLL_AD = 613;
    public static final int AD_PARAMS = 622;
    public static final int ADDITIONAL_AD_PARAMS = 627;

    /**
     *
     * Default constructor - only sets the correct provider.
     *
     * @param context The current application context
     * @param id The id of the VAST provider
     */
    public VASTResourceConfiguration(Context context, long id) {
        super(context);
        // The id is set after the base constructor runs. The provider is always 6, whatever the
        // id.
        setId(id);
        setProvider(6);
    }
}
