/*
 * Builds the app's feed, rundown and configuration URLs by joining strings held in public static
 * fields. Two hosts are formed from the BaseDomain and RundownDomain labels. Private helpers add a
 * base path to a host, and the public getters add a final segment or a phone or tablet query
 * string. The fields are mutable and every getter joins its strings at call time, so changing a
 * field such as BaseDomain changes every URL built from it afterwards. The minimum-version, radio
 * playlist and breaking-news addresses are fixed strings that use neither label.
 */
package com.caldelin.uvpplayer;

public class EnvSettings {
	public static String BaseDomain = "mobile-feeds";
	public static String RundownDomain = "feeds-live";

	public static String MinimumAppVersionUrl = "https://feeds-live.news.example/2.0/ott/minversion";
	public static String RadioPlaylistUrl = "https://provisioning.streamtheworld.com/pls/NEWSRADIO.pls";
	public static String BreakingNewsUrl = "https://www.news.example/feedfiles/breakingnews.app.xml";

	public static String FeedPath = "/app/v4";
	public static String OldFeedPath = "/api/v1";
	public static String ComponentPath = "/api/v2/component";

	/**
	 * Paths ending in "/?" expect a query string to be appended directly after them, as the phone
	 * and tablet getters do.
	 */
	public static String RundownPath = "/2.0/rundown/?";

	public static String TrendingPath = "/2.0/rundown/topdvr/?";
	public static String ComponentShowsDoor = "/shows-door/?";
	public static String PodcastListPath = "/podcast/";

	public static String UVPConfigPath = "/common/video/appsv2";
	public static String UVP_CONFIG_FILE_PHONE = "/androidNewsTracking_Phone.xml";
	public static String UVP_CONFIG_FILE_TABLET = "/androidNewsTracking_Tablet.xml";

	public static String FlyoutLivePath = "/flyout-live/?";

	public static String SponsorConfigPath = "/mobile-app-sponsor/?";

	public static String PLATFORM_PARAM_PHONE = "platform=android&size=phone";
	public static String PLATFORM_PARAM_TABLET = "platform=android&size=tablet";

	public static String RUNDOWN_PARAM_PHONE = "edition=LIVE-US&partner=anroidphone";
	public static String RUNDOWN_PARAM_TABLET = "edition=LIVE-US&partner=anroidtablet";
	/**
	 * Starts with "&" so it can follow a rundown parameter string; no getter in this class appends
	 * it.
	 */
	public static String RUNDOWN_LIVE_PARAM = "&type=live";

	public static String TopicApiPath = "/api/v3/door";

	public static String getDomain() {
		return "https://" + BaseDomain + ".news.example";
	}

	public static String getRundownDomain() {
		return "https://" + RundownDomain + ".news.example";
	}

	private static String getMainFeedPath() {
		return getDomain() + FeedPath;
	}

	private static String getTestArticlePath() {
		return "https://beta-ext.news.example" + FeedPath;
	}

	private static String getMainOldFeedPath() {
		return getDomain() + OldFeedPath;
	}

	private static String getMainComponentPath() {
		return getDomain() + ComponentPath;
	}

	private static String getMainRundownPath() {
		return getRundownDomain() + RundownPath;
	}

	private static String getTrendingPath() {
		return getRundownDomain() + TrendingPath;
	}

	private static String getLiveFlyoutPath() {
		return getMainComponentPath() + FlyoutLivePath;
	}

	private static String getComponentShowsDoorPath() {
		return getMainComponentPath() + ComponentShowsDoor;
	}

	private static String getSponsorConfigPath() {
		return getMainComponentPath() + SponsorConfigPath;
	}

	private static String getFullUVPConfigPath() {
		return getDomain() + UVPConfigPath;
	}

	public static String getArticleAPIPath() {
		return getMainFeedPath() + "/news/";
	}

	public static String getLiveBlogAPIPath() {
		return getMainFeedPath() + "/live-news/";
	}

	public static String getLiveStoryAPIPath() {
		return getMainFeedPath() + "/live-updates/";
	}

	public static String getMediaPostAPIPath() {
		return getMainFeedPath() + "/media/";
	}

	public static String getFrontDoorAPIPath() {
		return getMainFeedPath() + "/";
	}

	public static String getVideoDoorAPIPath() {
		return getMainComponentPath() + "/ott-vod-main/";
	}

	public static String getGalleryDoorAPIPath() {
		return getMainComponentPath() + "/latest-photos";
	}

	public static String getTopicDoorAPIPath() {
		return getDomain() + TopicApiPath + "/";
	}

	public static String getShowDoorAPIPath() {
		return getMainFeedPath() + "/";
	}

	public static String getGalleryAPIPath() {
		return getMainOldFeedPath() + "/gallery/";
	}

	public static String getVODVideoAPIPath() {
		return getMainFeedPath() + "/video/";
	}

	public static String getDVRVideoAPIPath() {
		return getMainFeedPath() + "/live/video/";
	}

	// Rebuilds the DVR feed URL from the part of the given URL after "/live/".
	public static String getDVRAPIPathForCast(String url) {
		if (url == null || url.isEmpty())
			return null;
		String[] t = url.split("/live/");
		// The result is also null when the URL ends in "/live/", because split drops trailing
		// empty strings and leaves one element.
		if (t.length < 2)
			return null;
		return getMainFeedPath() + "/live" + "/" + t[1];
	}

	public static String getLiveVideoAPIPath() {
		return getMainFeedPath() + "/live/";
	}

	public static String getSearchAPIPath() {
		return getMainOldFeedPath() + "/search/";
	}

	public static String getDeepStoryAPIPath() {
		return getMainFeedPath() + "/deepstory/";
	}

	public static String getFullRundownUrl(boolean tablet) {
		if (tablet)
			return getMainRundownPath() + RUNDOWN_PARAM_TABLET;
		else
			return getMainRundownPath() + RUNDOWN_PARAM_PHONE;
	}

	public static String getFullTrendingUrl(boolean tablet) {
		if (tablet)
			return getTrendingPath() + RUNDOWN_PARAM_TABLET;
		else
			return getTrendingPath() + RUNDOWN_PARAM_PHONE;
	}

	public static String getWidgetAPIPath() {
		return getMainComponentPath() + "/";
	}

	public static String getFullUVPConfigUrl(boolean tablet) {
		if (tablet)
			return getFullUVPConfigPath() + UVP_CONFIG_FILE_TABLET;
		else
			return getFullUVPConfigPath() + UVP_CONFIG_FILE_PHONE;
	}

	public static String getLiveFlyoutUrl(boolean tablet) {
		if (tablet)
			return getLiveFlyoutPath() + PLATFORM_PARAM_TABLET;
		else
			return getLiveFlyoutPath() + PLATFORM_PARAM_PHONE;
	}

	public static String getComponentShowsDoorApiUrl(boolean tablet) {
		if (tablet)
			return getComponentShowsDoorPath() + PLATFORM_PARAM_TABLET;
		else
			return getComponentShowsDoorPath() + PLATFORM_PARAM_PHONE;
	}

	public static String getSponsorConfigUrl(boolean tablet) {
		if (tablet)
			return getSponsorConfigPath() + PLATFORM_PARAM_TABLET;
		else
			return getSponsorConfigPath() + PLATFORM_PARAM_PHONE;
	}

	public static String getRadioPlaylistUrl() {
		return RadioPlaylistUrl;
	}

	public static String getPodcastListUrl() {
		return getMainFeedPath() + PodcastListPath;
	}

	public static String getMinimumAppVersionUrl() {
		return MinimumAppVersionUrl;
	}

}
