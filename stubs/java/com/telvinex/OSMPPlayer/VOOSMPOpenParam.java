// Stand-in for the VisualOn OSMP player SDK's VOOSMPOpenParam (the player engine is not served by the
// registry).
package com.telvinex.OSMPPlayer;

public class VOOSMPOpenParam {

    private int decoderType;

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getDecoderType() {
        return decoderType;
    }
}
