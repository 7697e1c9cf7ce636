/*
 * Holds the display fields of one ad as plain getters and setters with no checks, so any field may
 * be null. AdListMapper and the impression and click listeners build these from cached native ads
 * through LogUploader.toAdFromFacebook. FanNativeAdManager later finds the matching cached native
 * ad again by comparing tid with its id.
 */
package com.talbenix.sdk;

import com.talbenix.sdk.internal.model.AdSourceType;

public class AD {
    private int app_info_id;
    private String title;
    private String desc;
    private String rating;
    private String category;
    private String icon_url;
    private String cover_url;
    private String package_name;
    /**
     * Compared with NativeAd.getId() in FanNativeAdManager when registering views and looking ads
     * up. An empty tid makes those lookups match nothing.
     */
    private String tid;
    /**
     * Public field with no getter or setter, unlike the other fields.
     */
    public boolean hasImpl;
    private String favors;

    public AdSourceType getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSourceType adSource) {
        this.adSource = adSource;
    }

    // default value is:ADSERVER
    private AdSourceType adSource = AdSourceType.ADSERVER;

    public int getApp_info_id() {
        return app_info_id;
    }

    public void setApp_info_id(int app_info_id) {
        this.app_info_id = app_info_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFavors() {
        return favors;
    }

    public void setFavors(String favors) {
        this.favors = favors;
    }
}
