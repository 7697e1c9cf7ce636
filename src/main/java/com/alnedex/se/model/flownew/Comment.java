/*
 * Builds a comment record from JSON: each text field falls back to an empty string, and a nested
 * "replyComment" object is parsed recursively into another Comment. The string overload wraps the
 * JSONObject overload and returns null for null or malformed input. The JSONObject overload
 * returns null only for a null object. After parsing, doAvoidNullException replaces any null text
 * field with an empty string and leaves replyComment alone.
 */
package com.alnedex.se.model.flownew;

import org.json.JSONObject;

public class Comment {
    public String commId;
    public String commContent;
    public String uid;
    public String userId;
    public String userName;
    public String userPhoto;
    /**
     * Null when the JSON has no "replyComment" object; a reply may hold its own reply, as deep as
     * the JSON nests.
     */
    public Comment replyComment;

    public static final class Parser {

        public static Comment parse(String jsonStr) {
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

        public static Comment parse(JSONObject jsonObject) {
            Comment comment = null;
            if (jsonObject != null) {
                comment = new Comment();
                try {
                    comment.commId      = jsonObject.optString("commId", "");
                    comment.commContent = jsonObject.optString("commContent", "");
                    comment.uid         = jsonObject.optString("uid", "");
                    comment.userId      = jsonObject.optString("userId", "");
                    comment.userName    = jsonObject.optString("userName", "");
                    comment.userPhoto   = jsonObject.optString("userPhoto", "");

                    JSONObject replyCommJsonObj = jsonObject.optJSONObject("replyComment");
                    if (replyCommJsonObj != null) {
                        // Recursion through the same parser, so the reply also gets the
                        // empty-string defaults.
                        comment.replyComment = Comment.Parser.parse(replyCommJsonObj);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs outside the try, so even after an exception the fields set so far stay and
                // the rest become empty strings.
                Comment.Parser.doAvoidNullException(comment);
            }
            return comment;
        }

        public static void doAvoidNullException(Comment comment) {
            if (comment != null) {
                if (comment.commId == null) {
                    comment.commId = "";
                }
                if (comment.commContent == null) {
                    comment.commContent = "";
                }
                if (comment.uid == null) {
                    comment.uid = "";
                }
                if (comment.userId == null) {
                    comment.userId = "";
                }
                if (comment.userName == null) {
                    comment.userName = "";
                }
                if (comment.userPhoto == null) {
                    comment.userPhoto = "";
                }
            }
        }
    }
}
