package com.galsavio.android.uvp.player.dao;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Cues of a closed caption event (type 8, sub type 7).
 */
public class ClosedCaptionCue {

    private final List<Cue> cue;

    public ClosedCaptionCue(List<Cue> cue) {
        this.cue = cue;
    }

    public List<Cue> getCue() {
        return cue;
    }
}
