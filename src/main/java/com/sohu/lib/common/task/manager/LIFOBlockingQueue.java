package com.sohu.lib.common.task.manager;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 有界后进先出队列
 * offer puts at the head and take/poll read from the head; a full queue refuses the element.
 */
public class LIFOBlockingQueue extends LinkedBlockingDeque<Object> {

    public LIFOBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(Object o) {
        return offerFirst(o);
    }

    /**
     * Only the task pool takes, and it queues Runnables only.
     */
    @Override
    public Runnable take() throws InterruptedException {
        return (Runnable) takeFirst();
    }
}
