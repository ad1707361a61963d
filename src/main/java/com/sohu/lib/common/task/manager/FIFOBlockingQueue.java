/*
 * A queue of Runnables capped at the capacity, read out in insertion order.
 */
package com.sohu.lib.common.task.manager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 有界先进先出队列
 */
public class FIFOBlockingQueue extends LinkedBlockingQueue<Runnable> {

    public FIFOBlockingQueue(int capacity) {
        super(capacity);
    }
}
