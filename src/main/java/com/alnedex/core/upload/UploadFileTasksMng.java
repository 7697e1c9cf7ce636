/*
 * Keeps a process-wide queue of upload tasks, plus a set of every task ID it has accepted, so
 * repeats are rejected. Whenever a task is queued while the worker runnable
 * UploadFileTasksMngThread is stopped, it starts that worker on a new thread. The worker takes
 * tasks from the front through getUploadTask and locks this manager instance while it checks
 * isHasUploadTask to decide whether to shut down. A task ID stays in the set after the worker
 * takes the task, so the same ID is accepted again only after removeUploadTask or removeAllTask
 * clears it.
 */
package com.alnedex.core.upload;

import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class UploadFileTasksMng {

    /**
     * Shared instance; release nulls it, and the worker calls release when it stops, so the next
     * getInstance builds a fresh, empty manager.
     */
    private static UploadFileTasksMng					uploadFileTasksMng	= null;
    private CommonLog									log					= LogFactory.createLog();
    private LinkedList<UploadFileTask>					uploadTasks			= new LinkedList<UploadFileTask>();
    /**
     * Holds IDs that isTaskRepeat accepted; isTaskRepeat guards it with its own lock, while
     * removeUploadTask touches it under the uploadTasks lock.
     */
    private Set<String>									taskIdSet			= new HashSet<String>();

    private UploadFileListen							uploadFileListen;

    public static synchronized UploadFileTasksMng getInstance()
    {
        if (null == uploadFileTasksMng)
        {
            uploadFileTasksMng = new UploadFileTasksMng();
        }

        return uploadFileTasksMng;
    }

    public static void release()
    {
        uploadFileTasksMng = null;
    }

    private UploadFileTasksMng()
    {
    }

    /**
     * The worker only takes this listener if the worker singleton is created after this call,
     * because its getInstance ignores the argument once an instance exists.
     */
    public void SetUploadFileListen(UploadFileListen uploadFileListen)
    {
        this.uploadFileListen = uploadFileListen;
    }

    /**
     * 添加上传任务
     * @param uploadFileTask
     */
    public synchronized void addUploadTask(UploadFileTask uploadFileTask)
    {
        synchronized (uploadTasks)
        {
            // isTaskRepeat also records the ID, so this one call both checks for and registers the
            // task; a task with an empty or already-seen ID is dropped without notice.
            if (!isTaskRepeat(uploadFileTask.getTaskID()))
            {
                uploadTasks.addLast(uploadFileTask);
                if (null == uploadFileListen)
                {
                    log.e("uploadFileListen is null, Are you sure do not need the upload process and result !!!");
                }

                UploadFileTasksMngThread uploadfileTasksMngThread = UploadFileTasksMngThread
                        .getInstance(uploadFileListen);
                // Setting the flag to false before starting the thread, under this instance's
                // lock, means a second add sees a running worker and does not start another
                // thread.
                if (uploadfileTasksMngThread.isMngThreadStop())
                {
                    uploadfileTasksMngThread.setMngThreadStop(false);
                    Thread thread = new Thread(uploadfileTasksMngThread);

                    thread.start();
                }
            }
        }
    }

    /**
     * 判断任务是否重复
     * @param taskID
     * @return true为重复任务，false为不重复
     */
    public boolean isTaskRepeat(String taskID)
    {
        // Starts as true so an empty or null ID counts as a repeat and its task is rejected.
        boolean ret = true;
        if (TextUtils.isEmpty(taskID))
        {
            log.i("taskID is null !!!");
        }
        else
        {
            synchronized (taskIdSet)
            {
                // The check and the insert share one lock, so two callers with the same new ID
                // cannot both get false.
                if (taskIdSet.contains(taskID))
                {
                    log.i("The taskId is contains!!!");
                }
                else
                {
                    log.i("Add task, the task id is: " + taskID);
                    taskIdSet.add(taskID);
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * 取出任务
     * @return
     */
    public UploadFileTask getUploadTask()
    {
        UploadFileTask task = null;
        synchronized (uploadTasks)
        {
            if (uploadTasks.size() > 0)
            {
                log.i("Get task from the uploadTasks !!!");
                // Removes from the head while addUploadTask appends at the tail, so tasks leave in
                // the order they were added.
                task = uploadTasks.removeFirst();
            }
        }

        return task;
    }

    /**
     * 是否有上传任务
     * @return true为有待上传的任务，false为没有待上传的任务
     */
    public boolean isHasUploadTask()
    {

        boolean ret = true;
        synchronized (uploadTasks)
        {
            if (null == uploadTasks || uploadTasks.size() <= 0)
            {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 移除上传任务
     * @param taskID 根据任务ID去移除
     * @return 返回true是移除成功
     */
    public boolean removeUploadTask(String taskID)
    {
        boolean retCode = false;
        if (TextUtils.isEmpty(taskID))
        {
            log.i("taskID is null !!!");
            return retCode;
        }

        log.i("remove task taskID: " + taskID);
        synchronized (uploadTasks)
        {
            // An ID the worker has already taken is still in the set, so the call removes it and
            // returns true even though no queue entry is left to remove.
            if (taskIdSet.contains(taskID))
            {
                taskIdSet.remove(taskID);
            }
            else
            {
                return retCode;
            }

            int position = -1;
            int taskSize = uploadTasks.size();
            log.i("remove task taskSize: " + taskSize);
            // Linear scan; if several queued tasks share the ID, only the first is removed.
            for (int i = 0; i < taskSize; i++)
            {
                UploadFileTask uploadFileTask = uploadTasks.get(i);
                log.i("uploadFileTask.getTaskID(): " + uploadFileTask.getTaskID());
                if (null != uploadFileTask && taskID.equals(uploadFileTask.getTaskID()))
                {
                    position = i;
                    break;
                }
            }

            log.i("remove task position: " + position);
            if (position > -1)
            {
                uploadTasks.remove(position);
                log.i("Remove TaskID ok !!! the task id is: " + ", position: " + position);
            }

            // True means the ID was known and has been forgotten, whether or not a queued entry
            // was found.
            retCode = true;
        }

        return retCode;
    }

    /**
     * 移除所有任务
     */
    public void removeAllTask()
    {
        // Clears only queued entries and remembered IDs; tasks already handed to the worker keep
        // running.
        taskIdSet.clear();
        uploadTasks.clear();
    }

    public void stopTask(String taskID)
    {
        // getInstance creates a worker here if none exists, using whatever listener is currently
        // set.
        UploadFileTasksMngThread.getInstance(uploadFileListen).stopRunningTask(taskID);
    }

    public void stopAllTask()
    {
        UploadFileTasksMngThread.getInstance(uploadFileListen).stopAllRunningTask();
    }
}
