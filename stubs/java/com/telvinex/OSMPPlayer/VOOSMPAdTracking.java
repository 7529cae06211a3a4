// Stand-in for the VisualOn OSMP player SDK's ad-tracking hook (the player engine is not served by the
// registry): what an engine calls on the tracking API it is given.
package com.telvinex.OSMPPlayer;

public interface VOOSMPAdTracking {

    VOOSMPType.VO_OSMP_RETURN_CODE setPlaybackInfo(VOOSMPAdInfo adsInfo);

    VOOSMPType.VO_OSMP_RETURN_CODE sendTrackingEvent(VOOSMPTrackingEvent event);
}
