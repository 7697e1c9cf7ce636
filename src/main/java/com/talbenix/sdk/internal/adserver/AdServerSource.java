package com.talbenix.sdk.internal.adserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.deviceinfo.DeviceInfoSource;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.talbenix.sdk.internal.util.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ads of one placement from the Talbenix ad server: one list, fetched on an IO thread and
 * delivered on the main thread.
 */
public class AdServerSource implements DeviceInfoSource {
    private static final String AD_URL = "http://sdk.api.adnetwork.example/v4/ad/ads.php";

    private final String placementId;
    private final int limit;

    public AdServerSource(String placementId, int limit) {
        this.placementId = placementId;
        this.limit = limit;
    }

    @Override
    public Observable<List<AD>> getInfo() {
        return Observable.fromCallable(new Callable<List<AD>>() {
            @Override
            public List<AD> call() throws Exception {
                return requestAds();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private List<AD> requestAds() throws Exception {
        Request request = new Request.Builder().url(DeviceUtils.resolve(AD_URL))
                .post(DeviceUtils.form().add("placement_id", String.valueOf(placementId))
                        .add("limit", String.valueOf(limit)).build()).build();
        JSONObject json;
        try (Response response = SdkConfig.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw TalbenixError.SERVER_ERROR;
            }
            json = new JSONObject(response.body().string());
        } catch (IOException e) {
            throw TalbenixError.NETWORK_ERROR;
        }
        if (json.optInt("code") != 0) {
            throw TalbenixError.SERVER_ERROR;
        }
        JSONArray ads = json.optJSONArray("ads");
        return new Gson().fromJson(ads != null ? ads.toString() : "[]", new TypeToken<List<AD>>() {
        }.getType());
    }
}
