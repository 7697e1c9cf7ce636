/*
 * Runs a repeating ten-minute flush: the task fires UploadScheduler trigger 8 and re-posts itself.
 * reschedule cancels the pending post and starts the wait over.
 */
package com.alnedex.datasdk;

import android.os.Handler;

/**
 * 全续上报定时调度
 */
class FlushScheduler {

    private Handler handler; // callback线程handler
    private Runnable flushTask; // 全续上报调度任务
    private static FlushScheduler instance; // 定时调度器实例

    /**
     * 私有构造方法
     */
    private FlushScheduler() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread needs a Looper, and flushTask runs there.
        handler = new Handler();
        flushTask = new Runnable() {
            @Override
            public void run() {
                UploadScheduler.getInstance().onTrigger(8);
                schedule();
            }
        };
    }

    /**
     * 单例获取方法
     */
    static synchronized FlushScheduler getInstance() {
        if (instance == null) {
            instance = new FlushScheduler();
        }
        return instance;
    }

    /**
     * 调度任务
     */
    void schedule() {
        handler.postDelayed(flushTask, 1000 * 60 * 10); // 10 min
    }

    /**
     * 重置任务
     */
    void reschedule() {
        // Removing first keeps a single pending post, so frequent tracker calls keep delaying the
        // flush.
        handler.removeCallbacks(flushTask);
        schedule();
    }

}
