package com.obrirel.apps.caldelin.util;

/**
 * Fields of an interface are implicitly public static final, including those declared without
 * modifiers. Implementing classes can use them unqualified.
 */
public interface Constants {
    public static final String TAG_ADS = "ADS";

    /**
     * The mobile store URLs end in "id=" or "p=" and need the package name appended. The Play web
     * URL already includes the package and language.
     */
    public static final String URL_GPLAY_STORE_MOBILE = "market://details?id=";
    public static final String URL_GPLAY_STORE_WEB = "https://play.google.com/store/apps/details?id=com.obrirel.apps.caldelin&hl=en";
    public static final String URL_AMAZON_APP_STORE_MOBILE = "amzn://apps/android?p=";
    public static final String URL_AMAZON_APP_STORE_WEB = "http://www.amazon.com/gp/mas/dl/android?p=";

    /**
     * Host name only, with no scheme or path.
     */
    public static final String URL_AUTHORITY_WEB_CBSN = "www.caldelin.com";

    //----------
    // Constants for versioning control
    //----------
    int CURRENT_VERSION_CODE = 79;

    //----------
    // Constants for device screen size
    //----------
    public static final int DEVICE_BIG_SCREEN = 1;
    /**
     * Screen size classes. Only the two values 1 and 2 are defined.
     */
    public static final int DEVICE_SMALL_SCREEN = 2;

    //----------
    // Constants for asset type
    //----------
    public static final int BOOKMARK_UNKNOWN = 2;

    //----------
    // Constants for section
    //----------
    public static final int SECTION_DAFAULT = 0;
    /**
     * Section ids have gaps. A new id must not collide with any value in this file, including
     * SECTION_US at 6, SECTION_CBSN at 31 and the 41 to 45 range.
     */
    public static final int SECTION_LATEST = 1;
    /**
     * Negative so that it can never match a real section id.
     */
    public static final int SECTION_INVALID = -1;

    public static final int SECTION_VIDEO = 3;
    public static final int SECTION_PHOTOS = 4;

    public static final int SECTION_WORLD = 7;
    public static final int SECTION_POLITICS = 8;
    public static final int SECTION_ENTERTAINMENT = 9;
    public static final int SECTION_HEALTH = 10;
    public static final int SECTION_MONEYWATCH = 11;
    public static final int SECTION_TECHNOLOGY = 12;

    public static final int SECTION_SEARCH = 41;
    public static final int SECTION_BOOKMARK = 42;
    public static final int SECTION_BACK_BREAKINGNEWS = 43;
    public static final int SECTION_NEWSLETTERS = 45;

    // new section for US News
    public static final int SECTION_US = 6;
    public static final int SECTION_SPORTS = 13;
    public static final int SECTION_CRIME = 14;
    public static final int SECTION_RADIO = 15;
    public static final int SECTION_PODCASTS = 16;
    public static final int SECTION_SCIENCE = 17;
    public static final int SECTION_SPACE = 18;
    public static final int SECTION_CBSVILLAGE = 19;
    public static final int SECTION_CBSN = 31;

    /**
     * Tab ids 1 to 3 and SETTING 4 share one numbering.
     */
    public static final int TAB_NEWS = 1;
    public static final int TAB_SHOW = 2;
    public static final int TAB_CBSN_LIVE = 3;
    public static final int SETTING = 4;

    /**
     * Content query filters. QUERY_ALL is 0 and the single types are 1 to 4.
     */
    public static final int QUERY_ALL = 0;
    public static final int QUERY_ARTICLE = 1;
    public static final int QUERY_VIDEO = 2;
    public static final int QUERY_GALLERY = 3;
    public static final int QUERY_MEDIAPOST = 4;

    // extra tag for split screen (tablet)
    public static final int TABLET_SHOW_HERO = 0;
    /**
     * Tablet split screen layout tags, numbered 0 to 4.
     */
    public static final int TABLET_SHOW_RIGHT_MPU = 1;
    public static final int TABLET_SHOW_MEDIUM = 2;
    public static final int TABLET_SHOW_HERO_MPU = 3;
    public static final int TABLET_SHOW_HERO_ONLY = 4;

