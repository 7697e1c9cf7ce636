/*
 * Single-method contract for reapplying a visual theme on demand.
 */
package com.alnedex.xiaozhi.main.listener;

public interface Refreshable {
    void applyTheme();
}
