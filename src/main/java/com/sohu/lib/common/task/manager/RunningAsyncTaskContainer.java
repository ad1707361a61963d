/*
 * Tracks running AsyncTaskRunning objects per Android Context so that all tasks of one context can
 * be aborted together. Contexts map weakly to holders taken from a fixed pool of ten built in the
 * static block. A holder whose context reference is null or cleared counts as free and can be
 * reused. addContextTask binds a context to a free holder and adds the task, removeAllContextTask
 * unbinds the holder and aborts its tasks, and removeTask drops one task from whichever holder
 * contains it. The map is guarded by its own monitor, and each task set by its own.
 */
package com.sohu.lib.common.task.manager;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class RunningAsyncTaskContainer {

    /**
     * Weak keys let a collected Context drop out of the map, and its holder's weak reference is
     * cleared as well, which marks the holder free again.
     */
    private static final WeakHashMap contextHolders = new WeakHashMap();
    /**
     * The pool holds a fixed ten holders. Once all ten are bound to live contexts, a new context
     * cannot register tasks.
     */
    private static final ArrayList holderPool;

    private static final class ContextTaskHolder {

        WeakReference contextRef;
        Set tasks;


    }
    public static final boolean addContextTask(Context context, AsyncTaskRunning task) {

        if (context != null) {
            if (task == null) {
                return false;
            }
            boolean isSuccess = false;

            Set taskSet = null;
            synchronized (contextHolders) {
                if (!contextHolders.containsKey(context)) {
                    ContextTaskHolder holder = null;
                    // The loop ends with holder pointing at the first free entry, or at null when
                    // none is free, because each entry that is not free resets holder to null
                    // before moving on.
                    for (Iterator iter = holderPool.iterator(); iter.hasNext();) {
                        holder = (ContextTaskHolder) iter.next();
                        if ((holder.contextRef == null) || (holder.contextRef.get() == null)) {
                            break;
                        } else {
                            holder = null;
                            continue;
                        }
                    }
                    if (holder != null) {
                        holder.contextRef = new WeakReference(context);
                        // A reused holder may still carry tasks from a context that was collected
                        // without removeAllContextTask. Those tasks are aborted and cleared before
                        // the new context uses the set.
                        if (!holder.tasks.isEmpty()) {
                            synchronized (holder.tasks) {
                                for (Iterator iter = holder.tasks.iterator(); iter.hasNext();) {
                                    ((AsyncTaskRunning) iter.next()).abort();
                                }
                                holder.tasks.clear();
                            }
                        }
                        taskSet = holder.tasks;
                        contextHolders.put(context, holder);
                    }
                } else {
                    taskSet = ((ContextTaskHolder) contextHolders.get(context)).tasks;
                }
            }
            // taskSet is null when no holder was free, which gives false. For example, an eleventh
            // live context while ten are bound gets false. A task already in the set also gives
            // false instead of being added twice.
            if (taskSet != null) {
                synchronized (taskSet) {
                    isSuccess = taskSet.contains(task) ? false : taskSet.add(task);

                }
            }
            return isSuccess;
        }
        return false;

    }

    public static final boolean removeAllContextTask(Context context) {
        if (context == null) {
            return false;
        }
        ContextTaskHolder taskHolder;
        synchronized (contextHolders) {
            taskHolder = (ContextTaskHolder) contextHolders.remove(context);
        }
        if (taskHolder != null) {
            synchronized (taskHolder.tasks) {
                // Clearing the reference returns the holder to the free pool used by
                // addContextTask.
                taskHolder.contextRef = null;
                for (Iterator iter = taskHolder.tasks.iterator(); iter.hasNext();) {
                    ((AsyncTaskRunning) iter.next()).abort();
                }
                taskHolder.tasks.clear();
                return true;
            }
        }
        return false;
    }

    public static final boolean removeTask(AsyncTaskRunning task) {
        if (task == null) {
            return false;
        }
        ContextTaskHolder holder = null;
        // Scans the whole pool rather than the map, so a task is found whichever context it was
        // registered under. Only the first holder that contains it is changed.
        for (Iterator iter = holderPool.iterator(); iter.hasNext();) {
            holder = (ContextTaskHolder) iter.next();
            if (holder == null) {
                break;
            }
            synchronized (holder.tasks) {
                if (holder.tasks.contains(task)) {
                    return holder.tasks.remove(task);
                }

            }
        }
        return false;
    }
    public static final String FILE_LOG_NAME = "AsyncTaskLog.txt";

    static {
        // Builds the ten empty holders once, when the class is initialized.
        ArrayList<ContextTaskHolder> holders = new ArrayList(10);
        for (int i = 0; i < 10; i++) {
            ContextTaskHolder holder = new ContextTaskHolder();
            holder.contextRef = null;
            holder.tasks = new HashSet();
            holders.add(holder);
        }
        holderPool = holders;
    }
}