    /**
     * 15 * 1000 = 15000 ms, that is, a 15 second interval.
     */
    public static final int STICKY_BANNER_ADS_REQUEST_INTERVAL = 15 * 1000;

    //-----------
    //Constants for fragment stored in savedInstanceState
    //and get it back when app is resotred after killed by OS from background.
    //------------
    public static final String FRAGMENT_NEWS_SECTION_KEY = "FRAGMENT_NEWS_SECTION";
    /**
     * Bundle keys for saved state. Each must be distinct from the others, or one value overwrites
     * another.
     */
    public static final String FRAGMENT_SHOW_SECTION_KEY = "FRAGMENT_SHOW_SECTION";
    public static final String FRAGMENT_SHOW_SUBTOPIC_KEY = "FRAGMENT_SHOW_SUBTOPIC";  //For show sub section
    public static final String FRAGMENT_NEWS_LIST_KEY = "FRAGMENT_NEWS_LIST";
    public static final String FRAGMENT_SHOW_LIST_KEY = "FRAGMENT_SHOW_LIST";
    public static final String FRAGMENT_COMPONENT_LIST_KEY = "FRAGMENT_COMPONENT_LIST";

    /**
     * Markers naming where a section was opened from.
     */
    public static final String WIDGET = "SECTION_WIDGET";
    public static final String MAGICLINK = "SECTION_MAGICLINK";
    public static final String PUSHNOTIFICATION = "SECTION_PUSHNOTIFICATION";

    /**
     * File name suffix added to a branding image path.
     */
    public static final String appendBrandingImageSize = "logo-square-transparent-120x120@2x.png";

    //-----------
    //Constants for intent
    //------------
    //for start activity from key evenet.
    public static final String INTENT_START_ACTIVITY_KEY = "INTENT_START_ACTIVITY";
    //for section
    public static final String INTENT_START_SECTION_KEY = "INTENT_START_SECTION";
    //for radio playlist
    public static final String INTENT_RADIO_PLAYLIST_KEY = "INTENT_RADIO_PLAYLIST";
    //for Shows
    public static final String INTENT_START_TAB_KEY = "INTENT_START_TAB";
    //for slug
    public static final String INTENT_START_SLUG_KEY = "INTENT_START_SLUG";
    //for Online Shows
    public static final String INTENT_START_NEWS_LIST_KEY = "INTENT_START_NEWS_LIST";
    public static final String INTENT_START_SHOW_LIST_KEY = "INTENT_START_SHOW_LIST";
    public static final String INTENT_START_SECTION_URL_KEY = "INTENT_START_SECTION_URL";
    //for Ads
    public static final String INTENT_VIDEO_ADS_KEY = "INTENT_VIDEO_ADS";
    //for CBSN
    public static final String INTENT_START_CBSN_LIST_KEY = "INTENT_START_CBSN_LIST";
    //for from
    public static final String INTENT_START_FROM_KEY = "INTENT_START_FROM";

    public static final String INTENT_FETCH_BOOKMARK_KEY           = "INTENT_FETCH_BOOKMARK";

    //for deep linking
    public static final String INTENT_START_DEEPLINK_PATH_KEY = "INTENT_START_DEEPLINK_PATH";
    public static final String INTENT_START_DEEPLINK_SOURCE_KEY = "INTENT_START_DEEPLINK_SOURCE";
    /**
     * These values are camelCase, unlike the INTENT_* keys. Sender and receiver match the exact
     * strings.
     */
    public static final String INTENT_ARTICLE_SLUG          = "articleSlug";
    public static final String INTENT_ARTICLE_TOPIC_SLUG    = "topicSlug";
    public static final String INTENT_ARTICLE_ANCHOR        = "articleAnchor";

    //for deep-linking content type, article/video
    public static final String INTENT_START_CONTENT_TYPE_KEY = "INTENT_START_CONTENT_TYPE";

    //for a specific topic
    public static final String INTENT_START_A_TOPIC_KEY = "INTENT_START_A_TOPIC";

    // for launch context data extraction
    public static final String INTENT_ARTICLE_CONTEXT_DATA = "INTENT_ARTCILE_CONTEXT";

