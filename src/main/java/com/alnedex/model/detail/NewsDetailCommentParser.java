/*
 * Turns server JSON into NewsDetailComment objects for the news-detail comment views.
 * parseCommentList reads the commentList array and passes each element to parseComment.
 * parseComment fills one comment and recurses into its subCommentList, so replies nest to any
 * depth; only top-level items get item_type 8. parseCommentWithReply reads a different shape: a
 * "content" object that parseFlowNewsInfo turns into the news item, a "comment" object read by
 * Comment.Parser with its optional reply copied into parentComment, and a "report" object holding
 * cpack and upack. Parse errors are logged rather than thrown, so callers can receive partly
 * filled results.
 */
package com.alnedex.model.detail;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.Comment;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailCommentParser {
	/**
	 * Keys read by parseComment. Several are stored into fields with unrelated names, for example
	 * commId goes into nickname and contentId into avatar, so readers of NewsDetailComment must
	 * follow the mapping in parseComment.
	 */
	public static String KEY_COMM_ID = "commId";

	public static String KEY_COMM_STATUS = "commStatus";

	public static String KEY_COMM_CONTENT = "commContent";

	public static String KEY_COMM_INSERT_TIME = "commInsertTime"; // 创建时间

	public static String KEY_COMM_UPD_TIME = "commUpdTime"; // 更新时间

	public static String KEY_COMM_LIKE = "commLike";

	public static String KEY_COMM_DISLIKE = "commDislike";

	public static String KEY_CONTENT_ID = "contentId"; // 内容id

	public static String KEY_CONTENT_TYPE = "contentType";

	public static String KEY_USER_ID = "userId";

	public static String KEY_USER_NAME = "userName";

	public static String KEY_USER_PHOTO = "userPhoto"; // 头像

	public static String KEY_SUB_COMMENT_LIST = "subCommentList"; // 子评论列表

	public static String KEY_COMMENT_LIST = "commentList";


    /**
     * Keys read by parseComment (isUserPointLikeComment) and by parseFlowNewsInfo (display, link,
     * link_type, title).
     */
    public static String KEY_IS_USER_POINT_LIKE_COMMENT = "isUserPointLikeComment";
    public static String KEY_TOTAL_CNT = "totalCnt";
    public static String KEY_DISPLAY = "display";
    public static String KEY_LINK = "link";
    public static String KEY_LINK_TYPE = "link_type";
    public static String KEY_TITLE = "title";

    /**
     * content, report, cpack and upack are read by parseCommentWithReply; the "comment" key there
     * is a literal string.
     */
    public static String KEY_UID = "uid";
    public static String KEY_CONTENT = "content";
    public static String KEY_REPLY_COMMENT = "replyComment";
    public static String KEY_REPORT = "report";
    public static String KEY_CPACK = "cpack";
    public static String KEY_UPACK = "upack";

	/**
	 * body must be non-null. The list is created before anything can throw, so this never returns
	 * null. If commentList is missing or is not an array, it returns an empty list. If element 3
	 * of 5 is not an object, it returns the two comments parsed before it.
	 */
	public static ArrayList<NewsDetailComment> parseCommentList(Context context, JSONObject body) {
		ArrayList<NewsDetailComment> items = null;
		try {
			items = new ArrayList<NewsDetailComment>();
			JSONArray replise = body.getJSONArray(KEY_COMMENT_LIST);
			if (replise != null && replise.length() > 0) {
				for (int i = 0, size = replise.length(); i < size; i++) {
					NewsDetailComment reply = parseComment(context, replise.getJSONObject(i));
					if (reply != null) {
                        // 评论条目类型
                        reply.item_type = 8;
						items.add(reply);
					}
				}
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("ParseNewsDetailInfo : " + e.toString());
		}

		return items;
	}

	/**
	 * The opt getters return "", 0, 0L or false for absent keys and do not throw. Only the
	 * sub-comment block can raise JSONException, and in that case the item is still returned with
	 * its scalar fields set. A null reply throws NullPointerException, which is not caught.
	 */
	public static NewsDetailComment parseComment(Context context, JSONObject reply) {
		NewsDetailComment item = null;
		try {
			item = new NewsDetailComment();
			item.content = reply.optString(KEY_COMM_CONTENT);
			// upCount takes commDislike and replyCount takes commLike. The lines below pair keys
			// with differently named fields in the same way, for example userName takes userId.
			item.upCount = reply.optInt(KEY_COMM_DISLIKE);
            item.nickname = reply.optString(KEY_COMM_ID);
			item.replyCount = reply.optInt(KEY_COMM_LIKE);
			item.floor = reply.optInt(KEY_COMM_STATUS);
			item.createTime = reply.optLong(KEY_COMM_INSERT_TIME);
			item.updateTime = reply.optLong(KEY_COMM_UPD_TIME);
			item.avatar = reply.optString(KEY_CONTENT_ID);
			item.userId = reply.optString(KEY_CONTENT_TYPE);
			item.userName = reply.optString(KEY_USER_ID);
			item.userIcon = reply.optString(KEY_USER_NAME);
			item.language = reply.optString(KEY_USER_PHOTO);
            item.isTop = reply.optBoolean(KEY_IS_USER_POINT_LIKE_COMMENT);

			// subComments stays null when the key is absent or the array is empty. If the value is
			// not an array, getJSONArray throws, and the catch leaves subComments null.
			if (reply.has(KEY_SUB_COMMENT_LIST)) {
				JSONArray replise = reply.getJSONArray(KEY_SUB_COMMENT_LIST);
				if (replise != null && replise.length() > 0) {
					item.subComments = new ArrayList<NewsDetailComment>();
					for (int i = 0, size = replise.length(); i < size; i++) {
						// Recursive call; nested replies keep the default item_type, because only
						// parseCommentList sets it.
						NewsDetailComment subItem = parseComment(context, replise.getJSONObject(i));
						if (subItem != null) {
							item.subComments.add(subItem);
						}
					}
				}
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("ParseNewsDetailInfo : " + e.toString());
		}

		return item;
	}

    /**
     * parentComment is always created, so it is non-null even when there is no reply; its fields
     * then stay at their defaults. The result of Comment.Parser.parse is dereferenced without a
     * null check.
     */
    public static NewsDetailComment parseCommentWithReply(Context context, JSONObject reply) {
        NewsDetailComment item =  new NewsDetailComment();
        item.parentComment = new NewsDetailComment();

        // optJSONObject yields null when "content" is absent. parseFlowNewsInfo then fails on its
        // first getString, catches the error, and returns an empty FlowNewsinfo.
        item.newsInfo = parseFlowNewsInfo(reply.optJSONObject(KEY_CONTENT));
        Comment comment = Comment.Parser.parse(reply.optJSONObject("comment"));

        item.nickname = comment.commId;
        item.content = comment.commContent;
        item.parentId = comment.uid;
        item.userIcon = comment.userName;
        item.userName = comment.userId;
        item.language = comment.userPhoto;
        if (comment.replyComment != null) {
            item.parentComment.nickname = comment.replyComment.commId;
            item.parentComment.content = comment.replyComment.commContent;
            item.parentComment.parentId = comment.replyComment.uid;
            item.parentComment.userIcon = comment.replyComment.userName;
            item.parentComment.userName = comment.replyComment.userId;
            item.parentComment.language = comment.replyComment.userPhoto;
        }
        // When report is absent, both fields become "". When it exists but lacks cpack, neither
        // field is set. When it has cpack but not upack, only timeText is set.
        JSONObject report = reply.optJSONObject(KEY_REPORT);
        if (report != null) {
            try {
                item.timeText = report.getString(KEY_CPACK);
                item.location = report.getString(KEY_UPACK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            item.timeText = "";
            item.location = "";
        }

        return item;
    }

    /**
     * Fields are read in order, and the first missing key stops the rest. For example, with no
     * link_type, content_id, displayStr and link are filled but title is not. The int link_type is
     * only converted from a non-empty linkType string.
     */
    private static FlowNewsinfo parseFlowNewsInfo(JSONObject content) {
        FlowNewsinfo newsinfo = new FlowNewsinfo();

        try{
            newsinfo.content_id = content.getString(KEY_CONTENT_ID);
            newsinfo.displayStr=content.getString(KEY_DISPLAY);

            newsinfo.link = content.getString(KEY_LINK);
            newsinfo.linkType= content.getString(KEY_LINK_TYPE);

            if(!TextUtils.isEmpty(newsinfo.linkType))
            {
                newsinfo.link_type = FlowNewsinfo.Parser.s2int(newsinfo.linkType);
            }
            newsinfo.title = content.getString(KEY_TITLE);
        }
        catch (Exception e)
        {
            LogFactory.createLog().w("评论 push 解析失败： "+e);
        }

        return newsinfo;
    }

}
