package com.alnedex.se.model.flownew;

import org.json.JSONObject;

/**
 * Header of a self-media page, from querySelfMediaAccount: {code, info:{backgroundImageUrl,
 * logoUrl, description}} (the same "info" envelope as FlowNews.parseSelfMedia).
 */
public class SelfMediaDetail {

    public String backgroundImageUrl;
    public String logoUrl;
    public String description;

    public void parse(JSONObject json) {
        JSONObject info = json == null ? null : json.optJSONObject("info");
        if (info != null) {
            backgroundImageUrl = info.optString("backgroundImageUrl");
            logoUrl = info.optString("logoUrl");
            description = info.optString("description");
        }
    }
}
