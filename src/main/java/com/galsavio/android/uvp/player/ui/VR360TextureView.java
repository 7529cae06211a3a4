package com.galsavio.android.uvp.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;

/**
 * The surface a 360 video of a player is shown on; its video data carries the initial view
 * (metadata 700 longitude, 701 latitude).
 */
public class VR360TextureView extends TextureView {

    private String playerId;

    public VR360TextureView(Context context) {
        super(context);
    }

    public VR360TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public VideoPlayer.VideoData getVideoData() {
        return Util.getVideoData(playerId);
    }
}
