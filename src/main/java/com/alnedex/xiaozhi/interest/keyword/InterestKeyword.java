/*
 * Immutable interest keyword (id, name, seq) built only from server JSON, either as a single
 * object or as a whole array.
 */
package com.alnedex.xiaozhi.interest.keyword;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestKeyword {


    public final int id;
    public final String name;
    public final int seq;

    private InterestKeyword(int id, String name, int seq) {
        this.id = id;
        this.name = name;
        this.seq = seq;
    }

    /**
     * Returns null unless the object is non-null, non-empty and has all of "id", "name" and "seq";
     * values are read with opt getters, so a non-numeric id or seq becomes 0 instead of throwing.
     */
    @Nullable
    public static InterestKeyword fromJson(JSONObject object) {
        InterestKeyword keyword = null;
        if (object != null
                && object.length() != 0
                && object.has("id")
                && object.has("name")
                && object.has("seq")) {

            int id = object.optInt("id");
            String name = object.optString("name");
            int seq = object.optInt("seq");
            keyword = new InterestKeyword(id, name, seq);
        }
        return keyword;
    }

    @NonNull
    public static List<InterestKeyword> fromJsonArray(JSONArray array) {
        // Never returns null: a null or empty array yields an empty list.
        List<InterestKeyword> keywords = new ArrayList<>();
        if (array != null && array.length() != 0) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // Entries that are not JSON objects, or that lack a required key, are skipped, so
                // the result can be shorter than the array while keeping source order.
                InterestKeyword keyword = InterestKeyword.fromJson(array.optJSONObject(i));
                if (keyword != null) {
                    keywords.add(keyword);
                }
            }
        }
        return keywords;
    }

    @Override
    public String toString() {
        return "InterestKeyword{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", seq=" + seq +
                '}';
    }
}
