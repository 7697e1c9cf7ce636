/*
 * Parses a JSON object into the four text fields of a content record, each defaulting to an empty
 * string when its key is missing. The string overload turns text into a JSONObject and returns
 * null for null or malformed input. The JSONObject overload returns null only for a null object.
 * Otherwise it always applies doAvoidNullException, so all four fields of a returned Content are
 * non-null.
 */
package com.alnedex.se.model.flownew;

import org.json.JSONObject;

public class Content {
    public String display;
    public String content_id;
    public String title;
    public String link;

    public static final class Parser {

        public static Content parse(String jsonStr) {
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

        public static Content parse(JSONObject jsonObject) {
            Content content = null;
            if (jsonObject != null) {
                content = new Content();
                try {
                    content.display     = jsonObject.optString("display", "");
                    content.content_id  = jsonObject.optString("content_id", "");
                    content.title       = jsonObject.optString("title", "");
                    content.link        = jsonObject.optString("link", "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // After the catch, so fields still null after an exception become empty strings
                // too.
                Content.Parser.doAvoidNullException(content);
            }
            return content;
        }

        public static void doAvoidNullException(Content content) {
            if (content != null) {
                if (content.display == null) {
                    content.display = "";
                }
                if (content.content_id == null) {
                    content.content_id = "";
                }
                if (content.title == null) {
                    content.title = "";
                }
                if (content.link == null) {
                    content.link = "";
                }
            }
        }
    }
}
