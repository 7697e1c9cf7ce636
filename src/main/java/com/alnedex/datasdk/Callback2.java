/*
 * A callback whose execute method takes no arguments and returns nothing.
 */
package com.alnedex.datasdk;

public interface Callback2 {
    void execute();
}
