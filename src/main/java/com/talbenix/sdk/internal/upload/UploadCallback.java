/*
 * Handles the result of an asynchronous OkHttp upload. Failures and non-200 responses other than
 * 400 are stored through LogUploader.recordFailedLog, and a 400 is reported as an exception
 * through ContextInitializer. A 200 for the app-list endpoint sets the stored talbenix_sp_app_list
 * flag. The constructor's context and url are read only in onResponse.
 */
package com.talbenix.sdk.internal.upload;

import android.content.Context;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.util.ContextInitializer;
import com.talbenix.sdk.internal.upload2.HttpErrorRecord;
import com.talbenix.sdk.internal.upload2.LogUploader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp3 callback
 */
public final class UploadCallback implements Callback {
    private Context context;
    private String url;
    private String tag;

    public UploadCallback(Context context, String url, String tag) {
        this.context = context;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The failed request is recorded with no response.
        e.printStackTrace();
        // 失败之后记录log
        LogUploader.recordFailedLog(call.request(), null);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            if (response == null) {
                return;
            }
            // A successful code other than 200, such as 204, is recorded as failed too.
            if (response.isSuccessful()) {
                // 服务器返回200,代表请求成功
                if (response.code() == 200) {
                    Logger.debug("-----------上传成功---------" + url);
                    // Only an upload to the app-list endpoint sets the stored talbenix_sp_app_list
                    // flag to true.
                    String app_api = DeviceUtils.resolve("http://sdk.api.adnetwork.example/v4/pkg/aps.php");
                    if (url.equals(app_api)) {
                        LogUploader.putBoolean2(context, "talbenix_sp_app_list", true);
                    }
                } else {
                    LogUploader.recordFailedLog(call.request(), response);
                }
            } else if (response.code() == 400) {
                // A 400 is reported as an error but is not recorded through recordFailedLog.
                HttpErrorRecord httpErrorRecord = new HttpErrorRecord().fill(call.request(),response);
                if(httpErrorRecord != null) {
                    // init runs with the SDK's context before each report.
                    ContextInitializer.init(TalbenixAdSDK.getInstance().getContext());
                    ContextInitializer.reportError(new Exception(httpErrorRecord.toString()));
                }
            } else {
                // 失败则把失败log记录下来
                LogUploader.recordFailedLog(call.request(), response);
            }
            // close releases the response body; a null response has already returned before this
            // point.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
