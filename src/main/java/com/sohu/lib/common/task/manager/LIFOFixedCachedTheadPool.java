/*
 * Runs submitted Runnable tasks on a small set of worker threads that are started on demand,
 * drawing from a LIFOBlockingQueue. excute queues the task, then claims the first free slot in
 * mProcessState with a compare-and-set and starts a TaskThread tied to that index. When all slots
 * are busy, the task stays queued for an existing thread. Each TaskThread repeatedly takes and
 * runs tasks from the shared queue until take is interrupted or yields null. It then calls
 * resetProcessState so the slot can be claimed again.
 */
package com.sohu.lib.common.task.manager;

import java.util.concurrent.atomic.AtomicBoolean;

public class LIFOFixedCachedTheadPool {

    private int poolSize=2;
    private int queueCapacity=20;
    long keepAliveTime = 20;
    /**
     * 线程池的锁, true代表忙
     */
    protected AtomicBoolean mProcessState[] = new AtomicBoolean[]{
            new AtomicBoolean(false),
            new AtomicBoolean(false) // 默认两个引擎
    };

    /**
     * 消息存储结构
     */
    protected final LIFOBlockingQueue mTaskQueue;
    protected final Thread[] threadArray;

    /**
     * The defaults are poolSize 2 and capacity 20. The two-entry field initializer of
     * mProcessState already has one flag per default thread.
     */
    public LIFOFixedCachedTheadPool() {
        mTaskQueue = new LIFOBlockingQueue(queueCapacity);
        threadArray = new Thread[poolSize];
    }

    /**
     * One flag is created per thread so that every slot index used by excute and TaskThread, 0 to
     * poolSize-1, has an entry.
     */
    public LIFOFixedCachedTheadPool(int poolSize, int queueCapacity, long keepAliveTime) {
        this.poolSize = poolSize;
        this.queueCapacity = queueCapacity;
        this.keepAliveTime = keepAliveTime;
        mTaskQueue = new LIFOBlockingQueue(queueCapacity);
        threadArray = new Thread[poolSize];
        // 每个线程一个状态锁
        mProcessState = new AtomicBoolean[poolSize];
        for (int i = 0; i < poolSize; i++) {
            mProcessState[i] = new AtomicBoolean(false);
        }
    }

    /**
     * 执行任务
     */
    public void excute(Runnable task) {
        // If offer returns false, the task is neither queued nor run, and excute returns without
        // telling the caller.
        if (mTaskQueue.offer(task)) {
            for (int i = 0; i < poolSize; i++) {
                // The atomic claim stops two callers from starting threads on the same slot. break
                // limits each call to starting at most one thread.
                if (mProcessState[i].compareAndSet(false, true)) {
                    threadArray[i] = new TaskThread(this,i);
                    // Priority 4 is just below Thread.NORM_PRIORITY (5).
                    threadArray[i].setPriority(4);
                    threadArray[i].start();
                    break;
                } 
            }
        }
    } 
    /**
     * 重置线程池状态
     * 
     * @param index 重置线程索引
     */
    protected void resetProcessState(int index) {
        mProcessState[index].set(false);
    }

    private static class TaskThread extends Thread {
        private final LIFOFixedCachedTheadPool mTaskManater;
        private final int mProcessThreadIndex;

        public TaskThread(LIFOFixedCachedTheadPool pool,int processIndex ) {
        this.mTaskManater = pool;
        this.mProcessThreadIndex = processIndex;
        
        }

        @Override
        public void run() {
            Runnable task;
            while (true) {
                try {
                    // Both ways out of this loop, an interrupt here or a null task below, clear
                    // the slot flag before returning. The flag is therefore true exactly while a
                    // thread owns the slot.
                    task = mTaskManater.mTaskQueue.take();
                } catch (InterruptedException e) {
                    // 线程被中断，回收线程
                    mTaskManater.resetProcessState(mProcessThreadIndex);
                    return;
                }
                
                if (task == null) {
                    // 没有任务，销毁这个线程
                    mTaskManater.resetProcessState(mProcessThreadIndex);
                    return;
                }

                // 有任务，执行
                task.run();
            }
        }
    }
}
