/*
 * Runs queued operations one at a time on a single background thread, highest priority first and
 * in arrival order within a priority. The thread starts when the singleton is first created.
 */
package com.alnedex.datasdk;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 操作线程
 */
class OperationThread extends Thread
{

    private static OperationThread instance; // 操作线程实例

    private volatile boolean quitting = false; // 退出标记
    /**
     * Each enqueue takes the next number, starting at 1, which gives first-in-first-out order
     * among equal priorities.
     */
    private AtomicInteger sequence = new AtomicInteger(); // 计数序列
    private final PriorityBlockingQueue<PriorityOperation> queue = new PriorityBlockingQueue<>(); // 操作队列

    /**
     * 获取单例
     */
    static synchronized OperationThread getInstance() {
        if (instance == null) {
            instance = new OperationThread();
        }
        return instance;
    }

    private OperationThread() {

        start();
    }

    void enqueue(PriorityOperation operation) {
        // The sequence is set before the add because the priority queue compares operations as
        // they are inserted.
        operation.setSequence(nextSequence());
        queue.add(operation);
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    @Override
    public void run() {
        while (true) {
            PriorityOperation operation;
            try {
                operation = queue.take();
            } catch (InterruptedException e) {
                // An interrupt is ignored unless quitting is set, and the loop keeps taking work.
                if (quitting) {
                    return;
                }
                continue;
            }
            operation.execute();
        }
    }
}
