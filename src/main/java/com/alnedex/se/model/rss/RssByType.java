package com.alnedex.se.model.rss;

/**
 * One row of the rssType table.
 */
public class RssByType {
    public int id;
    public String name;
    public int typeId;
    public String logoUrl;
    public int sort;

    public RssByType() {
    }
}
