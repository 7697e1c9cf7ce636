package com.alnedex.se.model.setting;

/**
 * A favourite or read entry sent in delete/collect requests.
 */
public class CollectionsInfo {
    public long id;
    public int type;
}
