// Stand-in for the VisualOn OSMP player SDK's VOOSMPAdOpenParam (the player engine is not served by the
// registry): the parameters of an ad-enabled open.
package com.telvinex.OSMPPlayer;

public class VOOSMPAdOpenParam {

    private VOOSMPType.VO_OSMP_AD_OPEN_FLAG flag;
    private VOOSMPType.VO_OSMP_AD_STREAM_TYPE adStreamType;
    private VOOSMPType.VO_OSMP_AD_ENGINE_TYPE adEngineType;
    private VOOSMPType.VO_OSMP_LAYOUT_TYPE type;
    private VOOSMPAdInformation adContentInfo;
    private boolean debug;
    private long duration;
    private int decoderType;
    private String strOnceUXURL;
    private String vmapTemplateURL;
    private String advertisingID;

    public VOOSMPType.VO_OSMP_AD_OPEN_FLAG getFlag() {
        return flag;
    }

    public void setFlag(VOOSMPType.VO_OSMP_AD_OPEN_FLAG flag) {
        this.flag = flag;
    }

    public VOOSMPType.VO_OSMP_AD_STREAM_TYPE getAdStreamType() {
        return adStreamType;
    }

    public void setAdStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE adStreamType) {
        this.adStreamType = adStreamType;
    }

    public void setAdEngineType(VOOSMPType.VO_OSMP_AD_ENGINE_TYPE adEngineType) {
        this.adEngineType = adEngineType;
    }

    public void setType(VOOSMPType.VO_OSMP_LAYOUT_TYPE type) {
        this.type = type;
    }

    public void setAdContentInfo(VOOSMPAdInformation adContentInfo) {
        this.adContentInfo = adContentInfo;
    }

    public VOOSMPAdInformation getAdContentInfo() {
        return adContentInfo;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDecoderType(int decoderType) {
        this.decoderType = decoderType;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public void setStrOnceUXURL(String strOnceUXURL) {
        this.strOnceUXURL = strOnceUXURL;
    }

    public void setVmapTemplateURL(String vmapTemplateURL) {
        this.vmapTemplateURL = vmapTemplateURL;
    }

    public void setAdvertisingID(String advertisingID) {
        this.advertisingID = advertisingID;
    }
}
