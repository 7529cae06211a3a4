/*
 * Defines a fixed static catalogue of sample streams grouped by category, with a label for each
 * group. Each Sample bundles a content identifier or direct URI with optional subtitle,
 * ad-override and DRM URIs and playback flags. Three constructors cover entries of rising detail:
 * identifier only, explicit URIs with a live flag, and the full set including DRM, 360 and
 * playback options, each giving every field a value. The array elements are shared static objects,
 * so clone() exists to get an independent copy whose mutable fields can change.
 */
package com.caldelin.uvpplayer.model;

public class Samples {

    /**
     * Category values start at 1; CONTENT_GROUP holds labels for categories 1 through 8 only, with
     * no label for CATEGORY_DAI.
     */
    public static final int CATEGORY_MDIALOG = 1;
    public static final int CATEGORY_PLATFORM = 2;
    public static final int CATEGORY_SYNCBAK = 3;
    public static final int CATEGORY_IMA = 4;
    public static final int CATEGORY_GENERIC = 5;
    public static final int CATEGORY_360 = 6;
    public static final int CATEGORY_GENERIC_SUBTITLE = 7;
    public static final int CATEGORY_TEST = 8;
    public static final int CATEGORY_DAI = 9;

    /**
     * Labels are placed by position, so a label's index is its category value minus one; for
     * example, index 3 is "IMA/DAI Content", which matches CATEGORY_IMA (4).
     */
    public static final String[] CONTENT_GROUP = {
            "mDialog Content",
            "CBSi Content",
            "Syncbak Content",
            "IMA/DAI Content",
            "Generic Content",
            "360 Content",
            "Generic Subtitle/CC Content",
            "Test"
    };

