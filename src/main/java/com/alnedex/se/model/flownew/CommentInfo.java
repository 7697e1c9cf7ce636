/*
 * Flattens one JSON record holding a "content" object and a "comment" object into a single row of
 * strings, reusing Content.Parser and Comment.Parser for the nested parts. Fields ending in _ref
 * copy the comment's first-level reply; replies nested deeper are not carried over. The string
 * overload parses text and delegates, returning null on null or malformed input, while a non-null
 * JSONObject always yields a record. doAvoidNullException runs last, so every String field of a
 * returned record is non-null.
 */
package com.alnedex.se.model.flownew;

import org.json.JSONObject;

public class CommentInfo {
    public String display;
    public String content_id;
    public String title;
    public String link;
    public String commId;
    public String commContent;
    public String uid;
    public String userId;
    public String userName;
    public String commId_ref;
    public String commContent_ref;
    public String uid_ref;
    public String userId_ref;
    public String userName_ref;
    public long   time;

    public static final class Parser {

        public static CommentInfo parse(String jsonStr) {
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    return parse(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        public static CommentInfo parse(JSONObject jsonObject) {
            CommentInfo commentInfo = null;
            if (jsonObject != null) {
                commentInfo = new CommentInfo();
                try {
                    // A missing "content" or "comment" key hands null to the nested parser, which
                    // returns null; the field copies below then throw, and the catch leaves the
                    // uncopied fields for doAvoidNullException to turn into empty strings.
                    Content content = Content.Parser.parse(jsonObject.optJSONObject("content"));
                    Comment comment = Comment.Parser.parse(jsonObject.optJSONObject("comment"));

                    commentInfo.display     = content.display;
                    commentInfo.content_id  = content.content_id;
                    commentInfo.title       = content.title;
                    commentInfo.link        = content.link;

                    // commId to userName come from the comment, whose parser already replaced
                    // nulls, so these copies are non-null whenever comment is.
                    commentInfo.commId       = comment.commId;
                    commentInfo.commContent = comment.commContent;
                    commentInfo.uid         = comment.uid;
                    commentInfo.userId      = comment.userId;
                    commentInfo.userName    = comment.userName;

                    // Without a reply the five _ref fields stay null here and end up as empty
                    // strings.
                    if (comment.replyComment != null) {
                        commentInfo.commId_ref       = comment.replyComment.commId;
                        commentInfo.commContent_ref = comment.replyComment.commContent;
                        commentInfo.uid_ref         = comment.replyComment.uid;
                        commentInfo.userId_ref      = comment.replyComment.userId;
                        commentInfo.userName_ref    = comment.replyComment.userName;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the catch so the empty-string rule also holds when copying stopped
                // partway.
                CommentInfo.Parser.doAvoidNullException(commentInfo);
            }
            return commentInfo;
        }

        /**
         * A null argument does nothing; each of the fourteen String fields that is null becomes an
         * empty string, while time is untouched.
         */
        public static void doAvoidNullException(CommentInfo commentInfo) {
            if (commentInfo != null) {
                if (commentInfo.display == null) {
                    commentInfo.display = "";
                }
                if (commentInfo.content_id == null) {
                    commentInfo.content_id = "";
                }
                if (commentInfo.title == null) {
                    commentInfo.title = "";
                }
                if (commentInfo.link == null) {
                    commentInfo.link = "";
                }

                if (commentInfo.commId == null) {
                    commentInfo.commId = "";
                }
                if (commentInfo.commContent == null) {
                    commentInfo.commContent = "";
                }
                if (commentInfo.uid == null) {
                    commentInfo.uid = "";
                }
                if (commentInfo.userId == null) {
                    commentInfo.userId = "";
                }
                if (commentInfo.userName == null) {
                    commentInfo.userName = "";
                }

                if (commentInfo.commId_ref == null) {
                    commentInfo.commId_ref = "";
                }
                if (commentInfo.commContent_ref == null) {
                    commentInfo.commContent_ref = "";
                }
                if (commentInfo.uid_ref == null) {
                    commentInfo.uid_ref = "";
                }
                if (commentInfo.userId_ref == null) {
                    commentInfo.userId_ref = "";
                }
                if (commentInfo.userName_ref == null) {
                    commentInfo.userName_ref = "";
                }
            }
        }
    }
}
