/*
 * Receives the outcome of one AdRequester JSON post request.
 */
package com.misadex.ads;

import org.json.JSONObject;

public interface ResponseCallback {

    void onSuccess(JSONObject response);

    void onFailure(String error);

    void onFinish();

}