    //-----------
    //Constants for article asset intent extra
    //------------
    public static final String INTENT_ARTICLE_KEY = "INTENT_ARTICLE";
    public static final String INTENT_ARTICLE_SUBTOPIC_KEY = "INTENT_ARTICLE_SUBTOPIC";
    public static final String INTENT_ARTICLE_SECTION_KEY = "INTENT_ARTICLE_SECTION";
    public static final String INTENT_ASSET_TYPE = "INTENT_ASSET_TYPE";

    //-----------
    //Constants for video asset intent extra
    //------------
    public static final String INTENT_VIDEO_KEY = "INTENT_VIDEO";
    public static final String INTENT_VIDEO_MPX_REF_ID_KEY = "INTENT_VIDEO_MPX_REF_ID";
    public static final String INTENT_VIDEO_POSITION_KEY = "INTENT_VIDEO_POSITION";
    public static final String INTENT_VIDEO_SECTION_KEY = "INTENT_VIDEO_SECTION";
    public static final String INTENT_VIDEO_SUBTOPIC_KEY = "INTENT_VIDEO_SUBTOPIC";
    public static final String INTENT_VIDEO_RUNDOWN_KEY = "INTENT_VIDEO_RUNDOWN";
    public static final String INTENT_VIDEO_URL_KEY = "INTENT_VIDEO_URL";

    // live tv video could point to different slug, since it behaves like a media post or video
    // within CBSN section
    public static final String INTENT_VIDEO_SLUG_KEY = "INTENT_VIDEO_SLUG";
    /**
     * Plain "videoType" key, matched literally by sender and receiver.
     */
    public static final String INTENT_VIDEO_TYPE_KEY  = "videoType";

    /*
        when a widget is ready to open an mpu, below is the info it needs to send to UVP
     */
    public static final String INTENT_WIDGET_CONFIG_ID_KEY = "INTENT_WIDGET_CONFIG_ID";

    //------------
    // Constants for gallery asset intent extra
    //------------
    public static final String INTENT_GALLERY_GRID_KEY = "INTENT_GALLERY_GRID";
    public static final String INTENT_GALLERY_INDEX_KEY = "INTENT_GALLERY_INDEX";
    public static final String INTENT_GALLERY_POSITION_KEY = "INTENT_GALLERY_POSITION";
    public static final String INTENT_GALLERY_SECTION_KEY = "INTENT_GALLERY_SECTION";
    public static final String INTENT_GALLERY_SLUG = "intentGallerySlug";

    //-----------
    // Constants for search intent extra
    //---------------
    public static final String INTENT_SEARCH_KEY = "INTENT_SEARCH_KEY";

    //-----------
    // Constants for show asset intent extra
    //---------------
    public static final String INTENT_SHOW_ASSET_KEY               = "INTENT_SHOW_ASSET";
    public static final String INTENT_SHOW_ASSET_POSITION_KEY      = "INTENT_SHOW_ASSET_POSITION";
    public static final String INTENT_SHOW_ASSET_SECTION_KEY       = "INTENT_SHOW_ASSET_SECTION";
    public static final String INTENT_SHOW_ASSET_SUBTOPIC_KEY      = "INTENT_SHOW_ASSET_SUBTOPIC";

    // for external link
    public static final String EXTERNAL_URL_KEY = "EXTERNAL_URL";

    //-----------
    // Constants for intent activity
    //---------------
    public static final int INTENT_ACTIVITY_CALDELIN = 1;
    public static final int INTENT_ACTIVITY_ARTICLE = 2;
    public static final int INTENT_ACTIVITY_GALLERY = 3;
    public static final int INTENT_ACTIVITY_GALLERY_TAB = 4;
    public static final int INTENT_ACTIVITY_UVPPLAYER = 5;
    public static final int INTENT_ACTIVITY_EXTERNAL_LINK = 6;

