package com.alnedex.datasdk;

import java.util.Map;

import org.json.JSONArray;

/**
 * Sends pooled events to gate/report. Trigger reasons: 1 dwell end, 2 click, 3 read end, 4 page
 * end, 6 value event, 7 pool full, 8 ten-minute flush; upload reasons: 0 uid arrived, 5 reset.
 * While the app is in the foreground events are batched until the pool is full or the flush runs.
 * A failed upload is stored (ReportDataStore) and resent, one at a time, after the next success.
 */
class UploadScheduler {

    private static UploadScheduler instance;

    static synchronized UploadScheduler getInstance() {
        if (instance == null) {
            instance = new UploadScheduler();
        }
        return instance;
    }

    void onTrigger(int reason) {
        if (reason == 7 || reason == 8 || !isForeground()) {
            upload();
        }
    }

    void triggerUpload(int reason) {
        upload();
        OperationThread.getInstance().enqueue(new PriorityOperation.RetryReportOperation());
    }

    void sendNow(AnalyticsEvent.ContentEvent event) {
        post(event.toJsonString(), null);
    }

    void sendNow(AnalyticsEvent.ItemReadingBuilder builder) {
        JSONArray array = new JSONArray();
        array.put(builder.buildPlayEvent().toJson());
        array.put(builder.buildReadingEvent().toJson());
        post(array.toString(), null);
    }

    void resend(ReportData reportData) {
        post(reportData.data, reportData);
    }

    private boolean isForeground() {
        return DataSdk.appContext != null && AppLifecycleMonitor.getInstance(DataSdk.appContext).isResumed();
    }

    private void upload() {
        String data = EventPool.getInstance().drain();
        if (data != null) {
            post(data, null);
        }
    }

    private void post(final String data, final ReportData stored) {
        Map<String, Object> params = DataSdk2.getInstance().getCommonParams();
        params.put("data", data);
        DataApiClient.getInstance().sendSigned(ApiEndpoints.getInstance().reportUrl, params, new DataCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                if (stored != null) {
                    OperationThread.getInstance().enqueue(new PriorityOperation.DeleteReportOperation(stored));
                }
                OperationThread.getInstance().enqueue(new PriorityOperation.RetryReportOperation());
            }

            @Override
            public void onFail(String reason) {
                if (stored == null) {
                    OperationThread.getInstance().enqueue(new PriorityOperation.InsertReportOperation(new ReportData(0, data)));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
