/*
 * Static entry points that hold no state and forward each call to the DataApiClient singleton,
 * handing the caller's DataCallback through unchanged so responses arrive there. Most methods pass
 * their arguments as given. The channel-list and content-list wrappers differ only by a trailing
 * type number, which they fix at 2, 3 or 4, or which requestTyped takes from the caller. A few
 * methods shape input first: one fixes every argument but the offset, one turns a string list into
 * a JSON array string, and two drop empty arrays without calling the client.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnedex.datasdk.entity.StringTriple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataApi {

    /**
     * Only the offset comes from the caller; the id, page 1, page size 30, the sort value and type
     * 3 are fixed, so this is the same call as requestEventsType3 with those values preset.
     */
    public static void requestDefaultEvents(DataCallback callback, int offset) {
        DataApiClient.getInstance().requestChannelList("0x0712ff", offset, 1, 30, 12591, callback, 3);
    }

    /**
     * Takes the same arguments as requestEventsType3 below; only the trailing type handed to
     * requestChannelList differs (2 here, 3 there), and requestTyped lets the caller choose it.
     */
    public static void requestEventsType2(String id, int index, int page, int pageSize, int sort, DataCallback callback) {
        DataApiClient.getInstance().requestChannelList(id, index, page, pageSize, sort, callback, 2);
    }

    public static void requestEventsType3(String id, int index, int page, int pageSize, int sort, DataCallback callback) {
        DataApiClient.getInstance().requestChannelList(id, index, page, pageSize, sort, callback, 3);
    }

    public static void fetchRequest(String contentId, DataCallback callback) {
        DataApiClient.getInstance().requestVersionInfo(contentId, callback);
    }

    /**
     * News detail (gate/info/detail) of one content in a scenario.
     */
    public static void removeByKey(String scenario, String contentId, DataCallback callback) {
        // requestUserInfo receives contentId first and scenario second, the reverse of this
        // method's parameter order; keep that swap if either signature changes.
        DataApiClient.getInstance().requestUserInfo(contentId, scenario, callback);
    }

    public static void requestByName(String id, DataCallback callback) {
        DataApiClient.getInstance().requestSubscribeList(id, callback);
    }

    /**
     * Self-media account header (querySelfMediaAccount) of a source.
     */
    public static void requestByKey(String id, String pushId, DataCallback callback) {
        DataApiClient.getInstance().requestContentQuery(id, pushId, callback);
    }

    /**
     * cursor, limit and flag reach requestRelatedList unchanged; no range checks are made here.
     */
    public static void requestWithParams(String id, String eventId, int cursor, int limit, int flag, DataCallback callback) {
        DataApiClient.getInstance().requestRelatedList(id, eventId, cursor, limit, flag, callback);
    }

    public static void removeTriple(String id, String pushId, String eventId, DataCallback callback) {
        DataApiClient.getInstance().requestCommentCount(id, pushId, eventId, callback);
    }

    public static void requestTriple(String id, String pushId, String action, DataCallback callback) {
        DataApiClient.getInstance().reportContentShare(id, pushId, action, callback);
    }

    public static void deleteByPair(String id, String url, DataCallback callback) {
        DataApiClient.getInstance().reportContentRead(id, url, callback);
    }

    public static void requestByToken(String id, DataCallback callback) {
        DataApiClient.getInstance().requestChannelVersion(id, callback);
    }

    public static void updateRequest(String id, DataCallback callback) {
        DataApiClient.getInstance().requestTagList(id, callback);
    }

    public static void addRequest(DataCallback callback) {
        DataApiClient.getInstance().requestInitData(callback);
    }

    /**
     * Pairs with requestWithType4: the arguments are the same, and trailing type 2 instead of 4 is
     * handed to requestContentList.
     */
    public static void requestWithType2(String id, String startKey, int offset, int count, int flag, DataCallback callback) {
        DataApiClient.getInstance().requestContentList(id, startKey, offset, count, flag, callback, 2);
    }

    public static void requestWithType4(String id, String startKey, int offset, int count, int flag, DataCallback callback) {
        DataApiClient.getInstance().requestContentList(id, startKey, offset, count, flag, callback, 4);
    }

    public static void requestQuad(String id, String topicId, String docId, String content, DataCallback callback) {
        DataApiClient.getInstance().postComment(id, topicId, docId, content, callback);
    }

    public static void requestQuint(String id, String replyId, String topicId, String content, String extra, DataCallback callback) {
        DataApiClient.getInstance().postReply(id, replyId, topicId, content, extra, callback);
    }

    /**
     * requestByToken, requestByToken1 and requestByToken2 take the same single id but reach three
     * different client methods: requestChannelVersion, requestApiChannelVersion and
     * requestAdChannelVersion.
     */
    public static void requestByToken1(String id, DataCallback callback) {
        DataApiClient.getInstance().requestApiChannelVersion(id, callback);
    }

    public static void requestByToken2(String id, DataCallback callback) {
        DataApiClient.getInstance().requestAdChannelVersion(id, callback);
    }

    public static void requestWithLabel(String id, int offset, String label, DataCallback callback) {
        DataApiClient.getInstance().requestPageList(id, offset, label, callback);
    }

    public static void requestGroup(@NonNull String id, DataCallback callback) {
        DataApiClient.getInstance().requestHotTags(id, callback);
    }

    public static void requestWithLabelType(@NonNull String id, int offset, @Nullable String label, DataCallback callback) {
        DataApiClient.getInstance().requestRecommendStream(id, offset, label, callback);
    }

    public static void requestPaged(String id, int offset, DataCallback callback) {
        DataApiClient.getInstance().requestRecordList(id, offset, callback);
    }

    public static void requestWithFlags(String id, boolean flag1, boolean flag2, DataCallback callback) {
        DataApiClient.getInstance().updateSwitches(id, flag1, flag2, callback);
    }

    /**
     * Switch config (getSwitch): config version, screen width and height.
     */
    public static void requestRangeAlt(String id, int offset, int limit, DataCallback callback) {
        DataApiClient.getInstance().requestAdPosition(id, offset, limit, callback);
    }

    /**
     * Splash ("flash") ad (openScreenAd): last ad id, screen width and height.
     */
    public static void requestRange(String id, int offset, int limit, DataCallback callback) {
        DataApiClient.getInstance().reportAdClick(id, offset, limit, callback);
    }

    public static void requestWithRange(String id, String url, String eventId, int start, int end, DataCallback callback) {
        DataApiClient.getInstance().requestCommentList(id, url, eventId, start, end, callback);
    }

    public static void requestWithCount(@NonNull String id, int count, DataCallback callback) {
        DataApiClient.getInstance().requestDownloadStatus(id, count, callback);
    }

    public static void requestKeyed(@NonNull String id, DataCallback callback) {
        DataApiClient.getInstance().reportSource(id, callback);
    }

    public static void requestWithMap(HashMap<String, String> params, DataCallback callback) {
        DataApiClient.getInstance().submitFeedbackMap(params, callback);
    }

    public static void requestPair(String id, String pushId, DataCallback callback) {
        DataApiClient.getInstance().requestConfig(id, pushId, callback);
    }

    public static void requestWithEvents(ArrayList<StringTriple> items, DataCallback callback) {
        DataApiClient.getInstance().submitFeedbackList(items, callback);
    }

    /**
     * A request is sent only when the array has at least one element; for an empty array nothing
     * is sent and callback is never invoked. Unlike requestArray there is no null check, so a null
     * array throws NullPointerException on length().
     */
    public static void requestArrayWithKey(JSONArray ids, String id, DataCallback callback) {
        if (ids.length() > 0) {
            DataApiClient.getInstance().updateComments(ids, id, callback);
        }
    }

    public static void requestPairAlt(String id, String pushId, DataCallback callback) {
        DataApiClient.getInstance().sendFeedbackEmail(id, pushId, callback);
    }

    public static void requestHash(String id, DataCallback callback) {
        DataApiClient.getInstance().reportContentView(id, callback);
    }

    public static void requestIndexed(String id, DataCallback callback) {
        DataApiClient.getInstance().reportContentLike(id, callback);
    }

    // the ids are sent as one JSON array string
    public static void requestStringList(List<String> ids, DataCallback callback) {
        // Each id is added as a string element, so ids a and b become the text ["a","b"], sent as
        // one parameter; an empty list still sends "[]".
        JSONArray jsonArray = new JSONArray();
        for (String id : ids) {
            jsonArray.put(id);
        }
        DataApiClient.getInstance().requestContentsByContentIds(jsonArray.toString(), callback);
    }

    // favourites list page: chId/count/flags/mask/code as for the info lists
    public static void requestPagedList(int pageNum, String chId, int count, int flags, int mask, int code, DataCallback callback) {
        DataApiClient.getInstance().requestPagedList(pageNum, chId, count, flags, mask, code, callback);
    }

    public static void requestFlush(DataCallback callback) {
        DataApiClient.getInstance().requestFavorites(callback);
    }

    public static void requestCounted(int id, int idx, DataCallback callback) {
        DataApiClient.getInstance().requestHistory(id, idx, callback);
    }

    public static void requestReset(DataCallback callback) {
        DataApiClient.getInstance().requestSettings(callback);
    }

    public static void requestArray(JSONArray array, DataCallback callback) {
        // Null or empty input sends nothing and leaves callback uncalled, so a caller waiting on
        // it has to handle that case itself.
        if (array != null && array.length() != 0) {
            DataApiClient.getInstance().requestContentsByIds(array, callback);
        }
    }

    /**
     * General form of requestEventsType2, requestEventsType3 and requestDefaultEvents: the caller
     * picks the type that requestChannelList receives last.
     */
    public static void requestTyped(int type, String id, int index, int page, int pageSize, int sort, DataCallback callback) {
        DataApiClient.getInstance().requestChannelList(id, index, page, pageSize, sort, callback, type);
    }

    /**
     * The three strings and params reach loginThirdParty in the same order, with params passed as
     * the same JSONObject reference.
     */
    public static void requestWithJson(String id, String first, String second, String third, JSONObject params, DataCallback callback) {
        DataApiClient.getInstance().loginThirdParty(id, first, second, third, params, callback);
    }
}
