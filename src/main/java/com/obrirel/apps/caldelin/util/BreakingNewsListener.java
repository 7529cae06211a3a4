package com.obrirel.apps.caldelin.util;

/**
 * The interface is to invoke anything when breaking news received.
 */

public interface BreakingNewsListener {
    /**
     * Carries no data; implementers must get any breaking news details themselves.
     */
    public void onBreakingNews();
}
