package com.alnedex.xiaozhi.detail.model;

import com.alnedex.se.model.flownew.BaseDetail;

/**
 * Section header row (item_type 4) of the detail list: a colour bar, a title and a subtitle.
 */
public class DetailModule extends BaseDetail {

    public int color;
    public String title;
    public String subtitle;

    public DetailModule(int color, String title, String subtitle) {
        this.color = color;
        this.title = title;
        this.subtitle = subtitle;
    }
}
