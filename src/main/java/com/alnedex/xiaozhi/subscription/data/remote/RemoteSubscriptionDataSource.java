/*
 * Sends subscription requests through DataApi and turns the JSON replies into model objects for
 * the callbacks, through a single lazily created instance. Each reply's "code" must be 200, or the
 * callback gets onError; a missing code reads as 0 and fails the same way. onFail also maps to
 * onError, and onComplete does nothing. isSubscribed has no state here and returns false.
 */
package com.alnedex.xiaozhi.subscription.data.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.subscription.data.Subscription;
import com.alnedex.xiaozhi.subscription.data.SubscriptionDataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteSubscriptionDataSource implements SubscriptionDataSource {
    private static RemoteSubscriptionDataSource instance;

    public static RemoteSubscriptionDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteSubscriptionDataSource();
        }
        return instance;
    }

    private RemoteSubscriptionDataSource() {
    }

    @Override
    public void loadSubscriptions(int start, int count, @NonNull final SubscriptionListCallback callback) {
        DataApi.requestCounted(start, count, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    callback.onError();
                } else {
                    // parseList never returns null and has already dropped invalid entries; the
                    // callback gets a fresh copy of that list.
                    List<Subscription> subscriptionList = Subscription.parseList(jsonObject.optJSONArray("data"));
                    callback.onSuccess(new ArrayList<>(subscriptionList));
                }
            }

            @Override
            public void onFail(String s) {
                callback.onError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadSubscription(@NonNull String source, @NonNull final SubscriptionCallback callback) {
        DataApi.requestKeyed(source, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    // With code 200 but a missing or empty "data" object, parse yields null, and
                    // the callback gets onSuccess(null) rather than onError.
                    Subscription subscription = Subscription.parse(jsonObject.optJSONObject("data"));
                    callback.onSuccess(subscription);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFail(String s) {
                callback.onError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void changeSubscription(@NonNull String media, int operation, @NonNull final SubscriptionChangeCallback callback) {
        // The operation code is forwarded unchanged; through the repository it is the same code
        // the local source treats as 1 or 2.
        DataApi.requestWithCount(media, operation, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Of the handlers here, only this one checks the reply itself for null.
                if (jsonObject == null || jsonObject.optInt("code") != 200) {
                    callback.onError();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String s) {
                callback.onError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean isSubscribed(@NonNull String source) {
        return false;
    }

    @Override
    public void loadSourceNews(@NonNull String source, int pullType, @Nullable String pullJson, @NonNull final FlowNewsCallback callback) {
        DataApi.requestWithLabelType(source, pullType, pullJson, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // News is nested as data.data. A code other than 200, or a missing outer data, is
                // an error. If only the inner array is missing, the result is success with an
                // empty list.
                if (code == 200 && dataObject != null) {
                    JSONArray dataArray = dataObject.optJSONArray("data");
                    if (dataArray == null) {
                        callback.onSuccess(new ArrayList<FlowNewsinfo>(0));
                        return;
                    }

                    int length = dataArray.length();
                    List<FlowNewsinfo> fromDataList = new ArrayList<>();
                    JSONObject itemObject;
                    for (int i = 0; i < length; i++) {
                        itemObject = dataArray.optJSONObject(i);
                        FlowNewsinfo flowNewsinfo = FlowNewsinfo.Parser.parse(itemObject);
                        // Every item gets the scenario string that the media page fragment enters
                        // in onResume and leaves in onPause.
                        flowNewsinfo.scenario = "0x010180";
                        fromDataList.add(flowNewsinfo);
                    }

                    callback.onSuccess(fromDataList);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFail(String s) {
                callback.onError();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
