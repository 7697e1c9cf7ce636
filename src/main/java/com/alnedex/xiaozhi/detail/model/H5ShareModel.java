/*
 * Holds the URL, image URL and title used for sharing; each starts as an empty string rather than
 * null.
 */
package com.alnedex.xiaozhi.detail.model;

/**
 * 分享的对象Model
 */
public class H5ShareModel {

    public String url = "";
    public String imgUrl="";
    public String title ="";

    @Override
    public String toString() {
        return "H5ShareModel{" +
                "url='" + url + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
