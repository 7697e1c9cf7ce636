package com.alnedex.datasdk;

import com.alnedex.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Builds the POST bodies of DataApiClient: the common params plus each call's own keys. The
 * content_type, display and link_type masks go as 8-digit hex strings, as in
 * querySubSourceContentList.
 */
class RequestParams {

    private static RequestParams instance;

    static synchronized RequestParams getInstance() {
        if (instance == null) {
            instance = new RequestParams();
        }
        return instance;
    }

    void appendCommonParams(Map params) {
        params.putAll(DataSdk2.getInstance().getCommonParams());
    }

    String getUid() {
        return DataSdk2.getInstance().getUid();
    }

    /** The network status set before list requests: 2 Wi-Fi (or offline download), 1 otherwise. */
    int getMode() {
        return DataSdk2.getInstance().getStatus();
    }

    private Map<String, Object> common() {
        Map<String, Object> params = new HashMap<>();
        appendCommonParams(params);
        return params;
    }

    private static String hex(int value) {
        return StringUtils.intToHexString(value, 0x08);
    }

    /** operation: 1 config expired (reset), 2 load more, 3 refresh. */
    Map<String, Object> buildInfoListParams(String scenario, int count, int contentType, int display, int linkType, int operation) {
        Map<String, Object> params = common();
        params.put("scenario", scenario);
        params.put("count", String.valueOf(count));
        params.put("content_type", hex(contentType));
        params.put("display", hex(display));
        params.put("link_type", hex(linkType));
        params.put("operation", String.valueOf(operation));
        params.put("mode", String.valueOf(getMode()));
        return params;
    }

    Map<String, Object> buildContentQueryParams(String source, String sourceType) {
        Map<String, Object> params = common();
        params.put("source", source);
        params.put("source_type", sourceType);
        return params;
    }

    /** A self-media page: lastId is the id of the last news shown (0 for the first page). */
    Map<String, Object> buildContentListParams(String source, String sourceType, int lastId, int page, int count, int operation) {
        Map<String, Object> params = buildContentQueryParams(source, sourceType);
        params.put("last_id", String.valueOf(lastId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("operation", String.valueOf(operation));
        params.put("mode", String.valueOf(getMode()));
        return params;
    }

    Map<String, Object> buildSearchNewsParams(String word, int searchMode, String destName) {
        Map<String, Object> params = common();
        params.put("word", word);
        params.put("search_mode", String.valueOf(searchMode));
        params.put("dest_name", destName);
        return params;
    }

    Map<String, Object> buildSearchSuggestParams(String word) {
        Map<String, Object> params = common();
        params.put("word", word);
        return params;
    }

    Map<String, Object> buildInfoDetailParams(String contentId, String scenario) {
        Map<String, Object> params = common();
        params.put("content_id", contentId);
        params.put("scenario", scenario);
        return params;
    }

    Map<String, Object> buildRelevantParams(String scenario, String contentId, int contentType, int linkType, int count) {
        Map<String, Object> params = common();
        params.put("scenario", scenario);
        params.put("content_id", contentId);
        params.put("content_type", hex(contentType));
        params.put("link_type", hex(linkType));
        params.put("count", String.valueOf(count));
        return params;
    }

    /** The channel list (InterestTools.getUpdateInterestsStr) goes as the signed "data". */
    Map<String, Object> buildUpdateChannelParams(String channels) {
        Map<String, Object> params = common();
        params.put("data", channels);
        return params;
    }

    Map<String, Object> buildUpgradeParams() {
        return common();
    }

    /** type 1 like, 2 cancel the like. */
    Map<String, Object> buildThumbParams(String contentId, int type) {
        Map<String, Object> params = common();
        params.put("content_id", contentId);
        params.put("type", String.valueOf(type));
        return params;
    }

    Map<String, Object> buildInterestConfigParams(String ver) {
        Map<String, Object> params = common();
        params.put("ver", ver);
        return params;
    }

    /** The chosen interests [{feedbackId, feedbackName}] go as the signed "data". */
    Map<String, Object> buildInterestParams(JSONArray interests) {
        Map<String, Object> params = common();
        params.put("data", interests.toString());
        return params;
    }
}
