/*
 * Keeps one dispatcher per name in a concurrent map. Each dispatcher wraps a single-thread
 * executor whose thread carries the name, so tasks queued under one name run one at a time in the
 * order they were submitted.
 */
package com.ixvirex.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named task queues: the tasks of one name run in order on one background thread.
 */
public class TaskDispatcher {
    private static final Map<String, TaskDispatcher> DISPATCHERS = new ConcurrentHashMap<>();
    private final ExecutorService executor;

    private TaskDispatcher(String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon, so an idle queue does not hold the process open at exit.
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TaskDispatcher getDispatcher(String name) {
        return DISPATCHERS.computeIfAbsent(name, TaskDispatcher::new);
    }

    public void enqueueTask(Runnable task) {
        executor.execute(task);
    }
}
