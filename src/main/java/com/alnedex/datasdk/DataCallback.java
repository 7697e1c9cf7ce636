/*
 * Receives a request's outcome: a JSONObject on success, a message on failure, and a completion
 * call.
 */
package com.alnedex.datasdk;

import org.json.JSONObject;

public interface DataCallback {

    void onSuccess(JSONObject jsonObject);

    void onFail(String msg);

    void onComplete();
}
