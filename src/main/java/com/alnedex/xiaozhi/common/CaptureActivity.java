/*
 * Shows a bitmap from the memory cache full screen, with no enter transition, while the activity
 * that started it recreates underneath. launch keeps the caller in a static field and passes the
 * cache key as an extra. onCreate shows the bitmap and recreates the caller 50 ms later. 300 ms
 * after that, it finishes with a fade-out and removes the cache entry. With no bitmap under the
 * key, no delayed step runs and this activity stays open.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.MemCacheHelper;
import com.alnedex.hotoday.R;

public class CaptureActivity extends Activity{
    /**
     * Static so the delayed runnable can reach the caller. The runnable casts it to Activity, so
     * launch needs an Activity whenever a bitmap is cached.
     */
    private static Context launcherContext;
    private String memCacheKey;
    private Handler recreateHandler = new Handler();
    private Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                MemCacheHelper.getInstance().remove(memCacheKey);
                LogFactory.createLog().i("**************************************finish");
            }
        }
    };

    public static void launch(Context context, String memCacheKey){
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("PARAM_MEM_CACHE_KEY", memCacheKey);
        launcherContext = context;
        LogFactory.createLog().i("*******************************************startActivity");
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        LogFactory.createLog().i("*******************************************onCreate");

        memCacheKey = getIntent().getStringExtra("PARAM_MEM_CACHE_KEY");
        Bitmap bitmap = (Bitmap) MemCacheHelper.getInstance().get(memCacheKey);
        if (bitmap != null){
            ((ImageView)findViewById(R.id.iv_fullImage)).setImageBitmap(bitmap);

            recreateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the caller is already finishing or this activity was destroyed;
                    // the finish message is then not sent either.
                    if(launcherContext != null && !((Activity) launcherContext).isFinishing()) {
                        ((Activity)launcherContext).recreate();
                        finishHandler.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }, 50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field and removing queued runnables keeps a pending recreate from
        // running after this activity is destroyed.
        launcherContext = null;
        recreateHandler.removeCallbacksAndMessages(null);
    }
}
