package com.zalravio.android.avia.player.dao.ad;

/**
 * Where an ad pod plays: before content (PRE), inside it (MID) or after it (POST).
 */
public enum AviaAdPodType {
    PRE,
    MID,
    POST
}
