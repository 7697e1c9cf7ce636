/*
 * Worker loop that moves queued tasks from UploadFileTasksMng into a one-thread executor. It
 * tracks the tasks in flight with a counter and with maps from task ID to the task and to its
 * Future. run polls every SLEEP_TIME milliseconds, submits a task only while runningThread is
 * below POOL_SIZE, then sleeps in a loop until a slot frees. Each task is given a callback that
 * removes its ID, lowers the counter and, once the queue and the running map are both empty, stops
 * the loop, shuts down the executor and releases both singletons. Code that changes the counter or
 * the maps holds this instance's monitor; the flags are volatile so the loop sees changes made
 * from other threads.
 */
package com.alnedex.core.upload;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UploadFileTasksMngThread implements Runnable {

    private static UploadFileTasksMngThread		uploadFileTasksMngThread	= null;
    private CommonLog							log							= LogFactory.createLog();

    /** 最大线程池数量 */
    private final int							POOL_SIZE					= 1;
    /** 多久检测一次待上传任务*/
    private final int							SLEEP_TIME					= 2000;
    private volatile boolean					isStop;
    private volatile boolean					isRelase;
    /**
     * Number of submitted tasks not yet reported finished or stopped; run compares it with
     * POOL_SIZE to decide whether it may submit.
     */
    private volatile int						runningThread;

    private Map<String, UploadFileTask>			runningTasks;
    private Map<String, Future>					Futures;
    private ExecutorService						pool;
    private UploadFileListen					uploadFileListen;
    private UploadFileMngListen					uploadFileMngListen;

    /**
     * The listener argument is used only when the instance is first created.
     */
    public static synchronized UploadFileTasksMngThread getInstance(UploadFileListen uploadFileListen)
    {
        if (null == uploadFileTasksMngThread)
        {
            uploadFileTasksMngThread = new UploadFileTasksMngThread(uploadFileListen);
        }

        return uploadFileTasksMngThread;
    }

    /**
     * After this runs, the next getInstance builds a new worker with its own executor and maps,
     * and the manager is rebuilt empty; isRelase tells run's exit path that cleanup has already
     * happened.
     */
    public void release()
    {
        isRelase = true;
        UploadFileTasksMng.release();
        uploadFileTasksMngThread = null;
        pool = null;
        runningTasks = null;
        Futures = null;
        log = null;
        uploadFileListen = null;
    }

    private UploadFileTasksMngThread(UploadFileListen uploadFileListen)
    {
        isStop = true;
        isRelase = false;
        runningThread = 0;
        pool = Executors.newFixedThreadPool(POOL_SIZE);
        runningTasks = new HashMap<String, UploadFileTask>();
        Futures = new HashMap<String, Future>();
        isRelase = false;

        initListen(uploadFileListen);
    }

    public Map<String, UploadFileTask> getRunningTasks()
    {
        return runningTasks;
    }

    private void initListen(UploadFileListen uploadFileListen)
    {
        log.i("initListen !!!");
        this.uploadFileListen = uploadFileListen;

        uploadFileMngListen = new UploadFileMngListen() {

            @Override
            public void uploadFileMngListen(String taskID)
            {
                // Locking the worker makes the removal and the decrement wait for any submit block
                // in run or stop call that is in progress.
                synchronized (UploadFileTasksMngThread.this)
                {
                    if (runningTasks.containsKey(taskID))
                    {
                        runningTasks.remove(taskID);
                    }

                    log.i("upload: " + taskID + " finish !!!");
                    runningThread--;

                    // Holding the manager keeps addUploadTask out until the check and release are done.
                    synchronized (UploadFileTasksMng.getInstance())
                    {
                        // The worker stays alive while anything is queued or running; for example,
                        // one queued task with zero running keeps it going. Setting isStop makes
                        // run leave its loop at its next check, and release sets isRelase so run
                        // does not release a second time.
                        if (!UploadFileTasksMng.getInstance().isHasUploadTask() && runningTasks.size() <= 0)
                        {
                            log.i("There is no upload task, stop this thread !!!");
                            isStop = true;

                            if (!pool.isShutdown())
                            {
                                pool.shutdown();
                            }
                            release();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void run()
    {
        while (true)
        {
            // The loop checks the flag only here, so a stop set during a sleep takes effect after
            // that sleep ends.
            if (isStop)
            {
                break;
            }

            UploadFileTask uploadFileTask = UploadFileTasksMng.getInstance().getUploadTask();
            if (uploadFileTask != null)
            {
                if (runningThread < POOL_SIZE)
                {
                    if (null != uploadFileListen)
                    {
                        uploadFileTask.setUploadFileListen(uploadFileListen);
                    }
                    else
                    {
                        log.i("uploadFileListen is null, set setUploadFileListen fail !!!");
                    }

                    if (null != uploadFileMngListen)
                    {
                        uploadFileTask.setUploadFileMngListen(uploadFileMngListen);
                    }
                    else
                    {
                        log.i("uploadFileListen is null, set setUploadFileMngListen fail !!!");
                    }

                    log.i("startUploadTasks !!!");
                    // Because the callback locks the same monitor, a task that finishes at once
                    // cannot report back before its ID is in runningTasks, so its entry is removed
                    // and the counter stays balanced.
                    synchronized (this)
                    {
                        Future future = pool.submit(uploadFileTask);
                        String taskID = uploadFileTask.getTaskID();
                        Futures.put(taskID, future);
                        runningTasks.put(taskID, uploadFileTask);
                        runningThread++;
                    }
                }

                log.i("runningThread: " + runningThread);

                // With POOL_SIZE 1 and one task in flight, the loop sleeps in 2000 ms steps until
                // the callback, stopRunningTask or stopAllRunningTask brings the counter back to
                // 0.
                while (runningThread >= POOL_SIZE)
                {
                    try
                    {
                        Thread.sleep(SLEEP_TIME);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            else
            {
                log.i("uploadTask is null !!!");
                try
                {
                    Thread.sleep(SLEEP_TIME);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // If the completion callback has already shut down and released, isRelase is true and
        // nothing more is done; otherwise cleanup happens here.
        if (isStop)
        {
            if (!isRelase)
            {
                log.i("pool.shutdown()!!!!");
                if (!pool.isShutdown())
                {
                    pool.shutdown();
                }
                release();
            }
        }
    }

    /**
     * addUploadTask sets this to false just before it starts a thread on this runnable.
     */
    public void setMngThreadStop(boolean isStop)
    {
        this.isStop = isStop;
    }

    public boolean isMngThreadStop()
    {
        return isStop;
    }

    public synchronized boolean stopRunningTask(String taskID)
    {
        boolean result = false;
        // Only submitted tasks still listed as running can be stopped; an ID that is only queued
        // returns false. Lowering the counter frees the slot so run can submit the next task.
        if (runningTasks.containsKey(taskID) && Futures.containsKey(taskID))
        {
            runningTasks.get(taskID).setPause(true);
            runningTasks.remove(taskID);
            runningThread--;

            result = true;
        }

        return result;
    }

    public synchronized void stopAllRunningTask()
    {
        // Every running task is paused, and resetting the counter to 0 lets run leave its wait
        // loop and take the next queued task.
        for (Map.Entry<String, UploadFileTask> entry : runningTasks.entrySet())
        {
            UploadFileTask task = entry.getValue();
            log.i("*setPause");
            task.setPause(true);
        }

        runningThread = 0;
        runningTasks.clear();
    }
}
