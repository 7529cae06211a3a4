package com.galsavio.android.uvp.player.core.util;

/**
 * Worker thread of a player; keeps the player id and whether the caller waits for it.
 */
public class CustomThread extends Thread {

    private String playerId;
    private boolean block;
    private final Runnable runnable;

    public CustomThread(ThreadGroup group, Runnable target) {
        super(group, target);
        this.runnable = target;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }
}
