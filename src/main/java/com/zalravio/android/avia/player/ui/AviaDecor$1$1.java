/*
 * Seek bar listener for AviaDecor. Touching the bar pauses playback and hides the selection panel,
 * and each user-made progress change stores the position computed by updateSeekBarProgress.
 * Releasing the bar seeks according to content type, resumes playback, and hides the thumbnail and
 * the selection panel. Each step also restarts the panel auto-hide timer with its own tag.
 */
package com.zalravio.android.avia.player.ui;

import android.widget.SeekBar;

class AviaDecor$1$1 implements SeekBar.OnSeekBarChangeListener {
    /**
     * -1 until the user moves the bar; reset at each touch start, so a position from an earlier
     * drag is not carried into a new touch.
     */
    long positionMs = -1;
    final /* synthetic */ AviaDecor$1 this$1;


    AviaDecor$1$1(AviaDecor$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.positionMs = this.this$1.this$0.updateSeekBarProgress(seekBar);
            this.this$1.this$0.resetPanelAutoHide("Progress");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.positionMs = -1;
        this.this$1.this$0.pause(false);
        this.this$1.this$0.showSelectionPanel(false, false);
        this.this$1.this$0.resetPanelAutoHide("ProgressStart");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // DVR seeks even when the bar was not moved, passing -1. VOD seeks only after a real move.
        // LIVE and other types skip the seek and only resume playback.
        switch (this.this$1.this$0.currentResourceConfiguration.getContentType()) {
            case DVR:
                this.this$1.this$0.seek(this.positionMs);
                break;
            case VOD:
                if (this.positionMs != -1) {
                    this.this$1.this$0.seek(this.positionMs);
                }
                break;
        }
        this.this$1.this$0.play();
        this.this$1.this$0.setVisibility(AviaDecor.UIComponentEnum.THUMBNAIL, false);
        this.this$1.this$0.showSelectionPanel(false, false);
        this.this$1.this$0.resetPanelAutoHide("ProgressStop");
    }
}
