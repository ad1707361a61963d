/*
 * Shared cached thread pool: each task starts at once on an idle or new thread, with no queue
 * limit.
 */
package com.valsaro.player.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台任务线程池
 */
public class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public void execute(final Runnable task, final String name) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The name stays on the pooled thread after the task ends, until another named
				// task renames it.
				Thread.currentThread().setName(name);
				task.run();
			}
		});
	}
}
