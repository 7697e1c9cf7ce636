package com.alnedex.se.config;

import org.json.JSONObject;

/**
 * The common reply head of the xz_* protocol: code (200 = ok) and msg.
 */
public class Result {

    public int code;
    public String msg;

    public Result() {
    }

    /** Null for a null reply or one without "code". */
    public static Result parse(JSONObject json) {
        if (json == null || !json.has("code")) {
            return null;
        }
        Result result = new Result();
        result.code = json.optInt("code");
        result.msg = json.optString("msg");
        return result;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "'}";
    }
}
