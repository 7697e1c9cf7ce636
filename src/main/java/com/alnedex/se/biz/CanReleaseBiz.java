package com.alnedex.se.biz;

/**
 * A helper whose resources its owner frees when done with it.
 */
public interface CanReleaseBiz {
    void release();
}
