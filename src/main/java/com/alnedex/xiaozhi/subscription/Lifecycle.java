package com.alnedex.xiaozhi.subscription;

/**
 * Lifecycle of Presenters.
 */

public interface Lifecycle {

    /**
     * Called automatically when view is resumed.
     */
    void refresh();

}