    /**
     * Entries are listed in category blocks, but ids repeat across blocks (HLSLIVE.4, HLSVOD.1,
     * HLSVOD.2 and HLSVOD.3 each appear twice), so an id alone does not select one entry. The last
     * argument of each constructor call is the provider, not the category: P.4, HLSLIVE.4 and both
     * Syncbak entries pass CATEGORY_MDIALOG there while sitting in other categories, and other
     * entries pass plain numbers.
     */
    public static final Sample[] CONTENT =
            {
                    // mDialog Content
                    new Sample(CATEGORY_MDIALOG, "MD.1", "FE0B7114-DDBE-F320-5C92-040782868CD2", "HLS mDialog #1 - Subtitles", CATEGORY_MDIALOG),
                    new Sample(CATEGORY_MDIALOG, "MD.2", "umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", "HLS mDialog #2 - Subtitles", CATEGORY_MDIALOG),
                    new Sample(CATEGORY_MDIALOG, "MD.3", "98F39568-F541-D4C9-02BD-F2DAAA836DC2", "HLS mDialog #3 - Clip", CATEGORY_MDIALOG),
                    new Sample(CATEGORY_MDIALOG, "MD.4", "jG_KbHJzyrC95wW66uofwvjmg370hjQ7", "HLS mDialog #4 - Subtitles", CATEGORY_MDIALOG),
                    new Sample(CATEGORY_MDIALOG, "MD.5", "0feUpVRD7nWAA_UardTwQNjUwgyAwyRQ", "HLS mDialog #5", CATEGORY_MDIALOG),

                    // CBSi Content
                    new Sample(CATEGORY_PLATFORM, "P.1", "WK5S8WsRMrWI", "Platform #1 - Subtitles", CATEGORY_PLATFORM),
                    new Sample(CATEGORY_PLATFORM, "P.2", "PQyO_hpYczE1", "Platform #2 - Subtitles", CATEGORY_PLATFORM),
                    new Sample(CATEGORY_PLATFORM, "P.3", "PQyO_hpYczE1", "Platform #3 - Full URL  - Subtitles",
                            "http://link.theplatform.com/s/dJ5BDC/qVEgVzxMh3RJ?format=SMIL&Tracking=true&assetType=OnceURL",
                            null, null, false, CATEGORY_PLATFORM),
                    new Sample(CATEGORY_PLATFORM, "P.4", "7DJuls5sDblP", "Platform #4 - PID for mDialog Stream", CATEGORY_MDIALOG),
                    new Sample(CATEGORY_PLATFORM, "P.5", "KXOdN2JQJoEz", "Platform #5", CATEGORY_PLATFORM),
                    new Sample(CATEGORY_PLATFORM, "HLSLIVE.4", null, "HLS - Live - CaldeLin",
                            "http://caldelin-linear.rentario.com/video_assets/caldelin.m3u8?api_key=YOUR_API_KEY&iu=/8264/vaw-can/mobile_app/caldelin_android_tablet_app",
                            null, null, true, CATEGORY_MDIALOG),
                    new Sample(CATEGORY_PLATFORM, "P.6", "sFFjZvSrWA1k", "Platform #6 - Subtitles URL", null,
                            "http://www.newsvideo.example/videos/captions/QwTvrOw__y_AnZdLUU_ZaHIxuK0qLN3J.adb_xml", null, false, CATEGORY_PLATFORM),
                    new Sample(CATEGORY_PLATFORM, "P.7", "KpkqAKBKYL86", "Platform #7 - IMA Override Ad call", null, null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz",
                            false, 3),
                    new Sample(CATEGORY_PLATFORM, "P.8", "KpkqAKBKYL86", "Platform #8 - IMA Ad call from Platform", 3),

                    // Syncbak Content
                    new Sample(CATEGORY_SYNCBAK, "SB.1", null, "Syncbak #1 - Full URL - CC",
                            "http://cbsplaylistserver.aws.syncbak.com/playlist/66938/master.m3u8?token=YOUR_TOKEN", null, null, true, CATEGORY_MDIALOG),
                    new Sample(CATEGORY_SYNCBAK, "SB.2", null, "Syncbak #2 - Full URL - CC",
                            "http://cbsplaylistserver.aws.syncbak.com/playlist/12733/master.m3u8?token=YOUR_TOKEN", null, null, true, CATEGORY_MDIALOG),

                    // IMA/DAI Content
                    new Sample(CATEGORY_IMA, "IMA.1", "r6dhQyHy8VqZ", "IMA VoD #1 - IMA Ad Call from Platform (Pre)", 3),
                    new Sample(CATEGORY_IMA, "IMA.2", "r6dhQyHy8VqZ", "IMA VoD #2 - IMA Override Ad Call", null, null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", false, 3),
                    new Sample(CATEGORY_IMA, "IMA.3", "EGCNtYG49ahz", "IMA VoD #3 - IMA Ad Call from Platform (Pre+)", 3),
                    new Sample(CATEGORY_IMA, "IMA.4", "m506qSFG0JpY", "IMA VoD #4 - IMA Ad Call from Platform (Pre)", 3),
                    new Sample(CATEGORY_IMA, "IMA.5", null, "IMA VoD #5 - IMA Override Ad Call & Content URL",
                            "http://content.jwplatform.com/manifests/vM7nH0Kl.m3u8", null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", false, 3),
                    new Sample(CATEGORY_IMA, "IMA.6", null, "IMA Ad Only - IMA Override Ad Call", null, null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", false, 3),
                    new Sample(CATEGORY_IMA, "DAI.1", "Sid4xiTQTkCT1SLu6rjUSQ", "DAI Live #1 - Without Preroll", null, null, null, true, 4),
                    new Sample(CATEGORY_IMA, "DAI.2", "Sid4xiTQTkCT1SLu6rjUSQ", "DAI Live #2 - With Preroll", null, null, null, true, 4),

                    // Generic HLS Content
                    new Sample(CATEGORY_GENERIC, "HLSVOD.1", null, "HLS VoD - #1 - WebVTT - Multi-Language Subtitles",
                            "http://cdnbakmi.kaltura.com/p/243342/sp/24334200/playManifest/entryId/0_uka1msg4/flavorIds/1_vqhfu6uy,1_80sohj7p/format/applehttp/protocol/http/a.m3u8", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC, "HLSVOD.2", null, "HLS VoD - #2 - CC",
                            "https://devimages.apple.com.edgekey.net/streaming/examples/bipbop_4x3/bipbop_4x3_variant.m3u8", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC, "HLSVOD.3", null, "HLS VoD - #3 - CC & WebVTT Subtitles",
                            "https://devimages.apple.com.edgekey.net/streaming/examples/bipbop_16x9/bipbop_16x9_variant.m3u8", null, null, false, 1),

                    // 360 Content
                    new Sample(CATEGORY_360, "RESEARCH.1", null, "360 VoD - #1",
                            "http://mobile.360heros.com/producers/4630608605686575/9813601418398322/video/video_31b451b7ca49710719b19d22e19d9e60.mp4",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.2", null, "360 VoD - #2",
                            "http://mobile.360heros.com/producers/4630608605686575/5579686187673361/video/video_7776b10db31f349ede5d253b7744e110.mp4",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.3", null, "360 VoD - #3 - HLS",
                            "http://www.samplehost.example/Work/UVP/SampleVideos/Video1/hls360demo_1.m3u8",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.4", null, "360 VoD - #4 - HLS Stereoscopic",
                            "http://www.samplehost.example/Work/UVP/SampleVideos/Video1/hls360demo_1.m3u8",
                            null, null, null, 0, false, false, true, true, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.5", null, "360 VoD - #1 - Stereoscopic",
                            "http://mobile.360heros.com/producers/4630608605686575/9813601418398322/video/video_31b451b7ca49710719b19d22e19d9e60.mp4",
                            null, null, null, 0, false, false, true, true, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.6", null, "360 VoD - #5 - CBS 4k",
                            "http://www.samplehost.example/Work/UVP/SampleVideos/Video3/out.mp4",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.7", null, "360 VoD - #5 - CBS 4k - Local File",
                            "file:///storage/emulated/0/Download/out.mp4",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.8", null, "360 VoD - #6 - HLS",
                            "http://live360.newsvideo.example/live1/mobile/mobile_master.m3u8",
                            null, null, null, 0, false, false, true, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.9", null, "360 VoD - #7 - HLS Stereoscopic",
                            "http://live360.newsvideo.example/live2/mobile/mobile_master.m3u8",
                            null, null, null, 0, false, false, true, true, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_360, "RESEARCH.10", null, "360 VoD - #8 - 4k",
                            "http://www.kolor.com/360-videos-files/kolor-balloon-icare-4k.mp4",
                            null, null, null, 0, false, false, true, true, 1, 0L, null, true, false, false, null),

                    // Generic MP4 & DASH & HLS Content with Subtitles
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "MP4.1", null, "MP4 #1",
                            "http://p.demo.flowplayer.netdna-cdn.com/vod/demo.flowplayer/bbb-800.mp4", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "MP4.2", null, "MP4 #2",
                            "http://media.webcollage.net/rwvfp/wc/cp/19326040/module/samsungus//_cp/products/1433262366193/tab-e70fea8f-3afd-4992-b0b8-366f7f959834/fb44f966-68bc-455c-9adb-0f3e3549900b.mp4.mp4full.mp4", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "MP4.3", null, "MP4 #3 - 4k",
                            "http://www.samplehost.example/Work/UVP/SampleVideos/Video3/bbb4k.mp4", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "MP4.4", null, "MP4 #4 - 4k 360 Video on Non-360 Player",
                            "http://www.kolor.com/360-videos-files/kolor-balloon-icare-4k.mp4", null, null, false, 1),

                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSLIVE.1", null, "HLS Live #1",
                            "http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch1/appleman.m3u8", null, null, true, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSLIVE.2", null, "HLS Live #2",
                            "http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch3/appleman.m3u8", null, null, true, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSLIVE.3", null, "HLS Live #3 - IMA Override Ad Call (Pre)",
                            "http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch3/appleman.m3u8", null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", true, 3),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSLIVE.4", null, "HLS Live #4 - 4k",
                            "http://cdn3.viblast.com/streams/hls/airshow/4648k/stream.m3u8", null, null, true, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSVOD.1", null, "HLS VoD #1",
                            "http://content.jwplatform.com/manifests/vM7nH0Kl.m3u8", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSVOD.2", null, "HLS VoD #2 - Upto 4k Variant",
                            "http://sample.vodobox.net/skate_phantom_flex_4k/skate_phantom_flex_4k.m3u8", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "HLSVOD.3", null, "HLS VoD #3 - 4k Only",
                            "http://sample.vodobox.net/skate_phantom_flex_4k/4k/skate_phantom_flex_4k_8288_2160p.m3u8", null, null, false, 1),

                    new Sample(CATEGORY_GENERIC_SUBTITLE, "DASHVOD.1", null, "DASH VoD #1",
                            "http://www.bok.net/dash/tears_of_steel/cleartext/stream.mpd", null, null, false, 1),
                    new Sample(CATEGORY_GENERIC_SUBTITLE, "DASHLIVE.1", null, "DASH Live",
                            "https://wowzaec2demo.streamlock.net/live/bigbuckbunny/manifest_mpm4sav_mvtime.mpd", null, null, true, 1),

                    // Test Content
                    new Sample(CATEGORY_TEST, "TEST.1", null, "Test #1 - Multiple entries for each Bitrate",
                            "https://pubads.g.doubleclick.net/ssai/event/Sid4xiTQTkCT1SLu6rjUSQ/master.m3u8", null,
                            null, true, 1),
                    new Sample(CATEGORY_TEST, "TEST.2", null, "Test #2 - DASH + Widevine",
                            "http://203.0.113.10/protected/prwv/CBS_COLBERT_0174_CLIP6_TURTURRO_CIAN_868973.ism/.mpd", null, null,
                            "http://emeademo.dev.ott.irdeto.com/widevine/getlicense?CrmId=cbsi&AccountId=cbsi&ContentId=CBS_COLBERT_0174_CLIP6_TURTURRO_CIAN_868973&SubContentType=Default",
                            0, false, false, false, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_TEST, "TEST.3", null, "Test #3 - DASH + Widevine",
                            "http://203.0.113.10/protected/prwv/CBS_ZOO_CLIP3_874287.ism/.mpd", null, null,
                            "http://emeademo.dev.ott.irdeto.com/widevine/getlicense?CrmId=cbsi&AccountId=cbsi&ContentId=CBS_ZOO_CLIP3_874287&SubContentType=Default",
                            0, false, false, false, false, 1, 0L, null, true, false, false, null),
                    new Sample(CATEGORY_TEST, "TEST.4", null, "Test #4 - SmoothStreaming + Playready",
                            "http://playready.directtaps.net/smoothstreaming/SSWSS720H264PR/SuperSpeedway_720.ism", null, null,
                            "http://playready.directtaps.net/pr/svc/rightsmanager.asmx",
                            0, false, false, false, false, 1, 0L, null, true, false, false, null),

                    new Sample(CATEGORY_TEST, "TEST.5", null, "Test #5 - DASH + VP9",
                            "http://www.samplehost.example/Work/UVP/SampleVideos/Video4/manifest.mpd", null, null, false, 1),

                    new Sample(CATEGORY_TEST, "TEST.6", null, "Test #6 - IMA VoD #5 - IMA Override Ad Call & Content URL",
                            "http://cbsnewshd-lh.akamaihd.net/i/CBSNHD_7@199302/master.m3u8?start=2016-07-28T19:59:30Z&end=2016-07-28T20:00:18Z", null,
                            "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_60m_android_phone_app&ciu_szs=300x60&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&scor=[timestamp]&cmsid=2289&vid=umbfM_Fqzgugvv_flasNXGgIeZXXSeNz", false, 3),
            };

    /**
     * The final fields are fixed by the constructor, while drmType, resumePosition, thumbnailUri,
     * autoPlay, noAds, useCustomPlayer, adParameters, disabled and inline can be reassigned later.
     * CONTENT holds a single instance per entry, so reassigning one of these on an array element
     * changes it for every reader of CONTENT; call clone() first to change only a copy.
     */
    public static class Sample {

        /**
         * Holds one of the CATEGORY_ constants; provider is a separate value and need not equal
         * it.
         */
        public final int category;
        public final String id;
        /**
         * Every direct-URI entry in CONTENT except P.3 leaves this null; P.3 sets both it and uri,
         * and IMA.6 sets neither, carrying only overrideAdUri.
         */
        public final String externalId;
        public final String name;
        public final String uri;
        public final String subtitleUri;
        public final boolean live;
        public final int provider;
        public final String overrideAdUri;
        public final String drmUri;
        public int drmType;
        public final boolean vr360;
        /**
         * In CONTENT, every entry that sets this true (RESEARCH.4, .5, .9 and .10) also sets vr360
         * true.
         */
        public final boolean vrStereocopic;
        public final boolean preroll;
        /**
         * Only the full constructor takes this as an argument; the other two start it at 0.
         */
        public long resumePosition;
        public String thumbnailUri;
        public boolean autoPlay;
        public boolean noAds;
        public boolean useCustomPlayer;
        public String adParameters;
        /**
         * Neither disabled nor inline is a constructor parameter: every constructor sets disabled
         * to false and inline to true, and clone() copies whatever values they hold at the time.
         */
        public boolean disabled;
        public boolean inline;

        /**
         * The parameter order differs from the nine-argument form: drmUri and drmType follow
         * overrideAdUri, preroll comes before live, and provider comes after the VR flags instead
         * of last. For example, the 360 entries pass null, null, null, 0, false, false, true,
         * false, 1, 0L, null, true, false, false, null. These mean no subtitle, ad or DRM URI,
         * drmType 0, no preroll, not live, vr360 on, not stereoscopic, provider 1, resume at 0, no
         * thumbnail, autoPlay on, noAds off, useCustomPlayer off and no ad parameters.
         */
        public Sample(int category, String id, String externalId, String name, String uri, String subtitleUri, String overrideAdUri, String drmUri, int drmType, boolean preroll, boolean live, boolean vr360, boolean vrStereocopic, int provider, long resumePosition, String thumbnailUri, boolean autoPlay, boolean noAds, boolean useCustomPlayer, String adParameters) {
            this.category = category;
            this.id = id;
            this.externalId = externalId;
            this.name = name;
            this.uri = uri;
            this.subtitleUri = subtitleUri;
            this.live = live;
            this.provider = provider;
            this.overrideAdUri = overrideAdUri;
            this.drmUri = drmUri;
            this.drmType = drmType;
            this.vr360 = vr360;
            this.vrStereocopic = vrStereocopic;
            this.preroll = preroll;
            this.resumePosition = resumePosition;
            this.thumbnailUri = thumbnailUri;
            this.autoPlay = autoPlay;
            this.noAds = noAds;
            this.useCustomPlayer = useCustomPlayer;
            this.adParameters = adParameters;
            this.disabled = false;
            this.inline = true;
        }

        /**
         * Builds the copy through the full constructor instead of super.clone(), so Sample does
         * not need Cloneable and no CloneNotSupportedException can arise. The copy matches the
         * source in all 22 fields, and the covariant return type spares callers a cast. Every
         * field is a primitive or a String, so the copy shares no mutable state with the original.
         */
        @Override
        public Sample clone() {

            Sample s = new Sample(category, id, externalId, name, uri, subtitleUri, overrideAdUri, drmUri, drmType, preroll, live, vr360, vrStereocopic, provider, resumePosition, thumbnailUri, autoPlay, noAds, useCustomPlayer, adParameters);
            // disabled and inline are not constructor arguments, so they are copied after construction.
            s.disabled = disabled;
            s.inline = inline;

            return s;
        }

        /**
         * Serves entries built from a direct uri, optional subtitle and ad-override URIs and a
         * live flag. The other fields get defaults: drmUri null, drmType 0, no 360 or stereoscopic
         * mode, no preroll, resume at 0, no thumbnail, autoPlay true, noAds false, useCustomPlayer
         * false, no ad parameters, disabled false and inline true. For example, P.6 passes a null
         * uri and a subtitle URI, so among its identifiers only externalId and subtitleUri are
         * set.
         */
        public Sample(int category, String id, String externalId, String name, String uri, String subtitleUri, String overrideAdUri, boolean live, int provider) {
            this.category = category;
            this.id = id;
            this.externalId = externalId;
            this.name = name;
            this.uri = uri;
            this.subtitleUri = subtitleUri;
            this.live = live;
            this.provider = provider;
            this.overrideAdUri = overrideAdUri;
            drmUri = null;
            drmType = 0;
            vr360 = false;
            vrStereocopic = false;
            preroll = false;
            resumePosition = 0;
            thumbnailUri = null;
            autoPlay = true;
            noAds = false;
            useCustomPlayer = false;
            adParameters = null;
            disabled = false;
            inline = true;
        }

        /**
         * Serves entries named only by externalId, such as MD.1 and P.8. uri, subtitleUri and
         * overrideAdUri are null and live is false, so an entry built this way can never be marked
         * live. The remaining fields take the same defaults as the nine-argument constructor.
         */
        public Sample(int category, String id, String externalId, String name, int provider) {
            this.category = category;
            this.id = id;
            this.externalId = externalId;
            this.name = name;
            uri = null;
            subtitleUri = null;
            live = false;
            this.provider = provider;
            overrideAdUri = null;
            drmUri = null;
            drmType = 0;
            vr360 = false;
            vrStereocopic = false;
            preroll = false;
            resumePosition = 0;
            thumbnailUri = null;
            autoPlay = true;
            noAds = false;
            useCustomPlayer = false;
            adParameters = null;
            inline = true;
            disabled = false;
        }
    }
}
