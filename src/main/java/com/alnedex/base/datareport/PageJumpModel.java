package com.alnedex.base.datareport;

/** One page visit: page id (PageJumpType) and dwell time. */
public class PageJumpModel {
    public long pageId;
    public long dt;
}
