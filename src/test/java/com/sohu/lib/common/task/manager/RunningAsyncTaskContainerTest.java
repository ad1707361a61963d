/*
 * Checks the static container that groups running tasks by context. Tasks are added per context,
 * and a finished task can be removed on its own. Removing a context aborts only the tasks still
 * registered to it. Each abort appends the task's name to aborted, so the list shows which tasks
 * were aborted and in what order.
 */
package com.sohu.lib.common.task.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RunningAsyncTaskContainerTest {

    /**
     * Abort record shared by every task this test creates.
     */
    private final List<String> aborted = new ArrayList<>();

    @Test
    public void removingAContextAbortsOnlyItsRemainingTasks() {
        Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        Context other = new ContextWrapper(RuntimeEnvironment.getApplication());
        AsyncTaskRunning finished = task("finished");
        assertTrue(RunningAsyncTaskContainer.addContextTask(screen, task("running")));
        assertTrue(RunningAsyncTaskContainer.addContextTask(screen, finished));
        // Adding the same task to the same context a second time returns false.
        assertFalse(RunningAsyncTaskContainer.addContextTask(screen, finished));
        assertTrue(RunningAsyncTaskContainer.addContextTask(other, task("other")));
        // Removes the finished task on its own, so clearing screen below must not abort it.
        assertTrue(RunningAsyncTaskContainer.removeTask(finished));

        assertTrue(RunningAsyncTaskContainer.removeAllContextTask(screen));
        // Only running is aborted: other belongs to a different context and finished was already
        // removed.
        assertEquals(asList("running"), aborted);
        // next wraps screen but is expected to be tracked as a separate context, because its task
        // is not aborted when screen is cleared again.
        Context next = new ContextWrapper(screen);
        assertTrue(RunningAsyncTaskContainer.addContextTask(next, task("next")));
        // screen can be reused after being cleared; again is then the only task aborted for it.
        assertTrue(RunningAsyncTaskContainer.addContextTask(screen, task("again")));
        assertTrue(RunningAsyncTaskContainer.removeAllContextTask(screen));
        assertEquals(asList("running", "again"), aborted);
        assertTrue(RunningAsyncTaskContainer.removeAllContextTask(next));
    }

    private AsyncTaskRunning task(String name) {
        return new AsyncTaskRunning() {
            @Override
            public boolean abort() {
                // ArrayList.add always returns true, so every abort reports success.
                return aborted.add(name);
            }
        };
    }
}
