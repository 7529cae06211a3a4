package com.telvinex.OSMPAdTracking;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_LAYOUT_TYPE;

import java.util.HashMap;

/**
 * One tracking server registered with VOOSMPAdTrackingImpl: its kind, the eight string parameters
 * it was given (their meaning depends on the kind, e.g. report suite, server, partner, network,
 * edition, site type, app id and user agent for Omniture), its metadata and the layout type.
 */
public class VOOSMPAdTrackingServer {

	public enum VO_OSMP_AD_TRACKING_SERVER {
		VO_OSMP_AD_TRACKING_OMNITURE,
		VO_OSMP_AD_TRACKING_OMNITURE_HB,
		VO_OSMP_AD_TRACKING_DATAWARE,
		VO_OSMP_AD_TRACKING_DATAWARE_2,
		VO_OSMP_AD_TRACKING_DATAWARE_CONCURRENT,
		VO_OSMP_AD_TRACKING_NIELSEN,
		VO_OSMP_AD_TRACKING_NIELSEN_DPR,
		VO_OSMP_AD_TRACKING_NIELSEN_MTVR,
		VO_OSMP_AD_TRACKING_COMSCORE,
		VO_OSMP_AD_TRACKING_COMSCORE_2,
		VO_OSMP_AD_TRACKING_DOUBLECLICK,
		VO_OSMP_AD_TRACKING_CONVIVA
	}

	private final VO_OSMP_AD_TRACKING_SERVER type;
	private final String[] params;
	private final HashMap<Object, Object> metadata;
	private final VO_OSMP_LAYOUT_TYPE layoutType;

	public VOOSMPAdTrackingServer(VO_OSMP_AD_TRACKING_SERVER type, String[] params,
			HashMap<Object, Object> metadata, VO_OSMP_LAYOUT_TYPE layoutType) {
		this.type = type;
		this.params = params;
		this.metadata = metadata;
		this.layoutType = layoutType;
	}

	public VO_OSMP_AD_TRACKING_SERVER getType() {
		return type;
	}

	/**
	 * The index-th string parameter (0 to 7).
	 */
	public String getParam(int index) {
		return params[index];
	}

	public HashMap<Object, Object> getMetadata() {
		return metadata;
	}

	public VO_OSMP_LAYOUT_TYPE getLayoutType() {
		return layoutType;
	}
}
