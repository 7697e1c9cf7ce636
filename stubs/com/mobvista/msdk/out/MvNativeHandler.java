// Stand-in for the Mobvista MSDK (com.mobvista.msdk.out.MvNativeHandler): there is no ad network here,
// so every load answers with a load error through the listener, later on the main thread.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {
    public static class Template {
        private final int type;
        private final int num;

        public Template(int type, int num) {
            this.type = type;
            this.num = num;
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }

    private NativeAdListener adListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public static String getTemplateString(List<Template> templates) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < templates.size(); i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(templates.get(i).type)
                    .append(",\"ad_num\":").append(templates.get(i).num).append("}");
        }
        return sb.append("]").toString();
    }

    public void addTemplate(Template template) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    public void setTrackingListener(NativeTrackingListener listener) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoadError("no fill");
                }
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
    }
}