    //-----------
    // Constants for radio service intent
    //---------------
    public static final String INTENT_ACTION_RADIO_PAUSE = "com.obrirel.apps.caldelin.CaldeLinRadioService.pause";
    /**
     * Receivers tell radio actions apart only by the full string value.
     */
    public static final String INTENT_ACTION_RADIO_RESUME = "com.obrirel.apps.caldelin.CaldeLinRadioService.resume";
    public static final String INTENT_ACTION_RADIO_STOP = "com.obrirel.apps.caldelin.CaldeLinRadioService.stop";
    public static final String INTENT_ACTION_RADIO_PLAYLIST = "com.obrirel.apps.caldelin.CaldeLinRadioService.playlist";
    public static final String INTENT_ACTION_RADIO_PLAYCLIP = "com.obrirel.apps.caldelin.CaldeLinRadioService.playclip";
    /**
     * Same string as the platform's phone state changed broadcast action.
     */
    public static final String INTENT_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    /**
     * Request code for a settings result. It must differ from other request codes handled by the
     * same activity.
     */
    public static final int RESULT_SETTINGS = 1234;

    //-----------
    // Constants for component showing type
    //----------
    // COMPONENT_VIDEO_SHELF
    // The video latest_shelf style also used for section tab, everything looks the same as
    // latest shelf design. The data source format should follow the format for latest_shelf,
    // There is component type information for latest_shelf component.
    // The section tab display video i.e show has a different json format. For this component,
    // it uses this component type to identify it.

    public static final int COMPONENT_UNKNOWN_TYPE = 0;
    /**
     * Component type ids are compared with ==, so every value must be unique. COMPONENT_ADS marks
     * the ad items built in AdsComponent.
     */
    public static final int COMPONENT_VIDEO_SHELF = 1;
    public static final int COMPONENT_LIST_RIVER = 2;
    /**
     * List stacks drive where AdsComponent places the tablet inc ads.
     */
    public static final int COMPONENT_LIST_STACK = 3;
    public static final int COMPONENT_LIST_GRID = 4;
    public static final int COMPONENT_PULLQUOTE = 5;
    public static final int COMPONENT_PROMO_SHOW = 6;
    /**
     * Type given to every generated ad component.
     */
    public static final int COMPONENT_ADS = 7;
    // same as COMPONENT_LIST_GRID, except limit grid to only 3 rows, and three items per row
    public static final int COMPONENT_LIST_GRID_LIMIT_3 = 8;
    // same as COMPONENT_LIST_GRID_LIMIT_3, except it can show branding logos
    public static final int COMPONENT_LIST_GRID_BRANDED_HERO_LIMIT_3 = 9;

    public static final int COMPONENT_VIDEO_SHELF_WITH_HERO = 11;
    public static final int COMPONENT_VIDEO_SHELF_WITH_BRANDING = 12;

    public static final int COMPONENT_LIST_GRID_WITH_HERO_LIST = 13;
    /**
     * The 101 to 103 range is separate from the small component ids, and both ranges must stay
     * distinct.
     */
    public static final int COMPONENT_TYPE_GRID_WITH_HERO_LIST = 102;
    public static final int COMPONENT_TYPE_GRID_WITH_HERO_LIST_BACKGROUND = 103;
    public static final int COMPONENT_LIVE_SHELF = 15;
    public static final int COMPONENT_LIST_GRID_WITH_HERO = 16;

    public static final int COMPONENT_TYPE_GRID_WITH_HERO = 101;

    public static final int COMPONENT_BULK_IFRAME = 14;

    /**
     * Query parameter prefix ending in "=". The visitor id is appended directly.
     */
    public static final String PARAM_ADOBE_CLOUD_ID = "adobeCloudVisitorID=";

    // tablet action bar height
    public static final int TABLET_ACTION_BAR_HEIGHT = 65;
    /**
     * The tablet and phone action bar heights are 65 and 45.
     */
    public static final int PHONE_ACTION_BAR_HEIGHT = 45;

    // this feature tag prefix is for web servers, has to use this format, by design
    public static final String FEATURE_TAG_SMART_BANNER = "feature[smart-banner-SB_download]";

    // stored state of an article: not in the database, saved, or bookmarked
    public static final Integer DB_NOT_EXIST = 0;
    /**
     * Boxed Integer values. Compare them with equals() or unbox them, because == compares
     * references.
     */
    public static final Integer DB_SAVED = 1;
    public static final Integer DB_BOOKMARKED = 2;
}
