/*
 * Checks queue order in the two pool variants when only one thread is available. A blocker task
 * holds that thread while three tasks are queued behind it. Once the blocker is released, the FIFO
 * pool must run them as 1, 2, 3 and the LIFO pool as 3, 2, 1, all on the same thread as the
 * blocker.
 */
package com.sohu.lib.common.task.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;

public class FixedCachedTheadPoolTest {

    @Test
    public void fifoRunsOldestFirstAndLifoNewestFirstOnOneThread() throws Exception {
        // With these constructor values each pool must use a single thread, which the helper
        // asserts.
        assertEquals(asList(1, 2, 3), runQueuedBehindBusyThread(new FIFOFixedCachedTheadPool(1, 10, 20)::excute));
        assertEquals(asList(3, 2, 1), runQueuedBehindBusyThread(new LIFOFixedCachedTheadPool(1, 10, 20)::excute));
    }

    /** Queues tasks 1, 2, 3 while the pool's only thread is busy, then returns the order they ran in. */
    private static List<Integer> runQueuedBehindBusyThread(Consumer<Runnable> pool) throws InterruptedException {
        // busy opens once the blocker holds the thread, release lets the blocker finish, and done
        // counts down the three queued tasks.
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        List<Integer> order = new CopyOnWriteArrayList<>();
        Set<Thread> threads = new CopyOnWriteArraySet<>();
        pool.accept(() -> {
            threads.add(Thread.currentThread());
            busy.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Waiting here guarantees the blocker already holds the thread, so the three tasks wait in
        // the queue and the run order reflects the queue policy.
        busy.await();
        for (int i = 1; i <= 3; i++) {
            int n = i;
            pool.accept(() -> {
                threads.add(Thread.currentThread());
                order.add(n);
                done.countDown();
            });
        }
        release.countDown();
        // The five-second bound keeps a hang from stalling the test. A thread set of size one,
        // blocker included, shows that no extra thread was spawned.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, threads.size());
        return order;
    }
}
