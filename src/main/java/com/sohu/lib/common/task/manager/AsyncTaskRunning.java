/*
 * A running task whose abort method stops it and returns a boolean.
 */
package com.sohu.lib.common.task.manager;

/**
 * 可被中止的异步任务
 */
public abstract class AsyncTaskRunning {

    public abstract boolean abort();
}
